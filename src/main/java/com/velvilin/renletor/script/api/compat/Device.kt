/*
 * Exposes device state to scripts: wake locks, Wi-Fi name, build and Android version, JVM memory,
 * storage space for a path, battery readings and power state. Each battery method reads the sticky
 * ACTION_BATTERY_CHANGED broadcast by registering a null receiver, which returns the last intent
 * without keeping a registration, and falls back to -1 when the intent or extra is missing. The
 * only state kept is the PowerManager and the current wake lock, which acquireWakeLock replaces
 * and releaseWakeLock releases.
 */
package com.velvilin.renletor.script.api.compat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.api.ArgumentResolver
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import java.io.File
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.annotations.JSFunction

/**
 * device js api
 * */
@ScriptApi(name = "Device", type = ScriptApiType.COMMON)
class Device(obj: ScriptableObject) : ScriptableObject(obj, obj.prototype) {
    /**
     * Fetched once per Device instance and shared by the wake lock and power-state methods.
     */
    private val powerManager =
        MainApplication.context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private var wakeLock: PowerManager.WakeLock? = null

    override fun getClassName(): String {
        return javaClass.kotlin.simpleName ?: "Device"
    }

    @JSFunction
    @SuppressLint("WakelockTimeout")
    fun acquireWakeLock(
        levelAndFlags: Any?,
        _tag: Any?,
        _timeout: Any?
    ) {
        // An omitted tag falls back to a fixed default tag; a tag that is not a string makes the
        // cast fail.
        val tag = ArgumentResolver.getDefault(_tag, "com.velvilin.renletor:default_wake_lock_tag") as String
        // Each call releases any lock still held and stores a new one here; releaseWakeLock acts
        // on the most recent one.
        wakeLock?.takeIf { it.isHeld }?.release()
        // Omitted flags default to PARTIAL_WAKE_LOCK; otherwise the value must be a number, and a
        // value such as 1.0 is truncated to 1 by toInt().
        wakeLock = powerManager.newWakeLock(
            (ArgumentResolver.getDefault(levelAndFlags, PowerManager.PARTIAL_WAKE_LOCK) as Number).toInt(),
            tag
        )
        // An omitted timeout (default -1), zero or a negative value holds the lock until it is
        // released; a positive value such as 5000 releases it automatically after 5000
        // milliseconds.
        val timeout = (ArgumentResolver.getDefault(_timeout, -1) as Number).toInt()
        if (timeout <= 0) {
            wakeLock?.acquire()
        } else {
            wakeLock?.acquire(timeout.toLong())
        }
    }

    @JSFunction
    fun releaseWakeLock(flags: Any? = null) {
        // Only an Int flag is passed on to release(flags); anything else, including null, uses the
        // plain release(). Nothing happens when no lock has been created, because wakeLock is
        // still null.
        if (flags is Int && !Undefined.isUndefined(flags)) {
            wakeLock?.release(flags)
        } else {
            wakeLock?.release()
        }
    }

    @JSFunction
    fun getWifiName(): String? {
        // The as? cast and the null chain make the result null when the Wi-Fi service or
        // connection info is unavailable.
        val manager =
            MainApplication.context.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return manager?.connectionInfo?.ssid
    }

    @JSFunction
    fun getPhoneBrand(): String = Build.BRAND

    @JSFunction
    fun getPhoneModel(): String = Build.DEVICE

    @JSFunction
    fun getAndroidVersionCode(): Int {
        return Build.VERSION.SDK_INT
    }

    @JSFunction
    fun getAndroidVersionName(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * These figures describe this app's JVM heap, not device RAM: freeMemory is the unused part of
     * the allocated heap and totalMemory is its current size.
     */
    @JSFunction
    fun getFreeMemory(): Long {
        return Runtime.getRuntime().freeMemory()
    }

    @JSFunction
    fun getFreeStorageSpace(path: Any): Long {
        return File(path.toString()).freeSpace
    }

    @JSFunction
    fun getTotalMemory(): Long {
        return Runtime.getRuntime().totalMemory()
    }

    @JSFunction
    fun getTotalStorageSpace(path: Any): Long {
        return File(path.toString()).totalSpace
    }

    @JSFunction
    fun isCharging(): Boolean {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Any other plug value, including the -1 fallback and 0 for unplugged, counts as not
        // charging.
        val plugType = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        return plugType == BatteryManager.BATTERY_PLUGGED_AC || plugType == BatteryManager.BATTERY_PLUGGED_USB || plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS
    }

    @JSFunction
    fun getPlugType(): String {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugType = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        return when (plugType) {
            BatteryManager.BATTERY_PLUGGED_AC -> "ac"
            BatteryManager.BATTERY_PLUGGED_USB -> "usb"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "wireless"
            else -> "unknown"
        }
    }

    @JSFunction
    fun getBatteryIntent(): Intent? {
        // Returns the raw sticky intent, or null when none is available, so scripts can read
        // extras that the other getters skip.
        return MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    @JSFunction
    fun getBatteryHealth(): Int {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) ?: -1
    }

    @JSFunction
    fun getBatteryVoltage(): Int {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) ?: -1
    }

    @JSFunction
    fun getBatteryLevel(): Int {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    }

    @JSFunction
    fun getBatteryStatus(): Int {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
    }

    @JSFunction
    fun getBatteryTemperature(): Int {
        val intent =
            MainApplication.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The value is passed through in the extra's own unit, tenths of a degree Celsius, so 250
        // means 25.0 °C.
        return intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
    }

    @JSFunction
    fun getBuild(): Any {
        return Build()
    }

    @JSFunction
    fun isPowerSaveMode(): Boolean {
        return powerManager.isPowerSaveMode
    }

    @JSFunction
    fun isScreenOn(): Boolean {
        return powerManager.isInteractive
    }

    override fun toString(): String {
        return className
    }
}
