/*
 * Binds the logger screen layout: a CoordinatorLayout root with a FloatingTextButton, a
 * FastScrollRecyclerView and a MaterialToolbar. inflate builds the layout and hands the root to
 * bind. bind resolves the three children in order and throws on the first absent id, so a returned
 * binding never holds a null field.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public final class ActivityLoggerScreenBinding implements ViewBinding {
  @NonNull public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingTextButton godown;

  @NonNull
  public final FastScrollRecyclerView logRecycler;

  @NonNull
  public final MaterialToolbar loggerToolbar;

  public ActivityLoggerScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingTextButton godown, @NonNull FastScrollRecyclerView logRecycler,
      @NonNull MaterialToolbar loggerToolbar) {
    this.rootView = rootView;
    this.godown = godown;
    this.logRecycler = logRecycler;
    this.loggerToolbar = loggerToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoggerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoggerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; when attachToParent is true it is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.activity_logger_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoggerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The debug room layout uses the same id constant; the lookup is confined to this rootView,
      // so the two layouts do not clash.
      id = AppResources.id.godown;
      FloatingTextButton godown = ViewBindings.findChildViewById(rootView, id);
      if (godown == null) {
        break missingId;
      }

      id = AppResources.id.log_recycler;
      FastScrollRecyclerView logRecycler = ViewBindings.findChildViewById(rootView, id);
      if (logRecycler == null) {
        break missingId;
      }

      id = AppResources.id.logger_toolbar;
      MaterialToolbar loggerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loggerToolbar == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      return new ActivityLoggerScreenBinding((CoordinatorLayout) rootView, godown, logRecycler,
          loggerToolbar);
    }
    // A layout with godown but no log_recycler leaves id at AppResources.id.log_recycler, so the
    // message names that resource and logger_toolbar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
