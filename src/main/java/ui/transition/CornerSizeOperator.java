/*
 * Corner-size mapper that rewrites each corner size relative to the stored RectF through
 * RelativeCornerSize.createFromCornerSize.
 */
package ui.transition;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class CornerSizeOperator
implements ShapeAppearanceModel.CornerSizeUnaryOperator
{

    public final CornerSize apply(CornerSize cornersize)
    {
        // Both branches make the same call, so mode never changes the result.
        switch(mode)
        {
        default:
            return RelativeCornerSize.createFromCornerSize(rect, cornersize);

        case 0:
            return RelativeCornerSize.createFromCornerSize(rect, cornersize);
        }
    }

    public final int mode;
    public final RectF rect;

    public CornerSizeOperator(RectF rectf, int i)
    {
        mode = i;
        rect = rectf;
    }
}
