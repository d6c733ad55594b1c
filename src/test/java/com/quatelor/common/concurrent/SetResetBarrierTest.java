/*
 * Walks a SetResetBarrier through set and reset, checking that each transition finishes the
 * earlier token for that state, that repeated calls keep a pending token, and how compareAndSet
 * behaves.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetResetBarrierTest {

    @Test
    public void setsResetsAndComparesAndSets() {
        SetResetBarrier barrier = new SetResetBarrier();
        assertFalse(barrier.isSet());
        IWaitToken set = barrier.getSetToken();
        barrier.set();
        assertTrue(barrier.isSet());
        assertTrue(set.isFinished());
        IWaitToken reset = barrier.getResetToken();
        assertFalse(reset.isFinished());
        barrier.reset();
        assertTrue(reset.isFinished());
        assertFalse(barrier.isSet());

        // a repeated set or reset keeps the pending token of the other state
        IWaitToken pendingSet = barrier.getSetToken();
        // Resetting an already reset barrier must not replace pendingSet, so the set that follows
        // still finishes it.
        barrier.reset();
        barrier.set();
        assertTrue(pendingSet.isFinished());
        IWaitToken pendingReset = barrier.getResetToken();
        barrier.set();
        barrier.reset();
        assertTrue(pendingReset.isFinished());

        // compareAndSet fails when the current state differs from the expected one and succeeds
        // when it matches, even if the new state is the same.
        assertFalse(barrier.compareAndSet(true, false));
        assertTrue(barrier.compareAndSet(false, true));
        assertTrue(barrier.isSet());
        assertTrue(barrier.compareAndSet(true, true));
        assertTrue(barrier.isSet());
        assertTrue(new SetResetBarrier(true).isSet());
    }
}
