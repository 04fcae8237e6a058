/*
 * Puts one entry per subscriber for the event on a queue shared by all threads, then drains that
 * queue, submitting a DispatchTask to each subscriber's executor. Because the queue is shared, a
 * thread may submit entries another thread enqueued, so submission order across threads does not
 * follow the calling thread.
 */
package app.eventbus;

import app.tasks.DispatchTask;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueuedDispatcher extends Dispatcher {

    // Thread-safe queue of pending events.
    public final ConcurrentLinkedQueue<SubscriberEvent> pendingEvents = Queues.newConcurrentLinkedQueue();

    @Override
    public final void dispatch(Iterator subscribers, Object event) {
        Preconditions.checkNotNull(event);
        
        while (subscribers.hasNext()) {
            pendingEvents.add(new SubscriberEvent(event, (Subscriber) subscribers.next()));
        }

        while (true) {
            SubscriberEvent e = pendingEvents.poll();
            if (e == null)
                break;

            Subscriber subscriber = e.subscriber;
            DispatchTask task = new DispatchTask(25, subscriber, e.event);
            subscriber.executor.execute(task);
        }
    }
}
