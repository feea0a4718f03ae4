/*
 * Drives DoRequestAsyncTask twice. A token error on an update POST must reach the Result observer,
 * while a GET to none.do must only send a code to the Handler and dismiss the host's dialog on the
 * main thread. Handler messages are gathered into a list on the main looper, which the test pumps
 * by hand.
 */
package com.ixraren.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixraren.accountmanager.model.SNOperationType;
import com.ixraren.accountmanager.model.SNRequestType;
import com.ixraren.accountmanager.requestobserver.SNCustomDialogListener;
import com.ixraren.accountmanager.tools.SNHttpClientOperate;
import com.ixraren.thridapp.MatrixTest.Result;
import com.ixraren.thridapp.tools.SNTool;
import com.zalnera.stubs.SignInServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(com.zalnera.SdkTestRunner.class)
public class DoRequestAsyncTaskTest {

	@Test
	public void tokenErrorReachesTheObserverAndAFailedRequestOnlyTheHandler() throws Exception {
		SignInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		final List<Integer> messages = new ArrayList<Integer>();
		// Records only msg.what, and runs only when the main looper is idled.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// The service answers an unknown token with the SNRetCode header and its error in the body.
		Result result = new Result();
		String url = SNTool.constructAccountInfoUpdateUrl(context, "nobody", "expired", "Nick", null, null, null, null);
		new DoRequestAsyncTask(context, result, SNOperationType.OPERATION_UPDATE_TYPE, handler,
				SNRequestType.POST_REQUEST_TYPE, false, false).execute(URI.create(url));
		// The error code in the body, here "12", is what the observer receives, tagged with the
		// operation type passed to the task.
		assertEquals("12", result.await().json.getString("errorCode"));
		assertEquals(SNOperationType.OPERATION_UPDATE_TYPE, result.flag);
		try {
			// Called directly, the same POST must throw TokenException with its own code, so a
			// normal return fails the test.
			SNHttpClientOperate.httpPost(url, new ArrayList<NameValuePair>());
			fail();
		} catch (SNHttpClientOperate.TokenException e) {
			assertEquals("phoneBack_token_0002_e", e.getErrorCode());
		}

		Result none = new Result();
		final List<Boolean> dismissedOnMain = new ArrayList<Boolean>();
		DoRequestAsyncTask failing = new DoRequestAsyncTask(context, none, SNOperationType.OPERATION_UPDATE_TYPE, handler,
				SNRequestType.GET_REQUEST_TYPE, false, false);
		failing.setSNCustomDialogListener(new SNCustomDialogListener() {
			public void onCustomDialogShow() {
			}

			public void onCustomDialogDismiss() {
				dismissedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		failing.execute(URI.create("http://api.passport.video.example/v3/none.do"));
		// Pumps the main looper up to 1000 times with 10 ms sleeps, about 10 seconds in all,
		// because both the message and the dismiss callback run there; it stops once both are
		// seen.
		for (int i = 0; i < 1000 && (!messages.contains(4194307) || dismissedOnMain.isEmpty()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(messages.contains(4194307));
		// The observer gets no result for this request; only the handler hears of it.
		assertFalse(none.done);
		// the host's dialog is dismissed on the main thread
		assertEquals(Arrays.asList(true), dismissedOnMain);
	}
}
