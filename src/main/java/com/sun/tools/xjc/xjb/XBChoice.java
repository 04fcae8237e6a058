/*
 * Holds one parsed "choice" element of a binding schema: optional repeat and type attributes, an
 * optional boolean rest flag tracked by a separate defaulted marker, and a list of child
 * particles. The instance unmarshal reads the attributes, then every child start tag through the
 * Unmarshaller, and finally the end tag. marshal writes the same shape back and leaves out any
 * attribute that was never given. The static unmarshal overloads open a scanner, build a
 * dispatcher and let it produce the instance. equals and hashCode treat an unset rest as different
 * from an explicit false.
 */
package com.sun.tools.xjc.xjb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.TypeValidationException;
import javax.xml.bind.UndefinedIdentifierException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnrecognizedElementNameException;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.ScanIOException;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import support.xml.bind.util.ScannerHelper;
import support.tools.xjc.binding.predicates.ContentsPredicate;

public class XBChoice extends MarshallableObject implements Element, XBContentParticle, XBSequenceExpr 
{
	/**
	 * The predicate is created and stored inside this initializer. contentsPredicate has no
	 * initializer at its own declaration, so the stored value survives, and emptyContents and
	 * unmarshal reuse it.
	 */
	public List contents = PredicatedLists.createInvalidating(this,
			contentsPredicate = new ContentsPredicate(this), new ArrayList());
	public static Class choiceClass;
	/**
	 * Value that repeat() returns when no repeat attribute was given; the static block builds it
	 * once from the text "1".
	 */
	public static final XBRepeat defaultRepeat;
	public XBRepeat repeat;
	public String type;
	public boolean rest;
	public PredicatedLists.Predicate contentsPredicate;
	/**
	 * Stays true until a rest value is parsed or set; while it is true, rest(), equals, hashCode
	 * and marshal all ignore the rest field.
	 */
	public boolean restDefaulted = true;

	public static Dispatcher newDispatcher() {
		return XJB.newDispatcher();
	}

	public List contents() {
		return contents;
	}

	public boolean defaultedRepeat() {
		return repeat == null;
	}

	public boolean defaultedRest() {
		return restDefaulted;
	}

	/**
	 * Sets the list to null rather than emptying it, so a later validateThis throws
	 * MissingContentException; emptyContents instead keeps a usable empty list and does not call
	 * invalidate.
	 */
	public void deleteContents() {
		contents = null;
		invalidate();
	}

	/**
	 * Only marks rest as unset again; the old rest field value stays but is no longer read.
	 */
	public void deleteRest() {
		restDefaulted = true;
		invalidate();
	}

