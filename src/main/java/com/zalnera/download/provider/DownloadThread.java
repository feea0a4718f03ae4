/*
 * Runs one download job on its own thread and turns a DownloadInfo into a file on disk, recording
 * progress in the download database and in Handler messages. run picks a save file and a source
 * URL by MIME type, and for video entries it first resolves a BoxPlay2 play address. It then
 * either streams the file over HTTP with byte-range resume, or opens a MediaSDK P2P download and
 * polls it. Each attempt ends with a control value. Failures while the network is up are retried a
 * limited number of times with a growing delay. The final value goes to notifyThroughDatabase,
 * which finalises the record, strips a trailing ".pdd" from the file name and posts result
 * messages.
 */
package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.download.data.DataService;
import com.zalnera.download.data.account.AccountPreferences;
import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.download.extend.DownloadManagerService;
import com.zalnera.download.util.ConfigUtil;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.utils.common.DataCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * run sets its per-attempt statistics fields, such as failureCode, httpStatus and hostAddress.
 * notifyThroughDatabase later reads currentBytes from the same instance.
 */
public class DownloadThread extends Thread implements Serializable {
	/**
	 * The job record. run reads and updates its file name, totals, speed, ft and hint, and mirrors
	 * them into the database row whose _id equals info.mId. It also serves as the lock for every
	 * control-state check.
	 */
	final DownloadInfo info;

	private Handler handler;
	/**
	 * Static, so all Helpers.generate*SaveFile calls from every DownloadThread instance run one at
	 * a time.
	 */
	private static Object fileLock = new Object();
	private final Context context;
	private long startTime;
	/**
	 * Holds only the bytes fetched in the current attempt, because it is reset at the top of each
	 * loop pass. It is the numerator of the speed figure.
	 */
	private long totalRead;
	/**
	 * Bytes already in the file. It starts at the existing file length when resuming, then grows
	 * per chunk (HTTP) or takes the SDK's finish_size (P2P).
	 */
	private long currentBytes = 0;
	private BoxPlay2.Dt dt;
	private boolean usingP2p;
	private MediaSDK.Download_Result downloadResult;
	/**
	 * Set to "1" when the HTTP request could not be executed, or to the status code as text when
	 * the status is not the expected one.
	 */
	private String failureCode;
	private long responseTime;
	private int httpStatus = -1;
	private long fetchDuration;
	/**
	 * Set to "105" when the play lookup returns null, to the server's error string when there is
	 * one, or to "100" when no item or dt exists for any format.
	 */
	private String errorCode;
	private String hostAddress;
	private boolean playResolved;
	/**
	 * For a fresh HTTP download this is the Content-Length, which is the whole size. On an HTTP
	 * resume it is the remaining byte count. The pre-checks copy the stored total into it.
	 */
	private long expectedBytes;
	private boolean sizeMismatch;
	private String rid;

