package com.quatelor.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*****************************************************************************************
 * This class is the opposite of {@link InbandBlobOutputStream} and removes framing
 * created by the class.
 *****************************************************************************************/
public class InbandBlobInputStream extends FilterInputStream
{
    private static final Logger LOG = LoggerFactory.getLogger(InbandBlobInputStream.class);
    /**
     * Frame state: above zero, bytes left in the current frame; zero, the next 4-byte header must
     * be read first; -1, the zero-length terminator has been seen and the blob has ended.
     */
    private int _bytesToCome = 0;

    /**
     * @param in
     *            incoming input stream that provides the framed blob data
     */
    public InbandBlobInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public int available() throws IOException
    {
        if (_bytesToCome < 0)
        {
            return 0;
        }

        // Only bytes of the current frame count, so this gives 0 between frames even when the next
        // header is already buffered.
        int bytesAvail = in.available();

        return Math.min(bytesAvail, _bytesToCome);
    }

    @Override
    public int read() throws IOException
    {
        if (!tryReadBytesToCome())
        {
            return -1;
        }

        // tryReadBytesToCome guarantees at least 1 byte
        int b = internalRead();
        if (b < 0)
        {
            // incomplete!
            closeStreamOnError();
            throw new IOException("Unexpected end of BLOB stream");
        }
        _bytesToCome--;

        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (_bytesToCome < 0)
        {
            return -1;
        }

        int totalBytesRead = 0;
        // Keeps reading across frame boundaries until len bytes have arrived or the terminator is
        // met; each header read may block. A len of 0 returns 0 without reading a header.
        while (len > 0 && tryReadBytesToCome())
        {
            // tryReadBytesToCome guarantees at least 1 byte

            int rxLength = Math.min(_bytesToCome, len);
            int bytesRead = internalRead(b, off, rxLength);
            if (bytesRead < 0)
            {
                // incomplete
                closeStreamOnError();
                throw new IOException("Unexpected end of BLOB stream");
            }
            off += bytesRead;
            len -= bytesRead;
            _bytesToCome -= bytesRead;
            totalBytesRead += bytesRead;
        }

        // Nothing read although len asked for bytes: the blob ended, so -1 as InputStream requires.
        return (totalBytesRead == 0 && len > 0) ? -1 : totalBytesRead;
    }

    /**
     * Skips by reading, so frame headers are consumed and not counted as skipped bytes.
     */
    @Override
    public long skip(long n) throws IOException
    {
        byte[] buf = new byte[128];
        long skipped = 0;
        int bytesRead;
        while (skipped < n && (bytesRead = read(buf, 0, (int) Math.min(buf.length, n - skipped))) > 0)
        {
            skipped += bytesRead;
        }
        return skipped;
    }

    /**
     * The frame counter cannot be rewound, so mark/reset is refused.
     */
    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit)
    {
        // Nothing to do -- mark is not supported
    }

    @Override
    public synchronized void reset() throws IOException
    {
        throw new IOException("mark/reset is not supported");
    }

    @Override
    public void close() throws IOException
    {
        // read the rest of the framed stream
        byte[] buf = new byte[128];
        try
        {
            // Drains up to the terminator but leaves the wrapped stream open, so data after the
            // blob stays readable; only a read error closes it.
            while (read(buf, 0, buf.length) > 0)
            {
                // do nothing with the data
            }
        }
        catch (final IOException e)
        {
            closeStreamOnError();
            throw e;
        }
    }

    /**
     * Reads the framing information if {@link #_bytesToCome} is zero.
     * 
     * @return true, if bytes can be read from the committed block, false if the end of the block has been reached
     * @throws IOException
     */
    private boolean tryReadBytesToCome() throws IOException
    {
        if (_bytesToCome < 0)
        {
            return false;
        }
        else if (_bytesToCome > 0)
        {
            return true;
        }

        byte[] buffer = new byte[4];
        int off = 0;
        int len = 4;
        // The 4 header bytes may arrive over several partial reads.
        while (len > 0)
        {
            int bytesRead = internalRead(buffer, off, len);
            if (bytesRead < 0)
            {
                // incomplete!
                closeStreamOnError();
                throw new IOException("Unexpected end of BLOB size information");
            }
            off += bytesRead;
            len -= bytesRead;
        }

        // frame length is little endian
        _bytesToCome = (buffer[3] & 0xff) << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);

        // Example: header bytes 05 01 00 00 give 261. A zero header is the terminator written by
        // InbandBlobOutputStream.close().
        if (_bytesToCome == 0)
        {
            _bytesToCome = -1;
            return false;
        }

        return true;
    }

    private int internalRead() throws IOException
    {
        try
        {
            return in.read();
        }
        catch (IOException e)
        {
            closeStreamOnError();
            throw e;
        }
    }

    private int internalRead(byte[] b, int off, int len) throws IOException
    {
        try
        {
            return in.read(b, off, len);
        }
        catch (IOException e)
        {
            closeStreamOnError();
            throw e;
        }
    }

	/**
	 * Closes the wrapped stream after a failed or truncated read; a second failure from close is
	 * only logged, so the first exception is the one thrown.
	 */
	private void closeStreamOnError() {
		try {
			in.close();
		} catch (final IOException ce) {
			LOG.info("Discarding additional exception", ce);
		}
	}
}
