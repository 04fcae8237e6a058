/*
 * Shows a log as a list, either the global log or the log of one script named by the "scriptName"
 * intent extra. onCreate picks the mode, loads the matching JSON file into the adapter and
 * registers a local broadcast receiver for four append and clear actions. The receiver drops
 * broadcasts that do not match the mode, or the script name for local ones, before it adds or
 * clears entries. The first visible position is stored in a companion map on onStop and restored
 * on onStart, so it outlives a single activity instance but not the process.
 */
package com.velvilin.renletor.application.activity.logger

import app.editor.listeners.DialogClickListener
import navigation.NavigateUpListener
import renletor.tasks.DialogClickHandler
import renletor.tasks.ScrollToEndTask

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.databinding.ActivityLoggerScreenBinding
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.SharedVar
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView

import java.io.File
import java.util.HashMap

class LoggerScreen : AppScopeActivity() {

    private lateinit var binding: ActivityLoggerScreenBinding
    var isGlobal: Boolean = false
    lateinit var scriptName: String
    private lateinit var scriptFile: File
    lateinit var recyclerView: FastScrollRecyclerView
    lateinit var recyclerAdapter: LoggerAdapter
    private lateinit var recyclerLayoutManager: LinearLayoutManager
    /**
     * Runs for the four actions registered in onCreate. Each branch first checks isGlobal, so one
     * screen reacts only to its own log type.
     */
    private val receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                when (intent.action) {
                    "com.velvilin.renletor.action_append_global_log" -> {
                        if (isGlobal) {
                            val time = intent.getStringExtra("time") ?: "Unknown"
                            val value = intent.getStringExtra("value") ?: "Unknown"
                            // Measured before the add: canScrollVertically(1) is false only when
                            // the list is already at its bottom. Checking after the add would see
                            // the new row below and report not at bottom.
                            val isLastPositionVisible =
                                !recyclerView.canScrollVertically(1)
                            recyclerAdapter.add(
                                value,
                                intent.getIntExtra("category", 3),
                                time,
                            )
                            // Follow new entries only when already at the bottom
                            if (isLastPositionVisible) {
                                recyclerView.post(ScrollToEndTask(this@LoggerScreen, 0))
                            } else {
                                showFab()
                                binding.godown.setTitle(value)
                            }
                        }
                    }

                    "com.velvilin.renletor.action_append_local_log" -> {
                        // The !isGlobal test must come first: scriptName is lateinit and is only
                        // assigned in local mode, so reading it on a global screen would throw. A
                        // broadcast without a "scriptName" extra compares against null and is
                        // ignored.
                        if (!isGlobal &&
                            scriptName == intent.getStringExtra("scriptName")
                        ) {
                            val time = intent.getStringExtra("time") ?: "Unknown"
                            val value = intent.getStringExtra("value") ?: "Unknown"
                            val isLastPositionVisible =
                                !recyclerView.canScrollVertically(1)
                            recyclerAdapter.add(
                                value,
                                intent.getIntExtra("category", 3),
                                time,
                            )
                            if (isLastPositionVisible) {
                                recyclerView.post(ScrollToEndTask(this@LoggerScreen, 1))
                            } else {
                                showFab()
                                binding.godown.setTitle(value)
                            }
                        }
                    }

                    "com.velvilin.renletor.action_clear_global_log" -> {
                        if (isGlobal) {
                            recyclerAdapter.clear()
                            // Hidden with the entries, so it doesn't keep the title of an entry
                            // that is gone.
                            binding.godown.hide()
                        }
                    }

                    "com.velvilin.renletor.action_clear_local_log" -> {
                        if (!isGlobal &&
                            scriptName == intent.getStringExtra("scriptName")
                        ) {
                            recyclerAdapter.clear()
                            binding.godown.hide()
                        }
                    }

                    else -> {}
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoggerScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The receiver is registered before the mode is chosen. If the early finish() below runs,
        // onDestroy still finds binding, recyclerView and receiver set, and it unregisters the
        // receiver.
        localBroadcastManager.registerReceiver(
            receiver,
            IntentFilter().apply {
                addAction("com.velvilin.renletor.action_append_global_log")
                addAction("com.velvilin.renletor.action_append_local_log")
                addAction("com.velvilin.renletor.action_clear_global_log")
                addAction("com.velvilin.renletor.action_clear_local_log")
            },
        )
        setSupportActionBar(binding.loggerToolbar)
        recyclerView = binding.logRecycler
        recyclerView.setHasFixedSize(true)
        recyclerAdapter = LoggerAdapter(this)
        recyclerView.adapter = recyclerAdapter
        recyclerLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = recyclerLayoutManager
        // The mode depends only on whether the extra exists. An intent without it opens the global
        // log.
        if (intent.hasExtra("scriptName")) {
            isGlobal = false
            scriptName = intent.getStringExtra("scriptName")!!
            scriptFile =
                BrivoNor(scriptName).mainFile
                    ?: run {
                        finish()
                        return
                    }
            // Puts log.json beside the main file. For example, a main file /a/s/main gives
            // File("/a/s", "log").path + ".json" = "/a/s/log.json".
            recyclerAdapter.load(File(scriptFile.parentFile, "log").path + ".json")
        } else {
            isGlobal = true
            recyclerAdapter.load(File(SharedVar.baseFile, "GLOBAL_LOG.json").path)
        }
        supportActionBar?.apply {
            title =
                if (isGlobal) {
                    "Global Log"
                } else {
                    "Log - $scriptName"
                }
        }
        binding.godown.apply {
            setAllCaps(false)
            setEllipsize(TextUtils.TruncateAt.MIDDLE)
            setOnClickListener(
                NavigateUpListener(this@LoggerScreen, 5),
            )
            showFab()
            setRecyclerView(recyclerView)
            setLeftIcon(R.drawable.ic_arrow_downward_black_24dp)
            // resolveAttribute with resolveRefs true leaves the final color int in
            // TypedValue.data, which is wrapped into a single-color tint.
            backgroundTintList =
                ColorStateList.valueOf(
                    TypedValue()
                        .apply {
                            theme.resolveAttribute(
                                com.google.android.material.R.attr.colorPrimary,
                                this,
                                true,
                            )
                        }.data,
                )
            val buttonColor =
                ColorStateList.valueOf(
                    TypedValue()
                        .apply {
                            theme.resolveAttribute(R.attr.actionButtonColor, this, true)
                        }.data,
                )
            setLeftIconTint(buttonColor)

            setTitleColor(buttonColor)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logger, menu)
        // Tints every menu icon with actionButtonColor. Items without an icon are skipped.
        menu?.apply {
            for (i in 0 until size()) {
                getItem(i).apply {
                    if (icon != null) {
                        icon!!.setTint(
                            TypedValue()
                                .apply {
                                    theme.resolveAttribute(R.attr.actionButtonColor, this, true)
                                }.data,
                        )
                    }
                }
            }
        }
        return true
    }

