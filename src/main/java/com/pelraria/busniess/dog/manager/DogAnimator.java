/*
 * Drives a dog ImageView and an overlaid effect ImageView through looping frame animations, one
 * per integer state. bindViews must run first: it stores both views and shows the walk loop.
 * applyState builds the frames for a state, from theme files through loadFrames or from bundled
 * AnimationDrawable resources through createFrames, and installs them. All timing runs through one
 * main-looper Handler: updateState plays a transition loop and then posts the target state,
 * scheduleState shows a state at once and posts a message that later decides what follows, and the
 * rest, lying-down and sleep states post an auto-roam tick that cycles roamStates. pause and
 * resume toggle the animating flag that applyState checks before starting any drawable.
 */
package com.pelraria.busniess.dog.manager;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.manager.DogThemeManager;
import com.pelraria.busniess.dog.animation.FrameAnimationDrawable;
import com.pelraria.busniess.dog.bean.TimedCount;
import com.xyz.rundog.R;

import java.io.File;

/**
 * 小狗状态动画
 */
public class DogAnimator {

    // 跑步状态
    private static final int STAT_RUN = 4;
    // 滑板状态
    private static final int STAT_SKATEBOARD = 5;
    // 散步状态（默认状态）
    private static final int STAT_NORMAL = 2;
    // 喂食
    private static final int STAT_FEED = 9;
    // 点击
    private static final int STAT_CLICK = 8;
    // 休息
    private static final int STAT_REST = 1;
    // 休息趴下（自由状态）
    private static final int STAT_FREE_SIT = 6;
    // 睡觉（自由状态）
    private static final int STAT_FREE_SLEEP = 7;

    // 无精打采
    private static final int STAT_NO_INTEREST = 10;
    // 无精打采坐下
    private static final int STAT_NO_INTEREST_FREE = 11;
    // 音响一下（自由状态）
    private static final int STAT_FREE_MUSIC = 12;
    // 掏兜（自由状态）
    private static final int STAT_FREE_POCKET = 13;

    /**
     * Message codes for handler; updateState removes pending roam and delayed-set messages, and
     * scheduleState removes pending wake-up and timed-change messages, before posting their own.
     */
    private static final int MSG_AUTO_ROAM = 0x01;
    private static final int MSG_DELAY_SET_STATUS = 0x02;
    private static final int MSG_WAKE_UP = 0x03;
    private static final int MSG_CHANGE_STATUS_TIME = 0x04;

    private static DogAnimator sInstance;

    // 当前状态
    private int currentState = STAT_REST;
    private ImageView dogView;
    private ImageView effectView;
    /**
     * mainDrawable plays in dogView and smokeDrawable in effectView; both are kept so pause and
     * resume can stop and restart whatever is showing.
     */
    private FrameAnimationDrawable mainDrawable;
    private FrameAnimationDrawable smokeDrawable;

    /**
     * While false, applyState still installs new drawables but leaves them stopped until resume.
     */
    private boolean animating = true;

    /**
     * Cycled by MSG_AUTO_ROAM, but updateState only reads this table while autoRoam is true.
     */
    private static final int[] roamStates = new int[]{STAT_REST, STAT_FREE_SIT, STAT_FREE_SLEEP};

    private int roamIndex;

    private boolean autoRoam;

