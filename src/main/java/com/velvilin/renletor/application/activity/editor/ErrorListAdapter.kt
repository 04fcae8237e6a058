/*
 * Backs a RecyclerView of parse problems, keeping the source text they came from so each row can
 * derive its line number. updateItems replaces the whole list and source before a full rebind, and
 * each row is bound by an ErrorListViewHolder that receives the activity and theme type.
 */
package com.velvilin.renletor.application.activity.editor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.AppResources
import org.mozilla.javascript.ast.ParseProblem

class ErrorListAdapter(private val activity: ScriptEditorActivity, private val themeType: Int) : RecyclerView.Adapter<ErrorListViewHolder>() {
    var items = ArrayList<ParseProblem>()
    private var currentSource = ""

    /**
     * The source must be the text the problems were parsed from, because rows slice it at each
     * problem's offset.
     */
    fun updateItems(newItems: Array<ParseProblem>, currentSource: String) {
        items.clear()
        items.addAll(newItems)
        this.currentSource = currentSource

        notifyDataSetChanged()
    }

    fun updateItems(newItems: Collection<ParseProblem>, currentSource: String) =
        updateItems(newItems.toTypedArray(), currentSource)

    fun clear() {
        // The size is taken before clearing, so the removal notice covers every old row;
        // currentSource is kept.
        val oldSize = items.size
        items.clear()
        notifyItemRangeRemoved(0, oldSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorListViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(AppResources.layout.item_error_list, parent, false)
            .let { view ->
                ErrorListViewHolder(view, activity, themeType)
            }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ErrorListViewHolder, position: Int) {
        val parseProblem = items[position]
        holder.onBind(parseProblem, currentSource)
    }
}
