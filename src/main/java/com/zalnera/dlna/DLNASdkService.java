/*
 * Runs the DLNA native SDK inside an Android Service and connects it to the app through intents.
 * Callers start the service with ACTION_CMD intents that carry an int command key under EXTRA_KEY
 * and a Bundle of arguments under EXTRA_VALUE. onStartCommand switches on the key, checks the flag
 * for the matching role and calls the SDK. The SDK answers through the DLNASdkInterface methods;
 * each packs its arguments into a Bundle and broadcasts an ACTION_CALLBACK intent addressed to
 * DLNASdkUIReceiver. Discovered devices are kept in three static lists, each guarded by locking on
 * the list itself, and the SDK lives from onCreate to onDestroy.
 */
package com.zalnera.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zalnera.download.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service implements the SDK's callback interface itself, so one object receives commands as a
 * Service and events from the SDK.
 */
public class DLNASdkService extends Service implements DLNASdk.DLNASdkInterface {

	/**
	 * Only intents with this action are handled; an intent with any other action is returned from
	 * without effect.
	 */
	public static final String ACTION_CMD = "com.zalnera.dlna.DLNASdkService.ACTION_CMD";
	/**
	 * Every broadcast this service sends uses this action and also names DLNASdkUIReceiver as its
	 * explicit class, so it is delivered to that component.
	 */
	public static final String ACTION_CALLBACK = "com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK";
	/**
	 * Holds the int command or callback key; when the extra is missing, onStartCommand reads -1
	 * and falls into its default branch.
	 */
	public static final String EXTRA_KEY = "key";
	/**
	 * Holds the argument Bundle. Every command case that reads an argument dereferences it, so
	 * those commands throw NullPointerException without it; refresh and stop commands don't read
	 * it.
	 */
	public static final String EXTRA_VALUE = "value";
	
	// refresh devices
	public static final int KEY_CMD_REFRESH_DEVICES = 2;
	
	// DMR
	public static final int KEY_CMD_START_DMR = 3;
	public static final int KEY_CMD_STOP_DMR = 4;
	/**
	 * Keys 6 to 12 act on the local renderer and are ignored unless KEY_CMD_START_DMR has been
	 * handled with no stop after it.
	 */
	public static final int KEY_CMD_DMR_PLAY = 6;
	public static final int KEY_CMD_DMR_PAUSE = 7;
	public static final int KEY_CMD_DMR_STOP = 8;
	public static final int KEY_CMD_DMR_SEEK = 9;
	public static final int KEY_CMD_DMR_SETVOLUME = 10;
	public static final int KEY_CMD_DMR_SETMUTE = 11;
	public static final int KEY_CMD_DMR_SETTOTALTIME = 12;
	
	// DMT
	public static final int KEY_CMD_START_DMT = 21;
	public static final int KEY_CMD_STOP_DMT = 22;
	/**
	 * Sender commands need the DMT role enabled; each addresses a peer by the Bundle's "uuid"
	 * string, except the receiver update, which names only a transportId.
	 */
	public static final int KEY_CMD_SENDER_CONNECT = 23;
	public static final int KEY_CMD_SENDER_DISCONNECT = 24;
	public static final int KEY_CMD_SENDER_ADD_TRANSPORT_FILE = 25;	
	public static final int KEY_CMD_SENDER_REMOVE_TRANSPORT_FILE = 26;
	public static final int KEY_CMD_SENDER_GET_TRANSPORT_FILE_INFO = 27;
	public static final int KEY_CMD_RECEIVER_UPDATE_TRANSPORT_FILE_INFO = 28;
	
	// DMC
	public static final int KEY_CMD_START_DMC = 41;
	public static final int KEY_CMD_STOP_DMC = 42;
	/**
	 * Keys from 43 up target a remote renderer chosen by the Bundle's "uuid" string and are
	 * ignored unless the DMC role is enabled.
	 */
	public static final int KEY_CMD_DMC_SETURI = 43;
	public static final int KEY_CMD_DMC_PLAY = 44;
	public static final int KEY_CMD_DMC_PAUSE = 45;
	public static final int KEY_CMD_DMC_STOP = 46;
	public static final int KEY_CMD_DMC_SEEK = 47;
	public static final int KEY_CMD_DMC_SETVOLUME = 48;
	public static final int KEY_CMD_DMC_SETMUTE = 49;
	public static final int KEY_CMD_DMC_GETDURATION = 50;
	public static final int KEY_CMD_DMC_GETPOSITION = 51;
	public static final int KEY_CMD_DMC_GETSTATE = 52;
	public static final int KEY_CMD_DMC_GETVOLUME = 53;
	public static final int KEY_CMD_DMC_GETMUTE = 54;
	public static final int KEY_CMD_DMC_GETCAPS = 55;
	public static final int KEY_CMD_DMC_GETPROTOCOLS = 56;
	public static final int KEY_CMD_DMC_GETURI = 57;
	public static final int KEY_CMD_DMC_CHANGEFT = 58;
	
