/*
 * Shows one incoming chat message row in the debug room list and wires its clicks. The constructor
 * runs once per holder: it reads the script's display options, loads the profile image with Glide,
 * and replaces the links in the text with click handlers. onBind then puts each message into the
 * row. onBind must run before any click, because onLongClick reads mMessage and onClick sends
 * filePath to ShowMoreActivity. A long press on the chat text opens a dialog, and the chosen item
 * copies one form of the message to the clipboard.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.SpannableString
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.android.material.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R as AppResources
import com.velvilin.renletor.databinding.ItemChatOpponentBinding
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.DefensiveURLSpan
import com.velvilin.renletor.utils.FileManager

import hide.NekoMaid

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The holder is the long-click listener for the chat text, and it passes itself to the binding as
 * click.
 */
class OpponentViewHolder(val scriptName: String, private val binding: ItemChatOpponentBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnLongClickListener {

    companion object {
        const val OPPONENT_VIEW_TYPE = 0
    }

    /**
     * Set only by onBind, so a long press before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMessage: UserMessage
    var filePath: String = ""

    /**
     * Computed once per holder from scriptName. It may be a File or some other Glide model, and
     * only the File case gets a signature and a placeholder below.
     */
    private val profileImageModel = ScriptManagerCompat.getProfileImageForGlide(scriptName, true)

    init {
        // Both options read as true when the settings file is missing, so the image and the name
        // show unless the settings say false.
        val profileImage = readBooleanOption("showBotProfileImage")
        // The !! throws if the layout has no chat_text view. Only this text view, not the whole
        // row, reacts to long presses.
        val textView = binding.root.findViewById<TextView>(AppResources.id.chat_text)!!
            .apply {
                setOnLongClickListener(this@OpponentViewHolder)
            }

        // Set ProfileImage
        if (profileImage) {
            Glide.with(binding.root)
                .load(profileImageModel)
                .transform(RoundedCorners((8 * Resources.getSystem().displayMetrics.density).toInt()))
                .let {
                    when (profileImageModel) {
                        is File -> {
                            // The signature is keyed on the file's lastModified time, so Glide's
                            // cached image is dropped once the profile image file is replaced.
                            it.signature(MediaStoreSignature("", profileImageModel.lastModified(), 0))
                                .placeholder(AppResources.drawable.ic_person_black_24dp)

                        }
                        else -> {
                            it
                        }
                    }
                }
                .into(binding.profileImage)
        }

        // Show ProfileImage?
        val v = if (profileImage) View.VISIBLE else View.GONE
        // Visibility is set even when no image was loaded.
        binding.profileImageVisibility = v

        // Show sender name?
        val n = readBooleanOption("showBotName")
            .let { if (it) View.VISIBLE else View.GONE }

        binding.nameVisibility = n
        binding.click = this

        // launch on Dispatchers.Main posts the work to the main thread instead of running it
        // inside the constructor. Each URLSpan is swapped for a DefensiveURLSpan over the same
        // start and end, so a tap goes to the listener below.
        CoroutineScope(Dispatchers.Main).launch {
            val text = textView.text as SpannableString
            text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
                val st = text.getSpanStart(span)
                val en = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(
                    DefensiveURLSpan(span.url, object : DefensiveURLSpan.OnClickListener {
                        override fun onClick(widget: View, uri: String) {
                            // Shows the URI as a toast, then opens it in a Custom Tab whose
                            // toolbar uses the theme's colorPrimary.
                            Toast.makeText(widget.context, uri, Toast.LENGTH_SHORT).show()
                            CustomTabsIntent.Builder()
                                .apply {
                                    // resolveAttribute with resolveRefs set to true follows
                                    // references, so value.data holds the final color value.
                                    val value = TypedValue()
                                    widget.context.theme
                                        .resolveAttribute(
                                            R.attr.colorPrimary,
                                            value,
                                            true
                                        )
                                    setToolbarColor(value.data)
                                    setShowTitle(true)
                                    setInstantAppsEnabled(true)
                                    addDefaultShareMenuItem()
                                }
                                .build()
                                .launchUrl(widget.context, Uri.parse(uri))
                        }
                    }),
                    st,
                    en,
                    0
                )
            }
        }
    }

    // Reads a boolean from the script's "option" settings; defaults to true when missing or unreadable
    private fun readBooleanOption(key: String): Boolean {
        val settings = BrivoNor(scriptName, 2)
        val file = File(settings.baseFile, settings.settingsFileName)
        var value = true
        if (file.exists()) {
            try {
                // The settings file is expected to look like {"option":{"showBotName":false}},
                // which yields false for "showBotName". Any exception, such as a parse error, a
                // missing "option" object or a missing key, leaves the default true.
                value = JSONObject(FileManager.read(file)).getJSONObject("option").getBoolean(key)
            } catch (e: Exception) {
            }
        }
        return value
    }

    fun onBind(message: UserMessage) {
        mMessage = message
        // This value is stored on the holder because onClick reads it later, after the message may
        // have changed.
        filePath = message.fullPath
        binding.apply {
            text = message.message
            isLongText = message.isLong
            sender = message.sender
        }
    }

    fun onClick(view: View) {
        val context = view.context
        // The path goes in the "file" extra, the key ShowMoreActivity reads.
        Intent(context, ShowMoreActivity::class.java)
            .apply {
                putExtra("file", filePath)
            }
            .also { intent ->
                NekoMaid.startActivity(intent, context)
            }
    }

    override fun onLongClick(v: View?): Boolean {
        val context = binding.root.context
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        MaterialAlertDialogBuilder(context)
            .apply {
                // substring(0..200) is an inclusive range, so a 250-character message shows its
                // first 201 characters followed by "...".
                setTitle(
                    if (mMessage.message.length > 200) {
                        """${mMessage.message.substring(0..200)}..."""
                    } else {
                        mMessage.message
                    }
                )
            }
            .setItems(AppResources.array.debug_long_click) { _, which ->
                when (which) {
                    1 -> {
                        mMessage.also {
                            val clipData =
                                ClipData.newPlainText(
                                    it.messageProcessed.ifEmpty { it.message },
                                    it.messageProcessed.ifEmpty { it.message }
                                )
                            clipboardManager.setPrimaryClip(clipData)
                        }
                    }
                    2 -> {
                        mMessage.also {
                            val clipData = ClipData.newPlainText(
                                it.message,
                                it.message
                            )
                            clipboardManager.setPrimaryClip(clipData)
                        }
                    }
                    3 -> {
                        mMessage.also {
                            val clipData = ClipData.newPlainText(it.glideException, it.glideException)
                            clipboardManager.setPrimaryClip(clipData)
                        }

                    }
                }
            }
            .show()

        // Returning true consumes the long press, so no normal click fires after it.
        return true
    }
}
