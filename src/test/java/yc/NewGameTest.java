package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J7: New game draws the village from its tiles, puts the player on the start cell, shows the HUD.
public class NewGameTest extends Field {
	@Test
	public void village() throws Exception {
		assertEquals(0, g.TollGate);
		assertEquals(4, x());
		assertEquals(7, y());
		assertFalse(g.player.nDrawUI);
		// Tiles are 32 pixels, so (6,8) plus 20 lands inside its grass, shifted by the view offset
		// in nWorkData[6] and [7].
		assertEquals(0x3a6a2a, d.pixel(6 * 32 + 20 + g.nWorkData[6], 8 * 32 + 20 + g.nWorkData[7])); // grass
		assertEquals(0x3060c0, d.pixel(g.player.nShortData[0] + g.nWorkData[6], g.player.nShortData[1] + g.nWorkData[7] + 8));
		assertEquals(0xd02020, d.pixel(60, 14)); // HP bar
	}
}
