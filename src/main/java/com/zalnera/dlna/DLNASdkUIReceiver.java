/*
 * Links an app to DLNASdkService in two directions. Each static command method builds an explicit
 * Intent with the ACTION_CMD action, an int "key" and usually a "value" Bundle, then starts the
 * service with it. In the other direction, onReceive takes the service's callback broadcasts,
 * picks a handler by the key's range, and passes the bundle's values to the listeners that
 * PPTVSdkMgr holds, or rebroadcasts them. A Handler polls one renderer about once a second through
 * PPTVSdkMgr and compares the results with static cached state to report changes. That handler
 * also carries out a quality change begun by DMC_ChangeFt: it reloads the saved uri on STOPPED and
 * seeks back once it sees PLAYING or PAUSED_PLAYBACK.
 */
package com.zalnera.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.download.util.LogUtils;

import java.util.List;

/**
 * Does nothing unless the intent carries the service's callback action; the static methods can be
 * called without any instance.
 */
public class DLNASdkUIReceiver extends BroadcastReceiver {

	public static final String ACTION_SENDER_DEVICE_CONNECTED="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_SENDER_DEVICE_CONNECTED";
	public static final String ACTION_SENDER_DEVICE_DISCONNECT="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_SENDER_DEVICE_DISCONNECT";
	
	public static final String ACTION_RECEIVER_DEVICE_CONNECTED="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_DEVICE_CONNECTED";
	public static final String ACTION_RECEIVER_DEVICE_DISCONNECT="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_DEVICE_DISCONNECT";
	public static final String ACTION_RECEIVER_ADD_TRANSPORT_FILE="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_ADD_TRANSPORT_FILE";
	public static final String ACTION_RECEIVER_REMOVE_TRANSPORT_FILE="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_RECEIVER_REMOVE_TRANSPORT_FILE";
	
	public static final String ACTION_DMR_DEVICE_CHANGED="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMR_DEVICE_CHANGED";
	public static final String ACTION_DMS_DEVICE_CHANGED="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMS_DEVICE_CHANGED";
	public static final String ACTION_DMT_DEVICE_CHANGED="com.zalnera.dlna.DLNASdkUIReceiver.ACTION_MT_DEVICE_CHANGED";
	
	public static final String ACTION_DMC = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMC";
	public static final String ACTION_DMP = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMP";
	public static final String ACTION_DMR = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMR";
	public static final String ACTION_DMS = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMS";
	/**
	 * Action of the broadcast that onReceive sends again for keys 121 to 140, carrying the same
	 * "key" and a copy of the "value" bundle.
	 */
	public static final String ACTION_DMT = "com.zalnera.dlna.DLNASdkUIReceiver.ACTION_DMT";

