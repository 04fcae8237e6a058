/*
 * Reads a constant for a member signature from an annotations container, with the variant picking
 * which map is read; a signature absent from that map yields null.
 */
package metadata.loader

import kotlin.reflect.jvm.internal.impl.load.kotlin.AnnotationsContainerWithConstants
import kotlin.reflect.jvm.internal.impl.load.kotlin.MemberSignature

class AnnotationConstantLookup(val variant: Int) : (AnnotationsContainerWithConstants<*, *>, MemberSignature) -> Any? {
    // Variant 0 reads annotation parameter defaults, any other variant reads property constants
    override fun invoke(
        container: AnnotationsContainerWithConstants<*, *>,
        signature: MemberSignature
    ) = when (variant) {
        0 -> container.annotationParametersDefaultValues[signature]
        else -> container.propertyConstants[signature]
    }

    /**
     * Shared instances for the two lookups; any non-zero variant behaves like PROPERTY_CONSTANTS.
     */
    companion object {
        val DEFAULT_VALUES = AnnotationConstantLookup(0)
        val PROPERTY_CONSTANTS = AnnotationConstantLookup(1)
    }
}
