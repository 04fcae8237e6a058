/*
 * Plays the accelerate-decelerate curve in only one half of the input range: mode 0 in the second
 * half, any other mode in the first.
 */
package app.animation;

import android.view.animation.AccelerateDecelerateInterpolator;

import kotlin.ranges.RangesKt;

public final class ClampedInterpolator extends AccelerateDecelerateInterpolator
{
    public final int mode;

    public ClampedInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (mode) {
            case 0:
                // Input 0.75 maps to 0.5 here, and any input below 0.5 gives 0.
                return super.getInterpolation(RangesKt.coerceAtLeast(0.0f, (input - 0.5f) * 2.0f));
            default:
                return super.getInterpolation(RangesKt.coerceAtMost(1.0f, 2.0f * input));
        }
    }
}
