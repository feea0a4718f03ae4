/*
 * Runs VastAdInfoManager.loadVastAdInfo against the stub ad server and checks the callbacks it
 * makes. Status records load and material callbacks in order, and counts material results down
 * from three so a test can wait for all of them. Monitor records the request, download and display
 * stages. The first test expects three ads: a video, an image, and a wrapper resolved through a
 * second VAST. It then checks that countPlayTime sends start and impression tracking. The second
 * test expects the load to fail with no material callbacks. waitFor is shared with other ad tests.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zalnera.stubs.AdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class VastAdInfoManagerTest {

	static class Status implements IAdPlayStatusListener {
		/**
		 * A plain list; the tests read it only after a latch has released.
		 */
		final List<String> events = new ArrayList<String>();
		ArrayList<VastAdInfo> list;
		/**
		 * Counted down on each material success and each failure, so it releases once all three
		 * ads have a result.
		 */
		final CountDownLatch materials = new CountDownLatch(3);
		final CountDownLatch failed = new CountDownLatch(1);

		public void onAdInfosLoading() {
			events.add("loading");
		}

		public void onAdInfosLoadSucceed(ArrayList<VastAdInfo> list) {
			this.list = list;
			events.add("loaded");
		}

		public void onAdInfosLoadFailed() {
			events.add("failed");
			failed.countDown();
		}

		public void onAdMaterialLoadSucceed(int index, boolean isBackup, VastAdInfo adInfo) {
			events.add("material " + index + " " + adInfo.getId());
			materials.countDown();
		}

		public void onAdMaterialLoadFail(int index, boolean isBackup, VastAdInfo adInfo) {
			events.add("material fail " + index);
			materials.countDown();
		}

		public void onTimesCountDown(int totalTime, int currentTime) {
		}

		public void onAdStarted() {
		}

		public void onAdPaused() {
		}

		public void onAdResumed() {
		}

		public void onAdPlayed() {
		}

		public void onAdError(int what, int extra) {
		}

		public void onAdBuffering(boolean start) {
		}

		public void onAdFinished() {
		}

		public void onAdSizeChanged(int width, int height) {
		}
	}

	static class Monitor implements IAdMonitorListener {
		/**
		 * A copy-on-write list, since the second test reads it in a polling loop while calls may
		 * still be arriving.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();

		public void onReqeustAdInfoBegin() {
			events.add("requestBegin");
		}

		public void onRequestAdInfoEnd() {
			events.add("requestEnd");
		}

		public void onDownloadAdMaterialBegin() {
			events.add("downloadBegin");
		}

		public void onDownloadAdMaterialEnd() {
			events.add("downloadEnd");
		}

		public void onDisplayAdBegin() {
			events.add("displayBegin");
		}

		public void onDisplayAdEnd() {
			events.add("displayEnd");
		}
	}

	/**
	 * Polls the server's recorded requests up to 100 times at 100 ms, about ten seconds, and
	 * returns true at the first one that contains part.
	 */
	static boolean waitFor(String part) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String r : AdServer.recorded()) {
				if (r.contains(part)) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void loadsPolicyVastAndMaterialsThenTracks() throws Exception {
		AdServer.start();
		// Ad materials are stored on external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context ctx = RuntimeEnvironment.getApplication();
		// A fresh vvid per run gives ad ids that no earlier run used.
		String vvid = "vv" + System.nanoTime();
		Status status = new Status();
		Monitor monitor = new Monitor();
		VastAdInfoManager manager = new VastAdInfoManager();
		// The last argument is 600 here and 30 in the second test, which expects no ad for a short
		// program.
		manager.loadVastAdInfo(ctx, new AdParam(VendorAdUtil.Vast.VAST_PREROLL_AD, vvid, "", "", "c1", 600), status, monitor);
		assertTrue(status.events.toString(), status.materials.await(20, TimeUnit.SECONDS));

		// Ad ids are the ad type, a dash and the vvid, followed by -1, -2 or -3 for each ad, as
		// the expected events show.
		String id = VendorAdUtil.Vast.VAST_PREROLL_AD + "-" + vvid;
		assertEquals(3, status.list.size());
		// In this run the materials arrive in index order, after the single load result.
		assertEquals("[loading, loaded, material 0 " + id + "-1, material 1 " + id + "-2, material 2 " + id + "-3]",
				status.events.toString());
		assertEquals("requestBegin", monitor.events.get(0));
		assertEquals("requestEnd", monitor.events.get(1));
		assertTrue(monitor.events.contains("downloadEnd"));
		VastAdInfo video = status.list.get(0);
		assertEquals(VastAdInfo.PlayMode.VIDEO, video.playMode);
		assertEquals(5, video.duration);
		assertEquals(VastAdInfo.PlayMode.IMAGE, status.list.get(1).playMode);

		// the wrapper's second VAST gives its ad the media file, impressions and tracking
		VastAdInfo wrapped = status.list.get(2);
		assertEquals(id + "-3-third", wrapped.getThirdAdInfo().getId());
		assertTrue(wrapped.currentMediaFile.getUrl().endsWith("/media/" + id + "-3-third.mp4"));
		assertEquals(VastAdInfo.PlayMode.VIDEO, wrapped.playMode);
		assertTrue(wrapped.isFileDownSuc);
		assertTrue(wrapped.impressions.contains("http://ad.example/track/impression?ad=" + id + "-3-third"));
		// The wrapper's fill notice goes out once the ads are loaded.
		assertTrue(waitFor("ad.example/track/fill?ad=" + id + "-3"));

		// the count-down of an ad sends its start tracking and impression to the ad server
		manager.countPlayTime(video);
		assertTrue(waitFor("ad.example/track/start?ad=" + id + "-1"));
		assertTrue(waitFor("ad.example/track/impression?ad=" + id + "-1"));
		manager.destroyAd();
		assertTrue(monitor.events.contains("displayBegin"));
	}

	@Test
	public void noAdForAShortProgramReportsLoadFailed() throws Exception {
		AdServer.start();
		Status status = new Status();
		Monitor monitor = new Monitor();
		new VastAdInfoManager().loadVastAdInfo(RuntimeEnvironment.getApplication(),
				new AdParam(VendorAdUtil.Vast.VAST_PREROLL_AD, "short", "", "", "c1", 30), status, monitor);
		assertTrue(status.failed.await(20, TimeUnit.SECONDS));
		assertEquals("[loading, failed]", status.events.toString());
		// the monitor hears the end right after the status listener
		for (int i = 0; i < 500 && monitor.events.size() < 2; i++) {
			Thread.sleep(10);
		}
		// On a failed load the monitor hears no request end and no download stage.
		assertEquals("[requestBegin, displayEnd]", monitor.events.toString());
	}
}
