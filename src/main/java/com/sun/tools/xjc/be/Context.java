/*
 * Holds code-generation state in a chain of contexts: each child is created from a parent, and the
 * root is built from a code writer and options. Most getters return the local value when it is set
 * and otherwise ask the parent, so a child overrides type, name, conversion, bind and the like
 * only for itself and its descendants. The marshallable-element, class-name and class-property
 * maps are read and written only through the root, so every context in one chain shares them.
 * Conversions are registered on the context they are added to and found by searching upward.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.CodeWriter;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Type;
import com.sun.tools.xjc.xjb.XBBind;
import com.sun.tools.xjc.xjb.XBConversion;
import com.sun.tools.xjc.xjb.XBMode;
import com.sun.tools.xjc.xjb.XBOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import support.xjc.codegen.binding.property.ClassPropertyKey;
import support.xjc.codegen.binding.property.PropertyInfo;

public class Context {

    public Type type;
    public String name;
    public String ename;
    public DefinedClass outerClass;
    public XBOptions options;
    public CodeWriter writer;
    public com.sun.tools.xjc.gen.Package pkg;
    public Context parent;
    public XBConversion conversion;
    public XBBind bind;
    public Map marshallableElementMap = new TreeMap();
    public Map meClsNameMap = new TreeMap();
    public HashMap classPropertyMap = new HashMap();
    public Map conversionMap = new TreeMap();
    
    /**
     * These flags are read and set directly on one context; unlike the other values, they are not
     * looked up through the parent.
     */
    public boolean mixed = false;
    public boolean repeatable = false;
    public boolean required = false;
    public boolean flag;

    public Context(Context parent) {
        this.parent = parent;
    }

    /**
     * Builds a root context. Null options are replaced with a default XBOptions, and the package
     * is the one named by the default-package option, or the one named by the empty string when
     * that option is unset. writer must be non-null, since _package is called on it.
     */
    public Context(CodeWriter writer, XBOptions options) {

        if (options != null) {
            this.options = options;
        } else {
            this.options = new XBOptions();
        }

        this.writer = writer;
        
        String packageName = this.options.defaultPackage();

        if (packageName != null) {
            pkg = this.writer._package(packageName);
        } else {
            pkg = this.writer._package("");
        }
    }
    
    /**
     * Takes the text after the last dot and, if a '#' is present, stops before the last '#':
     * "a.b.Outer#Inner" gives "Outer". With no dot the input comes back whole, even if it holds a
     * '#'. If the last '#' sits before the last dot, substring gets an end below its start and
     * throws.
     */
    public static String clsName(String fullClsName) {
        int nameStart = fullClsName.lastIndexOf('.');
        if (nameStart != -1) {
            int nameEnd = fullClsName.lastIndexOf('#');
            if (nameEnd != -1) {
                return fullClsName.substring(nameStart + 1, nameEnd);
            }
            
            return fullClsName.substring(nameStart + 1);
        } else {
            return fullClsName;
        }
    }
    
    /**
     * Returns everything before the last dot, so "a.b.C" gives "a.b" and "a.b.Outer#Inner" gives
     * "a.b". A name without a dot gives the empty string.
     */
    public static String pkgName(String fullClsName) {
        int nameStart = fullClsName.lastIndexOf('.');
        if (nameStart != -1) {
            return fullClsName.substring(0, nameStart);
        }
        
        return "";
    }
    
    /**
     * Returns the nearest package up the chain, or null when no context in the chain has one.
     */
    public com.sun.tools.xjc.gen.Package _package() {
        if (pkg != null) {
            return pkg;
        } else if (parent() != null) {
            return parent()._package();
        }

        return null;
    }

    /**
     * Checks this context's conversion map first, then each ancestor's in turn, so a name mapped
     * on a child hides the same name on a parent. Returns null when no context in the chain maps
     * the name.
     */
    public final XBConversion findConversion(String clsType) {
        
        if (conversionMap.size() > 0) {
            if (conversionMap.get(clsType) != null) {
                return (XBConversion)conversionMap.get(clsType);
            }
        }
        
        if (parent() != null) {
            return parent.findConversion(clsType);
        }

        return null;
    }

    public XBBind bind() {
        if (bind != null) {
            return bind;
        } else if (parent() != null) {
            return parent().bind();
        }
        
        return null;
    }
    
    /**
     * Like every root-only accessor below, this walks up to the context with no parent, so entries
     * stored at any depth land in one shared map.
     */
    public HashMap classProperties() {
        if (parent() == null) {
            return classPropertyMap;
        } else {
            return parent().classProperties();
        }
    }
    
    public void classPropertyInfo(ClassPropertyKey key, PropertyInfo info) {
        if (parent() == null) {
            classPropertyMap.put(key, info);
        } else {
            parent().classPropertyInfo(key, info);
        }
    }

    public PropertyInfo classPropertyInfo(ClassPropertyKey key) {
        if (parent() == null) {
            return (PropertyInfo)classPropertyMap.get(key);
        } else {
            return parent().classPropertyInfo(key);
        }
    }

    public XBConversion conversion() {
        if (conversion != null) {
            return conversion;
        } else if (parent() != null) {
            return parent().conversion();
        }
        
        return null;
    }
    
    /**
     * Resolves the named conversion through the chain and stores the result locally, null
     * included. A null result leaves conversion() falling back to the parents as before.
     */
    public XBConversion conversion(String name) {
        this.conversion = findConversion(name);
        return this.conversion;
    }
    
    /**
     * Registers the conversion under its own name on this context only, so it is found here and in
     * descendants. Returns the conversion it replaced under that name, or null.
     */
    public XBConversion conversion(XBConversion conversion) {
        return (XBConversion)conversionMap.put(conversion.name(), conversion);
    }
    
    public String ename() {
        if (ename != null) {
            return ename;
        } else if (parent() != null) {
            return parent().ename();
        }
        
        return null;
    }

    public boolean isMarshallableElement(String qName) {
        return marshallableElements().containsKey(qName);
    }
    
    public void marshallableElement(String name, Object element) {
        if (parent() == null) {
            marshallableElementMap.put(name, element);
        } else {
            parent().marshallableElement(name, element);
        }
    }

    public Map marshallableElements() {
        if (parent() == null) {
            return marshallableElementMap;
        } else {
            return parent().marshallableElements();
        }
    }
    
    public void meClsName(String fullClsName, String clsName) {
        if (parent() == null) {
            meClsNameMap.put(fullClsName, clsName);
        } else {
            parent().meClsName(fullClsName, clsName);
        }
    }
    
    public String meClsName(String fullClsName) {
        if (parent() == null) {
            return (String)meClsNameMap.get(fullClsName);
        } else {
            return parent().meClsName(fullClsName);
        }
    }
    
    public Map meClsNames() {
        if (parent() == null) {
            return meClsNameMap;
        } else {
            return parent().meClsNames();
        }
    }
    
    /**
     * Maps the default mode option to an access number: public gives 1, protected 2 and
     * package-private 0; any other mode raises UnexpectedModeException. options() must find
     * options somewhere in the chain, or this throws NullPointerException.
     */
    public int mode() {
        XBMode mode = options().defaultMode();

        if (mode.equals(XBMode.PUBLIC)) {
            return 1;
        } else if (mode.equals(XBMode.PROTECTED)) {
            return 2;
        } else if (mode.equals(XBMode.PACKAGE_PRIVATE)) {
            return 0;
        } else {
            throw new UnexpectedModeException(mode);
        }
    }

    public String name() {
        if (name != null) {
            return name;
        } else if (parent() != null) {
            return parent().name();
        }

        return null;
    }
    
    public XBOptions options() {
        if (options != null) {
            return options;
        } else if (parent() != null) {
            return parent().options();
        }

        return null;
    }

    public DefinedClass outerClass() {
        if (outerClass != null) {
            return outerClass;
        } else if (parent() != null) {
            return parent().outerClass();
        }

        return null;
    }

    public Context parent() {
        return parent;
    }

    public Type type() {
        if (type != null) {
            return type;
        } else if (parent() != null) {
            return parent().type();
        }
        
        return null;
    }

    /**
     * The conversion is stored before Conversion.type is called, so that call already finds it
     * through this context.
     */
    public void type(XBConversion conversion) {
        this.conversion = conversion;
        type = Conversion.type(this);
    }    
    
    public void type(Type type) {
        this.type = type;
    }

    public CodeWriter writer() {
        if (writer != null) {
            return writer;
        } else if (parent() != null) {
            return parent().writer();
        }

        return null;
    }

    public void bind(XBBind bind) {
        this.bind = bind;
    }

    public void name(String name) {
        this.name = name;
    }

    public void ename(String ename) {
        this.ename = ename;
    }

    public void outerClass(DefinedClass outerClass) {
        this.outerClass = outerClass;
    }
}
