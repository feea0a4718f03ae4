package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.zalnera.SdkTestRunner;
import com.zalnera.videoplayer.PPTVVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
