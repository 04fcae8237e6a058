/*
 * Finds the binding classes by listing their package folder on the test classpath, then for each
 * theme writes the theme preference, builds a themed context from what loadTheme returns and calls
 * every class's static inflate.
 */
package com.velvilin.renletor.resources

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.preference.PreferenceManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.utils.ThemeChanged
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Every binding class inflates its layout under each theme the settings offer and finds every view it binds. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyBindingInflatesUnderEveryTheme() {
        val app = RuntimeEnvironment.getApplication()
        // Takes the first classpath entry holding the databinding folder; names containing $ are
        // nested classes and are skipped.
        val bindings = System.getProperty("java.class.path").split(File.pathSeparator)
            .map { File(it, "com/velvilin/renletor/databinding") }.first { it.isDirectory }.list()!!
            .filter { it.endsWith("Binding.class") && '$' !in it }
            .map { Class.forName("com.velvilin.renletor.databinding." + it.removeSuffix(".class")) }
        // Guards against a wrong or empty folder letting the loops pass with nothing inflated.
        assertTrue(bindings.size > 30)
        for (theme in listOf("Miku", "Light", "Dark", "Black", "Past", "Yellow")) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("public_settings_theme", theme).commit()
            val context = ContextThemeWrapper(app, MainApplication.loadTheme<ThemeChanged>(app))
            for (binding in bindings) {
                // inflate is static, so invoke gets null as its receiver; any inflation error
                // surfaces through the reflective call and fails the test.
                binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, LayoutInflater.from(context))
            }
        }
    }
}
