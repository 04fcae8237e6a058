/*
 * Static helpers for view transitions: finding an ancestor by id, getting a view's on-screen
 * rectangle, and float and int interpolation that clamps outside a progress range.
 */
package ui.transition;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.internal.ads.H9;

public abstract class TransitionUtils
{
    public static final RectF tmpRect = new RectF();

    public static View findAncestor(int ancestorId, View view)
    {
        // The name is looked up before the walk and is used only in the error message; an id with
        // no resource name throws from getResources before any search.
        String name = view.getResources().getResourceName(ancestorId);
        // Starts at the view itself, so a view whose own id matches is returned; the walk ends at
        // the first parent that is not a View, such as the view root.
        while(view != null)
        {
            if(view.getId() == ancestorId)
                return view;
            ViewParent parent = view.getParent();
            if(parent instanceof View)
                view = (View)parent;
            else
                view = null;
        }
        throw new IllegalArgumentException(H9.m(name, " is not a valid ancestor"));
    }

    public static RectF getScreenBounds(View view)
    {
        int left[] = new int[2];
        view.getLocationOnScreen(left);
        int left1 = left[0];
        int top = left[1];
        // Width and height are added to the screen position, so a 100x50 view at (10, 20) gives
        // RectF(10, 20, 110, 70).
        return new RectF(left1, top, view.getWidth() + left1, view.getHeight() + top);
    }

    public static float lerp(float startValue, float endValue, float fraction)
    {
        return H9.a(endValue, startValue, fraction, startValue);
    }

    public static float interpolateClamped(float startValue, float endValue, float rangeStart, float rangeEnd, float progress, boolean invert)
    {
        float result;
        // With invert set, progress outside 0..1 goes to lerp unclamped. Otherwise progress below
        // rangeStart gives startValue, above rangeEnd gives endValue, and inside it is rescaled,
        // so 0.3 in 0.2..0.6 becomes 0.25.
        if(invert && (progress < 0.0F || progress > 1.0F))
            result = lerp(startValue, endValue, progress);
        else
        if(progress < rangeStart)
            result = startValue;
        else
        if(progress > rangeEnd)
            result = endValue;
        else
            result = lerp(startValue, endValue, (progress - rangeStart) / (rangeEnd - rangeStart));
        return result;
    }

    public static int lerpInt(float rangeStart, int startValue, int endValue, float rangeEnd, float progress)
    {
        int result;
        // Same clamping as interpolateClamped but without invert; the in-range lerp result is cast
        // to int, truncating toward zero, so 7.9 becomes 7.
        if(progress < rangeStart)
            result = startValue;
        else
        if(progress > rangeEnd)
            result = endValue;
        else
            result = (int)lerp(startValue, endValue, (progress - rangeStart) / (rangeEnd - rangeStart));
        return result;
    }
}
