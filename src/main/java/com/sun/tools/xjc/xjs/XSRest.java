/*
 * Models a "rest" element whose three attributes are property, collection and supertype, with only
 * property required. unmarshal(Unmarshaller) fills the fields from a scanner positioned on the
 * start tag. marshal and toString write them back, and equals and hashCode compare the same three
 * values. The static unmarshal overloads chain from a stream to a scanner to a dispatcher, and the
 * dispatcher builds the object from the Class cached in contextClass.
 */
package com.sun.tools.xjc.xjs;

import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.DuplicateIdentifierException;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.MarshallableObject;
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

import support.bind.unmarshal.util.ScannerHelper;

public class XSRest extends MarshallableObject 
								implements javax.xml.bind.Element {

	// Cached class object handed to the dispatcher
	public static Class contextClass = null;
	
	/**
	 * Each static unmarshal that is not given a dispatcher gets a new one from XJS here.
	 */
	public static Dispatcher newDispatcher() { return XJS.newDispatcher(); }

	public XSCollection collection;

	public XSCollection collection() { return this.collection; }

	/**
	 * Storing null calls the base class's invalidate(), while a non-null value is stored without
	 * it; property and supertype follow the same rule.
	 */
	public void collection(XSCollection v) {
		this.collection = v;
		if (v == null) invalidate();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || !(o instanceof XSRest)) return false;
		XSRest cmp = (XSRest)o;
		if (propertyName != null) {
			if (cmp.propertyName == null) return false;
			if (!propertyName.equals(cmp.propertyName)) return false;
		} else {
			if (cmp.propertyName != null) return false;
		}
		if (collection != null) {
			if (cmp.collection == null) return false;
			if (!collection.equals(cmp.collection)) return false;
		} else {
			if (cmp.collection != null) return false;
		}
		if (supertypeName != null) {
			if (cmp.supertypeName == null) return false;
			if (!supertypeName.equals(cmp.supertypeName)) return false;
		} else {
			if (cmp.supertypeName != null) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal objects hash alike: ((p*127)+c)*127+s,
		// with 0 for a null field. For example, a property hash of 1 with the other fields null
		// gives 1*127*127 = 16129, and overflow wraps silently.
		int a = 0;
		a += ((propertyName != null) ? propertyName.hashCode() : 0);
		a *= 127;
		a += ((collection != null) ? collection.hashCode() : 0);
		a *= 127;
		a += ((supertypeName != null) ? supertypeName.hashCode() : 0);
		return a;
	}

	@Override
	public void marshal(javax.xml.bind.Marshaller m) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("rest");
		// property is written without a null check, so it must be set before marshalling, as
		// validateThis requires; collection and supertype are written only when present.
		w.attribute("property", propertyName.toString());
		if (collection != null)
			w.attribute("collection", collection.toString());
		if (supertypeName != null)
			w.attribute("supertype", supertypeName.toString());
		w.end("rest");
	}

	public String propertyName;

	public String property() { return this.propertyName; }

	public String supertype() { return this.supertypeName; }

	@Override
	public String toString() {
		// Null fields are left out, so property "a" alone prints as <<rest property=a>>.
		StringBuffer buffer = new StringBuffer("<<rest");
		if (propertyName != null) {
			buffer.append(" property=").append(propertyName.toString());
		}
		if (collection != null) {
			buffer.append(" collection=").append(collection.toString());
		}
		if (supertypeName != null) {
			buffer.append(" supertype=").append(supertypeName.toString());
		}
		return buffer.append(">>").toString();
	}

	public String supertypeName;

	@Override
	public void unmarshal(Unmarshaller u) throws ConversionException, DuplicateAttributeException, InvalidAttributeException, ScanIOException {
		// Reads the attributes of the rest start tag one at a time. A name counts as a duplicate
		// when its field is already non-null, so a value set before unmarshalling, such as through
		// the String constructor, also raises DuplicateAttributeException.
		XMLScanner atts = ScannerHelper.startScanner(u, "rest");
		while (atts.atAttribute()) {
			String i = atts.takeAttributeName();
			if (i.equals("property")) {
				if (propertyName != null) throw new DuplicateAttributeException(i);
				propertyName = atts.takeAttributeValue(0);
				continue;
			}
			if (i.equals("collection")) {
				if (collection != null) throw new DuplicateAttributeException(i);
				try {
					// Any exception from XSCollection.parse is rethrown as a ConversionException
					// that carries the attribute name.
					collection = XSCollection.parse(atts.takeAttributeValue(0));
				} catch (Exception e) { throw new ConversionException(i, e); }
				continue;
			}
			if (i.equals("supertype")) {
				if (supertypeName != null) throw new DuplicateAttributeException(i);
				supertypeName = atts.takeAttributeValue(0);
				continue;
			}
			// Any attribute other than the three known names ends the scan.
			throw new InvalidAttributeException(i);
		}
		// No content is read between the attributes and the end tag, so the element has to be
		// empty.
		atts.takeEnd("rest");
	}

	@Override
	public void validateThis() throws MissingAttributeException {
		// property is the only mandatory attribute.
		if (propertyName == null) throw new MissingAttributeException("property");
	}

	@Override
	public void validate(Validator v) { }

	/**
	 * Goes through property(String), so a null argument triggers invalidate().
	 */
	public XSRest(String property) {
		property(property);
	}

	public void property(String v) {
		this.propertyName = v;
		if (v == null) invalidate();
	}

	public void supertype(String v) {
		this.supertypeName = v;
		if (v == null) invalidate();
	}

	public static XSRest unmarshal(InputStream iStream) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
		// Wraps the stream in a scanner and uses the default dispatcher.
		return XSRest.unmarshal(XMLScanner.open(iStream));
	}

	public static XSRest unmarshal(XMLScanner xs) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
		return XSRest.unmarshal(xs, newDispatcher());
	}

	public static XSRest unmarshal(XMLScanner xs, Dispatcher d) throws ConversionException, DuplicateAttributeException, DuplicateIdentifierException, InvalidAttributeException, MissingAttributeException, MissingContentException, TypeValidationException, UndefinedIdentifierException, UnrecognizedElementNameException, ScanIOException {
		// Resolves this class by name only while the cache is empty, and reports a missing class
		// as NoClassDefFoundError; the dispatcher's result is cast to XSRest.
		Class c = contextClass;
		if (c == null) {
			try { c = Class.forName("com.sun.tools.xjc.xjs.XSRest"); }
			catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
			contextClass = c;
		}
		return (XSRest)d.unmarshal(xs, c);
	}

	/**
	 * Leaves every field null, which is the state the duplicate checks in unmarshal(Unmarshaller)
	 * assume.
	 */
	public XSRest(){}
}
