package com.velvilin.renletor.application.activity

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.listeners.MultiActionClickListener
import com.velvilin.renletor.databinding.ActivityDirectorySelectorBinding
import com.velvilin.renletor.databinding.ItemDirViewBinding
import com.velvilin.renletor.databinding.ItemDirectorySelectorBinding
import com.velvilin.renletor.utils.AppScopeActivity
import java.io.File

/**
 * Folder browser under the external storage root: the path bar on top, the sub-folders of the
 * current folder below, buttons to make a folder and to pick the current one. Picking returns the
 * extra "directory" (a File) with RESULT_OK.
 */
class DirectorySelectorActivity : AppScopeActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var binding: ActivityDirectorySelectorBinding
    lateinit var adapter: RecyclerAdapter
    val sdcard: File = Environment.getExternalStorageDirectory()
    @JvmField var currentDirectory: File = sdcard
    val inflater by lazy(ActivityDeferredAction(0, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDirectorySelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        adapter = RecyclerAdapter()
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.filesRefresh.setOnRefreshListener(ActivityRefreshCallback(this))
        binding.btnSelect.setOnClickListener(DirectorySelectorClickListener(this, DirectorySelectorClickListener.setCurrentFolder))
        binding.btnNewFolder.setOnClickListener(DirectorySelectorClickListener(this, 1))
        adapter.visitDirectory(sdcard)
    }

    class RecyclerViewHolder(val binding: ItemDirectorySelectorBinding, val adapter: RecyclerAdapter) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * The folders shown: each a File with true for the ".." entry that leads one folder up.
     */
    inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {
        val items = ArrayList<Pair<File, Boolean>>()

        /**
         * Shows dir: its sub-folders by name, led by ".." unless dir is the storage root, and the
         * path bar from the root to dir.
         */
        fun visitDirectory(dir: File) {
            val target = dir.normalize()
            currentDirectory = target
            items.clear()
            if (target.absolutePath != sdcard.absolutePath) {
                target.parentFile?.let { items.add(Pair(it, true)) }
            }
            target.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name.lowercase() }?.forEach {
                items.add(Pair(it, false))
            }
            notifyDataSetChanged()
            updatePath()
        }

        fun add(item: Pair<File, Boolean>) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
            RecyclerViewHolder(ItemDirectorySelectorBinding.inflate(inflater as LayoutInflater, parent, false), this)

        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            val item = items[position]
            holder.binding.fileName.text = if (item.second) ".." else item.first.name
            holder.binding.button.setOnClickListener(MultiActionClickListener(3, holder, item))
        }

        override fun getItemCount() = items.size

        /**
         * One button per folder from the storage root to the current folder. The root leads to
         * sdcard; each other one is found in the map as a path relative to the current folder.
         */
        private fun updatePath() {
            val bar = binding.directory
            bar.removeAllViews()
            val root = ItemDirViewBinding.inflate(inflater as LayoutInflater, bar, false)
            root.text1.text = sdcard.name
            root.text1.setOnClickListener(MultiActionClickListener(2, this, this@DirectorySelectorActivity))
            bar.addView(root.root)
            val relative = currentDirectory.toRelativeString(sdcard)
            if (relative.isEmpty() || relative.startsWith("..")) return
            val names = relative.split(File.separator)
            val directories = LinkedHashMap<String, String>()
            names.forEachIndexed { index, name ->
                val key = names.subList(0, index + 1).joinToString(File.separator)
                val up = names.size - 1 - index
                directories[key] = if (up == 0) "." else List(up) { ".." }.joinToString(File.separator)
                val segment = ItemDirViewBinding.inflate(inflater as LayoutInflater, bar, false)
                segment.text1.text = name
                segment.text1.setOnClickListener(DirectoryClickListener(this, this@DirectorySelectorActivity, directories, key))
                bar.addView(segment.root)
            }
        }
    }
}
