/*
 * Exercises Matrix's static account calls against the SignInServer stub, which is started before
 * Matrix.init in each test. Each call hands its outcome to a Result observer, and await pumps the
 * main looper until that observer has fired. The test then reads the JSON and the flag. signUp
 * registers a user and returns the token that the later calls need, so every test begins with it.
 */
package com.ixraren.thridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixraren.accountmanager.requestobserver.SNRequestObserver;
import com.ixraren.thridapp.tools.SNTool;
import com.zalnera.stubs.SignInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Matrix's calls that the SDK does not expose, through NetManager to the sign-in stand-in. */
@RunWith(com.zalnera.SdkTestRunner.class)
public class MatrixTest {

	/** Records what an observer is handed. */
	public static class Result implements SNRequestObserver {
		public JSONObject json;
		/**
		 * Stays -1 until a callback arrives, so a flag check can tell a missing call from a real
		 * flag of 0.
		 */
		public int flag = -1;
		public boolean done;

		@Override
		public void dealWithRequestResult(JSONObject result, int flag) {
			this.json = result;
			this.flag = flag;
			this.done = true;
		}

		public Result await() throws InterruptedException {
			// Up to 1000 rounds of 10 ms, about ten seconds. Each round runs any tasks posted to
			// the main looper, where a callback posted there would otherwise never run.
			for (int i = 0; i < 1000 && !done; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			// Fails here rather than returning an observer whose json is still null.
			assertTrue("observer called", done);
			return this;
		}
	}

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Started before init so that every call below has a server to answer it.
		SignInServer.start();
		context = RuntimeEnvironment.getApplication();
		Matrix.init(context, "channelID", Matrix.PORTRAIT, false);
	}

	/** Registers a user by name; the register logs it in and hands on the login's token. */
	private String signUp(String user, String password) throws Exception {
		Result login = new Result();
		Matrix.doRegister(context, user, password, null, null, false, login);
		// errorCode "0" marks success, and the token is read from that same answer.
		assertEquals("0", login.await().json.getString("errorCode"));
		return login.json.getString("token");
	}

	@Test
	public void editUserInfoAndAvatar() throws Exception {
		String token = signUp("editor", "secret1");
		Result edit = new Result();
		// After the token come the profile fields in order. The doUserInfo call that follows reads
		// the nickname back to show it was stored.
		Matrix.doEditUserInfo(context, "editor", token, "Nick Name", "1", "P", "C", "2000-01-01", false, edit);
		assertEquals("0", edit.await().json.getString("errorCode"));
		Result info = new Result();
		Matrix.doUserInfo(context, "editor", token, false, info);
		assertEquals("Nick Name", info.await().json.getJSONObject("result").getString("nickname"));

		File file = File.createTempFile("avatar", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Writes 2560 bytes. write(int) keeps only the low 8 bits, so the values wrap every 256,
		// and the server can report the exact size it received.
		for (int i = 0; i < 2560; i++) {
			out.write(i);
		}
		out.close();
		Result avatar = new Result();
		Matrix.doEditAvatar(context, "editor", token, file, false, avatar);
		assertEquals(2560, avatar.await().json.getJSONObject("result").getInt("size"));
		// Flags differ by call: 0 for the captcha image, 4 for the password code, and 9 for the
		// avatar upload.
		assertEquals(9, avatar.flag);
	}

	@Test
	public void captchaGuidThenPasswordChange() throws Exception {
		String token = signUp("changer", "secret1");
		Result image = new Result();
		Matrix.doGUImage(context, image);
		// The guid names the captcha. The url must be the image endpoint with that guid as its
		// only query parameter.
		String guid = image.await().json.getString("guid");
		assertEquals(0, image.flag);
		assertEquals(SNTool.URL_GET_AUTH_CODE_IMG + "?guid=" + guid, image.json.getString("url"));

		Result reset = new Result();
		// Old password, a null, the new password, the token, then the guid from the image call and
		// a captcha text. Success is confirmed by logging in with the new password afterwards.
		Matrix.doresetPwd(context, "changer", "secret1", null, "secret2", token, guid, "captcha", false, reset);
		assertEquals("0", reset.await().json.getString("errorCode"));
		Result login = new Result();
		Matrix.doLogin(context, "changer", "secret2", null, false, login);
		assertEquals("0", login.await().json.getString("errorCode"));
	}

	@Test
	public void bindQueryAndForgetPasswordCode() throws Exception {
		String token = signUp("binder", "secret1");
		Result bind = new Result();
		Matrix.doQueryIsBind(context, "binder", token, false, bind);
		// A user fresh from register is reported with isbind "0".
		assertEquals("0", bind.await().json.getJSONObject("result").getString("isbind"));

		Result code = new Result();
		// The stub records the code it sends to this phone, and sentCode reads it back below.
		Matrix.doPwdCode(context, "13900000001", true, code);
		assertEquals(4, code.await().flag);
		Result wrong = new Result();
		// A code of "0" is expected to be refused with errorCode "2". The same call with the
		// recorded code succeeds.
		Matrix.doForgetPwd(context, "13900000001", "13900000001", "0", true, wrong);
		assertEquals("2", wrong.await().json.getString("errorCode"));
		Result right = new Result();
		Matrix.doForgetPwd(context, "13900000001", "13900000001", SignInServer.sentCode("13900000001"), true, right);
		assertEquals("0", right.await().json.getString("errorCode"));
	}
}
