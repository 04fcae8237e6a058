/*
 * Keeps five bindable values of the item_chat_me row in sync with its views through a dirty-bit
 * mask. Each setter stores its value, sets one bit (sender 0x1, profile visibility 0x2, long-text
 * flag 0x4, click 0x8, text 0x10) and requests a rebind. executeBindings later snapshots and
 * clears the mask under a lock and updates only the views whose bit, or the all-views bit 0x20, is
 * set. The constructor maps the layout's views into slots, clears their tags and starts fully
 * invalidated, so the first pass writes every view.
 */
package com.velvilin.renletor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvilin.renletor.AppResources;

public class ItemChatMeBindingImpl extends ItemChatMeBinding {

    /**
     * Maps the id of the `more` view to slot 5 of the bindings array, so mapBindings finds it by
     * id rather than by a binding tag.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(AppResources.id.more, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView3;
    // listeners
    public OnClickListenerImpl mAndroidViewViewOnClickListener;

    public ItemChatMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects six views: slot 0 is the root LinearLayout, slots 1 to 4 are the tagged views,
        // and slot 5 is found through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemChatMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map as 1 chatSender, 2 chatText, 5 more and 4 profileImage; slot 3 is the
        // clickable LinearLayout kept below as mboundView3. Zero local fields are passed because
        // no observable objects are watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            );
        this.chatSender.setTag(null);
        this.chatText.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.profileImage.setTag(null);
        // Associates the root view with this binding object.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes all views even if no setter
        // is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with the all-views bit rather than ORing it in. Every branch
                // test in executeBindings includes 0x20, so no view is skipped.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from a setter whose rebind has not run yet, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids match the ones the setters pass to notifyPropertyChanged: 5 sender, 4 profile
        // visibility, 2 long-text flag, 1 click, 6 text. A value of the wrong type throws
        // ClassCastException.
        if (5 == variableId) {
            setSender((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setProfileImageVisibility((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setIsLongText((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setClick((com.velvilin.renletor.application.activity.debugroom.MeViewHolder) variable);
        }
        else if (6 == variableId) {
            setText((java.lang.String) variable);
        }
        else {
            // Unknown ids, including 3, return false, so the caller can tell the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSender(@Nullable java.lang.String Sender) {
        // Each setter works in the same order: store the field, set its bit under the lock that
        // executeBindings uses, notify listeners, then schedule a rebind. The view itself changes
        // only when the rebind runs.
        this.mSender = Sender;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setProfileImageVisibility(@Nullable java.lang.Integer ProfileImageVisibility) {
        this.mProfileImageVisibility = ProfileImageVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIsLongText(@Nullable java.lang.Boolean IsLongText) {
        this.mIsLongText = IsLongText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.velvilin.renletor.application.activity.debugroom.MeViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the mask in one locked step means a setter called during this pass
        // sets a fresh bit, which the next rebind picks up.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sender = mSender;
        java.lang.Integer profileImageVisibility = mProfileImageVisibility;
        java.lang.Boolean isLongText = mIsLongText;
        com.velvilin.renletor.application.activity.debugroom.MeViewHolder click = mClick;
        int profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero = 0;
        int longTextVisibility = 0;
        OnClickListenerImpl clickListener = null;
        java.lang.String text = mText;

        // Each mask pairs one value's bit with 0x20. For example, after only setText the snapshot
        // is 0x10, which matches just the 0x30 test, so only chatText is rewritten.
        if ((dirtyFlags & 0x22L) != 0) {


                // A null visibility leaves the default 0, which is View.VISIBLE.
                if (profileImageVisibility != null) {
                    // read profileImageVisibility.intValue()
                    profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero = profileImageVisibility.intValue();
                }
        }
        // safeUnbox turns a null flag into false, so the container stays GONE until the flag is
        // true.
        if ((dirtyFlags & 0x24L) != 0) {


                // read isLongText
                boolean isLongText1 = safeUnbox(isLongText);


                if((dirtyFlags & 0x24L) != 0) {
                    if(isLongText1) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read isLongText ? View.VISIBLE : View.GONE
                longTextVisibility = ((isLongText1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x28L) != 0) {

                // read click == null ? null : (click::onClick)
                if (click != null) {
                    // Creates one listener lazily and reuses it across rebinds; only its target is
                    // swapped.
                    if (mAndroidViewViewOnClickListener == null) {
                        mAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // When click is null this branch is skipped, clickListener stays null, and the
                    // container's listener is removed further down.
                    clickListener = mAndroidViewViewOnClickListener.setValue(click);
                }
        }
        // TextViewBindingAdapter leaves the TextView untouched when the text content is unchanged.
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatSender, sender);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.chatText.setText(text);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // Clicks on the slot-3 container go to the current MeViewHolder through
            // OnClickListenerImpl.
            this.mboundView3.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Targets the same slot-3 container whose listener is set above.
            this.mboundView3.setVisibility(longTextVisibility);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.profileImage.setVisibility(profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero);
        }
    }
    /**
     * Adapts MeViewHolder.onClick to View.OnClickListener; value holds the current target.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public com.velvilin.renletor.application.activity.debugroom.MeViewHolder value;
        public OnClickListenerImpl setValue(com.velvilin.renletor.application.activity.debugroom.MeViewHolder value) {
            this.value = value;
            // Returns null for a null target, so the caller installs no listener instead of one
            // that has no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view unchanged.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
