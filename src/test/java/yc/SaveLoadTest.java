package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J16: the field saves slot 1 by itself; after a game over, Load on the title brings back the
// map, the position, the level, the money and the bag of that save.
public class SaveLoadTest extends Field {
	@Test
	public void autoSaveThenLoad() throws Exception {
		toForest();
		g.player.nMoney = 1234;
		int t = g.player.AutoSaveTime;
		// A rise in AutoSaveTime marks the auto-save; up to 11 s is allowed for it.
		assertTrue(d.waitFor(() -> g.player.AutoSaveTime > t, 11000));
		int x = x(), y = y();
		g.player.AutoSaveTime = -1; // no later save
		// With no auto-drink and 1 HP, the ghoul ends the game.
		g.AutoDrink[0] = 0;
		g.player.nIntData[0] = 1;
		meetGhoul();
		assertTrue(d.waitFor(() -> dialog().equals("game over"), 15000));
		d.key(23);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 3000));
		d.tap(120, 160); // Load
		d.waitMs(300);
		// Load may show a prompt; it is confirmed if one is there.
		if (Dialog.strInfo != null)
			d.key(23);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 101 && run(), 5000));
		// Load builds a new game object, so g is read again.
		g = MainDisp.game;
		assertEquals(1, g.TollGate);
		assertEquals(x, x());
		assertEquals(y, y());
		assertEquals(1, g.player.nShortData[25]);
		assertEquals(1234, g.player.nMoney);
		assertEquals(10, g.player.nArrayGoods[0][2]);
		assertTrue(hold(21, () -> g.TollGate == 0, 4000)); // the door still works
	}
}
