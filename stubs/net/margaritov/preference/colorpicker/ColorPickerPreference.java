// Stand-in for the colour-picker preference ColorPickerPreference
// (net.margaritov.preference.colorpicker, a fork with setResetEnabled(Boolean, Callable);
// not served). An androidx Preference that shows its colour in the widget area and, on
// click, opens a dialog (ColorPickerView, old/new ColorPickerPanelView swatches, an
// optional hex field, OK/Cancel and an optional Reset button). OK stores the colour as the
// preference's int (persistInt). Used by PublicSettingsFragment.setupColorPicker,
// ColorPickerDefaultListener and app.dispatch.MultiCallback (the reset Callable).
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.Locale;

public class ColorPickerPreference extends Preference implements Preference.OnPreferenceClickListener {
    /** What the dialog's Reset button runs. */
    public interface Callable {
        void call();
    }

    private int value = 0xFF000000;
    private Object defaultValue;
    private boolean alphaSliderEnabled;
    private boolean hexValueEnabled;
    private boolean resetEnabled;
    private Callable resetCallable;

    public ColorPickerPreference(Context context) {
        this(context, null);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        // The plain preference look, with the widget area used for the colour swatch.
        super(context, attrs);
        setOnPreferenceClickListener(this);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnPreferenceClickListener(this);
    }

    public void setAlphaSliderEnabled(boolean enabled) {
        alphaSliderEnabled = enabled;
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValueEnabled = enabled;
    }

    public void setResetEnabled(boolean enabled, Callable onReset) {
        resetEnabled = enabled;
        resetCallable = onReset;
    }

    /** Shows this colour (without storing it). */
    public void update(int color) {
        value = color;
        notifyChanged();
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        this.defaultValue = defaultValue;
    }

    /** The default last given to setDefaultValue (Kotlin reads/writes it as a property). */
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // android:defaultValue may be an int/colour or a "#AARRGGBB" string.
        TypedValue tv = a.peekValue(index);
        if (tv != null && tv.type == TypedValue.TYPE_STRING) {
            String s = a.getString(index);
            return s.startsWith("#") ? Color.parseColor(s) : (int) Long.decode(s).longValue();
        }
        return a.getInt(index, 0xFF000000);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : value);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) return;
        ViewGroup widget = (ViewGroup) frame;
        widget.removeAllViews();
        ColorPickerPanelView swatch = new ColorPickerPanelView(getContext());
        swatch.setColor(value);
        int size = dp(32);
        widget.addView(swatch, new ViewGroup.LayoutParams(size, size));
        widget.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showDialog();
        return true;
    }

    /**
     * The library opens its own ColorPickerDialog class for this, but this stub builds a plain
     * AlertDialog in code instead, and the chosen colour is stored only through its OK button.
     */
    private void showDialog() {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, 0);

        LinearLayout panels = new LinearLayout(context);
        ColorPickerPanelView oldPanel = new ColorPickerPanelView(context);
        ColorPickerPanelView newPanel = new ColorPickerPanelView(context);
        oldPanel.setColor(value);
        newPanel.setColor(value);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, dp(40), 1f);
        panels.addView(oldPanel, half);
        panels.addView(newPanel, new LinearLayout.LayoutParams(half));
        content.addView(panels);

        ColorPickerView picker = new ColorPickerView(context);
        picker.setAlphaSliderVisible(alphaSliderEnabled);
        picker.setColor(value);
        content.addView(picker);

        EditText hex = new EditText(context);
        hex.setSingleLine(true);
        hex.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        hex.setText(toHex(picker.getColor()));
        hex.setVisibility(hexValueEnabled ? View.VISIBLE : View.GONE);
        content.addView(hex);

        // Bars -> panel and hex field; a complete hex value typed in -> bars and panel.
        boolean[] syncing = {false};
        picker.setOnColorChangedListener(color -> {
            newPanel.setColor(color);
            syncing[0] = true;
            hex.setText(toHex(color));
            syncing[0] = false;
        });
        hex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Integer color = syncing[0] ? null : parseHex(s.toString());
                if (color == null) return;
                picker.setColor(color);
                newPanel.setColor(picker.getColor());
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int color = picker.getColor();
                    if (callChangeListener(color)) {
                        value = color;
                        persistInt(color);
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (resetEnabled && resetCallable != null) {
            builder.setNeutralButton("Reset", (dialog, which) -> resetCallable.call());
        }
        builder.show();
    }

    private String toHex(int color) {
        return alphaSliderEnabled ? String.format(Locale.ROOT, "#%08X", color)
                : String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    // "#RRGGBB" or "#AARRGGBB" (the '#' is optional); null when incomplete or invalid.
    private static Integer parseHex(String text) {
        String s = text.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() != 6 && s.length() != 8) return null;
        try {
            long v = Long.parseLong(s, 16);
            return (int) (s.length() == 6 ? v | 0xFF000000L : v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int dp(int v) {
        return Math.round(v * getContext().getResources().getDisplayMetrics().density);
    }
}
