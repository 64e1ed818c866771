/*
 * Entry login screen. It either shows the login view at once or, when opened from the welcome
 * flow, waits 1.5 seconds behind a loading view. It then sends a logged-in user to the main screen
 * or fades in the login view. The static starters set the intent extras that initViews reads, and
 * the out-login start also finishes every other activity. Background music plays only while the
 * screen is resumed, and a phone-state permission grant refreshes device info and the operator
 * type.
 */
package com.pelraria.busniess.login.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.stack.ActivityStackManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.dog.manager.DogBgmPlayer;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.util.ViewFader;
import com.pelraria.busniess.login.view.widget.MainLoginView;
import com.pelraria.busniess.main.popup.PrivacyDialogHelper;
import com.pelraria.busniess.main.view.widget.DogMainLoadingView;
import com.pelraria.busniess.welcome.redirect.MainActivityLauncher;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xm.xmlog.XmLogDeviceManager;
import com.xyz.rundog.R;

public class LoginActivity extends BaseActivity {

    private MainLoginView loginView;
    private DogMainLoadingView loadingView;

    private boolean fromWelcome;

    public static void start(Context context) {
        // start does not launch this activity itself: OneKeyLoginManager chooses the route, and no
        // bundle is passed.
        OneKeyLoginManager.getInstance(context).routeToLogin(context, null);
    }

    public static void startFromWelcome(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP together with the finish below takes the calling screen out of the back stack.
        // The fade transition is applied after finish, and the caller's extras go through
        // copyLaunchExtras before the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("login_from_welcome", true);
        MainActivityLauncher.copyLaunchExtras(activity, intent);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_splash_alpha_in, R.anim.anim_splash_alpha_out);
    }

    public static void startFromOutLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // This start also marks the intent as coming from welcome, so it gets the delayed loading
        // path and visitor mode. The second extra makes initViews finish every other activity.
        intent.putExtra("login_from_welcome", true);
        intent.putExtra("login_from_out_login", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        loginView = findViewById(R.id.login_view);
        loadingView = findViewById(R.id.common_loading);
        View vTop = findViewById(R.id.view_top);
        ScreenUtils.fitStatusBar(this, vTop);
        fromWelcome = getIntent().getBooleanExtra("login_from_welcome", false);
        if (getIntent().getBooleanExtra("login_from_out_login", false)) {
            // On the out-login path, every activity except this class is finished, leaving this
            // screen alone on the stack.
            ActivityStackManager.finishAllExcept(LoginActivity.class.getCanonicalName());
        }
        //加载动画
        if (fromWelcome) {
            // proceedAfterLoading runs only on this path, posted on the loading view with a 1500
            // ms delay, so the login state is checked after the delay rather than at creation.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    proceedAfterLoading();
                }
            }, 1500);
        } else {
            loadingView.hideDesc();
            // fromWelcome is false in this branch, so visitor mode is always turned off here.
            loginView.setVisitorMode(fromWelcome);
            loginView.setVisibility(View.VISIBLE);
        }
    }

    private void proceedAfterLoading() {
        if (UserManager.isLoggedIn()) {
            //已经登录，直接跳转到首页
            MainActivityLauncher.launchDogMain(this);
        } else {
            loadingView.hideDesc();
            // fromWelcome is true in this branch, so the fading-in view is put in visitor mode.
            loginView.setVisitorMode(fromWelcome);
            ViewFader.fadeIn(loginView);
        }
        // The startup privacy dialog is requested on both branches, after routing to the main
        // screen or after starting the fade.
        PrivacyDialogHelper.showStartupDialog(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //播放音乐
        DogBgmPlayer.getInstance().playBgm("type_coin_rain_bgm");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止音乐
        DogBgmPlayer.getInstance().stopBgm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading view and cancels any login still running in the login view when the
        // screen goes away.
        loadingView.stopLoading();
        loginView.cancelLogin();
    }

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is handled; results for other codes are ignored.
        if (requestCode == 1000) {
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        // A grant (0, PackageManager.PERMISSION_GRANTED) for READ_PHONE_STATE
                        // refreshes device info and fetches the operator type again. The loop
                        // stops at that entry whether or not it was granted.
                        if (grantResults[i] == 0) {
                            XmLogDeviceManager.getInstance().refreshDeviceInfo();
                            OneKeyLoginManager.getInstance(activity).fetchOperatorType();
                        }
                        break;
                    }
                }
            }
            // Location starts only when every result in the request is granted, independent of the
            // phone-state branch above.
            if (PermissionUtils.isAllGranted(grantResults)) {
                com.xm.xmcommon.business.location.LocationLogic.getInstance().startLocation();
            }
        }
    }
}
