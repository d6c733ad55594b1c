/*
 * Checks that AsyncStreamReader keeps only lines with visible text and ends each kept line with
 * "\n". It does this once while the reader runs as its own thread over a child process's output,
 * and once while it runs directly over a byte stream.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class AsyncStreamReaderTest {

    @Test
    public void keepsNonBlankLinesOfChildProcess() throws Exception {
        // Needs an `sh` shell. printf emits "first", an empty line, a spaces-only line and "second
        // line".
        Process process = new ProcessBuilder("sh", "-c", "printf 'first\\n\\n   \\nsecond line\\n'").start();
        AsyncStreamReader reader = new AsyncStreamReader(process.getInputStream(), "stdout");
        reader.start();
        reader.join(10_000);
        assertEquals("first\nsecond line\n", reader.bufferedStream());

        AsyncStreamReader bytes = new AsyncStreamReader(new ByteArrayInputStream("a\r\n\t\r\nb".getBytes()), "bytes");
        // run() is called on the test thread, so no join is needed. The "\r\n" endings come out as
        // "\n", and the tab-only line is dropped.
        bytes.run();
        assertEquals("a\nb\n", bytes.bufferedStream());
    }
}
