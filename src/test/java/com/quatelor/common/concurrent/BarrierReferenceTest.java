/*
 * Checks BarrierReference. get returns the current value, awaitGet waits for the next set, and
 * tryAwaitGet returns at once when the current value differs from the one given, otherwise waiting
 * like awaitGet.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class BarrierReferenceTest {

    @Test
    public void awaitGetReturnsTheNextSetValue() throws Exception {
        BarrierReference<String> ref = new BarrierReference<String>("initial");
        assertEquals("initial", ref.get());
        // The current value differs from "other", so this returns without waiting.
        assertEquals("initial", ref.tryAwaitGet("other"));

        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            Future<String> waiter = pool.submit(() -> ref.awaitGet(5, TimeUnit.SECONDS));
            Future<String> masked = pool.submit(() -> ref.tryAwaitGet(ref.get(), 5, TimeUnit.SECONDS));
            // The pause lets both tasks start waiting before set; a task that began after set
            // would wait for a later one and time out.
            Thread.sleep(100);
            ref.set("next");
            assertEquals("next", waiter.get(5, TimeUnit.SECONDS));
            assertEquals("next", masked.get(5, TimeUnit.SECONDS));
            assertEquals("next", ref.get());

            Future<String> untimed = pool.submit(() -> ref.awaitGet());
            Thread.sleep(100);
            ref.set("third");
            assertEquals("third", untimed.get(5, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
        // With no further set, both timed waits end with TimeoutException.
        assertThrows(TimeoutException.class, () -> ref.awaitGet(20, TimeUnit.MILLISECONDS));
        assertThrows(TimeoutException.class, () -> ref.tryAwaitGet(ref.get(), 20, TimeUnit.MILLISECONDS));
    }
}
