package com.zalnera.dlna;

import android.os.Handler;
import android.os.Message;

import com.zalnera.sdk.PPTVSdkMgr;

/**
 * Polls one renderer: message what 1 carries the uuid as obj, and each pass reschedules itself.
 */
final class DMCPollHandler extends Handler {

	public final void handleMessage(Message message) {
		switch (message.what) {
		default: 
		break;

		case 1:
			final OnDMCListener dmcCb;
			final long time;
			final String uuid;
			long volume;
			boolean mute;
			long cur;
			long dur;
			long historyPositon;
			String sta;
			if ((dmcCb = PPTVSdkMgr.getInstance().getOnDMCListener()) != null) {
				time = System.currentTimeMillis();
				uuid = (String)message.obj;
				volume = PPTVSdkMgr.getInstance().DMC_GetVolume(uuid);
				mute = PPTVSdkMgr.getInstance().DMC_GetMute(uuid);
				cur = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
				dur = PPTVSdkMgr.getInstance().DMC_GetDuration(uuid);
				// A null state becomes empty so the equals calls below cannot throw.
				if ((sta = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid)) == null) {
					sta = "";
				}
				if (DLNASdkUIReceiver.mSeekPosition >= 0L) {
					int count = 0;
					// Rereads position until it is within one of the seek target, at most about
					// 501 reads with no sleep.
					while (!(DLNASdkUIReceiver.mSeekPosition >= cur - 1 && DLNASdkUIReceiver.mSeekPosition <= cur + 1)) {
						cur = PPTVSdkMgr.getInstance().DMC_GetPosition(uuid);
						
						count += 10;
						if (count > 5000)
							break;
					}
					
					count = 0;
					// Keeps sending play while paused, capped the same way.
					while (sta.equals("PAUSED_PLAYBACK")) {
						sta = PPTVSdkMgr.getInstance().DMC_GetTransportState(uuid);  
						PPTVSdkMgr.getInstance().DMC_Play(uuid);
						
						count += 10;
						if (count > 5000)
							break;
					}
					DLNASdkUIReceiver.mSeekPosition = -1L;
				}
				dmcCb.onProgressUpdate(uuid, (int)cur, (int)dur);
				if (!DLNASdkUIReceiver.mTransportState.equals(sta)) {
					DLNASdkUIReceiver.mTransportState = sta;
					dmcCb.onPlayStateChanged(uuid, sta);
					if (sta.equals("PLAYING") || sta.equals("PAUSED_PLAYBACK")) {
						if (DLNASdkUIReceiver.mSeekForChangeFt) {
							historyPositon = DLNASdkUIReceiver.mHistoryPosition;
							if (historyPositon > 0L) {
								PPTVSdkMgr.getInstance().DMC_Seek(uuid, historyPositon);
								DLNASdkUIReceiver.mHistoryPosition = 0L;
								DLNASdkUIReceiver.mSeekForChangeFt = false;
							}
						}
					} else {
						// When stopped with a saved position, reload mUri and play, then seek once
						// playing or paused is seen.
						if (sta.equals("STOPPED")) {
							if (!DLNASdkUIReceiver.mSeekForChangeFt) { 
								cur = DLNASdkUIReceiver.mHistoryPosition; 
								if (cur > 0L) { 
									PPTVSdkMgr.getInstance().DMC_SetURI(uuid, DLNASdkUIReceiver.mUri);
									PPTVSdkMgr.getInstance().DMC_Play(uuid);          
									DLNASdkUIReceiver.mSeekForChangeFt = true;
								}
							}
						}
					}
				}


				if (DLNASdkUIReceiver.mVolume != volume) {
					DLNASdkUIReceiver.mVolume = volume;
					dmcCb.onVolumeChanged(uuid, DLNASdkUIReceiver.mVolume);
				}

				if (DLNASdkUIReceiver.mMute != mute) {
					DLNASdkUIReceiver.mMute = mute;
					dmcCb.onMuteChanged(uuid, DLNASdkUIReceiver.mMute);
				}
				long dt;
				// A 300 ms pass waits 700 ms; a pass over 1000 ms reschedules at once.
				if ((dt = 1000 - (System.currentTimeMillis() - time)) < 0) {
					dt = 0;
				}
				// schedule the next poll about one second after this one started
				Message msg;
				(msg = DLNASdkUIReceiver.mHandler.obtainMessage(1)).obj = uuid;
				sendMessageDelayed(msg, dt);
				}
			break;
		}
	}
	
}
