/*
 * Delivers events in breadth-first order per thread. Each call puts the event and its subscriber
 * iterator on a thread-local queue. Only the outermost call on a thread drains that queue, handing
 * a DispatchTask for each subscriber to that subscriber's executor. A dispatch made on the same
 * thread while the loop runs, such as from a task the executor runs inline, only enqueues and
 * returns, so its event follows the current ones.
 */
package app.eventbus;

import app.misc.ThreadLocalFactory;
import app.tasks.DispatchTask;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.Queue;

public final class PerThreadDispatcher extends Dispatcher {
    public final ThreadLocalFactory pendingQueue = new ThreadLocalFactory(1);
    public final ThreadLocalFactory dispatching = new ThreadLocalFactory(2);

    @Override
    public final void dispatch(Iterator iterator, Object object) {
        DispatchItem item;
        Iterator<Subscriber> subscribers;
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(iterator);
        Queue<DispatchItem> queue = (Queue)this.pendingQueue.get();
        queue.offer(new DispatchItem(iterator, object));
        if ((Boolean)this.dispatching.get()) {
            return;
        }
        this.dispatching.set(true);
        try {
            while ((item = queue.poll()) != null) {
                subscribers = item.subscribers;
                while (subscribers.hasNext()) {
                    Subscriber subscriber = subscribers.next();
                    Object event = item.event;

                    DispatchTask task = new DispatchTask(25, subscriber, event);
                    subscriber.executor.execute(task);
                }
            }
            return;
        }
        finally {
            // Clearing both thread-locals, even when a submission throws, resets the flag so the
            // next call on this thread drains again, and drops any items still queued.
            this.dispatching.remove();
            this.pendingQueue.remove();
        }
    }
}
