package yc;

import static org.junit.Assert.*;

import com.ycgame.vampire.GameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The rules the field rests on, on one new game run tick by tick on the test's thread (the app's
// loop is not started): collision, trigger groups and branches, the save round trip, a bolt's
// range, level-ups.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class RulesTest {
	/**
	 * Static, so one game serves every test and the tests see each other's changes.
	 */
	static Games g;

	@Before
	public void village() {
		if (g != null)
			return;
		Robolectric.buildActivity(GameActivity.class).create();
		MainDisp disp = MainMIDlet.disp;
		MainDisp.game = g = new Games(disp, 20); // the map count
		disp.Rms = new RMSMg(g);
		g.newGame();
		// The app's loop is not running, so ticks are run here, at most 10, until the state is
		// GS_RUN.
		for (int i = 0; i < 10 && g.getSetStatus(0, 0, false) != Games.GS_RUN; i++)
			g.run(0, 0);
	}

	/**
	 * Asks passAble about the centre of tile (x,y): null if it is free, else the blocker, with the
	 * player returned for terrain and the map's edge.
	 */
	XObj at(int x, int y) {
		return g.passAble(x * 32 + 16, y * 32 + 16, 0, 0, g.player, false, null, 3);
	}

	@Test
	public void collision() {
		assertNull(at(6, 7)); // grass
		assertSame(g.player, at(0, 7)); // wall tile
		assertSame(g.player, at(10, 11)); // water
		assertEquals(2, at(3, 3).nByteData[13]); // the elder
		assertEquals(50, (at(23, 7).nObjSpeed >> 4) & 63); // the door building
		assertSame(g.player, g.passAble(-4, 100, 0, 0, g.player, false, null, 3)); // off the map
	}

	@Test
	public void triggerGroups() {
		int[] elder = g.nItemInfo[2], herb = g.nItemInfo[7];
		assertTrue(g.gameshare.isTrigger(elder, GameShare.TRI_CMD, 1));
		assertFalse(g.gameshare.isTrigger(elder, GameShare.TRI_CMD, 16));
		assertFalse(g.gameshare.isTrigger(elder, GameShare.TRI_ON, 1));
		assertTrue(g.gameshare.isTrigger(herb, GameShare.TRI_CMD, 1));
		assertFalse(g.gameshare.isTrigger(herb, GameShare.TRI_CMD, 2)); // gathered
		// a question that needs 3 Night Herbs the player lacks takes the "missing" branch, unasked
		g.nItemInfo[7] = new int[] {(7 << 28) | (11 << 20) | (3 << 15) | (1 << 7) | 3};
		GameShare r = new GameShare(7, GameShare.TRI_CMD, 1, null);
		g.gameshare.trigger(r);
		assertEquals(3, r.runTriggerStatus);
		assertNull(Dialog.strInfo);
		g.nItemInfo[7] = herb;
	}

	@Test
	public void saveRoundTrip() {
		XPlayer p = g.player;
		p.nMoney = 4321;
		p.nArrayGoods[4][2] = 7;
		p.nShortData[0] += 5;
		int x = p.nShortData[0];
		assertTrue(new RMSMg(g).saveGame(1));
		p.nMoney = 0;
		p.nArrayGoods[4][2] = 0;
		p.nShortData[0] = 0;
		assertTrue(new RMSMg(g).loadGame(1));
		// The player is read again after loadGame, in case the load replaced the object.
		p = g.player;
		assertEquals(4321, p.nMoney);
		assertEquals(7, p.nArrayGoods[4][2]);
		assertEquals(x, p.nShortData[0]);
		assertEquals(0, g.TollGate);
	}

	@Test
	public void boltRange() {
		int x = g.player.nShortData[0];
		g.gamesData.Fin_CreatMagic(x, g.player.nShortData[1], 1, 34, 34, g.player);
		Magic m = null;
		for (Object o : g.gamesData.magics)
			if (((Magic) o).nPos[3] >= 0)
				m = (Magic) o;
		// Runs at most 100 ticks; a negative nPos[3] marks the bolt as gone.
		for (int i = 0; i < 100 && m.nPos[3] >= 0; i++)
			g.runMagic();
		assertTrue(m.nPos[3] < 0);
		assertTrue(m.nPelsPos[0] - x <= 250 + 8); // its travel budget (and a step), far short of the wall
	}

	@Test
	public void levelUp() {
		XPlayer p = g.player;
		int lv = p.nShortData[25], hp = p.nIntData[1], t = p.nLevelExp[1], need = t - p.nLevelExp[0], points = p.nStatusPoint;
		p.addExp(need - 1, true);
		assertEquals(lv, p.nShortData[25]);
		p.addExp(1, true);
		assertEquals(lv + 1, p.nShortData[25]);
		assertEquals(hp + 30, p.nIntData[1]);
		assertEquals(points + 5, p.nStatusPoint);
		assertEquals(0, p.nLevelExp[0]);
		int next = p.nLevelExp[1];
		// The next threshold is the old one plus lv*lv+100: e.g. t=100 at lv=1 gives 201.
		assertEquals(t + lv * lv + 100, next);
		p.addExp(next + 10, true); // one more level, 10 carried over
		assertEquals(lv + 2, p.nShortData[25]);
		assertEquals(10, p.nLevelExp[0]);
	}
}
