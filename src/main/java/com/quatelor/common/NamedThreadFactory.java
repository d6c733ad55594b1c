package com.quatelor.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*****************************************************************************************
 * Second-level generic thread factory with possibility of specifying a thread naming
 * scheme, priority and exception handler to be used when creating new threads.
 *******************************************************************************************/
public class NamedThreadFactory implements ThreadFactory
{

    private static final Logger LOG = LoggerFactory.getLogger(NamedThreadFactory.class);

    /**
     * Used when no handler is given; logs the thread's group and name together with the throwable.
     */
    private static final class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
    {
        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            LOG.error("Uncaught Exception in Thread " + t.getThreadGroup().getName() + ":" + t.getName(), e);
        }
    }

    private final AtomicInteger _threadNumber = new AtomicInteger(1);
    private final String _namePrefix;
    private final boolean _isDaemon;
    private final int _threadPriority;
    private final Thread.UncaughtExceptionHandler _exceptionHandler;
    private ThreadGroup _threadGroup;

    public NamedThreadFactory(String threadFactoryName)
    {
        // Defaults: non-daemon, normal priority, logging handler, group chosen in the full
        // constructor.
        this(threadFactoryName, false, Thread.NORM_PRIORITY, null, null);
    }

    public NamedThreadFactory(String threadFactoryName, boolean daemon)
    {
        this(threadFactoryName, daemon, Thread.NORM_PRIORITY, null, null);
    }

    public NamedThreadFactory(String threadFactoryName, boolean daemon, int priority, Thread.UncaughtExceptionHandler exceptionHandler)
    {
        this(threadFactoryName, daemon, priority, exceptionHandler, null);
    }

    public NamedThreadFactory(ThreadGroup threadGroup, String threadFactoryName)
    {
        this(threadFactoryName, false, Thread.NORM_PRIORITY, null, threadGroup);
    }

    /**
     * Creates a new thread factory.
     * 
     * @param threadFactoryName
     *            a simple name for the thread pool that is using the factory
     *            (the final name will be something like pool-<threadFactoryName>-thread-1)
     * @param daemon
     *            whether the threads need to be created in daemon mode or not
     * @param priority
     *            an integer number in range [1,10] with priority for the threads
     * @param exceptionHandler
     *            exception handler for uncaught exception inside the threads
     *            (if null a default handler is used)
     * @param threadGroup
     *            the thread group to use (if null use the system default)
     */
    public NamedThreadFactory(String threadFactoryName, boolean daemon, int priority,
            Thread.UncaughtExceptionHandler exceptionHandler, ThreadGroup threadGroup)
    {

        // Null or empty names are rejected with IllegalArgumentException.
        if (threadFactoryName == null || threadFactoryName.isEmpty())
        {
            throw new IllegalArgumentException("Need a factory name");
        }

        // Example: name "io" gives threads pool-io-thread-1, pool-io-thread-2 and so on, numbered
        // per factory from 1.
        _namePrefix = "pool-" + threadFactoryName + "-thread-";

        _isDaemon = daemon;
        _threadPriority = priority;
        _threadGroup = threadGroup;
        _exceptionHandler = (exceptionHandler != null) ? exceptionHandler : new DefaultUncaughtExceptionHandler();

        // The group is fixed when the factory is built: the security manager's group if one is
        // installed, else the group of the constructing thread.
        if (_threadGroup == null)
        {
            _threadGroup = (System.getSecurityManager() != null) ? System.getSecurityManager().getThreadGroup() : Thread
                    .currentThread().getThreadGroup();
        }
    }

    @Override
    public Thread newThread(Runnable r)
    {
        Thread thread = new Thread(getThreadGroup(), r, getNamePrefix() + _threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler(getExceptionHandler());

        // A new Thread copies daemon status and priority from the thread calling newThread, so
        // both are reset to the configured values.
        if (thread.isDaemon() != isDaemon())
        {
            thread.setDaemon(isDaemon());
        }

        if (thread.getPriority() != getThreadPriority())
        {
            // Thread.setPriority throws IllegalArgumentException outside 1 to 10 and lowers values
            // above the group's maximum.
            thread.setPriority(getThreadPriority());
        }

        return thread;
    }

    protected int getThreadPriority()
    {
        return _threadPriority;
    }

    protected boolean isDaemon()
    {
        return _isDaemon;
    }

    protected Thread.UncaughtExceptionHandler getExceptionHandler()
    {
        return _exceptionHandler;
    }

    protected ThreadGroup getThreadGroup()
    {
        return _threadGroup;
    }

    protected String getNamePrefix()
    {
        return _namePrefix;
    }

}
