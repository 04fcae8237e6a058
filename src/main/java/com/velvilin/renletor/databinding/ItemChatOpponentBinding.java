/*
 * Declares the data-binding contract for the item_chat_opponent row. It holds four view references
 * and six bindable values: sender text, profile image visibility, sender name visibility, a
 * long-text flag, an OpponentViewHolder click target and the message text. Getters return the
 * stored fields, while every setter is abstract and left to the concrete subclass, which marks
 * views dirty and schedules the refresh. All inflate and bind overloads go through ViewDataBinding
 * with the item_chat_opponent layout, using the DataBindingUtil default component unless one is
 * given.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder;

public abstract class ItemChatOpponentBinding extends ViewDataBinding {
  @NonNull
  public final TextView chatSender;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final TextView more;

  @NonNull
  public final ImageView profileImage;

  /**
   * Protected bindable state, written by the subclass setters and returned by the getters; each
   * value may be null.
   */
  @Bindable
  protected String mSender;

  @Bindable
  protected Integer mProfileImageVisibility;

  /**
   * Holds the visibility applied to chatSender; the implementation binds null as 0.
   */
  @Bindable
  protected Integer mNameVisibility;

  @Bindable
  protected Boolean mIsLongText;

  @Bindable
  protected OpponentViewHolder mClick;

  @Bindable
  protected String mText;

  /**
   * Receives views already found in the inflated hierarchy. _localFieldCount is the number of
   * observable fields tracked, and the implementation passes 0.
   */
  public ItemChatOpponentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chatSender, TextView chatText, TextView more, ImageView profileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatSender = chatSender;
    this.chatText = chatText;
    this.more = more;
    this.profileImage = profileImage;
  }

  public abstract void setSender(@Nullable String sender);

  @Nullable
  public String getSender() {
    return mSender;
  }

  public abstract void setProfileImageVisibility(@Nullable Integer profileImageVisibility);

  @Nullable
  public Integer getProfileImageVisibility() {
    return mProfileImageVisibility;
  }

  /**
   * Unlike the item_chat_me contract, this row also lets the caller hide the sender name.
   */
  public abstract void setNameVisibility(@Nullable Integer nameVisibility);

  @Nullable
  public Integer getNameVisibility() {
    return mNameVisibility;
  }

  public abstract void setIsLongText(@Nullable Boolean isLongText);

  @Nullable
  public Boolean getIsLongText() {
    return mIsLongText;
  }

  public abstract void setClick(@Nullable OpponentViewHolder click);

  @Nullable
  public OpponentViewHolder getClick() {
    return mClick;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  /**
   * Uses the default component and forwards root and attachToRoot unchanged to the inflation.
   */
  @NonNull
  public static ItemChatOpponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemChatOpponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOpponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so no parent layout params are applied yet.
    return ViewDataBinding.<ItemChatOpponentBinding>inflateInternal(inflater, AppResources.layout.item_chat_opponent, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemChatOpponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChatOpponentBinding>inflateInternal(inflater, AppResources.layout.item_chat_opponent, root, attachToRoot, component);
  }

  public static ItemChatOpponentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOpponentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the cast assumes the view was inflated from item_chat_opponent.
    return (ItemChatOpponentBinding)bind(component, view, AppResources.layout.item_chat_opponent);
  }
}
