package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

/**
 * Binds the crash screen: the stack trace text and the button that hands the throwable on.
 */
public final class ActivityUncaughtExceptionBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull
  public final Button sendReport;

  @NonNull
  public final TextView uncaughtErrorTxt;

  public ActivityUncaughtExceptionBinding(@NonNull LinearLayout rootView,
      @NonNull Button sendReport, @NonNull TextView uncaughtErrorTxt) {
    this.rootView = rootView;
    this.sendReport = sendReport;
    this.uncaughtErrorTxt = uncaughtErrorTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUncaughtExceptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUncaughtExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_uncaught_exception, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUncaughtExceptionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.sendReport;
      Button sendReport = ViewBindings.findChildViewById(rootView, id);
      if (sendReport == null) {
        break missingId;
      }

      id = AppResources.id.uncaughtErrorTxt;
      TextView uncaughtErrorTxt = ViewBindings.findChildViewById(rootView, id);
      if (uncaughtErrorTxt == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityUncaughtExceptionBinding((LinearLayout) rootView, sendReport,
          uncaughtErrorTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
