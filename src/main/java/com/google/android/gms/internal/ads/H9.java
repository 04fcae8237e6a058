package com.google.android.gms.internal.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** Small helpers that hide/NekoMaid, app/callback/MultiCallback, ui/transition and glide's c call under this name. */
public final class H9 {
    private H9() {
    }

    /** Joins two values as text. */
    public static String m(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    /** Puts value under key and returns the object as JSON text indented by indent; message names the result. */
    public static String p(JSONObject json, String key, Object value, int indent, String message) throws JSONException {
        String text = json.put(key, value).toString(indent);
        if (text == null) throw new NullPointerException(message);
        return text;
    }

    /** Interpolates: (end - start) * fraction + base. */
    public static float a(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
