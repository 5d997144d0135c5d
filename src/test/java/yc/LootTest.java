package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J14: a beaten ghoul dies and drops goods that fly to the player ("Gain ..."), its death script
// pays 100 gold, the experience raises the level with its message and effect.
public class LootTest extends Field {
	@Test
	public void killGhoul() throws Exception {
		toForest();
		XObj m = meetGhoul();
		// One hit point left, so one strike should do; the loop treats byte 7 below zero as dead
		// and gives up after 10 tries.
		m.nIntData[0] = 1;
		for (int i = 0; i < 10 && m.nByteData[7] >= 0; i++) {
			face(m);
			d.key(12);
			d.waitFor(() -> m.nByteData[7] < 0, 1000);
		}
		assertEquals(1, g.killEnemy);
		assertEquals(2, g.player.nShortData[25]);
		assertTrue(g.player.nByteData[47] > 0);
		assertTrue(g.player.nGoodsWord.contains(g.StrWords[99] + 2 + g.StrWords[100]));
		// The goods fly to the player first, so the bag count rises past 10 only once downGoods is
		// empty.
		assertTrue(d.waitFor(() -> g.gamesData.downGoods.isEmpty() && g.player.nArrayGoods[0][2] > 10, 3000));
		assertTrue(g.player.nMoney >= 100);
		assertTrue(g.player.nGoodsWord.contains("Gain " + g.StrWords[41] + 100));
	}
}
