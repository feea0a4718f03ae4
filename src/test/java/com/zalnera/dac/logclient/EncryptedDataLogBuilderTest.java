/*
 * Checks DataLog's log URLs and POST bodies by building the expected payload by hand: key=value
 * pairs joined with "&", each byte shifted by the source's key bytes, then Base64. getLogUrl puts
 * that payload after the source's URL and "?". getPostResult sends it as the data parameter, names
 * the source in key and returns the URL without the question mark.
 */
package com.zalnera.dac.logclient;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.zalnera.SdkTestRunner.class)
public class EncryptedDataLogBuilderTest {

	@SuppressWarnings("unchecked")
	private static Map.Entry<String, String>[] entries(String... kv) {
		// kv alternates keys and values. Because of the integer division, an odd trailing key is
		// dropped.
		Map.Entry<String, String>[] e = new Map.Entry[kv.length / 2];
		for (int i = 0; i < e.length; i++) {
			e[i] = new SimpleEntry<String, String>(kv[2 * i], kv[2 * i + 1]);
		}
		return e;
	}

	/** The data as the server gets it: each byte plus the source's key byte, then Base64. */
	private static String expected(DataLogSource source, byte[] data) {
		byte[] key = source.getKeyBytes();
		for (int i = 0; i < data.length; i++) {
			// Changes data in place, with byte addition wrapping every 256. The key repeats, so
			// with a 3-byte key, data byte 4 uses key byte 1 (4 % 3).
			data[i] += key[i % key.length];
		}
		return Base64.encodeBase64String(data);
	}

	@Test
	public void urlJoinsMetaThenValuesEncodingOnlySpecialValues() throws Exception {
		String url = new DataLog(DataLogSource.AndroidApp).getLogUrl(entries("A", "3", "B", "x y"),
				entries("C", "a&b=c%", "D", ""), (Object[]) null);
		// The first list goes in raw, so the space in "x y" stays. The second list follows with
		// "&", "=" and "%" percent-encoded, and the empty value leaves just "D=".
		assertEquals("http://ios.stats.example/1.html?"
				+ expected(DataLogSource.AndroidApp, "A=3&B=x y&C=a%26b%3Dc%25&D=".getBytes("UTF-8")), url);
	}

	@Test
	public void urlTemplateTakesTheFormatParams() throws Exception {
		// The trailing argument fills the source's URL template, putting "play" into the path.
		String url = new DataLog(DataLogSource.ZalneraVAS).getLogUrl(entries("K", "v"), null, "play");
		assertEquals("http://vas.data.example/play/1.html?" + expected(DataLogSource.ZalneraVAS, "K=v".getBytes("UTF-8")), url);
	}

	@Test
	public void postResultStripsTheQueryMarkAndNamesTheSource() throws Exception {
		PostResult plain = new DataLog(DataLogSource.UserAction).getPostResult(entries("E", "1"), entries("F", "2"), false);
		assertEquals("http://action.data.example/event/1.html", plain.getUrl());
		assertEquals("key=UserAction&data=" + expected(DataLogSource.UserAction, "E=1&F=2".getBytes("UTF-8")), plain.getParams());

		// With gzip on, the pairs are compressed before the shift and Base64 steps, and c=gzip
		// sits between key and data. The null second list adds nothing.
		PostResult zipped = new DataLog(DataLogSource.UserAction).getPostResult(entries("E", "1"), null, true, (Object[]) null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write("E=1".getBytes("UTF-8"));
		gz.close();
		assertEquals("key=UserAction&c=gzip&data=" + expected(DataLogSource.UserAction, out.toByteArray()), zipped.getParams());
	}
}
