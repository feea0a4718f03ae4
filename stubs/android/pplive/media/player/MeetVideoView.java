/*
 * Stand-in for the vendor video player's view (a SurfaceView over its native decoder). It plays the
 * URL it is given as a video view does: a worker thread reads what the URL serves (the share read is
 * the buffering progress) and learns the duration from it (the #EXTINF sum of an m3u8 playlist, the
 * length of a media file); once prepared, the position advances with the clock while playing, a
 * seek buffers and completes, the end calls completion, and a source that cannot be read calls the
 * error listener. Nothing is decoded or drawn.
 */
package android.pplive.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class MeetVideoView extends SurfaceView {

	public static final int SCREEN_FIT = 0;
	public static final int SCREEN_STRETCH = 1;
	public static final int SCREEN_FILL = 2;
	public static final int SCREEN_CENTER = 3;

	private static final int PREPARED = 0, ERROR = 1, BUFFERING = 2, SEEKED = 3;

	/** The rate a media file (anything but a playlist) plays at: 8 kbit/s. */
	private static final int BYTES_PER_SECOND = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer.DecodeMode decodeMode;
	private int displayMode = SCREEN_FIT;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnSeekCompleteListener seekListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;

	/** The source now open; events of an older one are dropped. */
	private MediaPlayer player;
	private boolean prepared;
	private boolean playing;
	private int duration = -1;
	/** The position at startClock while playing, the position itself otherwise. */
	private int position;
	private long startClock;

	private final Runnable completion = new Runnable() {
		public void run() {
			position = duration;
			playing = false;
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
		}
	};

	public MeetVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected void setDecodeMode(MediaPlayer.DecodeMode mode) {
		decodeMode = mode;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		requestLayout();
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		seekListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void setVideoPath(final String path) {
		stopPlayback();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		new Thread() {
			public void run() {
				load(mp, path);
			}
		}.start();
	}

	private void load(MediaPlayer mp, String path) {
		try {
			URLConnection connection = new URL(path).openConnection();
			InputStream in = connection.getInputStream();
			long total = connection.getContentLengthLong();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
				if (total > 0) {
					handler.post(new Event(mp, BUFFERING, (int) (data.size() * 100 / total)));
				}
			}
			in.close();
			handler.post(new Event(mp, PREPARED, durationOf(data.toByteArray())));
		} catch (IOException e) {
			handler.post(new Event(mp, ERROR, MediaPlayer.MEDIA_ERROR_IO));
		}
	}

	/**
	 * Milliseconds: the #EXTINF sum of a playlist; a media file plays as long as its bytes take at
	 * BYTES_PER_SECOND.
	 */
	private static int durationOf(byte[] data) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (!text.startsWith("#EXTM3U")) {
			return (int) (data.length * 1000L / BYTES_PER_SECOND);
		}
		double seconds = 0;
		for (String line : text.split("\r?\n")) {
			if (line.startsWith("#EXTINF:")) {
				seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
			}
		}
		return (int) Math.round(seconds * 1000);
	}

	public void start() {
		play();
	}

	public void pause() {
		halt();
	}

	// the view's own steps, which a subclass overriding start or pause does not change
	private void play() {
		if (!prepared || playing) {
			return;
		}
		playing = true;
		startClock = SystemClock.elapsedRealtime();
		handler.postDelayed(completion, duration - position);
	}

	private void halt() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public void seekTo(int msec) {
		if (!prepared) {
			return;
		}
		boolean resume = playing;
		halt();
		position = Math.max(0, Math.min(msec, duration));
		handler.post(new Event(player, SEEKED, resume ? 1 : 0));
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getDuration() {
		return prepared ? duration : -1;
	}

	public int getCurrentPosition() {
		return playing ? (int) Math.min(duration, position + SystemClock.elapsedRealtime() - startClock) : position;
	}

	public void stopPlayback() {
		handler.removeCallbacksAndMessages(null);
		player = null;
		prepared = false;
		playing = false;
		duration = -1;
		position = 0;
	}

	private final class Event implements Runnable {
		private final MediaPlayer mp;
		private final int kind;
		private final int value;

		Event(MediaPlayer mp, int kind, int value) {
			this.mp = mp;
			this.kind = kind;
			this.value = value;
		}

		public void run() {
			if (mp != player) {
				return;
			}
			if (kind == PREPARED) {
				prepared = true;
				duration = value;
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			} else if (kind == ERROR) {
				player = null;
				if (errorListener != null) {
					errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, value);
				}
			} else if (kind == BUFFERING) {
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(mp, value);
				}
			} else {
				// a seek reads from the new position: buffering, the seek done, then play on
				if (infoListener != null) {
					infoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				}
				if (value == 1) {
					play();
				}
				if (seekListener != null) {
					seekListener.onSeekComplete(mp);
				}
				if (infoListener != null) {
					infoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		}
	}
}
