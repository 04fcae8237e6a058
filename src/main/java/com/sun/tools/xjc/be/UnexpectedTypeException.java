/*
 * Unchecked exception that records an unexpected object and, optionally, the type that was
 * expected instead.
 */
package com.sun.tools.xjc.be;

public class UnexpectedTypeException extends RuntimeException {
	
	public UnexpectedTypeException(Object argument, java.lang.Class type) {
		this.argument = argument;
		this.expectedType = type;
	}

	public UnexpectedTypeException(Object argument) {
		this.argument = argument;
	}

	private Object argument;
	
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private java.lang.Class expectedType;
}
