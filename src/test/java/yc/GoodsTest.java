package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J24: in the bag's weapon row a blade is put on (the weapon layer and attack change) and swapped
// back for the sword; the selected item's name and description show under the bag; the worn sword
// takes a gem, a scroll and a stone (each used up; the refine raises attack; the refine list keeps
// its fifth stone in view) and its details tell of them; a blade is sold; the potion row's potion
// heals.
public class GoodsTest extends Field {
	UI_Goods u;

	@Test
	public void goods() throws Exception {
		XPlayer p = g.player;
		p.addObj(1, 0, 1, false); // Blood Blade, then Iron Sword
		p.addObj(0, 0, 1, false);
		p.addObj(8, 6, 1, false); // gem, scroll, stone
		p.addObj(44, 6, 1, false);
		p.addObj(10, 6, 1, false);
		for (int i = 12; i < 16; i++)
			p.addObj(i, 6, 1, false); // four more refine stones (Dust Vials)
		// 50 under the maximum: above the auto-potion level, yet a potion still has room to heal.
		p.nIntData[0] = p.nIntData[1] - 50; // above the auto-potion level
		int atk = p.nShortData[23];
		u = (UI_Goods) tab(1);
		key(20); // the bag's weapons: the blade first
		assertTrue(d.waitFor(() -> text(340), 1000)); // the description line under the name
		menu(0);
		ok();
		assertEquals(2, p.nFurnishment[0][0]);
		assertEquals(1, g.disp.huanImageIndex[0]);
		// The blade adds 40 to attack; the sword (next check) adds 20.
		assertEquals(atk + 40, p.nShortData[23]);
		menu(0); // the sword on, the blade back in the bag
		ok();
		assertEquals(1, p.nFurnishment[0][0]);
		assertEquals(0, g.disp.huanImageIndex[0]);
		assertEquals(atk + 20, p.nShortData[23]);
		int gold = p.nMoney;
		menu(5); // sell the blade
		// The blade sells for 80, and the bag is left empty.
		assertTrue(d.waitFor(() -> p.nMoney == gold + 80 && p.nGoods.isEmpty(), 1000));
		key(19); // the worn sword: refine, socket, enchant, details
		menu(1);
		on(3); // the socket, then the gem
		on(5);
		assertTrue(d.waitFor(() -> p.nFurnishment[0][5] == 1 && p.nArrayGoods[8][2] == 0, 1000));
		menu(2);
		on(4); // the enchant box, then the scroll
		on(6);
		assertTrue(d.waitFor(() -> p.nFurnishment[0][4] == 1 && p.nArrayGoods[44][2] == 0, 1000));
		menu(0);
		assertTrue(d.waitFor(() -> u.nSelDetailed == 7, 1000));
		// nGoodsSelY 4 is the fifth stone.
		for (int i = 0; i < 8 && !d.waitFor(() -> u.nGoodsSelY == 4, 300); i++)
			key(20); // (the list does not wrap; a lost key is pressed again)
		assertEquals(1, u.nOffset); // the fifth stone on the fourth row
		for (int i = 0; i < 8 && !d.waitFor(() -> u.nGoodsSelY == 0, 300); i++)
			key(19);
		on(7); // the Refine Stone
		ok();
		assertEquals(1, p.nFurnishment[0][8]);
		assertEquals(0, p.nArrayGoods[10][2]);
		// The refine adds 6: the sword's 20 becomes 26.
		assertEquals(atk + 26, p.nShortData[23]);
		menu(3);
		assertTrue(String.join(" ", u.itemInfo), d.waitFor(() -> String.join(" ", u.itemInfo).matches(".*Enchants the weapon.*Strength \\+2.*"), 1000));
		// 4 is BACK, out of the details.
		key(4);
		key(21); // the potion row
		key(20);
		menu(0);
		// One potion used, 10 down to 9, and HP back to full.
		assertTrue(d.waitFor(() -> p.nIntData[0] == p.nIntData[1] && p.nArrayGoods[0][2] == 9, 1000));
		menu(0); // at full health it is refused and kept
		next("Full Hp");
		assertEquals(9, p.nArrayGoods[0][2]);
	}

	// Opens the selected item's menu and takes its row k.
	void menu(int k) throws Exception {
		// Row k is reached with k presses of down from the first row.
		d.key(23);
		assertTrue(d.waitFor(() -> u.nSelDetailed == 1, 1000));
		for (int i = 0; i < k; i++)
			key(20);
		key(23);
	}

	// Waits for the item window w and confirms in it.
	void on(int w) throws Exception {
		assertTrue(d.waitFor(() -> u.nSelDetailed == w, 1000));
		key(23);
	}

	void key(int c) throws Exception {
		d.key(c);
		// 150 ms after each key, so the screen takes it before the next one.
		d.waitMs(150);
	}

	// White text on the row at y of the description box.
	boolean text(int y) {
		// Scans x from 40 to 399 for pure white.
		for (int x = 40; x < 400; x++)
			if (d.pixel(x, y) == 0xffffff)
				return true;
		return false;
	}

	// Closes the message box.
	void ok() throws Exception {
		assertTrue(d.waitFor(() -> Dialog.strInfo != null, 2000));
		d.key(23);
		assertTrue(d.waitFor(() -> Dialog.strInfo == null, 2000));
		// Lets the screen redraw after the box closes.
		d.waitMs(300);
	}
}
