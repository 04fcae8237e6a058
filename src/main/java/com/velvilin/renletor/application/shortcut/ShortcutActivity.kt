/*
 * Base class for the shortcut activities. Its finish() is redirected to finishAndRemoveTask, so
 * each shortcut closes its whole task.
 */
package com.velvilin.renletor.application.shortcut

import com.velvilin.renletor.utils.AppScopeActivity

abstract class ShortcutActivity : AppScopeActivity() {
    // 结束时同时移除任务，不在最近任务中留下记录
    override fun finish() {
        finishAndRemoveTask()
    }

    class FinishAndRemoveTaskWithRetry {
        companion object
    }
}
