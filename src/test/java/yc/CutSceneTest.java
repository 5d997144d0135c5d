package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J11: the spot south of the start, entered from the left, runs the village cut-scene once: fade out
// and in, music, a shake, a pan to the elder, his emote, the player's walk around the wall to him
// (FindRound), across the spot, his line, then control comes back and the spot is spent.
public class CutSceneTest extends Field {
	@Test
	public void village() throws Exception {
		// Down (20) to row 9, then right (22) onto the spot, so it is entered from the left.
		hold(20, () -> y() == 9, 2000);
		assertTrue(hold(22, () -> g.getSetStatus(0, 0, false) == Games.GS_TRIGGER, 3000));
		assertTrue(d.waitFor(() -> g.bufferMap.cntBlackVaule == 40, 2000));
		assertTrue(d.waitFor(() -> g.bufferMap.cntBlackVaule == 0, 2000));
		assertEquals(4, MainMIDlet.disp.nSoundIndex);
		assertTrue(d.waitFor(() -> g.bufferMap.cntVibrate > 0, 1000));
		XObj elder = (XObj) g.npcs.elementAt(0);
		// The elder is kind 2.
		assertEquals(2, elder.nByteData[13]);
		assertTrue(d.waitFor(() -> g.nWorkData[7] == 0, 3000)); // the view at the top
		assertTrue(d.waitFor(() -> elder.biaoQingId == 1, 2000));
		assertTrue(d.waitFor(() -> g.player.npcPath.size() > 6, 3000)); // longer than the 6 steps straight
		assertTrue(d.waitFor(() -> dialog().contains("hunter at last"), 15000));
		// The walk ends on (4,3), the FindRound target in BufferMapTest.
		assertEquals(4, x());
		assertEquals(3, y());
		d.key(23);
		assertTrue(d.waitFor(Field::idle, 1000));
		// NPC status 2: the spot is spent and will not fire again.
		assertEquals(2, g.getSetNPCStatus(0, 3, 0, false));
	}
}
