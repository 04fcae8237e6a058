package app.provider

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.velvilin.renletor.utils.AppScopeActivity

class ActivityProvider(val activity: AppScopeActivity, val variant: Int) : () -> Any {
    // Variant 0 yields the default shared preferences, any other the local broadcast manager
    override fun invoke() = when (variant) {
        // The result is typed Any, so callers must cast it to the type they expect.
        0 -> PreferenceManager.getDefaultSharedPreferences(activity)
        else -> LocalBroadcastManager.getInstance(activity)
    }
}
