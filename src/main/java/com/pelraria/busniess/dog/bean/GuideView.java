/*
 * Draws guide bubbles over the highlighted areas of its SpotlightView parent and turns a tap
 * inside one rectangle into a close callback. setTargets builds one SpriteLayers per Area through
 * GuideBubbleFactory and hands the areas to setMoreLightArea. updateArea then derives the tap
 * rectangle, and a redraw is requested. onDraw lets the parent draw first, then paints each item's
 * base, icon and shadow bitmaps in that order, so later layers sit on top. onTouchEvent checks
 * ACTION_DOWN and ACTION_UP against the same rectangle and calls OnCloseClickListener only when
 * both fall inside it.
 */
package com.pelraria.busniess.dog.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelraria.busniess.dog.animation.GuideBubbleFactory;
import com.pelraria.busniess.dog.view.SpotlightView;
import com.pelraria.busniess.dog.view.SpotlightView.Area;
import com.pelraria.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载之前定好的区域  指导层
 *
 */
public class GuideView extends SpotlightView {
    //设置4个点击区域 此处缺省处理为全屏
    protected float areaLeft;
    protected float areaTop;
    protected float areaRight;
    protected float areaBottom;

    private Paint paint2;
    /**
     * Records whether the last ACTION_DOWN landed in the tap rectangle, so a press that starts
     * outside and is released inside does not close.
     */
    private boolean touchDownInside = false;
    private OnCloseClickListener closeListener;
    /**
     * Null until setTargets gets a non-empty list; each such call replaces it rather than
     * appending, and both drawMask and updateArea read it.
     */
    private List<SpriteLayers> guideItems;
    private Context context;

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public GuideView(Context context) {
        // Passes null attrs and style 0 on through the two-argument constructor, so every
        // constructor ends in the three-argument one that stores context and creates the paint.
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint2 = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas) {
        if (guideItems == null || guideItems.isEmpty()) {
            return;
        }
        for (SpriteLayers item : guideItems) {
            // Each layer is optional and null bitmaps are skipped; because the shadow is drawn
            // last, it covers the base and icon where they overlap.
            if (item.getBase() != null) {
                canvas.drawBitmap(item.getBase(), item.getBaseX(), item.getBaseY(), paint2);
            }
            if (item.getIcon() != null) {
                canvas.drawBitmap(item.getIcon(), item.getIconX(), item.getIconY(), paint2);
            }
            if (item.getShadow() != null) {
                canvas.drawBitmap(item.getShadow(), item.getShadowX(), item.getShadowY(), paint2);
            }
        }
    }

    /**
     * ids is consumed: one entry is removed from its front per area, so it must hold at least as
     * many entries as boundRects or remove(0) throws IndexOutOfBoundsException, and the caller's
     * list is left shortened. A null or empty boundRects returns early and keeps the previous
     * items and rectangle. An area whose factory result is null still goes to setMoreLightArea but
     * gets no bubble.
     */
    public void setTargets(List<Area> boundRects, List<Integer> ids) {
        if (boundRects == null || boundRects.isEmpty()) {
            return;
        }
        guideItems = new ArrayList<>();
        for (Area bounds : boundRects) {
            SpriteLayers layers = GuideBubbleFactory.createGuideBubble(context, bounds, ids.remove(0));
            if (layers != null) {
                guideItems.add(layers);
            }
        }
        // updateArea must run after guideItems is rebuilt because it reads those items;
        // postInvalidate only schedules the redraw and may be called off the UI thread.
        setMoreLightArea(boundRects);
        updateArea();
        postInvalidate();
    }

    private void updateArea() {
        if (guideItems == null || guideItems.isEmpty()) {
            return;
        }
        // Every item overwrites all four edges, so only the last item decides the rectangle: its
        // shadow bounds if it has a shadow, otherwise the whole screen. Example: a last shadow of
        // 120x60 drawn at (40,300) gives left 40, top 300, right 160, bottom 360.
        for (SpriteLayers item : guideItems) {
            Bitmap shadow = item.getShadow();
            if (shadow != null) {
                areaLeft = item.getShadowX();
                areaTop = item.getShadowY();
                areaRight = item.getShadowX() + shadow.getWidth();
                areaBottom = item.getShadowY() + shadow.getHeight();
            } else {
                areaLeft = 0;
                areaTop = 0;
                areaRight = ScreenUtils.getScreenWidth(context);
                areaBottom = ScreenUtils.getScreenHeight(context);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // All bounds are inclusive. Before setTargets has run, all four edges are 0, so only a
        // touch at exactly (0,0) counts as inside.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果touch点在点击区域范围内
                if (x >= areaLeft && x <= areaRight && y >= areaTop && y <= areaBottom) {
                    touchDownInside = true;
                } else {
                    touchDownInside = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchDownInside && x >= areaLeft && x <= areaRight && y >= areaTop && y <= areaBottom) {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
                break;
        }
        // The event is always passed on, and the parent's return value is what this view reports,
        // so the close check never consumes the touch by itself.
        return super.onTouchEvent(event);
    }

    public void setOnCloseClickListener(OnCloseClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseClickListener {

        void onClose();
    }
}
