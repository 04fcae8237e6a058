/*
 * Routes many unrelated callbacks through one class, which keeps every callback's data in three
 * untyped fields (owner, context and payload) and casts them to whatever each interface method
 * needs. Callers must fill the fields to match the method that will be invoked, because a mismatch
 * shows up only as a ClassCastException at call time. The run, get and getAsBoolean methods pass
 * context and payload as the two arguments to a Commons Lang failable function held in owner. The
 * remaining methods handle settings clicks and changes, a color reset, debounced editor scrolling
 * and forwarding a Task's outcome. Only getAsBoolean and onPreferenceClick read kind, and they use
 * it to choose between two behaviors.
 */
package app.dispatch

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Base64
import android.widget.Toast

import androidx.core.os.CancellationSignal
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.transition.Transition

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.velvilin.renletor.application.activity.editor.ResetFlagTask
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.ScrollViewListener
import com.velvilin.renletor.utils.view.VerticalScrollView
import com.velvilin.renletor.utils.view.preference.LongClickablePreference

import hide.NekoMaid

import java.io.File
import java.util.Arrays
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min
import kotlin.reflect.KClass

import net.margaritov.preference.colorpicker.ColorPickerPreference

import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableBiPredicate
import org.apache.commons.lang3.function.FailableBooleanSupplier
import org.json.JSONArray
import org.json.JSONObject

