/*
 * Accepts a pair of declarations only when they equal the stored first and second, in that order.
 */
package app.dialog

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

class DescriptorPairPredicate(
    @JvmField val first: CallableDescriptor?,
    @JvmField val second: CallableDescriptor?,
) : (DeclarationDescriptor?, DeclarationDescriptor?) -> Boolean {

    override fun invoke(descriptor: DeclarationDescriptor?, descriptor1: DeclarationDescriptor?): Boolean {
        return descriptor == first && descriptor1 == second
    }
}
