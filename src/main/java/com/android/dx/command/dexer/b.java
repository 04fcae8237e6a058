/*
 * Waits on a submitted class-translation future and adds the resulting class definition to the
 * shared output in Main.c. Under multi-dex, c.a has already added this class's estimated method
 * and field id counts (b and c here) to Main's pending totals l and m. The finally block subtracts
 * them under the lock on Main.k and wakes any waiting producer. Because it runs in finally, the
 * reservation is released even when translation fails.
 */
package com.android.dx.command.dexer;

import com.android.dx.dex.file.ClassDefItem;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class b implements Callable {
    public final Main d;
    public final Future a;
    public final int b;
    public final int c;

    public b(Main main, Future future, int methodIdCount, int fieldIdCount) {
        this.d = main;
        this.a = future;
        this.b = methodIdCount;
        this.c = fieldIdCount;
    }

    public final Object call() throws Exception {
        try {
            ClassDefItem classDefItem = (ClassDefItem)this.a.get();
            if (classDefItem != null) {
                Main main = this.d;
                // Several collectors can add at once, so adds are synchronized on the shared
                // output.
                synchronized (main.c) {
                    main.c.add(classDefItem);
                }
                this.d.n_3 = true;
            }
        }
        catch (ExecutionException executionException) {
            Throwable throwable = executionException.getCause();
            // Rethrows the task's own exception when its cause is an Exception; otherwise it
            // rethrows the ExecutionException itself.
            Exception exception = throwable instanceof Exception ? (Exception)throwable : executionException;
            throw exception;
        }
        finally {
            if (this.d.b.multiDex) {
                Object object = this.d.k;
                synchronized (object) {
                    Main main = this.d;
                    main.l = main.l - this.b;
                    Main main2 = this.d;
                    main2.m = main2.m - this.c;
                    this.d.k.notifyAll();
                }
            }
        }
        return Boolean.TRUE;
    }
}
