/*
 * Models a sequence element with optional repeat, type and rest attributes plus an ordered list of
 * child objects. The constructor builds one invalidator predicate and wraps the list through
 * PredicatedLists.createInvalidating with it; emptyContents and unmarshal rewrap new lists with
 * that same predicate. unmarshal reads the attributes, then collects each child the unmarshaller
 * returns while the scanner sits at a start tag. marshal writes the set attributes and then each
 * child through the marshaller, and validate passes each child to the validator. Getters apply
 * defaults (repeat 1, rest false), while equals, hashCode and toString inspect the stored fields.
 */
package com.sun.tools.xjc.xjb;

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

import support.xml.scan.util.ScannerHelper;
import support.bind.list.predicate.impl.InvalidatingPredicate;

public class XBSequence extends MarshallableObject implements Element, XBContentParticle, XBSequenceExpr 
{

    public static Dispatcher newDispatcher() { return XJB.newDispatcher(); }
    
    /**
     * Created once in the constructor and shared by every list wrapper this object builds.
     */
    public PredicatedLists.Predicate invalidator;
    
    /**
     * Null means repeat is absent; repeat() then returns DEFAULT_REPEAT.
     */
    public XBRepeat repeatType;
    
    public String typeName;
    
    public boolean restValue;
    
    /**
     * Null only after deleteContents; marshal and validate need it non-null, while validateThis
     * reports null as MissingContentException.
     */
    public List contentList;
    
    /**
     * The inverse of a presence flag: true while rest is absent, false once it has been read or
     * set.
     */
    public boolean restDefaulted = true;
    
    /**
     * XBRepeat.parse returns the shared constant, so this is the very XBRepeat.ONE instance and
     * compares equal to it under XBRepeat's identity equality.
     */
    public static final XBRepeat DEFAULT_REPEAT = XBRepeat.parse("1");
    
    public static Class sequenceClass;
    
    /**
     * The predicate must exist before the list is wrapped, because createInvalidating receives it.
     */
    public XBSequence() {
        invalidator = new InvalidatingPredicate(this);
        contentList = PredicatedLists.createInvalidating(this, invalidator, new ArrayList());
    }
    
    public List contents() { return contentList; }
    
    public boolean defaultedRepeat() { return repeatType == null; }
    
    public boolean defaultedRest() { return restDefaulted; }
    
    public void deleteContents() { 
        contentList = null;
        invalidate();
    }
    
    /**
     * Only the flag is reset; restValue keeps its old value, but rest(), equals, hashCode and
     * marshal ignore it while restDefaulted is true.
     */
    public void deleteRest() {
        restDefaulted = true;
        invalidate();
    }
    
    
    /**
     * Replaces the list with a new empty wrapper using the same invalidator; unlike deleteContents
     * it leaves contents present, so validateThis passes.
     */
    public void emptyContents() {
        contentList = PredicatedLists.createInvalidating(this, invalidator, new ArrayList());
    }
    
