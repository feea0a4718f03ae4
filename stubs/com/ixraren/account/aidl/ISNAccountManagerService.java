package com.ixraren.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the AIDL interface of another app's account service (action
 * "com.ixraren.account.services.AccountManager"): removeAccount() removes that app's account.
 * Stub.asInterface gives the interface of a binder served in this process.
 */
public interface ISNAccountManagerService extends IInterface {

	void removeAccount() throws RemoteException;

	abstract class Stub extends Binder implements ISNAccountManagerService {
		private static final String DESCRIPTOR = "com.ixraren.account.aidl.ISNAccountManagerService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISNAccountManagerService asInterface(IBinder obj) {
			return obj == null ? null : (ISNAccountManagerService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
