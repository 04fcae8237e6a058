/*
 * Models a conversion element that has the five attributes name, type, parse, print and
 * whitespace, and no children. The static unmarshal overloads lead to a dispatcher that calls the
 * instance unmarshal, which reads the attributes in any order and then the end tag. marshal writes
 * back only the attributes that are set. The nested Whitespace type is a fixed set of three shared
 * instances parsed from attribute text, and an unset whitespace reads as collapse through
 * whitespace(). validateThis requires name; the other attributes are optional.
 */
package com.sun.tools.xjc.xjs;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidEnumerationValueException;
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

import support.bind.unmarshal.scan.ScannerHelper;

/** Conversion declaration. */
public class XSConversion
extends MarshallableObject
implements Element, XSTopLevelDecl, XSInternalDecl
{

    //
    //
    // Fields
    //
    //

    public String name;
    /**
     * type, parse and print hold raw attribute text; nothing here parses or checks them.
     */
    public String type;
    public String parse;
    public String print;
    /**
     * Holds only an explicitly given value; null means the default applies, and whitespace(),
     * marshal and equals each treat that case differently.
     */
    public Whitespace whitespace;

    //
    //
    // Getters
    //
    //

    public boolean defaultedWhitespace() {
        // True when no explicit value is stored and whitespace() falls back to the default.
        return whitespace == null;
    }

    public String name() {
        return name;
    }

    public String parse() {
        return parse;
    }

    public String print() {
        return print;
    }

    public String type() {
        return type;
    }

    public Whitespace whitespace() {
        // Falls back to defaultWhitespace, which is the COLLAPSE instance, so this never returns
        // null.
        return (whitespace != null) ? whitespace : defaultWhitespace;
    }

    //
    //
    // Setters
    //
    //

    public void name(String value) {
        name = value;
        // As in the other setters, a null value also calls invalidate; a non-null value does not.
        if (value == null)
            invalidate();
    }

    public void parse(String value) {
        parse = value;
        if (value == null)
            invalidate();
    }

    public void print(String value) {
        print = value;
        if (value == null)
            invalidate();
    }

    public void type(String value) {
        type = value;
        if (value == null)
            invalidate();
    }

    public void whitespace(Whitespace value) {
        whitespace = value;
        if (value == null)
            invalidate();
    }

    //
    //
    // Operations
    //
    //

    public static XSConversion unmarshal(InputStream in) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        return unmarshal(XMLScanner.open(in));
    }

    public static XSConversion unmarshal(XMLScanner in) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        return unmarshal(in, newDispatcher());
    }

    public static XSConversion unmarshal(XMLScanner in, Dispatcher d) throws ScanIOException, ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException {
        // The Class is looked up once and cached in conversionClass; a lookup failure becomes the
        // unchecked NoClassDefFoundError.
        Class k = conversionClass;
        if (k == null) {
            try {k = Class.forName("com.sun.tools.xjc.xjs.XSConversion");}
            catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            conversionClass = k;
        }

        return (XSConversion)d.unmarshal(in, k);
    }

    public void unmarshal(Unmarshaller unmrshr) throws ScanIOException, ConversionException, DuplicateAttributeException, InvalidAttributeException {
        XMLScanner in = ScannerHelper.startElement(unmrshr, "conversion");
        String attrName;

        while (in.atAttribute()) {
            attrName = in.takeAttributeName();

            // Each attribute may appear once; a non-null field counts as already seen and raises
            // DuplicateAttributeException.
            if (attrName.equals("name")) {
                if (name != null)
                    throw new DuplicateAttributeException(attrName);

                name = in.takeAttributeValue(0);
            } else if (attrName.equals("type")) {
                if (type != null)
                    throw new DuplicateAttributeException(attrName);

                type = in.takeAttributeValue(0);
            } else if (attrName.equals("parse")) {
                if (parse != null)
                    throw new DuplicateAttributeException(attrName);

                parse = in.takeAttributeValue(0);
            } else if (attrName.equals("print")) {
                if (print != null)
                    throw new DuplicateAttributeException(attrName);

                print = in.takeAttributeValue(0);
            } else if (attrName.equals("whitespace")) {
                if (whitespace != null)
                    throw new DuplicateAttributeException(attrName);

                try {
                    // Unknown text makes Whitespace.parse throw InvalidEnumerationValueException,
                    // which is wrapped as ConversionException naming the attribute; this value is
                    // read with the no-argument takeAttributeValue, unlike the others.
                    whitespace = Whitespace.parse(in.takeAttributeValue());
                } catch (Exception e) {throw new ConversionException(attrName, e);}
            } else {
                // Any attribute outside the five known names is rejected.
                throw new InvalidAttributeException(attrName);
            }
        }

        // The element has no children, so the end tag must follow the attributes directly.
        in.takeEnd("conversion");
    }

    /**
     * There are no child objects, so nothing is passed to the validator.
     */
    public void validate(Validator v) {
    }

    public void validateThis() throws MissingAttributeException {
        // name is the only required attribute; a conversion read without it fails here.
        if (name == null)
            throw new MissingAttributeException("name");
    }

    public void marshal(Marshaller m) throws IOException {
        XMLWriter out = m.writer();

        out.start("conversion");

        if (name != null)
            out.attribute("name", name.toString());

        if (type != null)
            out.attribute("type", type.toString());

        if (parse != null)
            out.attribute("parse", parse.toString());

        if (print != null)
            out.attribute("print", print.toString());

        // Only an explicit whitespace is written, so a defaulted value is written as absent rather
        // than as collapse.
        if (whitespace != null)
            out.attribute("whitespace", whitespace.toString());

        out.end("conversion");
    }

    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("<<conversion");

        if (name != null) {
            b.append(" name=");
            b.append(name.toString());
        }

        if (type != null) {
            b.append(" type=");
            b.append(type.toString());
        }

        if (parse != null) {
            b.append(" parse=");
            b.append(parse.toString());
        }

        if (print != null) {
            b.append(" print=");
            b.append(print.toString());
        }

        // Unlike the other fields, whitespace is always printed, using whitespace() so an unset
        // value shows its default; for example, new XSConversion("x") gives "<<conversion name=x
        // whitespace=collapse>>".
        b.append(" whitespace=")
            .append(whitespace().toString())
            .append(">>");

        return b.toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XSConversion)) return false;

        XSConversion t = (XSConversion)o;

        if (name != null ? t.name != null ? !name.equals(t.name) : true : t.name != null) return false;
        if (type != null ? t.type != null ? !type.equals(t.type) : true : t.type != null) return false;
        if (parse != null ? t.parse != null ? !parse.equals(t.parse) : true : t.parse != null) return false;
        if (print != null ? t.print != null ? !print.equals(t.print) : true : t.print != null) return false;
        // Compares the raw field, so an explicit COLLAPSE and an unset value are unequal even
        // though whitespace() returns the same instance for both. Whitespace does not override
        // equals, so this is an identity check that relies on parse returning the shared
        // constants.
        if (whitespace != null ? t.whitespace != null ? !whitespace.equals(t.whitespace) : true : t.whitespace != null) return false;

        return true;
    }

    public int hashCode() {
        int h = 0;

        // Same 127 fold as XSContent, over the raw fields; an object with every field null hashes
        // to 0.
        h = h * 127 + (name != null ? name.hashCode() : 0);
        h = h * 127 + (type != null ? type.hashCode() : 0);
        h = h * 127 + (parse != null ? parse.hashCode() : 0);
        h = h * 127 + (print != null ? print.hashCode() : 0);
        h = h * 127 + (whitespace != null ? whitespace.hashCode() : 0);

        return h;
    }

    /**
     * Leaves every attribute null, including name, which validateThis requires.
     */
    public XSConversion() {
    }

    public XSConversion(String name) {
        // Goes through the setter, so a null name also calls invalidate.
        name(name);
    }

    //
    //
    // Dispatching
    //
    //

    public static Dispatcher newDispatcher() {
        // Uses the same XJS.newDispatcher factory as XSContent.
        return XJS.newDispatcher();
    }

    //
    //
    // Classes
    //
    //

    public static Class conversionClass;

    //
    //
    // Classes
    //
    //

    public static final class Whitespace {

        //
        //
        // Instances
        //
        //

        public static final Whitespace PRESERVE = new Whitespace("preserve");
        /**
         * The three constants are the only instances parse returns; the public constructor can
         * create others, which never equal these because equals is not overridden.
         */
        public static final Whitespace NORMALIZE = new Whitespace("normalize");
        public static final Whitespace COLLAPSE = new Whitespace("collapse");

        //
        //
        // Fields
        //
        //

        public String value;

        //
        //
        // Operations
        //
        //

        public static Whitespace parse(String value) {
            // Matching is exact and case-sensitive; a null argument throws NullPointerException at
            // this call.
            if (value.equals("preserve")) {
                return PRESERVE;
            } else if (value.equals("normalize")) {
                return NORMALIZE;
            } else if (value.equals("collapse")) {
                return COLLAPSE;
            }

            // Any other text is rejected rather than mapped to a default.
            throw new InvalidEnumerationValueException(value);
        }

        public String toString() {
            // Returns the text the instance was built from, which marshal writes out, so for each
            // of the three constants parse(x.toString()) returns x itself.
            return value;
        }

        //
        //
        // Object lifecycle
        //
        //

        public Whitespace(String value) {
            this.value = value;
        }
    }

    //
    //
    // Defaults
    //
    //

    public static final Whitespace defaultWhitespace = Whitespace.parse("collapse");
}
