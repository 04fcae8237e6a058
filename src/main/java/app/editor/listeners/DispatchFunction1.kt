/*
 * Runs one of several small bodies against the captured target, chosen by the integer kind, so one
 * Function1 class can serve many call sites. Each case casts both target and argument to the types
 * that case expects, so callers must pair each kind with a matching target. Kinds with no case of
 * their own (1, 3, 7, and any below 0 or above 16) fall into the final branch, which ignores the
 * argument and returns the target.
 */
package app.editor.listeners

import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.serialization.generateRouteWithArgs
import androidx.savedstate.read
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer

/**
 * Function1 that runs one of several lambda bodies, selected by [kind],
 * against the captured [target].
 */
class DispatchFunction1(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> { // indentation of the matched leading whitespace
                val m = it as kotlin.text.MatchResult
                // The !! throws when the first group took no part in the match.
                val group = m.groups[1]!!
                // Every two matched characters become one indent step, and integer division drops
                // an odd character: 4 characters with indentSize 4 give 16 spaces, and 3
                // characters give 4.
                val spaces = (group.value.length / 2) * (target as ScriptEditorActivity).indentSize
                " ".repeat(spaces)
            }
            2 -> {
                val name = it as String
                val savedState = (target as Ref.ObjectRef<*>).element
                // True when there is no saved state at all, or when the bundle lacks the key held
                // in the argument.
                savedState == null || !(savedState as Bundle).read { contains(name) }
            }
            4 -> { // serialize route
                val navDestination = it as NavDestination
                // Each argument name is mapped to its NavType, and the route string is built from
                // the target with those types.
                generateRouteWithArgs(target, navDestination.arguments.mapValues { entry -> entry.value.type })
            }
            5 -> {
                // The identity check prints a self-reference as a marker, so a collection that
                // contains itself cannot recurse forever in toString.
                if (it === (target as AbstractCollection<*>)) "(this Collection)"
                else it.toString()
            }
            6 -> {
                val entry = it as Map.Entry<*, *>
                val map = target as AbstractMap<*, *>
                val sb = StringBuilder()
                sb.append(if (entry.key === map) "(this Map)" else entry.key.toString())
                sb.append('=')
                // Same self-reference rule as for the key, with the test inverted.
                sb.append(if (entry.value !== map) entry.value.toString() else "(this Map)")
                sb.toString()
            }
            8 -> {
                (target as Function0<*>).invoke()
            }
            9 -> {
                (target as Class<*>).isInstance(it)
            }
            10 -> {
                // Passes non-null elements through unchanged, and fails on the first null with a
                // message naming the sequence.
                it ?: throw IllegalArgumentException("null element found in " + (target as Sequence<*>) + ".")
            }
            11 -> {
                val pair = it as IndexedValue<*>
                @Suppress("UNCHECKED_CAST")
                val predicate = target as (Int, Any?) -> Boolean
                predicate.invoke(pair.index, pair.value)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Function1<Any?, Any?>).invoke(it)
                // The target runs only for its side effect, and the original element is returned.
                it
            }
            13 -> {
                (target as Array<*>).contains(it)
            }
            14 -> {
                (target as Collection<*>).contains(it)
            }
            15 -> {
                (target as List<*>).contains(it)
            }
            16 -> {
                (target as MatchGroupCollection)[it as Int]
            }
            else -> {
                target as KSerializer<*>
            }
        }
    }
}
