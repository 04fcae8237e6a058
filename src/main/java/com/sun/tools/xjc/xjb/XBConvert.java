package com.sun.tools.xjc.xjb;

import java.io.IOException;
import java.io.InputStream;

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
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import impl.bind.xml.scan.ScannerHelper;

/**
 * Binding for the convert element: one required name attribute and one required XBExpr child.
 * Marshal writes the same tag, attribute and child that unmarshal reads, so an instance read from
 * XML writes back the same element.
 */
public class XBConvert
    extends MarshallableObject
    implements Element, XBBindExpr
{

    public String name;

    public XBExpr content;

    public static Class convertClass;

    /**
     * Returns a new dispatcher from {@link XJB}.
     * @return Dispatcher instance.
     */
    public static Dispatcher newDispatcher() {
        return XJB.newDispatcher();
    }

    public XBExpr content() {
        return content;
    }

    /**
     * Compares all properties for equality.
     */
    public boolean equals(Object obj) {
        // Each field is compared null-safely. Two instances with both fields null are equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XBConvert)) {
            return false;
        }
        XBConvert other = (XBConvert) obj;
        if (name != null) {
            if ((other.name == null) || !name.equals(other.name)) {
                return false;
            }
        } else if (other.name != null) {
            return false;
        }
        if (content != null) {
            if ((other.content == null) || !content.equals(other.content)) {
                return false;
            }
        } else if (other.content != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 0;
        // Each field's hash is folded in with the multiplier 127, and a null field counts as 0.
        // With name hash 5 and content hash 2 the result is 5 * 127 + 2 = 637. It covers the same
        // fields as equals.
        result = (result * 127) +((name != null)?name.hashCode(): 0);
        result = (result * 127) +((content != null)?content.hashCode(): 0);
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
        w.start("convert");
        // The name must be set before marshalling; toString is called on it without a null check.
        w.attribute("name", name.toString());
        // The XBExpr held in content must also be a MarshallableObject, or this cast fails.
        m.marshal(((MarshallableObject) content()));
        w.end("convert");
    }

    public String name() {
        return name;
    }

    /**
     * Used for debugging. The produced string has an unspecified format.
     * Easiest way to invoke this method is <code>"" + this</code>
     * inside Java programs.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<<");
        sb.append("interface");
        if (name != null) {
            sb.append(" name=");
            sb.append(name.toString());
        }
        if (content != null) {
            sb.append(" content=");
            sb.append(content.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    /**
     * Read this object from xml using the
     * framework-provided {@link Unmarshaller}.
     * @see Unmarshaller
     */
    public void unmarshal(Unmarshaller um)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException, ScanIOException
    {
        XMLScanner xs = ScannerHelper.takeStart(um, "convert");
        // examine attributes
        while (xs.atAttribute()) {
            String attName = xs.takeAttributeName();
            if (attName.equals("name")) {
                // This check assumes unmarshal runs on a fresh instance. If name was set earlier,
                // even the first name attribute throws DuplicateAttributeException.
                if (name != null) {
                    throw new DuplicateAttributeException(attName);
                }
                name = xs.takeAttributeValue(0);
            } else {
                // Any attribute other than name is rejected rather than ignored.
                throw new InvalidAttributeException(attName);
            }
        }
        // read content
        if (xs.atStart()) {
            // read XBExpr
            content = ((XBExpr) um.unmarshal());
        }
        // If no child start tag followed the attributes, content is still null here. The missing
        // child is only reported later, by validateThis. The closing convert tag is expected next.
        xs.takeEnd("convert");
    }

    /**
     * Validate this object and all its sub-objects.
     */
    public void validate(Validator v)
        throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException
    {
        // "name" : no constraints to validate
        // validate child property "content"
        v.validate(((ValidatableObject) content));
    }

    /**
     * Validate this object only, excluding its sub-objects.
     */
    public void validateThis()
        throws MissingAttributeException, MissingContentException
    {
        // validate required attribute "name"
        if (name == null) {
            // Both name and content are required. Name is checked first, so an object missing both
            // reports name.
            throw new MissingAttributeException("name");
        }
        // validate required content "content"
        if (content == null) {
            throw new MissingContentException("content");
        }
    }

    public XBConvert() {
        super();
    }

    public XBConvert(String name) {
        super();
        // The constructor goes through the setter, so passing null calls invalidate().
        this.name(name);
    }

    /**
     * Sets the content; a null value invalidates this object.
     */
    public void content(XBExpr value) {
        this.content = value;
        if (content == null) {
            // Only a null value calls invalidate(). Storing a non-null value leaves the validation
            // state as it was.
            invalidate();
        }
    }

    /**
     * Sets the name; a null value invalidates this object.
     */
    public void name(String value) {
        this.name = value;
        if (name == null) {
            invalidate();
        }
    }

    /**
     * Read in an instance of XBConvert from the given InputStream.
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
    public static XBConvert unmarshal(InputStream xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(XMLScanner.open(xs));
    }

    /**
     * Read in an instance of XBConvert from the given XMLScanner.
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
    public static XBConvert unmarshal(XMLScanner xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // Each call without a dispatcher gets a new one from XJB.
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Read in an instance of XBConvert from the given XMLScanner and Dispatcher.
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
    public static XBConvert unmarshal(XMLScanner xs, Dispatcher d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // The Class object is looked up once and kept in the public static field. Concurrent first
        // calls each look up the same class and store the same value.
        Class cls = convertClass;
        if (cls == null) {
            try {
                cls = convertClass = Class.forName("com.sun.tools.xjc.xjb.XBConvert");
            } catch (ClassNotFoundException e) {
                // The name is this class's own, so the lookup goes through the loader that already
                // loaded this code. A failure is rethrown as an unchecked error so it does not
                // join the throws list.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return ((XBConvert) d.unmarshal(xs, cls));
    }

}
