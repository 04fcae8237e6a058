package com.velvilin.renletor.application.activity.editor

import android.graphics.Bitmap

/**
 * AutoComplete support files
 */
data class AutoCompleteRow(
    var name: String,
    var image: Bitmap
)
