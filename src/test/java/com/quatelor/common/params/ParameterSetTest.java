/*
 * Tests ParameterSet, a set of typed parameters keyed by their class and built through a builder.
 * Lookups come in required forms that throw NoSuchElementException and optional forms that fall
 * back to a default or null. Combining lets the earlier set win on a shared key, and an empty
 * build always yields one shared instance.
 */
package com.quatelor.common.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class ParameterSetTest {

    /**
     * Speed and Tool are minimal IParameter types whose classes serve as lookup keys.
     */
    static final class Speed implements IParameter<Integer> {
        private final Integer _value;

        Speed(Integer value) {
            _value = value;
        }

        @Override
        public Integer value() {
            return _value;
        }
    }

    static final class Tool implements IParameter<String> {
        private final String _value;

        Tool(String value) {
            _value = value;
        }

        @Override
        public String value() {
            return _value;
        }
    }

    @Test
    public void buildsReadsAndCombinesSets() {
        ParameterSet set = ParameterSet.builder().name("motion").put(new Speed(10)).build();
        assertEquals("motion", set.name());
        assertEquals(Integer.valueOf(10), set.requiredValue(Speed.class));
        assertEquals(Integer.valueOf(10), set.optionalValue(Speed.class, 5));
        assertEquals("none", set.optionalValue(Tool.class, "none"));
        assertNull(set.optionalParameter(Tool.class));
        assertTrue(set.contains(Speed.class));
        assertFalse(set.contains(Tool.class));
        // toString gives the name, then one tab-indented "class = value" line per parameter, each
        // ended by CRLF.
        assertEquals("ParameterSet[motion]\r\n\tSpeed = 10\r\n", set.toString());

        ParameterSet other = ParameterSet.builder().put(new Speed(99)).put(new Tool("gripper")).build();
        // Speed sits in both sets and reads 10, so the receiving set wins, while Tool comes only
        // from other.
        IParameterSet combined = set.combine(other);
        assertEquals(Integer.valueOf(10), combined.requiredValue(Speed.class));
        assertEquals("gripper", combined.requiredValue(Tool.class));

        // builder(other) starts from other's parameters, and removing Tool leaves other itself at
        // two.
        ParameterSet removed = ParameterSet.builder(other).remove(Tool.class).build();
        assertEquals(1, removed.paramCount());
        assertFalse(removed.contains(Tool.class));
        assertEquals(2, other.paramCount());

        // The static combine skips the null argument and again lets the first set win: drill over
        // gripper, with Speed taken from other.
        ParameterSet all = ParameterSet.combine(ParameterSet.builder().put(new Tool("drill")).build(), null, other);
        assertEquals("drill", all.requiredValue(Tool.class));
        assertEquals(Integer.valueOf(99), all.requiredValue(Speed.class));
    }

    @Test
    public void missingParametersAndEmptySets() {
        ParameterSet set = ParameterSet.builder().put(new Speed(1)).build();
        assertThrows(NoSuchElementException.class, () -> set.requiredParameter(Tool.class));
        assertThrows(NoSuchElementException.class, () -> set.requiredValue(Tool.class));
        // A build with no parameters returns the shared empty instance and drops any name given to
        // the builder.
        ParameterSet empty = ParameterSet.builder().name("ignored").build();
        assertSame(ParameterSet.builder().build(), empty);
        assertTrue(empty.isEmpty());
        assertNull(empty.name());
        // Removing the last parameter also yields that shared empty instance.
        assertSame(empty, ParameterSet.builder(set).remove(Speed.class).build());
    }
}
