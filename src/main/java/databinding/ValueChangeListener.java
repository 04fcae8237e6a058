/*
 * Wraps a number picker's value-change listener. The optional delegate gets the old and new values
 * unchanged, then the two-way binding listener is notified so the bound value is read back.
 */
package databinding;

import android.widget.NumberPicker;

import androidx.databinding.InverseBindingListener;

public final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
	public final InverseBindingListener binding;
	public final NumberPicker.OnValueChangeListener delegate;

	public ValueChangeListener(NumberPicker.OnValueChangeListener onValueChangeListener, InverseBindingListener inverseBindingListener) {
		this.delegate = onValueChangeListener;
		this.binding = inverseBindingListener;
	}

	@Override
	public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
		NumberPicker.OnValueChangeListener onValueChangeListener = this.delegate;
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(numberPicker, oldVal, newVal);
		}
		// Runs after the delegate on every change; binding must be non-null.
		this.binding.onChange();
	}
}
