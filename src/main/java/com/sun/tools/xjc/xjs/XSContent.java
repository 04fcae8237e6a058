/*
 * Models a content element with property, collection and supertype attributes, an ordered list of
 * element-ref, choice and sequence children, and an optional trailing rest child. The static
 * unmarshal overloads turn an InputStream into a scanner and then use a dispatcher, which calls
 * back into the instance unmarshal to fill the fields. marshal writes the fields back out in the
 * same element order, and validate passes each child to the validator. Every children list this
 * class installs shares one predicate instance, and the setters call invalidate only when given
 * null.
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

import support.bind.unmarshal.scan.ScannerHelper;
import support.xjs.content.list.predicate.ContentsPredicate;

public class XSContent
extends MarshallableObject
implements Element
{

    //
    //
    // Fields
    //
    //

    public List contents = PredicatedLists.createInvalidating(this, contentsPredicate = new ContentsPredicate(this), new ArrayList());
    public XSCollection collection;
    public XSRest rest;
    public String propertyName;
    public String supertypeName;

    /**
     * Returns the live predicated list, so elements added through it pass through the same
     * predicate and invalidation wrapper as unmarshalled children; after deleteContents it returns
     * null.
     */
    public List contents() {
        return contents;
    }

    /**
     * Nulls the list instead of clearing it, so validate, marshal, toString, equals and hashCode
     * all treat the children as absent; invalidate is called as the setters do for a null value.
     */
    public void deleteContents() {
        contents = null;
        invalidate();
    }

    /**
     * Installs a fresh empty list that reuses the predicate created with the object; unlike
     * deleteContents it does not call invalidate, and marshal then writes no children while
     * contents stays non-null.
     */
    public void emptyContents() {
        contents = PredicatedLists.createInvalidating(this, contentsPredicate, new ArrayList());
    }

    //
    //
    // Getters
    //
    //

    public XSCollection collection() {
        return collection;
    }

    public String property() {
        return propertyName;
    }

    public XSRest rest() {
        return rest;
    }

    public String supertype() {
        return supertypeName;
    }

    //
    //
    // Setters
    //
    //

    public void collection(XSCollection value) {
        // A null argument clears the attribute and calls invalidate; a non-null value is stored
        // without calling it. The other three setters follow the same rule.
        collection = value;
        if (value == null)
            invalidate();
    }

    public void property(String value) {
        propertyName = value;
        if (value == null)
            invalidate();
    }

    public void rest(XSRest value) {
        // unmarshal installs the parsed rest child through this setter rather than assigning the
        // field directly.
        rest = value;
        if (value == null)
            invalidate();
    }

    public void supertype(String value) {
        supertypeName = value;
        if (value == null)
            invalidate();
    }

    //
    //
    // Operations
    //
    //

    public static XSContent unmarshal(InputStream in) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        // Opens a scanner over the stream and delegates, so the element is read with the
        // dispatcher from newDispatcher.
        return unmarshal(XMLScanner.open(in));
    }

    public static XSContent unmarshal(XMLScanner in) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        return unmarshal(in, newDispatcher());
    }

    public static XSContent unmarshal(XMLScanner in, Dispatcher d) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        // The Class object is looked up by name once and cached in the static contentClass; a
        // lookup failure is rethrown as the unchecked NoClassDefFoundError, so the declared throws
        // list is unchanged.
        Class k = contentClass;
        if (k == null) {
            try {k = Class.forName("com.sun.tools.xjc.xjs.XSContent");}
            catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            contentClass = k;
        }

        // The dispatcher creates the instance and drives the instance unmarshal below; the cast
        // holds only if the dispatcher maps this class to an XSContent.
        return (XSContent)d.unmarshal(in, k);
    }

    public void unmarshal(Unmarshaller unmrshr) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException {
        // Consumes the content start tag; the attributes that follow are accepted in any order.
        XMLScanner in = ScannerHelper.startElement(unmrshr, "content");
        String attrName;

        while (in.atAttribute()) {
            attrName = in.takeAttributeName();
            if (attrName.equals("property")) {
                // A non-null field marks the attribute as already seen, so a repeat raises
                // DuplicateAttributeException; this relies on the field being null when
                // unmarshalling starts.
                if (propertyName != null)
                    throw new DuplicateAttributeException(attrName);

                propertyName = in.takeAttributeValue(0);
            } else if (attrName.equals("collection")) {
                if (collection != null)
                    throw new DuplicateAttributeException(attrName);

                // Any failure while parsing the collection text is wrapped in ConversionException
                // naming the attribute.
                try {
                    collection = XSCollection.parse(in.takeAttributeValue(0));
                } catch (Exception e) {throw new ConversionException(attrName, e);}
            } else if (attrName.equals("supertype")) {
                if (supertypeName != null)
                    throw new DuplicateAttributeException(attrName);

                supertypeName = in.takeAttributeValue(0);
            } else {
                // Any attribute other than property, collection and supertype is rejected.
                throw new InvalidAttributeException(attrName);
            }
        }

        //
        // Parse contents.
        //

        Class k = null;
        List cs = new ArrayList();

        // Children of the three accepted kinds are read in any mix and number, including none, and
        // kept in document order; the loop stops at the first other start tag or at the end tag.
        while (in.atStart("element-ref") ||
               in.atStart("choice") ||
               in.atStart("sequence")) {
            cs.add(unmrshr.unmarshal());
        }

        // The collected children replace contents wholesale, wrapped with the existing predicate,
        // so an element with no children leaves an empty list, not null.
        contents = PredicatedLists.createInvalidating(this, contentsPredicate, cs);

        // rest is matched only after the last child; its Class is cached in restClass the same way
        // contentClass is.
        if (in.atStart("rest")) {
            k = restClass;
            if (k == null) {
                try {k = Class.forName("com.sun.tools.xjc.xjs.XSRest");}
                catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
                restClass = k;
            }
            rest((XSRest)unmrshr.unmarshal(k));
        }

        // Only the end tag may follow the optional rest.
        in.takeEnd("content");
    }

    public void validate(Validator v) throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException {
        // Each child is cast to ValidatableObject and passed to the validator; a null list is
        // skipped.
        if (contents != null) {
            for (Iterator i = contents.iterator(); i.hasNext();) {
                v.validate((ValidatableObject)i.next());
            }
        }

        if (rest != null)
            v.validate(rest);
    }

    /**
     * This element has no required attribute, so there is nothing to check on the object itself.
     */
    public void validateThis() {
    }

    public void marshal(Marshaller m) throws IOException {
        XMLWriter out = m.writer();
        Iterator i;

        // Writes attributes in the fixed order property, collection, supertype, then the children,
        // then rest, which matches the child order unmarshal accepts.
        out.start("content");

        if (propertyName != null)
            out.attribute("property", propertyName.toString());

        if (collection != null)
            out.attribute("collection", collection.toString());

        if (supertypeName != null)
            out.attribute("supertype", supertypeName.toString());

        if (contents != null) {
            for (i = contents.iterator(); i.hasNext();) {
                m.marshal((MarshallableObject)i.next());
            }
        }

        if (rest != null)
            m.marshal(rest);

        out.end("content");
    }

    public String toString() {
        // Null fields are left out; for example, with only propertyName set to "p" and contents
        // null, the result is "<<content property=p>>".
        StringBuffer b = new StringBuffer();

        b.append("<<content");

        if (propertyName != null) {
            b.append(" property=");
            b.append(propertyName.toString());
        }

        if (collection != null) {
            b.append(" collection=");
            b.append(collection.toString());
        }

        if (supertypeName != null) {
            b.append(" supertype=");
            b.append(supertypeName.toString());
        }

        if (contents != null) {
            b.append(" content=");
            b.append(contents.toString());
        }

        if (rest != null) {
            b.append(" rest=");
            b.append(rest.toString());
        }

        b.append(">>");

        return b.toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XSContent)) return false;

        XSContent t = (XSContent)o;

        // Each nested conditional returns false when exactly one side is null, or when both are
        // non-null and unequal, so two nulls count as equal; contents is compared through the
        // list's own equals.
        if (propertyName != null ? t.propertyName != null ? !propertyName.equals(t.propertyName) : true : t.propertyName != null) return false;
        if (collection != null ? t.collection != null ? !collection.equals(t.collection) : true : t.collection != null) return false;
        if (supertypeName != null ? t.supertypeName != null ? !supertypeName.equals(t.supertypeName) : true : t.supertypeName != null) return false;
        if (contents != null ? t.contents != null ? !contents.equals(t.contents) : true : t.contents != null) return false;
        if (rest != null ? t.rest != null ? !rest.equals(t.rest) : true : t.rest != null) return false;

        return true;
    }

    public int hashCode() {
        int h = 0;

        // Horner-style fold with multiplier 127 over the same five fields equals uses, with null
        // counted as 0. If only rest is set, the hash is rest.hashCode(); a lone propertyName
        // contributes its hash times 127 to the fourth power, and int overflow wraps.
        h = h * 127 + (propertyName != null ? propertyName.hashCode() : 0);
        h = h * 127 + (collection != null ? collection.hashCode() : 0);
        h = h * 127 + (supertypeName != null ? supertypeName.hashCode() : 0);
        h = h * 127 + (contents != null ? contents.hashCode() : 0);
        h = h * 127 + (rest != null ? rest.hashCode() : 0);

        return h;
    }

    //
    //
    // Dispatching
    //
    //

    public static Dispatcher newDispatcher() {
        // Uses the same XJS.newDispatcher factory as XSConversion.
        return XJS.newDispatcher();
    }

    //
    //
    // Predicates
    //
    //

    // Assigned while the contents field is initialized.
    public PredicatedLists.Predicate contentsPredicate;

    //
    //
    // Classes
    //
    //

    public static Class restClass;
    /**
     * Filled lazily by the three-argument unmarshal; restClass is filled the same way when a rest
     * child is found.
     */
    public static Class contentClass;
}
