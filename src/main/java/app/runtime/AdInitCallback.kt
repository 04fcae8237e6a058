/*
 * Implements the Mobile Ads initialization-complete listener; its handler returns at once without
 * reading the status it receives.
 */
package app.runtime

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitCallback : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        // The initialization result is not used.
    }
}
