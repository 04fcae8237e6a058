// Stand-in for Google Mobile Ads (not served): AdRequest and its Builder. It carries
// nothing, since no request is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
