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
 * Binds the per-bot settings screen (layout activity_script_settings): the toolbar and the frame
 * that BrivoNorActivity puts BrivoNorFragment into.
 */
public final class ActivityBrivoNorBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final FrameLayout scriptSettingsFrame;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityBrivoNorBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout scriptSettingsFrame, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.scriptSettingsFrame = scriptSettingsFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrivoNorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrivoNorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_script_settings, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrivoNorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.script_settings_frame;
      FrameLayout scriptSettingsFrame = ViewBindings.findChildViewById(rootView, id);
      if (scriptSettingsFrame == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityBrivoNorBinding((LinearLayout) rootView, scriptSettingsFrame, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
