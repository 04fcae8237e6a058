/*
 * Animator listener that, when an animation ends, sets one view property to the stored value,
 * chosen by mode, so the view ends exactly there whatever the last frame left.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewPropertyEndListener extends AnimatorListenerAdapter
{

    public final int mode;
    public final float value;
    public final View view;

    public ViewPropertyEndListener(int mode, float value, View view)
    {
        super();
        this.mode = mode;
        this.view = view;
        this.value = value;
    }

    public final void onAnimationEnd(Animator animator)
    {
        // Modes 0, 1, 4 and 5 set alpha, 2 and 6 set translationX, and 3 and every other value,
        // negatives included, set translationY.
        switch(this.mode)
        {
        case 0: 
            view.setAlpha(value);
            return;

        case 1:
            view.setAlpha(value);
            return;

        case 2:
            view.setTranslationX(value);
            return;

        case 3:
            view.setTranslationY(value);
            return;

        case 4:
            view.setAlpha(value);
            return;

        case 5:
            view.setAlpha(value);
            break;

        case 6:
            view.setTranslationX(value);
            return;

        default:
            view.setTranslationY(value);
            return;
        }
    }
}
