/*
 * Decides which home-screen popup to show, the new-user dialog or an operations dialog, and when.
 * checkNewUserDialog reads the per-account status from ConfigStore or fetches it from the server,
 * then markReadyAndShow sets ready and either dispatches event 14 (status "1") or fetches the home
 * dialog list, whose first entry cacheHomeDialog stores before dispatching event 14.
 * showDialogDelayed waits one second, checks ready and the PopupState guards, then shows
 * NewUserDialog when status is "1" or else showHomeDialog, which applies the entry's popup_type
 * frequency rule. claimNewUserBonus stores status "0" after a successful or already-claimed
 * answer.
 */
package com.pelraria.busniess.main.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.PopupState;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.bean.HomeDialogInfo;
import com.pelraria.common.view.widget.dialog.HomeActionDialog;
import com.pelraria.common.view.widget.dialog.NewUserDialog;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.JsonParser;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页弹窗管理单例
 * 统一管理新用户弹窗和首页运营弹窗的请求、缓存、展示逻辑
 */
public class HomeDialogManager {

    /**
     * Created lazily by getInstance; the constructor is public, so instances built directly do not
     * share this one's state.
     */
    private static HomeDialogManager sInstance;

    /**
     * Set only by markReadyAndShow and never cleared here, so showDialogDelayed shows nothing
     * until the first status check has finished.
     */
    private boolean ready;
    /**
     * New-user status from the server or the per-account cache; "1" selects the new-user dialog,
     * any other value, including null before any check, selects the home dialog path.
     */
    private String status;
    /**
     * First entry of the last home dialog list response, stored only while the new-user dialog has
     * not been shown.
     */
    private HomeDialogInfo homeDialogInfo;

