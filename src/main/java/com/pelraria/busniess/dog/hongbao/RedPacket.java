/*
 * Holds the position, size and animation state of one falling packet and moves it with
 * ValueAnimators. It starts in state 3, and fallTo drops it from its initial Y. launch notifies
 * the callback and chains a pop (state 2), then a flight to the target (state 1), ending in state
 * 0 with finished set. The callback supplies the bitmaps for each stage, and getMatrix gives the
 * transform built during the pop and flight stages.
 */
package com.pelraria.busniess.dog.hongbao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;

/**
 * 红包实体
 */
public class RedPacket {

    /**
     * Supplies the bitmaps and receives the hit notice; with no callback set, the bitmap getters
     * return null.
     */
    private RedPacketCallback callback;

    /**
     * 红包序号
     **/
    private Integer type = -1;

    /**
     * 每个红包的金币数
     **/
    private long gold;

    /**
     * 宽度
     **/
    private int width;

    /**
     * 高度
     **/
    private int height;

    /**
     * X轴中心点
     **/
    private int pivotX;

    /**
     * Y轴中心点
     **/
    private int pivotY;

    /**
     * X坐标
     **/
    private int x;

    /**
     * Y坐标
     **/
    private int y;

    /**
     * 初始Y坐标
     **/
    private int initialY;

    /**
     * 开始坐标位置
     **/
    private int startX;
    private int startY;

    /**
     * 目标坐标
     **/
    private int targetX;
    private int targetY;

    /**
     * 是否消失完毕(位置超出屏幕也算)
     **/
    private boolean finished;

    /**
     * 下落结束时是否自动标记完成
     **/
    private boolean autoFinish = true;

    /**
     * 坠落到底部花费时间
     **/
    private long fallDuration = 3 * 1000;

    /**
     * 弹起花费时间
     **/
    private long popDuration = 400 + 100;

    /**
     * 飞入金币袋时间
     **/
    private int flyDuration = 800;

    /**
     * 状态 0:结束 1:飞入 2:弹起 3:下坠
     **/
    private int state = 3;

    /**
     * Created by the first pop or flight update and reset on every update after that.
     */
    private Matrix matrix;

    private Context context;

    /**
     * Holds the pop animator and then the flight animator; the fall uses its own local animator,
     * which is not stored here.
     */
    private ValueAnimator animator;

    public RedPacketCallback getCallback() {
        return callback;
    }

    public void setCallback(RedPacketCallback callback) {
        this.callback = callback;
    }

