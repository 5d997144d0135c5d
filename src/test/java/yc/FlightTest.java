package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J18: 0 is refused until the shrine's script opens flight; then the player takes off, flies over
// the wall and lands on the free cell beyond it.
public class FlightTest extends Field {
	@Test
	public void overTheWall() throws Exception {
		// 7 is the '0' key.
		d.key(7);
		next("Not open flying plot");
		assertTrue(d.waitFor(Field::idle, 1000));
		hold(21, () -> x() == 3, 2000);
		// The condition never holds, so this walks for the full 3 s.
		hold(20, () -> false, 3000); // against the shrine
		talk("night wind");
		next("night wind");
		next("Press 0");
		assertTrue(d.waitFor(() -> g.player.TryFlyTime == 0 && idle(), 1000));
		d.key(7);
		assertTrue(GamesData.FlyCrossMap);
		// Row 4 lies beyond the wall on row 5.
		assertTrue(hold(19, () -> y() == 4, 5000)); // over the wall on row 5
		d.key(22);
		// '0' again lands the player.
		d.key(7);
		assertFalse(GamesData.FlyCrossMap);
		assertEquals(4, y());
		assertEquals(0, g.player.nByteData[10]);
	}
}
