/*
 * Holds the views of the fragment_public_package_view screen: an empty container, a fast-scrolling
 * recycler list, a progress bar and a text view, all under a FrameLayout root. Creating it through
 * inflate or bind checks that all four children exist before any field is set. The first one
 * missing, in the order empty, list, progressBar, textView, is reported by resource name.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView;

public final class FragmentPublicPackageViewBinding implements ViewBinding {
  /**
   * bind casts rootView to FrameLayout only after all four lookups succeed.
   */
  public final FrameLayout root;

  @NonNull
  public final LinearLayoutCompat empty;

  @NonNull
  public final FastScrollRecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView;

  public FragmentPublicPackageViewBinding(@NonNull FrameLayout root,
      @NonNull LinearLayoutCompat empty, @NonNull FastScrollRecyclerView list,
      @NonNull ProgressBar progressBar, @NonNull TextView textView) {
    this.root = root;
    this.empty = empty;
    this.list = list;
    this.progressBar = progressBar;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPublicPackageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublicPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the fragment root as the return value; parent only provides layout
    // params, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.fragment_public_package_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublicPackageViewBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // The four lookups share one id variable. For example, if list is absent, the break leaves id
    // at AppResources.id.list, and the exception names list even when textView is also missing.
    missingId: {
      id = AppResources.id.empty;
      LinearLayoutCompat empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = AppResources.id.list;
      FastScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = AppResources.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new FragmentPublicPackageViewBinding((FrameLayout) rootView, empty, list, progressBar,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
