package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalnera.videoplayer.utils.UtilMethod;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.zalnera.SdkTestRunner.class)
public class BipHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void configQueryLandsInBipHelperWithTheDefaults() throws Exception {
		BipHelper.getConfigHelper(context, "tunnel=t1&sdktype=9&platform=atv");
		assertEquals("t1", BipHelper.s_tunnel);
		// sdktype=9 sets the DMC and DMS bits but not the DMR bit.
		assertTrue((BipHelper.s_sdkType & SDKType.DLNA_DMC.getValue()) != 0);
		assertTrue((BipHelper.s_sdkType & SDKType.DLNA_DMS.getValue()) != 0);
		assertFalse((BipHelper.s_sdkType & SDKType.DLNA_DMR.getValue()) != 0);
		assertEquals("21", BipHelper.s_terminalCategory);
		String uri = BipHelper.s_config_uri;
		assertTrue(uri, uri.startsWith("pptv://config/?tunnel=t1&sdktype=9&platform=atv&appplt=aph&version=2&issupportvirtual=0&imei="));
		assertFalse(uri, uri.contains("&platform=android3"));
		assertTrue(uri, uri.contains("&appid=" + context.getPackageName() + "&k_ver=" + UtilMethod.getPPBoxVersion(context)));
		// the imei default is the device id, the same on every start
		assertTrue(uri, uri.contains("&imei=" + UtilMethod.getUUID(context) + "&"));

		// A config query without a tunnel throws instead of returning.
		try {
			BipHelper.getConfigHelper(context, "sdktype=1");
			fail();
		} catch (RuntimeException e) {
			assertEquals("tunnel is null", e.getMessage());
		}
	}

	@Test
	public void playQueryBuildsThePlayerUriOnTheEnginePort() throws Exception {
		// Starts the engine so that MediaSDK hands out a real http port for the URI.
		UtilMethod.startP2PEngine(context, "lib", context.getCacheDir().getPath());
		short port = MediaSDK.getPort("http");
		assertTrue(port > 0);

		BipHelper.resetPlayParam();
		BipHelper.getPlayerHelper(context, "vid=123&ft=2&token=tk&playMode=2");
		String uri = BipHelper.s_player_uri;
		// The token is placed before playProtocol, while ft stays after the port.
		assertTrue(uri, uri.startsWith("pptv://player/?vid=123&playMode=2&token=tk&playProtocol=m3u8|mp4&port=" + port + "&"));
		assertTrue(uri, uri.contains("&type=ppvod2&"));
		assertTrue(uri, uri.contains("&ft=2&"));
		assertEquals("123", BipHelper.s_cid);
		// a token given last is moved all the same
		BipHelper.resetPlayParam();
		BipHelper.getPlayerHelper(context, "vid=123&playMode=2&token=tk");
		assertTrue(BipHelper.s_player_uri, BipHelper.s_player_uri.startsWith("pptv://player/?vid=123&playMode=2&token=tk&playProtocol="));

		// encodeurl gives the channel, the live type and the ft
		BipHelper.resetPlayParam();
		// The encodeurl value is URL-safe Base64, without padding, of a query whose a, vt and f
		// give the channel, the live type and the ft. playProtocol=rtsp switches to the rtsp port
		// and the zalnera3 type.
		String enc = Base64.getUrlEncoder().withoutPadding().encodeToString("a=77&vt=4&f=1".getBytes("utf-8"));
		BipHelper.getPlayerHelper(context, "encodeurl=" + enc + "&playProtocol=rtsp");
		uri = BipHelper.s_player_uri;
		assertEquals("77", BipHelper.s_cid);
		assertEquals(PlayType.LIVE, BipHelper.s_playType);
		assertTrue(uri, uri.contains("&port=" + MediaSDK.getPort("rtsp") + "&type=zalnera3&"));
		assertTrue(uri, uri.contains("&ft=1&"));

		BipHelper.resetPlayParam();
		// The cdnurl is URL-decoded into s_cdn_url, and the URI carries no engine port.
		BipHelper.getPlayerHelper(context, "cdnurl=http%3A%2F%2Fcdn.example%2Fa.mp4");
		assertEquals("http://cdn.example/a.mp4", BipHelper.s_cdn_url);
		assertFalse(BipHelper.s_player_uri.contains("port="));
	}
}
