/*
 * Exposes the id'd views of the custom_alert dialog layout as final fields, so dialog code can set
 * the title, message, icon, buttons and ad container without its own lookups. inflate builds the
 * tree detached, optionally attaches it, and always finishes in bind. bind resolves each child in
 * a fixed order, stops at the first absent one, and constructs the holder only when all are
 * present. The fields are final, so the holder keeps the views found at bind time.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.AdContainerLayout;

public final class CustomAlertBinding implements ViewBinding {
  /**
   * Same object as onclick; bind casts rootView to FrameLayout, so a differently typed root throws
   * ClassCastException.
   */
  public final FrameLayout root;

  @NonNull
  public final AdContainerLayout adContainer;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final FrameLayout custom;

  @NonNull
  public final FrameLayout customPanel;

  @NonNull
  public final CardView dialog;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final FrameLayout onclick;

  @NonNull
  public final LinearLayout parentPanel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Space textSpacerNoButtons;

  @NonNull
  public final LinearLayout titleTemplate;

  @NonNull
  public final LinearLayout topPanel;

  public CustomAlertBinding(@NonNull FrameLayout root, @NonNull AdContainerLayout adContainer,
      @NonNull TextView alertTitle, @NonNull Button button1, @NonNull Button button2,
      @NonNull Button button3, @NonNull LinearLayout buttonPanel,
      @NonNull LinearLayout contentPanel, @NonNull FrameLayout custom,
      @NonNull FrameLayout customPanel, @NonNull CardView dialog, @NonNull ImageView icon,
      @NonNull TextView message, @NonNull FrameLayout onclick, @NonNull LinearLayout parentPanel,
      @NonNull ScrollView scrollView, @NonNull Space textSpacerNoButtons,
      @NonNull LinearLayout titleTemplate, @NonNull LinearLayout topPanel) {
    this.root = root;
    this.adContainer = adContainer;
    this.alertTitle = alertTitle;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonPanel = buttonPanel;
    this.contentPanel = contentPanel;
    this.custom = custom;
    this.customPanel = customPanel;
    this.dialog = dialog;
    this.icon = icon;
    this.message = message;
    this.onclick = onclick;
    this.parentPanel = parentPanel;
    this.scrollView = scrollView;
    this.textSpacerNoButtons = textSpacerNoButtons;
    this.titleTemplate = titleTemplate;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CustomAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the alert root and not parent. Parent
    // only contributes layout params, and attaching happens next, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.custom_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAlertBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the one that was not found.
    int id;
    // Each step sets id before searching, so the order of these lookups decides which view is
    // reported when several are absent. For example, a layout lacking both icon and topPanel
    // reports icon.
    missingId: {
      id = AppResources.id.adContainer;
      AdContainerLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = AppResources.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = AppResources.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = AppResources.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = AppResources.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = AppResources.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = AppResources.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = AppResources.id.custom;
      FrameLayout custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = AppResources.id.customPanel;
      FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
      if (customPanel == null) {
        break missingId;
      }

      id = AppResources.id.dialog;
      CardView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = AppResources.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = AppResources.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // No search or null check here: onclick is rootView itself, cast the same way as root, so it
      // can never be the view named in the exception.
      FrameLayout onclick = (FrameLayout) rootView;

      id = AppResources.id.parentPanel;
      LinearLayout parentPanel = ViewBindings.findChildViewById(rootView, id);
      if (parentPanel == null) {
        break missingId;
      }

      id = AppResources.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = AppResources.id.textSpacerNoButtons;
      Space textSpacerNoButtons = ViewBindings.findChildViewById(rootView, id);
      if (textSpacerNoButtons == null) {
        break missingId;
      }

      // The resource id is title_template while the field is titleTemplate; renaming the layout id
      // means changing this reference, not the field.
      id = AppResources.id.title_template;
      LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      id = AppResources.id.topPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      return new CustomAlertBinding((FrameLayout) rootView, adContainer, alertTitle, button1,
          button2, button3, buttonPanel, contentPanel, custom, customPanel, dialog, icon, message,
          onclick, parentPanel, scrollView, textSpacerNoButtons, titleTemplate, topPanel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // The unchecked NullPointerException reaches any caller of inflate or bind at runtime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
