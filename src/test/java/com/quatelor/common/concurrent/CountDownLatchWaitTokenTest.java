/*
 * Tests CountDownLatchWaitToken over a CountDownLatch: a timed await on an open latch throws
 * TimeoutException, an interrupted await throws ThreadInterruptedException while leaving the
 * thread's interrupt flag set, and once the latch reaches zero both await forms return at once.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.quatelor.common.ThreadInterruptedException;

public class CountDownLatchWaitTokenTest {

    @Test
    public void awaitsTimesOutAndReportsInterrupts() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        CountDownLatchWaitToken token = new CountDownLatchWaitToken(latch);
        assertThrows(TimeoutException.class, () -> token.await(20, TimeUnit.MILLISECONDS));
        assertFalse(token.isFinished());

        // The waiter thread reports through these references because its lambda cannot assign
        // local variables.
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        final AtomicReference<Boolean> flagKept = new AtomicReference<Boolean>();
        Thread waiter = new Thread(() -> {
            try {
                token.await();
            } catch (RuntimeException e) {
                thrown.set(e);
                flagKept.set(Thread.currentThread().isInterrupted());
            }
        });
        waiter.start();
        // The interrupt may land before or during await, and the assertions expect the same result
        // in both cases.
        waiter.interrupt();
        // The bounded join keeps a stuck waiter from hanging the test.
        waiter.join(5_000);
        assertTrue(thrown.get() instanceof ThreadInterruptedException);
        assertTrue(flagKept.get());

        latch.countDown();
        token.await();
        token.await(1, TimeUnit.MILLISECONDS);
        assertTrue(token.isFinished());
    }
}
