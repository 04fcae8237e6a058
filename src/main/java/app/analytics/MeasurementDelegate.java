/*
 * Adapts a zzff object to the zzlx interface by forwarding each zzlx method to one method of the
 * wrapped delegate, passing arguments through unchanged and returning the delegate's result as is.
 * The class keeps no state of its own beyond that delegate, so its behaviour rests entirely on the
 * object given to the constructor. Most methods forward to a delegate method with a different
 * name, so the pairing of interface method to delegate method is the part to keep straight when
 * changing it.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.measurement.internal.zzkb;
import com.google.android.gms.measurement.internal.zzkc;
import com.google.android.gms.measurement.internal.zzlx;

import java.util.List;
import java.util.Map;

public final class MeasurementDelegate implements zzlx {
    /**
     * Set once in the constructor and used by every forwarding method; nothing here checks it for
     * null.
     */
    public final zzff delegate;

    public MeasurementDelegate(zzff delegate) {
        this.delegate = delegate;
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final int zza(String str) {
        return this.delegate.zza(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final long zzb() {
        return this.delegate.zzb();
    }

    /**
     * The int is passed straight to zzi and the result is returned untouched, without any cast or
     * conversion.
     */
    @Override // com.google.android.gms.measurement.internal.zzlx
    public final Object zzg(int i) {
        return this.delegate.zzi(i);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final String zzh() {
        return this.delegate.zzm();
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final String zzi() {
        return this.delegate.zzn();
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final String zzj() {
        return this.delegate.zzo();
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final String zzk() {
        return this.delegate.zzp();
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final List zzm(String str, String str2) {
        return this.delegate.zzq(str, str2);
    }

    /**
     * Takes the same two strings as zzm plus a boolean, but forwards to zzr, not zzq, and returns
     * a Map rather than a List.
     */
    @Override // com.google.android.gms.measurement.internal.zzlx
    public final Map zzo(String str, String str2, boolean z) {
        return this.delegate.zzr(str, str2, z);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzp(String str) {
        this.delegate.zzv(str);
    }

    /**
     * zzq and zzs share one signature but forward to different delegate methods, zzw and zzz, so
     * swapping them changes which call is made.
     */
    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzq(String str, String str2, Bundle bundle) {
        this.delegate.zzw(str, str2, bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzr(String str) {
        this.delegate.zzx(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzs(String str, String str2, Bundle bundle) {
        this.delegate.zzz(str, str2, bundle);
    }

    /**
     * The four-argument form forwards to zzA, passing the long along with the strings and bundle.
     */
    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzt(String str, String str2, Bundle bundle, long j) {
        this.delegate.zzA(str, str2, bundle, j);
    }

    /**
     * zzu and zzx both take a zzkc listener but forward to different delegate methods, zzC and zzQ
     * respectively.
     */
    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzu(zzkc listener) {
        this.delegate.zzC(listener);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzv(Bundle bundle) {
        this.delegate.zzF(bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzw(zzkb interceptor) {
        this.delegate.zzK(interceptor);
    }

    @Override // com.google.android.gms.measurement.internal.zzlx
    public final void zzx(zzkc listener) {
        this.delegate.zzQ(listener);
    }
}
