/*
 * Runs DownloadManager end to end under Robolectric, against stub play, CDN and config servers.
 * setUp gives the package a version name, resets DynamicLoadManager's static instance, reports
 * free space and a Wi-Fi network, writes a global config naming the play server and empties the
 * download table. It then builds the service and registers its binder, so a bind to it is
 * answered. Tests add tasks with a Recorder listener and wait through await, which pumps the main
 * looper between checks. Finished files are compared with the bytes the CDN stub serves.
 */
package com.zalnera.download.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.zalnera.SdkTestRunner;
import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.stubs.CdnServer;
import com.zalnera.stubs.ConfigServer;
import com.zalnera.stubs.PlayServer;
import com.zalnera.stubs.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The download jobs through DownloadManager and its bound service; the tests do Android's part
 * (building the service and handing its binder to the bind, the network state, the free space).
 */
@RunWith(SdkTestRunner.class)
public class DownloadManagerTest {
	private Application app;
	private ServiceController<DownloadManagerService> controller;
	private DownloadManager manager;

	/** Records the callbacks of one task, in order. */
	static class Recorder extends IDownloadListener.SimpleOnDownloadListener {
		/**
		 * Written by the callbacks while await's conditions read them. The copy-on-write list and
		 * volatile fields keep those reads current.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		/**
		 * -2 means onTaskAdd has not come yet. addVideo then requires a non-negative id.
		 */
		volatile int id = -2;
		/**
		 * Latches true once any progress callback finds the task's notification posted.
		 */
		volatile boolean notified;

		public void onTaskAdd(int taskId) {
			id = taskId;
			events.add("add");
		}

		public void onProgress(int taskId, float speed, float progress) {
			// the start posted the task's notification; callbacks and notifications share the main looper
			notified |= shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(taskId) != null;
			events.add("progress");
		}

		public void onPause(int taskId) {
			events.add("pause");
		}

		public void onSuccess(int taskId) {
			events.add("success");
		}

		public void onFailure(int taskId, int errorCode) {
			events.add("failure");
		}

		public void onDelete(int taskId) {
			events.add("delete");
		}

		int count(String event) {
			int n = 0;
			for (String e : events) {
				if (e.equals(event))
					n++;
			}
			return n;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		// the plugin manager keeps the application of its first caller; each test has its own
		Field plugins = DynamicLoadManager.class.getDeclaredField("instance");
		plugins.setAccessible(true);
		// Clearing the static instance makes getInstance build a new manager for this test's
		// application.
		plugins.set(null, null);
		// Reports 1048576 blocks as total, free and available at "/".
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		// Starts on Wi-Fi. setNetwork(false) later removes the active network.
		setNetwork(true);
		// Written before any task starts, naming the play server host.
		FileOutputStream out = app.openFileOutput("globalConfig.txt", Context.MODE_PRIVATE);
		out.write("{\"playservers\":[\"play.api.video.example\"]}".getBytes());
		out.close();
		// A delete with no selection clears rows that earlier tests left behind.
		DownloadDatabaseHelper.getInstance(app).delete(null, null);
		PlayServer.start();
		CdnServer.start();
		ConfigServer.start();
		controller = Robolectric.buildService(DownloadManagerService.class).create();
		// The onBind binder of the service created above is registered for this intent, so binding
		// to DownloadManagerService reaches that instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadManagerService.class),
				new ComponentName(app, DownloadManagerService.class), controller.get().onBind(null));
		manager = DownloadManager.getInstance(app);
		// Runs what getInstance posted to the main looper before a test adds work.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		// Stops downloads before the service is destroyed, then pumps the looper so whatever both
		// steps posted gets run.
		manager.stopDownload(app);
		controller.destroy();
		ShadowLooper.idleMainLooper();
	}

