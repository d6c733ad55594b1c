/*
 * Checks that NamedSingleThreadFactory names its thread and can end the thread it made most
 * recently.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class NamedSingleThreadFactoryTest {

    @Test
    public void killsItsLatestThread() throws InterruptedException {
        NamedSingleThreadFactory factory = new NamedSingleThreadFactory("single", true, Thread.NORM_PRIORITY,
                (t, e) -> { });
        CountDownLatch never = new CountDownLatch(1);
        // The body swallows each interrupt and loops again, so an interrupt alone would not end
        // it; the assertion holds only if killCurrentThread stops it some other way.
        Thread thread = factory.newThread(() -> {
            while (true) {
                try {
                    never.await();
                } catch (InterruptedException e) {
                    // keep running until stopped
                }
            }
        });
        assertEquals("pool-single-thread-1", thread.getName());
        thread.start();
        factory.killCurrentThread();
        thread.join(5_000);
        assertFalse(thread.isAlive());
    }
}
