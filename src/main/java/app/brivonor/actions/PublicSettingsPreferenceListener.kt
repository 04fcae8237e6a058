/*
 * Drives many settings preferences from one class, where the integer action passed at construction
 * picks what a click or a value change does. The change handler either validates numeric text (a
 * positive Int for 5 and 8, a positive Long or empty text for 6) or recreates the settings screen
 * and broadcasts a recreate action to the main screen. The click handler opens screens, web pages,
 * billing flows and script files. Actions without their own case fall to each handler's else
 * branch, so one instance registered for both events may act quite differently on each.
 */
package app.brivonor.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.preference.Preference
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.DirectorySelectorActivity
import com.velvilin.renletor.application.activity.editor.PurchasesResponseListener
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.settings.CustomPackageSettingsFragment
import com.velvilin.renletor.application.activity.settings.DeveloperModeSettingsFragment
import com.velvilin.renletor.application.activity.settings.LicenseActivity
import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import com.velvilin.renletor.application.activity.settings.SocketConnectionSettingsFragment
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.File

class PublicSettingsPreferenceListener(fragment: PublicSettingsFragment, action: Int) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    val fragment: PublicSettingsFragment
    val action: Int

    init {
        this.fragment = fragment
        this.action = action
    }



    /**
     * Returning false rejects the new value, so the preference keeps its old one; every rejection
     * also shows the invalid-value toast.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return when (action) {
            5 -> {
                try {
                    // A null or non-String value fails the cast, and text like "abc" or a number
                    // beyond Int range fails toInt; both land in the catch. "0" or "-3" parse but
                    // are rejected, while "12" passes.
                    val newValue = (newValue as String).toInt()
                    Log.d("NewValue", newValue.toString())
                    if (newValue <= 0) {
                        Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                        false
                    } else true
                } catch (e: Exception) {
                    Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                    false
                }
            }

            6 -> {
                try {
                    // An empty value is accepted as is
                    val text = newValue as String
                    if (text.isEmpty()) true
                    else {
                        // Parsed as a Long, so "3000000000", too big for an Int, is accepted here,
                        // while actions 5 and 8 would reject it.
                        val newValue = text.toLong()
                        Log.d("NewValue", newValue.toString())
                        if (newValue <= 0) {
                            Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                            false
                        } else true
                    }
                } catch (e: Exception) {
                    Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                    false
                }
            }

            8 -> {
                try {
                    // Same rule as action 5: only a positive whole number within Int range is
                    // accepted.
                    val newValue = (newValue as String).toInt()
                    Log.d("NewValue", newValue.toString())
                    if (newValue <= 0) {
                        Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                        false
                    } else true
                } catch (e: Exception) {
                    Toast.makeText(fragment.context, fragment.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
                    false
                }
            }

            13 -> {
                // The cast throws if the fragment is hosted by any activity other than
                // PublicSettings, whereas the else branch skips recreation when no activity is
                // attached.
                val activity = fragment.requireActivity() as PublicSettings
                activity.recreate()
                // Tells the main screen, through the fragment's local broadcast, to recreate as
                // well; the value is then accepted.
                fragment.localBroadcast.sendBroadcastSync(Intent("com.velvilin.renletor.action_recreate_main"))
                true
            }

            else -> {
                // Every other change action, including unknown ones, recreates the hosting
                // activity if one is attached and always accepts the value.
                fragment.activity?.recreate()
                fragment.localBroadcast.sendBroadcastSync(Intent("com.velvilin.renletor.action_recreate_main"))
                true
            }
        }
    }

    /**
     * Every click is reported as handled, whichever branch ran.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            0 -> {
                PublicSettingsFragment.openAppSettings(fragment.requireContext())
            }

            1 -> {
                // Swaps the settings frame for the developer-mode fragment and adds it to the back
                // stack, so Back returns here; with no fragment manager, nothing happens.
                val fragmentManager = fragment.fragmentManager
                fragmentManager?.beginTransaction()?.run {
                    replace(R.id.public_settings_frame, DeveloperModeSettingsFragment(), "developer_mode_settings")
                    addToBackStack("Developer Mode")
                    commit()
                }
            }

            2 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-docs.example/entry/Privacy-Policy"))
                fragment.startActivity(intent)
            }

            3 -> {
                NekoMaid.startActivity(LicenseActivity::class.java, fragment)
            }

            4 -> {
                // Consumption of an earlier donation is requested first, then a new purchase of
                // the same product id starts; both calls are skipped when billingProcessor is
                // null.
                fragment.billingProcessor?.consumePurchaseAsync("donation", PurchasesResponseListener())
                fragment.billingProcessor?.purchase(fragment.activity, "donation")
            }

            7 -> {
                fragment.billingProcessor?.purchase(fragment.activity, "remove_ads")
            }

            9 -> {
                val intent = Intent(fragment.context, ScriptEditorActivity::class.java)
                val file = File(SharedVar.baseFile, "legacy_default.js")
                // The script file is created and filled from the trimmed bundled asset only when
                // missing, so an existing file and its edits are kept.
                if (!file.exists()) {
                    file.createNewFile()
                    val text = fragment.requireContext().assets.open("r_script_default.txt").bufferedReader().use { it.readText() }
                    FileManager.write(file, text.trim())
                }
                // File is Serializable, so the file object itself travels in the extra.
                intent.putExtra("scriptFile", file)
                intent.putExtra("isBotScript", false)
                NekoMaid.startActivity(intent, fragment)
            }

            10 -> {
                val intent = Intent(fragment.context, ScriptEditorActivity::class.java)
                // Same flow as action 9 with another file name and asset; both open the editor
                // with isBotScript false.
                val file = File(SharedVar.baseFile, "default.js")
                if (!file.exists()) {
                    file.createNewFile()
                    val text = fragment.requireContext().assets.open("c_script_default.txt").bufferedReader().use { it.readText() }
                    FileManager.write(file, text.trim())
                }
                intent.putExtra("scriptFile", file)
                intent.putExtra("isBotScript", false)
                NekoMaid.startActivity(intent, fragment)
            }

            11 -> {
                // 기본 폴더 선택 화면 열기
                fragment.context?.getSharedPreferences("publicSettings", Context.MODE_PRIVATE)?.getString("baseFile", null)
                // Opened for a result under request code 0.
                NekoMaid.startActivityForResult(DirectorySelectorActivity::class.java, fragment, 0)
            }

            12 -> {
                // Same recreate-and-broadcast steps as the change handler, but triggered by a
                // click.
                fragment.activity?.recreate()
                fragment.localBroadcast.sendBroadcastSync(Intent("com.velvilin.renletor.action_recreate_main"))
            }

            14 -> {
                val fragmentManager = fragment.fragmentManager
                fragmentManager?.beginTransaction()?.run {
                    // This fragment is tagged "public_settings", the same tag the else branch uses
                    // for the socket connection screen.
                    replace(R.id.public_settings_frame, CustomPackageSettingsFragment(), "public_settings")
                    addToBackStack("Custom Packages")
                    commit()
                }
            }

            15 -> {
                // 알림 접근 권한 설정 열기
                val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                NekoMaid.startActivity(intent, fragment)
            }

            16 -> {
                val intent = NekoMaid.toIntent("android.settings.USAGE_ACCESS_SETTINGS")
                // Falls back from the fragment's context to its activity and then to the
                // application context, so a detached fragment still has a context to start from.
                NekoMaid.startActivity(intent, fragment.context ?: fragment.activity ?: MainApplication.context)
            }

            else -> {
                // Any click action without its own case, including 5, 6, 8 and 13, opens the
                // socket connection settings.
                val fragmentManager = fragment.fragmentManager
                fragmentManager?.beginTransaction()?.run {
                    replace(R.id.public_settings_frame, SocketConnectionSettingsFragment(), "public_settings")
                    addToBackStack("Socket Connection")
                    commit()
                }
            }
        }
        return true
    }
}
