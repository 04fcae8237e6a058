
/*
 * Top-level helpers used across the app. They cover locale-aware string lookup, system bar sizes,
 * environment checks (Play Store, root, connectivity) and thin wrappers that start activities,
 * services and broadcasts from an Activity, Context or Fragment. They also find, show and remove
 * fragments by tag, read scroll ranges, style Snackbars, enter and exit the Rhino script context,
 * and add Java-style parse and valueOf calls on Kotlin companions. Fragment lookup, visibility
 * checks, removal and showing share one convention: a fragment's tag defaults to its class's
 * simple name, so the class- and instance-based overloads only find fragments added under that
 * tag. The hex helpers convert between hex text and bytes in both directions.
 */
package hide

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.FragmentManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.ads.H9
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.ScriptManagerCompat
import e4.hasRootArtifact
import e4.hasRootSignature
import e4.hexDigitsLower
import e4.hexDigitsUpper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

/**
 * Behaves like a safe cast (as?): returns obj typed as R when it is an R, otherwise null. Null
 * input always gives null. The type must be reified so the runtime check can see R.
 */
inline fun <reified R> `is`(obj: Any?): R? {
    if (obj is R) {
        return obj
    } else {
        return null
    }
}
// Exposes every @JSFunction method of this object's class (optionally filtered) as a JS function property
fun <T : ScriptableObject> T.conv(f: ((String) -> Boolean)? = null): T {
    // The names come from javaClass.methods, which lists public methods only, inherited ones
    // included. Names rejected by f are dropped before they are handed to Rhino, and attribute
    // flags 0 are used. The receiver is returned so the call can be chained after construction.
    defineFunctionProperties(
        (javaClass.methods.filter {
            it.getAnnotation(JSFunction::class.java) != null
        }.map { it.name }.toTypedArray()).filter {
            f == null || f(it)
        }.toTypedArray(),
        javaClass,
        0
    )
    return this
}
/**
 * An explicit languageName takes priority over the saved "app_language" preference. A missing
 * preference store or value falls back to the device default. Any value other than the four
 * handled strings also leaves the device default, so "English" gives Locale.ENGLISH but an unknown
 * name like "French" gives Locale.getDefault().
 */
fun setLocaleDefaultPref(context: Context?,languageName: String? = null): Locale? {
    var result:Locale? = null
    result = Locale.getDefault()
    val languageCode = languageName ?: PreferenceManager.getDefaultSharedPreferences(context)?.getString("app_language", "Default") ?:return Locale.getDefault()
    when(languageCode){
        "Default"->{
            result=Locale.getDefault()
        }
        "English"-> {
            result=Locale.ENGLISH
        }
        "한국어"-> {
            result=Locale.KOREAN
        }
        "日本語"-> {
            result=Locale.JAPANESE
        }
    }
    return result
}
/**
 * Always reads the "app_language" preference, with no override, and maps it with the same table as
 * setLocaleDefaultPref. The spread formatArgs make the call resolve to the vararg overload of
 * getLocaleStringResource below.
 */
fun getLocaleString(context: Context?,@StringRes resId: Int,vararg formatArgs: Any?): String {
    val applicationContext = context
    val languageCode = PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString("app_language", "Default")
    val locale = when (languageCode) {
        "Default" -> Locale.getDefault()
        "English" -> Locale.ENGLISH
        "한국어" -> Locale.KOREAN
        "日本語" -> Locale.JAPANESE
        else -> Locale.getDefault()
    }
    return getLocaleStringResource(applicationContext, locale, resId, *formatArgs)
}
/**
 * The context's configuration is copied before the locale is set, so the caller's context keeps
 * its own locale. Only the temporary configuration context resolves resId. With a null context, no
 * resource is read and defaultValue is returned, or "" if that is also null.
 */
fun getLocaleStringResource(context: Context?, locale: Locale? = Locale.getDefault(), @StringRes resId: Int, defaultValue: String? = null): String {
    if(context == null) return defaultValue ?: ""
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    return context.createConfigurationContext(config).getString(resId)
}
/**
 * Same lookup as the overload above, but formats the string with formatArgs. Because defaultValue
 * follows the vararg, it can only be passed by name.
 */
fun getLocaleStringResource(context: Context?, locale: Locale? = Locale.getDefault(), @StringRes resId: Int, vararg formatArgs: Any?, defaultValue: String? = null): String {
    if(context == null) return defaultValue ?: ""
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    return context.createConfigurationContext(config).getString(resId, *formatArgs)
}
/**
 * Reads the platform's navigation bar dimen for the current orientation. Returns 0 when the device
 * reports a permanent menu key or when the dimen id is not found (id 0).
 */
