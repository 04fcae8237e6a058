/*
 * Maps an "interface" element onto a Java object and back. The element has a name attribute and
 * two attributes that hold lists of tokens, members and properties. The static unmarshal overloads
 * open a scanner, build a default dispatcher and pass it ownClass. The instance unmarshal reads
 * the start tag, each attribute and the end tag. marshal writes only the attributes whose fields
 * are non-null. Each list is wrapped through PredicatedLists with its own predicate:
 * memberPredicate for members and propertyPredicate for properties. validateThis requires a name
 * and at least one member, and does not check properties.
 */
package com.sun.tools.xjc.xjs;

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

import support.bind.xml.scan.ScannerHelper;
import support.xjs.bind.lists.predicate.InterfaceMembersPredicate;
import support.xjs.bind.lists.predicate.InterfacePropertiesPredicate;

public class XSInterface
    extends MarshallableObject
    implements Element, XSTopLevelDecl
{


    /**
     * Null means the name attribute is absent, which validateThis rejects.
     */
    public String name;

    /**
     * Null leaves the members attribute out of the output; an empty list writes the attribute name
     * with no tokens. validateThis rejects both.
     */
    public List members = null;

    /**
     * Optional token list. Null leaves the properties attribute out of the output, and
     * validateThis accepts either state.
     */
    public List properties = null;

    // 公共构造函数

    public XSInterface() {
    }

    public static Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    // 公共实例方法

    public void deleteMembers() {
        // Setting the field to null, rather than clearing the list, makes marshal skip the members
        // attribute.
        members = null;
    }

    public void deleteProperties() {
        // Setting the field to null makes marshal skip the properties attribute.
        properties = null;
    }

    public void emptyMembers() {
        // Installs a new empty list wrapped with memberPredicate and discards the previous list.
        members =
	    PredicatedLists.createInvalidating(
	        this, memberPredicate, new ArrayList());
    }

    public void emptyProperties() {
        // Installs a new empty list wrapped with propertyPredicate, so later additions are checked
        // against the properties predicate, not the members one.
        properties =
	    PredicatedLists.createInvalidating(
	        this, propertyPredicate, new ArrayList());
    }

    /**
     * Compares name, members and properties in turn, each with null handling: two nulls match, but
     * a null and a non-null do not. The lists are compared with List.equals, so element order
     * counts.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj instanceof XSInterface) == false) return false;
        XSInterface that = ((XSInterface)obj);

        if (this.name != null) {
            if (that.name == null) return false;
            if (this.name.equals(that.name) == false) return false;
        } else if (that.name != null) return false;

        if (this.members != null) {
            if (that.members == null) return false;
            if (this.members.equals(that.members) == false) return false;
        } else if (that.members != null) return false;

        if (this.properties != null) {
            if (that.properties == null) return false;
            if (this.properties.equals(that.properties) == false) return false;
        } else if (that.properties != null) return false;

        return true;
    }

    public int hashCode() {
        int accum = 0;

        // Mixes the fields in the same order as equals, using 0 for a null field. Example: name
        // "a" (hash 97) with both lists null gives 97, then 97*127 = 12319, then 12319*127 =
        // 1564513. Int arithmetic wraps silently when longer inputs overflow.
        accum = accum * 127 + ((name != null)?(name.hashCode()):0);

        accum = accum * 127 + ((members != null)?(members.hashCode()):0);

        accum = accum * 127 + ((properties != null)?(properties.hashCode()):0);

        return accum;
    }

    public void marshal(Marshaller m) throws IOException {
        XMLWriter w = m.writer();

        w.start("interface");

        if (name != null) {
            w.attribute("name", name.toString());
        }

        // Each member becomes a separate value token of one members attribute, in list order. A
        // non-String element throws ClassCastException.
        if (members != null) {
            w.attributeName("members");
            for (Iterator i = members.iterator(); i.hasNext();) {
                w.attributeValueToken(((String)i.next()));
            }
        }

        // Written after members, so in the output properties always follows members, whatever
        // order the input had.
        if (properties != null) {
            w.attributeName("properties");
            for (Iterator i = properties.iterator(); i.hasNext();) {
                w.attributeValueToken(((String)i.next()));
            }
        }

        w.end("interface");
    }

    public List members() {
        return members;
    }

    public String name() {
        return name;
    }

    public List properties() {
        return properties;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<members");

        if (name != null) {
            sb.append(" name=");
            sb.append(name.toString());
        }

        if (members != null) {
            sb.append(" members=");
            sb.append(members.toString());
        }

        if (properties != null) {
            sb.append(" properties=");
            sb.append(properties.toString());
        }

        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller u)
        throws DuplicateAttributeException,
               InvalidAttributeException,
               ScanIOException
    {
        // Reads the interface start tag. Attributes are then read until none remain, and takeEnd
        // has to come last so the scanner ends up past this element.
        XMLScanner scanner = ScannerHelper.takeStart(u, "interface");

        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();

            if (name.equals("name")) {
                if (this.name != null)
                    throw new DuplicateAttributeException(name);

                this.name = scanner.takeAttributeValue(0);
            } else if (name.equals("members")) {
                // A non-null list means members has already been read, so a second occurrence is
                // rejected. This relies on the field starting as null.
                if (this.members != null)
                    throw new DuplicateAttributeException(name);
                // Collects the tokens before wrapping them; an attribute with no tokens gives an
                // empty list, which validateThis treats as missing.
                ArrayList buffer = new ArrayList();
                scanner.tokenizeAttributeValue();
                while (scanner.atAttributeValueToken()) {
                    buffer.add(scanner.takeAttributeValueToken());
                }

                this.members =
                    PredicatedLists.createInvalidating(
                        this, memberPredicate, buffer);
            } else if (name.equals("properties")) {
                // Same duplicate rule as members, checked against the properties field.
                if (this.properties != null)
                    throw new DuplicateAttributeException(name);
                ArrayList buffer = new ArrayList();
                scanner.tokenizeAttributeValue();
                while (scanner.atAttributeValueToken()) {
                    buffer.add(scanner.takeAttributeValueToken());
                }

                this.properties =
                    PredicatedLists.createInvalidating(
                        this, propertyPredicate, buffer);
            } else {
                // Any attribute other than name, members or properties ends parsing with
                // InvalidAttributeException.
                throw new InvalidAttributeException(name);
            }
        }

        scanner.takeEnd("interface");
    }

    public void validate(Validator v) {
    }

    public void validateThis() throws MissingAttributeException {
        if (name == null) {
            throw new MissingAttributeException("name");
        }

        // Requires at least one member. properties is not checked, so an interface with no
        // properties passes.
        if (members == null || members.size() == 0) {
            throw new MissingAttributeException("members");
        }

    }

    public void name(String n0) {
        this.name = n0;
        // Setting name to null also calls the inherited invalidate(); a non-null value is only
        // stored.
        if (n0 == null) invalidate();
    }

    // 公共构造函数

    public XSInterface(String n0, List p0) {
        // Field initializers, including memberPredicate, run before this body, so emptyMembers has
        // its predicate. properties is left null, so marshal leaves out that attribute.
        name(n0);
        emptyMembers();
        // Copies each element of p0. A null p0 throws NullPointerException, and a non-String
        // element throws ClassCastException.
        for (Iterator i = p0.iterator(); i.hasNext();) {
            members.add(((String)i.next()));
        }
    }

    // 公共静态方法

    public static XSInterface unmarshal(InputStream in)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException
    {
        // Opens a scanner on the stream and goes through the dispatcher overload below.
        return unmarshal(XMLScanner.open(in));
    }

    public static XSInterface unmarshal(XMLScanner s)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException
    {
        return unmarshal(s, newDispatcher());
    }

    public static XSInterface unmarshal(XMLScanner s, Dispatcher d)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UndefinedIdentifierException,
               UnrecognizedElementNameException,
               ScanIOException
    {
        // ownClass is looked up on first use and reused afterwards. If the class is missing,
        // NoClassDefFoundError is thrown.
        if (ownClass == null) {
            try {
                ownClass = Class.forName("com.sun.tools.xjc.xjs.XSInterface");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return (XSInterface)d.unmarshal(s, ownClass);
    }

    // 静态字段

    public static Class ownClass;

    /**
     * Passed to PredicatedLists each time members is created, by emptyMembers or by unmarshal.
     */
    public PredicatedLists.Predicate memberPredicate = new InterfaceMembersPredicate(this);
    /**
     * Passed to PredicatedLists each time properties is created, keeping the properties checks
     * separate from those on members.
     */
    public PredicatedLists.Predicate propertyPredicate = new InterfacePropertiesPredicate(this);

}
