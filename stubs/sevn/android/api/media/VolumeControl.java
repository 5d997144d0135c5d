// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// J2ME's VolumeControl for a Player; the level 0..100 becomes the MediaPlayer volume.
package sevn.android.api.media;

public class VolumeControl {
	private final Player player;
	private int level = 100;

	VolumeControl(Player player) {
		this.player = player;
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		player.setVolume(this.level / 100f);
		return this.level;
	}
}
