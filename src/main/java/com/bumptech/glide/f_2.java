/*
 * Supplies Glide's registry on demand by calling g.a with the Glide instance, module list and app
 * module inside a trace section. Flag a is set while that call runs, so a get() that reaches this
 * supplier again before it finishes throws instead of recursing.
 */
package com.bumptech.glide;

import androidx.tracing.Trace;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.util.GlideSuppliers;

import java.util.List;

public final class f_2 implements GlideSuppliers.GlideSupplier {
    public boolean a;
    public final Glide b;
    public final List c;
    public final AppGlideModule d;

    public f_2(Glide glide, List modules, AppGlideModule appGlideModule) {
        this.b = glide;
        this.c = modules;
        this.d = appGlideModule;
    }

    @Override
    public final Object get() {
        if (this.a) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        } else {
            Trace.beginSection("Glide registry");
            a = true;
            try {
                return g.a(b, c, d);
            } finally {
                // Cleared in finally, so after a failure a later call can try again instead of
                // being reported as recursive.
                a = false;
                Trace.endSection();
            }
        }
    }
}