	// DMS
	public static final int KEY_CMD_START_DMS = 70;
	public static final int KEY_CMD_STOP_DMS = 71;
	/**
	 * The path is handed to AddVirtualPath; the case also asks the SDK for that path's URL but
	 * only logs it.
	 */
	public static final int KEY_CMD_DMS_ADDPATH = 72;
	public static final int KEY_CMD_DMS_DELPATH = 73;
	
	// DLNASdkInterface callback
	public static final int KEY_CALLBACK_ON_DEVICE_ADD = 101;
	public static final int KEY_CALLBACK_ON_DEVICE_REMOVED = 102;
	
	// DMR
	public static final int KEY_CALLBACK_DMR_BEGIN = 103;
	/**
	 * BEGIN shares the value 103 with ON_PLAY, so the DMR callback group spans 103 to 110, with
	 * BEGIN and END as its bounds.
	 */
	public static final int KEY_CALLBACK_DMR_ON_PLAY = 103;
	public static final int KEY_CALLBACK_DMR_ON_PAUSE = 104;
	public static final int KEY_CALLBACK_DMR_ON_STOP = 105;
	public static final int KEY_CALLBACK_DMR_ON_SEEK = 106;
	public static final int KEY_CALLBACK_DMR_ON_SETVOLUME = 107;
	public static final int KEY_CALLBACK_DMR_ON_SETMUTE = 108;
	public static final int KEY_CALLBACK_DMR_ON_SETURI = 109;
	public static final int KEY_CALLBACK_DMR_END = 110;
	
	// DMS
	public static final int KEY_CALLBACK_DMS_BEGIN = 112;
	public static final int KEY_CALLBACK_DMS_ON_GETFILEURL = 113;
	public static final int KEY_CALLBACK_DMS_END = 114;
	
	// DMT
	public static final int KEY_CALLBACK_DMT_BEGIN = 121;
	/**
	 * Same value, 121, as KEY_CALLBACK_DMT_BEGIN; the DMT callback keys run from 121 to 129 and
	 * END sits at 140.
	 */
	public static final int KEY_CALLBACK_SENDER_ON_CONNECT = 121;
	public static final int KEY_CALLBACK_SENDER_ON_ADD_TRANSPORT_FILE = 122;
	public static final int KEY_CALLBACK_SENDER_ON_REMOVE_TRANSPORT_FILE = 123;
	public static final int KEY_CALLBACK_SENDER_GET_TRANSPORT_FILE_INFO = 124;
	public static final int KEY_CALLBACK_RECEIVER_ON_CONNECT = 125;
	public static final int KEY_CALLBACK_RECEIVER_ON_ADD_TRANSPORT_FILE = 126;
	public static final int KEY_CALLBACK_RECEIVER_ON_REMOVE_TRANSPORT_FILE = 127;
	public static final int KEY_CALLBACK_SENDER_ON_DISCONNECT = 128;
	public static final int KEY_CALLBACK_RECEIVER_ON_DISCONNECT = 129;
	public static final int KEY_CALLBACK_DMT_END = 140;
	
	// DMC
	public static final int KEY_CALLBACK_DMC_BEGIN = 141;
	public static final int KEY_CALLBACK_DMC_ON_VOLUMECHANGED = 142;
	public static final int KEY_CALLBACK_DMC_ON_MUTECHANGED = 143;
	public static final int KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED = 144;
	public static final int KEY_CALLBACK_DMC_ON_PLAYURLCHANGED = 145;
	public static final int KEY_CALLBACK_DMC_ON_PROGRESSUPDATE = 146;
	/**
	 * Sent in answer to KEY_CMD_DMC_GETPOSITION, with both position and duration read from the SDK
	 * in that one command.
	 */
	public static final int KEY_CALLBACK_DMC_ON_GETPOSITION = 147;
	public static final int KEY_CALLBACK_DMC_ON_GETCAPS = 148;
	public static final int KEY_CALLBACK_DMC_ON_SETURL = 149;
	public static final int KEY_CALLBACK_DMC_END = 150;
	
	// DMS
	public static final int KEY_CMD_DMS_START_HTTPSERVER = 161;
	public static final int KEY_CMD_DMS_STOP_HTTPSERVER = 162;
	public static final int KEY_CMD_DMS_GET_FILE_URL = 163;
	
	// DMP
	public static final int KEY_CMD_START_DMP = 170;
	public static final int KEY_CMD_STOP_DMP = 171;
	public static final int KEY_CMD_DMP_BROWSE = 172;
	
	// DMP callback
	public static final int KEY_CALLBACK_DMP_BEGIN = 180;
	/**
	 * Browse results arrive here later than KEY_CMD_DMP_BROWSE. The listing travels as a JSON
	 * string built by FileItemArrayToJson.
	 */
	public static final int KEY_CALLBACK_DMP_ON_BROWSE = 181;
	public static final int KEY_CALLBACK_DMP_ON_CONTAINERCHANGED = 182;
	public static final int KEY_CALLBACK_DMP_END = 190;
	
