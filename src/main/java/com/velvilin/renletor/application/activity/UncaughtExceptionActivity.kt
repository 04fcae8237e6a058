/*
 * Shows a crash report. It reads the Throwable passed as the "throwable" extra, prints its stack
 * trace to standard error and shows the full trace in a text view. The send-report button is wired
 * to ExitClickListener with code 2 and the throwable, and the options menu icons are tinted with
 * the theme's actionButtonColor.
 */
package com.velvilin.renletor.application.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.databinding.ActivityUncaughtExceptionBinding
import com.velvilin.renletor.utils.AppScopeActivity

class UncaughtExceptionActivity: AppScopeActivity() {

    companion object {
        val DEFAULT_FLAG = 0x0
    }

    lateinit var binding: ActivityUncaughtExceptionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUncaughtExceptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Precondition: the launching intent carries a Serializable Throwable under "throwable";
        // otherwise this cast fails with an exception.
        val uncaughtException = intent.getSerializableExtra("throwable") as Throwable
        uncaughtException.printStackTrace()
        binding.uncaughtErrorTxt.text = uncaughtException.stackTraceToString()
        binding.sendReport.setOnClickListener(ExitClickListener(2, uncaughtException))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            val size = this.size()
            for (i in 0 until size) {
                val item = this.getItem(i)
                val icon = item.icon
                icon?.let{
                    val typedValue = TypedValue()
                    // The attribute is resolved once per icon, and items without an icon are left
                    // untinted.
                    theme.resolveAttribute(AppResources.attr.actionButtonColor, typedValue, true)
                    val actionButtonColor = typedValue.data
                    it.setTint(actionButtonColor)
                }
            }
        }
        return true
    }

}
