/*
 * Models one schema "element" declaration as a bindable object. unmarshal reads its name, type,
 * convert, class and root attributes and its nested children from an XMLScanner, marshal writes
 * them back through a Marshaller, and validate hands the children to a Validator. Children come in
 * a fixed order: a first run of attribute, constructor, enumeration or conversion declarations, an
 * optional content child, then a second run of the same kinds. The delete methods and the
 * null-clearing setters call invalidate(). The static unmarshal methods resolve this class once,
 * cache it, and delegate to a Dispatcher.
 */
package com.sun.tools.xjc.xjs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.CycleException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.Element;
import javax.xml.bind.IdentifiableElement;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidEnumerationValueException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.MissingIdentifierException;
import javax.xml.bind.NoValueException;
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

import shared.bind.scan.util.ScannerHelper;
import shared.xjs.model.element.predicates.AttributeOrInternalDecl1Predicate;
import shared.xjs.model.element.predicates.AttributeOrInternalDecl2Predicate;

public class XSElement
    extends MarshallableObject
    implements Element, IdentifiableElement, XSTopLevelDecl
{
    /**
     * Closed set of element value kinds. parse maps the two accepted keywords onto the shared
     * VALUE and CLASS instances, so the identity-based equals works for any value obtained from
     * parse.
     */
    public static final class Type {

        public static final Type VALUE = new Type("value");
        public static final Type CLASS = new Type("class");

        /**
         * Text written to and read from the type attribute; hashCode and toString both use it.
         */
        public String keyword;
        public Type(String keyword) {
            this.keyword = keyword;
        }

        public int hashCode() {
            return keyword.hashCode();
        }

        public String toString() {
            return keyword;
        }

        /**
         * Matching is exact and case-sensitive, so "Value" raises
         * InvalidEnumerationValueException, which unmarshal wraps in a ConversionException; a null
         * argument fails at s.equals.
         */
        public static Type parse(String s) {
            if (s.equals("value")) return VALUE;
            if (s.equals("class")) return CLASS;
            throw new InvalidEnumerationValueException(s);
        }

        /**
         * Identity comparison: two Types built separately with the same keyword are unequal, even
         * though their hashCodes match.
         */
        public boolean equals(Object o) { return o == this; }
    }


    public String elementName;
    public Type valueType;
    public String convertName;
    public String className;
    /**
     * Records whether root holds an assigned value, because a boolean field has no unset state.
     * hasRoot, equals, hashCode, marshal and toString consult this flag, and root() throws while
     * it is false.
     */
    public boolean rootSet = false;
    public boolean root;
    /**
     * Predicate that gates entries of the first declaration list. It is kept as a field so
     * emptyAttributeOrInternalDecl1 and unmarshal can rebuild the list with the same rule.
     */
    public PredicatedLists.Predicate attributeOrInternalDecl1Predicate = new AttributeOrInternalDecl1Predicate(this);
    public List attributeOrInternalDecl1 =
        PredicatedLists.create(
            this,
            attributeOrInternalDecl1Predicate,
                new ArrayList());
    /**
     * Optional single content child, placed between the two declaration lists in the XML.
     */
    public XSContent content;
    public PredicatedLists.Predicate attributeOrInternalDecl2Predicate = new AttributeOrInternalDecl2Predicate(this);
    public List attributeOrInternalDecl2 =
        PredicatedLists.create(
            this,
            attributeOrInternalDecl2Predicate,
                new ArrayList());

    public XSElement() {}

    /**
     * Each call returns XJS.newDispatcher(); the static unmarshal overloads that take no
     * dispatcher use it.
     */
    public static Dispatcher newDispatcher() { return XJS.newDispatcher(); }

    public String _class() { return className; }

    public List attributeOrInternalDecl1() {
        return attributeOrInternalDecl1;
    }

    public List attributeOrInternalDecl2() {
        return attributeOrInternalDecl2;
    }

    public XSContent content() { return content; }

    public String convert() { return convertName; }

    /** Clears the attributeOrInternalDecl property.  */
    public void deleteAttributeOrInternalDecl1() {
        // Sets the list to null rather than emptying it. marshal, validate and toString then skip
        // it entirely, and equals treats it as different from an empty list.
        attributeOrInternalDecl1 = (null);
        invalidate();
    }

    /** Clears the attributeOrInternalDecl property.  */
    public void deleteAttributeOrInternalDecl2() {
        attributeOrInternalDecl2 = (null);
        invalidate();
    }

    /** Clears the root property.  */
    public void deleteRoot() {
        rootSet = false;
        invalidate();
    }

    /** Clears the attribute-or-internal-decl list.*/
    public void emptyAttributeOrInternalDecl1() {
        // Replaces the list with a fresh empty one built by createInvalidating, unlike the field
        // initializer, which uses create; this method does not call invalidate itself.
        attributeOrInternalDecl1 =
            PredicatedLists.createInvalidating(
                this,
                attributeOrInternalDecl1Predicate,
                    new ArrayList());
    }

    /** Clears the attribute-or-internal-decl list.*/
    public void emptyAttributeOrInternalDecl2() {
        attributeOrInternalDecl2 =
            PredicatedLists.createInvalidating(
                this,
                attributeOrInternalDecl2Predicate,
                    new ArrayList());
    }

    /**
     * Compares the eight fields in the same order hashCode combines them, with two nulls counting
     * as equal. root is compared only when rootSet is true on both sides, so two unset roots with
     * different leftover values still match.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof XSElement))
            return false;
        XSElement that = (XSElement) o;
        if (elementName != null) {
            if (that.elementName == null)
                return false;
            if (!elementName.equals(that.elementName))
                return false;
        }
        else
            if (that.elementName != null)
                return false;
        if (valueType != null) {
            if (that.valueType == null)
                return false;
            if (!valueType.equals(that.valueType))
                return false;
        }
        else
            if (that.valueType != null)
                return false;
        if (convertName != null) {
            if (that.convertName == null)
                return false;
            if (!convertName.equals(that.convertName))
                return false;
        }
        else
            if (that.convertName != null)
                return false;
        if (className != null) {
            if (that.className == null)
                return false;
            if (!className.equals(that.className))
                return false;
        }
        else
            if (that.className != null)
                return false;
        if (rootSet) {
            if (!that.rootSet)
                return false;
            if (root != that.root)
                return false;
        }
        else
            if (that.rootSet)
                return false;
        if (attributeOrInternalDecl1 != null) {
            if (that.attributeOrInternalDecl1 == null)
                return false;
            if (!attributeOrInternalDecl1.equals(that.attributeOrInternalDecl1))
                return false;
        }
        else
            if (that.attributeOrInternalDecl1 != null)
                return false;
        if (content != null) {
            if (that.content == null)
                return false;
            if (!content.equals(that.content))
                return false;
        }
        else
            if (that.content != null)
                return false;
        if (attributeOrInternalDecl2 != null) {
            if (that.attributeOrInternalDecl2 == null)
                return false;
            if (!attributeOrInternalDecl2.equals(that.attributeOrInternalDecl2))
                return false;
        }
        else
            if (that.attributeOrInternalDecl2 != null)
                return false;
        return true;
    }

    /** The root property is clear if no value has yet been assigned.*/
    public boolean hasRoot() {
        return rootSet;
    }

    /**
     * Folds each field in with a multiplier of 127, using 0 for null and for an unset root, and 7
     * or 1 for a set root of true or false. Example: with every reference field null and root set
     * to true, h becomes 7 at the root step, then is multiplied by 127 three more times, giving
     * 14338681.
     */
    public int hashCode() {
        int h = 0;
        h = (127 * h) + ((elementName != null) ? elementName.hashCode() : 0);
        h = (127 * h) + ((valueType != null) ? valueType.hashCode() : 0);
        h = (127 * h) + ((convertName != null) ? convertName.hashCode() : 0);
        h = (127 * h) + ((className != null) ? className.hashCode() : 0);
        h = (127 * h) +(rootSet?((root?7:1)):0);
        h = (127 * h) + ((attributeOrInternalDecl1 != null) ? attributeOrInternalDecl1.hashCode() : 0);
        h = (127 * h) + ((content != null) ? content.hashCode() : 0);
        h = (127 * h) + ((attributeOrInternalDecl2 != null) ? attributeOrInternalDecl2.hashCode() : 0);
        return h;
    }

    /**
     * The element name doubles as the identifier for IdentifiableElement, so id() and name()
     * return the same value.
     */
    public String id() { return elementName; }

    /**
     * Writes the attributes first and the children after, in the order unmarshal reads them: first
     * list, content, second list. name and type are written unconditionally, so both must be set
     * before marshalling; validateThis reports when either is missing.
     */
    public void marshal(Marshaller m)
        throws IOException {
        XMLWriter w = m.writer();

        w.start("element");
        w.attribute("name", elementName.toString());
        w.attribute("type", valueType.toString());
        if (convertName != null)
            w.attribute("convert", convertName.toString());
        if (className != null)
            w.attribute("class", className.toString());
        // root is emitted only once assigned, as the literal true or false that unmarshal accepts.
        if (rootSet)
            w.attribute("root", (root)?"true":"false");
        if (attributeOrInternalDecl1 != null)
            for (Iterator i0 = attributeOrInternalDecl1.iterator(); i0.hasNext(); )
                m.marshal((MarshallableObject) i0.next());
        if (content != null)
            m.marshal(content);
        if (attributeOrInternalDecl2 != null)
            for (Iterator i1 = attributeOrInternalDecl2.iterator(); i1.hasNext(); )
                m.marshal((MarshallableObject) i1.next());
        w.end("element");
    }

    /** The name property may be null if no value has yet been asigned.*/
    public String name() { return elementName; }

    /**
     * An unassigned root raises NoValueException instead of returning a default; hasRoot tells in
     * advance whether this will throw.
     */
    public boolean root() {
        if (!rootSet)
            throw new NoValueException("root");
        return root;
    }

    public String toString() {
        // Debug form listing only the non-null fields, e.g. <<element name=foo type=value>>. Both
        // declaration lists share one label and are told apart only by their position around
        // content.
        StringBuffer sb = new StringBuffer("<<element");
        if (elementName != null) {
            sb.append(" name=");
            sb.append(elementName.toString());
        }
        if (valueType != null) {
            sb.append(" type=");
            sb.append(valueType.toString());
        }
        if (convertName != null) {
            sb.append(" convert=");
            sb.append(convertName.toString());
        }
        if (className != null) {
            sb.append(" class=");
            sb.append(className.toString());
        }
        if (rootSet) {
            sb.append(" root=");
            sb.append(root);
        }
        if (attributeOrInternalDecl1 != null) {
            sb.append(" attribute-or-internal-decl=");
            sb.append(attributeOrInternalDecl1.toString());
        }
        if (content != null) {
            sb.append(" content=");
            sb.append(content.toString());
        }
        if (attributeOrInternalDecl2 != null) {
            sb.append(" attribute-or-internal-decl=");
            sb.append(attributeOrInternalDecl2.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public Type type() { return valueType; }

    /**
     * Attributes may come in any order, but a repeat raises DuplicateAttributeException and an
     * unknown name raises InvalidAttributeException. The children are then read in three fixed
     * phases, each ending at the first child that does not fit it, before takeEnd consumes the
     * closing element tag.
     */
    public void unmarshal(Unmarshaller u)
        throws ConversionException,
               DuplicateAttributeException,
               DuplicateIdentifierException,
               InvalidAttributeException,
               MissingAttributeException,
               MissingContentException,
               TypeValidationException,
               UnrecognizedElementNameException,
               ScanIOException {
        // scanStart positions the scanner on the opening element tag so the attribute loop can
        // read its attributes.
        XMLScanner s = ScannerHelper.scanStart(u, "element");

        while (s.atAttribute()) {
            String an = s.takeAttributeName();

            if (an.equals("name")) {
                // Duplicate detection relies on the field still being null, so a value set before
                // unmarshal is called counts as a duplicate.
                if (elementName != null)
                    throw new DuplicateAttributeException(an);
                elementName = s.takeAttributeValue(0);
            }
            else 
            if (an.equals("type")) {
                if (valueType != null)
                    throw new DuplicateAttributeException(an);
                // Any parse failure, including an unknown keyword, is rewrapped as a
                // ConversionException naming the attribute.
                try {
                    valueType = Type.parse(s.takeAttributeValue(0));
                }
                catch (Exception e) {
                    throw new ConversionException(an, e);
                }
            }
            else 
            if (an.equals("convert")) {
                if (convertName != null)
                    throw new DuplicateAttributeException(an);
                convertName = s.takeAttributeValue(0);
            }
            else 
            if (an.equals("class")) {
                if (className != null)
                    throw new DuplicateAttributeException(an);
                className = s.takeAttributeValue(0);
            }
            else 
            if (an.equals("root")) {
                // rootSet serves as the duplicate marker here because root itself cannot be unset.
                if (rootSet)
                    throw new DuplicateAttributeException(an);
                try {
                    String v = s.takeAttributeValue(0);
                    // Only the exact strings true and false are accepted. Anything else, e.g.
                    // "yes", throws inside the try and is rewrapped by the catch below with the
                    // attribute name.
                    if (v.equals("true"))
                        root = true;
                    else if (v.equals("false"))
                        root = false;
                    else
                        throw new ConversionException(v);
                }
                catch (Exception e) {
                    throw new ConversionException(an, e);
                }
                // Set only after a successful parse, so a failed root attribute leaves the flag
                // clear.
                rootSet = true;
            }
            else
                throw new InvalidAttributeException(an);
        }

        // First phase: collects every leading attribute, constructor, enumeration or conversion
        // child. The resulting list replaces whatever the field held and is wrapped with the same
        // predicate.
        ArrayList l0 = new ArrayList();
        while ((
        s.atStart("attribute")
            || s.atStart("constructor")
            || s.atStart("enumeration")
            || s.atStart("conversion"))) {
            l0.add(u.unmarshal());
        }
        attributeOrInternalDecl1 =
            PredicatedLists.createInvalidating(
                this,
                attributeOrInternalDecl1Predicate,
                    l0);
        // Optional content child. contentClass is resolved by name on first use and kept in the
        // static field for later calls.
        if (s.atStart("content")) {
            Class c = contentClass;
            if (c == null) {
                try {
                    c
                        = Class.forName("com.sun.tools.xjc.xjs.XSContent");
                }
                catch (ClassNotFoundException e) {
                    // The checked lookup failure is converted to NoClassDefFoundError, an
                    // unchecked error outside the declared exceptions.
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                contentClass = c;
            }
            // Goes through the content setter, which invalidates only when the result is null.
            content((XSContent) u.unmarshal(c));
        }

        // Second phase accepts the same four tags as the first. Declarations that follow content
        // land here, so one element's declarations can be split across both lists.
        ArrayList l1 = new ArrayList();
        while ((
        s.atStart("attribute")
            || s.atStart("constructor")
            || s.atStart("enumeration")
            || s.atStart("conversion"))) {
            l1.add(u.unmarshal());
        }
        attributeOrInternalDecl2 =
            PredicatedLists.createInvalidating(
                this,
                attributeOrInternalDecl2Predicate,
                    l1);
        s.takeEnd("element");
    }

    /**
     * Passes each child to the Validator in document order, skipping null lists and null content.
     * Checks on this element's own attributes are in validateThis.
     */
    public void validate(Validator v)
        throws CycleException,
               DuplicateIdentifierException,
               MissingAttributeException,
               MissingContentException,
               MissingIdentifierException {
        if (attributeOrInternalDecl1 != null)
            for (Iterator i2 = attributeOrInternalDecl1.iterator(); i2.hasNext(); )
                v.validate((ValidatableObject) i2.next());
        if (content != null)
            v.validate(content);
        if (attributeOrInternalDecl2 != null)
            for (Iterator i3 = attributeOrInternalDecl2.iterator(); i3.hasNext(); )
                v.validate((ValidatableObject) i3.next());
    }

    public void validateThis()
        throws MissingAttributeException {
        // name and type are the attributes required here.
        if (elementName == null)
            throw new MissingAttributeException("name");
        if (valueType == null)
            throw new MissingAttributeException("type");
    }

    /** Assigns a new value to the _class property.*/
    public void _class(String v) {
        // Like the other reference setters, this calls invalidate only when the value is cleared
        // to null.
        className = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the content property.*/
    public void content(XSContent v) {
        content = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the convert property.*/
    public void convert(String v) {
        convertName = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the name property.*/
    public void name(String v) {
        elementName = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the type property.*/
    public void type(Type v) {
        valueType = v;
        if (v == null)
            invalidate();
    }

    /** Assigns a new value to the root property.*/
    public void root(boolean v) {
        // Marks the property as assigned without calling invalidate; clearing is done by
        // deleteRoot, which does invalidate.
        root = v;
        rootSet = true;
    }

    /**
     * Public constructor
     * - sets the name property to the given value
     */
    public XSElement(String name) {
        super();
        // Goes through the name setter, so a null name triggers invalidate at once.
        name(name);
    }

    /**
     * Lazily filled cache of a resolved Class object, shared by all instances; the instance
     * unmarshal uses contentClass, while elementClass serves the static overloads.
     */
    public static Class contentClass;

    public static Class elementClass;
    /**
     * Convenience method using a default
     * dispatcher.
     * @see #unmarshal(XMLScanner,Dispatcher)
     */
    public static XSElement unmarshal(InputStream is)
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
        // Wraps the stream in a scanner, then continues through the overloads to a fresh default
        // dispatcher.
        return XSElement.unmarshal(XMLScanner.open(is));
    }

    /**
     * Convenience method using a default
     * dispatcher.
     * @see #unmarshal(XMLScanner,Dispatcher)
     */
    public static XSElement unmarshal(XMLScanner s)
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
        return XSElement.unmarshal(s, newDispatcher());
    }

    /**
     * Resolves this class by name on first use and caches it in elementClass. It then passes the
     * class with the scanner to the Dispatcher and casts the result to XSElement.
     */
    public static XSElement unmarshal(XMLScanner s, Dispatcher d)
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
        Class c = elementClass;
        if (c == null) {
            try {
                c = Class.forName("com.sun.tools.xjc.xjs.XSElement");
            }
            catch (ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            elementClass = c;
        }
        return (XSElement) d.unmarshal(s, c);
    }
}
