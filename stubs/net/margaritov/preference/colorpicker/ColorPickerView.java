// Stand-in for the colour-picker preference's ColorPickerView
// (net.margaritov.preference.colorpicker, not served): picks a colour with hue,
// saturation, value and (optionally) alpha seek bars, and reports each change.
// Used by ColorPickerPreference's dialog and named by DialogColorPickerBinding.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The library's ColorPickerView draws its own saturation-value square, hue strip and alpha strip
 * and takes touches on them, but this stub uses rows of SeekBars instead. Hue is held in whole
 * degrees (0 to 360) and saturation and value in thousandths, so a colour read back from the bars
 * can differ slightly from the one set, which is why exactColor is kept.
 */
public class ColorPickerView extends LinearLayout {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final SeekBar hue;
    private final SeekBar saturation;
    private final SeekBar value;
    private final SeekBar alpha;
    private final LinearLayout alphaRow;
    private OnColorChangedListener listener;
    private boolean settingColor;
    // The colour last given to setColor, returned as is until a bar moves (the bars are coarser).
    private Integer exactColor;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hue = addRow("H", 360);
        saturation = addRow("S", 1000);
        value = addRow("V", 1000);
        alpha = addRow("A", 255);
        alphaRow = (LinearLayout) getChildAt(3);
        alphaRow.setVisibility(GONE);
        setColor(0xFF000000);
    }

    private SeekBar addRow(String label, int max) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setMinWidth(Math.round(24 * getResources().getDisplayMetrics().density));
        row.addView(name);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (settingColor) return;
                exactColor = null;
                if (listener != null) listener.onColorChanged(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaRow.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            settingColor = true;
            alpha.setProgress(255);
            settingColor = false;
            if (exactColor != null) exactColor |= 0xFF000000;
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        if (exactColor != null) return exactColor;
        float[] hsv = {hue.getProgress(), saturation.getProgress() / 1000f, value.getProgress() / 1000f};
        return Color.HSVToColor(alpha.getProgress(), hsv);
    }

    /** Moves the bars to the colour, without reporting it to the listener. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        settingColor = true;
        hue.setProgress(Math.round(hsv[0]));
        saturation.setProgress(Math.round(hsv[1] * 1000));
        value.setProgress(Math.round(hsv[2] * 1000));
        boolean withAlpha = alphaRow.getVisibility() == VISIBLE;
        alpha.setProgress(withAlpha ? Color.alpha(color) : 255);
        settingColor = false;
        exactColor = withAlpha ? color : color | 0xFF000000;
    }
}
