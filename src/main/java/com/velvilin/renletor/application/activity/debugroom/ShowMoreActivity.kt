/*
 * Shows the full text of a file on a read-only, scrollable screen with clickable links. onCreate
 * takes a path from the "file" extra, loads the file into fileContent and the text view, then
 * turns web, email, phone and map matches into links whose taps open a Custom Tab. The share and
 * copy menu items later send fileContent. It stays null when the extra is missing or empty. If
 * reading returns null, onCreate returns before linking.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.forEach

import com.google.android.material.R
import com.velvilin.renletor.R as AppResources
import com.velvilin.renletor.databinding.ActivityMoreBinding
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.DefensiveURLSpan
import com.velvilin.renletor.utils.FileUtils

import hide.NekoMaid

class ShowMoreActivity : AppScopeActivity() {

    /**
     * Set only in onCreate. The share and copy actions pass it on unchanged, including when it is
     * null.
     */
    private var fileContent: String? = null
    private lateinit var binding: ActivityMoreBinding

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMoreBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // Set Toolbar
        binding.toolbar.also { setSupportActionBar(it) }

        // Brings the fast-scroll view to the front so it draws over the text.
        binding.fastscroll.also { it.bringToFront() }

        binding.text.also {
            // With the key listener set to null, keyboard input cannot change the text.
            it.keyListener = null
            it.setText(getString(AppResources.string.loading))
        }

        val extras = intent?.extras
        if (extras != null) {
            val file = extras.getString("file")
            if (file != null && file.isNotEmpty()) {
                fileContent = FileUtils.get(file)

                // Clearing the editable removes the loading placeholder. The content is then
                // inserted at position 0 into the same editable.
                binding.text.text.let { editable ->
                    editable.clear()
                    val content = fileContent
                    if (content == null) {
                        binding.text.setText("Error: couldn't read longtext")
                        // Returning here skips link setup, so the error text stays plain.
                        return
                    }
                    editable.insert(0, content)
                }
            } else {
                binding.text.setText("Error: couldn't read longtext")
            }
        } else {
            binding.text.setText("Error: couldn't read longtext")
        }

        // Web, email, phone and map links.
        binding.text.autoLinkMask = Linkify.ALL
        // addLinks creates URLSpans over every web, email, phone and map match, which the loop
        // below then replaces.
        Linkify.addLinks(binding.text, Linkify.ALL)
        binding.text.let {
            val callback = object : DefensiveURLSpan.OnClickListener {
                override fun onClick(widget: View, uri: String) {
                    CustomTabsIntent.Builder()
                        .apply {
                            val value = TypedValue()
                            widget.context.theme.resolveAttribute(R.attr.colorPrimary, value, true)
                            setToolbarColor(value.data)
                            setShowTitle(true)
                            setInstantAppsEnabled(true)
                            addDefaultShareMenuItem()
                        }
                        .build()
                        .launchUrl(widget.context, Uri.parse(uri))
                }
            }
            // Each URLSpan is replaced over the same range by a DefensiveURLSpan that shares the
            // one callback above, with flags 0.
            it.text.getSpans(0, it.text.length, URLSpan::class.java).forEach { span ->
                val st = it.text.getSpanStart(span)
                val en = it.text.getSpanEnd(span)
                it.text.removeSpan(span)
                it.text.setSpan(
                    DefensiveURLSpan(span.url, callback),
                    st,
                    en,
                    0
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(AppResources.menu.menu_more, menu)

        // Each menu icon that has a drawable is tinted with the theme's actionButtonColor; items
        // without an icon are skipped.
        menu?.forEach {
            val icon = it.icon
            if (icon != null) {
                val value = TypedValue()
                theme.resolveAttribute(
                    AppResources.attr.actionButtonColor,
                    value,
                    true
                )
                icon.setTint(value.data)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // onBackPressed here also calls finish.
            onBackPressed()
            return true
        } else if (id == AppResources.id.debug_room_share) {
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                // Sends the loaded text as EXTRA_TEXT, which is null if the file never loaded.
                putExtra(Intent.EXTRA_TEXT, fileContent)
                type = "text/plain"
            }
            val shareIntent =
                Intent.createChooser(intent, getString(AppResources.string.select))
            // The chooser lets the user pick the app to share to, under the "select" string as its
            // title.
            NekoMaid.startActivity(shareIntent, this)
        } else if (id == AppResources.id.debug_room_copy) {
            val clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            ClipData.newPlainText(fileContent, fileContent)
                .also {
                    // If the clipboard service is null the clip is not set, but the confirmation
                    // below still runs.
                    clipboardManager?.setPrimaryClip(it)
                    this.toast.plusAssign("Copied")
                }
        }
        // After share or copy, and for unmatched items, the method returns false rather than true.
        return false
    }
}
