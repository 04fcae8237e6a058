/*
 * Binds a "constructor" XML element, with an optional "mode" attribute and a required "properties"
 * attribute that holds space-separated tokens, to a Java object. Unmarshalling reads the
 * attributes from an XMLScanner into the mode and properties fields. Marshalling writes those
 * fields back through the marshaller's XMLWriter. validateThis rejects an object whose properties
 * list is null. Every properties list is wrapped by PredicatedLists.createInvalidating together
 * with this object and propertiesPredicate. The static unmarshal overloads go from a stream to a
 * scanner to a dispatcher, which builds the instance from a lazily cached class object.
 */
package com.sun.tools.xjc.xjb;

public class XBConstructor extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element, com.sun.tools.xjc.xjb.XBInternalDecl {
	
	
	public XBConstructor() {}
	
	
	
	//
	//
	// RELATIONSHIPS
	//
	//
	
	public com.sun.tools.xjc.xjb.XBMode mode;
	
	/**
	 * Holds the class object that the static unmarshal overloads hand to the dispatcher; it is
	 * filled on the first call that finds it null.
	 */
	public static Class constructorClass;
	
	/**
	 * Field initializers run before any constructor body, so this predicate already exists when
	 * the list-copying constructor below wraps its list with it.
	 */
	public javax.xml.bind.PredicatedLists.Predicate propertiesPredicate = new support.lists.checks.impl.props.ConstructorPropertiesPredicate(this);
	
	/**
	 * Null means the required attribute is absent: validateThis throws, marshal omits the
	 * attribute, and unmarshal treats "properties" as a duplicate only while this is non-null.
	 */
	public java.util.List properties = null;
	
	
	
	/**
	 * Returns the field itself, so callers work on this object's own list; the result is null
	 * while the attribute is unset.
	 */
	public java.util.List properties() {
		return this.properties;
	}
	
	/**
	 * Replaces any current list with an empty wrapped one, which passes validateThis and marshals
	 * as properties="".
	 */
	public void emptyProperties() {
		this.properties = javax.xml.bind.PredicatedLists.createInvalidating(this, this.propertiesPredicate, new java.util.ArrayList());
	}
	
	/**
	 * After this, validateThis throws MissingAttributeException until a list is set again.
	 */
	public void deleteProperties() {
		this.properties = null;
		this.invalidate();
	}
	
	public com.sun.tools.xjc.xjb.XBMode mode() {
		return this.mode;
	}
	
	public void mode(com.sun.tools.xjc.xjb.XBMode value) {
		this.mode = value;
		
		// clearing the value invalidates this object
		if( value == null )
			invalidate();
	}
	
	
	
	public static javax.xml.bind.Dispatcher newDispatcher() {
		return com.sun.tools.xjc.xjb.XJB.newDispatcher();
	}
	
	
	/**
	 * Wraps an empty list first and then adds each source element in iteration order through the
	 * wrapped list's add; mode stays null.
	 */
	public XBConstructor(java.util.List Properties)
	{
		properties = javax.xml.bind.PredicatedLists.createInvalidating(this, propertiesPredicate, new java.util.ArrayList());
		// copy the source collection.
		{
			java.util.Iterator itr = Properties.iterator();
			while( itr.hasNext() )
				properties.add( itr.next() );
		}
	}
	
	
	@Override
	public void marshal( javax.xml.bind.Marshaller m ) throws java.io.IOException {
		javax.xml.marshal.XMLWriter w = m.writer();
		
		w.start("constructor");
		if(mode!=null)
			w.attribute("mode",mode.toString());
		if(properties!=null) {
			
			java.util.Iterator itr;
			String buf = "";
			boolean first = true;
			
			itr = properties.iterator();
			// Each element is cast to String and joined with single spaces, so a non-String
			// element throws ClassCastException; the list [a, b] is written as properties="a b".
			while(itr.hasNext()) {
				if(first) {
					buf = ((String)itr.next()).toString();
					first = false;
				} else {
					buf += " " + ((String)itr.next()).toString();
				}
			}
			
			w.attribute("properties",buf);
		}
		w.end("constructor");
	}
	