	/**
	 * Routes a callback by key range, tested in this order: 103–110 to the DMR listener, 141–150
	 * to the DMC listener, 180–190 to the DMP listener, 121–140 rebroadcast as ACTION_DMT, and
	 * 101/102 to a device-list listener. A key inside a range that has no case is logged and
	 * dropped. When the listener for a range is null, the callback is dropped without logging. Any
	 * case that reads the bundle needs a non-null "value" extra.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//check action
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		
		if ("com.zalnera.dlna.DLNASdkService.ACTION_CALLBACK".equals(action)) {
			// A missing key reads as -1, which falls in no range, so the intent is ignored.
			int key = intent.getIntExtra("key", -1);
			Bundle value = intent.getBundleExtra("value");
			
			//dmr callback
			if (key >= 103 && key <= 110) {
				// For example, key 106 with position 5000 in the bundle becomes l.onSeek(5000).
				// Keys 103–105 pass no data.
				OnDMRListener l = PPTVSdkMgr.getInstance().getOnDMRListener();
				if (l == null) {
					return;
				}
				switch (key) {
				case 103: { // ON_DMR_PLAY
					l.onPlay();
				} break;
				case 104: { // ON_DMR_PAUSE
					l.onPause();
				} break;
				case 105: { // ON_DMR_STOP
					l.onStop();
				} break;
				case 106: { // ON_DMR_SEEK
					long position = value.getLong("position");
					l.onSeek(position);
				} break;
				case 107: { // ON_DMR_SETVOLUME
					long volume = value.getLong("volume");
					l.onSetVolume(volume);
				} break;
				case 108: { // ON_DMR_SETMUTE
					boolean mute = value.getBoolean("mute");
					l.onSetMute(mute);
				} break;
				case 109: { // ON_DMR_SETURI
					String uri = value.getString("uri");
					String urltitle = value.getString("urltitle");
					String remoteip = value.getString("remoteip");
					int mediatype = value.getInt("mediatype");
					
					// Title and remote IP reach the listener as "" when absent; uri and mediatype
					// are passed as read, and a missing mediatype reads as 0.
					if (urltitle == null) {
						urltitle = "";
					}
					if (remoteip == null) {
						remoteip = "";
					}
					
					l.onSetURI(uri, urltitle, remoteip, mediatype);
				} break;
				default:
					Log.e("dlna_sdk", "unknown key=" + key);
					break;
				}
				return;
			}
			
			//dmc callback
			if (key >= 141 && key <= 150) {
				// Keys 141, 146, 147 and 150 fall in this range but have no case, so they only
				// reach the error log.
				OnDMCListener l = PPTVSdkMgr.getInstance().getOnDMCListener();
				if (l == null) {
					return;
				}
				switch (key) {
				case 142: { // ON_VOLUME_CHANGED
					String uuid = value.getString("uuid");
					long volume = value.getLong("volume");
					l.onVolumeChanged(uuid, volume);
				} break;
				case 143: { // ON_MUTE_CHANGED
					String uuid = value.getString("uuid");
					boolean mute = value.getBoolean("mute");
					l.onMuteChanged(uuid, mute);
				} break;
				case 144: { // ON_PLAYSTATE_CHANGED
					String uuid = value.getString("uuid");
					String state = value.getString("state");
					// Replacing null with "" lets the equals checks below run without a null
					// check.
					if (state == null) {
						state = "";
					}
					
					l.onPlayStateChanged(uuid, state);
					// A PLAYING callback queues an immediate poll tick. Ticks can pile up this
					// way, but each tick's poll() removes every pending tick before it schedules
					// the next, so parallel chains merge into one.
					if ( state.equals("PLAYING") ) {
						Message msg = new Message();
						msg.what = ON_DMC_PROGRESS_UPDATE;
						msg.obj = uuid;
						mHandler.sendMessage(msg);
					} else if ( state.equals("STOPPED") && mHistoryPosition == 0 ) {
						// Polling stops on STOPPED only while mHistoryPosition is 0. During a
						// quality change it holds the saved position, so polling continues and the
						// handler can reload the uri.
						mHandler.removeMessages(ON_DMC_PROGRESS_UPDATE);
					}
				} break;
				case 145: { // ON_PLAYURL_CHANGED
					String uuid = value.getString("uuid");
					String uri = value.getString("uri");
					if (uri == null) {
						uri = "";
					}
					
					l.onPlayUrlChanged(uuid, uri);
				} break;
				case 148: { // ON_DMC_CAPS
					String uuid = value.getString("uuid");
					String caps = value.getString("caps");
					if (caps == null) {
						caps = "";
					}
					
					l.onGetCaps(uuid, caps);
				} break;
				case 149: { // ON_DMC_SETURL_RET
					String uuid = value.getString("uuid");
					long error = value.getLong("error");
					// Error 0 means the uri was accepted, so polling starts before the listener is
					// told; a non-zero error only reaches the listener.
					if ( error == 0 ) {
						Message msg = new Message();
						msg.what = ON_DMC_PROGRESS_UPDATE;
						msg.obj = uuid;
						mHandler.sendMessage(msg);
					}
					l.onSetUrl(uuid, error);
				} break;
				default:
					LogUtils.error("unknown callback for dmc: " + key);
					break;
				}
				return;
			}
			
			//dmp callback
			if (key >= 180 && key <= 190) {
				OnDMPListener l = PPTVSdkMgr.getInstance().getOnDMPListener();
				if (l == null) {
					return;
				}
				switch (key) {
				// The file list arrives as JSON. If parsing throws, the whole browse callback is
				// dropped and onBrowse is never called.
				case 181: { // ON_BROWSE
					String uuid = value.getString("uuid");
					long count = value.getLong("count");
					long total = value.getLong("total");
					String objectId = value.getString("objectid");
					boolean success = value.getBoolean("success");
					String fileListJson = value.getString("filelistjson");
					
					DLNASdkDMSItemInfo[] fileItems;
					try {
						fileItems = DLNASdkService.FileItemArrayFromJson(fileListJson);
					}
					catch(Exception e) {
						e.printStackTrace();
						return;
					}
					l.onBrowse(success, uuid, objectId, count, total, fileItems);
				} break;
				case 182: { // ON_OBJECT_UPDATED
					String uuid = value.getString("uuid");
					String objectId = value.getString("item_id");
					String updateId = value.getString("update_id");
					// This case reads the "item_id" and "update_id" keys, not "objectid".
					l.OnContainerChanged(uuid, objectId, updateId);
				} break;
				default:
					LogUtils.error("unknown callback for dmp: " + key);
					break;
				}
				return;
			}
			
			// DMT callbacks go to no listener here. The bundle is copied into a fresh Bundle and
			// broadcast under ACTION_DMT with the same key.
			if (key >= 121 && key <= 140) {	
				
				Bundle b = new Bundle(value);
				Intent i = new Intent(ACTION_DMT);
				i.putExtra("key", key);
				i.putExtra("value", b);
				
				context.sendBroadcast(i);
				return;
			}
			
			// Only the device type is read from the bundle. The list handed to the listener is
			// DLNASdkService's static list for that type, and a devicetype other than 1, 2 or 3 is
			// ignored.
			if (key == 101 || key == 102) { // devices changed
				long devicetype = value.getLong("devicetype");
				if (devicetype == 1) { // dmr
					OnDMCListener l = PPTVSdkMgr.getInstance().getOnDMCListener();
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMRList);
					}
				}
				else if (devicetype == 2) { // dms
					
					OnDMPListener l = PPTVSdkMgr.getInstance().getOnDMPListener();
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMSList);
					}
				}
				else if (devicetype == 3) { // dmt
					
					OnDMTListener l = PPTVSdkMgr.getInstance().getOnDMTListener();
					if (l != null) {
						l.onDeviceListChanged(DLNASdkService.mDMTList);
					}
				}
			
				return;
			}
			
		}
	}
	
	/**
	 * Uri saved by DMC_ChangeFt. It is reloaded on the STOPPED tick, passed to onLocalPlay, used
	 * as the playid in onLocalStop, and cleared when playback reaches the end.
	 */
	static String mUri = null;
	/**
	 * Last position the poll accepted. A value of 0 means no play is being tracked: it makes the
	 * next tick report onLocalPlay and lets a STOPPED callback stop polling.
	 */
	static volatile long mHistoryPosition = 0;
	/**
	 * Position a DMC_Seek asked for, or -1 when none is pending. The next tick replays it.
	 */
	static volatile long mSeekPosition = -1;
	/**
	 * Blocks the seek replay and the STOPPED reload while set. It is cleared by DMC_ChangeFt or by
	 * the resume seek.
	 */
	static volatile boolean mSeekForChangeFt = false;
	/** True from DMC_ChangeFt until the STOPPED tick that reloads mUri. */
	static volatile boolean mChangeFtPending = false;
	/**
	 * Starts as "NO_MEDIA_PRESENT", so the first tick that reads any other state reports a state
	 * change.
	 */
	static String mTransportState = "NO_MEDIA_PRESENT";
	/**
	 * Volume and mute are cached once, not per uuid, so after polling switches renderers the first
	 * tick compares against the previous device's values.
	 */
	static long mVolume = 0;
	static boolean mMute = false;

