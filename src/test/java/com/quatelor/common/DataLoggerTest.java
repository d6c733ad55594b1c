/*
 * Checks DataLogger's static queue of recorded byte messages. logRecordedData prints the messages
 * as numbered trace hex dumps and leaves the queue empty, and setQueueLength bounds how many of
 * the latest messages are kept. The output is caught by swapping System.err, where slf4j-simple
 * writes it. Because the queue is static, each test first empties it.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** src/test/resources/simplelogger.properties turns trace on for the DataLogger. */
public class DataLoggerTest {

    /** Runs {@code action} and returns what slf4j-simple printed to System.err meanwhile. */
    private static String logged(Runnable action) {
        // The old stream is restored in the finally block even if the action throws, so later
        // output is not lost.
        PrintStream saved = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(saved);
        }
        return new String(captured.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty parts, so the part count minus one equals the number
        // of matches; "a x b x" split on "x" gives 3 parts, or 2 matches. part is used as a
        // regular expression.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void logsRecordedDataAsHexDumps() {
        // Flushes messages left over from earlier tests, outside the capture.
        DataLogger.logRecordedData();
        String out = logged(() -> {
            DataLogger.recordData("ABC".getBytes(StandardCharsets.US_ASCII));
            // Offset 2 and length 2 of "xxHIyy" record only "HI", so the dump is expected to start
            // with 48 49.
            DataLogger.recordData("xxHIyy".getBytes(StandardCharsets.US_ASCII), 2, 2);
            DataLogger.logRecordedData();
        });
        assertTrue(out.contains("TRACE"));
        assertTrue(out.contains("Message #1, time "));
        assertTrue(out.contains("length 3 bytes; data dump:"));
        assertTrue(out.contains("0000  41 42 43 "));
        assertTrue(out.contains("Message #2, time "));
        assertTrue(out.contains("0000  48 49 "));
        // The queue was emptied by the previous log call, so nothing is printed.
        assertEquals("", logged(DataLogger::logRecordedData));
    }

    @Test
    public void keepsLatestMessagesUpToQueueLength() {
        DataLogger.logRecordedData();
        String out = logged(() -> {
            // Twelve messages against the default length of 10 drop the two oldest, 00 and 01, and
            // keep 02 through 0b.
            for (int i = 0; i < 12; i++) {
                DataLogger.recordData(new byte[] {(byte) i});
            }
            DataLogger.logRecordedData();
        });
        assertEquals(10, count(out, "data dump:"));
        assertFalse(out.contains("0000  01 "));
        assertTrue(out.contains("0000  02 "));
        assertTrue(out.contains("0000  0b "));

        String onResize = logged(() -> {
            DataLogger.recordData(new byte[] {0x7f});
            // Resizing first logs the pending message (7f) and leaves the queue empty.
            DataLogger.setQueueLength(DataLogger.DEFAULT_QUEUE_LENGTH);
        });
        assertTrue(onResize.contains("0000  7f "));
        assertEquals("", logged(DataLogger::logRecordedData));
        assertThrows(IllegalArgumentException.class, () -> DataLogger.setQueueLength(-1));

        try {
            DataLogger.setQueueLength(20);
            String longer = logged(() -> {
                for (int i = 0; i < 15; i++) {
                    DataLogger.recordData(new byte[] {(byte) i});
                }
                DataLogger.logRecordedData();
            });
            assertEquals(15, count(longer, "data dump:"));

            // With length 0 nothing is kept, so logging prints nothing.
            DataLogger.setQueueLength(0);
            assertEquals("", logged(() -> {
                DataLogger.recordData(new byte[] {1});
                DataLogger.logRecordedData();
            }));
        } finally {
            // Restores the default because the queue length is static and shared with other tests.
            DataLogger.setQueueLength(DataLogger.DEFAULT_QUEUE_LENGTH);
        }
    }

    @Test
    public void rejectsOffsetOutsideArray() {
        // Offset 2 in a two-byte array, and offset 0 in an empty array, both throw.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> DataLogger.recordData(new byte[2], 2, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> DataLogger.recordData(new byte[0]));
    }
}
