/*
 * Compares methods by name and parameter types only, ignoring the declaring class and return type,
 * so an override and the method it overrides count as equal.
 */
package app.eventbus;

import com.google.common.base.Objects;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Identifies a method by its name and parameter types, for hashing and equivalence.
 */
public final class MethodIdentifier {
    public final String methodName;
    public final List parameterTypes;

    public MethodIdentifier(Method m) {
        this.methodName = m.getName();
        // List equality is element-wise, so equal parameter arrays give equal lists and matching
        // hash codes.
        this.parameterTypes = Arrays.asList(m.getParameterTypes());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodIdentifier)) {
            return false;
        }
        MethodIdentifier ident = (MethodIdentifier) o;
        return methodName.equals(ident.methodName) && parameterTypes.equals(ident.parameterTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(methodName, parameterTypes);
    }
}
