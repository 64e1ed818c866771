/*
 * Plays a rewarded video ad handed over through the static pendingAd field, which onCreate reads
 * to build a RewardVideoPlayer on the inflated layout. The player is paused in onPause and resumed
 * in onResume only if it was playing or prepared. The paused flag lets a player that becomes ready
 * in the background be paused at once. From onCreate to onDestroy the activity observes the app
 * event hub and restarts an idle player when an AccountAction of type 8 arrives.
 */
package android.support.shadow.rewardvideo.view.activity;

import android.os.Bundle;
import android.support.shadow.AdConfig;
import android.support.shadow.rewardvideo.display.RewardVideoPlayer;
import android.support.shadow.vast.VastAd;
import android.view.LayoutInflater;
import android.view.View;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.event.AppEventHub;
import com.xyz.rundog.R;

import java.util.Observable;
import java.util.Observer;

public class RewardVideoAdActivity extends BaseActivity implements Observer {

    private View rootView;

    /**
     * Hand-off slot written by launch and read once in onCreate. It is cleared 3000 ms after
     * launch, so an activity created later finds null and finishes.
     */
    public static VastAd pendingAd;

    private RewardVideoPlayer controller;

    /**
     * Set in onPause when the player was playing or at least prepared; onResume reads it to decide
     * whether to resume.
     */
    private boolean adWasPlaying;

    /**
     * True from onPause until onResume. The onReady callback reads it so a player that gets ready
     * while the activity is hidden is paused at once.
     */
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the player exists, so update checks controller for null; onDestroy
        // removes the observer even when initController finished early.
        AppEventHub.getInstance().addObserver(this);
        inflateLayout();
        initController();
    }

    private void inflateLayout() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_reward_video, null);
        this.setContentView(rootView);
    }

    private void initController() {
        VastAd vastAd = pendingAd;
        if (vastAd == null) {
            finish();
            return;
        }

        controller = new RewardVideoPlayer(this, rootView, vastAd);
        controller.setPlaybackListener(new RewardVideoPlayer.PlaybackListener() {
            @Override
            public void onReady() {
                if (paused) {
                    controller.pause();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adWasPlaying) {
            if (controller != null && !controller.isDialogShowing()) { // 仅在非app内弹窗时才恢复
                controller.resume();
            }
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller == null) {
            return;
        }
        if (controller.isPlaying()) {
            controller.pause();
            adWasPlaying = true;
        } else if (controller.isPrepared()) {
            adWasPlaying = true;
        } else {
            adWasPlaying = false;
        }
        paused = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.close();
        }
        AppEventHub.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object state) {
        if (state == null || !(state instanceof AccountAction)) {
            return;
        }
        AccountAction accountAction = (AccountAction) state;
        if (controller != null) {
            if (accountAction != null && accountAction.getType() == 8) {
                controller.restartIfIdle();
            }
        }
    }

    /**
     * Only stores the ad and schedules its clearing; the activity must be started separately
     * within the 3000 ms window for onCreate to see it.
     */
    public static void launch(VastAd vastAd) {
        pendingAd = vastAd;
        AdConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingAd = null;
            }
        }, 3000);
    }

    /**
     * Left empty so the back key cannot close the ad.
     */
    @Override
    public void onBackPressed() {
    }
}
