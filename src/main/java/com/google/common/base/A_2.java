/*
 * Adapts several unrelated sources to one Iterator; the final field a, fixed by the constructor,
 * picks the branch taken in hasNext, next and remove. Kind 0 converts each element of a
 * ConvertedIterable, kind 1 yields the names of non-directory ZipEntry items from an Enumeration
 * in b, kinds 2 and 3 read one notification from field b of their source, and any other kind walks
 * the leaves of a rope ByteString from left to right. Field c holds the source or the pending
 * item, and b holds the iterator, enumeration, cached notification or node stack.
 */
package com.google.common.base;

import convert.ConvertedIterable;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.zip.ZipEntry;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.LiteralByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.RopeByteString;

public final class A_2 implements Iterator {
    public final int a;
    public Object c;
    public Object b;

    /**
     * Kind 1 leaves b null, so the Enumeration must be assigned to b before the first hasNext
     * call, which otherwise throws NullPointerException.
     */
    public A_2() {
        a = 1;
    }

    public A_2(Object source, int kind) {
        a = kind;
        c = source;
    }

    public A_2(ConvertedIterable iterable) {
        a = 0;
        c = iterable;
        b = ((Iterable) iterable.fromIterable).iterator();
    }

    public A_2(ByteString root) {
        a = 4;
        b = new Stack<>();
        // Descend along the left edge, remembering each rope node for later.
        RopeByteString rope;
        for (; root instanceof RopeByteString; root = rope.b) {
            rope = (RopeByteString) root;
            ((Stack) b).push(rope);
        }
        // c holds the leaf that a() returns next, and the stack keeps each rope whose field c
        // subtree is still unvisited.
        c = (LiteralByteString) root;
    }

    /**
     * Returns the current leaf, then pops the nearest rope, takes its field c, descends through
     * field b pushing each rope, and repeats while the leaf it reaches is empty. Example: for
     * R(b=L1, c=R2(b=L2, c=L3)) the constructor pushes R and stores L1; calls return L1, then L2
     * (after pushing R2), then L3, after which c is null.
     */
    public LiteralByteString a() {
        LiteralByteString result = (LiteralByteString) c;
        if (result == null) {
            throw new NoSuchElementException();
        }
        ByteString next;
        do {
            Stack breadCrumbs = (Stack) this.b;
            if (breadCrumbs.isEmpty()) {
                next = null;
                // break leaves the do-while with next null, so c becomes null and hasNext turns
                // false.
                break;
            }
            ByteString piece;
            RopeByteString rope;
            for (piece = ((RopeByteString) breadCrumbs.pop()).c; piece instanceof RopeByteString; piece = rope.b) {
                rope = (RopeByteString) piece;
                breadCrumbs.push(rope);
            }
            next = (LiteralByteString) piece;
        } while (next.isEmpty());
        c = next;
        return result;
    }

    @Override
    public final boolean hasNext() {
        switch (a) {
            case 0:
                return ((Iterator) this.b).hasNext();
            case 1:
                // Skip directory entries.
                while ((ZipEntry) c == null) {
                    Enumeration entries = (Enumeration) this.b;
                    if (!entries.hasMoreElements()) {
                        break;
                    }
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    c = entry;
                    if (entry.isDirectory()) {
                        c = null;
                    }
                }
                return (ZipEntry) c != null;
            // Caches the source's current notification in b for next; the result stays true until
            // that notification is a completion.
            case 2:
                return !NotificationLite.isComplete(this.b = ((io.reactivex.rxjava3.internal.operators.flowable.c) c).b);
            case 3:
                return !NotificationLite.isComplete(this.b = ((io.reactivex.rxjava3.internal.operators.observable.c) c).b);
            default:
                return (LiteralByteString) c != null;
        }
    }

    @Override
    public final Object next() {
        switch (a) {
            case 0:
                return ((Converter) ((ConvertedIterable) c).converter).convert(((Iterator) b).next());
            case 1:
                {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    String name = ((ZipEntry) c).getName();
                    // Clears the pending entry so the following hasNext advances the enumeration.
                    c = null;
                    return name;
                }
            case 2:
                try {
                    // Reads the notification itself when hasNext was not called first.
                    if (b == null) {
                        b = ((io.reactivex.rxjava3.internal.operators.flowable.c) c).b;
                    }
                    if (NotificationLite.isComplete(b)) {
                        throw new NoSuchElementException();
                    }
                    if (NotificationLite.isError(b)) {
                        throw ExceptionHelper.wrapOrThrow(NotificationLite.getError(b));
                    }
                    return NotificationLite.getValue(b);
                } finally {
                    // Clears the cache even when throwing, so each next call handles exactly one
                    // notification read.
                    b = null;
                }
            case 3:
                try {
                    if (b == null) {
                        b = ((io.reactivex.rxjava3.internal.operators.observable.c) c).b;
                    }
                    if (NotificationLite.isComplete(b)) {
                        throw new NoSuchElementException();
                    }
                    if (NotificationLite.isError(b)) {
                        throw ExceptionHelper.wrapOrThrow(NotificationLite.getError(b));
                    }
                    return NotificationLite.getValue(b);
                } finally {
                    b = null;
                }
            default:
                return a();
        }
    }

    @Override
    public final void remove() {
        switch (a) {
            case 0:
                ((Iterator) b).remove();
                return;
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException("Read only iterator");
            case 3:
                throw new UnsupportedOperationException("Read only iterator");
            default:
                throw new UnsupportedOperationException();
        }
    }
}
