/*
 * Holds a single event-clock factory, created once at class initialization and shared through the
 * static field.
 */
package time;

import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;

public abstract class EventClockHolder {
    public static final TimeModule_EventClockFactory eventClock =
            new TimeModule_EventClockFactory();
}
