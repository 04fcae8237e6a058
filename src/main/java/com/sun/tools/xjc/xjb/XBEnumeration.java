/*
 * Binds an enumeration element, with its mode, name and members attributes, to a Java object and
 * back. The static unmarshal methods open a scanner, get a dispatcher from XJB and let it drive
 * reading, while the instance unmarshal copies each attribute into its field; marshal writes the
 * same attributes out again. emptyMembers, the list constructor and unmarshal each build the
 * members list through PredicatedLists.createInvalidating with this object and membersPredicate.
 * validateThis requires both name and members to be set.
 */
package com.sun.tools.xjc.xjb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import support.bind.dispatch.scan.UnmarshalHelper;
import support.jaxb.collections.lists.predicates.EnumerationMembersPredicate;

public class XBEnumeration extends MarshallableObject implements Element, XBDecl {
    public XBMode mode;
    public String name;
    /**
     * Built with this object, so each instance has its own predicate, and every members list this
     * class creates is given it.
     */
    public PredicatedLists.Predicate membersPredicate = new EnumerationMembersPredicate(this);
    /**
     * Null means the members attribute is absent: marshal and toString then leave it out, and
     * validateThis throws for it.
     */
    public List members = null;

    public static Dispatcher newDispatcher() {
        return XJB.newDispatcher();
    }

    /**
     * Sets members back to absent and calls invalidate; until members is set again, validateThis
     * throws for members.
     */
    public void deleteMembers() {
        members = null;
        invalidate();
    }

    /**
     * Replaces any current list with a new empty one and does not call invalidate; an empty list
     * still counts as present for validateThis and marshal.
     */
    public void emptyMembers() {
        members = PredicatedLists.createInvalidating(this,
                membersPredicate,
                new ArrayList());
    }

    /**
     * Compares mode, name and members in turn; two nulls match, null against non-null does not,
     * and members uses list equality.
     */
    public boolean equals(Object _other) {
        if (this == _other)
            return true;
        if (!(_other instanceof XBEnumeration))
            return false;
        XBEnumeration other = (XBEnumeration) _other;
        if (mode != null) {
            if (other.mode == null)
                return false;
            if (!mode.equals(other.mode))
                return false;
        } else if (other.mode != null)
            return false;
        if (name != null) {
            if (other.name == null)
                return false;
            if (!name.equals(other.name))
                return false;
        } else if (other.name != null)
            return false;
        if (members != null) {
            if (other.members == null)
                return false;
            if (!members.equals(other.members))
                return false;
        } else if (other.members != null)
            return false;
        return true;
    }

    /**
     * Folds the three fields with factor 127, null counting as 0: with hashes m, n and h the
     * result is m*127*127 + n*127 + h.
     */
    public int hashCode() {
        int temp = 0;
        temp = (temp + (mode != null ? mode.hashCode() : 0)) * 127;
        temp = (temp + (name != null ? name.hashCode() : 0)) * 127;
        temp += (members != null ? members.hashCode() : 0);
        return temp;
    }

    /**
     * Writes one enumeration element with attributes only; a null mode or null members leaves that
     * attribute out.
     */
    public void marshal(Marshaller _t) throws IOException {
        XMLWriter _w = _t.writer();
        _w.start("enumeration");
        if (mode != null) {
            _w.attribute("mode", mode.toString());
        }
        _w.attribute("name", name.toString());
        if (members != null) {
            // Joins the entries with single spaces into one value, e.g. entries a, b, c give "a b
            // c"; an empty list writes an empty members value. Each entry is cast to String.
            boolean first = true;
            String value = "";
            Iterator iter = members.iterator();
            while (iter.hasNext()) {
                if (first) {
                    value = ((String) iter.next());
                    first = false;
                } else {
                    value = value + " " + ((String) iter.next());
                }
            }
            _w.attribute("members", value);
        }
        _w.end("enumeration");
    }

    public List members() {
        return (members);
    }

    public XBMode mode() {
        return (mode);
    }

    public String name() {
        return (name);
    }

