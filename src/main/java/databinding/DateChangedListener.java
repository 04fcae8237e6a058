/*
 * Passes one date change on to several listeners. The optional delegate gets the date first. Then
 * each binding listener that is set is told the value changed, in the order bindingOne,
 * bindingTwo, bindingThree. All four fields are public and may be null, and unset ones are
 * skipped.
 */
package databinding;

import android.widget.DatePicker;

import androidx.databinding.InverseBindingListener;

public final class DateChangedListener implements DatePicker.OnDateChangedListener {
	public InverseBindingListener bindingOne;
	public InverseBindingListener bindingTwo;
	public DatePicker.OnDateChangedListener delegate;
	public InverseBindingListener bindingThree;

	@Override
	public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		// The delegate runs before any binding listener, so it handles the change before bound
		// values are read back.
		DatePicker.OnDateChangedListener onDateChangedListener = this.delegate;
		if (onDateChangedListener != null) {
			onDateChangedListener.onDateChanged(datePicker, year, monthOfYear, dayOfMonth);
		}
		InverseBindingListener inverseBindingListener = this.bindingOne;
		if (inverseBindingListener != null) {
			inverseBindingListener.onChange();
		}
		inverseBindingListener = this.bindingTwo;
		if (inverseBindingListener != null) {
			inverseBindingListener.onChange();
		}
		inverseBindingListener = this.bindingThree;
		if (inverseBindingListener != null) {
			inverseBindingListener.onChange();
		}
	}
}
