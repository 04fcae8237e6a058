/*
 * Binds a "choice" element that has an optional repeat attribute and an ordered list of child
 * objects. unmarshal reads the start tag, the attributes and every child, in that order, then
 * requires the end tag. marshal writes the same shape back, and validate hands each child to the
 * validator. equals and hashCode use only repeatAttr and contentList. The predicate is built once
 * in the constructor and reused each time the list is replaced. The static unmarshal overloads
 * chain from stream to scanner to dispatcher.
 */
package com.sun.tools.xjc.dtdx;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.CycleException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.MissingIdentifierException;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import support.binding.scanning.helpers.ScannerHelper;
import support.generated.content.lists.predicates.ChoiceContentPredicate;

public class DXChoice
    extends MarshallableObject
    implements Element, DXContentParticle, DXSequenceExpr
{

    /**
     * Filled on the first static unmarshal(XMLScanner, Dispatcher) call and reused after that.
     */
    public static Class choiceClass = null;


    public DXChoice() {
        // The predicate is kept in contentsPredicate so that emptyContents and unmarshal can build
        // replacement lists around the same instance.
        this.contentList = PredicatedLists.createInvalidating(this, contentsPredicate = new ChoiceContentPredicate(this), new ArrayList());
    }


    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }


    /**
     * Returns the field itself, so after deleteContents this is null.
     */
    public List contents() {
        return contentList;
    }


    /**
     * An explicit ONE and an absent attribute give the same result here; only defaultedRepeat,
     * equals and marshal tell the two apart.
     */
    public DXRepeat repeat() {
        return (repeatAttr == null ? defaultRepeat : repeatAttr);
    }


    public boolean defaultedRepeat() {
        return repeatAttr == null;
    }


    /**
     * After this, marshal and validate iterate a null list, while equals, hashCode and toString
     * treat the list as absent.
     */
    public void deleteContents() {
        contentList = null;
        invalidate();
    }


    /**
     * Unlike deleteContents, this does not call invalidate.
     */
    public void emptyContents() {
        contentList = PredicatedLists.createInvalidating(this, contentsPredicate, new ArrayList());
    }


    /**
     * A null field equals only null, so an absent repeat differs from an explicit DXRepeat.ONE
     * even though repeat() returns the same value for both.
     */
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(!(obj instanceof DXChoice))
            return false;
        DXChoice o = (DXChoice)obj;
        if(repeatAttr != null) {
            if(o.repeatAttr == null)
                return false;
            if(!repeatAttr.equals(o.repeatAttr))
                return false;
        } else
        if(o.repeatAttr != null)
            return false;
        if(contentList != null) {
            if(o.contentList == null)
                return false;
            if(!contentList.equals(o.contentList))
                return false;
        } else
        if(o.contentList != null)
            return false;
        return true;
    }


    /**
     * Worked case: with repeat hash r and list hash l, code goes 0, then r, then 127*r + l; with
     * both fields null the result is 0.
     */
    public int hashCode() {
        int code = 0;
        code = 127 * code + (repeatAttr != null ? repeatAttr.hashCode() : 0);
        code = 127 * code + (contentList != null ? contentList.hashCode() : 0);
        return code;
    }


    public void marshal(Marshaller _m)
        throws IOException
    {
        XMLWriter _w = _m.writer();
        _w.start("choice");
        // A defaulted repeat is not written, so a round trip keeps the attribute absent.
        if(repeatAttr != null)
            _w.attribute("repeat", repeatAttr.toString());
        MarshallableObject
            o;
        // The update clause marshals the item that the body just fetched, so children are written
        // in list order; each one must be a MarshallableObject.
        for(Iterator it = contentList.iterator(); it.hasNext(); _m.marshal(o))
            o = (MarshallableObject)it.next();

        _w.end("choice");
    }


    public String toString() {
        // For example, with repeat set and two children: "<<choice repeat=X choice-expr=[a, b]>>".
        StringBuffer _b = new StringBuffer("<<choice");
        if(repeatAttr != null) {
            _b.append(" repeat=");
            _b.append(repeatAttr.toString());
        }
        if(contentList != null) {
            _b.append(" choice-expr=");
            _b.append(contentList.toString());
        }
        _b.append(">>");
        return _b.toString();
    }


    public void unmarshal(Unmarshaller _u)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException, ScanIOException
    {
        XMLScanner _s = ScannerHelper.takeStart(_u, "choice");
        while(_s.atAttribute())  {
            String name = _s.takeAttributeName();
            // "repeat" is the only attribute accepted. It is rejected if repeatAttr is already
            // set, and that includes a value set before unmarshal was called.
            if(name.equals("repeat")) {
                if(repeatAttr != null)
                    throw new DuplicateAttributeException(name);
                try {
                    // Any failure inside DXRepeat.parse is wrapped in a ConversionException that
                    // names the attribute.
                    repeatAttr = DXRepeat.parse(_s.takeAttributeValue(0));
                }
                catch(Exception ex) {
                    throw new ConversionException(name, ex);
                }
            } else {
            throw new InvalidAttributeException(name);
}
        }
        List _o0 = new ArrayList();
        // Each child start element is unmarshalled without an expected class; the loop stops at
        // the first non-start event. No children gives an empty list, not null.
        for(; _s.atStart(); _o0.add(_u.unmarshal()));
        // Replaces any earlier list with one built around the collected children and the shared
        // predicate.
        contentList = PredicatedLists.createInvalidating(this, contentsPredicate, _o0);
        _s.takeEnd("choice");
    }

 
    /**
     * Each item must be a ValidatableObject; repeat needs no checks here.
     */
    public void validate(Validator _v) throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException {
        ValidatableObject
            o;
        for(Iterator it = contentList.iterator(); it.hasNext(); _v.validate(o))
            o = (ValidatableObject)it.next();

    }


    /**
     * Nothing is required locally: repeat falls back to the default, and an empty list is
     * accepted.
     */
    public void validateThis() {
    }


    /**
     * Only null calls invalidate; null also makes repeat() return the default again.
     */
    public void repeat(DXRepeat value) {
        repeatAttr = value;
        if(value == null)
            invalidate();
    }


    public static DXChoice unmarshal(InputStream _in)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // Opens a scanner on the stream, then uses the package's default dispatcher.
        return unmarshal(XMLScanner.open(_in));
    }


    public static DXChoice unmarshal(XMLScanner _s)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(_s, newDispatcher());
    }


    public static DXChoice unmarshal(XMLScanner _s, Dispatcher _d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // The Class is resolved by name once and cached in choiceClass; failure becomes a
        // NoClassDefFoundError.
        Class _class = choiceClass;
        if(_class == null)
            try {
                choiceClass = _class = Class.forName("com.sun.tools.xjc.dtdx.DXChoice");
            }
            catch(ClassNotFoundException _ex) {
                throw new NoClassDefFoundError(_ex.getMessage());
            }
        // The dispatcher does the reading for the resolved class, and the result is cast back.
        return (DXChoice)_d.unmarshal(_s, _class);
    }
	
	/**
	 * Assigned DXRepeat.ONE in the static initializer below.
	 */
	public static final DXRepeat defaultRepeat;
	
    /**
     * null means the attribute is absent.
     */
    public DXRepeat repeatAttr;
    public List contentList;
    public PredicatedLists.Predicate contentsPredicate;

	static {
        defaultRepeat = DXRepeat.ONE;
    }
}
