/*
 * Finds the type of the allowed-targets parameter of the built-in Target annotation for a module.
 * It looks up the Target class among the module's built-ins and reads the parameter named by the
 * Java annotation mapper.
 */
package app.annotation.target

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.DescriptorResolverUtils
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationTargetMapper
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils

object AnnotationTargetTypeResolver : (ModuleDescriptor) -> KotlinType {
    override fun invoke(module: ModuleDescriptor): KotlinType {
        val mapper = JavaAnnotationTargetMapper
        val fqName = JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS

        val descriptor = module.builtIns.getBuiltInClassByFqName(StandardNames.FqNames.target)
        // When no such parameter is found, the elvis returns an UNMAPPED_ANNOTATION_TARGET_TYPE
        // error type instead of null, so callers always receive a KotlinType.
        return DescriptorResolverUtils.getAnnotationParameterByName(fqName, descriptor)?.type
            ?: ErrorUtils.createErrorType(ErrorTypeKind.UNMAPPED_ANNOTATION_TARGET_TYPE)
    }
}
