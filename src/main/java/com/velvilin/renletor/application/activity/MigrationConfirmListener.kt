/*
 * Dialog positive-button handler with two private modes, picked by which public constructor is
 * used. The MainActivity form runs the script migration with the two boxes' states, saves a flag
 * that the choice was made, reloads scripts and cancels the dialog. The ScriptCreateAlertActivity
 * form adjusts three checkboxes after the legacy notice is confirmed.
 */
package com.velvilin.renletor.application.activity

import android.content.DialogInterface
import android.widget.CheckBox
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.ScriptMigrator

class MigrationConfirmListener private constructor(private val kind: Int, private val firstBox: CheckBox, private val secondBox: CheckBox, private val subject: Any, private val host: AppScopeActivity) : DialogInterface.OnClickListener {
    /**
     * Kind 0: the migrator is kept as subject and cast back in onClick.
     */
    constructor(subject: ScriptMigrator, first: CheckBox, second: CheckBox, host: MainActivity) : this(0, first, second, subject, host)

    /**
     * Kind 1: the third box is kept as subject and cast back in onClick.
     */
    constructor(first: CheckBox, second: CheckBox, third: CheckBox, host: ScriptCreateAlertActivity) : this(1, first, second, third, host)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when {
            kind == 0 -> {
                val migrator = subject as ScriptMigrator
                val activity = host as MainActivity
                migrator.migrateDirection(firstBox.isChecked, secondBox.isChecked, activity)
                // The flag is written only after migrateDirection returns, so it stays unset if
                // the migration throws.
                activity.getSharedPreferences("publicSettings", 0).edit()
                    .putBoolean("migrate_js_files_already_chosen", true).apply()
                activity.loadScripts()
                dialog.cancel()
            }
            else -> {
                firstBox.isChecked = true
                secondBox.isEnabled = true
                val box = subject as CheckBox
                // A checked third box is unchecked and a notice is appended to the activity's
                // toast text; checked or not, it ends disabled.
                if (box.isChecked) {
                    // The console API is not available together with the legacy option
                    val activity = host as ScriptCreateAlertActivity
                    activity.toast += activity.getString(AppResources.string.not_available_console_api)
                    box.isChecked = false
                }
                box.isEnabled = false
            }
        }
    }
}
