/*
 * Wraps the package picker layout so callers get its toolbar, list and placeholder as typed fields
 * instead of looking them up by id. inflate builds the view tree from the layout resource and
 * hands it to bind, which finds each required child and either returns a binding or throws naming
 * the id that is missing.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;

/**
 * Binds the package picker: a toolbar, the package list and the placeholder shown until the list
 * is loaded. All three are required.
 */
public final class ActivityPackageSelectBinding implements ViewBinding {
  @NonNull private final View rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View empty;

  /**
   * Private, so every instance comes from bind, which has already confirmed that all three views
   * are present.
   */
  private ActivityPackageSelectBinding(@NonNull View rootView, @NonNull MaterialToolbar toolbar,
      @NonNull RecyclerView list, @NonNull View empty) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.list = list;
    this.empty = empty;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPackageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPackageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, because with true the inflater
    // would return the parent and bind would search from the wrong view.
    View root = inflater.inflate(AppResources.layout.activity_package_select, parent, false);
    // A true flag with a null parent fails on the next line with NullPointerException, so callers
    // that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPackageSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id on the view that failed; e.g. if
    // toolbar and list are found but empty is not, the message names the empty id.
    missingId: {
      id = AppResources.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = AppResources.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = AppResources.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // The root stays a plain View, so unlike the other screens no cast can fail here and any
      // layout type is accepted as the root.
      return new ActivityPackageSelectBinding(rootView, toolbar, list, empty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
