// Stand-in for FloatingTextButton (ru.dimorinny.floatingtextbutton, a modified copy; not
// served): a floating pill-shaped button with a title and optional left/right icons. It
// reads the FloatingTextButton styleable (title, titleColor, backgroundColor, left/right
// icon, tint and tint mode), has the setters LoggerScreen and DebugRoomActivity call,
// show()/hide(), and setRecyclerView(): while attached to a RecyclerView it hides itself
// once the list is scrolled to its end (LoggerScreen's jump-down button).
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvilin.renletor.AppResources;

public class FloatingTextButton extends FrameLayout {
    private static final long ANIMATION_MS = 150;

    private final TextView titleView;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private ColorStateList leftIconTint;
    private ColorStateList rightIconTint;
    private PorterDuff.Mode leftIconTintMode = PorterDuff.Mode.SRC_IN;
    private PorterDuff.Mode rightIconTintMode = PorterDuff.Mode.SRC_IN;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) hide();
        }
    };

    public FloatingTextButton(Context context) {
        this(context, null);
    }

    public FloatingTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        titleView.setCompoundDrawablePadding(dp(8));
        titleView.setPadding(dp(16), dp(8), dp(16), dp(8));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable pill = new GradientDrawable();
        pill.setCornerRadius(dp(100));
        pill.setColor(0xFFFFFFFF);
        setBackground(pill);
        setElevation(dp(6));
        setClickable(true);
        setFocusable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.FloatingTextButton, defStyleAttr, 0);
        try {
            titleView.setText(a.getString(AppResources.styleable.FloatingTextButton_title));
            ColorStateList titleColor = a.getColorStateList(AppResources.styleable.FloatingTextButton_titleColor);
            if (titleColor != null) titleView.setTextColor(titleColor);
            if (a.hasValue(AppResources.styleable.FloatingTextButton_backgroundColor)) {
                pill.setColor(a.getColor(AppResources.styleable.FloatingTextButton_backgroundColor, 0xFFFFFFFF));
            }
            leftIcon = a.getDrawable(AppResources.styleable.FloatingTextButton_leftIcon);
            rightIcon = a.getDrawable(AppResources.styleable.FloatingTextButton_rightIcon);
            leftIconTint = a.getColorStateList(AppResources.styleable.FloatingTextButton_leftIconTint);
            rightIconTint = a.getColorStateList(AppResources.styleable.FloatingTextButton_rightIconTint);
            leftIconTintMode = tintMode(a.getInt(AppResources.styleable.FloatingTextButton_leftIconTintMode, -1));
            rightIconTintMode = tintMode(a.getInt(AppResources.styleable.FloatingTextButton_rightIconTintMode, -1));
        } finally {
            a.recycle();
        }
        updateIcons();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(ColorStateList color) {
        titleView.setTextColor(color);
    }

    public void setAllCaps(boolean allCaps) {
        titleView.setAllCaps(allCaps);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        titleView.setEllipsize(where);
    }

    public void setLeftIcon(int drawableRes) {
        leftIcon = ContextCompat.getDrawable(getContext(), drawableRes);
        updateIcons();
    }

    public void setLeftIconTint(ColorStateList tint) {
        leftIconTint = tint;
        updateIcons();
    }

    /** Shows the button (fading and growing in) if it is not visible. */
    public void show() {
        animate().cancel();
        if (getVisibility() == View.VISIBLE && getAlpha() == 1f) return;
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0f);
            setScaleX(0.6f);
            setScaleY(0.6f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS).start();
    }

    /** Hides the button (fading and shrinking out); it ends GONE, so isShown() is false. */
    public void hide() {
        if (getVisibility() != View.VISIBLE) return;
        animate().cancel();
        animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(ANIMATION_MS)
                .withEndAction(() -> setVisibility(View.GONE)).start();
    }

    /** Follows the list: the button hides itself whenever the list reaches its end. */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void removeRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private void updateIcons() {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                tinted(leftIcon, leftIconTint, leftIconTintMode), null,
                tinted(rightIcon, rightIconTint, rightIconTintMode), null);
    }

    private static Drawable tinted(Drawable icon, ColorStateList tint, PorterDuff.Mode mode) {
        if (icon == null || tint == null) return icon;
        Drawable copy = icon.mutate();
        copy.setTintList(tint);
        copy.setTintMode(mode);
        return copy;
    }

    // Tint modes are read as the numbers android:tintMode uses; anything else means SRC_IN.
    private static PorterDuff.Mode tintMode(int value) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return PorterDuff.Mode.SRC_IN;
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
