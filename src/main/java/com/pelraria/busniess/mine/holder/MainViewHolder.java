/*
 * Drives the main header row of the page. The constructor looks up the views once, bind fills them
 * from account state and gives every clickable view a ClickListener, and onItemClick dispatches by
 * view id. bind shows either a guest login prompt or the invite-code entry, fetches the balance
 * when logged in, and hides the money, invite and raiders sections whenever PollingVerifyUtil
 * reports verify-code mode. Clicks are throttled by ClickUtils, play a click sound, open an
 * activity or H5 page, and report an entry event with a page id.
 */
package com.pelraria.busniess.mine.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.mine.activity.SettingActivity;
import com.pelraria.busniess.mine.bean.MineItem;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

/**
 * 描述：我的页面 主要布局的ViewHolder
 */
public class MainViewHolder extends BaseViewHolder {

    private RelativeLayout settingLayout;

    private ImageView avatar;

    private TextView usernameText;

    private TextView inviteText;

    private TextView clickText;

    private RelativeLayout inviteLayout;

    private RelativeLayout recordLayout;

    private LinearLayout moneyLayout;

    private RelativeLayout goldLayout;

    private RelativeLayout cashLayout;

    private TextView goldText;

    private TextView moneyText;

    private ImageView withdrawIcon;

    private TextView withdrawText;

    private RelativeLayout raidersLayout;

