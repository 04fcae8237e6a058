/*
 * Builds the generator for a sequence content particle and emits per-property code for validation,
 * string conversion, marshalling, unmarshalling, equality and hashing. generate must run first: it
 * stores the sequence expression and type context, and collects one Property for each XBBind
 * child. genProp then uses that stored context to create a ContentProperty typed as
 * MarshallableObject. Each gen* method first forwards its arguments to the content property, if
 * genProp has created one, and then to the collected properties in list order, so the emitted code
 * follows the sequence's declaration order.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.gen.Block;
import com.sun.tools.xjc.gen.DefinedClass;
import com.sun.tools.xjc.gen.Var;
import com.sun.tools.xjc.xjb.XBBind;
import com.sun.tools.xjc.xjb.XBChoice;
import com.sun.tools.xjc.xjb.XBConvert;
import com.sun.tools.xjc.xjb.XBElementRef;
import com.sun.tools.xjc.xjb.XBExpr;
import com.sun.tools.xjc.xjb.XBSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Sequence implements ContentParticle, SequenceExpr {
		
	/**
	 * Type context saved by generate; genProp later sets its type, name and cardinality flags.
	 */
	public Context context;
	
	public XBSequence xbSequence;
	
	/**
	 * Properties of the XBBind children, in the order they appear in the sequence.
	 */
	public List properties = new ArrayList();
		
	/**
	 * Stays null until genProp runs, which is why every gen* method tests it before forwarding.
	 */
	public Property contentProperty;

	public void generate(Context typeContext, XBExpr expr) {

		// Any expression that is not an XBSequence is rejected before a field is assigned.
		if(!(expr instanceof XBSequence))
			throw new UnexpectedTypeException(expr, XBSequence.class);
		xbSequence = (XBSequence)expr;
		context = typeContext;
		// A sequence with null contents leaves properties empty, so later gen* calls reach only
		// contentProperty.
		if(xbSequence.contents() == null) 
			return;
		Iterator contents = xbSequence.contents().iterator();
		do {
			if(!contents.hasNext()) 
				break;
			Object content = contents.next();
			// Nested sequences, choices and converts match a branch with no action. ElementRef and
			// Bind children each receive a new Context built from typeContext. Only Bind results
			// are added to properties. Any other content type throws UnexpectedTypeException.
			if((content instanceof XBSequence) || (content instanceof XBChoice));
			else if(content instanceof XBElementRef) {
				ElementRef ref = new ElementRef();
				ref.generate(new Context(typeContext), (XBElementRef)content);
			} else
			if(content instanceof XBBind) {
				Bind bind = new Bind();
				bind.generate(new Context(typeContext), (XBBind)content);
				properties.add(bind.property());
			} else
			if(content instanceof XBConvert);
			else
				throw new UnexpectedTypeException(content);
		} while(true);
	}

	public Property genProp() {
		DefinedClass outerClass = context.outerClass();
		// The content property is typed as MarshallableObject, imported into the outer class, and
		// named after the bind's name, with repeatable and required both forced to true.
		context.type(outerClass._import("javax.xml.bind", "MarshallableObject"));
		context.name(context.bind().name());
		context.repeatable = true;
		context.required = true;
		contentProperty = new ContentProperty(context, xbSequence);
		contentProperty.genProp();
		return contentProperty;
	}

	public void genValidateThis(Block innerBlock) {
		if(contentProperty != null)
			contentProperty.genValidateThis(innerBlock);
		Property property;
		// The call sits in the for update clause and the body only fetches the next element, so
		// each property is handled once, in list order.
		for(Iterator i = properties.iterator(); i.hasNext(); property.genValidateThis(innerBlock))
			property = (Property)i.next();
	}

	public void genValidate(Block propBlock, Var var) {
		if(contentProperty != null)
			contentProperty.genValidate(propBlock, var);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genValidate(propBlock, var))
			property = (Property)i.next();
	}

	public void genToString(Block propBlock, Var var) {
		if(contentProperty != null)
			contentProperty.genToString(propBlock, var);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genToString(propBlock, var))
			property = (Property)i.next();
	}

	public void genMarshal(Block propBlock, Block desBlock, Var var, Var var1) {
		if(contentProperty != null)
			contentProperty.genMarshal(propBlock, desBlock, var, var1);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genMarshal(propBlock, desBlock, var, var1))
			property = (Property)i.next();
	}

	public void genUnmarshal(Block propBlock, Block desBlock, Var var, Var var1, Var var2) {
		if(contentProperty != null)
			contentProperty.genUnmarshal(propBlock, desBlock, var, var1, var2);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genUnmarshal(propBlock, desBlock, var, var1, var2))
			property = (Property)i.next();
	}

	public void genEquals(Block propBlock, Var var) {
		if(contentProperty != null)
			contentProperty.genEquals(propBlock, var);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genEquals(propBlock, var))
			property = (Property)i.next();
	}

	public void genHashCode(Block propBlock, Var var) {
		if(contentProperty != null)
			contentProperty.genHashCode(propBlock, var);
		Property property;
		for(Iterator i = properties.iterator(); i.hasNext(); property.genHashCode(propBlock, var))
			property = (Property)i.next();
	}
}