fun Context.getNavigationBarHeight(): Int {
    val hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey()
    val id = resources.getIdentifier(
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            "navigation_bar_height"
        else
            "navigation_bar_height_landscape",
        "dimen", "android"
    )
    return if (id > 0 && !hasMenuKey) resources.getDimensionPixelSize(id) else 0
}
fun Context.getStatusBarHeight(): Int {
    // Fallback when the platform dimen is missing: 25dp rounded up to whole pixels. At density
    // 2.75 that is ceil(68.75) = 69 px.
    val def = ceil(resources.displayMetrics.density * 25.0)
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return ((if (id > 0) resources.getDimensionPixelSize(id).toDouble() else def)).roundToInt()
}
fun Context.hasNavBar(): Boolean {
    // Returns false when the platform boolean resource is absent, and otherwise returns whatever
    // that resource holds.
    val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && resources.getBoolean(id)
}
fun isPlayStoreInstalled(context: Context): Boolean {
    return try {
        // Attempt to get the package info for the Play Store
        context.packageManager.getPackageInfo("com.android.vending", 0)
        true // Play Store is installed
    } catch (e: PackageManager.NameNotFoundException) {
        false // Play Store is not installed
    }
}
/**
 * Runs checks in order, each only if every earlier one came back negative: the Superuser.apk file,
 * then hasRootArtifact, then hasRootSignature, then attempts to launch su, then a second su launch
 * judged by its exit code. Any exception in the file or su steps counts as not rooted for that
 * step.
 */
fun isRooted(): Boolean {
    var rooted = false
    try {
        rooted = File("/system/app/Superuser.apk").exists()
    } catch (_: Throwable) {
    }
    if (!rooted) {
        rooted = hasRootArtifact()
    }
    if (!rooted) {
        rooted = hasRootSignature()
    }
    if (!rooted) {
        // p is null when su cannot be started at all.
        val p: Process? = try {
            Runtime.getRuntime().exec("su")
        } catch (_: Exception) {
            null
        }
        // If su could not start, both helper checks must pass. If su started, the process is
        // destroyed right away and either check alone is enough.
        rooted = if (p == null) {
            hasRootSignature() && hasRootArtifact()
        } else {
            try {
                p.destroy()
            } catch (_: Exception) {
            }
            hasRootSignature() || hasRootArtifact()
        }
    }
    if (!rooted) {
        var exitedCleanly = false
        try {
            val p = Runtime.getRuntime().exec("su")
            // exitValue throws IllegalThreadStateException if the process is still running. That
            // exception is caught here, so a su process that has not already exited counts as not
            // rooted. Only an already-finished exit code of 0 counts as rooted.
            val code = p.exitValue()
            p.destroy()
            exitedCleanly = code == 0
        } catch (_: Exception) {
        }
        rooted = exitedCleanly
    }
    return rooted
}
/**
 * Reads the stream to its end in buffer-sized chunks and decodes all the bytes as UTF-8. The input
 * stream is not closed here, so the caller still owns it. Closing the ByteArrayOutputStream has no
 * effect on its contents.
 */
@Throws(IOException::class)
fun readFully(input: InputStream): String {
    val baos = ByteArrayOutputStream()
    val b = ByteArray(DEFAULT_BUFFER_SIZE)
    var len: Int
    while (input.read(b).also { len = it } != -1) {
        baos.write(b, 0, len)
    }
    baos.close()
    return baos.toString("UTF-8")
}
fun makeErrorMessage(e: Throwable): String {
    // Rhino exceptions return early through their message and script stack trace, so the
    // specificLog preference never applies to them.
    if (e is RhinoException) return H9.m(e.message, e.scriptStackTrace)
    val sb = StringBuilder("\n")
    // With "specificLog" on, one "at <frame>" line is added per stack element. trimEnd then
    // removes the trailing newline. With it off, the lone "\n" is trimmed away and the result is
    // just e.toString().
    if (PreferenceManager.getDefaultSharedPreferences(MainApplication.context).getBoolean("specificLog", false)) {
        e.stackTrace.forEach { sb.append("at $it\n") }
    }
    return "$e${sb.trimEnd()}"
}
/**
 * The start* wrappers from here on only forward to the same-named platform calls. The Class and
 * KClass overloads build an explicit Intent with the given host as the package context, and a null
 * class is passed through to the Intent constructor unchanged.
 */
@SuppressLint("RestrictedApi")
inline fun startActivityForResult(intent: Intent?,activity: ComponentActivity,requestCode:Int) {
    activity.startActivityForResult(intent,requestCode)
}
@SuppressLint("RestrictedApi")
inline fun startActivity(clazz: Class<*>?,activity: ComponentActivity) {
    activity.startActivity(Intent(activity,clazz))
}
inline fun startActivityForResult(kClass: KClass<*>?,activity: Activity,requestCode: Int) {
    activity.startActivityForResult(Intent(activity,kClass?.java),requestCode)
}
inline fun startActivityForResult(clazz: Class<*>?,activity: Activity,requestCode: Int) {
    activity.startActivityForResult(Intent(activity,clazz),requestCode)
}
inline fun startActivity(kClass: KClass<*>?,activity: Activity) {
    activity.startActivity(Intent(activity,kClass?.java))
}
inline fun startActivity(kClass: KClass<*>?,activity: Activity,options: Bundle) {
    activity.startActivity(Intent(activity,kClass?.java),options)
}
inline fun startActivity(clazz: Class<*>?,activity: Activity) {
    activity.startActivity(Intent(activity,clazz))
}
inline fun startActivity(clazz: Class<*>?,activity: Activity,options: Bundle) {
    activity.startActivity(Intent(activity,clazz),options)
}
/**
 * The collection is copied to an array first. A null collection becomes a null array and is passed
 * on as-is.
 */
