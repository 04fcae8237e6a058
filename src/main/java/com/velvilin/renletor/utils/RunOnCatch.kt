package com.velvilin.renletor.utils

/**
 * Runs block and prints, instead of throwing, any exception it raises.
 */
inline fun runOnCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
