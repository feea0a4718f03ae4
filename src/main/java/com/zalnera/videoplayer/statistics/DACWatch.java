/*
 * Pausable stopwatch on SystemClock.elapsedRealtime: pause adds the current span to baseDuration,
 * and stop turns the total into duration and resets both counters. A startTime of 0 means not
 * currently timing, and start, pause and stop all test it. getDuration stops a running watch
 * before reading, while getDurationNoStop reads without changing state.
 */
package com.zalnera.videoplayer.statistics;

import android.os.SystemClock;
import android.util.Log;

public class DACWatch {
	/**
	 * start 实际开始计时的次数
	 */
	public int num;
	/**
	 * 已经过的持续时间（每次pause 时累加）
	 */
	long baseDuration = 0;

	/**
	 * 最新一次的开始时间
	 */
	long startTime = 0;

	/**
	 * 上一次一次的经过时间
	 */
	long duration = 0;

	/**
	 * 上一次stop 时是否为成功状态
	 */
	boolean succeed = false;

	/**
	 * 是否处于start 状态
	 */
	boolean running = false;

	public DACWatch() {
	}

	/**
	 * The given start time must come from elapsedRealtime, because later readings subtract it from
	 * that clock.
	 */
	public DACWatch(long startTime) {
		running = true;
		this.startTime = startTime;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public long getDuration() {
		if (running) {
			stop(false);
		}
		return duration;
	}

	public void start() {
		running = true;

		// Starting while already timing keeps the earlier start time and does not increase num.
		if (startTime > 0) {
			return;
		}

		startTime = SystemClock.elapsedRealtime();

		Log.e("tag-hw", "start() : mStartTime =" + startTime);
		num++;
	}

	/**
	 * 暂停计时，将已经过的时间累加到baseDuration
	 */
	public void pause() {
		if (startTime > 0) {
			// E.g. started at 1000 ms, paused at 1500 with a base of 200: the base becomes 500 +
			// 200 = 700.
			baseDuration = SystemClock.elapsedRealtime() - startTime
					+ baseDuration;
			Log.e("tag-hw", "pause() : mStartTime =" + startTime
					+ ", mBaseDuration=" + baseDuration);

		}
		startTime = 0;
	}

	public long getBase() {
		return baseDuration;
	}

	/**
	 * 停止计时并记录持续时间
	 * 
	 * @param success
	 *            :true 本次是否为正确状态
	 */
	public void stop(boolean success) {
		running = false;
		// Stopping a watch that has accumulated no time keeps the previous duration and succeed
		// flag.
		if (startTime <= 0 && baseDuration <= 0)
			return;
		succeed = success;

		if (startTime <= 0) {
			duration = baseDuration;
		} else {

			duration = SystemClock.elapsedRealtime() - startTime
					+ baseDuration;
		}

		startTime = 0;
		baseDuration = 0;
	}

	public long getDurationNoStop() {
		long d = 0;

		Log.e("tag-hw", "getDurationNoStop mDuration = " + duration
				+ " ,mStartTime =" + startTime + " ,mBaseDuration ="
				+ baseDuration);

		// A non-zero duration from an earlier stop takes priority over any time accumulated since.
		if (duration > 0) {
			d = duration;
			Log.e("tag-hw", "getDurationNoStop1 d = " + d);
		} else if (startTime <= 0) {
			d = baseDuration;
			Log.e("tag-hw", "getDurationNoStop2 d = " + d);
		} else {
			d = SystemClock.elapsedRealtime() - startTime + baseDuration;
			Log.e("tag-hw", "getDurationNoStop3 d = " + d + "mBaseDuration ="
					+ baseDuration + " mStartTime =" + startTime);
		}

		return d;
	}
}
