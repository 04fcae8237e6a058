/*
 * Each call draws independently from the array below with Kotlin's default Random; nothing is kept
 * between calls.
 */
package com.velvilin.renletor.utils.misc

/**
 * Picks one of a few common browser User-Agent strings.
 */
object RandomUserAgent {
    /**
     * Never empty, so random() cannot throw; the same string may come back twice in a row.
     */
    private val userAgents = arrayOf(
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:125.0) Gecko/20100101 Firefox/125.0",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Safari/605.1.15",
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36",
        "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36",
        "Mozilla/5.0 (iPhone; CPU iPhone OS 17_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1"
    )

    /**
     * JvmStatic lets Java call it as a static method without going through INSTANCE.
     */
    @JvmStatic
    fun getRandomUserAgent(): String = userAgents.random()
}
