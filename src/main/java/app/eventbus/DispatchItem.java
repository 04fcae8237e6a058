/*
 * Immutable pairing of an event with the subscriber iterator it will be delivered through.
 */
package app.eventbus;

import java.util.Iterator;

public final class DispatchItem {
    public final Object event;
    public final Iterator<Subscriber> subscribers;
    public DispatchItem(Iterator<Subscriber> subscribers, Object event) {
        this.event = event;
        this.subscribers = subscribers;
    }
}
