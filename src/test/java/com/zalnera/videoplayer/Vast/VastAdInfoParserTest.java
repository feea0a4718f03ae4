/*
 * Feeds VastAdInfoParser a VAST document built from string constants and checks the tree it
 * returns. The first ad is an InLine ad with a linear creative, creative extensions and a
 * non-linear backup ad. The second is a Wrapper ad that points at a third-party VAST. The second
 * test shows that some extension fields can be removed. It also shows that a VAST with no ads, or
 * an empty string, parses to null.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Wrapper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.zalnera.SdkTestRunner.class)
public class VastAdInfoParserTest {

	/**
	 * Used in both creatives; the macro name keeps its square brackets here.
	 */
	static final String EXT = "<CreativeExtensions><CreativeExtension><PositionId>1</PositionId><Mute>true</Mute>"
			+ "<ThirdPartyCreative>false</ThirdPartyCreative><IgnoreDuration>false</IgnoreDuration><Owner>3</Owner>"
			+ "<SDKmonitor>admaster</SDKmonitor><IsOralAd>1</IsOralAd><WrapperFillNoticeUrl>http://n/fill</WrapperFillNoticeUrl>"
			+ "<Macros><Macro><Name>[TS]</Name><Value>42</Value></Macro></Macros></CreativeExtension></CreativeExtensions>";

	/**
	 * Holds two ads: a1, an InLine ad with a blank second Impression and a backup list in its
	 * Extensions, and w1, a Wrapper.
	 */
	static final String XML = "<VAST><Ad id=\"a1\"><InLine><AdSystem>s</AdSystem><Impression>http://i/1</Impression><Impression> </Impression>"
			+ "<Creatives><Creative sequence=\"1\"><Linear>" + EXT + "<Duration>00:00:15</Duration>"
			+ "<TrackingEvents><Tracking event=\"start\">http://t/start</Tracking></TrackingEvents>"
			+ "<VideoClicks><ClickThrough>http://c/through</ClickThrough><ClickTracking>http://c/track</ClickTracking></VideoClicks>"
			+ "<MediaFiles><MediaFile delivery=\"progressive\" width=\"640\" height=\"360\" type=\"video/mp4\">http://m/a.mp4</MediaFile></MediaFiles>"
			+ "</Linear></Creative></Creatives><Extensions><Extension><BackupAdList><Ad id=\"b1\"><InLine><Creatives><Creative>"
			+ "<NonLinearAds><NonLinear minSuggestedDuration=\"00:00:05\"><StaticResource creativeType=\"image/jpeg\">http://m/b.jpg</StaticResource>"
			+ "<NonLinearClickTracking>http://c/nl</NonLinearClickTracking></NonLinear></NonLinearAds>"
			+ "</Creative></Creatives></InLine></Ad></BackupAdList></Extension></Extensions></InLine></Ad>"
			+ "<Ad id=\"w1\"><Wrapper><AdSystem>s</AdSystem><VASTAdTagURI>http://third/vast</VASTAdTagURI><Impression>http://i/w</Impression>"
			+ "<Creatives><Creative><Linear>" + EXT + "</Linear></Creative></Creatives></Wrapper></Ad></VAST>";

	@Test
	public void parsesInLineAndWrapper() {
		ArrayList<VastAdInfo> ads = new VastAdInfoParser(XML).parse();
		assertEquals(2, ads.size());
		VastAdInfo in = ads.get(0);
		assertEquals("a1", in.getId());
		assertEquals(VastAdInfo.AdOrder.INLINE_FIRST, in.getOrder());
		// The blank Impression is not kept, which leaves one.
		assertEquals(1, in.getInLine().getImpressions().size());
		Linear linear = in.getInLine().getCreatives().get(0).getLinear();
		assertEquals("00:00:15", linear.getDuration());
		assertEquals("http://m/a.mp4", linear.getMediaFiles().get(0).getUrl());
		assertEquals("video/mp4", linear.getMediaFiles().get(0).getType());
		assertEquals("start", linear.getTrackingEvents().get(0).getEvent());
		assertEquals("http://c/through", linear.getVideoClicks().get(0).getClickThroughUrl());
		assertEquals("http://c/track", linear.getClickTrackings().get(0).getClickTrackingUrl());
		CreativeExtension ext = linear.getCreativeExtensions().get(0);
		// IsOralAd 1 is read as true by isOraAd.
		assertTrue(ext.getMute() && ext.isOraAd());
		assertEquals(3, ext.getOwner());
		// The macro name "[TS]" comes back with its brackets escaped for use as a regular
		// expression.
		assertEquals("\\[TS\\]", ext.getMacros().get(0).name);

		VastAdInfo backup = in.getInLine().getExtensions().get(0).getBackupAdList().get(0);
		// The NonLinear creative is read into the Linear type too. Its StaticResource becomes the
		// media file, typed by creativeType, and its NonLinearClickTracking becomes a click
		// tracking.
		Linear nonLinear = backup.getInLine().getCreatives().get(0).getLinear();
		assertEquals("http://m/b.jpg", nonLinear.getMediaFiles().get(0).getUrl());
		assertEquals("image/jpeg", nonLinear.getMediaFiles().get(0).getType());
		assertEquals("http://c/nl", nonLinear.getClickTrackings().get(0).getClickTrackingUrl());

		VastAdInfo wr = ads.get(1);
		assertEquals(VastAdInfo.AdOrder.WRAPPER_FIRST, wr.getOrder());
		Wrapper wrapper = wr.getWrapper();
		assertEquals("http://third/vast", wrapper.getVastAdTagUri());
		// The fill notice URL comes from the creative extension inside the wrapper's creative.
		assertEquals("http://n/fill", wrapper.getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getWrapperFillNoticeUrl());
	}

	@Test
	public void noAdGivesNullAndExtensionFieldsAreOptional() {
		// replace acts on each occurrence, so these fields are removed from both creatives.
		String bare = XML.replace("<PositionId>1</PositionId><Mute>true</Mute>", "")
				.replace("<ThirdPartyCreative>false</ThirdPartyCreative><IgnoreDuration>false</IgnoreDuration>", "");
		assertEquals(2, new VastAdInfoParser(bare).parse().size());
		assertNull(new VastAdInfoParser("<VAST/>").parse());
		assertNull(new VastAdInfoParser("").parse());
	}
}
