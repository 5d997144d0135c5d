package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J29: the tutor's pet lesson opens the pet; on the pet screen the first row sends it to rest or
// out, a point goes to strength, the Pet Snack adds 2 strength and is used up, and '0' resets the
// points for 10000 gold. Out, the pet follows the hunter.
public class PetTest extends Field {
	@Test
	public void pet() throws Exception {
		hold(22, () -> x() == 16, 5000);
		hold(20, () -> false, 600); // against the tutor on (16,8)
		talk("tutor teaches");
		assertTrue(d.waitFor(() -> Dialog.strOption != null, 2000));
		for (int i = 0; i < 6; i++)
			d.key(20);
		d.key(23); // Pet: the lesson runs on the pet screen
		// Confirms any info box, for up to 18 s (60 x 300 ms), until the field is idle and the
		// PetGuide lesson is over.
		for (int t = 0; t < 60 && !(idle() && !g.player.PetGuide); t++) {
			if (Dialog.strInfo != null)
				d.key(23);
			d.waitMs(300);
		}
		XPlayer p = g.player;
		assertTrue(idle() && p.petZhaohuan);
		p.addExp(100, false); // a level: 5 pet points
		p.addObj(0, 7, 1, false); // a Pet Snack
		p.addObj(10000, 4, 0, false);
		int str = g.pet.nShortData[7];
		boolean out = p.petDraw;
		UI_Pet u = (UI_Pet) tab(6);
		// The first row toggles rest and out; if this press sent the pet to rest, a second press
		// brings it out onto the hunter's cell.
		key(23);
		assertTrue(d.waitFor(() -> p.petDraw != out, 1000));
		if (!p.petDraw)
			key(23); // out: on the hunter's cell
		assertTrue(d.waitFor(() -> p.petDraw, 1000) && far(g.pet) == 0);
		key(20);
		key(23);
		// One point to strength leaves 4 of the level's 5.
		assertTrue(d.waitFor(() -> g.pet.nShortData[7] == str + 1 && p.nPetStatusPoint == 4, 1000));
		for (int i = 0; i < 4; i++)
			key(20); // the snack
		key(23);
		assertTrue(d.waitFor(() -> u.nSelDetailed == 1, 1000));
		key(23); // Use
		assertTrue(d.waitFor(() -> g.pet.nShortData[7] == str + 3 && p.nPetGoods[0][2] == 0, 1000));
		key(7); // '0': reset
		next("reset pet attribute points");
		// The reset returns all 5 points; strength falls to str+2, keeping the snack's +2, and all
		// 10000 gold is spent.
		assertTrue(d.waitFor(() -> p.nPetStatusPoint == 5 && g.pet.nShortData[7] == str + 2 && p.nMoney == 0, 1000));
		d.waitMs(300);
		for (int i = 0; i < 2 && !idle(); i++) { // (seen: the first back after the question can be lost)
			key(4);
			d.waitFor(Field::idle, 1500);
		}
		assertTrue(idle());
		hold(21, () -> x() == 13, 4000);
		assertTrue(p.petDraw && d.waitFor(() -> far(g.pet) <= 2 && g.pet.nByteData[0] < 16, 3000));
	}

	void key(int c) throws Exception {
		d.key(c);
		d.waitMs(150);
	}
}
