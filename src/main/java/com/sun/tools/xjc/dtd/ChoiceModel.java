/*
 * Represents a DTD choice group such as (a|b|c) as a content model that is never atomic. It can be
 * reordered into a sorted canonical form and converts into a DXChoice. Choices order by comparing
 * children pairwise and then by repetition. Against other model types they fall back to kind
 * ordering.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtdx.DXChoice;
import com.sun.tools.xjc.dtdx.DXContentExpr;
import com.sun.tools.xjc.dtdx.DXRepeat;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ChoiceModel extends ContentModel
    implements Comparable
{

    public ChoiceModel()
    {
    }

    public ChoiceModel(Collection collection)
    {
        super(collection);
    }

    /**
     * Sorting through a TreeSet orders the children by compareTo and drops any that compare equal,
     * so (b|a|b) becomes (a|b).
     */
    public void canonicalize()
    {
        Collection collection = new TreeSet(children());
        children().clear();
        children().addAll(collection);
    }

    public int compareTo(Object obj)
    {
        if(obj == this)
            return 0;
        if(obj instanceof ChoiceModel)
            return compareChildren(obj);
        else
            return compareKind(obj);
    }

    public DXContentExpr convert(List list)
    {
        com.sun.tools.xjc.dtdx.DXChoice dxchoice = new DXChoice();
        // Repeat ONE leaves the DXChoice without a repeat; other symbols, such as "*", are parsed
        // into a DXRepeat.
        if(repeat() != Repeat.ONE)
            dxchoice.repeat(DXRepeat.parse(repeat().toString()));
        // Each child converts in order into contents(), all sharing list, so every element
        // reference adds its Patcher to the same list.
        for(Iterator iterator = children().iterator(); iterator.hasNext(); dxchoice.contents().add(((ContentModel)iterator.next()).convert(list)));
        return dxchoice;
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof ChoiceModel)
            return super.equals(obj);
        else
            return false;
    }

    public boolean isAtomic()
    {
        return false;
    }

    /**
     * Renders a group such as (a|b)*; a ONE repeat adds no suffix.
     */
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("(");
        stringbuffer.append(join("|"));
        stringbuffer.append(")");
        if(repeat() != Repeat.ONE)
            stringbuffer.append(repeat().toString());
        return stringbuffer.toString();
    }
}
