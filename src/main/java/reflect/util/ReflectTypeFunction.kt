/*
 * Supplies four Function1 helpers over Java reflection types, chosen by kind: the parameterized
 * owner of a type, its type arguments, and two views of a class's simple name.
 */
package reflect.util

import java.lang.reflect.ParameterizedType
import kotlin.reflect.jvm.internal.impl.name.Name

class ReflectTypeFunction(private val kind: Int) : Function1<Any?, Any?> {
    companion object {
        val ownerType = ReflectTypeFunction(0)

        val typeArguments = ReflectTypeFunction(1)

        val hasEmptyName = ReflectTypeFunction(2)

        val simpleNameIdentifier = ReflectTypeFunction(3)

    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val klass = p1 as ParameterizedType
                // A raw or absent owner yields null instead of failing.
                return klass.ownerType as? ParameterizedType
            }
            1 -> {
                val it = p1 as ParameterizedType
                // The arguments are wrapped lazily, so callers can filter or stop early without
                // copying the array.
                return it.actualTypeArguments.asSequence()
            }
            2 -> {
                val klass = p1 as Class<*>
                val name = klass.simpleName
                // Gives true for classes whose simpleName is empty, such as anonymous classes.
                return name.isEmpty()
            }
            else -> {
                val klass = p1 as Class<*>
                val name = klass.simpleName
                // Names that fail the identifier check give null, so Name.identifier is only
                // reached with valid input.
                if(!Name.isValidIdentifier(name)) return null
                return Name.identifier(name)
            }
        }
    }
}
