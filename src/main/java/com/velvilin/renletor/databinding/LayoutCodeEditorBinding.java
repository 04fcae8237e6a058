/*
 * Ties the code editor layout to typed fields: a HorizontalScrollView root, exposed again as
 * horizontalScroll, that contains the app's CodeEditorView. With one child to find, bind skips the
 * labeled block used for several lookups and checks the editor view directly.
 */
package com.velvilin.renletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvilin.renletor.AppResources;
import com.velvilin.renletor.application.activity.editor.CodeEditorView;

public final class LayoutCodeEditorBinding implements ViewBinding {
	@NonNull
	public final HorizontalScrollView rootView;

	@NonNull
	public final CodeEditorView codeEditorView;

	/**
	 * Same object as rootView.
	 */
	@NonNull
	public final HorizontalScrollView horizontalScroll;

	public LayoutCodeEditorBinding(@NonNull HorizontalScrollView rootView,
		@NonNull CodeEditorView codeEditorView, @NonNull HorizontalScrollView horizontalScroll) {
		this.rootView = rootView;
		this.codeEditorView = codeEditorView;
		this.horizontalScroll = horizontalScroll;
	}

	@Override
	@NonNull
	public HorizontalScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static LayoutCodeEditorBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LayoutCodeEditorBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(AppResources.layout.layout_code_editor, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LayoutCodeEditorBinding bind(@NonNull View rootView) {
		// Looked up before the root is cast, so a missing editor view is reported by name even
		// when the root has the wrong type.
		int id = AppResources.id.code_editor_view;
		CodeEditorView codeEditorView = ViewBindings.findChildViewById(rootView, id);
		if (codeEditorView == null) {
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// findChildViewById searches below the root, so the scroll view itself comes from a cast;
		// a non-HorizontalScrollView root throws ClassCastException here.
		HorizontalScrollView horizontalScroll = (HorizontalScrollView) rootView;

		return new LayoutCodeEditorBinding((HorizontalScrollView) rootView, codeEditorView, horizontalScroll);
	}
}
