package yc;

import static org.junit.Assert.assertTrue;

import com.ycgame.vampire.Device;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The field tests: each starts the app, picks New game on the title and waits for the village.
// The game keeps its state in statics, so each test class runs alone in its JVM (one test each).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class Field {
	Device d;
	Games g;

	@Before
	public void newGame() throws Exception {
		d = new Device();
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
		d.tap(320, 200);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 101 && run(), 15000));
		g = MainDisp.game;
		d.waitMs(300);
	}

	static boolean run() {
		return MainDisp.game.getSetStatus(0, 0, false) == Games.GS_RUN;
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
		d.waitMs(150);
		return ok;
	}

	// From the village start through the door to the forest's arrival cell.
	void toForest() throws Exception {
		assertTrue(hold(22, () -> g.TollGate == 1, 10000));
		assertTrue(d.waitFor(Field::run, 3000));
	}

	// Waits in the forest for a monster (kind 2) to come next to the player, turns to it and
	// returns it.
	XObj meetGhoul() throws Exception {
		hold(19, () -> y() == 6, 1000);
		hold(22, () -> x() == 5, 1500);
		XObj[] m = new XObj[1];
		assertTrue(d.waitFor(() -> {
			for (Object o : g.npcs) {
				XObj n = (XObj) o;
				if (((n.nObjSpeed >> 4) & 63) == 2 && n.nByteData[7] >= 0
						&& Math.abs(n.nByteData[0] - x()) + Math.abs(n.nByteData[1] - y()) <= 1)
					m[0] = n;
			}
			return m[0] != null;
		}, 15000));
		face(m[0]);
		return m[0];
	}

	void face(XObj o) throws Exception {
		int dx = o.nShortData[0] - g.player.nShortData[0], dy = o.nShortData[1] - g.player.nShortData[1];
		d.key(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 22 : 21) : (dy > 0 ? 20 : 19));
	}

	// Waits for the dialogue box to show text, then presses 5 (next line, OK, Yes).
	void next(String text) throws Exception {
		assertTrue(text, d.waitFor(() -> dialog().contains(text), 2000));
		d.key(23);
	}

	// The dialogue box's text, or "" while none shows.
	static String dialog() {
		String[] s = Dialog.strInfo;
		return s == null ? "" : String.join(" ", s);
	}
}
