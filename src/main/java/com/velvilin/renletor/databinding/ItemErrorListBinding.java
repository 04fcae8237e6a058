/*
 * Maps an error-list row to typed fields: a ConstraintLayout root holding two TextViews, an
 * ImageView and a plain View named divider2. Both inflate overloads end in bind, which checks four
 * app ids in sequence and throws with the resource name of the first one not found.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemErrorListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Typed as plain View, so any kind of view under that id binds.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView line;

  public ItemErrorListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull View divider2, @NonNull ImageView icon, @NonNull TextView line) {
    this.rootView = rootView;
    this.content = content;
    this.divider2 = divider2;
    this.icon = icon;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemErrorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemErrorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the inflater returns the layout's own root rather than
    // the parent; that root is what bind receives.
    View root = inflater.inflate(AppResources.layout.item_error_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemErrorListBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so after a break id names the view that failed;
    // if content and divider2 exist but icon does not, the message ends with the icon's name.
    missingId: {
      id = AppResources.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = AppResources.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = AppResources.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = AppResources.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      return new ItemErrorListBinding((ConstraintLayout) rootView, content, divider2, icon, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
