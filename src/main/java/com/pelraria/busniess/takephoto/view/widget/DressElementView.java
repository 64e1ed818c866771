/*
 * Shows one sticker image that the user can drag with one finger, resize with a two-finger pinch,
 * or rotate and scale at once by dragging a handle; separate buttons mirror it or ask for its
 * deletion. onTouchEvent records the finger-down position and the view's bounds, then picks the
 * gesture on each move from the dragging and scaling flags and the pointer count. Dragging changes
 * the margins in the parent's layout params, while pinching and the handle change the inner
 * image's layout size, and the handle also sets the view's rotation. The image's first laid-out
 * size is kept as the base that every scale is measured against, and a ClickCallback tells the
 * owner about selection and deletion.
 */
package com.pelraria.busniess.takephoto.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.takephoto.bean.DressBean;
import com.xyz.rundog.R;

public class DressElementView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView elementImage;
    private ImageView rotateHandle;
    private ImageView mirrorButton;
    private ImageView deleteButton;

    /**
     * View bounds in the parent, captured on each ACTION_DOWN; moves and the rotation center are
     * measured from these, not from the current bounds.
     */
    private int originLeft;
    private int originRight;
    private int originTop;
    private int originBottom;
    /**
     * Accumulated rotation in degrees, reloaded from getRotation() when a handle drag starts so
     * each drag continues from the current angle.
     */
    private float rotation = 0;
    /**
     * Raw screen coordinates of the reference touch: the finger-down point for plain moves, and
     * the previous move point during a handle drag.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Image size at the first non-empty layout; the scale limits and the handle scale factor are
     * all relative to it.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Image width at the end of the previous gesture, the starting width that a pinch adds its
     * change in finger distance to.
     */
    private int currentWidth;
    /**
     * Finger distance when the second finger went down; every pinch move compares against this,
     * not against the previous move.
     */
    private double lastDiagonal = 0;
    /**
     * Offset from the touch point to the handle's top-left corner at ACTION_DOWN, added back to
     * each touch so scaling follows the handle rather than the finger.
     */
    private int offsetX;
    private int offsetY;
    /**
     * True while a gesture that began on the rotate handle is in progress, as scaling is once a
     * second finger has gone down; both clear only on ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;
    private boolean scaling;

    private DressBean dressBean;
    private boolean mirrored;
    private ClickCallback clickCallback;

    public DressElementView(Context context) {
        this(context, null);
    }

    public DressElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DressElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.take_photo_dress_up_element_view, this);

        elementImage = findViewById(R.id.img_element);
        rotateHandle = findViewById(R.id.img_rotate);
        mirrorButton = findViewById(R.id.img_mirror);
        deleteButton = findViewById(R.id.img_delete);

        mirrorButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Prefers the bean's bitmap and falls back to its local resource id when the bitmap is null.
     */
    public void setDressBean(DressBean dressBean) {
        this.dressBean = dressBean;
        if (this.dressBean.getBitmap() != null) {
            elementImage.setImageBitmap(this.dressBean.getBitmap());
        } else {
            elementImage.setImageResource(this.dressBean.getOriLocalResId());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captures the base size once, at the first layout where the image has a non-zero size;
        // later layouts, including those caused by resizing, leave it alone.
        if (baseWidth == 0 || baseHeight == 0) {
            baseWidth = elementImage.getWidth();
            baseHeight = elementImage.getHeight();
            currentWidth = baseWidth;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mirror:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                toggleMirror();
                break;
            case R.id.img_delete:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                if (clickCallback != null) {
                    clickCallback.onDelete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN returns true, which makes this view the target for the rest of the
        // gesture so it still gets the later move and up events.
        boolean consume = false;
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (clickCallback != null) {
                    clickCallback.onSelected();
                }
                //第一根手指按下时记录当前坐标
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                originLeft = getLeft();
                originRight = getRight();
                originTop = getTop();
                originBottom = getBottom();
                //按下位置在旋转按钮附近时进入旋转缩放模式
                if (rotateHandle.getVisibility() == VISIBLE) {
                    int[] location = new int[2];
                    rotateHandle.getLocationOnScreen(location);
                    float x = location[0];
                    float y = location[1];
                    int width = rotateHandle.getWidth();
                    int height = rotateHandle.getHeight();
                    if (lastRawX >= x - width && lastRawX <= (x + width * 2)
                            && lastRawY >= y - height && lastRawY <= (y + height * 2)) {
                        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                        dragging = true;
                        rotation = getRotation();
                        offsetX = (int) x - lastRawX;
                        offsetY = (int) y - lastRawY;
                    }
                }
                consume = true;
                break;
            //手指松开
            case MotionEvent.ACTION_UP:
                dragging = false;
                scaling = false;
                // Stores the final width as the start for the next pinch; ACTION_CANCEL does not,
                // so the previous start width is kept.
                currentWidth = elementImage.getWidth();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                scaling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the baseline as it
                // was. Distances use each pointer's view-local coordinates.
                if (2 == pointerCount) {
                    //有两个手指按下，此时是（双指）缩放模式
                    scaling = true;
                    //计算两个手指之间的距离
                    int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    lastDiagonal = Math.sqrt((double) x * x + (double) y * y);
                }
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                //当屏幕上有一个点击按下时候
                if (1 == pointerCount && !dragging && !scaling) {
                    //移动逻辑
                    moveTo((int) (event.getRawX() - lastRawX), (int) (event.getRawY() - lastRawY));
                }
                // Example: fingers that started 300 px apart and are now 350 px apart, on an image
                // that ended the last gesture 200 px wide, set the width to 250 px.
                if (2 == pointerCount) {
                    //有两个手指按下时
                    int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    //计算两个手指之间的距离
                    double newDiagonal = Math.sqrt((double) x * x + (double) y * y);
                    resize((float) lastDiagonal, (float) newDiagonal);
                }
                // The center comes from the bounds saved at finger-down, turned into screen
                // coordinates through the parent's screen position, so it stays fixed while
                // rotation and resizing change the view.
                if (dragging) {
                    //拖动旋转按钮时旋转并缩放
                    int[] parentLocation = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentLocation);
                    Point center = new Point(parentLocation[0] + originLeft + (originRight - originLeft) / 2,
                            parentLocation[1] + originTop + (originBottom - originTop) / 2);
                    Point oldTouch = new Point(lastRawX, lastRawY);
                    Point newTouch = new Point((int) event.getRawX(), (int) event.getRawY());
                    rotateBy(center, oldTouch, newTouch);
                    setScale(computeScale(center, newTouch));
                    // Moving the reference point to this move makes the next angle a small step
                    // that adds onto the accumulated rotation.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    invalidate();
                }
                break;
        }
        return consume;
    }

    /**
     * Flips only the inner image horizontally, so the handle and buttons keep their places; a
     * second call restores the normal image.
     */
    public void toggleMirror() {
        mirrored = !mirrored;
        if (mirrored) {
            elementImage.setScaleY(1f);
            elementImage.setScaleX(-1f);
        } else {
            elementImage.setScaleY(1f);
            elementImage.setScaleX(1f);
        }
    }

    private void rotateBy(Point center, Point oldTouch, Point newTouch) {
        float angle = computeAngle(center, oldTouch, newTouch);
        rotation = rotation + angle;
        setRotation(rotation);
    }

    /**
     * The CENTER_HORIZONTAL rule that DressUpView sets when adding is dropped first, otherwise
     * RelativeLayout would keep centering the view and ignore the left margin. The cast needs the
     * parent to use RelativeLayout params.
     */
    private void moveTo(int deltaX, int deltaY) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.removeRule(CENTER_HORIZONTAL);
        layoutParams.leftMargin = originLeft + deltaX;
        layoutParams.topMargin = originTop + deltaY;
        setLayoutParams(layoutParams);
    }

    /**
     * Turns a scale factor into an absolute image size: with a 200 px base, scale 1.5 gives 300
     * px. Both sides are taken from baseWidth, and the 11 dp margins are set again on every call.
     */
    private void setScale(float scale) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) elementImage.getLayoutParams();
        layoutParams.width = (int) (baseWidth * scale);
        layoutParams.height = (int) (baseWidth * scale);
        int margin = DensityUtils.dp2px(11);
        layoutParams.setMargins(margin, margin, margin, margin);
        elementImage.setLayoutParams(layoutParams);
    }

    /**
     * Returns the angle in degrees between the vectors center->oldTouch and
     * center->newTouch, found with the law of cosines. The sign tells on which
     * side of the first vector the new touch lies.
     */
    private float computeAngle(Point center, Point oldTouch, Point newTouch) {
        float oldU1 = oldTouch.x - center.x;
        float oldU2 = oldTouch.y - center.y;
        float newU1 = newTouch.x - center.x;
        float newU2 = newTouch.y - center.y;

        float oldU3 = newTouch.x - oldTouch.x;
        float oldU4 = newTouch.y - oldTouch.y;

        float oldULength = oldU1 * oldU1 + oldU2 * oldU2;
        float newULength = newU1 * newU1 + newU2 * newU2;
        float oldU3Length = oldU3 * oldU3 + oldU4 * oldU4;
        //向量的叉积，结果为标量，该标量代表直线于中心点位于触控的点的同边：若为正则同侧顺时针新的位置在前一个位置的顺时针方向，若为负则点在逆时针方向
        boolean p1P2Side = (oldTouch.x - center.x) * (newTouch.y - center.y)
                - (oldTouch.y - center.y) * (newTouch.x - center.x) > 0; // which side of v1 is p2 on

        // Law of cosines on the triangle center, old touch, new touch. Example: center (0,0), old
        // (100,0), new (0,100) give squared lengths 10000, 10000 and 20000, so cosTheta is 0 and
        // theta 90 degrees; the cross product 100*100 - 0*0 is positive, so the result is +90,
        // clockwise on screen where y points down, like View rotation.
        double cosTheta = (oldULength + newULength - oldU3Length) / (2 * Math.sqrt(oldULength) * Math.sqrt(newULength));
        // Float rounding can push the ratio slightly outside -1..1, where Math.acos returns NaN,
        // so it is clamped.
        if (cosTheta > 1.0) {
            cosTheta = 1.0;
        } else if (cosTheta < -1.0) {
            cosTheta = -1.0;
        }
        double theta = Math.acos(cosTheta);

        if (p1P2Side) {
            return (float) Math.toDegrees(theta);
        } else {
            return (float) -Math.toDegrees(theta);
        }
    }

    /**
     * Scale factor: distance between the center and the touch (corrected by
     * the offset to the rotate handle) divided by half the diagonal of the
     * image's base size, limited to 0.3..4.
     */
    private float computeScale(Point center, Point touch) {
        // Example: a 200 by 200 base has a half diagonal of about 141.4, so a corrected touch
        // 282.8 px from the center gives scale 2; results at or below 0.3 or at or above 4 are
        // pinned to those ends.
        final float baseDiagonal = (float) Math.hypot(baseWidth, baseHeight) / 2;
        final float touchDiagonal = (float) Math.hypot(((touch.x + offsetX) - center.x),
                ((touch.y + offsetY) - center.y));
        float scale = touchDiagonal / baseDiagonal;
        if (scale <= 0.3) {
            scale = 0.3f;
        }
        if (scale >= 4) {
            scale = 4f;
        }
        return scale;
    }

    private void resize(float oldDiagonal, float newDiagonal) {
        // The change is additive in pixels, not a ratio of distances: spreading the fingers 50 px
        // further widens the image by 50 px whatever its size.
        double mutli = ((newDiagonal - oldDiagonal)) + currentWidth;//currentWidth随着动作UP而改变，是记录上次的宽度
        if (mutli <= baseWidth * 0.3) {//缩放最小尺寸baseWidth*0.3
            mutli = baseWidth * 0.3;
        }
        if (mutli >= baseWidth * 4) {//缩放最大尺寸baseWidth*4
            mutli = baseWidth * 4;
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) elementImage.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) mutli;
        int margin = DensityUtils.dp2px(11);
        layoutParams.setMargins(margin, margin, margin, margin);
        elementImage.setLayoutParams(layoutParams);
    }

    public void showControls() {
        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
        elementImage.setBackgroundResource(R.drawable.take_photo_dress_element_select);
        rotateHandle.setVisibility(VISIBLE);
        mirrorButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
    }

    public void hideControls() {
        elementImage.setBackground(null);
        rotateHandle.setVisibility(GONE);
        mirrorButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    public void setOnClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * onSelected fires on every finger-down on the element and onDelete on a tap of the delete
     * button; the owner decides what each does.
     */
    public interface ClickCallback {
        void onDelete();

        void onSelected();
    }
}
