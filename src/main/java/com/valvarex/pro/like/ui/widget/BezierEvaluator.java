/*
 * Lets an animator move a PointF in a straight line from the start value to the end value.
 */
package com.valvarex.pro.like.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 根据t计算曲线上的点
 */


public class BezierEvaluator implements TypeEvaluator<PointF> {
    @Override
    public PointF evaluate(float t, PointF P0, PointF P1) {
        return BezierCurve.bezier(t, P0, P1);
    }
}
