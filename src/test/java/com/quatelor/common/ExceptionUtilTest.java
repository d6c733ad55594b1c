/*
 * Checks ExceptionUtil. getRootCause follows the cause chain to its end. rethrowUnchecked lets
 * unchecked exceptions through, wraps checked ones in IllegalArgumentException and sets the
 * interrupt flag again for InterruptedException. Stack traces print with shared and filtered
 * frames pruned, and message formatting leaves out null parts. Fixed stack frames keep the
 * expected output independent of the real call stack.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ExceptionUtilTest {

    private static StackTraceElement frame(String cls, int line) {
        return new StackTraceElement(cls, "run", "F.java", line);
    }

    private static String print(Throwable t, boolean filter) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ExceptionUtil.printStackTrace(t, pw, filter);
        pw.flush();
        // Platform line separators are turned into "\n" so the expected strings work on every
        // system.
        return sw.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void findsRootCauseAndRethrows() {
        IOException root = new IOException("root");
        assertSame(root, ExceptionUtil.getRootCause(new RuntimeException(new IllegalStateException(root))));
        assertSame(root, ExceptionUtil.getRootCause(root));

        IllegalStateException unchecked = new IllegalStateException();
        assertSame(unchecked, assertThrows(IllegalStateException.class, () -> ExceptionUtil.rethrowUnchecked(unchecked)));
        // A checked IOException comes back wrapped, with the original as cause.
        assertSame(root, assertThrows(IllegalArgumentException.class, () -> ExceptionUtil.rethrowUnchecked(root))
                .getCause());
        try {
            // An InterruptedException is wrapped as well, and the thread's interrupt flag is
            // expected to be set again.
            assertThrows(IllegalArgumentException.class,
                    () -> ExceptionUtil.rethrowUnchecked(new InterruptedException()));
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            Thread.interrupted();
        }
    }

    @Test
    public void printsStackTracePruningSharedAndFilteredFrames() {
        IOException cause = new IOException("inner");
        cause.setStackTrace(new StackTraceElement[] {frame("app.B", 4), frame("app.Main", 2),
                frame("java.lang.Thread", 3)});
        RuntimeException outer = new RuntimeException("outer", cause);
        // The cause prints frames only up to the first one also found in the outer trace
        // (app.Main), then counts the rest as "more". Without filtering that count is 2, app.Main
        // and java.lang.Thread. With filtering, the com.quatelor.common.X and java.lang.Thread
        // frames are dropped, so the outer trace shows two frames and the count falls to 1.
        outer.setStackTrace(new StackTraceElement[] {frame("app.A", 1), frame("app.Main", 2),
                frame("com.quatelor.common.X", 5), frame("java.lang.Thread", 3)});

        assertEquals("java.lang.RuntimeException: outer\n"
                + "   at app.A.run(F.java:1)\n"
                + "   at app.Main.run(F.java:2)\n"
                + "   at com.quatelor.common.X.run(F.java:5)\n"
                + "   at java.lang.Thread.run(F.java:3)\n"
                + "Caused by: java.io.IOException: inner\n"
                + "   at app.B.run(F.java:4)\n"
                + "   ... 2 more\n", print(outer, false));
        assertEquals("java.lang.RuntimeException: outer\n"
                + "   at app.A.run(F.java:1)\n"
                + "   at app.Main.run(F.java:2)\n"
                + "Caused by: java.io.IOException: inner\n"
                + "   at app.B.run(F.java:4)\n"
                + "   ... 1 more\n", print(outer, true));
    }

    @Test
    public void formatsExceptionMessages() {
        IOException cause = new IOException("disk");
        // The message, a line separator, then "Caused by: " and the cause's toString. A null
        // message or cause leaves its part out, and both null give "".
        assertEquals("failed" + System.lineSeparator() + "Caused by: java.io.IOException: disk",
                ExceptionUtil.formatExceptionMessage("failed", cause));
        assertEquals("failed", ExceptionUtil.formatExceptionMessage("failed", null));
        assertEquals("java.io.IOException: disk", ExceptionUtil.formatExceptionMessage(null, cause));
        assertEquals("", ExceptionUtil.formatExceptionMessage(null, null));
    }
}
