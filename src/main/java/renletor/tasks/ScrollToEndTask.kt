/*
 * Scrolls a logger screen's list to its last item; both kinds do the same.
 */
package renletor.tasks

import com.velvilin.renletor.application.activity.logger.LoggerScreen

class ScrollToEndTask(private val s:LoggerScreen,private val n:Int):Runnable {
	override fun run() {
        when(n){
            0 ->{
                // With N items the target index is N - 1, so an empty adapter passes -1.
                s.recyclerView.scrollToPosition(s.recyclerAdapter.itemCount - 1)
            }
            else ->{
                s.recyclerView.scrollToPosition(s.recyclerAdapter.itemCount - 1)
            }
        }
	}
}
