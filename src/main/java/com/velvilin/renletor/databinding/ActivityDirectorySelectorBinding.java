/*
 * Gives typed access to the ten child views of the directory selector layout and to its
 * ConstraintLayout root. inflate creates the layout from
 * AppResources.layout.activity_directory_selector and delegates to bind. bind looks up each child
 * by id in a fixed order. It returns a fully populated binding or throws on the first absent id.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView;

public final class ActivityDirectorySelectorBinding implements ViewBinding {
  /**
   * This is the root given to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button btnNewFolder;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final CardView btns;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout directory;

  @NonNull
  public final CardView directoryPath;

  @NonNull
  public final SwipeRefreshLayout filesRefresh;

  /**
   * The field is typed as the app's FastScrollRecyclerView, so the view under the recycler id must
   * be that class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final FastScrollRecyclerView recycler;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityDirectorySelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Button btnNewFolder, @NonNull Button btnSelect,
      @NonNull CardView btns, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout directory, @NonNull CardView directoryPath,
      @NonNull SwipeRefreshLayout filesRefresh, @NonNull FastScrollRecyclerView recycler,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnNewFolder = btnNewFolder;
    this.btnSelect = btnSelect;
    this.btns = btns;
    this.coordinatorLayout = coordinatorLayout;
    this.directory = directory;
    this.directoryPath = directoryPath;
    this.filesRefresh = filesRefresh;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDirectorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and false, so the root is neither given parent layout parameters
    // nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDirectorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching happens only
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.activity_directory_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDirectorySelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, skipping the return and leaving id set to the
    // id that was not found.
    missingId: {
      id = AppResources.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The ids mix naming styles (btn_new_folder beside appBar); the field name need not match
      // the id.
      id = AppResources.id.btn_new_folder;
      Button btnNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFolder == null) {
        break missingId;
      }

      id = AppResources.id.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = AppResources.id.btns;
      CardView btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = AppResources.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = AppResources.id.directory;
      LinearLayout directory = ViewBindings.findChildViewById(rootView, id);
      if (directory == null) {
        break missingId;
      }

      id = AppResources.id.directory_path;
      CardView directoryPath = ViewBindings.findChildViewById(rootView, id);
      if (directoryPath == null) {
        break missingId;
      }

      id = AppResources.id.files_refresh;
      SwipeRefreshLayout filesRefresh = ViewBindings.findChildViewById(rootView, id);
      if (filesRefresh == null) {
        break missingId;
      }

      id = AppResources.id.recycler;
      FastScrollRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The crash log layout uses the same id constant; the lookup searches only under this
      // rootView, so the id in another layout does not interfere.
      id = AppResources.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root of any other class throws
      // ClassCastException here, after all ten children were found.
      return new ActivityDirectorySelectorBinding((ConstraintLayout) rootView, appBar, btnNewFolder,
          btnSelect, btns, coordinatorLayout, directory, directoryPath, filesRefresh, recycler,
          toolbar);
    }
    // If filesRefresh is the first absent view, id still holds AppResources.id.files_refresh and
    // the message ends with that resource's name; recycler and toolbar were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
