package com.velvilin.renletor.utils.misc

/**
 * PKCS#5/#7 padding to a whole number of blocks: every pad byte holds the pad length, and a full
 * block is added when the data already fills its last block.
 */
object PKCS5Padding {
    @JvmStatic
    fun pad(data: ByteArray?, blockSize: Int): ByteArray? {
        if (data == null) return null
        val padLength = blockSize - data.size % blockSize
        return data.copyOf(data.size + padLength).also { it.fill(padLength.toByte(), data.size) }
    }

    // Returns null when the pad bytes are not a valid padding
    @JvmStatic
    fun unpad(data: ByteArray?, blockSize: Int): ByteArray? {
        if (data == null || data.isEmpty() || data.size % blockSize != 0) return null
        val padLength = data.last().toInt() and 0xff
        if (padLength < 1 || padLength > blockSize) return null
        for (i in data.size - padLength until data.size) {
            if (data[i].toInt() and 0xff != padLength) return null
        }
        return data.copyOf(data.size - padLength)
    }
}
