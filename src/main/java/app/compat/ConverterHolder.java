/*
 * Holds one converter, built once at class initialization from the glue factory's converter and
 * shared by every caller.
 */
package app.compat;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebkitToCompatConverter;

public abstract class ConverterHolder {
    public static final WebkitToCompatConverter converter =
        new WebkitToCompatConverter(WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter());
}
