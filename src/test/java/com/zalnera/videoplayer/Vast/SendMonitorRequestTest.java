/*
 * Sends monitor URLs through both senders to the stub ad server and waits for each one to be
 * recorded. The first call gets two URLs split by '|', of which the first fails and the second
 * succeeds; the second call sends an admaster monitor. The failed URL should cause the error log
 * to be sent.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertTrue;

import com.zalnera.stubs.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class SendMonitorRequestTest {

	@Test
	public void monitorsGoOutAndAFailedOneSendsTheErrorBipLog() throws Exception {
		AdServer.start();
		AdErrorLog log = new AdErrorLog();
		// A vvid from nanoTime keeps this log apart from those of other runs.
		log.setVvid("v" + System.nanoTime());
		SendMonitorRequest2.sendMonitor(RuntimeEnvironment.getApplication(), log,
				"http://ad.example/gone|http://ad.example/track/ok?x=1", "", false);
		// an admaster monitor goes through the tracking SDK
		SendMonitorRequest.sendMonitor(RuntimeEnvironment.getApplication(), "http://ad.example/track/admaster?x=2", "admaster", true);
		assertTrue(VastAdInfoManagerTest.waitFor("ad.example/track/ok?x=1"));
		assertTrue(VastAdInfoManagerTest.waitFor("ad.example/track/admaster?x=2"));
		assertTrue(VastAdInfoManagerTest.waitFor("ads.example/err/1.html?"));
	}
}
