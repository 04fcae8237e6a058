// Stand-in for Google Mobile Ads (not served): OnInitializationCompleteListener, called by
// MobileAds.initialize (app.runtime.AdInitCallback implements it).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
