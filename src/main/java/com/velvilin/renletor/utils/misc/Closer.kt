/*
 * Closes or releases each non-null argument in turn, choosing the call by runtime type. Executors
 * get an orderly shutdown and wait. Any exception from a release call, or an unsupported type,
 * ends the loop, so later arguments stay open.
 */
package com.velvilin.renletor.utils.misc

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Log

import java.io.Closeable
import java.io.Reader
import java.io.Writer
import java.net.DatagramSocket
import java.net.Socket
import java.nio.channels.FileChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object Closer {
    fun closeSilently(vararg close: Any?) {
        close.filterNotNull().forEach {
            when (it) {
                is Closeable -> it.close()
                is AutoCloseable, is ExecutorService, is TypedArray, is MediaMetadataRetriever, is MediaDrm -> {
                    // Executors are matched before AutoCloseable, so they take the
                    // shutdown-and-wait path instead of a bare close.
                    when (it) {
                        is ExecutorService -> {
                            // The common pool cannot be shut down, and its awaitTermination never
                            // reports true, so the wait loop below would never finish for it.
                            if (it === ForkJoinPool.commonPool()) return@forEach
                            val terminated =  it.isTerminated
                            if (terminated) return@forEach
                            it.shutdown()
                            var interrupted = false
                            var done = false
                            // Waits in one-day slices until all tasks end. The first interrupt
                            // escalates to shutdownNow, and later interrupts are absorbed so the
                            // wait still completes.
                            while (!done) {
                                try {
                                     done = it.awaitTermination(1, TimeUnit.DAYS)
                                } catch (e: InterruptedException) {
                                    if (!interrupted) {
                                        interrupted = true
                                        it.shutdownNow()
                                    }
                                }
                            }
                            // Restores the interrupt flag that the loop absorbed, so callers can
                            // still see it.
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                        is TypedArray -> it.recycle()
                        is MediaMetadataRetriever -> it.release()
                        is MediaDrm -> it.release()
                        is AutoCloseable -> it.close()
                        else -> throw IllegalArgumentException()
                    }
                }

                is Reader -> it.close()
                is Writer -> it.close()
                is Socket -> it.close()
                is DatagramSocket -> it.close()
                is FileChannel -> it.close()
                else -> {
                    // An unsupported value is logged at debug level and rejected, which stops the
                    // call before any later arguments are handled.
                    Log.d("cannot close", it.toString())
                    throw RuntimeException("cannot close $it")
                }
            }
        }
    }
}
