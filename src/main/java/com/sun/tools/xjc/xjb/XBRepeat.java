/*
 * Fixed set of four repeat markers, 1, ?, * and +, held as shared constants; parse maps an exact
 * literal to its constant or throws InvalidEnumerationValueException, and toString returns the
 * literal.
 */
package com.sun.tools.xjc.xjb;

import javax.xml.bind.InvalidEnumerationValueException;

public final class XBRepeat 
{
    public static final XBRepeat ONE = new XBRepeat("1");

    
    public static final XBRepeat ZERO_OR_ONE = new XBRepeat("?");

    
    public static final XBRepeat ZERO_OR_MORE = new XBRepeat("*");

    
    public static final XBRepeat ONE_OR_MORE = new XBRepeat("+");
    
    public String value;
    
    public XBRepeat(String literal) {
        value = literal;
    }

    
    /**
     * equals is not overridden, so only the same instance compares equal; parse hands out the
     * shared constants.
     */
    public static XBRepeat parse(String literal) {
        
        if (literal.equals("1")) return ONE;
        if (literal.equals("?")) return ZERO_OR_ONE;
        if (literal.equals("*")) return ZERO_OR_MORE;
        if (literal.equals("+")) return ONE_OR_MORE;
        throw new InvalidEnumerationValueException(literal);
    }
    
    public String toString() { return value; }
}
