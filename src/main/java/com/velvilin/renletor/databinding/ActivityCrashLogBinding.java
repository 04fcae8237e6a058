/*
 * Holds typed references to the crash log layout's views: a LinearLayout root, a TextView and a
 * Toolbar. inflate builds the layout and hands its root to bind, and bind can also be called on a
 * root inflated elsewhere. bind finds each child by resource id, so a returned binding has every
 * field set.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ActivityCrashLogBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final TextView crashLog;

  @NonNull
  public final Toolbar toolbar;

  public ActivityCrashLogBinding(@NonNull LinearLayout rootView, @NonNull TextView crashLog,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.crashLog = crashLog;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root; when attachToParent is
    // true the root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.activity_crash_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashLogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the first view not found: a
    // layout lacking the toolbar leaves id at AppResources.id.toolbar, and the message reports
    // that resource's name.
    missingId: {
      id = AppResources.id.crash_log;
      TextView crashLog = ViewBindings.findChildViewById(rootView, id);
      if (crashLog == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCrashLogBinding((LinearLayout) rootView, crashLog, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
