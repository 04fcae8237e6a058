/*
 * Screen that hosts DebugRoomSettingsFragment for the script named by the "scriptName" intent
 * extra. It shows an up button in the action bar.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.os.Bundle
import com.velvilin.renletor.R
import com.velvilin.renletor.utils.AppScopeActivity

class DebugRoomSettings : AppScopeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_room_settings_activity)

        val name = intent.getStringExtra("scriptName")

        // If the extra is missing, name!! throws NullPointerException. Each onCreate, including
        // one after recreation, replaces any fragment already in R.id.settings.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.settings,
                DebugRoomSettingsFragment(name!!)
            )
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
