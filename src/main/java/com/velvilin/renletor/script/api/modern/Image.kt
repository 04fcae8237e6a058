/*
 * Wraps an optional Bitmap as a JS object whose base64 getter, also used by toString and toSource,
 * encodes the bitmap as a JPEG.
 */
package com.velvilin.renletor.script.api.modern

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

class Image(private val mBitmap: Bitmap?, obj: ScriptableObject) :
    ScriptableObject(obj, obj.prototype) {
    override fun getClassName(): String = "Image"

    fun toSource(): String = getClassName() + "[base64=" + base64 + "]"

    override fun toString(): String = base64

    @get:JSFunction
    val base64: String
        get() {
            // A null bitmap yields an empty string, so toString and toSource still work.
            mBitmap ?: return ""
            val baos = ByteArrayOutputStream()
            // Recompressed on every read at quality 100; JPEG keeps no alpha channel.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val array = baos.toByteArray()
            try {
                baos.close()
            } catch (e: Throwable) {
            }
            // Base64.DEFAULT inserts line breaks into long output.
            return Base64.encodeToString(array, Base64.DEFAULT)
        }

    @get:JSFunction
    val bitmap: Bitmap?
        get() = mBitmap
}