    /**
     * Bound to the main looper, so every delayed state change runs on the UI thread where the
     * ImageViews are updated.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_ROAM:
                    // Advances and wraps the roam position, e.g. from index 2 (sleep) back to 0
                    // (rest), then lets updateState pick and transition to the new state.
                    roamIndex++;
                    if (roamIndex >= roamStates.length) {
                        roamIndex = 0;
                    }
                    updateState();
                    break;
                case MSG_DELAY_SET_STATUS:
                    // arg1 carries the target state posted by updateState once the 630 ms
                    // transition loop has played.
                    applyState(msg.arg1);
                    break;
                case MSG_WAKE_UP:
                    // Ends a feed or click sequence: the dog walks again, or shows the no-interest
                    // loop when DogHomeManager reports feeding has ended.
                    int status = STAT_NORMAL;
                    if (DogHomeManager.getInstance().isFeedEnded()) {
                        status = STAT_NO_INTEREST;
                    }
                    applyState(status);
                    break;
                case MSG_CHANGE_STATUS_TIME:
                    TimedCount scheduled = (TimedCount) msg.obj;
                    if (scheduled != null) {
                        // If another state took over before the scheduled one ran out, the
                        // scheduled state is shown again for its remaining time, at least 1.5 s;
                        // e.g. 800 ms left gives 1500, 4000 ms left gives 4000. Otherwise the
                        // timed state is over and the dog returns to walking.
                        if (scheduled.state != currentState) {//最小不少于1.5秒
                            int delay = scheduled.endTime < System.currentTimeMillis() + 1500 ? 1500 : (int) (scheduled.endTime - System.currentTimeMillis());
                            scheduleState(delay, scheduled.state);
                        } else {
                            applyState(STAT_NORMAL);
                        }
                    } else {
                        // A message without a TimedCount falls back to walking.
                        applyState(STAT_NORMAL);
                    }
                    break;
            }
        }
    };

    private DogAnimator() {
    }

    public static synchronized DogAnimator getInstance() {
        if (sInstance == null) {
            sInstance = new DogAnimator();
        }
        return sInstance;
    }

    /**
     * Must be called before any state change, because most applyState branches and updateState use
     * the views without a null check.
     */
    public synchronized void bindViews(ImageView dog, ImageView effect) {
        dogView = dog;
        effectView = effect;
        // 默认模式
        mainDrawable = createFrames(50, R.drawable.task_center_dog_frame_walk_anim);
        int state = STAT_NORMAL;
        currentState = state;
        applyState(state);
    }

    /**
     * 自由状态
     */
    public void setAutoRoam(boolean autoRoam) {
        // Only read in updateState, so a change takes effect at the next updateState call.
        this.autoRoam = autoRoam;
    }

