/*
 * Binds the XJS "constructor" element, whose single properties attribute becomes a token list. The
 * list is wrapped by PredicatedLists.createInvalidating together with this object and a
 * ConstructorPropertiesPredicate. unmarshal splits the attribute value into tokens and wraps them,
 * and marshal writes each element back as a separate value token. validateThis requires the list
 * to be non-null and non-empty. deleteProperties and emptyProperties set the list to exactly the
 * two states validateThis rejects.
 */
package com.sun.tools.xjc.xjs;

import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.PredicatedLists;

import support.bind.scan.helpers.ScannerHelper;
import support.tools.xjs.model.lists.ConstructorPropertiesPredicate;

/**
 * <p>A constructor declaration. Named "constructor" in the XJS syntax.</p>
 * <p>Attribute <code>properties</code> (required, not empty): a
 * whitespace-separated list of tokens.</p>
 */
public class XSConstructor extends MarshallableObject implements javax.xml.bind.Element, XSInternalDecl {

    public XSConstructor() {
    }

    public static javax.xml.bind.Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    /**
     * Leaves properties null, so marshal then writes no properties attribute at all.
     */
    public void deleteProperties() {
        properties = null;
    }

    /**
     * Replaces the list with a new empty one, wrapped with this object and predicate, so it
     * depends on predicate already being set.
     */
    public void emptyProperties() {
        properties = javax.xml.bind.PredicatedLists.createInvalidating(this, predicate, new java.util.ArrayList());
    }

    /**
     * Compares the lists with List.equals; a null list matches only a null list.
     */
    public boolean equals(final Object rhs) {
        if (this == rhs) return true;
        if (!(rhs instanceof XSConstructor)) return false; 
        XSConstructor cmp = (XSConstructor)rhs;
        if (properties == null) {
            if (cmp.properties != null) return false;
        } else {
            if (cmp.properties == null) return false;
            if (!properties.equals(cmp.properties)) return false;
        }
        return true;
    }

    /**
     * With a single field, the result is simply properties.hashCode(), or 0 when the list is null.
     */
    public int hashCode() {
        int result = 0;
        result = 127 * result + ((properties != null)? properties.hashCode() : 0);
        return result;
    }

    /**
     * The cast requires every element to be a String. An empty list still writes the attribute
     * name, with no tokens.
     */
    public void marshal(javax.xml.bind.Marshaller _m) throws java.io.IOException {
        javax.xml.marshal.XMLWriter _w = _m.writer();
        _w.start("constructor");
        if (properties != null) {
            _w.attributeName("properties");
            for (java.util.Iterator i = properties.iterator(); i.hasNext(); ) {
                _w.attributeValueToken((String)(i.next()));
            }
        }
        _w.end("constructor");
    }

    public java.util.List properties() {
        return properties;
    }

    public String toString() {
        StringBuffer _b = new StringBuffer("<<constructor");
        if (properties != null) {
            _b.append(" properties=");
            _b.append(properties.toString());
        }
        return _b.append(">>").toString();
    }

    public void unmarshal(javax.xml.bind.Unmarshaller _u) throws javax.xml.bind.DuplicateAttributeException, javax.xml.bind.InvalidAttributeException, javax.xml.marshal.ScanIOException {
        javax.xml.marshal.XMLScanner _s = ScannerHelper.openElement(_u, "constructor");
        while (_s.atAttribute()) {
            String _n = _s.takeAttributeName();
            // Collects the value's tokens, so "a b" gives two entries. An empty value gives an
            // empty list, which this method accepts but validateThis rejects.
            if (_n.equals("properties")) {
                if (properties != null) throw new javax.xml.bind.DuplicateAttributeException(_n);
                java.util.ArrayList l = new java.util.ArrayList();
                for (_s.tokenizeAttributeValue(); _s.atAttributeValueToken(); ) {
                    l.add(_s.takeAttributeValueToken());
                }
                // The tokens are gathered in a plain ArrayList first and only then wrapped, using
                // the same wrapping call as emptyProperties.
                properties = javax.xml.bind.PredicatedLists.createInvalidating(this, predicate, l);
                continue;
            }
            throw new javax.xml.bind.InvalidAttributeException(_n);
        }
        _s.takeEnd("constructor");
    }

    /**
     * A null list and an empty list both count as a missing attribute.
     */
    public void validateThis() throws javax.xml.bind.MissingAttributeException {
        if ((properties == null) || (properties.isEmpty())) {
            throw new javax.xml.bind.MissingAttributeException("properties");
        }
    }

    public void validate(final javax.xml.bind.Validator _v) {
    }

    /**
     * Starts from emptyProperties and adds each element of l through the wrapped list's add. A
     * null l fails with NullPointerException at l.iterator().
     */
    public XSConstructor(final java.util.List l) {
        emptyProperties();
        for (java.util.Iterator i = l.iterator(); i.hasNext(); ) {
            properties.add(i.next());
        }
    }

    public static XSConstructor unmarshal(final InputStream in) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSConstructor)unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    public static XSConstructor unmarshal(final javax.xml.marshal.XMLScanner xs) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        return (XSConstructor)unmarshal(xs, newDispatcher());
    }

    /**
     * Resolves the class lazily into the static cachedClass, turning ClassNotFoundException into
     * NoClassDefFoundError, and leaves the read itself to the dispatcher.
     */
    public static XSConstructor unmarshal(final javax.xml.marshal.XMLScanner xs, final javax.xml.bind.Dispatcher dispatcher) throws ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UndefinedIdentifierException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
        Class c = cachedClass;
        if (c==null) {
            try {
                c = Class.forName("com.sun.tools.xjc.xjs.XSConstructor");
            } catch (ClassNotFoundException _e) {
                throw new NoClassDefFoundError(_e.getMessage());
            }
            cachedClass = c;
        }
        return (XSConstructor)dispatcher.unmarshal(xs, c);
    }

    public static Class cachedClass;
    /**
     * Field initializers run before any constructor body, so predicate is already set when
     * XSConstructor(List) calls emptyProperties.
     */
    public PredicatedLists.Predicate predicate = new ConstructorPropertiesPredicate(this);
    /**
     * null means the attribute is absent; deleteProperties returns the object to this state.
     */
    public java.util.List properties = null;
}
