/*
 * Callbacks for when a custom dialog is shown and when it is dismissed.
 */
package com.ixraren.accountmanager.requestobserver;

public interface SNCustomDialogListener {
	void onCustomDialogShow();

	void onCustomDialogDismiss();
}
