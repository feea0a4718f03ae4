/*
 * Builds report URLs from DacBaseInfo objects and sends them by HTTP GET, either on the caller's
 * thread or on a new thread through SendTask, and posts raw data with upload. buildDacUrl first
 * calls info.fill(), then copies the meta and value maps into entry arrays in insertion order and
 * hands them to DataLog to form the URL. Static counters gather DACWatch timings into one running
 * average over all reports. encryption and decryption apply and undo the same per-byte seed shift
 * around Base64.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;

import com.zalnera.dac.logclient.DataLog;
import com.zalnera.dac.logclient.DataLogSource;
import com.zalnera.dac.logclient.PostResult;
import com.zalnera.videoplayer.utils.Base64;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DACService {
	// DAC上报接口编号
	public static final int DAC_REPORT_UNKNOWN = -1;
	public static final int DAC_REPORT_JUMPURL = 0;
	public static final int DAC_REPORT_GETTAG = 1;
	public static final int DAC_REPORT_GETTYPE = 2;
	public static final int DAC_REPORT_GETCOVER = 3;
	public static final int DAC_REPORT_GETRECOMMEND = 4;
	public static final int DAC_REPORT_GETRECOMMENDCHANNELLIST = 5;
	public static final int DAC_REPORT_GETCATEGORYCHANNELLIST = 6;
	public static final int DAC_REPORT_GETRANK = 7;
	public static final int DAC_REPORT_GETSEARCHCAHNNELLIST = 8;
	public static final int DAC_REPORT_GETHOTWORDS = 9;
	public static final int DAC_REPORT_GETRELEVANCE = 10;
	public static final int DAC_REPORT_DETAIL = 11;
	public static final int DAC_REPORT_COVERRECOMMEND = 12;
	public static final int DAC_REPORT_ONEAPK_CHECKDEVICE = 13;
	public static final int DAC_REPORT_TREELEFT = 14;
	public static final int DAC_REPORT_BOXPLAY = 15;
	public static final int DAC_REPORT_END= DAC_REPORT_BOXPLAY;
	
	
	/**
	 * Running sum of positive watch durations and how many were added; getAverageTimeOfAllFunction
	 * divides one by the other.
	 */
	private static long totalDuration = 0;
	private static long reportCount = 0;
	private DACService() {

	}

	/**
	 * Each call returns a new instance; nothing from the context is stored.
	 */
	public static DACService get(Context context) {
		context.getApplicationContext();
		return new DACService();
	}
	
	public static int getAverageTimeOfAllFunction(){
		// Integer mean of the recorded durations, 0 when nothing was recorded; e.g. durations 300
		// and 500 give 800 / 2 = 400.
		return (totalDuration!=0&&reportCount!=0)?(int)(totalDuration/reportCount):0;
	}
	
	/**
	 * getDuration stops a watch that is still running, so calling this ends its timing; zero or
	 * negative durations are not counted.
	 */
	public static void addDacReport(int reportType,DACWatch watch){
		if (watch.getDuration()>0){
			totalDuration+=watch.getDuration();
			reportCount++;
		}
	}

	public void sendRequestDirectly(DacBaseInfo info) {
		sendGetRequest(info, DataLogSource.AndroidApp, null);
	}

	/**
	 * Blocks until a response code arrives or an exception is thrown; any failure is only logged,
	 * so callers get no result. The connection is disconnected in finally whenever it was opened.
	 */
	static void sendGetRequest(DacBaseInfo info, DataLogSource from, String tag) {
		String requestUrl = buildDacUrl(info, from, tag);
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(requestUrl);
			httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setRequestMethod("GET");
			int response = httpConn.getResponseCode();
			LogUtils.error("Send Request to DAC Server: response=" + response
					+ ", url=" + requestUrl);
		} catch (Exception e) {
			LogUtils.error("Send Request to DAC Server: url=" + requestUrl);
			LogUtils.error("Send Request to DAC Server: exception="
					+ e.toString());
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	public void sendRequest(DacBaseInfo info) {
		sendRequest(info, DataLogSource.AndroidApp, null);
	}

	/**
	 * Returns at once; each call starts a new thread that runs sendGetRequest through SendTask.
	 */
	public void sendRequest(DacBaseInfo info, DataLogSource from, String tag) {
		synchronized (info) {
			new Thread(new SendTask(this, info, from, tag)).start();
		}
	}

	/**
	 * Gives the URL sendRequest would send without sending it, but it still calls info.fill() and
	 * so rebuilds the info's maps.
	 */
	public String getDacSendURL(DacBaseInfo info) {
		String requestUrl = buildDacUrl(info, DataLogSource.AndroidApp, null);
		return requestUrl;
	}

	private static String buildDacUrl(DacBaseInfo info, DataLogSource from,
			String tag) {
		// fill() clears and refills both maps, so the URL reflects the info's fields at this
		// moment rather than earlier map contents.
		info.fill();

		int i = 0;
		LinkedHashMap<String, String> metaMaps = info.getMetaMaps();
		int iMetaSize = metaMaps.size();
		// Entries are copied in LinkedHashMap insertion order, so parameters keep the order fill()
		// added them, e.g. Action, A, B for the metadata.
		Map.Entry<String, String>[] metaEntries = new Map.Entry[iMetaSize];
		Iterator<Map.Entry<String, String>> itMeta = metaMaps.entrySet().iterator();
		while (itMeta.hasNext()) {
			metaEntries[i++] = itMeta.next();
		}

		i = 0;
		LinkedHashMap<String, String> valueMaps = info.getValueMaps();
		int iValueSize = valueMaps.size();
		Map.Entry<String, String>[] valueEntries = new Map.Entry[iValueSize];
		Iterator<Map.Entry<String, String>> itValue = valueMaps.entrySet()
				.iterator();
		while (itValue.hasNext()) {
			valueEntries[i++] = itValue.next();
		}

		return new DataLog(from).getLogUrl(metaEntries, valueEntries, tag);
	}

	/**
	 * 加密
	 * 
	 * @param plainText
	 *            待加密信息
	 */
	public static String encryption(String plainText) {
		// Each UTF-8 byte is shifted by the seed byte at the same index modulo the seed length,
		// wrapping within one byte, and the result is Base64 encoded.
		String seed = "SEED_PLACEHOLDER";
		byte[] plainBytes = null;
		int iLen = 0;
		try {
			plainBytes = plainText.getBytes("utf-8");
			iLen = plainBytes.length;
		} catch (UnsupportedEncodingException e) {
			plainBytes = null;
		}

		// Empty input returns null rather than an empty encoding; null input throws
		// NullPointerException from getBytes, which is not caught here.
		if (plainBytes == null || iLen <= 0) {
			return null;
		}

		byte[] seedBytes = seed.getBytes();
		int iSeedLen = seedBytes.length;
		byte[] encryptionBytes = new byte[iLen];
		for (int i = 0; i < iLen; ++i) {
			// The sum wraps to one byte, e.g. plain byte -56 (0xC8) plus seed byte 100 gives 44.
			encryptionBytes[i] = (byte) (0xff & ((plainBytes[i] + seedBytes[i
					% iSeedLen]) % 0x100));
		}

		byte[] tempBytes = Base64.encode(encryptionBytes);

		return new String(tempBytes);
	}

	/**
	 * 解密
	 * 
	 * @param encryption
	 *            加密信息
	 */
	public static String decryption(String encryption) {
		String seed = "SEED_PLACEHOLDER";
		// A decode result that is null or of length zero makes this method return null.
		byte[] encryptionBytes = Base64.decode(encryption);
		byte[] decryptionBytes = null;
		byte[] seedBytes = seed.getBytes();
		int iLen = 0;
		if (encryptionBytes != null && (iLen = encryptionBytes.length) > 0) {
			decryptionBytes = new byte[iLen];
			byte tempByte = 0;
			for (int i = 0; i < iLen; ++i) {
				// Subtracting the same seed byte and truncating to a byte undoes the shift, e.g.
				// 44 - 100 = -56, giving 0xC8 back.
				tempByte = (byte) ((encryptionBytes[i] - seedBytes[i
						% seedBytes.length]) % 0x100);
				decryptionBytes[i] = tempByte;
			}
		} else {
			return null;
		}

		try {
			String temp = new String(decryptionBytes, "utf-8");

			return temp;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Builds a POST payload for the UserAction source from entry arrays the caller already
	 * prepared; no fill() step is involved.
	 */
	public static PostResult getBipData(Map.Entry<String, String>[] metaEntries,
			Map.Entry<String, String>[] valueEntries) {
		return new DataLog(DataLogSource.UserAction).getPostResult(metaEntries,
				valueEntries, true, null);
	}

	/**
	 * Sends data as the raw UTF-8 request body and returns true only for HTTP 200; any other code,
	 * or an exception that is only logged, gives false.
	 */
	public static boolean upload(String url, String data) {

		HttpURLConnection httpConn = null;
		int reponseCode = 0;
		try {
			byte[] sendByte = data.getBytes("utf-8");
			URL requestUrl = new URL(url);
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Content-Type", "application/octet-stream");
			// The declared length is the UTF-8 byte count, not the character count, so multi-byte
			// characters are measured correctly.
			headMap.put("Content-length", sendByte.length + "");
			headMap.put("pure-data", "yes");
			headMap.put("Connection", "Keep-Alive");
			httpConn = HttpUtils.openConnection(requestUrl, false, headMap, 0,
					null);
			httpConn.setDoOutput(true);
			OutputStream os = null;
			os = httpConn.getOutputStream();
			try {
				os.write(sendByte);

			} finally {
				// flush and close run even when write throws, so the stream is closed before the
				// exception reaches the outer catch.
				os.flush();
				os.close();
			}
			reponseCode = httpConn.getResponseCode();

		} catch (Exception e) {
			LogUtils.error("bip upload " + e);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return reponseCode == HttpURLConnection.HTTP_OK;
	}
}
