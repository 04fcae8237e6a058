package app.provider

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.velvilin.renletor.utils.AppScopePreferenceFragment

class FragmentProvider(val fragment: AppScopePreferenceFragment, val variant: Int) : () -> Any {
    // Variant 0 yields the default shared preferences, any other the local broadcast manager
    override fun invoke() = when (variant) {
        // requireContext throws IllegalStateException when the fragment is not attached, so invoke
        // only while attached.
        0 -> PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
        else -> LocalBroadcastManager.getInstance(fragment.requireContext())
    }
}
