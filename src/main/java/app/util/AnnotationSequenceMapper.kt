/*
 * Turns an Annotations container into a lazily iterated Sequence of its annotation descriptors, as
 * one shared function object.
 */
package app.util

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

object AnnotationSequenceMapper : Function1<Annotations, Sequence<AnnotationDescriptor>> {

    override fun invoke(annotations: Annotations): Sequence<AnnotationDescriptor> {
        return annotations.asSequence()
    }
}
