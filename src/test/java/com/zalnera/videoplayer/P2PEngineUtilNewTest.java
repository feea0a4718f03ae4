/*
 * Checks the URL builders and play info of the local engine. After the engine starts, the expected
 * m3u8 and rtsp URLs are built from the engine's own ports, with the playlink percent-encoded.
 * Play-info XML is then set and read back as media info and download figures. Closing the m3u8
 * connection should drop the reported speed to zero, and the test polls for that.
 */
package com.zalnera.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.bean.PlayInfo;
import com.zalnera.videoplayer.utils.UtilMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class P2PEngineUtilNewTest {

	@Test
	public void playInfoComesFromTheEngineUntilTheM3u8ConnectionCloses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UtilMethod.startP2PEngine(context, "lib", context.getCacheDir().getPath());
		// The port is read from the running engine, so the expected URL can only be built at run
		// time.
		String port = String.valueOf(MediaSDK.getPort("http"));
		// "c?ft=1" is encoded as "c%3Fft%3D1", with '?' as %3F and '=' as %3D.
		assertEquals("http://127.0.0.1:" + port + "/play.m3u8?type=zalnera3&playlink=c%3Fft%3D1",
				P2PEngineUtilNew.getHttpM3U8ZALNERA3Url("c?ft=1"));
		// Only the prefix is compared, because the playlink gets "&t=" (encoded %26t%3D) appended
		// with a value the test does not fix.
		assertTrue(P2PEngineUtilNew.getRtspEsPPVOD2Url("c").startsWith("rtsp://127.0.0.1:" + MediaSDK.getPort("rtsp") + "/play.es?type=ppvod2&playlink=c%26t%3D"));

		UtilMethod.setPlayInfo("<root><channel id=\"c\" dur=\"1\" vt=\"3\"><file cur=\"1\"><item ft=\"0\" rid=\"c0.mp4\" bitrate=\"400\"/>"
				+ "<item ft=\"1\" rid=\"c1.mp4\" bitrate=\"800\"/></file></channel><dt ft=\"1\"><sh>cdn.example</sh></dt></root>");
		// The ft=1 in the playlink picks the item whose ft is 1, so the media info names c1.mp4
		// rather than c0.mp4.
		assertTrue(P2PEngineUtilNew.getMediaInfoPPVOD2("c?ft=1").contains("<rid>c1.mp4</rid>"));
		Thread.sleep(300);
		PlayInfo info = P2PEngineUtilNew.getPlayInfo();
		// The expected 800 is the bitrate of the chosen ft=1 item.
		assertEquals(800, info.download.speed);
		assertEquals(PlayInfo.Download.AREA_BODY, info.download.area);
		assertTrue(info.download.percent >= 30 && info.download.percent <= 100);
		assertEquals(100, info.download.headpercent);

		P2PEngineUtilNew.closeM3U8Connection();
		// Polls up to 50 times at 100 ms, about five seconds, and stops early once the speed reads
		// 0.
		for (int i = 0; i < 50 && P2PEngineUtilNew.getPlayInfo().download.speed != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, P2PEngineUtilNew.getPlayInfo().download.speed);
	}
}
