/*
 * Builds Subscriber objects for a listener by reading its class's subscriber methods from a
 * static, weak-keyed cache shared by all registries, then grouping them by the event type each
 * method takes. Methods without AllowConcurrentEvents get a SynchronizedSubscriber, and the rest
 * get a plain Subscriber.
 */
package app.eventbus;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentMap;

public final class SubscriberRegistry {

  public final EventBus bus;
  /**
   * Weak keys let a cached class be collected once nothing else references it, and keys are
   * compared by identity.
   */
  public static final LoadingCache SUBSCRIBER_METHODS_CACHE =
      CacheBuilder.newBuilder().weakKeys().build(new SubscriberMethodsLoader());
  public static final LoadingCache flattenedHierarchyCache =
      CacheBuilder.newBuilder().weakKeys().build(new FlattenedHierarchyLoader());

  public final ConcurrentMap handlersByType = Maps.newConcurrentMap();

  public SubscriberRegistry(EventBus bus) {
    this.bus = Preconditions.checkNotNull(bus);
  }

  /**
   * Returns all subscribers for the given listener grouped by the type of event they subscribe to.
   */
  public final HashMultimap findAllSubscribers(Object listener) {
    HashMultimap methodsInListener = HashMultimap.create();

    ImmutableList<Method> subscribers;

    // A null listener fails here with NullPointerException.
    Class clazz= listener.getClass();
    try {
        subscribers = (ImmutableList<Method>)
        SUBSCRIBER_METHODS_CACHE.getUnchecked(clazz);
    } catch (UncheckedExecutionException e) {
        Throwables.throwIfUnchecked(e.getCause());
        throw e;
    }

    for (Method method : subscribers) {

      AllowConcurrentEvents acr;

      acr = method.getAnnotation(AllowConcurrentEvents.class);
      // The first parameter type is the map key, so each cached method must take at least one
      // parameter; e.g. onText(String) is filed under String.
      Class  eventType = method.getParameterTypes()[0];
      EventBus eventBus = bus;
      
      Subscriber sb;
      if (acr == null) {
        sb = new SynchronizedSubscriber(eventBus, listener, method);
      } else {
        sb = new Subscriber(eventBus, listener, method);
      }

      methodsInListener.put(eventType, sb);

    }

    return methodsInListener;
  }
}
