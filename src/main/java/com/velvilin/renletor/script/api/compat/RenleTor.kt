/*
 * Serves as the top-level JavaScript scope for one script, tagged with that script's name, and
 * gives scripts timer globals plus repeat and toast helpers. The init block registers the four
 * companion timer functions on the scope. Each one checks the JS arguments and passes scheduling
 * or cancelling to TimerManager, which hands out and accepts integer timer ids. The repeat entry
 * point either looks a function up on this scope by name or passes a function value to
 * repeatFunction. Both enter a Rhino Context, call the target the requested number of times and
 * exit in finally.
 */
package com.velvilin.renletor.script.api.compat

import android.widget.Toast
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.util.TimerManager
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.ImporterTopLevel
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.annotations.JSFunction

/**
 * A null sealed is treated as false before it reaches ImporterTopLevel. scriptName is used only to
 * enter a script-specific Rhino context in the private helpers.
 */
class RenleTor(cx: Context?, sealed: Boolean? = false, private val scriptName: String) :
    ImporterTopLevel(cx, sealed ?: false) {
    init {
        // Expose the timer functions as non-enumerable (DONTENUM = 2) globals
        defineFunctionProperties(
            arrayOf("setTimeout", "clearTimeout", "setInterval", "clearInterval"),
            RenleTor::class.java,
            2
        )
    }

    companion object {
        /**
         * Uses Rhino's variadic form (context, this, args, function), so JS can pass any number of
         * arguments. args[0] must be a function. args[1] is coerced with Context.toNumber and
         * truncated, so "250" and 250.9 both give a delay of 250. Arguments from index 2 onward
         * are forwarded to the callback, and the returned id comes from TimerManager.
         */
        @JvmStatic
        fun setTimeout(
            cx: Context,
            thisObj: Scriptable,
            args: Array<Any>,
            function: Function
        ): Int {
            if (args.size >= 2 && args[0] is Function) {
                val callback = args[0] as Function
                val delay = Context.toNumber(args[1]).toInt()
                val extraArgs = if (args.size > 2) args.slice(2 until args.size).toTypedArray<Any?>() else emptyArray()
                return TimerManager.createTimer(delay, false, thisObj, callback, extraArgs)
            }
            throw IllegalArgumentException("setTimeout requires at least a function and a delay")
        }

        /**
         * Takes the same arguments as setTimeout; only the true repeat flag passed to TimerManager
         * differs.
         */
        @JvmStatic
        fun setInterval(
            cx: Context,
            thisObj: Scriptable,
            args: Array<Any>,
            function: Function
        ): Int {
            if (args.size >= 2 && args[0] is Function) {
                val callback = args[0] as Function
                val delay = Context.toNumber(args[1]).toInt()
                val extraArgs = if (args.size > 2) args.slice(2 until args.size).toTypedArray<Any?>() else emptyArray()
                return TimerManager.createTimer(delay, true, thisObj, callback, extraArgs)
            }
            throw IllegalArgumentException("setInterval requires at least a function and a delay")
        }

        /**
         * Only a numeric first argument is accepted, and 3.0 is truncated to id 3. A missing or
         * non-number id, including undefined, throws instead of being ignored.
         */
        @JvmStatic
        fun clearTimeout(
            cx: Context,
            thisObj: Scriptable,
            args: Array<Any>,
            function: Function
        ) {
            if (args.isNotEmpty() && args[0] is Number) {
                val timerId = (args[0] as Number).toInt()
                TimerManager.cancelTimer(timerId)
            } else {
                throw IllegalArgumentException("clearTimeout requires a timer ID")
            }
        }

        /**
         * Uses the same cancelTimer call as clearTimeout, so either function cancels an id from
         * either kind of timer.
         */
        @JvmStatic
        fun clearInterval(
            cx: Context,
            thisObj: Scriptable,
            args: Array<Any>,
            function: Function
        ) {
            if (args.isNotEmpty() && args[0] is Number) {
                val timerId = (args[0] as Number).toInt()
                TimerManager.cancelTimer(timerId)
            } else {
                throw IllegalArgumentException("clearInterval requires a timer ID")
            }
        }
    }

    override fun getClassName(): String {
        return "global"
    }

    /**
     * A name, or any non-function value, is looked up as a property of this scope. For repeat("f",
     * 3, [1, 2]), f(1, 2) is called three times and a JS array of the three results is returned.
     * If the property is not a function, or count is zero or less, an empty JS array is returned.
     */
    @JSFunction
    fun repeat(funcName: Any, count: Int, arr: Any? = null): Any? {
        if (funcName is String || funcName !is Function) {
            val cx = Context.enter()
            val list = mutableListOf<Any?>()
            try {
                val fn = this[funcName]
                if (fn is Function) {
                    // arr becomes the argument list: JS arrays, Java arrays and iterables are
                    // spread, and any other value, including the default null, becomes a single
                    // argument.
                    repeat(count) {
                        list.add(
                            fn.call(
                                cx, this, this, when (arr) {
                                    is NativeArray -> arr.toArray()
                                    is Array<*> -> arr
                                    is Iterable<*> -> arr.toList().toTypedArray()
                                    else -> arrayOf(arr)
                                }
                            )
                        )
                    }
                }
                return cx.newArray(this, list.toTypedArray())
            } catch (e: Exception) {
                val msg = (e.message ?: e.localizedMessage ?: e.toString())
                if (Regex("getParentScope").containsMatchIn(msg)) {
                    return Undefined.SCRIPTABLE_UNDEFINED
                } else Context.reportError(msg)
            } finally {
                // Balances the Context.enter above on every path, including the early returns.
                Context.exit()
            }
            return Unit
        } else {
            return repeatFunction(funcName, count, arr)
        }
    }

    /**
     * Runs the same loop, argument spreading and error handling as repeat, but takes the function
     * value directly instead of looking it up by name.
     */
    private fun repeatFunction(fn: Function, times: Int, param: Any? = null): Any? {
        val cx = Context.enter()
        val arr = mutableListOf<Any?>()
        try {
            repeat(times) {
                arr.add(
                    fn.call(
                        cx, this, this, when (param) {
                            is NativeArray -> param.toArray()
                            is Array<*> -> param
                            is Iterable<*> -> param.toList().toTypedArray()
                            else -> arrayOf(param)
                        }
                    )
                )
            }
            return cx.newArray(this, arr.toTypedArray())
        } catch (e: Exception) {
            val msg = (e.message ?: e.localizedMessage ?: e.toString())
            if (Regex("getParentScope").containsMatchIn(msg)) {
                return Undefined.SCRIPTABLE_UNDEFINED
            } else Context.reportError(msg)
        } finally {
            Context.exit()
        }
        return Unit
    }

    /**
     * Enters the context prepared for this scope's script name, runs block with that context as
     * receiver and always exits. A null block still enters and exits.
     */
    private fun withRhinoContext(block: (Context.() -> Unit)? = null) {
        val cx = ScriptManagerCompat.enterRhinoContext(scriptName)
        try {
            block?.invoke(cx)
        } finally {
            Context.exit()
        }
    }

    /**
     * Works like withRhinoContext but returns the block's value, or null when block is null.
     */
    private fun withRhinoContextResult(block: (Context.() -> Any?)? = null): Any? {
        val cx = ScriptManagerCompat.enterRhinoContext(scriptName)
        try {
            return block?.invoke(cx)
        } finally {
            Context.exit()
        }
    }

    override fun toString(): String = "RenleTor@${Integer.toHexString(hashCode())}"

    /**
     * Posts to MainApplication.UIHandler, so the Toast is built and shown on that handler's thread
     * rather than the script's thread. The call returns before the toast appears.
     */
    @JSFunction
    fun toast(str: String, duration: Int = Toast.LENGTH_SHORT) {
        MainApplication.UIHandler.post {
            Toast.makeText(MainApplication.context, str, duration).show()
        }
    }
}
