/*
 * Holds one parsed "class" binding element: mode, name, user-subclass, a token list for implements
 * and an optional root flag as attributes, plus child declarations split around a single "element"
 * child. unmarshal reads the attributes, collects declarations up to the first element start tag,
 * reads that element, and then collects everything after it. marshal, validate and toString walk
 * the same three parts in that order. validateThis requires name and element. The static unmarshal
 * overloads open a scanner, build a dispatcher and let it produce the instance, caching class
 * objects in static fields.
 */
package com.sun.tools.xjc.xjb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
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
import support.tools.xjc.binding.predicates.ImplementsPredicate;
import support.tools.xjc.binding.predicates.InternalDecl1Predicate;
import support.tools.xjc.binding.predicates.InternalDecl2Predicate;

public class XBClass extends MarshallableObject implements Element, XBDecl {
	public XBElement element;
	/**
	 * Initialized before the two declaration lists; unmarshal and empty_Implements reuse it
	 * whenever they rebuild the implements list.
	 */
	public PredicatedLists.Predicate implementsPredicate = new ImplementsPredicate(this);
	/**
	 * Cache for the element class object, loaded on first need inside unmarshal.
	 */
	public static Class elementClass;
	public XBMode mode;
	public String name;
	public String userSubclass;
	public boolean root;
	/**
	 * Each declaration list's predicate is created and stored inside its initializer. The
	 * predicate fields declared further down have no initializer of their own, so these values are
	 * kept, and the empty methods and unmarshal reuse them.
	 */
	public List internalDecl1List = PredicatedLists.createInvalidating(this,
			internalDecl1Predicate = new InternalDecl1Predicate(this), new ArrayList());
	public List internalDecl2List = PredicatedLists.createInvalidating(this,
			internalDecl2Predicate = new InternalDecl2Predicate(this), new ArrayList());
	/**
	 * Starts null, unlike the declaration lists, so _implements() returns null until the attribute
	 * is parsed or empty_Implements runs.
	 */
	public List implementsList = null;
	public static Class classClass;
	/**
	 * True means a root value was given, either by parsing or by root(boolean); false means it is
	 * absent, in which case root() returns false and the root field is ignored.
	 */
	public boolean rootDefaulted = false;
	public PredicatedLists.Predicate internalDecl1Predicate;
	public PredicatedLists.Predicate internalDecl2Predicate;

	public XBClass() {
	}

	public static Dispatcher newDispatcher() {
		return XJB.newDispatcher();
	}

	public List _implements() {
		return implementsList;
	}

	/**
	 * Returns the negation of rootDefaulted, so it is true when no root was given; hasRoot returns
	 * the opposite.
	 */
	public boolean defaultedRoot() {
		return !rootDefaulted;
	}

	public void deleteInternalDecl1() {
		internalDecl1List = null;
		invalidate();
	}

	public void deleteInternalDecl2() {
		internalDecl2List = null;
		invalidate();
	}

	/**
	 * Clearing rootDefaulted marks root as absent again; the root field keeps its old value but is
	 * no longer read.
	 */
	public void deleteRoot() {
		rootDefaulted = false;
		invalidate();
	}

	public void delete_Implements() {
		implementsList = null;
		invalidate();
	}

	public XBElement element() {
		return element;
	}

	public void emptyInternalDecl1() {
		internalDecl1List = PredicatedLists.createInvalidating(this,
				internalDecl1Predicate, new ArrayList());
	}

	public void emptyInternalDecl2() {
		internalDecl2List = PredicatedLists.createInvalidating(this,
				internalDecl2Predicate, new ArrayList());
	}

