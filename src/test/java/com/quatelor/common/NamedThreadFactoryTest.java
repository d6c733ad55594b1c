/*
 * Checks that NamedThreadFactory applies the given name, daemon flag, priority and
 * uncaught-exception handler to each thread, and what the one-argument constructor sets by
 * default.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class NamedThreadFactoryTest {

    @Test
    public void namesThreadsAndHandsOnUncaughtExceptions() throws InterruptedException {
        final AtomicReference<Throwable> caught = new AtomicReference<Throwable>();
        final CountDownLatch handled = new CountDownLatch(1);
        NamedThreadFactory factory = new NamedThreadFactory("io", true, Thread.MIN_PRIORITY, (t, e) -> {
            caught.set(e);
            handled.countDown();
        });
        final IllegalStateException failure = new IllegalStateException("boom");
        Thread first = factory.newThread(() -> {
            throw failure;
        });
        Thread second = factory.newThread(() -> { });
        // Names combine the factory name with a counter that starts at 1 and rises with each
        // thread.
        assertEquals("pool-io-thread-1", first.getName());
        assertEquals("pool-io-thread-2", second.getName());
        assertTrue(first.isDaemon());
        assertEquals(Thread.MIN_PRIORITY, first.getPriority());

        first.start();
        // Waiting on the latch ensures the handler has run before caught is read; the timeout
        // keeps a missing call from hanging the test.
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertSame(failure, caught.get());

        // The one-argument constructor gives a non-daemon thread at normal priority.
        Thread plain = new NamedThreadFactory("plain").newThread(() -> { });
        assertFalse(plain.isDaemon());
        assertEquals(Thread.NORM_PRIORITY, plain.getPriority());
    }
}
