/*
 * Represents a reference to a declared element by name, with an optional property name and
 * collection kind, all held as attributes of an empty element-ref tag. unmarshal reads those three
 * attributes from an XMLScanner, marshal writes them back, and validateThis requires only the
 * name. There are no child objects, so validate has nothing to visit. The static unmarshal entry
 * points resolve and cache this class before delegating to a Dispatcher.
 */
package com.sun.tools.xjc.xjs;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import shared.bind.scan.util.ScannerHelper;

public class XSElementRef
    extends MarshallableObject
    implements Element, XSContentDecl {
    public String elementName;
    public String property;
    /**
     * Optional collection kind, parsed from the collection attribute by XSCollection.parse and
     * written back with its toString.
     */
    public XSCollection collection;

    public XSElementRef() {}

    public static Dispatcher newDispatcher() { return XJS.newDispatcher(); }

    public XSCollection collection() { return collection; }

    /**
     * Compares name, property and collection field by field, with two nulls counting as equal, in
     * the same order hashCode combines them.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof XSElementRef))
            return false;
        XSElementRef that = (XSElementRef) o;
        if (elementName != null) {
            if (that.elementName == null)
                return false;
            if (!elementName.equals(that.elementName))
                return false;
        }
        else
            if (that.elementName != null)
                return false;
        if (property != null) {
            if (that.property == null)
                return false;
            if (!property.equals(that.property))
                return false;
        }
        else
            if (that.property != null)
                return false;
        if (collection != null) {
            if (that.collection == null)
                return false;
            if (!collection.equals(that.collection))
                return false;
        }
        else
            if (that.collection != null)
                return false;
        return true;
    }

    /**
     * Example: name "a" with the other fields null gives 97, then 97*127 = 12319, then 12319*127 =
     * 1564513.
     */
    public int hashCode() {
        int h = 0;
        h = (127 * h) + ((elementName != null) ? elementName.hashCode() : 0);
        h = (127 * h) + ((property != null) ? property.hashCode() : 0);
        h = (127 * h) + ((collection != null) ? collection.hashCode() : 0);
        return h;
    }

    /**
     * Emits an element-ref with no children. name is written unconditionally and so must be set,
     * while property and collection appear only when non-null.
     */
    public void marshal(Marshaller m)
        throws IOException {
        XMLWriter w = m.writer();

        w.start("element-ref");
        w.attribute("name", elementName.toString());
        if (property != null)
            w.attribute("property", property.toString());
        if (collection != null)
            w.attribute("collection", collection.toString());
        w.end("element-ref");
    }

    public String name() { return elementName; }

    public String property() { return property; }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<element-ref");
        if (elementName != null) {
            sb.append(" name=");
            sb.append(elementName.toString());
        }
        if (property != null) {
            sb.append(" property=");
            sb.append(property.toString());
        }
        if (collection != null) {
            sb.append(" collection=");
            sb.append(collection.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    /**
     * Accepts the three attributes in any order, each at most once; a repeat raises
     * DuplicateAttributeException and any other name raises InvalidAttributeException. Duplicate
     * detection tests each field for null, so values set before this call count as duplicates.
     */
    public void unmarshal(Unmarshaller u)
        throws ConversionException,
               DuplicateAttributeException,
               InvalidAttributeException,
               ScanIOException {
        XMLScanner s = ScannerHelper.scanStart(u, "element-ref");

        while (s.atAttribute()) {
            String an = s.takeAttributeName();

            if (an.equals("name")) {
                if (elementName != null)
                    throw new DuplicateAttributeException(an);
                elementName = s.takeAttributeValue(0);
            }
            else 
            if (an.equals("property")) {
                if (property != null)
                    throw new DuplicateAttributeException(an);
                property = s.takeAttributeValue(0);
            }
            else 
            if (an.equals("collection")) {
                if (collection != null)
                    throw new DuplicateAttributeException(an);
                try {
                    // Any failure from XSCollection.parse is rewrapped as a ConversionException
                    // naming the attribute.
                    collection = XSCollection.parse(s.takeAttributeValue(0));
                }
                catch (Exception e) {
                    throw new ConversionException(an, e);
                }
            }
            else
                throw new InvalidAttributeException(an);
        }

        // No children are read before takeEnd consumes the closing element-ref tag.
        s.takeEnd("element-ref");
    }

    /**
     * Empty because an element reference has no child objects to pass to the Validator.
     */
    public void validate(Validator v) {}

    public void validateThis()
        throws MissingAttributeException {
        if (elementName == null)
            throw new MissingAttributeException("name");
    }

    /** Assigns a new value to the collection property.*/
    public void collection(XSCollection v) {
        // invalidate is called only when the value is cleared to null.
        collection = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the name property.*/
    public void name(String v) {
        elementName = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the property property.*/
    public void property(String v) {
        property = v;
        if (v == null)
            invalidate();
    }

    /**
     * Public constructor
     * - sets the name property to the given value
     */
    public XSElementRef(String name) {
        super();
        // Goes through the name setter, so a null argument triggers invalidate at once.
        name(name);
    }

    /**
     * Lazily filled cache of this class, shared by every caller of the static unmarshal.
     */
    public static Class elementRefClass;
    /**
     * Convenience method using a default
     * dispatcher.
     * @see #unmarshal(XMLScanner,Dispatcher)
     */
    public static XSElementRef unmarshal(InputStream is)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException {
        // Opens a scanner over the stream and continues through the overloads to a fresh
        // dispatcher from newDispatcher.
        return XSElementRef.unmarshal(XMLScanner.open(is));
    }

    /**
     * Convenience method using a default
     * dispatcher.
     * @see #unmarshal(XMLScanner,Dispatcher)
     */
    public static XSElementRef unmarshal(XMLScanner s)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException {
        return XSElementRef.unmarshal(s, newDispatcher());
    }

    public static XSElementRef unmarshal(XMLScanner s, Dispatcher d)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException {
        // Resolves this class by name once and stores it in elementRefClass. It then passes the
        // class with the scanner to the Dispatcher and casts the result.
        Class c = elementRefClass;
        if (c == null) {
            try {
                c = Class.forName("com.sun.tools.xjc.xjs.XSElementRef");
            }
            catch (ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            elementRefClass = c;
        }
        return (XSElementRef) d.unmarshal(s, c);
    }
}
