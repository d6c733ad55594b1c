package com.quatelor.common;

/**
 * Helper methods for threads.
 */
public final class ThreadUtil {

    /**
     * Private c'tor to deny instantiation.
     */
    private ThreadUtil() {
    }

    /**
     * Causes the currently executing thread to sleep for the specified amount of milliseconds.
     * 
     * @param millis
     *            is the length of time to sleep in milliseconds.
     * @throws ThreadInterruptedException
     *             If the current thread is interrupted while sleeping; its interrupt flag is set
     *             again.
     */
    public static void milliSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }
}
