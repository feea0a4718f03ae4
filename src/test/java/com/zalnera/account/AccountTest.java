/*
 * Drives the SDK's Account object against the SignInServer stub, using a listener that appends
 * every answer and its type code to two lists. answer() waits for the answer list to grow past its
 * size at the moment of the call, then returns the first new entry, so a test reads answers in the
 * order it sent its requests. register sends a code, reads that code back from the stub and
 * registers with it. The tests then check the stub's replies and the static user fields kept by
 * BipHelper.
 */
package com.zalnera.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixraren.accountmanager.SNAccountManager;
import com.zalnera.sdk.BipHelper;
import com.zalnera.stubs.SignInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The SDK's account calls: Account → Matrix → NetManager → SNOperateAccount → the sign-in stand-in → AccountListener. */
@RunWith(com.zalnera.SdkTestRunner.class)
public class AccountTest {

	/**
	 * Filled by the listener. Its indexes line up with types: one entry in each list per callback.
	 */
	private final List<JSONObject> answers = new ArrayList<JSONObject>();
	private final List<Integer> types = new ArrayList<Integer>();
	private final Account account = new Account();

	@Before
	public void setUp() throws Exception {
		SignInServer.start();
		// JUnit makes a new test instance for each test, so every test inits its own Account with
		// a fresh listener.
		account.init(RuntimeEnvironment.getApplication(), new AccountListener() {
			@Override
			public void onResponse(JSONObject responseJson, int errorCode) {
				answers.add(responseJson);
				types.add(errorCode);
			}
		});
	}

	@After
	public void tearDown() {
		// The user fields are process-wide: the next tests start from none.
		BipHelper.resetConfigParam();
	}

	/** The next answer the listener gets. */
	private JSONObject answer() throws InterruptedException {
		// The size before waiting. The answer returned is the first one added after this point,
		// even if several arrive at once.
		int n = answers.size();
		// About ten seconds of rounds, each running posted main-looper tasks and then sleeping 10
		// ms.
		for (int i = 0; i < 1000 && answers.size() == n; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("listener called", answers.size() > n);
		return answers.get(n);
	}

	/** Sends a code to the phone and registers it; the register logs in and its answer carries the token. */
	private String register(String phone, String password) throws Exception {
		account.sendAuthCode(phone);
		assertEquals("0", answer().getString("errorCode"));
		// The code send reports type 4.
		assertEquals(4, (int) types.get(types.size() - 1));
		// sentCode gives the code the stub issued for this phone, so the register passes its
		// check.
		account.register(phone, password, SignInServer.sentCode(phone));
		JSONObject login = answer();
		assertEquals("0", login.getString("errorCode"));
		return login.getString("token");
	}

	@Test
	public void queryUnknownThenRegisteredUserName() throws Exception {
		account.queryUserName("13800000001");
		// exist is "0" before the register and "1" after it.
		assertEquals("0", answer().getJSONObject("result").getString("exist"));
		assertNotNull(register("13800000001", "secret1"));
		account.queryUserName("13800000001");
		assertEquals("1", answer().getJSONObject("result").getString("exist"));
	}

	@Test
	public void wrongAuthCodeIsRefused() throws Exception {
		account.sendAuthCode("13800000002");
		answer();
		// A register with code "0" is expected to be refused with errorCode "2" and to create no
		// user, as the query below confirms.
		account.register("13800000002", "secret1", "0");
		assertEquals("2", answer().getString("errorCode"));
		account.queryUserName("13800000002");
		assertEquals("0", answer().getJSONObject("result").getString("exist"));
	}

	@Test
	public void loginSetsTheUserAndAWrongPasswordClearsIt() throws Exception {
		register("13800000003", "secret1");
		account.login("13800000003", "secret1");
		JSONObject login = answer();
		assertEquals("0", login.getString("errorCode"));
		// Login reports type 1 and fills BipHelper's static token, name and kind ("1"). It also
		// sets the shared-preference account status.
		assertEquals(1, (int) types.get(types.size() - 1));
		assertEquals(login.getString("token"), BipHelper.s_userToken);
		assertEquals("13800000003", BipHelper.s_userName);
		assertEquals("1", BipHelper.s_userKind);
		assertTrue(SNAccountManager.getAccountStatus(RuntimeEnvironment.getApplication()));

		// A wrong password answers errorCode "18" and resets kind to "0" and the token to an empty
		// string.
		account.login("13800000003", "secret2");
		assertEquals("18", answer().getString("errorCode"));
		assertEquals("0", BipHelper.s_userKind);
		assertEquals("", BipHelper.s_userToken);
	}

	@Test
	public void userInfoAndScoreWithTheToken() throws Exception {
		String token = register("13800000004", "secret1");
		account.getUserInfo("13800000004", token);
		assertEquals("13800000004", answer().getJSONObject("result").getString("username"));
		account.login("13800000004", "secret1");
		answer();
		// The score is read with the token the login stored in BipHelper, not the one from
		// register.
		account.getUserScore("13800000004", BipHelper.s_userToken);
		assertEquals(2, answer().getJSONObject("result").getInt("score"));
		// An unknown token is answered with errorCode "12".
		account.getUserInfo("13800000004", "expired");
		assertEquals("12", answer().getString("errorCode"));
	}
}
