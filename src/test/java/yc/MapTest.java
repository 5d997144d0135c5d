package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J27: taking the widow's task opens the world map with its task marker (area 11, 2 right and
// 2 up of the village); the menu's Map tab shows the areas; browsing down and right re-centres
// on area 3, with the player's marker left on the village and the task marker on area 11.
public class MapTest extends Field {
	@Test
	public void map() throws Exception {
		// Android D-pad codes: 19 up, 20 down, 21 left, 22 right, 23 confirm.
		hold(22, () -> x() == 14, 4000);
		hold(20, () -> false, 600); // against the widow on (14,8)
		d.key(12);
		next("Night Herbs grow");
		assertTrue(d.waitFor(() -> g.nother.size() > 0 && g.nother.elementAt(0) instanceof UI_Task, 2000));
		d.key(23); // accept: the task map opens on the village
		assertTrue(d.waitFor(() -> g.nother.elementAt(0) instanceof UI_Map && d.pixel(360, 140) == 0xffe040, 2000));
		d.tap(605, 20); // Back
		assertTrue(d.waitFor(Field::idle, 2000));
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		d.tap(285, 20); // the Map tab
		assertTrue(d.waitFor(() -> g.nother.elementAt(0) instanceof UI_Map, 2000));
		UI_Map m = (UI_Map) g.nother.elementAt(0);
		// Opened from the menu, the map starts on area 0, the village.
		assertEquals(0, m.nMapID);
		d.key(20);
		d.key(22);
		// Browsing moves the view by 40 pixels each way, so the task marker's colour moves from
		// (360,140) to (320,100).
		assertTrue(d.waitFor(() -> m.nMapID == 3 && d.pixel(280, 140) == 0x40a0ff && d.pixel(320, 100) == 0xffe040, 2000));
	}
}
