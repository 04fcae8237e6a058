/*
 * Serves two different hosts from one object. As an activity-result callback, it adds a returned
 * "fileName" extra to MainActivity's list. As a swipe-refresh listener, it re-reads
 * DirectorySelectorActivity's current directory. Each path casts the stored activity to the class
 * it needs, so each role only works when registered on that class.
 */
package com.velvilin.renletor.application.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvilin.renletor.utils.AppScopeActivity

class ActivityRefreshCallback(val activity: AppScopeActivity): SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            data?.let {
                val fileName = it.getStringExtra("fileName")
                fileName?.let {
                    val activity = activity as MainActivity
                    activity.recyclerAdapter.add(fileName)
                    // The scroll target is itemCount minus 2, so with 5 items after the add the
                    // list scrolls to position 3.
                    activity.binding.scriptsRecycler.scrollToPosition(activity.recyclerAdapter.itemCount - 2)
                }
            }
        }
    }

    override fun onRefresh() {
        val activity = activity as DirectorySelectorActivity
        activity.adapter.visitDirectory(activity.currentDirectory)
        // Turns the refresh indicator off once visitDirectory has returned; without this the swipe
        // spinner stays visible.
        activity.binding.filesRefresh.isRefreshing = false
    }

}
