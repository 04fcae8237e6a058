package app.eventbus;

import com.google.common.eventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A thread-safe subclass of {@code Subscriber} that ensures that only one thread may be
 * calling into the subscriber's event-handling method at any time.
 */
public final class SynchronizedSubscriber extends Subscriber {

  public SynchronizedSubscriber(EventBus bus, Object target, Method method) {
    super(bus, target, method);
  }

  @Override
  public final void invokeSubscriber(Object event) throws InvocationTargetException {
    // The lock is this subscriber object. Calls into one subscriber are serialized, but other
    // subscribers on the same target are not blocked.
    synchronized(this) {
      super.invokeSubscriber(event);
    }
  }
}