	/**
	 * The only message code the handler acts on; any other code is ignored.
	 */
	private static final int ON_DMC_PROGRESS_UPDATE = 1;
	
	// 每秒钟更新一次
	/**
	 * DMC 进度更新处理。使用定时器刷新
	 */
	static class DMCPollHandler extends Handler {

		/**
		 * The position a change of quality resumes at: kept from the STOPPED tick that reloads mUri
		 * until the tick that sees it playing again, while mHistoryPosition follows the new stream.
		 */
		private long mResumePosition = 0;

		/**
		 * Polls one renderer: message what 1 carries the uuid as obj, and each pass reschedules
		 * itself with it. A tick either replays a pending seek or reads the renderer's state,
		 * never both.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's looper thread, and each PPTVSdkMgr getter below is called
			// synchronously within the tick.
			switch (msg.what)
			{
			
			case ON_DMC_PROGRESS_UPDATE: {
				// The start time is taken first so that the delay to the next tick can subtract
				// the time spent in the getters.
				final long time = System.currentTimeMillis();
				String uuid = (String)msg.obj;
				// Replays a seek that DMC_Seek stored. For example, DMC_Seek(ctx, u, 300) sends
				// 299 through the service and stores 300; this tick sends 300 directly, sets
				// mHistoryPosition to 300 so the start/end check measures from there, and skips
				// the state read until the next tick 1000 ms later.
				if (mSeekPosition != -1 && mSeekForChangeFt == false) {
					long position = mSeekPosition;
		
					PPTVSdkMgr.getInstance().DMC_Seek(uuid, position);
					mSeekPosition = -1;
					mHistoryPosition = position;
					// Set once the seek is replayed, so the seek is tried once per DMC_ChangeFt.
					mSeekForChangeFt = true;
					poll(uuid, 1000);
					return;
				}
				
				final OnDMCListener dmcCb = PPTVSdkMgr.getInstance().getOnDMCListener();
				long volume = PPTVSdkMgr.getInstance().DMC_GetVolume(uuid);
				boolean mute = PPTVSdkMgr.getInstance().DMC_GetMute(uuid);
				long position = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
				long duration = PPTVSdkMgr.getInstance().DMC_GetDuration(uuid);
				String sta;
				// A null transport state is treated as "", which then counts as a change from any
				// stored state.
				if ((sta = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid)) == null) {
					sta = "";
				}
				if (dmcCb != null) {
					// Progress is reported on every tick, changed or not, with position and
					// duration cast to int.
					dmcCb.onProgressUpdate(uuid, (int)position, (int)duration);
				}
				// The state callback and the quality-change steps below run only on the tick where
				// the state differs from the cached one.
				if (!DLNASdkUIReceiver.mTransportState.equals(sta)) {
					DLNASdkUIReceiver.mTransportState = sta;
					if (dmcCb != null) {
						dmcCb.onPlayStateChanged(uuid, sta);
					}
					// Resume half of a quality change: the first PLAYING or PAUSED_PLAYBACK tick
					// after the reload seeks to mResumePosition, then clears it and the flag so
					// the seek happens once. If mResumePosition is 0, nothing is sent and the flag
					// stays set.
					if (sta.equals("PLAYING") || sta.equals("PAUSED_PLAYBACK")) {
						if (DLNASdkUIReceiver.mSeekForChangeFt) {
							long historyPositon = mResumePosition;
							if (historyPositon > 0L) {
								PPTVSdkMgr.getInstance().DMC_Seek(uuid, historyPositon);
								mResumePosition = 0L;
								DLNASdkUIReceiver.mSeekForChangeFt = false;
							}
						}
					} else {
						// When stopped after DMC_ChangeFt with a saved position, reload mUri and play,
						// then seek once playing or paused is seen.
						if (sta.equals("STOPPED")) {
							if (!DLNASdkUIReceiver.mSeekForChangeFt) { 
								long cur = DLNASdkUIReceiver.mHistoryPosition; 
								// Reload half, which needs all of these: flag clear, a positive
								// saved position, a saved uri, and a pending DMC_ChangeFt.
								// Example: DMC_ChangeFt at position 600 stops the renderer; this
								// tick stores 600, sets the new uri and plays; a later PLAYING
								// tick seeks to 600.
								if (cur > 0L && DLNASdkUIReceiver.mUri != null && DLNASdkUIReceiver.mChangeFtPending) { 
									// Clearing pending first means a second STOPPED tick cannot
									// reload again.
									DLNASdkUIReceiver.mChangeFtPending = false;
									mResumePosition = cur;
									PPTVSdkMgr.getInstance().DMC_SetURI(uuid, DLNASdkUIReceiver.mUri);
									PPTVSdkMgr.getInstance().DMC_Play(uuid);          
									DLNASdkUIReceiver.mSeekForChangeFt = true;
								}
							}
						}
					}
				}

				// Volume and mute callbacks fire only when the read value differs from the cache,
				// and the cache is updated first.
				if (DLNASdkUIReceiver.mVolume != volume) {
					DLNASdkUIReceiver.mVolume = volume;
					if (dmcCb != null) {
						dmcCb.onVolumeChanged(uuid, DLNASdkUIReceiver.mVolume);
					}
				}

				if (DLNASdkUIReceiver.mMute != mute) {
					DLNASdkUIReceiver.mMute = mute;
					if (dmcCb != null) {
						dmcCb.onMuteChanged(uuid, DLNASdkUIReceiver.mMute);
					}
				}
				
				// start / restart video.
				if (position >= mHistoryPosition && duration > 0) {
					
					// With mHistoryPosition 0, duration 3600 and position 12, onLocalPlay(mUri,
					// 12) fires and history becomes 12 in the else branch below. From then on the
					// branch does not fire while the position grows.
					if (mHistoryPosition == 0 && position != duration) {
						//notify start video
						if (dmcCb != null) {
							dmcCb.onLocalPlay(mUri, position);
						}
					}
					
					// The position reaching the duration counts as the end: history returns to 0
					// and onLocalStop gets a PPMediaInfo whose playid is the saved uri or a fixed
					// fallback string. mUri is then cleared, so a later end reports the fallback.
					if (position == duration) {
						mHistoryPosition = 0;
						
						//notify stop video
						if (dmcCb != null) {
							String _playid = (mUri != null) ? mUri : "sdk-unknow-playid";
							
							PPMediaInfo ppmi = new PPMediaInfo();
							ppmi.playid = _playid;
							dmcCb.onLocalStop(ppmi, position, duration);
						}
						mUri = null;
					}
					else {
						mHistoryPosition = position;
					}
				}
				else if (mResumePosition == 0) {
					// Reached when the position dropped below history (for example 50 after 600)
					// or when the duration is not positive. History follows the position only
					// while no resume is pending, so a saved resume point is not lowered.
					mHistoryPosition = position;
				}
				long dt;
				// The next tick is about 1000 ms after this one started. For example, a tick that
				// took 150 ms waits 850 ms, and one that took 1200 ms gets 0 rather than a
				// negative delay.
				if ((dt = 1000 - (System.currentTimeMillis() - time)) < 0) {
					dt = 0;
				}
				// schedule the next poll about one second after this one started
				poll(uuid, dt);
			} break;
			default:
				break;
			}
		}

		/** Queues the next tick for the uuid; a pending tick of another chain gives way to it. */
		private void poll(String uuid, long delay) {
			// Removing every pending tick, whatever its uuid, keeps a single chain, so the last
			// uuid queued is the one that keeps being polled.
			removeMessages(ON_DMC_PROGRESS_UPDATE);
			Message msg;
			(msg = obtainMessage(ON_DMC_PROGRESS_UPDATE)).obj = uuid;
			sendMessageDelayed(msg, delay);
		}
		
	}

