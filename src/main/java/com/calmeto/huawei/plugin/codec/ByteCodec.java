/*
 * Keeps the output buffer shared by a block byte codec whose subclasses supply encode, decode and
 * isInAlphabet. encodeData and decodeData reset all state, hand the whole input to the subclass,
 * repeat the call on the same array with length -1, then copy what the subclass left in buffer
 * into a new array. Subclasses write through buffer and bufferSize and grow the array with
 * ensureBufferSize; only readBuffer moves readPos.
 */
package com.calmeto.huawei.plugin.codec;

public abstract class ByteCodec {
	protected byte[] buffer;
	private int readPos;
	private final int encodedBlockSize = 4;
	private final int extraBytesPerChunk;
	protected final byte padding = 61;
	protected boolean eof;
	protected int pendingBytes;
	protected final int chunkSize = 0;
	protected int lineCount;
	protected int bufferSize;
	private final int unencodedBlockSize = 3;

	protected ByteCodec(int extra) {
		extraBytesPerChunk = extra;
	}

	/**
	 * Copies up to len unread bytes into buf and advances readPos, dropping the buffer once every
	 * byte has been read; with no buffer it returns -1 after eof, otherwise 0.
	 */
	private int readBuffer(byte[] buf, int len) {
		int readBytes = 0;
		if (buffer != null) {
			int length = 0;
			if (buffer != null)
				length = bufferSize - readPos;

			readBytes = Math.min(length, len);
			System.arraycopy(buffer, readPos, buf, 0, readBytes);
			readPos += readBytes;
			if (readPos >= bufferSize) {
				buffer = null;
			}
		} else if (eof) {
			readBytes = -1;
		}
		return readBytes;
	}

	private void reset() {
		buffer = null;
		readPos = bufferSize = lineCount = pendingBytes = 0;
		eof = false;
	}

	// allocates the buffer on first use, doubles it when it is too small
	protected final void ensureBufferSize(int length) {
		if (buffer == null || buffer.length < bufferSize + length)
			if (buffer == null) {
				buffer = new byte[8192];
				readPos = bufferSize = 0;
			} else {
				// Growing copies the old contents to the same positions, so readPos and bufferSize
				// stay valid in the doubled array.
				byte sourceBytes[] = buffer;
				buffer = new byte[sourceBytes.length * 2];
				System.arraycopy(sourceBytes, 0, buffer, 0, sourceBytes.length);
			}
	}

	abstract void encode(byte[] in, int offset, int length);

	protected abstract boolean isInAlphabet(byte value);

	abstract void decode(byte[] in, int offset, int length);

	public final byte[] encodeData(byte in[]) {
		reset();
		// Null or empty input is returned as it is, without any call to the subclass.
		if (in == null || in.length == 0)
			return in;
		decode(in, 0, in.length);
		decode(in, 0, -1);
		byte[] output = new byte[bufferSize];
		readBuffer(output, output.length);
		return output;

	}

	public final byte[] decodeData(byte in[]) {
		reset();
		if (in == null || in.length == 0)
			return in;
		encode(in, 0, in.length);
		encode(in, 0, -1);
		byte[] output = new byte[bufferSize - readPos];
		readBuffer(output, output.length);
		return output;
	}

	protected final boolean containsAlphabetOrPad(byte bytes[]) {
		if (bytes == null)
			return false;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			if (61 == b || isInAlphabet(b))
				return true;
		}
		return false;
	}

	public final long estimateEncodedLength(byte in[]) {
		// Rounds up to whole blocks: 5 input bytes give (5 + 2) / 3 = 2 blocks of 4, so 8.
		long length = (long) ((in.length + unencodedBlockSize - 1) / unencodedBlockSize)
				* encodedBlockSize;
		if (chunkSize > 0)
			length += ((chunkSize + length) - 1L) / chunkSize
					* extraBytesPerChunk;
		return length;
	}

}
