package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.stubs.AdServer;
import com.zalnera.stubs.CdnServer;
import com.zalnera.stubs.StatisticsServer;
import com.zalnera.videoplayer.P2PEngineUtilNew;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.Vast.AdWebView;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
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

/** Each job of the SDK through PPTVSdkMgr after init and bindService, as a host app runs it. */
@RunWith(SdkTestRunner.class)
public class PPTVSdkMgrTest {

	static final String CONFIG = "tunnel=3001&sdktype=29&friendlyName=host";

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

	@SuppressWarnings("unchecked")
	<T> T record(Class<T> type) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			events.add(method.getName() + (args == null ? "" : ":" + Arrays.toString(args).replaceAll("[\\[\\] ]", "")));
			return null;
		});
	}

	boolean awaitEvent(String prefix) throws InterruptedException {
		return host.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
	}

	@Test
	public void startsAndStops() throws Exception {
		assertTrue(start(CONFIG));
		assertEquals("[begin, end:0]", events.toString());
		assertEquals("3001", BipHelper.s_tunnel);
	}

	@Test
	public void aConfigWithoutTunnelFailsTheStart() throws Exception {
		assertTrue(start("sdktype=0"));
		assertEquals("[begin, end:-1]", events.toString());
	}

	@Test
	public void playsByLinkWithControlAndQuality() throws Exception {
		startWithView(false);
		assertTrue(mgr.play(app, "vid=300&ft=1"));
		assertTrue(events.toString(), awaitEvent("onSuccessed"));
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertTrue(mgr.getFtList().toString(), mgr.getFtList().contains(1));
		assertEquals(Integer.valueOf(1), mgr.getCurrentFt());
		assertTrue(mgr.getDuration() > 0);
		mgr.pause();
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_PAUSE, mgr.getPlayState());
		mgr.resume();
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, mgr.getPlayState());
		int other = mgr.getFtList().get(mgr.getFtList().size() - 1);
		mgr.changeFt(other);
		assertEquals(Integer.valueOf(other), mgr.getCurrentFt());
		mgr.stop(false);
		assertEquals(BasePlayerStatusListener.STATUS_PLAY_STOP, mgr.getPlayState());
	}

	@Test
	public void aFailedOpenReportsError3() throws Exception {
		startWithView(false);
		assertTrue(mgr.play(app, "ft=1"));
		assertTrue(events.toString(), awaitEvent("onError:3"));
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
	public void prerollAdsWithDetailAndSkip() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdServer.start();
		PPTVVideoView view = startWithView(true);
		assertTrue(mgr.play(app, "vid=300&ft=1"));
		assertTrue(events.toString(), awaitEvent("onAdCountDown"));
		mgr.playAdDetail();
		host.await(() -> true);
		ViewGroup content = ((Activity) view.getContext()).findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdWebView);
		mgr.skipAd();
		assertTrue(events.toString(), awaitEvent("onStarted"));
		assertTrue(events.toString(), events.contains("onAdFinished"));
	}

	@Test
	public void aFailedOpenSendsTheInterfaceReport() throws Exception {
		StatisticsServer.start();
		startWithView(false);
		int before = StatisticsServer.reports().size();
		mgr.play(app, "ft=1");
		assertTrue(host.await(() -> StatisticsServer.reports().size() > before));
	}

	@Test
	public void p2pSwitchesAndConnectivityChanges() throws Exception {
		startWithView(false);
		UtilMethod.setPlayInfo(P2PPLAYINFO);
		mgr.ResumeOrPause(false);
		assertEquals(0, P2PEngineUtilNew.getPlayInfo().download.speed);
		mgr.ResumeOrPause(true);
		assertEquals(400, P2PEngineUtilNew.getPlayInfo().download.speed);
		app.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED));
		assertTrue(events.toString(), awaitEvent("onStatus:2001"));
		assertEquals(0, MediaSDK.getPort("http"));
		app.sendBroadcast(connectivity(NetworkInfo.State.CONNECTED));
		assertTrue(events.toString(), awaitEvent("onStatus:2000"));
		assertTrue(MediaSDK.getPort("http") != 0);
	}

	static final String P2PPLAYINFO = "<root><channel id=\"v1\" dur=\"60\"><file cur=\"1\"><item ft=\"1\" rid=\"v1.mp4\" bitrate=\"400\"/>"
			+ "</file></channel><dt ft=\"1\"><sh>cdn.video.example</sh></dt></root>";

	static Intent connectivity(NetworkInfo.State state) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra("networkInfo", ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
		return intent;
	}
}