	// discovered devices by type (renderers, servers, media shakers)
	public static List<DLNADeviceInfo> mDMRList = new ArrayList<DLNADeviceInfo>();
	/**
	 * Filled by OnDeviceAdded for type 2 and emptied when KEY_CMD_STOP_DMP is handled.
	 */
	public static List<DLNADeviceInfo> mDMSList = new ArrayList<DLNADeviceInfo>();
	/**
	 * Filled for type 3 and emptied on KEY_CMD_STOP_DMT, while mDMRList holds type 1 and is
	 * emptied on KEY_CMD_STOP_DMC. Code that reads any of the three lists must lock on that list,
	 * as syncUpdateDevices and the stop cases do.
	 */
	public static List<DLNADeviceInfo> mDMTList = new ArrayList<DLNADeviceInfo>();

	/**
	 * Linear search that returns the first entry whose uuid equals the argument, or null when none
	 * matches; a null uuid argument never matches. Callers must hold the list's lock, because
	 * commands and callbacks change these lists.
	 */
	public static DLNADeviceInfo getDevice(List<DLNADeviceInfo> list, String uuid) {
		DLNADeviceInfo device = null;
		for (DLNADeviceInfo deviceInfo : list) {
			if (deviceInfo.uuid.equals(uuid)) {
				device = deviceInfo;
				break;
			}
		}
		
		return device;
	}
	
	/**
	 * Serializes browse results into a JSON array of objects with the six keys that
	 * FileItemArrayFromJson reads back. An empty array returns "[]" at once, and a null array
	 * throws NullPointerException at the length check. A null downloadUrl is written as an empty
	 * string, so after a round trip it comes back as "" rather than null.
	 */
	public static String FileItemArrayToJson(DLNASdkDMSItemInfo[] list) {
		if (list.length == 0) {
			return "[]";
		}
		
		JSONArray jarray = new JSONArray();
		for (DLNASdkDMSItemInfo item : list) {
			try {
				JSONObject jobject = new JSONObject();
				jobject.put("objectId", item.objectId);
				jobject.put("parentObjectId", item.parentObjectId);
				jobject.put("titleName", item.titleName);
				jobject.put("isDirectory", item.isDirectory);
				jobject.put("fileSize", item.fileSize);
				jobject.put("downloadUrl", (item.downloadUrl != null ? item.downloadUrl : ""));
				jarray.put(jobject);
			} catch (JSONException le) {
				le.printStackTrace();
			}
		}
		
		return jarray.toString();
	}
	
	/**
	 * Rebuilds items from JSON in the shape FileItemArrayToJson writes: a two-element JSON array
	 * gives a two-slot array, with slot i built from element i. Every key is required; a missing
	 * key or a wrong type throws JSONException, and an element that isn't an object fails the
	 * cast.
	 */
	public static DLNASdkDMSItemInfo[] FileItemArrayFromJson(String json) throws JSONException {
		JSONArray jarray = new JSONArray(json);
		DLNASdkDMSItemInfo[] items = new DLNASdkDMSItemInfo[jarray.length()];
		
		JSONObject jobject;
		for (int i = 0; i < jarray.length(); i++) {
			if ((jobject = (JSONObject)jarray.get(i)) != null) {
				DLNASdkDMSItemInfo item = new DLNASdkDMSItemInfo();
				item.objectId = jobject.getString("objectId");
				item.parentObjectId = jobject.getString("parentObjectId");
				item.titleName = jobject.getString("titleName");
				item.isDirectory = jobject.getBoolean("isDirectory");
				item.fileSize = jobject.getLong("fileSize");
				item.downloadUrl = jobject.getString("downloadUrl");
				
				items[i] = item;
			}
		}
		
		return items;
	}
	

	/**
	 * Static, so getDLNASdk can hand it to other code. It is null before onCreate, after a failed
	 * library load and after onDestroy.
	 */
	private static DLNASdk mSdk = null;	
	/**
	 * Each start case runs only while its role flag is false, and each stop or action case only
	 * while it is true, so a repeated start or stop is ignored. uninitSdk resets all five flags.
	 */
	private boolean mEnableDMC = false;
	private boolean mEnableDMP = false;
	private boolean mEnableDMR = false;
	private boolean mEnableDMS = false;
	private boolean mEnableDMT = false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("dlna_sdk", "DLNASdkService oncreate");
		super.onCreate();
		
