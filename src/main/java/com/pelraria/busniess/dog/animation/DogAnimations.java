/*
 * Static helpers that build and start animations on the views passed in: looping bounce, spin and
 * horizontal scroll, pop-in and pop-out scaling, pulses with callbacks, and small images flying
 * along random cubic curves inside a FrameLayout container. The looping helpers return their
 * animator so the caller can cancel it later. The fly methods share randomPoint and
 * CubicPointEvaluator, and they share the container's visibility: each flight adds a child and
 * shows the container, and a flight that ends with no children left hides it. screenWidth is read
 * once, when the class loads, and only the scroll loop uses it.
 */
package com.pelraria.busniess.dog.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.lang.reflect.Field;
import java.util.Random;

public class DogAnimations {

    /**
     * Measured once from the app context. slideLeftLoop treats it as the right edge, so a later
     * rotation or size change is not picked up.
     */
    public static int screenWidth = ScreenUtils.getScreenWidth(AppContextProvider.getContext());

    /**
     * Loops a 2-second bounce on translationY forever, around the translation the view has when
     * called: up by 10dp and back, then two hops of half that height. dis / 2 is integer division,
     * so an odd pixel distance drops half a pixel.
     */
    public static ObjectAnimator bounceY(View view) {

        float y = view.getTranslationY();
        final int dis = DensityUtils.dp2px(10);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                y, y - dis, y, y - dis / 2, y, y - dis / 2, y);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // The loop stops itself only at a repeat boundary, once the view is no longer
                // visible. cancel() also leads into onAnimationEnd below.
                if (view.getVisibility() != View.VISIBLE) {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //恢复动画前的位置
                view.setTranslationX(0);
                view.setTranslationY(0);

            }
        });
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * 旋转
     */
    public static Animation spin(View view) {
        // Turns the view a full circle about its own centre every 5 seconds. A repeat count of -1
        // means forever, and the linear interpolator keeps the speed even across turns. With a
        // null view the animation is returned unstarted.
        Animation rotate = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(5000);
        rotate.setRepeatCount(-1);
        rotate.setInterpolator(new LinearInterpolator());
        if (view != null) {
            view.setAnimation(rotate);
            rotate.start();
        }
        return rotate;
    }


    /**
     * Pops the view in over 500ms: it grows from scale 0 to 1 on both axes while sliding up from
     * one view height below its layout position. getHeight() is read now, so a view that is not
     * yet laid out has height 0 and only scales.
     */
    public static void scaleInFromBottom(final View view) {
        final AnimatorSet set = new AnimatorSet();

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                view, View.SCALE_X, 0f, 1f);

        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                view, View.SCALE_Y, 0f, 1f);

        final ObjectAnimator translateY = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_Y, view.getHeight(), 0);

        scaleX.setDuration(500);
        scaleY.setDuration(500);
        translateY.setDuration(500);

        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        set.play(scaleX).with(scaleY).with(translateY);
        set.start();
    }


    /**
     * Same entry as scaleInFromBottom. Then, 3 seconds after the entry ends, the view is sent back
     * with scaleOutToBottom, so the whole cycle takes about 500 + 3000 + 500 = 4000ms.
     */
    public static void scaleInThenOut(final View view) {
        final AnimatorSet set = new AnimatorSet();

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                view, View.SCALE_X, 0f, 1f);

        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                view, View.SCALE_Y, 0f, 1f);

        final ObjectAnimator translateY = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_Y, view.getHeight(), 0);

        scaleX.setDuration(500);
        scaleY.setDuration(500);
        translateY.setDuration(500);

        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay is posted on the view, so the exit runs on the view's message queue
                // after the entry has finished.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleOutToBottom(view);
                    }
                }, 3000);
            }
        });

        set.play(scaleX).with(scaleY).with(translateY);
        set.start();
    }


    /**
     * 回退中.
     */
    public static void scaleOutToBottom(final View view) {
        // Reverse of the entry: the view shrinks to 0 while sliding down by its own height over
        // 500ms. Afterwards it keeps scale 0 and that offset, and its visibility is not changed.
        final AnimatorSet set = new AnimatorSet();

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                view, View.SCALE_X, 1f, 0f);

        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                view, View.SCALE_Y, 1f, 0f);

        final ObjectAnimator translateY = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_Y, 0, view.getHeight());

        scaleX.setDuration(500);
        scaleY.setDuration(500);
        translateY.setDuration(500);

        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        set.play(scaleX).with(scaleY).with(translateY);
        set.start();
    }

    /**
     * Repeats the given scale keyframes on both axes forever, 1500ms per cycle. The returned set
     * is the caller's handle to stop it. When the Y animator ends, both axes are put back to scale
     * 1.
     */
    public static AnimatorSet pulseScale(View view, float[] values) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, values);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, values);
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleY(1);
                view.setScaleX(1);
            }
        });
        scaleX.setDuration(1500);
        scaleY.setDuration(1500);

        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        return animatorSet;
    }


    /**
     * 启动一个抖动
     */
    public static void pulseAndNotify(final View view, final AnimationCallback callback) {

        // Keyframes 1, 1.2, 1, 0: the view swells by a fifth, returns, then shrinks away, all
        // within 500ms. pulseScaleXY restores scale 1 after onEnd has run.
        pulseScaleXY(view, new float[]{1f, 1.2f, 1f, 0f},
                new float[]{1f, 1.2f, 1f, 0f}, callback);

    }

    /**
     * 缩放
     *
     * @param view
     * @param scaleX scaleY
     */
    private static void pulseScaleXY(final View view, final float[] scaleX, final float[] scaleY, final AnimationCallback callback) {

        // A null view or null array returns before anything starts, so the callback gets neither
        // onStart nor onEnd.
        if (view == null || scaleX == null || scaleY == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY);

        // Only the X animator carries the callback listener. Both animators last 500ms, so its
        // start and end stand for the pair.
        scaleXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }
                // These resets run after onEnd, so the callback sees the view at its final scale
                // of 0 before it snaps back to 1.
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (callback != null) {
                    callback.onStart();
                }
                // The view is made visible when the animation starts, so it can be hidden
                // beforehand and still appear for the pulse.
                view.setVisibility(View.VISIBLE);
            }
        });
        scaleXAnim.setDuration(500);
        scaleYAnim.setDuration(500);

        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
    }


    /**
     * 无限岛右边进 左边出.
     * 动画无限(OR ValueAnimator.INFINITE)
     */
    public static ValueAnimator slideLeftLoop(final View view) {
        // The view must sit in a RelativeLayout. Its left margin and width are captured now, so it
        // should already be laid out. One 50-second pass moves it left by screenWidth + width
        // pixels in total, and RESTART repeats the pass forever.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        final int leftMargin = params.leftMargin;
        final int width = view.getWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(50000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = (float) animation.getAnimatedValue();

                // Example with screenWidth 1080, width 200 and leftMargin 100: curX runs from 0 to
                // 1280. While curX < 300 the margin falls from 100 to -199, carrying the view off
                // the left edge. At curX 300 it jumps to 1080, just past the right edge, and it
                // falls back to 100 at curX 1280, so each pass ends where it started.
                int curX = (int) ((screenWidth + width) * process);
                if (curX < width + leftMargin) {
                    //快出屏幕
                    params.leftMargin = leftMargin - curX;
                } else {
                    //屏幕右边
                    params.leftMargin = screenWidth - (curX - leftMargin - width);
                }
                // Setting the params again on each frame is what makes the new margin take effect.
                view.setLayoutParams(params);
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.start();
        return valueAnimator;
    }


    /**
     * Used by pulseAndNotify: onStart fires as the pulse begins and onEnd fires before the scale
     * is reset.
     */
    public interface AnimationCallback {
        void onStart();

        void onEnd();
    }

    /**
     * Picks a control point with x in [0, w) and y in the lower half [h/2, h), in the container's
     * own coordinates, not offset from the start point. Example: w 400 and h 600 give x from 0 to
     * 399 and y from 300 to 599.
     */
    private static Point randomPoint(int w, int h) {
        Random random = new Random();
        Point point = new Point();
        point.x = new Random().nextInt(w);
        point.y = random.nextInt(h / 2) + h / 2;

        return point;
    }

    /**
     * Wraps the gold drawable in a new ImageView and hands it to flyView. A null container does
     * nothing.
     */
    public static void flyGoldCoin(final FrameLayout rootView, Point point, Point dest) {
        if (rootView == null) {
            return;
        }
        ImageView imageView = new ImageView(rootView.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.gold);
        flyView(rootView, point, dest, imageView);
    }

    public static void flyView(final FrameLayout rootView, Point point, Point dest, final ImageView imageView) {
        if (rootView == null) {
            return;
        }

        // w and h are the horizontal and vertical distances between start and destination. They
        // size the box that both control points are drawn from.
        final int w = Math.abs(point.x - dest.x);
        final int h = Math.abs(point.y - dest.y);

        // The flying image is 20dp square. It is added before the flight, so the container's child
        // count includes it until onAnimationEnd removes it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(20), DensityUtils.dp2px(20));
        rootView.addView(imageView, params);
        // Each call builds its own evaluator with fresh random control points, so repeated flights
        // between the same two points take different curves.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CubicPointEvaluator(randomPoint(w, h), randomPoint(w, h)), point, dest);
        valueAnimator.setDuration(1500);
        valueAnimator.start();
        rootView.setVisibility(View.VISIBLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                // setX and setY place the image's top-left corner on the curve point.
                imageView.setX(p.x);
                imageView.setY(p.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The container is shown during the flight and set GONE when the last flight ends.
                rootView.removeView(imageView);
                // The container is hidden only when this flight leaves it with no children at all.
                // While other flights are in the air it stays visible.
                if (rootView.getChildCount() == 0) {
                    rootView.setVisibility(View.GONE);
                }
            }
        });
        // Runs alongside the flight for the same 1500ms, shrinking the image from full size to
        // 30%.
        ValueAnimator scale = ValueAnimator.ofFloat(1, 0.3f);
        scale.setDuration(1500);
        scale.start();
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                imageView.setScaleX(v);
                imageView.setScaleY(v);
            }
        });
    }

    /**
     * Same flight and cleanup as flyView, with a step-bubble image that keeps its full size, since
     * no shrink animator is attached.
     */
    public static void flyStepBubble(final FrameLayout rootView, Point point, Point dest) {
        if (rootView == null) {
            return;
        }

        ImageView imageView = new ImageView(rootView.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.step_bubble);

        final int w = Math.abs(point.x - dest.x);
        final int h = Math.abs(point.y - dest.y);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(20), DensityUtils.dp2px(20));
        rootView.addView(imageView, params);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CubicPointEvaluator(randomPoint(w, h), randomPoint(w, h)), point, dest);
        valueAnimator.setDuration(1500);
        valueAnimator.start();
        rootView.setVisibility(View.VISIBLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                imageView.setX(p.x);
                imageView.setY(p.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.removeView(imageView);
                if (rootView.getChildCount() == 0) {
                    rootView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void throb(View view) {
        if (view == null) {
            return;
        }
        // Four keyframes at 0, 1/3, 2/3 and 1 of 500ms: the view grows to 1.2 in about 167ms,
        // holds, then returns to 1. A null view does nothing.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1.2f, 1f);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                view.setScaleX(v);
                view.setScaleY(v);
            }
        });
    }

    /**
     * Writes 1.0 into ValueAnimator's static duration scale by reflection, so animator durations
     * are used as given instead of being multiplied by the system animator duration setting. The
     * change applies to the whole process. If the field cannot be found or set, the exception is
     * printed and nothing changes.
     */
    public static void disableAnimatorDurationScale() {
        try {
            Field sDurationScaleField = getDurationScaleField();
            sDurationScaleField.setFloat(null, 1.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private static Field getDurationScaleField() throws NoSuchFieldException {
        // The field is private, hence getDeclaredField plus setAccessible. If the field is absent,
        // NoSuchFieldException goes to the caller.
        Field sDurationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
        sDurationScaleField.setAccessible(true);
        return sDurationScaleField;
    }
}
