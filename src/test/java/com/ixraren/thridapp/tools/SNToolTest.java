/*
 * Pins the exact URLs that SNTool's builders produce, including the scheme's case, the order of
 * query parameters and how values are escaped.
 */
package com.ixraren.thridapp.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class SNToolTest {

	@Test
	public void urlBuilders() {
		Context context = RuntimeEnvironment.getApplication();
		// Values are form-encoded, so the space becomes "+" and "&" becomes "%26". "ch" and "app"
		// come out joined as from=ch_app, and the null and false arguments add nothing.
		assertEquals("https://api.passport.video.example/v3/login/ex_login.do?username=a+b&password=p%26w&from=ch_app&format=json",
				SNTool.constructPassportLoginUrl(context, "a b", "p&w", null, null, "ch", "app", false));
		// The five-argument form adds verifyCode and uuid and has no from parameter.
		assertEquals("https://api.passport.video.example/v3/login/ex_login.do?username=u&password=p&verifyCode=1234&uuid=g&format=json",
				SNTool.constructPassportLoginUrl(context, "u", "p", "1234", "g"));
		// The token goes on raw after "token=".
		assertEquals("http://api.usergrowth.video.example/getUserBilling?username=u&format=json&token=T%2B",
				SNTool.constructUserBillingUrl("u", "T%2B"));
		// An empty user name drops the username parameter altogether.
		assertEquals("https://api.passport.video.example/v3/query/usermessage.do?format=json&token=T",
				SNTool.constructAccountInfoQueryUrl(context, "", "T"));
		// Empty profile fields are left out.
		assertEquals("HTTPS://api.passport.video.example/v3/update/userprofile.do?username=u&format=json&token=T&nickname=N&city=C",
				SNTool.constructAccountInfoUpdateUrl(context, "u", "T", "N", "", null, "C", null));
		// This builder, the username-exist builder and the password builder all use the upper-case
		// "HTTPS" scheme, which the expected strings must match exactly.
		assertEquals("HTTPS://api.passport.video.example/v3/checkcode/image.do?guid=g-1",
				SNTool.constructGetAuthCodeImgUrl(context, "g-1"));
		assertEquals("HTTPS://api.passport.video.example/v3/query/loginname_exist.do?username=13800000000&logintype=mobilephoneno&format=json",
				SNTool.constructQueryUsernameExistUrl("13800000000", "mobilephoneno"));
		// The null between the new password and the guid adds no parameter.
		assertEquals("HTTPS://api.passport.video.example/v3/update/password.do?username=u&format=json&token=T&oldpassword=o&newpassword=n&guid=g",
				SNTool.constructEditPwdUrl(context, "u", "T", "o", "n", null, "g"));
	}
}
