/*
 * Draws a pill-shaped bar along the bottom of the view, with color bands nested symmetrically
 * around its center, and an arrow bitmap above it that sweeps left and right. startRolling creates
 * the ValueAnimator once after layout and restarts it; each frame sets arrowX and redraws.
 * dispatchResult stops the sweep and reports where the arrow stopped: 3 in the red center band, 2
 * elsewhere in the middle zone, and 1 outside it. The zone bounds it uses are stored by onDraw.
 * Detaching cancels a running sweep, and reattaching restarts it.
 */
package com.pelraria.busniess.dog.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.utils.DensityUtils;
import com.xyz.rundog.R;

/**
 * 随机滚动view
 */
public class RandomRollingBar extends View {
    private Paint paint;
    private int arrowSize;
    private Context context;
    private int viewWidth;
    private int viewHeight;

    private Bitmap arrowBitmap;
    /**
     * This is the left edge of the arrow bitmap in px, not its center; the animator moves it from
     * 0 to viewWidth minus the arrow width.
     */
    private int arrowX;//指针的位置

    /**
     * Recomputed from the width on every onDraw, so dispatchResult sees valid bounds only after a
     * draw has happened.
     */
    private int midZoneStart;
    private int midZoneEnd;

    private int redZoneStart;
    private int redZoneEnd;

    private int barPadding = DensityUtils.dp2px(1);
    private ValueAnimator rollAnimator;
    /**
     * Set only when detaching cancelled a running sweep, so onAttachedToWindow knows to restart
     * it.
     */
    private boolean rollPaused;
    private int rollStart;
    private int barRight;

    public interface OnRollResultListener {
        void onResult(int position);
    }

    public RandomRollingBar(Context context) {
        this(context, null);
    }

    public RandomRollingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomRollingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        arrowSize = DensityUtils.dp2px(16); // 与背景高度相等

        arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_lucky_box_arrow); // 图片

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rollPaused) {
            rollPaused = false;
            rollAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rollAnimator != null && rollAnimator.isRunning()) {
            rollAnimator.cancel();
            rollPaused = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar fills the bottom arrowSize px of the view; a radius of half that height rounds
        // its ends.
        int top = viewHeight - arrowSize;
        int bottom = top + arrowSize;
        int radius = arrowSize / 2;
        int colorRadius = (arrowSize - barPadding * 2) / 2;
        int left = 0;
        int right = viewWidth;

        rollStart = left;
        barRight = right;

        // 绘制颜色块
        //先填充底部颜色
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        //填充绿色
        paint.setColor(Color.parseColor("#ADFD7D"));
        canvas.drawRoundRect(new RectF(left + barPadding, top + barPadding, right - barPadding, bottom - barPadding), colorRadius, colorRadius, paint);

        //最浅的绿 #83F33F
        int lightGreenRight = viewWidth - viewWidth / 8;
        // Each band is drawn over the wider one before it, so the narrower center bands stay
        // visible. With a 480 px width: light green spans 60-420, the middle zone 120-360, orange
        // 180-300 and red 230-250.
        paint.setColor(Color.parseColor("#83F33F"));
        canvas.drawRect(new RectF(viewWidth / 8, top + barPadding, lightGreenRight, bottom - barPadding), paint);


        // 中奖区域 #FFCC43
        midZoneStart = viewWidth / 4;
        midZoneEnd = viewWidth - viewWidth / 4;
        paint.setColor(Color.parseColor("#FFCC43"));
        canvas.drawRect(new RectF(viewWidth / 4, top + barPadding, viewWidth - viewWidth / 4, bottom - barPadding), paint);

        //填充中间黄色#FF9435
        int yellowRight = viewWidth - viewWidth / 8 * 3;
        paint.setColor(Color.parseColor("#FF9435"));
        canvas.drawRect(new RectF(viewWidth / 8 * 3, top + barPadding, yellowRight, bottom - barPadding), paint);

        // 填充红色 #FF4015
        redZoneStart = viewWidth / 48 * 23;
        // viewWidth / 48 is integer division done before the multiply, so the red band is centered
        // and about a 24th of the width wide.
        redZoneEnd = viewWidth - viewWidth / 48 * 23;
        paint.setColor(Color.parseColor("#FF4015"));
        canvas.drawRect(new RectF(redZoneStart, top + barPadding, redZoneEnd, bottom - barPadding), paint);


        // The arrow sits directly above the bar, with its bottom edge on the bar's top.
        int arrowTop = viewHeight - arrowSize - arrowBitmap.getHeight();
        canvas.drawBitmap(arrowBitmap, arrowX, arrowTop, paint);
    }


    /**
     * 指针滚动
     */
    public void startRolling() {
        // Posted so the runnable runs after layout, when viewWidth is known. The animator is built
        // only once, so its range keeps the width from the first call.
        post(new Runnable() {
            @Override
            public void run() {
                if (rollAnimator == null) {
                    rollAnimator = ValueAnimator.ofInt(0, viewWidth - arrowBitmap.getWidth());
                    rollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            arrowX = animatedValue;
                            invalidate();
                        }
                    });
                    // Each direction takes 1000 ms, reversing forever until cancelled.
                    rollAnimator.setDuration(1000);
                    rollAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rollAnimator.setRepeatMode(ValueAnimator.REVERSE);
                }
                // Cancels any running sweep and clears rollPaused without reporting, so start()
                // begins again from 0.
                dispatchResult(null);
                rollAnimator.start();
            }
        });
    }


    /**
     * Expects rollAnimator to exist, that is, startRolling's posted runnable has already run. The
     * listener is called synchronously with the arrow's current position.
     */
    public void dispatchResult(OnRollResultListener listener) {
        rollPaused = false;
        if (rollAnimator.isStarted() && rollAnimator.isRunning()) {
            rollAnimator.cancel();
        }
        // Both ends of each range are inclusive. With width 480: arrowX 240 or 230 gives 3, 200 or
        // 300 gives 2, and 100 or 400 gives 1.
        if (listener != null)
            listener.onResult(
                    //落在红色区域给3  中奖区域的其余部分给2  其他给1
                    arrowX >= midZoneStart && arrowX <= midZoneEnd ? arrowX >= midZoneStart &&
                            arrowX < redZoneStart ? 2 :
                            (arrowX > redZoneEnd && arrowX <= midZoneEnd) ? 2 : arrowX >= redZoneStart &&
                                    arrowX <= redZoneEnd ? 3 : 1 : 1);
    }
}
