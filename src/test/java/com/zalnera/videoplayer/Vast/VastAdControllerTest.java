/*
 * Checks the slot order of VastAdController. With two ads loaded, material that arrives for the
 * second slot does not play ahead of the first. When the first ad's material fails, its backup
 * plays in slot 0. A proxy stands in for the play controller and records each URL passed to
 * prepareToPlayVideoAd.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalnera.SdkTestRunner;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(SdkTestRunner.class)
public class VastAdControllerTest {

	/**
	 * Builds a video ad with one media file and its download flag set, so the controller can treat
	 * its material as ready.
	 */
	static VastAdInfo videoAd(String url) {
		VastAdInfo ad = new VastAdInfo.Builder().getAd();
		MediaFile.Builder file = new MediaFile.Builder();
		file.setUrl(url);
		ad.currentMediaFile = file.getMediaFile();
		ad.playMode = VastAdInfo.PlayMode.VIDEO;
		ad.isFileDownSuc = true;
		return ad;
	}

	@Test
	public void theAdsPlayInTheirOrderWithABackupInTheSlotOfItsAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> played = new CopyOnWriteArrayList<String>();
		VastAdController controller = new VastAdController(activity, null);
		controller.playController = (IAdPlayController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdPlayController.class }, (proxy, method, args) -> {
					if (method.getName().equals("prepareToPlayVideoAd")) {
						played.add((String) args[0]);
					}
					return null;
				});
		VastAdInfo first = videoAd("http://ad.example/media/first.mp4");
		VastAdInfo backup = videoAd("http://ad.example/media/backup.mp4");
		VastAdInfo second = videoAd("http://ad.example/media/second.mp4");
		first.setBackupAd(backup);
		// The backup hangs off first only, so the list holds just two ads.
		controller.onAdInfosLoadSucceed(new ArrayList<VastAdInfo>(Arrays.asList(first, second)));
		// the second ad's material is there first: it waits for the first slot
		controller.onAdMaterialLoadSucceed(1, false, second);
		// the first ad's material failed and its backup's is there: the backup plays in its slot
		controller.onAdMaterialLoadSucceed(0, true, backup);
		// Idles the main looper until a play is recorded, up to 250 rounds of 20 ms.
		for (int i = 0; i < 250 && played.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Exactly one play, the backup's; with the index still at 0, the second ad has not played
		// out of turn.
		assertEquals(Arrays.asList("http://ad.example/media/backup.mp4"), played);
		assertEquals(0, controller.getAdIndex());
	}
}
