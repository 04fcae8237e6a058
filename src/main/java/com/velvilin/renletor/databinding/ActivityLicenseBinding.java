/*
 * Binds the license layout: a LinearLayout root holding a MaterialToolbar and a TextView. inflate
 * builds the layout and passes the root to bind. bind looks up both children and either returns a
 * complete binding or throws naming the missing one.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;

public final class ActivityLicenseBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar licenseToolbar;

  @NonNull
  public final TextView markdownView;

  public ActivityLicenseBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar licenseToolbar, @NonNull TextView markdownView) {
    this.rootView = rootView;
    this.licenseToolbar = licenseToolbar;
    this.markdownView = markdownView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned; when attachToParent is true it is
    // added next, so parent must be non-null then.
    View root = inflater.inflate(AppResources.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.licenseToolbar;
      MaterialToolbar licenseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (licenseToolbar == null) {
        break missingId;
      }

      // The markdown_view id maps to a plain TextView field, so any TextView or subclass under
      // that id passes this lookup.
      id = AppResources.id.markdown_view;
      TextView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      return new ActivityLicenseBinding((LinearLayout) rootView, licenseToolbar, markdownView);
    }
    // If markdown_view is absent, id still holds AppResources.id.markdown_view and the exception
    // message names it; with both absent only licenseToolbar is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
