/*
 * Models one DTD element: its name, an optional content model (null when there is none), an
 * optional id, and its attributes in the order they were added. convert builds a DXElement by
 * converting each attribute and then the content model, if present. Element reference patchers are
 * appended to the caller's list along the way. Elements order by name.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtd.parser.DTDParseException;
import com.sun.tools.xjc.dtdx.DXContent;
import com.sun.tools.xjc.dtdx.DXElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Element extends DTDComponent
    implements Comparable
{

    public Element(String s) {
        contentModel    =   null;
        attributeList   =   new ArrayList();
        name    =   s;
    }

    public void addAttribute(Attribute attribute) {
        attributeList.add(attribute);
    }

    public List attributes() {
        return attributeList;
    }

    /**
     * Compares names only, so two elements with the same name compare equal whatever their
     * content.
     */
    public int compareTo(Object obj) {
        if(!(obj instanceof Element))
        {
            throw new ClassCastException(obj.getClass().toString());
        } else {
            Element element = (Element)obj;
            return name.compareTo(element.name());
        }
    }

    public ContentModel contentModel() {
        return contentModel;
    }

    /**
     * An attribute can throw DTDParseException for an unsupported type, which stops conversion
     * before the content model is reached. list collects the Patcher entries that later resolve
     * element references.
     */
    public DXElement convert(List list)
        throws DTDParseException
    {
        DXElement dxelement = new DXElement(name);
        Attribute attribute;
        // The convert call sits in the for update clause; the body only fetches the next
        // attribute.
        for(Iterator iterator = attributeList.iterator(); iterator.hasNext(); attribute.convert(dxelement))
            attribute = (Attribute)iterator.next();

        if(contentModel != null)
        {
            DXContent dxcontent = new DXContent();
            dxcontent.content(contentModel.convert(list));
            dxelement.content(dxcontent);
        }
        return dxelement;
    }

    /**
     * Linear scan by exact name that returns the first match, or null when no attribute has that
     * name.
     */
    public Attribute getAttribute(String s)
    {
        for(Iterator iterator = attributeList.iterator(); iterator.hasNext();)
        {
            Attribute attribute = (Attribute)iterator.next();
            if(s.equals(attribute.name()))
                return attribute;
        }

        return null;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public void setContentModel(ContentModel contentmodel) {
        contentModel    =   contentmodel;
    }

    public void setId(String s) {
        id  =   s;
    }

    /**
     * Produces an indented multi-line dump: a header line, one line per attribute, then the
     * content model or the word null.
     */
    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuffer()).append("  element: ").append(name).append("\n").toString());
        for(Iterator iterator = attributeList.iterator(); iterator.hasNext();)
        {
            Attribute attribute = (Attribute)iterator.next();
            stringbuffer.append((new StringBuffer()).append("     attr: ").append(attribute.name()).append("\n").toString());
        }

        if(contentModel == null)
            stringbuffer.append("     content model: null\n");
        else
            stringbuffer.append((new StringBuffer()).append("     content model: ").append(contentModel.toString()).append("\n").toString());
        return stringbuffer.toString();
    }

    public String id   =   null;
    public String name =   null;
    public ContentModel contentModel   =   null;
    public List attributeList  =   null;
}
