/*
 * Shows a chat-style debug screen for one script, saving every message to disk and, when the USB
 * socket server is running, echoing it there too. The companion's appendReply is the entry point:
 * it sends JSON to the socket, stores the chat through saveChat into data.json plus one file per
 * message, and broadcasts a local intent. The open activity's receiver turns that intent into
 * postUpdate calls. onCreate rebuilds the list from data.json, reads debug-room options from the
 * script's settings file and wires the input and buttons. The companion's rooms list is shared
 * state that postUpdate fills and isDebugRoom reads, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.databinding.ActivityDebugRoomBinding
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.FileManager

import handlers.DebugRoomFocusListener
import app.editor.listeners.PowerSwitchListener
import app.editor.listeners.DialogClickListener
import renletor.tasks.DialogClickHandler

import hide.NekoMaid

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own TextWatcher for the input box; it is attached in onCreate and detached
 * in onDestroy.
 */
class DebugRoomActivity : AppScopeActivity(), TextWatcher {

    /**
     * Taken from the launching intent's "scriptName" extra, or else from the saved instance state.
     */
    lateinit var scriptName: String
    lateinit var binding: ActivityDebugRoomBinding
    lateinit var recyclerView: RecyclerView
    lateinit var recyclerAdapter: DebugRoomAdapter
    lateinit var settings: BrivoNor
    /**
     * The script's main file from BrivoNor; the edit menu item passes it to the editor.
     */
    private var scriptFile: File? = null
    /**
     * Holds the text of the last user (non-bot) message restored from history; stays empty when
     * there is no history.
     */
    var lastMessage: String = ""

