package com.quatelor.common.exceptions;

/**
 * Exception is thrown if the called method is not supported.
 * 
 *
 */
public class NotSupportedException extends KUKARuntimeException {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -1494588874658705569L;

	/**
	 * Initializes a new instance of the {@link NotSupportedException} class.
	 * 
	 */
	public NotSupportedException() {
		// This exception is unchecked through its base class, so methods can throw it without
		// declaring it.
		super();
	}
	
	/**
	 * Initializes a new instance of the {@link NotSupportedException} class.
	 *  
	 * @param message the detail message.
	 */
	public NotSupportedException(String message) {
		super(message);
	}
}
