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

import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;

/**
 * Binds the app settings screen: the toolbar, the preference frame and the panel below it that the
 * custom-package screen fills.
 */
public final class ActivityPublicSettingsBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final FrameLayout publicSettingsFrame;

  @NonNull
  public final LinearLayout publicSettingsInsert;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityPublicSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout publicSettingsFrame, @NonNull LinearLayout publicSettingsInsert,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.publicSettingsFrame = publicSettingsFrame;
    this.publicSettingsInsert = publicSettingsInsert;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_public_settings, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.public_settings_frame;
      FrameLayout publicSettingsFrame = ViewBindings.findChildViewById(rootView, id);
      if (publicSettingsFrame == null) {
        break missingId;
      }

      id = AppResources.id.public_settings_insert;
      LinearLayout publicSettingsInsert = ViewBindings.findChildViewById(rootView, id);
      if (publicSettingsInsert == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPublicSettingsBinding((LinearLayout) rootView, publicSettingsFrame,
          publicSettingsInsert, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
