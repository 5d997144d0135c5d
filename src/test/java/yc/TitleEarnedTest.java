package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J22: gold reaching 10000 (here through the elder's gift) earns the title "Add up": its points
// and the title banner.
public class TitleEarnedTest extends Field {
	@Test
	public void addUp() throws Exception {
		hold(22, () -> g.player.nShortData[0] >= 9 * 32 + 14, 5000); // clear of the wall's end
		hold(19, () -> false, 4500);
		hold(21, () -> x() == 3, 5000);
		hold(20, () -> false, 2000); // against the elder
		// 5000 plus the elder's 5000 gift reaches the 10000 the title needs.
		g.player.nMoney = 5000;
		talk("Welcome");
		next("Welcome");
		next("creatures");
		next("gold for the road"); // Yes
		assertTrue(d.waitFor(() -> g.showTitle, 1000));
		// Title 3 is "Add up", worth 100 title points.
		assertEquals(1, g.nTitle[3]);
		assertEquals(100, g.TitlePoint);
		assertEquals("Add up", g.nTitleName[g.showTitleName]);
		assertTrue(d.waitFor(() -> d.pixel(200, 135) == 0x802060, 2000)); // the banner
	}
}
