/*
 * Produces, on each invoke, one of two values chosen by kind: an annotation set holding a single
 * deprecation, or the Any type from the built-ins that customizer.a exposes.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.createDeprecatedAnnotation

class BuiltInsLazyValue(val customizer: JvmBuiltInsCustomizer,val kind: Int
): Function0<Any> {
        override fun invoke(): Any {
            // Kind 0 builds the deprecation annotations, and every other kind, such as 1 or -3,
            // yields the Any type, so callers must cast the result to what they expect.
            when(kind)
            {
                0 -> {return Annotations.Companion.create(
                    listOf(
                        createDeprecatedAnnotation(
                            customizer.a.builtIns,
                            "This member is not fully supported by Kotlin compiler, so it may be absent or have different signature in next major version",
                            forcePropagationDeprecationToOverrides = true
                        )
                    )
                ) }
                else ->               return   customizer.a.builtIns.getAnyType()

            }

        }

    }
