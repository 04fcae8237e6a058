/*
 * Holds a DTD notation declaration's name with its public and system identifiers, as passed to
 * notationDecl, and formats them as a three-line dump.
 */
package com.sun.tools.xjc.dtd;

public class Notation
{

    public Notation(String s, String s1, String s2)
    {
        name = s;
        publicId = s1;
        systemId = s2;
    }

    public String name()
    {
        return name;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuffer()).append(" notation: ").append(name).append("\n").toString());
        stringbuffer.append((new StringBuffer()).append("     public id: ").append(publicId).append("\n").toString());
        // The last line has no trailing newline, unlike the first two.
        stringbuffer.append((new StringBuffer()).append("     system id: ").append(systemId).toString());
        return stringbuffer.toString();
    }

    public String name = null;
    public String publicId = null;
    public String systemId = null;
}
