/*
 * Feeds the parser a whitespace-separated log whose columns are out of order. It checks that
 * measured and commanded Cartesian positions are picked by header name and returned as x, y, z per
 * row.
 */
package com.quatelor.common;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class DataRecorderLogParserTest {

    /**
     * CartPosCmd1_Z comes before the other columns and the second row has double spaces, so
     * reading by column order or by single spaces would give wrong numbers.
     */
    private static final String LOG = "ZeitInSec CartPosCmd1_Z CartPosMsr1_X CartPosMsr1_Y CartPosMsr1_Z"
            + " CartPosCmd1_X CartPosCmd1_Y\n"
            + "0.0 3.0 1.5 2.5 3.5 1.0 2.0\n"
            + "0.1  13.0  11.5 12.5 13.5 11.0 12.0\n";

    /**
     * A fresh parser over a fresh stream for each call, since parsing reads the stream.
     */
    private static DataRecorderLogParser parser() {
        return new DataRecorderLogParser(new ByteArrayInputStream(LOG.getBytes()));
    }

    @Test
    public void readsCartesianPositionsByHeaderName() throws IOException {
        assertArrayEquals(new double[][] {{1.5, 2.5, 3.5}, {11.5, 12.5, 13.5}},
                parser().getMeasuredCartesianPosition(1));
        assertArrayEquals(new double[][] {{1.0, 2.0, 3.0}, {11.0, 12.0, 13.0}},
                parser().getCommandedCartesianPosition(1));
    }
}
