/*
 * Joiner decorator that renders null elements as the string b and passes all others to the
 * delegate c. Null handling is already fixed, so skipNulls and useForNull both throw
 * UnsupportedOperationException.
 */
package com.google.common.base;

public final class D_2 extends Joiner {
    public final Joiner c;
    public final String b;

    public D_2(Joiner delegate, Joiner base, String str) {
        super(base);
        this.c = delegate;
        this.b = str;
    }

    @Override // com.google.common.base.Joiner
    public final CharSequence a(Object obj) {
        if (obj == null) {
            return this.b;
        }
        return this.c.a(obj);
    }

    @Override // com.google.common.base.Joiner
    public final Joiner skipNulls() {
        throw new UnsupportedOperationException("already specified useForNull");
    }

    @Override // com.google.common.base.Joiner
    public final Joiner useForNull(String str) {
        throw new UnsupportedOperationException("already specified useForNull");
    }
}
