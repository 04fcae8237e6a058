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

import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;

/**
 * Binds the long-message screen: the toolbar, the read-only text and the fast-scroll overlay.
 */
public final class ActivityMoreBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final View fastscroll;

  @NonNull
  public final EditText text;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityMoreBinding(@NonNull LinearLayout rootView, @NonNull View fastscroll,
      @NonNull EditText text, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fastscroll = fastscroll;
    this.text = text;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_more, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.fastscroll;
      View fastscroll = ViewBindings.findChildViewById(rootView, id);
      if (fastscroll == null) {
        break missingId;
      }

      id = AppResources.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMoreBinding((LinearLayout) rootView, fastscroll, text, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
