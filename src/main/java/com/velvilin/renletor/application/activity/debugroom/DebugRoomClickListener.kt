/*
 * Handles clicks on the debug room screen, with the action code given at construction choosing
 * what each click does. Code 1 fills empty setting fields with defaults and then does one of two
 * things: it puts the previous message back into an empty input, or it sends the message. To send,
 * it saves the room settings under option.debugRoom in the script's settings file, registers the
 * debug room, shows the message and passes it to the script's responder. Code 0 scrolls to the
 * bottom, code 2 toggles the settings bar, and any other code hides the bar.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.view.View
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.utils.FileManager
import java.io.File
import java.math.BigInteger
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

class DebugRoomClickListener (
    private val activity: DebugRoomActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> { //Scroll to Bottom

                activity.scrollToBottom()
            }

            1 -> {
                val activity = activity                                            

                // Defaults are written back into the fields, so the values read below and the
                // screen agree. The channel id defaults to "0" so that an empty field still parses
                // as a number.
                if (activity.binding.debugRoomRoomname.text?.isEmpty() == true) {
                    activity.binding.debugRoomRoomname.setText("DEBUG ROOM")
                }
                if (activity.binding.debugRoomSender.text?.isEmpty() == true) {
                    activity.binding.debugRoomSender.setText("DEBUG SENDER")
                }
                if (activity.binding.debugRoomPackageName.text?.isEmpty() == true) {
                    activity.binding.debugRoomPackageName.setText(activity.packageName)
                }
                if (activity.binding.debugRoomChannelId.text?.isEmpty() == true) {
                    activity.binding.debugRoomChannelId.setText("0")
                }

                val package_name = activity.binding.debugRoomPackageName.text.toString()
                val room_name = activity.binding.debugRoomRoomname.text.toString()
                val sender_name = activity.binding.debugRoomSender.text.toString()
                val msg = activity.binding.debugRoomInput.text.toString()
                val is_group_chat = activity.binding.debugIsGroupChat.isChecked
                val channel_id = activity.binding.debugRoomChannelId.text.toString()
                // Non-numeric channel text makes the BigInteger constructor throw, which ends the
                // click before anything is saved or sent; for example, "0" gives BigInteger.ZERO.
                val channel_id_bigint = BigInteger(channel_id)

                // Input made only of whitespace counts as empty. When lastMessage is also empty,
                // the blank input falls through to the else branch and is sent.
                if(msg.trim().isEmpty() && activity.lastMessage.isNotEmpty()) //마지막 응답을 가져옴.
                {
                    activity.binding.debugRoomInput.setText(activity.lastMessage)
                    // Moves the cursor to the end of the restored text so that typing continues
                    // after it.
                    activity.binding.debugRoomInput.setSelection(activity.binding.debugRoomInput.length())
                }else{

                    val debugOp = JSONObject()

                    debugOp.put("name", room_name)
                    debugOp.put("sender", sender_name)
                    debugOp.put("isGroupChat", is_group_chat)
                    debugOp.put("packageName", package_name)
                    debugOp.put("channelId", channel_id_bigint)

                    // A missing file is created holding "{}" so the JSONObject parse below gets a
                    // valid object. Parent directories are made first because createNewFile needs
                    // them to exist.
                    val settingsFile =
                        File(activity.settings.baseFile, activity.settings.settingsFileName)
                    if (!settingsFile.exists()) {
                        val parentDir = settingsFile.parentFile
                        if (!parentDir.exists()) {
                            parentDir.mkdirs()
                        }
                        settingsFile.createNewFile()
                        settingsFile.writeText("{}")
                    }
                    val readTest = FileManager.read(settingsFile)
                    val mainJSONObject = JSONObject(readTest)

                    // Other keys under option are kept, and only debugRoom is replaced.
                    val options = if (mainJSONObject.has("option")) {
                        mainJSONObject.getJSONObject("option")
                    } else JSONObject()

                    // Store the value according to its type
                    val valueClass: KClass<*> = JSONObject::class
                    // valueClass is fixed to JSONObject::class, so the JSONObject branch runs and
                    // debugOp is stored as it is.
                    when (valueClass) {
                        Boolean::class -> options.put("debugRoom", debugOp as? Boolean)
                        Int::class -> options.put("debugRoom", debugOp as? Int)
                        Long::class -> options.put("debugRoom", debugOp as? Long)
                        Double::class -> options.put("debugRoom", debugOp as? Double)
                        String::class -> options.put("debugRoom", debugOp as? String)
                        JSONObject::class -> options.put("debugRoom", debugOp)
                        JSONArray::class -> options.put("debugRoom", debugOp as JSONArray)
                        else -> options.put("debugRoom", debugOp)
                    }
                    // JSONObject.put returns the object it was called on, so newOL is
                    // mainJSONObject. toString(4) writes it indented by four spaces.
                    val newOL = mainJSONObject.put("option", options)
                    FileManager.write(settingsFile, newOL.toString(4))

                    // The settings are saved and the debug room registered before the responder is
                    // called.
                    ScriptManagerCompat.setDebugRoom(activity.scriptName, room_name)
                    // Stored so that a later empty send can put this text back.
                    activity.lastMessage = msg
                    
                    DebugRoomActivity.appendReply(activity.scriptName, Room(room_name, channel_id_bigint), sender_name, msg, false) //인터페이스에 표기함.
                    // The message is shown and the list scrolled before the responder runs.
                    activity.scrollToBottom()

                    val image = ScriptManagerCompat.getProfileImageBitmap(activity.scriptName, false)

                    // The room, sender, text, package, group flag and channel read above travel
                    // with fixed values and the script's profile bitmap.
                    ScriptManagerCompat.callResponder(
                        activity.scriptName, KakaoTalkParsedData(
                            room_name,
                            sender_name,
                            msg,
                            package_name,
                            null,
                            BigInteger.ZERO,
                            ImageDB(image, null),
                            "DEBUG ROOM",
                            is_group_chat,
                            false,
                            channel_id_bigint,
                            false
                        ), ActionModel(null, null), true
                    )

                    // The input is cleared only after sending; the branch that restores the last
                    // message leaves the text in place.
                    activity.binding.debugRoomInput.editableText.clear()
                }
            }
            2 -> {
                val activity = activity
                activity.binding.apply {
                    // Each click flips the bar between shown and gone.
                    if (debugRoomSetbar.visibility == View.VISIBLE) {
                        debugRoomSetbar.visibility = View.GONE
                    } else {
                        debugRoomSetbar.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val activity = activity
                activity.binding.apply {
                    // Every code other than 0, 1 and 2 ends here and only hides the bar.
                    debugRoomSetbar.visibility = View.GONE
                }
            }
        }
    }
}
