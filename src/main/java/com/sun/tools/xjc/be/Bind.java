/*
 * Wraps the content of one bind declaration. generate records the XBBind on the given context,
 * picks a back-end node from the kind of the bound content, runs that node's generate in a child
 * context and then calls genProp once, keeping the result. All other gen methods forward to that
 * node, so generate must run first. The nested Method class turns an accessor kind and a property
 * name into a Java method name; for get and set, whether a prefix is added depends on the options.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.JavaName;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBAny;
import com.sun.tools.xjc.xjb.XBAttribute;
import com.sun.tools.xjc.xjb.XBBind;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBConvert;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBExpr;
import com.sun.tools.xjc.xjb.XBPCData;
import com.sun.tools.xjc.xjb.XBSequence;

public class Bind
    implements BindExpr
{
    public Expr expr;
    public Property property;
    
    public Bind() {}
    
    public void genEquals(Block equalsBody, Var otherObject) {
        expr.genEquals(equalsBody, otherObject);
    }
    
    public void genHashCode(Block hashCodeBody, Var problemList) {
        expr.genHashCode(hashCodeBody, problemList);
    }
    
    public void genMarshal(Block marshalBody,
                           Block finalBlock,
                           Var marshaller,
                           Var writer)
    {
        expr.genMarshal(marshalBody, finalBlock, marshaller, writer);
    }
    
    public Property genProp() {
        return expr.genProp();
    }
    
    public void genToString(Block toStringBody, Var buf) {
        expr.genToString(toStringBody, buf);
    }
        
    public void genUnmarshal(Block unmarshallBody,
                             Block finalBlock,
                             Var unmarshaller,
                             Var unmarshalValue,
                             Var attrs)
    {
        expr.genUnmarshal(unmarshallBody, 
                          finalBlock,
                          unmarshaller,
                          unmarshalValue,
                          attrs);
    }
    
    public void genValidate(Block validateBody, Var validator) {
        expr.genValidate(validateBody, validator);
    }
    
    public void genValidateThis(Block validateBody) {
        expr.genValidateThis(validateBody);
    }
    
    public void generate(Context context, XBExpr expr) {
        if (!(expr instanceof XBBind)) {
            throw new UnexpectedTypeException(expr, XBBind.class);
        }
        
        XBBind bind = (XBBind)expr;
        // Storing the bind here lets descendant contexts reach it through Context.bind();
        // Choice.genProp takes its property name from it.
        context.bind(bind);

        // Each of the seven content kinds maps to its back-end class; anything else, a null
        // content included, reaches the UnexpectedTypeException branch.
        if (bind.content() instanceof XBAttribute) {
            this.expr = new Attribute();
        } else if (bind.content() instanceof XBConvert) {
            this.expr = new Convert();
        } else if (bind.content() instanceof XBAny) {
            this.expr = new Any();
        } else if (bind.content() instanceof XBPCData) {
            this.expr = new PCData();
        } else if (bind.content() instanceof XBSequence) {
            this.expr = new Sequence();
        } else if (bind.content() instanceof XBChoice) {
            this.expr = new Choice();
        } else if (bind.content() instanceof XBElementRef) {
            this.expr = new ElementRef();
        } else {
            throw new UnexpectedTypeException(bind.content());
        }
        
        // A fresh child Context lets the node set its own type, name and flags, while lookups for
        // anything it leaves unset still fall back to this bind's context.
        this.expr.generate(new Context(context), bind.content());
        
        // genProp runs through the chosen node; for an Attribute this also registers its
        // PropertyInfo in the root context's map.
        property = genProp();
    }
    
    public Property property() {
        return property;
    }
    
    public Var field() {
        return null;
    }
    
    /**
     * Instances are told apart only by identity, because equals is not overridden, so callers must
     * pass one of the six shared constants.
     */
    public static final class Method {
        public static final Method
            GET = new Method("get"),
            SET = new Method("set"),
            HAS = new Method("has"),
            EMPTY = new Method("empty"),
            DELETE = new Method("delete"),
            DEFAULTED = new Method("defaulted");
        
        public Method(String n) {}
        
        /**
         * GET and SET get their prefix only when options exist and accessMethodGetSetPrefixes is
         * on. Otherwise they fall through the later tests, match none of them and get an empty
         * prefix: SET with the flag off and name "title" passes just "title" to
         * JavaName.toMethodName. HAS, EMPTY, DELETE and DEFAULTED always get their own prefix.
         */
        public static String name(Context c, Method method, String name) {
            
            String prefix = 
                (method.equals(GET)  
                 && c.options() != null
                 && c.options().accessMethodGetSetPrefixes()) ? "get" : 
                (method.equals(SET) 
                 && c.options() != null
                 && c.options().accessMethodGetSetPrefixes()) ? "set" :
                method.equals(Method.HAS) ? "has" :
                method.equals(Method.EMPTY) ? "empty" :
                method.equals(Method.DELETE) ? "delete" :
                method.equals(Method.DEFAULTED) ? "defaulted" : "";
                
            return JavaName.toMethodName(prefix + name);
        }
    }
}
