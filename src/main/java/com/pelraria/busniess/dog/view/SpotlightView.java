/*
 * Dims the whole view with a translucent black mask, cuts see-through holes for the shapes given
 * to setMoreLightArea, and fires a click when a touch both starts and ends inside one rectangle.
 * onLayout caches the size the mask covers, and onDraw builds a single path from it. The outer
 * rectangle runs counter-clockwise and each shape clockwise, so under the path's default non-zero
 * fill their overlap sums to zero and stays unpainted.
 */
package com.pelraria.busniess.dog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class SpotlightView extends View {
    private Paint paint;
    private Path path;
    protected List<Area> areas;
    /**
     * Hit rectangle for clicks; nothing in this class assigns it, so at the default 0 only a touch
     * at (0,0) counts as inside.
     */
    protected float right, left, bottom, top;
    private int viewWidth, viewHeight;
    private OnClickListener clickListener;
    private boolean pressed = false;

    public SpotlightView(Context context) {
        this(context, null);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        setWillNotDraw(false);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for the mask; both are 0 before the first layout.
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMask(canvas);
    }

    /**
     * Stores the caller's list, not a copy; postInvalidate may be called off the UI thread.
     */
    public void setMoreLightArea(List<Area> rects) {
        areas = rects;
        postInvalidate();
    }

    private void drawMask(Canvas canvas) {
        // Alpha 0xBF is 191 of 255, about 75% black; it is set on every draw, replacing any color
        // setBackgroundColor gave the paint.
        paint.setColor(0xBF000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        path.reset();
        path.addRect(0, 0, viewWidth, viewHeight, Direction.CCW);
        // With a null or empty list nothing is drawn, not even the mask.
        if (areas != null && !areas.isEmpty()) {
            for (Area area : areas) {
                // Shapes without bounds are skipped; where two shapes overlap, their windings no
                // longer cancel and the mask is painted back there.
                if (area.bounds != null) {
                    if (area instanceof CircleArea) {
                        float radius = ((CircleArea) area).radius;
                        // Center comes from the bounds and size from radius: bounds (10,20,50,60)
                        // give center (30,40).
                        float centerX = (area.bounds.right + area.bounds.left) / 2f;
                        float centerY = (area.bounds.bottom + area.bounds.top) / 2f;
                        path.addCircle(centerX, centerY, radius, Direction.CW);
                    } else if (area instanceof RoundRectArea) {
                        RoundRectArea rect = (RoundRectArea) area;
                        path.addRoundRect(rect.bounds, rect.radiusX, rect.radiusY, Direction.CW);
                    } else {
                        path.addRect(area.bounds, Direction.CW);
                    }
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Not passed to the superclass, so only onTouchEvent's hit test invokes it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    pressed = true;
                } else {
                    pressed = false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (pressed && x >= left && x <= right && y >= top && y <= bottom && clickListener != null) {
                    clickListener.onClick(SpotlightView.this);
                }
                break;
            default:
                break;
        }
        // Consumes every event, so nothing beneath receives touches, even through the holes.
        return true;
    }

    public static class Area{
        public RectF bounds;
        public Area(RectF bounds){
            this.bounds = bounds;
        }
    }
    public static class CircleArea extends Area{
        public float radius;
        public CircleArea(RectF bounds,float radius){
            super(bounds);
            this.radius = radius;
        }
    }

    public static class RoundRectArea extends Area{
        public float radiusX,radiusY;
        public RoundRectArea(RectF bounds,float radiusX,float radiusY){
            super(bounds);
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }
    }
}
