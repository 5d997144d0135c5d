/*
 * Pet object: reset copies player.petId into nByteData[13], then calls setLevel.
 */
package yc;

public class XPet extends XObj {

	public XPet(Games g) {
		super(g);
		disp = g.disp;
		init(true);
	}

	public MainDisp	disp;

	void reset() {
		nByteData[13] = game.player.petId;
		setLevel(1, 1, 0, false);
	}

}
