/*
 * Produces a Bundle for a saved-state registry from one of several owner kinds, with type
 * selecting both the cast and the encoding. Types 0, 3 and 4 save the state of a saved-state
 * handle, a navigation controller and a nav host fragment. Type 1 and any value outside 0 to 4
 * serialize a wrapped value with its own serializer and configuration, and type 2 delegates to
 * ComponentActivity.b. A type that does not match the class of owner fails with a
 * ClassCastException at the first cast.
 */
package app.state

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.collection.l_2
import androidx.core.os.bundleOf
import androidx.lifecycle.internal.SavedStateHandleImpl
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.serialization.encodeToSavedState
import androidx.savedstate.write
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.SerializationStrategy
import serialvalue.SerializableStateValue
import statevalue.SavedStateValue

/**
 * Saves the state of [owner]; [type] tells which kind of object [owner] is.
 */
class SavedStateSaver(@JvmField val owner: Any, @JvmField val type: Int) : SavedStateRegistry.SavedStateProvider {

    @Suppress("UNCHECKED_CAST")
    override fun saveState(): Bundle {
        val target = owner
        return when (type) {
            0 -> {
                val impl = target as SavedStateHandleImpl
                // Flow values in d and providers in b are written into the handle with set before
                // a is bundled, so the bundle holds their latest state. Iterating toMap copies
                // avoids walking the live maps while set runs.
                for (entry in impl.d.toMap().entries) {
                    impl.set(entry.key as String, (entry.value as MutableStateFlow<*>).value)
                }
                for (entry in impl.b.toMap().entries) {
                    impl.set(entry.key as String, (entry.value as SavedStateRegistry.SavedStateProvider).saveState())
                }
                val stateMap = impl.a
                // An empty a gives an empty array and so an empty bundle.
                val pairs = if (stateMap.isEmpty()) {
                    arrayOf<Pair<String, Any?>>()
                } else {
                    val list = ArrayList<Pair<String, Any?>>(stateMap.size)
                    for (entry in stateMap.entries) {
                        l_2.B(entry, entry.key as String, list)
                    }
                    list.toTypedArray()
                }
                val bundle = bundleOf(*pairs)
                bundle.write { }
                bundle
            }
            1 -> {
                val savedStateValue = target as SavedStateValue<*>
                encodeToSavedState(
                    savedStateValue.serializer as SerializationStrategy<Any>,
                    savedStateValue.value,
                    savedStateValue.configuration,
                )
            }
            2 -> ComponentActivity.b(target as ComponentActivity)
            3 -> (target as NavHostController).saveState() ?: Bundle.EMPTY
            4 -> {
                val graphId = (target as NavHostFragment).c
                // A graph id of zero is not stored, and the shared empty bundle is returned
                // instead.
                if (graphId != 0) {
                    bundleOf("android-support-nav:fragment:graphId" to graphId)
                } else {
                    Bundle.EMPTY
                }
            }
            else -> {
                val serializableStateValue = target as SerializableStateValue<*>
                encodeToSavedState(
                    serializableStateValue.serializer as SerializationStrategy<Any>,
                    serializableStateValue.value,
                    serializableStateValue.configuration,
                )
            }
        }
    }
}
