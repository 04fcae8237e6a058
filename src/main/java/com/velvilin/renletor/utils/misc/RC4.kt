package com.velvilin.renletor.utils.misc

/**
 * The RC4 stream cipher. Each instance keeps its keystream position, so a fresh instance with the
 * same key decrypts what another encrypted.
 */
class RC4(key: ByteArray) {
    private val state = IntArray(256) { it }
    private var i = 0
    private var j = 0

    init {
        var k = 0
        for (n in 0 until 256) {
            k = (k + state[n] + (key[n % key.size].toInt() and 0xff)) and 0xff
            val t = state[n]
            state[n] = state[k]
            state[k] = t
        }
    }

    fun encrypt(data: ByteArray): ByteArray {
        val out = ByteArray(data.size)
        for (n in data.indices) {
            i = (i + 1) and 0xff
            j = (j + state[i]) and 0xff
            val t = state[i]
            state[i] = state[j]
            state[j] = t
            out[n] = (data[n].toInt() xor state[(state[i] + state[j]) and 0xff]).toByte()
        }
        return out
    }

    fun decrypt(data: ByteArray): ByteArray = encrypt(data)
}
