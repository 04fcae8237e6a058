/*
 * Represents an empty pcdata element with no attributes and no content, usable wherever an
 * XBContentParticle is expected. Because it has no state, marshal writes only the start and end
 * tags, unmarshal rejects any attribute, any two instances compare equal and all share hash code
 * 0. The static unmarshal overloads follow the same scanner-to-dispatcher path as the other
 * element classes here.
 */
package com.sun.tools.xjc.xjb;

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

import support.xml.scan.util.ScannerHelper;

public class XBPCData extends MarshallableObject implements Element, XBContentParticle 
{

    /**
     * Supplies the dispatcher that the static unmarshal overloads use when none is given.
     */
    public static Dispatcher newDispatcher() { return XJB.newDispatcher(); }
    
    /**
     * Lazily filled, unsynchronized cache of this class's Class object for the three-argument
     * unmarshal.
     */
    public static Class pcDataClass;
    
    /**
     * 
     * @param other the object reference with which to compare.
     */
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XBPCData)) {
            return false;
        }
        
        // cast as properly typed object reference.
        XBPCData that = (XBPCData)other;
        
        // Reached for any XBPCData, including a subclass instance: with no fields, there is
        // nothing to compare.
        return true;
    }
    
    public int hashCode() {
        // Constant 0, consistent with every instance being equal to every other.
        int result = 0;
        return result;
    }
    
    public void marshal(Marshaller context) throws IOException {
        XMLWriter writer = context.writer();
        writer.start("pcdata");
        writer.end("pcdata");
    }
    
    public String toString() {
        return "<<pcdata>>";
    }
    
    public void unmarshal(Unmarshaller context) throws InvalidAttributeException, ScanIOException {
        XMLScanner scanner = ScannerHelper.expectStart(context, "pcdata");
        // An if is enough rather than a loop: the first attribute, whatever its name, already
        // makes the element invalid, so only that name is reported.
        if (scanner.atAttribute()) {
            String attName = scanner.takeAttributeName();
            throw new InvalidAttributeException(attName);
        }
        // Reached only when no attribute is present.
        scanner.takeEnd("pcdata");
    }
    
    /**
     * Nothing to check: the element has no children or attributes.
     */
    public void validate(Validator context) {
    }
    public void validateThis() {
    }
    public static XBPCData unmarshal(InputStream inputStream) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(XMLScanner.open(inputStream));
    }
    public static XBPCData unmarshal(XMLScanner scanner) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(scanner, newDispatcher());
    }
    public static XBPCData unmarshal(XMLScanner scanner, Dispatcher dispatcher) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        try {
            // The Class object is loaded by name on first use and cached in pcDataClass;
            // ClassNotFoundException is rethrown as NoClassDefFoundError.
            return (XBPCData)dispatcher.unmarshal(scanner, (pcDataClass != null) ? pcDataClass : (pcDataClass = Class.forName("com.sun.tools.xjc.xjb.XBPCData")));
        } catch (java.lang.ClassNotFoundException e) { 
            throw new java.lang.NoClassDefFoundError(e.getMessage()); 
        }
    }
    
}
