/*
 * Holds an optional profile picture and an optional attached image, and gives scripts Base64 JPEG
 * text for each plus hashCode, MD5 and SHA-1 values of that text passed through toHex. No result
 * is cached, so every getter compresses its bitmap again. toSource gathers all the values into one
 * object literal, and icon2Bitmap turns an Icon into a bitmap for the constructor.
 */
package com.velvilin.renletor.script.api.legacy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Icon
import android.util.Base64
import com.velvilin.renletor.application.MainApplication
import hide.toHex
import java.io.ByteArrayOutputStream
import org.apache.commons.codec.digest.DigestUtils

class ImageDB(private val profilePic: Bitmap?,
              private val attachedImage: Bitmap? = null) {
    /**
     * A missing bitmap encodes as an empty string, so its hash and digests come from that string.
     */
    private fun toBase64(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val output = ByteArrayOutputStream()
        // JPEG keeps no alpha channel, so transparent pixels do not survive into the Base64 text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        val bytes = output.toByteArray()
        try {
            output.close()
        } catch (e: Throwable) {
            //ignore
        }
        // DEFAULT flags wrap the output with newlines, which toSource escapes.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    val profileBase64
        get() = toBase64(profilePic)
    val profileBitmap
        get() = profilePic
    val profileHash
        get() = profileBase64.hashCode()
    val profileImage
        get() = profileBase64
    val profileMD5
        get() = DigestUtils.md5(profileBase64).toHex()
    val profileSHA
        get() = DigestUtils.sha1(profileBase64).toHex()
    val image
        get() = toBase64(attachedImage)
    val imageBase64
        get() = image
    val imageBitmap
        get() = attachedImage
    val imageHash
        get() = toBase64(attachedImage).hashCode()
    val imageMD5
        get() = DigestUtils.md5(toBase64(attachedImage)).toHex()
    val imageSHA
        get() = DigestUtils.sha1(toBase64(attachedImage)).toHex()

    /**
     * Each absent bitmap prints as bare null; a present one prints as its quoted toString.
     */
    fun toSource() = "({" +
            "profileBase64: \"${profileBase64.replace("\n", "\\n")}\"" +
            ", profileBitmap: ${profileBitmap?.let { "\"$it\"" }}" +
            ", profileHash: $profileHash" +
            ", profileMD5: \"${profileMD5}\"" +
            ", profileSHA: \"${profileSHA}\"" +
            ", imageBase64: \"${imageBase64.replace("\n", "\\n")}\"" +
            ", imageBitmap: ${imageBitmap?.let { "\"$it\"" }}" +
            ", imageHash: $imageHash" +
            ", imageMD5: \"${imageMD5}\"" +
            ", imageSHA: \"${imageSHA}\"" +
            "})"

    companion object {
        fun icon2Bitmap(icon: Icon?): Bitmap? {
            if (icon == null) return null
            val drawable = icon.loadDrawable(MainApplication.context) ?: return null
            // Non-opaque drawables get ARGB_8888 to keep transparency; opaque ones get the smaller
            // RGB_565.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            // Bounds span the whole canvas so the drawable fills the bitmap at its intrinsic size.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }
}