    override fun onDestroy() {
        // The button is detached from the list and the receiver is unregistered before
        // super.onDestroy(), so no broadcast reaches a destroyed screen.
        binding.godown.removeRecyclerView(recyclerView)
        localBroadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clearing is not done here. This only opens a confirmation dialog whose positive button
        // is handled by DialogClickHandler with this activity.
        if (item.itemId == R.id.log_clear) {
            MaterialAlertDialogBuilder(this)
                .run {
                    setCancelable(true)
                    setTitle(getString(R.string.alert_clear_log))
                    setPositiveButton(R.string.alert_yes, DialogClickHandler(this@LoggerScreen, 0))
                    setNegativeButton(R.string.alert_no, DialogClickListener(1))
                    show()
                }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Global logs use the fixed key "GLOBAL_LOG.pos", and script logs use "<scriptName>.pos".
        // Screens for the same script share one entry.
        val position =
            if (isGlobal) {
                scrollPositions["GLOBAL_LOG.pos"]
            } else {
                "$scriptName.pos".let {
                    scrollPositions[it]
                }
            }
        // With no saved entry the list jumps to its last row. For example, 20 entries give
        // position 19.
        recyclerView.scrollToPosition(position ?: recyclerAdapter.itemCount - 1)
    }

    override fun onStop() {
        super.onStop()
        if (isGlobal) {
            // Stores the first visible row, not the last, so onStart brings that row back into
            // view.
            scrollPositions["GLOBAL_LOG.pos"] = recyclerLayoutManager.findFirstVisibleItemPosition()
        } else {
            scrollPositions["$scriptName.pos"] =
                recyclerLayoutManager.findFirstVisibleItemPosition()
        }
    }

    /**
     * Returns early when the button is already shown, so show() is only called on a hidden button.
     */
    fun showFab() {
        if (binding.godown.isShown) {
            return
        }
        binding.godown.show()
    }

    companion object {
        /**
         * A static map: positions survive activity recreation within the process but are not
         * written to the saved-instance Bundle.
         */
        private val scrollPositions = HashMap<String, Int>()
    }
}
