package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J23: a level's points spent on STR and VIT raise them, ATK (on the screen) and max HP; the
// reset is refused without 10000 gold and with it takes the gold and gives the points back.
public class StatusTest extends Field {
	@Test
	public void status() throws Exception {
		XPlayer p = g.player;
		// The experience still needed for the level: one level up, with its status points.
		p.addExp(p.nLevelExp[1] - p.nLevelExp[0], false); // level 2
		int str = p.nShortData[7], hp = p.nIntData[1], pts = p.nStatusPoint;
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0 && g.nother.elementAt(0) instanceof UI_Status, 2000));
		assertTrue(d.waitFor(() -> d.pixel(310, 66) == 0x2e8b3a, 1000)); // STR's "+": points to spend
		assertNotEquals(0xffffff, d.pixel(264, 241)); // ATK 16
		d.key(23); // STR
		d.key(20);
		d.key(20);
		d.key(23); // VIT
		// One point in STR and one in VIT, which adds 5 max HP.
		assertTrue(d.waitFor(() -> p.nShortData[7] == str + 1 && p.nIntData[1] == hp + 5 && p.nStatusPoint == pts - 2, 1000));
		assertTrue(d.waitFor(() -> d.pixel(264, 241) == 0xffffff, 1000)); // ATK 18
		ask(7); // '0': reset
		next("Not enough gold");
		assertEquals(pts - 2, p.nStatusPoint);
		p.addObj(10000, 4, 0, false);
		ask(7);
		// The reset costs all 10000 gold and undoes both raises.
		assertTrue(d.waitFor(() -> p.nMoney == 0 && p.nShortData[7] == str && p.nIntData[1] == hp && p.nStatusPoint == pts, 1000));
	}
}