    /**
     * Lists only the non-null fields, and prints mode under the label type, e.g. "<<enumeration
     * type=public name=Color ...>>".
     */
    public String toString() {
        StringBuffer _b = new StringBuffer("<<enumeration");
        if (mode != null) {
            _b.append(" type=");
            _b.append(mode.toString());
        }
        if (name != null) {
            _b.append(" name=");
            _b.append(name.toString());
        }
        if (members != null) {
            _b.append(" members=");
            _b.append(members.toString());
        }
        _b.append(">>");
        return _b.toString();
    }

    /**
     * Reads the attributes of the enumeration start tag and then consumes its end tag. A field
     * that is already non-null counts as a repeat and throws DuplicateAttributeException, so this
     * expects a fresh instance.
     */
    public void unmarshal(Unmarshaller _u) throws ConversionException, DuplicateAttributeException, InvalidAttributeException, ScanIOException {
        XMLScanner _attrs = UnmarshalHelper.startElement(_u, "enumeration");
        while (_attrs.atAttribute()) {
            String _qName = _attrs.takeAttributeName();
            if (_qName.equals("mode")) {
                if (mode != null)
                    throw new DuplicateAttributeException(_qName);
                // Any exception from XBMode.parse, such as an unknown mode string, is rethrown as
                // ConversionException naming the attribute.
                try {
                    mode = XBMode.parse(_attrs.takeAttributeValue(0));
                } catch (Exception _x) {
                    throw new ConversionException(_qName, _x);
                }
                continue;
            }
            if (_qName.equals("name")) {
                if (name != null)
                    throw new DuplicateAttributeException(_qName);
                name = _attrs.takeAttributeValue(0);
                continue;
            }
            if (_qName.equals("members")) {
                if (members != null)
                    throw new DuplicateAttributeException(_qName);
                // Each token the scanner yields becomes one entry, collected before the predicated
                // list is built.
                List _group = new ArrayList();
                _attrs.tokenizeAttributeValue();
                while (_attrs.atAttributeValueToken()) {
                    _group.add(_attrs.takeAttributeValueToken());
                }
                members = PredicatedLists.createInvalidating(this,
                        membersPredicate,
                        _group);
                continue;
            }
            // Any attribute other than mode, name or members is rejected.
            throw new InvalidAttributeException(_qName);
        }
        _attrs.takeEnd("enumeration");
    }

    public void validateThis() throws MissingAttributeException {
        if (name == null)
            throw new MissingAttributeException("name");
        if (members == null)
            throw new MissingAttributeException("members");
    }

    public void validate(Validator _v) {
    }

    /**
     * Stores the value; invalidate is called only when the value is null, that is, when the
     * attribute is cleared.
     */
    public void mode(XBMode value) {
        mode = value;
        if (value == null)
            invalidate();
    }

    public void name(String value) {
        name = value;
        if (value == null)
            invalidate();
    }

    /**
     * Sets name through the setter, then copies each entry of _members through members.add into
     * the list emptyMembers made, so the caller's list is not kept; _members must not be null.
     */
    public XBEnumeration(String _name, List _members) {
        name(_name);
        emptyMembers();
        for (Iterator i = _members.iterator(); i.hasNext(); members.add(i.next())) ;
    }

    public XBEnumeration() {
    }

    /**
     * Opens a scanner on the stream and continues with a new dispatcher from XJB.
     */
    public static XBEnumeration unmarshal(InputStream in) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(XMLScanner.open(in));
    }

    public static XBEnumeration unmarshal(XMLScanner in) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(in, XBEnumeration.newDispatcher());
    }

    /**
     * Resolves this class by name once and caches it in enumerationClass; a failed lookup becomes
     * NoClassDefFoundError. The dispatcher's result is cast to XBEnumeration.
     */
    public static XBEnumeration unmarshal(XMLScanner in, Dispatcher _d) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        Class cls = enumerationClass;
        if (cls == null) {
            try {
                cls = Class.forName("com.sun.tools.xjc.xjb.XBEnumeration");
            } catch (ClassNotFoundException _x) {
                throw new NoClassDefFoundError(_x.getMessage());
            }
            enumerationClass = cls;
        }
        return (XBEnumeration) _d.unmarshal(in, cls);
    }

    /**
     * Null until the first call to unmarshal(XMLScanner, Dispatcher) fills it.
     */
    public static Class enumerationClass;
}
