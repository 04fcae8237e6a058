/*
 * Groups unrelated jobs behind three untyped fields, with each method casting primary and
 * secondary to the type it needs, so one instance only suits the job its fields were set up for.
 * The jobs include building an alert dialog, storing buffered text as a line, collecting reflected
 * methods, draining queued task listeners and comparing type constructors. A field holding the
 * wrong type, or null, makes the cast fail.
 */
package app.dialog

import alerts.AlertRegistry
import android.app.AlertDialog
import com.adcolony.sdk.H0_2
import com.adcolony.sdk.I0_2
import com.adcolony.sdk.Q_2
import com.adcolony.sdk.a1_2
import com.adcolony.sdk.o0
import com.adcolony.sdk.t_2
import com.google.android.gms.tasks.Task
import com.google.common.io.LineReader
import filters.ClassFilter
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorEquivalenceForOverrides
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker
import listeners.TaskCompletionListener
import reflection.MethodKey

/**
 * Shared holder whose fields are used differently by each of its methods.
 */
@Suppress("UNCHECKED_CAST")
class AlertDialogHelper : KotlinTypeChecker.TypeConstructorEquality {
    @JvmField var flag: Boolean = false
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null

    /**
     * Mode 3 only creates the lock that addListener and dispatch synchronize on; any other mode
     * registers an "Alert.show" handler instead.
     */
    constructor(mode: Int) {
        when (mode) {
            3 -> secondary = Any()
            else -> AlertRegistry.register("Alert.show", t_2(this, 1))
        }
    }

    /**
     * Returns without a dialog when AlertRegistry has no context. The builder is not shown here
     * but passed on to a1_2.p inside an o0.
     */
    fun showAlert(request: Q_2) {
        val context = AlertRegistry.context ?: return
        val builder = AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
        val data = request.b_3
        val message = data.s("message")
        val title = data.s("title")
        val positive = data.s("positive")
        val negative = data.s("negative")
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton(positive, H0_2(this, request, 0))
        if (negative != "") {
            builder.setNegativeButton(negative, H0_2(this, request, 1))
        }
        builder.setOnCancelListener(I0_2(this, request))
        a1_2.p(o0(3, this, builder, false))
    }

    fun finishLine(lineEnded: Boolean) {
        // Appends the buffered text to the reader's e list, then starts a fresh buffer and clears
        // flag.
        val line = (secondary as StringBuilder).toString()
        (primary as LineReader).e.add(line)
        secondary = StringBuilder()
        flag = false
    }

    /**
     * flag picks the kind of method: true keeps instance methods and may walk supertypes, while
     * false keeps only static methods declared on type itself and never recurses. The first method
     * stored under a MethodKey wins, so subclass methods shadow supertype ones.
     */
    fun collectMethods(type: Class<*>) {
        val filtered = ClassFilter.matches(type)
        val instanceMembers = flag
        var inherit = true
        if (!filtered) {
            inherit = false
            for (method in type.methods) {
                val isStatic = Modifier.isStatic(method.modifiers)
                if (instanceMembers != isStatic) {
                    val key = MethodKey(method)
                    val methods = secondary as HashMap<Any, Method>
                    if (!methods.containsKey(key)) {
                        val declaringClass = method.declaringClass
                        if (declaringClass != type && ClassFilter.matches(declaringClass)) {
                            inherit = true
                        } else if (!isStatic || type == declaringClass) {
                            methods[key] = method
                        }
                    }
                }
            }
            for (nested in type.classes) {
                val simpleName = nested.simpleName
                val nestedClasses = primary as LinkedHashMap<String, Class<*>>
                val existing = nestedClasses[simpleName]
                // A same-named class replaces the stored one only when its declaring class is the
                // same as, or a subclass of, the stored one's, so the most derived is kept.
                if (existing == null || existing.declaringClass.isAssignableFrom(nested.declaringClass)) {
                    nestedClasses[nested.simpleName] = nested
                }
            }
        }
        // Members hidden by the filter are looked up again on the supertypes.
        if (instanceMembers && inherit) {
            for (implemented in type.interfaces) {
                collectMethods(implemented)
            }
            val superclass = type.superclass
            if (superclass != null) {
                collectMethods(superclass)
            }
        }
    }

    fun addListener(listener: TaskCompletionListener) {
        synchronized(secondary!!) {
            if (primary == null) {
                primary = ArrayDeque<TaskCompletionListener>()
            }
            (primary as ArrayDeque<TaskCompletionListener>).add(listener)
        }
    }

    /**
     * flag marks a drain in progress, so an overlapping call returns and leaves the queue to that
     * drain. Each listener is removed, then called outside the lock, so any listeners it adds are
     * run by the same loop. flag clears only when the queue is empty.
     */
    fun dispatch(task: Task<*>) {
        synchronized(secondary!!) {
            if (primary == null || flag) {
                return
            }
            flag = true
        }
        while (true) {
            val listener = synchronized(secondary!!) {
                val next = (primary as ArrayDeque<TaskCompletionListener>).poll()
                if (next == null) {
                    flag = false
                    return
                }
                next
            }
            listener.onComplete(task)
        }
    }

    /**
     * Two type parameters are compared using flag and a predicate that accepts only the pair
     * (secondary, primary); all other non-identical constructors are unequal.
     */
    override fun equals(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        if (c1 == c2) {
            return true
        }
        val declarationDescriptor = c1.declarationDescriptor
        val declarationDescriptor1 = c2.declarationDescriptor
        if (declarationDescriptor is TypeParameterDescriptor && declarationDescriptor1 is TypeParameterDescriptor) {
            val predicate = DescriptorPairPredicate(secondary as CallableDescriptor?, primary as CallableDescriptor?)
            return DescriptorEquivalenceForOverrides.areTypeParametersEquivalent(
                declarationDescriptor,
                declarationDescriptor1,
                flag,
                predicate,
            )
        }
        return false
    }

    constructor()
}
