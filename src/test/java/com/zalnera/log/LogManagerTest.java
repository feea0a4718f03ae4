/*
 * Checks crash-log upload against the CrashLogServer stub. Files in the crash directory stay put
 * while the active network is mobile. Once on wifi they are uploaded under their file names and
 * then deleted. Nothing is uploaded when postCrashReport returns false.
 */
package com.zalnera.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.zalnera.stubs.CrashLogServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(com.zalnera.SdkTestRunner.class)
public class LogManagerTest {

	private static File crashFile(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	@Test
	public void initUploadsTheWaitingCrashFilesOverWifi() throws Exception {
		CrashLogServer.start();
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(context.getCacheDir(), "crash");
		dir.mkdirs();
		File one = crashFile(dir, "one.log", "crash one");
		File two = crashFile(dir, "two.log", "crash two");

		// On a mobile network the files wait for wifi.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		LogManager waiting = new LogManager();
		waiting.context = context;
		waiting.logDir = dir.getPath();
		// run is called on this thread, so the check below sees a finished pass without waiting.
		new LogSendThread(waiting).run();
		assertTrue(one.exists() && two.exists());

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LogManager.getInstance().init(context, dir.getPath());
		// The upload after init is awaited by polling every 100 ms, up to 100 times (10 s), until
		// both files are gone.
		for (int i = 0; i < 100 && (one.exists() || two.exists()); i++) {
			Thread.sleep(100);
		}
		// Uploads are keyed by file name, and each body only has to start with the file's text.
		assertTrue(CrashLogServer.uploads().get("one.log").startsWith("crash one"));
		assertTrue(CrashLogServer.uploads().get("two.log").startsWith("crash two"));
		assertFalse(one.exists() || two.exists());
	}

	@Test
	public void noUploadWhenTheServerDeclines() throws Exception {
		CrashLogServer.start();
		File file = crashFile(RuntimeEnvironment.getApplication().getCacheDir(), "declined.log", "crash");
		Bundle params = new Bundle();
		params.putString("ver", "1");
		// With only ver in the params, the post returns false and the stub records no upload for
		// the file.
		assertFalse(CrashReportHandler.postCrashReport(params, file));
		assertNull(CrashLogServer.uploads().get("declined.log"));
	}
}
