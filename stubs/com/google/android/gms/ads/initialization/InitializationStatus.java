// Stand-in for Google Mobile Ads (not served): InitializationStatus. The app reads nothing
// from it (app.runtime.AdInitCallback ignores it), so it has no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
