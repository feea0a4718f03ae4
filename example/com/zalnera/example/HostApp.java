package com.zalnera.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.dlna.DLNADeviceInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.sdk.AndroidHost;
import com.zalnera.sdk.OnStreamingListener;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.PPTVSdkStatusListener;
import com.zalnera.stubs.AdServer;
import com.zalnera.stubs.CdnServer;
import com.zalnera.stubs.PlayServer;
import com.zalnera.stubs.StatisticsServer;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A host app of the SDK, run by README's example command. Android's part is done by AndroidHost (the services,
 * the binds, the started intents, the main looper) and the device settings below; the rest is what an app does.
 * Each step prints what it returns.
 */
@RunWith(SdkTestRunner.class)
public class HostApp {

	/** The callbacks heard so far, "name:args". */
	final List<String> heard = new CopyOnWriteArrayList<String>();

	AndroidHost host;

	static void say(String step, Object result) {
		System.out.println(step + " -> " + result);
	}

	/** A listener of the given type that notes each call in heard. */
	@SuppressWarnings("unchecked")
	<T> T listener(Class<T> type) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			heard.add(method.getName() + (args == null ? "" : ":" + Arrays.toString(args).replaceAll("[\\[\\] ]", "")));
			return null;
		});
	}

	String first(String prefix) {
		return heard.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null);
	}

	/** Runs Android until a callback starting with the prefix is heard (a minute at most: the pre-roll lasts 15 s). */
	String await(String prefix) throws InterruptedException {
		for (int i = 0; i < 6 && !host.await(() -> first(prefix) != null); i++) {
			// not yet
		}
		return first(prefix) == null ? "none heard" : first(prefix);
	}

	@Test
	public void run() throws Exception {
		// Android's part: the device (SD card mounted, 1 GiB free, on Wi-Fi), the app's services and the main looper
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		host = new AndroidHost(app);
		// the servers the SDK calls: stand-ins on this machine; the play server is named by the app's own setting
		AdServer.start();
		StatisticsServer.start();
		PlayServer.start();
		CdnServer.start();
		try (FileOutputStream out = app.openFileOutput("globalConfig.txt", Context.MODE_PRIVATE)) {
			out.write("{\"playservers\":[\"play.api.video.example\"]}".getBytes());
		}

		// start: DLNA bits 29 = controller, renderer, media server, file transport
		PPTVSdkMgr sdk = PPTVSdkMgr.getInstance();
		sdk.init(app, "", "tunnel=3001&sdktype=29&friendlyName=host", "", new PPTVSdkStatusListener() {
			public void onInitBegin() {
				heard.add("onInitBegin");
			}

			public void onInitEnd(int result) {
				heard.add("onInitEnd(" + result + ")");
			}
		});
		say("init", first("onInitBegin"));
		say("bindService(" + AndroidHost.ACTION + ")", sdk.bindService(AndroidHost.ACTION));
		say("init", await("onInitEnd"));

		// the player: a view on an activity, its listeners, then a play by link with its pre-roll
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.initVideoView(activity, new PPTVVideoView(activity), new ImageView(activity));
		sdk.setOnPlayerStatusListener(listener(BasePlayerStatusListener.class));
		sdk.setOnStreamingListener(new OnStreamingListener() {
			public void onSuccessed(long handle, String url, String baseinfo) {
				heard.add("onSuccessed " + url);
			}

			public void onFailed(int code, String msg) {
				heard.add("onFailed " + code + " " + msg);
			}
		});
		String link = "vid=300&ft=1&limitDuration=120";
		say("play(" + link + ")", sdk.play(app, link));
		say("play", await("onSuccessed"));
		say("pre-roll", await("onAdStarted") + ", " + await("onAdCountDown"));
		say("pre-roll", await("onAdFinished") + ", VAST, tracking and BIP requests: " + AdServer.recorded().size());
		say("video", await("onStarted") + ", duration " + sdk.getDuration() + ", state " + sdk.getPlayState());
		List<Integer> fts = sdk.getFtList();
		say("ft list", fts + ", current ft " + sdk.getCurrentFt());
		int other = fts.get(fts.size() - 1);
		sdk.changeFt(other);
		say("changeFt(" + other + ")", "current ft " + sdk.getCurrentFt());
		sdk.stop(false);
		say("stop", "state " + sdk.getPlayState() + ", " + await("onStoped"));

		// a download: the service connects on the main looper, then the task is added
		sdk.initDownload(app);
		host.await(() -> true);
		DownloadInfo info = new DownloadInfo();
		info.videoId = 1001;
		info.mTitle = "video 1001";
		info.mMimeType = "video/mp4";
		say("addTask(video 1001)", sdk.addTask(info, listener(IDownloadListener.class)));
		say("download", await("onTaskAdd:") + ", " + await("onStart:"));
		String done = await("onSuccess:");
		File file = done.startsWith("onSuccess:") ? new File(DownloadHelper.getTask(app, Integer.parseInt(done.substring(10))).mFileName) : null;
		say("download", done + (file == null ? "" : ", " + file.getName() + " " + file.length() + " bytes"));

		// the DLNA renderers this controller sees
		List<String> devices = new CopyOnWriteArrayList<String>();
		sdk.setOnDMCListener((OnDMCListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { OnDMCListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onDeviceListChanged")) {
						for (Object d : new ArrayList<Object>((List<?>) args[0])) {
							devices.add(((DLNADeviceInfo) d).name + " " + ((DLNADeviceInfo) d).uuid);
						}
					}
					return null;
				}));
		sdk.refreshDLNADeviceList();
		host.await(() -> !devices.isEmpty());
		say("DLNA devices", devices);

		sdk.unit();
		sdk.unbindService();
		host.stop();
		say("unit, unbindService", "stopped");
	}
}
