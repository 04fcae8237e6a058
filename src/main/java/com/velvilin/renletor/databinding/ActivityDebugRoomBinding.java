/*
 * Binds the debug room layout, a ConstraintLayout root, to fifteen typed child-view fields.
 * inflate builds the layout from AppResources.layout.activity_debug_room and passes its root to
 * bind, which can also be called directly on a root inflated elsewhere. bind resolves the children
 * one at a time in a fixed order. It either returns a binding whose every field is non-null or
 * throws naming the first id it could not find.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.velvilin.renletor.AppResources;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public final class ActivityDebugRoomBinding implements ViewBinding {
  /**
   * This is the root passed to bind, cast to ConstraintLayout; getRoot returns this field.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout2;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CheckBox debugIsGroupChat;

  @NonNull
  public final TextInputEditText debugRoomChannelId;

  @NonNull
  public final AppCompatEditText debugRoomInput;

  @NonNull
  public final LinearLayout debugRoomInputBar;

  @NonNull
  public final TextInputEditText debugRoomPackageName;

  @NonNull
  public final RecyclerView debugRoomRecycler;

  @NonNull
  public final TextInputEditText debugRoomRoomname;

  @NonNull
  public final TextInputEditText debugRoomSender;

  @NonNull
  public final LinearLayout debugRoomSetbar;

  @NonNull
  public final MaterialToolbar debugRoomToolbar;

  @NonNull
  public final FloatingTextButton godown;

  @NonNull
  public final ImageButton openSettings;

  @NonNull
  public final ImageButton sendBtn;

  /**
   * Stores each view as given without checks; bind is the path that ensures all are non-null and
   * found under the same root.
   */
  public ActivityDebugRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout2, @NonNull CardView cardView,
      @NonNull CheckBox debugIsGroupChat, @NonNull TextInputEditText debugRoomChannelId,
      @NonNull AppCompatEditText debugRoomInput, @NonNull LinearLayout debugRoomInputBar,
      @NonNull TextInputEditText debugRoomPackageName, @NonNull RecyclerView debugRoomRecycler,
      @NonNull TextInputEditText debugRoomRoomname, @NonNull TextInputEditText debugRoomSender,
      @NonNull LinearLayout debugRoomSetbar, @NonNull MaterialToolbar debugRoomToolbar,
      @NonNull FloatingTextButton godown, @NonNull ImageButton openSettings,
      @NonNull ImageButton sendBtn) {
    this.rootView = rootView;
    this.appBarLayout2 = appBarLayout2;
    this.cardView = cardView;
    this.debugIsGroupChat = debugIsGroupChat;
    this.debugRoomChannelId = debugRoomChannelId;
    this.debugRoomInput = debugRoomInput;
    this.debugRoomInputBar = debugRoomInputBar;
    this.debugRoomPackageName = debugRoomPackageName;
    this.debugRoomRecycler = debugRoomRecycler;
    this.debugRoomRoomname = debugRoomRoomname;
    this.debugRoomSender = debugRoomSender;
    this.debugRoomSetbar = debugRoomSetbar;
    this.debugRoomToolbar = debugRoomToolbar;
    this.godown = godown;
    this.openSettings = openSettings;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent; when
    // attachToParent is true the root is added next, which needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.activity_debug_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDebugRoomBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sits in this labeled block; a failed lookup breaks out past the return into the
    // error path below, so checking stops at the first missing view.
    missingId: {
      // The lookup order decides only which id is reported: if both cardView and sendBtn were
      // missing, id would stay at AppResources.id.cardView and only that name would appear.
      id = AppResources.id.appBarLayout2;
      AppBarLayout appBarLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout2 == null) {
        break missingId;
      }

      id = AppResources.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = AppResources.id.debugIsGroupChat;
      CheckBox debugIsGroupChat = ViewBindings.findChildViewById(rootView, id);
      if (debugIsGroupChat == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomChannelId;
      TextInputEditText debugRoomChannelId = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomChannelId == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomInput;
      // The result is cast to the declared type, so a view of an incompatible class under this id
      // throws ClassCastException instead of reaching the missing-view path.
      AppCompatEditText debugRoomInput = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomInput == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomInputBar;
      LinearLayout debugRoomInputBar = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomInputBar == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomPackageName;
      TextInputEditText debugRoomPackageName = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomPackageName == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomRecycler;
      RecyclerView debugRoomRecycler = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomRecycler == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomRoomname;
      TextInputEditText debugRoomRoomname = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomRoomname == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomSender;
      TextInputEditText debugRoomSender = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomSender == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomSetbar;
      LinearLayout debugRoomSetbar = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomSetbar == null) {
        break missingId;
      }

      id = AppResources.id.debugRoomToolbar;
      MaterialToolbar debugRoomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (debugRoomToolbar == null) {
        break missingId;
      }

      id = AppResources.id.godown;
      FloatingTextButton godown = ViewBindings.findChildViewById(rootView, id);
      if (godown == null) {
        break missingId;
      }

      // The ids here are snake_case while the fields are camelCase; only the id constant matters
      // for the lookup.
      id = AppResources.id.open_settings;
      ImageButton openSettings = ViewBindings.findChildViewById(rootView, id);
      if (openSettings == null) {
        break missingId;
      }

      id = AppResources.id.send_btn;
      ImageButton sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // The root itself is cast, not looked up; if all fifteen children are found but the root is
      // not a ConstraintLayout, this throws ClassCastException.
      return new ActivityDebugRoomBinding((ConstraintLayout) rootView, appBarLayout2, cardView,
          debugIsGroupChat, debugRoomChannelId, debugRoomInput, debugRoomInputBar,
          debugRoomPackageName, debugRoomRecycler, debugRoomRoomname, debugRoomSender,
          debugRoomSetbar, debugRoomToolbar, godown, openSettings, sendBtn);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so a missing godown button produces the prefix followed by that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
