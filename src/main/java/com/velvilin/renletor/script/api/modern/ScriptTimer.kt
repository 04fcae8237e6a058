/*
 * Wraps coroutine Jobs so scripts can refer to timers by number. A companion list shared by all
 * instances holds each Job passed to the Job constructor, and ID is that Job's 1-based position.
 * The Int and String constructors look a Job up by that number, and cancel stops it.
 */
package com.velvilin.renletor.script.api.modern

import hide.parseDouble
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class ScriptTimer {
    private var mJob: Job? = null

    constructor(job: Job) {
        mJob = job
        list.add(mJob!!)
        count += 1
    }

    @Suppress("unused")
    constructor(id: Int) {
        // An unknown id leaves mJob null, so cancel returns at once.
        val job = list.getOrNull(id - 1)
        job?.let { mJob = it }
    }

    constructor(id: String) {
        // A decimal string is rounded, so "2.6" picks the third entry, and an out-of-range number
        // throws.
        val number = Double.parseDouble(id).roundToInt()
        mJob = list[number - 1]
    }

    @Suppress("unused")
    val ID: Int
        get() = mJob?.let { list.indexOf(it) + 1 } ?: 0

    suspend fun cancel(id: String) {
        if (mJob == null) return

        val msg2 = "SampleLab_Create-${UUID.randomUUID()}+$id/t"
        val e = CancellationException(msg2)

        mJob?.cancelAndJoin()
        if (mJob?.isActive == true) {
            mJob?.cancel(e)
        }
    }

    companion object {
        private var count = 0
        private var list = ArrayList<Job>()
    }
}
