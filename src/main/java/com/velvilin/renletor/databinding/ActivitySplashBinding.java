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

/**
 * Binds the launcher screen: the app icon (shared element "imageMain") and the app name over the
 * root, which is also the field content.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView launcher;

  public ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView appName,
      @NonNull FrameLayout content, @NonNull ImageView launcher) {
    this.rootView = rootView;
    this.appName = appName;
    this.content = content;
    this.launcher = launcher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_splash, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast directly.
      FrameLayout content = (FrameLayout) rootView;

      id = AppResources.id.launcher;
      ImageView launcher = ViewBindings.findChildViewById(rootView, id);
      if (launcher == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, appName, content, launcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