	private void setNetwork(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo when wifi is true, or no active network at all when it is
		// false.
		shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static void await(String what, BooleanSupplier done) throws Exception {
		// A 30-second deadline. Each round runs the main looper so posted callbacks and
		// notifications can happen.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private Recorder addVideo(long videoId) throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.videoId = videoId;
		info.mTitle = "video " + videoId;
		info.mMimeType = "video/mp4";
		Recorder r = new Recorder();
		manager.addTask(info, r);
		// onTaskAdd carries the new id, so waiting for it lets callers use r.id right away.
		await("onTaskAdd", () -> r.id != -2);
		assertTrue(r.id >= 0);
		return r;
	}

	private void assertWhole(DownloadInfo task, long videoId) throws Exception {
		// A completed task holds mControl 3, just as a paused one holds 2 in the pause test.
		assertEquals(3, task.mControl);
		assertFalse(task.mFileName.endsWith(".pdd"));
		// The expected bytes are the CDN stub's content for "/<videoId>-0.mp4", so video 1001 is
		// compared with "/1001-0.mp4".
		assertArrayEquals(CdnServer.content("/" + videoId + "-0.mp4"), Files.readAllBytes(new File(task.mFileName).toPath()));
	}

	@Test
	public void videoTaskDownloadsItsFile() throws Exception {
		Recorder r = addVideo(1001);
		await("onSuccess", () -> r.events.contains("success"));
		// The notification was seen during progress and is gone after success.
		assertTrue(r.notified);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(r.id));
		DownloadInfo row = DownloadHelper.getTask(app, r.id);
		assertNotNull(row);
		// The stored name is built from the title "video 1001", with a bracketed label and the
		// .mp4 extension.
		assertTrue(row.mFileName.endsWith("video-1001[流畅].mp4"));
		assertFalse(new File(row.mFileName + ".pdd").exists());
		assertWhole(row, 1001);
	}

	@Test
	public void pauseThenResumeContinuesWithRange() throws Exception {
		Recorder r = addVideo(1016);
		await("onProgress", () -> r.events.contains("progress"));
		// Pausing after the first progress leaves a partial file whose length must lie strictly
		// between 0 and the full size.
		manager.pauseTask(r.id, true);
		await("onPause", () -> r.events.contains("pause"));
		DownloadInfo paused = DownloadHelper.getTask(app, r.id);
		assertEquals(2, paused.mControl);
		long part = new File(paused.mFileName).length();
		assertTrue(part > 0 && part < CdnServer.content("/1016-0.mp4").length);
		manager.resumeTask(r.id);
		await("onSuccess", () -> r.events.contains("success"));
		// The resume asks for the rest of the file. With a 4096-byte partial file, for example,
		// the header is "bytes=4096-".
		assertEquals("bytes=" + part + "-", CdnServer.lastRange);
		assertWhole(DownloadHelper.getTask(app, r.id), 1016);
	}

	@Test
	public void deleteRemovesRowAndFile() throws Exception {
		Recorder r = addVideo(1003);
		await("onSuccess", () -> r.events.contains("success"));
		File file = new File(DownloadHelper.getTask(app, r.id).mFileName);
		assertTrue(file.exists());
		// With true, the file on disk is removed along with the row, as the asserts below show.
		manager.deleteTask(r.id, true);
		await("onDelete", () -> r.events.contains("delete"));
		assertNull(DownloadHelper.getTask(app, r.id));
		assertFalse(file.exists());
	}

	@Test
	public void deletingTheRunningVideoStartsTheWaitingOne() throws Exception {
		// The second video waits while the first one runs. Deleting the running one must let the
		// waiting one start and finish.
		Recorder running = addVideo(2002);
		Recorder waiting = addVideo(1005);
		await("onProgress", () -> running.events.contains("progress"));
		manager.deleteTask(running.id, true);
		await("the waiting video's onSuccess", () -> waiting.events.contains("success"));
		assertWhole(DownloadHelper.getTask(app, waiting.id), 1005);
	}

	@Test
	public void connectivityLossPausesAllAndItsReturnResumesAll() throws Exception {
		Recorder r = addVideo(1060);
		await("onProgress", () -> r.events.contains("progress"));
		// Dropping the network and broadcasting the change pauses the task. Restoring it and
		// broadcasting again lets the task finish.
		setNetwork(false);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		await("onPause", () -> r.events.contains("pause"));
		assertEquals(2, manager.getTask(r.id).mControl);
		setNetwork(true);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		await("onSuccess", () -> r.events.contains("success"));
		assertWhole(DownloadHelper.getTask(app, r.id), 1060);
	}

