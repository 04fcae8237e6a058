/*
 * Classifies a content expression by kind and repeat, so callers can ask whether it is empty,
 * mixed, repeatable or required. The constructor sets the type string and, for choices, element
 * references and sequences, copies their repeat; any and PCDATA keep the default ONE.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.xjb.XBAny;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBContentExpr;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBPCData;
import com.sun.tools.xjc.xjb.XBRepeat;
import com.sun.tools.xjc.xjb.XBSequence;

public final class ContentType {

    public String type;
    public XBRepeat repeat = XBRepeat.ONE;
    public XBContentExpr contentExpr;

    public static final String
        ANY = "any",
        CHOICE = "choice",
        ELEMENT_REF = "element-ref",
        PCDATA = "pcdata",
        SEQUENCE = "sequence";

    public ContentType(XBContentExpr content) {
        this.contentExpr = content;
        if (content instanceof XBAny) {
            type = ANY;
        } else if (content instanceof XBChoice) {
            type = CHOICE;
            repeat = ((XBChoice)content).repeat();
        } else if (content instanceof XBElementRef) {
            type = ELEMENT_REF;
            repeat = ((XBElementRef)content).repeat();
        } else if (content instanceof XBPCData) {
            type = PCDATA;
        } else if (content instanceof XBSequence) {
            type = SEQUENCE;
            repeat = ((XBSequence)content).repeat();
        } else {
            // Any other expression, such as a bind or a conversion, is rejected.
            throw new UnexpectedTypeException(content);
        }
    }
    
    /**
     * True only for a sequence or choice whose contents list has no items. For those two kinds
     * contents() must not be null, or size() throws.
     */
    public boolean isEmpty() {
        return  (contentExpr instanceof XBSequence
                 && ((XBSequence)contentExpr).contents().size() == 0)
             || (contentExpr instanceof XBChoice
                 && ((XBChoice)contentExpr).contents().size() == 0);
    }
    
    /**
     * Mixed content is recognised only in one form: a choice with repeat ZERO_OR_MORE whose first
     * child is PCDATA. So (#PCDATA | a)* counts as mixed, but (a | #PCDATA)* and (#PCDATA | a) do
     * not.
     */
    public boolean isMixed() {
        if (!(contentExpr instanceof XBChoice)) {
            return false;
        }
        
        XBChoice choice = (XBChoice)contentExpr;
            
        if (!choice.repeat().equals(XBRepeat.ZERO_OR_MORE)) {
            return false;
        }
        
        if (choice.contents() == null 
            || choice.contents().size() == 0) 
        {
            return false;
        }
        
        if ((choice.contents().get(0) instanceof XBPCData)) {
            return true;
        }
        
        return false;
    }

    /**
     * Any repeat other than ONE or ZERO_OR_ONE, for example ONE_OR_MORE or ZERO_OR_MORE, makes the
     * content repeatable.
     */
    public boolean isRepeatable() {
        return !repeat.equals(XBRepeat.ONE) 
            && !repeat.equals(XBRepeat.ZERO_OR_ONE);
    }
    
    /**
     * Required needs a non-empty group and a repeat of ONE or ONE_OR_MORE. An empty sequence with
     * repeat ONE is therefore not required, and neither is an element reference with ZERO_OR_MORE.
     */
    public boolean isRequired() {
        return !(contentExpr instanceof XBSequence
                 && ((XBSequence)contentExpr).contents().size() == 0)
            && !(contentExpr instanceof XBChoice
                 && ((XBChoice)contentExpr).contents().size() == 0)
            && (repeat.equals(XBRepeat.ONE)
                || repeat.equals(XBRepeat.ONE_OR_MORE));
    }
    
    /**
     * type is never null here, because the constructor either sets it or throws.
     */
    public boolean isType(String type) {
        if (this.type.equals(type)) {
            return true;
        }
        
        return false;
    }
    
    public XBRepeat repeat() {
        return repeat;
    }
    
    public String toString() {
        return type + " " + repeat;
    }
}
