package com.quatelor.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AsyncStreamReader is taking a thread and reads an inputStream. AsyncStreamReader activates a
 * bufferedreader which reads the inputStream and it doesn't print all whitespaces and just prints out
 * the right stream when its read It buffers the stream read with a StringBuffer
 * 
 * 
 */
public class AsyncStreamReader extends Thread {

    // logger for this class
    private static final Logger LOG = LoggerFactory.getLogger(AsyncStreamReader.class);

    // encoding used by all text-based output
    private static final Charset ENCODING;
    static {
        // On Windows the stream is decoded with an OEM code page: cp858 is tried first, and cp850
        // is used when the runtime does not support it. Other systems use the platform default
        // charset.
        Charset encoding = null;
        if (SystemProperties.isWindows()) {
            // try encoding for windows
            try {
                encoding = Charset.forName("cp858");
            } catch (UnsupportedCharsetException uce) {
                // use OEM code page 850 as fall back
                encoding = Charset.forName("cp850");
            }
        }

        // encoding is null only when the OS is not Windows.
        ENCODING = (encoding != null) ? encoding : Charset.defaultCharset();
    }

    // initialized inputstream
    private final InputStream _is;

    private final String _type;

    private final StringBuffer _stringBuffer;

    /**
     * Defines the inputStream and initializes a new String buffer. Sets the name of the set thread
     * 
     * @param is
     *            the inputstream which should be read
     * @param type
     *            the name of the set thread
     */
    public AsyncStreamReader(InputStream is, String type) {
        _is = is;
        super.setName(type + " StreamThread");
        _type = type;
        _stringBuffer = new StringBuffer();
    }

    /**
     * @return The content of the buffered inputStream
     */
    public String bufferedStream() {
        // StringBuffer is synchronized, so this can be called while run() is still appending. It
        // returns the lines captured so far.
        return _stringBuffer.toString();
    }

    @Override
    public void run() {
        try {
            // Reads until end of stream. Lines that are empty or whitespace-only are dropped, and
            // every kept line gets a single '\n'.
            InputStreamReader isr = new InputStreamReader(_is, ENCODING);
            BufferedReader br = new BufferedReader(isr);
            boolean messageReceived = false;
            String line;
            while ((line = br.readLine()) != null) {
                if (line.trim().length() > 0) {
                    messageReceived = true;
                    _stringBuffer.append(line).append('\n');
                }
            }

            // if a message was sent, log it
            if (messageReceived) {
                // Everything captured is logged once, as one debug message, after the stream ends.
                LOG.debug(_stringBuffer.toString());
            }

        } catch (IOException e) {
            // Lines read before the failure stay in the buffer and can still be fetched through
            // bufferedStream().
            LOG.warn(new StringBuilder("Exception while capturing ").append(_type).toString(), e);
        }
    }
}
