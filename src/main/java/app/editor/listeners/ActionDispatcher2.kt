/*
 * Bundles several small callbacks into one function object, and the mode picks which one runs. The
 * callbacks are: gating a dialog button on digit-only input, removing a saved package, feeding
 * values into a MediatorLiveData (with a transform or a change filter), setting navigation
 * options, and a one-shot equality check. The constructor fixes source and extra, and each call
 * passes its varying value as p1.
 */
package app.editor.listeners

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.util.Function
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import com.velvilin.renletor.application.activity.settings.CustomPackageSettingsFragment
import com.velvilin.renletor.utils.misc.PackageInfo
import kotlin.jvm.internal.Ref

class ActionDispatcher2(
    val mode: Int,
    val source: Any?,
    val extra: Any?
) : (Any?) -> Any? {
    /**
     * Each branch casts source, extra and p1 to the types its mode expects, so a mismatched
     * combination fails with ClassCastException. Every mode except the last returns Unit, and the
     * last returns a Boolean.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val text = (source as EditText).text?.toString()
                val alertDialog = extra as AlertDialog
                if (!text.isNullOrEmpty()) {
                    // Non-empty text only enables the button when it is all digits
                    if (text.matches("\\d+".toRegex())) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                            isEnabled = true
                            background?.clearColorFilter()
                        }
                    } else {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                            isEnabled = false
                            background?.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                        }
                    }
                } else {
                    // Null or empty text disables and greys the button the same way as non-digit
                    // text, so the dialog can't be confirmed with an empty value.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                        isEnabled = false
                        background?.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                    }
                }
            }
            1 -> {
                val packageInfo = p1 as PackageInfo
                val fragment = source as CustomPackageSettingsFragment

                val pref =
                    fragment.defaultPref.getStringSet("public_settings_custom_packages", setOf())
                // The stored set is copied before editing, since the set returned by getStringSet
                // must not be changed in place.
                val list = pref?.toMutableSet() ?: linkedSetOf()

                val packageName = packageInfo.packageName
                // Nothing is written or reloaded when the package name is empty or not in the
                // saved set.
                if (packageName.isNotEmpty() && list.contains(packageName)) {
                    list.remove(packageName)
                    val editor: SharedPreferences.Editor = fragment.defaultPref.edit()
                    editor.putStringSet("public_settings_custom_packages", list)
                    editor.apply()
                    // The list is reloaded only after a removal was applied, with extra passed as
                    // the activity.
                    fragment.loadPackages(extra as FragmentActivity, null)
                }
            }
            // Pushes each incoming value through the Kotlin function in extra into the mediator,
            // like a map transformation; mode 4 does the same with an androidx Function.
            2 -> (source as MediatorLiveData<Any?>).setValue((extra as Function1<Any?, Any?>).invoke(p1))
            3 -> {
                val mediatorLiveData = source as MediatorLiveData<Any?>
                val v: Any? = mediatorLiveData.value
                val isFirstT = extra as Ref.BooleanRef
                // The flag in extra forces the first value through; after that, a value is set
                // only if it differs from the current one. For example, current null with p1 null
                // is skipped, current 3 with p1 3 is skipped, and current 3 with p1 4 sets 4.
                if (isFirstT.element || v == null && p1 != null || v != null && v != p1) {
                    isFirstT.element = false
                    mediatorLiveData.value = p1
                }
            }
            4 -> {
                (source as MediatorLiveData<Any?>).value =
                    (extra as Function<Any?, Any?>).apply(p1)
            }
            5 -> {
                (p1 as NavOptionsBuilder).apply {
                    anim {
                        enter = 0
                        exit = 0
                    }

                    // Entering a graph outside the current destination's hierarchy pops up to its start destination
                    if (source is NavGraph) {
                        val navController = extra as NavController
                        if (source.hierarchy.none { destination ->
                                destination == navController.currentDestination?.parent
                            }
                        ) {
                            // Popping to the root graph's start destination with saveState lets
                            // the popped destinations' state be restored later.
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                        }
                    }
                }
            }
            else -> {
                // Returns false only the first time the value equals the target
                val isFirstT = source as Ref.BooleanRef
                if (!isFirstT.element && p1 == extra) {
                    isFirstT.element = true
                    return false
                }
                return true
            }
        }
        return Unit
    }
}
