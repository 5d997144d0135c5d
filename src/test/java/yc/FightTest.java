package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J13: 5 and the skill key 1 hit a ghoul (sparks, damage numbers, its bar and name), the bolt
// flies; the ghoul comes for the player and hits back.
public class FightTest extends Field {
	@Test
	public void ghoul() throws Exception {
		toForest();
		XObj m = meetGhoul();
		// nIntData[1] is the maximum HP, so the ghoul starts at full health.
		int hp = m.nIntData[1];
		for (int i = 0; i < 10 && m.nIntData[0] == hp; i++) {
			face(m);
			d.key(12);
			d.waitFor(() -> m.nIntData[0] < hp, 800);
		}
		assertTrue(m.nIntData[0] < hp);
		// Either sparks or damage numbers show.
		assertTrue(m.nByteData[43] > 0 || m.nHurtNum.size() > 0);
		assertEquals("Ghoul", g.player.drawName);
		assertTrue(m.beHurtTime > 0);
		int mp = g.player.nShortData[4];
		for (int i = 0; i < 15 && g.player.nShortData[4] == mp; i++) {
			// Waits for the player's action 0, standing, before each cast. Key 8 is '1'.
			d.waitFor(() -> g.player.nByteData[10] == 0, 500);
			face(m);
			d.key(8); // skill 0, the bolt
		}
		assertTrue(g.player.nShortData[4] < mp);
		assertTrue(d.waitFor(() -> { // the bolt was cast
			for (Object o : g.gamesData.magics)
				if (((Magic) o).nPos[15] == 34)
					return true;
			return false;
		}, 1500));
		// The ghoul hits back: the player's HP drops below its maximum.
		assertTrue(d.waitFor(() -> g.player.nIntData[0] < g.player.nIntData[1], 15000));
	}
}
