/*
 * Shows the signed-in user's avatar, nickname and invite code, and whether a phone login and a
 * third-party login are bound. From here the user can bind either login, copy the invite code or
 * open nickname editing. onCreate looks up the views, fills them from AccountManager, then wires
 * the clicks, so the cached phone and third-party LoginInfo fields are set before any click reads
 * them. Binding results arrive two ways: the third-party flow updates the views in its own
 * callbacks, while phone binding and profile changes come as AccountAction events through
 * update(), which is registered in onCreate and removed in onDestroy.
 */
package com.pelraria.busniess.personalcenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.common.view.widget.CircularWithBoxImage;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.flow.BindMobileChecker;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.flow.WechatLoginManager;
import com.pelraria.busniess.login.request.ThirdPartyLogin;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, Observer {

    // 返回按钮+标题
    private TitleBar titleBar;
    // 昵称按钮
    private RelativeLayout nameLayout;
    // 手机绑定按钮
    private RelativeLayout phoneBindLayout;
    // 第三方绑定按钮
    private RelativeLayout thirdBindLayout;
    // 头像
    private CircularWithBoxImage portraitView;
    // 用户名
    private TextView nameView;
    // 邀请码
    private TextView inviteCodeView;
    // 手机绑定状态
    private TextView phoneBindValue;
    // 第三方绑定状态
    private TextView thirdBindValue;
    // 手机绑定箭头
    private ImageView phoneBindArrow;
    // 第三方绑定箭头
    private ImageView thirdBindArrow;
    // 登录信息 手机
    private LoginInfo phoneLoginInfo;
    // 登录信息 第三方
    private LoginInfo thirdLoginInfo;
    // 邀请布局
    private RelativeLayout inviteLayout;
    // 加载对话框
    private LoadingDialog loadingDialog;

    /* ---------------------------------------- 页面必备 start ----------------------------------------- */

    /**
     * 启动当前Activity
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Guests count as not signed in here, so both a logged-out user and a guest account go to
        // the login flow instead of this page.
        if (UserManager.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            // 若用户处于登录状态
            ActivityUtils.startActivity(context, PersonalCenterActivity.class);
        } else {
            // 否则跳转登录页
            Bundle args = new Bundle();
            // The login flow receives the entry source in the "login_from" extra, set to 2 when
            // the user enters from here.
            args.putInt("login_from", 2);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, args);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // The views must be looked up before initData fills them and before setClickListeners
        // attaches to them; reordering these calls would dereference null fields.
        initViews();
        initData();
        setClickListeners();
        // Registration here is undone by deleteObserver in onDestroy, so the page is observed only
        // for its own lifetime.
        AppEventHub.getInstance().addObserver(this);
        // Reports the page-show event once each time the activity is created.
        EventReporter.report("1072000", "page", "", "", "", "show");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar_personal_center);
        nameLayout = findViewById(R.id.rl_personal_name);
        phoneBindLayout = findViewById(R.id.rl_personal_phone_bind);
        thirdBindLayout = findViewById(R.id.rl_personal_third_bind);
        portraitView = findViewById(R.id.iv_personal_portrait);
        nameView = findViewById(R.id.tv_personal_name);
        inviteCodeView = findViewById(R.id.tv_personal_invite_code);
        phoneBindValue = findViewById(R.id.tv_personal_phone_bind_value);
        thirdBindValue = findViewById(R.id.txt_personal_third_bind_value);
        phoneBindArrow = findViewById(R.id.img_personal_phone_bind_arrow);
        thirdBindArrow = findViewById(R.id.img_personal_third_bind_arrow);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invate);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleBar.setTitelText(getString(R.string.personal_center));
        titleBar.setRightBtnVisible(false);
        // The left title button only finishes this activity, returning to whatever screen started
        // it.
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                PersonalCenterActivity.this.finish();
            }
        });
        // Every value below is read once from AccountManager at creation; later changes reach the
        // page only through update() or the third-party bind callbacks.
        AccountManager accountManager = AccountManager.getInstance(context);
        // 设置头像
        ImageLoader.loadImage(context, portraitView, accountManager.getAvatarUrl(), R.drawable.login_user_default);
        // 设置名称
        nameView.setText(accountManager.getNickname());
        // 设置邀请码
        inviteCodeView.setText(accountManager.getInviteCode());
        // 设置手机绑定状态
        phoneLoginInfo = accountManager.getLoginInfo(1);
        // Login type 1 is the phone login. A null result means unbound, shown as the bind prompt
        // with the arrow visible; otherwise the bound text shows with the arrow gone. The result
        // stays in phoneLoginInfo because onClick uses it to decide whether nickname editing and
        // phone binding are offered.
        if (phoneLoginInfo == null) {
            phoneBindValue.setText(context.getString(R.string.goto_bind));
            phoneBindArrow.setVisibility(View.VISIBLE);
        } else {
            phoneBindValue.setText(context.getString(R.string.binded));
            phoneBindArrow.setVisibility(View.GONE);
        }
        // 设置第三方绑定状态
        thirdLoginInfo = accountManager.getLoginInfo(2);
        // Same pattern with login type 2 for the third-party binding; thirdLoginInfo decides in
        // onClick whether the bind flow starts.
        if (thirdLoginInfo == null) {
            thirdBindValue.setText(context.getString(R.string.goto_bind));
            thirdBindArrow.setVisibility(View.VISIBLE);
        } else {
            thirdBindValue.setText(context.getString(R.string.binded));
            thirdBindArrow.setVisibility(View.GONE);
        }

        // The invite row, and with it the copy action, is hidden whenever PollingVerifyUtil
        // reports the verify code as enabled.
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            inviteLayout.setVisibility(View.GONE);
        } else {
            inviteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        nameLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        thirdBindLayout.setOnClickListener(this);
        // The invite row gets the listener even when hidden, but a GONE view receives no taps, so
        // the copy action cannot be reached then.
        inviteLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Returns early when ClickUtils rejects the tap as too soon after a previous one, so a
        // double tap cannot start a flow twice.
        if (!ClickUtils.isClickAllowed()) {
            // 进行防快速连续点击
            return;
        }
        switch (view.getId()) {
            case R.id.rl_personal_name:
                // The nickname screen edits the phone login's nickname, so it opens only when one exists.
                if (phoneLoginInfo != null) {
                    ActivityUtils.startActivity(context, ModifyNickNameActivity.class);
                }
                break;
            case R.id.rl_invate:
                // Copies the invite code read fresh from AccountManager rather than from the
                // displayed text, as plain text with an empty label.
                ClipData data = ClipData.newPlainText("", AccountManager.getInstance(context).getInviteCode());
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(data);
                ToastUtils.show("复制成功!");
                EventReporter.report("1072001", "entry", "", "", "", "click");
                break;
            case R.id.rl_personal_phone_bind:
                // Tapping the phone row does nothing once a phone login exists; only the unbound
                // state starts the bind check and reports the click.
                if (phoneLoginInfo == null) {
                    BindMobileChecker.getInstance(context).checkBindMobile(context);
                    EventReporter.report("1072002", "entry", "", "", "", "click");
                }
                break;
            case R.id.rl_personal_third_bind:
                // Third-party binding runs in two steps: the third-party login yields a LoginInfo,
                // which ThirdPartyLogin then submits. The loading dialog shown here is dismissed
                // when either step fails, or after the second step succeeds.
                if (thirdLoginInfo == null) {
                    showLoadingDialog();
                    EventReporter.report("1072003", "entry", "", "", "", "click");
                    WechatLoginManager.getInstance().requestWechatLogin(new LoginResultListener() {
                        @Override
                        public void onLoginFailed(int type, int errorCode, String msg) {
                            // A failure of the first step only closes the dialog; the views keep
                            // their unbound state.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onLoginSuccess(LoginInfo loginInfo) {
                            ThirdPartyLogin request = new ThirdPartyLogin(context);
                            request.loginWithThirdParty(loginInfo, new LoginResultListener() {
                                @Override
                                public void onLoginFailed(int type, int errorCode, String msg) {
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void onLoginSuccess(LoginInfo loginInfo) {
                                    // The stored type-2 login is re-read from AccountManager
                                    // rather than taken from the callback argument. The avatar and
                                    // nickname then switch to that third-party profile.
                                    thirdLoginInfo = AccountManager.getInstance(context).getLoginInfo(2);
                                    thirdBindValue.setText(context.getString(R.string.binded));
                                    thirdBindArrow.setVisibility(View.GONE);
                                    ImageLoader.loadImage(context, portraitView, thirdLoginInfo.getFigureurl()
                                            , R.drawable.mine_user_portrait_default);
                                    nameView.setText(thirdLoginInfo.getNickname());
                                    ToastUtils.show(context.getString(R.string.bind_susscess));
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventHub.getInstance().deleteObserver(this);
    }

    /* ---------------------------------------- 页面必备 end ----------------------------------------- */

    /* -------- -------------------------------- 其他接口 start ------------------------------------ */

    @Override
    public void update(Observable observable, Object data) {
        // Only AccountAction payloads are handled; null and any other event data are ignored.
        if (data != null && data instanceof AccountAction) {
            switch (((AccountAction) data).getType()) {
                // 获得绑定手机回调
                case 12:
                    // Type 12 marks the phone as bound. Refreshing the field makes nickname
                    // editing available and stops later phone-row taps from starting the bind
                    // flow.
                    phoneLoginInfo = AccountManager.getInstance(context).getLoginInfo(1);
                    phoneBindValue.setText(context.getString(R.string.binded));
                    phoneBindArrow.setVisibility(View.GONE);
                    break;
                // 账户信息更新
                case 15:
                    // Type 15 refreshes the nickname from the phone login record, not from
                    // AccountManager.getNickname() as in initData.
                    phoneLoginInfo = AccountManager.getInstance(context).getLoginInfo(1);
                    nameView.setText(phoneLoginInfo.getNickname());
                    break;
            }
        }
    }

    private void showLoadingDialog() {
        // Skips the dialog once isPageFinished is true, so a late bind callback does not touch a
        // closing page.
        if (isPageFinished()) {
            return;
        }
        // The dialog is created once and reused by later bind attempts.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (isPageFinished()) {
            return;
        }
        // Dismisses only a dialog that exists and is showing, so a failure callback with no dialog
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /* ---------------------------------------- 其他接口 end ----------------------------------------- */

}