	public DownloadThread(Context context, DownloadInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	private static boolean isVipUser(Context context) {
		return AccountPreferences.isVip(context);
	}

	@Override
	public void run() {
		// 10 is the value of Process.THREAD_PRIORITY_BACKGROUND.
		Process.setThreadPriority(10);
		int id = info.mId;
		LogUtils.error("download run    " + info.mId);

		String mimeType = info.mMimeType;
		LogUtils.error("download mimeType:" + mimeType);
		// Message 104 carries the job id in arg1 and is sent once per run, before the first
		// attempt.
		handler.sendMessage(handler.obtainMessage(104, info.mId, 0));

		restore_download:
		{
			// The outcome of the attempt. It is reset to 3 on every pass, so an early exit for an
			// already complete file reports 3. The value left when the loop ends is handed to
			// notifyStatus.
			int control = 3;
			String curl = null;
			String savefile = null;

			FileOutputStream fos;
			long playcode = -1;
			long total_time = info.mTotalTime;

			String selection = "_id=?";
			String[] selectionArgs = new String[]{String.valueOf(id)};

			InputStream in;

			HttpClient httpclient = null;
			HttpGet httpget = null;
			int statusCode;
			HttpResponse response = null;

			MediaSDK.Download_Statistic stat = null;

			// try_count counts failed attempts. vas_ad allows one retry and every other type
			// three, so there are at most 2 or 4 attempts.
			int try_count = 0;
			int max_try_count = 3;
			if ("vas_ad".equals(info.mMimeType)) {
				max_try_count = 1;
			}

			// If acquiring the wake lock fails, the error is logged and the download continues
			// without it. Retries skip the release through continue, so the lock is released once,
			// on the final pass.
			WakeLock wakeLock = null;
			try {
				PowerManager pm2 = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm2.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadThread");
				wakeLock.acquire();
			} catch (Exception e) {
				LogUtils.error(e.toString());
			}
			while (true) {
				if (try_count > max_try_count) {
					break restore_download;
				}
				// These resets give each retry a clean start. Because startTime and totalRead
				// restart here, speed and total_time cover only this attempt.
				control = 3;
				fos = null;
				totalRead = 0;
				startTime = System.currentTimeMillis();
				playcode = -1;
				savefile = null;
				curl = null;
				// Check partially downloaded file;
				boolean resuming = false;

				try {

					byte[] data = new byte[4096];
					int count;
					String playcode_str = null;

					// Every non-video branch follows one rule. An existing non-empty file with a
					// stored total resumes. One without a stored total is deleted and rewritten.
					// With no file name stored, a new name is generated under fileLock and saved
					// to the _data column so a later run finds the same file.
					if ("transfer/receiver".equals(mimeType) || "dynamic/download".equals(mimeType)) {
						if (!TextUtils.isEmpty(savefile = info.mFileName) && new File(savefile).exists()) {
							// 文件已经存在
							File file = new File(savefile);
							if (file.exists() && file.length() > 0) {
								if (info.mTotalBytes > 0) {
									resuming = true;

									expectedBytes = info.mTotalBytes;
									currentBytes = (int) file.length();

									// Example: a stored total of 5000 with 5000 bytes on disk. The
									// break leaves the loop with control still 3, so finally
									// reports completion without any network request.
									if (info.mTotalBytes == currentBytes) {
										break;
									}

								} else {
									new File(savefile).delete();
								}
							}
						} else {
							DownloadFileInfo newFile;
							synchronized (fileLock) {
								newFile = Helpers.generateTransferSaveFile(context, info.mHint, 0);
							}

							if (newFile.filename == null)
								throw new Exception("产生文件失败");

							savefile = newFile.filename;
							info.mFileName = newFile.filename;

							ContentValues newvalues = new ContentValues();
							newvalues.put("_data", savefile);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);
						}

						curl = info.mUri;
					} else if ("video/dmp".equals(mimeType)) {

						if (!TextUtils.isEmpty(savefile = info.mFileName) && new File(savefile).exists()) {
							// 文件已经存在
							File file = new File(savefile);
							if (file.exists() && file.length() > 0) {
								if (info.mTotalBytes > 0) {
									resuming = true;

									expectedBytes = info.mTotalBytes;
									currentBytes = (int) file.length();

									if (info.mTotalBytes == currentBytes) {
										break;
									}

								} else {
									new File(savefile).delete();
								}
							}
						} else {
							DownloadFileInfo newFile;
							synchronized (fileLock) {
								newFile = Helpers.generateApkSaveFile(context, info.mHint, 0);
							}

							if (newFile.filename == null)
								throw new Exception("产生文件失败");

							savefile = newFile.filename;
							info.mFileName = newFile.filename;

							ContentValues newvalues = new ContentValues();
							newvalues.put("_data", savefile);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);
						}

						curl = info.mUri;
					} else if ("application/vnd.android.package-archive".equals(mimeType)) {

						if (!TextUtils.isEmpty(savefile = info.mFileName) && new File(savefile).exists()) {
							// 文件已经存在
							File file = new File(savefile);
							if (file.exists() && file.length() > 0) {
								if (info.mTotalBytes > 0) {
									resuming = true;

									expectedBytes = info.mTotalBytes;
									currentBytes = (int) file.length();

									if (info.mTotalBytes == currentBytes) {
										break;
									}

								} else {
									new File(savefile).delete();
								}
							}
						} else {
							DownloadFileInfo newFile;
							synchronized (fileLock) {
								newFile = Helpers.generateApkGameSaveFile(context, info.mHint, 0);
							}

							if (newFile.filename == null)
								throw new Exception("产生文件失败");

							savefile = newFile.filename;
							info.mFileName = newFile.filename;

							ContentValues newvalues = new ContentValues();
							newvalues.put("_data", savefile);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);
						}

						// APK and vas_ad downloads use info.appLink as the source, while the other
						// branches use info.mUri.
						curl = info.appLink;
					} else if ("vas_ad".equals(mimeType)) {

						// vas_ad never resumes. An existing file is deleted, and the HTTP path
						// writes it again from the start because resuming stays false.
						if (!TextUtils.isEmpty(savefile = info.mFileName) && new File(savefile).exists()) {

							if (new File(savefile).exists()) {
								new File(savefile).delete();
							}
						} else {
							DownloadFileInfo newFile;
							synchronized (fileLock) {
								newFile = Helpers.generateAdSaveFile(context, info.mHint, 0);
							}

							if (newFile.filename == null)
								throw new Exception("产生文件失败");

							savefile = newFile.filename;
							info.mFileName = newFile.filename;

							ContentValues newvalues = new ContentValues();
							newvalues.put("_data", savefile);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);
						}

						curl = info.appLink;
					} else {

						// A stored channelPlaycode skips the play lookup. Otherwise the lookup
						// runs again on every attempt, with a fresh UUID as fromId.
						playcode_str = info.channelPlaycode;

						if (TextUtils.isEmpty(playcode_str)) {// BoxPlay2

							long start_time = System.currentTimeMillis();
							String p2p_source = "7";

							List<Integer> fts = new ArrayList<Integer>();
							String fromId = UUID.randomUUID().toString();
							String channelId = String.valueOf(info.videoId);
							String type = BoxPlay2.getType("phone.android", true, isVipUser(context), false);
							BoxPlay2 channelInfo = DataService.get(context).getBoxPlay2(channelId, type, fromId, DataCommon.PLATFORM.ANDROID3.toString(), true, false, Helpers.getPPBpxVersion(context));
							fts.add(5);
							fts.add(0);
							fts.add(1);
							fts.add(2);
							fts.add(3);
							BoxPlay2.Channel.Item item = null;

							fetchDuration = System.currentTimeMillis() - start_time;

							if (channelInfo == null) {
								errorCode = "105";
								throw new Exception("play获取失败");
							}

							if (!TextUtils.isEmpty(channelInfo.error)) {
								errorCode = channelInfo.error;
								throw new Exception("play获取失败error：" + errorCode);
							}

							// look for the preferred format first, then lower ones, then higher ones
							int s = fts.indexOf(info.ft);
							int ft;
							// ft holds a list index while scanning and is overwritten with the
							// format value on a hit. Example: with info.ft 2, s is 3, so formats
							// 2, 1, 0 and 5 are tried in that order, then the upward pass tries 2
							// and 3.
							for (ft = s;; ft--) {
								if (ft < 0) {
									break;
								}

								int cur_ft = (Integer) fts.get(ft);
								item = channelInfo.getItem(cur_ft);
								if (item != null) {
									ft = cur_ft;
									break;
								}
							}

							if (item == null) {
								for (ft = s; ft < fts.size(); ft++) {
									int cur_ft = (Integer) fts.get(ft);
									item = channelInfo.getItem(cur_ft);
									if (item != null) {
										ft = cur_ft;
										break;
									}
								}
							}

							if (item == null) {
								errorCode = "100";
								throw new Exception("play获取失败：item==null");
							}

							// dt is looked up for the chosen format value. A missing dt fails the
							// attempt with the same "100" code as a missing item.
							dt = channelInfo.getDt(ft);

							if (dt == null) {
								errorCode = "100";
								throw new Exception("play获取失败：dt == null");
							}

							playResolved = true;

							LogUtils.error("download ft:" + ft);
							ContentValues newvalues = new ContentValues();

							// A partial file belongs to the old format. It is deleted, resuming is
							// cleared and mFileName is nulled, so the open step below generates a
							// new file for the new ft. _data is blanked in the database.
							if (ft != info.ft) {
								if (!TextUtils.isEmpty(info.mFileName)) {
									new File(info.mFileName).delete();
									resuming = false;
									info.mFileName = null;
								}
								info.ft = ft;
								newvalues.put("_data", "");
								newvalues.put("ft", ft);
							}

							info.bitrate = item.bitrate;
							newvalues.put("video_bitrate", item.bitrate);

							String title = channelInfo.channel.nm;
							this.rid = item.rid;
							// The extension is taken from the last dot of rid. For example, a rid
							// ending in ".mp4" gives a hint of the channel name plus ".mp4".
							String ext = rid.substring(rid.lastIndexOf("."));
							info.mHint = title + ext;
							LogUtils.error(info.mHint + "");
							newvalues.put("hint", info.mHint);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);

							curl = channelInfo.getVideoUrl(ft, true);
							info.mUri = curl;

							String playlink = channelInfo.getPlaylink2(ft);

							// The MediaSDK address is the playlink plus fixed p2p parameters. It
							// is used only if the P2P engine starts below.
							playcode_str = "ppvod2:///" + playlink + "&p2p.source=" + p2p_source + "&bighead=true&p2p.level=1";

							if (!TextUtils.isEmpty(channelInfo.boxPlayType)) {
								MediaSDK.setPlayInfo(channelInfo.channel.id, channelInfo.boxPlayType, channelInfo.getRawXML());
							}

						}// BoxPlay2

						// Checked before any file is touched, so a control other than 1, or a
						// mobile network without mobile downloads enabled, ends the attempt with
						// nothing written.
						synchronized (info) {
							if (info.mControl != 1) {
								LogUtils.error("download paused 3 " + info.mControl);
								control = info.mControl;
								break;
							}
							if (NetworkUtils.isMobileNetwork(context) && !ConfigUtil.isMobileDownloadEnabled(context) && !"vas_ad".equals(mimeType)) {
								LogUtils.error("download paused 4 " + curl);
								control = 2;
								break;
							}
						}

						if (TextUtils.isEmpty(curl)) {
							throw new Exception("TextUtils.isEmpty(uri)");
						}
						LogUtils.error(curl);

						// open
						if (!TextUtils.isEmpty(savefile = info.mFileName) && new File(savefile).exists()) {

							// Same resume rule as the other branches, except that a new name comes
							// from generateSaveFile with info.ft, and expectedBytes is not set
							// here.
							File file = new File(savefile);
							if (file.exists() && file.length() > 0) {
								if (info.mTotalBytes > 0) {
									resuming = true;
									currentBytes = (int) file.length();

									if (info.mTotalBytes == currentBytes) {
										break;
									}
								} else {
									new File(savefile).delete();

									LogUtils.error("download delete file1");
								}
							}
						} else {
							DownloadFileInfo newFile;
							synchronized (fileLock) {
								newFile = Helpers.generateSaveFile(context, info.mHint, info.ft, 0L);
							}

							if (newFile.filename == null)
								throw new Exception("产生文件失败");

							savefile = newFile.filename;
							info.mFileName = newFile.filename;

							ContentValues newvalues = new ContentValues();
							newvalues.put("_data", savefile);
							DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);
						}

