/*
 * Binds one parse problem to a row. The line number is counted from the source text up to the
 * problem's offset, the icon is tinted by problem type, and clicking the row sends the problem to
 * a MultiActionClickListener. All three views are looked up once at construction, and a missing id
 * throws there.
 */
package com.velvilin.renletor.application.activity.editor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.editor.listeners.MultiActionClickListener
import org.mozilla.javascript.ast.ParseProblem

class ErrorListViewHolder(itemView: View, val activity: ScriptEditorActivity, themeType: Int) :
    RecyclerView.ViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(com.velvilin.renletor.AppResources.id.icon)!!
    val line: TextView = itemView.findViewById(com.velvilin.renletor.AppResources.id.line)!!
    val content: TextView = itemView.findViewById(com.velvilin.renletor.AppResources.id.content)!!

    // static function
    companion object {
        /**
         * A null context gives null; otherwise the drawable is loaded and tinted with one solid
         * color for every state.
         */
        fun getTintedDrawable(context: Context?, resId: Int, color: Int): Drawable? =
            context?.let {
                val drawable = ContextCompat.getDrawable(it, resId)
                drawable?.setTintList(ColorStateList.valueOf(color))
                drawable
            }
    }

    @SuppressLint("SetTextI18n")
    fun onBind(error: ParseProblem, currentSource: String) {
        // 行处理
        try {
            val substring = currentSource.substring(0, error.fileOffset)
            val split = substring.split("\n")
            val lineNumber = split.size

            val sourceName: String = error.sourceName ?: ""
            // A null source name leaves just " #3" for that example.
            line.text = "$sourceName #$lineNumber"

            // 错误栏消息自适应
            content.text = error.message
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            return
        }

        // get errortype
        val errorType = error.type

        // Warnings get a yellow warning icon; errors and every other type get the red error icon.
        val i = when (errorType) {
            ParseProblem.Type.Warning -> 1
            ParseProblem.Type.Error -> 2
            else -> 0
        }

        try {
            when (i) {
                1 -> {
                    // Warning
                    icon.setImageDrawable(
                        getTintedDrawable(
                            itemView.context,
                            com.velvilin.renletor.AppResources.drawable.ic_warning_black_24dp,
                            ContextCompat.getColor(
                                itemView.context,
                                com.velvilin.renletor.AppResources.color.md_yellow_600
                            )
                        )
                    )
                }
                2 -> {
                    // Error
                    icon.setImageDrawable(
                        getTintedDrawable(
                            itemView.context,
                            com.velvilin.renletor.AppResources.drawable.ic_error_red_24dp,
                            ContextCompat.getColor(
                                itemView.context,
                                com.velvilin.renletor.AppResources.color.md_red_A200
                            )
                        )
                    )
                }
                else -> {
                    // Other or unknown type
                    icon.setImageDrawable(
                        getTintedDrawable(
                            itemView.context,
                            com.velvilin.renletor.AppResources.drawable.ic_error_red_24dp,
                            ContextCompat.getColor(
                                itemView.context,
                                com.velvilin.renletor.AppResources.color.md_red_A200
                            )
                        )
                    )
                }
            }

            // 列表消息处理
            itemView.setOnClickListener(
                MultiActionClickListener(
                    0,
                    this,
                    error
                )
            )
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
