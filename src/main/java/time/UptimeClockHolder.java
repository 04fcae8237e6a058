/*
 * Keeps one uptime-clock factory, built at class initialization and shared through the static
 * field.
 */
package time;

import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

public abstract class UptimeClockHolder {
    public static final TimeModule_UptimeClockFactory uptimeClock =
		new TimeModule_UptimeClockFactory();
}
