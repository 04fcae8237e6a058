package app.compat;

import android.content.Intent;
import android.icu.text.DateFormat;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.p;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Map;

/**
 * Static wrappers for back-callback registration, VarHandle lookup, typed intent extras and ICU
 * hour-cycle ordinals.
 */
public abstract class MiscHelpers {
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        // Unchecked cast: anything that isn't an OnBackInvokedCallback fails here with
        // ClassCastException.
        return (OnBackInvokedCallback)callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, p callback) {
        // Registers at overlay priority rather than the default priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static VarHandle findForwardHandle(MethodHandles.Lookup lookup) throws IllegalAccessException, NoSuchFieldException {
        // Needs a lookup with access to the Map-typed field; otherwise findVarHandle throws the
        // declared exceptions.
        return lookup.findVarHandle(jdk.dynalink.b.class, "forward", Map.class);
    }

    public static VarHandle findReverseHandle(MethodHandles.Lookup lookup) throws IllegalAccessException, NoSuchFieldException {
        return lookup.findVarHandle(jdk.dynalink.b.class, "reverse", Map.class);
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        // The typed lookup returns null when the extra is missing or isn't a Messenger.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static int getHourCycle11() {
        // These return enum ordinals, so each value is the constant's position in HourCycle, not a
        // stored number.
        return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
    }

    public static int getHourCycle12() {
        return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
    }

    public static int getHourCycle23() {
        return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
    }

    public static int getHourCycle24() {
        return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
    }
}
