package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J25: a skill point raises Blood Bolt, which is moved to shortcut 2 and cast in the field for its
// MP; the reset is refused without 10000 gold, and with it returns every point and clears the
// shortcuts.
public class SkillTest extends Field {
	@Test
	public void skills() throws Exception {
		XPlayer p = g.player;
		// Exactly the experience still needed for the level, which gives one skill point.
		p.addExp(p.nLevelExp[1] - p.nLevelExp[0], false); // a skill point
		int pts = p.nSkillValue, lv = p.nSkill[0][1], n = pts;
		for (int i = 0; i < p.nSkill.length; i++)
			n += p.nSkill[i][1]; // the points held in skills
		// All points, held and spent; the reset must return every one of them to nSkillValue.
		int all = n;
		open();
		d.key(23);
		d.key(23); // add point
		assertTrue(d.waitFor(() -> p.nSkill[0][1] == lv + 1 && p.nSkillValue == pts - 1, 1000));
		d.key(23);
		d.key(20);
		d.key(23); // shortcut
		d.key(22);
		d.key(23); // slot 2: the skill leaves any other slot
		// Slot 2 is index 1 and now holds skill 0, and slot 1 no longer holds it.
		assertTrue(d.waitFor(() -> p.nShortcut[1] == 0 && p.nShortcut[0] != 0, 1000));
		d.key(4);
		assertTrue(d.waitFor(Field::idle, 2000));
		int mp = p.nShortData[4];
		d.key(10); // '3'
		assertTrue(d.waitFor(() -> p.nShortData[4] < mp, 2000));
		open();
		ask(7); // '0': reset
		next("Not enough gold");
		assertEquals(lv + 1, p.nSkill[0][1]);
		p.addObj(10000, 4, 0, false);
		ask(7);
		// -1 marks an empty shortcut.
		assertTrue(d.waitFor(() -> p.nMoney == 0 && p.nSkill[0][1] == 0 && p.nSkillValue == all && p.nShortcut[1] == -1, 1000));
	}

	void open() throws Exception {
		d.key(82);
		assertTrue(d.waitFor(() -> g.nother.size() > 0, 2000));
		d.tap(157, 20); // the Skills tab
		assertTrue(d.waitFor(() -> g.nother.size() > 0 && g.nother.elementAt(0) instanceof UI_Skill, 2000));
	}
}
