/*
 * Plays a full-screen reward video ad and drives its bar view, tracking events and closing flow.
 * The constructor chooses a bar template from the entry's format template, wires the sound, close
 * and action listeners, and starts IjkVideoView playback. Player callbacks then drive the state:
 * onPrepared sets the countdown and starts a one-second timer on the main looper, which updates
 * the bar and sends tick and quartile events. Buffering stops and restarts that timer, completion
 * opens an end-card dialog and errors open retry dialogs. remainingSeconds survives restarts, so a
 * retried playback seeks back to where the countdown stood, and closing dispatches an app event
 * carrying the completed flag before the activity finishes.
 */
package android.support.shadow.rewardvideo.display;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.shadow.AdConfig;
import android.support.shadow.download.DownloadButtonBinder;
import android.support.shadow.interfaces.TouchInterceptorView;
import android.support.shadow.model.AdTouchTracker;
import android.support.shadow.rewardvideo.AdActionHelper;
import android.support.shadow.rewardvideo.bar.BlackVideoBarView;
import android.support.shadow.rewardvideo.bar.RewardBar;
import android.support.shadow.rewardvideo.bar.RewardBarView1;
import android.support.shadow.rewardvideo.bar.RewardBarView2;
import android.support.shadow.rewardvideo.bar.RewardBarView3;
import android.support.shadow.rewardvideo.bar.StarBarView;
import android.support.shadow.rewardvideo.bar.VideoBarView;
import android.support.shadow.rewardvideo.cache.AdSlotKey;
import android.support.shadow.rewardvideo.listener.RequestCallback;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.support.shadow.rewardvideo.closedialog.CloseConfirmDialog;
import android.support.shadow.rewardvideo.view.dialog.ErrorDialog;
import android.support.shadow.vast.VastAd;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.ijk.helper.IjkErrorHelper;
import com.pelraria.business.ijk.ijkplayer.IjkVideoView;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RewardVideoPlayer
        implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener {
    /**
     * Holds only the current IjkVideoView; startPlayback clears it before adding a new one.
     */
    private FrameLayout playerContainer;
    private RewardBar rewardView;

    // for work with player.
    private Activity activity;
    private View rootView;
    private IjkVideoView player;
    private RelativeLayout containerLayout;
    private ProgressBar loadingBar;
    private PlaybackListener listener;
    /**
     * Starts true, then setupViews replaces it with whether the music stream volume is above zero;
     * the play button toggles it.
     */
    private boolean soundOn = true;
    /**
     * Set in onCompletion and sent with closeAd's dispatched event.
     */
    private boolean completed = false;
    /**
     * Checked by a running tick so that it returns without rescheduling itself once stopTimer has
     * run.
     */
    private boolean timerPaused = false;
    /**
     * Only the first error with extra 1 opens the IjkErrorHelper dialog; later ones go straight to
     * the retry dialog.
     */
    private int errorRetries = 0;
    /**
     * Passed to ErrorDialog.showError and raised once for each retry dialog shown.
     */
    private int dialogShowCount = 0;
    /**
     * Countdown in whole seconds; it persists across startPlayback calls, so a later onPrepared
     * seeks when it is positive.
     */
    private int remainingSeconds = 0;

    /**
     * Static, so all instances post to one handler; stopTimer clears every pending message on it.
     */
    private static Handler mainHandler =
            new Handler(Looper.getMainLooper());

    // for ad data
    private VastAd vastAd;
    private NewsEntity newsEntity;
    private DownloadButtonBinder downloadHelper;
    private AdSlotKey ratingInfo;
    private CloseConfirmDialog dialog;
    private AdTouchTracker adModel;

    public RewardVideoPlayer(Activity activity, View rootView, VastAd vastNews) {
        this.rootView = rootView;
        this.activity = activity;
        this.vastAd = vastNews;
        this.newsEntity = vastAd.getNewsEntity();
        this.downloadHelper = new DownloadButtonBinder();
        // Views and playback are set up only when the ad carries a NewsEntity; otherwise the
        // instance has no bar, views or player.
        if (newsEntity != null) {
            // Built from comments and rating, and passed to templates 3 and 7 and to the end card.
            ratingInfo = new AdSlotKey(newsEntity.getComments(), newsEntity.getRating());
            setupViews();
            startPlayback();
        }
    }

    private void setupViews() {
        rootView.setBackgroundColor(backgroundColorFor(newsEntity));
        RelativeLayout contentLayout = rootView.findViewById(R.id.rl_content);
        rewardView = createTemplateView(newsEntity, contentLayout, ratingInfo);
        playerContainer = rootView.findViewById(R.id.ijk_container);
        loadingBar = rootView.findViewById(R.id.loading_progressbar);
        containerLayout = rootView.findViewById(R.id.rl_container);

        // Both onShow and onClose route through handleClick with the downloader flag set to true.
        rewardView.setActionListener(new RewardCallback() {

                    @Override
                    public void onShow() {
                        AdActionHelper.handleClick(rootView, vastAd, adModel, true);
                    }

                    @Override
                    public void onClose() {
                        AdActionHelper.handleClick(rootView, vastAd, adModel, true);
                    }
                });

        rewardView.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When sound is on, this mutes the player; otherwise it applies the music stream
                // volume index as a float, so index 7 gives setVolume(7, 7).
                if (soundOn) {
                    if (player != null) {
                        player.setVolume(0F, 0F);
                    }
                } else {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null && player != null) {
                        final float volume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                        player.setVolume(volume, volume);
                    }
                }
                // The flag flips even when there is no player yet, and the bar icon follows it.
                soundOn = !soundOn;
                setSoundOn(soundOn);
            }
        });

        rewardView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field for isDialogShowing; giving up closes the ad and continuing
                // resumes playback.
                dialog = new CloseConfirmDialog(activity, new CloseConfirmDialog.CloseDialogListener() {
                    @Override
                    public void onGiveUp() {
                        closeAd();
                    }

                    @Override
                    public void onContinue() {
                        resume();
                    }
                });
                dialog.show();
                // Pausing after the dialog is shown halts both playback and the countdown timer
                // while the choice is pending.
                pause();
            }
        });

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            final float volume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
            // Only the bar's indicator reflects this, because the player is created later in
            // startPlayback.
            soundOn = volume > 0;
        }
        setSoundOn(soundOn);

        if (rootView instanceof TouchInterceptorView) {
            // For any other root view, adModel stays null and handleClick receives null.
            adModel = new AdTouchTracker(rootView);
        }

        // These two events are reported once, when the views are set up.
        AdActionHelper.reportEvent("creativeView", vastAd, rootView);
        AdActionHelper.reportEvent("32", vastAd, rootView);

        NewsEntity material = vastAd.getNewsEntity();
        // Binds download handling to the bar's action view; closeAd and an empty video link unbind
        // it.
        downloadHelper.bindView(activity.getApplicationContext(), material, rewardView.getActionView());
    }

    public void startPlayback() {
        String url = newsEntity.getVideo_link();
        // With no video link there is nothing to play, so download handling is unbound and the
        // activity finishes.
        if (TextUtils.isEmpty(url)) {
            downloadHelper.unbindView(newsEntity);
            activity.finish();
            return;
        }

        playerContainer.removeAllViews();

        // Each call, retries included, creates a new player with this instance registered for all
        // four callbacks.
        player = new IjkVideoView(activity);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        playerContainer.addView(player);
        Uri uri = Uri.parse(url);
        player.setVideoURI(uri);
        // Playback starts before preparation completes; onPrepared later handles any seek and
        // starts the timer.
        player.start();
        setKeepScreenOn(true);
        if (vastAd != null) {
            // Each start resets the reported position to 0 and sends a tick event.
            vastAd.setCurrentPostion(0);
            AdActionHelper.reportEvent("tick", vastAd, rootView);
        }
    }

    public void restartIfIdle() {
        // Restarts only when a player exists and its status code is -1.
        if (isIdle()) {
            startPlayback();
        }
    }

    public void resume() {
        if (player != null) {
            player.start();
            // Resuming also restarts the timer, which begins a fresh tick chain.
            startTimer();
            setKeepScreenOn(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            stopTimer();
            setKeepScreenOn(false);
        }
    }

    /**
     * Releases the player and reports close when one exists; the bar's animation is stopped in
     * either case.
     */
    public void close() {
        if (player != null) {
            player.release();
            setKeepScreenOn(false);
            AdActionHelper.reportEvent("close", vastAd, rootView);
        }
        rewardView.stopAnimation();
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean isPrepared() {
        // Compares the player's status code with 4.
        return player != null && player.getCurrentStatue() == 4;
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    private void setKeepScreenOn(boolean keepOn) {
        if (player != null) {
            player.setKeepScreenOn(keepOn);
        }
    }

    private int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    private int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public boolean isIdle() {
        return player != null
                && player.getCurrentStatue() == -1;
    }

    private void startTimer() {
        // Stopping first keeps a single tick chain running. The sent flags live in the Runnable,
        // so after a pause or buffering the start and quartile events can be sent again.
        stopTimer();
        timerPaused = false;
        mainHandler.postDelayed(new Runnable() {
            boolean startSent = false;
            boolean firstQuartileSent = false;
            boolean midpointSent = false;
            boolean thirdQuartileSent = false;

            @Override
            public void run() {
                if (timerPaused) {
                    return;
                }

                // Rescheduling before the work keeps the tick running every second until stopTimer
                // sets the flag.
                mainHandler.postDelayed(this, 1000);

                int duration = getDuration();
                int current = getCurrentPosition();

                // without a usable duration and position, count down by one second per tick.
                if (duration > 0 && current > 0) {
                    // Integer division in whole seconds: duration 30000 and position 12500 give
                    // 17.
                    remainingSeconds = (duration - current) / 1000;
                } else {
                    // With no usable duration or position, the count drops by one, so 10 becomes
                    // 9.
                    remainingSeconds -= 1;
                }

                rewardView.setOverage(remainingSeconds);
                vastAd.setCurrentPostion(current);
                AdActionHelper.reportEvent("tick", vastAd, rootView);


                // Start is sent on the first tick whose position is positive.
                if (current > 0 && !startSent) {
                    startSent = true;
                    vastAd.setCurrentPostion(current);
                    AdActionHelper.reportEvent("start", vastAd, rootView);
                }

                // A 30000 ms video crosses the quartile thresholds at 7500, 15000 and 22500 ms.
                // With a zero duration, any positive position sends all three on the same tick.
                if (current > 0 && current >= duration / 4
                        && !firstQuartileSent) {
                    firstQuartileSent = true;
                    AdActionHelper.reportEvent("firstQuartile", vastAd, rootView);
                }


                if (current > 0 && current >= duration / 2
                        && !midpointSent) {
                    midpointSent = true;
                    AdActionHelper.reportEvent("midpoint", vastAd, rootView);
                }


                if (current > 0 && current >= duration * 3 / 4
                        && !thirdQuartileSent) {
                    thirdQuartileSent = true;
                    AdActionHelper.reportEvent("thirdQuartile", vastAd, rootView);
                }
            }

        }, 1000);
    }

    private void stopTimer() {
        // The flag is set first so that a tick already running returns without posting again.
        timerPaused = true;
        // stop running all the callbacks.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Marked before the end card so that a close from that dialog reports true.
        completed = true;
        stopTimer();
        rewardView.hideProgress();
        handleCompletion();
        adjustContainerLayout();
        AdActionHelper.reportEvent("complete", vastAd, rootView);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        stopTimer();
        // Error extra 1 resets IjkErrorHelper. Its dialog's retry posts showRetryDialog on
        // AdConfig's main handler, and its close dispatches event 8.
        if (extra == 1) {
            IjkErrorHelper.reset();
            if (errorRetries == 0) {
                IjkErrorHelper.showErrorDialog(activity, new IjkErrorHelper.IjkErrorListener() {
                    @Override
                    public void onClose() {
                        AppEventHub.getInstance().dispatch(8);
                    }

                    @Override
                    public void onRetry() {
                        AdConfig.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showRetryDialog();
                            }
                        });
                    }
                });
                errorRetries++;
            } else {
                showRetryDialog();
            }
        } else {
            showRetryDialog();
        }
        // Event "33" is reported for every error, whichever dialog is shown.
        AdActionHelper.reportEvent("33", vastAd, rootView);
        // Returns true to report the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // Buffering halts the countdown, and when it ends a fresh timer starts, which also
            // resets the event flags.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                stopTimer();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                startTimer();
                break;
        }
        // Returns false so that the info is not marked handled.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (listener != null) {
            // The listener is notified before the countdown is set, on every preparation, retries
            // included.
            listener.onReady();
        }
        // A positive count means an earlier playback left time, so this seeks to duration minus
        // that time: 30000 ms and 12 seconds seek to 18000. Otherwise the count starts at the full
        // duration, 30 for 30000 ms.
        if (remainingSeconds > 0) {
            if (player != null) {
                player.seekTo(getDuration() - remainingSeconds * 1000);
            }
        } else {
            remainingSeconds = getDuration() / 1000;
        }
        rewardView.setProgressMax(getDuration() / 1000);
        rewardView.setOverage(remainingSeconds);
        rewardView.showProgress();
        startTimer();

        loadingBar.setVisibility(View.INVISIBLE);

        // Sent on each preparation, so a retried playback sends them again.
        AdActionHelper.reportEvent("3", vastAd, rootView);
        AdActionHelper.reportEvent("impression", vastAd, rootView);
    }

    private void setSoundOn(boolean soundOn) {
        rewardView.setPlaying(soundOn);
    }

    private void showRetryDialog() {
        // Skipped while the activity is finishing. The count rises before showing, so the first
        // dialog receives 1, and a retry creates a new player through startPlayback.
        if (activity != null && !activity.isFinishing()) {
            ++dialogShowCount;
            ErrorDialog errorDialog = new ErrorDialog(activity);
            errorDialog.setListener(new ErrorDialog.ErrorListener() {
                @Override
                public void onClose() {
                    closeAd();
                }

                @Override
                public void onRetry() {
                    startPlayback();
                }
            });

            errorDialog.showError(dialogShowCount);
        }
    }

    private void handleCompletion() {
        // Completion only shows the end card.
        showEndCard();
    }

    public void showEndCard() {
        if (activity != null && !activity.isFinishing()) {
            // The dialog's type follows the format template; its result routes clicks through
            // handleClick with the dialog's tracker and downloader flag, and an error closes the
            // ad.
            NewsDialogFactory.create(activity, newsEntity.getFormatTemplate(), newsEntity, ratingInfo, new RequestCallback() {
                @Override
                public void onResult(AdTouchTracker adTracker, boolean useDownloader) {
                    AdActionHelper.handleClick(rootView, vastAd, adTracker, useDownloader);
                }

                @Override
                public void onError() {
                    closeAd();
                }
            }).show();
            rewardView.hideBottom();
        }
    }

    private void closeAd() {
        // Dispatches event 11 with whether playback completed, unbinds downloads, and finishes the
        // activity unless it is already finishing.
        AppEventHub.getInstance().dispatch(11, completed);
        downloadHelper.unbindView(vastAd.getNewsEntity());
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        // The listener receives onReady on every preparation.
        this.listener = listener;
    }

    private RewardBar createTemplateView(NewsEntity newsEntity, ViewGroup parent, AdSlotKey ratingInfo) {
        // Templates 2, 3, 4, 7 and 8 get their own bars, and any other value, 1 included, uses
        // RewardBarView1.
        switch (newsEntity.getFormatTemplate()) {
            case 2:
                return new RewardBarView2(newsEntity, parent);
            case 3:
                return new RewardBarView3(newsEntity, parent, ratingInfo);
            case 4:
                return new VideoBarView(newsEntity, parent);
            case 7:
                return new StarBarView(newsEntity, parent, ratingInfo);
            case 8:
                return new BlackVideoBarView(newsEntity, parent);
            default:
                return new RewardBarView1(newsEntity, parent);
        }
    }

    private int backgroundColorFor(NewsEntity newsEntity) {
        // Templates 1, 7 and 8 use 0xFF2D343E, and every other template gets opaque black.
        switch (newsEntity.getFormatTemplate()) {
            case 1:
            case 7:
            case 8:
                return 0xFF2D343E;
        }
        return 0xFF000000;
    }

    private void adjustContainerLayout() {
        // templates 7, 8 and 1 hide the container, the others pin it to the top
        if (newsEntity != null && (newsEntity.getFormatTemplate() == 7
                || newsEntity.getFormatTemplate() == 8
                || newsEntity.getFormatTemplate() == 1)) {
            containerLayout.setVisibility(View.INVISIBLE);
        } else {
            // Assumes a RelativeLayout parent, and sets the params back so the new top rule
            // applies.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            containerLayout.setLayoutParams(lp);
        }
    }

    public interface PlaybackListener {
        void onReady();
    }
}
