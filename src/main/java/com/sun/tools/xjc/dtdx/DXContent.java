package com.sun.tools.xjc.dtdx;

import java.io.IOException;
import java.io.InputStream;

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

/**
 * Wrapper element holding a single content expression. validateThis requires that expression to be
 * set.
 */
public class DXContent extends MarshallableObject implements Element {

    /**
     * Cache for the child expression type, used only by the instance unmarshal.
     */
    public static Class contentExprClass = null;
    /**
     * Cache for this class, used by the static unmarshal entry points.
     */
    public static Class contentClass = null;


    /** Creates a descriptor for the class content. */
    public DXContent() {}


    /** Returns a new dispatcher for this package. */
    public static Dispatcher newDispatcher() {
        return DTDX.newDispatcher();
    }


    /**
     *  Get the value of the property content.
     *
     * @return Value of the property content.  */
    public DXContentExpr content() {
        return contentExpr;
    }


    /**
     * Set the value of the property content.
     *
     * @param value New value of the property content.  */
    public void content(DXContentExpr value) {
        contentExpr = value;
        // Clearing the expression invalidates the object. Setting a value does not.
        if(value == null)
            invalidate();
    }


    /**
     * Compares two objects content for equality.
     *
     * @param obj The object to compare with.
     * @return <code>true</code> if the two objects content are equal,
     *         <code>false</code> if not.  */
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(!(obj instanceof DXContent))
            return false;
        DXContent o = (DXContent)obj;
        if(contentExpr != null) {
            if(o.contentExpr == null)
                return false;
            if(!contentExpr.equals(o.contentExpr))
                return false;
        } else
        if(o.contentExpr != null)
            return false;
        return true;
    }


    /**
     * Compute a hash code value for this object content.
     *
     * @return Computed hash code.  */
    public int hashCode() {
        int code = 0;
        // With one field this reduces to the expression's own hash, or 0 when it is unset, which
        // matches equals.
        code = 127 * code + (contentExpr != null ? contentExpr.hashCode() : 0);
        return code;
    }


    /**
     * Marshal the content content and its subtree to the given
     * marshaller.
     *
     * @param _m The marshaller to use for marshalling content.
     * @exception IOException Signals the I/O exception describing the
     *            reason for failure.  */
    public void marshal(Marshaller _m)
        throws IOException
    {
        XMLWriter _w = _m.writer();
        // The wrapper element is always written, and its only child is the expression.
        _w.start("content");
        _m.marshal((MarshallableObject)contentExpr);
        _w.end("content");
    }


    /**
     * Returns a string description of this object content.
     *
     * @return The string description of this object content.  */
    public String toString() {
        StringBuffer _b = new StringBuffer("<<content");
        if(contentExpr != null) {
            _b.append(" content=");
            _b.append(contentExpr.toString());
        }
        _b.append(">>");
        return _b.toString();
    }


    /**
     * Unmarshal the content subtree from the current position in
     * the given unmarshaller.
     *
     * @param _u The unmarshaller to use for unmarshalling content.
     * @exception ConversionException
     * @exception DuplicateAttributeException
     * @exception DuplicateIdentifierException
     * @exception InvalidAttributeException
     * @exception MissingAttributeException
     * @exception MissingContentException
     * @exception TypeValidationException
     * @exception UnrecognizedElementNameException
     * @exception ScanIOException
     */
    public void unmarshal(Unmarshaller _u)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UnrecognizedElementNameException, ScanIOException
    {
        XMLScanner _s = ScannerHelper.takeStart(_u, "content");
        // The element takes no attributes, and the first one found is rejected.
        if(_s.atAttribute()) {
            String name = _s.takeAttributeName();
            throw new InvalidAttributeException(name);
        }
        // The one required expression is read whatever its tag name; with none, contentExpr
        // keeps its earlier value, and validateThis may later report it missing.
        if(_s.atStart()) {
            Class class_ = contentExprClass;
            if(class_ == null)
                try {
                    // Looked up once and cached. A failed lookup becomes NoClassDefFoundError
                    // rather than a checked exception.
                    contentExprClass = class_ = Class.forName("com.sun.tools.xjc.dtdx.DXContentExpr");
                }
                catch(ClassNotFoundException _ex) {
                    throw new NoClassDefFoundError(_ex.getMessage());
                }
            DXContentExpr o0 = (DXContentExpr)_u.unmarshal(class_);
            // Goes through the setter so that a null result invalidates the object.
            content(o0);
        }
        _s.takeEnd("content");
    }


    /**
     * Validate the content for referential integrity.
     *
     * @param _v The validator to use for validating content.
     * @exception CycleException
     * @exception DuplicateIdentifierException
     * @exception MissingAttributeException
     * @exception MissingContentException
     * @exception MissingIdentifierException
     */
    public void validate(Validator _v)
        throws CycleException, DuplicateIdentifierException, MissingAttributeException, MissingContentException, MissingIdentifierException
    {
        // The expression must be a ValidatableObject.
        _v.validate((ValidatableObject)contentExpr);
    }


    /**
     * Validate the local content of the object.
     *
     * @exception MissingContentException
     */
    public void validateThis()
        throws MissingContentException
    {
        // The expression is required, and the exception names the "content" property.
        if(contentExpr == null)
            throw new MissingContentException("content");
        else
            return;
    }


    // Unmarshals the content of the element from the given stream.
    public static DXContent unmarshal(InputStream _in)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(XMLScanner.open(_in));
    }


    // Unmarshals the content of the element from the given scanner.
    public static DXContent unmarshal(XMLScanner _s)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        return unmarshal(_s, newDispatcher());
    }


    // Unmarshals the content of the element from the given scanner.
    public static DXContent unmarshal(XMLScanner _s, Dispatcher _d)
        throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException
    {
        // Same lazy cache pattern as contentExprClass, but kept in a separate field for this class
        // itself.
        Class _class = contentClass;
        if(_class == null)
            try {
                contentClass = _class = Class.forName("com.sun.tools.xjc.dtdx.DXContent");
            }
            catch(ClassNotFoundException _ex) {
                throw new NoClassDefFoundError(_ex.getMessage());
            }
        return (DXContent)_d.unmarshal(_s, _class);
    }


    // Content properties.
    public DXContentExpr contentExpr;
}
