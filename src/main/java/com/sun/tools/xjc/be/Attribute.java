/*
 * Generates the Java code for one XML attribute binding. generate must run first: it checks that
 * the input is an XBAttribute, stores it with the given context and sets that context's name to
 * the attribute name. genProp then picks a default Java type when the context chain has none,
 * builds an AttributeProperty and records a PropertyInfo for the outer class. Every other gen
 * method forwards to that property, so each needs genProp to have run; before it, property is
 * null.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBAttribute;
import com.sun.tools.xjc.xjb.XBExpr;

import support.xjc.codegen.binding.property.ClassPropertyKey;
import support.xjc.codegen.binding.property.PropertyInfo;

public class Attribute
    implements AttributeOrBindExpr, Expr
{
    public XBAttribute xbAttribute;
    public Context context;
    public Property property;
    
    public Attribute() {}
    
    public void genEquals(Block equalsBody, Var otherObject) {
        property.genEquals(equalsBody, otherObject);
    }
    
    public void genHashCode(Block hashCodeBody, Var problemList) {
        property.genHashCode(hashCodeBody, problemList);
    }
    
    public void genMarshal(Block marshalBody,
                           Block finalBlock,
                           Var marshaller,
                           Var writer)
    {
        property.genMarshal(marshalBody, finalBlock, marshaller, writer);
    }
    
    /**
     * The type check looks up the whole context chain, so a type already set by an ancestor is
     * kept. Otherwise IDREF and IDREFS attributes get IdentifiableElement from javax.xml.bind and
     * every other kind gets String from the language package; the chosen type is stored on this
     * context only.
     */
    public Property genProp() {
        DefinedClass outerCls = context.outerClass();
        if (context.type() == null) {
            if (!xbAttribute.type().equals(XBAttribute.Type.IDREF)
                && !xbAttribute.type().equals(XBAttribute.Type.IDREFS))
            {
                    context.type(
                        outerCls._import(com.sun.tools.xjc.gen.Package.LANG, "String"));
            } else {
                context.type(
                    outerCls._import("javax.xml.bind",
                                     "IdentifiableElement"));
            }
        }
                
        property = new AttributeProperty(context, xbAttribute);
        property.genProp();
        
        // The key combines the outer class name with the XML attribute name, and the entry is
        // stored in the root context's map, because classPropertyInfo walks up the chain to it.
        ClassPropertyKey key = 
            new ClassPropertyKey(outerCls.name(),
                                 xbAttribute.name());
        
        // The cast holds because property was assigned an AttributeProperty a few lines above; the
        // id flag is read from it.
        context.classPropertyInfo(
            key, 
            new PropertyInfo(property.name(),
                             context.conversion(),
                             property.getKind(),
                             ((AttributeProperty)property).id()));
        
        return property;
    }
    
    public void genToString(Block toStringBody, Var buf) {
        property.genToString(toStringBody, buf);
    }
    
    public void genUnmarshal(Block unmarshalBody,
                             Block finalBlock,
                             Var unmarshalValue,
                             Var unmarshaller,
                             Var attrs)
    {
        property.genUnmarshal(unmarshalBody, 
                              finalBlock,
                              unmarshalValue,
                              unmarshaller, 
                              attrs);
    }

    public void genValidate(Block validateBody, Var validator) {
        property.genValidate(validateBody, validator);
    }
    
    public void genValidateThis(Block validateBody) {
        property.genValidateThis(validateBody);
    }
    
    /**
     * The name is set on the given context before the context is kept, so the property built later
     * in genProp finds the attribute name through Context.name().
     */
    public void generate(Context context, XBExpr expr) {
        if (!(expr instanceof XBAttribute)) {
            throw new UnexpectedTypeException(expr, XBAttribute.class);
        }
        
        xbAttribute = (XBAttribute)expr;
        
        context.name(xbAttribute.name());
        this.context = context;
    }
}
