package com.sun.tools.xjc.xjb;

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

/**
 * Binding for the {@code element-ref} element.
 */
public class XBElementRef
    extends MarshallableObject
    implements Element, XBContentParticle, XBSequenceExpr
{

    /**
     * Holds the resolved target, not the name text. During unmarshal it is filled in later by
     * ElementPatcher.
     */
    public IdentifiableElement element;

    /**
     * repeat() returns this when no repeat attribute was given. Marshal writes no attribute in
     * that case, so the default is never written out.
     */
    public static final XBRepeat DEFAULT_REPEAT = XBRepeat.parse("1");

    public XBRepeat repeat;

    public static Class elementRefClass;

    /**
     * Returns a new dispatcher from {@link XJB}.
     * @return Dispatcher instance.
     */
    public static Dispatcher newDispatcher() {
        return XJB.newDispatcher();
    }

    /**
     * True when no explicit repeat is stored. repeat() then returns DEFAULT_REPEAT.
     */
    public boolean defaultedRepeat() {
        return repeat == null;
    }

    /**
     * Compares all properties for equality.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XBElementRef)) {
            return false;
        }
        XBElementRef other = (XBElementRef) obj;
        if (element!= null) {
            if ((other .element == null) || !element.equals(other.element)) {
                return false;
            }
        } else if (other .element != null) {
            return false;
        }
        if (repeat != null) {
            if ((other.repeat == null) || !repeat.equals(other.repeat)) {
                return false;
            }
        } else if (other.repeat != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 0;
        result = (result * 127) +((element!= null)?element.hashCode(): 0);
        result = (result * 127) +((repeat != null)?repeat.hashCode(): 0);
        return result;
    }

    /**
     * Write this object as XML using the
     * framework-provided {@link Marshaller}.
     * @see Marshaller
     */
    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("element-ref");
        // The reference is written as the target's id. The element must be resolved before
        // marshalling; id() is called without a null check.
        w.attribute("name", element.id());
        if (repeat != null) {
            w.attribute("repeat", repeat.toString());
        }
        w.end("element-ref");
    }

    public IdentifiableElement name() {
        return element;
    }

    public XBRepeat repeat() {
        if (repeat == null) {
            return DEFAULT_REPEAT;
        } else {
            return repeat;
        }
    }

    /**
     * Used for debugging. The produced string has an unspecified format.
     * Easiest way to invoke this method is <code>"" + this</code>
     * inside Java programs.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<<");
        sb.append("element-ref");
        if (element!= null) {
            sb.append(" name=");
            // The target is shown by its id, not by its own toString.
            sb.append(element.id());
        }
        if (repeat != null) {
            sb.append(" repeat=");
            sb.append(repeat.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    /**
     * Read this object from xml using the
     * framework-provided {@link Unmarshaller}.
     * @see Unmarshaller
     */
    public void unmarshal(final Unmarshaller um)
        throws ConversionException, DuplicateAttributeException, InvalidAttributeException, ScanIOException
    {
        // The validator from the unmarshaller is kept so the name can be registered as a reference
        // and resolved later.
        final XMLScanner xs = um.scanner();
        final Validator lv = um.validator();
        xs.takeStart("element-ref");
        // examine attributes
        while (xs.atAttribute()) {
            String attName = xs.takeAttributeName();
            if (attName.equals("name")) {
                if (element != null) {
                    throw new DuplicateAttributeException(attName);
                }
                // the referenced element is filled in once it has been resolved
                lv.reference(xs.takeAttributeValue(0), new ElementPatcher());
            } else if (attName.equals("repeat")) {
                if (repeat != null) {
                    throw new DuplicateAttributeException(attName);
                }
                // Any failure while parsing the value is reported as a ConversionException naming
                // the attribute.
                try {
                    repeat = XBRepeat.parse(xs.takeAttributeValue(0));
                } catch (final Exception ex) {
                    throw new ConversionException(attName, ex);
                }
            }  else {
                // Only name and repeat are accepted.
                throw new InvalidAttributeException(attName);
            }
        }
        // The element takes no child content, so the closing tag must come straight after the
        // attributes.
        xs.takeEnd("element-ref");
    }

    /**
     * Validate this object and all its sub-objects.
     */
    public void validate(Validator v)
        throws MissingIdentifierException
    {
        // validate reference "element"
        v.reference(element);
    }

    /**
     * Validate this object only, excluding its sub-objects.
     */
    public void validateThis() {
    }

    public XBElementRef() {
        super();
    }

    public XBElementRef(IdentifiableElement element) {
        super();
        // The constructor goes through the setter, so passing null calls invalidate().
        this.name(element);
    }

    /**
     * Sets the referenced element; a null value invalidates this object.
     */
    public void name(IdentifiableElement value) {
        this.element = value;
        if (element == null) {
            invalidate();
        }
    }

    /**
     * Sets the repeat value; a null value invalidates this object.
     */
    public void repeat(XBRepeat value) {
        this.repeat = value;
        if (repeat == null) {
            // Storing null also restores the default: repeat() returns DEFAULT_REPEAT again, and
            // marshal omits the attribute.
            invalidate();
        }
    }

    /**
     * Read in an instance of XBElementRef from the given InputStream.
     * The type must be a complete matching element.
     * @param xs InputStream containing XML.
     * @exception javax.xml.bind.ConversionException
     * @exception DuplicateAttributeException
     * @exception javax.xml.bind.DuplicateIdentifierException
     * @exception InvalidAttributeException
     * @exception MissingAttributeException
     * @exception MissingContentException
     * @exception TypeValidationException
     * @exception UndefinedIdentifierException
     * @exception UnrecognizedElementNameException
     * @exception ScanIOException i/o exception reading from the input.
     */
    public static XBElementRef unmarshal(InputStream xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(XMLScanner.open(xs));
    }

    /**
     * Read in an instance of XBElementRef from the given XMLScanner.
     * The type must be a complete matching element.
     * @param xs XMLScanner containing XML.
     * @exception javax.xml.bind.ConversionException
     * @exception DuplicateAttributeException
     * @exception javax.xml.bind.DuplicateIdentifierException
     * @exception InvalidAttributeException
     * @exception MissingAttributeException
     * @exception MissingContentException
     * @exception TypeValidationException
     * @exception UndefinedIdentifierException
     * @exception UnrecognizedElementNameException
     * @exception ScanIOException i/o exception reading from the input.
     */
    public static XBElementRef unmarshal(XMLScanner xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // Each call without a dispatcher gets a new one from XJB.
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Read in an instance of XBElementRef from the given XMLScanner and Dispatcher.
     * The type must be a complete matching element.
     * @param xs XMLScanner containing XML.
     * @param d Dispatcher to use when reading.
     * @exception javax.xml.bind.ConversionException
     * @exception DuplicateAttributeException
     * @exception javax.xml.bind.DuplicateIdentifierException
     * @exception InvalidAttributeException
     * @exception MissingAttributeException
     * @exception MissingContentException
     * @exception TypeValidationException
     * @exception UndefinedIdentifierException
     * @exception UnrecognizedElementNameException
     * @exception ScanIOException i/o exception reading from the input.
     */
    public static XBElementRef unmarshal(XMLScanner xs, Dispatcher d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        Class cls = elementRefClass;
        if (cls == null) {
            try {
                cls = elementRefClass = Class.forName("com.sun.tools.xjc.xjb.XBElementRef");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return ((XBElementRef) d.unmarshal(xs, cls));
    }

    /**
     * Not static, so each patcher writes into the XBElementRef that created it.
     */
    public class ElementPatcher
        extends javax.xml.bind.Validator.Patcher
    {

        public void patch(final IdentifiableElement ie) {
            // The resolved identifier must belong to an XBElement. Any other IdentifiableElement
            // fails this cast.
            XBElementRef.this.element = ((XBElement) ie);
        }

    }

}
