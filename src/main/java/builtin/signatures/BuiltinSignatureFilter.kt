/*
 * Provides seven predicates and mappers over Kotlin reflection descriptors, each chosen by the
 * integer kind given to the constructor and shared as a companion instance. Callers pass an
 * instance wherever a Function1 is expected. Invoke switches on kind and casts the untyped
 * argument to the descriptor type that branch needs. It returns a Boolean, except kind 3, which
 * returns a type.
 */
package builtin.signatures

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinMethodsWithDifferentJvmName
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinMethodsWithSpecialGenericSignature
import kotlin.reflect.jvm.internal.impl.load.java.ClassicBuiltinSpecialProperties
import kotlin.reflect.jvm.internal.impl.load.java.SpecialGenericSignatures
import kotlin.reflect.jvm.internal.impl.load.kotlin.computeJvmSignature
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.getPropertyIfAccessor

class BuiltinSignatureFilter(private val kind: Int) : Function1<Any?, Any?>{
    companion object {
        val erasedSignature = BuiltinSignatureFilter(0)

        val erasedFunction = BuiltinSignatureFilter(1)

        val specialProperty = BuiltinSignatureFilter(2)

        val valueParameterType = BuiltinSignatureFilter(3)

        val accessorSpecialProperty = BuiltinSignatureFilter(4)

        val differentJvmName = BuiltinSignatureFilter(5)

        val specialSignature = BuiltinSignatureFilter(6)

    }

    /**
     * The cast at the top of each branch is the input contract: an argument of the wrong
     * descriptor type throws ClassCastException rather than returning false.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p1 as CallableMemberDescriptor
                return it.computeJvmSignature() in SpecialGenericSignatures.ERASED_VALUE_PARAMETERS_SIGNATURES
            }
            1 -> {
                val it = p1 as CallableMemberDescriptor
                // Uses the same membership test as kind 0, but non-function members such as
                // properties give false before their signature is computed.
                return (it is FunctionDescriptor && it.computeJvmSignature() in SpecialGenericSignatures.ERASED_VALUE_PARAMETERS_SIGNATURES)
            }
            2 -> {
                val it = p1 as CallableMemberDescriptor
                return ClassicBuiltinSpecialProperties.hasBuiltinSpecialPropertyFqName(it)
            }
            3 -> {
                val it = p1 as ValueParameterDescriptor
                return it.getType()
            }
            4 -> {
                val it = p1 as CallableMemberDescriptor
                // Accessors are first mapped to their property, so the getter of a special builtin
                // property matches just as the property itself does under kind 2.
                return ClassicBuiltinSpecialProperties.hasBuiltinSpecialPropertyFqName(it.getPropertyIfAccessor())
            }
            5 -> {
                val it = p1 as CallableMemberDescriptor
                // Only simple functions are accepted here; any other callable member fails the
                // cast.
                return BuiltinMethodsWithDifferentJvmName.isBuiltinFunctionWithDifferentNameInJvm(it as SimpleFunctionDescriptor)
            }
            else -> {
                val it = p1 as CallableMemberDescriptor
                // Kind 6 and any unknown kind land here; the member must belong to the builtins
                // and must also have special generic signature info.
                return KotlinBuiltIns.isBuiltIn(it) && BuiltinMethodsWithSpecialGenericSignature.getSpecialSignatureInfo(it) != null
            }
        }
    }
}
