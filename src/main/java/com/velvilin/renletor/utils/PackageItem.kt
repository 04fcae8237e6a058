package com.velvilin.renletor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import app.editor.listeners.ItemClickListener
import app.brivonor.actions.ShutdownThreadRunnable

import com.velvilin.renletor.R
import com.velvilin.renletor.utils.misc.PackageInfo
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView

import java.util.Locale

/**
 * Adapter listing packages, with a fast-scroll section index. When showMode is true, each row also
 * shows a delete button, a label and a spinner for choosing a notification type.
 */
class PackageItem(val context: Context, items: ArrayList<PackageInfo>? = null, val showMode: Boolean = false, val deleteEvent: ((PackageInfo) -> Unit)? = null, loadFinish: (() -> Unit)? = null) : RecyclerView.Adapter<PackageItemHolder>(), FastScrollRecyclerView.SectionedAdapter {
    val packageManager: PackageManager = context.packageManager
    val allItems: java.util.ArrayList<PackageInfo> = java.util.ArrayList()
    val items: java.util.ArrayList<PackageInfo> = java.util.ArrayList()

    init {
        // The initial items are handed to a daemon worker thread.
        Thread(ShutdownThreadRunnable(this, items, loadFinish)).apply { isDaemon = true }.start()
    }

    override fun onBindViewHolder(holder: PackageItemHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.title.text = item.appName
        holder.content.text = item.packageName
        holder.delete.setOnClickListener(ItemClickListener(this, position, 1))
        holder.delete.visibility = if (showMode) View.VISIBLE else View.GONE
        holder.spinner.visibility = if (showMode) View.VISIBLE else View.GONE
        holder.txtAs.visibility = if (showMode) View.VISIBLE else View.GONE

        if (showMode) {
            val col = mutableListOf(
                "com.kakao.talk",
                "com.facebook.orca",
                "com.facebook.mlite",
                "com.whatsapp",
                "com.whatsapp.w4b"
            )
            val typeAdapter = ArrayAdapter(context, R.layout.thin_dropdown_item_1line, col)
            holder.spinner.adapter = typeAdapter
            // The chosen type is stored per package, in a preferences file whose name ends with
            // the package name.
            val prefs = context.getSharedPreferences("packageNotificationType" + item.packageName, Context.MODE_PRIVATE)
            val savedValue = prefs.getString("packageNotificationTypeName", null)
            if (savedValue != null) {
                val selectedIndex = col.indexOf(savedValue)
                holder.spinner.setSelection(selectedIndex)
            }
            holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val selectedItem = parent?.getItemAtPosition(position) as String
                    val prefs = context.getSharedPreferences("packageNotificationType" + item.packageName, Context.MODE_PRIVATE)
                    prefs.edit().putString("packageNotificationTypeName", selectedItem).apply()
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        } else {
            holder.delete.visibility = View.GONE
            holder.spinner.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageItemHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_package, parent, false)
        return PackageItemHolder(view)
    }

    /**
     * The first call copies items into allItems, and every later query filters that copy, so an
     * empty or blank query restores the full list. Matching is case-insensitive on app name or
     * package name.
     */
    fun filter(charText: String) {
        if (allItems.isEmpty())
            this.allItems.addAll(this.items)
        val text = charText.lowercase(Locale.getDefault()).trim()
        this.items.clear()
        if (text.isEmpty()) {
            this.items.addAll(this.allItems)
        } else {
            for (info in this.allItems) {
                if (info.appName.contains(text, ignoreCase = true) || info.packageName.contains(text, ignoreCase = true)) {
                    this.items.add(info)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getSectionName(position: Int): String {
        val item = this.items[position]
        // The section label is the first character of appName, so an empty name throws here.
        return item.appName[0].toString()
    }

    fun setItem(items: ArrayList<PackageInfo>?) {
        // A null list is ignored and the current items stay shown.
        if (items == null) return
        this.allItems.clear()
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
