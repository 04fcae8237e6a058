/*
 * Unchecked exception that carries the int kind value that was not expected.
 */
package com.sun.tools.xjc.be;

public class UnexpectedKindException extends RuntimeException {
	
	public UnexpectedKindException(int argument) {
		this.argument = argument;
	}

	private int argument;
}
