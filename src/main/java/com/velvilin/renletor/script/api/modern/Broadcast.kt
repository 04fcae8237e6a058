/*
 * Provides a publish/subscribe channel between Rhino scripts. A companion map, keyed by script
 * name and then by event name, holds lists of JS functions and is shared by every Broadcast
 * instance. register and unregister touch only the caller's own entry. send walks every script's
 * entry and calls each matching function. destroy lets host code drop a script's listeners from
 * outside.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "Broadcast", type = ScriptApiType.API2)
class Broadcast(private val scriptName: String, private val obj: ScriptableObject) :
    ScriptableObject(obj, obj.prototype) {

    companion object {
        private val broadcastFunctions = HashMap<String, HashMap<String, ArrayList<Function>>>()

        /**
         * Removes all functions registered by the script.
         */
        fun destroy(scriptName: String) {
            broadcastFunctions.remove(scriptName)
        }
    }

    init {
        // Constructing another Broadcast for the same script name replaces its map, which drops
        // that script's earlier listeners.
        broadcastFunctions[scriptName] = HashMap()
    }

    /**
     * Runs the block inside a Rhino context entered for this script, and exits in finally even if
     * the block throws.
     */
    private fun withRhinoContext(block: ((context: Context) -> Unit)? = null) {
        val context = ScriptManagerCompat.enterRhinoContext(scriptName)
        try {
            block?.invoke(context)
        } finally {
            Context.exit()
        }
    }

    override fun getClassName(): String {
        return Broadcast::class.simpleName ?: "Broadcast"
    }

    /**
     * Registers a jsFunction to be triggered when the event is sent (useful for send data).
     */
    @JSFunction
    fun register(event: String, function: Function) {
        // Relies on the script's entry created in init. The event's list is created on first use,
        // and the same function added twice is kept twice, so it is called once per registration.
        if (!broadcastFunctions[scriptName]!!.containsKey(event)) broadcastFunctions[scriptName]!![event] =
            ArrayList()
        broadcastFunctions[scriptName]!![event]!!.add(function)
    }

    /**
     * Sends data to all registered events.
     */
    @JSFunction
    fun send(event: String, value: Any) {
        for (bf in broadcastFunctions) {
            if (bf.value.containsKey(event)) {
                for (f in bf.value[event]!!) {
                    try {
                        // Each listener runs in a context entered under the sender's script name.
                        // It is called with the sender's obj as both scope and this, not the
                        // registrant's. An exception is passed on to Context.reportError.
                        withRhinoContext { f.call(it, obj, obj, arrayOf(value)) }
                    } catch (e: Exception) {
                        Context.reportError(e.message ?: e.localizedMessage)
                    }
                }
            }
        }
    }

    /**
     * Unregisters a registered event.
     */
    @JSFunction
    fun unregister(event: String, function: Function) {
        if (!broadcastFunctions[scriptName]!!.containsKey(event)) return
        // ArrayList.remove drops only the first matching reference. The event's list stays in the
        // map even when it becomes empty.
        broadcastFunctions[scriptName]!![event]!!.remove(function)
    }

    /**
     * Unregisters all events, except those outside the script.
     */
    @JSFunction
    fun unregisterAll() {
        // Only this script's map is replaced. Listeners that other scripts registered stay and
        // still receive send.
        broadcastFunctions[scriptName] = HashMap();
    }

}
