package yc;

import static org.junit.Assert.assertTrue;

import com.ycgame.vampire.Launch;
import java.util.function.BooleanSupplier;
import org.junit.Before;

// The field tests: from the title each picks New game and waits for the village.
public abstract class Field extends Launch {
	Games g;

	@Before
	public void newGame() throws Exception {
		d.tap(320, 200);
		// Status 101 and the field running: New game has reached the village.
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 101 && run(), 15000));
		g = MainDisp.game;
		d.waitMs(300);
	}

	static boolean run() {
		return MainDisp.game.getSetStatus(0, 0, false) == Games.GS_RUN;
	}

	// In the field with no dialogue box up (a box waits inside the field's tick).
	static boolean idle() {
		return run() && Dialog.strInfo == null;
	}

	int x() {
		return g.player.nByteData[0];
	}

	int y() {
		return g.player.nByteData[1];
	}

	// Holds key until cond holds (or ms pass); true when it did.
	boolean hold(int key, BooleanSupplier cond, int ms) throws Exception {
		d.down(key);
		boolean ok = d.waitFor(cond, ms);
		d.up(key);
		// A short rest after release, so the next step starts from standing.
		d.waitMs(150);
		return ok;
	}

	// From the village start through the door to the forest's arrival cell.
	void toForest() throws Exception {
		assertTrue(hold(22, () -> g.TollGate == 1, 15000));
		assertTrue(d.waitFor(Field::run, 3000));
	}

	// Walks in the forest to the nearest monster (kind 2) until it is next to the player, turns to
	// it and returns it.
	XObj meetGhoul() throws Exception {
		// At most 80 steps, then the test fails.
		for (int i = 0; i < 80; i++) {
			XObj m = null;
			for (Object o : g.npcs) {
				XObj n = (XObj) o;
				// Bits 4 to 9 of nObjSpeed give the kind. A negative nByteData[7] is skipped, as a
				// herb's is once gathered.
				if (((n.nObjSpeed >> 4) & 63) == 2 && n.nByteData[7] >= 0 && (m == null || far(n) < far(m)))
					m = n;
			}
			// With no ghoul left, m is null and far throws.
			if (far(m) <= 1) {
				face(m);
				return m;
			}
			XObj n = m;
			int dx = m.nByteData[0] - x(), dy = m.nByteData[1] - y();
			// Every fourth try goes along the shorter axis, to get round something in the way.
			boolean across = (Math.abs(dx) > Math.abs(dy)) != (i % 4 == 3); // now and then the other way
			// Each step holds the key for at most 300 ms.
			hold(across ? (dx > 0 ? 22 : 21) : (dy > 0 ? 20 : 19), () -> far(n) <= 1, 300);
		}
		throw new AssertionError("no ghoul met");
	}

	int far(XObj o) {
		return Math.abs(o.nByteData[0] - x()) + Math.abs(o.nByteData[1] - y());
	}

	void face(XObj o) throws Exception {
		int dx = o.nShortData[0] - g.player.nShortData[0], dy = o.nShortData[1] - g.player.nShortData[1];
		// Key codes 19 to 22 are D-pad up, down, left and right.
		d.key(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 22 : 21) : (dy > 0 ? 20 : 19));
	}

	// Presses 5 (facing someone) until the dialogue box shows text.
	void talk(String text) throws Exception {
		// At most three presses of 5 (key code 12).
		for (int i = 0; i < 3 && !dialog().contains(text); i++) {
			d.key(12);
			d.waitFor(() -> dialog().contains(text), 700);
		}
	}

	// Waits for the dialogue box to show text, then presses 5 (next line, OK, Yes).
	void next(String text) throws Exception {
		assertTrue(text, d.waitFor(() -> dialog().contains(text), 2000));
		d.key(23);
	}

	// The dialogue box's text, or "" while none shows.
	static String dialog() {
		String[] s = Dialog.strInfo;
		// The box's lines joined with spaces, so a text split across lines still matches.
		return s == null ? "" : String.join(" ", s);
	}

	// Presses key until a question shows, then answers Yes.
	void ask(int key) throws Exception {
		for (int i = 0; i < 3 && !dialog().contains("?"); i++) {
			d.key(key);
			d.waitFor(() -> dialog().contains("?"), 1500);
		}
		next("?");
	}

	// Opens the in-game menu and taps its tab k; the tab's screen.
	Object tab(int k) throws Exception {
		// 82 is MENU.
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		// The centre of tab k on the design screen.
		short[] p = g.disp.Fin_getFrame(null, g.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 14, k);
		// Design pixels to the 640x360 tap space: with decWidth 320, x doubles.
		d.tap(p[0] * 640 / MainDisp.decWidth, p[1] * 360 / MainDisp.decHeight);
		// Tab k's screen has status k + 6.
		assertTrue(d.waitFor(() -> g.getSetStatus(0, 0, false) == k + 6 && g.nother.size() > 0, 2000));
		return g.nother.elementAt(0);
	}
}
