/*
 * Binds a "content" XML element that takes no attributes and holds one child, an XBContentExpr.
 * Unmarshalling rejects any attribute, reads a child through the unmarshaller as XBContentExpr if
 * one starts, and then consumes the end tag. Marshalling writes the start tag, passes the child to
 * the marshaller and closes the tag. validateThis requires the child, and validate passes the
 * child on to the validator, so the child is checked as well. The static unmarshal overloads chain
 * a stream to a scanner to a dispatcher, using the lazily cached contentClass.
 */
package com.sun.tools.xjc.xjb;

public class XBContent extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element, com.sun.tools.xjc.xjb.XBExpr {
	
	
	public XBContent() {}
	
	
	
	//
	//
	// RELATIONSHIPS
	//
	//
	
	public com.sun.tools.xjc.xjb.XBContentExpr content;
	
	/**
	 * The dispatcher receives this class object in the static unmarshal overloads; it is loaded by
	 * name on first use.
	 */
	public static Class contentClass;
	
	/**
	 * The instance unmarshal asks the unmarshaller for this class when it reads the child element;
	 * it is cached on first use.
	 */
	public static Class contentExprClass;
	
	
	
	public com.sun.tools.xjc.xjb.XBContentExpr content() {
		return this.content;
	}
	
	/**
	 * Only a null value calls invalidate; a non-null value is stored as it is.
	 */
	public void content(com.sun.tools.xjc.xjb.XBContentExpr value) {
		this.content = value;
		
		// clearing the value invalidates this object
		if( value == null )
			invalidate();
	}
	
	
	
	public static javax.xml.bind.Dispatcher newDispatcher() {
		return com.sun.tools.xjc.xjb.XJB.newDispatcher();
	}
	
	
	@Override
	public void marshal( javax.xml.bind.Marshaller m ) throws java.io.IOException {
		javax.xml.marshal.XMLWriter w = m.writer();
		
		w.start("content");
		// The child is cast to MarshallableObject before the marshaller writes it between the
		// tags, so an XBContentExpr that is not a MarshallableObject throws ClassCastException
		// here.
		m.marshal((javax.xml.bind.MarshallableObject)content);
		w.end("content");
	}
	
	@Override
	public void validateThis()
			throws javax.xml.bind.MissingContentException {
		if( content == null )
			throw new javax.xml.bind.MissingContentException("content");
	}
	
	@Override
	public void validate( javax.xml.bind.Validator v )
			throws javax.xml.bind.CycleException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.MissingIdentifierException {
		
		// The child is cast to ValidatableObject and handed to the validator, which extends
		// validation into the nested expression.
		v.validate( (javax.xml.bind.ValidatableObject)content );
	}
	
	@Override
	public void unmarshal( javax.xml.bind.Unmarshaller u )
		throws javax.xml.bind.ConversionException, javax.xml.bind.DuplicateAttributeException, javax.xml.bind.DuplicateIdentifierException, javax.xml.bind.InvalidAttributeException, javax.xml.bind.MissingAttributeException, javax.xml.bind.MissingContentException, javax.xml.bind.TypeValidationException, javax.xml.bind.UnrecognizedElementNameException, javax.xml.marshal.ScanIOException {
		
		javax.xml.marshal.XMLScanner xs = support.bind.scan.util.ScannerHelper.startElement(u,"content");
		Class jc;
		
		
		// A single check suffices, because the first attribute found, whatever its name, throws
		// InvalidAttributeException.
		if( xs.atAttribute() ) {
			String campos3 = xs.takeAttributeName();
			throw new javax.xml.bind.InvalidAttributeException(campos3);
		}
		// The one required child is read whatever its tag name; with none, content stays null
		// and validateThis throws MissingContentException.
		if( xs.atStart() ) {
			// The class object is loaded by name only while the cache is null; a
			// ClassNotFoundException becomes NoClassDefFoundError.
			jc = contentExprClass;
			if( jc == null )
				try {
					contentExprClass = jc = Class.forName("com.sun.tools.xjc.xjb.XBContentExpr");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			// The result is stored through the content setter, so a null result would also call
			// invalidate.
			content((com.sun.tools.xjc.xjb.XBContentExpr)u.unmarshal(jc));
		}
		
		// The end tag must follow at most one child element.
		xs.takeEnd("content");
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("<<content");
		if( content != null )
		{
			buf.append(" content=");
			buf.append(String.valueOf(content.toString()));
		}
		buf.append(">>");
		return buf.toString();
	}
	
	@Override
	public int hashCode()
	{
		int hash = 0;
		final int mult = 127;
		// With a single field the hash is 127*0 plus the content hash, which is the content's own
		// hash or 0 when it is null; this matches equals, which compares only content.
		hash = mult*hash +  (content!=null?content.hashCode():0);
		return hash;
	}
	
	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !(o instanceof com.sun.tools.xjc.xjb.XBContent) )
			return false;
		final com.sun.tools.xjc.xjb.XBContent mo = (com.sun.tools.xjc.xjb.XBContent)o;
		
		if( content != null )
		{
			if(mo.content == null)
				return false;
			if( !content.equals(mo.content) )
				return false;
		} else {
			if( mo.content != null )
				return false;
		}
		
		return true;
	}
	
	public static com.sun.tools.xjc.xjb.XBContent unmarshal(java.io.InputStream in)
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
	public com.sun.tools.xjc.xjb.XBContent unmarshal(javax.xml.marshal.XMLScanner xs)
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
	public com.sun.tools.xjc.xjb.XBContent unmarshal(javax.xml.marshal.XMLScanner xs,javax.xml.bind.Dispatcher d)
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
		// The dispatcher builds the XBContent from the scanner; the class object is resolved once
		// and kept in contentClass.
		Class c = contentClass;
		if( c == null )
			try {
				contentClass = c = Class.forName("com.sun.tools.xjc.xjb.XBContent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		return (com.sun.tools.xjc.xjb.XBContent)d.unmarshal(xs,c);
	}
}
