package com.ixraren.accountmanager.zalnera.encrypt;

import com.zalnera.stubs.SignInServer;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in service's response cipher: Base64 text of DESede with the service's key
 * (the one key the sign-in stand-in, SignInServer, encrypts its login answers with). A text that is
 * not such a cipher text throws.
 */
public class ThreeDESForLogin {

	public static String Decode(String text, int keyIndex) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SignInServer.KEY, "DESede"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
