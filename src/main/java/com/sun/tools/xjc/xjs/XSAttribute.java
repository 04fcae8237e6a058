/*
 * Binds the XJS "attribute" element to a Java object with four fields, all read from XML
 * attributes, of which only name is required by validateThis. Reading takes one of two routes. The
 * static unmarshal overloads open a scanner, get a dispatcher from XJS and hand it this class. The
 * instance unmarshal copies the element's attributes one by one into the public fields. marshal
 * and toString emit the non-null fields in the order name, convert, property, collection, and
 * equals and hashCode compare the same four fields. collection holds XSCollection constants,
 * written out as their token and read back through XSCollection.parse.
 */
package com.sun.tools.xjc.xjs;

import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.MarshallableObject;

import support.bind.scan.helpers.ScannerHelper;

/**
 * The element has no child content: every field comes from an attribute, and validate(Validator)
 * has nothing to visit.
 */
public class XSAttribute extends MarshallableObject implements javax.xml.bind.Element,XSAttributeOrInternalDecl {

    public XSAttribute() {
    }

    public static javax.xml.bind.Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    public XSCollection collection() {
        return collection;
    }

    public String convert() {
        return convert;
    }

    /**
     * Compares field by field with null handling: two nulls match, but a null never matches a
     * non-null. XSCollection does not override equals, so collection is compared by identity.
     * Values read by parse still match because parse returns the shared ARRAY and LIST constants.
     */
    public boolean equals(final Object rhs) {
        if (this == rhs) return true;
        if (!(rhs instanceof XSAttribute)) return false; 
        XSAttribute cmp = (XSAttribute)rhs;
        if (name == null) {
            if (cmp.name != null) return false;
        } else {
            if (cmp.name == null) return false;
            if (!name.equals(cmp.name)) return false;
        }
        if (convert == null) {
            if (cmp.convert != null) return false;
        } else {
            if (cmp.convert == null) return false;
            if (!convert.equals(cmp.convert)) return false;
        }
        if (property == null) {
            if (cmp.property != null) return false;
        } else {
            if (cmp.property == null) return false;
            if (!property.equals(cmp.property)) return false;
        }
        if (collection == null) {
            if (cmp.collection != null) return false;
        } else {
            if (cmp.collection == null) return false;
            if (!collection.equals(cmp.collection)) return false;
        }
        return true;
    }

    /**
     * Folds the four field hashes with multiplier 127, counting a null field as 0. With only name
     * set to hash h the result is 127*127*127*h, computed with ordinary int overflow. It uses the
     * same fields as equals, so equal objects get equal hashes.
     */
    public int hashCode() {
        int result = 0;
        result = 127 * result + ((name != null)? name.hashCode() : 0);
        result = 127 * result + ((convert != null)? convert.hashCode() : 0);
        result = 127 * result + ((property != null)? property.hashCode() : 0);
        result = 127 * result + ((collection != null)? collection.hashCode() : 0);
        return result;
    }

    /**
     * Omits any attribute whose field is null, so an object without a name still marshals;
     * validateThis is the only check for name.
     */
    public void marshal(javax.xml.bind.Marshaller _m) throws java.io.IOException {
        javax.xml.marshal.XMLWriter _w = _m.writer();
        _w.start("attribute");
        if (name != null) {
            _w.attribute("name", name.toString());
        }
        if (convert != null) {
            _w.attribute("convert", convert.toString());
        }
        if (property != null) {
            _w.attribute("property", property.toString());
        }
        if (collection != null) {
            _w.attribute("collection", collection.toString());
        }
        _w.end("attribute");
    }

    public String name() {
        return name;
    }

    public String property() {
        return property;
    }

    /**
     * Debug text, for example name "x" and convert "y" with the other fields null gives
     * "<<attribute name=x convert=y>>".
     */
    public String toString() {
        StringBuffer _b = new StringBuffer("<<attribute");
        if (name != null) {
            _b.append(" name=");
            _b.append(name.toString());
        }
        if (convert != null) {
            _b.append(" convert=");
            _b.append(convert.toString());
        }
        if (property != null) {
            _b.append(" property=");
            _b.append(property.toString());
        }
        if (collection != null) {
            _b.append(" collection=");
            _b.append(collection.toString());
        }
        return _b.append(">>").toString();
    }

