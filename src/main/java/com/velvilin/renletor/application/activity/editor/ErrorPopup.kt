/*
 * Collects error messages per text range and shows those for one range in a drop-down PopupWindow
 * under an anchor view, closing it 5000 ms after the last show call. Callers add messages with
 * setMessageAt, then call show with the same start and end. dismiss clears every message, cancels
 * the timer and any queued close, and hides the window. The timer runs on its own thread and only
 * posts the close Runnable to the handler, so the window is hidden on the handler's thread.
 */
package com.velvilin.renletor.application.activity.editor

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import com.velvilin.renletor.R
import java.util.Timer
import java.util.TimerTask

class ErrorPopup(
    val ctx: Context,
    val baseEditText: EditText
) {
    
    /**
     * Keys are "start,end" strings, so only an exact range finds its messages; the set drops
     * repeats, e.g. adding "x" twice for 4 to 9 keeps one entry under "4,9".
     */
    val messageMap = HashMap<String, HashSet<String>>()
    
    fun clearMessage() {
        messageMap.clear()
    }
    
    fun dismiss() {
        clearMessage()
        // A cancelled Timer accepts no new tasks, which is why show builds a fresh Timer before
        // each schedule.
        autoDismissTimer.cancel()
        handler.removeCallbacks(popupWindowRunnable)
        popupWindow?.dismiss()
    }
    
    fun isShowing() = (popupWindow?.isShowing ?: false)
    
    fun setMessageAt(start: Int, end: Int, s: String) {
        messageMap.getOrPut("$start,$end"){HashSet()}.add(s)
    }
    
    private val handler = Handler()
    private val popupWindowRunnable = Runnable { popupWindow?.dismiss() }
    
    private lateinit var popupView: View
    private var popupWindow: PopupWindow? = null
    private var autoDismissTimer = Timer()
    
    open fun show(errorStart: Int, errorEnd: Int, anchor: View) {
        val lContext = ctx
        // While the window is open, only the text and the countdown are refreshed and the anchor
        // is not applied again; this lookup sits outside the try, so a range with no messages
        // makes show throw.
        if(isShowing()){
            val popupBtn = popupView.findViewById<Button>(R.id.popupBtn)!!
            val set = messageMap["$errorStart,$errorEnd"]!!
            popupBtn.text = set.joinToString("\n")
            autoDismissTimer.cancel()
            autoDismissTimer = Timer()
            autoDismissTimer.schedule(object: TimerTask(){
                override fun run() {
                    handler.post(popupWindowRunnable)
                }
            }, 5000)
            return
        }
        try {
            val density = lContext.resources.displayMetrics.density
            
            handler.removeCallbacks(popupWindowRunnable)
            
            popupView = LayoutInflater.from(lContext).inflate(R.layout.layout_script_edit_popup, null)
            popupView!!.measure(0,0)
            val popupView = popupView
            val popupBtn = popupView.findViewById<Button>(R.id.popupBtn)!!
            
            // Only affects a window left from an earlier show; for PopupWindow, -1 selects the
            // default animation.
            popupWindow?.animationStyle = -1
            run {
                popupWindow ?: PopupWindow(
                    popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }.also{popupWindow = it}.run{
                setContentView(popupView)
                showAsDropDown(anchor)
            }
            autoDismissTimer.cancel()
            autoDismissTimer = Timer()
            autoDismissTimer.schedule(object: TimerTask(){
                override fun run() {
                    handler.post(popupWindowRunnable)
                }
            }, 5000)
            // Messages for this range must already exist; otherwise the lookup throws after the
            // window is shown, and the catch only prints the stack trace.
            val set = messageMap["$errorStart,$errorEnd"]!!
            popupBtn.text = set.joinToString("\n")
            popupBtn.setOnClickListener{
            }
        }catch(e: Throwable){e.printStackTrace()}
    }
}
