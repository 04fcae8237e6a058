package app.compat;

import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcessClient;
import androidx.webkit.internal.WebViewRenderProcessImpl;

/**
 * Delivers a render-process event to a client as a Runnable so it can be posted to whatever
 * executor the caller picks. Mode 0 reports unresponsive, and any other mode reports responsive.
 */
public final class RenderProcessTask implements Runnable {
    public final int mode;
    public final WebViewRenderProcessClient client;
    public final WebView view;
    public final WebViewRenderProcessImpl renderer;

    public RenderProcessTask(WebViewRenderProcessClient client, WebView view, WebViewRenderProcessImpl renderer, int mode) {
        this.mode = mode;
        this.client = client;
        this.view = view;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            client.onRenderProcessUnresponsive(this.view, this.renderer);
            break;
        default:
            client.onRenderProcessResponsive(this.view, this.renderer);
            break;
        }
    }
}
