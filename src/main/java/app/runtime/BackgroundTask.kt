/*
 * Runs one of two background jobs, chosen by mode. Mode 0 drives a UsbSocketServer: it listens on
 * the port in value and accepts a single client. It then reads newline-delimited JSON commands
 * that either feed a message to a bot's debug room or recompile a bot, and answers bad requests
 * with JSON error lines through target.send. When the client leaves, the socket is closed and, if
 * the BooleanRef in extra says so, the server starts again on the same port. Mode 1 broadcasts a
 * log entry for the script named by target, adds it to a per-script cache and saves that script's
 * log.json.
 */
package app.runtime

import android.content.Intent
import android.util.Log
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.UsbSocketServer
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.logger.LogItem
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Serializable
import java.math.BigInteger
import java.net.BindException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ServerSocket
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * value is the port in mode 0 and the log category in mode 1. In mode 0, target and extra must be
 * a UsbSocketServer and a Ref.BooleanRef; in mode 1 they must be two Strings, the script name and
 * the log text. Otherwise the casts in run throw ClassCastException, and any other mode makes run
 * do nothing.
 */
class BackgroundTask(val value: Int, val target: Any?, val mode: Int, val extra: Any?) : Runnable {

    /**
     * Same fields with the arguments in a different order and extra narrowed to Serializable.
     */
    constructor(target: Any?, value: Int, extra: Serializable?, mode: Int) : this(value, target, mode, extra)

    /**
     * Accepts dir only if its canonical path, with '..' segments and symlinks resolved, lies
     * strictly below the bots directory. Example: with bots at /data/bots the prefix is
     * /data/bots/, so /data/bots/a passes. /data/bots/../x (canonical /data/x), /data/botsX and
     * /data/bots itself all fail; the appended separator is what rejects /data/botsX.
     */
    private fun isInsideBotsPath(dir: File): Boolean {
        // canonicalPath can throw IOException, which reaches the command's catch block and becomes
        // a badRequest reply.
        val basePath = File(SharedVar.botsPath, "").canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return dir.canonicalPath.startsWith(prefix)
    }

