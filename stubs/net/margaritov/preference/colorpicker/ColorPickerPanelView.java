// Stand-in for the colour-picker preference's ColorPickerPanelView
// (net.margaritov.preference.colorpicker, not served): a swatch that shows one colour,
// over a checkerboard so that transparency is visible, with a thin border.
// Used by ColorPickerPreference (preview and dialog) and named by DialogColorPickerBinding.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int color = 0xFF000000;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float border = Math.max(1f, density);
        paint.setStyle(Paint.Style.FILL);
        // Checkerboard, seen only where the colour is not opaque.
        float cell = 5 * density;
        for (int row = 0; row * cell < h; row++) {
            for (int col = 0; col * cell < w; col++) {
                paint.setColor((row + col) % 2 == 0 ? 0xFFFFFFFF : 0xFFCBCBCB);
                canvas.drawRect(col * cell, row * cell, Math.min(w, (col + 1) * cell), Math.min(h, (row + 1) * cell), paint);
            }
        }
        paint.setColor(color);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xFF6E6E6E);
        canvas.drawRect(border / 2, border / 2, w - border / 2, h - border / 2, paint);
    }
}
