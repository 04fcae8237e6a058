/*
 * Maps an "enumeration" element, which has a name attribute and a members attribute holding a list
 * of tokens, onto a Java object and back. The static unmarshal overloads open a scanner, build a
 * default dispatcher and pass it ownClass. The instance unmarshal reads the start tag, each
 * attribute and then the end tag, filling the two fields. marshal writes the same element and
 * leaves out any attribute whose field is null. members is wrapped through PredicatedLists with
 * memberPredicate whether it comes from parsing, from emptyMembers or from the two-argument
 * constructor, and validateThis requires a name and at least one member.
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
import support.xjs.bind.lists.predicate.EnumerationMembersPredicate;

public class XSEnumeration
    extends MarshallableObject
    implements Element, XSTopLevelDecl, XSInternalDecl
{


    /**
     * Null means the name attribute is absent; marshal then leaves it out and validateThis rejects
     * the object.
     */
    public String name;

    /**
     * Null and empty are different states: null leaves the members attribute out of the output,
     * while an empty list still writes the attribute name with no tokens. validateThis rejects
     * both.
     */
    public List members = null;

    // 公共构造函数

    public XSEnumeration() {
    }

    public static Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    // 公共实例方法

    public void deleteMembers() {
        // Drops the list rather than clearing it, so the next marshal writes no members attribute
        // at all.
        members = null;
    }

    public void emptyMembers() {
        // Replaces any current list with a new empty one wrapped with memberPredicate; elements in
        // the old list are not carried over.
        members =
	    PredicatedLists.createInvalidating(
	        this, memberPredicate, new ArrayList());
    }

    /**
     * Compares field by field and handles nulls: two null fields match, but a null and a non-null
     * field do not. members uses List.equals, so order counts: ["A","B"] differs from ["B","A"].
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj instanceof XSEnumeration) == false) return false;
        XSEnumeration that = ((XSEnumeration)obj);

        if (this.name != null) {
            if (that.name == null) return false;
            if (this.name.equals(that.name) == false) return false;
        } else if (that.name != null) return false;

        if (this.members != null) {
            if (that.members == null) return false;
            if (this.members.equals(that.members) == false) return false;
        } else if (that.members != null) return false;

        return true;
    }

    public int hashCode() {
        int accum = 0;

        // Mixes the fields in the same order, with the same null rule, as equals, so equal objects
        // get equal hashes. Example: name "a" (hash 97) with null members gives 0*127+97 = 97,
        // then 97*127+0 = 12319.
        accum = accum * 127 + ((name != null)?(name.hashCode()):0);

        accum = accum * 127 + ((members != null)?(members.hashCode()):0);

        return accum;
    }

    public void marshal(Marshaller m) throws IOException {
        XMLWriter w = m.writer();

        w.start("enumeration");

        if (name != null) {
            w.attribute("name", name.toString());
        }

        // Each member is written as a separate value token of the one members attribute, in list
        // order. The cast expects every element to be a String; any other element throws
        // ClassCastException.
        if (members != null) {
            w.attributeName("members");
            for (Iterator i = members.iterator(); i.hasNext();) {
                w.attributeValueToken(((String)i.next()));
            }
        }

        w.end("enumeration");
    }

    public List members() {
        return members;
    }

    public String name() {
        return name;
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

        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller u)
        throws DuplicateAttributeException,
               InvalidAttributeException,
               ScanIOException
    {
        // Reads the enumeration start tag. The loop below then reads attributes until none remain,
        // and takeEnd has to run last so the scanner ends up past this element.
        XMLScanner scanner = ScannerHelper.takeStart(u, "enumeration");

        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();

            if (name.equals("name")) {
                // Fields start as null on a new object, so a non-null value here means the
                // attribute appeared twice. Calling this on an object whose fields are already
                // filled also fails here.
                if (this.name != null)
                    throw new DuplicateAttributeException(name);

                this.name = scanner.takeAttributeValue(0);
            } else if (name.equals("members")) {
                if (this.members != null)
                    throw new DuplicateAttributeException(name);
                // Tokens go into a plain list first and are wrapped only after all of them are
                // read. An attribute with no tokens gives an empty list, which validateThis later
                // rejects.
                ArrayList buffer = new ArrayList();
                scanner.tokenizeAttributeValue();
                while (scanner.atAttributeValueToken()) {
                    buffer.add(scanner.takeAttributeValueToken());
                }

                this.members =
                    PredicatedLists.createInvalidating(
                        this, memberPredicate, buffer);
            } else {
                // Any attribute other than name and members stops parsing with an
                // InvalidAttributeException.
                throw new InvalidAttributeException(name);
            }
        }

        scanner.takeEnd("enumeration");
    }

    public void validate(Validator v) {
    }

    public void validateThis() throws MissingAttributeException {
        if (name == null) {
            throw new MissingAttributeException("name");
        }

        // An empty list counts as missing, so at least one member is required.
        if (members == null || members.size() == 0) {
            throw new MissingAttributeException("members");
        }

    }

    public void name(String n0) {
        this.name = n0;
        // A non-null name is only stored; setting it to null also calls the inherited
        // invalidate().
        if (n0 == null) invalidate();
    }

    // 公共构造函数

    public XSEnumeration(String n0, List p0) {
        // Instance field initializers run before this constructor body, so memberPredicate is
        // already set when emptyMembers uses it.
        name(n0);
        emptyMembers();
        // Copies p0 one element at a time into the predicated list. A null p0 throws
        // NullPointerException, and a non-String element throws ClassCastException.
        for (Iterator i = p0.iterator(); i.hasNext();) {
            members.add(((String)i.next()));
        }
    }

    // 公共静态方法

    public static XSEnumeration unmarshal(InputStream in)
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
        // Goes from InputStream to scanner to default dispatcher; each overload ends in the
        // dispatcher call in the three-argument form.
        return unmarshal(XMLScanner.open(in));
    }

    public static XSEnumeration unmarshal(XMLScanner s)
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

    public static XSEnumeration unmarshal(XMLScanner s, Dispatcher d)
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
        // ownClass is filled in on first use. If the class cannot be found, the error is thrown as
        // NoClassDefFoundError instead of a checked exception.
        if (ownClass == null) {
            try {
                ownClass = Class.forName("com.sun.tools.xjc.xjs.XSEnumeration");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return (XSEnumeration)d.unmarshal(s, ownClass);
    }

    // 静态字段

    public static Class ownClass;

    /**
     * Built around this instance and handed to PredicatedLists each time members is created.
     */
    public PredicatedLists.Predicate memberPredicate = new EnumerationMembersPredicate(this);

}
