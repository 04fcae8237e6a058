/*
 * Enumerates the four repeat markers as shared constants and maps each symbol to its constant in
 * parse. Because parse returns those constants, identity equality in equals is enough for them.
 */
package com.sun.tools.xjc.dtdx;

import javax.xml.bind.InvalidEnumerationValueException;

public final class DXRepeat {
    public final static DXRepeat ONE = new DXRepeat("1");
    public final static DXRepeat ZERO_OR_ONE = new DXRepeat("?");
    public final static DXRepeat ZERO_OR_MORE = new DXRepeat("*");
    public final static DXRepeat ONE_OR_MORE = new DXRepeat("+");
    public String symbol;

    public DXRepeat(String symbol) {
        this.symbol = symbol;
    }

    public static DXRepeat parse(String value) {
        if (value.equals("1")) return ONE;
        if (value.equals("?")) return ZERO_OR_ONE;
        if (value.equals("*")) return ZERO_OR_MORE;
        if (value.equals("+")) return ONE_OR_MORE;

        // Any other string throws InvalidEnumerationValueException; a null value fails with
        // NullPointerException at the first equals call.
        throw new InvalidEnumerationValueException(value);
    }

    public boolean equals(Object o) {
        return o == this;
    }

    public int hashCode() {
        // Instances with the same symbol share a hash, which stays consistent with identity
        // equality.
        return symbol.hashCode();
    }

    public String toString() {
        return symbol;
    }
}
