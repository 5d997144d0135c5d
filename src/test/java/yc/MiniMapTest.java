package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J9: '#' shows the mini-map small, large, then hides it; the player's dot follows him.
public class MiniMapTest extends Field {
	@Test
	public void miniMap() throws Exception {
		d.key(18);
		assertEquals(1, g.miniMapSize);
		d.key(18);
		d.waitMs(100);
		assertEquals(2, g.miniMapSize);
		// Pixels per tile on the large map; tile (x,y) is drawn at MapX+x*s, MapY+90+y*s.
		int s = g.MapBili2 * g.MapBili / 2;
		assertEquals(0x0000ff, d.pixel(g.MapX + x() * s, g.MapY + 90 + y() * s));
		hold(22, () -> x() == 8, 4000);
		assertEquals(0x0000ff, d.pixel(g.MapX + 8 * s, g.MapY + 90 + y() * s));
		d.key(18);
		assertEquals(0, g.miniMapSize);
	}
}
