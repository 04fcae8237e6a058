/*
 * Wraps a Kotlin Function0 as a Runnable. run invokes it once and discards its result, and the
 * stored kind does not change that.
 */
package app.ui;

import com.velvilin.renletor.utils.misc.AsyncTaskKt;

import kotlin.jvm.functions.Function0;

public final class TaskRunnable implements Runnable {
    public final Function0 function;
    public final int kind;

    public TaskRunnable(int kind, Function0 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void run() {
        Function0 function = this.function;
        // Both branches invoke the function.
        switch (kind) {
            case 0:
                function.invoke();
                return;
            default:
                function.invoke();
                return;
        }

    }
}
