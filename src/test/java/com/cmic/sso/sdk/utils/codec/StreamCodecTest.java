/*
 * Checks the order in which StreamCodec calls its hooks, using a subclass whose hooks write marker
 * text. The header comes first, then the chunks of each block, a bar after each full block, and
 * the footer once writeChunk signals the end with EndOfBlockException. Both tests run the codec
 * over an ASCII string and compare the text it produces.
 */
package com.cmic.sso.sdk.utils.codec;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamCodecTest {
    /** Upper-cases its input in blocks of 4 bytes, read 3 at a time, and marks where each block ends. */
    static class UpperCaseCodec extends StreamCodec {
        @Override
        protected int getBlockSize() {
            return 4;
        }

        @Override
        protected int getChunkSize() {
            return 3;
        }

        @Override
        protected void writeHeader(PushbackInputStream in, OutputStream out) {
            write(out, "[");
        }

        @Override
        protected void writeFooter(PushbackInputStream in, OutputStream out) {
            write(out, "]");
        }

        @Override
        protected void finishBlock(PushbackInputStream in, OutputStream out) {
            write(out, "|");
        }

        @Override
        protected void writeChunk(PushbackInputStream in, OutputStream out, int size) throws IOException {
            byte[] chunk = new byte[size];
            // -1 means nothing was left. A short read, such as the last 2 bytes, still writes what
            // arrived.
            int read = readBytes(in, chunk, 0, size);
            if (read == -1) {
                throw new EndOfBlockException();
            }
            write(out, new String(chunk, 0, read, StandardCharsets.US_ASCII).toUpperCase());
        }

        private void write(OutputStream out, String text) {
            try {
                out.write(text.getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private String transform(String input) throws IOException {
        return new String(new UpperCaseCodec().transformString(input), StandardCharsets.US_ASCII);
    }

    @Test
    public void processesEveryBlockInChunksUntilTheInputEnds() throws IOException {
        // With blocks of 4 bytes, ABCD and EFGH each end with a bar. The last block, IJ, is ended
        // by the input running out, so the footer follows it directly.
        assertEquals("[ABCD|EFGH|IJ]", transform("abcdefghij"));
    }

    @Test
    public void emptyInputGivesOnlyHeaderAndFooter() throws IOException {
        // The first read gets -1, so only the header and footer appear.
        assertEquals("[]", transform(""));
    }
}
