/*
 * Static Base64 facade that hands every call to one shared Base64Encoder through the Encoder
 * interface. The byte-array and String variants collect output in a presized ByteArrayOutputStream
 * and turn IOException into RuntimeException. The stream variants write straight to the caller's
 * stream, return the encoder's int result and let IOException through.
 */
package com.zalnera.videoplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
	private static final Encoder encoder = new Base64Encoder();

	public static byte[] encode(byte[] data) {
		// Four output bytes for each started three-byte group: 10 input bytes give ((10 + 2) / 3)
		// * 4 = 16.
		int len = ((data.length + 2) / 3) * 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(len);

		try {
			encoder.encode(data, 0, data.length, out);
		} catch (IOException e) {
			throw new RuntimeException("exception encoding base64 string: " + e);
		}

		return out.toByteArray();
	}

	public static int encode(byte[] data, OutputStream out) throws IOException {
		return encoder.encode(data, 0, data.length, out);
	}

	public static int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
		return encoder.encode(data, off, length, out);
	}

	public static byte[] decode(byte[] data) {
		// This is only an initial capacity of three bytes per four characters: 16 characters give
		// 12. The stream grows if the decoder writes more.
		int len = (data.length / 4) * 3;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

		try {
			encoder.decode(data, 0, data.length, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}

		return bOut.toByteArray();
	}

	public static byte[] decode(String data) {
		int len = (data.length() / 4) * 3;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

		try {
			encoder.decode(data, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}

		return bOut.toByteArray();
	}

	public static int decode(String data, OutputStream out) throws IOException {
		return encoder.decode(data, out);
	}
}
