// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// J2ME's Manager, making a Player for a raw sound resource.
package sevn.android.api.media;

public class Manager {
	/**
	 * Takes a raw resource id and never throws, unlike J2ME.
	 */
	public static Player createPlayer(int resId) {
		return new Player(resId);
	}
}
