/*
 * Runs a looping walk scene in three parts: a cloud swaying left and right, a building that pops
 * in, slides left, drops and returns as the next of four images, and the dog's frame animation.
 * Visibility changes start the scene when this view and the changed view are both visible and stop
 * it otherwise; detaching also stops it. Each start method builds its animation once and, on later
 * calls, stops it before starting again. The stop methods cancel only what is running.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelraria.business.utils.DensityUtils;
import com.xyz.rundog.R;

public class DogWalkLoadingView extends FrameLayout {

    private Context context;

    private ImageView cloudView;
    private ImageView buildingView;
    private ImageView dogView;
    private CirculationAnimView roadAnimView;

    /**
     * Building images cycled in order after each drop; frameIndex points at the one shown.
     */
    private int[] buildingFrames = {R.drawable.dog_loading_jianzhu1, R.drawable.dog_loading_jianzhu2, R.drawable.dog_loading_jianzhu3, R.drawable.dog_loading_jianzhu4};

    private int frameIndex = 0;

    private AnimationDrawable walkDrawable;

    private ObjectAnimator cloudAnimator;
    private ObjectAnimator buildingMoveAnimator;
    private ObjectAnimator buildingDropAnimator;
    private ScaleAnimation buildingScaleAnimation;

    public DogWalkLoadingView(Context context) {
        this(context, null);
    }

    public DogWalkLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DogWalkLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dog_walk_loading_view, this, true);
        cloudView = rootView.findViewById(R.id.img_yun);
        buildingView = rootView.findViewById(R.id.img_jianzhu);
        dogView = rootView.findViewById(R.id.img_dog);
        roadAnimView = rootView.findViewById(R.id.cl_anim_road_line);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, so both its visibility and this view's own
        // must be VISIBLE to start.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Attaching again calls onVisibilityChanged, which starts it again.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * 启动动画
     */
    public void startAnimations() {
        // Each call restarts its part if it was already built, so calling startAnimations twice
        // does not stack animators.
        setupBuildingAnim();
        startCloudAnim();
        startDogWalk();
    }

    /**
     * 停止所有动画
     */
    public void stopAnimations() {
        stopCloudAnim();
        stopBuildingAnim();
        stopDogWalk();
    }

    /**
     * 开始狗狗动画
     */
    private void startDogWalk() {
        if (walkDrawable == null) {
            // The dog ImageView's drawable must be an AnimationDrawable, or this cast throws.
            walkDrawable = (AnimationDrawable) dogView.getDrawable();
        } else {
            // start() is ignored while an AnimationDrawable runs; stopping first makes it restart
            // from the first frame.
            stopDogWalk();
        }
        walkDrawable.start();
    }

    /**
     * 停止狗狗的动画
     */
    private void stopDogWalk() {
        if (walkDrawable != null && walkDrawable.isRunning()) {
            walkDrawable.stop();
        }
    }

    /**
     * 开始云朵的动画
     */
    private void startCloudAnim() {
        if (cloudAnimator == null) {
            float left = DensityUtils.dp2px(30);
            // Swings between -30 dp and +30 dp over 4 s each way, reversing without end.
            cloudAnimator = ObjectAnimator.ofFloat(cloudView, "translationX", -left, left);
            cloudAnimator.setDuration(4 * 1000);
            cloudAnimator.setRepeatMode(ValueAnimator.REVERSE);
            cloudAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            // Cancels a running sway so the start below restarts it from -30 dp.
            stopCloudAnim();
        }
        cloudAnimator.start();
    }

    /**
     * 停止云朵动画
     */
    private void stopCloudAnim() {
        if (cloudAnimator != null && cloudAnimator.isRunning() && cloudAnimator.isStarted()) {
            cloudAnimator.cancel();
        }
    }

    /**
     * 建筑的动画
     */
    private void setupBuildingAnim() {
        /**
         * 1、建筑向左下方飞动画
         * 2、建筑消失
         * 3、建筑切换动画资源
         * 4、建筑出现伴有缩放动画
         */
        if (buildingMoveAnimator == null || buildingDropAnimator == null || buildingScaleAnimation == null) {
            // Builds the chain once: the scale-in pops the building up from its bottom centre and
            // its start launches the 3 s slide left by 130 dp; the slide's end launches the 500 ms
            // drop of 100 dp; the drop's end resets the translation, advances the image and starts
            // the scale-in again, so the loop runs until cancelled.
            float left = DensityUtils.dp2px(130);
            float down = DensityUtils.dp2px(100);

            buildingMoveAnimator = ObjectAnimator.ofFloat(buildingView, "translationX", 0f, -left);
            buildingDropAnimator = ObjectAnimator.ofFloat(buildingView, "translationY", 0f, down);
            // Scales from 0 to full size around the horizontal centre and bottom edge of the
            // building view.
            buildingScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
            buildingScaleAnimation.setInterpolator(new ElasticInterpolator(0.7f));

            buildingMoveAnimator.setDuration(3 * 1000);
            buildingDropAnimator.setDuration(500);
            buildingScaleAnimation.setDuration(500);

            buildingScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The slide starts as the pop-in starts, so both run during the first 500 ms.
                    buildingMoveAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            buildingMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    buildingDropAnimator.start();
                }
            });

            buildingDropAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    buildingView.setTranslationX(0);
                    buildingView.setTranslationY(0);

                    // Wraps around, so the images go 1, 2, 3, 0, 1 and so on.
                    if (frameIndex == buildingFrames.length - 1) {
                        frameIndex = 0;
                    } else if (frameIndex < buildingFrames.length - 1) {
                        frameIndex++;
                    }
                    int res = buildingFrames[frameIndex];
                    buildingView.setImageResource(res);
                    buildingView.startAnimation(buildingScaleAnimation);
                }
            });
        } else {
            // On later calls the running chain is cancelled first and restarted below from the
            // scale-in; frameIndex is kept, so the images continue where they left off.
            stopBuildingAnim();
        }

        buildingView.startAnimation(buildingScaleAnimation);
    }

    /**
     * 停止建筑动画
     */
    private void stopBuildingAnim() {
        // 停止动画
        if (buildingMoveAnimator != null && buildingMoveAnimator.isRunning() && buildingMoveAnimator.isStarted()) {
            // Cancelling an Animator also calls its end listener, so cancelling the slide starts
            // the drop, and cancelling the drop resets the translation, advances frameIndex and
            // starts the scale-in, which the clearAnimation below then removes.
            buildingMoveAnimator.cancel();
        }
        if (buildingDropAnimator != null && buildingDropAnimator.isRunning() && buildingDropAnimator.isStarted()) {
            buildingDropAnimator.cancel();
        }
        if (buildingScaleAnimation != null && buildingView.getAnimation() != null) {
            buildingView.clearAnimation();
        }
    }

}
