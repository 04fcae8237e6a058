/*
 * Implements many unrelated callback interfaces in one class: the kind kept in a_4 selects the
 * branch taken in c, e, j and m, while every other instance method ignores it. The static methods
 * x, u, s, t and v handle a message asking to open a target: x reads the target from the payload,
 * calls v, tries a VIEW intent, replies with the outcome, and on success notifies the session's
 * listeners and raises an MRAID event. w and c work together to load Finalizer, in a loader with
 * no parent, from the class path root that holds it. k checks a package token by comparing it with
 * one rebuilt from the fingerprints that b collects.
 */
package com.google.common.base;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy$BoundsAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.x0_2;
import androidx.recyclerview.widget.StableIdStorage$StableIdLookup;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.W0_2;
import com.adcolony.sdk.a1_2;
import com.adcolony.sdk.u0_2;
import com.adcolony.sdk.z0_2;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.common.zzd;
import com.google.android.gms.internal.stats.zze;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.internal.zzan;
import com.google.android.play.core.splitinstall.internal.zzar;
import com.google.android.play.core.splitinstall.internal.zzax;
import com.google.android.play.core.splitinstall.internal.zzbk;
import com.google.common.base.internal.Finalizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class B_2 implements C_2, FocusStrategy$BoundsAdapter, transition.FadeEvaluator,
        transition.FitEvaluator, platformtransition.PlatformFadeEvaluator, platformtransition.PlatformFitEvaluator,
        RewardItem, androidx.databinding.c, x0_2, StableIdStorage$StableIdLookup, com.adcolony.sdk.x_2,
        Continuation, zzd, zzax, zzan, zzar, zze, trust.SignatureVerifier, logs.LogStore {
    /**
     * Fixed at construction; the switches act on 0 in c, 5 in e, 2 in j and 10 in m, and any other
     * value takes the default branch.
     */
    public final int a_4;

    /**
     * Casts the argument to u0_2, so any other type throws ClassCastException, and stores it in
     * field b of the object that z0_2.d() returns.
     */
    @Override
    public void a(Object o) {
        u0_2 value = (u0_2) o;
        z0_2.d().b = value;
    }

    /**
     * Accepts every input without inspecting it.
     */
    @Override
    public boolean zza(Object o, File file, File file1) {
        return true;
    }

    @Override
    public void zza(ClassLoader loader, Set set) {
        shared.SharedHelpers.addNativeLibraries(loader, set, new B_2(19));
    }

    @Override
    public void a() {}

    /**
     * Calls the method named makePathElements on o through zzbk.zzd, passing list as a List
     * argument, and casts the result to Object[].
     */
    @Override
    public Object[] zza(Object o, List list, File file, List list1) {
        return (Object[]) zzbk.zzd(o, "makePathElements", Object[].class, List.class, list);
    }

    public B_2(int kind) {
        a_4 = kind;
    }

    /**
     * Interstitials take priority: when one is registered under the id, has a listener and has its
     * m flag set, only it receives onClicked. Otherwise an ad view under the id receives onClicked
     * if it has a listener and its s flag is set. ConcurrentHashMap.get throws
     * NullPointerException for a null id.
     */
    public static void s(String adSessionId) {
        com.adcolony.sdk.J_2 sessions = shared.SharedUtils.getAdColonyController().k();
        AdColonyInterstitial interstitial = (AdColonyInterstitial) ((ConcurrentHashMap) sessions.c).get(adSessionId);
        if (interstitial != null && interstitial.getListener() != null && interstitial.m) {
            interstitial.getListener().onClicked(interstitial);
            return;
        }
        AdColonyAdView view = (AdColonyAdView) ((Map) sessions.g_2).get(adSessionId);
        AdColonyAdViewListener listener;
        if (view != null) {
            listener = view.getListener();
        } else {
            listener = null;
        }
        if (view != null && listener != null && view.s) {
            listener.onClicked(view);
        }
    }

    /**
     * Acts only for ad views: when no view is registered under the id, nothing is built. Otherwise
     * it creates a Q_2 from 1, a payload holding the id and "MRAID.on_event", and calls b() on it.
     */
    public static void t(String adSessionId) {
        if ((AdColonyAdView) ((Map) shared.SharedUtils.getAdColonyController().k().g_2).get(adSessionId) == null) {
            return;
        }
        com.adcolony.sdk.N_2 payload = new com.adcolony.sdk.N_2();
        shared.SharedHelpers.putString(payload, "ad_session_id", adSessionId);
        new com.adcolony.sdk.Q_2(1, payload, "MRAID.on_event").b();
    }

    /**
     * Uses the same lookup order as s, but without the m and s flag checks, and fires
     * onLeftApplication instead.
     */
    public static void u(String adSessionId) {
        com.adcolony.sdk.J_2 sessions = shared.SharedUtils.getAdColonyController().k();
        AdColonyInterstitial interstitial = (AdColonyInterstitial) ((ConcurrentHashMap) sessions.c).get(adSessionId);
        if (interstitial != null && interstitial.getListener() != null) {
            interstitial.getListener().onLeftApplication(interstitial);
            return;
        }
        AdColonyAdView view = (AdColonyAdView) ((Map) sessions.g_2).get(adSessionId);
        AdColonyAdViewListener listener;
        if (view != null) {
            listener = view.getListener();
        } else {
            listener = null;
        }
        if (view != null && listener != null) {
            listener.onLeftApplication(view);
        }
    }

    /**
     * Hands the message, wrapped in an f_2 built with 12, to a1_2.j together with a1_2.a_4; a
     * false result is reported through l_2.z.
     */
    public static void v(String message) {
        if (!a1_2.j(new com.adcolony.sdk.f_2(message, 12), a1_2.a_4)) {
            androidx.collection.l_2.z("Executing ADCSystem.sendOpenCustomMessage failed", 0, 0, true);
        }
    }

    // Returns the class path root from which the Finalizer class was loaded.
    public static URL w() {
        try {
            // Relative resource path of Finalizer.class, with the package dots turned into
            // slashes.
            String path = String.valueOf("com.google.common.base.internal.Finalizer".replace('.', '/')).concat(".class");
            URL resource = B_2.class.getClassLoader().getResource(path);
            if (resource == null) {
                throw new FileNotFoundException(path);
            }
            String full = resource.toString();
            // Only a URL that ends in that path can be cut down to a root; any other URL raises
            // IOException.
            if (!full.endsWith(path)) {
                throw new IOException(full.length() != 0 ? "Unsupported path style: ".concat(full)
                        : new String("Unsupported path style: "));
            }
            // Drops the relative path: a resource URL
            // "<root>com/google/common/base/internal/Finalizer.class" gives base "<root>".
            String base = full.substring(0, full.length() - path.length());
            // Builds the root URL by resolving base with the resource URL as context.
            return new URL(resource, base);
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked exceptions included, instead of wrapping it.
            throw rethrow$(thrown);
        }
    }

    /**
     * Opens a target taken from message.b_3: product_id, or handle when product_id is the empty
     * string. The outcome goes back on the message through l_2.y with a success flag. On success
     * u, s and t run in that order, so leave-application comes before the click and the MRAID
     * event. Returns whether a1_2.i accepted the intent.
     */
    public static boolean x(com.adcolony.sdk.Q_2 message) {
        com.adcolony.sdk.N_2 response = new com.adcolony.sdk.N_2();
        com.adcolony.sdk.N_2 payload = message.b_3;
        String target = payload.s("product_id");
        String adSessionId = payload.s("ad_session_id");
        if (target.equals("")) {
            target = payload.s("handle");
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
        // Called before the attempt, so v runs whether or not the intent is opened.
        v(target);
        if (a1_2.i(intent, false)) {
            androidx.collection.l_2.y(response, "success", true, message, response);
            u(adSessionId);
            s(adSessionId);
            t(adSessionId);
            return true;
        }
        a1_2.h("Unable to open.");
        androidx.collection.l_2.y(response, "success", false, message, response);
        return false;
    }

    /**
     * Delegates to SharedUtils.installDexes with two com.bumptech.glide.c helpers built from 19
     * and 20 and the string "path"; zzb forwards to this method.
     */
    public static boolean y(ClassLoader loader, File file, File file1, boolean z) {
        return shared.SharedUtils.installDexes(loader, file, file1, z, new com.bumptech.glide.c(19), "path",
                new com.bumptech.glide.c(20));
    }

    /**
     * Collects one fingerprint per package signature, in signature order; NameNotFoundException
     * from getPackageInfo propagates to the caller.
     */
    @Override
    public ArrayList b(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = manager.getPackageInfo(packageName, 64);
        ArrayList list = new ArrayList<>(packageInfo.signatures.length);
        Signature[] signatures = packageInfo.signatures;
        for (Signature signature : signatures) {
            byte[] fingerprint = shared.SharedUtils.signatureFingerprint(signature);
            if (fingerprint == null) {
                // One missing fingerprint makes the whole result null and drops those already
                // gathered; k treats that as a mismatch.
                return null;
            }
            list.add(fingerprint);
        }
        return list;
    }

    @Override
    public Class c() {
        switch (a_4) {
            case 0:
                {
                    // Load Finalizer in a separate class loader so this one can be collected.
                    Class finalizer = null;
                    try {
                        URL url = w();
                        // With a null parent, the loader sees only bootstrap classes and the root
                        // from w(), not this class's own loader.
                        finalizer = new URLClassLoader(new URL[]{url}, null)
                                .loadClass("com.google.common.base.internal.Finalizer");
                    } catch (Exception e) {
                        FinalizableReferenceQueue.d.log(Level.WARNING,
                                "Could not load Finalizer in its own class loader. Loading Finalizer in the current class loader instead. As a result, you will not be able to garbage collect this class loader. To support reclaiming this class loader, either resolve the underlying issue, or move Guava to your system class path.",
                                e);
                    }
                    // Stays null when loading failed and the warning was logged.
                    return finalizer;
                }
            default:
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Reading the static field Finalizer.d initializes Finalizer before its class
                    // object is returned.
                    Logger logger = Finalizer.d;
                    return Finalizer.class;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
        }
    }

    /**
     * Reduces the rect's bottom by the absolute height change times f1: heights 100 and 60 with f1
     * 0.5 subtract 20.
     */
    @Override
    public void d(RectF f, float f1, transition.FitResult result) {
        float abs = Math.abs(result.endHeight - result.startHeight);
        f.bottom -= abs * f1;
    }

    /**
     * Kind 5 keeps the start alpha at 255, interpolates only the end alpha between 0 and 255, and
     * passes true. Other kinds interpolate the start alpha from 255 toward 0 and the end alpha
     * from 0 toward 255 together, and pass false.
     */
    @Override
    public transition.FadeResult e(float f, float f1, float f2) {
        switch (a_4) {
            case 5:
                {
                    int endAlpha = platformtransition.PlatformTransitionMath.lerpInt(f1, 0, 255, f2, f);
                    return new transition.FadeResult(255, endAlpha, true);
                }
            default:
                {
                    int startAlpha = platformtransition.PlatformTransitionMath.lerpInt(f1, 255, 0, f2, f);
                    int endAlpha = platformtransition.PlatformTransitionMath.lerpInt(f1, 0, 255, f2, f);
                    return new transition.FadeResult(startAlpha, endAlpha, false);
                }
        }
    }

    /**
     * True when the start height exceeds the end height; equal heights give false.
     */
    @Override
    public boolean f(transition.FitResult result) {
        return result.startHeight > result.endHeight;
    }

    @Override
    public String g() {
        return null;
    }

    /**
     * Reward with a fixed amount of 1 and an empty type string.
     */
    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public byte[] h() {
        return null;
    }

    @Override
    public void i() {}

    /**
     * Same alpha rules as e, but using TransitionMath and keyed on kind 2.
     */
    @Override
    public transition.FadeResult j(float f, float f1, float f2) {
        switch (a_4) {
            case 2:
                {
                    int endAlpha = transition.TransitionMath.lerpInt(f1, 0, 255, f2, f);
                    return new transition.FadeResult(255, endAlpha, true);
                }
            default:
                {
                    int startAlpha = transition.TransitionMath.lerpInt(f1, 255, 0, f2, f);
                    int endAlpha = transition.TransitionMath.lerpInt(f1, 0, 255, f2, f);
                    return new transition.FadeResult(startAlpha, endAlpha, false);
                }
        }
    }

    /**
     * Parses the token first, because its packageName is read right after; a token without a
     * package throws IllegalStateException. Returns true only when the names match and the token
     * equals a PackageToken rebuilt from the installed package's fingerprints.
     */
    @Override
    public boolean k(String packageName, PackageManager manager, trust.PackageToken token)
            throws PackageManager.NameNotFoundException, IOException {
        token.ensureParsed();
        String tokenPackage = token.packageName;
        if (tokenPackage == null) {
            throw new IllegalStateException();
        }
        if (packageName.equals(tokenPackage)) {
            ArrayList list = b(manager, packageName);
            if (list != null) {
                return token.equals(trust.PackageToken.create(packageName, list));
            }
        }
        return false;
    }

    /**
     * width comes from lerpFloat over f3 and f5, and each scale maps its side to that width.
     * Example: if width is 150 with f3 200 and f5 100, the scales are 0.75 and 1.5, and heights f4
     * 80 and f6 40 both become 60. A zero f3 or f5 gives infinite or NaN scales.
     */
    @Override
    public transition.FitResult l(float f, float f1, float f2, float f3, float f4, float f5, float f6) {
        float width = platformtransition.PlatformTransitionMath.lerpFloat(f3, f5, f1, f2, f, true);
        float startScale = width / f3;
        float endScale = width / f5;
        return new transition.FitResult(startScale, endScale, width, f4 * startScale, width, f6 * endScale);
    }

    /**
     * Returns the id unchanged.
     */
    @Override
    public long localToGlobal(long l1) {
        return l1;
    }

    /**
     * Kind 10 builds an r_2 and any other kind a q_2; either way it returns that object's field a.
     */
    @Override
    public androidx.databinding.u_2 m(ViewDataBinding binding, int i, ReferenceQueue queue) {
        switch (a_4) {
            case 10:
                return new androidx.databinding.r_2(binding, i, queue).a;
            default:
                return new androidx.databinding.q_2(binding, i, queue).a;
        }
    }

    /**
     * Same computation as l, using TransitionMath.
     */
    @Override
    public transition.FitResult n(float f, float f1, float f2, float f3, float f4, float f5, float f6) {
        float width = transition.TransitionMath.lerpFloat(f3, f5, f1, f2, f, true);
        float startScale = width / f3;
        float endScale = width / f5;
        return new transition.FitResult(startScale, endScale, width, f4 * startScale, width, f6 * endScale);
    }

    @Override
    public void o(long l1, String s) {}

    @Override
    public void obtainBounds(Object o, Rect rect) {
        ((AccessibilityNodeInfoCompat) o).getBoundsInScreen(rect);
    }

    /**
     * Same bottom reduction as d.
     */
    @Override
    public void p(RectF f, float f1, transition.FitResult result) {
        float abs = Math.abs(result.endHeight - result.startHeight);
        f.bottom -= abs * f1;
    }

    @Override
    public boolean q(transition.FitResult result) {
        return result.startHeight > result.endHeight;
    }

    /**
     * Registers fifteen System.* message names, each with a W0_2 built from this instance and its
     * own index from 0 to 14.
     */
    public void r() {
        shared.SharedUtils.addMessageHandler("System.open_store", new W0_2(this, 6));
        shared.SharedUtils.addMessageHandler("System.telephone", new W0_2(this, 7));
        shared.SharedUtils.addMessageHandler("System.sms", new W0_2(this, 8));
        shared.SharedUtils.addMessageHandler("System.vibrate", new W0_2(this, 9));
        shared.SharedUtils.addMessageHandler("System.open_browser", new W0_2(this, 10));
        shared.SharedUtils.addMessageHandler("System.mail", new W0_2(this, 11));
        shared.SharedUtils.addMessageHandler("System.launch_app", new W0_2(this, 12));
        shared.SharedUtils.addMessageHandler("System.create_calendar_event", new W0_2(this, 13));
        shared.SharedUtils.addMessageHandler("System.social_post", new W0_2(this, 14));
        shared.SharedUtils.addMessageHandler("System.make_in_app_purchase", new W0_2(this, 0));
        shared.SharedUtils.addMessageHandler("System.close", new W0_2(this, 1));
        shared.SharedUtils.addMessageHandler("System.expand", new W0_2(this, 2));
        shared.SharedUtils.addMessageHandler("System.use_custom_close", new W0_2(this, 3));
        shared.SharedUtils.addMessageHandler("System.set_orientation_properties", new W0_2(this, 4));
        shared.SharedUtils.addMessageHandler("System.click_override", new W0_2(this, 5));
    }

    /**
     * A true result completes with null, and false fails with an ApiException carrying status 13.
     * A null result throws NullPointerException when unboxed.
     */
    @Override
    public Object then(Task task) throws ApiException {
        if (!(Boolean) task.getResult()) {
            throw new ApiException(new Status(13, "listener already unregistered"));
        }
        return null;
    }

    @Override
    public boolean zzb(ClassLoader loader, File file, File file1, boolean z) {
        return y(loader, file, file1, z);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves unchanged; the
     * RuntimeException return type lets callers write throw rethrow$(...) to end a code path.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
