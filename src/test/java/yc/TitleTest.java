package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ycgame.vampire.Launch;
import org.junit.Test;

// J1: the launch loads, plays the intro and ends on the title: its buttons, Load hidden while
// slot 1 is empty, the title music playing.
public class TitleTest extends Launch {
	@Test
	public void launchShowsTitle() throws Exception {
		d.waitMs(300);
		MainDisp disp = MainMIDlet.disp;
		// Before any save, slot 1's label is StrWords[81]; a save makes it StrWords[82].
		assertEquals(disp.game.StrWords[81], disp.Rms.nStrSave[0]);
		assertEquals(0x2e8b3a, d.pixel(320, 160)); // New game
		assertEquals(0xa02828, d.pixel(250, 315)); // Quit
		assertNotEquals(0x2a5aa8, d.pixel(50, 160)); // no Load button
		// 400 is J2ME's Player.STARTED: the title music is playing.
		assertEquals(400, disp.nplayer[0].getState());
	}
}
