package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ycgame.vampire.Launch;
import org.junit.Test;

// J2: Options turns the music off and raises the auto-HP threshold; both are saved at once and
// read back from the settings store as the next launch does.
public class OptionsTest extends Launch {
	@Test
	public void savedAtOnce() throws Exception {
		MainDisp disp = MainMIDlet.disp;
		d.tap(120, 230);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == 2, 2000));
		d.key(21); // music off
		d.key(20);
		d.key(22); // auto HP 50 -> 60
		d.key(22);
		d.waitMs(200);
		assertEquals(70, disp.game.AutoDrink[0]);
		assertFalse(disp.bSound);
		// Both are cleared in memory, so the asserts below can only pass on what loadSetting reads
		// back.
		disp.game.AutoDrink[0] = 0;
		disp.soundLevel = 3;
		new RMSMg(disp.game).loadSetting();
		assertEquals(70, disp.game.AutoDrink[0]);
		// Music off is stored as sound level 0.
		assertEquals(0, disp.soundLevel);
		d.key(4);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
	}
}