		// The SDK is initialized only if its native library loaded. A failed load clears mSdk
		// before throwing, so getDLNASdk returns null and the service's creation fails.
		mSdk = new DLNASdk();
		if (mSdk.isLibLoadSuccess()) {
			initSdk();
		} else {
			mSdk = null;
			throw new IllegalArgumentException("load dlna jni failed");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base class's result is kept and returned on every path, so the restart behaviour
		// stays the base Service's whichever command is handled.
		int ret = super.onStartCommand(intent, flags, startId);
		// mSdk is static and null after a failed load or after onDestroy; commands are dropped
		// then.
		if (mSdk == null) {
			return ret;
		}
		
		// The system can pass a null intent when it restarts the service, and such an intent
		// carries no command.
		if (intent == null) {
			return ret;
		}
		
		if (ACTION_CMD.equals(intent.getAction())) {
			int key = intent.getIntExtra(EXTRA_KEY, -1);
			Bundle bundle = intent.getBundleExtra(EXTRA_VALUE);
			switch (key) {
			case KEY_CMD_REFRESH_DEVICES:
				// A refresh reaches the SDK only while the controller, player or media-shaker role
				// is on.
				if (mEnableDMC || mEnableDMP || mEnableDMT) {
					mSdk.RefreshDeviceList();
				}
				break;
				
			case KEY_CMD_START_DMR:
				if (!mEnableDMR) {
					// The Bundle needs the friendName, uuid, logoPath and caps strings. The flag
					// is set only after the SDK call returns, so an exception from that call
					// leaves the role off.
					mSdk.EnableRenderer(true, 
							bundle.getString("friendName"), 
							bundle.getString("uuid"), 
							bundle.getString("logoPath"),
							bundle.getString("caps"));
					mEnableDMR = true;
				}
				break;
				
			case KEY_CMD_STOP_DMR:
				if (mEnableDMR) {
					// Disabling the role passes empty strings for every identity field.
					mSdk.EnableRenderer(false, "", "", "", "");
					mEnableDMR = false;
				}
				break;
				
			case KEY_CMD_DMR_PLAY:
				if (mEnableDMR) {
					mSdk.Play();
				}
				break;
				
			case KEY_CMD_DMR_PAUSE:
				if (mEnableDMR) {
					mSdk.Pause();
				}
				break;
				
			case KEY_CMD_DMR_STOP:
				if (mEnableDMR) {
					mSdk.Stop();
				}
				break;
				
			case KEY_CMD_DMR_SEEK:
				if (mEnableDMR) {
					// Seek, volume and total-time values are read with getLong, so callers must
					// put longs; an int stored under the same key reads as the default 0.
					mSdk.Seek(bundle.getLong("position"));
				}
				break;
				
			case KEY_CMD_DMR_SETVOLUME:
				if (mEnableDMR) {
					mSdk.SetVolume(bundle.getLong("volume"));
				}
				break;
				
			case KEY_CMD_DMR_SETMUTE:
				if (mEnableDMR) {
					mSdk.SetMute(bundle.getBoolean("mute"));
				}
				break;
				
			case KEY_CMD_DMR_SETTOTALTIME:
				if (mEnableDMR) {
					mSdk.SetTotalTime(bundle.getLong("duration"));
				}
				break;
				
			case KEY_CMD_START_DMT:
				if (!mEnableDMT) {
					mSdk.EnableMediaShaker(true, 
							bundle.getString("friendName"), 
							bundle.getString("uuid"), 
							bundle.getString("logoPath"));
					mEnableDMT = true;
				}
				break;
				
			case KEY_CMD_STOP_DMT:
				if (mEnableDMT) {
					mSdk.EnableMediaShaker(false, "", "", "");
					mEnableDMT = false;
					// Cleared under the list's own lock because callbacks and other code may read
					// or update it at the same time.
					synchronized (mDMTList) {
						mDMTList.clear();
					}
				}
				break;
				
			case KEY_CMD_SENDER_CONNECT:
				if (mEnableDMT) {
					// The helper checks mEnableDMT again, which is already true at this point.
					senderConnect(bundle.getString("uuid"));
				}
				break;	
				
			case KEY_CMD_SENDER_DISCONNECT:
				if (mEnableDMT) {
					senderDisconnect(bundle.getString("uuid"));
				}
				break;
			
			case KEY_CMD_SENDER_ADD_TRANSPORT_FILE:
				if (mEnableDMT) {
					senderAddTransportFile(bundle.getString("uuid"), 
							bundle.getString("transportId"), 
							bundle.getString("filepath"), 
							bundle.getString("filename"), 
							bundle.getString("thumbfilepath"),
							bundle.getBoolean("isfilepath"));
				}
				break;	
				
			case KEY_CMD_SENDER_REMOVE_TRANSPORT_FILE:
				if (mEnableDMT) {
					senderRemoveTransportFile(bundle.getString("uuid"), 
							bundle.getString("transportId"));
				}
				break;	
				
			case KEY_CMD_SENDER_GET_TRANSPORT_FILE_INFO:
				if (mEnableDMT) {
					senderGetTransportFileInfo(bundle.getString("uuid"), 
							bundle.getString("transportId"));
				}
				break;	
				
			case KEY_CMD_RECEIVER_UPDATE_TRANSPORT_FILE_INFO:
				if (mEnableDMT) {
					// Updates the SDK's record of an incoming transfer from Bundle values:
					// TransportState is read as an int, while speed and sizes stay strings.
					receiverUpdateTransportFileInfo(bundle.getString("transportId"), 
							bundle.getInt("TransportState"),
							bundle.getString("TransportSpeed"),
							bundle.getString("TransportTotalSize"),
							bundle.getString("TransportReceiveSize"));
				}
				break;	
				
			case KEY_CMD_START_DMC:
				if (!mEnableDMC) {
					mSdk.EnableRendererControler(true);
					mEnableDMC = true;
				}
				break;
				
			case KEY_CMD_STOP_DMC:
				if (mEnableDMC) {
					mSdk.EnableRendererControler(false);
					mEnableDMC = false;
					// Disabling the controller drops every remembered renderer; a renderer only
					// reappears in the list through a new OnDeviceAdded.
					synchronized (mDMRList) {
						mDMRList.clear();
					}
				}
				break;
				
			case KEY_CMD_DMC_SETURI:
				if (mEnableDMC) {
					mSdk.SetURI(bundle.getString("uuid"), bundle.getString("uri"));
				}
				break;
				
			case KEY_CMD_DMC_PLAY:
				if (mEnableDMC) {
					mSdk.Play(bundle.getString("uuid"));
				}
				break;
				
			case KEY_CMD_DMC_PAUSE:
				if (mEnableDMC) {
					mSdk.Pause(bundle.getString("uuid"));
				}
				break;
				
			case KEY_CMD_DMC_STOP:
				if (mEnableDMC) {
					mSdk.Stop(bundle.getString("uuid"));
				}
				break;
				
			case KEY_CMD_DMC_SEEK:
				if (mEnableDMC) {
					mSdk.Seek(bundle.getString("uuid"), bundle.getLong("position"));
				}
				break;
				
			case KEY_CMD_DMC_SETVOLUME:
				if (mEnableDMC) {
					mSdk.SetVolume(bundle.getString("uuid"), bundle.getLong("volume"));
				}
				break;
				
			case KEY_CMD_DMC_SETMUTE:
				if (mEnableDMC) {
					mSdk.SetMute(bundle.getString("uuid"), bundle.getBoolean("mute"));
				}
				break;
				
			case KEY_CMD_DMC_GETPOSITION:
				if (mEnableDMC) {
					String uuid = bundle.getString("uuid");
					// Position and total time are read from the SDK during this call and sent
					// together in one broadcast.
					long position = mSdk.GetPosition(uuid);
					long duration = mSdk.GetTotalTime(uuid);
					Bundle bundle2 = new Bundle();
					bundle2.putString("uuid", uuid);
					bundle2.putLong("position", position);
					bundle2.putLong("duration", duration);
					
					Intent intent2 = new Intent(ACTION_CALLBACK);
					intent2.setClass(this, DLNASdkUIReceiver.class);
					intent2.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_GETPOSITION);
					intent2.putExtra(EXTRA_VALUE, bundle2);
					sendBroadcast(intent2);
				}
				break;
				
			case KEY_CMD_DMC_GETSTATE:
				if (mEnableDMC) {
					String uuid = bundle.getString("uuid");
					// The answer reuses KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED, the key the pushed
					// OnPlayStateChanged also sends, so a receiver handles polled and pushed
					// states alike.
					String state = mSdk.GetTransportState(uuid);
					
					Bundle bundle2 = new Bundle();
					bundle2.putString("uuid", uuid);
					bundle2.putString("state", state);
					
					Intent intent2 = new Intent(ACTION_CALLBACK);
					intent2.setClass(this, DLNASdkUIReceiver.class);
					intent2.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED);
					intent2.putExtra(EXTRA_VALUE, bundle2);
					sendBroadcast(intent2);
				}
				break;
				
			case KEY_CMD_DMC_GETVOLUME:
				if (mEnableDMC) {
					String uuid = bundle.getString("uuid");
					// This reuses KEY_CALLBACK_DMC_ON_VOLUMECHANGED, but unlike OnVolumeChanged
					// the bundle has no "mute" entry, so a receiver reading it gets Bundle's
					// default false.
					long volume = mSdk.GetVolume(uuid);
					
					Bundle bundle2 = new Bundle();
					bundle2.putString("uuid", uuid);
					bundle2.putLong("volume", volume);
					
					Intent intent2 = new Intent(ACTION_CALLBACK);
					intent2.setClass(this, DLNASdkUIReceiver.class);
					intent2.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_VOLUMECHANGED);
					intent2.putExtra(EXTRA_VALUE, bundle2);
					sendBroadcast(intent2);
				}
				break;
				
