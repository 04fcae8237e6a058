/*
 * Shows the last fatal crash log: it inflates the layout, installs the toolbar and loads the log
 * file's whole text from the shared base directory into the crash log view.
 */
package com.velvilin.renletor.application.activity

import android.os.Bundle
import com.velvilin.renletor.databinding.ActivityCrashLogBinding
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.SharedVar
import java.io.File

class CrashLogActivity: AppScopeActivity() {
    private lateinit var binding: ActivityCrashLogBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCrashLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val lastError = File(SharedVar.baseFile, "FATAL_ERROR_LOG.log")
        // When no log file exists the view keeps whatever text the layout gives it.
        if (lastError.exists()) {
            binding.crashLog.setText(lastError.readText())
        }

    }
}
