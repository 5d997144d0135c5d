package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J17: below the Auto Hp / Auto Mp thresholds (50 % at first) a potion of each kind is drunk.
public class AutoPotionTest extends Field {
	@Test
	public void drinks() throws Exception {
		// HP 10 and MP 5, below half of either maximum.
		g.player.nIntData[0] = 10;
		g.player.nShortData[4] = 5;
		// Each kind starts with 10 potions, so a count under 10 means one was drunk.
		assertTrue(d.waitFor(() -> g.player.nArrayGoods[0][2] < 10 && g.player.nArrayGoods[4][2] < 10, 1000));
		assertTrue(g.player.nIntData[0] > 10);
		assertTrue(g.player.nShortData[4] > 5);
	}
}
