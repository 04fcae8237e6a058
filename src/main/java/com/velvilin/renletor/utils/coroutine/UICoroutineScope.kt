/*
 * Declares UICoroutineScope as an empty class with no members or behavior.
 */
package com.velvilin.renletor.utils.coroutine

class UICoroutineScope
