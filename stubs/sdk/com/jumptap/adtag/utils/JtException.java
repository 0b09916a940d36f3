// Stand-in for the Jumptap SDK's exception.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
	private static final long serialVersionUID = 1L;

	public JtException(String message) {
		super(message);
	}
}
