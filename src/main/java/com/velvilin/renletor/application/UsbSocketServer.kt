package com.velvilin.renletor.application

import app.runtime.BackgroundTask
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

class UsbSocketServer {

    var serverSocket: ServerSocket? = null
    var socket: Socket? = null
    var thread: Thread? = null
    var inputStream: InputStream? = null
    var reader: BufferedReader? = null
    var writer: BufferedWriter? = null
    private val writeExecutor = Executors.newSingleThreadExecutor()

    var onStateChangeListener: ((state: String, isError: Boolean) -> Unit)? = null

    var state: String = ""
    var isWorking = false

    /**
     * The server runs on its own thread: BackgroundTask mode 0 listens on the port, accepts a
     * client, reads its commands and listens again after the client leaves, while still working.
     */
    fun start(port: Int) {
        thread = Thread(BackgroundTask(port, this, 0, Ref.BooleanRef()))
        thread!!.start()
    }

    fun stop() {
        isWorking = false
        "Stopping".let {
            state = it
            onStateChangeListener?.invoke(it, false)
        }
        // Closing the sockets unblocks accept or readLine, which lets the thread report its final
        // state.
        serverSocket?.close()
        socket?.close()
        // start must have run first, or this throws NullPointerException.
        thread!!.interrupt()
    }

    /**
     * Messages are written in order on a single background thread. Messages are dropped silently
     * while the server is not working.
     */
    fun send(str: String) {
        if (!isWorking) return
        writeExecutor.execute {
            try {
                writer?.apply {
                    write(str)
                    newLine()
                    flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
