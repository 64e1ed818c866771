/*
 * Shows a small reward badge for one RewardItem: setToastBean stores the item and refreshToast
 * picks the text, visibility and bounce animation from its sort index. Attaching to a window
 * reruns the refresh so the bounce resumes, and detaching cancels it and resets the translation.
 */
package com.pelraria.busniess.dog.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.bean.RewardItem;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

public class TaskHeadToastButtonView extends RelativeLayout
{

    private RewardItem toastBean;

    private TextView toastText;
    private RelativeLayout toastRoot;

    public TaskHeadToastButtonView(Context context)
    {
        super(context);
        initViews(context);
    }

    public TaskHeadToastButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        inflate(context, R.layout.task_head_toast_button, this);
        toastText = (TextView) findViewById(R.id.tv_coin_toast);
        toastRoot = (RelativeLayout) findViewById(R.id.rl_toast_root);
    }

    public void setToastBean(RewardItem bean)
    {
        toastBean = bean;
        refreshToast();
    }

    /**
     * Sort indexes 8 and 9 show a bouncing badge, 7 shows a static fixed label, and any other
     * value hides the view; with no item it does nothing.
     */
    private void refreshToast()
    {
        if (toastBean == null)
        {
            return;
        }
        toastRoot.setBackgroundResource(R.drawable.task_toast_bg);
        // Default text taken from getIconUrl, replaced below when an amount or the fixed label
        // applies.
        toastText.setText(toastBean.getIconUrl());
        if ((toastBean.getSortIndex() == 8 || toastBean.getSortIndex() == 9))
        {
            // Any earlier bounce is stopped and its offset zeroed so a new bounce starts from the
            // resting position.
            if (animator != null)
            {
                setTranslationX(0);
                setTranslationY(0);
                animator.cancel();

            }
            if (toastBean.getAmount() > 0)
            {
                // Displayed total is amount times the integer value of content, e.g. amount 2 and
                // content "50" gives "+100".
                int amount = toastBean.getAmount() * StringUtils.toInt(toastBean.getContent());
                toastText.setText("+" + amount);
            }
            animator = DogAnimations.bounceY(this);
            setVisibility(VISIBLE);
        } else
        {
            cancelAnimation();
            if (toastBean.getSortIndex() == 7)
            {
                setVisibility(VISIBLE);
                toastText.setText("宝箱");
            }else{
                setVisibility(INVISIBLE);
            }
        }

    }

    private ObjectAnimator animator;

    /**
     * Resets translation after cancelling so the badge stays where it was laid out, not at a
     * mid-bounce offset.
     */
    public void cancelAnimation()
    {
        if (animator != null)
        {
            animator.cancel();
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        refreshToast();
    }
}
