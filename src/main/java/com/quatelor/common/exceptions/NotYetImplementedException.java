package com.quatelor.common.exceptions;

/**
 * The exception to throw when a not yet implemented parts of program
 * is accessed. Other act as a placeholder.
 * 
 */
public class NotYetImplementedException extends KUKARuntimeException {
	/**
	 * Because it is unchecked, a placeholder method can throw this without changing its signature.
	 */
	private static final long serialVersionUID = -1382011123428237686L;

	/**
	 * Create a not implemented exception without any message
	 */
	public NotYetImplementedException() {
		super();
	}

	/**
	 * Create an exception with a specific message
	 * @param message the detail message
	 */
	public NotYetImplementedException(String message) {
		super(message);
	}
	
}
