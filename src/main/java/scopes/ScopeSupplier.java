/*
 * Derives a value from another lazy supplier, with kind choosing how. Kind 0 unwraps a
 * MemberScope: an AbstractScopeAdapter is replaced by its actual scope, and any other scope is
 * returned as is. Any other kind copies the supplied iterable into a set, which drops duplicates.
 */
package scopes;

import kotlin.collections.CollectionsKt___CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.AbstractScopeAdapter;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberScope;

public final class ScopeSupplier
implements Function0 {

    public final int kind;
    public final Function0 source;

    public ScopeSupplier(int n, Function0 function0) {
        this.kind = n;
        this.source = function0;
    }

    public final Object invoke() {
        switch (this.kind) {
            default: {
                KProperty[] properties = DeserializedMemberScope.e;
                return CollectionsKt___CollectionsKt.toSet((Iterable)this.source.invoke());
            }
            case 0: 
        }
        MemberScope memberScope = (MemberScope)this.source.invoke();
        if (!(memberScope instanceof AbstractScopeAdapter)) return memberScope;
        // Unwraps one level only; the result of getActualScope is returned even if it is itself an
        // adapter.
        return ((AbstractScopeAdapter)((Object)memberScope)).getActualScope();
    }
}