    /**
     * 
     * @param other the object reference with which to compare.
     */
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XBSequence)) {
            return false;
        }
        
        // cast as properly typed object reference.
        XBSequence that = (XBSequence)other;
        
        // compare references to repeatType
        if (this.repeatType != null) {
            if (that.repeatType == null) {
                return false;
            }
            if (!this.repeatType.equals(that.repeatType)) {
                return false;
            }
        } else if (that.repeatType != null) {
            return false;
        }
        
        // compare references to typeName
        if (this.typeName != null) {
            if (that.typeName == null) {
                return false;
            }
            if (!this.typeName.equals(that.typeName)) {
                return false;
            }
        } else if (that.typeName != null) {
            return false;
        }
        
        // compare rest flags and values
        if (!this.restDefaulted) {
            if (that.restDefaulted) {
                return false;
            }
            if (this.restValue != that.restValue) {
                return false;
            }
        } else if (!that.restDefaulted) {
            return false;
        }
        
        // compare references to contents
        if (this.contentList != null) {
            if (that.contentList == null) {
                return false;
            }
            if (!this.contentList.equals(that.contentList)) {
                return false;
            }
        } else if (that.contentList != null) {
            return false;
        }
        return true;
    }
    
    public int hashCode() {
        // rest is coded 0 when absent, 1 for false and 7 for true. For example, with repeatType
        // and typeName null and rest set to true, the steps give 0, 0 and 7, and the result is 889
        // plus the content list's hash.
        int result = 0;
        result = result * 127 + ((repeatType != null)?repeatType.hashCode():0);
        result = result * 127 + ((typeName != null)?typeName.hashCode():0);
        result = result * 71 + ((restDefaulted)?0:((restValue)?7:1));
        result = result * 127 + ((contentList != null)?contentList.hashCode():0);
        return result;
    }
    
    /**
     * Attributes are written only when set, so a defaulted repeat or rest is omitted.
     */
    public void marshal(Marshaller context) throws IOException {
        XMLWriter writer = context.writer();
        writer.start("sequence");
        if (repeatType != null) 
            writer.attribute("repeat", repeatType.toString());
        if (typeName != null) 
            writer.attribute("type", typeName.toString());
        if (!restDefaulted) 
            writer.attribute("rest", (restValue)?"true":"false");
        
        {
        // Every element must be a MarshallableObject, or the cast throws ClassCastException;
        // children are written in list order through the marshaller.
        Iterator _it = contentList.iterator();
        while (_it.hasNext()) {
        MarshallableObject _child = (MarshallableObject)_it.next();
        {
            context.marshal(_child);
        }
        }
        };
        writer.end("sequence");
    }
    
    public XBRepeat repeat() { return (repeatType == null) ? DEFAULT_REPEAT : repeatType; }
    
    public boolean rest() { 
            if (restDefaulted)
                return false;
            else
                return restValue; 
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer("<<");
  result.append("sequence");
        if (repeatType != null) {
            result.append(" " + "repeat" + "=");
            result.append(repeatType.toString());
        }
        if (typeName != null) {
            result.append(" " + "type" + "=");
            result.append(typeName.toString());
        }
        // rest always appears, resolved through rest() so that an absent attribute shows false;
        // contents appears whenever the list is non-null, even if it is empty.
        result.append(" " + "rest" + "=");
        result.append(rest());
        if (contentList != null) {
            result.append(" " + "contents" + "=");
            result.append(contentList.toString());
        }
  result.append(">>");
        return result.toString();
    }
    
    /**
     * No default: returns null while the type attribute is absent.
     */
    public String type() { return typeName; }
    
    /**
     * The duplicate checks read the current fields, so this expects a fresh instance; an unknown
     * attribute name raises InvalidAttributeException.
     */
    public void unmarshal(Unmarshaller context) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException, ScanIOException {
        XMLScanner scanner = ScannerHelper.expectStart(context, "sequence");
        while (scanner.atAttribute()) {
            String attName = scanner.takeAttributeName();
            if (attName.equals("repeat")) {
                if (repeatType != null) 
                    throw new DuplicateAttributeException(attName);
                try {
                    repeatType = XBRepeat.parse(scanner.takeAttributeValue(0));
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
            } else if (attName.equals("type")) {
                if (typeName != null) 
                    throw new DuplicateAttributeException(attName);
                typeName = scanner.takeAttributeValue(0);
            } else if (attName.equals("rest")) {
                if (!restDefaulted) 
                    throw new DuplicateAttributeException(attName);
                try {
                    // Only the exact strings true and false are accepted; the ConversionException
                    // thrown for anything else is caught just below and rewrapped with the
                    // attribute name.
                    String _lexValue = scanner.takeAttributeValue(0);
                    if (_lexValue.equals("true")) {
                        restValue = true;
                    } else if (_lexValue.equals("false")) {
                        restValue = false;
                    } else {
                        throw new ConversionException(_lexValue);
                    }
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
                // Set only after a value has parsed, so a failed rest leaves the attribute absent.
                restDefaulted = false;
            } else throw new InvalidAttributeException(attName);
        }
        // Children are gathered into a plain list and wrapped only once reading ends; any earlier
        // contents are discarded.
        ArrayList _lst = new ArrayList();
        while (scanner.atStart()) {
            // Each pass adds whatever object the unmarshaller produces for the child start tag
            // under the scanner.
            _lst.add(context.unmarshal());
        }
        contentList = PredicatedLists.createInvalidating(this, invalidator, _lst);
        scanner.takeEnd("sequence");
    }
    
    public void validate(Validator context) throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException {
            {
                // Each child must be a ValidatableObject, and each is handed to the validator in
                // list order.
                Iterator _it = contentList.iterator();
                while (_it.hasNext()) {
                    context.validate((ValidatableObject)_it.next());
                }
            }
    }
    
    public void validateThis() throws MissingContentException {
            // An empty list passes; only a list removed by deleteContents is rejected.
            if (contentList == null) 
                throw new MissingContentException("content");
    }
    /**
     * Null reverts to DEFAULT_REPEAT and calls invalidate().
     */
    public void repeat(XBRepeat newValue) { 
        repeatType = newValue; 
        if (newValue == null) invalidate();
    }
    
    public void type(String newValue) { 
        typeName = newValue; 
        if (newValue == null) invalidate();
    }
    
    /**
     * Always marks rest present and calls invalidate(), even for false, which equals the default.
     */
    public void rest(boolean newValue) { 
        restValue = newValue; 
        restDefaulted = false;
        invalidate();
    }
    
    public static XBSequence unmarshal(InputStream inputStream) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(XMLScanner.open(inputStream));
    }
    public static XBSequence unmarshal(XMLScanner scanner) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(scanner, newDispatcher());
    }
    public static XBSequence unmarshal(XMLScanner scanner, Dispatcher dispatcher) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        try {
            // The Class object is loaded by name on first use and cached in sequenceClass;
            // ClassNotFoundException is rethrown as NoClassDefFoundError.
            return (XBSequence)dispatcher.unmarshal(scanner, (sequenceClass != null) ? sequenceClass : (sequenceClass = Class.forName("com.sun.tools.xjc.xjb.XBSequence")));
        } catch (java.lang.ClassNotFoundException e) { 
            throw new java.lang.NoClassDefFoundError(e.getMessage()); 
        }
    }
    /**
     * Returns true whether or not rest was read or set; defaultedRest is what tells whether it is
     * absent.
     */
    public boolean hasRest() {
        return true;
    }
    
}
