/*
 * Holds the settings of an "options" element: a package name, a default reference collection type,
 * and three boolean settings. Each boolean is stored as a Set flag plus a Value, so that
 * "attribute absent" can be told apart from "attribute false". The plain accessors fall back to
 * defaults when a setting is unset: true for each boolean, and the shared defaultCollection for
 * the collection type. The has and defaulted methods read the flags directly. unmarshal accepts
 * each attribute at most once and converts it with parseBoolean or XSCollection.parse, and marshal
 * writes back only what was explicitly set, so defaults never appear in the output. equals and
 * hashCode look at a Value only when its Set flag is true.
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

import support.bind.xml.scan.ScannerHelper;

public class XSOptions
    extends MarshallableObject
    implements Element
{

    /**
     * 默认聚合类型集合
     * properties of reference type declaration.
     * 默认值是：list.
     */
    public XSCollection defaultReferenceCollectionType() {
        // Falls back to the shared defaultCollection whenever no type was set, either because
        // unmarshal saw no attribute or because the setter received null.
        return referenceCollectionType==null?defaultCollection:referenceCollectionType;
    }

    /**
     * 默认类型封装包
     */
    public String _package() {
        return packageName;
    }

    /**
     * {@code marshallable} 属性是否可用
     *
     * @return true if a {@code marshallable} attribute is available. false otherwise.
     */
    public boolean hasMarshallable() {
        return marshallableSet;
    }

    /**
     * {@code unmarshallable} 属性是否可用
     *
     * @return true if a {@code unmarshallable} attribute is available. false otherwise.
     */
    public boolean hasUnmarshallable() {
        return unmarshallableSet;
    }

    /**
     * {@code marshallable} 的属性值
     *
     * @return value of a {@code marshallable} attribute. Since it has a default value
     * of true, this method will never return "undefined state", although it could
     * be.
     */
    public boolean marshallable() {
        // Example: before any setter or attribute, this returns true whatever marshallableValue
        // holds; after marshallable(false) it returns false; after deleteMarshallable it returns
        // true again.
        return marshallableSet?marshallableValue:true;
    }

    /**
     * {@code unmarshallable} 属性值
     *
     * @return value of a {@code unmarshallable} attribute. Since it has a default value
     * of true, this method will never return "undefined state", although it could
     * be.
     */
    public boolean unmarshallable() {
        return unmarshallableSet?unmarshallableValue:true;
    }


    public void deleteMarshallable() {
        marshallableSet = false;
        // Clears only the flag. marshallableValue keeps its old contents, but marshallable(),
        // equals, hashCode and marshal all ignore it while the flag is false.
        invalidate();
    }

    public void deleteUnmarshallable() {
        unmarshallableSet = false;
        invalidate();
    }

    /**
     * {@code property-get-set-prefixes} 属性是否可用
     *
     * @return true if a {@code property-get-set-prefixes} attribute is available. false otherwise.
     */
    public boolean hasPropertyGetSetPrefixes() {
        return propertyGetSetPrefixSet;
    }

    /**
     * {@code property-get-set-prefixes} 的属性值
     *
     * @return value of a {@code property-get-set-prefixes} attribute. Since it has a default value
     * of true, this method will never return "undefined state", although it could
     * be.
     */
    public boolean propertyGetSetPrefixes() {
        // Same fallback rule as marshallable(): an unset flag reads as true.
        return propertyGetSetPrefixSet?propertyGetSetPrefixValue:true;
    }

    public void deletePropertyGetSetPrefixes() {
        propertyGetSetPrefixSet = false;
        // As with the other delete methods, the stored Value remains but has no effect until a
        // setter sets the flag again.
        invalidate();
    }

    /**
     * 是否设置了默认聚合类型
     *
     * @return true if the attribute has not been set and the default applies. false otherwise.
     */
    public boolean defaultedDefaultReferenceCollectionType() {
        // Based on null alone: after defaultReferenceCollectionType(null) this again reports true.
        return referenceCollectionType == null;
    }


    /**
     * 是否默认了 {@code property-get-set-prefixes} 属性.
     * <code>defaultedPropertyGetSetPrefixes() ^ hasPropertyGetSetPrefixes()</code> is always true.
     */
    public boolean defaultedPropertyGetSetPrefixes() {
        return !propertyGetSetPrefixSet;
    }

    /**
     * 是否默认了 {@code marshallable} 属性,
     */
    public boolean defaultedMarshallable() {
        return !marshallableSet;
    }

    /**
     * 是否默认了 {@code unmarshallable} 属性,
     */
    public boolean defaultedUnmarshallable() {
        return !unmarshallableSet;
    }


    /**
     * Null means no package attribute; marshal and toString then leave it out.
     */
    public String packageName;

    /**
     * Null means the default applies; marshal leaves the attribute out, but toString prints the
     * fallback.
     */
    public XSCollection referenceCollectionType;

    /**
     * Each Set/Value pair must be read together: the Value only has meaning while its Set flag is
     * true.
     */
    public boolean propertyGetSetPrefixSet = false;
    public boolean propertyGetSetPrefixValue;


    public boolean marshallableSet = false;
    public boolean marshallableValue;

    public boolean unmarshallableSet = false;
    public boolean unmarshallableValue;

    // 公共构造函数

    public XSOptions() {
    }

    public static Dispatcher newDispatcher() {
        return XJS.newDispatcher();
    }

    // 公共实例方法

    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj instanceof XSOptions) == false) return false;
        XSOptions that = ((XSOptions)obj);

        // The object fields use the null-matching rule; the boolean pairs below compare Values
        // only when both Set flags are true.
        if (this.packageName != null) {
            if (that.packageName == null) return false;
            if (this.packageName.equals(that.packageName) == false) return false;
        } else if (that.packageName != null) return false;

        if (this.referenceCollectionType != null) {
            if (that.referenceCollectionType == null) return false;
            if (this.referenceCollectionType.equals(that.referenceCollectionType) == false) return false;
        } else if (that.referenceCollectionType != null) return false;

        // If both sides have the flag unset they are equal here even when their stored Values
        // differ, which matches how hashCode maps an unset flag to 0.
        if (propertyGetSetPrefixSet) {
            if(!that.propertyGetSetPrefixSet)
                return false;
            if( this.propertyGetSetPrefixValue !=
                that.propertyGetSetPrefixValue)
                return false;
        } else {
            if(that.propertyGetSetPrefixSet)
                return false;
        }

        if (marshallableSet) {
            if(!that.marshallableSet)
                return false;
            if( this.marshallableValue !=
                that.marshallableValue)
                return false;
        } else {
            if(that.marshallableSet)
                return false;
        }

        if (unmarshallableSet) {
            if(!that.unmarshallableSet)
                return false;
            if( this.unmarshallableValue !=
                that.unmarshallableValue)
                return false;
        } else {
            if(that.unmarshallableSet)
                return false;
        }

        return true;
    }

    public int hashCode() {
        int accum = 0;

        accum = accum * 127 + ((packageName != null)?(packageName.hashCode()):0);

        accum = accum * 127 + ((referenceCollectionType != null)?(referenceCollectionType.hashCode()):0);

        // Each boolean pair adds 0 when unset, 1 when set to false and 7 when set to true. Example
        // with both object fields null, propertyGetSetPrefixes unset, marshallable set true and
        // unmarshallable set false: 0, 0, 0*71+0 = 0, 0*71+7 = 7, 7*71+1 = 498.
        accum = accum * 71 + (propertyGetSetPrefixSet ?
                (propertyGetSetPrefixValue ? 7 : 1) : 0);

        accum = accum * 71 + (marshallableSet ?
                (marshallableValue ? 7 : 1) : 0);

        accum = accum * 71 + (unmarshallableSet ?
                (unmarshallableValue ? 7 : 1) : 0);

        return accum;
    }

    public void marshal(Marshaller m) throws IOException {
        XMLWriter w = m.writer();

        w.start("options");

        if (packageName != null) {
            w.attribute("package", packageName.toString());
        }

        if (referenceCollectionType != null) {
            w.attribute("default-reference-collection-type", referenceCollectionType.toString());
        }

        // Only flags that are set are written, and always as the literal "true" or "false", which
        // parseBoolean accepts when the element is read back.
        if(propertyGetSetPrefixSet) {
            w.attribute("property-get-set-prefixes", (propertyGetSetPrefixValue ? "true" : "false"));
        }

        if(marshallableSet) {
            w.attribute("marshallable", (marshallableValue ? "true" : "false"));
        }

        if(unmarshallableSet) {
            w.attribute("unmarshallable", (unmarshallableValue ? "true" : "false"));
        }

        w.end("options");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<options");

        if (packageName != null) {
            sb.append(" package=");
            sb.append(packageName.toString());
        }

        // Unlike marshal, toString always prints the collection type, using the fallback when none
        // was set.
        sb.append(" default-reference-collection-type=");
        sb.append(defaultReferenceCollectionType().toString());

        if(hasPropertyGetSetPrefixes() ) {
            sb.append(" property-get-set-prefixes=");
            sb.append(propertyGetSetPrefixes());
        }

        if(hasMarshallable() ) {
            sb.append(" marshallable=");
            sb.append(marshallable());
        }

        if(hasUnmarshallable() ) {
            sb.append(" unmarshallable=");
            sb.append(unmarshallable());
        }

        sb.append(">>");
        return sb.toString();
    }

    public void unmarshal(Unmarshaller u)
        throws ConversionException,
               DuplicateAttributeException,
               InvalidAttributeException,
               ScanIOException
    {
        // Reads the options start tag; takeEnd at the end requires all attributes to have been
        // read by the loop.
        XMLScanner scanner = ScannerHelper.takeStart(u, "options");

        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();

            if (name.equals("package")) {
                if (packageName != null)
                    throw new DuplicateAttributeException(name);

                packageName = scanner.takeAttributeValue(0);
            }
            else
            if (name.equals("default-reference-collection-type")) {
                // Depends on the field starting as null; a second occurrence of the attribute is
                // rejected.
                if (referenceCollectionType != null)
                    throw new DuplicateAttributeException(name);

                try {
                    // Any exception from XSCollection.parse is wrapped in a ConversionException
                    // that carries the attribute name.
                    referenceCollectionType = 
                        XSCollection.parse(scanner.takeAttributeValue(0));
                } catch(Exception e) {
                    throw new ConversionException(name, e);
                }
            }
            else
            if (name.equals("property-get-set-prefixes")) {
                // For the booleans, the duplicate check uses the Set flag, because a Value of
                // false looks the same as an unset default.
                if (propertyGetSetPrefixSet)
                    throw new DuplicateAttributeException(name);

                try {
                    propertyGetSetPrefixValue = 
                        parseBoolean(scanner.takeAttributeValue(0));
                } catch(Exception e) {
                    throw new ConversionException(name, e);
                }
                // The flag is set only after the conversion succeeds, so a rejected value never
                // marks the attribute as present.
                propertyGetSetPrefixSet = true;
            }
            else
            if (name.equals("marshallable")) {
                if (marshallableSet)
                    throw new DuplicateAttributeException(name);

                try {
                    marshallableValue = 
                        parseBoolean(scanner.takeAttributeValue(0));
                } catch(Exception e) {
                    throw new ConversionException(name, e);
                }
                // Same order as above: the Value is converted first and the flag is set
                // afterwards.
                marshallableSet = true;
            }
            else
            if (name.equals("unmarshallable")) {
                if (unmarshallableSet)
                    throw new DuplicateAttributeException(name);

                try {
                    unmarshallableValue = 
                        parseBoolean(scanner.takeAttributeValue(0));
                } catch(Exception e) {
                    throw new ConversionException(name, e);
                }
                // Any other attribute name falls through to the InvalidAttributeException on the
                // next line.
                unmarshallableSet = true;
            }
            else throw new InvalidAttributeException(name);
        }

        // Reads the end tag; this is reached only after every attribute has been accepted.
        scanner.takeEnd("options");
    }

    public void validate(Validator v) {
    }

    public void validateThis() {
    }

    public void _package(String n0) {
        this.packageName = n0;
        // Stores the name; setting it to null also calls the inherited invalidate().
        if (n0 == null) invalidate();
    }

    /**
     * Setting a Value always sets its flag as well, so hasMarshallable becomes true even when the
     * value equals the default.
     */
    public void marshallable(boolean n0) {
        this.marshallableValue = n0;
        this.marshallableSet = true;
    }

    public void propertyGetSetPrefixes(boolean n0) {
        this.propertyGetSetPrefixValue = n0;
        this.propertyGetSetPrefixSet = true;
    }

    public void unmarshallable(boolean n0) {
        this.unmarshallableValue = n0;
        this.unmarshallableSet = true;
    }

    public void defaultReferenceCollectionType(XSCollection n0) {
        this.referenceCollectionType = n0;
        // Setting null brings back the defaultCollection fallback and also calls invalidate().
        if (n0 == null) invalidate();
    }

    // 公共静态方法

    public static XSOptions unmarshal(InputStream in)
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
        // Opens a scanner on the stream and continues through the default-dispatcher overload.
        return unmarshal(XMLScanner.open(in));
    }

    public static XSOptions unmarshal(XMLScanner s)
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

    public static XSOptions unmarshal(XMLScanner s, Dispatcher d)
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
        // ownClass is looked up on the first call; if the class cannot be found,
        // NoClassDefFoundError is thrown.
        if (ownClass == null) {
            try {
                ownClass = Class.forName("com.sun.tools.xjc.xjs.XSOptions");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return (XSOptions)d.unmarshal(s, ownClass);
    }

    // 静态字段

    public static Class ownClass;

    /**
     * Case-sensitive exact match: only "true" and "false" are accepted; "TRUE", "1" or "yes" throw
     * ConversionException, which unmarshal wraps again with the attribute name.
     */
    public final boolean parseBoolean(String value) throws ConversionException {
        if(value.equals("true"))  return true;
        if(value.equals("false")) return false;
        throw new ConversionException(value);
    }

    /**
     * Created once when the class is initialised and shared by every instance that has no
     * collection type set.
     */
    public static final XSCollection defaultCollection
        = XSCollection.parse("list");

}
