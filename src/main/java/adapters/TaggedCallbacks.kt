/*
 * Bundles several unrelated Android, Material, Gson, WorkManager, Coil and datatransport callback
 * interfaces into one class whose integer kind, fixed at construction, picks the branch that
 * getInterpolation, construct and apply run. The other callbacks ignore kind, and no method keeps
 * mutable state, so one instance serves every call the same way. Callers must pass inputs and
 * expect results whose runtime types match the kind, because each branch casts unchecked.
 */
package adapters

import android.animation.ValueAnimator
import android.database.Cursor
import android.text.Editable
import android.util.Base64
import android.view.View
import androidx.arch.core.util.Function
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import androidx.databinding.ViewDataBinding
import androidx.work.impl.model.WorkSpec
import coil.EventListener
import coil.request.ImageRequest
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/**
 * Shared callback object; [kind] selects which behaviour each implemented interface uses.
 */
@Suppress("UNCHECKED_CAST")
class TaggedCallbacks<T>(val kind: Int): ObjectConstructor<T>,
    TabLayoutMediator.TabConfigurationStrategy,
    TextInputLayout.LengthCounter,
    Function<Any?, T>,
    Interpolator,
    EventListener.Factory,
    TransportScheduleCallback {

    /**
     * Ignores the request and kind, so every image request gets the no-op listener and no load
     * events are observed.
     */
    override fun create(request: ImageRequest): EventListener {
        return EventListener.NONE
    }

    /**
     * Kind picks a named Easing curve, evaluated at the input after widening to Double and
     * narrowed back to Float; any kind outside 7 to 12, including 0, falls to the spline below.
     */
    override fun getInterpolation(input: Float): Float {
        return when (kind) {

            7 -> {
                Easing.getInterpolator("standard")[input.toDouble()].toFloat()
            }
            8 -> {
                Easing.getInterpolator("accelerate")[input.toDouble()].toFloat()
            }
            9 -> {
                Easing.getInterpolator("decelerate")[input.toDouble()].toFloat()
            }
            10 -> {
                Easing.getInterpolator("linear")[input.toDouble()].toFloat()
            }
            11 -> {
                Easing.getInterpolator("anticipate")[input.toDouble()].toFloat()
            }
            12 -> {
                Easing.getInterpolator("overshoot")[input.toDouble()].toFloat()
            }
            else -> {
                // A new interpolator is requested from Easing on every call, here built from the
                // listed spline values.
                Easing.getInterpolator("spline(0.0, 0.2, 0.4, 0.6, 0.8 ,1.0, 0.8, 1.0, 0.9, 1.0)")[input.toDouble()].toFloat()
            }
        }
    }

    /**
     * Labels each tab with a hash sign and its zero-based position, so position 2 reads "#2".
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = "#$position"
    }

    /**
     * Returns a new empty container for Gson to fill; kinds 23 to 28 choose a map or list and any
     * other kind a LinkedHashSet, so a T that does not match fails only later, where the result is
     * used.
     */
    override fun construct(): T {
        return when (kind) {

            24 -> {
                LinkedHashMap<Any, Any>() as T
            }
            23 -> {
                LinkedTreeMap<Any, Any>() as T
            }
            25 -> {
                TreeMap<Any, Any>() as T
            }
            26 -> {
                ConcurrentHashMap<Any, Any>() as T
            }
            27 -> {
                ConcurrentSkipListMap<Any, Any>() as T
            }
            28 -> {
                ArrayList<Any>() as T
            }
            else -> {
                LinkedHashSet<Any>() as T
            }
        }
    }

    /**
     * Each branch casts its input without checking, so an input of the wrong type throws
     * ClassCastException.
     */
    override fun apply(input: Any?): T {
        return when (kind) {
            2 -> {
                // A null id becomes 0L rather than null.
                val id = if (input != null) {
                    input as Long;
                } else {
                    0L
                };
                id as T;
            }
            4 -> {
                // True when the cursor has at least one row; the cursor is not closed here.
                val unsent = (input as Cursor).count > 0

                return unsent as T;
            }
            5 -> {
                val cursor = input as Cursor
                val result = ArrayList<TransportContext>();
                // Reads every remaining row from the cursor's current position: column 1 is the
                // backend name, 2 the priority code mapped through PriorityMapping, and 3 optional
                // Base64 extras.
                while (cursor.moveToNext()) {
                    val builder = TransportContext.builder()
                        .setBackendName(cursor.getString(1))
                        .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))

                    // A null extras column stays null; otherwise it is decoded with flag 0,
                    // Base64.DEFAULT.
                    val extras = cursor.getString(3)
                    result.add(
                        builder
                            .setExtras((if (extras == null )null else Base64.decode(extras, 0)))
                            .build()
                    )
                }

                return result as T
            }

            else -> {
                (input as List<*>?)?.map { pojo ->
                    (pojo as WorkSpec.WorkInfoPojo).toWorkInfo()
                } as T
            }


        }
    }

    /**
     * Writes the animator's current value, which must be a Float, to one property chosen by kind:
     * 19 translationX, 20 both scales, 21 translationY, any other kind alpha.
     */
    fun applyAnimatedValue(
        animation: ValueAnimator,
        child: View
    ):Unit {
        when (kind) {
            19 -> {
                val value = animation.animatedValue as Float
                child.translationX = value
            }
            20 -> {
                val value = (animation.animatedValue as Float)
                child.scaleX = value
                child.scaleY = value
            }

            21 -> {
                val value = (animation.animatedValue as Float )
                child.translationY = value
            }
            else -> {
                val alpha = animation.animatedValue as Float
                child.alpha = alpha
            }
        }
    }

    /**
     * The scheduling outcome, including a non-null exception, is ignored.
     */
    override fun onSchedule(exception: Exception?) {

    }

    /**
     * A null Editable counts as length 0.
     */
    override fun countLength(text: Editable?): Int {
        return text?.length?:0
    }
}
