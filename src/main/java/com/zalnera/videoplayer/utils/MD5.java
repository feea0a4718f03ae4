/*
 * Computes MD5 digests of strings, byte arrays or files and renders them as 32 lowercase hex
 * characters; the 16-character forms are the middle slice of that text. Algorithm and I/O errors
 * are logged and give null.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * n is the unsigned byte value 0–255, e.g. -1 gives 128+127=255, "ff"; values below 16 get a
	 * leading zero so 10 becomes "0a" and every byte yields exactly two characters.
	 */
	private static String byteToHex(byte b) {
		int n = (b < 0) ? 128 + (b & 0x7f) : (b & 0x7f);

		String s = ((n < 16) ? "0" : "") + Integer.toHexString(n).toLowerCase();

		return s;
	}

	/**
	 * A null or empty string returns null before hashing; text is hashed as its UTF-8 bytes.
	 */
	public static String MD5_32(String code) {
		if (TextUtils.isEmpty(code)) {
			return null;
		}

		try {
			return MD5_32(code.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LogUtils.error(e.toString(), e);
		}
		return null;
	}

	public static String MD5_32(byte[] code) {
		try {

			MessageDigest alga = MessageDigest.getInstance("MD5");

			StringBuffer sbMd5 = new StringBuffer("");

			alga.update(code);
			byte[] digesta = alga.digest();

			for (int i = 0; i < digesta.length; i++) {
				String b = byteToHex(digesta[i]);
				sbMd5.append(b);
			}

			return sbMd5.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error(e.toString(), e);
		}
		return null;
	}

	public static String MD5_16(String code) {
		// Keeps hex characters 8 through 23, which are digest bytes 4 to 11.
		return MD5_32(code).subSequence(8, 24).toString();
	}

	public static String MD5_16(byte[] code) {
		return MD5_32(code).subSequence(8, 24).toString();
	}

	/**
	 * Streams the file in 10 KB chunks, so it is never loaded whole; a missing file throws
	 * FileNotFoundException, which is logged and gives null.
	 */
	public static String MD5_32(File file) {
		if (file == null) {
			return null;
		}
		FileInputStream in = null;
		DigestInputStream dis = null;
		try {
			MessageDigest alga = MessageDigest.getInstance("MD5");

			StringBuffer sbMd5 = new StringBuffer("");
			in = new FileInputStream(file);
			dis = new DigestInputStream(in, alga);
			byte[] buffer = new byte[10240];
			// reading through the stream feeds the digest
			while (dis.read(buffer) > 0) {

			}
			alga = dis.getMessageDigest();
			// digest() completes the hash and resets the MessageDigest.
			byte[] digesta = alga.digest();

			for (int i = 0; i < digesta.length; i++) {
				String b = byteToHex(digesta[i]);
				sbMd5.append(b);
			}
			return sbMd5.toString();
		} catch (Exception e) {
			LogUtils.error(String.valueOf(e));
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LogUtils.error(String.valueOf(e));
			}
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				LogUtils.error(String.valueOf(e));
			}
		}
		return null;
	}

}
