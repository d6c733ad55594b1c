package com.quatelor.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * A utility class for exceptions and their stack traces.
 */
public final class ExceptionUtil {
    /**
     * Printed before every frame line, and added once more for each level of suppressed-exception
     * nesting.
     */
    private static final String STACKTRACE_INDENT = "   ";

    private static final Throwable[] EMPTY_THROWABLE_ARRAY = new Throwable[] {};

    /**
     * Get root cause for given exception
     * 
     * @param ex exception to evaluate
     * @return normally the FIRST exception thrown (exception root)
     */
    public static Throwable getRootCause(final Throwable ex) {
        // Returns ex itself when it has no cause. A null ex fails on the first getCause() call.
        Throwable cause = ex;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    /**
     * Rethrow given exception as unchecked exception. If thworable is type of
     * {@link InterruptedException} current thread's interrupted status will be
     * set to <code>true</code>.
     * 
     * @param e exception to be rethrown
     * @throws RuntimeException if given throwable is instance of
     *              {@link RuntimeException}
     * @throws Error if given throwable is derived from {@link Error}
     * @throws IllegalArgumentException if given exception is checked
     *              exception
     */
    public static void rethrowUnchecked(final Throwable e) {

        // This method never returns normally. Unchecked throwables are rethrown as they are,
        // without wrapping.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }

        if (e instanceof Error) {
            throw (Error) e;
        }

        // The exception is about to be wrapped, so the interrupt flag is set again for code
        // further up the stack that checks it.
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }

        // Every other checked exception ends here, carried as the cause.
        throw new IllegalArgumentException("cannot rethrow as unchecked exception", e);
    }

    /**
     * Prints the stack trace and its cause to the given {@code writer} -
     * similar to {@link Throwable#printStackTrace()}. Note, the
     * full-qualified class name of the exception is always included (like in
     * {@link Throwable#printStackTrace()}).
     * 
     * @param t the {@link Throwable} whose stack should be printed.
     * @param writer the output writer
     */
    public static void printStackTrace(final Throwable t, final PrintWriter writer) {
        printStackTrace(t, writer, false);
    }

    /**
     * Prints the stack trace and its cause to the given {@code writer} -
     * similar to {@link Throwable#printStackTrace()}.
     * <p>
     * If {@code filter} is {@code true}, the trailing stack trace elements whose
     * class names start with {@code java.}, {@code com.quatelor.roboticsAPI.} or
     * {@code com.quatelor.common.} are omitted.
     * </p>
     * 
     * @param t the {@link Throwable} whose stack should be printed.
     * @param writer the output writer
     * @param filter whether the trailing framework elements should be omitted
     */
    public static void printStackTrace(final Throwable t, final PrintWriter writer, final boolean filter) {
        // A fresh set per top-level call, so pruning only spans the traces printed by this one
        // call.
        printStackTrace(t, writer, filter, "", new HashSet<StackTraceElement>());
    }

    /**
     * While an {@link Throwable#printStackTrace()} does not suppress a
     * repeatedly occurred stack trace, this implementation will prune those
     * nested stack traces. Additionally - if {@code filter} is set -, the
     * trailing stack trace elements matching
     * (java. | com.quatelor.roboticsAPI.* | com.quatelor.common.*) are removed.
     */
    private static void printStackTrace(final Throwable t, final PrintWriter writer, final boolean filter,
            final String indent, final Set<StackTraceElement> printed) {
        // Causes share the indent and the printed-frame set of the outer trace, so a frame tail
        // they share with it shows as "... n more".
        printSingleStackTrace(t, writer, filter, indent, printed);
        Throwable cause = t.getCause();
        while (cause != null) {
            writer.print(indent);
            writer.print("Caused by: ");
            printSingleStackTrace(cause, writer, filter, indent, printed);
            cause = cause.getCause();
        }
    }

