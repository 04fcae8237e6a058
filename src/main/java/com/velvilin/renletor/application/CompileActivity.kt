/*
 * Declares one callback that receives text to show as a snackbar.
 */
package com.velvilin.renletor.application

interface CompileActivity {
    fun popupSnackbar(text: String)
}
