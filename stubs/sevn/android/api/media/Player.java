// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// J2ME's Player on android.media.MediaPlayer. It keeps the J2ME states itself, so a sound that no MediaPlayer
// can play (MediaPlayer.create gives null or throws) is a silent player that still starts and stops.
package sevn.android.api.media;

import android.media.MediaPlayer;
import com.ycgame.vampire.GameActivity;

public class Player {
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private MediaPlayer mp;
	private volatile int state = UNREALIZED;
	private int loopCount = 1;
	private int playsLeft;
	private final VolumeControl volume = new VolumeControl(this);

	Player(int resId) {
		try {
			mp = MediaPlayer.create(GameActivity.getInstance(), resId);
		} catch (Exception e) {
			mp = null;
		}
		if (mp != null) {
			// At the end of the media: play again while plays are left, else stop as J2ME does.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer p) {
					if (state == STARTED && playsLeft > 1) {
						playsLeft--;
						p.start();
					} else if (state == STARTED) {
						state = PREFETCHED;
					}
				}
			});
		}
	}

	public int getState() {
		return state;
	}

	// -1 plays for ever; n plays n times.
	public void setLoopCount(int count) {
		// Accepts 0, which J2ME rejects with IllegalArgumentException.
		loopCount = count;
	}

	public void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public Object getControl(String type) {
		return type.endsWith("VolumeControl") ? volume : null;
	}

	public void start() {
		// Starting a closed player returns quietly here, where J2ME throws IllegalStateException.
		if (state == CLOSED || state == STARTED)
			return;
		state = STARTED;
		playsLeft = loopCount;
		if (mp != null) {
			mp.setLooping(loopCount == -1);
			mp.start();
		}
	}

	public void stop() {
		if (state != STARTED)
			return;
		state = PREFETCHED;
		if (mp != null)
			mp.pause();
	}

	public void deallocate() {
		stop();
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public void close() {
		state = CLOSED;
		if (mp != null)
			mp.release();
		mp = null;
	}

	void setVolume(float v) {
		if (mp != null)
			mp.setVolume(v, v);
	}
}
