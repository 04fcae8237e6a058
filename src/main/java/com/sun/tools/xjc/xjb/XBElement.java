package com.sun.tools.xjc.xjb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.CycleException;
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

import impl.bind.xml.scan.ScannerHelper;
import impl.schema.binding.model.predicate.AttributeOrBindDecl1Predicate;
import impl.schema.binding.model.predicate.AttributeOrBindDecl2Predicate;

/**
 * Binding for the element element. It holds a required name, which is also its id, an optional
 * convert attribute, and an optional XBContent child. It also holds two declaration lists, one for
 * declarations before the content and one for declarations after it. Marshal writes them in the
 * same order unmarshal reads them, so their position relative to the content survives a round
 * trip.
 */
public class XBElement
    extends MarshallableObject
    implements Element, IdentifiableElement, XBTopLevelDecl
{

    public List attributeOrBindDeclList1;

    public PredicatedLists.Predicate attributeOrBindDecl1Predicate;

    public String name;

    public XBContent content;

    public String convertName;

    public List attributeOrBindDeclList2;

    public PredicatedLists.Predicate attributeOrBindDecl2Predicate;

    public static Class contentClass;

    public static Class elementClass;

    /**
     * Returns a new dispatcher from {@link XJB}.
     * @return Dispatcher instance.
     */
    public static Dispatcher newDispatcher() {
        return XJB.newDispatcher();
    }

    public List attributeOrBindDecl1() {
        return attributeOrBindDeclList1;
    }

    public List attributeOrBindDecl2() {
        return attributeOrBindDeclList2;
    }

    public XBContent content() {
        return content;
    }

    public String convert() {
        return convertName;
    }

    public void deleteAttributeOrBindDecl1() {
        // After delete, the list is null. Marshal, validate, equals and hashCode then treat it as
        // absent, and the accessor returns null.
        attributeOrBindDeclList1 = null;
        invalidate();
    }

    public void deleteAttributeOrBindDecl2() {
        attributeOrBindDeclList2 = null;
        invalidate();
    }

    public void emptyAttributeOrBindDecl1() {
        // Unlike delete, this installs a new empty list with the same predicate and does not call
        // invalidate() directly.
        attributeOrBindDeclList1 = PredicatedLists.createInvalidating(this, attributeOrBindDecl1Predicate, new ArrayList());
    }

    public void emptyAttributeOrBindDecl2() {
        attributeOrBindDeclList2 = PredicatedLists.createInvalidating(this, attributeOrBindDecl2Predicate, new ArrayList());
    }

    /**
     * Compares all properties for equality.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XBElement)) {
            return false;
        }
        XBElement other = (XBElement) obj;
        if (name != null) {
            if ((other.name == null) || !name.equals(other.name)) {
                return false;
            }
        } else if (other.name != null) {
            return false;
        }
        if (convertName != null) {
            if ((other.convertName == null) || !convertName.equals(other.convertName)) {
                return false;
            }
        } else if (other.convertName != null) {
            return false;
        }
        if (attributeOrBindDeclList1 != null) {
            if ((other.attributeOrBindDeclList1 == null) || !attributeOrBindDeclList1 .equals(other.attributeOrBindDeclList1)) {
                return false;
            }
        } else if (other.attributeOrBindDeclList1 != null) {
            return false;
        }
        if (content != null) {
            if ((other.content == null) || !content.equals(other.content)) {
                return false;
            }
        } else if (other.content != null) {
            return false;
        }
        if (attributeOrBindDeclList2 != null) {
            if ((other.attributeOrBindDeclList2 == null) || !attributeOrBindDeclList2 .equals(other.attributeOrBindDeclList2)) {
                return false;
            }
        } else if (other.attributeOrBindDeclList2 != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 0;
        // The fields are folded in the order name, convert, first list, content, second list, with
        // multiplier 127 and 0 for null. For hashes 1, 0, 0, 0, 0 the result is 127^4 = 260144641.
        result = (result * 127) +((name != null)?name.hashCode(): 0);
        result = (result * 127) +((convertName != null)?convertName.hashCode(): 0);
        result = (result * 127) +((attributeOrBindDeclList1 != null)?attributeOrBindDeclList1 .hashCode(): 0);
        result = (result * 127) +((content != null)?content.hashCode(): 0);
        result = (result * 127) +((attributeOrBindDeclList2 != null)?attributeOrBindDeclList2 .hashCode(): 0);
        return result;
    }

    /**
     * The element's identifier is its name. Element references resolve against this value.
     */
    public String id() {
        return name;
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
        w.start("element");
        // The name is written without a null check. Convert is written only when set.
        w.attribute("name", name);
        if (convertName!= null) {
            w.attribute("convert", convertName);
        }
        List _ps = attributeOrBindDeclList1;
        if (_ps!= null) {
            // The count is taken once from size(), and exactly that many items are written.
            int len = _ps.size();
            int i = 0;
            java.util.Iterator itr = _ps.iterator();
            while (i<len) {
                m.marshal(((MarshallableObject) itr.next()));
                i = (i + 1);
            }
        }
        // Content is optional and sits between the two lists, matching the read order.
        if (content!= null) {
            m.marshal(((MarshallableObject) content));
        }
        List _ps2 = attributeOrBindDeclList2;
        if (_ps2!= null) {
            int len = _ps2 .size();
            int i = 0;
            java.util.Iterator itr = _ps2 .iterator();
            while (i<len) {
                m.marshal(((MarshallableObject) itr.next()));
                i = (i + 1);
            }
        }
        w.end("element");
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
        sb.append("element");
        if (name != null) {
            sb.append(" name=");
            sb.append(name.toString());
        }
        if (convertName != null) {
            sb.append(" convert=");
            sb.append(convertName.toString());
        }
        if (attributeOrBindDeclList1!= null) {
            sb.append(" attribute-or-bind-decl1=");
            sb.append(attributeOrBindDeclList1.toString());
        }
        if (content != null) {
            sb.append(" content=");
            sb.append(content.toString());
        }
        if (attributeOrBindDeclList2 != null) {
            sb.append(" attribute-or-bind-decl1=");
            sb.append(attributeOrBindDeclList2.toString());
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
        XMLScanner xs = ScannerHelper.takeStart(um, "element");
        // examine attributes
        while (xs.atAttribute()) {
            String attName = xs.takeAttributeName();
            if (attName.equals("name")) {
                // Duplicate checks assume a fresh instance with name and convert still null.
                if (name != null) {
                    throw new DuplicateAttributeException(attName);
                }
                name = xs.takeAttributeValue(0);
            } else if (attName.equals("convert")) {
                if (convertName != null) {
                    throw new DuplicateAttributeException(attName);
                }
                convertName = xs.takeAttributeValue(0);
            }  else {
                throw new InvalidAttributeException(attName);
            }
        }
        // read content
        List _ps = new ArrayList();
        // Any mix of attribute, constructor, enumeration and conversion tags before the content
        // goes into the first list. The dispatcher picks the class for each tag.
        while (((xs.atStart("attribute")||xs.atStart("constructor"))||xs.atStart("enumeration"))||xs.atStart("conversion")) {
            // read attribute, constructor, enumeration or conversion declarations
            _ps .add(um.unmarshal());
        }
        // The list built here replaces the one made in the constructor. It is wrapped with the
        // same predicate field, so the predicate must already exist, as it does after the
        // no-argument constructor.
        attributeOrBindDeclList1 = PredicatedLists.createInvalidating(this, attributeOrBindDecl1Predicate, _ps);
        if (xs.atStart("content")) {
            // read XBContent
            Class cls = contentClass;
            // The XBContent class is looked up once and cached in the static field.
            if (cls== null) {
                try {
                    cls = contentClass = Class.forName("com.sun.tools.xjc.xjb.XBContent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // Goes through the setter. The value is the result of unmarshalling, passed straight
            // in.
            content((XBContent) um.unmarshal(cls));
        }
        List _ps2 = new ArrayList();
        // After the content, the same four tags go into the second list. With no content child,
        // the first loop has already consumed every declaration, so this list ends up empty.
        while (((xs.atStart("attribute")||xs.atStart("constructor"))||xs.atStart("enumeration"))||xs.atStart("conversion")) {
            // read attribute, constructor, enumeration or conversion declarations
            _ps2 .add(um.unmarshal());
        }
        attributeOrBindDeclList2 = PredicatedLists.createInvalidating(this, attributeOrBindDecl2Predicate, _ps2);
        xs.takeEnd("element");
    }

    /**
     * Validate this object and all its sub-objects.
     */
    public void validate(Validator v)
        throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException
    {
        // validate child property "attributeOrBindDecl1"
        List _ps = attributeOrBindDeclList1;
        // A list removed by delete is null and is skipped.
        if (_ps!= null) {
            java.util.Iterator itr = _ps.iterator();
            while (itr.hasNext()) {
                v.validate(((ValidatableObject) itr.next()));
            }
        }
        // validate child property "content"
        if (content != null) {
            v.validate(((ValidatableObject) content));
        }
        // validate child property "attributeOrBindDecl2"
        List _ps2 = attributeOrBindDeclList2;
        if (_ps2 != null) {
            java.util.Iterator itr = _ps2.iterator();
            while (itr.hasNext()) {
                v.validate(((ValidatableObject) itr.next()));
            }
        }
    }

    /**
     * Validate this object only, excluding its sub-objects.
     */
    public void validateThis()
        throws MissingAttributeException
    {
        // validate required attribute "name"
        if (name == null) {
            // Only name is required here; convert, content and both lists may be absent.
            throw new MissingAttributeException("name");
        }
    }

    /**
     * Sets the content; a null value invalidates this object.
     */
    public void content(XBContent value) {
        this.content = value;
        if (content == null) {
            invalidate();
        }
    }

    /**
     * Sets the convert attribute; a null value invalidates this object.
     */
    public void convert(String value) {
        this.convertName = value;
        if (convertName == null) {
            // Storing null calls invalidate() here too, even though validateThis does not require
            // convert.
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

    public XBElement() {
        super();
        // Each predicate is created before its list because createInvalidating takes it as an
        // argument. Reversing these lines would pass a null predicate.
        attributeOrBindDecl1Predicate = new AttributeOrBindDecl1Predicate(this);
        attributeOrBindDeclList1 = PredicatedLists.createInvalidating(this, attributeOrBindDecl1Predicate, new ArrayList());
        attributeOrBindDecl2Predicate = new AttributeOrBindDecl2Predicate(this);
        attributeOrBindDeclList2 = PredicatedLists.createInvalidating(this, attributeOrBindDecl2Predicate, new ArrayList());
    }

    public XBElement(String name) {
        // this() runs first so both lists and predicates exist before the name is set.
        this();
        this.name(name);
    }

    /**
     * Read in an instance of XBElement from the given InputStream.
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
    public static XBElement unmarshal(InputStream xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(XMLScanner.open(xs));
    }

    /**
     * Read in an instance of XBElement from the given XMLScanner.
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
    public static XBElement unmarshal(XMLScanner xs)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Read in an instance of XBElement from the given XMLScanner and Dispatcher.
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
    public static XBElement unmarshal(XMLScanner xs, Dispatcher d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        Class cls = elementClass;
        if (cls == null) {
            try {
                cls = elementClass = Class.forName("com.sun.tools.xjc.xjb.XBElement");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return ((XBElement) d.unmarshal(xs, cls));
    }

}
