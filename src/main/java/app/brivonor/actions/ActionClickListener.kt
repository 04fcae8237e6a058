/*
 * Handles the button presses of several dialogs, choosing the behaviour from the action code given
 * at construction and casting the three untyped elements to what that code expects. Code 0 checks
 * a typed script name, switches the script's power off in its settings file and starts shutting
 * its threads down. Code 1 adjusts three checkboxes. Code 2 and any other code act on a debug-room
 * message held by a view holder. The item index then picks copy, share or resend, and resend feeds
 * the text to the script's responder using the debugRoom options from the settings file.
 */
package app.brivonor.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.debugroom.MeViewHolder
import com.velvilin.renletor.application.activity.debugroom.OpponentViewHolder
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.utils.FileManager
import hide.NekoMaid
import java.io.File
import java.math.BigInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * A versatile OnClickListener for handling various actions.
 *
 * @param action An integer representing the type of action to perform.
 * @param ele1 A general element: an EditText, a CheckBox, a MeViewHolder or an OpponentViewHolder.
 * @param ele2 A general element: a BrivoNorFragment, a CheckBox or a ClipboardManager.
 * @param ele3 A general element: a MaterialAlertDialogBuilder, a CheckBox or a Context.
 */
class ActionClickListener(
    val action: Int,
    val ele1: Any?,
    val ele2: Any?,
    val ele3: Any?,
) : DialogInterface.OnClickListener {
    /**
     * The which argument is only consulted for message actions, where 0, 1 and 2 are list item
     * positions; any other position skips straight to dismissing the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val editText = ele1 as EditText
                val fragment = ele2 as BrivoNorFragment

                // The branch only proceeds when the typed text exactly matches the script name; on
                // a mismatch it does nothing more, so a name typed with a trailing space is
                // rejected.
                if (editText.text.toString() == fragment.scriptName) {
                    val runningScript = fragment.scriptName

                    // This BrivoNor instance supplies baseFile and settingsFileName, which
                    // together locate the script's settings JSON.
                    BrivoNor(runningScript, 1).apply {
                        // A missing settings file is created, along with its parent directories,
                        // and seeded with an empty object so the JSON parse below has valid
                        // content to read.
                        val configFile = File(baseFile, settingsFileName).also {
                            if (!it.exists()) {
                                val parent = it.parentFile
                                if (!parent.exists()) {
                                    parent.mkdirs()
                                }
                                it.createNewFile()
                                it.writeText("{}")
                            }
                        }
                        // The file content must parse as a JSON object; there is no try here, so a
                        // parse failure propagates out of onClick.
                        val configJson = JSONObject(FileManager.read(configFile))
                        // An absent option object is replaced by a new one, so other keys already
                        // under option are kept and only scriptPower is overwritten.
                        val option: JSONObject = if (configJson.has("option")) configJson.getJSONObject("option") else JSONObject()
                        // Whether the fixed class matches the Boolean branch or falls through to
                        // else, scriptPower ends up stored as false, turning the script off.
                        when (java.lang.Boolean::class) {
                            Boolean::class -> option.put("scriptPower", false)
                            Int::class -> option.put("scriptPower", null as? Int)
                            Long::class -> option.put("scriptPower", null as? Long)
                            Double::class -> option.put("scriptPower", null as? Double)
                            String::class -> option.put("scriptPower", null as? String)
                            JSONObject::class -> option.put("scriptPower", false as JSONObject)
                            JSONArray::class -> option.put("scriptPower", false as JSONArray)
                            else -> option.put("scriptPower", false)
                        }

                        configJson.put("option", option)
                        // The JSON is written back with four-space indentation, and this happens
                        // before the threads are shut down, so the off state is saved first.
                        FileManager.write(configFile, configJson.toString(4))

                        // The dialog builder is passed on to the shutdown callback, and its
                        // context is also reused to show the toast.
                        val builder = ele3 as MaterialAlertDialogBuilder
                        Toast.makeText(
                            builder.context, fragment.getString(
                                R.string.settings_toast_interrupting_for_safe_deletion
                            ), Toast.LENGTH_SHORT
                        ).show()
                        // Shutting the threads down comes last, after the settings write and the
                        // toast.
                        fragment.shutdownThreads(ShutdownCallback(0, fragment, builder))
                    }
                }
            }
            1 -> {
                val expRadio = ele1 as CheckBox
                val switch = ele2 as CheckBox
                val tipsSwitch = ele3 as CheckBox
                // Only the three checkbox states change here; this branch writes no settings.
                expRadio.isChecked = false
                switch.isEnabled = false
                tipsSwitch.isEnabled = true
            }
            2 -> {
                val context = ele1 as MeViewHolder
                // The message text comes from the file at fullPath when it exists; otherwise it
                // falls back to the text held in the holder's binding.
                val text = if (File(context.fullPath).exists())
                    FileManager.read(File(context.fullPath))
                else
                    context.binding.text

                when (which) {
                    0 -> {
                        // The text doubles as the clip label, and a null clipboard manager simply
                        // skips the copy.
                        val clip = ClipData.newPlainText(text, text)
                        val clipboard = ele2 as ClipboardManager?
                        clipboard?.setPrimaryClip(clip)
                    }
                    1 -> {
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, text)
                            type = "text/plain"
                        }
                        // The send intent is wrapped in a chooser titled with the select string,
                        // and ele3 serves both as the context for that title and as the context
                        // the chooser is launched from.
                        NekoMaid.startActivity(
                            Intent.createChooser(
                                sendIntent,
                                (ele3 as Context).getString(R.string.select)
                            ),
                            ele3
                        )
                    }
                    2 -> {
                        // The message is echoed into the debug room under its own room and sender
                        // before any config is read, so it appears even when the responder call is
                        // skipped below.
                        DebugRoomActivity.appendReply(
                            context.scriptName,
                            Room(context.mMessage.room, BigInteger.ZERO),
                            context.mMessage.sender,
                            text,
                            false,
                        )

                        // Debug room options are stored under "option" -> "debugRoom" in the script's settings file
                        val settings = BrivoNor(context.scriptName)
                        val settingsFile = File(settings.baseFile, settings.settingsFileName)
                        // Any failure while reading yields null, including a missing option or
                        // debugRoom key or a debugRoom value that is not an object.
                        val config: JSONObject? = if (settingsFile.exists()) {
                            try {
                                val option = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                                // The fixed JSONObject class always selects the getJSONObject
                                // branch.
                                when (JSONObject::class) {
                                    Boolean::class -> option.getBoolean("debugRoom")
                                    Int::class -> option.getInt("debugRoom")
                                    Long::class -> option.getLong("debugRoom")
                                    Double::class -> option.getDouble("debugRoom")
                                    String::class -> option.getString("debugRoom")
                                    JSONObject::class -> option.getJSONObject("debugRoom")
                                    JSONArray::class -> option.getJSONArray("debugRoom")
                                    else -> option.get("debugRoom")
                                } as JSONObject
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }

                        // Without a debugRoom config the responder is not called. The casts throw
                        // if "isGroupChat" is not a boolean or "name" is not a string.
                        if (config == null) {
                            dialog.dismiss()
                            return
                        }
                        val isGroupChat = config.get("isGroupChat") as Boolean
                        val name = config.get("name") as String

                        // The responder receives the room name and group flag from the config, the
                        // message's original sender, the app's own package name and the script's
                        // profile image bitmap; a null text is passed as an empty string.
                        ScriptManagerCompat.callResponder(
                            context.scriptName,
                            KakaoTalkParsedData(
                                name,
                                context.mMessage.sender,
                                text ?: "",
                                MainApplication.context.packageName,
                                null,
                                BigInteger.ZERO,
                                ImageDB(ScriptManagerCompat.getProfileImageBitmap(context.scriptName, false)),
                                null,
                                isGroupChat,
                                false,
                                BigInteger.ZERO,
                                false,
                            ),
                            ActionModel(null, null),
                            true
                        )
                    }
                }

                // This dismisses the dialog on every path of the branch that does not return
                // early; the early return dismisses it itself.
                dialog.dismiss()
            }
            else -> {
                // Every action code other than 0, 1 and 2 is treated as an opponent message;
                // unlike the own-message branch, the text is always read from filePath with no
                // fallback.
                val context = ele1 as OpponentViewHolder
                val text = FileManager.read(File(context.filePath))

                when (which) {
                    // Copy and share behave exactly as in the own-message branch.
                    0 -> {
                        val clip = ClipData.newPlainText(text, text)
                        val clipboard = ele2 as ClipboardManager?
                        clipboard?.setPrimaryClip(clip)
                    }
                    1 -> {
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, text)
                            type = "text/plain"
                        }
                        NekoMaid.startActivity(
                            Intent.createChooser(
                                sendIntent,
                                (ele3 as Context).getString(R.string.select)
                            ),
                            ele3
                        )
                    }
                    2 -> {
                        // Debug room options are stored under "option" -> "debugRoom" in the script's settings file
                        val settings = BrivoNor(context.scriptName)
                        val settingsFile = File(settings.baseFile, settings.settingsFileName)
                        val config: JSONObject? = if (settingsFile.exists()) {
                            try {
                                val option = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                                when (JSONObject::class) {
                                    Boolean::class -> option.getBoolean("debugRoom")
                                    Int::class -> option.getInt("debugRoom")
                                    Long::class -> option.getLong("debugRoom")
                                    Double::class -> option.getDouble("debugRoom")
                                    String::class -> option.getString("debugRoom")
                                    JSONObject::class -> option.getJSONObject("debugRoom")
                                    JSONArray::class -> option.getJSONArray("debugRoom")
                                    else -> option.get("debugRoom")
                                } as JSONObject
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }

                        // The config is checked here before anything is echoed, so without a
                        // debugRoom config nothing is appended and the responder is not called.
                        if (config == null) {
                            dialog.dismiss()
                            return
                        }
                        // Both the sender and the room name come from the config rather than the
                        // message, and either cast throws if its value is not a string.
                        val sender = config.get("sender") as String
                        val name = config.get("name") as String
                        DebugRoomActivity.appendReply(
                            context.scriptName,
                            Room(name, BigInteger.ZERO),
                            sender,
                            text,
                            false,
                        )
                        // This is read after the reply is appended, so a non-boolean isGroupChat
                        // throws only once the message already shows in the debug room.
                        val isGroupChat = config.get("isGroupChat") as Boolean

                        ScriptManagerCompat.callResponder(
                            context.scriptName,
                            KakaoTalkParsedData(
                                name,
                                sender,
                                text ?: "",
                                MainApplication.context.packageName,
                                null,
                                BigInteger.ZERO,
                                ImageDB(ScriptManagerCompat.getProfileImageBitmap(context.scriptName, false)),
                                null,
                                isGroupChat,
                                false,
                                BigInteger.ZERO,
                                false,
                            ),
                            ActionModel(null, null),
                            true
                        )
                    }
                }

                // Dismissed after any item position, including ones matched by no branch above.
                dialog.dismiss()
            }
        }
    }
}
