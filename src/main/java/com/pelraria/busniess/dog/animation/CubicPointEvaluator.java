/*
 * Computes points on a cubic Bezier curve from the animator's start point to its end point, bent
 * by two control points fixed when the evaluator is built. ValueAnimator.ofObject calls evaluate
 * once per frame.
 */
package com.pelraria.busniess.dog.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 三阶bezier曲线--三次贝塞尔曲线.
 */
public class CubicPointEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point)startValue,(Point)endValue);
    }

    private Point startControl; //起始控制点
    private Point endControl; // 结束控制点

    /**
     * 构造函数, 需要传入两个控制点
     *
     * @param point1 控制1
     * @param point2 控制2
     */
    public CubicPointEvaluator(Point point1, Point point2) {
        startControl = point1;
        endControl = point2;
    }

    /**
     * 贝塞尔动画轨迹解析器
     *
     * @param point1   起始点
     * @param point2   结束点
     */
    public Point interpolate(float fraction, Point point1, Point point2) {
        float oneMinusFraction = 1 - fraction;
        Point point = new Point();

        //组合运算
        float fp1 = (oneMinusFraction * oneMinusFraction * oneMinusFraction);
        float fp2 = (3 * oneMinusFraction * oneMinusFraction * fraction);
        float fp3 = (3 * oneMinusFraction * fraction * fraction);
        float fp4 = (fraction * fraction * fraction);

        // fp1 to fp4 are the Bernstein weights and always sum to 1. At fraction 0.5 they are
        // 0.125, 0.375, 0.375 and 0.125, so the point is one eighth of each end plus three eighths
        // of each control point. Fraction 0 gives point1 and fraction 1 gives point2.
        float x = fp1 * point1.x + fp2 * startControl.x + fp3 * endControl.x + fp4 * point2.x;
        float y = fp1 * point1.y + fp2 * startControl.y + fp3 * endControl.y + fp4 * point2.y;

        // The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        point.x = (int) x;
        point.y = (int) y;

        return point;
    }
}
