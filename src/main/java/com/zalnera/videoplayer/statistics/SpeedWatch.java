/*
 * Estimates download speed from buffering percentages. beginSegment folds the progress seen so far
 * into a running total and rearms sampling, updateProgress takes the first percentage after that
 * as the new baseline, and getSpeed turns size, accumulated percentage and the inherited duration
 * into a rate, e.g. 8 × 1000 × 50 / 100 / 2 = 2000.
 */
package com.zalnera.videoplayer.statistics;

final class SpeedWatch extends DACWatch {
	public final void beginSegment() {
		sampling = true;
		elapsedBase = getElapsed();
		progressDelta = 0;
	}

	private int getElapsed() {
		return elapsedBase + progressDelta;
	}

	public final void updateProgress(int i) {
		if (sampling) {
			baseProgress = i;
			sampling = false;
		}
		if (i == 100)
			stop(true);
		progressDelta = i - baseProgress;
	}

	public final int getSpeed() {
		if (getElapsed() <= 0 || getDuration() <= 0L || size <= 0L)
			return 0;
		else
			return (int) ((8F * (float) size * (float) getElapsed()) / 100F / (float) getDuration());
	}

	private int elapsedBase;
	private int baseProgress;
	private int progressDelta;
	private long size;
	private boolean sampling;

	private SpeedWatch() {
		elapsedBase = 0;
		progressDelta = 0;
	}

	SpeedWatch(byte unused) {
		this();
	}
}
