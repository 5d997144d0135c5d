package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J31: System's Options and Help open and come back to it; Back to title asks (No stays), and Yes
// saves the game (the gold got in the menu loads back) and returns to the title.
public class SystemTest extends Field {
	@Test
	public void system() throws Exception {
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		d.tap(535, 20); // the System tab
		assertTrue(d.waitFor(SystemTest::sys, 2000));
		// Rows 0 and 1 lead to states 2 and 3; back must return to the System tab, and a down key
		// moves to the next row.
		for (int r = 0; r < 2; r++) { // Options (2), Help (3)
			d.key(23);
			int st = 2 + r;
			assertTrue(d.waitFor(() -> MainDisp.nStatus == st, 2000));
			d.key(4);
			assertTrue(d.waitFor(SystemTest::sys, 2000));
			d.key(20);
		}
		d.key(23); // Back to title
		assertTrue(d.waitFor(() -> dialog().contains("?"), 2000));
		d.key(4); // No
		assertTrue(d.waitFor(() -> dialog().isEmpty() && sys(), 2000));
		// Gold added after the last save, so Load shows it only if Back to title saved.
		g.player.addObj(1234, 4, 0, false);
		ask(23);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 5000));
		d.tap(120, 160); // Load
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 101 && run(), 5000));
		assertEquals(1234, MainDisp.game.player.nMoney);
	}

	static boolean sys() {
		return MainDisp.nStatus == 101 && MainDisp.game.nother.size() > 0 && MainDisp.game.nother.elementAt(0) instanceof UI_System;
	}
}