	/**
	 * Handler() binds to the Looper of the thread that first initializes this class, so every poll
	 * tick runs on that thread.
	 */
	static Handler mHandler = new DMCPollHandler();
	/////////////////////////////////
	//for application
	/////////////////////////////////
	static public void initSdk(Context context)
	{
		// Starts the service without an action. Every command method below also starts the
		// service, so it is created on demand if needed.
		Intent intent = new Intent(context, DLNASdkService.class);
		context.startService(intent);
	}
	
	static public void uninitSdk(Context context)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		context.stopService(intent);
	}
	
	static public void refreshDevices(Context context)
	{
		// Each command follows this same pattern: an explicit intent to DLNASdkService, the
		// ACTION_CMD action, an int "key" that the service switches on, and a "value" Bundle. Here
		// the key is 2 and the bundle is empty.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 2;
		intent.putExtra("key", key);
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	
	/////////////////////////////////
	//for DMS
	/////////////////////////////////
	static public void startDMS(Context context, String devicename, String uuid, String logopath)
	{
		// Key 70. The bundle keys friendName, uuid and logoPath are shared with startDMR and
		// startDMT.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");

		final int key = 70;
		intent.putExtra("key", key);
		Bundle value = new Bundle();
		value.putString("friendName", devicename);
		value.putString("uuid", uuid);
		value.putString("logoPath", logopath);
		intent.putExtra("value", value);

		context.startService(intent);

	}
	
	static public void stopDMS(Context context)
	{
		// Key 71 is sent without a "value" extra, unlike commands that send an empty bundle.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 71;
		intent.putExtra("key", key);

		context.startService(intent);
	}
	
	static public void DMS_AddVirtualPath(Context context, String path)
	{
		// Keys 72 and 73 each carry a single "path" string.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");

		final int key = 72;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("path", path);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMS_RemoveVirtualPath(Context context, String path)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");

		final int key = 73;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("path", path);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	/////////////////////////////////
	//for DMR
	/////////////////////////////////
	static public void startDMR(Context context, String devicename, String uuid, String logopath, String mediacaps)
	{

		// Key 3. It matches startDMS but adds the media capability string under "caps".
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 3;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("friendName", devicename);
		value.putString("uuid", uuid);
		value.putString("logoPath", logopath);
		value.putString("caps", mediacaps);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void stopDMR(Context context)
	{
		// Key 4, with no "value" extra.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 4;
		intent.putExtra("key", key);
		
		context.startService(intent);
	}
	
	static public void DMR_Play(Context context) 
	{
		
		// DMR keys run from 6 to 12; Play and Stop send an empty bundle, while Pause sends no
		// "value" extra.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 6;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMR_Pause(Context context) 
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 7;
		intent.putExtra("key", key);
		
		context.startService(intent);
	}
	
	static public void DMR_Stop(Context context) 
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 8;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMR_Seek(Context context, long position)
	{
		// Key 9. The position is forwarded unchanged, unlike DMC_Seek, which adjusts it.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 9;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putLong("position", position);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMR_SetVolume(Context context, long volume) 
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 10;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putLong("volume", volume);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}

	static public void DMR_SetMute(Context context, boolean mute)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 11;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putBoolean("mute", mute);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMR_SetTotalTime(Context context, long duration)
	{

		// Key 12 sends the local renderer's total duration under "duration".
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 12;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putLong("duration", duration);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	/////////////////////////////////
	//for DMC
	/////////////////////////////////
	static public void startDMC(Context context)
	{

		// Keys 41 and 42 start and stop the controller. Polling is not touched here; it starts
		// with DMC_Play.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 41;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void stopDMC(Context context)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 42;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMC_SetUri(Context context, String uuid, String uri)
	{

		// Key 43 sets the uri only. It neither saves it in mUri nor starts polling; a later
		// DMC_SetURL_RET with error 0 starts polling.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 43;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		value.putString("uri", uri);
		intent.putExtra("value", value);

		context.startService(intent);
	}

	static public void DMC_ChangeFt(Context context, String uuid, String uri)
	{

		// The state is set before the stop command so that the STOPPED tick finds the uri, the
		// position read synchronously from the renderer, and the pending flag. Clearing
		// mSeekForChangeFt lets the reload branch run. This method does not queue a poll tick
		// itself, so the reload happens only if polling is already running.
		mUri = uri;
		mHistoryPosition = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
		mSeekForChangeFt = false;
		mChangeFtPending = true;
		
		// remember uri and position, then stop
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		// Sends the same key 46 as DMC_Stop but leaves poll ticks queued, because those ticks
		// carry out the reload.
		final int key = 46;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_GetPosition(Context context, String uuid)
	{

		// The getter commands, keys 51 to 55, only send a request with the uuid and return nothing
		// here.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 51;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_GetCaps(Context context, String uuid)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 55;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_GetMute(Context context, String uuid)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 54;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_GetState(Context context, String uuid)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 52;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_GetVolume(Context context, String uuid)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 53;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMP_Browse(Context context, String uuid, String objectId, long index, long count, boolean enforceRefresh)
	{
		
		// Key 172 sends the paging window as index and count, plus "enforce" for a forced refresh.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 172;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		value.putString("objectid", objectId);
		value.putLong("index", index);
		value.putLong("count", count);
		value.putBoolean("enforce", enforceRefresh);
		intent.putExtra("value", value);
		
		context.startService(intent);
		
	}
	
	static public void StartHttpServer(Context context, long port)
	{
		// HTTP server commands use keys 161 (start, with port), 163 (file URL, with filepath) and
		// 162 (stop, empty bundle).
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 161;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putLong("port", port);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void GetServerFileUrl(Context context, String filepath)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 163;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("filepath", filepath);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void StopHttpServer(Context context)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 162;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	
	static public void DMC_Play(Context context, String uuid)
	{

		// Key 44 is sent first, then an immediate poll tick is queued for this uuid, which
		// replaces any chain polling another device once it runs.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 44;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
		
		
		// start progress polling
		{
			Message msg = new Message();
			msg.what = ON_DMC_PROGRESS_UPDATE;
			msg.obj = uuid;
			mHandler.sendMessage(msg);
		}
		
	}
	
	static public void DMC_Pause(Context context, String uuid)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 45;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);

		context.startService(intent);
	}
	
	static public void DMC_Stop(Context context, String uuid)
	{
		
		// Key 46 is sent, then every pending tick is removed. A tick that is already running may
		// still schedule one more.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 46;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);
		
		context.startService(intent);
		
		// stop progress polling
		mHandler.removeMessages(ON_DMC_PROGRESS_UPDATE);
	}
	
	static public void DMC_Seek(Context context, String uuid, long position)
	{
		// The state and duration are read synchronously. The seek is sent only while PLAYING or
		// PAUSED_PLAYBACK with a positive duration; otherwise the call is silently ignored and
		// mSeekPosition is left unchanged.
		String transport_state = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid);
		long duration = PPTVSdkMgr.getInstance().DMC_GetDuration(uuid);
		
		if ("PLAYING".equals(transport_state) || "PAUSED_PLAYBACK".equals(transport_state)) {
			if ( duration > 0 ) {
				// The exact position is stored for the next poll tick to replay, while the service
				// gets one less: 300 becomes 299, and 0 stays 0.
				mSeekPosition = position;
				// the seek sent to the device is one unit before the requested position
				position = (position >= 1) ? (position - 1) : position;
				
				Intent intent = new Intent(context, DLNASdkService.class);
				intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
				
				final int key = 47;
				intent.putExtra("key", key);

				Bundle value = new Bundle();
				value.putLong("position", position);
				value.putString("uuid", uuid);
				intent.putExtra("value", value);
				
				context.startService(intent);
			}
		}
	}
	
	static public void DMC_SetVolume(Context context, String uuid, long volume)
	{
		// Keys 48 and 49 send the new level or flag together with the target uuid.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 48;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putLong("volume", volume);
		value.putString("uuid", uuid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMC_SetMute(Context context, String uuid, boolean mute)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 49;
		intent.putExtra("key", key);

		Bundle value = new Bundle();
		value.putBoolean("mute", mute);
		value.putString("uuid", uuid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	/////////////////////////////////
	//for DMT
	/////////////////////////////////
	static public void startDMT(Context context, String devicename, String uuid, String logopath)
	{

		// DMT keys run from 21 to 28. This one has the same bundle as startDMS.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 21;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("friendName", devicename);
		value.putString("uuid", uuid);
		value.putString("logoPath", logopath);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void stopDMT(Context context)
	{

		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 22;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMT_senderConnect(Context context, String uuid)
	{
		// Keys 23 and 24 both store the device id under "uuid", whichever parameter name the
		// caller uses.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 23;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("uuid", uuid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMT_senderDisconnect(Context context, String senderid)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 24;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("uuid", senderid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMT_senderAddTransportFile(Context context, String senderid, String transferid, String filepath, String filename, String thumbfilepath, boolean added)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 25;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("uuid", senderid);
		value.putString("transportId", transferid);
		value.putString("filepath", filepath);
		value.putString("filename", filename);
		value.putString("thumbfilepath", thumbfilepath);
		// The boolean parameter added is stored under "isfilepath".
		value.putBoolean("isfilepath", added);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMT_senderGetTransportFileInfo(Context context, String senderid, String transferid)
	{
		// Key 27 sends the sender id and transfer id under the same keys as the add and remove
		// commands.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 27;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("uuid", senderid);
		value.putString("transportId", transferid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void DMT_senderRemoveTransportFile(Context context, String senderid, String transferid)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 26;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("uuid", senderid);
		value.putString("transportId", transferid);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	
	static public void DMT_receiverUpdateTransportFile(Context context, String transferid, int transportstate, String speed, String totalsize, String receivesize)
	{
		// Key 28 reports a transfer's progress; the speed and sizes are passed as strings and the
		// state as an int.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 28;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		value.putString("transportId", transferid);
		value.putInt("TransportState", transportstate);
		value.putString("TransportSpeed", speed);
		value.putString("TransportTotalSize", totalsize);
		value.putString("TransportReceiveSize", receivesize);
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public DLNADeviceInfo getReceiverDevice(List<DLNADeviceInfo> devicelist, String uuid)
	{
		// Linear scan that returns the first device whose uuid equals the argument, or null when
		// none does; a null argument also returns null. Each device's uuid must be non-null.
		for (int i = 0; i < devicelist.size(); i++) {
			DLNADeviceInfo d = devicelist.get(i);
			if (d.uuid.equals(uuid)) {
				return d;
			}
		}
		return null;
	}
	
	
	/////////////////////////////////
	//for DMP
	/////////////////////////////////
	static public void startDMP(Context context)
	{
		// Keys 170 and 171 start and stop the player role, each with an empty bundle.
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 170;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}
	
	static public void stopDMP(Context context)
	{
		Intent intent = new Intent(context, DLNASdkService.class);
		intent.setAction("com.zalnera.dlna.DLNASdkService.ACTION_CMD");
		
		final int key = 171;
		intent.putExtra("key", key);
		
		Bundle value = new Bundle();
		intent.putExtra("value", value);
		
		context.startService(intent);
	}

}
