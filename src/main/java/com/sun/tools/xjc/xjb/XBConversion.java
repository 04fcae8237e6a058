/*
 * Binds a "conversion" XML element, with a required name attribute and optional type, parse and
 * print attributes, to four plain string fields. Each setter stores its value and calls invalidate
 * when given null. The four-argument constructor runs all four setters, so any null argument
 * invalidates. Unmarshalling writes the fields directly from the attributes without using the
 * setters. Marshalling always writes name and writes the other three only when they are non-null.
 * The static unmarshal overloads chain a stream to a scanner to a dispatcher through the lazily
 * cached conversionClass.
 */
package com.sun.tools.xjc.xjb;

public class XBConversion extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element, com.sun.tools.xjc.xjb.XBDecl {
	
	
	public XBConversion() {}
	
	
	/**
	 * Cached class object that the static unmarshal overloads pass to the dispatcher; it is set on
	 * the first call that finds it null.
	 */
	public static Class conversionClass;
	
	
	
	public java.lang.String type() {
		return this.type;
	}
	
	public String parse() {
		return parse;
	}
	
	@Override
	public java.lang.String name() {
		return this.name;
	}
	
	public java.lang.String print() {
		return this.print;
	}
	
	
	
	public java.lang.String name;
	
	public java.lang.String type;
	
	public java.lang.String parse;
	
	public java.lang.String print;
	
	
	/**
	 * Overrides the name accessor of the implemented interface; as with the other setters, only
	 * null calls invalidate.
	 */
	@Override
	public void name(java.lang.String value) {
		name = value;
		if( value == null )
			invalidate();
	}
	
	public void type(java.lang.String value) {
		type = value;
		if( value == null )
			invalidate();
	}
	
	public void parse(String value) {
		parse = value;
		if( value == null )
			invalidate();
	}
	
	public void print(java.lang.String value) {
		print = value;
		if( value == null )
			invalidate();
	}
	
	
	public static javax.xml.bind.Dispatcher newDispatcher() {
		return com.sun.tools.xjc.xjb.XJB.newDispatcher();
	}
	
	
	/**
	 * Sets only name, leaving type, parse and print null; a null name calls invalidate.
	 */
	public XBConversion(String name) {
		name(name);
	}
	
	/**
	 * Runs the four setters in order, so each null argument calls invalidate once; for example,
	 * two null arguments call it twice.
	 */
	public XBConversion(String name,String type,String parse,String print) {
		name(name);
		type(type);
		parse(parse);
		print(print);
	}
	
	@Override
	public void marshal( javax.xml.bind.Marshaller m ) throws java.io.IOException {
		javax.xml.marshal.XMLWriter w = m.writer();
		
		// name.toString() is called unconditionally, so name must be set before marshalling;
		// validateThis checks exactly that.
		w.start("conversion");
		w.attribute("name", name.toString());
		if( type != null )
			w.attribute("type", type);
		if( parse != null )
			w.attribute("parse", parse);
		if( print != null )
			w.attribute("print", print);
		w.end("conversion");
	}
	
	/**
	 * Only name is required here; type, parse and print may remain null.
	 */
	@Override
	public void validateThis()
			throws javax.xml.bind.MissingContentException {
		if( name == null )
			throw new javax.xml.bind.MissingContentException("name");
	}
	
