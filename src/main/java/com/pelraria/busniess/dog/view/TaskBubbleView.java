/*
 * Shows a reward bubble made of an icon, a title or step line, and an optional description,
 * inflated from a layout into this LinearLayout. When the bubble becomes visible it plays an
 * entrance: it scales up from zero with a few pulses, then starts an endless up-and-down float.
 * When it becomes hidden or leaves the window, the float is cancelled. The float animator is
 * created once and reused for later entrances, and a string key can be stored to tell bubbles
 * apart.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.util.Random;

/**
 * 奖励加载气泡控件
 */

public class TaskBubbleView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView stepView;
    private TextView descView;
    private Activity activity;
    private boolean animated = true;
    private AnimatorSet animatorSet;
    private ObjectAnimator floatAnimator;
    private String bubbleKey;

    public TaskBubbleView(Context context) {
        super(context);
        init(context);
    }

    public TaskBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity or this cast throws; it is kept for image loading.
        activity = (Activity) context;
        inflate(activity, R.layout.view_task_bubble, this);
        iconView = findViewById(R.id.iv_bubble);
        titleView = findViewById(R.id.tv_bubble);
        stepView = findViewById(R.id.tv_bubble_step);
        descView = findViewById(R.id.tv_bubble_des);
    }

    /**
     * @param imagePath  图片资源路径
     * @param title      文案内容
     * @param describe   文案描述
     */
    public void showContent(String imagePath, String title, String describe) {
        // A null or empty path falls back to the bundled gold drawable. This call also switches
        // back from step mode to the title line, and a null description hides its row instead of
        // leaving an empty gap.
        if (!StringUtils.isEmpty(imagePath)) {
            ImageLoader.loadImage(activity, iconView, imagePath);
        } else {
            iconView.setImageResource(R.drawable.walk_gold);
        }
        titleView.setVisibility(View.VISIBLE);
        stepView.setVisibility(View.GONE);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        if (describe != null) {
            descView.setText(describe);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }

    }

    public void setStep(String step) {
        // Replaces the title with the step text until the next showContent call.
        titleView.setVisibility(View.GONE);
        stepView.setVisibility(View.VISIBLE);
        stepView.setText(step);
    }

    /**
     * 设置气泡key
     *
     * @param key
     */
    public void setBubbleKey(String key) {
        // Null or empty keys are ignored, so an earlier key survives.
        if (!StringUtils.isEmpty(key)) {
            this.bubbleKey = key;
        }
    }

    /**
     * 获取气泡key
     *
     * @return
     */
    public String getBubbleKey() {
        return bubbleKey;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility argument belongs to changedView, which may be this view or an ancestor,
        // so showing a parent also replays the entrance.
        if (visibility == View.VISIBLE) {
            playEntrance();
        } else {
            stopFloating();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Attaching again calls onVisibilityChanged, which starts it again.
        stopFloating();
        super.onDetachedFromWindow();
    }

    private void playEntrance() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        // Starting at -offset, the top of the float range, lets the float begin without a jump.
        final float offset = DensityUtils.dp2px(5);
        setTranslationY(-offset);

        if (animated) {
            animatorSet = new AnimatorSet();
            // Seven keyframes over 2000 ms: scale grows from 0 to 1.1, then falls to 1 and rises
            // to 1.1 twice more before settling at 1.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this,
                    SCALE_X, 0F, 1.1F, 1F, 1.1F, 1F, 1.1F, 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this,
                    SCALE_Y, 0F, 1.1F, 1F, 1.1F, 1F, 1.1F, 1);
            anim1.addListener(new AnimatorListenerAdapter() {
                // Only anim1 has the listener; both animators run for the same 2000 ms, so it ends
                // together with anim2. onAnimationEnd also runs after a cancel, so floating starts
                // in that case too.
                @Override
                public void onAnimationEnd(Animator animation) {
                    setScaleX(1);
                    setScaleY(1);
                    startFloating(offset);
                }
            });
            anim1.setDuration(2000);
            anim2.setDuration(2000);
            animatorSet.play(anim1).with(anim2);
            animatorSet.start();
        } else {
            startFloating(offset);
        }
    }

    private void startFloating(float offset) {
        // The offset is fixed when the animator is first built; later calls reuse its stored
        // values and ignore the argument.
        if (floatAnimator == null) {
            floatAnimator = ObjectAnimator.ofFloat(this, "translationY", -offset, offset, -offset);
        } else {
            floatAnimator.cancel();
        }
        // Each start picks a duration from 2000 to 2499 ms. With REVERSE and INFINITE repeats the
        // bubble moves from -offset to offset to -offset, then plays that backwards, forever; for
        // an offset of 10 px it covers 20 px.
        long duration = new Random().nextInt(500) + 2000;
        floatAnimator.setDuration(duration);
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        floatAnimator.start();
    }

    private void stopFloating() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
    }
}
