/*
 * Doubles the input before the accelerate-decelerate curve, capped at 1: 0.25 reads the curve at
 * 0.5, and 0.5 onward gives 1.
 */
package app.ui;

import android.view.animation.AccelerateDecelerateInterpolator;

public final class DoubleSpeedInterpolator extends AccelerateDecelerateInterpolator {
    @Override
    public float getInterpolation(float paramFloat) {
        return super.getInterpolation(Math.min(1.0F, paramFloat * 2.0F));
    }
}
