/*
 * Reversibly scrambles text with a seed: encode adds the seed's bytes cyclically to the UTF-8
 * bytes and then Base64-encodes, decode Base64-decodes and subtracts them.
 */
package com.zalnera.videoplayer.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

public class PPTVBase64Encoding {
	
	public static String decode(String source, String seed) throws UnsupportedEncodingException {
		byte[] bytes = Base64.decodeBase64(source.getBytes("utf-8"));
		byte[] newbytes = new byte[bytes.length];

		byte[] seedBytes = seed.getBytes();
		for (int i = 0; i < bytes.length; ++i) {
			// Byte arithmetic wraps modulo 256, so this subtraction exactly undoes encode's
			// addition; byte i uses seed byte i % seed length, e.g. byte 4 uses seed byte 1 for a
			// three-byte seed.
			newbytes[i] = (byte) (bytes[i] - seedBytes[i % seedBytes.length]);
		}
		return new String(newbytes, 0, newbytes.length, "utf-8");
	}

	public static String encode(String source, String seed) throws UnsupportedEncodingException {
		byte[] bytes = source.getBytes("utf-8");
		byte[] newbytes = new byte[bytes.length];

		byte[] seedBytes= seed.getBytes();
		for (int i = 0; i < bytes.length; ++i) {
			newbytes[i] = (byte) (bytes[i] + seedBytes[i % seedBytes.length]);
		}
		return new String(Base64.encodeBase64(newbytes));
	}
}
