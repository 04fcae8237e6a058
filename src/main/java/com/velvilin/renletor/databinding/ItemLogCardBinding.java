/*
 * Wraps a log entry card: a FrameLayout root containing a CardView, an ImageView and two
 * TextViews. Callers inflate through either overload or bind an existing view; bind looks up the
 * four children in order and either returns a fully populated binding or throws
 * NullPointerException naming the first missing id.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;

public final class ItemLogCardBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final CardView logCard;

	@NonNull
	public final TextView logContent;

	@NonNull
	public final ImageView logIcon;

	@NonNull
	public final TextView logTime;

	public ItemLogCardBinding(@NonNull FrameLayout rootView, @NonNull CardView logCard,
		@NonNull TextView logContent, @NonNull ImageView logIcon, @NonNull TextView logTime) {
		this.rootView = rootView;
		this.logCard = logCard;
		this.logContent = logContent;
		this.logIcon = logIcon;
		this.logTime = logTime;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemLogCardBinding inflate(@NonNull LayoutInflater inflater) {
		// Null parent: the inflated view gets no parent layout params and is not attached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemLogCardBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(AppResources.layout.item_log_card, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ItemLogCardBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// findChildViewById searches the root's descendants, not the root itself, so these ids
			// must sit below the FrameLayout.
			id = AppResources.id.log_card;
			CardView logCard = ViewBindings.findChildViewById(rootView, id);
			if (logCard == null) {
				break missingId;
			}

			id = AppResources.id.log_content;
			TextView logContent = ViewBindings.findChildViewById(rootView, id);
			if (logContent == null) {
				break missingId;
			}

			id = AppResources.id.log_icon;
			ImageView logIcon = ViewBindings.findChildViewById(rootView, id);
			if (logIcon == null) {
				break missingId;
			}

			id = AppResources.id.log_time;
			TextView logTime = ViewBindings.findChildViewById(rootView, id);
			if (logTime == null) {
				break missingId;
			}

			// Reached only when all four lookups succeed; the cast needs the inflated root to be a
			// FrameLayout.
			return new ItemLogCardBinding((FrameLayout) rootView, logCard, logContent, logIcon,
				logTime);
		}
		// Runs only after a break; id still holds the failing lookup's id, so getResourceName
		// gives the log_time entry when only that one is absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
