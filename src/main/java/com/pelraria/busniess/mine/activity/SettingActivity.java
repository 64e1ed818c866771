/*
 * Settings screen in which each row maps to one branch of onClick. A branch opens another screen
 * or web page, shows a confirm dialog, toggles a preference in ConfigStore or copies text to the
 * clipboard, and most branches also report an analytics event through trackEvent. onCreate wires
 * the views, then fills in their state from login status, ConfigStore flags, cache size and
 * notification permission. The clear-cache and logout dialogs share dialogListener and are told
 * apart by tag strings, so the tag passed when a dialog is created must match the one checked
 * there. The push icon is refreshed again when the notification settings screen returns through
 * onActivityResult.
 */
package com.pelraria.busniess.mine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.common.view.dialog.CommonDialog.ConfirmDialogCallback;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.business.utils.NotificationUtils;
import com.pelraria.busniess.dog.callback.OnShareListener;
import com.pelraria.busniess.dog.sign.DogTaskApi;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.calendar.CalendarCheckUtils;
import com.pelraria.common.calendar.CalendarReminderManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.FileUtils;
import com.xyz.rundog.R;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout pushSwitchLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout checkUpdatesLayout;
    private RelativeLayout accountCancellationLayout;
    private RelativeLayout calendarReminderLayout;
    private RelativeLayout problemLayout;
    private RelativeLayout connectUsLayout;
    private RelativeLayout personalInfoLayout;
    private RelativeLayout bgBgmLayout;
    private RelativeLayout mainBgmLayout;
    private ImageView pushSwitchIcon;
    private ImageView calendarReminderIcon;
    private TextView exitLoginText;
    private TextView cacheSizeText;
    private TextView versionText;
    private ImageView bgBgmIcon;
    private ImageView mainBgmIcon;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews must come before initUi and the refresh calls, which all use the fields it
        // fills.
        initViews();
        initUi();

        refreshCalendarIcon();
        refreshPushSwitch();
        updateReminderVisibility();
    }

    private void initViews(){
        titleBar = findViewById(R.id.titleBar_setting);
        personalInfoLayout = findViewById(R.id.rl_personal_info);
        aboutUsLayout = findViewById(R.id.rl_about_us);
        checkUpdatesLayout = findViewById(R.id.rl_check_for_updates);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        versionText = findViewById(R.id.tv_version_code);
        exitLoginText = findViewById(R.id.tv_exit_login);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        pushSwitchLayout = findViewById(R.id.rl_push_switch);
        pushSwitchIcon = findViewById(R.id.iv_push_switch);
        calendarReminderLayout = findViewById(R.id.rl_calendar_reminder);
        calendarReminderIcon = findViewById(R.id.iv_calendar_reminder);
        accountCancellationLayout = findViewById(R.id.rl_account_cancellation);
        problemLayout = findViewById(R.id.rl_problem);
        connectUsLayout = findViewById(R.id.rl_connet_us);
        bgBgmLayout = findViewById(R.id.rl_bg_bgm);
        mainBgmLayout = findViewById(R.id.rl_main_bgm);
        bgBgmIcon = findViewById(R.id.iv_bg_bgm);
        mainBgmIcon = findViewById(R.id.iv_main_bgm);

        // The push, calendar and two sound rows take clicks on their icons only; the other rows
        // take clicks on the whole layout or text.
        pushSwitchIcon.setOnClickListener(this);

        calendarReminderIcon.setOnClickListener(this);

        personalInfoLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        checkUpdatesLayout.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        accountCancellationLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        connectUsLayout.setOnClickListener(this);

        bgBgmIcon.setOnClickListener(this);
        mainBgmIcon.setOnClickListener(this);

    }

    private void initUi(){
        titleBar.setTitelText(getString(R.string.setting));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        versionText.setText(("V" + UserManager.getAppVer()));
        // The account-cancellation row is hidden by default and shown only for a logged-in user
        // who is not a guest. Guests and logged-out users also get a disabled logout text.
        accountCancellationLayout.setVisibility(View.GONE);
        if (UserManager.isLoggedIn()) {
            if (AccountManager.getInstance(this).isGuest()) {
                setExitLoginEnabled(false);
            } else {
                setExitLoginEnabled(true);
                accountCancellationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setExitLoginEnabled(false);
        }

        refreshCacheSize();

        // A stored true for key_game_sound shows the off icon. The click handler writes the same
        // flag with the same mapping, so the two places must stay in step.
        if (ConfigStore.getBoolean("key_game_sound", false)) {
            bgBgmIcon.setImageResource(R.drawable.down_day_off);
        } else {
            bgBgmIcon.setImageResource(R.drawable.down_day_open);

        }

        if (ConfigStore.getBoolean("key_game_main_sound", false)) {
            mainBgmIcon.setImageResource(R.drawable.down_day_off);
        } else {
            mainBgmIcon.setImageResource(R.drawable.down_day_open);
        }
    }

    /**
     * Wraps EventReporter.report, putting the literal string "null" in the third and fourth
     * positions and extra in the fifth.
     */
    private void trackEvent(String code, String type, String extra, String action) {
        EventReporter.report(code, type, "null", "null", extra, action);
    }

    /**
     * A disabled TextView does not fire its click listener, so logout can only be triggered when
     * this is enabled. The color shows which state it is in.
     */
    private void setExitLoginEnabled(boolean enabled) {
        exitLoginText.setEnabled(enabled);
        if (enabled) {
            exitLoginText.setTextColor(getResources().getColor(R.color.setting_exit_login));
        } else {
            exitLoginText.setTextColor(getResources().getColor(R.color.app_main_txt_color));
        }
    }

    /**
     * When PollingVerifyUtil.isVerifyCodeEnabled() is true, the calendar reminder and problem rows
     * are hidden; otherwise both are shown.
     */
    private void updateReminderVisibility() {
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            calendarReminderLayout.setVisibility(View.GONE);
            problemLayout.setVisibility(View.GONE);
        } else {
            calendarReminderLayout.setVisibility(View.VISIBLE);
            problemLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by ClickUtils.isClickAllowed are dropped before the click sound plays or any
        // event is reported.
        if (!ClickUtils.isClickAllowed()){
            return;
        }

        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);

        switch (view.getId()) {

            // The icon is not changed here. onActivityResult refreshes it when the result arrives
            // with NotificationUtils.REQUEST_CODE_NOTIFICATION_SETTINGS.
            case R.id.iv_push_switch: {
                NotificationUtils.openNotificationSettings(activity);
                break;
            }
            case R.id.iv_calendar_reminder: {
                // on is the state the toggle is about to set, read before toggleCalendarReminder
                // flips it. For example, a stored false reports "1".
                boolean on = !ConfigStore.getBoolean("key_calendar_reminder", false);
                trackEvent("1071005", "entry", on ? "1" : "0", "click");
                toggleCalendarReminder();
                break;
            }
            case R.id.rl_personal_info: {
                trackEvent("1071011", "entry", "", "click");
                PersonalCenterActivity.start(this);
                break;
            }
            case R.id.rl_about_us: {
                trackEvent("1071000", "entry", "", "click");
                H5Navigator.openUrl(this, UrlConstants.URL_ABOUT_US);
                break;
            }
            case R.id.rl_check_for_updates: {
                trackEvent("1071010", "entry", "", "click");
                UpdateManager.getInstance().checkUpdate(this, UpdateManager.FROM_SETTING);
                break;
            }
            case R.id.tv_exit_login: {
                trackEvent("1071012", "entry", "", "click");
                // The tag string is what dialogListener checks to run logout on confirm or to
                // report a close on cancel. The show event is reported right after the dialog
                // opens.
                CommonDialog.createExitDialog(this, getString(R.string.is_exit_login), "dialog_from_exit_login",
                        dialogListener).showDialog();
                trackEvent("1071013", "page", "null", "show");
                break;
            }
            case R.id.rl_clear_cache: {
                trackEvent("1071006", "entry", "", "click");
                // The clear-cache tag routes the confirm to clearCache and refreshCacheSize in
                // dialogListener.
                CommonDialog.createConfirmDialog(this, getString(R.string.is_determine_clear_cache),
                        "dialog_from_clear_cache", dialogListener).showDialog();
                trackEvent("1071007", "page", "", "show");
                break;
            }
            case R.id.rl_account_cancellation: {
                trackEvent("1071016", "entry", "", "click");
                H5Navigator.openUrl(this, UrlConstants.URL_ACCOUNT_CANCELLATION);
                break;
            }
            case R.id.rl_problem: {
                trackEvent("1070009", "entry", "", "click");
                H5Navigator.openUrl(activity, UrlConstants.URL_PROBLEM);
                break;
            }
            case R.id.rl_connet_us: {
                // Copies a fixed text to the clipboard with an empty label, then shows a toast
                // before reporting the click.
                ClipData data = ClipData.newPlainText("", "123456789");
                ClipboardManager cmb = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE));
                cmb.setPrimaryClip(data);
                ToastUtils.show("群号已复制!");
                trackEvent("1071004", "entry", "", "click");
                break;
            }
            case R.id.iv_bg_bgm: {
                // isClose is the stored flag before the click; the flag is inverted, and the event
                // value reports the new state. Example: a stored false shows the off icon, writes
                // true and reports "1".
                boolean isClose = ConfigStore.getBoolean("key_game_sound", false);
                String value = "0";
                if (!isClose) {
                    bgBgmIcon.setImageResource(R.drawable.down_day_off);
                    value = "1";
                } else {
                    bgBgmIcon.setImageResource(R.drawable.down_day_open);
                }
                ConfigStore.putBoolean("key_game_sound", !isClose);
                trackEvent("1071014", "entry", value, "click");
                break;
            }
            case R.id.iv_main_bgm: {
                // Same toggle as the branch above, applied to key_game_main_sound and the main
                // sound icon.
                boolean isClose = ConfigStore.getBoolean("key_game_main_sound", false);
                String value = "0";
                if (!isClose) {
                    mainBgmIcon.setImageResource(R.drawable.down_day_off);
                    value = "1";
                } else {
                    mainBgmIcon.setImageResource(R.drawable.down_day_open);
                }
                ConfigStore.putBoolean("key_game_main_sound", !isClose);
                trackEvent("1071015", "entry", value, "click");
                break;
            }
        }
    }

    /**
     * Turning off happens at once: the off icon is shown, the flag is set to false and the
     * reminder is deleted. Turning on is left to CalendarCheckUtils, and the flag is only set when
     * its callback reports success.
     */
    private void toggleCalendarReminder() {
        if (ConfigStore.getBoolean("key_calendar_reminder", false)) {
            calendarReminderIcon.setImageResource(R.drawable.down_day_off);
            ConfigStore.putBoolean("key_calendar_reminder", false);
            CalendarReminderManager.deleteReminder();
            return;
        }
        CalendarCheckUtils.checkAndAddReminder(this, new CalendarReminderManager.CalendarStatusChangeCallback() {
            @Override
            public void onSuccess() {
                ConfigStore.putBoolean("key_calendar_reminder", true);
                // Once the reminder has been added, the check callback held by CalendarCheckUtils
                // is cleared.
                CalendarCheckUtils.setCheckCallback((CalendarCheckUtils.CheckCallback) null);
                // refreshCalendarIcon redraws from the stored flag, which is now true, so it shows
                // the open icon.
                calendarReminderLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCalendarIcon();
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Sets the icon from key_calendar_reminder inside a runnable posted to the row, so the view is
     * updated on the UI thread even when this is called from a callback. A stored true shows the
     * open icon.
     */
    private void refreshCalendarIcon() {
        calendarReminderLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ConfigStore.getBoolean("key_calendar_reminder", false)) {
                    calendarReminderIcon.setImageResource(R.drawable.down_day_open);
                } else {
                    calendarReminderIcon.setImageResource(R.drawable.down_day_off);
                }
            }
        });
    }


    /**
     * Called from onCreate and again after the notification settings screen returns. Each call
     * with notifications enabled also asks DogTaskApi to claim a task reward; both listener
     * methods are empty, so the outcome is not handled here.
     */
    private void refreshPushSwitch() {
        if (NotificationUtils.isNotificationEnabled(activity)) {
            pushSwitchIcon.setImageResource(R.drawable.down_day_open);

            DogTaskApi.claimDefaultTaskReward(new OnShareListener() {
                @Override
                public void onShareCancel() {

                }

                @Override
                public void onShare(String shareTitle, String shareUrl, int shareType, int result) {

                }
            });

        } else {
            pushSwitchIcon.setImageResource(R.drawable.down_day_off);
        }
    }

    /**
     * Shared by the clear-cache and logout dialogs. A tag that matches neither string is ignored
     * by both methods.
     */
    private ConfirmDialogCallback dialogListener = new ConfirmDialogCallback() {
        @Override
        public void onCancel(String tag) {
            if ("dialog_from_clear_cache".equals(tag)) {
                trackEvent("1071009", "entry", "null", "click");
            } else if ("dialog_from_exit_login".equals(tag)) {
                trackEvent("1071013", "page", "null", "close");
            }
        }

        @Override
        public void onConfirm(String tag) {
            if ("dialog_from_clear_cache".equals(tag)) {
                clearCache();
                // refreshCacheSize runs after clearCache so that the shown size reflects the
                // deletion.
                refreshCacheSize();
                ToastUtils.show(R.string.clear_success);
                trackEvent("1071008", "entry", "null", "click");
            } else if ("dialog_from_exit_login".equals(tag)) {
                trackEvent("1071013", "page", "null", "click");
                logout();
            }
        }
    };

    /**
     * Logs the account out, then asks OneKeyLoginManager for an auth token and opens the login
     * screen.
     */
    private void logout() {
        AccountManager.getInstance(this).logout();
        OneKeyLoginManager.getInstance(activity).fetchAuthToken();
        LoginActivity.startFromOutLogin(this);
    }

    /**
     * Shows "0M" when there is no root directory or the measured size is zero or less; otherwise
     * it shows FileUtils.formatSize of that size.
     */
    private void refreshCacheSize() {
        File cacheFile = getCacheFile();
        String cacheSize = "0M";
        if (cacheFile != null) {
            long size = FileUtils.getFolderSize(cacheFile);
            if (size > 0) {
                cacheSize = FileUtils.formatSize(size);
            }

        }
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Deletes only the ddlx_invite_code folder under the root directory, plus the web view
     * databases. refreshCacheSize measures the same folder because both go through getCacheFile.
     */
    private void clearCache() {

        File cacheFile = getCacheFile();
        if (cacheFile != null) {
            FileUtils.deleteDir(cacheFile);
        }
        clearWebCaches();
    }


    /**
     * Returns null when FileUtils.getRootDir() returns null, and callers then skip the folder.
     */
    private File getCacheFile() {
        File cacheFile = FileUtils.getRootDir();
        if (cacheFile != null) {
            cacheFile = new File(cacheFile, "ddlx_invite_code");
        }
        return cacheFile;
    }


    private void clearWebCaches() {
        FileUtils.deleteDatabase(this, "webview.db");
        FileUtils.deleteDatabase(this, "webviewCache.db");
        // After the databases are deleted, event 13 is dispatched on AppEventHub so that the hub's
        // observers are notified.
        AppEventHub.getInstance().dispatch(13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NotificationUtils.REQUEST_CODE_NOTIFICATION_SETTINGS) {   //设置页返回，刷新推送开关UI
            refreshPushSwitch();
        }
    }

}
