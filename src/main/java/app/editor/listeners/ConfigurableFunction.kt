/*
 * Provides two callbacks chosen by mode, and both return Unit. The first enables or greys out
 * every dialog button listed in extra, depending on whether a text field is empty. The second
 * switches a MediatorLiveData to follow whichever LiveData a function returns for the latest
 * input.
 */
package app.editor.listeners

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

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
            1 -> {
                val liveData = (source as (Any?) -> Any?).invoke(p1) as LiveData<Any?>?
                val lastLiveData = extra as Ref.ObjectRef<LiveData<Any?>?>
                // Sources are swapped only for a different LiveData. The previous one is detached
                // so its values stop reaching target, and a null result leaves target with no
                // source, keeping its last value.
                if (lastLiveData.element != liveData) {
                    val result = target as MediatorLiveData<Any?>
                    lastLiveData.element?.let {
                        result.removeSource(it)
                    }
                    lastLiveData.element = liveData
                    liveData?.let {
                        result.addSource(it) { value -> result.value = value }
                    }
                }
            }
        }
        return Unit
    }
}
