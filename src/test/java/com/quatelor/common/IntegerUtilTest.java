/*
 * Checks IntegerUtil's parsing of b-prefixed binary, 0x-prefixed hex and plain decimal text, and
 * its formatting back into those prefixed forms.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class IntegerUtilTest {

    @Test
    public void parsesAndFormatsBinaryAndHex() {
        assertEquals(Integer.valueOf(5), IntegerUtil.parseIntFromBinOrHex("b101"));
        // Surrounding spaces are trimmed and an upper-case 0X prefix is accepted.
        assertEquals(Integer.valueOf(31), IntegerUtil.parseIntFromBinOrHex(" 0X1f "));
        assertEquals(Integer.valueOf(42), IntegerUtil.parseIntFromBinOrHex("42"));
        assertNull(IntegerUtil.parseIntFromBinOrHex("  "));
        assertNull(IntegerUtil.parseIntFromBinOrHex(null));
        assertThrows(NumberFormatException.class, () -> IntegerUtil.parseIntFromBinOrHex("b102"));
        assertEquals("b101", IntegerUtil.toBinaryString(5));
        assertEquals("0x1F", IntegerUtil.toHexadecimalString(31));
        // -1 becomes eight F digits, so the hex form shows the unsigned 32-bit pattern.
        assertEquals("0xFFFFFFFF", IntegerUtil.toHexadecimalString(-1));
        assertNull(IntegerUtil.toBinaryString(null));
    }
}
