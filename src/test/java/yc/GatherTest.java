package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J21: 5 at the herb plays the gather action, gives a Night Herb and hides the herb.
public class GatherTest extends Field {
	@Test
	public void herb() throws Exception {
		hold(22, () -> x() == 18, 10000);
		hold(20, () -> false, 2500); // against the herb on (18,10)
		// Starts as the player, so herb is never null. The NPC of kind 5 replaces it.
		XObj herb = g.player;
		for (Object o : g.npcs)
			if (((XObj) o).nByteData[13] == 5)
				herb = (XObj) o;
		XObj h = herb;
		// Up to three presses of 5, until the player's action 2: gathering.
		for (int i = 0; i < 3 && g.player.nByteData[10] != 2; i++) {
			d.key(12);
			d.waitFor(() -> g.player.nByteData[10] == 2, 700);
		}
		assertEquals(2, g.player.nByteData[10]); // gathering
		assertTrue(d.waitFor(() -> h.nByteData[7] < 0, 3000));
		// The Night Herb's slot is nGoodsOffset + 1.
		assertEquals(1, g.player.nArrayGoods[g.player.nGoodsOffset + 1][2]);
		assertTrue(g.player.nGoodsWord.contains("Gain Night Herb X1"));
	}
}
