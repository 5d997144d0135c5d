package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J12: right after New game the village door leads to the forest's arrival cell; the forest
// door leads back.
public class DoorTest extends Field {
	@Test
	public void bothWays() throws Exception {
		toForest();
		// The forest's arrival cell is (2,8).
		assertEquals(2, x());
		assertEquals(8, y());
		// Left (21) back through the forest door to (21,7) in the village.
		assertTrue(hold(21, () -> g.TollGate == 0, 5000));
		assertEquals(21, x());
		assertEquals(7, y());
	}
}