inline fun startActivities(collection: Collection<Intent>?,activity: Activity) {
    activity.startActivities(collection?.toTypedArray())
}
inline fun startActivities(collection: Collection<Intent>?,activity: Activity,options: Bundle) {
    activity.startActivities(collection?.toTypedArray(),options)
}
inline fun startActivities(intents: Array<Intent>?,activity: Activity) {
    activity.startActivities(intents)
}
inline fun startActivities(intents: Array<Intent>?,activity: Activity,options: Bundle) {
    activity.startActivities(intents,options)
}
inline fun startService(intent: Intent?,activity: Activity): ComponentName? {
    return activity.startService(intent)
}
@TargetApi(Build.VERSION_CODES.O)
inline fun startForegroundService(intent: Intent?,activity: Activity): ComponentName? {
    return activity.startForegroundService(intent)
}
inline fun startActivity(intent: Intent?,activity: Activity) {
    activity.startActivity(intent)
}
inline fun startActivity(intent: Intent?,activity: Activity,options: Bundle) {
    activity.startActivity(intent,options)
}
inline fun startActivityForResult(intent: Intent?,activity: Activity,requestCode: Int) {
    activity.startActivityForResult(intent,requestCode)
}
inline fun startActivityForResult(intent: Intent?,activity: Activity,requestCode: Int,options: Bundle) {
    activity.startActivityForResult(intent,requestCode,options)
}
inline fun startActivity(intent: Intent?,context: Context) {
    context.startActivity(intent)
}
inline fun startActivity(intent: Intent?,context: Context,options: Bundle) {
    context.startActivity(intent,options)
}
inline fun startActivity(clazz: Class<*>?,context: Context) {
    context.startActivity(Intent(context,clazz))
}
inline fun startActivity(clazz: Class<*>?,context: Context,options: Bundle) {
    context.startActivity(Intent(context,clazz),options)
}
inline fun startActivity(kClass: KClass<*>?,context: Context) {
    context.startActivity(Intent(context,kClass?.java))
}
inline fun startActivity(kClass: KClass<*>?,context: Context,options: Bundle) {
    context.startActivity(Intent(context,kClass?.java),options)
}
inline fun startActivities(collection: Collection<Intent>?,context: Context) {
    context.startActivities(collection?.toTypedArray())
}
inline fun startActivities(collection: Collection<Intent>?,context: Context,options: Bundle) {
    context.startActivities(collection?.toTypedArray(),options)
}
inline fun startActivities(intents: Array<Intent>?,context: Context) {
    context.startActivities(intents)
}
inline fun startActivities(intents: Array<Intent>?,context: Context,options: Bundle) {
    context.startActivities(intents,options)
}
inline fun startService(intent: Intent?,context: Context): ComponentName? {
    return context.startService(intent)
}
@TargetApi(Build.VERSION_CODES.O)
inline fun startForegroundService(intent: Intent?,context: Context): ComponentName? {
    return context.startForegroundService(intent)
}
fun has(view: View?): Boolean {
    return view != null
}
/**
 * LocalBroadcastManager delivers only to receivers registered in this process. The Sync variants
 * dispatch to matching receivers before returning instead of posting the delivery.
 */
fun Intent.sendBroadcast(activity: Activity){
    LocalBroadcastManager.getInstance(activity).sendBroadcast(this)
}
fun Intent.sendBroadcastSync(activity: Activity){
    LocalBroadcastManager.getInstance(activity).sendBroadcastSync(this)
}
fun Intent.sendBroadcast(context: Context){
    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
}
fun Intent.sendBroadcastSync(context: Context){
    LocalBroadcastManager.getInstance(context).sendBroadcastSync(this)
}
/**
 * Unlike the Activity and Context overloads, the androidx Fragment overloads that take an Intent
 * unwrap it with !!, so a null intent throws NullPointerException here instead of being passed on.
 */
inline fun startActivity(intent: Intent?,fragment: Fragment) {
    fragment.startActivity(intent!!)
}
inline fun startActivity(intent: Intent?,fragment: Fragment,options: Bundle) {
    fragment.startActivity(intent!!,options)
}
inline fun startActivityForResult(intent: Intent?,fragment: Fragment,requestCode: Int) {
    fragment.startActivityForResult(intent!!,requestCode)
}
inline fun startActivityForResult(intent: Intent?,fragment: Fragment,requestCode: Int,options: Bundle) {
    fragment.startActivityForResult(intent!!,requestCode,options)
}
inline fun startActivityForResult(clazz: Class<*>?,fragment: Fragment,requestCode: Int) {
    // fragment.context is null when the fragment is not attached, and that null is used as the
    // Intent's package context.
    fragment.startActivityForResult(Intent(fragment.context,clazz),requestCode)
}
inline fun startActivityForResult(kClass: KClass<*>?,fragment: Fragment,requestCode: Int) {
    fragment.startActivityForResult(Intent(fragment.context,kClass?.java),requestCode)
}
inline fun startActivity(clazz: Class<*>?,fragment: Fragment) {
    fragment.startActivity(Intent(fragment.context,clazz))
}
inline fun startActivity(clazz: Class<*>?,fragment: Fragment,options: Bundle) {
    fragment.startActivity(Intent(fragment.context,clazz),options)
}
inline fun startActivity(kClass: KClass<*>?,fragment: Fragment) {
    fragment.startActivity(Intent(fragment.context,kClass?.java))
}
inline fun startActivity(kClass: KClass<*>?,fragment: Fragment,options: Bundle) {
    fragment.startActivity(Intent(fragment.context,kClass?.java),options)
}
/**
 * When the fragment has no host activity, the safe call makes this do nothing; no exception is
 * thrown and nothing is reported.
 */
