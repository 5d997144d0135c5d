package com.ycgame.vampire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import yc.MainDisp;

// J35: the title shows the stand-in banner; New game hides it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AdsTest {
	@Test
	public void titleShowsPlayHides() throws Exception {
		Device d = new Device();
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
		d.waitMs(200);
		assertEquals(View.VISIBLE, d.activity.adBanner.getVisibility());
		d.tap(320, 200);
		// New game hides the title banner (in the field the skill bar may then show its own, 3).
		assertTrue(d.waitFor(() -> d.activity.googleAdsBannerPos != 1, 10000));
	}
}
