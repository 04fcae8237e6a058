/*
 * Base activity that gives subclasses a coroutine scope, lazily created default preferences and
 * local broadcast manager, a toast helper, and an ad-pause countdown. onCreate loads the theme,
 * creates the Job, and sets the status-bar and keep-screen-on flags from the theme and
 * preferences. onDestroy cancels the Job and the timer and drops the registered AdManagers.
 * onResume reads the ad-pause end time from preferences. While that time lies ahead, it hides
 * every registered AdManager and polls with a Timer, warning by toast and restoring the ads once
 * the time passes.
 */
package com.velvilin.renletor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.velvilin.renletor.R
import com.velvilin.renletor.application.AdManager
import com.velvilin.renletor.application.MainApplication

import hide.setLocaleDefaultPref

import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * CoroutineScope を実装した AppCompatActivity です。
 *
 * メソッド一覧
 * CoroutineScope : job
 *
 * Preferenceの場所 : defaultPref
 * broadcast : localBroadcastManager
 *
 * ライフサイクルの拡張 : onThemeChanged
 *
 * @see AppCompatActivity
 */
abstract class AppScopeActivity : AppCompatActivity, CoroutineScope, ThemeChanged {

    /**
     * Subclasses may pass a layout ID, a dispatcher or both; the layout-only form always uses
     * Dispatchers.Main.
     */
    constructor(dispatcher: CoroutineDispatcher = Dispatchers.Main) : super() {
        this.dispatcher = dispatcher
    }

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {
        dispatcher = Dispatchers.Main
    }

    constructor(@LayoutRes contentLayoutId: Int, dispatcher: CoroutineDispatcher = Dispatchers.Main) :
            super(contentLayoutId) {
        this.dispatcher = dispatcher
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the locale value returned by setLocaleDefaultPref(newBase)
        // before the activity uses it.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase, setLocaleDefaultPref(newBase)))
    }

    /**
     * Coroutines launched from this scope are cancelled with the Job. Reading this before onCreate
     * throws, because job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + dispatcher

    /**
     * Lazy, so the preferences are fetched only on first use.
     */
    private val defaultPrefLazy = lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    val defaultPref: SharedPreferences by defaultPrefLazy

    private val localBroadcastLazy = lazy { LocalBroadcastManager.getInstance(this) }

    val localBroadcastManager: LocalBroadcastManager by localBroadcastLazy

    private lateinit var job: Job

    fun getJob(): Job = job

    // 新しい Job に差し替える前に古い Job をキャンセルする
    fun setJob(job: Job) {
        // Requires job to be initialized, that is, onCreate has run.
        this.job.cancel()
        this.job = job
    }

    var dispatcher: CoroutineDispatcher

    /**
     * AdManagers registered by subclasses; onResume hides or shows each one, and onDestroy clears
     * the list.
     */
    private val adManager: ArrayList<AdManager> = ArrayList()

    private var timer: Timer? = null

    fun addAdManager(adManager: AdManager) = this.adManager.add(adManager)

    fun removeAdManager(adManager: AdManager) = this.adManager.remove(adManager)

    fun clearAdManager() {
        adManager.clear()
    }

    /**
     * 0 means no ad-pause warning shown yet; it becomes 1, 2 and 3 after the 30, 15 and 5 second
     * toasts.
     */
    private var warningStage = initialCount

    lateinit var toast: CreateToast

