/*
 * Bundles many single-method Android, Firebase and Commons Lang callbacks into one class. Which
 * interface method the framework calls decides the behaviour, and `kind` picks a variant inside
 * getAsBoolean and onPreferenceChange. Each method casts the two constructor values `first` and
 * `second` to what it needs: composed functions, a nav controller with its menu view, a settings
 * fragment with a preference, or an activity with a refresh layout. The preference callbacks share
 * one read-modify-write of a JSON settings file, which is created as "{}" if absent and keeps its
 * values under an "option" object. The only mutable state is the pair of cached base margins used
 * by the insets listener.
 */
package app.callback

import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.customview.widget.Openable
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.ads.H9
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.ScriptCreateAlertActivity
import com.velvilin.renletor.application.activity.debugroom.DebugRoomSettingsFragment
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import hide.NekoMaid
import app.brivonor.actions.SettingsSaveTask
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.function.Function
import kotlin.reflect.KClass
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableBooleanSupplier
import org.apache.commons.lang3.function.FailablePredicate
import org.apache.commons.lang3.function.TriConsumer
import org.apache.commons.lang3.function.TriFunction
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callers must pass `first` and `second` of the types that the triggered method expects. The casts
 * happen only when a callback fires, so a mismatch shows up as a ClassCastException then, not at
 * construction.
 */
class MultiCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : OnUserEarnedRewardListener,
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener,
    SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener, Deferred.DeferredHandler<Any?>,
    NavigationView.OnNavigationItemSelectedListener, FailableBooleanSupplier<Throwable>,
    Functions.FailableSupplier<Any?, Throwable>, Functions.FailableRunnable<Throwable>,
    TriConsumer<Any?, Any?, Any?>, TriFunction<Any?, Any?, Any?, Any?> {

    /**
     * Holds the view's original top margin, captured on the first insets pass. Later passes then
     * add the status bar height to that original instead of to an already padded margin. For
     * example, an original margin of 16 with a status bar of 24 gives 40 on every pass, not 40,
     * then 64, then 88.
     */
    private var baseTopMargin: Int? = null
    /**
     * Holds the same kind of cached base for the bottom margin, captured only on the first pass
     * where a navigation bar is found.
     */
    private var baseBottomMargin: Int? = null

    /**
     * Runs `first` and then `second`, each with the same three arguments, through
     * TriConsumer.andThen.
     */
    override fun accept(t: Any?, u: Any?, v: Any?) {
        (this.first as TriConsumer<Any?, Any?, Any?>).andThen(
            this.second as TriConsumer<Any?, Any?, Any?>
        ).accept(t, u, v)
    }

    override fun apply(t: Any?, u: Any?, v: Any?): Any? {
        // The result of `first` becomes the single input of `second`, and the result of `second`
        // is returned.
        return (this.first as TriFunction<Any?, Any?, Any?, Any?>).andThen(
            this.second as Function<Any?, Any?>
        ).apply(t, u, v)
    }

    override fun get(): Any? {
        // Applies the failable function in `first` to `second` as its only argument and returns
        // the result.
        return Functions.apply(this.first as Functions.FailableFunction<Any?, Any?, Throwable>, this.second)
    }

    override fun getAsBoolean(): Boolean {
        return when (this.kind) {
            // Kind 0x0B goes through the older Functions.test and every other kind through
            // Failable.test. Both test the predicate in `first` against `second`.
            0x0B -> {
                Functions.test(this.first as Functions.FailablePredicate<Any?, Throwable>, this.second)
            }
            else -> {
                Failable.test(this.first as FailablePredicate<Any?, Throwable>, this.second)
            }
        }
    }

    /**
     * Forwards the same provider to `first` and then to `second`, in that order.
     */
    override fun handle(provider: Provider<Any?>) {
        (this.first as Deferred.DeferredHandler<Any?>).handle(provider)
        (this.second as Deferred.DeferredHandler<Any?>).handle(provider)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // `first` is the view whose LinearLayout margins are adjusted. `second` is the activity
        // used to measure the system bars.
        val target = this.first as View
        val params = target.layoutParams as LinearLayout.LayoutParams
        // The elvis operator stores the margin only when the cache is still null, so later passes
        // keep adding to the first value seen.
        val topMargin = baseTopMargin ?: params.topMargin.also { baseTopMargin = it }
        val activity = this.second as ScriptCreateAlertActivity
        // Push the view below the status bar and, if present, above the navigation bar
        params.topMargin = NekoMaid.getStatusBarHeight(activity) + topMargin
        // The bottom margin is left as it is when the activity has no navigation bar.
        if (NekoMaid.hasNavBar(activity)) {
            val bottomMargin = baseBottomMargin ?: params.bottomMargin.also { baseBottomMargin = it }
            params.bottomMargin = NekoMaid.getNavigationBarHeight(activity) + bottomMargin
        }
        params.leftMargin = params.leftMargin
        params.rightMargin = params.rightMargin
        params.marginStart = params.marginStart
        params.marginEnd = params.marginEnd
        // Assigning the params back lets the changed margins take effect.
        target.layoutParams = params
        // The insets are returned consumed rather than passed on unchanged.
        return insets.consumeSystemWindowInsets()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // `first` is the NavController that drives navigation, and `second` below is the menu's
        // NavigationView.
        val navCtrl = this.first as NavController

        // NavigationUI returns true only when the item led to a navigation. When it returns false,
        // the menu container is left open.
        val isHandleDeepLink = NavigationUI.onNavDestinationSelected(item, navCtrl)
        if (isHandleDeepLink) {
            val navView = this.second as NavigationView
            val parent = navView.parent
            // A drawer-like Openable parent is closed, and the early return skips the bottom-sheet
            // check.
            if (parent is Openable) {
                parent.close()
                return isHandleDeepLink
            }
            val bottomSheetBehaviour = NavigationUI.findBottomSheetBehavior(navView)
            // The bottom sheet is hidden only when NavigationUI finds a BottomSheetBehavior for
            // the view.
            if (bottomSheetBehaviour != null) {
                // A bottom sheet hosting the menu is hidden.
                bottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        return isHandleDeepLink
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Kind 0x04 handles a switch that shows or hides a category. Any other kind stores the new
        // value under the key held in `second`.
        when (this.kind) {
            0x04 -> {
                val enabled = newValue as Boolean
                (this.first as PreferenceCategory).isVisible = enabled
                val settingsFragment = this.second as BrivoNorFragment
                val settings = settingsFragment.settings
                // The switch maps to a stored option: on gives 1 and off gives 2.
                val apiLevel: Int = if (enabled) 1 else 2
                val file = File(settings.baseFile, settings.settingsFileName)
                // A missing file is created with its parent directories and the text "{}", so the
                // JSONObject parse below gets valid JSON.
                if (!file.exists()) {
                    val parentFile = file.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                    file.writeText("{}")
                }
                // The file is read fresh on every change, so values that other preferences have
                // written since are not overwritten.
                val root = JSONObject(FileManager.read(file))
                val option = if (root.has("option")) {
                    root.getJSONObject("option")
                } else {
                    JSONObject()
                }
                // Typed put: the declared value type picks how the option is stored
                val type: KClass<*> = Int::class
                when (type) {
                    Boolean::class -> option.put("apiLevel", null as Any?)
                    Int::class -> option.put("apiLevel", apiLevel)
                    Long::class -> option.put("apiLevel", null as Any?)
                    Double::class -> option.put("apiLevel", null as Any?)
                    String::class -> option.put("apiLevel", null as Any?)
                    JSONObject::class -> option.put("apiLevel", apiLevel as JSONObject)
                    JSONArray::class -> option.put("apiLevel", apiLevel as JSONArray)
                    else -> option.put("apiLevel", apiLevel)
                }
                FileManager.write(file, H9.p(root, "option", option, 4, "toString(...)"))
                (ScriptManagerCompat.isLegacyCache as MutableMap<Any?, Any?>)[settingsFragment.scriptName] = newValue
                // Returning true lets the Preference keep the new value.
                return true
            }
            else -> {
                val settings = (this.first as DebugRoomSettingsFragment).settings
                val file = File(settings.baseFile, settings.settingsFileName)
                if (!file.exists()) {
                    val parentFile = file.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                    file.writeText("{}")
                }
                val root = JSONObject(FileManager.read(file))
                val option = if (root.has("option")) {
                    root.getJSONObject("option")
                } else {
                    JSONObject()
                }
                // Typed put: the declared value type picks how the option is stored
                val type: KClass<*> = Any::class
                val key = this.second as String
                when (type) {
                    Boolean::class -> option.put(key, newValue as? Boolean)
                    Int::class -> option.put(key, newValue as? Int)
                    Long::class -> option.put(key, newValue as? Long)
                    Double::class -> option.put(key, newValue as? Double)
                    String::class -> option.put(key, newValue as? String)
                    JSONObject::class -> option.put(key, newValue as JSONObject)
                    JSONArray::class -> option.put(key, newValue as JSONArray)
                    else -> option.put(key, newValue)
                }
                FileManager.write(file, H9.p(root, "option", option, 4, "toString(...)"))
                return true
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // `first` is the script's settings fragment. `second` is the preference that is handed on
        // to the save task.
        val settingsFragment = this.first as BrivoNorFragment
        val settings = BrivoNor(settingsFragment.scriptName, 1)

        // Defaults to false. It is replaced only when the file exists and holds a readable Boolean
        // "scriptPower".
        var scriptPower = false
        val file = File(settings.baseFile, settings.settingsFileName)
        if (file.exists()) {
            try {
                val option = JSONObject(FileManager.read(file)).getJSONObject("option")
                // Typed get: the declared value type picks how the option is read
                val type: KClass<*> = Boolean::class
                val value: Any? = when (type) {
                    Boolean::class -> option.getBoolean("scriptPower")
                    Int::class -> option.getInt("scriptPower")
                    Long::class -> option.getLong("scriptPower")
                    Double::class -> option.getDouble("scriptPower")
                    String::class -> option.getString("scriptPower")
                    JSONObject::class -> option.getJSONObject("scriptPower")
                    JSONArray::class -> option.getJSONArray("scriptPower")
                    else -> option.get("scriptPower")
                }
                // A missing "option" object, a missing key or a value that is not Boolean throws,
                // and the catch keeps false.
                scriptPower = value as Boolean
            } catch (e: Exception) {
                // A missing or unreadable option keeps the default
            }
        }
        // Captures the power state from before the click, because the file value is set to false
        // just below.
        val wasPowered = scriptPower

        // This is the same path that was checked above. It is created again here if it was absent
        // then.
        val settingsFile = File(settings.baseFile, settings.settingsFileName)
        if (!settingsFile.exists()) {
            val parentFile = settingsFile.parentFile
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            settingsFile.createNewFile()
            settingsFile.writeText("{}")
        }
        val root = JSONObject(FileManager.read(settingsFile))
        val option = if (root.has("option")) {
            root.getJSONObject("option")
        } else {
            JSONObject()
        }
        // Typed put: the declared value type picks how the option is stored
        val type: KClass<*> = Boolean::class
        when (type) {
            // With the type fixed as Boolean, "scriptPower" is stored as false.
            Boolean::class -> option.put("scriptPower", false)
            Int::class -> option.put("scriptPower", null as Any?)
            Long::class -> option.put("scriptPower", null as Any?)
            Double::class -> option.put("scriptPower", null as Any?)
            String::class -> option.put("scriptPower", null as Any?)
            JSONObject::class -> option.put("scriptPower", false as JSONObject)
            JSONArray::class -> option.put("scriptPower", false as JSONArray)
            else -> option.put("scriptPower", false)
        }
        FileManager.write(settingsFile, H9.p(root, "option", option, 4, "toString(...)"))

        val scriptName = settingsFragment.scriptName
        // The container is looked up before unloadScript, so the save task still receives it. It
        // is null when no container is registered under that name.
        val container: ScriptContainer? = ScriptManagerCompat.scriptContainer[scriptName]
        ScriptManagerCompat.unloadScript(scriptName)
        // The task gets the fragment, the container, the earlier power state and the preference
        // from `second`.
        settingsFragment.shutdownThreads(
            SettingsSaveTask(settingsFragment, container, wasPowered, this.second as Preference)
        )
        return true
    }

    /**
     * Reloads the scripts first and then stops the refresh spinner.
     */
    override fun onRefresh() {
        (this.first as MainActivity).loadScripts()
        (this.second as SwipeRefreshLayout).isRefreshing = false
    }

    /**
     * The reward sets an ad pause that ends 30 minutes after now, saved in the fragment's default
     * preferences.
     */
    override fun onUserEarnedReward(it: RewardItem) {
        val now = Date().time
        // Thirty minutes converts to 1,800,000 ms.
        val pauseDuration = TimeUnit.MILLISECONDS.convert(30L, TimeUnit.MINUTES)
        // For example, now = 1,000,000 ms gives pauseUntil = 2,800,000 ms, which is saved as epoch
        // milliseconds.
        val pauseUntil = Date(now + pauseDuration).time
        val editor = (this.first as PublicSettingsFragment).defaultPref.edit()
        editor.putLong("ad_pause_time_", pauseUntil)
        editor.putBoolean("ad_pause_time_end", false)
        // apply() commits the edit to memory at once and writes it to disk in the background.
        editor.apply()
        (this.second as Preference).setEnabled(false)
    }

    override fun run() {
        // Passes `second` to the failable consumer held in `first`.
        org.apache.commons.lang3.Functions.accept(
            this.first as org.apache.commons.lang3.Functions.FailableConsumer<Any?, Throwable>,
            this.second
        )
    }
}
