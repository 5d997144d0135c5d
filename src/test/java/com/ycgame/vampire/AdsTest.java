package com.ycgame.vampire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;

// J35: the title shows the stand-in banner; New game hides it.
public class AdsTest extends Launch {
	@Test
	public void titleShowsPlayHides() throws Exception {
		// Gives the title time to show its banner.
		d.waitMs(200);
		assertEquals(View.VISIBLE, d.activity.adBanner.getVisibility());
		// New game on the title, in design coordinates.
		d.tap(320, 200);
		// New game hides the title banner (in the field the skill bar may then show its own, 3).
		assertTrue(d.waitFor(() -> d.activity.googleAdsBannerPos != 1, 10000));
	}
}
