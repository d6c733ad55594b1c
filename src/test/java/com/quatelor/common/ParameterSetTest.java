/*
 * Checks ParameterSet: chained puts, required and optional reads, copying, the merge rules, the
 * text form, and the lock that blocks changes until the matching key unlocks it.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParameterSetTest {

    @Test
    public void putsReadsCopiesAndMerges() {
        ParameterSet set = new ParameterSet().put("a", 1).put("n", null);
        assertEquals(1, set.requiredParameter("a"));
        assertNull(set.requiredParameter("n"));
        // A key mapped to null counts as present and required returns null, yet optional still
        // falls back to its default.
        assertEquals("def", set.optionalParameter("n", "def"));
        assertEquals("def", set.optionalParameter("x", "def"));
        assertTrue(set.contains("n"));
        assertFalse(set.contains("x"));
        assertThrows(IllegalArgumentException.class, () -> set.requiredParameter("x"));

        ParameterSet copy = set.copyAndPut("b", 2);
        assertEquals(2, copy.requiredParameter("b"));
        assertFalse(set.contains("b"));

        ParameterSet other = new ParameterSet().put("a", 9).put("c", 3);
        // With false, keys already present keep their values; the one-argument put lets the other
        // set override them.
        assertEquals(1, new ParameterSet().put("a", 1).put(other, false).requiredParameter("a"));
        ParameterSet overridden = new ParameterSet().put("a", 1).put(other);
        assertEquals(9, overridden.requiredParameter("a"));
        assertEquals(3, overridden.requiredParameter("c"));

        // Earlier sets win: a stays 1 and c takes 3 from other, not 4 from the last set.
        ParameterSet merged = ParameterSet.merge(new ParameterSet().put("a", 1), other, new ParameterSet().put("c", 4));
        assertEquals(1, merged.requiredParameter("a"));
        assertEquals(3, merged.requiredParameter("c"));
        ParameterSet one = ParameterSet.asOne(new ParameterSet[] {new ParameterSet().put("a", 1), other});
        assertEquals(1, one.requiredParameter("a"));
        // asOne also keeps the first value for each key, which leaves the two keys a and c.
        assertEquals(2, one.size());

        ParameterSet clone = set.clone();
        assertNotSame(set, clone);
        clone.put("z", 0);
        assertFalse(set.contains("z"));

        ParameterSet named = new ParameterSet().put("k", "v");
        named.setName("N");
        // The name appears in brackets after the class name, and each entry sits on a tab-indented
        // line ending in CRLF.
        assertEquals("ParameterSet[N]\r\n\tk = v\r\n", named.toString());
        assertEquals("ParameterSet\r\n\t<< EMPTY SET >>\r\n", new ParameterSet().toString());
    }

    @Test
    public void lockedSetRefusesChanges() {
        ParameterSet set = new ParameterSet().put("a", 1);
        // While locked, put and clear throw IllegalStateException and a different key throws
        // IllegalArgumentException; locking twice or unlocking an unlocked set also throws
        // IllegalStateException.
        Object key = set.lock();
        assertThrows(IllegalStateException.class, () -> set.put("b", 2));
        assertThrows(IllegalStateException.class, set::clear);
        assertThrows(IllegalArgumentException.class, () -> set.unlock(new Object()));
        assertThrows(IllegalStateException.class, set::lock);
        set.unlock(key);
        assertThrows(IllegalStateException.class, () -> set.unlock(key));
        set.clear();
        assertTrue(set.isEmpty());
    }
}
