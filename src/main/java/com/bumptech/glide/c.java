/*
 * Implements many unrelated callback interfaces in one class; the int a_4 passed to the
 * constructor picks a variant where a method has several. The members fall into groups:
 * split-install helpers that install dex path elements and load dex files by reflection;
 * null-argument checks for type-checking callbacks; a system class loader lookup of a finalizer
 * class; shape and fade math for view transitions in two parallel copies; card shadow padding;
 * SparseArrayCompat access; thread pool factories; and data-binding listener creation. Apart from
 * a_4, the class keeps no state.
 */
package com.bumptech.glide;

import ui.transition.ArcProvider;
import ui.transition.FitResult;
import ui.transition.PathFactory;
import ui.transition.StyleState;
import ui.transition.TransitionUtils;
import ui.transition.support.SupportArcProvider;
import ui.transition.support.SupportPathFactory;
import ui.transition.support.SupportTransitionUtils;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.cardview.widget.CardView;
import androidx.collection.SparseArrayCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.m_2;
import androidx.customview.widget.FocusStrategy;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.n_2;
import androidx.databinding.p;
import androidx.databinding.u_2;
import androidx.recyclerview.widget.StableIdStorage;

import cards.CardDelegate;
import cardview.RoundedDrawable;
import cardview.ShadowPadding;

import com.adcolony.sdk.w0_2;
import com.adcolony.sdk.x_2;
import com.google.android.gms.common.internal.zas;
import com.google.android.gms.internal.ads.H9;
import com.google.android.gms.internal.ads_identifier.zzh;
import com.google.android.gms.internal.base.zaq;
import com.google.android.gms.stats.zzd;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.internal.zzan;
import com.google.android.play.core.splitinstall.internal.zzar;
import com.google.android.play.core.splitinstall.internal.zzas;
import com.google.android.play.core.splitinstall.internal.zzbk;
import com.google.common.base.B_2;
import com.google.common.base.C_2;
import com.google.common.base.FinalizableReferenceQueue;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.checker.TypeCheckingProcedureCallbacks;

import splitcompat.DexLoader;
import splitcompat.PathElements;

