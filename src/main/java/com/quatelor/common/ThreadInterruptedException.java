package com.quatelor.common;

import com.quatelor.common.exceptions.KUKARuntimeException;

/**
 * Unchecked exception thrown when a thread is interrupted while it waits or sleeps. The thread's
 * interrupt flag is set again before it is thrown.
 */
public class ThreadInterruptedException extends KUKARuntimeException {

    private static final long serialVersionUID = -3326374390254915042L;

    /**
     * Creates a new object with the given cause.
     * 
     * @param cause
     *            the {@link InterruptedException} that ended the wait
     */
    public ThreadInterruptedException(final InterruptedException cause) {
        super(cause);
    }

    /**
     * Sets the interrupt flag of the current thread again and throws a
     * {@link ThreadInterruptedException} with {@code cause}.
     * 
     * @param cause
     *            the {@link InterruptedException} that ended the wait
     * @throws ThreadInterruptedException
     *             always
     */
    public static void interruptAndThrow(final InterruptedException cause) {
        Thread.currentThread().interrupt();
        throw new ThreadInterruptedException(cause);
    }
}
