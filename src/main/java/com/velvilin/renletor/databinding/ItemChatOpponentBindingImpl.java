/*
 * Keeps six bindable values of the item_chat_opponent row in sync with its views through a
 * dirty-bit mask. Setters set one bit each (sender 0x1, profile visibility 0x2, name visibility
 * 0x4, long-text flag 0x8, click 0x10, text 0x20) and request a rebind. executeBindings snapshots
 * and clears the mask under a lock, then rewrites only the views whose bit, or the all-views bit
 * 0x40, is present. The constructor maps the layout's views into slots, clears their tags and
 * starts fully invalidated, so the first pass sets every view.
 */
package com.velvilin.renletor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvilin.renletor.AppResources;

public class ItemChatOpponentBindingImpl extends ItemChatOpponentBinding {

    /**
     * Maps the `more` view's id to slot 5, so mapBindings locates it by id rather than by a
     * binding tag.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(AppResources.id.more, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView4;
    // listeners
    public OnClickListenerImpl mAndroidViewViewOnClickListener;

    public ItemChatOpponentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills six slots: 0 is the root LinearLayout, 1 to 4 are tagged views, and 5 comes from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemChatOpponentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the item_chat_me row: 2 chatSender, 3 chatText, 5 more, 1
        // profileImage, with slot 4 the clickable container kept as mboundView4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        this.chatSender.setTag(null);
        this.chatText.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.profileImage.setTag(null);
        // Associates the root view with this binding object.
        setRootTag(root);
        // Starts with everything dirty, so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with 0x40, the bit shared by every branch test in
                // executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one waiting for its scheduled rebind, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids match the setters' notifyPropertyChanged calls: 5 sender, 4 profile visibility, 3
        // name visibility, 2 long-text flag, 1 click, 6 text. A value of the wrong type throws
        // ClassCastException.
        if (5 == variableId) {
            setSender((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setProfileImageVisibility((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setNameVisibility((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setIsLongText((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setClick((com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder) variable);
        }
        else if (6 == variableId) {
            setText((java.lang.String) variable);
        }
        else {
            // Any other id returns false, telling the caller the variable does not belong to this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSender(@Nullable java.lang.String Sender) {
        // Stores the value, then sets its bit under the same lock executeBindings takes, notifies
        // listeners and schedules a rebind; the views change only when that rebind runs.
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
    public void setNameVisibility(@Nullable java.lang.Integer NameVisibility) {
        this.mNameVisibility = NameVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIsLongText(@Nullable java.lang.Boolean IsLongText) {
        this.mIsLongText = IsLongText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask in one locked step means a setter called mid-pass leaves its
        // bit for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sender = mSender;
        java.lang.Integer profileImageVisibility = mProfileImageVisibility;
        java.lang.Integer nameVisibility = mNameVisibility;
        java.lang.Boolean isLongText = mIsLongText;
        com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder click = mClick;
        int profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero = 0;
        int nameVisibilityJavaLangObjectNullJavaLangIntegerNameVisibilityZero = 0;
        int longTextVisibility = 0;
        OnClickListenerImpl clickListener = null;
        java.lang.String text = mText;

        // Each test pairs one value's bit with 0x40. For example, setNameVisibility(null) alone
        // yields 0x4, which matches only the 0x44 tests, so only chatSender's visibility is reset,
        // to 0.
        if ((dirtyFlags & 0x42L) != 0) {


                // A null visibility keeps the default 0, which is View.VISIBLE.
                if (profileImageVisibility != null) {
                    // read profileImageVisibility.intValue()
                    profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero = profileImageVisibility.intValue();
                }
        }
        if ((dirtyFlags & 0x44L) != 0) {


                // Likewise, a null name visibility leaves chatSender VISIBLE.
                if (nameVisibility != null) {
                    // read nameVisibility.intValue()
                    nameVisibilityJavaLangObjectNullJavaLangIntegerNameVisibilityZero = nameVisibility.intValue();
                }
        }
        // safeUnbox maps a null flag to false, so the container is GONE unless the flag is true.
        if ((dirtyFlags & 0x48L) != 0) {


                // read isLongText
                boolean isLongText1 = safeUnbox(isLongText);


                if((dirtyFlags & 0x48L) != 0) {
                    if(isLongText1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read isLongText ? View.VISIBLE : View.GONE
                longTextVisibility = ((isLongText1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x50L) != 0) {

                // read click == null ? null : (click::onClick)
                if (click != null) {
                    // Creates one listener lazily and keeps it across rebinds; only its target
                    // changes.
                    if (mAndroidViewViewOnClickListener == null) {
                        mAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // A null click skips this, leaving clickListener null, so the container's
                    // listener is cleared further down.
                    clickListener = mAndroidViewViewOnClickListener.setValue(click);
                }
        }
        // chatSender's visibility and its text are driven by separate bits, so either can change
        // without rewriting the other.
        if ((dirtyFlags & 0x44L) != 0) {

            this.chatSender.setVisibility(nameVisibilityJavaLangObjectNullJavaLangIntegerNameVisibilityZero);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // TextViewBindingAdapter does not touch the TextView when the text content is
            // unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatSender, sender);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.chatText.setText(text);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Clicks on the slot-4 container go to the current OpponentViewHolder.
            this.mboundView4.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Targets the same slot-4 container that receives the click listener.
            this.mboundView4.setVisibility(longTextVisibility);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            this.profileImage.setVisibility(profileImageVisibilityJavaLangObjectNulljavaLangIntegerProfileImageVisibilityZero);
        }
    }
    /**
     * Adapts OpponentViewHolder.onClick to View.OnClickListener; value is the current target.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder value;
        public OnClickListenerImpl setValue(com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder value) {
            this.value = value;
            // Returns null for a null target, so no listener without a target is installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
