/*
 * Binds the empty pcdata marker element, which has no attributes and no fields, so it only has to
 * write, read and recognise that element. Because there is no state, all instances are equal and
 * hash to 0, and validation has nothing to check. As in the other types here, the static unmarshal
 * overloads narrow from a stream to a scanner to a dispatcher. The Class object they pass to the
 * dispatcher is cached in pcdataClass.
 */
package com.sun.tools.xjc.dtdx;

import java.io.IOException;
import java.io.InputStream;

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
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import internal.bind.unmarshal.scan.ScannerHelper;

public class DXPCData extends MarshallableObject implements Element, DXContentParticle {

    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }

    /**
     * Any two DXPCData objects are equal, because the class carries no state to compare.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DXPCData)) return false;
        DXPCData rhs = (DXPCData) obj;

        return true;
    }

    public int hashCode() {
        int hash = 0;
        // A constant 0 keeps hashCode consistent with equals, which treats all instances as equal.
        return hash;
    }

    public void marshal(Marshaller output) throws IOException {
        XMLWriter xmlout = output.writer();

        // Only the start and end tags are written, with nothing between them.
        xmlout.start("pcdata");
        xmlout.end("pcdata");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<pcdata");
        // The result is always the text <<pcdata>>.
        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller input)
            throws InvalidAttributeException, ScanIOException {
        XMLScanner xmlin = ScannerHelper.startElement(input, "pcdata");

        // The first attribute found is reported by name and ends the read; takeEnd follows
        // straight after, so no content is read between the tags.
        if (xmlin.atAttribute()) throw new InvalidAttributeException(xmlin.takeAttributeName());
        xmlin.takeEnd("pcdata");
    }

    /**
     * There are no references or children to pass to the validator.
     */
    public void validate(Validator vin) {
    }

    public void validateThis() {
    }

    public static DXPCData unmarshal(InputStream istream)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // Opens a scanner on the stream and delegates to the overload that builds a new dispatcher
        // from DTDX.
        return unmarshal(XMLScanner.open(istream));
    }

    public static DXPCData unmarshal(XMLScanner xmlin)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        return unmarshal(xmlin, newDispatcher());
    }

    public static Class pcdataClass;

    public static DXPCData unmarshal(XMLScanner xmlin, Dispatcher d)
            throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException,
                   InvalidAttributeException, MissingAttributeException, MissingContentException,
                   TypeValidationException, UndefinedIdentifierException,
                   UnrecognizedElementNameException, ScanIOException {
        // The Class object is looked up by name once and kept in the static pcdataClass for later
        // calls.
        Class documentClass = pcdataClass;
        if (documentClass == null) {
            try {
                documentClass = Class.forName("com.sun.tools.xjc.dtdx.DXPCData");
            }
            catch (ClassNotFoundException cnfe) {
                // Rethrown as an Error, so it stays outside the declared checked exceptions.
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
            pcdataClass = documentClass;
        }
        return (DXPCData)d.unmarshal(xmlin, documentClass);
    }

}
