/*
 * Provides typed references to every control of a script card: a FrameLayout root with fifteen
 * bound descendants, namely seven ImageButtons, a CheckBoxWithoutText, a ProgressBar, two
 * ImageViews, a LinearLayout, a CardView, a SwitchCompat and a TextView. Both inflate overloads
 * end in bind, which looks each child up by app id in field order and returns the binding only
 * when all fifteen exist; otherwise it throws NullPointerException naming the first missing one.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.utils.view.CheckBoxWithoutText;

public final class ItemScriptCardBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final ImageButton btnCompile;

	@NonNull
	public final ImageButton btnDebug;

	@NonNull
	public final ImageButton btnEdit;

	@NonNull
	public final ImageButton btnExpand;

	@NonNull
	public final ImageButton btnLog;

	@NonNull
	public final ImageButton btnScriptActivity;

	@NonNull
	public final ImageButton btnSettings;

	/**
	 * CheckBoxWithoutText is an app view class; the layout must use that exact class under
	 * btn_sort, or the assignment in bind fails with ClassCastException.
	 */
	@NonNull
	public final CheckBoxWithoutText btnSort;

	@NonNull
	public final ProgressBar compileProgressBar;

	@NonNull
	public final ImageView legacyWarning;

	@NonNull
	public final LinearLayout scriptMenus;

	/**
	 * Found by lookup, so it is a descendant of rootView and never the root itself.
	 */
	@NonNull
	public final CardView scriptsCard;

	/**
	 * AppCompat's SwitchCompat, so the layout must declare that class, not the framework Switch,
	 * for the assignment to hold.
	 */
	@NonNull
	public final SwitchCompat switchBotPower;

	@NonNull
	public final TextView txtScriptName;

	@NonNull
	public final ImageView uncompiledDot;

	/**
	 * Takes views already found by bind; it does no checking itself, so direct callers must pass
	 * the matching views.
	 */
	public ItemScriptCardBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnCompile,
		@NonNull ImageButton btnDebug, @NonNull ImageButton btnEdit, @NonNull ImageButton btnExpand,
		@NonNull ImageButton btnLog, @NonNull ImageButton btnScriptActivity,
		@NonNull ImageButton btnSettings, @NonNull CheckBoxWithoutText btnSort,
		@NonNull ProgressBar compileProgressBar, @NonNull ImageView legacyWarning,
		@NonNull LinearLayout scriptMenus, @NonNull CardView scriptsCard,
		@NonNull SwitchCompat switchBotPower, @NonNull TextView txtScriptName,
		@NonNull ImageView uncompiledDot) {
		this.rootView = rootView;
		this.btnCompile = btnCompile;
		this.btnDebug = btnDebug;
		this.btnEdit = btnEdit;
		this.btnExpand = btnExpand;
		this.btnLog = btnLog;
		this.btnScriptActivity = btnScriptActivity;
		this.btnSettings = btnSettings;
		this.btnSort = btnSort;
		this.compileProgressBar = compileProgressBar;
		this.legacyWarning = legacyWarning;
		this.scriptMenus = scriptMenus;
		this.scriptsCard = scriptsCard;
		this.switchBotPower = switchBotPower;
		this.txtScriptName = txtScriptName;
		this.uncompiledDot = uncompiledDot;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemScriptCardBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemScriptCardBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup parent, boolean attachToParent) {
		// Parent supplies layout params only; attachToParent true with a null parent throws on
		// addView, and the inflated root, not the parent, is what gets bound.
		View root = inflater.inflate(AppResources.layout.item_script_card, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ItemScriptCardBinding bind(@NonNull View rootView) {
		// Holds the id of the lookup in progress; each step sets it before searching, so a break
		// leaves it at the one that failed.
		int id;
		missingId: {
			// Fifteen lookups in field order; the first null wins, e.g. if btn_sort is absent the
			// message names btn_sort and the seven lookups after it never run.
			id = AppResources.id.btn_compile;
			ImageButton btnCompile = ViewBindings.findChildViewById(rootView, id);
			if (btnCompile == null) {
				break missingId;
			}

			id = AppResources.id.btn_debug;
			ImageButton btnDebug = ViewBindings.findChildViewById(rootView, id);
			if (btnDebug == null) {
				break missingId;
			}

			id = AppResources.id.btn_edit;
			ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
			if (btnEdit == null) {
				break missingId;
			}

			id = AppResources.id.btn_expand;
			ImageButton btnExpand = ViewBindings.findChildViewById(rootView, id);
			if (btnExpand == null) {
				break missingId;
			}

			id = AppResources.id.btn_log;
			ImageButton btnLog = ViewBindings.findChildViewById(rootView, id);
			if (btnLog == null) {
				break missingId;
			}

			id = AppResources.id.btn_script_activity;
			ImageButton btnScriptActivity = ViewBindings.findChildViewById(rootView, id);
			if (btnScriptActivity == null) {
				break missingId;
			}

			id = AppResources.id.btn_settings;
			ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
			if (btnSettings == null) {
				break missingId;
			}

			id = AppResources.id.btn_sort;
			CheckBoxWithoutText btnSort = ViewBindings.findChildViewById(rootView, id);
			if (btnSort == null) {
				break missingId;
			}

			id = AppResources.id.compile_progressBar;
			ProgressBar compileProgressBar = ViewBindings.findChildViewById(rootView, id);
			if (compileProgressBar == null) {
				break missingId;
			}

			id = AppResources.id.legacy_warning;
			ImageView legacyWarning = ViewBindings.findChildViewById(rootView, id);
			if (legacyWarning == null) {
				break missingId;
			}

			id = AppResources.id.script_menus;
			LinearLayout scriptMenus = ViewBindings.findChildViewById(rootView, id);
			if (scriptMenus == null) {
				break missingId;
			}

			id = AppResources.id.scripts_card;
			CardView scriptsCard = ViewBindings.findChildViewById(rootView, id);
			if (scriptsCard == null) {
				break missingId;
			}

			id = AppResources.id.switch_botPower;
			SwitchCompat switchBotPower = ViewBindings.findChildViewById(rootView, id);
			if (switchBotPower == null) {
				break missingId;
			}

			id = AppResources.id.txt_scriptName;
			TextView txtScriptName = ViewBindings.findChildViewById(rootView, id);
			if (txtScriptName == null) {
				break missingId;
			}

			id = AppResources.id.uncompiled_dot;
			ImageView uncompiledDot = ViewBindings.findChildViewById(rootView, id);
			if (uncompiledDot == null) {
				break missingId;
			}

			// Reached only when all fifteen lookups succeed; the FrameLayout cast is the last
			// check and throws ClassCastException for another root type.
			return new ItemScriptCardBinding((FrameLayout) rootView, btnCompile, btnDebug, btnEdit,
				btnExpand, btnLog, btnScriptActivity, btnSettings, btnSort, compileProgressBar,
				legacyWarning, scriptMenus, scriptsCard, switchBotPower, txtScriptName,
				uncompiledDot);
		}
		// getResourceName turns the stored id into its full name, so the exception text carries
		// the layout id rather than a number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
