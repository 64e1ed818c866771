/*
 * Draws a circular progress ring: a full light track with a coral arc on top that starts at twelve
 * o'clock and sweeps clockwise. setMax and setProgress turn the values into a 0–1 ratio that
 * onDraw scales to degrees. onLayout must run first to set the centre and radius.
 */
package com.pelraria.busniess.dog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.utils.DensityUtils;

/**
 * 圆形进度条
 */
public class DogProgress extends View {
    //view的宽度和高度
    private int viewWidth,viewHeight;
    //画笔相关
    private Paint progressPaint, trackPaint;
    //圆圈的半径
    private float radius;
    //进度条画笔的宽度
    private int strokeWidth = DensityUtils.dp2px(3);
    //进度
    private int progressValue;

    //进度最大值
    private int maxValue;
    private float progressRatio = 0.0f;
    private Context context;

    public DogProgress(Context context) {
        this(context, null);
    }

    public DogProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DogProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // viewWidth / 2 is integer division done before the stroke is subtracted, and only the
        // width sets the radius: 120 px wide with a 9 px stroke gives radius 51.
        radius = viewWidth / 2 - strokeWidth;
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFF6C54);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track copies the progress paint as it is now, so later setProgressWith and
        // setProgressColor change only the arc.
        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(0xFFFFF1EF);
    }

    /**
     * The radius keeps the old stroke until onLayout runs again.
     */
    public void setProgressWith(int strokeDp) {
        this.strokeWidth = DensityUtils.dp2px(strokeDp);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(viewWidth / 2, viewHeight / 2);
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        // 绘制底部背景
        canvas.drawArc(rectF, -90, 360, false, trackPaint);
        // A negative ratio, from a negative progress or max, leaves only the track drawn.
        if (progressRatio < 0 || progressRatio > 1) {
            return;
        } else {
            canvas.drawArc(rectF, -90, progressRatio * 360, false, progressPaint);
        }
    }

    public synchronized void setMax(int max) {
        this.maxValue = max;
    }

    public void setProgress(int progress) {
        progressValue = progress;
        if(maxValue != 0){
            // With max 200 and progress 50 the ratio is 0.25, a 90° arc; values above max cap at a
            // full circle, and max 0 gives an empty ring.
            progressRatio = progressValue * 1.0f / maxValue;
            if (progressRatio > 1) {
                progressRatio = 1;
            }
            invalidate();
        }else{
            progressRatio = 0;
            invalidate();
        }
    }
    public float getProgress(){
        return progressRatio;
    }
}