	/** Records the plugin callbacks. */
	static class PluginRecorder implements DynamicLoadManager.IDynamicDownloadListener {
		volatile String success;
		volatile String failure;

		public void onSuccess(String fileFullName) {
			success = fileFullName;
		}

		public void onProgress(float progress) {
		}

		public void onFailure(String error, int errorCode) {
			failure = error;
		}
	}

	@Test
	public void pluginDownloadEndsInSuccessAfterTheDigestCheck() throws Exception {
		// Starts with no local configcenter.txt, unlike the wrong-digest test below, which writes
		// one.
		app.deleteFile("configcenter.txt");
		DynamicLoadManager plugins = DynamicLoadManager.getInstance(app);
		PluginRecorder l = new PluginRecorder();
		plugins.startDownload(DynamicLoadManager.PluginType.P2PSDK, l);
		await("plugin result", () -> l.success != null || l.failure != null);
		assertNull(l.failure);
		assertEquals(plugins.filePath + "/p2psdk.zip", l.success);
		assertTrue(plugins.isLocalExist(DynamicLoadManager.PluginType.P2PSDK));
	}

	@Test
	public void pluginWithWrongDigestFails() throws Exception {
		String path = "/plugin/" + app.getPackageName() + "/p2psdk.apk";
		FileOutputStream out = app.openFileOutput("configcenter.txt", Context.MODE_PRIVATE);
		// configvalue holds a JSON document as a string, hence the double escaping. It points
		// P2PSDK at a CDN stub path, with an md5 the download is expected not to match.
		out.write(("{\"resultcode\":1,\"configvalue\":\"{\\\"dependencies\\\":{\\\"P2PSDK\\\":{\\\"url\\\":\\\"http://" + CdnServer.HOST
				+ path + "\\\",\\\"md5\\\":\\\"00000000000000000000000000000000\\\"}}}\"}").getBytes());
		out.close();
		DynamicLoadManager plugins = DynamicLoadManager.getInstance(app);
		PluginRecorder l = new PluginRecorder();
		plugins.startDownload(DynamicLoadManager.PluginType.P2PSDK, l);
		await("plugin result", () -> l.success != null || l.failure != null);
		assertEquals("Check is not passed", l.failure);
		// After the failed check, no p2psdk.apk is left in filePath.
		assertFalse(new File(plugins.filePath, "p2psdk.apk").exists());
		assertFalse(plugins.isLocalExist(DynamicLoadManager.PluginType.P2PSDK));
	}

	@Test
	public void failedTransferIsRetried() throws Exception {
		// A one-element array so the handler lambda can update the request count.
		final int[] requests = {0};
		final byte[] data = "retried body".getBytes();
		// a server of the test's own that is busy at the first request
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (++requests[0] == 1) {
				// Answers 503 to the first request and 200 with the body to every later one.
				StubServers.send(exchange, 503, "text/plain", "busy");
			} else {
				StubServers.send(exchange, 200, "application/octet-stream", data);
			}
			exchange.close();
		});
		server.start();
		DownloadInfo info = new DownloadInfo();
		// The task is given a direct uri rather than a videoId.
		info.mUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/retry.bin";
		info.mHint = "retry.bin";
		info.mMimeType = "transfer/receiver";
		Recorder r = new Recorder();
		manager.addTask(info, r);
		// Waits for either outcome, so a failure ends the wait instead of running into the
		// timeout.
		await("onSuccess", () -> r.events.contains("success") || r.events.contains("failure"));
		server.stop(0);
		// Exactly two requests: the refused one and the retry that succeeded.
		assertEquals(2, requests[0]);
		assertTrue(r.events.contains("success"));
		assertArrayEquals(data, Files.readAllBytes(new File(DownloadHelper.getTask(app, r.id).mFileName).toPath()));
	}
}
