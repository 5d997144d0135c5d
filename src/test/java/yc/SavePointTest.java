package yc;

import static org.junit.Assert.*;

import org.junit.Test;
import sevn.android.api.rms.RecordStore;

// J20: the crystal's script heals the player and asks to save; Yes saves slot 1.
public class SavePointTest extends Field {
	@Test
	public void healAndSave() throws Exception {
		hold(22, () -> g.player.nShortData[0] >= 20 * 32 + 12, 12000);
		hold(19, () -> false, 2500); // against the crystal on (20,4)
		g.AutoDrink[0] = 0;
		// Low HP and no auto-drink, so the heal shows.
		g.player.nIntData[0] = 10;
		g.player.AutoSaveTime = -1;
		// The slot is deleted first, so opening it with create=false at the end, which throws if
		// it is missing, proves the save wrote it.
		RecordStore.deleteRecordStore("game1");
		talk("cold light");
		next("cold light");
		assertTrue(d.waitFor(() -> dialog().contains("Save the game"), 1000));
		assertEquals(g.player.nIntData[1], g.player.nIntData[0]);
		next("Save the game"); // Yes
		assertTrue(d.waitFor(() -> dialog().contains("has been saved"), 2000));
		assertEquals(g.StrWords[82], RMSMg.nStrSave[0]);
		RecordStore.openRecordStore("game1", false).closeRecordStore();
	}
}
