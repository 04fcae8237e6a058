/*
 * Base TileService for Quick Settings tiles, marked for API 24 (N), that also works as a coroutine
 * scope. onCreate creates the Job, and coroutineContext pairs it with the dispatcher. onDestroy
 * cancels the Job, which ends any coroutines launched from the tile.
 */
package com.velvilin.renletor.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.service.quicksettings.TileService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import hide.setLocaleDefaultPref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

@TargetApi(Build.VERSION_CODES.N)
abstract class AppScopeTileService @JvmOverloads constructor(
        var dispatcher: CoroutineDispatcher = Dispatchers.Main
) : TileService(), CoroutineScope {
    private var jobInstance: Job? = null
    var job: Job
        get() = jobInstance ?: throw UninitializedPropertyAccessException("lateinit property job has not been initialized")
        set(value) {
            // Cancels the previous job before replacing it. Because the getter throws while no job
            // exists, setting job before onCreate fails.
            job.cancel()
            jobInstance = value
        }
    override val coroutineContext get() = job + dispatcher

    val defaultPref: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }

    companion object {
        const val NO_FLAGS = 0
    }

    override fun attachBaseContext(base: Context?) {
        // setLocaleDefaultPref is called only when base is non-null. A null base passes null as
        // both arguments to LanguageContextWrapper.wrap.
        super.attachBaseContext(LanguageContextWrapper.wrap(base, base?.run { setLocaleDefaultPref(this) }))
    }

    override fun onCreate() {
        // Written to the backing field directly, since the setter would first read the
        // still-missing job and throw.
        jobInstance = Job()
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
