/*
 * Base preference fragment offering the same coroutine scope, lazy default preferences, local
 * broadcast manager and toast helper as AppScopeActivity. onCreate creates the toast helper and a
 * fresh Job before calling the superclass. onDestroy cancels that Job, which ends coroutines
 * launched from the fragment. The preferences and broadcast manager use requireContext, so they
 * can be read only while the fragment is attached.
 */
package com.velvilin.renletor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import com.velvilin.renletor.application.activity.settings.SettingsFragment

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * PreferenceFragmentのScopeです。
 *
 * メソッド一覧
 * CoroutineScope : job
 *
 * Preferenceの場所 : defaultPref
 * broadcast : localBroadcast
 *
 * @see PreferenceFragmentCompat
 */
abstract class AppScopePreferenceFragment(dispatcher: CoroutineDispatcher = Dispatchers.Main) :
    PreferenceFragmentCompat(), CoroutineScope, SettingsFragment {

    var dispatcher: CoroutineDispatcher = dispatcher

    /**
     * Ties every coroutine launched here to the fragment's Job; onCreate must have run first, or
     * the lateinit job throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job + dispatcher

    private lateinit var job: Job

    fun getJob(): Job = job

    // 新しい Job に差し替える前に古い Job をキャンセルする
    fun setJob(job: Job) {
        // Requires job to be initialized, that is, onCreate has run.
        this.job.cancel()
        this.job = job
    }

    /**
     * Resolved on first access through requireContext, which throws when the fragment is not
     * attached.
     */
    private val defaults = lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }

    val defaultPref: SharedPreferences by defaults

    private val broadCast = lazy { LocalBroadcastManager.getInstance(requireContext()) }

    val localBroadcast: LocalBroadcastManager by broadCast

    // toastの定義宣言
    lateinit var toast: CreateToast

    override fun onCreate(savedInstanceState: Bundle?) {
        // requireContext succeeds here because a fragment is attached before its onCreate runs.
        toast = CreateToast(requireContext())
        job = Job()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    class CreateToast(private val context: Context) {
        private var toastView: Toast? = null
        private val handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * Both operators post a ToastTask to the main looper, so they can be called from any
         * thread; the times value picks the display path.
         */
        operator fun plusAssign(message: CharSequence) {
            handler.post(ToastTask(message))
        }

        @SuppressLint("SetTextI18n")
        operator fun timesAssign(message: CharSequence) {
            handler.post(ToastTask(message, 1))
        }

        inner class ToastTask(
            private val message: CharSequence,
            private val times: Int = 0
        ) : Runnable {
            @SuppressLint("SetTextI18n")
            override fun run() {
                // A times value of 0, from +=, cancels and replaces the toast directly. Any other
                // value, 1 from *=, does the same inside runOnCatch.
                if (times == 0) {
                    if (toastView != null) {
                        toastView?.cancel()
                    }
                    toastView = Toast.makeText(
                        context,
                        "$message",
                        Toast.LENGTH_SHORT
                    )
                    toastView?.show()
                } else {
                    runOnCatch {
                        toastView?.cancel()
                        toastView = Toast.makeText(
                            context,
                            message,
                            Toast.LENGTH_SHORT
                        )
                        toastView?.show()
                    }
                }
            }
        }
    }
}