	@Override
	public void validate( javax.xml.bind.Validator v )
			{}
	
	
	@Override
	public void unmarshal( javax.xml.bind.Unmarshaller u )
		throws javax.xml.bind.DuplicateAttributeException, javax.xml.bind.InvalidAttributeException, javax.xml.marshal.ScanIOException {
		
		javax.xml.marshal.XMLScanner xs = support.bind.scan.util.ScannerHelper.startElement(u,"conversion");
		
		// Each of the four attributes may appear once, a second occurrence throws
		// DuplicateAttributeException, and any other name throws InvalidAttributeException; values
		// go straight into the fields, so no invalidate call happens here.
		while( xs.atAttribute() ) {
			String campos3 = xs.takeAttributeName();
			if(campos3.equals("name")) {
				if(name!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				name = xs.takeAttributeValue(0);
				continue;
			}
			if(campos3.equals("type")) {
				if(type!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				type = xs.takeAttributeValue(0);
				continue;
			}
			if(campos3.equals("parse")) {
				if(parse!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				parse = xs.takeAttributeValue(0);
				continue;
			}
			if(campos3.equals("print")) {
				if(print!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				print = xs.takeAttributeValue(0);
				continue;
			}
			throw new javax.xml.bind.InvalidAttributeException(campos3);
		}
		// The element has no child content, so its end tag must follow the attributes.
		xs.takeEnd("conversion");
	}
	
	@Override
	public String toString()
	{
		// Lists non-null fields in the fixed order name, type, parse, print; with name "n" and
		// print "p" set it returns "<<conversion name=n print=p>>".
		StringBuffer buf = new StringBuffer("<<conversion");
		if( name != null )
		{
			buf.append(" name=");
			buf.append(String.valueOf(name));
		}
		if( type != null )
		{
			buf.append(" type=");
			buf.append(String.valueOf(type));
		}
		if( parse != null )
		{
			buf.append(" parse=");
			buf.append(String.valueOf(parse));
		}
		if( print != null )
		{
			buf.append(" print=");
			buf.append(String.valueOf(print));
		}
		buf.append(">>");
		return buf.toString();
	}
	
	@Override
	public int hashCode()
	{
		// Folds the four fields with multiplier 127, a null field adding 0; with only name "a"
		// (hash 97) set, 97 becomes 12319, then 1564513, then 198693151.
		int hash = 0;
		final int mult = 127;
		hash = mult*hash +  (name!=null?name.hashCode():0);
		hash = mult*hash +  (type!=null?type.hashCode():0);
		hash = mult*hash +  (parse!=null?parse.hashCode():0);
		hash = mult*hash +  (print!=null?print.hashCode():0);
		return hash;
	}
	
	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !(o instanceof com.sun.tools.xjc.xjb.XBConversion) )
			return false;
		final com.sun.tools.xjc.xjb.XBConversion mo = (com.sun.tools.xjc.xjb.XBConversion)o;
		
		// Each field matches when both sides are null or both are non-null and equal; one
		// mismatching field makes the result false.
		if( name != null )
		{
			if(mo.name == null)
				return false;
			if( !name.equals(mo.name) )
				return false;
		} else {
			if( mo.name != null )
				return false;
		}
		
		if( type != null )
		{
			if(mo.type == null)
				return false;
			if( !type.equals(mo.type) )
				return false;
		} else {
			if( mo.type != null )
				return false;
		}
		
		if( parse != null )
		{
			if(mo.parse == null)
				return false;
			if( !parse.equals(mo.parse) )
				return false;
		} else {
			if( mo.parse != null )
				return false;
		}
		
		if( print != null )
		{
			if(mo.print == null)
				return false;
			if( !print.equals(mo.print) )
				return false;
		} else {
			if( mo.print != null )
				return false;
		}
		
		return true;
	}
	
	
	public static com.sun.tools.xjc.xjb.XBConversion unmarshal(java.io.InputStream in)
			throws
			javax.xml.bind.ConversionException,
			javax.xml.bind.DuplicateAttributeException,
			javax.xml.bind.DuplicateIdentifierException,
			javax.xml.bind.InvalidAttributeException,
			javax.xml.bind.MissingAttributeException,
			javax.xml.bind.MissingContentException,
			javax.xml.bind.TypeValidationException,
			javax.xml.bind.UndefinedIdentifierException,
			javax.xml.bind.UnrecognizedElementNameException,
			javax.xml.marshal.ScanIOException {
		return unmarshal(javax.xml.marshal.XMLScanner.open(in));
	}
	
	static
	public com.sun.tools.xjc.xjb.XBConversion unmarshal(javax.xml.marshal.XMLScanner xs)
			throws
			javax.xml.bind.ConversionException,
			javax.xml.bind.DuplicateAttributeException,
			javax.xml.bind.DuplicateIdentifierException,
			javax.xml.bind.InvalidAttributeException,
			javax.xml.bind.MissingAttributeException,
			javax.xml.bind.MissingContentException,
			javax.xml.bind.TypeValidationException,
			javax.xml.bind.UndefinedIdentifierException,
			javax.xml.bind.UnrecognizedElementNameException,
			javax.xml.marshal.ScanIOException {
		return unmarshal(xs,newDispatcher());
	}
	
	static
	public com.sun.tools.xjc.xjb.XBConversion unmarshal(javax.xml.marshal.XMLScanner xs,javax.xml.bind.Dispatcher d)
			throws
			javax.xml.bind.ConversionException,
			javax.xml.bind.DuplicateAttributeException,
			javax.xml.bind.DuplicateIdentifierException,
			javax.xml.bind.InvalidAttributeException,
			javax.xml.bind.MissingAttributeException,
			javax.xml.bind.MissingContentException,
			javax.xml.bind.TypeValidationException,
			javax.xml.bind.UndefinedIdentifierException,
			javax.xml.bind.UnrecognizedElementNameException,
			javax.xml.marshal.ScanIOException {
		// The class is loaded by name once and cached; a ClassNotFoundException is rethrown as
		// NoClassDefFoundError before the dispatcher builds the instance.
		Class c = conversionClass;
		if( c == null )
			try {
				conversionClass = c = Class.forName("com.sun.tools.xjc.xjb.XBConversion");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		return (com.sun.tools.xjc.xjb.XBConversion)d.unmarshal(xs,c);
	}
}
