package com.zalnera.videoplayer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zalnera.stubs.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class DACHelperTest {

	/**
	 * Waits (bounded) until the statistics stand-in has got the URL of info among the reports after the
	 * first `before` ones, and returns that URL. The URL is rebuilt only once a report has come in, when the
	 * sending thread is done with info.
	 */
	static String awaitReport(Context context, DacBaseInfo info, int before) throws InterruptedException {
		String url = null;
		for (int i = 0; i < 100; i++) {
			if (StatisticsServer.reports().size() > before) {
				url = DACService.get(context).getDacSendURL(info);
				if (StatisticsServer.reports().subList(before, StatisticsServer.reports().size()).contains(url)) {
					return url;
				}
			}
			Thread.sleep(100);
		}
		fail("no report " + url);
		return null;
	}

	@Test
	public void playReportReachesTheStatisticsServer() throws Exception {
		StatisticsServer.start();
		Context context = RuntimeEnvironment.getApplication();
		DACHelper helper = new DACHelper();
		helper.init(context);
		helper.onPrepare(0);
		DacPlayBackInfo info = helper.dacPlaybackInfo;
		helper.onPrepare(3);
		helper.onPrepare(4);
		helper.onPrepare(7);
		helper.addSeekNum();
		helper.onSeekComplete();
		int before = StatisticsServer.reports().size();
		helper.onPrepare(5);

		assertTrue(awaitReport(context, info, before).startsWith("http://ios.stats.example/1.html?"));
		assertEquals("1", info.getValueMaps().get("O"));
		assertEquals("1", info.getValueMaps().get("S"));
		assertEquals("0", info.getValueMaps().get("W"));
	}
}
