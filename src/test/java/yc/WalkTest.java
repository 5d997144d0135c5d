package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J8: keys and the touch pad walk the player; an NPC and a wall stop him; the view follows.
public class WalkTest extends Field {
	@Test
	public void walk() throws Exception {
		int view = g.nWorkData[7];
		assertTrue(hold(21, () -> x() == 3, 2000));
		hold(20, () -> false, 3000);
		// 368-16 = 352 = 11*32, the top of the shrine's tile.
		assertEquals(368 - 16, g.player.nShortData[1]); // stopped by the shrine on (3,11)
		assertTrue(g.nWorkData[7] < view);
		hold(21, () -> false, 2500);
		// 44 is one 32-pixel wall tile plus 12.
		assertEquals(32 + 12, g.player.nShortData[0]); // stopped by the wall
		d.drag(140, 278, 150, 278); // the pad, right of its centre
		d.waitMs(300);
		assertTrue(g.player.nShortData[0] > 32 + 12);
	}
}
