package com.brinotia.learning.util.base64;

import java.io.IOException;

/**
 * Thrown when the data to decode is not, in fact,
 * valid base64 data.
 */
public class CEFormatException extends IOException {
	
	/**
	 * Fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -27168567557851680L;
	
	public CEFormatException(String s) { super(s); }
}
