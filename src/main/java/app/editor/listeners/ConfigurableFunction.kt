package app.editor.listeners

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.script.api.modern.Broadcast
import kotlin.jvm.internal.Ref
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function

/**
 * Each mode casts source, extra and target to different types, and a mismatch throws
 * ClassCastException.
 */
class ConfigurableFunction(
    val mode: Int,
    val source: Any?,
    val extra: Any?,
    val target: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val text = (source as TextInputEditText).text
                // Every button id in extra follows the text. Any non-empty text enables them, and
                // empty text disables and greys them.
                if (!text.isNullOrEmpty()) {
                    (extra as Array<Int>).forEach { mode ->
                        (target as AlertDialog).getButton(mode)?.apply {
                            isEnabled = true
                            background?.clearColorFilter()
                        }
                    }
                } else {
                    (extra as Array<Int>).forEach { mode ->
                        (target as AlertDialog).getButton(mode)?.apply {
                            isEnabled = false
                            background?.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                        }
                    }
                }
            }
            // Maps each input to a LiveData and points the result at whichever LiveData the
            // mapping returned last.
            1 -> {
                val liveData = (source as (Any?) -> Any?).invoke(p1) as LiveData<Any?>?
                val lastLiveData = extra as Ref.ObjectRef<LiveData<Any?>?>
                // Getting the same instance again does nothing, so no second observer is
                // registered on it.
                if (lastLiveData.element != liveData) {
                    val result = target as MediatorLiveData<Any?>
                    // The old source is removed first, so the result follows only the latest
                    // LiveData. A null mapping just detaches the old one.
                    lastLiveData.element?.let {
                        result.removeSource(it)
                    }
                    lastLiveData.element = liveData
                    liveData?.let {
                        result.addSource(it, androidx.lifecycle.f_2(androidx.lifecycle.e_2(result, 1)))
                    }
                }
            }
            2 -> {
                // Returns the callback's own result, while the other branches return Unit.
                return Broadcast.invokeSendCallback(
                    source as Function,
                    extra as Broadcast,
                    target,
                    p1 as Context
                )
            }
            3 -> {
                val backStackEntry = p1 as NavBackStackEntry
                val destination = backStackEntry.destination
                val source2 = source as Navigator<NavDestination>
                // A null return from navigate yields null, so no back stack entry is produced.
                return source2.navigate(
                    destination,
                    backStackEntry.arguments,
                    extra as NavOptions?,
                    target as Navigator.Extras?
                )?.let {
                    // When the navigator lands on the same destination, the existing entry is
                    // reused. Otherwise a new entry is created with default arguments merged in.
                    if (it == destination) {
                        backStackEntry
                    } else {
                        source2.state.createBackStackEntry(it, it.addInDefaultArgs(backStackEntry.arguments))
                    }
                }
            }
            else -> {
                // A null value does nothing.
                if (p1 != null) {
                    val fragmentNavigator: FragmentNavigator = source as FragmentNavigator
                    val fragmentManager = fragmentNavigator.h
                    // Only observe the view lifecycle when no pending operation targets this fragment
                    if (!fragmentManager.any { (it as Pair<*, *>).first == (extra as Fragment).tag }) {
                        val lifecycle = (extra as Fragment).viewLifecycleOwner.lifecycle
                        // The observer is added only once the view lifecycle has reached at least
                        // CREATED.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            val backStackEntry = target as NavBackStackEntry
                            lifecycle.addObserver(fragmentNavigator.j.invoke(backStackEntry) as LifecycleObserver)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
