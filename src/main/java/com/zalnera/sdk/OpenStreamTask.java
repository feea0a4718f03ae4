/*
 * Opens a stream on a worker thread, then turns the response into playback on the main thread.
 * doInBackground passes its first argument to PPStreamingSDK.openStreaming, keeps the returned
 * handle in BipHelper.mHandle and returns the filled ResponseInfo. onPostExecute stores that
 * response in sdk.streamResponse and checks the error code, the play info and the handle. It then
 * sets BipHelper.s_playType and s_ft, builds the box play and the ft list, starts the video view
 * and notifies the streaming listener. Each failed check ends in sdk.onPlayFailed and an early
 * return.
 */
package com.zalnera.sdk;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.PPTVPlayerItem;
import com.zalnera.videoplayer.statistics.DACParam;
import com.zalnera.videoplayer.statistics.DacPlayBackInfo;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

final class OpenStreamTask extends AsyncTask<String, Integer, PPStreamingSDK.ResponseInfo> {
	final PPTVSdk sdk;

	OpenStreamTask(PPTVSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	protected void onPostExecute(PPStreamingSDK.ResponseInfo result) {
		LogUtils.error("onPostExecute: mHandle=" + BipHelper.mHandle);
		sdk.streamResponse = result;

		// Both a response and a nonzero handle are needed; the exception path in doInBackground
		// sets the handle to zero, which lands in the else branch below.
		if (sdk.streamResponse != null && BipHelper.mHandle != 0) {
			DACParam dacParam = new DACParam(sdk.streamResponse.bipInfo);

			// An error code that parses above zero is reported through the DAC helper when one is
			// present, and playback then fails in every case.
			if (ParseUtil.parseInt(dacParam.errorcode) > 0) {
				if (sdk.dacHelper != null && dacParam.errorcode != null && !dacParam.errorcode.equals("")) {
					sdk.sendDacForSdk(sdk.appContext, dacParam);

					sdk.dacHelper.dacPlaybackInfo = new DacPlayBackInfo(UtilMethod.getDacBaseInfo(sdk.appContext));
					sdk.dacHelper.onError(dacParam.errorcode);
				}

				sdk.onPlayFailed();
				return;
			}

			if (sdk.dacHelper != null) {
				sdk.dacHelper.dacParam = dacParam;
				// Moves the DAC phase from the 30 set in doInBackground to 40 once the response
				// carries no error code.
				sdk.dacHelper.setPhase(40);
			}

			if (sdk.streamResponse.playInfo == null || sdk.streamResponse.playUrl == null) {
				LogUtils.error("get boxplay error");
				sdk.onPlayFailed();
				return;
			}

			if (BipHelper.mHandle == 0) {
				sdk.onPlayFailed();
				return;
			}

			if ("2".equalsIgnoreCase(BipHelper.s_cp) || "3".equalsIgnoreCase(BipHelper.s_cp)) {
				if (sdk.streamResponse.playUrl.startsWith("rtmp://")) {
					BipHelper.s_playType = PlayType.LIVE;
				} else {
					BipHelper.s_playType = PlayType.VOD;
				}
			} else {
				String type = Uri.parse(sdk.streamResponse.playUrl).getQueryParameter("type");
				if (type != null && !type.isEmpty()) {
					if (type.equalsIgnoreCase("ppvod2")) {
						BipHelper.s_playType = PlayType.VOD;
					} else if (type.equalsIgnoreCase("zalnera3")) {
						BipHelper.s_playType = PlayType.LIVE;
					}
				}
			}

			sdk.boxPlay = PPTVSdk.createBoxPlay(sdk.appContext, sdk.streamResponse.playInfo);
			if (sdk.boxPlay == null) {
				sdk.onPlayFailed();
				return;
			}

			// The list is rebuilt in dtList order with one ft per entry, duplicates kept.
			sdk.mFtList.clear();
			for (int i = 0; i < sdk.boxPlay.dtList.size(); i++) {
				int ft = sdk.boxPlay.dtList.get(i).ft;
				sdk.mFtList.add(ft);
			}

			int defaultVideoFt = sdk.parseVideoUrlFt(sdk.streamResponse.playUrl);
			LogUtils.error("default_ft=" + defaultVideoFt + ", user_ft=" + BipHelper.s_ft);
			// An ft of zero or more parsed from the play URL replaces the user's s_ft; a negative
			// result keeps the user's value.
			BipHelper.s_ft = defaultVideoFt >= 0 ? defaultVideoFt : BipHelper.s_ft;

			if (sdk.videoView != null) {
				PPTVPlayerItem item = new PPTVPlayerItem();
				item.mRefer = sdk.streamResponse.playUrl;

				// A null or empty cid is filled from the box play's channel id and is then kept
				// for later plays.
				if (BipHelper.s_cid == null || BipHelper.s_cid.isEmpty()) {
					BipHelper.s_cid = sdk.boxPlay.channel.id;
				}
				item.mVid = BipHelper.s_cid;

				boolean initSDK = sdk.videoView.initSDK(sdk.appContext);
				LogUtils.error("only test mVideoView.initSDK: " + initSDK);

				UtilMethod.setPlayInfo(sdk.streamResponse.playInfo);

				sdk.videoView.mBoxPlay = sdk.boxPlay;
				sdk.videoView.durFromClickToUI = sdk.dacWatch.getDuration();

				if (TextUtils.isEmpty(BipHelper.s_seekTime) == false) {
					// s_seekTime is multiplied by 1000, so "90" becomes setForceSeekTo(90000).
					sdk.videoView.setForceSeekTo(ParseUtil.parseInt(BipHelper.s_seekTime) * 1000);
					sdk.videoView.mSavePosition = true;
				}

				sdk.videoView.startPPTVPlayer(item);
			}

			// The listener hears of success even when no video view was set and nothing was
			// started.
			if (sdk.streamingListener != null) {
				sdk.streamingListener.onSuccessed(BipHelper.mHandle, sdk.streamResponse.playUrl, sdk.streamResponse.playInfo);
			}
		} else {
			sdk.onPlayFailed();
		}
	}

	/**
	 * params must hold at least one element, because params[0] is read for logging outside the
	 * try.
	 */
	@Override
	protected PPStreamingSDK.ResponseInfo doInBackground(String... params) {
		LogUtils.error("doInBackground: params=" + params[0]);
		PPStreamingSDK.ResponseInfo responseinfo = new PPStreamingSDK.ResponseInfo();

		if (sdk.dacHelper != null) {
			sdk.dacHelper.setPhase(30);
		}

		// Exceptions are only printed. The returned ResponseInfo is still non-null, but its fields
		// may be null, and BipHelper.mHandle is reset to zero so onPostExecute reports failure.
		try {
			BipHelper.mHandle = PPStreamingSDK.openStreaming(params[0], responseinfo);
			LogUtils.debug("doInBackground playUrl =" + responseinfo.playUrl);
			LogUtils.debug("doInBackground playInfo =" + responseinfo.playInfo);
			LogUtils.debug("doInBackground detailInfo =" + responseinfo.detailInfo);
			LogUtils.debug("doInBackground bipInfo =" + responseinfo.bipInfo);
		} catch (Exception e) {
			BipHelper.mHandle = 0;
			e.printStackTrace();
		} finally {
			// freeMemory runs whether openStreaming returned or threw.
			PPStreamingSDK.freeMemory();
		}

		LogUtils.error("doInBackground: playUrl=" + responseinfo.playUrl);
		LogUtils.error("doInBackground: bipInfo=" + responseinfo.bipInfo);
		return responseinfo;
	}
}
