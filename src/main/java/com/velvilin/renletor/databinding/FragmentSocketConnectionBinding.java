/*
 * Binds the views of the fragment_socket_connection layout to typed final fields: a LinearLayout
 * root holding a switch, a text input layout, a port edit text and a state text view. Both inflate
 * overloads end in bind. bind looks up each child by id and throws if any one is absent, so a
 * returned instance always holds all four views. Callers read the fields directly and hand getRoot
 * to the fragment as its content view.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velvilin.renletor.AppResources;

public final class FragmentSocketConnectionBinding implements ViewBinding {
  @NonNull
  public final SwitchCompat switOpenSocketServer;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputEditText txtPort;

  @NonNull
  public final TextView txtState;

  /**
   * Holds the inflated root, which getRoot returns; bind obtains it by casting the view it was
   * given.
   */
  public final LinearLayout rootView;

  public FragmentSocketConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switOpenSocketServer, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputEditText txtPort, @NonNull TextView txtState) {
    this.rootView = rootView;
    this.switOpenSocketServer = switOpenSocketServer;
    this.textInputLayout = textInputLayout;
    this.txtPort = txtPort;
    this.txtState = txtState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocketConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocketConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater returns the
    // parent instead of the new view when asked to attach. Adding the view afterwards keeps root
    // pointing at the layout's own LinearLayout.
    View root = inflater.inflate(AppResources.layout.fragment_socket_connection, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocketConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view that
    // was not found. The block returns only when all four views exist.
    missingId: {
      id = AppResources.id.swit_open_socket_server;
      SwitchCompat switOpenSocketServer = ViewBindings.findChildViewById(rootView, id);
      if (switOpenSocketServer == null) {
        break missingId;
      }

      id = AppResources.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = AppResources.id.txt_port;
      TextInputEditText txtPort = ViewBindings.findChildViewById(rootView, id);
      if (txtPort == null) {
        break missingId;
      }

      id = AppResources.id.txt_state;
      TextView txtState = ViewBindings.findChildViewById(rootView, id);
      if (txtState == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentSocketConnectionBinding((LinearLayout) rootView, switOpenSocketServer,
          textInputLayout, txtPort, txtState);
    }
    // Turns the numeric id into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