    companion object {
        const val REQUEST_CODE_SETTINGS = 9999
        /**
         * Room names added by postUpdate. It lives in the companion, so it outlives any single
         * activity instance and is shared by all scripts.
         */
        val rooms = arrayListOf<String>()

        /**
         * A null value does nothing. Otherwise the message goes to the USB socket if it is
         * running, and is then saved and broadcast on the main dispatcher, so an open
         * DebugRoomActivity shows it.
         */
        fun appendReply(scriptName: String, room: Room, sender: String, value: Any?, isBot: Boolean) {
            if (value != null) {
                if (MainApplication.usbSocketServer.isWorking) {
                    // Payload shape: {"name":"debugRoom","data":{botName, roomName, authorName,
                    // message, isBot}}, sent as one JSON string.
                    MainApplication.usbSocketServer.send(JSONObject().apply {
                        put("name", "debugRoom")
                        put("data", JSONObject().apply {
                            put("botName", scriptName)
                            put("roomName", room.name)
                            put("authorName", sender)
                            put("message", value)
                            put("isBot", isBot)
                        })
                    }.toString())
                } else {
                    Log.d("UsbSocket", "not working")
                }

                // saveChat does its file I/O inside this main-thread coroutine; any exception is
                // printed and reported with a long Toast instead of propagating.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val str = value.toString()
                        val isLong = str.length > 300
                        // The inclusive range 0..300 keeps 301 characters, so a 500-character
                        // reply becomes its first 301 characters plus "...". Shorter text passes
                        // through unchanged.
                        val msg = if (isLong) str.substring(0..300) + "..." else str
                        val added = saveChat(scriptName, sender, value.toString(), isBot, System.currentTimeMillis())
                        // sendBroadcastSync runs matching receivers before returning.
                        // "longMessage" carries the path of the per-message file from saveChat,
                        // not the text itself.
                        LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcastSync(Intent("com.velvilin.renletor.action_update_debug_room").putExtra("scriptName", scriptName).putExtra("sender", sender).putExtra("room", room.name).putExtra("shortMessage", msg).putExtra("longMessage", added.optString("long")).putExtra("isLong", isLong).putExtra("isBot", isBot))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(MainApplication.context, "\ub514\ubc84\uadf8\ub8f8 \uc624\ub958", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        /**
         * A String is matched directly and a Room by its name; any other type returns false.
         */
        fun isDebugRoom(room: Any): Boolean {
            // rooms holds names; the repliers pass a Room, whose name is looked up.
            return room is String && rooms.contains(room.toString()) || room is Room && rooms.contains(room.name)
        }

        /**
         * Read-modify-write of data.json, laid out as {"chats":[...]}. The full content goes to
         * its own file under message/, and the chat entry keeps the shortened text plus that
         * file's path under "long". The entry is returned so the caller can forward the path.
         */
        private fun saveChat(scriptName: String, sender: String, content: String, isBot: Boolean, timeMillis: Long): JSONObject {
            val isLong = content.length > 300
            val shortMessage = if (isLong) content.substring(0..300) + "..." else content
            val brivoNor = BrivoNor(scriptName)
            val dataFile = File(brivoNor.debugRoomFolder, "data.json")
            val messagesFolder = File(brivoNor.debugRoomFolder, "message")
            dataFile?.parentFile?.mkdirs()
            // On first use the file is created and seeded with "{}", so the JSONObject parse below
            // always has an object to read.
            if(dataFile?.exists() == false) run {
                dataFile.createNewFile()
                FileManager.write(dataFile, "{}")
            }
            messagesFolder.mkdirs()
            var dataObject = JSONObject(FileManager.read(dataFile))
            // A data file without a "chats" key starts a new array, so the first save yields a
            // one-element list.
            var chats = if (dataObject.has("chats")) dataObject.getJSONArray("chats") else JSONArray()
            val details = File(messagesFolder, "${timeMillis}-${System.nanoTime()}}")
            val chat = JSONObject().apply {
                details.run {
                    FileManager.write(this, content)
                    put("sender", sender)
                        .put("content", shortMessage)
                        .put("timeMillis", timeMillis)
                        .put("isBot", isBot)
                        .put("isLong", isLong)
                        .put("long", path)
                }
            }
            chats.put(chat)
            dataObject.put("chats", chats)
            // The whole file is rewritten on each call, pretty-printed with an indent of 4.
            FileManager.write(dataFile, dataObject.toString(4))
            return chat
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDebugRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LocalBroadcastManager.getInstance(this).run {
            registerReceiver(broadcastReceiver, IntentFilter("com.velvilin.renletor.action_update_debug_room"))
        }
        val density = resources.displayMetrics.density
        // The intent extra wins. Without it, the saved state is used, and if that is also missing
        // onCreate throws IllegalStateException.
        scriptName = if (!intent.hasExtra("scriptName")) savedInstanceState?.getString("scriptName") ?: throw java.lang.IllegalStateException("Script File Not Found") else intent.getStringExtra("scriptName")!!

        settings = BrivoNor(scriptName)
        scriptFile = settings.mainFile
        scriptFile ?: finish()

        val debugRoomFolder = settings.debugRoomFolder
        // Makes sure the per-message folder exists before any history is loaded or saved.
        File(debugRoomFolder, "message").mkdirs()

        setSupportActionBar(binding.debugRoomToolbar)
        supportActionBar?.title = scriptName

        recyclerAdapter = DebugRoomAdapter(scriptName)

        recyclerView = binding.debugRoomRecycler
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, Paint(Paint.ANTI_ALIAS_FLAG))
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 100
        }

        recyclerView.run {
            this.layoutManager = layoutManager
            adapter = recyclerAdapter
            // Once the list cannot scroll further down, i.e. the bottom is reached, the
            // jump-to-bottom button is hidden.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (!recyclerView.canScrollVertically(1)) {
                        binding.godown.hide()
                    }
                }
            })
        }

        binding.run {
            godown.setAllCaps(false)
            godown.setEllipsize(TextUtils.TruncateAt.END)
            godown.setOnClickListener(DebugRoomClickListener(this@DebugRoomActivity, 0))
            godown.setLeftIcon(R.drawable.ic_arrow_downward_black_24dp)

            // colorPrimary tints the button background; actionButtonColor, resolved next, tints
            // both its icon and its text.
            val value1 = TypedValue()
            theme.resolveAttribute(
                com.google.android.material.R.attr.colorPrimary,
                value1, true
            )
            godown.backgroundTintList = ColorStateList.valueOf(value1.data)

            val value = TypedValue()
            theme.resolveAttribute(
                com.velvilin.renletor.R.attr.actionButtonColor,
                value, true
            )
            godown.setLeftIconTint(ColorStateList.valueOf(value.data))
            godown.setTitleColor(ColorStateList.valueOf(value.data))
        }

        // History is replayed only if data.json exists; any parse or read error is logged globally
        // and printed, and the list stays as loaded so far.
        val dataFile = File(debugRoomFolder, "data.json")
        if (dataFile?.exists() == true) {
            try {
                FileManager.read(dataFile)?.run {
                    JSONObject(this)
                }?.run {
                    getJSONArray("chats")
                }?.run {
                    var longMessagePath: String? = null
                    // For each stored chat, a missing "room" falls back to "DEBUG ROOM", and
                    // missing "long"/"isLong" read as "" and false.
                    for (i in 0..length() - 1) {
                        val chat = get(i) as JSONObject
                        val isBot = chat.getBoolean("isBot")
                        val room = if (chat.has("room")) chat.getString("room") else "DEBUG ROOM"
                        val sender = chat.getString("sender")
                        val content = chat.getString("content")
                        val longMessage = chat.optString("long")
                        val isLong = chat.optBoolean("isLong")

                        // Only user messages update lastMessage: a short one sets the text
                        // directly, while a long one records its file path, which is read once
                        // after the loop.
                        if (!isBot) {
                            if (isLong)
                                longMessagePath = longMessage
                            else
                                lastMessage = content
                        }
                        // Items are added silently and announced with one notifyItemRangeInserted
                        // over all entries, which matches because the adapter was just created
                        // empty.
                        recyclerAdapter.addWithoutNotifying(isBot, room, sender, content, longMessage, isLong)
                    }
                    if (longMessagePath != null) {
                        lastMessage = FileManager.read(File(longMessagePath)) ?: ""
                    }
                    recyclerAdapter.notifyItemRangeInserted(0, this.length())
                } ?: return
                scrollToBottom()
            } catch (e: Exception) {
                LoggerCompat.appendGlobal("Error while loading previous chats\n" + e, 3, true)
                e.printStackTrace()
            }
        }
        // Debug-room options live at option.debugRoom in the script's settings file; a missing
        // file, bad JSON or missing key all give null, and then nothing is prefilled.
        val config =
            File(settings.baseFile, settings.settingsFileName).run {
                if (this.exists()) {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getJSONObject("debugRoom")
                    } catch (e: java.lang.Exception) {
                        null
                    }
                } else {
                    null
                }
            }
        if (config != null) {
            if (config.has("name")) {
                val name = config.getString("name")
                // The configured name is registered with ScriptManagerCompat and shown; without a
                // name, "DEBUG ROOM" is registered instead.
                ScriptManagerCompat.setDebugRoom(scriptName, name)
                binding.debugRoomRoomname.setText(name)
            } else {
                ScriptManagerCompat.setDebugRoom(scriptName, "DEBUG ROOM")
            }
            if (config.has("sender")) {
                binding.debugRoomSender.setText(config.getString("sender"))
            }
            if (config.has("isGroupChat")) {
                binding.debugIsGroupChat.isChecked = config.getBoolean("isGroupChat")
            }
            if (config.has("packageName")) {
                binding.debugRoomPackageName.setText(config.getString("packageName"))
            }
        }

        binding.apply {
            debugRoomInput.run {
                // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its fullscreen extract
                // editor, for example in landscape.
                imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            }
            sendBtn.setOnClickListener(DebugRoomClickListener(this@DebugRoomActivity, 1))
            openSettings.setOnClickListener(DebugRoomClickListener(this@DebugRoomActivity, 2))

            debugRoomInput.run {
                onFocusChangeListener =
                    DebugRoomFocusListener(this@DebugRoomActivity, 3)
                setOnClickListener(DebugRoomClickListener(this@DebugRoomActivity, 3))
                addTextChangedListener(this@DebugRoomActivity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from DebugRoomSettings, whatever its result code, recreates the activity so
        // onCreate rereads the settings file.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            recreate()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_debug_room, menu)
        menu?.run {
            // Each menu icon is tinted with actionButtonColor, so the icons match the
            // jump-to-bottom button.
            for (i in 0..size() - 1) {
                getItem(i)?.icon?.run {
                    val value = TypedValue()
                    theme.resolveAttribute(
                        com.velvilin.renletor.R.attr.actionButtonColor,
                        value, true
                    )
                    setTint(value?.data ?: 0)
                }
            }
        }
        return true
    }

    override fun onDestroy() {
        // Balances the registration in onCreate; without it the local broadcast manager would keep
        // a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).run {
            unregisterReceiver(broadcastReceiver)
        }
        binding.debugRoomInput.removeTextChangedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.debug_room_go_edit -> {
                val intent = Intent(this, ScriptEditorActivity::class.java)
                // The editor receives the script's main file and a flag marking it as a bot
                // script, and is started through NekoMaid.
                intent.putExtra("scriptFile", scriptFile)
                intent.putExtra("isBotScript", true)
                NekoMaid.startActivity(intent, this)
                return true
            }
            R.id.debug_room_clear -> {
               // Confirming runs DialogClickHandler with this activity; cancelling goes to
               // DialogClickListener. Neither changes anything until a button is pressed.
               MaterialAlertDialogBuilder(this).apply {
                    setCancelable(true)
                    setTitle(getString(R.string.alert_clear_debugroom))
                    setPositiveButton(R.string.alert_yes, DialogClickHandler(this@DebugRoomActivity, 2))
                    setNegativeButton(R.string.alert_no, DialogClickListener(9))
                }.show()
                return true
            }
            R.id.debug_room_settings -> {
               val intent = Intent(this, DebugRoomSettings::class.java)
               intent.putExtra("scriptName", scriptName)
               // Launched for a result so that onActivityResult can recreate this screen when
               // settings return.
               startActivityForResult(intent, REQUEST_CODE_SETTINGS)
               return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records the room name for isDebugRoom, then posts a PowerSwitchListener to the
     * RecyclerView's queue so the message is handled on the UI thread after pending layout work.
     */
    fun postUpdate(scriptName: String, room: String, sender: String, shortMessage: String, longMessage: String, isLong: Boolean, isBot: Boolean) {
        rooms.add(room)
        recyclerView.post(
            PowerSwitchListener(
                this,
                isBot,
                room,
                scriptName,
                sender,
                shortMessage,
                longMessage,
                isLong
            )
        )
    }

    /**
     * Receives broadcasts sent by appendReply, which sets every string extra read here, so the
     * non-null assertions hold for those intents.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                if (action == "com.velvilin.renletor.action_update_debug_room") {
                    val scriptName = getStringExtra("scriptName")!!
                    val room = getStringExtra("room")!!
                    val sender = getStringExtra("sender")!!
                    val shortMessage = getStringExtra("shortMessage")!!
                    val longMessage = getStringExtra("longMessage")!!
                    val isLong = getBooleanExtra("isLong", false)
                    val isBot = getBooleanExtra("isBot", false)
                    postUpdate(scriptName, room, sender, shortMessage, longMessage, isLong, isBot)
                }
            }
        }
    }

    /**
     * The three TextWatcher callbacks are empty; attaching this watcher has no effect on the
     * input.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * With an empty adapter the position is -1; the button is hidden either way.
     */
    fun scrollToBottom() {
        recyclerView.scrollToPosition(recyclerAdapter.itemCount - 1)
        binding.godown.hide()
    }

    /**
     * Saves scriptName so that onCreate can recover it after recreation when the intent carries no
     * extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("scriptName", scriptName)
        super.onSaveInstanceState(outState)
    }
}