inline fun startService(intent: Intent?,fragment: Fragment) {
    fragment.activity?.startService(intent)
}
/**
 * The android.app.Fragment overloads below mirror the androidx ones. They use fragment.activity as
 * the Intent context and do not unwrap the intent with !!.
 */
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startService(this)"))
inline fun startService(intent: Intent?,fragment: android.app.Fragment) {
    fragment.activity?.startService(intent)
}
@TargetApi(Build.VERSION_CODES.O)
inline fun startForegroundService(intent: Intent?,fragment: Fragment) {
    fragment.activity?.startForegroundService(intent)
}
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startForegroundService(this)"))
@TargetApi(Build.VERSION_CODES.O)
inline fun startForegroundService(intent: Intent?,fragment: android.app.Fragment) {
    fragment.activity?.startForegroundService(intent)
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this)"))
inline fun startActivity(intent: Intent?,fragment: android.app.Fragment) {
    fragment.startActivity(intent)
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this, options)"))
inline fun startActivity(intent: Intent?,fragment: android.app.Fragment,options: Bundle) {
    fragment.startActivity(intent,options)
}
@Deprecated("Unused", ReplaceWith("fragment.hide.startActivityForResult(this, requestCode)"))
inline fun startActivityForResult(intent: Intent?,fragment: android.app.Fragment,requestCode: Int) {
    fragment.startActivityForResult(intent,requestCode)
}
@Deprecated("Unused", ReplaceWith("fragment.hide.startActivityForResult(this, requestCode, options)"))
inline fun startActivityForResult(intent: Intent?,fragment: android.app.Fragment,requestCode: Int,options: Bundle) {
    fragment.startActivityForResult(intent,requestCode,options)
}
@Deprecated("Unused", ReplaceWith("fragment.hide.startActivityForResult(this)"))
inline fun startActivityForResult(clazz: Class<*>?,fragment: android.app.Fragment,requestCode: Int) {
    fragment.startActivityForResult(Intent(fragment.activity,clazz),requestCode)
}
@Deprecated("Unused", ReplaceWith("fragment.hide.startActivityForResult(this)"))
inline fun startActivityForResult(kClass: KClass<*>?,fragment: android.app.Fragment,requestCode: Int) {
    fragment.startActivityForResult(Intent(fragment.activity,kClass?.java),requestCode)
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this)"))
inline fun startActivity(clazz: Class<*>?,fragment: android.app.Fragment) {
    fragment.startActivity(Intent(fragment.activity,clazz))
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this, options)"))
inline fun startActivity(clazz: Class<*>?,fragment: android.app.Fragment,options: Bundle) {
    fragment.startActivity(Intent(fragment.activity,clazz),options)
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this)"))
inline fun startActivity(kClass: KClass<*>?,fragment: android.app.Fragment) {
    fragment.startActivity(Intent(fragment.activity,kClass?.java))
}
@Deprecated("Unused", ReplaceWith("fragment.startActivity(this, options)"))
inline fun startActivity(kClass: KClass<*>?,fragment: android.app.Fragment,options: Bundle) {
    fragment.startActivity(Intent(fragment.activity,kClass?.java),options)
}
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startActivities(this?.toTypedArray())"))
inline fun startActivities(collection: Collection<Intent>?,fragment: android.app.Fragment) {
    fragment.activity?.startActivities(collection?.toTypedArray())
}
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startActivities(this?.toTypedArray(), options)"))
inline fun startActivities(collection: Collection<Intent>?,fragment: android.app.Fragment,options: Bundle) {
    fragment.activity?.startActivities(collection?.toTypedArray(),options)
}
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startActivities(this)"))
inline fun startActivities(intents: Array<Intent>?,fragment: android.app.Fragment) {
    fragment.activity?.startActivities(intents)
}
@Deprecated("Unused", ReplaceWith("fragment.activity?.hide.startActivities(this, options)"))
inline fun startActivities(intents: Array<Intent>?,fragment: android.app.Fragment,options: Bundle) {
    fragment.activity?.startActivities(intents,options)
}
/**
 * Uses the per-type getNetworkInfo lookups. A missing mobile entry counts as disconnected, but the
 * Wi-Fi entry is unwrapped with !!, so a device returning no Wi-Fi info throws
 * NullPointerException before the try block is reached.
 */
