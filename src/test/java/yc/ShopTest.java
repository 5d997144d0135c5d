package yc;

import static org.junit.Assert.*;

import com.ycgame.vampire.GameActivity;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

// J33: the merchant's choice opens the shop's buy list; short of gold a purchase is refused,
// and the stand-in's offer grants nothing; with gold it takes the price and gives the goods; his other choices open the buy/sell menu and
// the pet arena.
public class ShopTest extends Field {
	@Test
	public void shop() throws Exception {
		hold(22, () -> x() == 12, 4000);
		hold(20, () -> false, 600); // against the merchant on (12,8)
		assertEquals(2, open(0)); // the buy list, the Iron Sword (100 gold) first
		d.key(23);
		next("Not enough money");
		// The refused purchase gives no Iron Sword.
		assertEquals(0, g.ItemAmount(0, true, true));
		// the "not enough money" offer: the stand-in does not pay
		assertTrue(d.waitFor(() -> "Not paid".equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertFalse(GameActivity.isSend);
		d.tap(320, 100); // the pause screen: touch to go on
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 101, 1000));
		// The refusal took no gold.
		assertEquals(0, g.player.nMoney);
		// 150 gold: the 100 price leaves the 50 checked below.
		g.player.addObj(150, 4, 0, false);
		d.key(23);
		next("Successful buy");
		assertTrue(d.waitFor(() -> g.player.nMoney == 50 && g.ItemAmount(0, true, true) == 1, 1000));
		d.waitMs(300);
		d.tap(605, 20); // Back
		assertTrue(d.waitFor(Field::idle, 2000));
		assertEquals(0, open(1)); // Buy / Sell / Leave
		d.key(20);
		d.key(20);
		d.key(23); // Leave
		assertTrue(d.waitFor(Field::idle, 2000));
		assertEquals(5, open(2)); // the pet arena
	}

	// Talks to the merchant and takes choice k; the shop's screen mode.
	int open(int k) throws Exception {
		d.key(12);
		next("Goods for the night");
		assertTrue(d.waitFor(() -> Dialog.strOption != null, 1000));
		for (int i = 0; i < k; i++)
			d.key(20);
		d.key(23);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		// The first screen on nother is the shop; its nUIStatus tells which part opened: 2 the buy
		// list, 0 the menu, 5 the arena.
		return ((GameUI) g.nother.elementAt(0)).nUIStatus;
	}
}
