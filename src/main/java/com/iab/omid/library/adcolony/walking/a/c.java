/*
 * Tasks enter through b(task), which hands this object to the task as its b.a_2 listener, appends
 * the task to the deque, and starts it only when no task is running. a(finishedTask) clears the
 * running slot and starts the next queued task. Field c holds the running task, and it is the only
 * check that stops two tasks from starting together.
 */
package com.iab.omid.library.adcolony.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single-thread executor.
public class c implements b.a_2 {

    public final ArrayDeque<b> b;

    public final ThreadPoolExecutor a;

    public b c = null;

    public c() {
        this.b = new ArrayDeque<b>();
        // Core and max size are both 1 over an unbounded queue, so at most one worker thread
        // exists, and it is let go after one idle second.
        this.a = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public void b(b task) {

        task.a(this);
        b.add(task);

        if (c != null) {
            return;
        }

        // poll returns null on an empty deque, so c stays null and the next b(task) call starts
        // work at once.
        c = b.poll();
        if (c != null) {
            c.a(a);
        }
    }

    @Override
    public void a(b finishedTask) {
        c = null;
        c = b.poll();

        if (c != null) {
            c.a(a);
        }
    }

}
