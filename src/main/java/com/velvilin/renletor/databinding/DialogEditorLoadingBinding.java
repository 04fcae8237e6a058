/*
 * Binds the dialog_editor_loading layout, a LinearLayout holding a progress bar and a text view,
 * so loading-dialog code can reach both without id lookups. inflate and bind check that both
 * children exist, while the public constructor stores whatever it is given.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class DialogEditorLoadingBinding implements ViewBinding {
  public final LinearLayout root;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textView3;

  public DialogEditorLoadingBinding(@NonNull LinearLayout root,
      @NonNull ProgressBar progressBar2, @NonNull TextView textView3) {
    this.root = root;
    this.progressBar2 = progressBar2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogEditorLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditorLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the loading view itself is returned; parent, if any, only supplies
    // layout params before the optional addView.
    View root = inflater.inflate(AppResources.layout.dialog_editor_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditorLoadingBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    missingId: {
      // progressBar2 is checked before textView3, so when both are absent the exception names
      // progressBar2.
      id = AppResources.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = AppResources.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a LinearLayout
      // surfaces as ClassCastException rather than the missing-view message.
      return new DialogEditorLoadingBinding((LinearLayout) rootView, progressBar2, textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
