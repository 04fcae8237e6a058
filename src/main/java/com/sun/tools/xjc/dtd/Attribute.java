/*
 * Holds one DTD attribute declaration while the parser fills it through setters, then converts it
 * into a DXAttribute and appends that to an element. convert maps the type string to a DXAttribute
 * type. Enumerations copy each value, and ENTITY, ENTITIES and NOTATION are rejected. The default
 * kind is derived from the default value together with the fixed and required flags.
 */
package com.sun.tools.xjc.dtd;

import com.sun.tools.xjc.dtd.parser.DTDParseException;
import com.sun.tools.xjc.dtdx.DXAttribute;
import com.sun.tools.xjc.dtdx.DXElement;

public class Attribute {

    public Attribute(String attributeName) {
        this.attributeName  =   attributeName;
    }

    /**
     * Precondition: valueType must not be null, and enumValues must not be null when the type is
     * ENUMERATION; otherwise the dereferences below fail.
     */
    public void convert(DXElement element) throws DTDParseException {
        DXAttribute dxattribute = new DXAttribute(attributeName);
        // Type strings are compared with == against the constants of this class, and CDATA leaves
        // the DXAttribute type untouched. Any other type, such as "NMTOKENS", is parsed from its
        // lower-case form, "nmtokens".
        if (valueType != "CDATA")
        {
            if (valueType == "ENUMERATION")
            {
                dxattribute.type(com.sun.tools.xjc.dtdx.DXAttribute.Type.ENUM);
                for (int i = 0; i < enumValues.length; i++)
                {
                    // The value list is created only when the first value is added, so an
                    // enumeration with zero values never calls emptyEnumValues.
                    if (dxattribute.enumValues() == null)
                        dxattribute.emptyEnumValues();
                    dxattribute.enumValues().add(enumValues[i]);
                }

            } else
            if (valueType == "ENTITY" || valueType == "ENTITIES" || valueType == "NOTATION")
                throw new DTDParseException((new StringBuffer()).append("Attribute type not supported: ").append(valueType).toString());
            else
                dxattribute.type(com.sun.tools.xjc.dtdx.DXAttribute.Type.parse(valueType.toLowerCase()));
        }
        // A default value takes precedence over the required flag. With a value, the kind is set
        // to FIXED only when fixed is true and is otherwise left unset. Without a value, required
        // gives REQUIRED and anything else gives IMPLIED.
        if (defaultString != null)
        {
            if (fixed)
                dxattribute._default(com.sun.tools.xjc.dtdx.DXAttribute.Default.FIXED);
            dxattribute.defaultValue(defaultString);
        } else
        if (required)
            dxattribute._default(com.sun.tools.xjc.dtdx.DXAttribute.Default.REQUIRED);
        else
            dxattribute._default(com.sun.tools.xjc.dtdx.DXAttribute.Default.IMPLIED);
        // The element's attribute list is created on first use and this attribute is appended, so
        // attributes keep their conversion order.
        if (element.attributes1() == null)
            element.emptyAttributes1();
        element.attributes1().add(dxattribute);
    }

    public String defaultValue() {
        return defaultString;
    }

    /**
     * True only for a plain default: #FIXED "x" has defaultString "x" and fixed true, so it
     * returns false.
     */
    public boolean isDefaulted() {
        return defaultString != null && !fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isRequired() {
        return required;
    }

    public String name() {
        return attributeName;
    }

    public void setDefaultValue(String s) {
        defaultString   =   s;
    }

    public void setIsFixed(boolean flag) {
        fixed   =   flag;
    }

    public void setIsRequired(boolean flag) {
        required    =   flag;
    }

    public void setType(String s) {
        valueType   =   s;
    }

    /**
     * Writes into the existing array, so setValues must already have supplied an array longer than
     * i.
     */
    public void setValue(int i, String s) {
        enumValues[i]   =   s;
    }

    public void setValues(String[] as) {
        enumValues  =   as;
    }

    public String type() {
        return valueType;
    }

    public String[] values() {
        return enumValues;
    }

    /**
     * Public fields mirror the setters, and convert reads them directly.
     */
    public String attributeName     =   null;
    public boolean required         =   false;
    public boolean fixed            =   false;
    public String valueType         =   null;
    public String enumValues[]      =   null;
    public String defaultString     =   null;
    public static final String ID          =   "ID";
    public static final String IDREF       =   "IDREF";
    public static final String IDREFS      =   "IDREFS";
    public static final String ENTITY      =   "ENTITY";
    public static final String ENTITIES        =   "ENTITIES";
    public static final String NMTOKEN     =   "NMTOKEN";
    public static final String NMTOKENS        =   "NMTOKENS";
    public static final String NOTATION        =   "NOTATION";
    public static final String ENUMERATION     =   "ENUMERATION";
    public static final String CDATA       =   "CDATA";
}
