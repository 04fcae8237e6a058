/*
 * One animator listener with two behaviours, fixed by which constructor ran. Mode 0 swaps
 * visibility between two plain views around an animation. Mode 1 runs show bookkeeping on a u_2
 * owner. At start it makes the owner's v visible and sets r to 2 and l to the animator. At end it
 * resets r to 0, clears l and calls onShown on the optional k_2 listener.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.floatingactionbutton.k_2;
import com.google.android.material.floatingactionbutton.u_2;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	public final int mode;
    public final Object target;
    public final Object other;
    public final boolean flag;

	public VisibilityAnimatorListener(u_2 owner, boolean flag, k_2 listener) {
        mode = 1;
        this.target = owner;
        this.flag = flag;
        this.other = listener;
    }

    public VisibilityAnimatorListener(boolean flag, View view, View secondView) {
        mode = 0;
        this.flag = flag;
        this.other = view;
        this.target = secondView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The default branch serves mode 1; any mode other than 0 also lands there.
        switch (mode) {
            default:
                u_2 owner = (u_2) this.target;
                owner.r = 0;
                owner.l = null;
                k_2 listener = (k_2) this.other;
                if (listener != null) {
                    listener.a.onShown(listener.b);
                    return;
                }
                break;
            case 0:
                // flag picks which half of the swap this listener performs. True acts only at
                // start: other is shown and target is hidden at zero alpha. False acts only at
                // end: other goes INVISIBLE and target is restored opaque and VISIBLE.
                if (!this.flag) {
                    ((View) this.other).setVisibility(4);
                    ((View) this.target).setAlpha(1.0f);
                    ((View) this.target).setVisibility(0);
                }
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            default:
                ((u_2) this.target).v.internalSetVisibility(0, this.flag);
                u_2 owner = (u_2) this.target;
                owner.r = 2;
                // From start until onAnimationEnd, l holds the running animator and r reads 2.
                owner.l = animator;
                return;
            case 0:
                if (this.flag) {
                    ((View) this.other).setVisibility(0);
                    ((View) this.target).setAlpha(0.0f);
                    ((View) this.target).setVisibility(4);
                }
                break;
        }
    }
}
