/*
 * Drives each way the listener or a bot is switched from outside the main screens: launcher
 * shortcuts, the quick-settings tile, package broadcasts, the task-kill service and the socket
 * server. Every test starts from a fresh base folder and a recorder that collects three local
 * broadcast actions into a shared list. The assertions compare that list, the activation flag in
 * the publicSettings preferences and the service Robolectric saw started. Bots are created through
 * BotFixtures before any command reaches them, and waitUntil drains the main looper while
 * background threads work.
 */
package com.velvilin.renletor.notify

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.service.quicksettings.Tile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.service.NotificationListener
import com.velvilin.renletor.application.service.RenleTorQuick
import com.velvilin.renletor.application.service.TaskKilledCheck
import com.velvilin.renletor.application.shortcut.Reload
import com.velvilin.renletor.application.shortcut.Start
import com.velvilin.renletor.application.shortcut.Stop
import com.velvilin.renletor.notify.ChatFixtures.app
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.useBaseFolder
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.FileManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WaysInTest {
    /**
     * A fresh temporary folder per test becomes the app's base folder in setUp, so bot folders
     * written in one test are not seen by the next.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Intents in delivery order; assertions read it back as short action names or isRun values.
     */
    private val local = CopyOnWriteArrayList<Intent>()
    private val recorder = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { local.add(intent) }
    }
    /**
     * A getter, so each use asks the context for the preferences again instead of holding one
     * instance.
     */
    private val publicSettings get() = app.getSharedPreferences("publicSettings", Context.MODE_PRIVATE)

    @Before fun setUp() {
        useBaseFolder(tmp.newFolder("renletor"))
        // Only the start-service, stop-service and main-switch-value actions are recorded; other
        // local broadcasts the app sends are not.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, IntentFilter().apply {
            addAction("com.velvilin.renletor.action_start_service")
            addAction("com.velvilin.renletor.action_stop_service")
            addAction("com.velvilin.renletor.action_main_switch_value")
        })
    }

    /**
     * Unregisters so this test's recorder cannot receive broadcasts sent in a later test.
     */
    @After fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder)
    }

    /**
     * Shortens each action for comparison, e.g. com.velvilin.renletor.action_start_service becomes
     * start; the main-switch-value action keeps main_switch_value, as it has no _service suffix.
     */
    private fun actions() = local.map { it.action!!.removePrefix("com.velvilin.renletor.action_").removeSuffix("_service") }
    /**
     * Class name of a service start Robolectric recorded, or null if there is none; reading it
     * takes that intent off the record, so a later call does not see it again.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun shortcutsStartStopAndReloadTheListener() {
        // Activation starts off so the Start shortcut's effect on it is visible.
        publicSettings.edit().putBoolean("activation", false).commit()
        // setup runs the activity through its lifecycle; Start must start the listener service,
        // set activation and finish.
        val start = Robolectric.buildActivity(Start::class.java).setup().get()
        assertEquals(NotificationListener::class.java.name, startedService())
        assertTrue(publicSettings.getBoolean("activation", false))
        assertTrue(start.isFinishing)

        // Stop clears activation and sends stop, so with Start's broadcast the recorder holds
        // start then stop.
        Robolectric.buildActivity(Stop::class.java).setup()
        assertFalse(publicSettings.getBoolean("activation", true))
        assertEquals(listOf("start", "stop"), actions())

        // Reload restarts only a listener that is switched on.
        Robolectric.buildActivity(Reload::class.java).setup()
        // Advances the main looper clock two seconds so any delayed restart would have run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("start", "stop"), actions())
        // Null shows that neither Stop nor a Reload with activation off started the service.
        assertEquals(null, startedService())

        publicSettings.edit().putBoolean("activation", true).commit()
        Robolectric.buildActivity(Reload::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // With activation on, Reload sends stop and then start, appended after the earlier two.
        assertEquals(listOf("start", "stop", "stop", "start"), actions())
        assertEquals(NotificationListener::class.java.name, startedService())
    }

    @Test
    fun tileShowsAndTogglesTheActivationTheAppReads() {
        publicSettings.edit().putBoolean("activation", true).commit()
        // create builds the tile service, and onStartListening reads the activation flag into the
        // tile state.
        val tile = Robolectric.buildService(RenleTorQuick::class.java).create().get()
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        // Each click flips activation, updates the tile state and sends the matching service
        // action.
        tile.onClick()
        assertFalse(publicSettings.getBoolean("activation", true))
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        assertTrue(publicSettings.getBoolean("activation", false))
        assertEquals(NotificationListener::class.java.name, startedService())
        // Intents carrying isRun show as their value and the rest as their short action name, so
        // the list reads: an initial true before any click, then for each click a service action
        // followed by the new switch value.
        assertEquals(listOf("true", "stop", "false", "start", "true"),
            local.map { if (it.hasExtra("isRun")) it.getBooleanExtra("isRun", false).toString() else actions()[local.indexOf(it)] })
    }

    @Test
    fun adbBroadcastsSwitchCompileAndPowerBots() {
        // A legacy bot whose bot.json option holds only apiLevel until a broadcast writes
        // scriptPower.
        val folder = bot("adb_bot", "function response() {}", 1)
        // Sends a broadcast limited to the app's package, then drains the main looper so the
        // receiver has run before the next assertion.
        fun adb(action: String, extras: Intent.() -> Unit) {
            app.sendBroadcast(Intent("com.velvilin.renletor.broadcast.$action").setPackage(app.packageName).apply(extras))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Reads option.scriptPower back from disk, so the check sees what the broadcast wrote to
        // bot.json.
        fun power() = JSONObject(FileManager.read(File(folder, "bot.json"))).getJSONObject("option").getBoolean("scriptPower")

        adb("set_bot_power") { putExtra("name", "adb_bot"); putExtra("power", false) }
        assertFalse(power())
        // a name that leaves the bots folder is refused, even where a bot.json waits there
        val outside = File(folder.parentFile.parentFile, "outside").apply { mkdirs() }
        File(outside, "bot.json").writeText("""{"main":"o.js","option":{"scriptPower":false}}""")
        adb("set_bot_power") { putExtra("name", "../outside"); putExtra("power", true) }
        // Still false: the traversal name was not followed to this bot.json.
        assertFalse(JSONObject(FileManager.read(File(outside, "bot.json"))).getJSONObject("option").getBoolean("scriptPower"))
        adb("compile") { putExtra("name", "adb_bot") }
        assertTrue(ScriptManagerCompat.isCompiled("adb_bot"))
        adb("set_activation") { putExtra("activation", false) }
        // Only the main-switch-value intent is recorded, carrying isRun false; a start or stop
        // intent would add a true, since the default here is true.
        assertEquals(listOf(false), local.map { it.getBooleanExtra("isRun", true) })
    }

    @Test
    fun taskKilledCheckStaysInForegroundUntilTheTaskIsRemoved() {
        // Creating the service must register its notification channel and go foreground with a
        // non-zero notification id.
        val service = Robolectric.buildService(TaskKilledCheck::class.java).create().get()
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("task_kill_check"))
        assertTrue(shadowOf(service).lastForegroundNotificationId != 0)
        // Removing the task must stop both the foreground state and the service itself.
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun socketServerOnTheSettingPortAnswersCommandsAndRelaysMessages() {
        // Two legacy bots: one echoes sender and message through the replier, the other throws on
        // every message.
        bot("sock_echo", "function response(room, msg, sender, g, replier) { replier.reply(sender + ': ' + msg); }", 1)
        bot("sock_boom", "function response() { throw new Error('boom'); }", 1)
        // Binding port 0 yields a free port, and closing the socket at once frees it for the app's
        // server.
        val port = ServerSocket(0).use { it.localPort }
        // Turns the socket switch on with that port, then reruns the application's startup so it
        // reads them.
        publicSettings.edit().putBoolean("socketConnectionSwitch", true).putInt("socketPortNumber", port).commit()
        (app as MainApplication).onCreate()

        lateinit var client: Socket
        // The server starts in the background, so connecting is retried until it succeeds.
        assertTrue(waitUntil { runCatching { client = Socket("127.0.0.1", port) }.isSuccess })
        assertTrue(waitUntil { MainApplication.usbSocketServer.state == "Accepted" })
        val lines = CopyOnWriteArrayList<JSONObject>()
        // Reads the server's replies on their own thread, one JSON object per line, so the test
        // can wait on them.
        Thread { client.getInputStream().bufferedReader().forEachLine { lines.add(JSONObject(it)) } }.start()
        val out = client.getOutputStream().bufferedWriter()
        // Each command is one line of JSON with name and data fields; flush sends it at once.
        fun command(name: String, data: JSONObject) { out.write(JSONObject().put("name", name).put("data", data).toString() + "\n"); out.flush() }
        // Joins each reply's name with its data status, e.g. compileStatus and start give
        // compileStatusstart.
        fun names() = lines.map { it.getString("name") + (it.getJSONObject("data").optString("status", "")) }

        // An unknown bot name is answered with a bad request, while sock_echo reports compile
        // start and success.
        command("compile", JSONObject().put("botName", "nobody"))
        command("compile", JSONObject().put("botName", "sock_echo"))
        assertTrue(waitUntil { names().containsAll(listOf("badRequest:compile", "compileStatusstart", "compileStatussuccess")) })

        // sock_boom is compiled directly so the debug message reaches its throwing response.
        assertTrue(ScriptManagerCompat.initializeScript("sock_boom", true, true).first)
        val room = JSONObject().put("authorName", "pc").put("roomName", "desk").put("isGroupChat", false)
            .put("packageName", "com.kakao.talk").put("message", "hi")
        // Each command gets its own copy of the room object, so putting botName on one leaves the
        // other unchanged.
        command("debugRoom", JSONObject(room.toString()).put("botName", "sock_echo"))
        command("debugRoom", JSONObject(room.toString()).put("botName", "sock_boom"))
        // The echo comes back as a debugRoom line with the sender prefixed, and the throw as a
        // runtimeError naming sock_boom.
        assertTrue(waitUntil {
            lines.any { it.getString("name") == "debugRoom" && it.getJSONObject("data").optString("message") == "pc: hi" } &&
                lines.any { it.getString("name") == "runtimeError" && it.getJSONObject("data").getString("botName") == "sock_boom" }
        })
        // Stops the server so its port is not left bound after this test.
        MainApplication.usbSocketServer.stop()
        client.close()
    }
}
