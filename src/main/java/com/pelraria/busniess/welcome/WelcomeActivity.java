/*
 * Shows a splash screen at startup, runs the startup tasks, and moves on to the login screen once
 * the splash reports news content. onCreate stops early when the main screen is already on the
 * activity stack; otherwise it builds and starts the splash and then runs WelcomeTaskRunner. The
 * splash reports back through onNewsReady. A null entity jumps to login at once, while a loaded
 * entity only sets isNewsLoaded, and the jump then waits for onResume. Pause and destroy are
 * passed on to the splash controller.
 */
package com.pelraria.busniess.welcome;

import android.os.Bundle;
import android.support.shadow.splash.controller.SplashController;
import android.view.View;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.busniess.welcome.setup.WelcomeTaskRunner;
import com.pelraria.common.navigation.PageJumper;
import com.xm.xmcommon.XmCommonManager;

public class WelcomeActivity extends BaseActivity implements SplashController.SplashListener {
    private SplashController splashView;
    /**
     * Set only by onNewsReady when it receives an entity. onResume reads it to choose between
     * jumping to login and resuming the splash.
     */
    private boolean isNewsLoaded = false;

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main screen already runs, this screen finishes without building the splash, so
        // splashView stays null and the null check in onDestroy guards that path.
        if (PageJumper.isMainActivityRunning()) {
            finish();
            return;
        }
        XmCommonManager.getInstance().onCreate(savedInstanceState);
        initSplash();
    }

    private void initSplash() {
        splashView = new SplashController(this, this, 0);
        View view = splashView.getView();
        view.setFitsSystemWindows(true);
        setContentView(view);
        splashView.start();
        WelcomeTaskRunner.run(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If news arrived before this resume, the login jump is made here instead of resuming the
        // splash.
        if (isNewsLoaded) {
            jumpToLogin();
        } else {
            if (splashView != null)
                splashView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashView != null)
            splashView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashView != null)
            splashView.cancelTimers();
    }

    private void jumpToLogin() {
        LoginActivity.startFromWelcome(this);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNewsReady(NewsEntity entity) {
        // Does nothing once isPageFinished reports true.
        if (isPageFinished()) return;
        if (entity != null) {
            isNewsLoaded = true;
        } else {
            jumpToLogin();
        }
    }
}
