/*
 * Spinner adapter that shows each list element as text, using the platform's simple spinner
 * layouts for the closed view and the drop-down. When the list is an ObservableList, setItems
 * registers an ItemsChangedCallback built on this adapter. On replacement it detaches that
 * callback from the previous list. Item ids are simply positions.
 */
package databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import java.util.List;

public final class ListSpinnerAdapter extends BaseAdapter {
	public final Context context;
	public final int itemLayout;
	public final int dropDownLayout;
	public final LayoutInflater inflater;
	public List items;
	public ItemsChangedCallback changeCallback;

	public ListSpinnerAdapter(Context context, List list) {
		this.context = context;
		this.itemLayout = android.R.layout.simple_spinner_item;
		this.dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
		// This string is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		// items starts null, so any non-null list is installed here and triggers
		// notifyDataSetChanged.
		this.setItems(list);
	}

	public final View createView(int layoutId, int position, View view, ViewGroup viewGroup) {
		// A recycled view is reused as it is. Only a fresh one is built, from layoutId, or as a
		// bare TextView when layoutId is 0.
		if (view == null) {
			if (layoutId == 0) {
				view = new TextView(this.context);
			} else {
				view = this.inflater.inflate(layoutId, viewGroup, false);
			}
		}
		// The cast requires the view to be a TextView; both platform spinner layouts have a text
		// view at their root.
		TextView textView = (TextView) view;
		Object object = this.items.get(position);
		// Non-text elements go through String.valueOf, so 42 is shown as "42" and a null element
		// as "null".
		if (object instanceof CharSequence) {
			object = (CharSequence) object;
		} else {
			object = String.valueOf(object);
		}
		textView.setText((CharSequence) object);
		return view;
	}

	public final void setItems(List newItems) {
		List list = this.items;
		// The same list instance passed again leaves registration alone and skips the refresh.
		if (list == newItems) {
			return;
		}
		if (list instanceof ObservableList) {
			((ObservableList) list).removeOnListChangedCallback(this.changeCallback);
		}
		this.items = newItems;
		if (newItems instanceof ObservableList) {
			// The callback is created once and reused across list swaps.
			if (this.changeCallback == null) {
				this.changeCallback = new ItemsChangedCallback(this);
			}
			((ObservableList) this.items).addOnListChangedCallback(this.changeCallback);
		}
		// The refresh also runs for a plain, non-observable list, so any swap redraws the spinner.
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
		return this.createView(this.dropDownLayout, position, view, viewGroup);
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an element's id changes when elements before it are
		// added or removed.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		return this.createView(this.itemLayout, position, view, viewGroup);
	}
}
