/*
 * Fixed set of DTD occurrence indicators, each with a symbol and a rank that orders them ONE, ?,
 * *, +.
 */
package com.sun.tools.xjc.dtd;

public final class Repeat
    implements Comparable
{

    public Repeat(String s, int i)
    {
        symbol = s;
        rank = i;
    }

    /**
     * Returns the difference of the ranks, so ONE against ONE_OR_MORE gives 0 - 3 = -3.
     */
    public int compareTo(Object obj)
    {
        if(obj == this)
            return 0;
        if(obj instanceof Repeat)
            return rank - ((Repeat)obj).rank;
        else
            throw new ClassCastException(obj.getClass().toString());
    }

    public int hashCode()
    {
        // The hash depends only on the symbol.
        return symbol.hashCode() * 31;
    }

    public String toString()
    {
        return symbol;
    }

    public static final Repeat ONE = new Repeat("1", 0);
    public static final Repeat ZERO_OR_ONE = new Repeat("?", 1);
    public static final Repeat ZERO_OR_MORE = new Repeat("*", 2);
    public static final Repeat ONE_OR_MORE = new Repeat("+", 3);
    public String symbol;
    public int rank;

}
