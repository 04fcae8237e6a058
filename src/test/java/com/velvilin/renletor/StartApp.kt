package com.velvilin.renletor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvilin.renletor.application.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.velvilin.renletor.start.Bots
import java.io.File

/**
 * Starts the app as Android does: Robolectric creates MainApplication from the manifest, then the manifest's launcher
 * activity runs and each screen it starts follows. The user has granted file and notification access and keeps one
 * bot in the default base folder. Prints the texts of the screen reached and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun launcherReachesTheBotList() {
        val app = RuntimeEnvironment.getApplication()
        Bots.grantAccesses()
        Bots.baseWith("hello")

        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            intent = shadowOf(activity).nextStartedActivity ?: break
        }

        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        val root = activity.window.decorView
        collect(root)
        println("Screen: ${activity.javaClass.simpleName}\n" + texts.joinToString("\n") { "  $it" })
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(MainActivity::class.java, activity.javaClass)
        assertTrue(texts.contains("hello"))
    }
}
