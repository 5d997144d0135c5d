package com.ycgame.vampire;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import yc.MainDisp;

// The tests that play the game: each starts the app and waits for the title screen.
// The game keeps its state in statics, so each test class runs alone in its JVM (one test each).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class Launch {
	/**
	 * A new Device for each test, started in launch.
	 */
	protected Device d;

	@Before
	public void launch() throws Exception {
		d = new Device();
		// Up to 20 s for the title screen to load.
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
	}
}