    private static void printSingleStackTrace(final Throwable t, final PrintWriter writer,
            final boolean filter, final String indent, final Set<StackTraceElement> alreadyPrinted) {
        writer.print(t.getClass().getName());
        if ((t.getMessage() != null) && (!t.getMessage().isEmpty())) {
            writer.print(": ");
            writer.print(t.getMessage());
        }
        writer.println();
        final StackTraceElement[] stackTrace = t.getStackTrace();
        final int validLength = (filter) ? getValidLength(stackTrace) : stackTrace.length;

        // New frames are collected here and merged only after the loop. A frame repeated within
        // this one trace, as in recursion, is still printed. Only frames from earlier traces stop
        // the output.
        final Set<StackTraceElement> printed = new HashSet<StackTraceElement>();
        int i = 0;
        while (i < validLength) {
            writer.print(indent);
            writer.print(STACKTRACE_INDENT);
            final StackTraceElement ste = stackTrace[i];
            if (alreadyPrinted.contains(ste)) {
                // the remaining elements were already printed with an earlier trace
                writer.print("... ");
                // Frames left up to validLength. Example: validLength 10 with the first repeat at
                // i = 6 prints "... 4 more". Frames cut off by the filter are not counted.
                writer.print(validLength - i);
                writer.print(" more");
                writer.println();
                break;
            }

            printed.add(ste);
            writer.print("at ");
            writer.print(ste.getClassName());
            writer.print(".");
            writer.print(ste.getMethodName());
            writer.print("(");
            if (ste.isNativeMethod()) {
                writer.print("Native Method");
            } else if (ste.getFileName() != null) {
                writer.print(ste.getFileName());
                writer.print(":");
                writer.print(ste.getLineNumber());
            } else {
                writer.print("Unknown Source");
            }
            writer.print(")");
            writer.println();
            i++;
        }
        alreadyPrinted.addAll(printed);

        // Suppressed traces go one indent level deeper and get the shared set, so frames they
        // share with the enclosing trace are pruned.
        for (final Throwable suppressed : getSuppressed(t)) {
            writer.print(indent);
            writer.print(STACKTRACE_INDENT);
            writer.print("Suppressed: ");
            printStackTrace(suppressed, writer, filter, indent + STACKTRACE_INDENT, alreadyPrinted);
        }
    }

    /**
     * Returns the number of stack trace elements up to and including the last
     * element whose class is not from java., com.quatelor.roboticsAPI. or
     * com.quatelor.common.; the full length if there is no such element.
     */
    private static int getValidLength(final StackTraceElement[] st) {
        // Scans from the bottom for the last frame outside the framework packages. Example:
        // [app.Main.run, com.quatelor.common.X.y, java.lang.Thread.run] gives 1. If every frame is a
        // framework frame, the full length is kept so the trace is not empty.
        for (int i = st.length - 1; i >= 0; i--) {
            final StackTraceElement ste = st[i];
            final String className = ste.getClassName();
            final boolean isValid = !(className.startsWith("java.") || // 
                    className.startsWith("com.quatelor.roboticsAPI.") || //
                    className.startsWith("com.quatelor.common."));
            if (isValid) {
                return i + 1;
            }
        }
        return st.length;
    }

    private static Throwable[] getSuppressed(Throwable t) {
        try {
            // The method is looked up reflectively. If it is missing or the call fails, the empty
            // array means no suppressed output instead of an error.
            final Method getSuppressed = t.getClass().getMethod("getSuppressed");
            return (Throwable[]) getSuppressed.invoke(t);
        } catch (final Exception e) {
            return EMPTY_THROWABLE_ARRAY;
        }
    }

    /**
     * If both are given, the result is the message, a line separator, "Caused by: " and
     * cause.toString(). If only one is given, it is that part alone. If neither is given, it is
     * "".
     */
    public static String formatExceptionMessage(String message, Throwable cause) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (message != null) {
            pw.print(message);
            if (cause != null) {
                pw.println();
                pw.print("Caused by: ");
            }
        }
        if (cause != null) {
            pw.print(cause.toString());
        }
        pw.close();
        return sw.toString();
    }

    // Construction
    // ================================================================================================================

    private ExceptionUtil() {
    }
}
