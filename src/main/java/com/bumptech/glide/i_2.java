/*
 * A custom view target whose failure, clearing and ready callbacks all do nothing, so a load into
 * it leaves the view as it was. Its private methods a through f are empty too, and f holds the int
 * given to the constructor.
 */
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class i_2 extends CustomViewTarget {
    public final int f;

    public i_2(View view, int i) {
        super(view);
        this.f = i;
    }

    private void a(Drawable drawable) {
    }

    private void b(Drawable drawable) {
    }

    private void c(Drawable drawable) {
    }

    private void d(Drawable drawable) {
    }

    private void e(Object resource, Transition transition) {
    }

    private void f(Object resource, Transition transition) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onResourceCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
    }
}
