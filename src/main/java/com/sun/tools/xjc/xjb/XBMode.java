/*
 * Models the access mode as three shared constants; parse maps exactly public, protected and
 * package-private to them and throws InvalidEnumerationValueException for anything else.
 */
package com.sun.tools.xjc.xjb;

import javax.xml.bind.InvalidEnumerationValueException;

public final class XBMode {
    public String label;

    public static XBMode parse(String id) {
        if (id.equals("public"))
            return PUBLIC;
        else if (id.equals("protected"))
            return PROTECTED;
        else if (id.equals("package-private"))
            return PACKAGE_PRIVATE;
        else
            throw new InvalidEnumerationValueException(id);
    }

    public int hashCode() {
        return label.hashCode();
    }

    public XBMode(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }

    /**
     * Equality is by identity, so two instances with the same label differ.
     */
    public boolean equals(Object o) {
        return o == this;
    }

    public static final XBMode PUBLIC = new XBMode("public");
    public static final XBMode PROTECTED = new XBMode("protected");
    public static final XBMode PACKAGE_PRIVATE = new XBMode("package-private");
}
