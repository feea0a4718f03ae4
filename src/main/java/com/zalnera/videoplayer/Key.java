/*
 * Builds a 32-character lowercase hex token from a time. The time in seconds, minus 100, is
 * written as 8 hex digit characters, and the remaining 8 bytes are filled at random. The first 8
 * bytes are then scrambled with a key folded from a fixed string, and all 16 bytes are printed as
 * hex, low nibble first. getKey(long) takes milliseconds and getKey() uses the current time; the
 * random bytes make repeated calls differ.
 */
package com.zalnera.videoplayer;

import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * 根据时间戳生成加密后的十六进制key
 */
public class Key {
	public static String getKey(long time) {
		byte[] version = new byte[16];
		{
			byte[] timebytes = new byte[16];
			byte[] key = "KEY_PLACEHOLDER".getBytes();
			Arrays.fill(timebytes, (byte) 0);
			// Copies the string into a zero-padded 16-byte array, so encryptXtea always reads 16
			// bytes.
			System.arraycopy(key, 0, timebytes, 0, key.length);
			key = timebytes;
			// Example: 1,000,100,000 ms gives 1,000,100 s, minus 100 is 1,000,000 = 0x000f4240,
			// stored as the characters 000f4240 in bytes 0 to 7.
			fillHexDigits((int) ((time / 1000) - 100), version);

			Random r = new Random();
			// Digit characters are never 0, so only bytes 8 to 15 get random values, and these can
			// themselves be 0.
			for (int i = 0; i < 16; i++) {
				if (version[i] == 0)
					version[i] = (byte) r.nextInt(0x100);
			}

			encryptXtea(version, key);

			byte[] hexchars = new byte[33];
			toHexChars(version, hexchars);
			// Byte 32 is a terminator; taking 32 characters drops it.
			return new String(hexchars, 0, 32);
		}
	}

	public static String getKey() {
		byte[] version = new byte[16];
		{
			byte[] timebytes = new byte[16];
			byte[] key = "KEY_PLACEHOLDER".getBytes();
			Arrays.fill(timebytes, (byte) 0);
			System.arraycopy(key, 0, timebytes, 0, key.length);
			key = timebytes;
			fillHexDigits((int) ((new Date().getTime() / 1000) - 100), version);

			Random r = new Random();
			for (int i = 0; i < 16; i++) {
				if (version[i] == 0)
					version[i] = (byte) r.nextInt(0x100);
			}

			encryptXtea(version, key);

			byte[] hexchars = new byte[33];
			toHexChars(version, hexchars);
			return new String(hexchars, 0, 32);
		}
	}

	private static int toHexChars(byte[] src, byte[] dst) {
		int i;
		for (i = 0; i < 16; ++i) {
			// Low nibble goes first, so byte 0x4f becomes "f4"; adding 'W' turns 10 to 15 into 'a'
			// to 'f'.
			dst[2 * i] = (byte) (src[i] & 0x0F);
			dst[2 * i + 1] = (byte) ((src[i] >> 4) & 0x0F);
		}

		for (i = 0; i < 32; ++i) {
			dst[i] += dst[i] > 9 ? 'W' : '0';
		}

		dst[32] = 0;
		return 1;
	}

	private static void encryptXtea(byte[] data, byte[] keys) {
		int xorKey = 0;
		for (int i = 0; i < 16; i++) {
			xorKey ^= ((keys[i]) << ((i % 4) * 8));
		}

		long llxorKey = xorKey;

		// This is 16, so the outer loop runs once and changes only bytes 0 to 7; bytes 8 to 15
		// pass through unchanged.
		int datasize = 16 - (16 % 16);
		long vec1;
		long vec2;
		long sum;
		long key1 = ((llxorKey << 8) | (llxorKey >> 24));
		long key2 = ((llxorKey << 16) | (llxorKey >> 16)) & 0xFFFFFFFFL;
		long key3 = ((llxorKey << 24) | (llxorKey >> 8)) & 0xFFFFFFFFL;

		for (int ii = 0; ii + 16 <= datasize; ii += 16) {
			vec1 = vec2 = sum = 0;
			for (int j = 0; j < 4; j++) {
				vec1 |= ((long) (data[ii + j] & 0xFF)) << (j * 8);
				vec2 |= ((long) (data[ii + j + 4] & 0xFF)) << (j * 8);
			}
			// 32 rounds, each updating vec1 from vec2 and then vec2 from the new vec1, with every
			// sum masked to 32 bits.
			for (int i = 0; i < 32; i++) {
				sum = (sum + (0x9e3779b9)) & 0xffffffffL;
				vec1 = (vec1 + (((((vec2 << 4) & 0xffffffffL) + llxorKey)
						& 0xffffffffL)
						^ (vec2 + sum) & 0xffffffffL)
						^ (((vec2 >> 5) & 0xffffffffL) + key1)) & 0xffffffffL;
				vec2 = (vec2 + (((((vec1 << 4) & 0xffffffffL) + key2)
						& 0xffffffffL)
						^ (vec1 + sum) & 0xffffffffL)
						^ (((vec1 >> 5) & 0xffffffffL) + key3)) & 0xffffffffL;
			}
			for (int j = 0; j < 4; j++) {
				data[ii + j] = (byte) ((vec1 >> (j * 8)) & 0xFF);
				data[ii + j + 4] = (byte) ((vec2 >> (j * 8)) & 0xFF);
			}
		}

	}

	private static void fillHexDigits(int date, byte[] version) {
		int datedigits = 8;
		for (int v = 0; v < 16 && v < datedigits; ++v) {
			version[v] = (byte) ((date >> (28 - 4 * (v % 8))) & 0x0F);
			version[v] += version[v] > 9 ? 'W' : '0';
		}

	}
}
