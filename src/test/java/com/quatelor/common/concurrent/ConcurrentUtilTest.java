/*
 * Checks that ConcurrentUtil.isEqualAndSet replaces a reference's value only when the current
 * value matches the expected one, and otherwise leaves it unchanged.
 */
package com.quatelor.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ConcurrentUtilTest {

    @Test
    public void setsWhenCurrentValueIsEqual() {
        // Distinct String instances make the first call match by equals rather than by identity.
        AtomicReference<String> ref = new AtomicReference<String>(new String("a"));
        assertTrue(ConcurrentUtil.isEqualAndSet(ref, new String("a"), "b"));
        assertEquals("b", ref.get());
        assertFalse(ConcurrentUtil.isEqualAndSet(ref, "x", "c"));
        assertEquals("b", ref.get());
    }
}
