/*
 * Wraps an untyped function so it can be stored and passed around as a named preset. Most presets
 * are built by options and mutate a DescriptorRendererOptions in place, returning Unit; the rest
 * map a parameter or type to a replacement value. A preset receives whatever argument the caller
 * supplies, and each one casts it first, so an argument of the wrong type fails at the cast.
 */
package renderer.options

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.renderer.ClassifierNamePolicy
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptions
import kotlin.reflect.jvm.internal.impl.renderer.ParameterNameRenderingPolicy
import kotlin.reflect.jvm.internal.impl.renderer.RenderingFormat
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.StubTypeForBuilderInference

class RendererOptionsPreset(
    val operator: (Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?) = operator(value)

    companion object {
        // Applies the block to the DescriptorRendererOptions passed in and yields Unit
        private fun options(block: DescriptorRendererOptions.() -> Unit) =
            RendererOptionsPreset { (it as DescriptorRendererOptions).block() }

        // Strips most detail: no container, modifiers, type parameters, parameter names or
        // supertypes, with short class names, the receiver after the name, and output starting
        // from the name.
        val COMPACT = options {
            withDefinedIn = false
            modifiers = emptySet()
            classifierNamePolicy = ClassifierNamePolicy.SHORT
            withoutTypeParameters = true
            parameterNameRenderingPolicy = ParameterNameRenderingPolicy.NONE
            receiverAfterName = true
            renderCompanionObjectName = true
            withoutSuperTypes = true
            startFromName = true
        }

        // Differs from SHORT_NAMES_NON_SYNTHESIZED only in also clearing the modifiers.
        val SHORT_NAMES = options {
            modifiers = emptySet()
            classifierNamePolicy = ClassifierNamePolicy.SHORT
            parameterNameRenderingPolicy = ParameterNameRenderingPolicy.ONLY_NON_SYNTHESIZED
        }

        val ALL_EXCEPT_ANNOTATIONS = options {
            modifiers = DescriptorRendererModifier.ALL_EXCEPT_ANNOTATIONS
        }

        val ALL_MODIFIERS = options {
            modifiers = DescriptorRendererModifier.ALL
        }

        val WITHOUT_SUPER_TYPES = options {
            withDefinedIn = false
            modifiers = emptySet()
            withoutSuperTypes = true
        }

        val SHORT_NAMES_NON_SYNTHESIZED = options {
            classifierNamePolicy = ClassifierNamePolicy.SHORT
            parameterNameRenderingPolicy = ParameterNameRenderingPolicy.ONLY_NON_SYNTHESIZED
        }


        // The nullable cast accepts null; any parameter renders as an empty string.
        val EMPTY_PARAM = RendererOptionsPreset {
            it as ValueParameterDescriptor?
            ""
        }

        val NO_DEFINED_IN = options {
            withDefinedIn = false
        }

        // Unlike EMPTY_PARAM the cast is non-null, so a null argument fails; otherwise it yields
        // three dots.
        val ELLIPSIS_PARAM = RendererOptionsPreset {
            it as ValueParameterDescriptor
            "..."
        }

        val NO_DEFINED_IN_NO_MODIFIERS = options {
            withDefinedIn = false
            modifiers = emptySet()
        }

        // Returns the argument unchanged after checking that it is a KotlinType.
        val TYPE_IDENTITY = RendererOptionsPreset {
            it as KotlinType
        }

        val DEBUG_FULLY_QUALIFIED = options {
            debugMode = true
            classifierNamePolicy = ClassifierNamePolicy.FULLY_QUALIFIED
            modifiers = DescriptorRendererModifier.ALL
        }


        // Adds to the existing excluded set rather than replacing it, so earlier exclusions
        // remain.
        val EXCLUDED_ANNOTATIONS = options {
            excludedTypeAnnotationClasses += listOf(
                StandardNames.FqNames.extensionFunctionType, StandardNames.FqNames.contextFunctionTypeParams
            )
        }

        val EMPTY_MODIFIERS = options {
            modifiers = emptySet()
        }

        // Same modifiers as ALL_MODIFIERS but with HTML output.
        val ALL_MODIFIERS_HTML = options {
            textFormat = RenderingFormat.HTML
            modifiers = DescriptorRendererModifier.ALL
        }

        // Stub types from builder inference are replaced by their original type variable; other
        // types pass through unchanged.
        val TYPE_UNWRAP = RendererOptionsPreset {
            val type = it as KotlinType
            if (type is StubTypeForBuilderInference) type.originalTypeVariable else type
        }
    }
}
