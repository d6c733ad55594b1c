/*
 * Abstract checked exception base whose three constructors pass a message, a message with cause,
 * or only a cause straight to Exception.
 */
package com.quatelor.common.exceptions;

public abstract class KUKAException extends Exception {

    private static final long serialVersionUID = 720151072439743201L;

    public KUKAException(final String message) {
        super(message);
    }

    public KUKAException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public KUKAException(final Throwable cause) {
        super(cause);
    }
}
