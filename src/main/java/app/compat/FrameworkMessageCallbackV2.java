/*
 * Adapts a compat message callback to the framework WebMessagePort callback. Each message gets a
 * new WebMessagePortImpl wrapping the port, and the framework message is converted to compat form
 * before being forwarded.
 */
package app.compat;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.internal.WebMessagePortImpl;

public final class FrameworkMessageCallbackV2 extends WebMessagePort.WebMessageCallback {
    public final WebMessagePortCompat.WebMessageCallbackCompat mCallback;

    public FrameworkMessageCallbackV2(WebMessagePortCompat.WebMessageCallbackCompat callback) {
        super();
        mCallback = callback;
    }

    @Override
    public final void onMessage(WebMessagePort port, WebMessage message) {
        mCallback.onMessage(new WebMessagePortImpl(port), WebMessagePortImpl.frameworkMessageToCompat(message));
    }
}
