/*
 * Wraps a radio group's checked-change listener. After the optional delegate handles the new
 * checked id, the two-way binding listener is notified so the bound value is read back.
 */
package databinding;

import android.widget.RadioGroup;

import androidx.databinding.InverseBindingListener;

public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
	public final InverseBindingListener binding;
	public final RadioGroup.OnCheckedChangeListener delegate;

	public RadioGroupListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener, InverseBindingListener inverseBindingListener) {
		this.delegate = onCheckedChangeListener;
		this.binding = inverseBindingListener;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		RadioGroup.OnCheckedChangeListener onCheckedChangeListener = this.delegate;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(radioGroup, checkedId);
		}
		// Called unconditionally, so binding must be non-null; a null binding throws
		// NullPointerException on the first change.
		this.binding.onChange();
	}
}
