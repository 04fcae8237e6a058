/*
 * Gives typed access to the adsettings_activity layout: a LinearLayout root and the settings
 * FrameLayout inside it. Both inflate overloads build the view tree detached and end in bind, so
 * every instance made through them has passed the same missing-view check.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class AdsettingsActivityBinding implements ViewBinding {
  /**
   * The layout root, the same object as getRoot; bind casts the view it is given to LinearLayout,
   * so a root of another type throws ClassCastException.
   */
  public final LinearLayout root;

  @NonNull
  public final FrameLayout settings;

  public AdsettingsActivityBinding(@NonNull LinearLayout root, @NonNull FrameLayout settings) {
    this.root = root;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdsettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes this return the new view rather than parent, while parent
    // still supplies layout params. The attach step below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(AppResources.layout.adsettings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsettingsActivityBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    missingId: {
      id = AppResources.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      return new AdsettingsActivityBinding((LinearLayout) rootView, settings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