	/**
	 * Like the two emptyInternalDecl methods, this replaces the list with a fresh empty one under
	 * the same predicate and does not call invalidate.
	 */
	public void empty_Implements() {
		implementsList = PredicatedLists.createInvalidating(this,
				implementsPredicate, new ArrayList());
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof XBClass))
			return false;

		XBClass other = (XBClass) obj;
		if (mode != null) {
			if (other.mode == null)
				return false;

			if (!mode.equals(other.mode))
				return false;

		} else if (other.mode != null)
			return false;

		if (name != null) {
			if (other.name == null)
				return false;

			if (!name.equals(other.name))
				return false;

		} else if (other.name != null)
			return false;

		if (userSubclass != null) {
			if (other.userSubclass == null)
				return false;

			if (!userSubclass.equals(other.userSubclass))
				return false;

		} else if (other.userSubclass != null)
			return false;

		if (implementsList != null) {
			if (other.implementsList == null)
				return false;

			if (!implementsList.equals(other.implementsList))
				return false;

		} else if (other.implementsList != null)
			return false;

		// The root values are compared only when both sides gave one; an object with an explicit
		// false root still differs from one with no root.
		if (rootDefaulted) {
			if (!other.rootDefaulted)
				return false;

			if (root != other.root)
				return false;

		} else if (other.rootDefaulted)
			return false;

		if (internalDecl1List != null) {
			if (other.internalDecl1List == null)
				return false;

			if (!internalDecl1List.equals(other.internalDecl1List))
				return false;

		} else if (other.internalDecl1List != null)
			return false;

		if (element != null) {
			if (other.element == null)
				return false;

			if (!element.equals(other.element))
				return false;

		} else if (other.element != null)
			return false;

		if (internalDecl2List != null) {
			if (other.internalDecl2List == null)
				return false;

			if (!internalDecl2List.equals(other.internalDecl2List))
				return false;

		} else if (other.internalDecl2List != null)
			return false;

		return true;
	}

	public boolean hasRoot() {
		return rootDefaulted;
	}

	public int hashCode() {
		int hash = 0;
		hash = hash * 127 + (mode != null ? mode.hashCode() : 0);
		hash = hash * 127 + (name != null ? name.hashCode() : 0);
		hash = hash * 127 + (userSubclass != null ? userSubclass.hashCode() : 0);
		hash = hash * 127 + (implementsList != null ? implementsList.hashCode()
				: 0);
		// Adds 7 for an explicit true root, 1 for an explicit false and 0 when absent. Two objects
		// that differ only in true versus false therefore differ by 6 in this slot before the
		// later multiplications.
		hash = hash * 71 + ((rootDefaulted) ? (root ? 7 : 1) : 0);
		hash = hash * 127
				+ (internalDecl1List != null ? internalDecl1List.hashCode() : 0);
		hash = hash * 127 + (element != null ? element.hashCode() : 0);
		hash = hash * 127
				+ (internalDecl2List != null ? internalDecl2List.hashCode() : 0);
		return hash;
	}

	public List internalDecl1() {
		return internalDecl1List;
	}

	public List internalDecl2() {
		return internalDecl2List;
	}

	public void marshal(Marshaller m) throws IOException {
		XMLWriter w = m.writer();
		w.start("class");
		if (mode != null)
			w.attribute("mode", mode.toString());
		// name and element are written without a null check, so marshalling expects the same two
		// values that validateThis requires.
		w.attribute("name", name.toString());
		if (userSubclass != null)
			w.attribute("user-subclass", userSubclass.toString());
		if (implementsList != null) {
			// Joins the tokens with single spaces, so a list of "A", "B" and "C" becomes "A B C".
			// An empty list leaves value as "" and the attribute is still written.
			Iterator itr = implementsList.iterator();
			boolean firstTime = true;
			String value = "";
			while (itr.hasNext()) {
				if (firstTime) {
					value = ((String) itr.next()).toString();
					firstTime = false;
				} else
					value = value.toString()
							+ " "
							+ ((String) itr.next()).toString();
			}

			w.attribute("implements", value);
		}
		// Root is written only when it was given, which matches how unmarshal sets rootDefaulted.
		if (rootDefaulted)
			w.attribute("root", root ? "true" : "false");
		if (internalDecl1List != null) {
			List children = internalDecl1List;
			for (int i = 0; i < children.size(); i++)
				m.marshal((MarshallableObject) children.get(i));

		}
		// The element sits between the two declaration lists, so the output keeps the order that
		// unmarshal uses to split them.
		m.marshal(element);
		if (internalDecl2List != null) {
			List children = internalDecl2List;
			for (int i = 0; i < children.size(); i++)
				m.marshal((MarshallableObject) children.get(i));

		}
		w.end("class");
	}

	public XBMode mode() {
		return mode;
	}

	public String name() {
		return name;
	}

	public boolean root() {
		return rootDefaulted ? root : false;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("<<class");
		if (mode != null) {
			result.append(" mode=");
			result.append(mode.toString());
		}
		if (name != null) {
			result.append(" name=");
			result.append(name.toString());
		}
		if (userSubclass != null) {
			result.append(" user-subclass=");
			result.append(userSubclass.toString());
		}
		if (implementsList != null) {
			result.append(" implements=");
			result.append(implementsList.toString());
		}
		if (rootDefaulted) {
			result.append(" root=");
			result.append(root);
		}
		if (internalDecl1List != null) {
			result.append(" internal-decl=");
			result.append(internalDecl1List.toString());
		}
		if (element != null) {
			result.append(" element=");
			result.append(element.toString());
		}
		if (internalDecl2List != null) {
			result.append(" internal-decl=");
			result.append(internalDecl2List.toString());
		}
		return result.append(">>").toString();
	}

	public void unmarshal(Unmarshaller u) throws ConversionException,
			DuplicateAttributeException, DuplicateIdentifierException,
			InvalidAttributeException, MissingAttributeException,
			MissingContentException, TypeValidationException,
			UnrecognizedElementNameException, ScanIOException {
		// The duplicate checks below only test whether a field is already set, so they assume a
		// fresh object; implements is checked against null and root against rootDefaulted.
		XMLScanner xs = ScannerHelper.openElement(u, "class");
		while (xs.atAttribute()) {
			String aName = xs.takeAttributeName();
			if (aName.equals("mode")) {
				if (mode != null)
					throw new DuplicateAttributeException(aName);

				try {
					mode = XBMode.parse(xs.takeAttributeValue(0));
					continue;
				} catch (Exception e) {
					throw new ConversionException(aName, e);
				}
			}
			if (aName.equals("name")) {
				if (name != null)
					throw new DuplicateAttributeException(aName);

				name = xs.takeAttributeValue(0);
				continue;
			}
			if (aName.equals("user-subclass")) {
				if (userSubclass != null)
					throw new DuplicateAttributeException(aName);

				userSubclass = xs.takeAttributeValue(0);
				continue;
			}
			if (aName.equals("implements")) {
				if (implementsList != null)
					throw new DuplicateAttributeException(aName);

				List tokens = new ArrayList();
				// The scanner splits the attribute value into tokens, and each token becomes one
				// list entry; the tokenize call must come before the token loop.
				for (xs.tokenizeAttributeValue(); xs.atAttributeValueToken();)
					tokens.add(xs.takeAttributeValueToken());

				implementsList = PredicatedLists.createInvalidating(this,
						implementsPredicate, tokens);
				continue;
			}
			if (aName.equals("root")) {
				if (rootDefaulted)
					throw new DuplicateAttributeException(aName);

				// Only the exact texts "true" and "false" pass; any other text raises a
				// ConversionException that the catch rewraps under the attribute name, and
				// rootDefaulted is set only after a successful parse.
				try {
					String val = xs.takeAttributeValue(0);
					boolean value = false;
					if (val.equals("true"))
						value = true;
					else if (!val.equals("false"))
						throw new ConversionException(val);
					root = value;
				} catch (Exception e) {
					throw new ConversionException(aName, e);
				}
				rootDefaulted = true;
				continue;
			}
			throw new InvalidAttributeException(aName);
		}
		List children = new ArrayList();
		// Stops at the first element start tag or at the end of content. For children a, element,
		// b, c, the first list holds a, the element is read, and the second list holds b and c.
		while (xs.atStart() && !xs.atStart("element"))
			children.add(u.unmarshal());

		internalDecl1List = PredicatedLists.createInvalidating(this,
				internalDecl1Predicate, children);
		// Without an element child, every child lands in the first list, element stays null, and
		// validateThis later throws MissingContentException.
		if (xs.atStart("element")) {
			if (elementClass == null)
				try {
					elementClass = Class
							.forName("com.sun.tools.xjc.xjb.XBElement");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			// Goes through the setter, so a null result would also call invalidate.
			element((XBElement) u.unmarshal(elementClass));
		}
		children = new ArrayList();
		// This loop takes any start tag, so a second element child goes into the second
		// declaration list rather than into element.
		while (xs.atStart())
			children.add(u.unmarshal());

		internalDecl2List = PredicatedLists.createInvalidating(this,
				internalDecl2Predicate, children);
		xs.takeEnd("class");
	}

	public String userSubclass() {
		return userSubclass;
	}

	/**
	 * Visits the children in the same order as marshal; element is passed to the Validator even
	 * when it is null.
	 */
	public void validate(Validator v) throws CycleException,
			DuplicateIdentifierException, MissingAttributeException,
			MissingContentException, MissingIdentifierException {
		if (internalDecl1List != null) {
			List children = internalDecl1List;
			for (int i = 0; i < children.size(); i++)
				v.validate((ValidatableObject) children.get(i));

		}
		v.validate(element);
		if (internalDecl2List != null) {
			List children = internalDecl2List;
			for (int i = 0; i < children.size(); i++)
				v.validate((ValidatableObject) children.get(i));

		}
	}

	public void validateThis() throws MissingAttributeException,
			MissingContentException {
		if (name == null)
			throw new MissingAttributeException("name");
		if (element == null)
			throw new MissingContentException("element");
		else
			return;
	}

	/**
	 * invalidate() runs only when the value is cleared to null; the mode, name and userSubclass
	 * setters follow the same rule.
	 */
	public void element(XBElement value) {
		element = value;
		if (value == null)
			invalidate();
	}

	public void mode(XBMode value) {
		mode = value;
		if (value == null)
			invalidate();
	}

	public void name(String value) {
		name = value;
		if (value == null)
			invalidate();
	}

	/**
	 * Marks root as given but, unlike the other setters, never calls invalidate.
	 */
	public void root(boolean value) {
		root = value;
		rootDefaulted = true;
	}

	public void userSubclass(String value) {
		userSubclass = value;
		if (value == null)
			invalidate();
	}

	/**
	 * Goes through name(), so passing null calls invalidate.
	 */
	public XBClass(String value) {
		name(value);
	}

	public static XBClass unmarshal(InputStream in) throws ConversionException,
			DuplicateAttributeException, DuplicateIdentifierException,
			InvalidAttributeException, MissingAttributeException,
			MissingContentException, TypeValidationException,
			UndefinedIdentifierException, UnrecognizedElementNameException,
			ScanIOException {
		return unmarshal(XMLScanner.open(in));
	}

	public static XBClass unmarshal(XMLScanner xs)
			throws ConversionException, DuplicateAttributeException,
			DuplicateIdentifierException, InvalidAttributeException,
			MissingAttributeException, MissingContentException,
			TypeValidationException, UndefinedIdentifierException,
			UnrecognizedElementNameException, ScanIOException {
		return unmarshal(xs, newDispatcher());
	}

	public static XBClass unmarshal(XMLScanner xs, Dispatcher d)
			throws ConversionException, DuplicateAttributeException,
			DuplicateIdentifierException, InvalidAttributeException,
			MissingAttributeException, MissingContentException,
			TypeValidationException, UndefinedIdentifierException,
			UnrecognizedElementNameException, ScanIOException {
		// Loads the class object once and caches it; a ClassNotFoundException is rethrown as
		// NoClassDefFoundError, the same way unmarshal(Unmarshaller) caches elementClass.
		if (classClass == null)
			try {
				classClass = Class
						.forName("com.sun.tools.xjc.xjb.XBClass");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

		return (XBClass) d.unmarshal(xs, classClass);
	}
}
