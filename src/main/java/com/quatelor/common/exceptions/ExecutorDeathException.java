package com.quatelor.common.exceptions;

/**
 * runtime exception to indicate that an executor has prematurely died.
 * The Exception contains the root cause that caused the death of the executor.
 *  
 */
public class ExecutorDeathException extends KUKARuntimeException {
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -4201765581801773003L;

	/**
	 * Constructor
	 */
	public ExecutorDeathException() {
		// Neither message nor cause is set, so getMessage() and getCause() both return null.
		super();
	}
	
	/**
	 * Constructor
	 * @param message	the reason for the exception
	 */
	public ExecutorDeathException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message	the reason for the exception
	 * @param reason	the cause that has made the executor die
	 */
	public ExecutorDeathException(String message, Throwable reason) {
		// The reason becomes the chained cause, so getCause() returns whatever made the executor
		// die.
		super(message, reason);
	}
	
}