    /**
     * Installs the frames for state and records it as current. Theme-based states go through
     * loadFramesWithFallback, while feed and click use loadFrames with no fallback, so an empty
     * theme leaves dogView showing its previous image although currentState still changes.
     */
    private void applyState(int state) {
        if (state == STAT_REST) {
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            // Rest-like states arm an auto-roam tick 300000 ms (5 minutes) later; applyState
            // itself does not remove an earlier tick.
            handler.sendEmptyMessageDelayed(MSG_AUTO_ROAM, 300000);

            mainDrawable = createFrames(50, R.drawable.task_center_dog_frame_sitting_anim);

        } else if (state == STAT_FREE_SIT) {//自由状态趴下
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            handler.sendEmptyMessageDelayed(MSG_AUTO_ROAM, 300000);

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_FREE_SIT)}, new int[]{35}, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_FREE_SLEEP) {//自由状态睡觉
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            handler.sendEmptyMessageDelayed(MSG_AUTO_ROAM, 300000);

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_FREE_SLEEP)}, new int[]{35}, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_NORMAL) {
            //默认状态
            effectView.setImageDrawable(null);
            smokeDrawable = null;
            mainDrawable = createFrames(50, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_FEED) {
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFrames(new String[]{getActionName(STAT_FEED)}, new int[]{35});

        } else if (state == STAT_CLICK) {
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFrames(new String[]{getActionName(STAT_CLICK)}, new int[]{100});

        } else if (state == 3) {
            effectView.setImageDrawable(null);
            smokeDrawable = null;
            mainDrawable = createFrames(35, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_RUN) {//跑步动画
            // Run and skateboard are the only branches that keep effectView, filling it with a
            // smoke loop at 43 and 45 ms per frame.
            smokeDrawable = createFrames(43, R.drawable.task_center_dog_frame_run_smoke);

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_RUN)}, new int[]{35}, R.drawable.task_center_dog_frame_walk_anim);

        } else if (state == STAT_SKATEBOARD) { //滑板动画
            smokeDrawable = createFrames(45, R.drawable.task_center_dog_frame_skateboard_smoke);

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_SKATEBOARD)}, new int[]{35}, R.drawable.task_center_dog_frame_walk_anim);

        } else if (state == STAT_NO_INTEREST) { //无精打采
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_NO_INTEREST)}, new int[]{70}, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_NO_INTEREST_FREE) { //无精打采坐下
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_NO_INTEREST_FREE)}, new int[]{70}, R.drawable.task_center_dog_frame_sitting_anim);
        } else if (state == STAT_FREE_POCKET) { //自由状态掏兜
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_FREE_POCKET)}, new int[]{70}, R.drawable.task_center_dog_frame_walk_anim);
        } else if (state == STAT_FREE_MUSIC) { //自由状态响音效
            effectView.setImageDrawable(null);
            smokeDrawable = null;

            mainDrawable = loadFramesWithFallback(new String[]{getActionName(STAT_FREE_MUSIC)}, new int[]{70}, R.drawable.task_center_dog_frame_walk_anim);
        } else {
            // Any unlisted value shows the walk loop and is stored as STAT_NORMAL.
            mainDrawable = createFrames(50, R.drawable.task_center_dog_frame_walk_anim);
            state = STAT_NORMAL;
        }

        currentState = state;

        // A drawable with no frames, from a failed load, is never installed; setOneShot(false)
        // forces looping even when the source resource was one-shot.
        if (dogView != null && mainDrawable.getNumberOfFrames() > 0) {
            mainDrawable.setOneShot(false);
            dogView.setImageDrawable(mainDrawable);
            if (animating) {
                mainDrawable.start();
            }
        }

        // States without smoke already cleared effectView above, so only a new smoke loop needs
        // installing here.
        if (effectView != null && smokeDrawable != null) {
            smokeDrawable.setOneShot(false);
            effectView.setImageDrawable(smokeDrawable);
            if (animating) {
                smokeDrawable.start();
            }
        }
    }


    /**
     * Picks the target state, from roamStates when autoRoam is set, otherwise no-interest or
     * walking by feed status, and first cancels pending roam ticks and delayed sets so only this
     * transition applies. A different target gets a transition loop and a delayed apply; the same
     * target is re-applied at once, which re-arms the roam tick for rest-like states.
     */
    public synchronized void updateState() {
        handler.removeMessages(MSG_AUTO_ROAM);
        handler.removeMessages(MSG_DELAY_SET_STATUS);

        int state;
        if (autoRoam) {
            state = roamStates[roamIndex];
        } else {
            if (DogHomeManager.getInstance().isFeedEnded()) {
                state = STAT_NO_INTEREST;
            } else {
                // 默认状态
                state = STAT_NORMAL;
            }
        }

        if (state != currentState) {
            // Stopping smoke freezes effectView on its current frame until applyState clears or
            // replaces it.
            if (smokeDrawable != null) {
                smokeDrawable.stop();
            }

            // 切换状态时先播放过渡动画
            FrameAnimationDrawable mask = createFrames(35, R.drawable.task_center_dog_frame_change);
            mask.setOneShot(false);

            dogView.setImageDrawable(mask);
            mask.start();

            Message msg = handler.obtainMessage();
            msg.what = MSG_DELAY_SET_STATUS;
            msg.arg1 = state;
            // 18 × 35 = 630 ms, the time for 18 transition frames at 35 ms each.
            handler.sendMessageDelayed(msg, 18 * 35);
        } else {
            applyState(state);
        }
    }

    /**
     * Shows state immediately and arranges what happens after delayMills. Switching between feed
     * and click posts a wake-up that later returns to walking or no-interest; any other change
     * records the state with an absolute end time in a TimedCount, which the handler uses to
     * re-show it or go back to walking.
     */
    public synchronized void scheduleState(int delayMills, int state) {
        // 喂食或点击状态之间切换时，到时后恢复默认状态
        if ((currentState == STAT_FEED || currentState == STAT_CLICK)
                && (state == STAT_FEED || state == STAT_CLICK)) {
            handler.removeMessages(MSG_WAKE_UP);

            Message msg = handler.obtainMessage();
            msg.what = MSG_WAKE_UP;
            msg.arg1 = currentState;
            msg.arg2 = state;
            handler.sendMessageDelayed(msg, delayMills);

            applyState(state);
        } else {
            TimedCount scheduled = new TimedCount();
            scheduled.state = state;
            // 计算结束的时间
            scheduled.endTime = System.currentTimeMillis() + delayMills;

            handler.removeMessages(MSG_WAKE_UP);
            handler.removeMessages(MSG_CHANGE_STATUS_TIME);

            Message msg = handler.obtainMessage();
            msg.what = MSG_CHANGE_STATUS_TIME;
            msg.obj = scheduled;
            handler.sendMessageDelayed(msg, delayMills);

            applyState(state);
        }
    }

    /**
     * Stops both loops and clears animating, so states applied while paused stay still.
     */
    public void pause() {
        animating = false;
        if (mainDrawable != null) {
            mainDrawable.stop();
        }
        if (smokeDrawable != null) {
            smokeDrawable.stop();
        }
    }

    /**
     * Restarts whichever drawables are current, including ones installed during the pause.
     */
    public void resume() {
        animating = true;
        if (mainDrawable != null) {
            mainDrawable.start();
        }
        if (smokeDrawable != null) {
            smokeDrawable.start();
        }
    }

    /**
     * Copies every frame of an AnimationDrawable resource with one uniform duration, e.g. 20
     * frames at 50 ms make a 1 s loop. Any exception, such as a resource that is not an
     * AnimationDrawable, or an OutOfMemoryError returns the frames added so far, possibly none.
     */
    private synchronized FrameAnimationDrawable createFrames(int duration, int resId) {
        FrameAnimationDrawable drawable = new FrameAnimationDrawable();
        try {
            AnimationDrawable res = (AnimationDrawable) AppContextProvider.getContext().getResources().getDrawable(resId);
            for (int i = 0; i < res.getNumberOfFrames(); i++) {
                drawable.addFrame(res.getFrame(i), duration);
            }
            drawable.setOneShot(res.isOneShot());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Falls back to the bundled resource at a fixed 30 ms per frame, ignoring durationsMills, when
     * no theme frames loaded.
     */
    private FrameAnimationDrawable loadFramesWithFallback(String[] states, int[] durationsMills, int resId) {
        FrameAnimationDrawable drawable = loadFrames(states, durationsMills);
        if (drawable.getNumberOfFrames() == 0) {
            drawable = createFrames(30, resId);
        }

        return drawable;
    }

    /**
     * Loads frames only when a theme is enabled. For each state name the file count N of its theme
     * folder sets the frames read, task_center_dog_<state>_icon1.png to iconN.png; e.g. "run" with
     * 3 files gives icon1 to icon3 at 35 ms each. A missing folder makes file.list() return null,
     * and the resulting exception is caught, leaving an empty drawable.
     */
    private FrameAnimationDrawable loadFrames(String[] states, int[] durationsMills) {
        FrameAnimationDrawable drawable = new FrameAnimationDrawable();
        try {
            if (DogThemeManager.getInstance().isThemeEnabled()) {
                for (int index = 0; index < states.length; index++) {
                    String state = states[index];
                    FrameAnimationDrawable d = new FrameAnimationDrawable();
                    File file = new File(DogThemeManager.getInstance().getThemeDir(state));
                    String[] list = file.list();
                    for (int i = 1; i <= list.length; i++) {
                        Drawable d2 = BitmapDrawable.createFromPath(DogThemeManager.getInstance().getThemeDir(state) + "task_center_dog_" + state + "_icon" + i + ".png");
                        drawable.addFrame(d2, durationsMills[index]);
                        d.addFrame(d2, durationsMills[index]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Maps a state to its theme folder and file-name part; unlisted states map to "run".
     */
    private String getActionName(int state) {
        switch (state) {
            case STAT_CLICK:
                return "click";
            case STAT_RUN:
                return "run";
            case STAT_SKATEBOARD:
                return "skateboard";
            case STAT_FEED:
                return "eat";
            case STAT_FREE_SIT:
                return "lying_down";
            case STAT_FREE_SLEEP:
                return "sleep";
            case STAT_NO_INTEREST:
                return "weak";
            case STAT_NO_INTEREST_FREE:
                return "weak_sit";
            case STAT_FREE_POCKET:
                return "pecket";
            case STAT_FREE_MUSIC:
                return "music";
        }
        return "run";
    }
}
