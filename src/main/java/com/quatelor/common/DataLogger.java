package com.quatelor.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataLogger records the last data messages, as many as the set queue length (by default
 * {@link #DEFAULT_QUEUE_LENGTH}), and logs them on demand at trace level.
 */
public final class DataLogger {
    /**
     * Name of the {@link Logger} to use
     */
    public final static String LOGGER_NAME = DataLogger.class.getCanonicalName();

    /**
     * Default queue length
     */
    public final static int DEFAULT_QUEUE_LENGTH = 10;

    /**
     * Logger for the DataLogger
     */
    private final static Logger LOG = LoggerFactory.getLogger(LOGGER_NAME);

    /**
     * Private constructor need for static access
     */
    private DataLogger() {
    }

    /**
     * Guards both queues and the replacement of their fields. The queues are parallel (the nth
     * time belongs to the nth message), so they must always change together under this lock.
     */
    private static final Object LOCK = new Object();

    private static Deque<byte[]> _messageQueue = new ArrayDeque<byte[]>(DEFAULT_QUEUE_LENGTH);
    private static Deque<Long> _timeQueue = new ArrayDeque<Long>(DEFAULT_QUEUE_LENGTH);
    private static int _queueLength = DEFAULT_QUEUE_LENGTH;

    /**
     * Set length to {@code length}. Data recorded so far is logged and discarded.
     * 
     * @param length
     *            Queue length
     */
    public static void setQueueLength(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length cannot be negative");
        }

        synchronized (LOCK) {
            // The old contents are logged before the queues are replaced.
            logRecordedData();

            _messageQueue = new ArrayDeque<byte[]>(length);
            _timeQueue = new ArrayDeque<Long>(length);
            _queueLength = length;
        }
    }

    /**
     * Records a message in the DataLogger using the data supplied.
     * 
     * @param data
     *            data to record
     */
    public static void recordData(byte[] data) {
        recordData(data, 0, data.length);
    }

    /**
     * Records a message in the DataLogger using a data slice supplied.
     * 
     * @param data
     *            data to be recorded.
     * @param offset
     *            offset from which to record.
     * @param length
     *            length of data to be recorded.
     */
    public static void recordData(byte[] data, int offset, int length) {
        // The offset is checked even when tracing is off, so bad input fails at every log level.
        // An empty array is always rejected.
        if ((offset < 0) || (offset >= data.length)) {
            throw new ArrayIndexOutOfBoundsException(String.format("offset %d must be in [0,%d)", offset, data.length));
        }

        // When tracing is off, the copy is skipped entirely.
        if (!LOG.isTraceEnabled()) {
            return;
        }

        synchronized (LOCK) {
            // Copied so that later changes to the caller's array do not alter the record.
            // copyOfRange pads with zeros past the end of the array and throws if length is
            // negative.
            _messageQueue.add(Arrays.copyOfRange(data, offset, offset + length));
            _timeQueue.add(System.currentTimeMillis());

            // The oldest message and its time are dropped together, so at most the set queue
            // length (by default DEFAULT_QUEUE_LENGTH) entries are kept.
            if (_messageQueue.size() > _queueLength) {
                // remove head of message and time queue
                _messageQueue.removeFirst();
                _timeQueue.removeFirst();
            }
        }
    }

    /**
     * Logs all recorded messages and clears the recorded data.
     */
    public static void logRecordedData() {
        if (!LOG.isTraceEnabled()) {
            return;
        }

        StringWriter sw = new StringWriter();

        synchronized (LOCK) {
            if (_messageQueue.isEmpty()) {
                // return on empty queue
                return;
            }

            PrintWriter pw = new PrintWriter(sw);
            pw.println();

            int i = 0;

            Iterator<byte[]> mit = _messageQueue.iterator();
            Iterator<Long> tit = _timeQueue.iterator();
            while (mit.hasNext()) {
                byte[] data = mit.next();
                long time = tit.next();

                // Messages are numbered from 1. The time prints as HH:MM:SS.mmm in the default
                // time zone.
                pw.printf("Message #%d, time %tT.%tL, length %d bytes; data dump:%n", ++i, time, time, data.length);
                CommonUtil.printHexDump(pw, data, 0, data.length);
                pw.println();
            }

            _messageQueue.clear();
            _timeQueue.clear();
        }

        // Logged outside the lock so a slow appender does not block recordData callers.
        LOG.trace(sw.toString());
    }
}
