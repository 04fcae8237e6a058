/*
 * Binds an interface element, with mode, name, members and properties attributes, to a Java object
 * and back. The static unmarshal methods open a scanner, get a dispatcher from XJB and pass it the
 * class, while the instance unmarshal copies each attribute into its field; marshal writes them
 * out again. emptyMembers, emptyProperties and unmarshal build the two lists through
 * PredicatedLists.createInvalidating with this object and the matching predicate. Only name is
 * required by validateThis; members and properties may stay absent.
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
import support.jaxb.collections.lists.predicates.InterfaceMembersPredicate;
import support.jaxb.collections.lists.predicates.InterfacePropertiesPredicate;

public class XBInterface extends MarshallableObject implements Element, XBDecl {
    public XBMode mode;
    public String name;
    /**
     * Built with this object, so each instance has its own predicate for the members lists it
     * creates.
     */
    public PredicatedLists.Predicate membersPredicate = new InterfaceMembersPredicate(this);
    /**
     * Null means the members attribute is absent; marshal and toString then skip it, and
     * validateThis accepts that.
     */
    public List members = null;
    /**
     * Predicate given to every properties list this class creates, built per instance like
     * membersPredicate.
     */
    public PredicatedLists.Predicate propertiesPredicate = new InterfacePropertiesPredicate(this);
    public List properties = null;

    public static Dispatcher newDispatcher() {
        return XJB.newDispatcher();
    }

    /**
     * Sets members back to absent and calls invalidate.
     */
    public void deleteMembers() {
        members = null;
        invalidate();
    }

    /**
     * Sets properties back to absent and calls invalidate; validateThis still passes without it.
     */
    public void deleteProperties() {
        properties = null;
        invalidate();
    }

    /**
     * Replaces any current list with a new empty one and does not call invalidate; an empty list
     * still counts as present for marshal.
     */
    public void emptyMembers() {
        members = PredicatedLists.createInvalidating(this,
                membersPredicate,
                new ArrayList());
    }

    public void emptyProperties() {
        properties = PredicatedLists.createInvalidating(this,
                propertiesPredicate,
                new ArrayList());
    }

    /**
     * Compares mode, name, members and properties in turn; two nulls match, null against non-null
     * does not, and the lists use list equality.
     */
    public boolean equals(Object _other) {
        if (this == _other)
            return true;
        if (!(_other instanceof XBInterface))
            return false;
        XBInterface other = (XBInterface) _other;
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
        if (properties != null) {
            if (other.properties == null)
                return false;
            if (!properties.equals(other.properties))
                return false;
        } else if (other.properties != null)
            return false;
        return true;
    }

    /**
     * Folds the four fields with factor 127, null counting as 0: with hashes m, n, h and p the
     * result is ((m*127 + n)*127 + h)*127 + p.
     */
    public int hashCode() {
        int temp = 0;
        temp = (temp + (mode != null ? mode.hashCode() : 0)) * 127;
        temp = (temp + (name != null ? name.hashCode() : 0)) * 127;
        temp = (temp + (members != null ? members.hashCode() : 0)) * 127;
        temp += (properties != null ? properties.hashCode() : 0);
        return temp;
    }

    /**
     * Writes one interface element with attributes only; a null mode, members or properties leaves
     * that attribute out.
     */
    public void marshal(Marshaller _t) throws IOException {
        XMLWriter _w = _t.writer();
        _w.start("interface");
        if (mode != null) {
            _w.attribute("mode", mode.toString());
        }
        _w.attribute("name", name.toString());
        // Each entry is written as a separate value token after the attribute name, with no
        // joining here; each entry is cast to String.
        if (members != null) {
            _w.attributeName("members");
            for (Iterator i = members.iterator(); i.hasNext(); _w.attributeValueToken((String) i.next())) ;
        }
        if (properties != null) {
            _w.attributeName("properties");
            for (Iterator i = properties.iterator(); i.hasNext(); _w.attributeValueToken((String) i.next())) ;
        }
        _w.end("interface");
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

    public List properties() {
        return (properties);
    }

    /**
     * Lists only the non-null fields, and prints mode under the label type, e.g. "<<interface
     * type=protected name=Shape ...>>".
     */
    public String toString() {
        StringBuffer _b = new StringBuffer("<<interface");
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
        if (properties != null) {
            _b.append(" properties=");
            _b.append(properties.toString());
        }
        _b.append(">>");
        return _b.toString();
    }

    /**
     * Reads the attributes of the interface start tag and then consumes its end tag. A field that
     * is already non-null counts as a repeat and throws DuplicateAttributeException, so this
     * expects a fresh instance.
     */
    public void unmarshal(Unmarshaller _u) throws ConversionException, DuplicateAttributeException, InvalidAttributeException, ScanIOException {
        XMLScanner _attrs = UnmarshalHelper.startElement(_u, "interface");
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
            if (_qName.equals("properties")) {
                if (properties != null)
                    throw new DuplicateAttributeException(_qName);
                // Same token collection as for members, but the list gets propertiesPredicate.
                List _group = new ArrayList();
                _attrs.tokenizeAttributeValue();
                while (_attrs.atAttributeValueToken()) {
                    _group.add(_attrs.takeAttributeValueToken());
                }
                properties = PredicatedLists.createInvalidating(this,
                        propertiesPredicate,
                        _group);
                continue;
            }
            // Any attribute other than mode, name, members or properties is rejected.
            throw new InvalidAttributeException(_qName);
        }
        _attrs.takeEnd("interface");
    }

    /**
     * Only name is checked, so an interface with no members or properties list is valid here.
     */
    public void validateThis() throws MissingAttributeException {
        if (name == null)
            throw new MissingAttributeException("name");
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
     * Sets name through the setter, so a null name also calls invalidate; both lists stay null.
     */
    public XBInterface(String _name) {
        name(_name);
    }

    public XBInterface() {
    }

    /**
     * Opens a scanner on the stream and continues with a new dispatcher from XJB.
     */
    public static XBInterface unmarshal(InputStream in) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(XMLScanner.open(in));
    }

    public static XBInterface unmarshal(XMLScanner in) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(in, XBInterface.newDispatcher());
    }

    /**
     * Resolves this class by name once and caches it in interfaceClass; a failed lookup becomes
     * NoClassDefFoundError. The dispatcher's result is cast to XBInterface.
     */
    public static XBInterface unmarshal(XMLScanner in, Dispatcher _d) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        Class cls = interfaceClass;
        if (cls == null) {
            try {
                cls = Class.forName("com.sun.tools.xjc.xjb.XBInterface");
            } catch (ClassNotFoundException _x) {
                throw new NoClassDefFoundError(_x.getMessage());
            }
            interfaceClass = cls;
        }
        return (XBInterface) _d.unmarshal(in, cls);
    }

    /**
     * Null until the first call to unmarshal(XMLScanner, Dispatcher) fills it.
     */
    public static Class interfaceClass;
}
