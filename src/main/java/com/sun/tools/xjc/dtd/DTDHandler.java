/*
 * Receives parser callbacks while a DTD is read and builds a DTD of elements and notations.
 * Element declarations are flattened and canonicalized according to the owning DTDParser's flags.
 * A repeated element name only replaces the earlier content model. endDTD then walks each content
 * model and links every element reference to the declared element's model, failing on undeclared
 * names.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtd.parser.DTDHandlerBase;
import com.sun.tools.xjc.dtd.parser.DTDParseException;
import com.sun.tools.xjc.dtd.parser.InputEntity;

import java.util.Iterator;
import java.util.Map;

public class DTDHandler extends DTDHandlerBase {

    public DTDHandler(DTDParser dtdparser1) {
        declaredDtd =   new DTD();
        parser  =   dtdparser1;
    }

    /**
     * Recursion covers every group down to string leaves. An ElementModel gains the referenced
     * element's content model as a child. A reference to an element without a content model gains
     * nothing.
     */
    public final void resolveReferences(ContentModel contentmodel) {
        if(contentmodel instanceof ElementModel) {

            ElementModel elementmodel = (ElementModel)contentmodel;
            String s = elementmodel.elementName();
            Map map = declaredDtd.elementMap();
            if(!map.containsKey(s))
            {
                // DTDParseException is checked but not declared here
                throw sneakyThrow(new DTDParseException((new StringBuffer()).append("Undeclared element: ").append(elementmodel.elementName()).toString()));
            }
            Element element = (Element)map.get(s);
            if(element.contentModel() != null)
                elementmodel.addChild(element.contentModel());
        } else if(!(contentmodel instanceof StringModel)) {
            for(Iterator iterator = contentmodel.children().iterator(); iterator.hasNext(); resolveReferences((ContentModel)iterator.next()));
        }
    }

    public DTD dtd() {
        return declaredDtd;
    }

    /**
     * Flattening runs before canonicalizing, so the sort sees the children already spliced in.
     */
    public void elementDecl(Element element1) {
        if(element1.contentModel() != null)
        {
            if(parser.isFlattening())
                element1.contentModel().flatten();
            if(parser.isCanonicalizing())
                element1.contentModel().canonicalize();
        }
        // The first declaration fixes the entry in both the element list and the map. A later
        // declaration with the same name keeps the earlier Element and its attributes and only
        // swaps in the new content model.
        Element element = declaredDtd.getElement(element1.name());
        if(element == null)
        {
            declaredDtd.elementMap.put(element1.name(), element1);
            declaredDtd.elementList.add(element1);
        } else {
            element.setContentModel(element1.contentModel());
        }
    }

    /**
     * Must run after all declarations, because a reference may point to an element declared later
     * in the file.
     */
    public void endDTD() {
        for(Iterator iterator = declaredDtd.elements().iterator(); iterator.hasNext();)
        {
            Element element = (Element)iterator.next();
            if(element.contentModel() != null)
                resolveReferences(element.contentModel());
        }

    }

    public void notationDecl(String s, String s1, String s2) {
        Notation notation = new Notation(s, s1, s2);
        declaredDtd.notationMap.put(notation.name(), notation);
    }

    public void startDTD(InputEntity inputentity) {
    }

    /**
     * Casting to the type variable is unchecked, so the compiler accepts throwing a checked
     * exception as T, which is inferred as RuntimeException at the call site. The return type lets
     * callers write throw sneakyThrow(...) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public DTDParser parser;
    public DTD declaredDtd;
}
