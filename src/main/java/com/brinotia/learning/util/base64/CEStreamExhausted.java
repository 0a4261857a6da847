package com.brinotia.learning.util.base64;

import java.io.IOException;

/**
 * Error to indicate that the source stream from which data was expected
 * to be obtained to decode base64 data was exhausted unexpectedly.
 */
public class CEStreamExhausted extends IOException {
	
	/**
	 * Fixed id keeps the serialized form stable. This exception has only the default constructor,
	 * so it carries no message.
	 */
	private static final long serialVersionUID = 1803718668614223665L;

}
