/*
 * Checks that bytes written by InbandBlobOutputStream come back unchanged through
 * InbandBlobInputStream. Reads and skips never see frame headers, the reader stops at the zero
 * terminator without consuming what follows, and a stream that ends inside a frame raises
 * IOException.
 */
package com.quatelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class InbandBlobInputStreamTest {

    /**
     * Writes the first byte through the single-byte write and the rest through the array write, so
     * both writer paths run; blob must hold at least one byte or blob[0] throws.
     */
    private static byte[] frame(byte[] blob, int window) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        InbandBlobOutputStream out = new InbandBlobOutputStream(raw, window);
        out.write(blob[0]);
        out.write(blob, 1, blob.length - 1);
        out.close();
        return raw.toByteArray();
    }

    @Test
    public void readsBackFramedBlobAndLeavesTrailingBytes() throws IOException {
        byte[] blob = "hello framed world".getBytes("US-ASCII");
        byte[] framed = frame(blob, 4);
        // 18 bytes in frames of at most 4, each with a 4-byte header, then the zero terminator
        assertEquals(18 + 5 * 4 + 4, framed.length);
        // The first header reads as frame length 4, low byte first, and the first four data bytes
        // follow it.
        assertArrayEquals(new byte[] {4, 0, 0, 0, 'h', 'e', 'l', 'l'}, Arrays.copyOf(framed, 8));

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(framed);
        raw.write("tail".getBytes("US-ASCII"));
        InputStream under = new ByteArrayInputStream(raw.toByteArray());
        InbandBlobInputStream in = new InbandBlobInputStream(under);
        assertEquals('h', in.read());
        // skipping crosses a frame header without counting it as data
        assertEquals(5, in.skip(5));
        // After 'h' and the five skipped bytes "ello ", the next byte is index 6 of the blob, 'f'.
        assertEquals('f', in.read());
        byte[] rest = new byte[100];
        int n = in.read(rest, 0, rest.length);
        // The rest starts at index 7, so 18 - 7 = 11 bytes arrive from one read call even though
        // they cross frame boundaries.
        assertEquals(blob.length - 7, n);
        assertArrayEquals(Arrays.copyOfRange(blob, 7, blob.length), Arrays.copyOf(rest, n));
        assertEquals(-1, in.read());
        in.close();
        // Only the blob and its terminator were consumed, so "tail" is still left in the
        // underlying stream.
        assertArrayEquals("tail".getBytes("US-ASCII"), under.readAllBytes());

        byte[] whole = new byte[8192];
        Arrays.fill(whole, (byte) 'x');
        byte[] framedWhole = frame(whole, 8192);
        InbandBlobInputStream atBoundary = new InbandBlobInputStream(new ByteArrayInputStream(framedWhole));
        // One frame exactly fills the buffer; the next read must report end of blob rather than
        // data or an error.
        assertEquals(8192, atBoundary.read(new byte[8192], 0, 8192));
        assertEquals(-1, atBoundary.read(new byte[8192], 0, 8192));
        // InputStreamReader drives the array read repeatedly, and ISO-8859-1 maps each byte to one
        // char, so 8192 chars are expected.
        Reader text = new InputStreamReader(new InbandBlobInputStream(new ByteArrayInputStream(framedWhole)),
                StandardCharsets.ISO_8859_1);
        StringWriter chars = new StringWriter();
        text.transferTo(chars);
        assertEquals(8192, chars.toString().length());
        assertEquals(-1, text.read());
    }

    @Test
    public void streamCutInsideFrameFails() throws IOException {
        byte[] framed = frame("abcdef".getBytes("US-ASCII"), 8);
        // The frame is a 4-byte header plus six data bytes, so keeping 7 bytes cuts it after three
        // data bytes.
        InbandBlobInputStream cutInData = new InbandBlobInputStream(new ByteArrayInputStream(framed, 0, 7));
        assertThrows(IOException.class, () -> cutInData.read(new byte[10], 0, 10));
        // Two bytes end the stream inside the header itself.
        InbandBlobInputStream cutInHeader = new InbandBlobInputStream(new ByteArrayInputStream(framed, 0, 2));
        assertThrows(IOException.class, cutInHeader::read);
    }
}
