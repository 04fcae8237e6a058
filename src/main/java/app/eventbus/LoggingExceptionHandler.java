/*
 * Logs each exception a subscriber throws at SEVERE level, to a logger named after the bus, with a
 * message naming the method, its parameter type, the subscriber and the event. DEFAULT_HANDLER is
 * one shared instance that holds no state.
 */
package app.eventbus;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggingExceptionHandler implements SubscriberExceptionHandler {

    public static final LoggingExceptionHandler DEFAULT_HANDLER = new LoggingExceptionHandler();

    @Override
    public void handleException(Throwable exception, SubscriberExceptionContext context) {
        Logger logger = logger(context);
        // Checking the level first skips building the message string when SEVERE is disabled.
        if (logger.isLoggable(Level.SEVERE)) {
            logger.log(Level.SEVERE, message(context), exception);
        }
    }

    private static Logger logger(SubscriberExceptionContext context) {
        // Each bus identifier gets its own logger, e.g. identifier "default" gives
        // com.google.common.eventbus.EventBus.default, so logging can be set per bus.
        String logName = EventBus.class.getName() + "." + context.getEventBus().identifier();
        return Logger.getLogger(logName);
    }

    private static String message(SubscriberExceptionContext context) {
        Method method = context.getSubscriberMethod();
        return "Exception thrown by subscriber method "
                + method.getName()
                + '('
                + method.getParameterTypes()[0].getName()
                + ')'
                + " on subscriber "
                + context.getSubscriber()
                + " when dispatching event: "
                + context.getEvent();
    }
}
