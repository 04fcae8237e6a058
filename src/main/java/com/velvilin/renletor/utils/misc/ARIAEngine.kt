/*
 * One key is held at a time. setKey stores a copy and drops any earlier round keys, setupRoundKeys
 * derives both key arrays from it, and encrypt or decrypt pass one of those arrays to crypt, which
 * runs the same round loop on 16 bytes. Calling encrypt or decrypt before setupRoundKeys, or after
 * a fresh setKey, throws. The companion holds the tables and the stateless helpers that both
 * directions share.
 */
package com.velvilin.renletor.utils.misc

import java.security.InvalidKeyException

/**
 * The ARIA block cipher (KS X 1213, RFC 5794) on 16-byte blocks with a 128, 192 or 256-bit key:
 * setKey, then setupRoundKeys, then encrypt/decrypt one block at a time.
 */
class ARIAEngine @Throws(InvalidKeyException::class) constructor(private val keySize: Int) {
    private var masterKey: ByteArray? = null
    private var encRoundKeys: Array<ByteArray>? = null
    private var decRoundKeys: Array<ByteArray>? = null
    /**
     * A key size other than 128, 192 or 256 fails in the constructor, so an instance always has a
     * round count. rounds + 1 round keys are built, for example 13 for a 128-bit key.
     */
    private val rounds: Int = when (keySize) {
        128 -> 12
        192 -> 14
        256 -> 16
        else -> throw InvalidKeyException("keySize=$keySize")
    }

    @Throws(InvalidKeyException::class)
    fun setKey(key: ByteArray) {
        // A longer key is accepted and cut to keySize / 8 bytes. For keySize 192, a 32-byte key
        // keeps only its first 24 bytes.
        if (key.size * 8 < keySize) throw InvalidKeyException("key is shorter than $keySize bits")
        masterKey = key.copyOf(keySize / 8)
        encRoundKeys = null
        decRoundKeys = null
    }

    @Throws(InvalidKeyException::class)
    fun setupRoundKeys() {
        val key = masterKey ?: throw InvalidKeyException("no key")
        // The key splits into a 16-byte left half and a zero-padded right half; 0 bytes are copied
        // for 128 bits, 8 for 192 and 16 for 256.
        val kl = key.copyOfRange(0, 16)
        val kr = ByteArray(16)
        System.arraycopy(key, 16, kr, 0, key.size - 16)
        val ck = when (keySize) {
            128 -> intArrayOf(0, 1, 2)
            192 -> intArrayOf(1, 2, 0)
            else -> intArrayOf(2, 0, 1)
        }
        val w0 = kl
        val w1 = xor(fo(w0, C[ck[0]]), kr)
        val w2 = xor(fe(w1, C[ck[1]]), w0)
        val w3 = xor(fo(w2, C[ck[2]]), w1)
        val w = arrayOf(w0, w1, w2, w3)
        // Rotation of each group of four round keys: right 19, right 31, left 61, left 31, left 19
        val shifts = intArrayOf(-19, -31, 61, 31, 19)
        // The rotation changes every four keys through shifts[i / 4]. For a 192-bit key the last
        // key, i = 14, has i % 4 = 2 and uses shifts[3], so it is W2 xor W3 rotated left 31.
        val ek = Array(rounds + 1) { i ->
            // ek4, ek8, ... pair rotated W0 with W3; the others pair Wn with rotated Wn+1
            if (i % 4 == 3) xor(rotate(w0, shifts[i / 4]), w3)
            else xor(w[i % 4], rotate(w[i % 4 + 1], shifts[i / 4]))
        }
        // Decryption reuses crypt with the keys in reverse order. The outer two keys swap
        // unchanged, and each inner key is passed through diffuse; the copies keep ek itself
        // untouched.
        val dk = Array(rounds + 1) { i ->
            when (i) {
                0 -> ek[rounds].copyOf()
                rounds -> ek[0].copyOf()
                else -> ek[rounds - i].copyOf().also { diffuse(it) }
            }
        }
        encRoundKeys = ek
        decRoundKeys = dk
    }

    @Throws(InvalidKeyException::class)
    fun encrypt(input: ByteArray, inOffset: Int, output: ByteArray, outOffset: Int) {
        crypt(encRoundKeys ?: throw InvalidKeyException("round keys are not set"), input, inOffset, output, outOffset)
    }

    @Throws(InvalidKeyException::class)
    fun decrypt(input: ByteArray, inOffset: Int, output: ByteArray, outOffset: Int) {
        crypt(decRoundKeys ?: throw InvalidKeyException("round keys are not set"), input, inOffset, output, outOffset)
    }

    private fun crypt(keys: Array<ByteArray>, input: ByteArray, inOffset: Int, output: ByteArray, outOffset: Int) {
        // Works on a copy, so input and output may be the same array. Fewer than 16 bytes after
        // inOffset throws from copyOfRange.
        var x = input.copyOfRange(inOffset, inOffset + 16)
        for (r in 0 until rounds - 1) {
            // Starts with fo at r = 0 and uses keys[0] through keys[rounds - 2]; for 12 rounds
            // that is 11 rounds with diffusion.
            x = if (r % 2 == 0) fo(x, keys[r]) else fe(x, keys[r])
        }
        // The last round has no diffusion and ends with the extra key
        x = xor(x, keys[rounds - 1])
        substitute(x, 2)
        System.arraycopy(xor(x, keys[rounds]), 0, output, outOffset, 16)
    }

