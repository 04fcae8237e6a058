/*
 * Reports an unexpected declaration as a user error whose message is the runtime class name of the
 * offending object.
 */
package com.sun.tools.xjc.be;

import com.sun.tools.xjc.UserErrorException;

public class UnexpectedDeclarationException extends UserErrorException {
	
	private Object argument;
	
	public UnexpectedDeclarationException(Object argument) {
		this.argument = argument;
	}
	
	public String getMessage() {
		return argument.getClass().getName();
	}
}
