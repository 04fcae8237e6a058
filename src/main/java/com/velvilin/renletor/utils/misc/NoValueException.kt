package com.velvilin.renletor.utils.misc

/**
 * Thrown when a value that must be given is missing.
 */
class NoValueException(message: String?) : RuntimeException(message)
