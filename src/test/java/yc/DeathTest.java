package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J15: at HP 0 the player dies: "game over", then the title.
public class DeathTest extends Field {
	@Test
	public void gameOver() throws Exception {
		toForest();
		// Auto Hp off, so no potion saves the player.
		g.AutoDrink[0] = 0;
		// HP 1, so one hit kills.
		g.player.nIntData[0] = 1;
		meetGhoul();
		assertTrue(d.waitFor(() -> dialog().equals("game over"), 15000));
		// The player's action 5: dying.
		assertEquals(5, g.player.nByteData[10]);
		d.key(23);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 3000));
	}
}
