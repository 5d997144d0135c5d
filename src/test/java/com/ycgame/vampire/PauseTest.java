package com.ycgame.vampire;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import yc.MainDisp;
import yc.MainMIDlet;

// J6: leaving the app pauses the game; back in it shows the paused state until a tap resumes it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class PauseTest {
	@Test
	public void tapResumes() throws Exception {
		Device d = new Device();
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
		d.controller.pause();
		d.controller.resume();
		d.waitMs(500);
		assertTrue(MainDisp.nStatus == MainMIDlet.disp.STPause && !MainMIDlet.disp.bSleepThread);
		d.tap(320, 100);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
	}
}
