package yc;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import org.junit.Test;

// J32: the tutor's choice starts a guide: its screen opens, shows its hints (5 goes on) and steps
// by itself back to the field. Three of the seven, one per screen class: Goods (UI_Goods, wears
// the given Iron Sword), Combining (UI_Combining, opens the recipe's details) and Pet (UI_Pet,
// calls the pet out).
public class GuideTest extends Field {
	String hints;
	boolean seen;

	@Test
	public void guides() throws Exception {
		hold(22, () -> x() == 16, 5000);
		hold(20, () -> false, 600); // against the tutor on (16,8)
		// Tutor choices 1, 5 and 6: Goods, Combining and Pet.
		guide(1, () -> false);
		assertTrue(hints, hints.contains("Select equipment"));
		assertEquals(1, g.player.nShortData[15]); // the Iron Sword worn
		guide(5, () -> ((GameUI) g.nother.elementAt(0)).nSelDetailed == 1);
		assertTrue(hints, hints.contains("select combine") && seen);
		guide(6, () -> false);
		assertTrue(hints, hints.contains("fight or sleep pets"));
		assertTrue(g.player.petDraw);
	}

	// Takes the tutor's choice k and answers the hints until the guide has closed its screen;
	// seen: cond held while the screen was open.
	void guide(int k, BooleanSupplier cond) throws Exception {
		talk("tutor teaches");
		for (int i = 0; i < k; i++)
			d.key(20);
		d.key(23);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		hints = "";
		seen = false;
		// At most 200 rounds of 100 ms. Done once in the field with no screen, no box and every
		// guide flag off.
		for (int t = 0; t < 200 && !(idle() && g.nother.size() == 0 && !g.player.EquipGuide && !g.player.CombineGuide && !g.player.PetGuide); t++) {
			// Box text is collected and dismissed with 5; cond is only sampled while the screen is
			// open and no box shows.
			if (!dialog().isEmpty()) {
				hints += dialog();
				d.key(23);
			} else if (g.nother.size() > 0)
				seen |= cond.getAsBoolean();
			d.waitMs(100);
		}
		assertTrue(idle());
	}
}