    public HomeDialogManager() {}

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static HomeDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (HomeDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDialogManager();
                }
            }
        }
        return sInstance;
    }

    // ==================== 对外接口 ====================

    /**
     * 是否需要先调用访客判断接口
     */
    public boolean needJudgeVisitor() {
        // A logged-in user never needs the visitor check; otherwise it is needed until
        // key_is_judged_visitor is stored as true, its default being false.
        if (UserManager.isLoggedIn()) {
            return false;
        }
        return !ConfigStore.getBoolean("key_is_judged_visitor", false);
    }

    /**
     * 检查新用户弹窗状态
     * - 有缓存 → 立即标记 ready 并触发展示
     * - 无缓存 → 请求接口，完成后标记 ready 并触发展示
     */
    public void checkNewUserDialog() {
        if (UserManager.isLoggedIn()) {
            // The key appends the account id, so each account keeps its own status; an empty
            // string counts as no cache.
            String key = "new_user_dialog_cache" + UserManager.getAccountId();
            String cache = ConfigStore.getString(key, "");
            if (!TextUtils.isEmpty(cache)) {
                status = cache;
                markReadyAndShow();
            } else {
                HashMap<String, String> map = new HashMap<>();
                // Every path through this callback ends in markReadyAndShow, so ready is set even
                // when the response is empty, has a code other than "0", or fails to parse; in
                // those cases status keeps its earlier value.
                ApiRequest.sendEncrypted(UrlConstants.NEW_USER_DIALOG_STATUS, map, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        if (TextUtils.isEmpty(result)) {
                            markReadyAndShow();
                            return;
                        }
                        try {
                            JSONObject result1 = new JSONObject(result);
                            if ("0".equals(result1.optString("code"))) {
                                JSONObject data = result1.optJSONObject("data");
                                if (data != null) {
                                    status = data.optString("status");
                                    // Only a successful response with a data object is cached, so
                                    // after a failed request the next call asks the server again.
                                    ConfigStore.putString("new_user_dialog_cache" + UserManager.getAccountId(), status);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        markReadyAndShow();
                    }
                });
            }
        } else {
            // Logged-out users skip the lookup; status is left unchanged, and unless it is "1" the
            // home dialog list is fetched.
            markReadyAndShow();
        }
    }

    /**
     * 拉取首页弹窗数据（异步，结果缓存）
     */
    private void requestHomeDialog() {
        HashMap<String, String> map = new HashMap<>();
        // Empty, non-"0" or unparsable responses leave homeDialogInfo unchanged and dispatch
        // nothing; only the first element of the parsed list is used.
        ApiRequest.sendEncrypted(UrlConstants.HOME_DIALOG_LIST, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject result1 = new JSONObject(result);
                    if ("0".equals(result1.optString("code"))) {
                        String data = result1.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<HomeDialogInfo> list = JsonParser.parseList(data, HomeDialogInfo.class);
                            if (list != null && list.size() > 0) {
                                cacheHomeDialog(list.get(0));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 领取新用户奖励
     * @param callback 领取结果回调
     */
    public void claimNewUserBonus(NewUserDialog.Callback callback) {
        // onOpened gets the bonus only when code is "0" and data is present; codes "0" and "-1"
        // both store status "0" for the account so the new-user dialog is no longer chosen, any
        // other code only shows a network toast, and an empty result returns without notifying the
        // callback.
        HashMap<String, String> newUserMap = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.NEW_USER_BONUS, newUserMap, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject result1 = new JSONObject(result);
                    String code = result1.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = result1.optJSONObject("data");
                        if (data != null) {
                            String bonus = data.optString("bonus");
                            if (callback != null) {
                                callback.onOpened(bonus);
                            }
                        }
                        status = "0";
                        ConfigStore.putString("new_user_dialog_cache" + UserManager.getAccountId(), status);
                    } else if ("-1".equals(code)) {
                        status = "0";
                        ConfigStore.putString("new_user_dialog_cache" + UserManager.getAccountId(), status);
                        if (callback != null) {
                            callback.onAlreadyClaimed();
                        }
                    } else {
                        ToastUtils.show(R.string.bad_net_work);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed shows the load-error toast and leaves
                    // status as it was.
                    ToastUtils.show(R.string.footer_hint_load_error);
                }
            }
        });
    }

    /**
     * 延迟展示弹窗（新用户弹窗优先，其次首页运营弹窗）
     */
    public void showDialogDelayed(Activity activity) {
        // The guards are checked when the one-second delay expires, not at call time, so the state
        // of ready, status and PopupState at that moment decides the outcome; if any guard fails,
        // nothing is shown and nothing is retried here.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ready) return;
                if (PopupState.newUserDialogShown) return;
                if (!PopupState.isForeground()) return;
                if (PopupState.startupDialogShowing || PopupState.privacyDialogShowing) {
                    return;
                }
                if (PollingVerifyUtil.isVerifyCodeEnabled()) {
                    return;
                }
                try {
                    // Once newUserDialogShown is set, the guard above stops later runs from
                    // showing any dialog, and cacheHomeDialog ignores new home dialog data.
                    if ("1".equals(status)) {
                        NewUserDialog dialog = new NewUserDialog(activity, R.style.WeslyDialog);
                        dialog.show();
                        PopupState.newUserDialogShown = true;
                    } else {
                        showHomeDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * 是否为新用户（status == "1"）
     */
    public boolean isNewUserPending() {
        return "1".equals(status);
    }

    // ==================== 内部实现 ====================

    /**
     * 标记 ready 状态；新用户则触发展示，否则拉取首页弹窗
     */
    private void markReadyAndShow() {
        // For a new user event 14 is dispatched right away; for others it is dispatched later by
        // cacheHomeDialog, and only if the list request returns an entry.
        ready = true;
        if ("1".equals(status)) {
            AppEventHub.getInstance().dispatch(14);
        } else {
            requestHomeDialog();
        }
    }

    /**
     * 缓存首页弹窗数据，触发展示
     */
    private void cacheHomeDialog(HomeDialogInfo info) {
        // After the new-user dialog has appeared, home dialog data is discarded and no event is
        // dispatched.
        if (PopupState.newUserDialogShown) {
            return;
        }
        homeDialogInfo = info;
        AppEventHub.getInstance().dispatch(14);
    }

    /**
     * popup_type values read by showHomeDialog; any other value, including 0, the default passed
     * to StringUtils.toInt, shows nothing.
     */
    private final int POPUP_TYPE_ALWAYS = 1;
    private final int POPUP_TYPE_DAILY = 2;
    private final int POPUP_TYPE_COUNTED = 3;
    /**
     * ConfigStore key prefixes, each suffixed with the dialog id so counters and times are kept
     * per dialog.
     */
    private final String KEY_SHOW_FIRST_OF_DAY = "key_show_first_of_day";
    private final String KEY_SHOW_LAST_TIME = "key_show_last_time";
    private final String KEY_SHOW_HOW_MANY = "key_show_how_many";

    /**
     * 按 popup_type 规则判断是否弹出首页运营弹窗
     */
    private synchronized void showHomeDialog(Activity activity) {
        // Returns while a home dialog is still open, as tracked by homeDialogShowing, which the
        // dismiss listener below clears.
        if (PopupState.homeDialogShowing) {
            return;
        }
        if (homeDialogInfo == null) {
            return;
        }
        final HomeDialogInfo info = homeDialogInfo;
        // An entry without an image is never shown; the same image string is what the show event
        // reports.
        if (TextUtils.isEmpty(info.getImg())) {
            return;
        }
        boolean show = false;
        int type = StringUtils.toInt(info.getPopup_type(), 0);
        if (POPUP_TYPE_ALWAYS == type) {
            show = true;
        } else if (POPUP_TYPE_DAILY == type) {
            // Daily rule: shows when the stored time is not today, storing the current time first.
            // Example: last shown yesterday, so the first call today stores now and shows, and
            // later calls today find today's time and show nothing.
            String key = KEY_SHOW_FIRST_OF_DAY + info.getId();
            long l = System.currentTimeMillis();
            if (!DateUtils.isToday(ConfigStore.getLong(key, 0L))) {
                ConfigStore.putLong(key, l);
                show = true;
            }
        } else if (POPUP_TYPE_COUNTED == type) {
            String number = KEY_SHOW_HOW_MANY + info.getId();
            String lastTime = KEY_SHOW_LAST_TIME + info.getId();
            long l = System.currentTimeMillis();
            // Counted rule: the count resets to 0 when the last show was not today, then the
            // dialog shows while the count is below num. Example: num "3" shows on the first three
            // calls of a day as the count goes 1, 2, 3, and the fourth call finds 3 < 3 false; a
            // num of 0 never shows.
            if (!DateUtils.isToday(ConfigStore.getLong(lastTime, 0L))) {
                ConfigStore.putInt(number, 0);
            }
            int max = StringUtils.toInt(info.getNum(), 0);
            int cur = ConfigStore.getInt(number, 0);
            if (cur < max) {
                show = true;
                // The pre-increment stores the new count, and the last-show time changes only on
                // an actual show, so the daily reset is keyed to the last show.
                ConfigStore.putInt(number, ++cur);
                ConfigStore.putLong(lastTime, l);
            }
        }
        if (show) {
            // homeDialogShowing is set after show() and cleared on dismiss, which keeps the guard
            // at the top closed while this dialog is visible.
            new HomeActionDialog.Builder(activity, 0)
                    .setInfo(info)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PopupState.homeDialogShowing = false;
                        }
                    })
                    .build().show();
            EventReporter.report("1010064", "entry", "null", "null", info.getImg(), "show");
            PopupState.homeDialogShowing = true;
        }
    }
}
