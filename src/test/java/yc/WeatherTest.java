package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J19: the snow map (5) shows light dots, the rain map (19) grey streaks.
public class WeatherTest extends Field {
	@Test
	public void snowAndRain() throws Exception {
		toForest();
		hold(22, () -> g.player.nShortData[0] >= 3 * 32 + 14, 2000);
		assertTrue(hold(19, () -> g.TollGate == 5, 8000));
		d.waitMs(1500);
		assertTrue(count(0xffffff) > 20);
		assertEquals(0, count(0xb9b9b5));
		assertTrue(hold(21, () -> g.TollGate == 1, 5000));
		assertTrue(hold(20, () -> g.TollGate == 19, 10000));
		d.waitMs(1500);
		assertTrue(count(0xb9b9b5) > 20);
	}

	int count(int color) {
		int n = 0;
		for (int y = 60; y < 300; y++)
			for (int x = 230; x < 450; x++)
				if (d.pixel(x, y) == color)
					n++;
		return n;
	}
}
