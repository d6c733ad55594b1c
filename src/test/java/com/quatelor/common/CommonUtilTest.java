/*
 * Exercises CommonUtil's static helpers, one test per group. The groups are tolerant number
 * comparison, content equality and hashing of arrays, and sleeping and latch waits that turn
 * interruption into ThreadInterruptedException. They also cover string, URI and time conversions,
 * quiet closing, logger names, data-based collection comparison and hex dumps. Tests that change
 * shared state restore it in a finally block. That state is the current thread's interrupt flag or
 * the default time zone.
 */
package com.quatelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class CommonUtilTest {

    /** Equal by content when the texts are the same. */
    private static final class Data implements IDataEquatable {
        /**
         * Only this text decides hasSameDataAs; equals is not overridden, so two Data objects with
         * the same text are equal by data only.
         */
        private final String _text;

        Data(String text) {
            _text = text;
        }

        @Override
        public boolean hasSameDataAs(Object other) {
            // instanceof is false for null, so comparing with null yields false rather than
            // throwing.
            return other instanceof Data && ((Data) other)._text.equals(_text);
        }
    }

    /**
     * An empty class used only for its name. getName gives the binary name with '$', while the
     * console logger name is expected to use the dotted form.
     */
    static final class Nested {
    }

    @Test
    public void comparesWithTolerance() {
        // With the default tolerance, a difference of 0.000005 passes and 0.0001 fails, so that
        // tolerance lies between the two.
        assertTrue(CommonUtil.areNearlyEqual(1.0, 1.000005));
        // A difference of exactly 0.5 with tolerance 0.5 is not nearly equal, so the bound is
        // strict. The long overload below agrees: 10 and 13 with tolerance 3 fail.
        assertFalse(CommonUtil.areNearlyEqual(1.0, 1.5, 0.5));
        assertFalse(CommonUtil.areNearlyEqual(1.0, 1.0001));
        assertTrue(CommonUtil.areNearlyEqual(new double[] {1, 2}, new double[] {1.000001, 2}));
        assertFalse(CommonUtil.areNearlyEqual(new double[] {1, 2}, new double[] {1, 2.1}));
        // Arrays of different length are unequal before any element is compared.
        assertFalse(CommonUtil.areNearlyEqual(new double[] {1}, new double[] {1, 2}));
        assertTrue(CommonUtil.areNearlyEqual(10L, 12L, 3L));
        assertFalse(CommonUtil.areNearlyEqual(10L, 13L, 3L));
        // A null array is rejected with IllegalArgumentException, on either side, instead of
        // giving false.
        assertThrows(IllegalArgumentException.class, () -> CommonUtil.areNearlyEqual(null, new double[0]));
        assertThrows(IllegalArgumentException.class, () -> CommonUtil.areNearlyEqual(new double[0], null));
    }

    @Test
    public void comparesAndHashesArraysByContent() {
        int[] a = {1, 2, 3};
        int[] b = {1, 2, 3};
        assertTrue(CommonUtil.objectEquals(a, b));
        assertEquals(CommonUtil.objectHashCode(a), CommonUtil.objectHashCode(b));
        assertFalse(CommonUtil.objectEquals(a, new int[] {1, 2}));
        // An int[] and a long[] with the same numbers are unequal, so the element type counts.
        assertFalse(CommonUtil.objectEquals(a, new long[] {1, 2, 3}));
        assertTrue(CommonUtil.objectEquals(new String[] {"x"}, new String[] {"x"}));
        assertEquals(CommonUtil.objectHashCode(new String[] {"x"}), CommonUtil.objectHashCode(new String[] {"x"}));
        assertTrue(CommonUtil.objectEquals(null, null));
        assertFalse(CommonUtil.objectEquals(null, "x"));
        assertFalse(CommonUtil.objectEquals("x", null));
        assertEquals(0, CommonUtil.objectHashCode(null));
    }

    @Test
    public void sleepsAndKeepsInterruptFlag() {
        long start = System.nanoTime();
        CommonUtil.milliSleep(50);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));

        // The interrupt flag is set first, so Thread.sleep throws at once instead of waiting the
        // full 10 seconds.
        Thread.currentThread().interrupt();
        try {
            ThreadInterruptedException e = assertThrows(ThreadInterruptedException.class,
                    () -> CommonUtil.milliSleep(10_000));
            assertTrue(e.getCause() instanceof InterruptedException);
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            // Thread.interrupted clears the flag again so that later tests on this JUnit thread do
            // not start out interrupted.
            Thread.interrupted();
        }
    }

    @Test
    public void convertsAndHandlesStrings() {
        assertTrue(CommonUtil.numberToBoolean(2));
        assertFalse(CommonUtil.numberToBoolean(0L));
        assertEquals(1, CommonUtil.booleanToInt(true));
        assertEquals(0, CommonUtil.booleanToInt(false));
        assertTrue(CommonUtil.isNullOrEmpty(null));
        assertTrue(CommonUtil.isNullOrEmpty(""));
        // A single space counts as not empty.
        assertFalse(CommonUtil.isNullOrEmpty(" "));
        // Besides trimming both ends, trim shrinks the inner run " \t " to one space.
        assertEquals("hello world", CommonUtil.trim("  hello \t world  "));
        assertEquals("FooBar", CommonUtil.capitalize("fooBar"));
        assertEquals("fooBar", CommonUtil.decapitalize("FooBar"));
        assertEquals("", CommonUtil.capitalize(""));
        // A null element is joined as the text "null".
        assertEquals("1, null, a", CommonUtil.stringJoin(Arrays.asList(1, null, "a"), ", "));
        assertEquals("", CommonUtil.stringJoin(Collections.emptyList(), ", "));
        byte[] odd = {1, 2, 3};
        // In an odd-length array the middle element stays in place.
        CommonUtil.reverse(odd);
        assertArrayEquals(new byte[] {3, 2, 1}, odd);
        byte[] even = {1, 2, 3, 4};
        CommonUtil.reverse(even);
        assertArrayEquals(new byte[] {4, 3, 2, 1}, even);
    }

    @Test
    public void closesQuietly() throws IOException {
        Closeable failing = () -> {
            throw new IOException("fail");
        };
        // close reports false when close() throws, and true when there is nothing to close.
        assertFalse(CommonUtil.close(failing));
        assertTrue(CommonUtil.close((Closeable) null));

        // Binds to loopback on a free port with a backlog of 1. The client socket connects to it,
        // so there is an open connection to close.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        MulticastSocket multicast = new MulticastSocket(0);
        CommonUtil.close(socket);
        CommonUtil.close(server);
        CommonUtil.close(multicast);
        assertTrue(socket.isClosed());
        assertTrue(server.isClosed());
        assertTrue(multicast.isClosed());
    }

    @Test
    public void namesLoggers() {
        assertEquals(Nested.class.getName(), CommonUtil.getLogger(Nested.class).getName());
        assertEquals("some.logger", CommonUtil.getLogger("some.logger").getName());
        // The console logger's name is USERTASK_PACKAGENAME, then the dotted class name, then
        // ".console".
        assertEquals(CommonUtil.USERTASK_PACKAGENAME + "com.quatelor.common.CommonUtilTest.Nested.console",
                CommonUtil.getConsoleLogger(Nested.class).getName());
        assertEquals(CommonUtil.USERTASK_PACKAGENAME + "Foo.console", CommonUtil.getConsoleLogger("Foo").getName());
    }

    @Test
    public void waitsOnLatch() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // Nobody counts down, so the 10 ms wait times out and returns false.
        assertFalse(CommonUtil.waitOnLatch(latch, 10, TimeUnit.MILLISECONDS));
        new Thread(latch::countDown).start();
        assertTrue(CommonUtil.waitOnLatch(latch, 5, TimeUnit.SECONDS));

        // A preset interrupt flag makes the wait throw at once; the flag is expected to be set
        // again afterwards.
        Thread.currentThread().interrupt();
        try {
            assertThrows(ThreadInterruptedException.class,
                    () -> CommonUtil.waitOnLatch(new CountDownLatch(1), 5, TimeUnit.SECONDS));
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            Thread.interrupted();
        }
        assertThrows(IllegalArgumentException.class, () -> CommonUtil.waitOnLatch(null, 1, TimeUnit.SECONDS));
    }

    @Test
    public void comparesCollectionsByData() {
        List<Data> one = Arrays.asList(new Data("a"), new Data("b"));
        // The order of elements does not matter.
        assertTrue(CommonUtil.hasSameData(one, Arrays.asList(new Data("b"), new Data("a"))));
        assertFalse(CommonUtil.hasSameData(one, Arrays.asList(new Data("a"), new Data("c"))));
        assertFalse(CommonUtil.hasSameData(one, Arrays.asList(new Data("a"))));
        // Two "a" against "a" and "b" fails, so each element needs its own match and membership
        // alone is not enough.
        assertFalse(CommonUtil.hasSameData(Arrays.asList(new Data("a"), new Data("a")), one));
        assertFalse(CommonUtil.hasSameData(one, null));
        assertTrue(CommonUtil.hasSameData(null, null));
    }

    @Test
    public void convertsUrlsAndUris() throws Exception {
        // The space in the path comes out escaped as %20.
        assertEquals("file:/data/a%20b", CommonUtil.urlToURI(new URL("file:/data/a b")).toString());
        assertEquals(new URI("http://host:8080/p?q=1"), CommonUtil.urlToURI(new URL("http://host:8080/p?q=1")));
        assertEquals("file:/A/x", CommonUtil.appendToURI(new URI("file:/A"), "x").toString());
        // A trailing slash on the base does not lead to a doubled slash.
        assertEquals("file:/A/x", CommonUtil.appendToURI(new URI("file:/A/"), "x").toString());
    }

    @Test
    public void convertsTimeArrayToDate() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Under a fixed GMT+01:00 zone, {5, 250_000_000} means 5 s plus 250,000,000 ns, which
            // is 5250 ms. The expected time is one hour (3,600,000 ms) earlier, so the seconds are
            // read as local time in the default zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
            assertEquals(5250 - 3_600_000L, CommonUtil.convertSunriseTime(new int[] {5, 250_000_000}).getTime());
        } finally {
            TimeZone.setDefault(saved);
        }
        // An array with fewer than two entries is rejected.
        assertThrows(IllegalArgumentException.class, () -> CommonUtil.convertSunriseTime(new int[] {5}));
    }

    @Test
    public void printsHexDump() {
        // ISO-8859-1 gives one byte per character: 16 letters, then 0x00 and 0xff, 18 bytes in
        // all.
        byte[] data = "ABCDEFGHIJKLMNOP\0\u00ff".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        StringWriter sw = new StringWriter();
        CommonUtil.printHexDump(new PrintWriter(sw), data);
        String[] lines = sw.toString().split(System.lineSeparator());
        // At 16 bytes per line, 18 bytes fill two lines.
        assertEquals(2, lines.length);
        // Each line holds a four-digit hex offset, two groups of eight hex bytes, and the text
        // column split the same way.
        assertEquals("0000  41 42 43 44 45 46 47 48  49 4a 4b 4c 4d 4e 4f 50   ABCDEFGH IJKLMNOP", lines[0]);
        // Unprintable bytes show as '.', and the text column of the short last line stays aligned
        // with the full line above.
        assertEquals(lines[0].indexOf("ABCDEFGH"), lines[1].indexOf(".."));
        assertTrue(lines[1].startsWith("0010  00 ff "));

        sw = new StringWriter();
        // Starting at offset 17 prints the offset as 0011. A length running past the end does not
        // throw, and only the remaining ff is dumped.
        CommonUtil.printHexDump(new PrintWriter(sw), data, 17, 100);
        assertTrue(sw.toString().startsWith("0011  ff "));
        // A start offset equal to the array length, or below zero, throws.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> CommonUtil.printHexDump(new PrintWriter(new StringWriter()), data, data.length, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> CommonUtil.printHexDump(new PrintWriter(new StringWriter()), data, -1, 1));
    }

    @Test
    public void loadingStartsSleeperOnlyOnWindows() throws ClassNotFoundException {
        // Class.forName initializes CommonUtil before solve() is called again, and the count then
        // checks that only one sleeper thread exists.
        Class.forName(CommonUtil.class.getName());
        WindowsSleepBugSolver.solve();
        long sleepers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("WindowsSleepBugSolver") && t.isDaemon()).count();
        // Exactly one daemon sleeper is expected on Windows, and none elsewhere.
        assertEquals(SystemProperties.isWindows() ? 1 : 0, sleepers);
    }
}
