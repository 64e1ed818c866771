/*
 * Hosts a full-screen splash built by SplashController: the controller supplies the content view,
 * is started in onCreate, and gets resume, pause and timer-cancel calls that follow the activity
 * lifecycle. The activity closes itself with a fade transition when the controller reports a ready
 * entity. It swallows the back key so the splash cannot be left that way.
 */
package android.support.shadow.splash.activity;

import android.os.Bundle;
import android.support.shadow.splash.controller.SplashController;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

public class WarmSplashActivity extends BaseActivity implements SplashController.SplashListener {

    private SplashController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        presenter = new SplashController(this, this, 1);
        setContentView(presenter.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        presenter.start();
    }


    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        if (presenter != null) {
            presenter.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelTimers();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applied right after finish so the closing uses the fade animations instead of the
        // default transition.
        overridePendingTransition(R.anim.anim_splash_alpha_in, R.anim.anim_splash_alpha_out);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key release, so it never reaches the default
            // handling.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNewsReady(NewsEntity ad) {

        // Avoids a second finish when the controller reports an entity after the page has already
        // ended.
        if (isPageFinished()) {
            return;
        }
        finish();
    }

}
