/*
 * Groups the package's top-level and extension helpers under one object so they can be called as
 * static methods, Java included. Receivers become the first or last argument, and each call is
 * forwarded unchanged, so behaviour, including null handling, is that of the helper.
 */
package hide

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import org.mozilla.javascript.ScriptableObject
import kotlin.reflect.KClass

/**
 * The helpers of NekoMaid.kt as callers write them: NekoMaid.name(receiver, args). Each member hands on to the
 * top-level helper of the same name and parameters.
 */
object NekoMaid {
    @JvmStatic fun startActivity(intent: Intent?, activity: Activity) = hide.startActivity(intent, activity)
    @JvmStatic fun startActivity(intent: Intent?, context: Context) = hide.startActivity(intent, context)
    @JvmStatic fun startActivity(intent: Intent?, fragment: Fragment) = hide.startActivity(intent, fragment)
    @JvmStatic fun startActivity(clazz: Class<*>?, fragment: Fragment) = hide.startActivity(clazz, fragment)
    @JvmStatic fun startActivity(kClass: KClass<*>?, activity: Activity) = hide.startActivity(kClass, activity)
    @JvmStatic fun startActivityForResult(clazz: Class<*>?, activity: Activity, requestCode: Int) =
        hide.startActivityForResult(clazz, activity, requestCode)
    @JvmStatic fun startActivityForResult(clazz: Class<*>?, fragment: Fragment, requestCode: Int) =
        hide.startActivityForResult(clazz, fragment, requestCode)
    @JvmStatic fun <T : ScriptableObject> conv(obj: T, f: ((String) -> Boolean)? = null): T = obj.conv(f)
    @JvmStatic fun makeErrorMessage(e: Throwable): String = hide.makeErrorMessage(e)
    /**
     * The sendBroadcast helpers are extensions on Intent, so the intent here becomes their
     * receiver.
     */
    @JvmStatic fun sendBroadcast(intent: Intent, context: Context) = intent.sendBroadcast(context)
    @JvmStatic fun sendBroadcastSync(intent: Intent, activity: Activity) = intent.sendBroadcastSync(activity)
    @JvmStatic fun sendBroadcastSync(intent: Intent, context: Context) = intent.sendBroadcastSync(context)
    @JvmStatic fun toIntent(packageName: String?): Intent = hide.toIntent(packageName)
    @JvmStatic fun setLocaleDefaultPref(context: Context?, languageName: String? = null) =
        hide.setLocaleDefaultPref(context, languageName)
    /**
     * The companion parameter is only the receiver of the parseLong extension on Long.Companion;
     * Kotlin callers pass Long.
     */
    @JvmStatic fun parseLong(companion: Long.Companion, s: String): Long = companion.parseLong(s)
    @JvmStatic fun isPlayStoreInstalled(context: Context): Boolean = hide.isPlayStoreInstalled(context)
    /**
     * These three are Context extensions, and the context passed becomes the receiver.
     */
    @JvmStatic fun hasNavBar(context: Context): Boolean = context.hasNavBar()
    @JvmStatic fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()
    @JvmStatic fun getNavigationBarHeight(context: Context): Int = context.getNavigationBarHeight()
}
