/*
 * Builds one sandbox tab: each view creation inflates the page layout and gives its list a
 * vertical layout and a fresh adapter with a fixed count.
 */
package com.velvilin.renletor.application.activity.sandbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R
import com.velvilin.renletor.script.ScriptContainer

/**
 * One tab of the sandbox: the page of one loaded script, listing ItemAdapter's rows.
 */
class Page(val script: ScriptContainer?) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.page_sandbox, container, false)
        view.findViewById<RecyclerView>(R.id.recycler)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // A new adapter is made each time, because onCreateView runs again whenever the
            // fragment's view is recreated.
            adapter = ItemAdapter(ITEM_COUNT)
        }
        return view
    }

    companion object {
        /**
         * This count is the same for every page, whatever script it holds.
         */
        private const val ITEM_COUNT = 30
    }
}
