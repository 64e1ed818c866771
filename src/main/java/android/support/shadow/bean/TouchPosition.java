/*
 * Records where a touch went down and came up on a view, and the view's measured size at
 * touch-down, as integer pixel coordinates relative to that view. recordTouch is fed each
 * MotionEvent and keeps only the latest down and up. Moves, cancels and other actions leave the
 * stored values unchanged.
 */
package android.support.shadow.bean;

import android.view.MotionEvent;
import android.view.View;

/**
 * 记录触摸按下、抬起的位置及视图尺寸
 */
public class TouchPosition {
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int width;
    private int height;


    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void recordTouch(View v, MotionEvent event) {
        // getAction is not masked, so pointer-down and pointer-up events of extra fingers carry
        // index bits and match neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The int cast truncates the coordinate, so 12.7 becomes 12.
                setDownX((int) event.getX());
                setDownY((int) event.getY());
                // The size is captured only at touch-down, so a layout change before the up is not
                // reflected.
                setWidth(v.getMeasuredWidth());
                setHeight(v.getMeasuredHeight());
                break;
            case MotionEvent.ACTION_UP:
                setUpX((int) event.getX());
                setUpY((int) event.getY());
                break;
        }
    }

}
