/*
 * Sets up, in a Robolectric application, what a finished first start leaves, plus small helpers
 * the start tests use to drive screens. grantAccesses builds on allFilesAccess, which a test can
 * call again to revoke or restore that access. baseWith lays out bot folders and records the base
 * in the same publicSettings file that grantAccesses writes. Every call acts on the current test's
 * application through app.
 */
package com.velvilin.renletor.start

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.os.Process
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.velvilin.renletor.application.activity.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The state a user who went through the first start leaves: accesses granted, a base folder, its bots. */
object Bots {
    /**
     * Read on each access, so each test reaches the application Robolectric built for that test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun grantAccesses() {
        allFilesAccess(true)
        // The platform reads notification listener access from this secure setting as a component
        // name; ".Listener" is resolved against the package name.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", app.packageName + "/.Listener")
        // Statics of the screens outlive one test in Robolectric's class loader.
        MainActivity.checkSplash = false
        MainActivity.lock = true
        // commit writes synchronously, so a screen built right after this call already reads the
        // flag.
        app.getSharedPreferences("publicSettings", Activity.MODE_PRIVATE).edit()
            .putBoolean("aboutYourPersonalInformationShown", true).commit()
    }

    fun allFilesAccess(granted: Boolean) {
        // Environment.isExternalStorageManager looks at the first external storage folder.
        if (Environment.getExternalStorageDirectory() != null) ShadowEnvironment.addExternalDir("primary")
        // Covers both uids; the set folds them into one when they are equal.
        for (uid in setOf(Process.myUid(), app.applicationInfo.uid)) {
            // Ties the uid to this package, so a lookup of the uid's packages finds it.
            shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
            shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
                "android:manage_external_storage", uid, app.packageName,
                if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
            )
        }
    }

    /** The default base folder, saved as chosen, with one folder per given bot name. */
    fun baseWith(vararg names: String): File {
        val base = File(Environment.getExternalStorageDirectory(), "renletor")
        for (name in names) {
            // mkdirs also makes the base and Bots folders. With no names, this loop makes no
            // folder.
            File(base, "Bots/$name").mkdirs()
            // For example, "hello" gives Bots/hello/bot.json naming hello.js as main, and a
            // hello.js with an empty response function.
            File(base, "Bots/$name/bot.json").writeText("{\"main\": \"$name.js\"}")
            File(base, "Bots/$name/$name.js").writeText("function response(room, msg, sender, isGroupChat, replier) {}")
        }
        app.getSharedPreferences("publicSettings", Activity.MODE_PRIVATE).edit().putString("baseFile", base.path).commit()
        com.velvilin.renletor.application.MainApplication.buildFilesystem(base)
        return base
    }

    /**
     * Advances the paused main looper's clock by 200 ms and runs every task due by then, including
     * those posted with a delay up to that.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Depth-first and pre-order: the root is checked before its children, and the first match
     * found is returned. It gives null when nothing in the tree matches.
     */
    fun <T : View> first(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) first(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /**
     * Fails with an exception when no dialog was shown or the latest one is not an androidx
     * AlertDialog.
     */
    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
}
