package android.support.shadow.rewardvideo.display;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画类
 */
public class AnimationHelper {
    private AnimatorSet animatorSet;

    public void pulse(View v) {
        startScaleAnimation(v, new float[]{1.0f, 0.9f, 1.0f}, new float[]{1.0f, 0.9f, 1.0f});
    }

    //缩放动画放大缩小
    public void startScaleAnimation(final View view, float[] x, float[] y) {
        if (view == null || x == null || y == null || animatorSet != null) {
            return;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator mAnimationX = ObjectAnimator.ofFloat(view, View.SCALE_X, x);
        ObjectAnimator mAnimationY = ObjectAnimator.ofFloat(view, View.SCALE_Y, y);

        mAnimationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1);
            }
        });

        mAnimationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleY(1);
            }
        });

        mAnimationX.setDuration(800);
        mAnimationY.setDuration(800);
        mAnimationX.setRepeatCount(ValueAnimator.INFINITE);
        mAnimationX.setRepeatMode(ValueAnimator.RESTART);
        mAnimationY.setRepeatCount(ValueAnimator.INFINITE);
        mAnimationY.setRepeatMode(ValueAnimator.RESTART);
        animatorSet.play(mAnimationX).with(mAnimationY);
        animatorSet.start();
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void slideIn(View view, boolean up) {
        if (view == null) {
            return;
        }
        int height = view.getHeight();
        int y = up ? height + 40 : -height - 80;
        ObjectAnimator mAnimationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y, 0f);
        mAnimationY.setDuration(800);
        mAnimationY.start();
    }
}
