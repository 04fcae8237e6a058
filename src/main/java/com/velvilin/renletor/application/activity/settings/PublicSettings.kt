/*
 * Shows PublicSettingsFragment as the public settings screen under the activity's toolbar. The
 * fragment instance is created with the activity. It is the one placed in the frame, the one
 * handed activity results, and the one compared against when deciding how back and the toolbar
 * home item behave. Back and home share the same test: the lone main fragment, or a back stack of
 * at most one entry, ends the screen, while deeper stacks pop one entry. Back falls to the default
 * handling, while home calls finish(). Menu icons are tinted from the theme's actionButtonColor
 * attribute.
 */
package com.velvilin.renletor.application.activity.settings

import navigation.NavigateUpListener
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import com.velvilin.renletor.R
import com.velvilin.renletor.databinding.ActivityPublicSettingsBinding
import com.velvilin.renletor.utils.AppScopeActivity

class PublicSettings : AppScopeActivity() {
    val fragment = PublicSettingsFragment()

    private lateinit var binding: ActivityPublicSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPublicSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // replace, not add, swaps out whatever the frame holds, including a fragment restored
        // after recreation, for this activity's own instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.public_settings_frame, fragment)
            .commit()

        // Enable back button
        binding.toolbar.setNavigationOnClickListener(NavigateUpListener(this, 6))
    }

    /**
     * Every result is forwarded to the held fragment after the default handling, so the fragment
     * sees each result the activity receives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Wraps the default back handling so the branches below can call it.
        val function = { super.onBackPressed() }
        if (fragmentManager.fragments.size == 1 && fragmentManager.fragments[0] == fragment) {
            function()
        }

        // With more than one entry one is popped, e.g. 3 becomes 2; with 0 or 1 the default back
        // handling runs.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStackImmediate()
        } else {
            function()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Set the tint of each MenuItem icon
        menu?.let {
            // Only items already in the menu are tinted, since nothing is inflated here.
            for (i in 0 until it.size()) {
                val menuItem = it.getItem(i)
                menuItem.icon?.let { icon ->
                    val customActionButtonColor = TypedValue()
                    theme.resolveAttribute(R.attr.actionButtonColor, customActionButtonColor, true)
                    icon.setTint(customActionButtonColor.data)
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item follows the same checks as onBackPressed but closes the activity with
        // finish() instead of the default back handling. It returns true so no further handling of
        // the press runs.
        if (item.itemId == android.R.id.home) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.fragments.size == 1 && fragmentManager.fragments[0] == fragment) {
                finish()
            }

            if (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.popBackStackImmediate()
            } else {
                finish()
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
