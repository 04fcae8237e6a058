/*
 * Runs Rhino JavaScript functions after a delay, once or repeatedly, on coroutines, in the style
 * of setTimeout and setInterval. createTimer stores each coroutine Job in a concurrent map under a
 * numeric id and returns that id, and cancelTimer uses the id to stop the job. Every run enters
 * its own Rhino context on the worker thread.
 */
package com.velvilin.renletor.script.util

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable

object TimerManager {
    /**
     * Finished one-shot timers stay in the map; only cancelTimer removes entries.
     */
    private val timers = ConcurrentHashMap<Int, Job>()
    private var nextTimerId = 1

    private fun runTimer(scope: Scriptable, function: Function, args: Array<Any?>) {
        try {
            // use leaves the context when the call returns or throws.
            Context.enter().use { context ->
                function.call(context, scope, scope, args)
            }
        } catch (e: Exception) {
            println("Timer error: ${e.message}")
        }
    }

    fun cancelTimer(timerId: Int) {
        // An unknown or already cancelled id does nothing.
        timers.remove(timerId)?.cancel()
    }

    fun createTimer(delay: Int, repeating: Boolean, scope: Scriptable, function: Function, args: Array<Any?>): Int {
        val timerId = nextTimerId++
        val job = CoroutineScope(Dispatchers.Default).launch {
            // The first run also waits; with delay 100 and repeating set, runs start near 100 ms,
            // 200 ms, 300 ms, each shifted later by the time the previous calls took.
            delay(delay.toLong())
            while (true) {
                runTimer(scope, function, args)
                if (!repeating) break
                delay(delay.toLong())
            }
        }
        timers[timerId] = job
        return timerId
    }
}
