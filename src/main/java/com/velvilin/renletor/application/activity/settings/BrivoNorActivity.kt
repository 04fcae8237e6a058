/*
 * Hosts one BrivoNorFragment for the script named by the launching intent, and titles the toolbar
 * with that name. The activity keeps its own reference to the fragment it built. Both the system
 * back key and the toolbar home item go through handleBackNavigation, which compares the fragment
 * manager's contents against that reference. The two callers differ only in the fallback: the back
 * key falls through to the default back handling, while the home item passes a
 * BackNavigationCallback. Menu icons are tinted from the theme when the options menu is created.
 */
package com.velvilin.renletor.application.activity.settings

import navigation.NavigateUpListener
import app.brivonor.actions.BackNavigationCallback
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.velvilin.renletor.R
import com.velvilin.renletor.databinding.ActivityBrivoNorBinding
import com.velvilin.renletor.utils.AppScopeActivity

class BrivoNorActivity : AppScopeActivity() {
    private lateinit var fragment: BrivoNorFragment

    private lateinit var binding: ActivityBrivoNorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBrivoNorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // The intent must carry a "scriptName" extra; without it the !! throws and the activity
        // fails to start.
        val scriptName = intent.getStringExtra("scriptName")!!
        supportActionBar?.title = scriptName

        fragment = BrivoNorFragment(scriptName)

        // After recreation the manager restores the saved fragment under tag "main", so this check
        // stops a second copy being added on top of it.
        if (supportFragmentManager.findFragmentByTag("main") == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.script_settings_frame, fragment, "main")
                commit()
            }
        }

        // Enable back button
        binding.toolbar.setNavigationOnClickListener(NavigateUpListener(this, 7))
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        fragmentManager.handleBackNavigation {
            super.onBackPressed()
        }
    }

    /**
     * Runs function when the only fragment present is the one built in onCreate. Otherwise it pops
     * one back-stack entry if more than one is stacked (a count of 2 drops to 1), and with 1 or 0
     * entries it runs function instead.
     */
    private fun FragmentManager.handleBackNavigation(function: () -> Unit) {
        if (fragments.size == 1) {
            if (fragments[0] == fragment) {
                function()
                return
            }
        }

        if (backStackEntryCount > 1) {
            popBackStackImmediate()
        } else {
            function()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Set the tint of each MenuItem icon
        menu?.let {
            // Nothing is inflated here, so only the items already in the menu when this runs get
            // tinted.
            for (i in 0 until it.size()) {
                val menuItem = it.getItem(i)
                menuItem.icon?.let { icon ->
                    val customActionButtonColor = TypedValue()
                    // The resolved colour value in data becomes the tint for every icon that
                    // exists.
                    theme.resolveAttribute(R.attr.actionButtonColor, customActionButtonColor, true)
                    icon.setTint(customActionButtonColor.data)
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val fragmentManager = supportFragmentManager
            // Returning true below marks the home press as handled, so the default up handling
            // does not also run.
            fragmentManager.handleBackNavigation(BackNavigationCallback(this, 0))

            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
