/*
 * Defers linking an element reference: patch looks up elementName in the given map and sets the
 * result as the reference's target, which is null when the name is missing.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtdx.DXElementRef;

import java.util.Map;

import javax.xml.bind.IdentifiableElement;

public class Patcher
{

    public Patcher(String s, DXElementRef dxelementref)
    {
        elementName = s;
        ref = dxelementref;
    }

    public void patch(Map map)
    {
        ref.name((IdentifiableElement)map.get(elementName));
    }

    public String elementName;
    public DXElementRef ref;
}
