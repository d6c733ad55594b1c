/*
 * Drives CountDownBarrier as a counter that reads as set while above zero, with set and reset
 * tokens finishing as the count crosses zero.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountDownBarrierTest {

    @Test
    public void isSetWhileCountAboveZero() {
        CountDownBarrier barrier = new CountDownBarrier();
        assertFalse(barrier.isSet());
        IWaitToken set = barrier.getSetToken();
        barrier.countUp();
        barrier.countUp();
        assertTrue(barrier.isSet());
        assertTrue(set.isFinished());
        IWaitToken reset = barrier.getResetToken();
        barrier.countDown();
        assertFalse(reset.isFinished());
        barrier.countDown();
        assertTrue(reset.isFinished());
        assertFalse(barrier.isSet());
        // An extra count-down at zero keeps the barrier reset, and a set token taken afterwards is
        // still unfinished.
        barrier.countDown();
        assertFalse(barrier.isSet());
        assertFalse(barrier.getSetToken().isFinished());
        // A barrier built with 1 starts out set.
        assertTrue(new CountDownBarrier(1).isSet());
    }
}
