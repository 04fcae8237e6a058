/*
 * Defers a one-time expanded-state sync until just before the view's next draw. The listener
 * removes itself on its first pre-draw callback. Only if the behavior's field a still equals the
 * state captured at construction does it pass the widget's current expansion to the behavior,
 * without animation.
 */
package animation2;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final int expandedState;
    public final ExpandableWidget widget;
    public final ExpandableBehavior behavior;

    public ExpandableOnPreDrawListener(
            ExpandableBehavior expandableBehavior,
            View view,
            int expandedState,
            ExpandableWidget widget) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.expandedState = expandedState;
        this.widget = widget;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing itself first makes this a one-shot listener, so later frames do not repeat the
        // sync.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.behavior.a == this.expandedState) {
            ExpandableWidget expandableWidget = this.widget;
            this.behavior.onExpandedStateChange(
                    (View) expandableWidget,
					this.view,
					expandableWidget.isExpanded(),
                    false);
        }
        // Returning false cancels the current draw pass, so the frame is drawn again after the
        // state change.
        return false;
    }
}
