/*
 * Runs DLNASdkService in-process. Each test starts roles and issues commands through
 * DLNASdkUIReceiver's static calls, each of which shows up here as a started-service intent.
 * deliver() feeds those intents to the one service built in setUp. The tests then poll the
 * recorded broadcasts for the callback key and bundle field they expect. Device lists and media
 * state are read directly from DLNASdkService's static members.
 */
package com.zalnera.dlna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives DLNASdkService as DLNASdkUIReceiver's static calls start it: Android's part (creating the service,
 * handing it each started intent) is done here, and the ACTION_CALLBACK broadcasts it sends are read back.
 */
@RunWith(com.zalnera.SdkTestRunner.class)
public class DLNASdkServiceTest {

	private Application app;
	private ServiceController<DLNASdkService> service;
	/**
	 * Incremented for each delivered intent, so each startCommand gets a new id as it would from
	 * Android.
	 */
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DLNASdkUIReceiver.initSdk(app);
		// initSdk has already queued one start. That intent is taken off the queue to build and
		// create the service, so deliver() does not hand it on a second time.
		service = Robolectric.buildService(DLNASdkService.class, shadowOf(app).getNextStartedService()).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/** Hands every intent the calls started to the service, as Android would. */
	private void deliver() {
		Intent intent;
		// Drains the queue, so several calls made before one deliver() reach the service in the
		// order they were queued.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private List<Bundle> callbacks(int key) {
		List<Bundle> found = new ArrayList<Bundle>();
		// Scans a copy, so broadcasts added during the scan cannot disturb the iteration.
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			// The int extra "key" names the event and the bundle extra "value" holds its fields.
			// An intent with no key gets -1 and never matches.
			if (DLNASdkService.ACTION_CALLBACK.equals(intent.getAction()) && intent.getIntExtra("key", -1) == key) {
				found.add(intent.getBundleExtra("value"));
			}
		}
		return found;
	}

	/** Waits (bounded) for a callback of the key whose bundle has the value under the name. */
	private Bundle await(int key, String name, Object value) throws InterruptedException {
		// 500 tries 10 ms apart, about five seconds. A null name takes the first callback of that
		// key, whatever its fields.
		for (int i = 0; i < 500; i++) {
			for (Bundle b : callbacks(key)) {
				// value is compared with equals, so it must have the same type as the bundle
				// entry, such as a String for "uuid".
				if (name == null || value.equals(b.get(name))) {
					return b;
				}
			}
			Thread.sleep(10);
		}
		// fail throws, so the null below is never actually returned.
		fail("no callback " + key + " with " + name + "=" + value);
		return null;
	}

	@Test
	public void controllerSeesTheRenderer() throws Exception {
		DLNASdkUIReceiver.startDMC(app);
		// Name, uuid, an empty string and a type string. Later callbacks are matched on the uuid.
		DLNASdkUIReceiver.startDMR(app, "Living room", "0a:dmr", "", "ANDROIDTV");
		deliver();

		Bundle added = await(DLNASdkService.KEY_CALLBACK_ON_DEVICE_ADD, "uuid", "0a:dmr");
		assertEquals("Living room", added.getString("friendlyname"));
		assertEquals(1, added.getLong("devicetype"));
		assertEquals("0a:dmr", DLNASdkService.mDMRList.get(0).uuid);
	}

	@Test
	public void pushedUrlPlaysOnTheRenderer() throws Exception {
		DLNASdkUIReceiver.startDMC(app);
		DLNASdkUIReceiver.startDMR(app, "TV", "0b:dmr", "", "ANDROIDTV");
		// Queued together with the role starts and delivered in one pass, in call order.
		DLNASdkUIReceiver.DMC_SetUri(app, "0b:dmr", "http://cdn.example/v/1.mp4");
		deliver();
		// Both sides answer. The renderer reports the uri it received, and the controller reports
		// error 0 for that uuid.
		assertEquals("http://cdn.example/v/1.mp4", await(DLNASdkService.KEY_CALLBACK_DMR_ON_SETURI, null, null).getString("uri"));
		assertEquals(0, await(DLNASdkService.KEY_CALLBACK_DMC_ON_SETURL, "uuid", "0b:dmr").getLong("error"));

		// Total time is set before play, and the position query later reports it back as duration
		// 60000.
		DLNASdkUIReceiver.DMR_SetTotalTime(app, 60000);
		DLNASdkUIReceiver.DMC_Play(app, "0b:dmr");
		deliver();
		await(DLNASdkService.KEY_CALLBACK_DMR_ON_PLAY, null, null);
		await(DLNASdkService.KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED, "state", "PLAYING");

		// Gives playback time to move the position past 0 before it is queried.
		Thread.sleep(50);
		DLNASdkUIReceiver.DMC_GetPosition(app, "0b:dmr");
		deliver();
		Bundle progress = await(DLNASdkService.KEY_CALLBACK_DMC_ON_GETPOSITION, "uuid", "0b:dmr");
		assertTrue(progress.getLong("position") > 0);
		assertEquals(60000, progress.getLong("duration"));
	}

	@Test
	public void sharedPathIsBrowsedWithItsFiles() throws Exception {
		// A shared folder holding one 5-byte file and one empty subfolder.
		File dir = Files.createTempDirectory("dms").toFile();
		Files.write(new File(dir, "a.mp4").toPath(), "movie".getBytes());
		new File(dir, "sub").mkdir();
		DLNASdkUIReceiver.startDMS(app, "Phone", "0c:dms", "");
		DLNASdkUIReceiver.startDMP(app);
		DLNASdkUIReceiver.DMS_AddVirtualPath(app, dir.getPath());
		// Browsing object "0" is answered with a single directory entry for the shared path. That
		// entry's objectId is browsed next.
		DLNASdkUIReceiver.DMP_Browse(app, "0c:dms", "0", 0, 10, true);
		deliver();
		DLNASdkDMSItemInfo[] root = DLNASdkService.FileItemArrayFromJson(
				await(DLNASdkService.KEY_CALLBACK_DMP_ON_BROWSE, "objectid", "0").getString("filelistjson"));
		assertEquals(1, root.length);
		assertTrue(root[0].isDirectory);

		DLNASdkUIReceiver.DMP_Browse(app, "0c:dms", root[0].objectId, 0, 10, true);
		deliver();
		Bundle browse = await(DLNASdkService.KEY_CALLBACK_DMP_ON_BROWSE, "objectid", root[0].objectId);
		assertTrue(browse.getBoolean("success"));
		DLNASdkDMSItemInfo[] items = DLNASdkService.FileItemArrayFromJson(browse.getString("filelistjson"));
		// Inside the shared path the file comes before the folder, and fileSize is the 5 bytes
		// written.
		assertEquals(2, items.length);
		assertEquals("a.mp4", items[0].titleName);
		assertEquals(5, items[0].fileSize);
		assertEquals("sub", items[1].titleName);
		assertTrue(items[1].isDirectory);
		// The item's downloadUrl is served by the running DMS, so reading it returns the file's
		// content.
		try (InputStream in = new URL(items[0].downloadUrl).openStream()) {
			assertEquals("movie", new String(in.readAllBytes()));
		}
	}

	@Test
	public void transferReportsProgressAndEndsWithTheCopy() throws Exception {
		File src = File.createTempFile("dmt", ".bin");
		// 300 KiB (307200 bytes) of a repeating 0..255 pattern, so a misplaced or missing chunk
		// would change the copy.
		byte[] data = new byte[300 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Files.write(src.toPath(), data);
		DLNASdkUIReceiver.startDMT(app, "Pad", "0d:dmt", "");
		// The connect is answered on both sides, with the sender reporting state 0.
		DLNASdkUIReceiver.DMT_senderConnect(app, "0d:dmt");
		deliver();
		await(DLNASdkService.KEY_CALLBACK_RECEIVER_ON_CONNECT, "uuid", "0d:dmt");
		assertEquals(0, await(DLNASdkService.KEY_CALLBACK_SENDER_ON_CONNECT, "uuid", "0d:dmt").getInt("state"));

		DLNASdkUIReceiver.DMT_senderAddTransportFile(app, "0d:dmt", "t1", src.getPath(), "copy.bin", "", true);
		deliver();
		// The receiver's callback gives the copy's path under the key "transportId", while the
		// sender's callback uses "transportid".
		File copy = new File(await(DLNASdkService.KEY_CALLBACK_RECEIVER_ON_ADD_TRANSPORT_FILE, "transportId", "t1").getString("filepath"));
		assertEquals(0, await(DLNASdkService.KEY_CALLBACK_SENDER_ON_ADD_TRANSPORT_FILE, "transportid", "t1").getInt("state"));

		DLNASdkUIReceiver.DMT_senderGetTransportFileInfo(app, "0d:dmt", "t1");
		deliver();
		Bundle info = await(DLNASdkService.KEY_CALLBACK_SENDER_GET_TRANSPORT_FILE_INFO, "transportId", "t1");
		// Sizes are held as strings, so 307200 is compared as "307200", and the total size must
		// equal it as well.
		assertEquals(String.valueOf(data.length), info.getString("TransportReceiveSize"));
		assertEquals(info.getString("TransportTotalSize"), info.getString("TransportReceiveSize"));
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void browseItemsSurviveTheJsonRoundTrip() throws Exception {
		DLNASdkDMSItemInfo file = new DLNASdkDMSItemInfo();
		file.objectId = "/m/a.mp4";
		file.parentObjectId = "/m";
		file.titleName = "a.mp4";
		file.fileSize = 42;
		file.downloadUrl = "http://127.0.0.1:1/m/a.mp4";
		// The folder is left without a downloadUrl or fileSize.
		DLNASdkDMSItemInfo dir = new DLNASdkDMSItemInfo();
		dir.objectId = "/m/sub";
		dir.parentObjectId = "/m";
		dir.titleName = "sub";
		dir.isDirectory = true;

		DLNASdkDMSItemInfo[] back = DLNASdkService.FileItemArrayFromJson(
				DLNASdkService.FileItemArrayToJson(new DLNASdkDMSItemInfo[] { file, dir }));
		assertEquals(file.toString(), back[0].toString());
		// a missing url comes back empty, so the item still parses
		assertEquals("", back[1].downloadUrl);
		assertTrue(back[1].isDirectory);
		// An empty array also round-trips to an empty array.
		assertEquals(0, DLNASdkService.FileItemArrayFromJson(DLNASdkService.FileItemArrayToJson(new DLNASdkDMSItemInfo[0])).length);
	}

	@Test
	public void deviceListFollowsAddAndRemove() throws Exception {
		DLNASdkUIReceiver.startDMC(app);
		DLNASdkUIReceiver.startDMR(app, "TV", "0e:dmr", "", "");
		// The refresh after both starts is what produces the second add callback counted below.
		DLNASdkUIReceiver.refreshDevices(app);
		deliver();
		// Waits for both adds itself, because await would return as soon as the first one arrived.
		for (int i = 0; i < 500 && callbacks(DLNASdkService.KEY_CALLBACK_ON_DEVICE_ADD).size() < 2; i++) {
			Thread.sleep(10);
		}
		// announced twice, listed once
		assertEquals(2, callbacks(DLNASdkService.KEY_CALLBACK_ON_DEVICE_ADD).size());
		assertEquals(1, DLNASdkService.mDMRList.size());

		// Stopping the renderer broadcasts its removal with its uuid and empties mDMRList.
		DLNASdkUIReceiver.stopDMR(app);
		deliver();
		await(DLNASdkService.KEY_CALLBACK_ON_DEVICE_REMOVED, "uuid", "0e:dmr");
		assertTrue(DLNASdkService.mDMRList.isEmpty());
	}

	@Test
	public void commandsAreDroppedWhileTheirRoleIsOff() throws Exception {
		// Each command here is issued while the role it needs is off: DMC is started last, and DMP
		// and DMT are never started.
		DLNASdkUIReceiver.startDMR(app, "TV", "0f:dmr", "", "");
		DLNASdkUIReceiver.DMC_SetUri(app, "0f:dmr", "http://cdn.example/v/2.mp4");
		DLNASdkUIReceiver.startDMS(app, "Phone", "0f:dms", "");
		DLNASdkUIReceiver.DMP_Browse(app, "0f:dms", "0", 0, 10, true);
		DLNASdkUIReceiver.DMT_senderConnect(app, "0f:dmt");
		DLNASdkUIReceiver.startDMC(app);
		deliver();
		// the stack answers in order, so once DMC sees the renderer the dropped commands would have answered
		await(DLNASdkService.KEY_CALLBACK_ON_DEVICE_ADD, "uuid", "0f:dmr");
		assertTrue(callbacks(DLNASdkService.KEY_CALLBACK_DMR_ON_SETURI).isEmpty());
		assertTrue(callbacks(DLNASdkService.KEY_CALLBACK_DMC_ON_SETURL).isEmpty());
		assertTrue(callbacks(DLNASdkService.KEY_CALLBACK_DMP_ON_BROWSE).isEmpty());
		assertTrue(callbacks(DLNASdkService.KEY_CALLBACK_SENDER_ON_CONNECT).isEmpty());
		// The renderer never received a uri, so GetMediaUri answers with an empty string.
		assertEquals("", DLNASdkService.getDLNASdk().GetMediaUri("0f:dmr"));
	}
}
