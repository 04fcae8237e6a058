/*
 * Turns a type projection or a bare Kotlin type into text through the given descriptor renderer,
 * with the variant fixing which cast is applied to the untyped argument.
 */
package renderer.options

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.Variance

class ProjectionRenderer(
    val renderer: DescriptorRendererImpl,
    val variant: Int
) : (Any?) -> String {
    // Variant 0 renders a type projection, any other variant renders a plain type
    override fun invoke(value: Any?) = when (variant) {
        0 -> {
            val typeProjection = value as TypeProjection
            // Star projections print as * with no type; other projections render their type and,
            // unless invariant, prefix the projection kind and a space.
            if (typeProjection.isStarProjection) "*" else {
                typeProjection.run {
                    val rendered = renderer.renderType(type)
                    if (projectionKind == Variance.INVARIANT) rendered
                    else "$projectionKind $rendered"
                }
            }
        }
        else -> renderer.renderType(value as KotlinType)
    }
}
