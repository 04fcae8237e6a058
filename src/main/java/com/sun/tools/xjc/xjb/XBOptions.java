/*
 * Holds the attributes of an options element: a default package name, a default mode and three
 * boolean settings. Each boolean is paired with a presence flag, so an absent attribute can be
 * told apart from one set to its default. Instances are filled by the setters or by unmarshal,
 * which reads attributes only, and are written back by marshal, which emits just the attributes
 * that are set. The mode and boolean getters fill gaps with defaults, while equals, hashCode and
 * toString work from the presence flags and stored values. The static unmarshal overloads open a
 * scanner, obtain a dispatcher from XJB and hand it this class.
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

public class XBOptions extends MarshallableObject implements Element 
{

    /**
     * Each call returns whatever XJB.newDispatcher builds; the static unmarshal overloads use it
     * when the caller gives no dispatcher.
     */
    public static Dispatcher newDispatcher() { return XJB.newDispatcher(); }
    
    /**
     * Returned by defaultMode and shown by toString whenever mode is null; it is parsed once, when
     * the class is initialised.
     */
    public static final XBMode fallbackMode = XBMode.parse("public");
    
    /**
     * Null means default-package is absent; marshal then omits it, and defaultPackage returns null
     * because there is no fallback.
     */
    public String defaultPackageName;
    
    /**
     * Null means default-mode is absent; there is no separate presence flag, so null itself is the
     * marker.
     */
    public XBMode mode;
    
    /**
     * Meaningful only while accessMethodPrefixesPresent is true; every reader checks the flag
     * first, so a value left behind by deleteAccessMethodGetSetPrefixes is ignored.
     */
    public boolean accessMethodPrefixes;
    
    public boolean marshallableValue;
    
    public boolean unmarshallableValue;
    
    /**
     * Presence flags become true once the matching attribute is read or set, and false again after
     * the matching delete method; they start false, so a new instance reports all three booleans
     * as defaulted.
     */
    public boolean accessMethodPrefixesPresent = false;
    
    public boolean marshallablePresent = false;
    
    public boolean unmarshallablePresent = false;
    
    /**
     * Lazily filled cache of this class's Class object for the three-argument unmarshal; it is not
     * synchronized, so concurrent first calls may each load and store it.
     */
    public static Class optionsClass;
    
    /**
     * Accepts exactly the lowercase strings true and false; anything else, such as True or a
     * padded value, raises ConversionException carrying the text.
     */
    public final boolean parseBoolean(String attributeValue) throws ConversionException {
        if (attributeValue.equals("true"))
            return true;
        else if (attributeValue.equals("false"))
            return false;
        else 
            throw new ConversionException(attributeValue);
    }
    
    public boolean accessMethodGetSetPrefixes() { 
        // Falls back to true when the attribute is absent, so a fresh instance reports true even
        // though accessMethodPrefixes itself starts false.
        if (accessMethodPrefixesPresent) 
            return accessMethodPrefixes;
        else 
            return true; // default value
    }
    
    public XBMode defaultMode() { 
        return (mode == null) ? fallbackMode : mode; 
    }
    
    public String defaultPackage() { return defaultPackageName; }
    
    public boolean defaultedAccessMethodGetSetPrefixes() { 
        return !accessMethodPrefixesPresent; 
    }
    
    public boolean defaultedDefaultMode() { return mode == null; }
    
    public boolean defaultedMarshallable() {
        return !marshallablePresent;
    }
    
    public boolean defaultedUnmarshallable() {
        return !unmarshallablePresent;
    }
    
    /**
     * Clears only the presence flag; the old value stays in accessMethodPrefixes but the getter,
     * equals, hashCode, marshal and toString ignore it. invalidate() is called afterwards.
     */
    public void deleteAccessMethodGetSetPrefixes() { 
        accessMethodPrefixesPresent = false;
        invalidate();
    }
    
    public void deleteMarshallable() { 
        marshallablePresent = false;
        invalidate();
    }
    
    public void deleteUnmarshallable() { 
        unmarshallablePresent = false;
        invalidate();
    }
    
    /**
     * 
     * @param other the object reference with which to compare.
     */
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XBOptions)) {
            return false;
        }
        
        // cast as properly typed object reference.
        XBOptions that = (XBOptions)other;
        
        // compare references to defaultPackageName
        if (this.defaultPackageName != null) {
            if (that.defaultPackageName == null) {
                return false;
            }
            if (!this.defaultPackageName.equals(that.defaultPackageName)) {
                return false;
            }
        } else if (that.defaultPackageName != null) {
            return false;
        }
        
        // compare references to mode
        if (this.mode != null) {
            if (that.mode == null) {
                return false;
            }
            if (!this.mode.equals(that.mode)) {
                return false;
            }
        } else if (that.mode != null) {
            return false;
        }
        
        // compare access-method-get-set-prefixes flags and values
        if (this.accessMethodPrefixesPresent) {
            if (!that.accessMethodPrefixesPresent) {
                return false;
            }
            if (this.accessMethodPrefixes != that.accessMethodPrefixes) {
                return false;
            }
        } else if (that.accessMethodPrefixesPresent) {
            return false;
        }
        
        // compare marshallable flags and values
        if (this.marshallablePresent) {
            if (!that.marshallablePresent) {
                return false;
            }
            if (this.marshallableValue != that.marshallableValue) {
                return false;
            }
        } else if (that.marshallablePresent) {
            return false;
        }
        // compare unmarshallable flags and values
        if (this.unmarshallablePresent) {
            if (!that.unmarshallablePresent) {
                return false;
            }
            if (this.unmarshallableValue != that.unmarshallableValue) {
                return false;
            }
        } else if (that.unmarshallablePresent) {
            return false;
        }
        return true;
    }
    
    public boolean hasAccessMethodGetSetPrefixes() { 
        return accessMethodPrefixesPresent; 
    }
    
    public boolean hasMarshallable() {
        return marshallablePresent;
    }
    
    public boolean hasUnmarshallable() {
        return unmarshallablePresent;
    }
    
    public int hashCode() {
        // Mixes each field in turn and codes every boolean setting as 0 when absent, 1 when false
        // and 7 when true, which matches equals ignoring values behind a cleared flag. For
        // example, with only access-method-get-set-prefixes set to false and both references null,
        // the steps give 0, 0, 1, 71 and 5041.
        int result = 0;
        result = result * 127 + ((defaultPackageName != null)?defaultPackageName.hashCode():0);
        result = result * 127 + ((mode != null)?mode.hashCode():0);
        result = result * 71 + ((accessMethodPrefixesPresent)?((accessMethodPrefixes)?7:1):0);
        result = result * 71 + ((marshallablePresent)?((marshallableValue)?7:1):0);
        result = result * 71 + ((unmarshallablePresent)?((unmarshallableValue)?7:1):0);
        return result;
    }
    
    /**
     * Writes an options element with attributes only and skips any null reference or cleared flag,
     * so defaulted values are never written and absent attributes stay absent.
     */
    public void marshal(Marshaller context) throws IOException {
        XMLWriter writer = context.writer();
        writer.start("options");
        if (defaultPackageName != null) 
            writer.attribute("default-package", defaultPackageName.toString());
        if (mode != null) 
            writer.attribute("default-mode", mode.toString());
        if (accessMethodPrefixesPresent) 
            writer.attribute("access-method-get-set-prefixes", (accessMethodPrefixes)?"true":"false");
        if (marshallablePresent)
            writer.attribute("marshallable", (marshallableValue)?"true":"false");
        if (unmarshallablePresent)
            writer.attribute("unmarshallable", (unmarshallableValue)?"true":"false");
        writer.end("options");
    }
    
    public boolean marshallable() {
            if (marshallablePresent)
                return marshallableValue;
            else
                return true;
    }
    
    /**
     * Unlike marshal, default-mode always appears, resolved through defaultMode so that a null
     * mode shows the fallback; the other entries appear only when set.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("<<");
  result.append("options");
        if (defaultPackageName != null) {
            result.append(" " + "default-package" + "=");
            result.append(defaultPackageName.toString());
        }
        result.append(" " + "default-mode" + "=");
        result.append(defaultMode().toString());
        if (accessMethodPrefixesPresent) {
            result.append(" " + "access-method-get-set-prefixes" + "=");
            result.append(accessMethodPrefixes);
        }
        if (marshallablePresent) {
            result.append(" " + "marshallable" + "=");
            result.append(marshallableValue);
        }
        if (unmarshallablePresent) {
            result.append(" " + "unmarshallable" + "=");
            result.append(unmarshallableValue);
        }
  result.append(">>");
        return result.toString();
    }
    
    /**
     * Reads attributes until the scanner leaves them, dispatching on the exact name; an unknown
     * name raises InvalidAttributeException and a repeated one raises DuplicateAttributeException.
     * The duplicate checks test the fields' current state, so this expects a fresh instance: one
     * that already holds a package, mode or presence flag rejects even the first matching
     * attribute.
     */
    public void unmarshal(Unmarshaller context) throws ConversionException, DuplicateAttributeException, InvalidAttributeException, ScanIOException {
        XMLScanner scanner = ScannerHelper.expectStart(context, "options");
        while (scanner.atAttribute()) {
            String attName = scanner.takeAttributeName();
            if (attName.equals("default-package")) {
                if (defaultPackageName != null) 
                    throw new DuplicateAttributeException(attName);
                defaultPackageName = scanner.takeAttributeValue(0);
            } else if (attName.equals("default-mode")) {
                if (mode != null) 
                    throw new DuplicateAttributeException(attName);
                // Any failure from XBMode.parse is wrapped in a ConversionException naming the
                // attribute, and mode stays null.
                try {
                    mode = XBMode.parse(scanner.takeAttributeValue(0));
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
            } else if (attName.equals("access-method-get-set-prefixes")) {
                if (accessMethodPrefixesPresent) 
                    throw new DuplicateAttributeException(attName);
                try {
                    accessMethodPrefixes = parseBoolean(scanner.takeAttributeValue(0));
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
                // The flag is raised only after a successful parse; a bad value throws before this
                // line, so the attribute stays absent.
                accessMethodPrefixesPresent = true;
            } else if (attName.equals("marshallable")) {
                if (marshallablePresent)
                    throw new DuplicateAttributeException(attName);
                try {
                    marshallableValue = parseBoolean(scanner.takeAttributeValue(0));
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
                marshallablePresent = true;
            } else if (attName.equals("unmarshallable")) {
                if (unmarshallablePresent) 
                    throw new DuplicateAttributeException(attName);
                try {
                    unmarshallableValue = parseBoolean(scanner.takeAttributeValue(0));
                } catch (Exception ex) {
                    throw new ConversionException(attName, ex);
                }
                unmarshallablePresent = true;
            } else throw new InvalidAttributeException(attName);
        }
        // takeEnd is called straight after the last attribute, with no loop over child content.
        scanner.takeEnd("options");
    }
    
    public boolean unmarshallable() {
            if (unmarshallablePresent)
                return unmarshallableValue;
            else
                return true;
    }
    
    /**
     * Setting marks the attribute present, so hasAccessMethodGetSetPrefixes returns true and
     * marshal writes it even when the value equals the default true.
     */
    public void accessMethodGetSetPrefixes(boolean newValue) { 
        accessMethodPrefixes = newValue; 
        accessMethodPrefixesPresent = true;
    }
    
    /**
     * Passing null reverts to the fallback mode and calls invalidate(); a non-null value is stored
     * without that call.
     */
    public void defaultMode(XBMode newValue) { 
        mode = newValue; 
        if (newValue == null) invalidate();
    }
    
    public void defaultPackage(String newValue) { 
        defaultPackageName = newValue; 
        if (newValue == null) invalidate();
    }
    
    public void marshallable(boolean newValue) {
        marshallableValue = newValue;
        marshallablePresent = true;
    }
    
    public void unmarshallable(boolean newValue) {
        unmarshallableValue = newValue;
        unmarshallablePresent = true;
    }
    
    /**
     * No checks run here: the element has no children, and unmarshal demands no attribute.
     */
    public void validate(Validator context) {
    }
    public void validateThis() {
    }
    public static XBOptions unmarshal(InputStream inputStream) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(XMLScanner.open(inputStream));
    }
    public static XBOptions unmarshal(XMLScanner scanner) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        return unmarshal(scanner, newDispatcher());
    }
    public static XBOptions unmarshal(XMLScanner scanner, Dispatcher dispatcher) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
        try {
            // The Class object is loaded by name on first use and cached in optionsClass, and the
            // dispatcher's result is cast to XBOptions. A missing class is rethrown as
            // NoClassDefFoundError, an unchecked error.
            return (XBOptions)dispatcher.unmarshal(scanner, (optionsClass != null) ? optionsClass : (optionsClass = Class.forName("com.sun.tools.xjc.xjb.XBOptions")));
        } catch (java.lang.ClassNotFoundException e) { 
            throw new java.lang.NoClassDefFoundError(e.getMessage()); 
        }
    }
    
}
