/*
 * Provides two encryption helpers. An instance wraps a caller-supplied key in two DES ciphers and
 * exchanges Base64 text. The static functions derive a DESede key from a string and exchange raw
 * bytes. The instance ciphers are set up once in init and reused by every call. The static pair
 * share one key derivation and a fixed IV, so bytes from the static encrypt decrypt with the
 * static decrypt given the same key string.
 */
package com.velvilin.renletor.utils.misc

import android.util.Base64

import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DesEncrypter(key: SecretKey) {
    var ecipher: Cipher = Cipher.getInstance("DES")
    var dcipher: Cipher = Cipher.getInstance("DES")

    fun encrypt(str: String): String {
        val utf8: Charset = Charset.forName("UTF8")
        val utf8Bytes: ByteArray = str.toByteArray(utf8)
        // Base64.DEFAULT inserts line breaks into long output, and decrypt decodes with the same
        // flag so it accepts that text back.
        return Base64.encodeToString(ecipher.doFinal(utf8Bytes), Base64.DEFAULT)
    }

    fun decrypt(str: String): String {
        val dec: ByteArray = Base64.decode(str, Base64.DEFAULT)
        val utf8: ByteArray = dcipher.doFinal(dec)
        // Kotlin's String(ByteArray) decodes as UTF-8, matching the encoding used by encrypt.
        return String(utf8)
    }

    companion object {
        @Throws(Exception::class)
        fun decrypt(key: String, message: ByteArray?): String? {
            val digest: MessageDigest = MessageDigest.getInstance("md5")
            val digestOfPassword: ByteArray =
                digest.digest(key.toByteArray(Charset.forName("utf-8")))
            // Extend the 16-byte MD5 digest to a 24-byte DESede key by repeating its first 8 bytes
            val keyBytes: ByteArray = Arrays.copyOf(digestOfPassword, 24)
            var j: Int = 0
            // j walks 0..7 while i walks 16..23, so keyBytes[16] takes keyBytes[0] and
            // keyBytes[23] takes keyBytes[7].
            for (i in 16..23) {
                keyBytes[i] = keyBytes[j]
                j++
            }
            val key_: SecretKey = SecretKeySpec(keyBytes, "DESede")

            // Decrypt the message
            val cipher: Cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
            // These eight zero bytes are one DES block and must equal the IV used by encrypt, or
            // the first decrypted block comes out wrong.
            val iv: ByteArray = ByteArray(8)
            val iv_ParameterSpec: IvParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, key_, iv_ParameterSpec)
            val plainTextBytes: ByteArray = cipher.doFinal(message)

            return String(plainTextBytes)
        }

        @Throws(Exception::class)
        fun encrypt(key: String, message: String): ByteArray? {
            val digest: MessageDigest = MessageDigest.getInstance("md5")
            val digestOfPassword: ByteArray =
                digest.digest(key.toByteArray(Charset.forName("utf-8")))
            // Extend the 16-byte MD5 digest to a 24-byte DESede key by repeating its first 8 bytes
            val keyBytes: ByteArray = Arrays.copyOf(digestOfPassword, 24)
            var j: Int = 0
            for (i in 16..23) {
                keyBytes[i] = keyBytes[j]
                j++
            }
            val key_: SecretKey = SecretKeySpec(keyBytes, "DESede")
            val iv_param: IvParameterSpec = IvParameterSpec(ByteArray(8))
            val cipher: Cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key_, iv_param)
            // PKCS5 padding rounds the output up to the next multiple of 8 bytes. For example, 5
            // input bytes become 8 and 8 input bytes become 16.
            return cipher.doFinal(message.toByteArray(Charset.forName("utf-8")))
        }
    }

    /**
     * This runs after both cipher properties exist and binds each to the key before any encrypt or
     * decrypt call. doFinal leaves them ready for reuse.
     */
    init {
        ecipher.init(Cipher.ENCRYPT_MODE, key)
        dcipher.init(Cipher.DECRYPT_MODE, key)
    }
}
