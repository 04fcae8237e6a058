/*
 * Iterable wrapper whose kind a chooses the iterator: 0 unwraps present Optionals through I_2, and
 * any other kind wraps b's iterator in m_2.
 */
package com.google.common.base;

import java.util.Iterator;

public final class J_2 implements Iterable {

    public final int a;
    public final Iterable b;

    public J_2(Iterable iterable, int kind) {
        this.a = kind;
        this.b = iterable;
    }

    @Override
    public final Iterator iterator() {
        switch (a) {
            case 0:
                return new I_2(this);
            default:
                return new io.reactivex.rxjava3.internal.operators.single.m_2(b.iterator());
        }
    }
}
