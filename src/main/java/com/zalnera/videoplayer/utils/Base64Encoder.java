package com.zalnera.videoplayer.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The plain RFC 4648 Base64 Encoder that Base64 wraps (Android's own android.util.Base64); each
 * call returns the number of bytes written.
 */
public class Base64Encoder implements Encoder {

	public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
		return write(android.util.Base64.encode(data, off, length, android.util.Base64.NO_WRAP), out);
	}

	public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
		return write(android.util.Base64.decode(data, off, length, android.util.Base64.DEFAULT), out);
	}

	public int decode(String data, OutputStream out) throws IOException {
		return write(android.util.Base64.decode(data, android.util.Base64.DEFAULT), out);
	}

	private static int write(byte[] bytes, OutputStream out) throws IOException {
		out.write(bytes);
		return bytes.length;
	}
}
