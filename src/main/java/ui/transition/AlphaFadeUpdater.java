/*
 * Animator update listener that turns each animated Float into an alpha and sets it on the view,
 * fading from startValue to endValue over progress 0 to fadeEnd.
 */
package ui.transition;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaFadeUpdater
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    public final float fadeEnd;
    public final float startValue;
    public final float endValue;
    public final View view;

    public AlphaFadeUpdater(View view1, float startValue, float endValue, float fadeEnd, int i)
    {
        mode = i;
        view = view1;
        this.startValue = startValue;
        this.endValue = endValue;
        this.fadeEnd = fadeEnd;
    }

    public final int mode;

    /**
     * The animated value must be a Float, or the cast throws. Mode 0 uses TransitionUtils; any
     * other mode uses the same math, as the platform transitions do.
     */
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        switch(mode)
        {
        default:
            float floatValue = ((Float)valueanimator.getAnimatedValue()).floatValue();
            // rangeStart is fixed at 0 and invert is false, so progress above fadeEnd gives
            // endValue and below 0 gives startValue; inside, progress 0.25 with fadeEnd 0.5 is
            // rescaled to 0.5 before lerp. If fadeEnd is 0, progress of exactly 0 reaches the
            // division with a zero span.
            float alpha = TransitionUtils.interpolateClamped(startValue, endValue, 0.0F, fadeEnd, floatValue, false);
            view.setAlpha(alpha);
             break;

        case 0:
            float floatValue1 = ((Float)valueanimator.getAnimatedValue()).floatValue();
            float alpha1 = TransitionUtils.interpolateClamped(startValue, endValue, 0.0F, fadeEnd, floatValue1, false);
            view.setAlpha(alpha1);
             break;
        }
    }
}
