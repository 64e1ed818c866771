/*
 * Draws a circular progress badge. A background bitmap is drawn into a saved layer, and the mask
 * bitmap is multiplied over the band from the top down to fillTop. A white stroked ring and a text
 * bitmap are then drawn over the result. setProgress moves fillTop and redraws. A repeating 1000
 * ms animator updates waveOffset and invalidates every frame. It starts on each size change and on
 * reattach, and it is cancelled on detach.
 */
package com.pelraria.busniess.dog.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pelraria.business.utils.DensityUtils;
import com.xyz.rundog.R;

public class WavesView extends ImageView {
    private Context context;
    private Paint paint;
    private Path path;
    private int waveOffset;//波浪偏移量
    private int waveSpacing = 30;
    private int viewWidth, viewHeight;
    private Bitmap maskBitmap;//用于mask图层
    private Bitmap backgroundBitmap;
    private Bitmap textBitmap;
    private Canvas maskCanvas;
    private PorterDuffXfermode multiplyMode;
    private ValueAnimator waveAnimator;
    private int baseWidth;
    private int strokeWidth;
    private int fillTop;


    public WavesView(Context context) {
        super(context);
        init(context);
    }

    public WavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);


    }

    public WavesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(ContextCompat.getColor(this.context, R.color.white));
        strokeWidth = DensityUtils.dp2px(4);
        paint.setStrokeWidth(strokeWidth);
        multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dog_step_go);
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dog_step_go_txt);
        // Fixed 200×200 ARGB_8888 mask. onDraw stretches it into the destination band, so its
        // pixel size does not need to match the view.
        maskBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // The saved layer keeps the multiply blend limited to the background bitmap, so the ring
        // and text drawn after restore are not affected by it.
        int save = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
        //绘制背景
        canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, viewWidth, viewHeight), paint);
        //绘制遮罩
        paint.setXfermode(multiplyMode);
        canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, viewWidth, fillTop), paint);
        paint.setXfermode(null);
        canvas.restoreToCount(save);
        paint.setStyle(Paint.Style.STROKE);//去除填充效果
        int r = viewWidth / 2;
        // Takes half the stroke off the radius so the whole ring stays inside the view, and
        // centers it at (r, r) from the width alone.
        canvas.drawCircle(r, r, viewWidth / 2 - strokeWidth / 2, paint);
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawBitmap(textBitmap, null, rect, paint);
    }

    /**
     * Caches the size that onDraw, startWaveAnimation and setProgress read.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        baseWidth = viewWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startWaveAnimation();

    }

    /**
     * The animator's range is fixed at the viewWidth from its first creation, and later size
     * changes reuse it. Cancelling before start() restarts it from 0 instead of stacking a second
     * run.
     */
    private void startWaveAnimation() {
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofInt(0, viewWidth);
            waveAnimator.setDuration(1000);//完成一个动画周期
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);//无限循环
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveOffset = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });

        }
        stopWaveAnimation();
        waveAnimator.start();

    }

    private void stopWaveAnimation() {
        if (waveAnimator != null && waveAnimator.isStarted() && waveAnimator.isRunning()) {
            waveAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only an animator already created by onSizeChanged. Before the first size change
        // there is nothing to resume.
        if (waveAnimator != null) {
            startWaveAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWaveAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Posted so it runs later on the UI thread. For progress 30, max 120 and height 200, the rate
     * is 0.25 and fillTop = 200 - 50 = 150. A max of 0 sets fillTop to the full height. Progress
     * is not clamped, so a value above max makes fillTop negative.
     */
    public void setProgress(final int progress, final int max) {
        post(new Runnable() {
            @Override
            public void run() {
                if (max != 0) {
                    float rate = progress * 1f / max;
                    fillTop = viewHeight - (int) (rate * viewHeight);
                } else {
                    fillTop = viewHeight;
                }
                invalidate();
            }
        });
    }
}
