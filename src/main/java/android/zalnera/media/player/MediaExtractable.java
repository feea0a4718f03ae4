/*
 * Declares the extractor operations the player library calls, named and shaped like those of
 * android.media.MediaExtractor, so that class or another source can serve the player: data source,
 * track choice, sample reading and seeking, cache state, and release.
 */
package android.zalnera.media.player;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The extractor calls of the player library, as android.media.MediaExtractor has them. */
public interface MediaExtractable {

	void setDataSource(String path) throws IOException;

	int getTrackCount();

	MediaFormat getTrackFormat(int index);

	void selectTrack(int index);

	void unselectTrack(int index);

	boolean advance();

	int readSampleData(ByteBuffer buffer, int offset);

	int getSampleTrackIndex();

	long getSampleTime();

	int getSampleFlags();

	void seekTo(long timeUs, int mode);

	boolean hasCachedReachedEndOfStream();

	long getCachedDuration();

	void release();

	void stop();
}
