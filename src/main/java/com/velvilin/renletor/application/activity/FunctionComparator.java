/*
 * Adapts a Kotlin Function2 to java.util.Comparator. compare casts the function to CallbackRouter,
 * invokes it with both arguments, and converts the result through Number.intValue. The kind value
 * only selects a switch branch, and every branch makes the same call; kinds other than 0 also read
 * MainActivity.Companion first.
 */
package com.velvilin.renletor.application.activity;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import app.editor.listeners.CallbackRouter;

public final class FunctionComparator implements Comparator {

    public final Function2 comparison;
    public final int kind;

    /**
     * The function must be a CallbackRouter that returns a Number, or compare throws
     * ClassCastException.
     */
    public FunctionComparator(Function2 function2, int kind) {
        this.kind = kind;
        this.comparison = function2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Function2 function2 = comparison;
        switch (kind) {
            case 0:
                // Sign follows the Comparator contract. intValue truncates wide values: a Long of
                // 4294967296 becomes 0, so the two objects compare as equal.
                return ((Number) ((CallbackRouter) function2).invoke(obj, obj2)).intValue();
            case 1:
                MainActivity.Companion companion = MainActivity.Companion;
                return ((Number) ((CallbackRouter) function2).invoke(obj, obj2)).intValue();
            case 2:
                MainActivity.Companion companion2 = MainActivity.Companion;
                return ((Number) ((CallbackRouter) function2).invoke(obj, obj2)).intValue();
            case 3:
                MainActivity.Companion companion3 = MainActivity.Companion;
                return ((Number) ((CallbackRouter) function2).invoke(obj, obj2)).intValue();
            default:
                MainActivity.Companion companion4 = MainActivity.Companion;
                return ((Number) ((CallbackRouter) function2).invoke(obj, obj2)).intValue();
        }
    }
}
