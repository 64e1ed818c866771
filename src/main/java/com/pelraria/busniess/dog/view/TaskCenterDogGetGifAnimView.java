/*
 * Flies images from a start point to an end point while they shrink and fade, as a coin-spray
 * effect laid over other content. Each call adds its own ImageView child and runs two 1000 ms
 * animators after a 50 ms delay: one moves the image along points from LinearPointEvaluator, the
 * other drives scale and alpha together. The container is shown when a fade starts and hidden once
 * the last image has been removed, so overlapping calls share it.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.animation.LinearPointEvaluator;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

/**
 * 转圈撒币动画
 */
public class TaskCenterDogGetGifAnimView extends FrameLayout {

    private Context context;

    public TaskCenterDogGetGifAnimView(Context context) {
        super(context);
        init(context);
    }

    public TaskCenterDogGetGifAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.task_center_dog_get_gif_anim_view, this);
        // Hidden until an animation starts. Each run shows the layout, and it is hidden again when
        // the last running fade ends.
        setVisibility(View.GONE);
    }

    /**
     * 金币动画
     */
    public void animateGift(Point start, Point end, SceneItem item) {
        ImageView image = new ImageView(context);
        // A null item gives an empty URL, and the ImageLoader call is still made.
        String url = (item != null) ? item.getText() : "";
        ImageLoader.loadImage(context, image, url);
        animateView(start, end, image);
    }

    /**
     * 撒币动画
     */
    public void animateView(final Point start, final Point end, final ImageView image) {
        // Nothing is added or animated for a null image; start must not be null because its
        // coordinates are read below.
        if (image == null) {
            return;
        }
        // Height is fixed at 112 dp and width follows the image. The image is placed at start
        // before the delay, so its first frames draw it there.
        addView(image, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(112)));
        image.setX(start.x);
        image.setY(start.y);
        ValueAnimator pointAnimator = ValueAnimator.ofObject(new LinearPointEvaluator(), start, end);
        //时间长度
        pointAnimator.setDuration(1000);
        //延迟调用平移动画
        pointAnimator.setStartDelay(50);
        pointAnimator.start();
        // The first frame arrives only after the 50 ms delay, by which time this listener is
        // attached, so it sees every position.
        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //需要保持原来的scale、alpha不变
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                image.setX(p.x);
                image.setY(p.y);
            }
        });

        // One value sets alpha and both scales, so the image ends at 5% size and 5% opacity,
        // shrinking about its centre.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0.05f);
        //时间长度
        alphaAnimator.setDuration(1000);
        //延迟调用渐隐渐显动画
        alphaAnimator.setStartDelay(50);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                image.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the image on end, which also follows a cancel, keeps children from
                // piling up; the count check keeps the layer visible while other images are still
                // in flight.
                removeView(image);
                if (getChildCount() == 0) {
                    setVisibility(GONE);
                }
            }
        });
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { //需要保持原来的位置不变
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                image.setScaleX(scale);
                image.setScaleY(scale);
                image.setAlpha(scale);
            }
        });
        alphaAnimator.start();
    }

}
