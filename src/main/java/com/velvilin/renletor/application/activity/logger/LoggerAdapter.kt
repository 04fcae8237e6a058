/*
 * Shows log entries in a RecyclerView, colouring and linking each row by its category. Entries
 * live in a private list that add, clear and load change, and each change is followed by the
 * matching notify call so row positions stay in step with the list. Binding wraps the text and
 * time in SpannableStrings: errors turn red, and each "at name:number" reference becomes a
 * clickable span that opens ScriptEditorActivity at that line. The list that load installs comes
 * from LoggerCompat.load reading a JSON file.
 */
package com.velvilin.renletor.application.activity.logger

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.script.BrivoNor
import hide.parseInt
import java.io.File

class LoggerAdapter(
        val context: Context
): RecyclerView.Adapter<LoggerViewHolder>() {
    /**
     * Replaced wholesale by load, so other code must not keep a reference to the old list.
     */
    private var items: ArrayList<LogItem> = ArrayList()

    override fun onBindViewHolder(holder: LoggerViewHolder, position: Int) {
        val item: LogItem
        val content: SpannableString
        val timeString: SpannableString
        try {
            // If position is outside items, the exception is caught and the recycled holder keeps
            // whatever it showed before.
            item = (items[position] as? LogItem) ?: return
            content=SpannableString(item.content)
            timeString = SpannableString(item.timeString)
        }
        catch (e : Exception) {
            return
        }
        // A category other than the three constants gets no colour and no new icon, so the
        // recycled view keeps its previous icon.
        when(item.category) {
            LoggerCompat.ERROR -> {
                // The ARGB literal is a Long in Kotlin, hence toInt; the red spans cover the whole
                // text and the whole time.
                content.setSpan(ForegroundColorSpan(0xffEF6767.toInt()),
                        0,
                        content.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                timeString.setSpan(ForegroundColorSpan(0xffEF6767.toInt()),
                        0,
                        timeString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.log_icon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_error_red_24dp, null))
                try {
                    // Make "at <script>:<line>" references open the script in the editor
                    val pattern = Regex("""at (.+):(\d+)""")
                    // Example: in "Error at foo:12", group 1 is "foo" and group 2 is "12"; .+ is
                    // greedy, so in "at a:b:7" group 1 is "a:b".
                    val matches = pattern.findAll(content)
                    for (result in matches) {
                        try {
                            // Matches whose name gives no mainFile are skipped; any other failure
                            // only skips this match, not the rest.
                            val scriptFile = BrivoNor(result.groups[1]!!.value).mainFile ?: continue
                            val lineNumber = Int.parseInt(result.groups[2]!!.value)
                            val span = object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val intent = Intent(context, ScriptEditorActivity::class.java)
                                    intent.putExtra("lineNumber", lineNumber)
                                    intent.putExtra("scriptFile", scriptFile)
                                    intent.putExtra("isBotScript",true)
                                    context.startActivity(intent)
                                }
                            }
                            // The span runs from the start of the name to one past the last digit,
                            // because setSpan's end is exclusive; for "foo:12" it covers all six
                            // characters.
                            content.setSpan(span, result.groups[1]!!.range.first, result.groups[2]!!.range.last +1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                catch (e : Exception) {
                    e.printStackTrace()
                }
            }
            LoggerCompat.INFO -> {
                holder.log_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_24dp))
            }
            LoggerCompat.DEBUG -> {
                holder.log_icon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_bug_report_black_24dp, null))
            }
        }
        holder.onBind(content, timeString)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoggerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_log_card,parent,false)
        return LoggerViewHolder(view!!)
    }

    fun add(content:String, @LoggerCompat.Category category : Int, timeString: String) {
        items.add(LogItem(content, category, timeString))
        // The new row's index is size - 1, since it was appended to the end.
        notifyItemInserted(items.size - 1)
    }

    fun clear() {
        // The size is read before clearing, because afterwards it is 0 and the removal notice
        // would cover no rows.
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun load(path:String) {
        if(File(path).exists()) {
            // If the file is missing, the current list stays as it is; otherwise every loaded item
            // is announced as inserted from position 0.
            items = LoggerCompat.load(path)
            notifyItemRangeInserted(0, items.size)
        }
    }
}
