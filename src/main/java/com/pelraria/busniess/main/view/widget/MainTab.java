/*
 * Checkable tab icon: an ImageView that shows one of two drawables read from its checked_icon and
 * normal_icon attributes, and plays a 150 ms scale from 0.8 to 1.0 each time it becomes checked.
 * setChecked ignores a repeated value, so the icon is swapped and the animation played only on a
 * real change.
 */
package com.pelraria.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xyz.rundog.R;

public class MainTab extends ImageView {

    private boolean checked;
    private int checkedIconRes;
    private int normalIconRes;
    private Animator scaleAnimator;

    public MainTab(Context context) {
        super(context);
        init(context, null);
    }

    public MainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Built once per view and reused, so each check replays the same set.
        scaleAnimator = getDefaultScaleAnimator();
        if (attrs != null) {
            // Indices 0 and 1 below follow this array's order; a missing attribute reads as 0,
            // which updateIcon treats as no icon and skips.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.checked_icon, R.attr.normal_icon });
            checkedIconRes = a.getResourceId(0, 0);
            normalIconRes = a.getResourceId(1, 0);

            // checked is still false here, so the normal icon is shown.
            this.updateIcon();

            a.recycle();
        }
    }

    public void playAnimation() {
        // A check during a running scale does not restart it.
        if (scaleAnimator != null && !scaleAnimator.isRunning()) {
            scaleAnimator.start();
        }
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked)
            return;
        this.checked = checked;
        updateIcon();
        if (this.checked) {
            playAnimation();
        }
    }

    public void updateIcon() {
        if (checked) {
            if (checkedIconRes != 0) {
                this.setImageResource(checkedIconRes);
            }
        } else {
            if (normalIconRes != 0) {
                this.setImageResource(normalIconRes);
            }
        }
    }

    private Animator getDefaultScaleAnimator() {
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1.0f);
        scaleAnimatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        scaleAnimatorSet.setDuration(150);
        scaleAnimatorSet.setTarget(this);
        return scaleAnimatorSet;
    }

}
