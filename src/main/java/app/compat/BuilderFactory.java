/*
 * Creates builders for precomputed text parameters and for WebView tracing configuration, so
 * callers get them through static calls.
 */
package app.compat;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.webkit.TracingConfig;

public abstract class BuilderFactory {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
