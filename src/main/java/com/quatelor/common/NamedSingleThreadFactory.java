/*
 * Creates threads with the parent factory's group, name prefix, handler, daemon flag and priority,
 * and keeps the most recently created one in a volatile field so killCurrentThread can stop it
 * from any thread.
 */
package com.quatelor.common;

import java.util.concurrent.atomic.AtomicInteger;

/*****************************************************************************************
 * Thread factory that remembers the most recently created thread so that it can be
 * killed later on.
 *******************************************************************************************/
public class NamedSingleThreadFactory extends NamedThreadFactory
{
    private volatile Thread _currentThread;
    /**
     * Own counter, separate from the parent's private one, so names here start at 1.
     */
    private final AtomicInteger _threadNumber = new AtomicInteger(1);

    public NamedSingleThreadFactory(String threadFactoryName, boolean daemon, int priority,
            Thread.UncaughtExceptionHandler exceptionHandler)
    {
        super(threadFactoryName, daemon, priority, exceptionHandler);
    }

    @Override
    public Thread newThread(Runnable r)
    {
        // For factory name "io" the first threads are named "pool-io-thread-1", then
        // "pool-io-thread-2".
        Thread thread = new Thread(getThreadGroup(), r, getNamePrefix() + _threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler(getExceptionHandler());

        // A new Thread takes its daemon flag from the creating thread, so it is reset only when
        // that differs.
        if (thread.isDaemon() != isDaemon())
        {
            thread.setDaemon(isDaemon());
        }

        if (thread.getPriority() != getThreadPriority())
        {
            thread.setPriority(getThreadPriority());
        }

        // Each call replaces the previous reference, so only the newest thread can be killed.
        _currentThread = thread;

        return thread;
    }

    // use with caution
    public void killCurrentThread()
    {
        // Null until the first newThread call; isAlive is false before start and after the thread
        // ends, so neither case is stopped.
        if (_currentThread != null && _currentThread.isAlive())
        {
            // Thread.stop() is deprecated
            _currentThread.stop();
        }
    }

}
