/*
 * Binds a target object to one method and to the bus's executor; invokeSubscriber calls the method
 * reflectively and unwraps failures. Equality and hashing use the target's identity plus the
 * method, so two Subscribers built separately for the same object and method are equal.
 */
package app.eventbus;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class Subscriber {

    /** The object with the subscriber method. */
    public final Object target;

    /** Subscriber method. */
    public final Method method;

    public final Executor executor;
    public final EventBus bus;

    /** Subscribes to receive events. */
    public Subscriber(EventBus bus, Object target, Method method) {
        this.bus = bus;
        this.target = Preconditions.checkNotNull(target);
        this.method = method;
        // Suppresses access checks so reflection can call private or otherwise inaccessible
        // subscriber methods.
        method.setAccessible(true);

        executor = bus.executor;
    }

    /**
     * Invokes the subscriber method. This method can be overridden to make the invocation
     * synchronized.
     */
    public void invokeSubscriber(Object event) throws InvocationTargetException {

        try {
            // A null event fails with NullPointerException before the method is called.
            method.invoke(target, Preconditions.checkNotNull(event));

        } catch (IllegalArgumentException e) {
            throw new Error("Method rejected target/argument: " + event, e);
        
        } catch (IllegalAccessException e) {
            throw new Error("Method became inaccessible: " + event, e);
        
        } catch (InvocationTargetException e) {
            // An Error thrown by the subscriber is rethrown unwrapped; any other cause stays
            // wrapped in the InvocationTargetException for the caller.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }
    
    @Override
    public final boolean equals(Object obj) {

        if (!(obj instanceof Subscriber)) {
            return false;
        }

        Subscriber other = (Subscriber) obj;
        return target == other.target && method.equals(other.method);
    }

    @Override
    public final int hashCode() {

        // Consistent with equals: the method hash is combined with the target's identity hash,
        // e.g. method hash 1 and identity hash 5 give (1+31)*31+5 = 997.
        int i1 = (this.method.hashCode() + 31) * 31;

        int identityHashCode = System.identityHashCode(this.target);
        return i1 + identityHashCode;
    }
}
