/*
 * Hosts the main screen. A user who is not logged in is sent to the login screen and this activity
 * closes; otherwise the layout is shown with the screen kept on. On a first login a StoryGuideView
 * is laid over the root, and when it calls onFinished the first-login state is cleared and the
 * DogMainView tabs load; otherwise the tabs load at once. The dogEnabled flag, set in initViews
 * and cleared in onFinished, decides whether lifecycle calls are passed to mainView and whether
 * back presses use the double-press exit. Background music plays while resumed and stops on pause.
 */
package com.pelraria.busniess.main.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.dog.callback.OnFinishListener;
import com.pelraria.busniess.dog.manager.DogBgmPlayer;
import com.pelraria.busniess.dog.view.StoryGuideView;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.view.widget.DogMainView;
import com.xyz.rundog.R;

public class DogMainActivity extends BaseActivity implements OnFinishListener {

    private DogMainView mainView;
    private FrameLayout rootLayout;
    private StoryGuideView dogView;
    private boolean dogEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // Returning before setContentView leaves mainView null, which is why the later callbacks
        // check it before use.
        if (!UserManager.isLoggedIn()) {
            LoginActivity.startFromOutLogin(this);
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dog_main);
        rootLayout = (FrameLayout) findViewById(R.id.fr_main_root);
        initViews();
    }

    private void initViews() {
        mainView = (DogMainView) findViewById(R.id.dog_main_view);
        // True only for a first login, and stays true until the guide calls onFinished.
        dogEnabled = AccountManager.getInstance(this).isFirstLogin();
        if (dogEnabled) {
            dogView = new StoryGuideView(this);
            rootLayout.addView(dogView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The activity passes itself as the OnFinishListener, so onFinished below runs when
            // the guide ends.
            dogView.start(this);
        } else {
            // Without the guide the tabs load immediately, with false where onFinished passes
            // true.
            mainView.loadTabs(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DogBgmPlayer.getInstance().playBgm("type_main_bg");
        if (!dogEnabled && mainView != null) {
            mainView.onPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DogBgmPlayer.getInstance().stopBgm();
        if (!dogEnabled && mainView != null) {
            mainView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.onDestroy();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mainView != null) {
            mainView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    /**
     * Time in ms of the last back press that showed the exit toast; 0 until the first one.
     */
    private long lastBackTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the guide is shown, back goes to the default handling; otherwise super.onKeyUp is
        // skipped, so the default back action does not run and handleBackPress decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && !dogEnabled) {
            handleBackPress();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleBackPress() {
        // A second press within 2000 ms of the toast exits: a toast at t=10000 and a press at
        // t=11500 gives 1500, not over 2000, so exitApp runs; a press at t=12500 gives 2500, shows
        // the toast again and restarts the window.
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            ToastUtils.show(R.string.exit_app);
            lastBackTime = now;
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // moveTaskToBack(true) sends the whole task to the background; only if it returns false is
        // the process ended with System.exit(0).
        if (!moveTaskToBack(true)) {
            System.exit(0);
        }
    }

    @Override
    public void onFinished() {
        // Cleared first so back presses and the lifecycle checks switch to the normal path, then
        // the first-login state read by initViews through isFirstLogin is cleared.
        dogEnabled = false;
        AccountManager.getInstance(this).clearFirstLogin();
        mainView.loadTabs(true);
        mainView.onPause();
    }
}