    public RedPacket(Context context) {
        this.context = context;
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(int targetY) {
        this.targetY = targetY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setInitialY(int initialY) {
        this.initialY = initialY;
        setY(initialY);
    }

    /**
     * Records the current position as the rectangle that hitTest checks.
     */
    public void saveStartPosition() {
        startX = getX();
        startY = getY();
    }

    public int getPivotX() {
        return pivotX;
    }

    public void setPivotX(int pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(int pivotY) {
        this.pivotY = pivotY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPivotY() {
        return pivotY;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }

    /**
     * 判断x，y是否在红包的区域内
     **/
    public boolean hitTest(int x, int y) {
        // Inclusive bounds: with start (100, 50) and size 200, points from 100 to 300 in X and 50
        // to 250 in Y count as hits.
        return x >= startX && x <= (startX + getWidth()) && y >= startY && y <= (getHeight() + startY);
    }

    /**
     * 设置坠落花费的时间
     **/
    public void setFallDuration(long duration) {
        // A duration of zero or less falls back to 3000 ms.
        if (duration <= 0) {
            duration = 3 * 1000;
        }
        this.fallDuration = duration;
    }

    /**
     * Moves Y linearly from initialY to targetY over fallDuration. Once a hit moves the state away
     * from 3, updates are ignored, and because autoFinish was cleared, the end of the fall no
     * longer marks the packet finished.
     */
    public void fallTo(int targetY) {
        ValueAnimator animator = ValueAnimator.ofFloat(initialY, targetY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getState() != 3) {//非下落动画则返回
                    return;
                }
                float y = (float) animation.getAnimatedValue();
                setY((int) y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                setState(3);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A packet that was never hit becomes finished when its fall ends.
                if (autoFinish) {
                    setFinished(true);
                }
            }
        });
        animator.setDuration(fallDuration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Scales from 0.8 to 1.2 over popDuration (500 ms) around a pivot at half the pivot values.
     * With the dialog's values (pivotX 80 dp, pivotY 120 dp, width 70 dp), px is 40 dp, py is 60
     * dp and dx is 5 dp, so the image is drawn 5 dp left of and 20 px above the packet position.
     */
    private void playPopAnimation() {
        // Cleared first so the still-running fall animator cannot mark the packet finished during
        // the pop.
        autoFinish = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        final int px = getPivotX() / 2;
        final int py = getPivotY() / 2;
        final int dx = px - getWidth() / 2;
        animator = ValueAnimator.ofFloat(0.8f, 1.2f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getState() != 2) {//非弹动画则返回
                    return;
                }
                if (matrix == null) {
                    matrix = new Matrix();
                } else {
                    matrix.reset();
                }
                float scale = (float) animation.getAnimatedValue();
                matrix.setTranslate(getX() - dx, getY() - 20);
                matrix.preScale(scale, scale, px, py);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                setState(2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flight always follows once the pop ends.
                setState(1);
                playFlyAnimation();
            }
        });
        animator.setDuration(popDuration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Over 800 ms, moves X toward targetX minus a quarter of the gold image width, Y toward
     * targetY, and scale from 0.8 to 0.5. px and py are half the gold image size, or 75 when no
     * image is supplied; with a 90 px wide image, X ends at targetX - 45. The matrix is built from
     * the position before setX and setY run, so it trails the animated values by one update.
     */
    private void playFlyAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        final int px = getGoldBitmap() == null ? 150 / 2 : getGoldBitmap().getWidth() / 2;
        final int py = getGoldBitmap() == null ? 150 / 2 : getGoldBitmap().getHeight() / 2;
        animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x",
                getX(), getTargetX() - px / 2),
                PropertyValuesHolder.ofFloat("y", getY(), getTargetY()),
                PropertyValuesHolder.ofFloat("scale", 0.8f, 0.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getState() != 1) {//非飞入动画则返回
                    return;
                }
                float x = (float) animation.getAnimatedValue("x");
                float y = (float) animation.getAnimatedValue("y");
                float scale = (float) animation.getAnimatedValue("scale");
                if (matrix == null) {
                    matrix = new Matrix();
                } else {
                    matrix.reset();
                }
                matrix.setTranslate(getX() + px / 3, getY());
                matrix.preScale(scale, scale, px, py);
                setX((int) x);
                setY((int) y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                setState(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setState(0);
                // A packet becomes finished only here or at the end of a fall with no hit.
                setFinished(true);
            }
        });
        animator.setDuration(flyDuration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Marks a hit: the callback is told first, then the pop starts, which leads on to the flight.
     */
    public void launch() {
        if (getCallback() != null) {
            getCallback().onStart(this);
        }
        playPopAnimation();
    }

    public Bitmap getNormalBitmap() {
        return getCallback() == null ? null : getCallback().getNormalBitmap();
    }

    public Bitmap getClickBitmap() {
        return getCallback() == null ? null : getCallback().getClickBitmap();
    }

    public Bitmap getGoldBitmap() {
        return getCallback() == null ? null : getCallback().getGoldBitmap();
    }

    /**
     * Never returns null: until the pop creates a matrix, each call returns a new identity Matrix.
     */
    public Matrix getMatrix() {
        return matrix == null ? new Matrix() : matrix;
    }

    /**
     * 创建一个新的红包对象
     **/
    public static RedPacket create(int type, Context context, int width, int height, int pivotX, int pivotY, int left, long fallDuration) {
        if (context == null) {
            return null;
        }
        RedPacket stream = new RedPacket(context);
        stream.setFallDuration(fallDuration);
        stream.setType(type);
        stream.setWidth(width);
        stream.setHeight(height);
        stream.setPivotX(pivotX);
        stream.setPivotY(pivotY);
        stream.setX(left);
        stream.setInitialY(-stream.getHeight());
        return stream;
    }

}
