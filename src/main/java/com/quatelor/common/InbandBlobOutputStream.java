package com.quatelor.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*****************************************************************************************
 * This class takes an output stream and performs byte blocking (framing) on
 * the data written to it, so that no frame exceeds the given window size.
 * This also enables the client code using the stream to call flush()
 * in order to send above data to the receiving peer.
 *****************************************************************************************/
public class InbandBlobOutputStream extends FilterOutputStream
{
    private static final Logger LOG = LoggerFactory.getLogger(InbandBlobOutputStream.class);
    /**
     * Layout: bytes 0-3 hold the little-endian payload length, the remaining windowSize bytes hold
     * payload; while open the position stays at 4 or more.
     */
    private final ByteBuffer _buffer;
    private boolean _closed = false;

    /**
     * @param out
     *            output stream for sending the blob data
     * @param windowSize
     *            size of the buffer to be used
     */
    public InbandBlobOutputStream(OutputStream out, final int windowSize)
    {
        super(out);
        
    	// Example with windowSize 3: writing 5 bytes then close() sends 03 00 00 00 plus 3 bytes,
    	// 02 00 00 00 plus 2 bytes, then 00 00 00 00.
    	_buffer = ByteBuffer.allocate(windowSize + 4);
        _buffer.order(ByteOrder.LITTLE_ENDIAN);
        _buffer.clear();
        _buffer.putInt(0);
    }

    @Override
    public void write(int b) throws IOException
    {
        checkClosed();

        // A full frame is sent only when another byte arrives or on flush/close.
        if (!_buffer.hasRemaining())
        {
            sendBatch();
        }

        _buffer.put((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        checkClosed();

        if (off < 0)
        {
            throw new IndexOutOfBoundsException("Offset must be positive; was: " + off);
        }
        if (len < 0)
        {
            throw new IndexOutOfBoundsException("Length must be positive; was: " + len);
        }
        if (off + len > b.length)
        {
            throw new IndexOutOfBoundsException(String.format(
                    "Offset (%d) and length (%d) must not exceed the buffer length %d", off, len, b.length));
        }

        while (len > 0)
        {
            if (!_buffer.hasRemaining())
            {
                sendBatch();
            }

            final int toWrite = Math.min(len, _buffer.remaining());
            _buffer.put(b, off, toWrite);
            off += toWrite;
            len -= toWrite;
        }
    }

    @Override
    public void flush() throws IOException
    {
    	if (_closed) {
    		return;
    	}
    	
        sendBatch();
        
        out.flush();
    }

    @Override
    public void close() throws IOException
    {
    	if (_closed) {
    		return;
    	}
    	
    	// Ensure that all pending data is written.
        sendBatch();

        // Terminate stream
        _buffer.putInt(0, 0);
        // sendBatch left the position at 4, so only the zero header goes out. The wrapped stream
        // is flushed, not closed; it stays with the caller.
        sendBuffer();
       
        out.flush();
        
        _closed = true;
    }

    /**
     * After a failed write the stream counts as closed and the wrapped stream is closed; later
     * writes throw, while flush and close return at once.
     */
    private void closeOnError() {
    	_closed = true;
    	
    	try {
			out.close();
		} catch (final IOException ce) {
			LOG.info("Discarding additional exception", ce);
		}
    }
    
    private void checkClosed() throws IOException
    {
        if (_closed)
        {
            throw new IOException("Stream is closed");
        }
    }

    private void sendBatch() throws IOException
    {
        // Position 4 means no payload; skipping it avoids a zero-length frame, which the reader
        // takes as the end.
        if (_buffer.position() > 4)
        {
            // write the message length to the first four bytes
            _buffer.putInt(0, _buffer.position() - 4);

            sendBuffer();
            
            _buffer.putInt(0);
        }
    }

    private void sendBuffer() throws IOException
    {
        _buffer.flip(); // prepare for sending!

        int remaining = _buffer.remaining();
        try
        {
            out.write(_buffer.array(), _buffer.arrayOffset(), remaining);
        } catch (IOException e) {
        	closeOnError();
        	
        	throw e;
        }
        
        // clear sets the position to 0; callers then write the next header or the terminator.
        _buffer.clear();
    }
}
