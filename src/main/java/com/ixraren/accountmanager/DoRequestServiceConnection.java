/*
 * Receives the bind callbacks for a DoRequestAsyncTask's link to the account service and keeps
 * that task's accountService field in step with whether the binding is up.
 */
package com.ixraren.accountmanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixraren.account.aidl.ISNAccountManagerService;
import com.ixraren.accountmanager.model.SNAccountConfig;

final class DoRequestServiceConnection implements ServiceConnection {
    final DoRequestAsyncTask task;

    DoRequestServiceConnection(DoRequestAsyncTask task) {
        this.task = task;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
    	// The proxy is stored on the task before the call, so the task can reach the service from
    	// this point on.
    	task.accountService = ISNAccountManagerService.Stub.asInterface(service);
        try {
        	task.accountService.removeAccount();
        } catch (RemoteException e) {
            // A RemoteException from removeAccount is only logged; the proxy stays set on the
            // task.
            Log.d(SNAccountConfig.DEBUG_TAG, "e = " + e);
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
    	// Clearing the field on disconnect leaves the task no dead proxy to call.
    	task.accountService = null;
    }
}
