package app.compat;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

/**
 * Forwards the framework's visual-state completion to a compat callback, passing requestId through
 * unchanged.
 */
public final class VisualStateCallbackAdapter extends WebView.VisualStateCallback {
    public final WebViewCompat.VisualStateCallback compatCallback;

    public VisualStateCallbackAdapter(WebViewCompat.VisualStateCallback callback) {
        super();
        this.compatCallback = callback;
    }

    @Override
    public final void onComplete(long requestId) {
        compatCallback.onComplete(requestId);
    }
}
