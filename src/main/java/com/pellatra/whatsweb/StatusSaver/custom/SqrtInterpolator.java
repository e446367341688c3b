/*
 * Interpolator made of two square-root halves: steep at both ends, slowest in the middle, and
 * mapping 0, 0.5 and 1 to themselves.
 */
package com.pellatra.whatsweb.StatusSaver.custom;

import android.view.animation.Interpolator;

class SqrtInterpolator implements Interpolator {
    private static double power = 0.5d;

    @Override
    public float getInterpolation(final float input) {
        // For input 0.125 it gives sqrt(0.25) * 0.5 = 0.25; for 0.875 it gives 1 - sqrt(0.25) *
        // 0.5 = 0.75.
        if (input < 0.5f)
            return (float) Math.pow(input * 2f, power) * 0.5f;
        else
            return ((float) Math.pow((1 - input) * 2f, power) * -0.5f) + 1f;
    }
}
