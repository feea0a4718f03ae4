/*
 * Checks the two places login state is read from: a boolean stored in shared preferences under
 * "account_status", and accounts of type "com.ixraren" held by Android's AccountManager.
 */
package com.ixraren.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.zalnera.SdkTestRunner.class)
public class SNAccountManagerTest {

	@Test
	public void localStatusAndTheOtherAppsAccount() {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh application has nothing stored under that key, so the status reads false until
		// the commit below.
		assertFalse(SNAccountManager.getAccountStatus(context));
		SNAccountManager.commitBooleanSharedPreferences(context, "account_status", true);
		assertTrue(SNAccountManager.getAccountStatus(context));
		// A commit under an empty key leaves the "account_status" entry untouched, so the status
		// stays true.
		SNAccountManager.commitBooleanSharedPreferences(context, "", false);
		assertTrue(SNAccountManager.getAccountStatus(context));

		assertFalse(SNAccountManager.hasSNAccount(context));
		assertNull(SNAccountManager.getAccountName(context));
		// The account is added through the platform AccountManager with that account type, which
		// is what both checks below find, along with its name.
		AccountManager.get(context).addAccountExplicitly(new Account("13800000000", "com.ixraren"), "pwd", null);
		assertTrue(SNAccountManager.hasSNAccount(context));
		assertEquals("13800000000", SNAccountManager.getAccountName(context));
	}
}