inline fun ContextWrapper.checkInternet(): Boolean {
    var result = false
    val connectivityManager: ConnectivityManager
    connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
    val networkInfo3 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!
    try {
        // Uses the non-short-circuit or, so both isConnected values are read. Connected on either
        // network gives true.
        result = (networkInfo2?.isConnected ?: false) or networkInfo3.isConnected
    } catch (e:NetworkErrorException) {
        try {
            result = networkInfo3.isConnected
        } catch (_:NetworkErrorException) {

        }
    }
    return result
}
inline fun startActivities(collection: Collection<Intent>?,fragment: Fragment) {
    fragment.activity?.startActivities(collection?.toTypedArray())
}
inline fun startActivities(collection: Collection<Intent>?,fragment: Fragment,options: Bundle) {
    fragment.activity?.startActivities(collection?.toTypedArray(),options)
}
inline fun startActivities(intents: Array<Intent>?,fragment: Fragment) {
    fragment.activity?.startActivities(intents)
}
inline fun startActivities(intents: Array<Intent>?,fragment: Fragment,options: Bundle) {
    fragment.activity?.startActivities(intents,options)
}
inline fun findFragment(manager: androidx.fragment.app.FragmentManager?, @IdRes id: Int): androidx.fragment.app.Fragment? {
    return manager?.findFragmentById(id)
}
inline fun findFragment(manager: androidx.fragment.app.FragmentManager?, tag:String): androidx.fragment.app.Fragment? {
    return manager?.findFragmentByTag(tag)
}
/**
 * Looks up by the class's simple name as the tag. This matches the default tag showFragment uses,
 * so a fragment added with an explicit different tag is not found this way.
 */
inline fun findFragment(manager: androidx.fragment.app.FragmentManager?, clazz:Class<*>): androidx.fragment.app.Fragment? {
    return manager?.findFragmentByTag(clazz.simpleName)
}
inline fun findFragment(manager: androidx.fragment.app.FragmentManager?, fragment:androidx.fragment.app.Fragment): androidx.fragment.app.Fragment? {
    return manager?.findFragmentByTag(fragment.javaClass.simpleName)
}
inline fun findFragment(manager: FragmentManager?, @IdRes id: Int): android.app.Fragment? {
    return manager?.findFragmentById(id)
}
inline fun findFragment(manager: FragmentManager?, tag:String): android.app.Fragment? {
    return manager?.findFragmentByTag(tag)
}
inline fun findFragment(manager: FragmentManager?, clazz:Class<*>): android.app.Fragment? {
    return manager?.findFragmentByTag(clazz.simpleName)
}
inline fun findFragment(manager: FragmentManager?, fragment:Fragment): android.app.Fragment? {
    return manager?.findFragmentByTag(fragment.javaClass.simpleName)
}
/**
 * True only when a fragment with the tag exists and isVisible reports it currently shown. A null
 * manager gives false.
 */
inline fun isShowingFragment(manager: androidx.fragment.app.FragmentManager?, tag:String): Boolean {
    val fragment = manager?.findFragmentByTag(tag)
    return fragment != null && fragment.isVisible
}
inline fun isShowingFragment(manager: androidx.fragment.app.FragmentManager?, clazz:Class<*>): Boolean {
    val fragment = manager?.findFragmentByTag(clazz.simpleName)
    return fragment != null && fragment.isVisible
}
inline fun isShowingFragment(manager: androidx.fragment.app.FragmentManager?, fragment:androidx.fragment.app.Fragment): Boolean {
    val fragment = manager?.findFragmentByTag(fragment.javaClass.simpleName)
    return fragment != null && fragment.isVisible
}
inline fun isShowingFragment(manager: FragmentManager?, tag:String): Boolean {
    val fragment = manager?.findFragmentByTag(tag)
    return fragment != null && fragment.isVisible
}
inline fun isShowingFragment(manager: FragmentManager?, clazz:Class<*>): Boolean {
    val fragment = manager?.findFragmentByTag(clazz.simpleName)
    return fragment != null && fragment.isVisible
}
inline fun isShowingFragment(manager: FragmentManager?, fragment:Fragment): Boolean {
    val fragment = manager?.findFragmentByTag(fragment.javaClass.simpleName)
    return fragment != null && fragment.isVisible
}
/**
 * Removes the tagged fragment only when it is found and visible, returning commit()'s value in
 * that case and -1 otherwise. The transaction is committed asynchronously, so the fragment is
 * still attached right after this returns.
 */
