package app.dispatch

import L1.a_2
import L1.c
import L1.h_2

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

/**
 * One object serves many callback interfaces. The fields are untyped and cast at each use, so a
 * mismatched owner, context or payload fails with ClassCastException only when the callback fires.
 * kind picks the behaviour where one interface has several uses.
 */
class MultiCallback : Functions.FailableRunnable<Throwable>,
    Functions.FailableSupplier<Any?, Throwable>, FailableBooleanSupplier<Throwable>,
    Preference.OnPreferenceClickListener,
    Continuation<Any?, Any?>, CancellationSignal.OnCancelListener, SynchronizationGuard.CriticalSection<Any?>,
    ScrollViewListener, ColorPickerPreference.Callable, Preference.OnPreferenceChangeListener,
    h_2<Any?, Any?> {

    @JvmField
    val kind: Int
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
     * The argument order differs from the field order: eventInternal goes to payload and
     * transportContext goes to context.
     */
    constructor(store: SQLiteEventStore, eventInternal: Any?, transportContext: TransportContext, kind: Int) {
        this.kind = kind
        this.owner = store
        this.context = transportContext
        this.payload = eventInternal
    }

    override fun call() {
        // The key's stored int is overwritten with -999999999.
        val prefs = ((owner as PublicSettingsFragment).getDefaultPref()).edit()
        prefs.putInt((payload as ColorPickerPreference).getKey(), -999999999)
        prefs.apply()
        // Recreating happens only when the host is a PublicSettings. A FragmentActivity of another
        // type keeps just the stored value. Anything that is not a FragmentActivity throws here.
        val activity: Activity? = (context as FragmentActivity) as? PublicSettings
        if (activity != null) activity.recreate()
    }

    override fun run() {
        Functions.accept(owner as Functions.FailableBiConsumer<Any?, Any?, Throwable>, context, payload)
    }

    override fun get(): Any? {
        return Functions.apply(owner as Functions.FailableBiFunction<Any?, Any?, Any?, Throwable>, context, payload)
    }

    override fun getAsBoolean(): Boolean {
        return when (kind) {
            // Kind 12 goes through Functions; every other kind goes through Failable. Both call
            // the predicate with context and payload.
            12 -> Functions.test(owner as Functions.FailableBiPredicate<Any?, Any?, Throwable>, context, payload)
            else -> Failable.test(owner as FailableBiPredicate<Any?, Any?, Throwable>, context, payload)
        }
    }

    /**
     * With a selection active and neither search nor replace open, the next change is ignored.
     * Otherwise the BooleanRef keeps at most one 100 ms ResetFlagTask pending; further scrolls
     * schedule nothing while it stays true.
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

    override fun onCancel() {
        // If a runnable is given, it replaces the default. Otherwise the transition is cancelled
        // before the follow-up block runs.
        val action = owner as Runnable?
        if (action == null) {
            val transition = context as Transition
            transition.cancel()
            val block = payload as Runnable
            block.run()
        } else {
            action.run()
        }
    }

    override fun execute(): Any? {
        // The event is persisted before scheduling, so the scheduled work has something to pick
        // up.
        val store = (owner as DefaultScheduler).d
        val ctx = context as TransportContext
        val event = payload as EventInternal
        store.persist(ctx, event)
        val jobSched = (owner as DefaultScheduler).a
        val transportContext = context as TransportContext
        jobSched.schedule(transportContext, 1)
        return null
    }

    /**
     * The returned task always succeeds, whichever branch runs. trySetResult and trySetException
     * do nothing if the source was already completed.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            val out = owner as TaskCompletionSource<Any?>
            out.trySetResult(task.getResult())
        } else if (task.getException() != null) {
            val out = owner as TaskCompletionSource<Any?>
            out.trySetException(task.getException() as Exception)
        } else {
            // Neither success nor an exception means the task was cancelled. The token is
            // cancelled only when the flag was already set on an earlier call.
            val cancelled = context as AtomicBoolean
            if (cancelled.getAndSet(true)) {
                val cancellationTokenSource = payload as CancellationTokenSource
                cancellationTokenSource.cancel()
            }
        }
        val result = Tasks.forResult<Void?>(null)
        return result
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            5 -> {
                // Each click counts down. For example, starting from 5, the third and fourth
                // clicks show "2" and "1", and the fifth enables developer_mode and reveals the
                // payload preference. After that the count drops below one and nothing more is
                // shown.
                val ref = owner as Ref.IntRef
                ref.element = ref.element - 1
                val fragment = context as PublicSettingsFragment
                if (ref.element <= 0 && !fragment.getDefaultPref().getBoolean("developer_mode", false)) {
                    val value = fragment.getDefaultPref().edit()
                    value.putBoolean("developer_mode", true)
                    value.apply()
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(fragment.getContext(), "Enabled Developer Mode", 0).show()
                    (payload as LongClickablePreference?)?.setVisible(true)
                } else if ((3 downTo 1).contains(ref.element)) {
                    Toast.makeText(fragment.getContext(), ref.element.toString(), 0).show()
                }
            }
            else -> {
                val hasBooleanRef = owner as Ref.BooleanRef
                // The flag is read once per click. When it is false, the system is asked to exempt
                // this package from battery optimisation; otherwise the general settings screen
                // opens. Both paths mark the fragment for update.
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

    override fun onPreferenceChange(preference: Preference, target: Any?): Boolean {
        val root = owner as JSONObject
        // The new value is stored under the key held in context before the whole object is saved.
        root.put(context as String, target)
        val brivoNor: BrivoNor = (payload as BrivoNorFragment).settings
        val prefFile = File(brivoNor.getBaseFile(), brivoNor.getSettingsFileName())
        val f = prefFile
        // A missing settings file is created, along with its directories, and seeded with an empty
        // object so the parse below succeeds.
        if (!f.exists()) {
            val parent = f.getParentFile()
            if (!parent.exists()) parent.mkdirs()
            f.createNewFile()
            f.writeText("{}")
        }
        val store = JSONObject(FileManager.read(prefFile))
        // Other keys in an existing "option" object are kept; only targetMessengers is replaced.
        val prefJson = if (store.has("option")) store.getJSONObject("option")
                       else JSONObject()
        // The option value is stored according to its declared type, here a JSONObject.
        val optionClass: KClass<*> = JSONObject::class
        when (optionClass) {
            Boolean::class -> prefJson.put("targetMessengers", null)
            Int::class    -> prefJson.put("targetMessengers", null)
            Long::class   -> prefJson.put("targetMessengers", null)
            Double::class -> prefJson.put("targetMessengers", null)
            String::class -> prefJson.put("targetMessengers", null)
            JSONObject::class -> prefJson.put("targetMessengers", root)
            JSONArray::class  -> prefJson.put("targetMessengers", root as Any as JSONArray)
            else              -> prefJson.put("targetMessengers", root)
        }
        store.put("option", prefJson)
        // The file is rewritten with an indent of 4.
        FileManager.write(prefFile, store.toString(4))
        // Returning true lets the preference keep the new value.
        return true
    }

    // Event store work: kind 1 persists an event, kind 2 reads persisted events from a cursor,
    // any other kind builds the client metrics from the dropped-event counts.
    override fun apply(any: Any?): Any? {
        when (kind) {
            1 -> {
                val db = any as SQLiteDatabase
                val store = owner as SQLiteEventStore
                val pageCount = store.b()
                // The compared size is the product of store.b() and the database's page_size. When
                // it reaches config.b, the event is counted as dropped with CACHE_FULL and -1 is
                // returned in place of a row id.
                val cacheSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.d as a_2
                val eventInternal = payload as EventInternal
                if (cacheSize >= config.b) {
                    store.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, eventInternal.getTransportName())
                    return -1L
                }
                val fromCursor = SQLiteEventStore.c(db, context as TransportContext)
                val cachedV1 = fromCursor
                // An existing transport context row is reused. Otherwise a new one is inserted,
                // and its row id links the event.
                val transportContextId: Long =
                    if (cachedV1 != null) {
                        cachedV1.toLong()
                    } else {
                        val transportContext = context as TransportContext
                        val contentValues0 = ContentValues()
                        contentValues0.put("backend_name", transportContext.getBackendName())
                        contentValues0.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())))
                        contentValues0.put("next_request_ms", 0)
                        if (transportContext.getExtras() != null) {
                            // Extras are stored Base64-encoded with default flags. Without extras,
                            // the column is left out of the insert.
                            contentValues0.put("extras", Base64.encodeToString(transportContext.getExtras(), 0))
                        }
                        db.insert("transport_contexts", null, contentValues0)
                    }
                val bytes = eventInternal.getEncodedPayload().getBytes()
                val chunkSize = config.f
                val inline = bytes.size <= chunkSize

                val contentValues2 = ContentValues()
                contentValues2.put("context_id", transportContextId)
                contentValues2.put(
                    "transport_name",
                    eventInternal.getTransportName(),
                )
                contentValues2.put("timestamp_ms", eventInternal.getEventMillis())
                contentValues2.put("uptime_ms", eventInternal.getUptimeMillis())
                contentValues2.put(
                    "payload_encoding",
                    eventInternal.getEncodedPayload().getEncoding().getName(),
                )
                contentValues2.put("code", eventInternal.getCode())
                // Every new event starts with zero attempts.
                contentValues2.put("num_attempts", Integer.valueOf(0))
                contentValues2.put("inline", inline)
                // Chunked events keep an empty array in the payload column, so readers must check
                // the inline flag rather than the blob's length.
                contentValues2.put("payload", if (inline) bytes else ByteArray(0))
                contentValues2.put("product_id", eventInternal.getProductId())
                contentValues2.put("pseudonymous_id", eventInternal.getPseudonymousId())
                contentValues2.put(
                    "experiment_ids_clear_blob",
                    eventInternal.getExperimentIdsClear(),
                )
                contentValues2.put(
                    "experiment_ids_encrypted_blob",
                    eventInternal.getExperimentIdsEncrypted(),
                )
                val newEventId = db.insert("events", null, contentValues2)

                // Payloads larger than one row are split into numbered chunks.
                if (!inline) {
                    val numFullChunksLong = ceil(
                        bytes.size.toDouble() / chunkSize,
                    )
                    // Worked example with a chunkSize of 1000 and a 2500-byte payload: ceil(2.5)
                    // gives 3 rows covering bytes 0–1000, 1000–2000 and 2000–2500, with
                    // sequence_num 1, 2 and 3. A payload of exactly chunkSize bytes stays inline.
                    for (i in 1..numFullChunksLong.toInt()) {
                        val chunk = Arrays.copyOfRange(
                            bytes,
                            (i - 1) * chunkSize,
                            min(i * chunkSize, bytes.size),
                        )

                        val cv: ContentValues = ContentValues()
                        cv.put("event_id", newEventId)
                        cv.put("sequence_num", Integer.valueOf(i))
                        cv.put("bytes", chunk)
                        db.insert("event_payloads", null, cv)
                    }
                }

                // Each metadata entry becomes its own row keyed by the new event id.
                for ((key, value) in eventInternal.getMetadata()) {
                    val contentValues: ContentValues = ContentValues()
                    contentValues.put("event_id", newEventId)
                    contentValues.put("name", key)
                    contentValues.put("value", value)
                    db.insert("event_metadata", null, contentValues)
                }

                return newEventId
            }
            2 -> {
                val cursor = any as Cursor
                val store = owner as SQLiteEventStore
                while (cursor.moveToNext()) {
                    // Column order this loop relies on: 0 id, 1 transport name, 2 timestamp, 3
                    // uptime, 4 encoding, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9
                    // pseudonymous id, 10 and 11 experiment id blobs.
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val transportName = cursor.getString(1)
                    val eventMillis = cursor.getLong(2)
                    val uptimeMillis = cursor.getLong(3)
                    val builder = EventInternal.builder()
                        .setTransportName(transportName)
                        .setEventMillis(eventMillis)
                        .setUptimeMillis(uptimeMillis)
                    if (inline) {
                        val encoding = cursor.getString(4)
                        // A null encoding column falls back to SQLiteEventStore.f instead of
                        // failing.
                        val encoding2 = if (encoding == null) SQLiteEventStore.f else Encoding.of(encoding)
                        val encodedPayload = cursor.getBlob(5)
                        builder.setEncodedPayload(EncodedPayload(encoding2, encodedPayload))
                    } else {
                        val encoding = cursor.getString(4)
                        val encoding2 = if (encoding == null) SQLiteEventStore.f else Encoding.of(encoding)
                        // Ordering by sequence_num puts the chunks back in their insert order. The
                        // blobs are concatenated into one buffer sized from their summed lengths.
                        val queryCursor = store.a().query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(id.toString()), null, null, "sequence_num")
                        try {
                            val dest = mutableListOf<ByteArray>()
                            var byteSum = 0
                            while (queryCursor.moveToNext()) {
                                val blob = queryCursor.getBlob(0)
                                dest.add(blob)
                                byteSum += blob.size
                            }
                            val payloadBuffer = ByteArray(byteSum)
                            var offset = 0
                            for (i3 in dest.indices) {
                                val blob = dest[i3]
                                System.arraycopy(blob, 0, payloadBuffer, offset, blob.size)
                                offset += blob.size
                            }
                            builder.setEncodedPayload(EncodedPayload(encoding2, payloadBuffer))
                        } finally {
                            queryCursor.close()
                        }
                    }
                    if (!cursor.isNull(6)) builder.setCode(cursor.getInt(6))
                    if (!cursor.isNull(8)) builder.setProductId(cursor.getInt(8))
                    if (!cursor.isNull(9)) builder.setPseudonymousId(cursor.getString(9))
                    if (!cursor.isNull(10)) builder.setExperimentIdsClear(cursor.getBlob(10))
                    if (!cursor.isNull(11)) builder.setExperimentIdsEncrypted(cursor.getBlob(11))
                    val persistedEvent = PersistedEvent.create(id, context as TransportContext, builder.build())
                    (payload as MutableList<PersistedEvent>).add(persistedEvent)
                }
                return null
            }
        }
        val cursor = any as Cursor
        val store = owner as SQLiteEventStore
        val mappedDropEvents = context as MutableMap<String, MutableList<LogEventDropped>>
        while (cursor.moveToNext()) {
            val logSource = cursor.getString(0)
            val intReason = cursor.getInt(1)
            val reason = if (intReason == LogEventDropped.Reason.REASON_UNKNOWN.getNumber()) {
                LogEventDropped.Reason.REASON_UNKNOWN
            } else if (intReason == LogEventDropped.Reason.MESSAGE_TOO_OLD.getNumber()) {
                LogEventDropped.Reason.MESSAGE_TOO_OLD
            } else if (intReason == LogEventDropped.Reason.CACHE_FULL.getNumber()) {
                LogEventDropped.Reason.CACHE_FULL
            } else if (intReason == LogEventDropped.Reason.PAYLOAD_TOO_BIG.getNumber()) {
                LogEventDropped.Reason.PAYLOAD_TOO_BIG
            } else if (intReason == LogEventDropped.Reason.MAX_RETRIES_REACHED.getNumber()) {
                LogEventDropped.Reason.MAX_RETRIES_REACHED
            } else if (intReason == LogEventDropped.Reason.INVALID_PAYLOD.getNumber()) {
                LogEventDropped.Reason.INVALID_PAYLOD
            } else if (intReason == LogEventDropped.Reason.SERVER_ERROR.getNumber()) {
                LogEventDropped.Reason.SERVER_ERROR
            } else {
                Logging.d("SQLiteEventStore",
                        "%n is not valid. No matched LogEventDropped-Reason found. Treated " +
                        "it as REASON_UNKNOWN", intReason)
                LogEventDropped.Reason.REASON_UNKNOWN
            }
            val data = LogEventDropped.newBuilder()
                .setReason(reason)
                .setEventsDroppedCount(cursor.getLong(2))
                .build()
            // Drop records are grouped per log source, in cursor order. Each group becomes one
            // LogSourceMetrics entry below.
            if (!mappedDropEvents.containsKey(logSource)) {
                val list = mutableListOf<LogEventDropped>()
                mappedDropEvents.put(logSource, list)
            }
            val dropped = mappedDropEvents.get(logSource)!!
            dropped.add(data)
        }
        for ((key, value) in mappedDropEvents.entries) {
            val builder = LogSourceMetrics.newBuilder()
                .setLogSource(key)
                .setLogEventDroppedList(value)
                .build()
            (payload as ClientMetrics.Builder).addLogSourceMetrics(builder)
        }

        val lastStartMs = store.b.getTime()
        val query = "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1"
        val db = store.a()
        db.beginTransaction()
        // The window is only read after the try block completes. Any failure while reading it
        // propagates before the builder uses it.
        lateinit var window: TimeWindow
        try {
            val cursor = db.rawQuery(query, arrayOf<String>())
            try {
                cursor.moveToNext()
                val startMs = cursor.getLong(0)
                // The window runs from the stored last_metrics_upload_ms to store.b's current
                // time.
                window = TimeWindow.newBuilder()
                    .setStartMs(startMs)
                    .setEndMs(lastStartMs)
                    .build()
            } finally {
                cursor.close()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return (payload as ClientMetrics.Builder)
            .setWindow(window)
            .setGlobalMetrics(
                GlobalMetrics.newBuilder()
                    .setStorageMetrics(
                        StorageMetrics.newBuilder()
                            .setCurrentCacheSizeBytes(store.b() * store.a().compileStatement("PRAGMA page_size").simpleQueryForLong())
                            .setMaxCacheSizeBytes(c.a.b)
                            .build()
                    ).build(),
            ).setAppNamespace(store.e.get() as String).build()
    }
}
