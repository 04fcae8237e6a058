/*
 * Walks the Optional elements of J_2's iterable and yields only the values of present ones; when
 * the source runs out it marks itself DONE and returns null.
 */
package com.google.common.base;

import java.util.Iterator;

public final class I_2 extends a_2 {

    public final Iterator c;

    public I_2(J_2 iterable) {
        this.c = Preconditions.checkNotNull(iterable.b.iterator());
    }

    @Override // com.google.common.base.a_2
    public final Object a() {
        while (this.c.hasNext()) {
            Optional optional = (Optional) this.c.next();
            if (optional.isPresent()) {
                return optional.get();
            }
        }
        this.a = AbstractIterator$State.DONE;
        return null;
    }
}
