package com.quatelor.common;

import java.io.Closeable;
import java.io.PrintWriter;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * CommonUtil contains several tool helper methods.
 * 
 * 
 */
public final class CommonUtil {
    /**
     * The Constant EPSILON is used for double comparison operations.
     */
    public static final double EPSILON = 0.00001;

    /**
     * USERTASK_PACKAGENAME represents the package name of the applicationServer which will be used
     * by a logger.
     */
    public static final String USERTASK_PACKAGENAME = "com.quatelor.roboticsAPI.applicationServer.task.";

    public final static String LOGSERVICE_SURFIX = ".console";

    static {
        // Runs once, when this class is first initialized, before any of its helpers can be used.
        WindowsSleepBugSolver.solve();
    }

    /**
     * Private c'tor to deny instantiation.
     */
    private CommonUtil() {
    }

    /**
     * Indicates whether {@code value1} and {@code value2} are nearly equal.
     * 
     * @param value1
     *            first value to compare
     * @param value2
     *            second value to compare
     * @param epsilon
     *            epsilon to use for comparison
     * @return true, if {@code value1} and {@code value2} deviate less than {@code epsilon}
     */
    public static boolean areNearlyEqual(double value1, double value2, double epsilon) {
        // The comparison is strict: a difference exactly equal to epsilon counts as not equal, and
        // NaN is never nearly equal to anything. Example with EPSILON: 1.0 and 1.000005 give true.
        if (Math.abs(value1 - value2) < epsilon) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Indicates whether {@code value1} and {@code value2} are nearly equal.
     * 
     * @param value1
     *            first value to compare.
     * @param value2
     *            second value to compare.
     * @return true, if {@code value1} and {@code value2} deviate less than {@link #EPSILON}.
     */
    public static boolean areNearlyEqual(double value1, double value2) {
        return areNearlyEqual(value1, value2, EPSILON);
    }

    /**
     * Indicates whether arrays {@code value1} and {@code value2} are nearly equal.
     * 
     * @param value1
     *            first array to compare.
     * @param value2
     *            second array to compare.
     * @param epsilon
     *            epsilon to use to use for comparison.
     * @return true, if the elements of {@code value1} and {@code value2} deviate from corresponding
     *         element less than {@code epsilon}
     * @throws IllegalArgumentException
     *             if {@code value1} or {@code value2} is {@code null}.
     */
    public static boolean areNearlyEqual(double[] value1, double[] value2, double epsilon) {
        // Null arrays throw here, while objectEquals returns a result for nulls.
        if (value1 == null) {
            throw new IllegalArgumentException("value1 is null");
        }
        if (value2 == null) {
            throw new IllegalArgumentException("value2 is null");
        }

        // arrays must have same length
        if (value1.length != value2.length) {
            // Arrays of different length are never equal. Two empty arrays are equal.
            return false;
        }

        for (int i = 0; i < value1.length; i++) {
            if (!areNearlyEqual(value1[i], value2[i], epsilon)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Indicates whether {@code value1} and {@code value2} are nearly equal.
     * 
     * @param value1
     *            first array to compare
     * @param value2
     *            second array to compare
     * @return true, if the elements of {@code value1} and {@code value2} deviate from corresponding
     *         element less than {@link #EPSILON}
     */
    public static boolean areNearlyEqual(double[] value1, double[] value2) {
        return areNearlyEqual(value1, value2, EPSILON);
    }

    /**
     * Indicates whether {@code value1} and {@code value2} are nearly equal
     * 
     * @param value1
     *            first value to compare
     * @param value2
     *            second value to compare
     * @param epsilon
     *            epsilon to use for comparison
     * @return true, if {@code value1} and {@code value2} deviate less than {@code epsilon}
     */
    public static boolean areNearlyEqual(long value1, long value2, long epsilon) {
        // With epsilon 0 this always returns false. With epsilon 1 only identical values match.
        if (Math.abs(value1 - value2) < epsilon) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determine whether {@code o1} is "equal" to {@code o2}.
     * <p>
     * The two objects are "equal" if one of following mechanisms indicates equality:
     * <ul>
     * <li>{@code o1 == null && o2 == null}</li>
     * <li>{@code o1 && o2} are scalar and {@code o1.equals(o2)}</li>
     * <li>{@code o1 &&} {@code o2} are arrays of equal component type and {@code o1} has same items
     * as {@code o2}</li>
     * </ul>
     * 
     * @param o1
     *            first object to compare
     * @param o2
     *            second object to compare
     * @return {@code true} if the {@code o1} is "equal" to {@code o2}.
     */
    @SuppressWarnings("null")
    public static boolean objectEquals(Object o1, Object o2) {
        // Two nulls are equal. A single null is equal to nothing.
        if ((o1 == null) && (o2 == null)) {
            return true;
        } else if ((o1 == null) || (o2 == null)) {
            return false;
        } else if (o1.getClass().isArray() && o2.getClass().isArray()) {
            // call matching Arrays.equals overload here
            if (o1.getClass().equals(boolean[].class) && o2.getClass().equals(boolean[].class)) {
                return Arrays.equals((boolean[]) o1, (boolean[]) o2);
            } else if (o1.getClass().equals(byte[].class) && o2.getClass().equals(byte[].class)) {
                return Arrays.equals((byte[]) o1, (byte[]) o2);
            } else if (o1.getClass().equals(char[].class) && o2.getClass().equals(char[].class)) {
                return Arrays.equals((char[]) o1, (char[]) o2);
            } else if (o1.getClass().equals(double[].class) && o2.getClass().equals(double[].class)) {
                // Arrays.equals for doubles treats NaN as equal to NaN and 0.0 as different from
                // -0.0. This differs from areNearlyEqual.
                return Arrays.equals((double[]) o1, (double[]) o2);
            } else if (o1.getClass().equals(float[].class) && o2.getClass().equals(float[].class)) {
                return Arrays.equals((float[]) o1, (float[]) o2);
            } else if (o1.getClass().equals(int[].class) && o2.getClass().equals(int[].class)) {
                return Arrays.equals((int[]) o1, (int[]) o2);
            } else if (o1.getClass().equals(long[].class) && o2.getClass().equals(long[].class)) {
                return Arrays.equals((long[]) o1, (long[]) o2);
            } else if (o1.getClass().equals(short[].class) && o2.getClass().equals(short[].class)) {
                return Arrays.equals((short[]) o1, (short[]) o2);
            } else {
                // Object arrays compare their elements with equals, so nested arrays inside them
                // are compared by reference. Primitive arrays of different element types differ.
                return (o1 instanceof Object[]) && (o2 instanceof Object[])
                    && Arrays.equals((Object[]) o1, (Object[]) o2);
            }
        } else {
            // An array compared with a non-array also ends up here and uses o1's equals.
            return o1.equals(o2);
        }
    }

    /**
     * Determine hashCode of {@code obj}.
     * <p>
     * For scalar values, the regular {@code obj.hashCode()} is used. For array values, the matching
     * {@link Arrays#hashCode} overload is used.
     * 
     * @param obj
     *            Determine hash code for this object
     * @return the hashCode of {@code obj} or 0 if {@code obj} is {@code null}
     */
    public static int objectHashCode(Object obj) {
        // Uses the same Arrays overloads as objectEquals, so values that objectEquals treats as
        // equal get equal hash codes.
        if (obj == null) {
            return 0;
        } else if (obj.getClass().isArray()) {
            // call matching Arrays.hashCode overload here
            if (obj.getClass().equals(boolean[].class)) {
                return Arrays.hashCode((boolean[]) obj);
            } else if (obj.getClass().equals(byte[].class)) {
                return Arrays.hashCode((byte[]) obj);
            } else if (obj.getClass().equals(char[].class)) {
                return Arrays.hashCode((char[]) obj);
            } else if (obj.getClass().equals(double[].class)) {
                return Arrays.hashCode((double[]) obj);
            } else if (obj.getClass().equals(float[].class)) {
                return Arrays.hashCode((float[]) obj);
            } else if (obj.getClass().equals(int[].class)) {
                return Arrays.hashCode((int[]) obj);
            } else if (obj.getClass().equals(long[].class)) {
                return Arrays.hashCode((long[]) obj);
            } else if (obj.getClass().equals(short[].class)) {
                return Arrays.hashCode((short[]) obj);
            } else {
                return Arrays.hashCode((Object[]) obj);
            }
        } else {
            return obj.hashCode();
        }
    }

    /**
     * Causes the currently executing thread to sleep (temporarily cease execution) for the
     * specified amount of milliseconds.
     * 
     * @param millis
     *            is the length of time to sleep in milliseconds.
     * @deprecated ThreadUtil#milliSleep
     */
    @Deprecated
    public static void milliSleep(long millis) {
        ThreadUtil.milliSleep(millis);
    }

    /**
     * Converts a number to the primitive boolean.
     * 
     * @param value
     *            number to convert into primitive boolean.
     * @return Returns true if value is unequal to zero, otherwise false.
     */
    public static boolean numberToBoolean(Number value) {
        if (value.doubleValue() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts a primitive boolean to integer (false -> 0, true -> 1).
     * 
     * @param value
     *            boolean to convert into number.
     * @return Returns 0 if value is false, otherwise 1.
     */
    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Safely close a {@link Closeable} and suppress possible exceptions.
     * 
     * @param closeable
     *            Object to close
     * @return {@code true} if method ran successfully, otherwise {@code false}
     */
    public static boolean close(Closeable closeable) {
        // A null argument counts as success. false is returned only when close() throws.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
                return false;
            }
        }

        return true;
    }

    /**
     * Safely close a {@code MulticastSocket} and suppress possible exceptions.
     * 
     * @param socket
     *            Socket to close
     */
    public static void close(MulticastSocket socket) {
        // A null socket is ignored, and a failure while closing is swallowed without a result,
        // unlike the Closeable overload.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Safely close a {@code Socket} and suppress possible exceptions.
     * 
     * @param socket
     *            Socket to close
     */
    public static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Safely close a {@code ServerSocket} and suppress possible exceptions.
     * 
     * @param socket
     *            Socket to close
     */
    public static void close(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Indicates whether a given {@link String} is {@code null} or empty.
     * 
     * @param str
     *            The {@code String} to test
     * @return {@code true} if the specified {@link String} is {@code null} or empty ({@code ""}).
     */
    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings are not treated as empty.
        return str == null || str.isEmpty();
    }

    /**
     * @param clazz
     *            The logger's class.
     * @return Deprecated API Method returns a logger with the canonical path name.
     * @deprecated This method is ugly and not future-safe.
     */
    @Deprecated
    public static Logger getConsoleLogger(Class<?> clazz) {
        // Uses the canonical name: a nested class gives "Outer.Inner".
        return getConsoleLogger(clazz.getCanonicalName());
    }

    /**
     * @param className
     *            The Classname extension.
     * @return Deprecated API Method returns a logger with the className to CommonUtils index string.
     * @deprecated This method is ugly and not future-safe.
     */
    @Deprecated
    public static Logger getConsoleLogger(String className) {
        // Example: className "Foo" gives the logger
        // "com.quatelor.roboticsAPI.applicationServer.task.Foo.console".
        return Logger.getLogger(CommonUtil.USERTASK_PACKAGENAME + className + CommonUtil.LOGSERVICE_SURFIX);
    }

    /**
     * Waits for the latch to count down to zero, interruptible and with timeout.
     * 
     * @param latch
     *            Latch to wait for
     * @param timeout
     *            Interval for which to maximally wait
     * @param unit
     *            Time unit for {@code timeout}
     * @throws ThreadInterruptedException
     *             If the current thread is interrupted while waiting.
     * @return {@code true} if the latch has counted down to zero, {@code false} if not (timeout)
     */
    public static boolean waitOnLatch(CountDownLatch latch, long timeout, TimeUnit unit) {
        if (latch == null) {
            throw new IllegalArgumentException("latch is null");
        }

        try {
            // A timeout of zero or less does not wait; it only reports whether the count is
            // already zero.
            return latch.await(timeout, unit);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before wrapping, so callers higher up still see the
            // thread as interrupted.
            Thread.currentThread().interrupt();
            throw new ThreadInterruptedException(e);
        }
    }

    /**
     * Determine whether {@code one} and {@code other} contain same data objects.
     * 
     * @param one
     *            First collection to search data objects
     * @param other
     *            Other collection to search data objects
     * @return {@code true} if {@code one} and {@code other} contain same data objects,
     *         {@code false} otherwise
     * @see IDataEquatable
     */
    public static boolean hasSameData(Collection<? extends IDataEquatable> one,
        Collection<? extends IDataEquatable> other) {
        // also treats case of "one == other == null"
        if (one == other) {
            // Also covers the case where both are null.
            return true;
        }
        if ((one == null) || (other == null)) {
            return false;
        }

        // Cheap size check before the nested search.
        if (one.size() != other.size()) {
            return false;
        }

        // ensure that for each data in "one" exists a data in "other" with "one".hasSameDataAs(other)
        List<IDataEquatable> unmatchedOther = new ArrayList<IDataEquatable>(other);
        for (IDataEquatable elementOne : one) {
            // determine element in "other" with "elementOne.hasSameDataAs(elementOther) == true"
            boolean foundInOther = false;
            // Each element of one needs its own match in other. A match is consumed, so one
            // element of other satisfies only one element of one. Cost is one hasSameDataAs call
            // per pair, size times size in the worst case.
            for (Iterator<IDataEquatable> it = unmatchedOther.iterator(); it.hasNext();) {
                if (elementOne.hasSameDataAs(it.next())) {
                    it.remove();
                    foundInOther = true;
                    break;
                }
            }

            if (!foundInOther) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param loggerClass
     *            The loggers class.
     * @return The corresponding logger instance.
     * @deprecated use {@link #getLogger(String)} instead
     */
    @Deprecated
    public static Logger getLogger(Class<?> loggerClass) {
        // Uses the binary name, so a nested class gives "Outer$Inner". getConsoleLogger uses
        // "Outer.Inner" instead.
        return getLogger(loggerClass.getName());
    }

    /**
     * @param loggerName
     *            The loggers name to get.
     * @return The corresponding logger instance.
     * @deprecated This method is ugly and not future-safe.
     */
    @Deprecated
    public static Logger getLogger(String loggerName) {
        return Logger.getLogger(loggerName);
    }

    /**
     * Generate a convenience String containing a String representation of the given elements
     * joined together by a given string.
     * <p>
     * Each element is converted with {@link String#valueOf(Object)}, so {@code null} elements
     * appear as {@code "null"}.
     * 
     * @param items
     *            The elements to join
     * @param separator
     *            The string to join the elements
     * @return Joined string containing elements joined by a separator
     */
    public static String stringJoin(Collection<? extends Object> items, String separator) {
        // An empty collection gives "". Example: [1, null, "a"] with ", " gives "1, null, a".
        StringBuilder sb = new StringBuilder();
        Iterator<? extends Object> it = items.iterator();
        while (it.hasNext()) {
            sb.append(String.valueOf(it.next()));
            // The separator goes only between items, never after the last one.
            if (it.hasNext()) {
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    /**
     * Convert {@link URL} to {@link URI} (URI necessary for file access).
     * <p>
     * Special handling is necessary for "file" {@link URL}.
     * 
     * @param url
     *            {@code URL} that is to be converted to {@link URI}
     * @return {@code URI} for {@code url}
     * @throws URISyntaxException
     *             If {@code url} cannot be converted to {@link URI}.
     */
    public static URI urlToURI(URL url) throws URISyntaxException {
        // A plain local file URL has no authority, no host and port -1. Its file part (path plus
        // any query) becomes the scheme-specific part, and the URI constructor quotes illegal
        // characters: file:/tmp/a b becomes file:/tmp/a%20b.
        if ("file".equals(url.getProtocol()) && (url.getAuthority() == null) && isNullOrEmpty(url.getHost())
            && (url.getPort() == -1)) {
            // plain local file URL: build URI from scheme and file part only
            return new URI(url.getProtocol(), url.getFile(), null);
        } else {
            // return combination of all URL components (user info, host and port make the authority)
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                url.getQuery(), url.getRef());
        }
    }

    /**
     * Append string {@code pathSuffix} to the path of {@link URI} {@code uri}.
     * <p>
     * Note: If the path of {@code uri} doesn't end with "/", this "/" will be appended.
     * <p>
     * The relative path is appended to {@code uri.getSchemeSpecificPart()} without using the "path"
     * methods of URI, so no additional encoding is performed. E.g. appending relative path "my path"
     * to uri "file:/ApplicationServer/TEMP" results in "file:/ApplicationServer/TEMP/my path".
     * 
     * @param uri
     *            Reference URI to which to append relative {@code pathSuffix}
     * @param pathSuffix
     *            Relative path to append after {@code uri}'s path
     * @return URI to relative path from uri (retains scheme and fragment)
     * @throws URISyntaxException
     *             If no URI can be constructed with the specified components.
     */
    public static URI appendToURI(URI uri, String pathSuffix) throws URISyntaxException {
        // The scheme-specific part holds everything between scheme and fragment, so the suffix is
        // added by plain concatenation.
        String schemeSpecificPart = uri.getSchemeSpecificPart();
        if (!schemeSpecificPart.endsWith("/")) {
            // Prevents a doubled separator: "file:/A/" and "file:/A" plus "x" both give
            // "file:/A/x".
            schemeSpecificPart = schemeSpecificPart + "/";
        }

        return new URI(uri.getScheme(), schemeSpecificPart + pathSuffix, uri.getFragment());
    }

    /**
     * Converts the sunrise time array of two elements to a {@link Date}.
     * 
     * @param time
     *            is an array containing one Element as seconds and one as nanoseconds.
     * @return the sunrise time as date, corrected by the default time zone offset.
     */
    public static Date convertSunriseTime(int[] time) {

        if (time == null) {
            throw new IllegalArgumentException("time is null");
        }
        // Element 0 holds seconds and element 1 holds nanoseconds.
        if (time.length != 2) {
            throw new IllegalArgumentException("time argument must contain two values");
        }

        // Transform seconds and nanoseconds to milliseconds
        long longTime = (long) time[0] * 1000 + (time[1] / 1000000);

        // subtract the offset of the default time zone
        longTime -= TimeZone.getDefault().getOffset(longTime);

        // Example: {5, 250000000} gives 5000 + 250 = 5250 ms, and in a zone at UTC+1 the offset
        // step moves this 3600000 ms earlier. The long cast before *1000 keeps counts above about
        // 2147483 seconds from overflowing int. Nanoseconds below one millisecond are dropped. The
        // offset is looked up at the uncorrected instant.
        return new Date(longTime);
    }

    /**
     * Removes whitespaces before and after the string and removes double spaces
     * 
     * @param original
     *            String which is to trim
     * @return trimmed String
     */
    public static String trim(String original) {
        // Trims the ends, so each whitespace run left (tabs and newlines included) lies between two
        // non-space characters and becomes one space. Example: "  hello \t world  " gives
        // "hello world".
        String whitespacesPattern = "\\s+";
        String replacementPattern = " ";
        return original.trim().replaceAll(whitespacesPattern, replacementPattern);
    }

    /**
     * Method to reverse a byte array in place. If array to reverse is {@code null} nothing is done.
     * 
     * @param array
     *            array to reverse.
     */
    public static void reverse(byte[] array) {
        if (array == null) {
            return;
        }

        // Swaps from both ends toward the middle. An odd-length array keeps its middle byte, and
        // lengths 0 and 1 are left unchanged.
        for (int i = 0, j = array.length - 1; j > i; i++, j--) {
            byte tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
        }
    }

    /**
     * Print a hex dump of {@code data} to {@code pw}.
     * 
     * @param pw
     *            Writer to print hex dump to
     * @param data
     *            Data to print
     */
    public static void printHexDump(PrintWriter pw, byte[] data) {
        printHexDump(pw, data, 0, data.length);
    }

    /**
     * Print a hex dump of {@code data} to {@code pw}.
     * 
     * @param pw
     *            Writer to print hex dump to
     * @param data
     *            Data to print
     * @param offset
     *            0-based offset of slice to display
     * @param length
     *            length of slice to display
     */
    public static void printHexDump(PrintWriter pw, byte[] data, int offset, int length) {
        if (pw == null) {
            throw new IllegalArgumentException("PrintWriter is null");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }

        // An empty array always fails this check, even when length is 0.
        if ((offset < 0) || (offset >= data.length)) {
            throw new ArrayIndexOutOfBoundsException(String.format("offset %d must be in [0,%d)", offset, data.length));
        }

        // The slice is clipped to the end of the array. Example: offset 10, length 100 on 20 bytes
        // prints bytes 10 to 19. A negative length prints nothing.
        int endOffset = Math.min(offset + length, data.length);

        for (int line = offset; line < endOffset; line += 16) {
            // The address column is the position in data, not in the slice, printed as at least
            // four hex digits.
            pw.printf("%04x  ", line);
            // output 16 hex chars per line
            for (int i = 0; i < 16; i++) {
                // An extra space after the eighth byte splits each row into two groups of eight.
                if (i == 8) {
                    pw.print(' ');
                }
                if (line + i < endOffset) {
                    // Formatter prints a negative byte as its unsigned two-digit value, e.g.
                    // (byte) -1 gives "ff".
                    pw.printf("%02x ", data[line + i]);
                } else {
                    // Pads missing bytes on the last short row so the character column stays
                    // aligned.
                    pw.print("   ");
                }
            }

            pw.print("  ");

            // output corresponding printable characters ([ -~])
            for (int i = 0; i < 16; i++) {
                if (i == 8) {
                    pw.print(' ');
                }
                if (line + i < endOffset) {
                    // A negative byte becomes a char above '~' and is shown as '.'.
                    char c = (char) data[line + i];
                    if ((c < ' ') || ( c > '~' )) {
                        c = '.';
                    }
                    pw.print(c);
                }
            }

            pw.println();
        }

        // Flushed so the output reaches the underlying writer without the caller doing it.
        pw.flush();
    }


    /**
     * Uppercases the first character of the given string.
     * 
     * @param string
     *            to capitalize the first letter of
     * @return capitalized string "String"
     */
    public static String capitalize(String string) {
        if (string == null || string.isEmpty()) {
            return string;
        }
        // Uses the default locale. Example: "fooBar" gives "FooBar".
        return (string.substring(0, 1).toUpperCase()) + string.substring(1);
    }


    /**
     * Lowercases the first character of the given string.
     * 
     * @param string
     *            to decapitalize the first letter of
     * @return decapitalized string "string"
     */
    public static String decapitalize(String string) {
        if (string == null || string.isEmpty()) {
            return string;
        }
        // Example: "FooBar" gives "fooBar".
        return (string.substring(0, 1).toLowerCase()) + string.substring(1);
    }
}
