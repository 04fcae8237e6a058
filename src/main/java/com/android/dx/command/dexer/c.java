/*
 * Feeds one parsed class file into the dexer's pipeline. Under multi-dex it first reserves room
 * for the class's method and field ids in the current output. It then submits translation to
 * executor f and a collector b to executor g. The reservation lives in Main.l and Main.m, guarded
 * by Main.k, and b releases it when translation ends.
 */
package com.android.dx.command.dexer;

import com.android.dx.cf.direct.DirectClassFile;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import tasks.DexerTask;

public final class c
implements Callable {
    public final Main b;
    public final byte[] a;

    public c(Main main2, String string2, byte[] bs) {
        this.b = main2;
        this.a = bs;
    }

    @Override
    public final Object call() {
        throw null;
    }

    public final void a(DirectClassFile classFile) {
        int n2 = 0;
        int n3 = 0;
        if (this.b.b.multiDex) {
            int n4 = classFile.getConstantPool().size();
            int n5 = classFile.getMethods().size();
            int n6 = classFile.getFields().size();
            // The estimates count every constant pool entry plus the class's methods plus 2, or
            // its fields plus 9. For example, 100 pool entries, 5 methods and 3 fields give 107
            // method ids and 112 field ids.
            n2 = n4 + (n5 + 2);
            n3 = n4 + (n6 + 9);
            Object object = this.b.k;
            synchronized (object) {
                synchronized (this.b.c) {
                    n5 = this.b.c.getMethodIds().items().size();
                    n6 = this.b.c.getFieldIds().items().size();
                }
                // Loops while the ids already in the output, plus this class's estimate, plus
                // reservations still in flight, would exceed maxNumberOfIdxPerDex for either
                // methods or fields.
                while (n5 + n2 + this.b.l > this.b.b.maxNumberOfIdxPerDex || n6 + n3 + this.b.m > this.b.b.maxNumberOfIdxPerDex) {
                    // With nothing in flight, waiting cannot change the totals. If the output
                    // holds classes, j() is called and the counts are re-read; if it is empty, the
                    // loop stops and the class goes ahead despite the limit.
                    if (this.b.l <= 0 && this.b.m <= 0) {
                        if (this.b.c.getClassDefs().items().size() > 0) {
                            this.b.j();
                            synchronized (this.b.c) {
                                n5 = this.b.c.getMethodIds().items().size();
                                n6 = this.b.c.getFieldIds().items().size();
                            }
                            continue;
                        }
                        break;
                    }
                    try {
                        // Waits for a collector to release its reservation and call notifyAll; an
                        // interrupt only leads to another check.
                        this.b.k.wait();
                    }
                    catch (InterruptedException interruptedException) {
                    }
                    synchronized (this.b.c) {
                        n5 = this.b.c.getMethodIds().items().size();
                        n6 = this.b.c.getFieldIds().items().size();
                    }
                }
                // Records this reservation so later classes see it; the collector subtracts
                // exactly n2 and n3, which stay zero without multi-dex.
                Main main2 = this.b;
                main2.l = main2.l + n2;
                Main main3 = this.b;
                main3.m = main3.m + n3;
            }
        }
        // The collector's future goes into h, so whoever drains h also waits for the class to be
        // added.
        Future future = this.b.f.submit(new DexerTask(0, this.b, this.a, classFile));
        b classDefCollector = new b(this.b, future, n2, n3);
        Future future2 = this.b.g.submit(classDefCollector);
        this.b.h.add(future2);
    }
}
