/*
 * Checks that firing an EventLatch from another thread marks it fired and finishes a wait token
 * taken beforehand.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventLatchTest {

    @Test
    public void fireFinishesItsToken() throws Exception {
        EventLatch latch = new EventLatch();
        IWaitToken token = latch.getWaitToken();
        assertFalse(latch.isFired());
        assertFalse(token.isFinished());
        new Thread(latch::fire).start();
        // The bound stops the test from hanging if fire never finishes the token.
        token.await(5, TimeUnit.SECONDS);
        assertTrue(latch.isFired());
        assertTrue(token.isFinished());
    }
}
