/*
 * Base Android Service that is also its own coroutine scope. onCreate installs a fresh Job, and
 * coroutineContext joins it with the chosen dispatcher, which is Main by default. onDestroy
 * cancels the Job, so coroutines launched from the service end with it.
 */
package com.velvilin.renletor.utils

import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import hide.setLocaleDefaultPref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class AppScopeService @JvmOverloads constructor(
        var dispatcher: CoroutineDispatcher = Dispatchers.Main
) : Service(), CoroutineScope {
    private var jobInstance: Job? = null
    /**
     * Reading job before onCreate throws. The setter cancels the current job first, so assigning
     * job before onCreate also throws.
     */
    var job: Job
        get() = jobInstance ?: throw UninitializedPropertyAccessException("lateinit property job has not been initialized")
        set(value) {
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
        super.attachBaseContext(LanguageContextWrapper.wrap(base, base?.run { setLocaleDefaultPref(this) }))
    }

    override fun onCreate() {
        // Assigned through the backing field, because the job setter would try to cancel a job
        // that does not exist yet and would throw.
        jobInstance = Job()
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
