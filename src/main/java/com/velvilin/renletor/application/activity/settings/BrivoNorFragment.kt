/*
 * Builds the settings screen for one script: it inflates script_pref and then, for each
 * preference, reads the saved value from the "option" object in the script's JSON settings file.
 * If the file, the key or the JSON is missing or invalid, it uses a fixed default, and it attaches
 * a listener picked by a numeric code. The script name is kept in the fragment arguments and
 * drives the BrivoNor settings object, the thread counter and the shutdown call. While the screen
 * is shown, a Timer polls the active thread count and posts changes to the main thread; onPause
 * and onDestroy cancel it. shutdownThreads stops the script's threads and shows a blocking dialog,
 * which it hands to a background runnable.
 */
package com.velvilin.renletor.application.activity.settings

import app.brivonor.actions.BrivoNorPreferenceListener
import app.brivonor.actions.ShutdownThreadRunnable
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import app.callback.MultiCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.AppScopePreferenceFragment
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import app.dispatch.MultiCallback as PreferenceHandler
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import app.editor.listeners.DialogClickListener
import org.json.JSONObject
import app.runtime.PreferencesProvider
import tasks.DispatchTask

class BrivoNorFragment() : AppScopePreferenceFragment(), SettingsFragment {
    // Kept in the arguments, so a fragment that Android recreates after process death has it.
    val scriptName: String get() = requireArguments().getString("scriptName")!!

