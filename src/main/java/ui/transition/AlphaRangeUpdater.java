/*
 * Animator update listener that turns each animated Float into an alpha and sets it on the view,
 * moving from startValue to endValue only while progress is between rangeStart and rangeEnd.
 */
package ui.transition;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaRangeUpdater
implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    public final float endValue;
    public final float startValue;
    public final float rangeEnd;
    public final float rangeStart;
    public final View view;

    public final int mode;

    public AlphaRangeUpdater(View v, float startValue, float endValue, float rangeStart, float rangeEnd, int i)
    {
        mode = i;
        view = v;
        this.startValue = startValue;
        this.endValue = endValue;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * The animated value must be a Float. Mode 0 uses TransitionUtils; any other mode uses
     * the same math, as the platform transitions do.
     */
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        switch(mode)
        {
        default:
            float floatValue = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // Clamped to the range: with rangeStart 0.2 and rangeEnd 0.6, progress 0.1 gives
            // startValue, 0.7 gives endValue, and 0.4 is rescaled to (0.4 - 0.2) / 0.4 = 0.5
            // before lerp. A range whose start equals its end hits a zero span only when progress
            // equals that value exactly.
            float alpha = TransitionUtils.interpolateClamped(startValue, endValue, rangeStart, rangeEnd, floatValue, false);
            view.setAlpha(alpha);
             break;

        case 0:
            float floatValue1 = ((Float)valueanimator.getAnimatedValue()).floatValue();
            float alpha1 = TransitionUtils.interpolateClamped(startValue, endValue, rangeStart, rangeEnd, floatValue1, false);
            view.setAlpha(alpha1);
             break;
        }
    }
}
