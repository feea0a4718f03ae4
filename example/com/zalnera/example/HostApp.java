package com.zalnera.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.dlna.DLNADeviceInfo;
import com.zalnera.dlna.OnDMCListener;
import com.zalnera.download.extend.IDownloadListener;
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

/**
 * A host app of the SDK, run by README's example command: Android's part is done by AndroidHost (the services,
 * the binds, the started intents, the main looper); the rest is what an app does. Each step prints what it returns.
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

	/** Runs Android until a callback starting with the prefix is heard, and returns it (or "none"). */
	String await(String prefix) throws InterruptedException {
		host.await(() -> heard.stream().anyMatch(e -> e.startsWith(prefix)));
		return heard.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse("none");
	}

	@Test
	public void run() throws Exception {
		// Android's part: the device (SD card mounted), the app's services and the main looper
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		host = new AndroidHost(app);
		// the servers the SDK calls, stand-ins on this machine; the play server is named by the app's own setting
		AdServer.start();
		StatisticsServer.start();
		PlayServer.start();
		CdnServer.start();
		try (FileOutputStream out = app.openFileOutput("globalConfig.txt", Context.MODE_PRIVATE)) {
			out.write("{\"playservers\":[\"play.api.video.example\"]}".getBytes());
		}

		PPTVSdkMgr sdk = PPTVSdkMgr.getInstance();
		sdk.init(app, "", "tunnel=3001&sdktype=29&friendlyName=host", "", new PPTVSdkStatusListener() {
			public void onInitBegin() {
				heard.add("onInitBegin");
			}

			public void onInitEnd(int result) {
				heard.add("onInitEnd(" + result + ")");
			}
		});
		say("bindService(" + AndroidHost.ACTION + ")", sdk.bindService(AndroidHost.ACTION));
		say("init", await("onInitEnd"));

		// the player: a view on an activity, its listeners, then a play by link
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PPTVVideoView view = new PPTVVideoView(activity);
		sdk.initVideoView(activity, view, new ImageView(activity));
		sdk.setOnPlayerStatusListener(listener(BasePlayerStatusListener.class));
		sdk.setOnStreamingListener(new OnStreamingListener() {
			public void onSuccessed(long handle, String url, String baseinfo) {
				heard.add("onSuccessed " + url);
			}

			public void onFailed(int code, String msg) {
				heard.add("onFailed " + code + " " + msg);
			}
		});
		say("play(vid=300&ft=1)", sdk.play(app, "vid=300&ft=1"));
		say("play", await("onSuccessed"));
		say("pre-roll", await("onAdCountDown"));
		say("pre-roll ad requests", AdServer.recorded().size());
		say("pre-roll", await("onAdFinished"));
		say("video", await("onStarted"));
		say("duration", sdk.getDuration());
		say("ft list", sdk.getFtList());
		say("current ft", sdk.getCurrentFt());
		List<Integer> fts = sdk.getFtList();
		int other = fts.get(fts.size() - 1);
		sdk.changeFt(other);
		say("changeFt(" + other + ") -> current ft", sdk.getCurrentFt());
		sdk.stop(false);
		say("stop -> play state", sdk.getPlayState());

		// a download
		sdk.initDownload(app);
		DownloadInfo info = new DownloadInfo();
		info.videoId = 1001;
		info.mTitle = "video 1001";
		info.mMimeType = "video/mp4";
		final int[] id = { -2 };
		say("addTask(video 1001)", sdk.addTask(info, new IDownloadListener.SimpleOnDownloadListener() {
			public void onTaskAdd(int taskId) {
				id[0] = taskId;
				heard.add("onTaskAdd:" + taskId);
			}

			public void onSuccess(int taskId) {
				heard.add("onSuccess:" + taskId);
			}

			public void onFailure(int taskId, int errorCode) {
				heard.add("onFailure:" + taskId + "," + errorCode);
			}
		}));
		say("download", await("onTaskAdd"));
		host.await(() -> heard.stream().anyMatch(e -> e.startsWith("onSuccess:") || e.startsWith("onFailure:")));
		say("download", heard.stream().filter(e -> e.startsWith("onSuccess:") || e.startsWith("onFailure:")).findFirst().orElse("none"));

		// the DLNA devices this controller sees (sdktype 29: controller, renderer, server, transport)
		final List<String> devices = new ArrayList<String>();
		sdk.setOnDMCListener((OnDMCListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { OnDMCListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onDeviceListChanged")) {
						devices.clear();
						for (DLNADeviceInfo d : new ArrayList<DLNADeviceInfo>((List<DLNADeviceInfo>) args[0])) {
							devices.add(d.name + " (" + d.uuid + ")");
						}
					}
					return null;
				}));
		sdk.refreshDLNADeviceList();
		host.await(() -> !devices.isEmpty());
		say("DLNA renderers", devices);

		sdk.unit();
		sdk.unbindService();
		host.stop();
		say("unit, unbindService", "done");
	}
}