    /**
     * The no-argument constructor sets no arguments, so scriptName fails on its !! unless Android
     * restores the saved arguments bundle.
     */
    constructor(scriptName: String) : this() {
        arguments = Bundle().apply { putString("scriptName", scriptName) }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.script_pref, rootKey)
        // settings is lateinit and every block below reads settings.baseFile, so it has to be
        // assigned before anything else here.
        settings = BrivoNor(scriptName)
        // 目标通知
        var options = JSONObject()
        // Any failure is swallowed, such as a missing "option" or "targetMessengers" key,
        // malformed JSON or a read error. options then stays the empty object created above, and
        // every switch defaults to on.
        File(settings.baseFile, settings.settingsFileName).apply {
            if (exists()) kotlin.run {
                try {
                    JSONObject(FileManager.read(this)).getJSONObject("option").getJSONObject("targetMessengers").apply {
                        options = this
                    }
                } catch (e: Exception) {}
            }
        }
        findPreference<Preference>("targetMessengers")!!.apply {
            (this as PreferenceCategory).apply {
                // The list holds the default messengers followed by the user's custom packages; if
                // no custom set is stored, it adds nothing.
                val packages = SharedVar.defaultMessengers + (defaultPref.getStringSet("public_settings_custom_packages", setOf())?.toList() ?: emptyList())
                packages.apply {
                    for (k in this) {
                        val pm = requireContext().packageManager
                        // getApplicationInfo throws for a package that is not installed; that
                        // package becomes null and gets no switch, so only installed apps are
                        // listed.
                        val appInfo: ApplicationInfo? = try {
                            pm.getApplicationInfo(k, 0)
                        } catch (e: Exception) { null }
                        if (appInfo !== null)
                            addPreference(SwitchPreference(requireContext()).apply {
                                // A package missing from options is shown as enabled; with options
                                // {"a.b":false}, only a.b starts switched off.
                                isChecked = if (options.has(k)) options.getBoolean(k) else true
                                title = "${pm.getApplicationLabel(appInfo)} ($k)"
                                icon = pm.getApplicationIcon(k)
                                // All switches share the same options object, and each handler
                                // gets it together with its own package name.
                                onPreferenceChangeListener = PreferenceHandler(8, options, k, this@BrivoNorFragment)
                            })
                    }
                }
            }
        }
        findPreference<Preference>("open_bot_folder")!!.apply {
            onPreferenceClickListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 5)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_folder_black_24dp, Color.GRAY)
        }
    
    
        findPreference<Preference>("script_optimization")!!.apply {
            this as SeekBarPreference
            var p = -1
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getInt("optimization").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            // The stored optimization value is shifted up by one for the bar: a missing value
            // leaves p at -1, so the bar shows 0, and a stored 2 shows 3.
            value = p + 1
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 6)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_vertical_align_center_black_24dp, Color.GRAY)
        }
        
        
        findPreference<CheckBoxPreference>("off_on_runtime_error")?.apply {
            // Starts checked when the file or the key is absent.
            var p = true
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getBoolean("offOnRuntimeError").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isChecked = p
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 7)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_warning_black_24dp, Color.GRAY)
        }
        
        
        findPreference<CheckBoxPreference>("use_babel")!!.apply {
            // Visibility depends only on the developer flag in the app preferences, not on the
            // value saved for this script.
            isVisible = getSharedPrefs().getBoolean("dev_mode_use_babel", false)
            var p = false
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getBoolean("useBabel").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isChecked = p
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 8)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_edit_black_24dp, Color.GRAY)
        }
        
        
        var legacyApiPreference = findPreference<PreferenceCategory>("legacyApiPreference")!!
        // apiLevel defaults to 1, so the legacy category is shown when nothing is saved; any other
        // level, for example 2, hides it.
        var legacyApiLevel: Int = 1
        File(settings.baseFile, settings.settingsFileName).apply {
            if (exists()) kotlin.run {
                try {
                    JSONObject(FileManager.read(this)).getJSONObject("option").getInt("apiLevel").apply {
                        legacyApiLevel = this
                    }
                } catch (e: Exception) {}
            }
        }
        legacyApiPreference.isVisible = (legacyApiLevel == 1)


        findPreference<CheckBoxPreference>("useUnifiedParams")!!.apply {
            // Re-reads apiLevel with the same default of 1, so this box is visible exactly when
            // the legacy category is.
            var legacyApiLevel: Int = 1
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getInt("apiLevel").apply {
                            legacyApiLevel = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isVisible = (legacyApiLevel == 1)
        
            // A missing key means off, as LegacyScriptManager reads it.
            var p = false
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getBoolean("useUnifiedParams").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isChecked = p
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 0)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_call_merge_black_24dp, Color.GRAY)
        }
        
        
        findPreference<CheckBoxPreference>("backup_db_on_delete")!!.apply {
            // Backup before delete is on unless the file explicitly stores false.
            var p = true
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getBoolean("backupDBOnDelete").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isChecked = p
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 1)
        }
        
        
        findPreference<CheckBoxPreference>("use_legacy_api")!!.apply {
            var p = 1
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getInt("apiLevel").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            // Checked when apiLevel is 1 or absent; its handler receives the legacy category as
            // well as the fragment.
            isChecked = (p == 1)
            onPreferenceChangeListener = MultiCallback(4, legacyApiPreference, this@BrivoNorFragment)
            icon = getDrawableTint(activity ?: this@BrivoNorFragment.context, R.drawable.ic_timer_black_24dp, Color.GRAY)
        }

        
        findPreference<CheckBoxPreference>("ignoreApiOff")!!.apply {
            // Off unless the file stores true.
            var p = false
            File(settings.baseFile, settings.settingsFileName).apply {
                if (exists()) kotlin.run {
                    try {
                        JSONObject(FileManager.read(this)).getJSONObject("option").getBoolean("ignoreApiOff").apply {
                            p = this
                        }
                    } catch (e: Exception) {}
                }
            }
            isChecked = p
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 2)
        }
        
        
        findPreference<EditTextPreference>("rename_script")!!.apply {
            // Both the default and the current text are set to the current name, so the edit
            // dialog opens prefilled with it.
            setDefaultValue(scriptName)
            text = scriptName
            onPreferenceChangeListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 3)
        }
        
        val shutdownThreadsPref = findPreference<Preference>("shutdown_threads")!!
        // The summary is set once right away, so it is not blank before the first timer tick.
        shutdownThreadsPref.summary = "${ScriptManagerCompat.getActiveThreadsCount(scriptName)} thread(s) are active"
        shutdownThreadsPref.onPreferenceClickListener = MultiCallback(5, this, shutdownThreadsPref)
        
        // The task runs on the Timer's own thread, first after 20 ms and then every 20 ms. It
        // posts only when the text differs, so the main thread is not hit on every tick.
        refreshTimer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                val newSummary = "${ScriptManagerCompat.getActiveThreadsCount(scriptName)} thread(s) are active"
                // Preference views may only be changed on the main thread, so the update is posted
                // to the main looper rather than applied here.
                if (shutdownThreadsPref.summary != newSummary) Handler(Looper.getMainLooper()).post(DispatchTask(17, shutdownThreadsPref, newSummary))
            }
        }, 20, 20)
        
        findPreference<Preference>("delete_bot")!!.apply {
            onPreferenceClickListener = BrivoNorPreferenceListener(this@BrivoNorFragment, 4)
        }
    }
    
    /**
     * One Timer serves the fragment's whole life, and only onCreatePreferences schedules work on
     * it; a second cancel() has no effect, so both onPause and onDestroy may call it.
     */
    val refreshTimer = Timer()
    
    override fun onDestroy() {
        super.onDestroy()
        refreshTimer.cancel()
    }
    
    override fun onPause() {
        super.onPause()
        // Polling stops as soon as the screen leaves the foreground, not only when the fragment is
        // destroyed.
        refreshTimer.cancel()
    }
    
    /**
     * Assigned in onCreatePreferences and public, so code outside this class can reach the
     * script's settings object.
     */
    lateinit var settings: BrivoNor
    
    private val prefs by lazy(PreferencesProvider(3))
    
    /**
     * The cast throws ClassCastException if the lazily provided value is not a SharedPreferences.
     */
    fun getSharedPrefs() = prefs as SharedPreferences

    /**
     * afterShutdown may be null; it is passed on unchanged to the runnable together with the
     * dialog holder.
     */
    fun shutdownThreads(afterShutdown: (() -> Any)?) {
        // The shutdown request is made synchronously on the caller's thread, before the dialog
        // appears.
        ScriptManagerCompat.shutdownThreads(scriptName)
        // The ObjectRef gives the runnable a shared holder for the dialog; element is filled in
        // before the thread starts, so the runnable always sees the shown dialog.
        val dialog = Ref.ObjectRef<Any?>()
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle("Interrupting...")
        // Not cancelable, so neither the back button nor a tap outside dismisses it; only the
        // positive button does.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.alert_hide, DialogClickListener(3))
        dialog.element = builder.show()
    
        // The runnable runs on a new thread, off the main thread that built and showed the dialog.
        Thread(ShutdownThreadRunnable(0, this@BrivoNorFragment, afterShutdown, dialog)).start()
    }
}
