/*
 * Generates the property that holds an element's character content. It defaults the content type
 * to String, builds a ContentProperty in the outer class, and records the result in the context's
 * class property info. generate accepts only an XBPCData expression and copies the binding name
 * into the context. genProp or genProp(Context) must run before the gen methods, because each of
 * them forwards to the stored property and would throw NullPointerException while it is null.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Package;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBExpr;
import com.sun.tools.xjc.xjb.XBPCData;

import support.binding.classes.property.info.ClassPropertyKey;
import support.binding.classes.property.info.PropertyInfo;

public class PCData implements ContentParticle {
    /**
     * Binding context used by genProp(); it must first be set by genProp(Context) or generate.
     */
    public Context context;
    /**
     * Property built by genProp and used by every gen method below; it stays null until genProp
     * runs.
     */
    public Property property;

    public Property genProp(Context context) {
        this.context = context;
        return genProp();
    }

    /**
     * Generate a property for PCData.
     *
     * <p/>
     * The outer binding context will be used.
     *
     * @return the property generated for this XBPCData.
     */
    public Property genProp() {
        DefinedClass clazz = context.outerClass();

        // default the content type to String
        if (context.type() == null)
            context.type(clazz._import(Package.LANG, "String"));

        // The String default is set before ContentProperty is built, so the new property reads a
        // non-null type from the context.
        property = new ContentProperty(context, new XBPCData());
        property.genProp();

        // note content property in class property info
        String className = clazz.name();
        String propName = context.bind().name();
        ClassPropertyKey key = new ClassPropertyKey(className, propName);
        // Records the generated property name, the context's conversion and the property kind
        // under a key made of the outer class name and the binding name.
        PropertyInfo info = new PropertyInfo(property.propertyName,
                context.conversion(),
                property.getKind());
        context.classPropertyInfo(key, info);

        return property;
    }

    public void generate(Context context, XBExpr expr) {
        // Any other expression kind is rejected with UnexpectedTypeException before the context is
        // stored or changed.
        if (!(expr instanceof XBPCData))
            throw new UnexpectedTypeException(expr, XBPCData.class);

        this.context = context;

        context.name(context.bind().name());
    }

    /**
     * This and the gen methods below forward unchanged to the property built by genProp.
     */
    public void genEquals(Block equals, Var rhs) {
        property.genEquals(equals, rhs);
    }

    public void genHashCode(Block hashCode, Var prime) {
        property.genHashCode(hashCode, prime);
    }

    public void genMarshal(Block staticConstructor,
                           Block dynamicConstructor,
                           Var factory,
                           Var clause) {
        property.genMarshal(staticConstructor, dynamicConstructor, factory, clause);
    }

    public void genToString(Block toString, Var builder) {
        property.genToString(toString, builder);
    }

    public void genUnmarshal(Block constructor,
                             Block staticConstructor,
                             Var parser,
                             Var me,
                             Var qname) {
        property.genUnmarshal(constructor, staticConstructor, parser, me, qname);
    }

    public void genValidate(Block validators, Var trail) {
        property.genValidate(validators, trail);
    }

    public void genValidateThis(Block validators) {
        property.genValidateThis(validators);
    }
}
