/*
 * Wraps a tab host's tab-change listener. The optional delegate receives the new tab id first,
 * then the two-way binding listener is notified so the bound value is read back.
 */
package databinding;

import android.widget.TabHost;

import androidx.databinding.InverseBindingListener;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final InverseBindingListener binding;
    public final TabHost.OnTabChangeListener delegate;

    public TabChangeListener(TabHost.OnTabChangeListener onTabChangeListener, InverseBindingListener inverseBindingListener) {
        this.delegate = onTabChangeListener;
        this.binding = inverseBindingListener;
    }

    @Override
    public final void onTabChanged(String tabId) {
        TabHost.OnTabChangeListener onTabChangeListener = this.delegate;
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
        // Unlike delegate, binding is not null-checked and must be supplied at construction.
        this.binding.onChange();
    }
}
