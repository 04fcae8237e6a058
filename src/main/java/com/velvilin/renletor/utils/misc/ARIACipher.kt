/*
 * Encrypts and decrypts bytes with an ARIAEngine whose key is set up once, in a constructor, from
 * raw bytes or from the MD5 digest of a text. encrypt pads the input through PKCS5Padding and then
 * runs the engine over it one 16-byte block at a time into a buffer of the same size. decrypt runs
 * the blocks first and unpads afterwards. Each block goes to the engine on its own, and this class
 * carries no value from one block to the next. The string methods wrap the byte methods with a
 * charset conversion and Android Base64 coding, so decryptString expects text that encryptString
 * produced under the same key.
 */
package com.velvilin.renletor.utils.misc

import android.util.Base64

import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ARIACipher {

    companion object {
        /**
         * Block length in bytes. Both block loops step their offset by this amount.
         */
        const val BLOCK_SIZE = 16
    }

    /**
     * Assigned in both constructors, always after setKey and then setupRoundKeys, so every method
     * can use it without further setup.
     */
    private val engine: ARIAEngine

    @Throws(CloneNotSupportedException::class, InvalidKeyException::class)
    constructor(key: ByteArray) {
        // The engine takes the key length in bits, so a 16-byte key gives 128 and a 32-byte key
        // gives 256.
        engine = ARIAEngine(key.size * 8).also {
            it.setKey(key)
            it.setupRoundKeys()
        }
    }

    // The key is the MD5 digest of the given text
    @Throws(CloneNotSupportedException::class, InvalidKeyException::class)
    constructor(key: String) {
        // An MD5 digest is always 16 bytes, so a key built from text always gives a 128-bit
        // engine, whatever the length of the text.
        val md5: ByteArray
        try {
            val hasher = MessageDigest.getInstance("MD5")
            hasher.reset()
            // Kotlin's toByteArray() encodes as UTF-8, so the same text always gives the same key
            // bytes.
            hasher.update(key.toByteArray())
            md5 = hasher.digest()
        } catch (e: NoSuchAlgorithmException) {
            // Rewraps a missing digest algorithm as InvalidKeyException, so callers only have to
            // handle the exceptions this constructor declares.
            throw InvalidKeyException(e)
        }
        engine = ARIAEngine(md5.size * 8).also {
            it.setKey(md5)
            it.setupRoundKeys()
        }
    }

    // 텍스트 복호화
    @Throws(CloneNotSupportedException::class, InvalidKeyException::class)
    fun decryptString(data: String, charsetName: String = Charsets.UTF_8.toString()): String? {
        // Decodes the Base64 text first, then decrypts it; a null result from decrypt becomes a
        // null string instead of an exception.
        return decrypt(Base64.decode(data, Base64.DEFAULT))?.let {
            String(it, Charset.forName(charsetName))
        }
    }

    // 텍스트 암호화
    @Throws(InvalidKeyException::class)
    fun encryptString(data: String, charsetName: String = Charsets.UTF_8.toString()): String {
        // Base64.DEFAULT output contains line breaks, and the DEFAULT decode in decryptString
        // accepts them.
        return Base64.encodeToString(
            encrypt(data.toByteArray(Charset.forName(charsetName))),
            Base64.DEFAULT
        )
    }

    // 텍스트 암호화
    @Throws(InvalidKeyException::class)
    fun encryptString(data: String): String {
        // Same result as calling the charset overload with its default, because toByteArray() uses
        // UTF-8.
        return Base64.encodeToString(encrypt(data.toByteArray()), Base64.DEFAULT)
    }

    // 텍스트 복호화
    @Throws(CloneNotSupportedException::class, InvalidKeyException::class)
    fun decryptString(data: String): String? {
        // String(ByteArray) in Kotlin decodes as UTF-8, which matches encryptString(data).
        return decrypt(Base64.decode(data, Base64.DEFAULT))?.let { String(it) }
    }

    // 바이트 복호화
    @Throws(CloneNotSupportedException::class, InvalidKeyException::class)
    fun decrypt(data: ByteArray?): ByteArray? {
        // Null input throws NoValueException rather than returning null. The input length is
        // expected to be a whole number of blocks, as encrypt produces.
        val decrypted = data?.run {
            val source = this

            // Output is written at the same offset it was read from, so a 48-byte input is
            // processed at offsets 0, 16 and 32.
            val outBuffer = ByteArray(source.size)
            var offset = 0
            engine?.run {
                while (offset < source.size) {
                    engine?.decrypt(source, offset, outBuffer, offset)
                    offset += BLOCK_SIZE
                }
            }
                ?: throw RuntimeException()

            outBuffer
        }
            ?: throw NoValueException("data is not null")

        // Padding can only be removed after all blocks are decrypted, because the padding bytes
        // sit at the end of the last plaintext block.
        return PKCS5Padding.unpad(decrypted, BLOCK_SIZE)
    }

    // 바이트 암호화
    @Throws(InvalidKeyException::class)
    fun encrypt(data: ByteArray?): ByteArray {
        // Padding comes before encryption so the loop below covers whole blocks. A null result
        // from pad is reported as NoValueException.
        val source = PKCS5Padding.pad(data, BLOCK_SIZE)
            ?: throw NoValueException("data is not null")

        val outBuffer = ByteArray(source.size)
        var offset = 0
        engine?.run {
            while (offset < source.size) {
                // Each call encrypts one block. For a 32-byte padded source, the loop runs at
                // offsets 0 and 16 and then stops at 32.
                engine?.encrypt(source, offset, outBuffer, offset)
                offset += BLOCK_SIZE
            }
        }
            ?: throw RuntimeException()

        return outBuffer
    }
}
