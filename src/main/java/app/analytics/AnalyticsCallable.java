/*
 * Defers one of two calls on the analytics instance's field a until call runs: kind 0 returns
 * zzl's result, and any other kind returns zzh's result.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class AnalyticsCallable implements Callable {
    public final int kind;
    public final FirebaseAnalytics analytics;

    public AnalyticsCallable(FirebaseAnalytics firebaseAnalytics, int i) {
        this.kind = i;
        this.analytics = firebaseAnalytics;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Object result;
        switch (this.kind) {
            case 0:
                result = this.analytics.a.zzl();
                break;
            // Every kind except 0 falls here, so 1 and 7 give the same call.
            default:
                result = this.analytics.a.zzh();
                break;
        }
        return result;
    }
}
