/*
 * Holds a Bitmap, a header map and a byte size supplied by the caller, in final fields; it
 * computes nothing itself.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.Map;

public final class BitmapEntry {

    public final Bitmap bitmap;
    public final Map headers;
    public final int sizeBytes;
    
    public BitmapEntry(Bitmap bitmap, Map headers, int sizeBytes) {
        this.bitmap = bitmap;
        this.headers = headers;
        this.sizeBytes = sizeBytes;
    }
}
