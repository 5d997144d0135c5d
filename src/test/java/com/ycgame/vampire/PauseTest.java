package com.ycgame.vampire;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import yc.MainDisp;
import yc.MainMIDlet;

// J6: leaving the app pauses the game; back in it shows the paused state until a tap resumes it.
public class PauseTest extends Launch {
	@Test
	public void tapResumes() throws Exception {
		// Pause and resume right away, as when leaving and coming back.
		d.controller.pause();
		d.controller.resume();
		d.waitMs(500);
		// Back in, the loop must be awake and in the paused state, not asleep.
		assertTrue(MainDisp.nStatus == MainMIDlet.disp.STPause && !MainMIDlet.disp.bSleepThread);
		// Any tap resumes; the title menu must then come back.
		d.tap(320, 100);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
	}
}
