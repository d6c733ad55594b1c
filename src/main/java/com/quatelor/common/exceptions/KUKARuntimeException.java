/*
 * Abstract unchecked exception base whose four constructors forward to RuntimeException, so
 * subclasses need no throws clause and may leave out the message, the cause, or both.
 */
package com.quatelor.common.exceptions;

public abstract class KUKARuntimeException extends RuntimeException {

    /**
     * Generated SerialVerionUID.
     * 
     */
    private static final long serialVersionUID = 7783680749896406882L;

    public KUKARuntimeException(final String message) {
        super(message);
    }

    public KUKARuntimeException() {
        super();
    }

    public KUKARuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public KUKARuntimeException(final Throwable cause) {
        super(cause);
    }

}
