/*
 * Shows the bundled license.md as rendered markdown and opens its links in a custom tab. onCreate
 * first builds a CustomTabsIntent tinted with the theme's primary color. It then renders the asset
 * with Markwon into markdown_view and replaces each URLSpan with a DefensiveURLSpan whose click
 * handler launches the link through that intent. The options menu tints each item icon with the
 * theme's actionButtonColor.
 */
package com.velvilin.renletor.application.activity.settings

import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.velvilin.renletor.R
import com.velvilin.renletor.databinding.ActivityLicenseBinding
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.DefensiveURLSpan
import io.noties.markwon.Markwon

class LicenseActivity : AppScopeActivity() {

    private lateinit var binding: ActivityLicenseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLicenseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.licenseToolbar)

        CustomTabsIntent.Builder().let { tabIntent ->
            TypedValue().apply {
                // resolveRefs is true, so data holds the final color value rather than a reference
                // to it.
                theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, this, true)
            }.also { t ->
                tabIntent.setToolbarColor(t.data)
            }

            tabIntent.setShowTitle(true)
            tabIntent.setInstantAppsEnabled(true)
            tabIntent.addDefaultShareMenuItem()

            tabIntent.build()
        }.run {
            // Inside run, the built CustomTabsIntent is the receiver, and it is what the clicker's
            // launchUrl calls.
            findViewById<TextView>(R.id.markdown_view)!!
            .let { markdown ->
                Markwon.builder(this@LicenseActivity)
                    .bufferType(TextView.BufferType.SPANNABLE)
                    .build().setMarkdown(markdown,
                    assets.open("license.md")
                        .bufferedReader()
                        .readText()
                ).let {
                    // setMarkdown returns nothing useful, so the chain passes the same TextView on
                    // for link rewriting.
                    markdown
                }
            }.let { markdown ->
                val clicker = object : DefensiveURLSpan.OnClickListener {
                    override fun onClick(widget: View, uri: String) {
                        launchUrl(this@LicenseActivity, Uri.parse(uri))
                    }
                }
                // Swap plain link spans for ones that open in the custom tab
                with(markdown.text as SpannableString) {
                    // The SpannableString cast relies on the SPANNABLE buffer type set on Markwon;
                    // getSpans returns an array, so removing spans inside the loop doesn't disturb
                    // the iteration.
                    for (span in this.getSpans(0, length, URLSpan::class.java)) {
                        this.getSpanStart(span).let { start ->
                            this.getSpanEnd(span).let { end ->
                                this.removeSpan(span)
                                // The new span covers the same range with the same URL, so a link
                                // over characters 10 to 25 keeps that range but now routes its
                                // clicks through clicker.
                                this.setSpan(
                                    DefensiveURLSpan(
                                        span.url, clicker),
                                    start,
                                    end, 0
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            // Only items that have an icon get the tint; the ?. call skips the rest.
            for (i in 0 until this.size()) {
                this.getItem(i).icon?.apply {
                    val typedValue = TypedValue()
                    theme.resolveAttribute(R.attr.actionButtonColor, typedValue, true)
                    this.setTint(typedValue.data)
                }
            }
        }
        // Returning true lets the menu be shown.
        return true
    }

    override fun onThemeChanged(name: String?, theme: Int?) {
        super.onThemeChanged(name, theme)
    }
}