    override fun run() {
        when (mode) {
            0 -> {
                target as UsbSocketServer
                // isWorking stays true for the session; it is read on disconnect to decide on a
                // restart and cleared at the end.
                target.isWorking = true
                val port = value
                var error = false
                try {
                    // A taken port fails here with BindException; accept then blocks until one
                    // client connects, and only that client is served in this run.
                    target.serverSocket = ServerSocket(port)
                    target.state = "Listening on port ${port}"
                    target.onStateChangeListener?.invoke(target.state, false)
                    Log.d("UsbSocket", "Listening($port)")
                    target.socket = target.serverSocket!!.accept()
                    target.state = "Accepted"
                    target.onStateChangeListener?.invoke("Accepted", false)
                    Log.d("UsbSocket", "Accepted($port)")
                    target.inputStream = target.socket!!.getInputStream()
                    val outputStream = target.socket!!.getOutputStream()
                    target.reader =
                        BufferedReader(InputStreamReader(target.inputStream))
                    target.writer =
                        BufferedWriter(OutputStreamWriter(outputStream))
                } catch (e: SocketException) {
                    // These four subtypes are always reported as errors. Any other SocketException
                    // counts only while the server socket is open, so an accept aborted by closing
                    // that socket ends setup quietly.
                    if (e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is BindException) {
                        target.state = e.toString()
                        target.onStateChangeListener?.invoke(target.state, true)
                        error = true
                    } else if (!target.serverSocket!!.isClosed) {
                        target.state = e.toString()
                        target.onStateChangeListener?.invoke(target.state, true)
                        error = true
                    }
                    e.printStackTrace()
                } catch (e: Exception) {
                    target.state = e.toString()
                    target.onStateChangeListener?.invoke(target.state, true)
                    error = true
                }
                // The read loop needs a clean setup and an open server socket; the interrupt flag
                // is checked only between lines, since readLine blocks.
                if (!error && !target.serverSocket!!.isClosed) {
                    while (!target.thread!!.isInterrupted) {
                        try {
                            val line = target.reader!!.readLine()
                            if (line != null) {
                                var type: String? = null
                                try {
                                    // A line must be a JSON object with a string name and, for
                                    // known commands, a data object; bad JSON or a missing key
                                    // jumps to the catch below, and unknown names get no reply.
                                    val jsonObject = JSONObject(line)
                                    type = jsonObject.getString("name")
                                    when (type) {
                                        "debugRoom" -> {
                                            val data = jsonObject.getJSONObject("data")
                                            val botName = data.getString("botName")
                                            val author = data.getString("authorName")
                                            val roomName = data.getString("roomName")
                                            val isGroupChat = data.getBoolean("isGroupChat")
                                            val packageName = data.getString("packageName")
                                            val message = data.getString("message")
                                            // The bot's profile image rides in the simulated
                                            // message, whose BigInteger arguments are all zero.
                                            val image = ScriptManagerCompat.getProfileImageBitmap(botName, false)
                                            val imageDB = ImageDB(image)
                                            val parsedData = KakaoTalkParsedData(
                                                roomName,
                                                author,
                                                message,
                                                packageName,
                                                null,
                                                BigInteger.ZERO,
                                                imageDB,
                                                null,
                                                isGroupChat,
                                                false,
                                                BigInteger.ZERO,
                                                false
                                            )
                                            val filePath = File(SharedVar.botsPath, botName)
                                            // A bot exists only if its folder lies inside the bots
                                            // path and holds bot.json; otherwise the reply is
                                            // badRequest:debugRoom with the bot name and error.
                                            if (isInsideBotsPath(filePath) && File(filePath, "bot.json").exists()) {
                                                // The debug room is set before the responder runs in
                                                // debug mode, and the message is then passed to
                                                // DebugRoomActivity.appendReply.
                                                ScriptManagerCompat.setDebugRoom(botName, roomName)
                                                ScriptManagerCompat.callResponder(
                                                    botName,
                                                    parsedData,
                                                    ActionModel(null, null),
                                                    isDebugMode = true
                                                )
                                                DebugRoomActivity.appendReply(
                                                    botName,
                                                    Room(roomName, BigInteger.ZERO),
                                                    author,
                                                    message,
                                                    false
                                                )
                                            } else {
                                                val response = JSONObject()
                                                val error = JSONObject()
                                                response.put("name", "badRequest:debugRoom")
                                                error.put("botName", botName)
                                                error.put("error", "no such bot exists")
                                                response.put("data", error)
                                                target.send(response.toString())
                                            }
                                        }

                                        "compile" -> {
                                            val data = jsonObject.getJSONObject("data")
                                            val botName = data.getString("botName")
                                            val filePath = File(SharedVar.botsPath, botName)
                                            if (isInsideBotsPath(filePath) && File(filePath, "bot.json").exists()) {
                                                // Nothing is sent back when this succeeds.
                                                ScriptManagerCompat.initializeScript(
                                                    botName,
                                                    calledInternally = true,
                                                    ignoreError = true
                                                )
                                            } else {
                                                val response = JSONObject()
                                                val error = JSONObject()
                                                response.put("name", "badRequest:compile")
                                                error.put("botName", botName)
                                                error.put("error", "no such bot exists")
                                                response.put("data", error)
                                                target.send(response.toString())
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // The reply name carries the command once it was read. A
                                    // compile line whose data lacks botName yields
                                    // badRequest:compile, while a non-JSON line yields plain
                                    // badRequest.
                                    val response = JSONObject()
                                    val error = JSONObject()
                                    response.put(
                                        "name",
                                        "badRequest" + if (type == null) "" else ":$type"
                                    )
                                    error.put("error", e.toString())
                                    response.put("data", error)
                                    target.send(response.toString())
                                }
                                // Every non-null line, valid or not, becomes the new state.
                                target.state = "read $line"
                                target.onStateChangeListener?.invoke(target.state, false)
                                Log.d("UsbSocket", "read: $line")
                            } else {
                                // readLine returns null when the client closes its end; a restart
                                // is requested only if isWorking is still true then.
                                val shouldRestart =
                                    target.isWorking
                                extra as Ref.BooleanRef
                                extra.element = shouldRestart
                                break
                            }
                        } catch (ignored: SocketException) {
                            // A socket error while reading ends the session like end of stream.
                            extra as Ref.BooleanRef
                            extra.element = target.isWorking
                            break
                        }
                    }
                    // The port is freed here, before any restart rebinds it.
                    target.serverSocket!!.close()
                }
                // Cleanup runs on every path, and reader and writer may be null after a failed
                // setup. On error, "Disconnected" is skipped, so the error stays the last state
                // shown.
                target.isWorking = false
                target.reader?.close()
                target.writer?.close()
                if (!error) {
                    target.state = "Disconnected: $port"
                    target.onStateChangeListener?.invoke(target.state, false)
                }
                Log.d("UsbSocket", "disconnected: $port")
                // Even after a setup error the restart follows whatever the flag in extra holds at
                // this point.
                if ((extra as Ref.BooleanRef).element) {
                    target.start(port)
                }
            }

            1 -> {
                // The pattern ends in a space, which stays in the stored and broadcast time
                // string.
                val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss ")
                val time = format.format(Date())
                // The entry is broadcast with script name, text, category and time through
                // NekoMaid.sendBroadcast.
                val intent = Intent("com.velvilin.renletor.action_append_local_log")
                intent.putExtra("scriptName", target as String)
                intent.putExtra("value", extra as String)
                intent.putExtra("category", value)
                intent.putExtra("time", time)
                NekoMaid.sendBroadcast(intent, MainApplication.context)
                val cache = LoggerCompat.scriptLogCache
                // A script's list is loaded from <botsPath>/<name>/log.json on first use and
                // cached after that. If the cached value is null, add is skipped and save is
                // handed null.
                if (cache[(target as String)] == null) {
                    cache[target] =
                        LoggerCompat.load(
                            File(
                                SharedVar.botsPath,
                                target
                            ).toString() + File.separator + "log.json"
                        )
                }
                (cache[target] as ArrayList<LogItem>?)?.add(
                    LogItem(
                        extra,
                        value,
                        time
                    )
                )
                // The whole cached list is saved to the same log.json on each call.
                LoggerCompat.save(
                    cache[target] as ArrayList<LogItem>?,
                    File(
                        SharedVar.botsPath,
                        target
                    ).toString() + File.separator + "log.json"
                )
            }

        }
    }
}
