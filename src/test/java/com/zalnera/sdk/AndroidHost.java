package com.zalnera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zalnera.dlna.DLNASdkService;
import com.zalnera.download.extend.DownloadManagerService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Android's part of a host app, for the tests and the example: it creates the SDK's services, hands the bound
 * services' binders to the binds and each started intent to DLNASdkService, and runs the main looper. As on a
 * device, the app's package has a version name and the device an ANDROID_ID.
 */
public class AndroidHost {

	public static final String ACTION = "com.zalnera.sdk.PPTVSdkService";

	private final Application app;

	private ServiceController<DLNASdkService> dlna;

	private int startId;

	public AndroidHost(Application app) {
		this.app = app;
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-android-id");
		Intent bind = new Intent(ACTION).setPackage(app.getPackageName());
		PPTVSdkService sdk = Robolectric.buildService(PPTVSdkService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PPTVSdkService.class), sdk.onBind(bind));
		Intent download = new Intent(app, DownloadManagerService.class);
		DownloadManagerService downloads = Robolectric.buildService(DownloadManagerService.class, download).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, new ComponentName(app, DownloadManagerService.class), downloads.onBind(download));
	}

	/** Runs the main looper and hands the started intents to DLNASdkService until the condition holds (10 s at most). */
	public boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (dlna == null) {
					dlna = Robolectric.buildService(DLNASdkService.class, intent).create();
				}
				dlna.withIntent(intent).startCommand(0, ++startId);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public void stop() {
		if (dlna != null) {
			dlna.destroy();
		}
	}
}