			case KEY_CMD_DMC_GETMUTE:
				if (mEnableDMC) {
					String uuid = bundle.getString("uuid");
					// This reuses KEY_CALLBACK_DMC_ON_MUTECHANGED with no "volume" entry, which a
					// receiver reads as the default 0.
					boolean mute = mSdk.GetMute(uuid);
					
					Bundle bundle2 = new Bundle();
					bundle2.putString("uuid", uuid);
					bundle2.putBoolean("mute", mute);
					
					Intent intent2 = new Intent(ACTION_CALLBACK);
					intent2.setClass(this, DLNASdkUIReceiver.class);
					intent2.putExtra(EXTRA_KEY, KEY_CALLBACK_DMC_ON_MUTECHANGED);
					intent2.putExtra(EXTRA_VALUE, bundle2);
					sendBroadcast(intent2);
				}
				break;
				
			case KEY_CMD_DMC_GETCAPS:
				if (mEnableDMC) {
					String uuid = bundle.getString("uuid");
					// the result arrives through OnGetCaps
					mSdk.GetDeviceCaps(uuid);
				}
				break;
				
			case KEY_CMD_START_DMS:
				if (!mEnableDMS) {
					mSdk.EnableServer(true,
							bundle.getString("friendName"), 
							bundle.getString("uuid"), 
							bundle.getString("logoPath"));
					mEnableDMS = true;
				}
				break;
			
