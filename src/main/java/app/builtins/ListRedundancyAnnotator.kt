/*
 * Acts as a two-mode function over the customizer's built-ins, with kind picking the mode. Kind 0
 * turns a pair of member names into a HIDDEN deprecation that points callers to a stdlib
 * extension. Any other kind tests a callable member and returns a Boolean, boxed as Any.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.createDeprecatedAnnotation

class ListRedundancyAnnotator(val customizer: JvmBuiltInsCustomizer,val kind: Int
): (Any) -> Any {
        override fun invoke(o: Any): Any {

        when(kind) {
                0 -> {
                    // The input must be a Pair of strings, first the List member name and second
                    // its replacement; for example ("a", "b") gives a message naming 'a()' and
                    // replaceWith "b()".
                    val (kotlinFakeOverrideName, realOverride) = o as Pair<String, String>

                    return   Annotations.Companion.create(listOf( createDeprecatedAnnotation(
                        customizer.a.builtIns,
                        message = "'${kotlinFakeOverrideName}()' member of List is redundant in Kotlin and might be removed soon. Please use '${realOverride}()' stdlib extension instead",
                        replaceWith = "${realOverride}()",
                        level = "HIDDEN",
                        forcePropagationDeprecationToOverrides = false
                    )
                        ))
                    }
                else -> {

              // Throws ClassCastException if o is not a CallableMemberDescriptor.
              o as CallableMemberDescriptor
        // True only for members of DECLARATION kind whose containing declaration passes
        // customizer.b's isMutable check; the cast throws if that container is not a
        // ClassDescriptor.
        return  o.getKind() == CallableMemberDescriptor.Kind.DECLARATION && customizer.b.isMutable(o.getContainingDeclaration() as ClassDescriptor);
        }
        }
}


    }
