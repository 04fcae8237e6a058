/*
 * Binds an "element" element that has a required name attribute, which id() also returns as the
 * identifier. Its children are a list of objects before an optional "content" child (attributes1),
 * that child itself, and a list of objects after it (attributes2). unmarshal, marshal, validate,
 * equals and toString all handle these parts in that order, so what is written matches what is
 * read. Each list has its own predicate, built in the constructor and reused when the list is
 * replaced. The static unmarshal overloads chain from stream to scanner to dispatcher.
 */
package com.sun.tools.xjc.dtdx;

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

import support.binding.scanning.helpers.ScannerHelper;
import support.generated.content.lists.predicates.ElementAttributes1Predicate;
import support.generated.content.lists.predicates.ElementAttributes2Predicate;

public class DXElement
    extends MarshallableObject
    implements Element, IdentifiableElement
{

    /**
     * Cached Class used by the instance unmarshal to read the nested "content" child; resolved on
     * first use.
     */
    public static Class contentClass = null;
    /**
     * Cached Class used by the static unmarshal(XMLScanner, Dispatcher); resolved on first use.
     */
    public static Class elementClass = null;


    public DXElement() {
        // Each list gets its own predicate, which is stored so that the empty and unmarshal
        // methods can rebuild the list around it.
        this.attributes1 = PredicatedLists.createInvalidating(this, attributes1Predicate = new ElementAttributes1Predicate(this), new ArrayList());
        this.attributes2 = PredicatedLists.createInvalidating(this, attributes2Predicate = new ElementAttributes2Predicate(this), new ArrayList());
    }


    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }


    /**
     * Returns the field itself, so after deleteAttributes1 this is null.
     */
    public List attributes1() {
        return attributes1;
    }


    public DXContent content() {
        return content;
    }


    public List attributes2() {
        return attributes2;
    }


    /**
     * A null list is skipped by marshal, validate and toString, and compares unequal to an empty
     * list in equals.
     */
    public void deleteAttributes1() {
        attributes1 = null;
        invalidate();
    }


    public void deleteAttributes2() {
        attributes2 = null;
        invalidate();
    }


    /**
     * Unlike deleteAttributes1, this does not call invalidate.
     */
    public void emptyAttributes1() {
        attributes1 = PredicatedLists.createInvalidating(this, attributes1Predicate, new ArrayList());
    }


    public void emptyAttributes2() {
        attributes2 = PredicatedLists.createInvalidating(this, attributes2Predicate, new ArrayList());
    }


    /**
     * Compares name, attributes1, content and attributes2 in turn; a null field equals only null,
     * and the predicates are ignored.
     */
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(!(obj instanceof DXElement))
            return false;
        DXElement o = (DXElement)obj;
        if(name != null) {
            if(o.name == null)
                return false;
            if(!name.equals(o.name))
                return false;
        } else
        if(o.name != null)
            return false;
        if(attributes1 != null) {
            if(o.attributes1 == null)
                return false;
            if(!attributes1.equals(o.attributes1))
                return false;
        } else
        if(o.attributes1 != null)
            return false;
        if(content != null) {
            if(o.content == null)
                return false;
            if(!content.equals(o.content))
                return false;
        } else
        if(o.content != null)
            return false;
        if(attributes2 != null) {
            if(o.attributes2 == null)
                return false;
            if(!attributes2.equals(o.attributes2))
                return false;
        } else
        if(o.attributes2 != null)
            return false;
        return true;
    }


    /**
     * Worked case: with only name set (hash n), code goes n, 127n, 16129n, then 2048383n, wrapping
     * on int overflow; with all four fields null the result is 0.
     */
    public int hashCode() {
        int code = 0;
        code = 127 * code + (name != null ? name.hashCode() : 0);
        code = 127 * code + (attributes1 != null ? attributes1.hashCode() : 0);
        code = 127 * code + (content != null ? content.hashCode() : 0);
        code = 127 * code + (attributes2 != null ? attributes2.hashCode() : 0);
        return code;
    }


    public void marshal(Marshaller _m)
        throws IOException
    {
        XMLWriter _w = _m.writer();
        _w.start("element");
        // name.toString() needs name to be non-null here, which is the rule validateThis checks.
        _w.attribute("name", name.toString());
        // Items are written as attributes1, then content, then attributes2, which is the order
        // unmarshal reads them back in.
        if(attributes1 != null) {
            MarshallableObject
                o;
            for(Iterator it = attributes1.iterator(); it.hasNext(); _m.marshal(o))
                o = (MarshallableObject)it.next();

        }
        // With no content, the two lists are written back to back.
        if(content != null)
            _m.marshal(content);
        if(attributes2 != null) {
            MarshallableObject
                o;
            for(Iterator it = attributes2.iterator(); it.hasNext(); _m.marshal(o))
                o = (MarshallableObject)it.next();

        }
        _w.end("element");
    }


    public String toString() {
        // Null parts are left out, so an empty element gives "<<element>>".
        StringBuffer _b = new StringBuffer("<<element");
        if(name != null) {
            _b.append(" name=");
            _b.append(name.toString());
        }
        if(attributes1 != null) {
            _b.append(" attributes1=");
            _b.append(attributes1.toString());
        }
        if(content != null) {
            _b.append(" content=");
            _b.append(content.toString());
        }
        if(attributes2 != null) {
            _b.append(" attributes2=");
            _b.append(attributes2.toString());
        }
        _b.append(">>");
        return _b.toString();
    }


    public void unmarshal(Unmarshaller _u)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException, ScanIOException
    {
        // takeStart consumes the "element" start tag; after that, only attributes may follow until
        // the child loop starts.
        XMLScanner _s = ScannerHelper.takeStart(_u, "element");
        while(_s.atAttribute())  {
            String name = _s.takeAttributeName();
            // The local variable name shadows the field, so this.name is the property. A second
            // "name", or a name set before unmarshal was called, throws
            // DuplicateAttributeException.
            if(name.equals("name")) {
                if(this.name != null)
                    throw new DuplicateAttributeException(name);
                this.name = _s.takeAttributeValue(0);
            } else {
            // Any attribute other than "name" rejects the whole element.
            throw new InvalidAttributeException(name);
}
        }
        List _o0 = new ArrayList();
        // Every start element before a "content" element is unmarshalled through the dispatcher
        // into attributes1. With none, the list is empty rather than null.
        for(; _s.atStart() && !_s.atStart("content"); _o0.add(_u.unmarshal()));
        attributes1 = null;
        // Replaces any earlier list with one built around the collected items and
        // attributes1Predicate.
        attributes1 = PredicatedLists.createInvalidating(this, attributes1Predicate, _o0);
        // "content" is optional. When it is present, it is read as an explicit class rather than
        // through a generic dispatch, and then stored through the setter.
        if(_s.atStart("content")) {
            Class _class = contentClass;
            if(_class == null)
                try {
                    contentClass = _class = Class.forName("com.sun.tools.xjc.dtdx.DXContent");
                }
                catch(ClassNotFoundException _ex) {
                    throw new NoClassDefFoundError(_ex.getMessage());
                }
            DXContent o0 = (DXContent)_u.unmarshal(_class);
            content(o0);
        }
        List _o_0 = new ArrayList();
        // This loop has no tag test, so every remaining start element lands here. For example,
        // children a, content, b, content give attributes1 [a], the first content as content, and
        // attributes2 holding b and whatever the second content unmarshals to.
        for(; _s.atStart(); _o_0.add(_u.unmarshal()));
        attributes2 = null;
        attributes2 = PredicatedLists.createInvalidating(this, attributes2Predicate, _o_0);
        // Requires the matching end tag after the last child.
        _s.takeEnd("element");
    }



    /**
     * Validates attributes1 items, then content, then attributes2 items, skipping any part that is
     * null; list items must be ValidatableObject.
     */
    public void validate(Validator _v)
        throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException
    {
        if(attributes1 != null) {
            ValidatableObject
                o;
            for(Iterator it = attributes1.iterator(); it.hasNext(); _v.validate(o))
                o = (ValidatableObject)it.next();

        }
        if(content != null)
            _v.validate(content);
        if(attributes2 == null)
            ;
        else
        {
            ValidatableObject
                o;
            for(Iterator it = attributes2.iterator(); it.hasNext(); _v.validate(o))
                o = (ValidatableObject)it.next();

        }
    }


    /**
     * Only name is required; content and both lists may be absent or empty.
     */
    public void validateThis()
        throws MissingAttributeException
    {
        if(name == null)
            throw new MissingAttributeException("name");
        else
            return;
    }


    /**
     * Only null calls invalidate.
     */
    public void content(DXContent value) {
        content = value;
        if(value == null)
            invalidate();
    }


    /**
     * The name doubles as the identifier, so renaming the element changes its identity.
     */
    public String id() {
        return name;
    }


    /**
     * Only null calls invalidate.
     */
    public void name(String value) {
        name = value;
        if(value == null)
            invalidate();
    }


    /**
     * Create a descriptor for the class element with the given required
     * attribute values.
     *
     * @param name The name attribute value.  */
    public DXElement(String name) {
        // this() runs first so that both lists and predicates exist before the name is set through
        // the setter.
        this();
        name(name);
    }


    // Unmarshals the content of the element from the given stream.
    public static DXElement unmarshal(InputStream _in)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // Opens a scanner on the stream, then uses the package's default dispatcher.
        return unmarshal(XMLScanner.open(_in));
    }


    // Unmarshals the content of the element from the given scanner.
    public static DXElement unmarshal(XMLScanner _s)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(_s, newDispatcher());
    }


    // Unmarshals the content of the element from the given scanner.
    public static DXElement unmarshal(XMLScanner _s, Dispatcher _d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // The Class is resolved by name once and cached in elementClass; failure becomes a
        // NoClassDefFoundError.
        Class _class = elementClass;
        if(_class == null)
            try {
                elementClass = _class = Class.forName("com.sun.tools.xjc.dtdx.DXElement");
            }
            catch(ClassNotFoundException _ex) {
                throw new NoClassDefFoundError(_ex.getMessage());
            }
        // The dispatcher does the reading for the resolved class, and the result is cast back.
        return (DXElement)_d.unmarshal(_s, _class);
    }


    // Attribute properties.
    public String name;

    // Content properties.
    public List attributes1;
    /**
     * null when no "content" child was read or set.
     */
    public DXContent content;
    public List attributes2;

    // Predicates.
    public PredicatedLists.Predicate attributes1Predicate;
    /**
     * Kept so that replacement lists reuse the same predicate instance that the constructor made.
     */
    public PredicatedLists.Predicate attributes2Predicate;
}
