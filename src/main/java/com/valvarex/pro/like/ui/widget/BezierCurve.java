/*
 * Computes points on linear, quadratic and cubic Bézier curves from a parameter t and two to four
 * control points. Each overload rejects t outside 0 to 1, then weighs the points with powers of (1
 * - t) and t and returns a new PointF, leaving the inputs unchanged.
 */
package com.valvarex.pro.like.ui.widget;

import android.graphics.PointF;

/**
 * 贝瑞尔曲线工具类
 */

public class BezierCurve {

    /**
     * 贝瑞尔曲线-一阶公式
     *
     * @param t  取值0-1
     * @param P0 坐标0
     * @param P1 坐标1
     * @return t对应的点
     */
    public static PointF bezier(float t, PointF P0, PointF P1) {
        if (t < 0 || t > 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }

        // it is the weight of the start point: at t = 0.25 with P0 (0,0) and P1 (100,40), the
        // result is (0·0.75 + 100·0.25, 0·0.75 + 40·0.25) = (25,10).
        float it = 1.0f - t;
        PointF p = new PointF();
        p.x = P0.x * it + P1.x * t;
        p.y = P0.y * it + P1.y * t;

        return p;
    }

    /**
     * 贝瑞尔曲线-二阶公式
     */
    public static PointF bezier(float t, PointF P0, PointF P1, PointF P2) {
        if (t < 0 || t > 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }

        float it = 1.0f - t;
        PointF p = new PointF();
        // The weights it², 2·t·it and t² always sum to 1, so t = 0 gives P0 and t = 1 gives P2,
        // while P1 pulls the curve without being passed through.
        p.x = P0.x * it * it + P1.x * 2 * t * it + P2.x * t * t;
        p.y = P0.y * it * it + P1.y * 2 * t * it + P2.y * t * t;

        return p;
    }

    /**
     * 贝瑞尔曲线-三阶公式
     */
    public static PointF bezier(float t, PointF P0, PointF P1, PointF P2, PointF P3) {
        if (t < 0 || t > 1) {
            throw new IllegalArgumentException("t must between 0 and 1");
        }

        float it = 1.0f - t;
        PointF p = new PointF();
        // The cubic weights are it³, 3t·it², 3t²·it and t³; at t = 0.5 they are 1/8, 3/8, 3/8 and
        // 1/8.
        p.x = P0.x * it * it * it + P1.x * 3 * t * it * it + P2.x * 3 * t * t * it + P3.x * t * t * t;
        p.y = P0.y * it * it * it + P1.y * 3 * t * it * it + P2.y * 3 * t * t * it + P3.y * t * t * t;

        return p;
    }

}