class MultiCallback : Functions.FailableRunnable<Throwable>,
    Functions.FailableSupplier<Any?, Throwable>, FailableBooleanSupplier<Throwable>,
    Preference.OnPreferenceClickListener,
    Continuation<Any?, Any?>,
    ScrollViewListener, ColorPickerPreference.Callable, Preference.OnPreferenceChangeListener {

    /**
     * Selects a behavior where one interface serves two uses: 12 picks the Functions path in
     * getAsBoolean and 5 picks the tap counter in onPreferenceClick. Every other method ignores
     * it.
     */
    @JvmField
    val kind: Int
    /**
     * Each method casts this to its own primary target, such as a fragment, an activity, a
     * TaskCompletionSource, a Ref holder or a JSONObject.
     */
    @JvmField
    val owner: Any?
    @JvmField
    val context: Any?
    @JvmField
    val payload: Any?

    constructor(kind: Int, owner: Any?, context: Any?, payload: Any?) {
        this.kind = kind
        this.owner = owner
        this.context = context
        this.payload = payload
    }

    /**
     * Maps the store to owner, the transport context to context and the event to payload, with
     * kind passed last instead of first.
     */
    constructor(store: SQLiteEventStore, eventInternal: Any?, transportContext: TransportContext, kind: Int) {
        this.kind = kind
        this.owner = store
        this.context = transportContext
        this.payload = eventInternal
    }

    /**
     * Writes the fixed value under the color preference's key, then recreates the screen only when
     * the hosting activity is a PublicSettings. SharedPreferences.apply updates the in-memory
     * values at once, so the recreated screen reads the new value.
     */
    override fun call() {
        val prefs = ((owner as PublicSettingsFragment).defaultPref).edit()
        prefs.putInt((payload as ColorPickerPreference).getKey(), -999999999)
        prefs.apply()
        // The cast to FragmentActivity throws for any other context, while the safe cast gives
        // null for other activity types and skips the recreate.
        val activity: Activity? = (context as FragmentActivity) as? PublicSettings
        if (activity != null) activity.recreate()
    }

    override fun run() {
        Functions.accept(owner as Functions.FailableBiConsumer<Any?, Any?, Throwable>, context, payload)
    }

    override fun get(): Any? {
        return Functions.apply(owner as Functions.FailableBiFunction<Any?, Any?, Any?, Throwable>, context, payload)
    }

    /**
     * Both branches call test(context, payload) on the predicate in owner. They differ only in
     * which Commons Lang helper runs it.
     */
    override fun getAsBoolean(): Boolean {
        return when (kind) {
            12 -> Functions.test(owner as Functions.FailableBiPredicate<Any?, Any?, Throwable>, context, payload)
            else -> Failable.test(owner as FailableBiPredicate<Any?, Any?, Throwable>, context, payload)
        }
    }

    /**
     * While text is selected and neither the search nor the replace bar is showing, this only sets
     * ignoreNextChange. Otherwise it debounces: the flag is set before scheduling, so a burst of
     * scroll events schedules a single ResetFlagTask 100 ms after the first, as long as the flag
     * stays true.
     */
    override fun onScrollChanged(scrollView: VerticalScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
        val activity = owner as ScriptEditorActivity
        if (activity.codeEditorView.getSelectionStart() != activity.codeEditorView.getSelectionEnd() && !activity.searchVisible && !activity.replaceVisible) {
            activity.ignoreNextChange = true
        } else {
            val scheduled = context as Ref.BooleanRef
            if (!scheduled.element) {
                scheduled.element = true
                val timer = payload as Timer
                timer.schedule(ResetFlagTask(activity, scheduled), 100L)
            }
        }
    }

    /**
     * Forwards the task's result or exception into the shared TaskCompletionSource. The try* calls
     * let the first finishing task win, and later outcomes are ignored. A cancelled task has no
     * exception, so it reaches the last branch. There getAndSet returns the previous value: the
     * first cancellation only raises the flag, and a second one sharing the same flag cancels the
     * token source.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            val out = owner as TaskCompletionSource<Any?>
            out.trySetResult(task.getResult())
        } else if (task.getException() != null) {
            val out = owner as TaskCompletionSource<Any?>
            out.trySetException(task.getException() as Exception)
        } else {
            val cancelled = context as AtomicBoolean
            if (cancelled.getAndSet(true)) {
                val cancellationTokenSource = payload as CancellationTokenSource
                cancellationTokenSource.cancel()
            }
        }
        // Returns an already completed task whatever the outcome, so the continuation chain never
        // waits on this step.
        val result = Tasks.forResult<Void?>(null)
        return result
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            // Tap counter: each click decrements first, then checks. For example, a count of 4
            // becomes 3 and shows "3", then "2", then "1". Reaching 0 or below turns developer
            // mode on once. After that, clicks at 0 or below show nothing, because the range check
            // covers only 1 to 3.
            5 -> {
                val ref = owner as Ref.IntRef
                ref.element = ref.element - 1
                val fragment = context as PublicSettingsFragment
                if (ref.element <= 0 && !fragment.defaultPref.getBoolean("developer_mode", false)) {
                    val value = fragment.defaultPref.edit()
                    value.putBoolean("developer_mode", true)
                    value.apply()
                    Toast.makeText(fragment.getContext(), "Enabled Developer Mode", Toast.LENGTH_SHORT).show()
                    (payload as LongClickablePreference?)?.setVisible(true)
                } else if ((3 downTo 1).contains(ref.element)) {
                    Toast.makeText(fragment.getContext(), ref.element.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // The Boolean holder chooses the screen to open. False opens the per-app request
                // to ignore battery optimizations, with a package: data URI for this app, and true
                // opens the general battery optimization settings. Both paths set fragment.update.
                val hasBooleanRef = owner as Ref.BooleanRef
                var z = hasBooleanRef.element
                val ctx = context as Context
                val fragment = payload as PublicSettingsFragment
                if (!z) {
                    val value = NekoMaid.toIntent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                    value.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()))
                    NekoMaid.startActivity(value, ctx)
                    fragment.update = true
                } else {
                    val value = NekoMaid.toIntent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                    val noCancel = ctx
                    NekoMaid.startActivity(value, noCancel)
                    fragment.update = true
                }
            }
        }
        return true
    }

    /**
     * Stores the new value in the shared root object under the key held in context, then saves
     * root into the settings file's "option" object. It returns true so the preference accepts the
     * change.
     */
    override fun onPreferenceChange(preference: Preference, target: Any?): Boolean {
        val root = owner as JSONObject
        root.put(context as String, target)
        val brivoNor: BrivoNor = (payload as BrivoNorFragment).settings
        val prefFile = File(brivoNor.baseFile, brivoNor.settingsFileName)
        val f = prefFile
        // Creates missing parent folders and seeds the file with "{}" so the read below parses a
        // valid JSON object.
        if (!f.exists()) {
            val parent = f.getParentFile()
            if (!parent.exists()) parent.mkdirs()
            f.createNewFile()
            f.writeText("{}")
        }
        val store = JSONObject(FileManager.read(prefFile))
        // Keeps any other keys already present in the stored option object, or starts a new empty
        // one when it is absent.
        val prefJson = if (store.has("option")) store.getJSONObject("option")
                       else JSONObject()
        // The option value is stored according to its declared type, here a JSONObject.
        val optionClass: KClass<*> = JSONObject::class
        // Because optionClass is fixed to JSONObject::class, this runs the JSONObject branch and
        // stores root itself under "targetMessengers".
        when (optionClass) {
            Boolean::class -> prefJson.put("targetMessengers", null as Any?)
            Int::class    -> prefJson.put("targetMessengers", null as Any?)
            Long::class   -> prefJson.put("targetMessengers", null as Any?)
            Double::class -> prefJson.put("targetMessengers", null as Any?)
            String::class -> prefJson.put("targetMessengers", null as Any?)
            JSONObject::class -> prefJson.put("targetMessengers", root)
            JSONArray::class  -> prefJson.put("targetMessengers", root as Any as JSONArray)
            else              -> prefJson.put("targetMessengers", root)
        }
        store.put("option", prefJson)
        // Rewrites the whole file on every change, pretty-printed with four-space indentation.
        FileManager.write(prefFile, store.toString(4))
        return true
    }
}
