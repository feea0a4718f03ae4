/*
 * Wraps a native media demuxer behind MediaExtractable: the class-wide native_init must succeed
 * once, through initExtrator, and each instance binds its native state through setup in the
 * constructor, held in mNativeContext. Track, sample, seek and cache queries go straight to native
 * code, and getTrackFormat has native code fill a fresh MediaFormat, returning null when that
 * fails.
 */
package android.zalnera.media.player;

import android.media.MediaFormat;
import com.zalnera.download.util.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FFMediaExtractor implements MediaExtractable {
	private static final String TAG = "FFMediaExtractor";

	private static boolean inited = false;

	public static boolean initExtrator() {
		if (inited)
			return true;
		// A failed native_init leaves this false, so the next initExtrator call tries again.
		inited = native_init();
		return inited;
	}

	private native static boolean native_init();

	private native void setup(Object weak_this);

	public native void setDataSource(String path) throws IOException;

	public native void selectTrack(int index);

	public native void unselectTrack(int index);

	public native boolean advance();

	public native int readSampleData(ByteBuffer buffer, int offset);

	public native int getSampleTrackIndex();

	public native long getSampleTime();

	public native int getSampleFlags();

	public native void seekTo(long timeUs, int mode);

	public native int getTrackCount();
	
	private native boolean getTrackFormatNative(int index, MediaFormat format , ByteBuffer sps, ByteBuffer pps);

	public native boolean hasCachedReachedEndOfStream();

	public native long getCachedDuration();

	public native void release();
	
	public native void stop();

	private long mNativeContext; // accessed by native methods

	public FFMediaExtractor(Object weak_this) {
		LogUtils.info("setup FFMediaExtractor");
		setup(weak_this);
	}

	@Override
	public MediaFormat getTrackFormat(int index) {
		MediaFormat mediaFormat = new MediaFormat();
		// Scratch buffers of 128 and 64 bytes handed to the native call; their contents are not
		// returned to the caller.
		ByteBuffer sps = ByteBuffer.allocate(128);	
		ByteBuffer pps = ByteBuffer.allocate(64);
		boolean bRet = getTrackFormatNative(index,mediaFormat,sps,pps);
		return bRet ? mediaFormat :null;
	}
	
	
}
