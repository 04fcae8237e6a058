/*
 * Shows one chat message next to the user's profile image and handles taps on it. Setup runs once
 * per holder in init: it reads the showUserProfileImage option from the script's settings JSON,
 * and when that option is set it loads the user profile image with Glide. It also swaps the link
 * spans in the chat text for DefensiveURLSpans that open links in a Custom Tab. onBind only copies
 * the message's fields into the binding and stores the message for onClick and onLongClick, so it
 * must run before either handler fires.
 */
package com.velvilin.renletor.application.activity.debugroom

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
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.brivonor.actions.ActionClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.databinding.ItemChatMeBinding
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

class MeViewHolder(val scriptName: String, val binding: ItemChatMeBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnLongClickListener {
    lateinit var mMessage: UserMessage
    var fullPath = ""
    companion object {
        const val VIEW_TYPE_ME = 0
    }

    /**
     * Declared above init, so it is already set when init passes it to Glide; it is fetched once,
     * so a holder keeps the image source it was built with.
     */
    private val profileImageSource: Any? =
        ScriptManagerCompat.getProfileImageForGlide(scriptName, false)


    fun onBind(message: UserMessage) {
        mMessage = message

        fullPath = message.fullPath
        binding.text = message.message
        binding.isLongText = message.isLong
        binding.sender = message.sender
    }

    init {
        // Hidden by default: a missing settings file, a missing option or any parse error leaves
        // this false, and the profile image view is GONE.
        var showUserProfileImage = false
        val settings = BrivoNor(scriptName, 2)
        val settingsFile = File(settings.baseFile, settings.settingsFileName)

        if (settingsFile.exists()) {
            try {
                val json = JSONObject(FileManager.read(settingsFile))
                val optionsObj: JSONObject = json.getJSONObject("option")
                showUserProfileImage = optionsObj.getBoolean("showUserProfileImage")

            } catch (_: Exception) {
            }
        }

        val textView = binding.root.findViewById<TextView>(R.id.chat_text)!!
        textView.setOnLongClickListener(this)

        if (showUserProfileImage) {

            // RoundedCorners takes pixels, so 8dp is scaled by the system density: at density
            // 2.75, 8 × 2.75 = 22 px.
            var glideReq = Glide.with(binding.root)
                .load(profileImageSource)
                .transform(RoundedCorners((8 * Resources.getSystem().displayMetrics.density).toInt()))

            if (profileImageSource is File) {
                // A signature built from the file's last-modified time gives Glide a new cache key
                // when the file is replaced, so it does not reuse an outdated cached image.
                val signature = MediaStoreSignature("", profileImageSource.lastModified(), 0)

                glideReq = glideReq.signature(signature)
                    .placeholder(R.drawable.ic_person_black_24dp)
            }

            glideReq.into(binding.profileImage)
        }

        binding.click = this
        binding.profileImageVisibility = if (showUserProfileImage) View.VISIBLE else View.GONE

        // The block is dispatched to the main thread instead of running inline, so it runs after
        // init returns, and it runs once per holder rather than on each bind. The text must be a
        // SpannableString at that moment, or the cast throws.
        CoroutineScope(Dispatchers.Main).launch {
            val onDefensiveClickListener = object : DefensiveURLSpan.OnClickListener {
                // Shows the URL in a toast, then opens it in a Custom Tab whose toolbar takes the
                // theme's colorPrimary, with the title, instant apps and a share item turned on.
                override fun onClick(widget: View, uri: String) {

                    Toast.makeText(widget.context, uri, Toast.LENGTH_SHORT).show()

                    val builder = CustomTabsIntent.Builder()

                    val typedValue = TypedValue()
                    widget.context.theme.resolveAttribute(
                        com.google.android.material.R.attr.colorPrimary,
                        typedValue,
                        true
                    )
                    @ColorInt val colorPrimary = typedValue.data
                    builder.setToolbarColor(colorPrimary)

                    builder.setShowTitle(true)
                    builder.setInstantAppsEnabled(true)
                    builder.addDefaultShareMenuItem()

                    val intent = builder.build()

                    intent.launchUrl(widget.context, Uri.parse(uri))
                }
            }

            // Replace plain URLSpans with DefensiveURLSpans that route clicks through the listener
            val txt = textView.text as SpannableString
            val spans = txt.getSpans(0, txt.length, URLSpan::class.java)
            // Start and end are read before removeSpan, since a removed span no longer reports its
            // position; each new span covers the same range as the span it replaces.
            for (span in spans) {
                val start = txt.getSpanStart(span)
                val end = txt.getSpanEnd(span)
                txt.removeSpan(span)
                val url = span.url
                txt.setSpan(
                    DefensiveURLSpan(url, onDefensiveClickListener), start, end,
                    0
                )
            }
        }
    }


    /**
     * Passes the message's fullPath as the "file" extra and starts ShowMoreActivity through
     * NekoMaid.
     */
    fun onClick(view: View) {
        val context = view.context
        val intent = Intent(context, ShowMoreActivity::class.java)
        intent.putExtra("file", fullPath)
        NekoMaid.startActivity(intent, context)
    }

    /**
     * Needs mMessage from onBind. The dialog title is the message, cut after 200 characters and
     * followed by an ellipsis; the items come from R.array.debug_long_click and are handled by
     * ActionClickListener. Returning false reports the long click as not consumed.
     */
    override fun onLongClick(v: View?): Boolean {
        val context = binding.root.context

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(
            if (mMessage.message.length > 200) {
                "${mMessage.message.substring(IntRange(0, 200))}..."
            } else {
                mMessage.message
            }
        )
        builder.setItems(
            R.array.debug_long_click,
            ActionClickListener(2, this, clipboard, context)
        )
        builder.show()

        return false
    }
}
