/*
 * Binds the item_developer layout, whose root NestedScrollView doubles as the content field,
 * together with the TextView that has the platform android.R.id.text1 id. Inflation always ends in
 * bind, which throws with the resource name when that text view is absent.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemDeveloperBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final TextView text1;

  public ItemDeveloperBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView content, @NonNull TextView text1) {
    this.rootView = rootView;
    this.content = content;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeveloperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeveloperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so root is the scroll view itself; it is added to parent
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.item_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeveloperBinding bind(@NonNull View rootView) {
    // content and rootView are the same object; the cast throws if the root is not a
    // NestedScrollView.
    NestedScrollView content = (NestedScrollView) rootView;

    int id;
    missingId: {
      // Uses the platform text1 id rather than an app resource id.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ItemDeveloperBinding((NestedScrollView) rootView, content, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
