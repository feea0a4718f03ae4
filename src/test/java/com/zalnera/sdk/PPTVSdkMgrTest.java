/*
 * Runs PPTVSdkMgr end to end as a host app would, on top of AndroidHost and local stub servers.
 * start initialises and binds, then AndroidHost.await drives the main looper until the wanted
 * events arrive. Listeners are dynamic proxies from record that append "name:args" strings to
 * events, and the tests wait on event prefixes or on download rows. The manager is a shared
 * singleton, so tearDown shuts it down, unbinds, stops the host and resets BipHelper's config
 * after each test.
 */
package com.zalnera.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.dlna.OnDMPListener;
import com.zalnera.dlna.OnDMRListener;
import com.zalnera.download.data.database.DownloadDatabaseHelper;
import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.stubs.AdServer;
import com.zalnera.stubs.CdnServer;
import com.zalnera.stubs.PlayServer;
import com.zalnera.stubs.SignInServer;
import com.zalnera.stubs.StatisticsServer;
import com.zalnera.videoplayer.P2PEngineUtilNew;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.Vast.AdWebView;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Each job of the SDK through PPTVSdkMgr after init and bindService, as a host app runs it. */
@RunWith(SdkTestRunner.class)
public class PPTVSdkMgrTest {

	/**
	 * sdktype=29 is the config used by the tests that start normally; dlnaRolesThroughTheSdk
	 * starts with 31 instead.
	 */
	static final String CONFIG = "tunnel=3001&sdktype=29&friendlyName=host";

	/**
	 * Listener callbacks add to this list while await conditions iterate it, and a copy-on-write
	 * list lets those reads iterate while adds happen.
	 */
	final List<String> events = new CopyOnWriteArrayList<String>();

	Application app;

	AndroidHost host;

