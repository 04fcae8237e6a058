package com.velvilin.renletor.application

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket

class UsbSocketServer {

    var serverSocket: ServerSocket? = null
    private var socket: Socket? = null
    private var thread: Thread? = null
    private var inputStream: InputStream? = null
    private var reader: BufferedReader? = null
    private var writer: BufferedWriter? = null

    var onStateChangeListener: ((state: String, socketRunning: Boolean) -> Unit)? = null

    var state: String = ""
    var isWorking = false

    /**
     * Accepts a single client per call. The listener runs on the server thread, not the main
     * thread.
     */
    fun start(port: Int) {
        var success = false
        thread = Thread {
            try {
                val server = ServerSocket(port)
                serverSocket = server
                isWorking = true
                val client = server.accept()
                socket = client
                val input = client.getInputStream()
                inputStream = input
                val lineReader = input.bufferedReader()
                reader = lineReader
                writer = client.getOutputStream().bufferedWriter()
                success = true
                "Bot connected".let {
                    state = it
                    onStateChangeListener?.invoke(it, true)
                }
                // Block until the client closes the connection
                while (lineReader.readLine() != null) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isWorking = false
            (if (success) "Bot disconnected" else "Bot not connected").let {
                state = it
                onStateChangeListener?.invoke(it, false)
            }
        }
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
     * Each message is written on its own thread. Messages are dropped silently while the server is
     * not working.
     */
    fun send(str: String) {
        if (!isWorking) return
        val task = Thread {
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
        task.start()
    }

}
