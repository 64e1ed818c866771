/*
 * Computes points on a quadratic Bezier curve from the animator's start to its end, pulled toward
 * one control point set at construction.
 */
package com.pelraria.busniess.dog.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 二次贝塞尔曲线.
 */
public class QuadraticPointEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point)startValue, (Point)endValue);
    }

    private Point controlPoint; //控制点

    public QuadraticPointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * 二次贝塞尔曲线.
     *
     * @param point1   起点
     * @param point2   终点
     */
    public Point interpolate(float fraction, Point point1, Point point2) {
        float oneMinusFraction = 1 - fraction;
        // The weights are (1-t)², 2t(1-t) and t². At t = 0.5 they are 0.25, 0.5 and 0.25, so start
        // (0,0), control (100,200) and end (200,0) give (100,100). Results are truncated to int.
        float x = (oneMinusFraction * oneMinusFraction) * point1.x + 2 * fraction * oneMinusFraction * controlPoint.x + (fraction * fraction * point2.x);
        float y = (oneMinusFraction * oneMinusFraction) * point1.y + 2 * fraction * oneMinusFraction * controlPoint.y + (fraction * fraction * point2.y);
        return new Point((int) x, (int) y);
    }
}
