/*
 * Animator listener that, when an animation ends, sets the view's scaleX and scaleY to the stored
 * values, so the view finishes at that scale whatever the last frame left.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ScaleEndListener
        extends AnimatorListenerAdapter
{

    public final int mode;
    public final float scaleX;
    public final float scaleY;
    public final View view;

    public ScaleEndListener(View view1, float f, float f1, int i)
    {
        mode = i;
        view = view1;
        scaleX = f;
        scaleY = f1;
    }

    public final void onAnimationEnd(Animator animator)
    {
        // Both branches set the same two scales; mode never changes the result.
        switch(mode)
        {
        default:
            float f = scaleX;
            View view1 = view;
            view1.setScaleX(f);
            view1.setScaleY(scaleY);
            return;

        case 0:
            float f1 = scaleX;
            View view2 = view;
            view2.setScaleX(f1);
            view2.setScaleY(scaleY);
            return;
        }
    }
}
