/*
 * Runs a repeating pickup animation that drops a clickable treasure chest, and turns chest clicks
 * into a reward flow. A main-looper handler drives the cycle. Message 1 is sent after
 * getStepLevel() * 1000 ms while getDiffChest() is positive, and it starts showPickAnimation. The
 * GIF's onSubmit triggers flyPickIn, whose end runs playFlySequence, whose end starts
 * flyTreasureIn and flyPickOut together. A chest click asks DogApi for a reward, then message 2
 * hides the chest and reschedules. The flags shown and pickInProgress gate scheduling, so show()
 * must run before any cycle starts.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.callback.OnCoordinateListener;
import com.pelraria.busniess.dog.callback.OnGridChangeListener;
import com.pelraria.busniess.dog.callback.OnRegionListener;
import com.pelraria.busniess.dog.callback.OnStatusChangeListener;
import com.pelraria.busniess.dog.dialog.GroundGiftRewardDialog;
import com.pelraria.busniess.dog.dialog.LuckyBoxDialog;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.animation.LinearPointEvaluator;
import com.pelraria.busniess.dog.animation.QuadraticPointEvaluator;
import com.pelraria.busniess.dog.animation.SmoothStepInterpolator;
import com.pelraria.busniess.dog.animation.WobbleInterpolator;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.util.Random;

public class TreasureChestView extends FrameLayout implements View.OnClickListener {

    private Context context;


    private SimpleDraweeView pickAnimView;
    private SimpleDraweeView treasureView;
    private FrameLayout flyAnimLayout;
    private FrameLayout starLayout;
    private FrameLayout starBgLayout;
    /**
     * flyPending stops a repeat onSubmit from restarting the flight. sequenceRunning is true only
     * during the wobble. pickInProgress stays true from the pick start until a chest click or a
     * GIF failure, and schedulePick does nothing while it is set. shown is set by show() and is
     * never cleared here.
     */
    private boolean flyPending, shown, sequenceRunning, pickInProgress;
    /**
     * schedulePick replaces this value before each use; for example, step level 30 gives 30000 ms.
     */
    private int pickDelayMillis = 180000;
    /**
     * Pixel offsets used as wobble keyframes in playFlySequence: 30 dp left, 35 dp up, and a 15 dp
     * final settle.
     */
    private int flyOffsetX = DensityUtils.dp2px(30);
    private int flyOffsetY = DensityUtils.dp2px(35);
    private int smallOffset = DensityUtils.dp2px(15);
    /**
     * Cached on the first flyPickIn and re-read while still 0. flyPickOut and flyTreasureIn reuse
     * these values.
     */
    private int flyWidth, flyHeight;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Checks the chest count again, because it may have dropped to zero during the
                // delay.
                case 1:
                    if (DogHomeManager.getInstance().getDiffChest() > 0) {
                        showPickAnimation();
                    }
                    break;
                // Sent right after a chest click. pickInProgress must be cleared first, or
                // schedulePick would return early and the cycle would stop.
                case 2:
                    pickInProgress = false;
                    treasureView.setVisibility(INVISIBLE);
                    if (shown){
                        schedulePick();
                    }
                    break;
            }
        }
    };

    public TreasureChestView(Context context) {
        super(context);
        init(context);
    }


    public TreasureChestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dog_treasure_view, this);
        pickAnimView = (SimpleDraweeView) findViewById(R.id.im_treasure_pick_anim);
        treasureView = (SimpleDraweeView) findViewById(R.id.im_treasure_anim);
        flyAnimLayout = (FrameLayout) findViewById(R.id.fr_fly_anim);
        starLayout = (FrameLayout) findViewById(R.id.fr_star);
        starBgLayout = (FrameLayout) findViewById(R.id.fr_star_bg);
        // FIT_XY stretches the chest GIF to the view bounds.
        treasureView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        ImageLoader.loadGif(context, treasureView, R.drawable.dog_gift_box_bg);
        // Both views send clicks to onClick, which tells them apart by id.
        flyAnimLayout.setOnClickListener(this);
        treasureView.setOnClickListener(this);

    }

    /**
     * removeMessages(1) keeps at most one pending pick timer, so repeated calls restart the
     * countdown instead of stacking timers. When no chests remain nothing is queued, and the cycle
     * stays idle until show or resume is called again.
     */
    private void schedulePick() {
        if (pickInProgress) {
            return;
        }
        handler.removeMessages(1);
        if (DogHomeManager.getInstance().getDiffChest() > 0) {
            pickDelayMillis = DogHomeManager.getInstance().getStepLevel() * 1000;
            handler.sendEmptyMessageDelayed(1, pickDelayMillis);
        }
    }

    /**
     * The first call marks the view shown and starts the timer. Later calls reschedule only when
     * no timer is pending, so a countdown already running is not restarted.
     */
    public void show() {
        if (!shown) {
            shown = true;
            schedulePick();
            setVisibility(VISIBLE);
        } else {
            if (!handler.hasMessages(1) && DogHomeManager.getInstance().getDiffChest() > 0) {
                schedulePick();
            }
        }
    }

    /**
     * Unlike show, this always restarts the countdown from now (unless a pick is in progress), but
     * only after show has run once.
     */
    public void resume() {
        if (shown) {
            schedulePick();
            setVisibility(VISIBLE);
        }
    }

    /**
     * Changes visibility only: a pending message 1 still fires, and the pick animation can play
     * while the view is invisible.
     */
    public void hide() {
        if (shown) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Marks the pick as started before the GIF loads. If loading fails, the picker is hidden and
     * pickInProgress is cleared, but nothing reschedules until show or resume.
     */
    private void showPickAnimation() {
        EventReporter.report("1010057","entry","","","","show");
        flyPending = true;
        pickInProgress = true;
        flyAnimLayout.setVisibility(VISIBLE);
        ImageLoader.loadGif(context, pickAnimView, R.drawable.dog_pick_anim_gif, new com.facebook.drawee.controller.ControllerListener() {
            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onSubmit(String s, Object o) {

                // Starts the flight once the request is submitted, without waiting for the final
                // image.
                flyPickIn();
            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                flyAnimLayout.setVisibility(INVISIBLE);
                pickInProgress = false;
            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {

            }
        });
    }

    /**
     * Flies the picker from just beyond the top-left corner to horizontal center. With width 1080,
     * flyWidth 300 and flyHeight 200, it moves from (-300, -100) to (390, 100) over 1000 ms.
     * Clearing flyPending after start() makes later calls return at once.
     */
    private void flyPickIn() {
        if (!flyPending) {
            return;
        }
        if (flyWidth == 0) {
            flyWidth = flyAnimLayout.getWidth();
            flyHeight = flyAnimLayout.getHeight();
        }
        Point p1 = new Point(-flyWidth, -flyHeight / 2);
        flyAnimLayout.setX(p1.x);
        flyAnimLayout.setY(p1.y);
        Point p2 = new Point(getWidth() / 2 - flyWidth / 2, flyHeight / 2);
        ValueAnimator animator = ValueAnimator.ofObject(new LinearPointEvaluator(), p1, p2);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                flyAnimLayout.setX(point.x);
                flyAnimLayout.setY(point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playFlySequence();
            }
        });
        animator.start();
        flyPending = false;
    }

    /**
     * Moves the picker from where it is now to just past the right edge at y = -flyHeight / 2. The
     * layout stays VISIBLE off-screen.
     */
    private void flyPickOut() {
        Point p1 = new Point((int) flyAnimLayout.getX(), (int) flyAnimLayout.getY());
        Point p2 = new Point(getWidth() + flyWidth, -flyHeight / 2);
        ValueAnimator animator = ValueAnimator.ofObject(new LinearPointEvaluator(), p1, p2);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                flyAnimLayout.setX(point.x);
                flyAnimLayout.setY(point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();

    }


    /**
     * Kept so a click on the picker can end the wobble early.
     */
    private AnimatorSet flyAnimatorSet;

    /**
     * Wobbles the picker for 3000 ms around its arrival point. The x and y sequences each have
     * seven keyframes, so their steps line up, and the picker settles at 15 dp up and to the left.
     * The stars are posted at 2000 ms separately from the set, so ending the set early does not
     * cancel them. When the set ends, the chest flies in after 300 ms while the picker leaves.
     */
    private void playFlySequence() {
        flyAnimatorSet = new AnimatorSet();
        float x = flyAnimLayout.getX();
        float y = flyAnimLayout.getY();
        ObjectAnimator xObj = ObjectAnimator.ofFloat(flyAnimLayout, View.X, x, x - flyOffsetX, x - flyOffsetX
                , x, x, x - flyOffsetX, x - smallOffset);
        ObjectAnimator yObj = ObjectAnimator.ofFloat(flyAnimLayout, View.Y, y, y - flyOffsetY, y
                , y, y - flyOffsetY, y - flyOffsetY, y - smallOffset);
        xObj.setInterpolator(new WobbleInterpolator());
        xObj.setDuration(3000);
        yObj.setDuration(3000);
        yObj.setInterpolator(new SmoothStepInterpolator());
        flyAnimatorSet.play(xObj).with(yObj);
        flyAnimatorSet.start();
        flyAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sequenceRunning = false;
                flyTreasureIn(300);
                flyPickOut();
            }
        });

        flyAnimLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                spawnStars();
            }
        }, 2000);
        sequenceRunning = true;
    }

    /**
     * Size of the star container, read once it is non-zero.
     */
    private int starWidth, starHeight;

    /**
     * Adds three stars 25 to 32 dp square (nextInt(8) gives 0 to 7). The first sits at the left
     * edge at half height and only scales in place. The second arcs from the center to
     * (smallOffset, smallOffset), and the third to (80% of width, 2 × smallOffset). Four full-size
     * background stars then pop at 0, 200, 400 and 600 ms.
     */
    private void spawnStars() {
        if (starWidth == 0) {
            starWidth = starLayout.getWidth();
            starHeight = starLayout.getHeight();
        }

        //依次飞出三颗星星
        for (int i = 0; i < 3; i++) {
            ImageView im = new ImageView(context);
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            //随机给一个宽高
            int w = 25 + (new Random().nextInt(8));
            w = DensityUtils.dp2px(w);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w);
            starLayout.addView(im, params);
            im.setImageResource(R.drawable.dog_gift_start_icon);
            if (i == 0) {
                int sx = 0;
                int sy = starHeight / 2;
                im.setX(starWidth / 2);
                im.setY(starHeight / 2);
                Point p1 = new Point((int) im.getX(), (int) im.getY());
                Point p2 = new Point(-(starWidth / 5), starHeight / 4);
                im.setX(sx);
                im.setY(sy);

            } else if (i == 1) {
                im.setX(starWidth / 2);
                im.setY(starHeight / 2);
                Point p1 = new Point((int) im.getX(), (int) im.getY());
                Point p2 = new Point(smallOffset, smallOffset);
                moveAlongArc(im, p1, p2);
            } else {
                im.setX(starWidth / 2);
                im.setY(starHeight / 2);
                Point p1 = new Point((int) im.getX(), (int) im.getY());
                Point p2 = new Point((int) (starWidth * 0.8), smallOffset * 2);
                moveAlongArc(im, p1, p2);
            }
            flyPickOutStar(im);
        }

        //加背景星星
        for (int i = 0; i < 4; i++) {
            ImageView im = new ImageView(context);
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            // Stays GONE until its delayed animation starts, so it does not show at full size
            // during the stagger.
            im.setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            starBgLayout.addView(im, params);
            im.setImageResource(R.drawable.dog_gift_start_bg_icon);
            popStar(im, i * 200);
        }

    }

    /**
     * Scales the star from 0.2 to 2.0 while fading it from 1 to 0 over 400 ms after the given
     * delay. Both end listeners sit on animatorX: one resets the scale and the other removes the
     * view, so every popped star is taken out of starBgLayout.
     */
    private void popStar(View im, int delay) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(im, SCALE_X, 0.2f, 2.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(im, SCALE_Y, 0.2f, 2.0f);
        ObjectAnimator animatorAl = ObjectAnimator.ofFloat(im, ALPHA, 1.0f, 0f);
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                im.setScaleX(1.0f);
                im.setScaleY(1.0f);


            }
        });
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starBgLayout.removeView(im);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                im.setVisibility(VISIBLE);
            }
        });


        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(animatorX).with(animatorY).with(animatorAl);
        set.setStartDelay(delay);
        set.setDuration(400);
        set.start();

    }

    /**
     * Scales the star 0 to 1 to 0 over 1200 ms, longer than the 800 ms arc, then removes it from
     * starLayout.
     */
    private void flyPickOutStar(View im) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(im, SCALE_X, 0.0f, 1.0f, 0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(im, SCALE_Y, 0.0f, 1.0f, 0f);
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                im.setScaleX(1.0f);
                im.setScaleY(1.0f);

            }
        });
        animatorX.setDuration(1200);
        animatorY.setDuration(1200);
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starLayout.removeView(im);
            }
        });
        set.play(animatorX).with(animatorY);
        set.start();

    }

    /**
     * Passes a control point to QuadraticPointEvaluator: the x halfway between the endpoints and
     * the target's y. For p1 (100, 100) and p2 (40, 40) that gives mid (70, 40).
     */
    private void moveAlongArc(final View im, Point p1, Point p2) {
        Point mid = new Point(Math.abs(p1.x + p2.x) / 2, p2.y);
        ValueAnimator animator = ValueAnimator.ofObject(new QuadraticPointEvaluator(mid), p1, p2);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                im.setX(p.x);
                im.setY(p.y);
            }
        });
        animator.start();
    }

    /**
     * Flies the chest from the picker's horizontal center, raised by twice the chest height from
     * the picker's bottom, to wherever the chest sits now. Each cycle therefore lands on the same
     * spot. For the picker at (375, 60) with size 300×200 and a 100 px chest, the start is (525,
     * 60). Scale and alpha grow from 0.3 to 1 with the same delay and duration.
     */
    private void flyTreasureIn(int delay) {
        Point p1 = new Point((int) flyAnimLayout.getX() + flyWidth / 2, (int) (flyAnimLayout.getY() + flyHeight - treasureView.getHeight() * 2f));
        Point p2 = new Point((int) treasureView.getX(), (int) treasureView.getY());
        Point mid = new Point(Math.abs(p1.x + p2.x) / 2, p1.y);
        ValueAnimator animator = ValueAnimator.ofObject(new QuadraticPointEvaluator(mid), p1, p2);
        animator.setDuration(800);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                treasureView.setX(point.x);
                treasureView.setY(point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_luckybox);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility and the clickable GIF are set only when the delayed start fires, so
                // the chest stays hidden during the delay.
                EventReporter.report("1010058", "entry", "", "", "", "show");
                treasureView.setVisibility(VISIBLE);
                loadClickableGif();
            }
        });
        animator.start();

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(treasureView, SCALE_X, 0.3f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(treasureView, SCALE_Y, 0.3f, 1.0f);
        ObjectAnimator animatorAl = ObjectAnimator.ofFloat(treasureView, ALPHA, 0.3f, 1.0f);
        set.play(animatorX).with(animatorY).with(animatorAl);
        set.setDuration(800);
        set.setStartDelay(delay);
        set.start();

    }

    private void loadClickableGif() {
        ImageLoader.loadGif(context, treasureView, R.drawable.dog_gif_can_click);
    }

    @Override
    public void onClick(View view) {
        // Returns early while ClickUtils.isClickAllowed() is false.
        if (!ClickUtils.isClickAllowed()){
            return;
        }
        switch (view.getId()) {
            case R.id.fr_fly_anim:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                EventReporter.report("1010057","entry","","","","click");
                // Ending the set fires its end listener at once, which starts the chest flight and
                // the picker's exit without the full 3000 ms wobble.
                if (sequenceRunning) {
                    if (flyAnimatorSet != null && flyAnimatorSet.isRunning()) {
                        flyAnimatorSet.end();
                    }
                }
                break;
            case R.id.im_treasure_anim:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_props);
                EventReporter.report("1010058", "entry", "", "", "", "click");
                // rewardType 1, 2 and 4 update DogHomeManager and show the matching popup. Type 3
                // opens the lucky box, and its roll goes to fetchRewardResult. Other values do
                // nothing.
                DogApi.loadFoodInfo(new OnRegionListener() {
                    @Override
                    public void onRegionChanged(int type, int stepValue, int coinValue, int rewardType) {
                        if (rewardPopup == null) {
                            rewardPopup = new GroundGiftRewardDialog(context);
                        }
                        // The popup is reused, and its listener is replaced on each click. Showing
                        // the popup starts the reward video for the same rewardType.
                        rewardPopup.setStatusListener(new OnStatusChangeListener() {
                            @Override
                            public void onShow() {
                                playRewardVideo(rewardType,rewardPopup);
                            }

                            @Override
                            public void onHide() {

                            }
                        });
                        if (rewardType == 1) {
                            DogHomeManager.getInstance().addRemnantFood(type);
                            rewardPopup.showFeedReward(type);
                        } else if (rewardType == 2) {
                            DogHomeManager.getInstance().applyStep(stepValue);
                            rewardPopup.showStepReward(stepValue);
                        } else if (rewardType == 3) {
                            if (rewardDialog == null) {
                                rewardDialog = new LuckyBoxDialog(context);
                            }
                            rewardDialog.setListener(new LuckyBoxDialog.LuckyBoxListener() {
                                @Override
                                public void onRollResult(int rewardType) {
                                    fetchRewardResult(rewardType);
                                }

                                @Override
                                public void onEntryClick() {
                                    rewardDialog.dismiss();
                                }
                            });
                            rewardDialog.showBox();
                        } else if (rewardType == 4) {
                            DogHomeManager.getInstance().addPlantTotal(coinValue);
                            rewardPopup.showFoodReward(coinValue);
                        }

                    }
                });
                // Sent right away, without waiting for the reward response, so the chest hides and
                // the next pick is scheduled while the request is still pending.
                handler.sendEmptyMessage(2);

                break;
        }

    }

    /**
     * Adds a 500 ms hold when the response returns within 500 ms, and none otherwise. A reply
     * after 200 ms shows at 700 ms, while one after 600 ms shows at once. Type 1 shows steps;
     * every other type shows coins.
     */
    private void fetchRewardResult(int rewardType) {
        final long startTime = System.currentTimeMillis();
        DogApi.claimBonusStep(rewardType, new OnCoordinateListener() {
            @Override
            public void onCoordinate(final int type, final int stepValue, final int coinValue) {
                int delay = System.currentTimeMillis() - startTime < 500 ? 500 : 0;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {//步数奖励
                            if (rewardDialog != null) {
                                rewardDialog.showStepReward(stepValue + "");
                            }
                        } else {
                            if (rewardDialog != null) {
                                rewardDialog.showCoinReward(coinValue + "");
                            }
                        }
                    }
                }, delay);
            }
        });
    }

    private GroundGiftRewardDialog rewardPopup;
    private LuckyBoxDialog rewardDialog;

    /**
     * The Dialog parameter hides the LuckyBoxDialog field of the same name, so the dialog passed
     * in is the one dismissed. Without an Activity context nothing loads.
     */
    private void playRewardVideo(int rewardType, Dialog rewardDialog) {
        if (!(context instanceof Activity)) {
            return;
        }
        com.android.ots.flavor.RewardVideoFlavor.loadRewardVideo((Activity) context, "rewardvideofxbx", new android.support.shadow.rewardvideo.listener.RewardListener() {
            @Override
            public void onRewardState(boolean success) {
                // Dismisses the dialog only while it is showing and the Activity is not finishing.
                // Any exception from dismiss is swallowed.
                if (rewardDialog != null && rewardDialog.isShowing() && !((Activity) context).isFinishing()) {
                    try {
                        rewardDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                if (success) {
                    DogApi.claimTypedReward(rewardType, new OnGridChangeListener() {
                        @Override
                        public void onGridChanged(int type, int ground, int step, int value) {
                            // Applies type 1 as food, 2 as steps and 4 as plant total. The toast
                            // appears for every type, including ones that change nothing.
                            if (type == 1) {
                                DogHomeManager.getInstance().addRemnantFood(ground);
                            } else if (type == 2) {
                                DogHomeManager.getInstance().applyStep(step);
                            } else if (type == 4) {
                                DogHomeManager.getInstance().addPlantTotal(value);
                            }
                            ToastUtils.show("领取成功");
                        }
                    });

                }
            }

            @Override
            public void onReward(int code) {
                // Every code from onReward shows the load-failed toast.
                ToastUtils.show(R.string.video_load_failed);
            }
        });

    }


}
