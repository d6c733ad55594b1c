package com.quatelor.common.exceptions;

/**
 * An exception to indicate a system inconsistency or inconsistent state. 
 */
public class SystemInconsistencyException extends RuntimeException {

	/**
	 * Generated SerialVerionUID.
	 */
	private static final long serialVersionUID = 7783680749896406882L;

	/**
	 * Creates a new object with the given parameters.
	 * 
	 * @param message	the text to display
	 */
	public SystemInconsistencyException(final String message) {
		// This type extends RuntimeException directly rather than the unchecked base used
		// elsewhere, so a catch of that base does not catch it.
		super(message);
	}
	
	/**
	 * Creates a new object.
	 */
	public SystemInconsistencyException() {
		super();
	}

	/**
	 * Creates a new object with the given parameters.
	 * 
	 * @param message	the text to display.
	 * @param cause	    the chained exception
	 */
	public SystemInconsistencyException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new object with the given cause.
	 * 
	 * @param cause	the chained exception
	 */
	public SystemInconsistencyException(Throwable cause) {
		// With only a cause, the message becomes the cause's toString(), or null when the cause is
		// null.
		super(cause);
	}
}
