/*
 * Pairs an untyped value with an integer selector as a no-argument function. Each call casts the
 * value to the type the selector expects and does one small action with it. The actions include
 * making iterators over arrays, iterables and char sequences, reading a fragment or preferences,
 * hiding a layout, reporting an activity as drawn, building a deep link from a URI pattern, and
 * reading a KType's classifier.
 */
package app.brivonor.actions

import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.navigation.NavDeepLink

import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.service.RenleTorQuick

import java.io.File

import kotlin.reflect.KType

@Suppress("UNCHECKED_CAST")
class DispatchingTask(val data: Any?, val index: Int): () -> Any? {
    override operator fun invoke(): Any? {
        // Data of the wrong type throws ClassCastException. Unlisted selectors, such as 5, treat
        // data as a list whose first element is a KType.
        return when (index) {
            0 -> {
                (data as DispatchingTask?)?.invoke()
                Unit
            }
            19 -> data
            16 -> (data as BooleanArray).iterator()
            2 -> (data as PublicSettings).fragment
            3 -> (data as RenleTorQuick).getSharedPreferences("publicSettings", 0)
            4 -> {
                (data as ComponentActivity).reportFullyDrawn()
                null
            }
            15 -> (data as FloatArray).iterator()
            13 -> (data as DoubleArray).iterator()
            14 -> (data as CharArray).iterator()
            20 -> (data as CharSequence).iterator()
            18 -> (data as Iterable<*>).iterator()
            17 -> (data as Array<*>).iterator()


            8 -> (data as File)
            // setVisibility returns Unit, so selector 1 yields Unit.
            1 -> (data as LinearLayoutCompat).setVisibility(View.GONE)
            12 -> NavDeepLink.Builder().setUriPattern(data as String).build()
            11 -> {
                (data as () -> Any?).invoke()
                Unit
            }
            else -> ((data as ArrayList<*>)[0] as KType).classifier
        }
    }
}
