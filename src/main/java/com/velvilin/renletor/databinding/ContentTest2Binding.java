/*
 * Wraps the content_test2 layout, whose root is a NestedScrollView with no children bound by id,
 * so bind does no lookups and only checks and casts the root.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.velvilin.renletor.AppResources;

public final class ContentTest2Binding implements ViewBinding {
  public final NestedScrollView root;

  public ContentTest2Binding(@NonNull NestedScrollView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ContentTest2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTest2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.content_test2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTest2Binding bind(@NonNull View rootView) {
    // Explicit guard despite the @NonNull hint: a null root fails here with the message rootView.
    // A non-null root of another type fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentTest2Binding((NestedScrollView) rootView);
  }
}
