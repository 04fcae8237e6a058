/*
 * Exposes a set of encoding, hashing, encryption and ID-generation helpers to Rhino scripts as a
 * "Security" object. Every operation is stateless and builds its cipher, key or encoder fresh on
 * each call. Byte results that are not Base64 or Base32 go through toHex, and hex inputs are
 * parsed back with hexStringToByteArray. Because of this, the hex-producing encoders (des3Encode,
 * eccEncode, rc4Encode) pair with their decoders using lowercase digits. Key material crossing the
 * script boundary is carried as Base64 text.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.utils.misc.ARIACipher
import com.velvilin.renletor.utils.misc.DesEncrypter
import com.velvilin.renletor.utils.misc.RC4
import com.velvilin.renletor.utils.uuid.UUIDv7
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Base32
import org.apache.commons.codec.digest.DigestUtils
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction
import ulid.ULID

@ScriptApi(name = "Security", type = ScriptApiType.API2)
class Security(private val scriptName: String, private val scope: ScriptableObject) :
    ScriptableObject(scope, scope.prototype) {
    /**
     * Lookup tables indexed by nibble value 0..15; the position of a character in the table is
     * also its parsed value.
     */
    private val DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    private val DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
    /**
     * Each pair of characters becomes one byte: "7f" gives 7 shl 4 or 15 = 127. An odd-length
     * string throws on s[i + 1].
     */
    private fun hexStringToByteArray(s: String, upper: Boolean? = false): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        // With the default lowercase table, uppercase hex digits are not found by indexOf.
        val toDigits = if (upper == true) DIGITS_UPPER else DIGITS_LOWER
        var i = 0
        while (i < len) {
            data[i shr 1] = (toDigits.indexOf(s[i]) shl 4 or toDigits.indexOf(s[i + 1])).toByte()
            i += 2
        }
        return data
    }

    private fun toHex(data: ByteArray, upper: Boolean? = false): String {
        val sb = java.lang.StringBuffer()
        val toDigits = if (upper == true) DIGITS_UPPER else DIGITS_LOWER
        for (b in data) {
            // Masking with 0xF0 before the unsigned shift keeps sign extension out of the index.
            // For byte -1, (−1 and 0xF0) ushr 4 = 15 and the low nibble is 15, so it prints "ff".
            sb.append(toDigits[(b.toInt() and 0xF0) ushr 4])
            sb.append(toDigits[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    /**
     * Rhino uses this as the script-visible class name; simpleName is nullable, so a literal
     * fallback is given.
     */
    override fun getClassName() = Security::class.simpleName ?: "Security"
    @JSFunction
    fun aesDecode(key: String, initVector: String, value: String): String {
        // The UTF-8 bytes of the IV must be exactly 16 long and the key 16, 24 or 32 long,
        // otherwise cipher.init throws.
        val iv = IvParameterSpec(initVector.toByteArray(StandardCharsets.UTF_8))
        val skeySpec = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
        // Flag 0 is Base64.DEFAULT, matching the output of aesEncode.
        val original = cipher.doFinal(android.util.Base64.decode(value, 0))
        return String(original, StandardCharsets.UTF_8)
    }

    @JSFunction
    fun aesEncode(key: String, initVector: String, value: String): String? {
        val iv = IvParameterSpec(initVector.toByteArray(StandardCharsets.UTF_8))
        val skeySpec = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        val encrypted = cipher.doFinal(value.toByteArray())
        // DEFAULT flags add padding and a line break every 76 characters.
        return android.util.Base64.encodeToString(encrypted, 0)
    }

    fun ariaDecode(key: String, value: String): String? {
        val aria = ARIACipher(key)
        return aria.decryptString(value)
    }

    fun ariaEncode(key: String, value: String): String {
        val aria = ARIACipher(key)
        return aria.encryptString(value)
    }

   @JSFunction
    fun base32Decode(value: String) = String(Base32().decode(value), StandardCharsets.UTF_8)

   @JSFunction
    fun base32Encode(value: String): String? = Base32().encodeToString(value.toByteArray(StandardCharsets.UTF_8))

    @JSFunction
    fun base64Decode(value: String): String {
        // Decoded bytes are read as UTF-8, so non-text input yields replacement characters.
        return android.util.Base64.decode(value.toByteArray(StandardCharsets.UTF_8), 0).toString(StandardCharsets.UTF_8)
    }

   @JSFunction
    fun base64Encode(value: String): String? {
        return android.util.Base64.encodeToString(value.toByteArray(StandardCharsets.UTF_8), 0)
    }

    @JSFunction
    fun des3Decode(key: String, value: String?): String? {
        // A null value is passed through to DesEncrypter.decrypt as a null byte array rather than
        // being parsed.
        return DesEncrypter.decrypt(key, value?.let { hexStringToByteArray(it) })
    }

    @JSFunction
    fun des3Encode(key: String, value: String): String? {
        val cipher = DesEncrypter.encrypt(key, value)
        // A null result from DesEncrypter.encrypt is returned to the script as null instead of
        // being hex-encoded.
        return if (cipher == null) null
        else toHex(cipher)
    }

    @JSFunction
    fun desDecode(key: String, value: String): String {
        // The key is expected in the Base64 form produced by desKey.
        val desKey = android.util.Base64.decode(key, 0)
        val secretKey = SecretKeySpec(desKey, 0, desKey.size, "DES")
        val des = DesEncrypter(secretKey)
        return des.decrypt(value)
    }

    @JSFunction
    fun desEncode(key: String, value: String): String {
        val desKey = android.util.Base64.decode(key, 0)
        val secretKey = SecretKeySpec(desKey, 0, desKey.size, "DES")
        val des = DesEncrypter(secretKey)
        return des.encrypt(value)
    }

    @JSFunction
    fun desKey(): String? {
        val skey = KeyGenerator.getInstance("DES").generateKey()
        return android.util.Base64.encodeToString(skey.encoded, 0)
    }

    @JSFunction
    fun eccDecode(key: String, value: String): String {
        val keySpec = PKCS8EncodedKeySpec(android.util.Base64.decode(key, 0))
        val keyFactory = KeyFactory.getInstance("EC")
        val privateKey = keyFactory.generatePrivate(keySpec)

        // Passing a BouncyCastleProvider instance selects ECIESwithAES from that provider
        // directly, without requiring it to be registered globally.
        val cipher = Cipher.getInstance("ECIESwithAES", BouncyCastleProvider())
        cipher.init(Cipher.DECRYPT_MODE, privateKey)

        // Expects the lowercase hex produced by eccEncode.
        val encrypted = hexStringToByteArray(value)
        return cipher.doFinal(encrypted).toString(StandardCharsets.UTF_8)
    }

   @JSFunction
    fun eccEncode(key: String, value: String): String {
        // The key is the Base64 X.509 public key from eccKey; eccDecode takes the matching PKCS#8
        // private key.
        val keySpec = X509EncodedKeySpec(android.util.Base64.decode(key, 0))
        val keyFactory = KeyFactory.getInstance("EC")
        val publicKey = keyFactory.generatePublic(keySpec)

        val cipher = Cipher.getInstance("ECIESwithAES", BouncyCastleProvider())
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        val enc = cipher.doFinal(value.toByteArray(StandardCharsets.UTF_8))
        return toHex(enc)
    }

    @JSFunction
    fun eccKey(value: String): Scriptable? {
        // newObject needs an entered Context, and the finally block exits it even when the curve
        // name is rejected.
        val cx = Context.enter()
        try {
            val kpg = KeyPairGenerator.getInstance("EC")
            // The argument is a standard curve name such as "secp256r1"; an unknown name makes
            // initialize throw.
            kpg.initialize(ECGenParameterSpec(value))
            val kp = kpg.generateKeyPair()
            // Returns a plain script object with "public" and "private" Base64 strings, ready to
            // pass to eccEncode and eccDecode.
            val retObj = cx.newObject(scope)
            putProperty(retObj, "public", android.util.Base64.encodeToString(kp.public.encoded, 0))
            putProperty(retObj, "private", android.util.Base64.encodeToString(kp.private.encoded, 0))
            return retObj
        } finally {
            Context.exit()
        }
    }

    @JSFunction
    fun hashCode(value: String) = value.hashCode()

   @JSFunction
    fun md2(value: String): String {
        val md = DigestUtils.md2(value)
        return toHex(md)
    }

   @JSFunction
    fun md5(value: String): String {
        val md = DigestUtils.md5(value)
        return toHex(md)
    }
        
  @JSFunction
   fun rc4Decode(key: String, value: String): String {
        val rc4 = RC4(key.toByteArray(StandardCharsets.UTF_8))
        // The input is the lowercase hex from rc4Encode, and decrypted bytes are read as UTF-8.
        return String(rc4.decrypt(hexStringToByteArray(value)), StandardCharsets.UTF_8)
    }

   @JSFunction
    fun rc4Encode(key: String, value: String): String {
        val rc4 = RC4(key.toByteArray(StandardCharsets.UTF_8))
        return toHex(rc4.encrypt(value.toByteArray(StandardCharsets.UTF_8)))
    }

   @JSFunction
    fun seedDecode(seed: String, value: String): String? {
        // A new encryptor is made per call, and the password must be set before encrypt or decrypt
        // is used.
        val encrypt = StandardPBEStringEncryptor()
        encrypt.setPassword(seed)
        return encrypt.decrypt(value)
    }

   @JSFunction
    fun seedEncode(seed: String, value: String): String? {
        val encrypt = StandardPBEStringEncryptor()
        encrypt.setPassword(seed)
        return encrypt.encrypt(value)
    }

   @JSFunction
    fun sha(value: String): String {
        return toHex(DigestUtils.sha1(value))
    }

   @JSFunction
    fun sha256(value: String): String {
        return toHex(DigestUtils.sha256(value))
    }

  @JSFunction
   fun sha384(value: String): String {
        return toHex(DigestUtils.sha384(value))
    }

  @JSFunction
   fun sha3_224(value: String): String {
        return toHex(DigestUtils.sha3_224(value))
    }

   @JSFunction
    fun sha3_256(value: String): String {
        return toHex(DigestUtils.sha3_256(value))
    }

   @JSFunction
    fun sha3_384(value: String): String {
        return toHex(DigestUtils.sha3_384(value))
    }

   @JSFunction
    fun sha3_512(value: String): String {
        return toHex(DigestUtils.sha3_512(value))
    }

    @JSFunction
    fun sha512(value: String): String {
        return toHex(DigestUtils.sha512(value))
    }

   @JSFunction
    fun ulid(): String {
        // Returns the ULID in its text form.
        return ULID.randomULID()
    }

   @JSFunction
    fun uuid(): String {
        val uuid = UUID.randomUUID()
        return uuid.toString()
    }

   @JSFunction
    fun uuidv7(): String {
        val uuid = UUIDv7.randomUUID()
        return uuid.toString()
    }
}