	public void emptyContents() {
		contents = PredicatedLists.createInvalidating(this, contentsPredicate, new ArrayList());
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof XBChoice))
			return false;

		XBChoice other = (XBChoice) obj;
		if (repeat != null) {
			if (other.repeat == null)
				return false;

			if (!repeat.equals(other.repeat))
				return false;

		} else if (other.repeat != null)
			return false;

		if (type != null) {
			if (other.type == null)
				return false;

			if (!type.equals(other.type))
				return false;

		} else if (other.type != null)
			return false;

		// An explicit rest never equals a defaulted one, even though rest() returns false for both
		// an explicit false and a defaulted rest.
		if (!restDefaulted) {
			if (other.restDefaulted)
				return false;

			if (rest != other.rest)
				return false;

		} else if (!other.restDefaulted)
			return false;

		if (contents != null) {
			if (other.contents == null)
				return false;

			if (!contents.equals(other.contents))
				return false;

		} else if (other.contents != null)
			return false;

		return true;
	}

	public int hashCode() {
		int hash = 0;
		hash = hash * 127 + (repeat != null ? repeat.hashCode() : 0);
		hash = hash * 127 + (type != null ? type.hashCode() : 0);
		// The rest slot adds 0 when defaulted, 7 for an explicit true and 1 for an explicit false.
		// With repeat and type null and rest set true, hash is 7 before the contents step, then
		// 7*127 plus the contents hash.
		hash = hash * 71 + ((restDefaulted) ? 0 : rest ? 7 : 1);
		hash = hash * 127 + (contents != null ? contents.hashCode() : 0);
		return hash;
	}

	/**
	 * Writes the attributes right after the start tag and before any child, then each content item
	 * in list order. An unset repeat, type or rest writes no attribute, so unmarshalling the
	 * output leaves the same fields defaulted.
	 */
	public void marshal(Marshaller m) throws IOException {
		XMLWriter w = m.writer();
		w.start("choice");
		if (repeat != null)
			w.attribute("repeat", repeat.toString());

		if (type != null)
			w.attribute("type", type.toString());

		if (!restDefaulted)
			w.attribute("rest", rest ? "true" : "false");

		List children = contents;
		for (int i = 0; i < children.size(); i++)
			m.marshal((MarshallableObject) children.get(i));

		w.end("choice");
	}

	public XBRepeat repeat() {
		// Falls back to the shared defaultRepeat, parsed from "1", when the attribute was absent;
		// defaultedRepeat() tells the two cases apart.
		return repeat != null ? repeat : defaultRepeat;
	}

	public boolean rest() {
		return restDefaulted ? false : rest;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("<<choice");
		if (repeat != null) {
			result.append(" repeat=");
			result.append(repeat.toString());
		}
		if (type != null) {
			result.append(" type=");
			result.append(type.toString());
		}
		result.append(" rest=");
		result.append(rest());
		if (contents != null) {
			result.append(" choice-expr=");
			result.append(contents.toString());
		}
		return result.append(">>").toString();
	}

	public String type() {
		return type;
	}

	public void unmarshal(Unmarshaller u) throws ConversionException,
			DuplicateAttributeException, DuplicateIdentifierException,
			InvalidAttributeException, MissingAttributeException,
			MissingContentException, TypeValidationException,
			UnrecognizedElementNameException, ScanIOException {
		// The duplicate checks below only test whether a field is already set, so they assume a
		// fresh object: a repeat or type set beforehand, or a rest that is not defaulted, makes
		// the first such attribute fail as a duplicate.
		XMLScanner xs = ScannerHelper.openElement(u, "choice");
		while (xs.atAttribute()) {
			String aName = xs.takeAttributeName();
			if (aName.equals("repeat")) {
				if (repeat != null)
					throw new DuplicateAttributeException(aName);

				try {
					repeat = XBRepeat.parse(xs.takeAttributeValue(0));
					continue;
				} catch (Exception e) {
					throw new ConversionException(aName, e);
				}
			}
			if (aName.equals("type")) {
				if (type != null)
					throw new DuplicateAttributeException(aName);

				type = xs.takeAttributeValue(0);
				continue;
			}
			// Accepts only the exact texts "true" and "false". Any other text, such as "yes",
			// raises a ConversionException that the catch rewraps under the attribute name, and
			// restDefaulted is cleared only after a successful parse.
			if (aName.equals("rest")) {
				if (!restDefaulted)
					throw new DuplicateAttributeException(aName);

				try {
					String val = xs.takeAttributeValue(0);
					boolean value;
					if (val.equals("true"))
						value = true;
					else if (val.equals("false"))
						value = false;
					else
						throw new ConversionException(val);
					rest = value;
				} catch (Exception e) {
					throw new ConversionException(aName, e);
				}
				restDefaulted = false;
				continue;
			}
			// Any attribute other than repeat, type or rest aborts the parse.
			throw new InvalidAttributeException(aName);
		}
		List children = new ArrayList();
		// Every remaining child start tag goes to the Unmarshaller, whatever its name, until the
		// scanner reaches the closing tag.
		while (xs.atStart())
			children.add(u.unmarshal());

		contents = PredicatedLists.createInvalidating(this, contentsPredicate,
				children);
		xs.takeEnd("choice");
	}

	public void validate(Validator v) throws CycleException,
			DuplicateIdentifierException, MissingAttributeException,
			MissingContentException, MissingIdentifierException {
		List children = contents;
		for (int i = 0; i < children.size(); i++)
			v.validate((ValidatableObject) children.get(i));

	}

	public void validateThis() throws MissingContentException {
		if (contents == null)
			throw new MissingContentException("content");
		else
			return;
	}

	/**
	 * invalidate() runs only when the value is cleared to null; assigning a non-null repeat does
	 * not call it, and the type setter follows the same rule.
	 */
	public void repeat(XBRepeat value) {
		repeat = value;
		if (value == null)
			invalidate();
	}

	public void type(String value) {
		type = value;
		if (value == null)
			invalidate();
	}

	/**
	 * Unlike the repeat and type setters, this always calls invalidate() and marks rest as
	 * explicitly set.
	 */
	public void rest(boolean value) {
		rest = value;
		restDefaulted = false;
		invalidate();
	}

	public static XBChoice unmarshal(InputStream in)
			throws ConversionException, DuplicateAttributeException,
			DuplicateIdentifierException, InvalidAttributeException,
			MissingAttributeException, MissingContentException,
			TypeValidationException, UndefinedIdentifierException,
			UnrecognizedElementNameException, ScanIOException {
		return unmarshal(XMLScanner.open(in));
	}

	public static XBChoice unmarshal(XMLScanner xs)
			throws ConversionException, DuplicateAttributeException,
			DuplicateIdentifierException, InvalidAttributeException,
			MissingAttributeException, MissingContentException,
			TypeValidationException, UndefinedIdentifierException,
			UnrecognizedElementNameException, ScanIOException {
		return unmarshal(xs, newDispatcher());
	}

	public static XBChoice unmarshal(XMLScanner xs, Dispatcher d)
			throws ConversionException, DuplicateAttributeException,
			DuplicateIdentifierException, InvalidAttributeException,
			MissingAttributeException, MissingContentException,
			TypeValidationException, UndefinedIdentifierException,
			UnrecognizedElementNameException, ScanIOException {
		// Loads the class object once and caches it in a static field; a ClassNotFoundException is
		// rethrown as NoClassDefFoundError.
		if (choiceClass == null)
			try {
				choiceClass = Class
						.forName("com.sun.tools.xjc.xjb.XBChoice");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

		return (XBChoice) d.unmarshal(xs, choiceClass);
	}

	/**
	 * Returns true whatever the rest flag holds; defaultedRest() and rest() report the actual
	 * state.
	 */
	public boolean hasRest() {
		return true;
	}

	static {
		defaultRepeat = XBRepeat.parse("1");
	}
}
