/*
 * Draws two glowing rounded-rectangle rings inside the padding, over the children, and pulses
 * their alpha. onSizeChanged rebuilds four paths from the size, padding and corner radius. Two
 * infinite 800ms animators feed alphaInner and alphaOuter through custom interpolators, and
 * drawRings paints each ring with those alphas after the children in dispatchDraw. Animators start
 * in init and are restarted on attach, cancelled on detach, and paused or resumed with window
 * focus; below API 19 they are cancelled and restarted instead.
 */
package android.support.shadow.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xyz.rundog.R;

public class NAlphaLineFrameLayout extends FrameLayout {
    private Paint paint;
    private Path outerRingA;
    private Path innerRingA;
    private Path outerRingB;
    private Path innerRingB;
    private BlurMaskFilter blurFilter;
    private float cornerRadius = 0;
    private int alphaInner;
    private int alphaOuter;
    private boolean supportsPauseResume;
    private ValueAnimator innerAnimator;
    private ValueAnimator outerAnimator;
    public NAlphaLineFrameLayout(Context context) {
        this(context,null);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The corner radius comes from index 1 of the MoveBallFrameLayout attribute set and
        // defaults to 10px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        cornerRadius = a.getDimensionPixelSize(1,10);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        outerRingA= new Path();
        innerRingA= new Path();
        outerRingB= new Path();
        innerRingB= new Path();
        // A software layer is needed because BlurMaskFilter is not applied on hardware-accelerated
        // canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // OUTER blur paints only a 12px halo outside the filled band, which gives the glow.
        blurFilter = new BlurMaskFilter(12, BlurMaskFilter.Blur.OUTER);
        supportsPauseResume = Build.VERSION.SDK_INT >= 19;
        startAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != oldw || h != oldh) {//大小改变后，重置路径
            int padding = getPaddingLeft();
            // Only left and top are compared, and every ring inset is computed from the left
            // padding alone.
            if(padding != getPaddingTop()){
                //uniform padding
                throw new IllegalArgumentException("padding must be set , " +
                        "or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
            }
            outerRingA.reset();
            innerRingA.reset();
            outerRingB.reset();
            innerRingB.reset();
            // Ring B, traced for padding 40: the band lies between insets 30 and 36, and its
            // centre line at 33 is stroked 6px wide, which covers that band exactly.
            int paddingOuter = padding - 4;
            int paddingEdge = paddingOuter - 6;
            int paddingEdge2 = (paddingOuter + paddingEdge)>>1;
            RectF rect = new RectF(paddingEdge2,paddingEdge2,w - paddingEdge2,h - paddingEdge2);
            outerRingB.addRoundRect(rect,cornerRadius,cornerRadius, Path.Direction.CW);
            innerRingB.addRoundRect(new RectF(paddingEdge,paddingEdge,w - paddingEdge,h - paddingEdge),cornerRadius,cornerRadius, Path.Direction.CCW);
            innerRingB.addRoundRect(new RectF(paddingOuter,paddingOuter,w - paddingOuter,h - paddingOuter),cornerRadius,cornerRadius, Path.Direction.CCW);
            // EVEN_ODD makes the path the area between the two rectangles, a hollow band rather
            // than a filled box.
            innerRingB.setFillType(Path.FillType.EVEN_ODD);

            // Ring A sits 20px further out than ring B: with padding 40 its band runs from inset
            // 10 to 16, with its centre line at 13.
            paddingOuter = paddingEdge - 8 - 6;
            paddingEdge = paddingOuter - 6;
            paddingEdge2 = (paddingOuter + paddingEdge)>>1;
            rect = new RectF(paddingEdge2,paddingEdge2,w - paddingEdge2,h - paddingEdge2);
            outerRingA.addRoundRect(rect,cornerRadius,cornerRadius, Path.Direction.CW);
            innerRingA.addRoundRect(new RectF(paddingEdge,paddingEdge,w - paddingEdge,h - paddingEdge),cornerRadius,cornerRadius, Path.Direction.CCW);
            innerRingA.addRoundRect(new RectF(paddingOuter,paddingOuter,w - paddingOuter,h - paddingOuter),cornerRadius,cornerRadius, Path.Direction.CCW);
            innerRingA.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after super so the rings are painted on top of the children.
        drawRings(canvas);
    }

    private void drawRings(Canvas canvas) {
        //A
        paint.setMaskFilter(blurFilter);
        // Each ring is drawn in three passes: a blurred fill of the band for the glow, a 3px
        // stroke of the band outlines, then a 6px stroke of the centre path. Ring A uses
        // alphaInner and ring B uses alphaOuter.
        paint.setARGB(alphaInner,250,116,173);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(innerRingA, paint);
        // The blur is cleared so the strokes that follow are drawn sharp.
        paint.setMaskFilter(null);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerRingA, paint);

        paint.setARGB(alphaInner,255,195,202);
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerRingA, paint);
        //B
        paint.setMaskFilter(blurFilter);
        paint.setARGB(alphaOuter,243,103,163);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(innerRingB, paint);
        paint.setMaskFilter(null);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerRingB, paint);

        paint.setARGB(alphaOuter,235,30,113);
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerRingB, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators cancelled on an earlier detach are recreated and started again.
        cancelAnimators();
        startAnimators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    private void startAnimators() {
        // Given one value, the animator runs from 0 to 255, so interpolator output maps straight
        // to alpha: 0.4 gives 102.
        innerAnimator = ValueAnimator.ofInt(255);
        innerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alphaInner = (int) valueAnimator.getAnimatedValue();
                // Only this listener invalidates; alphaOuter comes from an animator of the same
                // duration and is picked up by these redraws.
                invalidate();
            }
        });
        innerAnimator.setDuration(800);
        innerAnimator.setInterpolator(new FlashInterpolator());
        innerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerAnimator.start();

        outerAnimator = ValueAnimator.ofInt(255);
        outerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alphaOuter = (int) valueAnimator.getAnimatedValue();
            }
        });
        outerAnimator.setDuration(800);
        outerAnimator.setInterpolator(new PulseInterpolator());
        outerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator.start();
    }

    private void cancelAnimators() {
        if (innerAnimator != null) {
            // Cancelling leaves the old objects in the fields, and startAnimators builds new ones,
            // so listeners never pile up on a single animator.
            innerAnimator.cancel();
        }
        if (outerAnimator != null) {
            outerAnimator.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resumeAnimators() {
        // pause and resume exist from API 19; below that, pausing cancels and resuming starts
        // fresh animators at the beginning of the cycle.
        if(supportsPauseResume){
            if (innerAnimator != null) {
                innerAnimator.resume();
            }
            if (outerAnimator != null) {
                outerAnimator.resume();
            }
        } else {
            cancelAnimators();
            startAnimators();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pauseAnimators() {
        if(supportsPauseResume) {
            if (innerAnimator != null) {
                innerAnimator.pause();
            }
            if (outerAnimator != null) {
                outerAnimator.pause();
            }
        } else {
            cancelAnimators();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            resumeAnimators();
        } else {
            pauseAnimators();
        }
    }

    static class PulseInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float i) {
            if (i < 0.125){
                return 0;
            } else if (i < 7 / 16.0) {
                return (float) ((i - 0.125) * 2.869);
            } else if (i < 0.75) {
                return (float) (1 - (i - 7 / 16.0) * 3.2);
            }else {
                return 0;
            }

        }
    }
    static class  FlashInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float v) {
            if(v<0.125){
                return 1;
            } else if(v<0.3125) {
                return (float) ((v - 0.125) * 5.263);
            } else {
                return 1;
            }

        }
    }
}
