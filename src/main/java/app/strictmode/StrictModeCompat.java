/*
 * Relaxes a StrictMode VM policy builder so unsafe intent launches are permitted, returning the
 * builder.
 */
package app.strictmode;

import android.os.StrictMode;

import androidx.annotation.DoNotInline;

public abstract class StrictModeCompat {
    @DoNotInline
    public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(
        StrictMode.VmPolicy.Builder vmPolicy)
    {
        return vmPolicy.permitUnsafeIntentLaunch();
    }
}