inline fun dismissFragment(manager: androidx.fragment.app.FragmentManager?, tag:String): Int? {
    val fragment = manager?.findFragmentByTag(tag)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragment(manager: androidx.fragment.app.FragmentManager?, clazz:Class<*>): Int? {
    val fragment = manager?.findFragmentByTag(clazz.simpleName)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragment(manager: androidx.fragment.app.FragmentManager?, fragment:androidx.fragment.app.Fragment): Int? {
    val fragment = manager?.findFragmentByTag(fragment.javaClass.simpleName)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragment(manager: FragmentManager?, tag:String): Int? {
    val fragment = manager?.findFragmentByTag(tag)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragment(manager: FragmentManager?, clazz:Class<*>): Int? {
    val fragment = manager?.findFragmentByTag(clazz.simpleName)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragment(manager: FragmentManager?, fragment:Fragment): Int? {
    val fragment = manager?.findFragmentByTag(fragment.javaClass.simpleName)
    if(fragment != null && fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
/**
 * Checks the given fragment directly, with no tag lookup. When it is visible, manager is unwrapped
 * with !!, so a null manager throws.
 */
inline fun dismissFragmentM(manager: FragmentManager?, fragment:android.app.Fragment): Int? {
    if (fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
inline fun dismissFragmentM(manager: androidx.fragment.app.FragmentManager?, fragment:androidx.fragment.app.Fragment): Int? {
    if (fragment.isVisible)
        return manager!!.beginTransaction().remove(fragment).commit()
    else return -1
}
/**
 * The tag defaults to the fragment's simple class name, matching the class-based lookups above. A
 * visible fragment already holding the tag blocks the replace, so showing the same screen twice is
 * a no-op that returns -1.
 */
inline fun showFragment(manager: FragmentManager?, @IdRes id: Int,fragment: android.app.Fragment,tag: String? = null): Int? {
    var tagg = tag
    if(tagg == null) tagg = fragment.javaClass.simpleName
    val f = manager?.findFragmentByTag(tagg)
    // If manager is null, f is also null and this branch is taken, so the !! below throws. A
    // non-null manager is therefore required.
    if(f == null || !f.isVisible)
        return manager!!.beginTransaction().replace(id, fragment, tagg).commit()
    else return -1
}
inline fun showFragment(manager: androidx.fragment.app.FragmentManager?, @IdRes id: Int,fragment: androidx.fragment.app.Fragment,tag: String? = null): Int? {
    var tagg = tag
    if(tagg == null) tagg = fragment.javaClass.simpleName
    val f = manager?.findFragmentByTag(tagg)
    if(f == null || !f.isVisible)
        return manager!!.beginTransaction().replace(id, fragment, tagg).commit()
    else return -1
}
/**
 * Any exception from the lookup is turned into a null result. A missing id already yields null
 * without an exception.
 */
fun <T : View> View.findViewByIdNoError(@IdRes id: Int, silent: Boolean? = false): T? {
    return try {
        findViewById<T>(id)
    } catch (e: Exception) {
        // Only an explicit false logs. Passing null suppresses the log just as true does.
        if (silent == false) {
            Log.e(javaClass.simpleName + "_layout", e.message, e)
        }
        null
    }
}
/**
 * Looks the view up through the AppCompat delegate, so views in the delegate's content are found.
 * Error handling is the same as the View overload.
 */
fun <T : View> AppCompatActivity.findViewByIdNoError(@IdRes id: Int, silent: Boolean? = false): T? {
    return try {
        delegate.findViewById<T>(id)
    } catch (e: Exception) {
        if (silent == false) {
            Log.e(javaClass.simpleName + "_layout", e.message, e)
        }
        null
    }
}
fun <E : EditText> E.getScrollRange(): Int {
    // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight becomes the content's natural
    // height, and the result is that minus the padded visible area. For measured 500, height 300
    // and padding 10 and 10, this gives 500 - 280 = 220. This overwrites the view's measured size
    // until the next layout pass.
    measure(0, 0)
    return (measuredHeight - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
}
fun <E : TextInputEditText> E.getScrollRange(): Int {
    measure(0, 0)
    return (measuredHeight - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
}
fun <E : RecyclerView> E.getScrollRange(): Int {
    measure(0, 0)
    return (measuredHeight - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
}
/**
 * Uses the first child's laid-out height without re-measuring, so the value is only meaningful
 * after layout. With no child the result is 0.
 */
fun <E : ScrollView> E.getScrollRange(): Int {
    if (childCount > 0) {
        return (getChildAt(0).height - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
    }
    return 0
}
fun <E : NestedScrollView> E.getScrollRange(): Int {
    if (childCount > 0) {
        return (getChildAt(0).height - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
    }
    return 0
}
/**
 * Applies colorPrimary as background, the resolved actionButtonColor attribute's raw data as
 * message text color, and colorAccent for the action. The data field is used directly, so the
 * attribute has to resolve to a color value.
 */
inline fun Snackbar.theme(): Snackbar = withColor(ContextCompat.getColor(view.context,AppResources.color.colorPrimary)).withTextColor(TypedValue().also { view.context.theme.resolveAttribute(AppResources.attr.actionButtonColor,it,true) }.data).setActionTextColor(ContextCompat.getColor(view.context,AppResources.color.colorAccent))
/**
 * Both text updaters rely on the Material snackbar_text and snackbar_action ids existing in the
 * Snackbar's view, and throw via !! if they do not.
 */
inline fun Snackbar.updateText(text: CharSequence) {
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text = text
}
inline fun Snackbar.updateActionText(text: CharSequence) {
    view.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!.text = text
}
fun Snackbar.withColor(@ColorInt color: Int): Snackbar {
    view.setBackgroundColor(color)
    return this
}
fun Snackbar.withTextColor(@ColorInt color: Int): Snackbar {
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.setTextColor(color)
    return this
}
/**
 * Intent(String) sets the Intent's action, so the argument becomes the action, not a target
 * package.
 */
fun toIntent(packageName: String?) : Intent {
    return Intent(packageName)
}
/**
 * Enters a Rhino context for the script name and always exits it in finally, even if function
 * throws. This keeps enter and exit paired on the calling thread. With a null function, the
 * context is entered and exited and null is returned.
 */
fun <T> withRhinoContext(scriptName: String, function: ((org.mozilla.javascript.Context)->T)? = null): T? {
    val ctx = com.velvilin.renletor.script.ScriptManagerCompat.enterRhinoContext(scriptName)
    var result: T? = null
    try {
        if (function != null) {
            result = function(ctx)
        }
    } finally {
        org.mozilla.javascript.Context.exit()
    }
    return result
}
/**
 * Unit-returning form that discards the generic result.
 */
fun withRhinoContext(scriptName: String, function: ((org.mozilla.javascript.Context)->Unit)? = null) {
    withRhinoContext<Unit>(scriptName,function)
}
// Collects block results until block returns the given break token
inline fun <reified R> IntRange.loop(block: (Int, String) -> R): Array<R> {
    // The returned array holds only results produced before the break, so stopping at the first
    // element gives an empty array.
    val list = ArrayList<R>()
    for (it in this) {
        // A fresh random token is made for each element, so a value returned earlier or by another
        // loop cannot match by accident.
        val br = "break_this-${UUID.randomUUID()}"
        val result = block(it, br)
        // Uses equals, so only a string equal to this element's token stops the loop. Example:
        // (1..5).loop { i, br -> if (i == 3) br else i } returns [1, 2].
        if (result == br) break
        list.add(result)
    }
    return list.toTypedArray()
}
inline fun <reified R> LongRange.loop(block: (Long, String) -> R): Array<R> {
    val list = ArrayList<R>()
    for (it in this) {
        val br = "break_this-${UUID.randomUUID()}"
        val result = block(it, br)
        if (result == br) break
        list.add(result)
    }
    return list.toTypedArray()
}
inline fun <reified R> CharRange.loop(block: (Char, String) -> R): Array<R> {
    val list = ArrayList<R>()
    for (it in this) {
        val br = "break_this-${UUID.randomUUID()}"
        val result = block(it, br)
        if (result == br) break
        list.add(result)
    }
    return list.toTypedArray()
}
/**
 * The Companion extensions from here on give Kotlin types Java-style static calls (String.valueOf,
 * Int.parseInt and so on) by forwarding to the matching Java methods or to toString. Parse
 * failures therefore throw the Java exceptions, such as NumberFormatException.
 */
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(c: Char): String {
    return c.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(i: Int): String {
    return i.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(l: Long): String {
    return l.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(f: Float): String {
    return f.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(d: Double): String {
    return d.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(z: Boolean): String {
    return z.toString()
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(o: Any?): String {
    // Kotlin's toString on a nullable receiver gives "null" for null instead of throwing.
    return o.toString();
}
@OptIn(ExperimentalStdlibApi::class)
fun String.Companion.valueOf(data: CharArray, offset: Int, count: Int): String {
    return java.lang.String.valueOf(data, offset, count)
}
fun String.Companion.copyValueOf(data: CharArray): String {
    return java.lang.String.copyValueOf(data)
}
fun String.Companion.copyValueOf(data: CharArray, offset: Int, count: Int): String {
    return java.lang.String.copyValueOf(data, offset, count)
}
fun String.Companion.valueOf(data: CharArray): String {
    return java.lang.String.valueOf(data)
}
@OptIn(ExperimentalStdlibApi::class)
fun Char.Companion.valueOf(c: Char): Char {
    return c
}
/**
 * Keeps the low 16 bits of the value, so 65 and 0x10041 both give 'A'.
 */
fun Char.Companion.valueOf(value: Int): Char {
    return value.toChar()
}
/**
 * Takes the first character only and throws StringIndexOutOfBoundsException on an empty string.
 */
fun Char.Companion.valueOf(s: String): Char {
    return s[0]
}
@OptIn(ExperimentalStdlibApi::class)
fun Short.Companion.valueOf(value: Short): Short {
    return value
}
@OptIn(ExperimentalStdlibApi::class)
fun Char.Companion.valueOf(value: Short): Char {
    return value.toInt().toChar()
}
@OptIn(ExperimentalStdlibApi::class)
fun Int.Companion.valueOf(value: Int): Int {
    return value
}
@OptIn(ExperimentalStdlibApi::class)
fun Long.Companion.valueOf(value: Long): Long {
    return value
}
@OptIn(ExperimentalStdlibApi::class)
fun Double.Companion.valueOf(value: Double): Double {
    return value
}
@OptIn(ExperimentalStdlibApi::class)
fun Boolean.Companion.valueOf(value: Boolean): Boolean {
    return value
}
fun Boolean.Companion.valueOf(s: String): Boolean {
    return java.lang.Boolean.valueOf(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Boolean.Companion.parseBoolean(s: String): Boolean {
    return java.lang.Boolean.parseBoolean(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Short.Companion.valueOf(s: String): Short {
    return java.lang.Short.valueOf(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Short.Companion.valueOf(s: String,radix: Int): Short {
    return java.lang.Short.valueOf(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Short.Companion.parseShort(s: String): Short {
    return java.lang.Short.parseShort(s)
}
fun Short.Companion.parseShort(s: String,radix: Int): Short {
    return java.lang.Short.parseShort(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Int.Companion.valueOf(s: String): Int {
    return Integer.valueOf(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Int.Companion.valueOf(s: String,radix: Int): Int {
    return Integer.valueOf(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Int.Companion.parseInt(s: String): Int {
    return Integer.parseInt(s)
}
fun Int.Companion.parseInt(s: String,radix: Int): Int {
    return Integer.parseInt(s,radix)
}
/**
 * Returns the unsigned value's bit pattern as a signed Int, so "4294967295" gives -1.
 * Integer.parseUnsignedInt exists only from API 26, and TargetApi adds no runtime check.
 */
@OptIn(ExperimentalStdlibApi::class)
@TargetApi(Build.VERSION_CODES.O)
fun Int.Companion.parseUnsignedInt(s: String): Int {
    return Integer.parseUnsignedInt(s)
}
@TargetApi(Build.VERSION_CODES.O)
fun Int.Companion.parseUnsignedInt(s: String,radix: Int): Int {
    return Integer.parseUnsignedInt(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Long.Companion.valueOf(s: String): Long {
    return java.lang.Long.valueOf(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Long.Companion.valueOf(s: String,radix: Int): Long {
    return java.lang.Long.valueOf(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Long.Companion.parseLong(s: String): Long {
    return java.lang.Long.parseLong(s)
}
fun Long.Companion.parseLong(s: String,radix: Int): Long {
    return java.lang.Long.parseLong(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
@TargetApi(Build.VERSION_CODES.O)
fun Long.Companion.parseUnsignedLong(s: String): Long {
    return java.lang.Long.parseUnsignedLong(s)
}
@TargetApi(Build.VERSION_CODES.O)
fun Long.Companion.parseUnsignedLong(s: String,radix: Int): Long {
    return java.lang.Long.parseUnsignedLong(s,radix)
}
@OptIn(ExperimentalStdlibApi::class)
fun Double.Companion.parseDouble(s: String): Double {
    return java.lang.Double.parseDouble(s)
}
@OptIn(ExperimentalStdlibApi::class)
fun Double.Companion.valueOf(s: String): Double {
    return java.lang.Double.valueOf(s)
}
/**
 * Lowercase and uppercase digits are both accepted, and anything else throws
 * IllegalArgumentException. The output holds (len + 1) / 2 bytes, and an empty string gives an
 * empty array.
 */
fun String.hexToByteArray(): ByteArray {
    val len = this.length
    val data = ByteArray((len + 1) / 2)
    if (len != 0) {
        data[0] = 0
        // an odd-length string gets an implicit leading zero nibble
        var j = len % 2
        for (i in 0 until len) {
            val c = this[i].code
            if (c !in 0x30..0x39 && c !in 0x61..0x66 && c !in 0x41..0x46) {
                throw IllegalArgumentException("string contains non-hex chars")
            }
            // Digit values come from character codes: 'a' is 0x61 - 0x57 = 10 and 'A' is 0x41 -
            // 0x37 = 10.
            val digit = when (c) {
                in 0x30..0x39 -> c - 0x30
                in 0x61..0x66 -> c - 0x57
                else -> c - 0x37
            }
            // An even j starts a byte with its high nibble and an odd j fills the low nibble. For
            // "abc", j starts at 1: 'a' gives data[0] = 0x0a, 'b' sets data[1] = 0xb0, 'c' makes
            // it 0xbc.
            if (j % 2 == 0) {
                data[j shr 1] = (digit shl 4).toByte()
            } else {
                data[j shr 1] = (data[j shr 1].toInt() or digit).toByte()
            }
            j++
        }
    }
    return data
}
/**
 * Only a true upper selects the uppercase table; null or false picks the lowercase one. The two
 * tables are indexed by nibble value 0 to 15.
 */
fun ByteArray.toHex(upper: Boolean? = false): String {
    if (isEmpty()) return ""
    val t = when (upper) {
        true -> hexDigitsUpper
        else -> hexDigitsLower
    }
    val chars = CharArray(size * 2)
    for (i in indices) {
        val v = this[i].toInt()
        // The mask with 0xff undoes sign extension, so the byte -1 gives 0xff and both nibbles
        // index 15.
        chars[i * 2] = t[v.and(0xff).ushr(4)]
        chars[i * 2 + 1] = t[v and 0xf]
    }
    return String(chars)
}
fun ByteArray.toHexFull(): String {
    val hexDigits = arrayOf(
        '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f',
        'A','B','C','D','E','F').toCharArray();
    val hexChars = CharArray(size shl 1)
    var index = 0
    for (b in indices) {
        val v = this[b].toInt()
        // The infix calls run left to right, so this is (v and 0xf0) ushr 4. The mask drops sign
        // bits, keeping the index in 0 to 15, so only the first sixteen entries of the table are
        // reached.
        hexChars[index++] = hexDigits[v and 0xf0 ushr 4]
        hexChars[index++] = hexDigits[v and 0xf]
    }
    return String(hexChars)
}