						// P2P is used only when the config returns 1 and the engine starts.
						// usingP2p is a field that is not reset per attempt, so once set it stays
						// set for later retries of this thread.
						if (ConfigUtil.getP2PDownload(context) == 1) {
							if (Helpers.startP2PEngine(context)) {
								usingP2p = true;
							}
						}
					}

					if (usingP2p) {
						if (TextUtils.isEmpty(playcode_str)) {
							throw new Exception("TextUtils.isEmpty(playcode)");
						}
						LogUtils.error("download playcode:" + playcode_str);

						try {
							// downloadOpen returns a handle. Both 0 and -1 count as a failed open,
							// and the same pair decides whether finally closes the handle.
							playcode = MediaSDK.downloadOpen(playcode_str, "mp4", savefile, new DownloadCloseCallback(this));
							LogUtils.error("download open handle: " + playcode);
						} catch (Throwable e2) {

							throw new IOException(e2.getMessage());
						}

						if (playcode != 0 && playcode != -1) {

							File file = new File(savefile);

							// Polls the SDK every 2 seconds until completion, a pause, a
							// disallowed network, a missing file or an SDK error.
							while (true) {
								stat = new MediaSDK.Download_Statistic();

								long result;
								try {
									result = MediaSDK.getDownloadInfo(playcode, stat);
									LogUtils.error("download resultCode:" + result + "  handle: " + playcode);
								} catch (Throwable e2) {
									throw new IOException(e2.getMessage());
								}

								LogUtils.error("download getDownloadInfo:" + result);

								if (result == 0) {

									LogUtils.error("download stat.finish_size  stat.total_size " + stat.finish_size + "  " + stat.total_size);
									if (stat.finish_size <= stat.total_size) {

										// Only the growth since the last poll is added. Example:
										// currentBytes 1000 and finish_size 4000 add 3000 to
										// totalRead.
										totalRead += stat.finish_size - currentBytes;
										currentBytes = stat.finish_size;

										if (stat.total_size > 0) {
											info.mSpeedBytes = stat.speed;
											info.mCurrentBytes = stat.finish_size;
											info.mTotalBytes = stat.total_size;
										}

										if (stat.finish_size > 0) {
											handler.sendMessage(handler.obtainMessage(103,
													new DownloadManagerService.DownloadProgress(info.mId, stat.speed, stat.finish_size, stat.total_size, false)));
										}

										// Completion needs a known total equal to finish_size. The
										// final counts and total_time are written, and control 3
										// ends polling.
										if (stat.total_size > 0 && stat.finish_size == stat.total_size) {

											LogUtils.error("download download completed for " + info.channelPlaycode);

											ContentValues newvalues = new ContentValues();
											newvalues.put("current_bytes", stat.finish_size);
											newvalues.put("total_bytes", stat.total_size);
											newvalues.put("total_time", total_time + System.currentTimeMillis() - startTime);

											DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, new String[]{String.valueOf(info.mId)});

											control = 3;
											break;
										} else if (stat.total_size > 0 && stat.finish_size > 0) {

											ContentValues newvalues = new ContentValues();
											newvalues.put("current_bytes", stat.finish_size);
											newvalues.put("total_bytes", stat.total_size);
											info.mTotalBytes = stat.total_size;

											newvalues.put("download_speed", stat.speed);
											newvalues.put("total_time", total_time + System.currentTimeMillis() - startTime);

											DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, new String[]{String.valueOf(info.mId)});

											// The remaining bytes are checked. Example: a 10 MB
											// total with 4 MB finished checks 6 MB. A result of 0
											// or 1 pauses with control 2 and posts 107 or 108
											// respectively.
											int availableSize = Helpers.checkAvailableSize(info.mId, context, savefile, stat.total_size - stat.finish_size, "application/vnd.android.package-archive".equals(mimeType));

											if (availableSize == 0) {
												control = 2;
												info.lastControl = 2;
												DownloadHelper.updateControl(context, info.mId, 2);
												handler.sendMessage(handler.obtainMessage(107,
														new DownloadManagerService.DownloadProgress(info.mId, stat.speed, stat.finish_size, stat.total_size, false)));
												break;
											} else if (availableSize == 1) {
												control = 2;
												info.lastControl = 2;
												DownloadHelper.updateControl(context, info.mId, 2);
												handler.sendMessage(handler.obtainMessage(108,
														new DownloadManagerService.DownloadProgress(info.mId, stat.speed, stat.finish_size, stat.total_size, false)));
												break;
											}
										}
									}
								} else {
									throw new Exception("sdk下载出错");
								}

								synchronized (info) {
									if (info.mControl != 1) {
										LogUtils.error("download paused 5 " + curl + "  " + info.mControl);
										control = info.mControl;
										break;
									}
									if (NetworkUtils.isMobileNetwork(context) && !ConfigUtil.isMobileDownloadEnabled(context)
											&& !"vas_ad".equals(mimeType)) {
										LogUtils.error("download paused 6 " + curl);
										control = 2;
										break;
									}

									// A deleted file throws FileNotFoundException. The catch then
									// yields 4 (network up) or 6 while info.mControl is still 1,
									// so a 4 is retried.
									if (TextUtils.isEmpty(savefile) || !file.exists()) {
										LogUtils.error("jdoe --> " + "downloading file has been deleted " + savefile);
										throw new FileNotFoundException("file don't exist : " + savefile);
									}
								}

								try {
									Thread.sleep(2000);
								} catch (InterruptedException ex) {

								}
							}

							// Leaves the outer loop after polling stops, and finally then closes
							// the SDK handle.
							break;

						} else {
							throw new Exception("sdk open 出错 " + playcode);
						}

					} else {

						long last_time = 0;
						long last_bytes = currentBytes;

						// Each HTTP attempt builds its own client with 10-second connect and read
						// timeouts, and finally shuts it down.
						httpclient = new DefaultHttpClient();
						HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
						HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
						httpget = new HttpGet();
						httpget.setHeader("User-Agent", NetworkUtils.USER_AGENT);
						httpget.setURI(new URI(curl.trim()));
						LogUtils.error("download initiating download for " + curl);

						if (info.mCookies != null) {
							httpget.addHeader("Cookie", info.mCookies);
						}

						if (info.mReferer != null) {
							httpget.addHeader("Referer", info.mReferer);
						}

						// The range starts at the current file length. For example, 3000 bytes on
						// disk sends "bytes=3000-".
						if (resuming) {
							httpget.addHeader("Range", "bytes=" + currentBytes + "-");
						}

						long responseTimeStart = SystemClock.elapsedRealtime();

						try {
							for (Header header : httpget.getAllHeaders()) {
								// cookie values are session secrets and stay out of the log
								String value = "Cookie".equalsIgnoreCase(header.getName()) ? "<hidden>" : header.getValue();
								LogUtils.error(header.getName() + ":" + value);
							}

							URI hostURI = new URI(curl.trim());
							// The host is resolved only to record hostAddress. A lookup failure is
							// treated like a request failure and sets failureCode "1".
							InetAddress inetAddress = InetAddress.getByName(hostURI.getHost());
							if (inetAddress != null) {
								hostAddress = inetAddress.getHostAddress();
							}

							response = httpclient.execute(httpget);
						} catch (Exception e) {
							failureCode = "1";
							throw e;
						} finally {
							// Measured in finally, so responseTime is recorded even when the
							// request throws.
							responseTime = SystemClock.elapsedRealtime() - responseTimeStart;
						}

						statusCode = response.getStatusLine().getStatusCode();
						httpStatus = statusCode;
						LogUtils.error("download statusCode:" + statusCode);

						// A resume must get 206 and a fresh download must get 200. The file is
						// opened in append mode when resuming, so this check stops a 200 full body
						// from being appended to a partial file.
						if ((!resuming && statusCode != HttpStatus.SC_OK) || (resuming && statusCode != HttpStatus.SC_PARTIAL_CONTENT)) {
							LogUtils.error("download http error " + statusCode + " for download " + info.mId);
							failureCode = String.valueOf(statusCode);
							throw new Exception("vod http 响应码错误");
						}

						LogUtils.error("download received response for " + curl);

						String contentLen = null;
						String contentType = null;
						String contentRng = null;
						String rst = null;

						Header header = response.getFirstHeader("Accept-Ranges");
						if (header != null) {
							rst = header.getValue();
						}

						header = response.getFirstHeader("Content-Disposition");
						if (header != null) {
							contentType = header.getValue();
						}

						header = response.getFirstHeader("Content-Location");
						if (header != null) {
							contentRng = header.getValue();
						}

						header = response.getFirstHeader("ETag");
						String etag = header != null ? header.getValue() : null;

						// Content-Length is read only when Transfer-Encoding is absent. A missing
						// length fails the attempt below.
						header = response.getFirstHeader("Transfer-Encoding");
						String transferEncoding = header != null ? header.getValue() : null;
						if (transferEncoding == null) {
							header = response.getFirstHeader("Content-Length");
							contentLen = header != null ? header.getValue() : null;
						} else {
							LogUtils.error("download ignoring content-length because of xfer-encoding");
						}
						LogUtils.error("download Accept-Ranges: " + rst);
						LogUtils.error("download Content-Disposition: " + contentType);
						LogUtils.error("download Content-Length: " + contentLen);
						LogUtils.error("download Content-Location: " + contentRng);
						LogUtils.error("download ETag: " + etag);
						LogUtils.error("download Transfer-Encoding: " + transferEncoding);

						int contentLenNumber = -1;

						if (contentLen == null) {
							throw new Exception("获取文件大小失败");
						} else {
							// A length above Integer.MAX_VALUE throws NumberFormatException and is
							// handled like any other failed attempt.
							contentLenNumber = Integer.parseInt(contentLen);
						}

						// Fresh download: the total is the Content-Length and current_bytes is
						// stored as 0.
						if (!resuming) {

							LogUtils.error("download writing " + curl + " to " + savefile);

							ContentValues newValues = new ContentValues();

							if (etag != null) {
								newValues.put("etag", etag);
							}

							expectedBytes = Integer.parseInt(contentLen);
							info.mTotalBytes = expectedBytes;

							newValues.put("current_bytes", 0);
							newValues.put("total_bytes", expectedBytes);
							newValues.put("total_time", total_time + System.currentTimeMillis() - startTime);

							DownloadDatabaseHelper.getInstance(context).update(newValues, selection, selectionArgs);
						} else {

							ContentValues newValues = new ContentValues();
							expectedBytes = Integer.parseInt(contentLen);
							// Content-Length counts only the requested range. Example: 3000 bytes
							// on disk plus a length of 7000 gives a total of 10000.
							info.mTotalBytes = this.currentBytes + expectedBytes;

							newValues.put("current_bytes", currentBytes);
							newValues.put("total_bytes", info.mTotalBytes);
							newValues.put("total_time", total_time + System.currentTimeMillis() - startTime);

							DownloadDatabaseHelper.getInstance(context).update(newValues, selection, selectionArgs);
						}

						// The response length is checked, which on a resume is only the remaining
						// bytes. Results 0 and 1 pause the download just as in the P2P path.
						int availableSize = Helpers.checkAvailableSize(info.mId, context, savefile, contentLenNumber, "application/vnd.android.package-archive".equals(mimeType));
						if (availableSize == 0) {
							control = 2;
							info.lastControl = 2;
							DownloadHelper.updateControl(context, info.mId, 2);
							handler.sendMessage(handler.obtainMessage(107,
									new DownloadManagerService.DownloadProgress(info.mId, 0.0f, currentBytes, info.mTotalBytes, false)));
							break;
						} else if (availableSize == 1) {
							control = 2;
							info.lastControl = 2;
							DownloadHelper.updateControl(context, info.mId, 2);
							handler.sendMessage(handler.obtainMessage(108,
									new DownloadManagerService.DownloadProgress(info.mId, 0.0f, currentBytes, info.mTotalBytes, false)));
							break;
						}

						try {
							in = response.getEntity().getContent();
						} catch (IllegalStateException e) {
							throw e;
						}

						// Append mode when resuming, so the new bytes follow the existing ones.
						fos = new FileOutputStream(savefile, resuming);

						while (true) {

							// Checked before every 4096-byte read, so a pause or network change
							// takes effect within one buffer.
							synchronized (info) {
								if (info.mControl != 1) {
									LogUtils.error("download paused 7 " + info.mControl);
									control = info.mControl;
									break;
								}
								if (NetworkUtils.isMobileNetwork(context) && !ConfigUtil.isMobileDownloadEnabled(context)
										&& !"vas_ad".equals(mimeType)) {
									LogUtils.error("download paused 8 " + curl);
									control = 2;
									break;
								}
							}

							try {
								count = in.read(data);
							} catch (Exception e) {
								throw e;
							}

							// End of stream always counts as completion with control 3. A total
							// that differs from the bytes written only sets sizeMismatch and is
							// logged.
							if (count == -1) {
								if (info.mTotalBytes > 0 && info.mTotalBytes != currentBytes) {
									sizeMismatch = true;
									LogUtils.error("header大小和文件实际大小不一致：" + info.mFileName + ":" + currentBytes + "/" + info.mTotalBytes);
								}

								ContentValues newvalues = new ContentValues();
								newvalues.put("current_bytes", currentBytes);
								newvalues.put("total_time", total_time + System.currentTimeMillis() - startTime);

								DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);

								LogUtils.error("download completed for " + curl);
								control = 3;
								break;
							}

							try {
								fos.write(data, 0, count);
							} catch (Exception e) {
								throw e;
							}

							currentBytes += count;

							totalRead += count;

							final long now = System.currentTimeMillis();

							// Throttles database writes and message 103 to moments when more than
							// 4096 bytes and more than 1500 ms have passed since the last update.
							// last_time starts at 0, so the first update comes after the first 4
							// KB.
							if (currentBytes - last_bytes > 4096 && now - last_time > 1500) {

								ContentValues newvalues = new ContentValues();
								newvalues.put("current_bytes", currentBytes);

								// Whole seconds with a minimum of 1 avoid division by zero.
								// Example: 600000 bytes after 3.2 s gives rate_time 3 and a speed
								// of 200000.
								int rate_time = (int) ((now - startTime) / 1000);
								if (rate_time == 0) {
									rate_time = 1;
								}
								newvalues.put("download_speed", totalRead / rate_time);
								newvalues.put("total_time", total_time + System.currentTimeMillis() - startTime);

								DownloadDatabaseHelper.getInstance(context).update(newvalues, selection, selectionArgs);

								info.mSpeedBytes = totalRead / rate_time;
								info.mCurrentBytes = currentBytes;

								handler.sendMessage(handler.obtainMessage(103,
										new DownloadManagerService.DownloadProgress(info.mId, totalRead / rate_time, currentBytes, info.mTotalBytes, false)));
								last_bytes = currentBytes;
								last_time = now;
							}
						}

						break;

					}

				} catch (Throwable ex) {
					LogUtils.error("download Exception for id " + info.mId + " handle " + playcode, ex);
					// The outcome is decided only while info.mControl is still 1: 6 without a
					// network, 4 with one. Otherwise the value already set on info is kept.
					synchronized (info) {
						if (info.mControl == 1) {

							if (NetworkUtils.isNetworkAvailable(context) == false) {
								LogUtils.debug("无网络");
								control = 6;
								LogUtils.error("download cdn pause call network " + info.mTotalBytes);
							} else {
								control = 4;
								LogUtils.error("download error report");
							}

						} else {
							control = info.mControl;
							LogUtils.debug("状态已经不是start");
							LogUtils.error("download error run");
						}
					}

				} finally {
					// Runs after every attempt, retries included. It closes the file, shuts down
					// the HTTP client, then reads the P2P result before closing the SDK handle.
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						LogUtils.error("download exception when closing the file after download : " + e);
					}

					if (httpclient != null) {
						try {
							httpclient.getConnectionManager().shutdown();
						} catch (Exception e) {
							LogUtils.error(e.toString(), e);
						}
						httpclient = null;
					}

					if (usingP2p && playcode != 0 && playcode != -1) {

						// downloadResult is kept only when getDownloadResult returns 0.
						downloadResult = new MediaSDK.Download_Result();

						long resultCode = MediaSDK.getDownloadResult(playcode, downloadResult);

						LogUtils.error("download getDownloadResult:" + resultCode);

						if (resultCode != 0) {
							downloadResult = null;
						}

						try {
							MediaSDK.downloadClose(playcode);
							LogUtils.error("download downloadClose: " + playcode);
						} catch (Throwable e) {
							LogUtils.error(e.toString(), e);
						}
					}

					// 4 means a failure with the network up: retry with exponential backoff
					if (control == 2 || control == 0 || control == 6) {

						// Control values 2, 0 and 6 post message 102 with the speed and byte
						// counts kept on info before the final notify.
						LogUtils.error("pause from thread " + info.mId);

						handler.sendMessage(handler.obtainMessage(102, new DownloadManagerService.DownloadProgress(info.mId, info.mSpeedBytes, info.mCurrentBytes, info.mTotalBytes, false)));

					} else if (control == 4) {
						// The delay doubles each time: 1000, 2000 and 4000 ms for tries 1 to 3.
						// continue inside finally skips the wake-lock release, the notify and the
						// thread-clear, so these run only on the final pass. If info changed from
						// 1 during the sleep, the attempt falls through and reports 4.
						try_count++;
						if (try_count <= max_try_count) {
							try {
								int sleep_sec = (int) (1000.0 * Math.pow(2, try_count - 1));
								Thread.sleep(sleep_sec);
							} catch (Exception ex) {

							}
							if (info.mControl == 1) {
								continue;
							} else {
								LogUtils.debug("状态已经不是start:" + info.mControl);
							}
						}
					}

					try {
						if (wakeLock != null) {
							wakeLock.release();
						}
					} catch (Exception ex) {
					}
					// info.mFileName is passed instead of the local savefile, because the video
					// path may have replaced the name on info.
					notifyStatus(control, info.mFileName);
					try {
						// Control 5 deletes the save file after the status is recorded.
						if (control == 5
								&& !TextUtils.isEmpty(savefile)) {
							new File(savefile).delete();

							LogUtils.error("download delete file2");
						}
					} catch (Exception ex) {
						LogUtils.error(ex.toString(), ex);
					}

					synchronized (info) {
						// The last step of the run: the thread reference on info is cleared under
						// its lock.
						info.downloadThread = null;
					}

				}
				// Reached when an attempt ends in the catch without a retry. Every other exit
				// leaves through a break inside the try.
				break;
			}

		}

	}

	/**
	 * Uses this thread's context and info.mId, so notifyThroughDatabase always reports on the job
	 * this thread runs.
	 */
	private void notifyStatus(int status, String savefile) {
		notifyThroughDatabase(status, savefile, this.context, info.mId);
	}

	/**
	 * control and allow_3g=0 are written only in the 3 and 2 branches. Status 4 sends a statistic
	 * and message 101 without writing the row, and any other status writes nothing.
	 */
	public void notifyThroughDatabase(int status, String savefile, Context context, int id) {
		ContentValues newValues = new ContentValues();
		newValues.put("control", status);
		newValues.put("allow_3g", 0);
		if (status == 3) {
			newValues.put("lastmod", System.currentTimeMillis());

			LogUtils.error("download " + savefile);

			if(!TextUtils.isEmpty(savefile)) {
				try {
					// Strips the ".pdd" suffix, for example "a.mp4.pdd" becomes "a.mp4". An
					// existing file at the target is deleted first. If the rename fails, the
					// ".pdd" path is kept and stored.
					if(savefile.endsWith(".pdd")) {
						String newSavefile = savefile.substring(0, savefile.lastIndexOf(".pdd"));
						LogUtils.error("download " + newSavefile);
						File f = new File(savefile);
						File f2 = new File(newSavefile);
						f2.delete();
						if(f.renameTo(f2)) {
							f.delete();
							savefile = newSavefile;
						} else {
							LogUtils.error("download 重命名失败：" + savefile);
						}
					}
				} catch (Exception ex) {
					LogUtils.error(ex.toString(), ex);
				}
			}

			// The final path is stored both on info and in _data, so later readers see the renamed
			// file.
			info.mFileName = savefile;
			info.mControl = 3;
			LogUtils.error("download notify complete " + info.mTitle);
			DownloadHelper.updateControl(context, id, 3);

			newValues.put("total_bytes", info.mTotalBytes);
			newValues.put("download_speed", 0);
			newValues.put("_data", info.mFileName);

			DownloadDatabaseHelper.getInstance(context).update(newValues, "_id=?", new String[]{String.valueOf(id)});

			handler.sendMessage(handler.obtainMessage(105, id, 0));

			if (context != null) {
				context.sendBroadcast(new Intent("com.zalnera.androidphone.download.complete"));
			}

			// Only video/virtual and video/mp4 jobs are saved locally through toLocalString and
			// getDir.
			if ("video/virtual".equals(info.mMimeType) || "video/mp4".equals(info.mMimeType)) {
				DownloadHelper.saveLocal(context, info.toLocalString(), info.getDir());
			}

		} else if (status == 4) {
			DownloadHelper.umengAPPVideoStatistic(context, info.mId, "download_apk_fail", "download_video_fail");

			handler.sendMessage(handler.obtainMessage(101, id, 0));

		} else if (status == 2) {

			newValues.put("total_bytes", info.mTotalBytes);
			newValues.put("download_speed", info.mSpeedBytes);
			// Uses this thread's currentBytes, which can be ahead of info.mCurrentBytes because
			// HTTP updates info only on throttled intervals.
			newValues.put("current_bytes", currentBytes);
			DownloadHelper.updateStatus(context, info.mId, newValues);
		}
	}
}
