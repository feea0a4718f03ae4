/*
 * Drives PPTVVideoView end to end under Robolectric, against the local engine and stub ad and
 * statistics servers. Each listener call is recorded as a string, so tests can assert on which
 * calls came, their order and their arguments. Each test starts the engine and binds the view to
 * an ImageView for image ads and a DACHelper for reports. It then starts an item whose play info
 * it has set first. Main-looper time is advanced by hand, so positions and countdown values follow
 * the idled milliseconds. tearDown stops the view and the engine and resets the BipHelper play
 * params.
 */
package com.zalnera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.download.data.DataService;
import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.stubs.AdServer;
import com.zalnera.stubs.StatisticsServer;
import com.zalnera.videoplayer.Vast.AdWebView;
import com.zalnera.videoplayer.statistics.DACHelper;
import com.zalnera.videoplayer.statistics.DacPlayBackInfo;
import com.zalnera.videoplayer.utils.MD5;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.io.File;
import java.nio.file.Files;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(SdkTestRunner.class)
public class PPTVVideoViewTest {

	Activity activity;
	PPTVVideoView view;
	ImageView adView;
	/**
	 * Handed to the view in init; the report test later reads its dacPlaybackInfo.
	 */
	DACHelper dac = new DACHelper();
	/** The listener calls, "name" or "name:arg,arg". */
	final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// the ad materials go to the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The engine runs before the view is built, so items can point at its http port.
		UtilMethod.startP2PEngine(activity, "", activity.getCacheDir().getPath());
		view = new PPTVVideoView(activity);
		adView = new ImageView(activity);
		view.init(activity, adView, dac);
		// A dynamic proxy implements every BasePlayerStatusListener method. Each call is stored as
		// its name, plus ":" and the arguments joined by commas with brackets and spaces removed,
		// so onProgressUpdate(5000, 120000) is stored as "onProgressUpdate:5000,120000".
		view.setStatusListener((BasePlayerStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BasePlayerStatusListener.class }, (proxy, method, args) -> {
					events.add(method.getName() + (args == null ? "" : ":" + Arrays.toString(args).replaceAll("[\\[\\] ]", "")));
					return null;
				}));
	}

	@After
	public void tearDown() {
		// The view is stopped before the engine is.
		view.stop(true, false);
		UtilMethod.stopP2PEngine();
		BipHelper.resetPlayParam();
	}

	/** An item on the engine's local server, whose play info gives the channel's length in seconds. */
	static PPTVPlayerItem engineItem(int seconds) {
		// The play info holds a single ft=1 item and a dur in seconds, so engineItem(120) makes
		// the view report a duration of 120000 ms.
		UtilMethod.setPlayInfo("<root><channel id=\"v1\" dur=\"" + seconds + "\"><file cur=\"1\"><item ft=\"1\" rid=\"v1.mp4\" bitrate=\"400\"/>"
				+ "</file></channel><dt ft=\"1\"><sh>cdn.video.example</sh></dt></root>");
		PPTVPlayerItem item = new PPTVPlayerItem();
		// Points at record.m3u8 on the engine's http port with playlink v1, which matches the
		// channel id in the play info.
		item.mRefer = "http://127.0.0.1:" + MediaSDK.getPort("http") + "/record.m3u8?type=ppvod2&playlink=v1";
		item.mVid = "v1";
		return item;
	}

	void waitFor(String event) throws InterruptedException {
		// Up to 1500 rounds of idling the main looper and sleeping 20 ms, about 30 seconds. Each
		// round lets posted messages run so that listener calls can arrive.
		for (int i = 0; i < 1500 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// On failure the message lists every event that was recorded.
		assertTrue(event + " in " + events, events.contains(event));
	}

	static void advance(int ms) {
		// idleFor moves the looper clock forward by ms and runs each message that falls due, which
		// keeps position and countdown figures exact.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsTheItemWithoutAds() throws Exception {
		// With ads off, the start goes straight to the video.
		view.setEnableAd(false);
		view.startPPTVPlayer(engineItem(120));
		waitFor("onStarted");
		// containsAll checks that these statuses occurred, not their order.
		assertTrue(events.toString(), events.containsAll(Arrays.asList("onStatus:0", "onStatus:3", "onStatus:4", "onPrepared", "onStatus:11", "onStatus:7")));
		assertEquals(120000, view.getDuration());
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, view.getPlayState());
		advance(5000);
		// Five seconds of looper time after the start give position 5000.
		assertEquals(5000, view.getCurrentPosition());
		assertTrue(events.toString(), events.contains("onProgressUpdate:5000,120000"));
	}

	@Test
	public void pauseSeekAndStopChangeTheState() throws Exception {
		view.setEnableAd(false);
		view.startPPTVPlayer(engineItem(120));
		waitFor("onStarted");
		advance(2000);
		view.pause();
		advance(3000);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_PAUSE, view.getPlayState());
		// The 3000 ms advanced while paused do not move the position from 2000.
		assertEquals(2000, view.getCurrentPosition());
		view.seekTo(60000, true);
		// The seek completion reports the target position and the duration.
		waitFor("onSeekComplete:60000,120000");
		view.resume();
		advance(1000);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, view.getPlayState());
		// After the seek to 60000 and 1000 ms of play, the position is 61000.
		assertEquals(61000, view.getCurrentPosition());
		view.stop(false, false);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_STOP, view.getPlayState());
		assertTrue(events.contains("onStoped"));
	}

	@Test
	public void aFinishedPlaySendsThePlayReport() throws Exception {
		StatisticsServer.start();
		view.setEnableAd(false);
		// the ft that the play chose
		BipHelper.s_ft = 1;
		// A 3-second channel, so advancing 3000 ms reaches its end and fires onCompletion.
		view.startPPTVPlayer(engineItem(3));
		waitFor("onStarted");
		// Taken while playing; its values are checked only after the play has ended.
		DacPlayBackInfo report = dac.dacPlaybackInfo;
		int before = StatisticsServer.reports().size();
		advance(3000);
		assertTrue(events.contains("onCompletion"));
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_FINISH, view.getPlayState());
		// The report goes out off the main looper, so the count is polled up to 250 times at 20
		// ms, about five seconds.
		for (int i = 0; i < 250 && StatisticsServer.reports().size() == before; i++) {
			Thread.sleep(20);
		}
		assertEquals(before + 1, StatisticsServer.reports().size());
		assertTrue(StatisticsServer.reports().get(before).startsWith("http://ios.stats.example/1.html?"));
		// the video, its ft and the time it was watched (seconds)
		assertEquals("v1", report.getValueMaps().get("G"));
		assertEquals("1", report.getValueMaps().get("FT"));
		assertTrue(report.getValueMaps().toString(), Integer.parseInt(report.getValueMaps().get("I")) > 0);
	}

	@Test
	public void aNetworkLossIsRetriedWhenTheNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Clearing the active network makes the start fail as if offline; the original info is
		// kept and restored later.
		shadowOf(cm).setActiveNetworkInfo(null);
		PPTVPlayerItem item = engineItem(120);
		// the engine has nothing to serve while the network is gone
		UtilMethod.setPlayInfo("<root/>");
		view.setEnableAd(false);
		view.startPPTVPlayer(item);
		waitFor("onStatus:12");
		// Called only to set the v1 play info again so the retry has something to serve; the
		// returned item is dropped.
		engineItem(120);
		shadowOf(cm).setActiveNetworkInfo(network);
		// no network at the error: message 3 two seconds later schedules the retry
		advance(2000 + PlayerErrorHandler.RETRY_DELAY);
		waitFor("onStarted");
		// The duration comes from the restored play info.
		assertEquals(120000, view.getDuration());
	}

	@Test
	public void thePrerollAdsPlayWithTheirCountdownThenTheVideo() throws Exception {
		AdServer.start();
		view.startPPTVPlayer(engineItem(120));
		// The first countdown value the listener sees is 15.
		waitFor("onAdCountDown:15");
		assertEquals(BasePlayerStatusListener.STATUS_BUFFER_AD_START, view.getPlayState());
		waitFor("onAdFinished");
		waitFor("onStarted");
		// indexOf compares first occurrences, so the ad must finish before the video starts.
		assertTrue(events.toString(), events.indexOf("onAdFinished") < events.indexOf("onStarted"));
		assertTrue(events.toString(), events.contains("onAdCountDown:1"));
		assertEquals(120000, view.getDuration());
		// the video ad's impression goes through the monitor SDK; the play log tells of 3 ads, 3 played to their end
		for (int i = 0; i < 250 && !AdServer.recorded().toString().contains("ads.example/play/1.html?maxc=3&fcnt=3&"); i++) {
			Thread.sleep(20);
		}
		String tracked = AdServer.recorded().toString();
		assertTrue(tracked, tracked.contains("ad.example/track/start") && tracked.contains("admaster.ad.example/track/impression"));
		assertTrue(tracked, tracked.contains("ads.example/play/1.html?maxc=3&fcnt=3&"));
	}

	@Test
	public void aSkippedAdEndsAndTheVideoStarts() throws Exception {
		AdServer.start();
		view.startPPTVPlayer(engineItem(120));
		waitFor("onAdCountDown:15");
		view.clickToSkip();
		// a count-down that ran out as the skip came asks for the next (image) ad late: it is ignored
		view.isAdExist(true);
		view.prepareToPlayImageAd(Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
		waitFor("onStarted");
		// After the skip, the late image ad is never shown.
		assertEquals(View.GONE, adView.getVisibility());
		// Waits 1.5 s of wall time, so a countdown that had kept running would have had time to
		// record later values.
		Thread.sleep(1500);
		assertTrue(events.toString(), events.contains("onAdFinished") && !events.contains("onAdCountDown:12"));
	}

	@Test
	public void anAdLoadFailureStartsTheVideo() throws Exception {
		AdServer.start();
		// a cached policy that asks for no ad: the VAST list comes back empty
		File policy = new File(DirectoryManager.VAST_AD_DIR + MD5.MD5_32("http://ad.example/policy/v1.0/video?format=xml&platform=aph&channel="
				+ DataService.getReleaseChannel()));
		policy.getParentFile().mkdirs();
		Files.write(policy.toPath(), "<Policy><LinearRules><OnStart><Ad>maxc=0</Ad></OnStart></LinearRules></Policy>".getBytes());
		try {
			view.startPPTVPlayer(engineItem(120));
			waitFor("onStarted");
			assertTrue(events.toString(), events.contains("onAdFinished") && !events.toString().contains("onAdCountDown"));
		} finally {
			// Deleted in finally, so later tests get the server's policy even if this one fails.
			policy.delete();
		}
	}

	@Test
	public void clickToDetailShowsTheAdWebView() throws Exception {
		AdServer.start();
		view.startPPTVPlayer(engineItem(120));
		waitFor("onAdCountDown:15");
		view.clickToDetail();
		// Idling lets the posted attach of the web view run before the content is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The web view is added as the last child of the activity's content view.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdWebView);
		// Here the visibility change is reported as 0, the value of View.VISIBLE.
		assertTrue(events.toString(), events.contains("onAdWebViewVisibleChanged:0"));
		assertTrue(AdServer.recorded().toString().contains("ad.example/track/click"));
	}
}
