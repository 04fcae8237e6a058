/*
 * Binds the lock layout, whose only bound view is its FrameLayout root. bind does no child
 * lookups, so it never throws the missing-id error the other bindings use.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvilin.renletor.AppResources;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  public ActivityLockBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps both fields non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is the root itself, so rootView and container refer to the same FrameLayout; a
    // root of another class throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;
    return new ActivityLockBinding((FrameLayout) rootView, container);
  }
}
