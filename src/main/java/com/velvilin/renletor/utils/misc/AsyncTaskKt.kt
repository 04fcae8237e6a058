/*
 * Adapts the platform AsyncTask to lambdas. Each lifecycle override calls the superclass method
 * and then the matching callback given to the constructor. Every callback runs with the task as
 * its receiver, so it can call runUI or updateProgress. The background callback receives the
 * execute arguments, and AsyncTask then hands its result to the post-execute callback, or after
 * cancellation to the cancelled callback, on the main thread. A Handler on the main looper lets
 * background code post work to the UI thread, and updateProgress uses it to run onProgressUpdate
 * there.
 */
package com.velvilin.renletor.utils.misc

import android.os.AsyncTask
import android.os.Handler

/**
 * Each alias is an extension lambda on the task, so inside a callback `this` is the running
 * AsyncTaskKt.
 */
private typealias PreExecuteCallbackType<Params, Progress, Result> = AsyncTaskKt<Params, Progress, Result>.() -> Unit

/**
 * May return null; the default background callback does nothing except return null.
 */
private typealias DoInBackgroundCallbackType<Params, Progress, Result> =
        AsyncTaskKt<Params, Progress, Result>.(params: Array<out Params>) -> Result?

private typealias ProgressUpdateCallbackType<Params, Progress, Result> =
        AsyncTaskKt<Params, Progress, Result>.(values: Array<out Progress>) -> Unit

private typealias CanceledCallbackType<Params, Progress, Result> =
        AsyncTaskKt<Params, Progress, Result>.(result: Result) -> Unit

private typealias PostExecuteCallbackType<Params, Progress, Result> =
        AsyncTaskKt<Params, Progress, Result>.(result: Result) -> Unit

/**
 * Every callback has a no-op default, so a caller only passes the stages it needs, for example
 * only doInBackgroundCallback.
 */
class AsyncTaskKt<Params, Progress, Result>(
    private val preExecuteCallback   : PreExecuteCallbackType<Params, Progress, Result>     = {},
    private val doInBackgroundCallback: DoInBackgroundCallbackType<Params, Progress, Result> = { null },
    private val postExecuteCallback  : PostExecuteCallbackType<Params, Progress, Result>    = { },
    private val progressUpdateCallback: ProgressUpdateCallbackType<Params, Progress, Result> = { },
    private val cancelledCallback    : CanceledCallbackType<Params, Progress, Result>        = { }
    ) : AsyncTask<Params, Progress, Result>() {

    // Bound to the main looper when the task is created, so posted work runs on the main thread
    // whichever thread built the task.
    val handler : Handler = Handler(android.os.Looper.getMainLooper())

    // Queues the runnable and returns at once, even on the main thread, so the work runs after the
    // current message finishes.
    fun runUI(run : Runnable) {
        handler.post(run)
    }

    // Lets callers pass a plain Kotlin lambda; it is wrapped and posted through the Runnable
    // overload.
    fun runUI(run : () -> Unit) {
        runUI(Runnable { run() })
    }

    // protected abstract Result doInBackground(Params... params);
    override fun doInBackground(vararg params: Params?): Result? = doInBackgroundCallback(params as Array<out Params>)

    // protected void onCancelled(Result result) { }
    override fun onCancelled(result: Result) {
        // AsyncTask calls this instead of onPostExecute when the task was cancelled, with the
        // result returned by doInBackground.
        super.onCancelled(result)
        cancelledCallback(result)
    }

    // protected void onPostExecute(Result result) { }
    override fun onPostExecute(result: Result) {
        super.onPostExecute(result)
        // Runs on the main thread after doInBackground returns, and only for a task that was not
        // cancelled.
        postExecuteCallback(result)
    }

    // protected void onPreExecute() { }
    override fun onPreExecute() {
        super.onPreExecute()
        // Runs on the main thread before doInBackgroundCallback starts.
        preExecuteCallback()
    }

    // protected void onProgressUpdate(Progress... values) { }
    override fun onProgressUpdate(vararg values: Progress) {
        super.onProgressUpdate(*values)
        // Receives the progress values as an array, unchanged.
        progressUpdateCallback(values)
    }

    // 자식 쓰레드(doInBackground) 에서 실행
    fun updateProgress(vararg values: Progress) {
        // Posts onProgressUpdate to the main-thread handler instead of going through
        // AsyncTask.publishProgress. Each call queues its own message, so several updates are
        // delivered in the order they were made.
        runUI {
            onProgressUpdate(*values)
        }
    }
}
