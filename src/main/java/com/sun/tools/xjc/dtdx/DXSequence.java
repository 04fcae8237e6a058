/*
 * Binds a sequence element: an optional repeat marker and an ordered list of child particles, with
 * support for writing, reading, comparing and validating. contents is a list made by
 * PredicatedLists.createInvalidating and tied to this object and to predicate. The constructor
 * creates predicate as a SequencePredicate, and emptyContents and unmarshal reuse it. Reading
 * takes the repeat attribute, passes each nested start element to the Unmarshaller, and keeps the
 * results in order; marshal writes them back in the same order. validateThis requires contents to
 * be non-null, and validate hands each child to the validator.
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

import internal.bind.unmarshal.scan.ScannerHelper;
import internal.dtdx.model.content.sequence.SequencePredicate;

public class DXSequence extends MarshallableObject implements Element, DXContentParticle, DXSequenceExpr {
    /**
     * parse returns the shared ONE constant, so this is the same object as DXRepeat.ONE.
     */
    public static final DXRepeat defaultRepeat = DXRepeat.parse("1");
    /**
     * Null means the attribute was absent; repeat() then returns defaultRepeat, while marshal and
     * toString omit it.
     */
    public DXRepeat repeat;
    /**
     * Null after deleteContents; otherwise a list that is bound to this object and to predicate.
     */
    public List contents;
    /**
     * Assigned in the constructor before contents is built, so it is in place when emptyContents
     * or unmarshal rebuild the list.
     */
    public PredicatedLists.Predicate predicate;

    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }

    public List contents() {
        return contents;
    }

    public boolean defaultedRepeat() {
        return repeat == null;
    }

    public void deleteContents() {
        // After this, validateThis throws MissingContentException until emptyContents or unmarshal
        // assigns a list again.
        contents = null;
        invalidate();
    }

    public void emptyContents() {
        // Replaces any current children with a new empty list that uses the same predicate; unlike
        // deleteContents, this does not call invalidate().
        contents = PredicatedLists.createInvalidating(this, predicate, new ArrayList());
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DXSequence)) return false;
        DXSequence rhs = (DXSequence) obj;

        // Repeat equality is identity, through DXRepeat.equals; contents are compared with
        // List.equals, which checks element by element in order.
        if (repeat != null ? (rhs.repeat == null || !repeat.equals(rhs.repeat)) : rhs.repeat != null) return false;
        if (contents != null ? (rhs.contents == null || !contents.equals(rhs.contents)) : rhs.contents != null) return false;
        return true;
    }

    public int hashCode() {
        int hash = 0;
        hash = 127 * hash + (repeat != null ? repeat.hashCode() : 0);
        // Combined as 127 * repeat hash + contents hash, with null counting as 0, which matches
        // the fields used by equals.
        hash = 127 * hash + (contents != null ? contents.hashCode() : 0);
        return hash;
    }

    public void marshal(Marshaller output) throws IOException {
        XMLWriter xmlout = output.writer();

        xmlout.start("sequence");
        if (repeat != null) xmlout.attribute("repeat", repeat.toString());
        // Null contents and an empty list both produce an empty sequence element.
        if (contents != null) {
            for (Iterator i = contents.iterator(); i.hasNext();) {
                // Each child must be a MarshallableObject, otherwise the cast throws
                // ClassCastException.
                MarshallableObject val = (MarshallableObject) i.next();
                output.marshal(val);
            }
        }
        xmlout.end("sequence");
    }

    public DXRepeat repeat() {
        return repeat != null ? repeat : defaultRepeat;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<sequence");
        if (repeat != null) {
            sb.append(" repeat=").append(repeat.toString());
        }
        if (contents != null) {
            sb.append(" sequence-expr=").append(contents.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller input)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UnrecognizedElementNameException, ScanIOException {
        XMLScanner xmlin = ScannerHelper.startElement(input, "sequence");

        // Only repeat is accepted: a second repeat raises DuplicateAttributeException, and any
        // other name raises InvalidAttributeException.
        while (xmlin.atAttribute()) {
            String attrName = xmlin.takeAttributeName();

            if (attrName.equals("repeat")) {
                if (repeat != null)
                    throw new DuplicateAttributeException(attrName);
                try {
                    repeat = DXRepeat.parse(xmlin.takeAttributeValue(0));
                }
                catch (Exception e) {
                    throw new ConversionException(attrName, e);
                }
            } else
                throw new InvalidAttributeException(attrName);
        }
        // Children are gathered in temp and wrapped only after the loop, so if a child fails to
        // unmarshal, contents keeps its previous value.
        List temp = new ArrayList();

        for (; ;) {
            // The loop ends at the first token that is not a start tag, such as the closing
            // sequence tag; for example, a sequence holding a pcdata and then an element-ref
            // yields two children in that order.
            if (xmlin.atStart()) {
                Object val = input.unmarshal();
                temp.add(val);
            } else break;
        }
        contents = PredicatedLists.createInvalidating(this, predicate, temp);

        xmlin.takeEnd("sequence");
    }

    public void validate(Validator vin) throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException {
        // contents must be non-null here, which is the condition that validateThis checks.
        for (Iterator i = contents.iterator(); i.hasNext();) {
            ValidatableObject val = (ValidatableObject) i.next();
            // Each child must be a ValidatableObject, and each is validated through the same
            // validator.
            vin.validate(val);
        }
    }

    public void validateThis() throws MissingContentException {
        if (contents == null)
            throw new MissingContentException("content");
    }

    /**
     * Creates a new empty object.
     */
    public DXSequence() {
        // predicate is assigned inside the argument, so it exists before the list is created and
        // is kept for later rebuilds.
        contents = PredicatedLists.createInvalidating(this, (this.predicate = new SequencePredicate(this)), new ArrayList());
    }

    public void repeat(DXRepeat value) {
        this.repeat = value;
        // Clearing to null calls invalidate(), and repeat() then returns defaultRepeat.
        if (value == null) invalidate();
    }

    public static DXSequence unmarshal(InputStream istream)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // Opens a scanner on the stream and delegates to the overload that builds a new dispatcher
        // from DTDX.
        return unmarshal(XMLScanner.open(istream));
    }

    public static DXSequence unmarshal(XMLScanner xmlin)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        return unmarshal(xmlin, newDispatcher());
    }

    public static Class sequenceClass;

    public static DXSequence unmarshal(XMLScanner xmlin, Dispatcher d)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // The Class object is looked up by name on the first call and cached in the static
        // sequenceClass.
        Class documentClass = sequenceClass;
        if (documentClass == null) {
            try {
                documentClass = Class.forName("com.sun.tools.xjc.dtdx.DXSequence");
            }
            catch (ClassNotFoundException cnfe) {
                // Rethrown as an Error, so it stays outside the declared checked exceptions.
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
            sequenceClass = documentClass;
        }
        return (DXSequence)d.unmarshal(xmlin, documentClass);
    }

}
