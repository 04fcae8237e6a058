/*
 * Inflates activity_main and binds ten required child views into final fields. Both inflate
 * overloads end in bind, which looks each id up under the root in field order and stops at the
 * first that is missing. It then throws with that view's resource name. The constructor only
 * stores what it is given, so views reach callers through bind alone.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.AdContainerLayout;

/**
 * Binds the main screen: the toolbar with the activation switch and the sort controls, the bot list
 * in its refresh layout, the add button and the ad banner. All views are required.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's top-level view, which is also what getRoot returns.
   */
  @NonNull public final CoordinatorLayout rootView;

  @NonNull
  public final AdContainerLayout adContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final MaterialToolbar menuToolbar;

  @NonNull
  public final RecyclerView scriptsRecycler;

  @NonNull
  public final SwipeRefreshLayout scriptsRefresh;

  /**
   * This is a second CoordinatorLayout nested under the root; it is not rootView itself.
   */
  @NonNull
  public final CoordinatorLayout snackbarAnchor;

  @NonNull
  public final Spinner sort;

  @NonNull
  public final ImageButton sortRefresh;

  @NonNull
  public final SwitchCompat switchActivate;

  public ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdContainerLayout adContainer, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton fab, @NonNull MaterialToolbar menuToolbar,
      @NonNull RecyclerView scriptsRecycler, @NonNull SwipeRefreshLayout scriptsRefresh,
      @NonNull CoordinatorLayout snackbarAnchor, @NonNull Spinner sort,
      @NonNull ImageButton sortRefresh, @NonNull SwitchCompat switchActivate) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appBar = appBar;
    this.fab = fab;
    this.menuToolbar = menuToolbar;
    this.scriptsRecycler = scriptsRecycler;
    this.scriptsRefresh = scriptsRefresh;
    this.snackbarAnchor = snackbarAnchor;
    this.sort = sort;
    this.sortRefresh = sortRefresh;
    this.switchActivate = switchActivate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The return type is narrowed from ViewBinding's View, so callers get the CoordinatorLayout
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have nothing to be resolved against, and
    // the caller, such as setContentView, supplies the layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It always inflates unattached and adds the view by hand, because inflate with attach set
    // returns the parent, while bind needs the inflated root.
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which is the one named in the error after a break.
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.adContainer;
      AdContainerLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = AppResources.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = AppResources.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Resource names are snake_case, and the field names are their camelCase form: menu_toolbar
      // becomes menuToolbar.
      id = AppResources.id.menu_toolbar;
      MaterialToolbar menuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (menuToolbar == null) {
        break missingId;
      }

      id = AppResources.id.scripts_recycler;
      RecyclerView scriptsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (scriptsRecycler == null) {
        break missingId;
      }

      id = AppResources.id.scripts_refresh;
      SwipeRefreshLayout scriptsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (scriptsRefresh == null) {
        break missingId;
      }

      id = AppResources.id.snackbar_anchor;
      CoordinatorLayout snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      id = AppResources.id.sort;
      Spinner sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = AppResources.id.sort_refresh;
      ImageButton sortRefresh = ViewBindings.findChildViewById(rootView, id);
      if (sortRefresh == null) {
        break missingId;
      }

      id = AppResources.id.switch_activate;
      SwitchCompat switchActivate = ViewBindings.findChildViewById(rootView, id);
      if (switchActivate == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((CoordinatorLayout) rootView, adContainer, appBar, fab,
          menuToolbar, scriptsRecycler, scriptsRefresh, snackbarAnchor, sort, sortRefresh,
          switchActivate);
    }
    // getResourceName gives the full package:type/entry form, so a missing FAB yields a message
    // ending in id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a checked or state exception, so
    // a caller that wants to recover must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
