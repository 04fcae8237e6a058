/*
 * Declares the data-binding contract for the item_chat_me row: four view references plus five
 * bindable values. The values are the sender text, the profile image visibility, a long-text flag,
 * a MeViewHolder click target and the message text. Getters return the stored fields, while every
 * setter is abstract, so the concrete subclass decides how a change marks views for refresh. All
 * inflate and bind overloads route through ViewDataBinding with the item_chat_me layout, using the
 * DataBindingUtil default component unless one is passed.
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
import com.velvilin.renletor.application.activity.debugroom.MeViewHolder;

public abstract class ItemChatMeBinding extends ViewDataBinding {
  @NonNull
  public final TextView chatSender;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final TextView more;

  @NonNull
  public final ImageView profileImage;

  /**
   * Protected bindable state, written by the subclass setters and read back by the getters below;
   * each value may be null.
   */
  @Bindable
  protected String mSender;

  /**
   * Boxed so it can be null; the implementation binds a null value as 0 on the profile image.
   */
  @Bindable
  protected Integer mProfileImageVisibility;

  @Bindable
  protected Boolean mIsLongText;

  @Bindable
  protected MeViewHolder mClick;

  @Bindable
  protected String mText;

  /**
   * Takes views already located in the inflated hierarchy. _localFieldCount is the number of
   * observable fields the binding tracks, and the implementation passes 0.
   */
  public ItemChatMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  public abstract void setIsLongText(@Nullable Boolean isLongText);

  @Nullable
  public Boolean getIsLongText() {
    return mIsLongText;
  }

  public abstract void setClick(@Nullable MeViewHolder click);

  @Nullable
  public MeViewHolder getClick() {
    return mClick;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  /**
   * Uses the default component and passes root and attachToRoot straight through to the inflation.
   */
  @NonNull
  public static ItemChatMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemChatMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a parent at
    // this point.
    return ViewDataBinding.<ItemChatMeBinding>inflateInternal(inflater, AppResources.layout.item_chat_me, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemChatMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChatMeBinding>inflateInternal(inflater, AppResources.layout.item_chat_me, root, attachToRoot, component);
  }

  public static ItemChatMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes the view came from item_chat_me.
    return (ItemChatMeBinding)bind(component, view, AppResources.layout.item_chat_me);
  }
}
