package app.runtime

import androidx.preference.PreferenceManager
import com.velvilin.renletor.application.MainApplication

/**
 * Lazy initializer for preferences. Kind 3: the app's default shared preferences, where the
 * developer-mode switches are stored.
 */
class PreferencesProvider(val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            else -> PreferenceManager.getDefaultSharedPreferences(MainApplication.context)
        }
    }
}
