package com.ycgame.vampire;

import static org.junit.Assert.assertTrue;

import android.os.Process;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import yc.MainDisp;

// J5: Quit on the title finishes the activity and ends the process.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class QuitTest {
	@Test
	public void quitFinishes() throws Exception {
		Device d = new Device();
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
		d.tap(320, 315);
		assertTrue(d.waitFor(() -> d.activity.isFinishing(), 5000));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
