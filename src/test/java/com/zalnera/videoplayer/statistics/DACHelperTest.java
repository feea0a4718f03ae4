package com.zalnera.videoplayer.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalnera.stubs.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class DACHelperTest {

	/** The next report the statistics stand-in gets after the first `before` ones (bounded wait). */
	static String nextReport(int before) throws InterruptedException {
		for (int i = 0; i < 100 && StatisticsServer.reports().size() <= before; i++) {
			Thread.sleep(100);
		}
		return StatisticsServer.reports().get(before);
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

		String report = nextReport(before);
		assertEquals(DACService.get(context).getDacSendURL(info), report);
		assertEquals("1", info.getValueMaps().get("O"));
		assertEquals("1", info.getValueMaps().get("S"));
		assertEquals("0", info.getValueMaps().get("W"));
	}
}
