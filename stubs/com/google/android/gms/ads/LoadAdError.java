// Stand-in for Google Mobile Ads (not served): LoadAdError, the failure a load reports.
// The callers only log it, so toString() says what happened.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