			case KEY_CMD_STOP_DMS:
				if (mEnableDMS) {
					mSdk.EnableServer(false, "", "", "");
					mEnableDMS = false;
				}
				break;
				
			case KEY_CMD_DMS_ADDPATH:
				if (mEnableDMS) {
					String path = bundle.getString("path");
					mSdk.AddVirtualPath(path);
					
					// The URL is fetched only for this log line; no broadcast carries it.
					String url = mSdk.GetVirtualPathUrl(path);
					Log.i("dlna_sdk", "path=" + path + ", url=" + url);
				}
				break;
				
			case KEY_CMD_DMS_DELPATH:
				if (mEnableDMS) {
					mSdk.RemoveVirtualFath(bundle.getString("path"));
				}
				break;
				
			case KEY_CMD_DMS_START_HTTPSERVER:
				if (!mEnableDMS) {
					// The port travels as a long and is cast to int, so 8080L becomes 8080 and
					// values beyond int range wrap. The case sets the same mEnableDMS flag as
					// KEY_CMD_START_DMS, so it is ignored while the server role is on. After it
					// runs, KEY_CMD_STOP_DMS would call EnableServer(false) instead of
					// StopHttpServer.
					mSdk.StartHttpServer((int) bundle.getLong("port"));
					mEnableDMS = true;
				}
				break;
				
			case KEY_CMD_DMS_STOP_HTTPSERVER:
				if (mEnableDMS) {
					mSdk.StopHttpServer();
					mEnableDMS = false;
				}
				break;
				
			case KEY_CMD_DMS_GET_FILE_URL:
				if (mEnableDMS) {
					String filepath = bundle.getString("filepath");
					// The broadcast sends the requested path back next to its URL, so a receiver
					// can match each answer to its request.
					String fileurl = mSdk.GetServerFileUrl(bundle.getString("filepath"));
					
					Bundle bundle2 = new Bundle();
					bundle2.putString("fileurl", fileurl);
					bundle2.putString("filepath", filepath);
					
					Intent intent2 = new Intent(ACTION_CALLBACK);
					intent2.setClass(this, DLNASdkUIReceiver.class);
					intent2.putExtra(EXTRA_KEY, KEY_CALLBACK_DMS_ON_GETFILEURL);
					intent2.putExtra(EXTRA_VALUE, bundle2);
					sendBroadcast(intent2);
				}
				break;
				
			case KEY_CMD_START_DMP:
				if (!mEnableDMP) {
					mSdk.EnableServerControler(true);
					mEnableDMP = true;
				}
				break;
				
			case KEY_CMD_STOP_DMP:
				if (mEnableDMP) {
					mSdk.EnableServerControler(false);
					mEnableDMP = false;
					// Stopping the player empties the server list under its lock.
					synchronized (mDMSList) {
						mDMSList.clear();
					}
				}
				break;
				
			case KEY_CMD_DMP_BROWSE:
				if (mEnableDMP) {
					String uuid = bundle.getString("uuid");
					String objectid = bundle.getString("objectid");
					// index and count are read as longs. The listing is not returned by this call;
					// it arrives later through OnBrowse.
					long index = bundle.getLong("index");
					long count = bundle.getLong("count");
					boolean enforce = bundle.getBoolean("enforce");
					
					mSdk.Browse(uuid, objectid, index, count, enforce);
				}
				break;
				
