/*
 * A two-valued enumeration of collection kinds, held as the shared ARRAY and LIST constants whose
 * token is what toString and marshalling write.
 */
package com.sun.tools.xjc.xjs;

public final class XSCollection {

    public String toString() {
        return token;
    }

    /**
     * Matching is exact, so any other string, including case variants, throws
     * InvalidEnumerationValueException.
     */
    public static XSCollection parse(final String s) {
        if (s.equals("array")) {
            return ARRAY;
        }
        if (s.equals("list")) {
            return LIST;
        }
        throw new javax.xml.bind.InvalidEnumerationValueException(s);
    }

    public XSCollection(final String token) {
        this.token = token;
    }

    public static final XSCollection ARRAY = new XSCollection("array");
    public static final XSCollection LIST = new XSCollection("list");
    public String token;
}
