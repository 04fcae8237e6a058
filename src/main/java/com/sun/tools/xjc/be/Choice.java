/*
 * Generates code for a choice group by treating the whole choice as one property that is
 * repeatable, required and typed as MarshallableObject. generate stores the XBChoice and its
 * context and walks the direct children, building element references and passing over nested
 * sequences, choices, binds, conversions and PCDATA. genProp then creates the ContentProperty.
 * Each gen method emits code for that property when it is present, followed by code for every
 * Property in properties, in list order.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBBind;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBConvert;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBExpr;
import com.sun.tools.xjc.xjb.XBPCData;
import com.sun.tools.xjc.xjb.XBSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Choice
    implements ContentParticle, SequenceExpr
{
    public Property property;
    public XBChoice xbChoice;
    /**
     * Extra properties whose code follows the main property's in every gen method. List order sets
     * the order of emission, and each element must be a Property or the casts throw
     * ClassCastException.
     */
    public List properties = new ArrayList();
    public Context context;
    
    public Choice() {}
    
    public void genEquals(Block equalsBody, Var otherObject) {
        // property stays null until genProp runs; in that case only the listed properties produce
        // code, and the same check guards every gen method below.
        if (property != null) {
            property.genEquals(equalsBody, otherObject);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            ((Property)p).genEquals(equalsBody, otherObject);
        }
    }
    
    public void genHashCode(Block hashCodeBody, Var problemList) {
        if (property != null) {
            property.genHashCode(hashCodeBody, problemList);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genHashCode(hashCodeBody, problemList);
        }
    }
    
    public void genMarshal(Block marshalBody,
                           Block finalBlock,
                           Var marshaller,
                           Var writer)
    {
        if (property != null) {
            property.genMarshal(marshalBody, finalBlock, marshaller, writer);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genMarshal(marshalBody, finalBlock, marshaller, writer);
        }
    }
    
    /**
     * Sets the type and name on this choice's own context. The name comes from the nearest bind up
     * the chain, so an ancestor context must hold a bind, or bind().name() throws
     * NullPointerException. The repeatable and required flags are set to true whatever the repeat
     * value of the choice is.
     */
    public Property genProp() {
        DefinedClass outerCls = context.outerClass();
        context.type(outerCls._import("javax.xml.bind", "MarshallableObject"));
        context.name(context.bind().name());

        context.repeatable = true;
        context.required = true;
        property = new ContentProperty(context, xbChoice);
        property.genProp();
        return property;
    }
    
    public void genToString(Block toStringBody, Var buf) {
 
        if (property != null) {
            property.genToString(toStringBody, buf);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genToString(toStringBody, buf);
        }
    }
    
    public void genUnmarshal(Block unmarshalBody,
                             Block finalBlock, 
                             Var unmarshaller,
                             Var unmarshalValue,
                             Var attrs)
    {
        if (property != null) {
            property.genUnmarshal(unmarshalBody, 
                                  finalBlock,
                                  unmarshaller,
                                  unmarshalValue,
                                  attrs);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genUnmarshal(unmarshalBody, 
                           finalBlock,
                           unmarshaller,
                           unmarshalValue,
                           attrs);
        }
    }
    
    public void genValidate(Block validateBody, Var validator) {
        if (property != null) {
            property.genValidate(validateBody, validator);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genValidate(validateBody, validator);
        }
    }
    
    public void genValidateThis(Block validateBody) {
        if (property != null) {
            property.genValidateThis(validateBody);
        }
        
        Property p = null;
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
            p = (Property)iter.next();
            p.genValidateThis(validateBody);
        }
    }
    
    public void generate(Context context, XBExpr expr) {
        if (!(expr instanceof XBChoice)) {
            throw new UnexpectedTypeException(expr, XBChoice.class);
        }
        
        xbChoice = (XBChoice)expr;
        
        this.context = context;
        
        // A choice with no contents list keeps the stored XBChoice and context but adds no
        // children.
        if (xbChoice.contents() == null) {
            return;
        }
        
        Iterator iter = xbChoice.contents().iterator();
        while (iter.hasNext()) {
            Object childExpr = iter.next();
            
            // nested groups are skipped
            if (childExpr instanceof XBSequence) {
                continue;
            } else if (childExpr instanceof XBChoice) {
                continue;
            } else if (childExpr instanceof XBElementRef) {
                // Each element reference gets its own child context, so names and types it sets do
                // not land on this choice's context.
                ElementRef elementRef = new ElementRef();
                elementRef.generate(
                   new Context(context), 
                   (XBElementRef)childExpr);
            } else if (childExpr instanceof XBBind 
                || childExpr instanceof XBConvert
                || childExpr instanceof XBPCData) {
                    // nop
            } else {
                // Any child kind not tested above raises UnexpectedTypeException; an XBAny placed
                // directly in a choice, for example, fails here.
                throw new UnexpectedTypeException(childExpr);
            }
        }
    }
    
}
