package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J19: the snow map (5) shows light dots, the rain map (19) grey streaks. The particles are random,
// so the pixels are counted over ten frames, not one.
public class WeatherTest extends Field {
	@Test
	public void snowAndRain() throws Exception {
		toForest();
		hold(22, () -> g.player.nShortData[0] >= 3 * 32 + 14, 2000);
		// From the forest (map 1) up leads to map 5; left goes back to 1, and down from there to
		// 19.
		assertTrue(hold(19, () -> g.TollGate == 5, 8000));
		assertTrue(d.waitFor(() -> run() && g.nMapWord.isEmpty(), 5000)); // the map's name banner gone
		assertTrue(seen(0xffffff) > 20);
		// 0xb9b9b5 is the rain's grey; none of it may show on the snow map.
		assertEquals(0, seen(0xb9b9b5));
		assertTrue(hold(21, () -> g.TollGate == 1, 5000));
		assertTrue(hold(20, () -> g.TollGate == 19, 10000));
		assertTrue(d.waitFor(() -> run() && g.nMapWord.isEmpty(), 5000)); // the map's name banner gone
		assertTrue(seen(0xb9b9b5) > 20);
	}

	// The pixels of color in the HUD-free window x 230-450, y 60-300, summed over ten frames 200 ms apart.
	int seen(int color) throws Exception {
		int n = 0;
		for (int i = 0; i < 10; i++, d.waitMs(200))
			for (int y = 60; y < 300; y++)
				for (int x = 230; x < 450; x++)
					if (d.pixel(x, y) == color)
						n++;
		return n;
	}
}
