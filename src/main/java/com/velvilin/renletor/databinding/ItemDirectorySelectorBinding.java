/*
 * Exposes the views of a directory-selector item, whose LinearLayout root is also published as the
 * button field, plus a TextView and an ImageView beneath it. Inflation goes through bind, which
 * finds the two children and fails fast with the missing view's resource name.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemDirectorySelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout button;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView imageView;

  public ItemDirectorySelectorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout button, @NonNull TextView fileName, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.button = button;
    this.fileName = fileName;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDirectorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDirectorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; with attachToParent true the parent must be
    // non-null, as addView is called on it.
    View root = inflater.inflate(AppResources.layout.item_directory_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDirectorySelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast, not lookup, since findChildViewById searches only beneath the
      // root; a non-LinearLayout root throws ClassCastException here before any child is checked.
      LinearLayout button = (LinearLayout) rootView;

      id = AppResources.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = AppResources.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ItemDirectorySelectorBinding((LinearLayout) rootView, button, fileName, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
