/*
 * Gives typed access to the debug_room_settings_activity layout: a LinearLayout root and a
 * settings FrameLayout inside it. inflate always routes through bind, so both ways of creating the
 * holder apply the same missing-view check before the fields are set.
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

public final class DebugRoomSettingsActivityBinding implements ViewBinding {
  public final LinearLayout root;

  @NonNull
  public final FrameLayout settings;

  public DebugRoomSettingsActivityBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout settings) {
    this.root = root;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DebugRoomSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugRoomSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root comes back instead of parent; parent only lends layout
    // params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(AppResources.layout.debug_room_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugRoomSettingsActivityBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    missingId: {
      // The id name settings is also used by the ad settings binding. Each bind resolves it only
      // within its own rootView, so the two layouts do not interfere.
      id = AppResources.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      return new DebugRoomSettingsActivityBinding((LinearLayout) rootView, settings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
