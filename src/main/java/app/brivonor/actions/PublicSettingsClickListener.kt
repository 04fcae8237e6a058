/*
 * Handles clicks on settings preferences in one of three ways, chosen by the action code. Code 0
 * asks the user to confirm a restart. Code 1 shows a rewarded ad, or starts loading one if none is
 * ready. Any other code checks the location permissions and shows a dialog about granting them if
 * any is missing. Every click is reported as handled.
 */
package app.brivonor.actions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import renletor.tasks.DialogClickHandler as SettingsDialogClickListener
import app.editor.listeners.DialogClickHandler
import app.callback.MultiCallback

class PublicSettingsClickListener : Preference.OnPreferenceClickListener {
    val fragment: PublicSettingsFragment
    val context: Context
    val action: Int

    /**
     * The two-argument constructor fixes the action at 1, the rewarded-ad path; the other
     * constructor takes the action explicitly, with the context passed first.
     */
    constructor(fragment: PublicSettingsFragment, context: Context) {
        this.fragment = fragment
        this.context = context
        action = 1
    }

    constructor(context: Context, fragment: PublicSettingsFragment, action: Int) {
        this.fragment = fragment
        this.context = context
        this.action = action
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            0 -> {
                val alert = MaterialAlertDialogBuilder(context).apply {
                    setTitle(R.string.application_restart_alert)
                    setMessage(R.string.application_restart_alert_summary)
                    // Confirming hands the fragment and code 1 to the settings dialog handler; the
                    // negative button only closes the dialog.
                    setPositiveButton(android.R.string.ok, SettingsDialogClickListener(fragment, 1))
                    setNegativeButton(android.R.string.no, null)
                }
                alert.show()
            }

            1 -> {
                // With no ad held, the click only starts a load and asks the user to retry, so the
                // ad can be shown on a later click.
                if (fragment.rewardedAd != null) {
                    fragment.toast += "Wait a moment..."
                    fragment.rewardedAd?.show(fragment.requireActivity(), MultiCallback(3, fragment, preference))
                } else {
                    fragment.loadRewardedAd(context)
                    fragment.toast += "Please try again after a while."
                }
            }

            else -> {
                // All three location permissions, background included, must be granted to skip the
                // dialog; if even one is missing, the dialog is shown.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fragment.toast += "You've already granted location access"
                } else {
                    val alert = MaterialAlertDialogBuilder(context).apply {
                        setTitle(R.string.grant_location_access)
                        setMessage(fragment.getString(R.string.grant_location_access_message))
                        setPositiveButton(android.R.string.ok, DialogClickHandler(2, fragment, context))
                        setNegativeButton(android.R.string.cancel, null)
                    }
                    alert.show()
                }
            }
        }
        return true
    }
}
