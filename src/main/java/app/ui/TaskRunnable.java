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
        // Both branches invoke the function. Kind 0 first reads AsyncTaskKt, so that class is
        // initialized before the function runs.
        switch (kind) {
            case 0:
                // Reading this field forces AsyncTaskKt's static initialization.
                int flags = AsyncTaskKt.DEFAULT_FLAGS;
                function.invoke();
                return;
            default:
                function.invoke();
                return;
        }

    }
}