    /**
     * Each of the four attribute names is accepted at most once. A repeat is detected by the field
     * already being non-null, so on an object whose fields are already set, the first matching
     * attribute is reported as a duplicate. Any other attribute name raises
     * InvalidAttributeException. No child content is read before takeEnd.
     */
    public void unmarshal(javax.xml.bind.Unmarshaller _u) throws javax.xml.bind.ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.InvalidAttributeException, javax.xml.marshal.ScanIOException {
        javax.xml.marshal.XMLScanner _s = ScannerHelper.openElement(_u, "attribute");
        while (_s.atAttribute()) {
            String _n = _s.takeAttributeName();
            if (_n.equals("name")) {
                if (name != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                name = _s.takeAttributeValue(0);
                continue;
            }
            if (_n.equals("convert")) {
                if (convert != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                convert = _s.takeAttributeValue(0);
                continue;
            }
            if (_n.equals("property")) {
                if (property != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                property = _s.takeAttributeValue(0);
                continue;
            }
            if (_n.equals("collection")) {
                if (collection != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                // Any failure from parse, including an InvalidEnumerationValueException for a
                // token other than "array" or "list", is rethrown as a ConversionException naming
                // the attribute.
                try {
                    collection = XSCollection.parse(_s.takeAttributeValue(0));
                } catch (java.lang.Exception _x) {
                    throw new javax.xml.bind.ConversionException(_n, _x);
                }
                continue;
            }
            throw new javax.xml.bind.InvalidAttributeException(_n);
        }
        _s.takeEnd("attribute");
    }

    /**
     * Only name is enforced; convert, property and collection may stay null.
     */
    public void validateThis() throws javax.xml.bind.MissingAttributeException {
        if (name == null) {
            throw new javax.xml.bind.MissingAttributeException("name");
        }
    }

    public void validate(final javax.xml.bind.Validator _v) {
    }

    /**
     * Goes through the name setter, so a null argument also calls invalidate().
     */
    public XSAttribute(final String n) {
        name(n);
    }

    /**
     * Stores the value and calls the inherited invalidate() only when the new value is null; a
     * non-null value does not call it. The three setters below follow the same rule.
     */
    public void collection(final XSCollection c) {
        collection = c;
        if (c == null) {
            invalidate();
        }
    }

    public void convert(final String c) {
        convert = c;
        if (c == null) {
            invalidate();
        }
    }

    public void name(final String n) {
        name = n;
        if (n == null) {
            invalidate();
        }
    }

    public void property(final String p) {
        property = p;
        if (p == null) {
            invalidate();
        }
    }

    /**
     * Entry point for raw bytes: wraps the stream in an XMLScanner, then continues with the
     * default dispatcher from XJS.
     */
    public static XSAttribute unmarshal(final InputStream in) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSAttribute)unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    public static XSAttribute unmarshal(final javax.xml.marshal.XMLScanner xs) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSAttribute)unmarshal(xs, newDispatcher());
    }

    /**
     * Resolves this class reflectively once and keeps it in cachedClass for later calls. A missing
     * class surfaces as NoClassDefFoundError rather than a checked exception. The dispatcher does
     * the actual read, and its result is cast to XSAttribute.
     */
    public static XSAttribute unmarshal(final javax.xml.marshal.XMLScanner xs, final javax.xml.bind.Dispatcher dispatcher) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        Class c = cachedClass;
        if (c==null) {
            try {
                c = Class.forName("com.sun.tools.xjc.xjs.XSAttribute");
            } catch (ClassNotFoundException _e) {
                throw new NoClassDefFoundError(_e.getMessage());
            }
            cachedClass = c;
        }
        return (XSAttribute)dispatcher.unmarshal(xs, c);
    }

    /**
     * Static, so one value is shared by every call; unmarshal(XMLScanner, Dispatcher) fills it on
     * first use.
     */
    public static Class cachedClass;
    public XSCollection collection;
    public String convert;
    public String name;
    public String property;
}
