/*
 * Reveals an image through a growing circle. A ValueAnimator runs an int from 0 to the value given
 * to setRadius, and each update stores it in radius and invalidates. When enableAnim is set,
 * onDraw clips the canvas to a circle of that radius around centerX/centerY before the image is
 * drawn. Radius, duration and interpolator are all pushed into that one animator, created in the
 * constructor.
 */
package android.support.shadow.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;

public class CircleRevelImageView extends AppCompatImageView {
    private ValueAnimator animator;
    private int radius ;
    private Path   clipPath;
    private int   centerX;
    private int   centerY;
    private boolean enableAnim;
    private long duration;
    private AnimEndListener endListener;

    protected CircleRevelImageView(Context context) {
        super(context);
        clipPath = new Path();
        // Starts as a 0-to-0 range; setRadius replaces the end value, so the circle has nothing to
        // grow to until it is called.
        animator = ValueAnimator.ofInt(0, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(enableAnim){
            clipPath.reset();
            // The path is rebuilt every frame from the current animated radius; at radius 0 the
            // clip area is empty and no image content shows.
            clipPath.addCircle(centerX,centerY,radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);//执行后，只影响核心内容，不影响背景色
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator){
        animator.setInterpolator(interpolator);
    }

    /**
     * The given value becomes the end of the animator's 0-to-radius range; the radius field follows
     * the animator.
     */
    public void setRadius(int radius) {
        animator.setIntValues(0,radius);
    }

    public void setAnimatorEndListener(AnimEndListener endListener) {
        this.endListener = endListener;
    }

    public interface AnimEndListener{

    }
}
