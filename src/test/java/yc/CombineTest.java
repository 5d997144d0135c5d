package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J26: the weapon row's recipe (the Blood Blade from an Iron Sword and 2 Iron Ore) is refused while
// the ore is missing and keeps the sword; with the ore its action bar makes the blade and takes
// the sword and two ore.
public class CombineTest extends Field {
	@Test
	public void combine() throws Exception {
		XPlayer p = g.player;
		// addObj(id, kind, count, ...).
		p.addObj(0, 0, 1, false); // Iron Sword
		UI_Combining c = (UI_Combining) tab(3);
		// 20 is D-pad down, 23 D-pad centre.
		d.key(20); // the first recipe
		assertTrue(d.waitFor(() -> GameUI.nUIStatus == 1, 1000));
		d.key(7); // '0': combine
		next("Not enough materials");
		// The refused recipe keeps the sword.
		assertEquals(1, p.nGoods.size());
		assertEquals(0, ((short[]) p.nGoods.elementAt(0))[0]);
		// Three ore: after two are used, one is left (checked at the end).
		p.addObj(0, 5, 3, false);
		d.waitMs(300);
		d.key(23);
		assertTrue(d.waitFor(() -> c.nSelDetailed == 1, 1000));
		d.key(23); // Combine
		next("Combining succeeded");
		assertEquals(1, p.nGoods.size());
		// Id 1, the Blood Blade, in place of the sword.
		assertEquals(1, ((short[]) p.nGoods.elementAt(0))[0]);
		assertEquals(1, p.nArrayGoods[p.nGoodsOffset][2]);
	}
}
