package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J10: facing the elder, 5 shows his lines with his name; Yes to his question runs the gift
// branch; the two choices of his menu answer differently; once given, the gift is not offered again.
public class TalkTest extends Field {
	@Test
	public void elder() throws Exception {
		hold(22, () -> g.player.nShortData[0] >= 9 * 32 + 14, 5000); // clear of the wall's end
		hold(19, () -> false, 4500);
		hold(21, () -> x() == 3, 5000);
		hold(20, () -> false, 2000); // against the elder on (3,3)
		talk("Welcome");
		// The speaker's name is set with the first line.
		assertEquals("Elder", Dialog.nName);
		next("Welcome");
		next("creatures");
		next("gold for the road"); // Yes
		assertTrue(d.waitFor(() -> g.player.nMoney == 5000, 1000));
		next("Spend it");
		assertTrue(d.waitFor(() -> Dialog.strOption != null, 1000));
		d.key(20);
		d.key(23); // the second choice
		next("Frost Vale");
		assertTrue(d.waitFor(Field::idle, 1000));
		talk("Welcome");
		next("Welcome");
		next("creatures");
		// On the second talk the question is skipped, so the choices come straight after his
		// lines.
		assertTrue(d.waitFor(() -> Dialog.strOption != null, 1000)); // no question now
		d.key(23); // the first choice
		assertTrue(d.waitFor(() -> dialog().contains("Ghouls"), 1000));
	}
}
