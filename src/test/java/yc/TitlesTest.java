package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J30: the titles list marks the earned "Add up" V and the others X; the cursor steps one title a
// key (the description shows the selected one's), and the points total counts it.
public class TitlesTest extends Field {
	@Test
	public void titles() throws Exception {
		g.player.addObj(10000, 4, 0, false); // earns "Add up" (3)
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		d.tap(472, 20); // the Titles tab
		assertTrue(d.waitFor(() -> g.nother.size() > 0 && g.nother.elementAt(0) instanceof UI_Title, 2000));
		UI_Title t = (UI_Title) g.nother.elementAt(0);
		// Three down keys from the first title reach index 3, "Add up".
		for (int i = 0; i < 3; i++)
			d.key(20);
		assertTrue(d.waitFor(() -> t.nGoodsSel == 3 && t.nIndex == 3, 1000));
		assertEquals("Collection of 10,000 golds", g.nTitleInfo[t.nGoodsSel]);
		assertEquals(100, g.TitlePoint);
		// The banner covers the list's pixels, so the test waits for it to go.
		assertTrue(d.waitFor(() -> !g.showTitle, 5000)); // the banner over the list goes
		// the cursor on row 4; V (no ink between its strokes) there, X (ink where they cross) below
		assertTrue(d.waitFor(() -> d.pixel(354, 196) == 0xffffff && (d.pixel(420, 192) & 255) < 100
				&& (d.pixel(420, 230) & 255) > 200, 2000));
	}
}
