/*
 * Tests InterfaceVersion parsing, equality, ordering and compatibility, plus how AbstractVersion
 * reads a string missing its optional last field.
 */
package com.quatelor.common.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterfaceVersionTest {

    @Test
    public void parsesComparesAndChecksCompatibility() {
        // A two-field string reads with the release field as 0, so "2.5" equals "0.2.5".
        InterfaceVersion v = InterfaceVersion.parse("2.5");
        assertEquals("0.2.5", v.toString());
        assertEquals(0, v.getReleaseVersion());
        assertEquals(2, v.getVersion());
        assertEquals(5, v.getSubversion());
        assertEquals(v, InterfaceVersion.parse("0.2.5"));
        assertEquals(v.hashCode(), InterfaceVersion.parse("0.2.5").hashCode());
        assertNotEquals(v, InterfaceVersion.parse("0.2.6"));
        // Fields compare left to right, so a larger middle field wins whatever the last field
        // holds.
        assertTrue(InterfaceVersion.parse("1.4.0").compareTo(InterfaceVersion.parse("1.2.9")) > 0);
        assertTrue(InterfaceVersion.parse("1.2.3").compareTo(InterfaceVersion.parse("1.2.4")) < 0);

        // Compatibility here needs equal release and version fields and a subversion no lower than
        // the one asked for: 1.2.5 accepts 1.2.3 but not 1.2.6, 1.3.0 or 2.2.5.
        InterfaceVersion have = InterfaceVersion.parse("1.2.5");
        assertTrue(have.isCompatible(InterfaceVersion.parse("1.2.3")));
        assertTrue(have.isCompatible(have));
        assertFalse(have.isCompatible(InterfaceVersion.parse("1.3.0")));
        assertFalse(have.isCompatible(InterfaceVersion.parse("1.2.6")));
        assertFalse(have.isCompatible(InterfaceVersion.parse("2.2.5")));

        // a version string without its optional last field reads that field as 0
        AbstractVersion shortVersion = new AbstractVersion(3, 2, "1.2") {
        };
        assertEquals(0, shortVersion.getField(2));
    }

    @Test
    public void rejectsBadFields() {
        // Negative and non-numeric fields are rejected, as is a string with a single field.
        assertThrows(IllegalArgumentException.class, () -> InterfaceVersion.parse("1.-2.3"));
        assertThrows(IllegalArgumentException.class, () -> InterfaceVersion.parse("1.x.3"));
        assertThrows(IllegalArgumentException.class, () -> InterfaceVersion.parse("7"));
    }
}
