/*
 * Lazily builds the synthetic static members of an enum's scope, with kind choosing which. Kind 0
 * returns the valueOf and values functions, in that order, for the class in scope.a. Any other
 * kind returns the entries property, or an empty list when the scope's flag b is false.
 */
package scopes;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorFactory;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.StaticScopeForKotlinEnum;

public final class EnumDescriptorsSupplier
implements Function0 {

    public final int kind;
    public final StaticScopeForKotlinEnum scope;

    public EnumDescriptorsSupplier(StaticScopeForKotlinEnum staticScopeForKotlinEnum, int n) {
        this.kind = n;
        this.scope = staticScopeForKotlinEnum;
    }

    public final Object invoke() {
        switch (this.kind) {
            default: {
                StaticScopeForKotlinEnum staticScopeForKotlinEnum = this.scope;
                if (!staticScopeForKotlinEnum.b) return CollectionsKt__CollectionsKt.emptyList();
                // listOfNotNull gives an empty list if the factory returns null.
                return CollectionsKt__CollectionsKt.listOfNotNull((Object)DescriptorFactory.createEnumEntriesProperty(staticScopeForKotlinEnum.a));
            }
            // Kind 0 leaves the switch and builds the two functions below.
            case 0: 
        }
        StaticScopeForKotlinEnum staticScopeForKotlinEnum = this.scope;
        SimpleFunctionDescriptor[] methods = new SimpleFunctionDescriptor[]{DescriptorFactory.createEnumValueOfMethod(staticScopeForKotlinEnum.a), DescriptorFactory.createEnumValuesMethod(staticScopeForKotlinEnum.a)};
        return CollectionsKt__CollectionsKt.listOf((Object[])methods);
    }
}