			default:
				// Unknown keys, and a missing key read as -1, are only logged.
				LogUtils.error("onStartCommand: unknown key=" + key);
				break;
			}
		}
		return ret;
	}

	private void initSdk() {
		if (mSdk != null) {
			// Init receives this service, which is also the SDK's callback interface.
			mSdk.Init(this);
		}
	}
	
	private void uninitSdk() {
		if (mSdk != null) {
			mSdk.UnInit();
			
			// The flags are reset after UnInit so they match the released SDK, where no role is
			// running.
			mEnableDMC = false;
			mEnableDMP = false;
			mEnableDMR = false;
			mEnableDMS = false;
			mEnableDMT = false;
		}
	}
	
	private void senderConnect(String uuid) {
		if (mEnableDMT) {
			mSdk.Connect(uuid);
		}
	}
	
	private void senderDisconnect(String uuid) {
		if (mEnableDMT) {
			mSdk.DisConnect(uuid);
		}
	}
	
	private void senderAddTransportFile(String uuid, String transportId, String filepath, String filename, String thumbfilepath, boolean isfilepath) {
		if (mEnableDMT) {
			mSdk.AddTransportFile(uuid, transportId, filepath, filename, thumbfilepath, isfilepath);
		}
	}
	
	private void senderRemoveTransportFile(String uuid, String transportId) {
		if (mEnableDMT) {
			mSdk.RemoveTransportFile(uuid, transportId);
		}
	}
	
	private void senderGetTransportFileInfo(String uuid, String transportId) {
		if (mEnableDMT) {
			// A null result sends no broadcast, so the caller hears nothing for that uuid and
			// transportId.
			DLNASdkMTFileInfo fileInfo = mSdk.GetTransportFileInfo(uuid, transportId);
			if (fileInfo == null) {
				return;
			}

			Intent intent = new Intent(ACTION_CALLBACK);
			intent.setClass(this, DLNASdkUIReceiver.class);
			intent.putExtra(EXTRA_KEY,
				KEY_CALLBACK_SENDER_GET_TRANSPORT_FILE_INFO);
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putString("transportId", transportId);
			// These keys match the ones KEY_CMD_RECEIVER_UPDATE_TRANSPORT_FILE_INFO reads, so the
			// same Bundle parsing serves both directions.
			bundle.putInt("TransportState", fileInfo.TransportState);
			bundle.putString("TransportSpeed", fileInfo.TransportSpeed);
			bundle.putString("TransportTotalSize", fileInfo.TransportTotalSize);
			bundle.putString("TransportReceiveSize", fileInfo.TransportReceiveSize);
			intent.putExtra(EXTRA_VALUE, bundle);
			sendBroadcast(intent);
		}
	}
	
	private void receiverUpdateTransportFileInfo(String transportId, int state, String speed, String totalSize, String receiveSize) {
		if (mEnableDMT) {
			// Builds a new info object from the caller's values and passes it to the SDK, keyed
			// only by transportId.
			DLNASdkMTFileInfo fileInfo = new DLNASdkMTFileInfo();
			fileInfo.TransportState = state;
			fileInfo.TransportSpeed = speed;
			fileInfo.TransportTotalSize = totalSize;
			fileInfo.TransportReceiveSize = receiveSize;
			mSdk.UpdateTransportInfo(transportId, fileInfo);
		}
	}
	
	@Override
	public void onDestroy() {
		// After the base class runs, the SDK is released, mSdk is cleared and all three device
		// lists are emptied under their locks, so getDLNASdk and the lists hold no stale state
		// once the service is gone.
		super.onDestroy();
		
		uninitSdk();
		mSdk = null;
		synchronized (mDMRList) {
			mDMRList.clear();
		}
		synchronized (mDMSList) {
			mDMSList.clear();
		}
		synchronized (mDMTList) {
			mDMTList.clear();
		}
	}

	@Override
	public void OnDeviceAdded(String uuid, String friendlyName, String logoUrl, int type) {
		Log.i("dlna_sdk", "OnDeviceAdded: uuid=" + uuid + ", name=" + friendlyName + ", type=" + type);
		// The device list is updated before the broadcast, so a receiver reacting to it already
		// finds a device of type 1 to 3 in the matching static list.
		updateDevices(true, uuid, friendlyName, logoUrl, type);

		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("friendlyname", friendlyName);
		bundle.putString("logourl", logoUrl);
		// The type is sent as a long under "devicetype", so receivers must read it with getLong.
		bundle.putLong("devicetype", (long)type);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_ON_DEVICE_ADD);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnDeviceRemoved(String uuid, int type) {
		Log.i("dlna_sdk", "OnDeviceRemoved: uuid=" + uuid + ", devicetype=" + type);
		// Removal passes an empty name and logo; syncUpdateDevices ignores them and matches on
		// uuid alone.
		updateDevices(false, uuid, "", "", type);

		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putLong("devicetype", type);
		
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_ON_DEVICE_REMOVED);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public int OnSetURI(String uri, String urlTitle, String remoteIp, int mediatype) {
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri);
		bundle.putString("urltitle", urlTitle);
		bundle.putString("remoteip", remoteIp);
		bundle.putInt("mediatype", mediatype);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_SETURI);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
		// Returns 0 to the SDK for every URI; the app learns of the URI only through the
		// broadcast.
		return 0;
	}

	@Override
	public void OnPlay() {
		// An empty bundle is still attached, so getBundleExtra on the receiving side is not null
		// for this key.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_PLAY);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnPause() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_PAUSE);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnStop() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_STOP);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnSeek(long position) {
		Bundle bundle = new Bundle();
		bundle.putLong("position", position);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_SEEK);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnSetVolume(long volume) {
		Bundle bundle = new Bundle();
		bundle.putLong("volume", volume);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_SETVOLUME);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnSetMute(boolean mute) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("mute", mute);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMR_ON_SETMUTE);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnContainerChanged(String uuid, String object_id, String update_id) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		// The object id is sent under "item_id", not under "objectid" as in browse results.
		bundle.putString("item_id", object_id);
		bundle.putString("update_id", update_id);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMP_ON_CONTAINERCHANGED);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnSetUrl(String uuid, long error_code) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putLong("error", error_code);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_SETURL);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnGetCaps(String uuid, String caps) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("caps", caps);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_GETCAPS);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnBrowse(boolean success, String uuid, String objectid,
			long startindex, long reqcount, DLNASdkDMSItemInfo[] fileinfolist) {
		// A failed browse sends "[]", so receivers get an empty list string rather than null;
		// fileinfolist is read only on success.
		String filelistjson = "[]";
		if (success) {
			filelistjson = FileItemArrayToJson(fileinfolist);
		}
		
		Log.e("dlna_sdk", "DLNASdkService OnBrowse success="+success+" uuid="+uuid+" objectid="+objectid);
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putLong("count", startindex);
		bundle.putLong("total", reqcount);
		bundle.putString("objectid", objectid);
		bundle.putBoolean("success", success);
		bundle.putString("filelistjson", filelistjson);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMP_ON_BROWSE);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}
	
	@Override
	public void OnVolumeChanged(String uuid, long volume) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putLong("volume", volume);
		// The current mute state is fetched from the SDK, so the broadcast carries volume and mute
		// together; this needs mSdk to be set when the callback runs.
		bundle.putBoolean("mute", mSdk.GetMute(uuid));
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_VOLUMECHANGED);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}
	
	@Override
	public void OnMuteChanged(String uuid, boolean mute) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		// The current volume is fetched the same way, so mute and volume travel together.
		bundle.putLong("volume", mSdk.GetVolume(uuid));
		bundle.putBoolean("mute", mute);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_MUTECHANGED);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnPlayStateChanged(String uuid, String state) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("state", state);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_PLAYSTATECHANGED);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnPlayUrlChanged(String uuid, String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("uri", uri);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_DMC_ON_PLAYURLCHANGED);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnConnectCallback(String uuid, int error) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		// The error code is sent under "state", as OnAddTransportFileCallback also does.
		bundle.putInt("state", error);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_SENDER_ON_CONNECT);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnDisConnectCallback(String uuid, boolean success) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putBoolean("success", success);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_SENDER_ON_DISCONNECT);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnAddTransportFileCallback(String uuid, String fileId, int error) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("transportid", fileId);
		bundle.putInt("state", error);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_SENDER_ON_ADD_TRANSPORT_FILE);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnRemoveTransportFileCallback(String uuid, String fileId, boolean isSuccess) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("transportid", fileId);
		bundle.putBoolean("isTimeout", isSuccess);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_SENDER_ON_REMOVE_TRANSPORT_FILE);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public boolean OnConnect(String uuid, String requestName) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("requestName", requestName);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_RECEIVER_ON_CONNECT);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);
		// Returns true for every incoming connection after broadcasting it, so the app is informed
		// of the request but not asked to decide.
		return true;
	}

	@Override
	public void OnDisConnect(String uuid) {
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		Intent intent = new Intent(DLNASdkService.ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(DLNASdkService.EXTRA_KEY, DLNASdkService.KEY_CALLBACK_RECEIVER_ON_DISCONNECT);
		intent.putExtra(DLNASdkService.EXTRA_VALUE, bundle);
		sendBroadcast(intent);		
	}

	@Override
	public void OnAddTransportFile(String uuid, String fileId, String localfilename,
			String urlTitle, String saveFilePath) {
		// The bundle keys match those KEY_CMD_SENDER_ADD_TRANSPORT_FILE reads: localfilename goes
		// to "filepath", urlTitle to "filename" and saveFilePath to "thumbfilepath".
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_ADD_TRANSPORT_FILE);
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("transportId", fileId);
		bundle.putString("filepath", localfilename);
		bundle.putString("filename", urlTitle);
		bundle.putString("thumbfilepath", saveFilePath);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}

	@Override
	public void OnRemoveTransportFile(String uuid, String fileId) {
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setClass(this, DLNASdkUIReceiver.class);
		intent.putExtra(EXTRA_KEY, KEY_CALLBACK_RECEIVER_ON_REMOVE_TRANSPORT_FILE);
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putString("transportId", fileId);
		intent.putExtra(EXTRA_VALUE, bundle);
		sendBroadcast(intent);
	}
	
	public static DLNASdk getDLNASdk() {
		// Returns the static instance, which is null before onCreate, after a failed library load
		// and after onDestroy.
		return mSdk;
	}

	/**
	 * Lookup and change run under the list's lock as one step. Adding a uuid that is already
	 * present does nothing and keeps the first name and logo; removing an absent uuid also does
	 * nothing.
	 */
	private static void syncUpdateDevices(List<DLNADeviceInfo> list, boolean isAdd, String uuid, String name, String logo, int type) {
		synchronized (list) {
			DLNADeviceInfo deviceInfo = getDevice(list, uuid);
			if (isAdd) {
				if (deviceInfo == null) {
					list.add(new DLNADeviceInfo(uuid, name, logo, type));
				}
			} else {
				if (deviceInfo != null) {
					// Removes the exact object that getDevice found, so other entries are left
					// untouched.
					list.remove(deviceInfo);
				}
			}
		}
	}

	private static void updateDevices(boolean isAdd, String uuid, String name, String logo, int type) {
		// Type 1 goes to the renderer list, 2 to the server list and 3 to the media-shaker list;
		// any other type is broadcast but not stored.
		switch (type) {
		case 1:
			syncUpdateDevices(mDMRList, isAdd, uuid, name, logo, type);
			break;

		case 2:
			syncUpdateDevices(mDMSList, isAdd, uuid, name, logo, type);
			break;
			
		case 3:
			syncUpdateDevices(mDMTList, isAdd, uuid, name, logo, type);
			break;

		default:
			break;
		}
	}
}
