/*
 * Supplies neighbors for a depth-first walk over value parameters: each parameter links to the
 * original declarations of the parameters it overrides. The single shared INSTANCE holds no state.
 */
package app.reflect.graph;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public final class OverriddenParameterNeighbors implements DFS.Neighbors {
    public static final OverriddenParameterNeighbors INSTANCE = new OverriddenParameterNeighbors();

    @Override // kotlin.reflect.jvm.internal.impl.utils.DFS.Neighbors
    public final Iterable getNeighbors(Object param) {
        ValueParameterDescriptor valueParameterDescriptor = (ValueParameterDescriptor) param;
        int ignored = DescriptorUtilsKt.a;
        Iterable overriddenDescriptors = valueParameterDescriptor.getOverriddenDescriptors();
        // collectionSizeOrDefault sizes the list from the Collection's size, or 10 if the iterable
        // is not a Collection.
        ArrayList originals = new ArrayList(CollectionsKt.collectionSizeOrDefault(overriddenDescriptors, 10));
        Iterator it = overriddenDescriptors.iterator();
        while (it.hasNext()) {
            ValueParameterDescriptor overridden = (ValueParameterDescriptor) it.next();
            // getOriginal makes the walk visit original declarations rather than substituted
            // copies.
            originals.add(overridden.getOriginal());
        }
        return originals;
    }
}
