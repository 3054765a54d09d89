/*
 * Runs a block-and-chunk template for byte stream transforms: process wraps the input in a
 * PushbackInputStream, calls writeHeader, then loops, asking nextBlockSize for each block,
 * splitting it into writeChunk calls and ending it with finishBlock. Only an EndOfBlockException
 * from writeChunk ends the loop, after which writeFooter runs; the default writeChunk throws at
 * once.
 */
package com.cmic.sso.sdk.utils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamCodec {
	protected abstract int getBlockSize();

	protected abstract int getChunkSize();

	protected void writeHeader(PushbackInputStream inputDataStream, OutputStream outputBuffer) {
	}

	protected void writeFooter(PushbackInputStream inputBuffer, OutputStream outputBuffer) {
	}

	protected int nextBlockSize(PushbackInputStream dataStream, OutputStream outboundStream) {
		return getBlockSize();
	}

	protected void finishBlock(PushbackInputStream inboundStream, OutputStream outboundStream) {
	}

	protected void writeChunk(PushbackInputStream inputStream, OutputStream outputStream, int size) throws IOException {
		throw new EndOfBlockException();
	}

	/**
	 * Reads one byte at a time; returns -1 only when the stream ends before any byte, otherwise
	 * the count read.
	 */
	protected int readBytes(InputStream inputStream, byte[] buffer, int offset, int length) throws IOException {
		int bytesRead = 0;
		while (bytesRead < length) {
			int b = inputStream.read();
			if (b == -1) {
				return bytesRead == 0 ? -1 : bytesRead;
			}
			buffer[offset + (bytesRead++)] = (byte) b;
		}
		return length;
	}

	public void process(InputStream inputStream, OutputStream outputStream) throws IOException {
		PushbackInputStream dataStream = new PushbackInputStream(inputStream);
		writeHeader(dataStream, outputStream);
		try {
			// the loop only ends when writeChunk throws EndOfBlockException
			while (true) {
				int blockSize = nextBlockSize(dataStream, outputStream);
				int bytesCompleted = 0;
				// Strict less-than leaves the last chunk to the branches below; blockSize 10 with
				// chunkSize 4 writes 4, 4, then 2.
				while (bytesCompleted + getChunkSize() < blockSize) {
					writeChunk(dataStream, outputStream, getChunkSize());
					bytesCompleted += getChunkSize();
				}
				if (bytesCompleted + getChunkSize() == blockSize) {
					writeChunk(dataStream, outputStream, getChunkSize());
				} else {
					writeChunk(dataStream, outputStream, blockSize - bytesCompleted);
				}
				finishBlock(dataStream, outputStream);
			}
		} catch (EndOfBlockException e) {
			writeFooter(dataStream, outputStream);
		}
	}

	public byte[] transformString(String input) throws IOException {
		byte[] bytes = new byte[input.length()];
		// This String.getBytes overload keeps only the low 8 bits of each char.
		input.getBytes(0, input.length(), bytes, 0);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		process(inputStream, outputStream);
		return outputStream.toByteArray();
	}
}
