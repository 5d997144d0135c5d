package com.ycgame.vampire;

import static org.junit.Assert.assertTrue;

import android.os.Process;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

// J5: Quit on the title finishes the activity and ends the process.
public class QuitTest extends Launch {
	@Test
	public void quitFinishes() throws Exception {
		// Quit on the title, in design coordinates.
		d.tap(320, 315);
		assertTrue(d.waitFor(() -> d.activity.isFinishing(), 5000));
		// Under Robolectric the kill is recorded, not carried out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
