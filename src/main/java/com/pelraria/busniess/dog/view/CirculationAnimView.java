/*
 * Draws two copies of one road-line drawable side by side and scrolls the view's content by one
 * tile width every eight seconds, restarting forever, so the line appears to move without end.
 * Visibility changes start and stop the animator, and detaching from the window stops it.
 */
package com.pelraria.busniess.dog.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xyz.rundog.R;

public class CirculationAnimView extends View {
    private Drawable rightLine;
    private Drawable leftLine;
    /**
     * Tile size comes from the drawable's minimum size, which is zero for a drawable with no
     * intrinsic size.
     */
    private int tileWidth;
    private int tileHeight;
    private ValueAnimator scrollAnimator;

    public CirculationAnimView(Context context) {
        this(context, null);
    }

    public CirculationAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirculationAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLines();
    }

    private void initLines() {
        leftLine = getResources().getDrawable(R.drawable.dog_road_line);
        tileWidth = leftLine.getMinimumWidth();
        tileHeight = leftLine.getMinimumHeight();
        leftLine.setBounds(0, 0, tileWidth, tileHeight);
        rightLine = getResources().getDrawable(R.drawable.dog_road_line);
        // The second copy sits directly to the right of the first, so the content spans two tile
        // widths.
        rightLine.setBounds(tileWidth, 0, tileWidth * 2, tileHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        leftLine.draw(canvas);
        rightLine.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts only when both the changed view and this view are visible; any other change, such
        // as a parent being hidden, stops the loop.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startScroll();
        } else {
            stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Attaching again calls onVisibilityChanged, which starts it again.
        stopScroll();
        super.onDetachedFromWindow();
    }

    public void startScroll() {
        if (scrollAnimator == null) {
            // Example: with tileWidth 200, scrollTo shifts the content by 0 to 200 px. At 200 the
            // right copy sits where the left one started, so the restart at 0 looks seamless.
            scrollAnimator = ValueAnimator.ofInt(0, tileWidth);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.setDuration(8000);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (Integer) animation.getAnimatedValue();
                    scrollTo(offset, 0);
                }
            });
        } else {
            // A later call cancels the running animator, so start begins again from offset 0.
            stopScroll();
        }
        scrollAnimator.start();
    }

    public void stopScroll() {
        // Cancels only a running animator, so calling this repeatedly or before any start does
        // nothing.
        if (scrollAnimator != null && scrollAnimator.isRunning() && scrollAnimator.isStarted()) {
            scrollAnimator.cancel();
        }
    }
}