public class c
        implements FocusStrategy.CollectionAdapter,
        ArcProvider,
        PathFactory,
        SupportArcProvider,
        SupportPathFactory,
        m_2,
        androidx.databinding.c,
        StableIdStorage.StableIdLookup,
        zzh,
        x_2,
        zas,
        zzas,
        zzar,
        zzan,
        C_2,
        zaq,
        TypeCheckingProcedureCallbacks,
        zzd,
        SuccessContinuation<Void, Boolean> {

    /**
     * Read by zza(ClassLoader, Set), e, j, m and zzb. Only the values those switches test change
     * behavior; any other value takes each switch's default.
     */
    public final int a_4;

    public c(int kind) {
        this.a_4 = kind;
    }

    @Override
    public void a(Object object) {
        w0_2 value = (w0_2)object;
    }

    @Override
    public void zza(ClassLoader classLoader, Set set) {
        // Both branches install the same path elements, so a_4 does not change the result here.
        switch (a_4) {
            case 21: {
                PathElements.install(classLoader, set, new B_2(19));
                return;
            }

            default: {
                PathElements.install(classLoader, set, new B_2(19));
                return;
            }

        }
    }

    @Override
    public void a(int first, int second, int third, boolean flag) {
    }

    @Override
    public boolean zza(Object object, File file, File otherFile) {
        try {
            // Passes DexFile's class, the name isDexOptNeeded, the Boolean return type, the String
            // parameter type and the first file's path to zzbk.zzf, then negates the Boolean it
            // gets back. The other arguments are not used.
            boolean e = !((Boolean)zzbk.zzf(Class.forName("dalvik.system.DexFile"), "isDexOptNeeded", Boolean.class, String.class, file.getPath())).booleanValue();
            return e;
        }
        catch (ClassNotFoundException classNotFoundException) {
            // A missing DexFile class is logged and reported as false.
            Log.e((String)"SplitCompat", (String)"Unexpected missing dalvik.system.DexFile.");
            return false;
        }
    }

    @Override
    public Object[] zza(Object object, ArrayList arrayList, File file, ArrayList arrayList2) {
        // Calls makePathElements on object through zzbk.zze, passing the first list, the file and
        // the second list with their declared parameter types.
        return (Object[])zzbk.zze(object, "makePathElements", Object[].class, List.class, arrayList, File.class, file, List.class, arrayList2);
    }

    public static void h(int index) {
        String string;
        String string2;
        String string3;
        String string4;
        Object[] arrobject = new Object[3];
        switch (index) {
            default: {
                string = "a";
                break;
            }

            case 1:
            case 4: {
                string = "b";
                break;
            }

            case 6:
            case 11: {
                string = "supertype";
                break;
            }

            case 5:
            case 10: {
                string = "subtype";
                break;
            }

            case 2:
            case 7: {
                string = "typeCheckingProcedure";
                break;
            }

            case 8: {
                string = "type";
                break;
            }

            case 9: {
                string = "typeProjection";
            }

        }
        arrobject[0] = string;
        arrobject[1] = string2 = "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckerProcedureCallbacksImpl";
        switch (index) {
            default: {
                string3 = "assertEqualTypes";
                break;
            }

            case 3: 
            case 4: {
                string3 = "assertEqualTypeConstructors";
                break;
            }

            case 5: 
            case 6: 
            case 7: {
                string3 = "assertSubtype";
                break;
            }

            case 8: 
            case 9: {
                string3 = "capture";
                break;
            }

            case 10: 
            case 11: {
                string3 = "noCorrespondingSupertype";
            }

        }
        arrobject[2] = string3;
        string4 = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", arrobject);
        throw new IllegalArgumentException(string4);
    }

    /**
     * h throws on every path, so the throw null statements after it are never reached; non-null
     * constructors are compared with equals.
     */
    @Override
    public boolean assertEqualTypeConstructors(TypeConstructor typeConstructor, TypeConstructor typeConstructor2) {
        if (typeConstructor == null) {
            h(3);
            throw null;
        }
        if (typeConstructor2 == null) {
            h(4);
            throw null;
        }
        return typeConstructor.equals(typeConstructor2);
    }

    @Override
    public void b(int first, int second, int third, int fourth) {
    }

    /**
     * Returns the Finalizer class from the system class loader. It returns null if access is
     * denied (logged), if there is no system loader, or if the class is absent.
     */
    @Override
    public Class c() {
        Class clazz;
        ClassLoader classLoader;
        try {
            classLoader = ClassLoader.getSystemClassLoader();
        }
        catch (SecurityException securityException) {
            FinalizableReferenceQueue.d.info((String)"Not allowed to access system class loader.");
            return null;
        }
        if (classLoader == null) return null;
        try {
            clazz = classLoader.loadClass("com.google.common.base.internal.Finalizer");
            return clazz;
        }
        catch (ClassNotFoundException classNotFoundException) {
            return null;
        }
    }

    /**
     * Moves left and right inward by half the width change times fraction. For example, widths 100
     * and 60 at fraction 0.5 give a difference of 40, so each side moves 10.
     */
    @Override
    public void d(RectF bounds, float fraction, FitResult result) {
        float widthDifference = Math.abs(result.endWidth - result.startWidth);
        bounds.left += widthDifference / 2.0f * fraction;
        bounds.right -= widthDifference / 2.0f * fraction;
    }

    /**
     * Returns start and end alpha at progress. With a_4 == 6, the start alpha comes from lerpInt
     * between 255 and 0 over start..end while the end stays 255. Otherwise H9.a derives a
     * threshold from end, start and 0.35f; the start alpha runs 255 toward 0 over start..threshold
     * and the end alpha runs 0 toward 255 over threshold..end.
     */
    @Override
    public StyleState e(float progress, float start, float end) {
        switch (a_4) {
            case 6: {
                return new StyleState(SupportTransitionUtils.lerpInt(start, 255, 0, end, progress), 255, false);
            }

            default: {
                float threshold = H9.a(end, start, 0.35f, start);
                int startAlpha = SupportTransitionUtils.lerpInt(start, 255, 0, threshold, progress);
                int endAlpha = SupportTransitionUtils.lerpInt(threshold, 0, 255, end, progress);
                return new StyleState(startAlpha, endAlpha, false);
            }

        }
    }

    /**
     * True when the width shrinks, for example from 100 to 60.
     */
    @Override
    public boolean f(FitResult result) {
        return result.startWidth > result.endWidth;
    }

    @Override
    public void g(int first, int second, int third) {
    }

    /**
     * Together with size, lets focus search index a SparseArrayCompat by position rather than by
     * key.
     */
    @Override
    public Object get(Object object, int index) {
        return (AccessibilityNodeInfoCompat)((SparseArrayCompat)object).valueAt(index);
    }

    /**
     * Returns 1.0f whatever the inputs.
     */
    public float i(float first, float second) {
        return 1.0f;
    }

    /**
     * Same alpha logic as e, but computed with TransitionUtils, and a_4 == 3 selects the
     * single-fade branch.
     */
    @Override
    public StyleState j(float progress, float start, float end) {
        switch (a_4) {
            case 3: {
                return new StyleState(TransitionUtils.lerpInt(start, 255, 0, end, progress), 255, false);
            }

            default: {
                float threshold = H9.a(end, start, 0.35f, start);
                int startAlpha = TransitionUtils.lerpInt(start, 255, 0, threshold, progress);
                int endAlpha = TransitionUtils.lerpInt(threshold, 0, 255, end, progress);
                return new StyleState(startAlpha, endAlpha, false);
            }

        }
    }

    public boolean k(CharSequence charSequence) {
        return charSequence instanceof PrecomputedTextCompat;
    }

    /**
     * Fits both shapes to one interpolated height, clamped to the start..end range. Each side is
     * scaled by that height over its own height, and its width is scaled the same way. For
     * example, heights 100 and 200 with an interpolated 150 give scales 1.5 and 0.75; a zero
     * height yields an infinite or NaN scale.
     */
    @Override
    public FitResult l(float progress, float start, float end, float startWidth, float startHeight, float endWidth, float endHeight) {
        float height = SupportTransitionUtils.interpolateClamped(startHeight, endHeight, start, end, progress, true);
        float startScale = height / startHeight;
        float endScale = height / endHeight;
        return new FitResult(startScale, endScale, startWidth * startScale, height, endWidth * endScale, height);
    }

    /**
     * Returns -1 for every input.
     */
    @Override
    public long localToGlobal(long l2) {
        return -1L;
    }

    /**
     * Builds a p when a_4 is 11 and an n_2 otherwise, from the binding, field id and queue, and
     * returns that object's a field.
     */
    @Override
    public u_2 m(ViewDataBinding viewDataBinding, int localFieldId, ReferenceQueue referenceQueue) {
        switch (a_4) {
            case 11: return new p(viewDataBinding, localFieldId, referenceQueue).a;

            default: {
                return new n_2(viewDataBinding, localFieldId, referenceQueue).a;
            }
        }
    }

    /**
     * Same fitting as l, but interpolating with TransitionUtils.
     */
    @Override
    public FitResult n(float progress, float start, float end, float startWidth, float startHeight, float endWidth, float endHeight) {
        float height = TransitionUtils.interpolateClamped(startHeight, endHeight, start, end, progress, true);
        float startScale = height / startHeight;
        float endScale = height / endHeight;
        return new FitResult(startScale, endScale, startWidth * startScale, height, endWidth * endScale, height);
    }

    /**
     * The drawable's fields are updated and its bounds and drawing redone only when the radius or
     * either card flag differs. The shadow padding is recomputed through r in every case.
     */
    public void o(float radius, CardDelegate delegate) {
        RoundedDrawable drawable = (RoundedDrawable)((Drawable)delegate.background);
        CardView cardView = (CardView)delegate.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        if (radius != drawable.radius || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.radius = radius;
            drawable.useCompatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        r(delegate);
    }

    /**
     * Same inset math as d.
     */
    @Override
    public void p(RectF bounds, float fraction, FitResult result) {
        float widthDifference = Math.abs(result.endWidth - result.startWidth);
        bounds.left += widthDifference / 2.0f * fraction;
        bounds.right -= widthDifference / 2.0f * fraction;
    }

    /**
     * Same test as f.
     */
    @Override
    public boolean q(FitResult result) {
        return result.startWidth > result.endWidth;
    }

    /**
     * Without compat padding the shadow padding is zero on every side. Otherwise ShadowPadding
     * gives horizontal and vertical insets from the drawable's radius and shadow size and the
     * corner-overlap flag. These are rounded up (3.2 becomes 4) and applied to left/right and
     * top/bottom.
     */
    public void r(CardDelegate delegate) {
        if (!((CardView)delegate.cardView).getUseCompatPadding()) {
            delegate.setShadowPadding(0, 0, 0, 0);
            return;
        }
        RoundedDrawable drawable = (RoundedDrawable)((Drawable)delegate.background);
        float radius = drawable.radius;
        float shadowSize = drawable.shadowSize;
        CardView cardView = (CardView)delegate.cardView;
        int horizontal = (int)Math.ceil(ShadowPadding.horizontal(radius, shadowSize, cardView.getPreventCornerOverlap()));
        int vertical = (int)Math.ceil(ShadowPadding.vertical(radius, shadowSize, cardView.getPreventCornerOverlap()));
        delegate.setShadowPadding(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public int size(Object object) {
        return ((SparseArrayCompat)object).size();
    }

    /**
     * Ignores the result and completes at once with true.
     */
    @Override
    public Task<Boolean> then(Void result) {
        return Tasks.forResult(Boolean.TRUE);
    }

    /**
     * Ignores priority and builds a one-thread pool on the given factory.
     */
    @Override
    public ExecutorService zaa(ThreadFactory threadFactory, int priority) {
        return zac(1, threadFactory, 1);
    }

    /**
     * Ignores both arguments and builds four threads with the default factory.
     */
    @Override
    public ExecutorService zab(int poolSize, int priority) {
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public ExecutorService zac(int poolSize, ThreadFactory threadFactory, int priority) {
        // Fixed pool size over an unbounded queue, so extra tasks queue rather than being
        // rejected. Core threads may time out after 60 idle seconds, and priority is not used.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters from callers.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    /**
     * With a_4 == 21 this delegates to B_2.y. Otherwise it calls DexLoader.load with a new c(19),
     * the string "path" and a new B_2(21).
     */
    @Override
    public boolean zzb(ClassLoader classLoader, File file, File otherFile, boolean flag) {
        switch (a_4) {
            case 21: return B_2.y(classLoader, file, otherFile, flag);

            default: {
                return DexLoader.load(classLoader, file, otherFile, flag, new c(19), "path", new B_2(21));
            }
        }
    }
}
