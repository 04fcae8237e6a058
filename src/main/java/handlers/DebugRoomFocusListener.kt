package handlers

import android.view.View
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.debugroom.DebugRoomClickListener

/**
 * Focus on the debug room's input acts like a tap on it: the DebugRoomClickListener action of the
 * same number runs (3 hides the settings bar).
 */
class DebugRoomFocusListener(
    private val activity: DebugRoomActivity,
    private val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            DebugRoomClickListener(activity, action).onClick(v)
        }
    }
}
