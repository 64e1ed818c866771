/*
 * Draws a rounded track along the bottom of the view, a filled part for the current fraction, and
 * an arrow bitmap centred on the fill's end. setProgress turns cur/max into a fraction from 0 to 1
 * and invalidates. onDraw insets the track by half the bitmap width at each end so the arrow stays
 * inside the view, and onMeasure takes the height from the bitmap plus 4 dp.
 */
package com.pelraria.busniess.dog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.utils.DensityUtils;
import com.xyz.rundog.R;

public class DogStepProgress extends View {
    private Context context;
    private Bitmap arrowBitmap;
    private int viewWidth;
    private int viewHeight;
    /**
     * 进度条的粗细，圆角半径取其一半
     */
    private int strokeWidth = DensityUtils.dp2px(3);
    private Paint progressPaint, backgroundPaint;
    /**
     * Filled fraction; setProgress caps it at 1, and a value below 0 makes onDraw draw only the
     * track.
     */
    private float progress = 0;

    public DogStepProgress(Context context) {
        this(context, null);
    }

    public DogStepProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DogStepProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The arrow bitmap decoded in initPaints must exist before onMeasure and onDraw run, so it
        // is loaded here.
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 目前宽度已经定了，就是填满外面
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 高度 = 图片高度 + 4dp的padding
        viewHeight = MeasureSpec.getSize(DensityUtils.dp2px(4) + arrowBitmap.getHeight());
        // 设置当前View的宽高
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 初始化 Paint 等相关属性
     */
    private void initPaints() {
        // Progress Paint
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(0xFFFFDE00);
        // Background Paint
        backgroundPaint = new Paint(progressPaint);
        backgroundPaint.setColor(0xFFC9EDE5);
        // 获取可以显示进度的图片
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dog_step_arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = (float) (arrowBitmap.getWidth() / 2);
        // The track is strokeWidth plus 1 dp thick and ends at the view's bottom edge, below the
        // arrow drawn from y 0.
        float top = viewHeight - strokeWidth - DensityUtils.dp2px(1);
        float right = viewWidth - (float) (arrowBitmap.getWidth() / 2);
        float bottom = (float) viewHeight;

        // 画背景
        RectF backRectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(backRectF, strokeWidth / 2, strokeWidth / 2, backgroundPaint);

        // 画进度条
        if (progress >= 0 && progress <= 1) {
            // Example: track from 20 to 220 at progress 0.25 fills to 70, and the arrow's left is
            // 70 minus half the bitmap width, clamped to 0.
            right = left + ((right - left) * progress);
            RectF progressRect = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(progressRect, strokeWidth / 2, strokeWidth / 2, progressPaint);

            //  箭头居中于进度末端，左边不小于 0
            float bitmapLeft = right - (arrowBitmap.getWidth() / 2);
            if (bitmapLeft < 0) {
                bitmapLeft = 0;
            }

            // 画进度条箭头
            canvas.drawBitmap(arrowBitmap, bitmapLeft, 0, progressPaint);
        }
    }

    /**
     * 设置进度条
     */
    public void setProgress(int cur, int max) {
        if (max != 0) {
            // Example: cur 3000, max 6000 gives 0.5; cur 8000 gives 1.33, capped to 1. max 0 sets
            // 0 instead of dividing by zero.
            progress = cur * 1.0f / max;
            if (progress > 1) {
                progress = 1.0f;
            }
            invalidate();
        } else {
            progress = 0;
            invalidate();
        }
    }
}
