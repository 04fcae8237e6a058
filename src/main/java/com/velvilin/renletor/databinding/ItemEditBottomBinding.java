/*
 * Binds a bottom edit item: a FrameLayout root, exposed again as button1, containing an ImageView
 * and a TextView under framework ids. Both inflate overloads funnel into bind, which resolves the
 * children in a fixed order and throws naming the first one absent.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemEditBottomBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Alias of rootView, not a separate child view.
   */
  @NonNull
  public final FrameLayout button1;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final TextView text1;

  public ItemEditBottomBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout button1,
      @NonNull ImageView icon1, @NonNull TextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.icon1 = icon1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.item_edit_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails with ClassCastException rather
      // than a missing-view error.
      FrameLayout button1 = (FrameLayout) rootView;

      // android.R ids, so the layout must use the platform's icon1 and text1 ids; if icon1 is
      // absent the message names android:id/icon1 and text1 is never searched.
      id = android.R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ItemEditBottomBinding((FrameLayout) rootView, button1, icon1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
