package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// Games.FindRound and Games.BufferMap on the village as MainDisp.resLoadMap loaded it: a path
// around the wall south of the elder, none into the walled garden, a fade that completes both
// ways. (A door firing right after New game: DoorTest.)
public class BufferMapTest extends Field {
	@Test
	public void pathsAndFade() throws Exception {
		Games.FindRound f = g.NpcFindRound;
		// From (5,7) to (4,3), as x then y.
		f.startInit(5, 7, 4, 3, Games.nDirXY);
		assertEquals(13, f.Result.size()); // 4 right, 4 up, 5 left: round the wall on row 5
		for (Object o : f.Result)
			assertFalse(f.nWall[((short[]) o)[1]][((short[]) o)[0]]);
		// (15,4) lies in the walled garden: no path at all.
		f.startInit(5, 7, 15, 4, Games.nDirXY);
		assertEquals(0, f.Result.size());
		// true fades to black, with cntBlackVaule rising to 40; false fades back to 0.
		g.bufferMap.cntBswitch = true;
		assertTrue(d.waitFor(() -> g.bufferMap.cntBlackVaule == 40, 1000));
		d.waitMs(100);
		// Once fully faded, the centre of the screen is black.
		assertEquals(0, d.pixel(320, 180));
		g.bufferMap.cntBswitch = false;
		assertTrue(d.waitFor(() -> g.bufferMap.cntBlackVaule == 0, 1000));
	}
}
