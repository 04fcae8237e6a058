/*
 * Binds an element-ref entry: a reference to a named element plus an optional repeat marker, which
 * it can write out, read in, compare and check. The static unmarshal overloads narrow from a
 * stream to a scanner to a Dispatcher, which is given this class to parse. In the instance
 * unmarshal, the name attribute is not stored directly. It is registered with the validator
 * together with a ReferencePatcher, which fills in element once the identifier is resolved. A null
 * repeat means the attribute was absent: repeat() then reports ONE, while marshal and toString
 * leave it out.
 */
package com.sun.tools.xjc.dtdx;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.Element;
import javax.xml.bind.IdentifiableElement;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.MissingIdentifierException;
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class DXElementRef extends MarshallableObject implements Element, DXContentParticle, DXSequenceExpr {
    /**
     * Set either by name(...) or by ReferencePatcher after the validator resolves the name
     * attribute; it may be null before then.
     */
    public IdentifiableElement element;
    public static final DXRepeat defaultRepeat = DXRepeat.ONE;
    /**
     * Null means no repeat attribute was given.
     */
    public DXRepeat repeat;

    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }

    public boolean defaultedRepeat() {
        return repeat == null;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DXElementRef)) return false;
        DXElementRef rhs = (DXElementRef) obj;
        // Null-safe comparison: both null counts as equal, exactly one null as unequal, otherwise
        // element.equals decides; the repeat line below works the same way.
        if (element != null ? (rhs.element == null || !element.equals(rhs.element)) : rhs.element != null) return false;
        if (repeat != null ? (rhs.repeat == null || !repeat.equals(rhs.repeat)) : rhs.repeat != null) return false;
        return true;
    }

    public int hashCode() {
        int hash = 0;
        // Each field is folded in with multiplier 127, with null giving 0, so the result is 127 *
        // element hash + repeat hash, and 0 when both are null.
        hash = 127 * hash + (element != null ? element.hashCode() : 0);
        hash = 127 * hash + (repeat != null ? repeat.hashCode() : 0);
        return hash;
    }

    public void marshal(Marshaller output) throws IOException {
        XMLWriter xmlout = output.writer();

        xmlout.start("element-ref");
        // element.id() is called without a null check, so element must be set or patched before
        // marshalling.
        xmlout.attribute("name", element.id());
        // A defaulted repeat is not written, so a value that was read without the attribute is
        // written back without it rather than as "1".
        if (repeat != null) xmlout.attribute("repeat", repeat.toString());
        xmlout.end("element-ref");
    }

    public IdentifiableElement name() {
        return element;
    }

    public DXRepeat repeat() {
        return repeat != null ? repeat : defaultRepeat;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<element-ref");
        if (element != null) {
            sb.append(" name=").append(element.id());
        }
        if (repeat != null) {
            sb.append(" repeat=").append(repeat.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller input)
            throws ConversionException, DuplicateAttributeException, InvalidAttributeException,
                   ScanIOException {
        XMLScanner xmlin = input.scanner();
        Validator vin = input.validator();

        xmlin.takeStart("element-ref");
        // Attributes may come in any order until none remain; a second repeat raises
        // DuplicateAttributeException and any unknown name raises InvalidAttributeException.
        while (xmlin.atAttribute()) {
            String attrName = xmlin.takeAttributeName();

            if (attrName.equals("name")) {
                if (element != null)
                    throw new DuplicateAttributeException(attrName);
                // The value is passed to the validator as an identifier reference together with a
                // patcher bound to this instance; element is assigned only when patch is called.
                vin.reference(xmlin.takeAttributeValue(0), new ReferencePatcher());
            } else if (attrName.equals("repeat")) {
                if (repeat != null)
                    throw new DuplicateAttributeException(attrName);
                try {
                    // Any exception from parse, such as InvalidEnumerationValueException for an
                    // unknown symbol, is wrapped in a ConversionException that names the
                    // attribute.
                    repeat = DXRepeat.parse(xmlin.takeAttributeValue(0));
                }
                catch (Exception e) {
                    throw new ConversionException(attrName, e);
                }
            } else
                throw new InvalidAttributeException(attrName);
        }
        xmlin.takeEnd("element-ref");
    }

    public void validate(Validator vin) throws MissingIdentifierException {
        // Hands the current element to the validator's reference check, which is declared to throw
        // MissingIdentifierException.
        vin.reference(element);
    }

    public void validateThis() {
    }

    public DXElementRef() {
    }

    public DXElementRef(IdentifiableElement uname) {
        name(uname);
    }

    public void name(IdentifiableElement uname) {
        this.element = uname;
        // Setting null calls invalidate(); a non-null name leaves the validity state as it was.
        if (uname == null) invalidate();
    }

    public void repeat(DXRepeat value) {
        this.repeat = value;
        // As with name(...), clearing the value calls invalidate(), and repeat() then falls back
        // to defaultRepeat.
        if (value == null) invalidate();
    }

    public static DXElementRef unmarshal(InputStream istream)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // Opens a scanner on the stream and delegates to the overload that builds a new dispatcher
        // from DTDX.
        return unmarshal(XMLScanner.open(istream));
    }

    public static DXElementRef unmarshal(XMLScanner xmlin)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        return unmarshal(xmlin, newDispatcher());
    }

    public static Class cachedClass;


    public static DXElementRef unmarshal(XMLScanner xmlin, Dispatcher d)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // The Class object is looked up by name on the first call and stored in the static
        // cachedClass for reuse.
        Class documentClass = cachedClass;
        if (documentClass == null) {
            try {
                documentClass = Class.forName("com.sun.tools.xjc.dtdx.DXElementRef");
            }
            catch (ClassNotFoundException cnfe) {
                // The failure is rethrown as NoClassDefFoundError, an Error, so it stays outside
                // the declared checked exceptions.
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
            cachedClass = documentClass;
        }
        // The dispatcher does the parsing, and the cast requires it to return a DXElementRef for
        // this class.
        return (DXElementRef)d.unmarshal(xmlin, documentClass);
    }

    // Sets the referenced element once the validator resolves the name.
    public class ReferencePatcher extends Validator.Patcher {
        /**
         * Runs against the enclosing instance and replaces whatever element held.
         */
        public void patch(IdentifiableElement obj) {
            element = obj;
        }
    }

}
