/*
 * Runs a screen whose behaviour comes from a compiled script, forwarding Android lifecycle events
 * into Rhino. onCreate reads the script name from the intent and decides whether the script is
 * legacy or modern. It then fetches the compiled container, its scope and an entered Rhino
 * context, which every later callback reuses. Legacy scripts are called through the container's
 * named onCreate, onResume, onPause and onStop functions. Modern scripts get every listener
 * registered on their Bot under an "activity..." event name, run through callListeners. Script
 * failures are caught and logged globally, so the activity's own super calls still run.
 */
package com.velvilin.renletor.application.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.widget.Toast
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.api.modern.Bot
import com.velvilin.renletor.script.api.modern.management.v2.ScriptManager
import com.velvilin.renletor.utils.AppScopeActivity
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject

class CustomScriptActivity: AppScopeActivity() {
    private lateinit var scriptName: String
    /**
     * Set once in onCreate, this picks, in every callback, between the container's named functions
     * and the Bot's listener lists.
     */
    private var isLegacy = false
    private lateinit var manager: ScriptContainer
    /**
     * Only looked up for modern scripts; legacy scripts leave it null, and the modern branches
     * dereference it with !!.
     */
    private var bot: Bot? = null
    /**
     * Every script call passes this same scope as both the scope and the this object.
     */
    private lateinit var execScope: ScriptableObject
    private lateinit var parseContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The starting intent must carry a scriptName extra; without it the !! throws before
        // anything else runs.
        scriptName = intent.getStringExtra("scriptName")!!
        isLegacy = ScriptManagerCompat.checkIsLegacy(scriptName)
        if (!isLegacy) {
            bot = ScriptManager.getInstance().bots[scriptName]
        }
        // A script that has not been compiled has no container, so the activity shows a toast and
        // closes instead of running anything.
        val scriptManager = ScriptManagerCompat.scriptContainer[scriptName]
        if (scriptManager == null) {
            Toast.makeText(this, resources.getString(AppResources.string.please_compile_first), Toast.LENGTH_SHORT).show()
            this.finish()
            return
        }
        manager = scriptManager
        execScope = scriptManager.scope
        // The context is entered once here and kept for every later lifecycle call.
        parseContext = ScriptManagerCompat.enterRhinoContext(scriptName)

        if (isLegacy) {
            val onCreate = manager.onCreate
            if (onCreate == null) {
                // A missing onCreate only warns; the activity stays open, and the other callbacks
                // still look up their own functions.
                Toast.makeText(this, "There is no function onCreate", Toast.LENGTH_SHORT).show()
                return
            }
            try {
                // Legacy onCreate receives the saved state bundle and the activity itself, in that
                // order.
                onCreate.call(parseContext, execScope, execScope, arrayOf(savedInstanceState, this))
            } catch (e: Throwable) {
                // Any Throwable from the script is logged globally with the script name and
                // message instead of crashing the activity.
                LoggerCompat.appendGlobal("onCreate Error($scriptName):${e.message}", 3, true)
            }
        } else {
            try {
                // Modern scripts get the same two arguments, delivered to each activityCreate
                // listener.
                callListeners(bot!!, "activityCreate",
                    arrayOf(savedInstanceState, this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onCreate Error($scriptName):${e.message}", 3, true)
            }
        }

    }

    override fun onResume() {
        // The script handler runs before super.onResume; onPause, onStop, onStart, onDestroy,
        // onRestart and onBackPressed follow the same order.
        if (isLegacy) {
            val onResume = manager.onResume
            if (onResume == null) {
                // Unlike onCreate, a missing handler here only toasts, and super.onResume is still
                // reached below.
                Toast.makeText(this, "There is no function onResume", Toast.LENGTH_SHORT).show()
            } else {
                try {
                    onResume.call(parseContext, execScope, execScope, arrayOf(this))
                } catch (e: Throwable) {
                    LoggerCompat.appendGlobal("onResume Error($scriptName):${e.message}", 3, true)
                }
            }
        } else {
            try {
                callListeners(bot!!, "activityResume",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onResume Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onResume()
    }

    override fun onStart() {
        // The legacy container has no start hook, so only modern scripts receive activityStart.
        if (!isLegacy) {
            try {
                callListeners(bot!!, "activityStart",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onStart Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onStart()
    }

    override fun onPause() {
        if (isLegacy) {
            val onPause = manager.onPause
            if (onPause == null) {
                Toast.makeText(this, "There is no function onPause", Toast.LENGTH_SHORT).show()
            } else {
                try {
                    onPause.call(parseContext, execScope, execScope, arrayOf(this))
                } catch (e: Throwable) {
                    LoggerCompat.appendGlobal("onPause Error($scriptName):${e.message}", 3, true)
                }
            }
        } else {
            try {
                callListeners(bot!!, "activityPause",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onPause Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onPause()
    }

    override fun onStop() {
        if (isLegacy) {
            val onStop = manager.onStop
            if (onStop == null) {
                Toast.makeText(this, "There is no function onStop", Toast.LENGTH_SHORT).show()
            } else {
                try {
                    onStop.call(parseContext, execScope, execScope, arrayOf(this))
                } catch (e: Throwable) {
                    LoggerCompat.appendGlobal("onStop Error($scriptName):${e.message}", 3, true)
                }
            }
        } else {
            try {
                callListeners(bot!!, "activityStop",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onStop Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Only modern scripts get a destroy event; legacy scripts have no matching function.
        if (!isLegacy) {
            try {
                callListeners(bot!!, "activityDestroy",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onDestroy Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onDestroy()
    }

    override fun onRestart() {
        // Restart also has no legacy hook, so only modern listeners are told.
        if (!isLegacy) {
            try {
                callListeners(bot!!, "activityRestart",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onRestart Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onRestart()
    }

    /**
     * Tints each menu item's icon with the theme's actionButtonColor attribute; items without an
     * icon are skipped, and returning true lets the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            for (i in 0 until menu.size()) {
                menu.getItem(i).apply {
                    this.icon?.run {
                        val typedValue = TypedValue()
                        theme.resolveAttribute(AppResources.attr.actionButtonColor, typedValue, true)
                        this.setTint(typedValue.data)
                    }
                }
            }
        }
        return true
    }

    /**
     * Listeners cannot cancel going back: super.onBackPressed runs after them even when one
     * throws.
     */
    override fun onBackPressed() {
        if (!isLegacy) {
            try {
                callListeners(bot!!, "activityBackPressed",
                    arrayOf(this), parseContext, execScope)
            } catch (e: Throwable) {
                LoggerCompat.appendGlobal("onBackPressed Error($scriptName):${e.message}", 3, true)
            }
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Calls each callback registered under eventName in list order, with the scope as both
         * scope and this. An event with no list returns without calling anything. An exception in
         * one callback skips the rest and reaches the caller, which logs it.
         */
        fun callListeners(bot: Bot, eventName: String, args: Array<Any?>, context: Context, scope: ScriptableObject) {
            val eventList = bot.listenersMap[eventName] ?: return
            for (callback in eventList) {
                callback.call(context, scope, scope, args)
            }
        }
    }

}
