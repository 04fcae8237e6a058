package app.provider

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.velvilin.renletor.utils.AppScopeTileService

class TileServiceProvider(val service: AppScopeTileService, val variant: Int) : () -> Any {
    // Variant 0 yields the default shared preferences, any other the local broadcast manager
    override fun invoke() = when (variant) {
        // The tile service itself is the Context here; the Any result needs a cast by the caller.
        0 -> PreferenceManager.getDefaultSharedPreferences(service)
        else -> LocalBroadcastManager.getInstance(service)
    }
}
