/*
 * Unchecked exception that holds the mode object that was not expected.
 */
package com.sun.tools.xjc.be;

public class UnexpectedModeException extends RuntimeException {

	public UnexpectedModeException(Object argument) {
		this.argument = argument;
	}

	private Object argument;
}
