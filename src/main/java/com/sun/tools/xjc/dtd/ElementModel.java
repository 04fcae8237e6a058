/*
 * Leaf content model that names a referenced element and carries its own repeat. Converting it
 * yields a DXElementRef whose target is left unset, plus a Patcher recorded in the caller's list.
 * The Patcher lets the name be resolved once a map of elements exists.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtdx.DXContentExpr;
import com.sun.tools.xjc.dtdx.DXElementRef;
import com.sun.tools.xjc.dtdx.DXRepeat;

import java.util.List;

public class ElementModel extends ContentModel
    implements Comparable
{

    public ElementModel(String s)
    {
        name = s;
    }

    /**
     * Orders by name and then by repeat rank, so a comes before a*, since ONE ranks 0 and
     * ZERO_OR_MORE ranks 2. Other kinds are ordered by compareKind.
     */
    public int compareTo(Object obj)
    {
        if(obj == this)
            return 0;
        if(obj instanceof ElementModel)
        {
            ElementModel elementmodel = (ElementModel)obj;
            int i = name.compareTo(elementmodel.elementName());
            if(i == 0)
                return repeat().compareTo(elementmodel.repeat());
            else
                return i;
        } else
        {
            return compareKind(obj);
        }
    }

    public DXContentExpr convert(List list)
    {
        DXElementRef dxelementref = new DXElementRef();
        if(repeat() != Repeat.ONE)
            dxelementref.repeat(DXRepeat.parse(repeat().toString()));
        list.add(new Patcher(name, dxelementref));
        return dxelementref;
    }

    public String elementName()
    {
        return name;
    }

    /**
     * Repeats are compared by identity, so two models match only when they share the same Repeat
     * instance.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof ElementModel)
        {
            ElementModel elementmodel = (ElementModel)obj;
            if(name.equals(elementmodel.name) && repeat() == elementmodel.repeat())
                return true;
        }
        return false;
    }

    public int hashCode()
    {
        int i = repeat().hashCode();
        // Mixes both fields that equals checks, so equal models hash alike.
        return i * 31 + name.hashCode() * 43;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(name);
        if(repeat() != Repeat.ONE)
            stringbuffer.append(repeat().toString());
        return stringbuffer.toString();
    }

    public String name;
}
