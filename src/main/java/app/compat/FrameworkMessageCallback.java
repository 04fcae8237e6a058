/*
 * Adapts a compat message callback to the framework WebMessagePort callback. Each message gets a
 * new WebMessagePortImpl wrapping the framework port, and the message is converted to its compat
 * form before the compat callback sees it.
 */
package app.compat;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.internal.WebMessagePortImpl;

public final class FrameworkMessageCallback extends WebMessagePort.WebMessageCallback {
    public final WebMessagePortCompat.WebMessageCallbackCompat mCallback;

    public FrameworkMessageCallback(WebMessagePortCompat.WebMessageCallbackCompat callback) {
        super();
        mCallback = callback;
    }

    @Override
    public final void onMessage(WebMessagePort port, WebMessage message) {
        mCallback.onMessage(new WebMessagePortImpl(port), WebMessagePortImpl.frameworkMessageToCompat(message));
    }
}
