/*
 * Sets the action bar title to the page's scroll position, such as "#0.0" or "#-1.0", each time a
 * page is transformed.
 */
package app.sandbox.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.velvilin.renletor.application.activity.sandbox.SandBoxActivity

class PageTitleTransformer(val activity: SandBoxActivity) : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        activity.supportActionBar?.title = "#$position"
    }
}
