/*
 * Holds typed references to one autocomplete_row view: an image and a text view under a
 * LinearLayout root. Either inflate path produces the view tree and goes through bind, which
 * resolves both children by id in a fixed order. It fails fast with the resource name of the first
 * child that is absent.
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

public final class AutocompleteRowBinding implements ViewBinding {
  public final LinearLayout root;

  @NonNull
  public final ImageView autocompleteImage;

  @NonNull
  public final TextView autocompleteText;

  public AutocompleteRowBinding(@NonNull LinearLayout root,
      @NonNull ImageView autocompleteImage, @NonNull TextView autocompleteText) {
    this.root = root;
    this.autocompleteImage = autocompleteImage;
    this.autocompleteText = autocompleteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AutocompleteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutocompleteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the return value is the row itself; parent only shapes
    // its layout params until addView below attaches it.
    View root = inflater.inflate(AppResources.layout.autocomplete_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutocompleteRowBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // A break skips the constructor and falls through to the exception with id set to the lookup
    // that failed. For example, if autocomplete_image is present but autocomplete_text is not, the
    // message names autocomplete_text.
    missingId: {
      id = AppResources.id.autocomplete_image;
      ImageView autocompleteImage = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteImage == null) {
        break missingId;
      }

      id = AppResources.id.autocomplete_text;
      TextView autocompleteText = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteText == null) {
        break missingId;
      }

      return new AutocompleteRowBinding((LinearLayout) rootView, autocompleteImage,
          autocompleteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
