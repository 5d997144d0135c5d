package yc;

import static org.junit.Assert.assertTrue;

import com.ycgame.vampire.Launch;
import org.junit.Test;

// J3 and J4: Help scrolls with down/up and by dragging; About shows its text; back returns.
public class HelpTest extends Launch {
	@Test
	public void helpScrollsAboutShows() throws Exception {
		MainDisp disp = MainMIDlet.disp;
		d.tap(520, 160);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 3, 2000));
		d.key(20);
		d.key(20);
		d.waitMs(200);
		int down = disp.nOffset;
		d.key(19);
		d.waitMs(200);
		int up = disp.nOffset;
		// Two down keys (20) must move the offset at least 2, and one up key (19) must bring it
		// back below that.
		assertTrue(down >= 2 && up < down);
		d.drag(320, 300, 320, 100);
		d.waitMs(200);
		assertTrue(disp.nOffset > up);
		d.key(4);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
		d.tap(520, 230);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 4, 2000));
		d.waitMs(200);
		boolean text = false; // the first line of the about text
		// Some pixel on the first text row must differ from the background colour sampled at
		// (300,250).
		for (int x = 12; x < 80; x++)
			text |= d.pixel(x, 16) != d.pixel(300, 250);
		assertTrue(text);
		d.key(4);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
	}
}
