/*
 * Collects the views of a package row: a LinearLayout root with a Spinner, two ImageViews and
 * three TextViews, mixing app ids with the platform ids button1, icon, text1 and text2. Both
 * inflate overloads reach bind, which resolves all six children and builds the binding only when
 * none is missing.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemPackageBinding implements ViewBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final TextView asTxt;

	/**
	 * Bound from android.R.id.button1 but typed ImageView, so the layout's view with that id must
	 * be an ImageView or the assignment in bind fails with ClassCastException.
	 */
	@NonNull
	public final ImageView button1;

	@NonNull
	public final ImageView icon;

	@NonNull
	public final Spinner notificationTypeSpinner;

	@NonNull
	public final TextView text1;

	@NonNull
	public final TextView text2;

	public ItemPackageBinding(@NonNull LinearLayout rootView, @NonNull TextView asTxt,
		@NonNull ImageView button1, @NonNull ImageView icon, @NonNull Spinner notificationTypeSpinner,
		@NonNull TextView text1, @NonNull TextView text2) {
		this.rootView = rootView;
		this.asTxt = asTxt;
		this.button1 = button1;
		this.icon = icon;
		this.notificationTypeSpinner = notificationTypeSpinner;
		this.text1 = text1;
		this.text2 = text2;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup parent, boolean attachToParent) {
		// Parent used only for layout params; a true attachToParent with a null parent throws on
		// addView.
		View root = inflater.inflate(AppResources.layout.item_package, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ItemPackageBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// Lookups run in the order of the fields; a break leaves id at the failing lookup, so
			// if only the spinner is absent the message names notification_type_spinner and text1,
			// text2 are never searched.
			id = AppResources.id.as_txt;
			TextView asTxt = ViewBindings.findChildViewById(rootView, id);
			if (asTxt == null) {
				break missingId;
			}

			// button1, icon, text1 and text2 come from android.R, so the layout must give those
			// views platform ids, not app ids.
			id = android.R.id.button1;
			ImageView button1 = ViewBindings.findChildViewById(rootView, id);
			if (button1 == null) {
				break missingId;
			}

			id = android.R.id.icon;
			ImageView icon = ViewBindings.findChildViewById(rootView, id);
			if (icon == null) {
				break missingId;
			}

			id = AppResources.id.notification_type_spinner;
			Spinner notificationTypeSpinner = ViewBindings.findChildViewById(rootView, id);
			if (notificationTypeSpinner == null) {
				break missingId;
			}

			id = android.R.id.text1;
			TextView text1 = ViewBindings.findChildViewById(rootView, id);
			if (text1 == null) {
				break missingId;
			}

			id = android.R.id.text2;
			TextView text2 = ViewBindings.findChildViewById(rootView, id);
			if (text2 == null) {
				break missingId;
			}

			return new ItemPackageBinding((LinearLayout) rootView, asTxt, button1, icon,
				notificationTypeSpinner, text1, text2);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
