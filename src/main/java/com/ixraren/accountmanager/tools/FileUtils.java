/*
 * Decrypts Base64 text with AES under the key in SNAccountConfig, logging any failure and
 * returning null.
 */
package com.ixraren.accountmanager.tools;

import android.util.Base64;
import android.util.Log;

import com.ixraren.accountmanager.model.SNAccountConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {

	/**
	 * AES-decodes a Base64 text with SNAccountConfig.AES_KEY; null when it cannot be decoded.
	 */
	public static String aesDecode(String content) {
		try {
			// The bare "AES" name leaves mode and padding to the provider's defaults, so the text
			// must have been encrypted with the same ones.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SNAccountConfig.AES_KEY.getBytes("UTF-8"), "AES"));
			// Malformed Base64, bad padding or a wrong key throw here and end in the catch.
			return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			Log.e(SNAccountConfig.DEBUG_TAG, "aesDecode e = " + e);
			return null;
		}
	}
}
