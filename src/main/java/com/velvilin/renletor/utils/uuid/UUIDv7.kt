package com.velvilin.renletor.utils.uuid

import java.security.SecureRandom
import java.util.UUID

/**
 * Time-ordered UUIDs (version 7, RFC 9562): 48 bits of Unix time in milliseconds, then the version,
 * then random bits with the IETF variant.
 */
object UUIDv7 {
    private val random = SecureRandom()

    @JvmStatic
    fun randomUUID(): UUID {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        val time = System.currentTimeMillis()
        for (i in 0 until 6) {
            bytes[i] = (time ushr (40 - 8 * i)).toByte()
        }
        bytes[6] = (bytes[6].toInt() and 0x0f or 0x70).toByte()
        bytes[8] = (bytes[8].toInt() and 0x3f or 0x80).toByte()
        var msb = 0L
        var lsb = 0L
        for (i in 0 until 8) msb = msb shl 8 or (bytes[i].toLong() and 0xff)
        for (i in 8 until 16) lsb = lsb shl 8 or (bytes[i].toLong() and 0xff)
        return UUID(msb, lsb)
    }
}
