/*
 * Wraps a content declaration. generate unpacks the XBContent, chooses a back-end node from the
 * kind of its inner expression and runs that node's generate in a child context. Every gen method
 * except genProp forwards to that node, so generate must run first. Unlike Bind, a nested bind is
 * one of the accepted kinds, and no property is built here.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBAny;
import com.sun.tools.xjc.xjb.XBBind;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBContent;
import com.sun.tools.xjc.xjb.XBContentExpr;
import com.sun.tools.xjc.xjb.XBConvert;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBExpr;
import com.sun.tools.xjc.xjb.XBPCData;
import com.sun.tools.xjc.xjb.XBSequence;

public class Content
    implements Expr
{
    public ContentExpr content;
    
    public Content() {}
    
    public void genEquals(Block equalsBody, Var otherObject) {
        content.genEquals(equalsBody, otherObject);
    }
    
    public void genHashCode(Block hashCodeBody, Var problemList) {
        content.genHashCode(hashCodeBody, problemList);
    }
    
    public void genMarshal(Block marshalBody,
                           Block finalBlock,
                           Var marshaller,
                           Var writer)
    {
        content.genMarshal(marshalBody, finalBlock, marshaller, writer);
    }
    
    /**
     * A content wrapper yields no property of its own; the call always throws.
     */
    public Property genProp() {
        throw new UnsupportedOperationException();
    }
    
    public void genToString(Block toStringBody, Var buf) {
        content.genToString(toStringBody, buf);
    }
        
    public void genUnmarshal(Block unmarshalBody,
                             Block finalBlock,
                             Var unmarshaller,
                             Var unmarshalValue,
                             Var attrs)
    {
        content.genUnmarshal(unmarshalBody, 
                            finalBlock,
                            unmarshaller,
                            unmarshalValue,
                            attrs);
    }
    
    public void genValidate(Block validateBody, Var validator) {
        content.genValidate(validateBody, validator);
    }
    
    public void genValidateThis(Block validateBody) {
        content.genValidateThis(validateBody);
    }
    
    public void generate(Context context, XBExpr expr) {
        if (!(expr instanceof XBContent)) {
            throw new UnexpectedTypeException(expr, XBContent.class);
        }

        // The inner expression may be one of seven kinds; any other value, null included, reaches
        // the UnexpectedTypeException branch.
        XBContentExpr p = ((XBContent)expr).content();
        
        if (p instanceof XBBind) {
            this.content = new Bind();
        } else if (p instanceof XBConvert) {
            this.content = new Convert();
        } else if (p instanceof XBAny) {
            this.content = new Any();
        } else if (p instanceof XBPCData) {
            this.content = new PCData();
        } else if (p instanceof XBSequence) {
            this.content = new Sequence();
        } else if (p instanceof XBChoice) {
            this.content = new Choice();
        } else if (p instanceof XBElementRef) {
            this.content = new ElementRef();
        } else {
            throw new UnexpectedTypeException(p);
        }
        
        // The child context lets the inner node set its own name and type, while lookups for
        // anything it leaves unset fall back to the caller's context.
        this.content.generate(new Context(context), p);
    }
    
}
