/*
 * Moves in a straight line from start to end: x and y each advance by fraction of the distance and
 * are truncated to int. Example: 0.25 from (0,0) to (100,40) gives (25,10).
 */
package com.pelraria.busniess.dog.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 直线轨迹.
 */

public class LinearPointEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point)startValue, (Point)endValue);
    }

    /**
     * @param fraction 时间的百分比
     * @param start    起始点
     * @param end      结束点
     */
    public Point interpolate(float fraction, Point start, Point end) {
        //参数方程
        int x = (int) (start.x + ((end.x - start.x) * fraction));
        int y = (int) (start.y + ((end.y - start.y) * fraction));
        return new Point(x, y);
    }
}
