/*
 * Pins the rules of CheckUtils' input checks with accepted and refused examples close to each
 * boundary.
 */
package com.ixraren.thridapp.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.zalnera.SdkTestRunner.class)
public class CheckUtilsTest {

	@Test
	public void phoneNumbers() {
		// Eleven digits starting with 1 pass. Ten digits, a "+86" prefix or a leading 2 fail.
		assertTrue(CheckUtils.isTelphoneNumber("13800000000"));
		assertFalse(CheckUtils.isTelphoneNumber("1380000000"));
		assertFalse(CheckUtils.isTelphoneNumber("+8613800000000"));
		assertFalse(CheckUtils.isTelphoneNumber("23800000000"));
		// A null context with an empty id is refused.
		assertFalse(CheckUtils.checkLogonIdCellphone(null, ""));
	}

	@Test
	public void passwords() {
		// Lengths 6 to 20 pass and lengths 5 and 21 fail. A space and a run of underscores also
		// fail.
		assertTrue(CheckUtils.checkPassword("abcdef"));
		assertTrue(CheckUtils.checkPassword("12345678901234567890"));
		assertFalse(CheckUtils.checkPassword("abc12"));
		assertFalse(CheckUtils.checkPassword("123456789012345678901"));
		assertFalse(CheckUtils.checkPassword("abc 123"));
		assertFalse(CheckUtils.checkPassword("______"));
		// Two empty strings do not count as the same name and password.
		assertFalse(CheckUtils.isSameUnameAndPwd("", ""));
		assertTrue(CheckUtils.isSameUnameAndPwd("abc123", "abc123"));
	}

	@Test
	public void mailAndChinese() {
		assertTrue(CheckUtils.checkLogonIdMailbox(null, "user@mail.example"));
		assertFalse(CheckUtils.checkLogonIdMailbox(null, "user@"));
		// One Chinese character anywhere in the string is enough.
		assertTrue(CheckUtils.isContainsChinese("ab中c"));
		assertFalse(CheckUtils.isChinese('a'));
	}
}
