/*
 * Transition listener that swaps two child views for an overlay while a container transform runs.
 * On start it adds the overlay to startView's overlay and hides both children. On end it
 * unregisters itself and, unless the transform's V flag is set, shows the children again and
 * removes the overlay.
 */
package ui.transition;

import android.view.View;

import androidx.transition.Transition;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.transition.MaterialContainerTransform;

public final class ContainerTransitionListener
extends BaseTransitionListener
{

    public final void onTransitionEnd(Transition transition)
    {
        MaterialContainerTransform maskCornerModifier = transform;
        // Removed first, so later ends of the same transform no longer reach this listener.
        maskCornerModifier.removeListener(this);
        // When V is set, both children stay at alpha 0 and the overlay stays attached.
        if(maskCornerModifier.V)
        {
            return;
        } else
        {
            startChild.setAlpha(1.0F);
            endChild.setAlpha(1.0F);
            ViewUtils.getOverlay(startView).remove(overlay);
            return;
        }
    }

    public final void onTransitionStart(Transition transition)
    {
        // The overlay is added before the children are hidden, in the same call, so the content
        // stays visible as the transition begins.
        ViewUtils.getOverlay(startView).add(overlay);
        startChild.setAlpha(0.0F);
        endChild.setAlpha(0.0F);
    }

    public final MaterialContainerTransform transform;
    public final View startView;
    public final com.google.android.material.transition.c overlay;
    public final View startChild;
    public final View endChild;

    public ContainerTransitionListener(MaterialContainerTransform transform1, View view, com.google.android.material.transition.c transformView, View startView, View endView)
    {
        transform = transform1;
        this.startView = view;
        overlay = transformView;
        startChild = startView;
        endChild = endView;
    }


}