    override fun onCreate(savedInstanceState: Bundle?) {
        toast = CreateToast(this)
        // テーマチェック
        MainApplication.loadTheme(this, this)
        // The Job exists before super.onCreate, so coroutineContext is usable from callbacks run
        // during it.
        job = Job()
        super.onCreate(savedInstanceState)
        // テーマに合わせて StatusBar のアイコン色を切り替える
        val typedArray = theme.obtainStyledAttributes(
            intArrayOf(R.attr.windowLightStatusBar)
        )
        // Index 0 matches the single requested attribute; a theme without it yields false, which
        // clears the light status bar flag.
        val lightStatusBar = typedArray.getBoolean(0, false)
        if (lightStatusBar) window.decorView.apply {
            // Setting the flag gives dark status bar icons; the else branch masks it out with its
            // inverse and keeps the other bits.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else window.decorView.apply {
            systemUiVisibility = systemUiVisibility and
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        // スクリーンを消さない機能
        if (defaultPref.getBoolean("public_settings_cancel_screen_off", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        // Cancel stops further runs, and purge removes cancelled tasks from the timer's queue.
        timer?.cancel()
        timer?.purge()
        timer = null
        clearAdManager()
    }

    override fun onResume() {
        super.onResume()
        // タイマーのインスタンス化
        timer?.cancel()
        val ownTimer = Timer()
        timer = ownTimer

        // 広告停止の終了時刻
        val longExtra = defaultPref.getLong("ad_pause_time_", 0L)

        // 広告カウントのための Timer(キャンセルが呼ばれたら終了)
        if (System.currentTimeMillis() < longExtra) {
            // After 300 ms, and every 500 ms after that, the task rereads the end time on the
            // timer's own thread. When the pause ends, it cancels ownTimer, the instance captured
            // here, not the timer field.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                val long = defaultPref.getLong("ad_pause_time_", 0L)
                val nowTime = System.currentTimeMillis()
                if (nowTime < long) {
                    for (manager in adManager) {
                        manager.updateVisibility(false)
                    }
                    // 秒に変更(整数値でいい・・・
                    val nokori = (long - nowTime) / 1000
                    // The checks run in sequence within one pass. With 10 seconds left at stage 0,
                    // both the 30 and 15 second toasts are posted and the stage ends at 2; the
                    // second toast cancels the first.
                    if (nokori <= 30 && warningStage == initialCount) {
                        toast += "AdPause: 30 sec left"
                        warningStage++
                    }
                    if (nokori <= 15 && warningStage == 1) {
                        toast += "AdPause: 15 sec left"
                        warningStage++
                    }
                    if (nokori <= 5 && warningStage == 2) {
                        toast += "AdPause: 5 sec left"
                        warningStage++
                    }
                } else {
                    // preferenceの書き換え && adManagerの visibility の書き換え
                    for (manager in adManager) {
                        manager.updateVisibility(true)
                        defaultPref.edit {
                            putLong("ad_pause_time_", 0)
                            putBoolean("ad_pause_time_end", true)
                        }
                    }
                    // 広告停止が終わったのでタイマーを停止
                    ownTimer.cancel()
                }
                }
            }, 300, 500)
            // Hides the ads right away instead of waiting 300 ms for the first poll.
            for (manager in adManager) {
                manager.updateVisibility(false)
            }
        } else {
            // With no pause pending, leaves the same stored state the timer writes when a pause
            // runs out.
            defaultPref.edit {
                putLong("ad_pause_time_", 0)
                putBoolean("ad_pause_time_end", true)
            }
        }
    }

    override fun onThemeChanged(value: String?, defColor: Int?) {
        super.onThemeChanged(value, defColor)
    }

    /**
     * Shows short toasts on the main looper and cancels the previous toast first, so messages
     * replace each other rather than queue. It can be called from any thread, such as the timer
     * task.
     */
    class CreateToast(private val context: Context) {
        private var toastView: Toast? = null
        private val handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * Accepts any value and shows its string form, so toast += 5 shows "5".
         */
        operator fun plusAssign(message: Any) {
            handler.post {
                if (toastView != null) {
                    toastView?.cancel()
                }
                toastView = Toast.makeText(
                    context,
                    "$message",
                    Toast.LENGTH_SHORT
                )
                toastView?.show()
            }
        }

        /**
         * Same as += but only for text, with the cancel and show run inside runOnCatch.
         */
        @SuppressLint("SetTextI18n")
        operator fun timesAssign(message: CharSequence) {
            handler.post {
                val messages: String = "$message"
                runOnCatch {
                    toastView?.cancel()
                    toastView = Toast.makeText(
                        context,
                        messages,
                        Toast.LENGTH_SHORT
                    )
                    toastView?.show()
                }
            }
        }
    }

    companion object {
        private const val initialCount = 0
    }
}