	PPTVSdkMgr mgr = PPTVSdkMgr.getInstance();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new AndroidHost(app);
	}

	@After
	public void tearDown() {
		mgr.unit();
		mgr.unbindService();
		host.stop();
		BipHelper.resetConfigParam();
	}

	/**
	 * Returns whether both onInitBegin and onInitEnd were recorded within await's limit. The
	 * result code is left for the caller to check, as aConfigWithoutTunnelFailsTheStart does.
	 */
	boolean start(String config) throws InterruptedException {
		mgr.init(app, "", config, "", new PPTVSdkStatusListener() {
			public void onInitBegin() {
				events.add("begin");
			}

			public void onInitEnd(int result) {
				events.add("end:" + result);
			}
		});
		assertTrue(mgr.bindService(AndroidHost.ACTION));
		return host.await(() -> events.size() >= 2);
	}

	/** Starts the SDK and puts a view on an activity, with listeners recording "name:args" in events. */
	PPTVVideoView startWithView(boolean ads) throws Exception {
		assertTrue(start(CONFIG));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PPTVVideoView view = new PPTVVideoView(activity);
		mgr.initVideoView(activity, view, new ImageView(activity));
		view.setEnableAd(ads);
		mgr.setOnPlayerStatusListener(record(BasePlayerStatusListener.class));
		mgr.setOnStreamingListener(record(OnStreamingListener.class));
		return view;
	}

	/**
	 * Builds a proxy of the given interface; every call appends the method name and its arguments,
	 * joined by commas with brackets and spaces stripped, and returns null. For example,
	 * onError(3) is recorded as "onError:3", and a call with no arguments as just its name.
	 */
	@SuppressWarnings("unchecked")
	<T> T record(Class<T> type) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			events.add(method.getName() + (args == null ? "" : ":" + Arrays.toString(args).replaceAll("[\\[\\] ]", "")));
			return null;
		});
	}

	/**
	 * Waits until some recorded event starts with prefix, so "onError:3" also matches a longer
	 * argument list such as "onError:3,0".
	 */
	boolean awaitEvent(String prefix) throws InterruptedException {
		return host.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
	}

	@Test
	public void startsAndStops() throws Exception {
		assertTrue(start(CONFIG));
		// Exactly two events in order, with result 0 for a good config.
		assertEquals("[begin, end:0]", events.toString());
		assertEquals("3001", BipHelper.s_tunnel);
	}

	@Test
	public void aConfigWithoutTunnelFailsTheStart() throws Exception {
		// start still returns true because both callbacks arrive; the failure shows only as result
		// -1.
		assertTrue(start("sdktype=0"));
		assertEquals("[begin, end:-1]", events.toString());
	}

	@Test
	public void playsByLinkWithControlAndQuality() throws Exception {
		startWithView(false);
		// The same query in prerollAdsWithDetailAndSkip has its limitDuration turn up as vlen=120
		// in the ad request.
		assertTrue(mgr.play(app, "vid=300&ft=1&limitDuration=120"));
		assertTrue(events.toString(), awaitEvent("onSuccessed"));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertTrue(mgr.getFtList().toString(), mgr.getFtList().contains(1));
		assertEquals(Integer.valueOf(1), mgr.getCurrentFt());
		assertTrue(mgr.getDuration() > 0);
		mgr.pause();
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_PAUSE, mgr.getPlayState());
		mgr.resume();
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, mgr.getPlayState());
		// The last listed quality is the switch target, which may equal the current one when the
		// list has a single entry.
		int other = mgr.getFtList().get(mgr.getFtList().size() - 1);
		mgr.changeFt(other);
		assertEquals(Integer.valueOf(other), mgr.getCurrentFt());
		mgr.stop(false);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_STOP, mgr.getPlayState());
	}

	@Test
	public void playsACdnUrl() throws Exception {
		CdnServer.start();
		startWithView(false);
		assertTrue(mgr.play(app, "cdnurl=" + URLEncoder.encode("http://" + CdnServer.HOST + "/movie.mp4", "UTF-8")));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertTrue(mgr.getDuration() > 0);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, mgr.getPlayState());
	}

	@Test
	public void autoSkipStartsTheVideoWithoutAds() throws Exception {
		AdServer.start();
		startWithView(true);
		mgr.autoSkip(true);
		assertTrue(mgr.play(app, "vid=300&ft=1&limitDuration=120"));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		// With autoSkip on and ads enabled, no callback whose name starts with onAd may be
		// recorded.
		assertFalse(events.toString(), events.toString().contains("onAd"));
	}

	@Test
	public void aSecondPlayIsOfItsOwnVideo() throws Exception {
		startWithView(false);
		assertTrue(mgr.play(app, "vid=401&ft=1"));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		// Cleared so that the next onStarted can only come from the second play.
		events.clear();
		assertTrue(mgr.play(app, "vid=402&ft=1"));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertEquals("402", BipHelper.s_cid);
	}

	@Test
	public void prerollAdsWithDetailAndSkip() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdServer.start();
		PPTVVideoView view = startWithView(true);
		assertTrue(mgr.play(app, "vid=300&ft=1&limitDuration=120"));
		assertTrue(events.toString(), awaitEvent("onAdCountDown"));
		mgr.playAdDetail();
		// A condition that is already true runs one round of the looper and started intents,
		// enough for playAdDetail's view to be added.
		host.await(() -> true);
		ViewGroup content = ((Activity) view.getContext()).findViewById(android.R.id.content);
		// The ad detail view is the last child added to the activity's content view.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdWebView);
		mgr.skipAd();
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertTrue(events.toString(), events.contains("onAdFinished"));
		// the VAST request carries the device's fields and the program's length
		String requests = AdServer.recorded().toString();
		assertTrue(requests, requests.contains("&ver=1.0&") && requests.contains("&dpid=host-android-id&") && requests.contains("&vlen=120"));
	}

	@Test
	public void aFailedOpenReportsError3AndTheInterfaceReport() throws Exception {
		StatisticsServer.start();
		startWithView(false);
		// Counted before the play, so the wait below sees a report sent for this failed open.
		int before = StatisticsServer.reports().size();
		assertTrue(mgr.play(app, "vid=nochannel&ft=1"));
		assertTrue(events.toString(), awaitEvent("onError:3"));
		assertTrue(host.await(() -> StatisticsServer.reports().size() > before));
		// a cut-off play xml gives no BoxPlay2, so OpenStreamTask fails the play
		assertNull(PPTVSdk.createBoxPlay(app, "<root><channel id=\"1\">"));
	}

	@Test
	public void p2pSwitchesAndConnectivityChanges() throws Exception {
		startWithView(false);
		// Its item has bitrate 400, the speed read back after resuming; pausing reads back 0.
		UtilMethod.setPlayInfo(P2PPLAYINFO);
		mgr.ResumeOrPause(false);
		assertEquals(0, P2PEngineUtilNew.getPlayInfo().download.speed);
		mgr.ResumeOrPause(true);
		assertEquals(400, P2PEngineUtilNew.getPlayInfo().download.speed);
		// A disconnect broadcast gives status 2001 and a http port of 0; reconnecting gives status
		// 2000 and a port again.
		app.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED));
		assertTrue(events.toString(), awaitEvent("onStatus:2001"));
		assertEquals(0, MediaSDK.getPort("http"));
		app.sendBroadcast(connectivity(NetworkInfo.State.CONNECTED));
		assertTrue(events.toString(), awaitEvent("onStatus:2000"));
		assertTrue(MediaSDK.getPort("http") != 0);
	}

	static final String P2PPLAYINFO = "<root><channel id=\"v1\" dur=\"60\"><file cur=\"1\"><item ft=\"1\" rid=\"v1.mp4\" bitrate=\"400\"/>"
			+ "</file></channel><dt ft=\"1\"><sh>cdn.video.example</sh></dt></root>";

	/**
	 * Builds a CONNECTIVITY_ACTION broadcast that carries a wifi NetworkInfo under the networkInfo
	 * extra, with its detailed state matching the given state.
	 */
	static Intent connectivity(NetworkInfo.State state) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra("networkInfo", ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
		return intent;
	}

	/**
	 * Returns the first comma-separated number of the newest event that starts with prefix, or -1
	 * when none does. For an event "onTaskAdd:7,5" and prefix "onTaskAdd:" it returns 7.
	 */
	int lastInt(String prefix) {
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).startsWith(prefix)) {
				return Integer.parseInt(events.get(i).substring(prefix.length()).split(",")[0]);
			}
		}
		return -1;
	}

	@Test
	public void downloadsThroughTheSdk() throws Exception {
		// Free space, an active wifi network and a globalConfig.txt naming the play server host
		// are all set up before start.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		FileOutputStream out = app.openFileOutput("globalConfig.txt", Context.MODE_PRIVATE);
		out.write("{\"playservers\":[\"play.api.video.example\"]}".getBytes());
		out.close();
		PlayServer.start();
		CdnServer.start();
		assertTrue(start(CONFIG));
		mgr.initDownload(app);
		// The download manager counts as ready once getAllTasks returns a non-null list.
		assertTrue(host.await(() -> DownloadManager.getInstance(app).getAllTasks(null) != null));
		DownloadInfo info = new DownloadInfo();
		info.videoId = 2002;
		info.mTitle = "video 2002";
		info.mMimeType = "video/mp4";
		mgr.addTask(info, record(IDownloadListener.class));
		assertTrue(events.toString(), awaitEvent("onProgress"));
		// The task id comes from the newest onTaskAdd event.
		int id = lastInt("onTaskAdd:");
		mgr.pauseTask(id, true);
		assertTrue(events.toString(), awaitEvent("onPause:" + id));
		mgr.resumeTask(id);
		// Once resumed, the task runs on to onSuccess, after which its row names a file that
		// exists.
		assertTrue(events.toString(), awaitEvent("onSuccess:" + id));
		File file = new File(DownloadHelper.getTask(app, id).mFileName);
		assertTrue(file.exists());
		mgr.deleteTask(id, true);
		assertTrue(events.toString(), awaitEvent("onDelete:" + id));
		// deleteTask(id, true) is expected to drop both the row and the downloaded file.
		assertTrue(host.await(() -> DownloadHelper.getTask(app, id) == null && !file.exists()));

		// media URLs: two give two files, each with its own bytes; a finished one is removed with its file
		String a = "http://" + CdnServer.HOST + "/files/a.bin";
		String b = "http://" + CdnServer.HOST + "/files/b.bin";
		// URL downloads are followed through their database rows rather than through listener
		// events.
		mgr.startDownloadTask(a);
		mgr.startDownloadTask(b);
		assertTrue(host.await(() -> finished(a) && finished(b)));
		File fileA = new File(row(a).mFileName);
		assertArrayEquals(CdnServer.content("/files/a.bin"), Files.readAllBytes(fileA.toPath()));
		assertArrayEquals(CdnServer.content("/files/b.bin"), Files.readAllBytes(new File(row(b).mFileName).toPath()));
		mgr.removeDownloadTask(a, true);
		assertTrue(host.await(() -> row(a) == null && !fileA.exists()));
		// and a running one is stopped, then removed
		String url = "http://" + CdnServer.HOST + "/files/big.bin";
		mgr.startDownloadTask(url);
		// The stop is issued only after some bytes have arrived, so it hits a running download; a
		// stopped row shows control 2.
		assertTrue(host.await(() -> row(url) != null && row(url).mCurrentBytes > 0));
		mgr.stopDownloadTask(url);
		assertTrue(host.await(() -> row(url).mControl == 2));
		mgr.removeDownloadTask(url, true);
		assertTrue(host.await(() -> row(url) == null));
	}

	/** Whether this URL's download has finished: control 3 is written just before the file's final name. */
	boolean finished(String url) {
		DownloadInfo row = row(url);
		// A missing row, a row at another control value, or a name still ending in .pdd all count
		// as not finished.
		return row != null && row.mControl == 3 && !row.mFileName.endsWith(".pdd");
	}

	/** The download row of this URL, or null. */
	DownloadInfo row(String url) {
		// Only the first matching row is read, and try-with-resources closes the cursor on both
		// returns.
		try (Cursor cursor = DownloadDatabaseHelper.getInstance(app).query(null, "uri=?", new String[] { url }, null)) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DownloadInfo info = new DownloadInfo();
			info.buildInfo(cursor);
			return info;
		}
	}

	@Test
	public void dlnaRolesThroughTheSdk() throws Exception {
		// A temp folder holds a.mp4 to share over DMS and a 64 KiB file of zeros to send over DMT.
		File dir = Files.createTempDirectory("dms").toFile();
		Files.write(new File(dir, "a.mp4").toPath(), "movie".getBytes());
		File src = new File(dir, "send.bin");
		Files.write(src.toPath(), new byte[64 * 1024]);
		List<String> dmt = new CopyOnWriteArrayList<String>();
		// Each ACTION_DMT broadcast is kept as "key:bundle" for the DMT checks below.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				dmt.add(intent.getIntExtra("key", -1) + ":" + intent.getBundleExtra("value"));
			}
		}, new IntentFilter(DLNASdkUIReceiver.ACTION_DMT));
		assertTrue(start("tunnel=3001&sdktype=31&friendlyName=host"));
		mgr.setOnDMCListener(record(OnDMCListener.class));
		mgr.setOnDMRListener(record(OnDMRListener.class));
		mgr.setOnDMPListener(record(OnDMPListener.class));
		// Devices are addressed by this device's s_mac plus a role suffix, so DMC, DMP and DMT
		// target this device's own renderer, server and receiver.
		String dmr = BipHelper.s_mac + ":dmr";
		mgr.refreshDLNADeviceList();
		assertTrue(events.toString(), awaitEvent("onDeviceListChanged"));

		// DMC on this device's renderer, with progress polling
		mgr.DMR_SetTotalTime(60000);
		mgr.DMC_SetURI(dmr, "http://" + CdnServer.HOST + "/v.mp4");
		assertTrue(events.toString(), awaitEvent("onSetURI:http://" + CdnServer.HOST + "/v.mp4"));
		mgr.DMC_Play(dmr);
		assertTrue(events.toString(), awaitEvent("onPlay"));
		assertTrue(events.toString(), awaitEvent("onProgressUpdate:" + dmr));
		assertTrue(events.toString(), awaitEvent("onLocalPlay"));
		mgr.DMC_SetVolume(dmr, 30);
		assertTrue(events.toString(), awaitEvent("onSetVolume:30"));
		mgr.DMC_Stop(dmr);
		assertTrue(events.toString(), awaitEvent("onStop"));

		// DMS and DMP browse
		mgr.DMS_AddVirtualPath(dir.getPath());
		mgr.DMP_Browse(BipHelper.s_mac + ":dms", "0", 0, 10, true);
		assertTrue(events.toString(), awaitEvent("onBrowse:true"));

		// DMT connect and send, with the ACTION_DMT events
		String receiver = BipHelper.s_mac + ":dmt";
		mgr.DMT_Connect(receiver);
		// Bundles print as Bundle[{...}], so the match spells out the connect event's exact
		// extras.
		assertTrue(dmt.toString(), host.await(() -> dmt.toString().contains("121:Bundle[{uuid=" + receiver + ", state=0}]")));
		// the values go on in order: device, transfer id, file path, file name, thumbnail, is a file path
		mgr.DMT_AddTransportFile(receiver, "t1", src.getPath(), "copy.bin", "", true);
		// Key 122 with state 0 and key 126 naming copy.bin must both be broadcast; then the
		// transfer's TransportState is polled until it reaches 2.
		assertTrue(dmt.toString(), host.await(() -> dmt.stream().anyMatch(e -> e.startsWith("122:") && e.contains("state=0"))));
		assertTrue(dmt.toString(), dmt.stream().anyMatch(e -> e.startsWith("126:") && e.contains("copy.bin")));
		assertTrue(host.await(() -> mgr.DMT_GetTransportFileInfo(receiver, "t1").TransportState == 2));
	}

	@Test
	public void accountThroughTheSdk() throws Exception {
		SignInServer.start();
		assertTrue(start(CONFIG));
		// Every account callback appends its JSON text to events.
		mgr.Account_init(app, (json, type) -> events.add(json.toString()));
		mgr.Account_sendAuthCode("13900000001");
		// events already holds begin and end from start, so more than two means a callback for the
		// auth code has come.
		assertTrue(host.await(() -> events.size() > 2));
		// The code is the one the stub recorded for this number.
		mgr.Account_register("13900000001", SignInServer.sentCode("13900000001"), "secret1");
		assertTrue(host.await(() -> events.toString().contains("token")));
		mgr.Account_login("13900000001", "secret1");
		// Login is seen through the user token that BipHelper holds, which the later calls pass
		// on.
		assertTrue(host.await(() -> !BipHelper.s_userToken.isEmpty()));
		mgr.Account_getUserInfo("13900000001", BipHelper.s_userToken);
		assertTrue(events.toString(), host.await(() -> events.toString().contains("\"username\":\"13900000001\"")));
		mgr.Account_getUserScore("13900000001", BipHelper.s_userToken);
		assertTrue(events.toString(), host.await(() -> events.toString().contains("score")));
	}
}
