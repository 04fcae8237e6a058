/*
 * Wraps the dialog_color_picker layout: the color picker view, a hex entry field, panels for the
 * new and old color, and a wrapper around the hex text. bind resolves the four required views in
 * order and throws with the resource name of the first one missing. It then looks up the wrapper
 * without requiring it, so the dialog gets all views from the returned holder.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

public final class DialogColorPickerBinding implements ViewBinding {
  public final LinearLayout root;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final EditText hexVal;

  @NonNull
  public final ColorPickerPanelView newColorPanel;

  @NonNull
  public final ColorPickerPanelView oldColorPanel;

  /**
   * May be null: bind passes whatever findChildViewById returns for text_hex_wrapper, so callers
   * must check it before use.
   */
  @Nullable
  public final LinearLayout textHexWrapper;

  public DialogColorPickerBinding(@NonNull LinearLayout root,
      @NonNull ColorPickerView colorPickerView, @NonNull EditText hexVal,
      @NonNull ColorPickerPanelView newColorPanel, @NonNull ColorPickerPanelView oldColorPanel,
      @Nullable LinearLayout textHexWrapper) {
    this.root = root;
    this.colorPickerView = colorPickerView;
    this.hexVal = hexVal;
    this.newColorPanel = newColorPanel;
    this.oldColorPanel = oldColorPanel;
    this.textHexWrapper = textHexWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the picker root is returned; parent only shapes layout params
    // until the manual addView, which needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    missingId: {
      id = AppResources.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = AppResources.id.hex_val;
      EditText hexVal = ViewBindings.findChildViewById(rootView, id);
      if (hexVal == null) {
        break missingId;
      }

      id = AppResources.id.new_color_panel;
      ColorPickerPanelView newColorPanel = ViewBindings.findChildViewById(rootView, id);
      if (newColorPanel == null) {
        break missingId;
      }

      id = AppResources.id.old_color_panel;
      ColorPickerPanelView oldColorPanel = ViewBindings.findChildViewById(rootView, id);
      if (oldColorPanel == null) {
        break missingId;
      }

      // Unlike the lookups above there is no break here. When text_hex_wrapper is absent the
      // binding is still built and textHexWrapper stays null, so this view is never named in the
      // exception.
      id = AppResources.id.text_hex_wrapper;
      LinearLayout textHexWrapper = ViewBindings.findChildViewById(rootView, id);

      return new DialogColorPickerBinding((LinearLayout) rootView, colorPickerView, hexVal,
          newColorPanel, oldColorPanel, textHexWrapper);
    }
    // Reached only through a break, so id here is always one of the four required ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
