/*
 * Binds the XJS "choice" element to an object whose property, collection and supertype fields all
 * come from attributes, with no child content. The static unmarshal overloads open a scanner, get
 * a dispatcher from XJS and pass it this class. The instance unmarshal fills the public fields
 * attribute by attribute. marshal, toString, equals and hashCode all walk the same three fields in
 * the order property, collection, supertype, handling null fields the same way each time.
 */
package com.sun.tools.xjc.xjs;

import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.MarshallableObject;

import support.bind.scan.helpers.ScannerHelper;

/**
 * <p>Named "choice" in the XJS syntax.</p>
 * <p>Attributes: <code>property</code> (required), <code>collection</code>
 * and <code>supertype</code>.</p>
 */
public class XSChoice extends MarshallableObject implements javax.xml.bind.Element,XSContentDecl {

    public XSChoice() {
    }

    public static javax.xml.bind.Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    public XSCollection collection() {
        return collection;
    }

    /**
     * Two null fields compare equal, while a null against a non-null never does. collection relies
     * on the identity of the XSCollection constants that parse returns.
     */
    public boolean equals(final Object rhs) {
        if (this == rhs) return true;
        if (!(rhs instanceof XSChoice)) return false; 
        XSChoice cmp = (XSChoice)rhs;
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
        if (supertype == null) {
            if (cmp.supertype != null) return false;
        } else {
            if (cmp.supertype == null) return false;
            if (!supertype.equals(cmp.supertype)) return false;
        }
        return true;
    }

    /**
     * Folds the field hashes with multiplier 127, so field position matters. With only supertype
     * set to hash h the result is h, but with only property set it is 127*127*h.
     */
    public int hashCode() {
        int result = 0;
        result = 127 * result + ((property != null)? property.hashCode() : 0);
        result = 127 * result + ((collection != null)? collection.hashCode() : 0);
        result = 127 * result + ((supertype != null)? supertype.hashCode() : 0);
        return result;
    }

    /**
     * Writes only the non-null attributes; collection is written as its token.
     */
    public void marshal(javax.xml.bind.Marshaller _m) throws java.io.IOException {
        javax.xml.marshal.XMLWriter _w = _m.writer();
        _w.start("choice");
        if (property != null) {
            _w.attribute("property", property.toString());
        }
        if (collection != null) {
            _w.attribute("collection", collection.toString());
        }
        if (supertype != null) {
            _w.attribute("supertype", supertype.toString());
        }
        _w.end("choice");
    }

    public String property() {
        return property;
    }

    public String supertype() {
        return supertype;
    }

    /**
     * For example, property "p" with collection LIST gives "<<choice property=p
     * collection=list>>".
     */
    public String toString() {
        StringBuffer _b = new StringBuffer("<<choice");
        if (property != null) {
            _b.append(" property=");
            _b.append(property.toString());
        }
        if (collection != null) {
            _b.append(" collection=");
            _b.append(collection.toString());
        }
        if (supertype != null) {
            _b.append(" supertype=");
            _b.append(supertype.toString());
        }
        return _b.append(">>").toString();
    }

    /**
     * The duplicate check relies on the field still being null, so on an object whose fields are
     * already set, the first matching name is reported as a duplicate. An unknown attribute name
     * raises InvalidAttributeException. No child content is read before takeEnd.
     */
    public void unmarshal(javax.xml.bind.Unmarshaller _u) throws javax.xml.bind.ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.InvalidAttributeException, javax.xml.marshal.ScanIOException {
        javax.xml.marshal.XMLScanner _s = ScannerHelper.openElement(_u, "choice");
        while (_s.atAttribute()) {
            String _n = _s.takeAttributeName();
            if (_n.equals("property")) {
                if (property != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                property = _s.takeAttributeValue(0);
                continue;
            }
            if (_n.equals("collection")) {
                if (collection != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                // Parse failures, such as a collection token other than "array" or "list", become
                // a ConversionException naming the attribute.
                try {
                    collection = XSCollection.parse(_s.takeAttributeValue(0));
                } catch (java.lang.Exception _x) {
                    throw new javax.xml.bind.ConversionException(_n, _x);
                }
                continue;
            }
            if (_n.equals("supertype")) {
                if (supertype != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                supertype = _s.takeAttributeValue(0);
                continue;
            }
            throw new javax.xml.bind.InvalidAttributeException(_n);
        }
        _s.takeEnd("choice");
    }

    /**
     * collection and supertype are optional and are not checked.
     */
    public void validateThis() throws javax.xml.bind.MissingAttributeException {
        if (property == null) {
            throw new javax.xml.bind.MissingAttributeException("property");
        }
    }

    public void validate(final javax.xml.bind.Validator _v) {
    }

    /**
     * Uses the property setter, so a null argument calls invalidate().
     */
    public XSChoice(final String p) {
        property(p);
    }

    /**
     * Only a null assignment calls the inherited invalidate(); the property and supertype setters
     * below follow the same rule.
     */
    public void collection(final XSCollection c) {
        collection = c;
        if (c == null) {
            invalidate();
        }
    }

    public void property(final String p) {
        property = p;
        if (p == null) {
            invalidate();
        }
    }

    public void supertype(final String s) {
        supertype = s;
        if (s == null) {
            invalidate();
        }
    }

    public static XSChoice unmarshal(final InputStream in) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSChoice)unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    public static XSChoice unmarshal(final javax.xml.marshal.XMLScanner xs) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSChoice)unmarshal(xs, newDispatcher());
    }

    /**
     * Resolves the class once through Class.forName and caches it in the static cachedClass,
     * turning ClassNotFoundException into NoClassDefFoundError. The dispatcher performs the read.
     */
    public static XSChoice unmarshal(final javax.xml.marshal.XMLScanner xs, final javax.xml.bind.Dispatcher dispatcher) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        Class c = cachedClass;
        if (c==null) {
            try {
                c = Class.forName("com.sun.tools.xjc.xjs.XSChoice");
            } catch (ClassNotFoundException _e) {
                throw new NoClassDefFoundError(_e.getMessage());
            }
            cachedClass = c;
        }
        return (XSChoice)dispatcher.unmarshal(xs, c);
    }

    /**
     * Shared by all calls and filled lazily by the dispatcher overload above.
     */
    public static Class cachedClass;
    public XSCollection collection;
    public String property;
    public String supertype;
}
