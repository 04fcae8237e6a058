package app.compat;

import androidx.webkit.internal.WebViewGlueCommunicator;

import java.util.Arrays;
import java.util.HashSet;

public abstract class WebViewFeatures {
    /**
     * Copies the glue factory's feature names into a set once, at class initialization; duplicate
     * names collapse.
     */
    public static final HashSet<String> features = new HashSet<>(Arrays.asList(WebViewGlueCommunicator.getFactory().getWebViewFeatures()));
}
