/*
 * LinearLayoutManager subclass that adds nothing and passes context, orientation and
 * reverse-layout straight to the base class.
 */
package com.velvilin.renletor.application.activity.editor

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ErrorDrawerLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

}
