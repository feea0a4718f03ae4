/*
 * Sends DAC reports through DACService and checks that StatisticsServer, whose reports() lists
 * what it has received, gets them. Two of the tests send an interface report carrying an error
 * code and reason, once through sendRequest and once through sendRequestDirectly. A third posts a
 * gzip user-action payload built by getBipData.
 */
package com.zalnera.videoplayer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnera.dac.logclient.PostResult;
import com.zalnera.stubs.StatisticsServer;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class DACServiceTest {

	private Context context;

	private DacInterfaceInfo info;

	@Before
	public void setUp() throws Exception {
		StatisticsServer.start();
		context = RuntimeEnvironment.getApplication();
		info = new DacInterfaceInfo(UtilMethod.getDacBaseInfo(context));
		info.errorCode = "1";
		info.errorReason = "/play::120::200::127.0.0.1::HIT::512::::::";
	}

	@Test
	public void interfaceReportIsSentOffTheCallersThread() throws Exception {
		// Counting the reports first lets awaitReport look only at the ones that arrive after the
		// call.
		int before = StatisticsServer.reports().size();
		DACService.get(context).sendRequest(info);
		assertTrue(DACHelperTest.awaitReport(context, info, before).startsWith("http://ios.stats.example/1.html?"));
		// Once the report has gone out, info's meta map is expected to hold A = 10.
		assertEquals("10", info.getMetaMaps().get("A"));
	}

	@Test
	public void directRequestIsSentBeforeItReturns() throws Exception {
		// The URL is worked out before sending and must already be among the reports when
		// sendRequestDirectly returns, so no wait is needed here.
		String url = DACService.get(context).getDacSendURL(info);
		DACService.get(context).sendRequestDirectly(info);
		assertTrue(StatisticsServer.reports().contains(url));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bipDataIsPostedToTheUserActionLog() throws Exception {
		// Passes one entry, E=1, and an empty second array.
		PostResult post = DACService.getBipData(new Map.Entry[] { new SimpleEntry<String, String>("E", "1") }, new Map.Entry[0]);
		assertEquals("http://action.data.example/event/1.html", post.getUrl());
		assertTrue(post.getParams().startsWith("key=UserAction&c=gzip&data="));
		assertTrue(DACService.upload(post.getUrl(), post.getParams()));
		// The server records a POST as its URL and its params joined by a space.
		assertTrue(StatisticsServer.reports().contains(post.getUrl() + " " + post.getParams()));
	}
}