    companion object {
        private val SB1 = hex(
            "637c777bf26b6fc53001672bfed7ab76ca82c97dfa5947f0add4a2af9ca472c0" +
            "b7fd9326363ff7cc34a5e5f171d8311504c723c31896059a071280e2eb27b275" +
            "09832c1a1b6e5aa0523bd6b329e32f8453d100ed20fcb15b6acbbe394a4c58cf" +
            "d0efaafb434d338545f9027f503c9fa851a3408f929d38f5bcb6da2110fff3d2" +
            "cd0c13ec5f974417c4a77e3d645d197360814fdc222a908846eeb814de5e0bdb" +
            "e0323a0a4906245cc2d3ac629195e479e7c8376d8dd54ea96c56f4ea657aae08" +
            "ba78252e1ca6b4c6e8dd741f4bbd8b8a703eb5664803f60e613557b986c11d9e" +
            "e1f8981169d98e949b1e87e9ce5528df8ca1890dbfe6426841992d0fb054bb16"
        )
        private val SB2 = hex(
            "e24e54fc94c24acc620d6a463c4d8bd15efa64cbb497be2bbc772e03d31959c1" +
            "1d06416b55f09969ea9c18ae63dfe7bb007366fb964c85e43a0945aa0fee10eb" +
            "2d7ff429accfad918d78c895f92fcecd087a88385c832a2847dbb8c793a41253" +
            "ff870e3136215848018e377432cae9b1b7ab0cd7c4564226079860d9b6b91140" +
            "ec208cbda0c984044923f14f501f13dcd8c09e57e3c37b653b028f3ee82592e5" +
            "15ddfd17a9bfd49a7ec53967fe769d43a7e1d0f568f21b347005a38ad57986a8" +
            "30c6514b1ea627f635d26e2416825fdae675a2ef2cb21c9f5d6f800a72449b6c" +
            "900b5b337d5a52f361a1f7b0d63f7c6ded14e0a53d22b3f889de711aafbab581"
        )
        private val SB3 = inverse(SB1)
        private val SB4 = inverse(SB2)
        private val C = arrayOf(
            hex("517cc1b727220a94fe13abe8fa9a6ee0"),
            hex("6db14acc9e21c820ff28b1d5ef5de2b0"),
            hex("db92371d2126e9700324977504e8c90e")
        )

        // Output byte i of the diffusion layer is the XOR of these input bytes
        private val DIFFUSION = arrayOf(
            intArrayOf(3, 4, 6, 8, 9, 13, 14), intArrayOf(2, 5, 7, 8, 9, 12, 15),
            intArrayOf(1, 4, 6, 10, 11, 12, 15), intArrayOf(0, 5, 7, 10, 11, 13, 14),
            intArrayOf(0, 2, 5, 8, 11, 14, 15), intArrayOf(1, 3, 4, 9, 10, 14, 15),
            intArrayOf(0, 2, 7, 9, 10, 12, 13), intArrayOf(1, 3, 6, 8, 11, 12, 13),
            intArrayOf(0, 1, 4, 7, 10, 13, 15), intArrayOf(0, 1, 5, 6, 11, 12, 14),
            intArrayOf(2, 3, 5, 6, 8, 13, 15), intArrayOf(2, 3, 4, 7, 9, 12, 14),
            intArrayOf(1, 2, 6, 7, 9, 11, 12), intArrayOf(0, 3, 6, 7, 8, 10, 13),
            intArrayOf(0, 3, 4, 5, 9, 11, 14), intArrayOf(1, 2, 4, 5, 8, 10, 15)
        )

        private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        /**
         * Reverse lookup of a 256-entry permutation: inv[box[i]] = i.
         */
        private fun inverse(box: ByteArray) = ByteArray(256).also { inv ->
            for (i in 0 until 256) inv[box[i].toInt() and 0xff] = i.toByte()
        }

        private fun xor(a: ByteArray, b: ByteArray) = ByteArray(16) { (a[it].toInt() xor b[it].toInt()).toByte() }

        // Odd-round function: substitution layer 1, then diffusion
        private fun fo(d: ByteArray, rk: ByteArray) = xor(d, rk).also { substitute(it, 1); diffuse(it) }

        // Even-round function: substitution layer 2, then diffusion
        private fun fe(d: ByteArray, rk: ByteArray) = xor(d, rk).also { substitute(it, 2); diffuse(it) }

        private fun substitute(x: ByteArray, layer: Int) {
            // Layer 2 is layer 1 with the table pairs swapped. Byte i uses table i % 4, so bytes
            // 0, 4, 8 and 12 share a table.
            val boxes = if (layer == 1) arrayOf(SB1, SB2, SB3, SB4) else arrayOf(SB3, SB4, SB1, SB2)
            for (i in 0 until 16) x[i] = boxes[i % 4][x[i].toInt() and 0xff]
        }

        private fun diffuse(x: ByteArray) {
            // Built into a new array first, because each output byte reads seven input bytes that
            // an in-place update would already have overwritten.
            val y = ByteArray(16) { i -> DIFFUSION[i].fold(0) { acc, j -> acc xor x[j].toInt() }.toByte() }
            System.arraycopy(y, 0, x, 0, 16)
        }

        // Rotates the 128-bit value left by n bits (right for negative n)
        private fun rotate(x: ByteArray, n: Int): ByteArray {
            // Normalising handles negative and large n: n = -19 becomes a left rotation by 109,
            // which is 13 whole bytes and 5 bits.
            val shift = ((n % 128) + 128) % 128
            val byteShift = shift / 8
            val bitShift = shift % 8
            return ByteArray(16) { i ->
                val a = x[(i + byteShift) % 16].toInt() and 0xff
                val b = x[(i + byteShift + 1) % 16].toInt() and 0xff
                ((a shl bitShift) or (b ushr (8 - bitShift))).toByte()
            }
        }
    }
}