	@Override
	public void validateThis()
			throws javax.xml.bind.MissingAttributeException {
		if( properties == null )
			throw new javax.xml.bind.MissingAttributeException("properties");
	}
	
	@Override
	public void validate( javax.xml.bind.Validator v )
			{}
	
	
	@Override
	public void unmarshal( javax.xml.bind.Unmarshaller u )
		throws javax.xml.bind.ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.InvalidAttributeException, javax.xml.marshal.ScanIOException {
		
		javax.xml.marshal.XMLScanner xs = support.bind.scan.util.ScannerHelper.startElement(u,"constructor");
		
		// Attributes are consumed one by one: a name other than mode or properties throws
		// InvalidAttributeException, and a repeat throws DuplicateAttributeException because its
		// field is already set.
		while( xs.atAttribute() ) {
			String campos3 = xs.takeAttributeName();
			if(campos3.equals("mode")) {
				if(mode!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				try {
					// Any exception from XBMode.parse is rethrown as a ConversionException that
					// names the attribute.
					mode = XBMode.parse(xs.takeAttributeValue(0));
				} catch(Exception ex) {
					throw new javax.xml.bind.ConversionException(campos3,ex);
				}
				continue;
			}
			if(campos3.equals("properties")) {
				if(properties!=null)
					throw new javax.xml.bind.DuplicateAttributeException(campos3);
				java.util.List prop = new java.util.ArrayList();
				// Each token of the value becomes one list entry, so "a b" yields [a, b], the
				// reverse of marshal's join.
				xs.tokenizeAttributeValue();
				while(xs.atAttributeValueToken()) {
					prop.add(xs.takeAttributeValueToken());
				}
				properties = javax.xml.bind.PredicatedLists.createInvalidating(this, propertiesPredicate, prop);
				continue;
			}
			throw new javax.xml.bind.InvalidAttributeException(campos3);
		}
		xs.takeEnd("constructor");
	}
	
	@Override
	public String toString()
	{
		// Lists only the non-null fields, with mode labelled " type="; with both fields null the
		// result is "<<constructor>>".
		StringBuffer buf = new StringBuffer("<<constructor");
		if( mode != null )
		{
			buf.append(" type=");
			buf.append(String.valueOf(mode.toString()));
		}
		if( properties != null )
		{
			buf.append(" properties=");
			buf.append(String.valueOf(properties.toString()));
		}
		buf.append(">>");
		return buf.toString();
	}
	
	@Override
	public int hashCode()
	{
		int hash = 0;
		final int mult = 127;
		// Each null field counts as 0, so an object with both fields null hashes to 0; these are
		// the same two fields that equals compares.
		hash = mult*hash +  (mode!=null?mode.hashCode():0);
		hash = mult*hash +  (properties!=null?properties.hashCode():0);
		return hash;
	}
	
	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !(o instanceof com.sun.tools.xjc.xjb.XBConstructor) )
			return false;
		final com.sun.tools.xjc.xjb.XBConstructor mo = (com.sun.tools.xjc.xjb.XBConstructor)o;
		
		if( mode != null )
		{
			if(mo.mode == null)
				return false;
			if( !mode.equals(mo.mode) )
				return false;
		} else {
			if( mo.mode != null )
				return false;
		}
		
		if( properties != null )
		{
			if(mo.properties == null)
				return false;
			if( !properties.equals(mo.properties) )
				return false;
		} else {
			if( mo.properties != null )
				return false;
		}
		
		return true;
	}
	
	public static com.sun.tools.xjc.xjb.XBConstructor unmarshal(java.io.InputStream in)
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
	public com.sun.tools.xjc.xjb.XBConstructor unmarshal(javax.xml.marshal.XMLScanner xs)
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
	public com.sun.tools.xjc.xjb.XBConstructor unmarshal(javax.xml.marshal.XMLScanner xs,javax.xml.bind.Dispatcher d)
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
		// The class is looked up by name only while the cache is null; a ClassNotFoundException is
		// rethrown as NoClassDefFoundError.
		Class c = constructorClass;
		if( c == null )
			try {
				constructorClass = c = Class.forName("com.sun.tools.xjc.xjb.XBConstructor");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		return (com.sun.tools.xjc.xjb.XBConstructor)d.unmarshal(xs,c);
	}
}
