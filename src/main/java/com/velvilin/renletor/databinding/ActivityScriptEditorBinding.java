/*
 * Wraps the script editor layout as typed fields so activity code reaches its views without
 * lookups. inflate builds the tree from the layout resource and passes it to bind, which looks up
 * each required child in a fixed order and returns a binding only if every one is found; otherwise
 * it throws NullPointerException naming the first missing id. The root serves as both rootView and
 * drawerLayout, and the constructor takes all eighteen views without checking them, so only bind
 * guarantees they exist.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.application.activity.editor.LineNumberView;
import com.velvilin.renletor.utils.view.AdContainerLayout;
import com.velvilin.renletor.utils.view.VerticalScrollView;

/**
 * Binds the script editor: the two toolbars, the scroll views around the line numbers and the
 * editor holder, the shortcut bar, the ad banner and the error drawer. The root DrawerLayout is
 * also the field drawerLayout.
 */
public final class ActivityScriptEditorBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; both come from casting the root view that bind receives.
   */
  @NonNull public final DrawerLayout rootView;

  @NonNull
  public final AdContainerLayout adContainer;

  @NonNull
  public final FrameLayout codeEditorHolder;

  @NonNull
  public final CheckBox collectErrors;

  @NonNull
  public final CheckBox collectWarnings;

  /**
   * Not found by id: bind casts the root itself, so this field and rootView refer to the same
   * drawer.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView errorList;

  @NonNull
  public final SeekBar fastscroll;

  @NonNull
  public final HorizontalScrollView horizontalScroll;

  @NonNull
  public final LineNumberView lineNumber;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final LinearLayout navOption;

  @NonNull
  public final LinearLayout navigationView;

  @NonNull
  public final ImageView optionVisibility;

  @NonNull
  public final Toolbar searchToolbar;

  @NonNull
  public final RecyclerView shortcutsRecycler;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final VerticalScrollView verticalScroll;

  /**
   * Public and unchecked, so a caller building a binding here skips the lookups in bind; the
   * annotations do not stop null or unrelated views at runtime.
   */
  public ActivityScriptEditorBinding(@NonNull DrawerLayout rootView,
      @NonNull AdContainerLayout adContainer, @NonNull FrameLayout codeEditorHolder,
      @NonNull CheckBox collectErrors, @NonNull CheckBox collectWarnings,
      @NonNull DrawerLayout drawerLayout, @NonNull RecyclerView errorList,
      @NonNull SeekBar fastscroll, @NonNull HorizontalScrollView horizontalScroll,
      @NonNull LineNumberView lineNumber, @NonNull Toolbar mainToolbar,
      @NonNull LinearLayout navOption, @NonNull LinearLayout navigationView,
      @NonNull ImageView optionVisibility, @NonNull Toolbar searchToolbar,
      @NonNull RecyclerView shortcutsRecycler, @NonNull Space spaceTop,
      @NonNull VerticalScrollView verticalScroll) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.codeEditorHolder = codeEditorHolder;
    this.collectErrors = collectErrors;
    this.collectWarnings = collectWarnings;
    this.drawerLayout = drawerLayout;
    this.errorList = errorList;
    this.fastscroll = fastscroll;
    this.horizontalScroll = horizontalScroll;
    this.lineNumber = lineNumber;
    this.mainToolbar = mainToolbar;
    this.navOption = navOption;
    this.navigationView = navigationView;
    this.optionVisibility = optionVisibility;
    this.searchToolbar = searchToolbar;
    this.shortcutsRecycler = shortcutsRecycler;
    this.spaceTop = spaceTop;
    this.verticalScroll = verticalScroll;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScriptEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to resolve against; use the
    // three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScriptEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root itself rather than the
    // parent, which is what bind must search from; attaching happens through addView below.
    View root = inflater.inflate(AppResources.layout.activity_script_editor, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScriptEditorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is read only after a break, to build the error
    // message.
    int id;
    // Lookups run in field order; each sets id first, so the error names the first missing view.
    missingId: {
      id = AppResources.id.adContainer;
      // findChildViewById is generic, so a view of the wrong class under this id is not reported
      // as missing; the implicit cast on assignment throws ClassCastException instead.
      AdContainerLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = AppResources.id.code_editor_holder;
      FrameLayout codeEditorHolder = ViewBindings.findChildViewById(rootView, id);
      if (codeEditorHolder == null) {
        break missingId;
      }

      id = AppResources.id.collect_errors;
      CheckBox collectErrors = ViewBindings.findChildViewById(rootView, id);
      if (collectErrors == null) {
        break missingId;
      }

      id = AppResources.id.collect_warnings;
      CheckBox collectWarnings = ViewBindings.findChildViewById(rootView, id);
      if (collectWarnings == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast directly.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The drawer cast just above runs before this lookup, so a root that is not a DrawerLayout
      // throws ClassCastException once the first four children are found, before any later id is
      // checked.
      id = AppResources.id.error_list;
      RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
      if (errorList == null) {
        break missingId;
      }

      id = AppResources.id.fastscroll;
      SeekBar fastscroll = ViewBindings.findChildViewById(rootView, id);
      if (fastscroll == null) {
        break missingId;
      }

      id = AppResources.id.horizontalScroll;
      HorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

      id = AppResources.id.lineNumber;
      LineNumberView lineNumber = ViewBindings.findChildViewById(rootView, id);
      if (lineNumber == null) {
        break missingId;
      }

      // The main and search toolbars are both the appcompat Toolbar type, and each must carry its
      // own id, because every lookup returns only the first match for its id.
      id = AppResources.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = AppResources.id.nav_option;
      LinearLayout navOption = ViewBindings.findChildViewById(rootView, id);
      if (navOption == null) {
        break missingId;
      }

      id = AppResources.id.navigationView;
      LinearLayout navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = AppResources.id.option_visibility;
      ImageView optionVisibility = ViewBindings.findChildViewById(rootView, id);
      if (optionVisibility == null) {
        break missingId;
      }

      id = AppResources.id.search_toolbar;
      Toolbar searchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = AppResources.id.shortcuts_recycler;
      RecyclerView shortcutsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsRecycler == null) {
        break missingId;
      }

      id = AppResources.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      // Last of sixteen id lookups; reaching the return below means every child was found and the
      // root cast has already succeeded once.
      id = AppResources.id.verticalScroll;
      VerticalScrollView verticalScroll = ViewBindings.findChildViewById(rootView, id);
      if (verticalScroll == null) {
        break missingId;
      }

      // The root must be a DrawerLayout, or this cast throws ClassCastException.
      return new ActivityScriptEditorBinding((DrawerLayout) rootView, adContainer, codeEditorHolder,
          collectErrors, collectWarnings, drawerLayout, errorList, fastscroll, horizontalScroll,
          lineNumber, mainToolbar, navOption, navigationView, optionVisibility, searchToolbar,
          shortcutsRecycler, spaceTop, verticalScroll);
    }
    // getResourceName turns the integer into its full package:type/name form, so a missing
    // main_toolbar is reported by name rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