    /**
     * Views are found once here and reused on every bind; each cast assumes the view type declared
     * in the layout.
     */
    public MainViewHolder(View itemView) {
        super(itemView);
        settingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_setting);
        avatar = (ImageView) itemView.findViewById(R.id.im_user);
        usernameText = (TextView) itemView.findViewById(R.id.tv_username);
        inviteText = (TextView) itemView.findViewById(R.id.tv_invate);
        clickText = (TextView) itemView.findViewById(R.id.tv_click);
        inviteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_invite);
        raidersLayout = (RelativeLayout) itemView.findViewById(R.id.rl_raiders);
        recordLayout = (RelativeLayout) itemView.findViewById(R.id.rl_record);

        moneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_user_money);
        goldLayout = (RelativeLayout) itemView.findViewById(R.id.rl_gold);
        cashLayout = (RelativeLayout) itemView.findViewById(R.id.rl_money);

        goldText = (TextView) itemView.findViewById(R.id.tv_gold);
        moneyText = (TextView) itemView.findViewById(R.id.tv_money);
        withdrawIcon = (ImageView) itemView.findViewById(R.id.iv_tixian);
        withdrawText = (TextView) itemView.findViewById(R.id.tv_tixian);
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    public static MainViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dog_mine_main_item, parent, false);
        return new MainViewHolder(itemView);
    }

    @Override
    public void bind(Context context, MineItem mineItem, int position) {
        super.bind(context, mineItem, position);
        // Name and avatar are set only when a preferred login info exists; otherwise a recycled
        // holder keeps whatever it showed before.
        AccountManager accountManager = AccountManager.getInstance(context);
        LoginInfo loginInfo = accountManager.getPreferredLoginInfo();
        if (loginInfo != null) {
            // The nickname is shortened with StringUtils.ellipsize at length 12 before display.
            String name = StringUtils.ellipsize(loginInfo.getNickname(), 12, true);
            usernameText.setText(name);
            ImageLoader.loadImage(context, avatar, loginInfo.getFigureurl(), R.drawable.login_user_default);
        }
        // For a guest, clickText becomes a login button and inviteText a login hint, and both are
        // made visible.
        if (accountManager.isGuest()) {
            clickText.setBackgroundResource(R.drawable.pet_dog_user_center_login_btn_bg);
            clickText.setText(context.getString(R.string.goto_login));
            clickText.setVisibility(View.VISIBLE);
            inviteText.setText(context.getString(R.string.goto_login_travel));
            inviteText.setVisibility(View.VISIBLE);
        } else {
            // For a signed-in account, clickText becomes the fill-code button and shows only when
            // the account is not yet invited and verify-code mode is off. inviteText shows the
            // copy-code label followed by the invite code, and is INVISIBLE (keeping its space) in
            // verify-code mode.
            clickText.setBackgroundResource(R.drawable.pet_dog_user_center_btn_bg);
            clickText.setText(context.getString(R.string.goto_fill_code));
            if (!accountManager.isInvited() && !PollingVerifyUtil.isVerifyCodeEnabled()) {
                clickText.setVisibility(View.VISIBLE);
            } else {
                clickText.setVisibility(View.GONE);

            }
            if (PollingVerifyUtil.isVerifyCodeEnabled()) {
                inviteText.setVisibility(View.INVISIBLE);
            } else {
                inviteText.setVisibility(View.VISIBLE);
            }
            inviteText.setText(context.getString(R.string.goto_cope_code) + accountManager.getInviteCode());
        }

        // The balance arrives through a BalanceManager callback. amount is shown with two
        // decimals, so 3.5 appears as "3.50", and coins as its string value. Logged-out users see
        // " - - " placeholders in both fields instead.
        if (UserManager.isLoggedIn()) {
            BalanceManager.getInstance().fetchBalance((amount, coins) -> {
                moneyText.setText(String.format("%.2f", amount));
                goldText.setText(String.valueOf(coins));
            });
        } else {
            moneyText.setText(" - - ");
            goldText.setText(" - - ");
        }
        // Verify-code mode removes these three sections entirely (GONE). Otherwise they are set
        // VISIBLE, which undoes any earlier bind that hid them.
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            moneyLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
            raidersLayout.setVisibility(View.GONE);
        } else {
            moneyLayout.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.VISIBLE);
            raidersLayout.setVisibility(View.VISIBLE);
        }

        // Each clickable view gets its own ClickListener carrying this item, and onItemClick tells
        // the views apart by id. Listeners are replaced on every bind.
        settingLayout.setOnClickListener(new ClickListener(mineItem));
        usernameText.setOnClickListener(new ClickListener(mineItem));
        avatar.setOnClickListener(new ClickListener(mineItem));
        clickText.setOnClickListener(new ClickListener(mineItem));
        inviteText.setOnClickListener(new ClickListener(mineItem));
        inviteLayout.setOnClickListener(new ClickListener(mineItem));
        raidersLayout.setOnClickListener(new ClickListener(mineItem));
        recordLayout.setOnClickListener(new ClickListener(mineItem));
        goldLayout.setOnClickListener(new ClickListener(mineItem));
        cashLayout.setOnClickListener(new ClickListener(mineItem));
    }

    /**
     * Reports a click on an entry under the given page id, with empty strings for the other
     * fields.
     */
    private void logEvent(String pageId) {
        EventReporter.report(pageId, "entry", "", "", "", "click");
    }

    @Override
    public void onItemClick(View view, MineItem mineItem) {
        // Clicks rejected by ClickUtils.isClickAllowed are dropped here, so no sound, navigation
        // or logging happens for them.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
        // Uses the context stored by bind, so onItemClick only works after bind has run. The ids
        // here must match those wired up in bind.
        switch (view.getId()) {
            case R.id.rl_setting: {
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
                logEvent("1070011");
                break;
            }
            // A guest is sent to login; a signed-in user gets the fill-invite-code H5 page. Each
            // path logs its own page id.
            case R.id.tv_click: {
                if (AccountManager.getInstance(context).isGuest()) {
                    LoginActivity.start(context);
                    logEvent("1070002");
                } else {
                    //填写邀请码
                    H5Navigator.openDocPage(context);
                    logEvent("1070005");
                }
                break;
            }
            // A signed-in user's invite code is copied to the clipboard and a toast confirms it; a
            // guest goes to login. The event is logged in both cases.
            case R.id.tv_invate: {
                if (AccountManager.getInstance(context).isGuest()) {
                    LoginActivity.start(context);
                } else {
                    ClipData myClip = ClipData.newPlainText("", AccountManager.getInstance(context).getInviteCode());
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    myClipboard.setPrimaryClip(myClip);
                    ToastUtils.show("复制成功!");
                }
                logEvent("1070006");
                break;

            }
            case R.id.rl_invite: {
                // 邀请
                H5Navigator.openQqUserPage(context);
                logEvent("1070012");
                break;
            }
            case R.id.rl_raiders: {
                // Raiders
                H5Navigator.openUrl(context, UrlConstants.RAIDERS_URL);
                logEvent("1070013");
                break;
            }

            case R.id.rl_record: {
                // 记录
                H5Navigator.openUrl(context, UrlConstants.RECORD_URL);
                logEvent("1070008");
                break;
            }
            // Avatar and name share one handler: login for a guest, the personal center otherwise.
            case R.id.im_user:
            case R.id.tv_username: {
                if (AccountManager.getInstance(context).isGuest()) {
                    LoginActivity.start(context);
                } else {
                    PersonalCenterActivity.start(context);
                }
                logEvent("1070001");
                break;
            }
            // Gold and cash log before navigating, while the other cases log after.
            case R.id.rl_gold: {
                //金币详情
                logEvent("1070003");
                H5Navigator.openDefaultPage(context);
                break;
            }
            case R.id.rl_money: {
                //提现
                logEvent("1070004");
                H5Navigator.openAltPage(context);

                break;
            }
            // Any other id gets nothing beyond the click sound already played.
            default: {
                break;
            }
        }
    }
}
