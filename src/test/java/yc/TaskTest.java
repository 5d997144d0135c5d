package yc;

import static org.junit.Assert.*;

import org.junit.Test;

// J28: the widow offers her task (the task screen); without the herbs she asks for them; with
// three Night Herbs she takes them, pays 100 gold and the task is finished.
public class TaskTest extends Field {
	@Test
	public void herbs() throws Exception {
		hold(22, () -> x() == 14, 4000);
		hold(20, () -> false, 600); // against the widow on (14,8)
		d.key(12);
		next("Night Herbs grow");
		assertTrue(d.waitFor(() -> g.nother.size() > 0 && g.nother.elementAt(0) instanceof UI_Task, 2000));
		d.key(23); // accept: the task is taken and the world map opens
		// nGameTask[2][0] is the widow's task state: 1 once taken, 3 when finished.
		assertTrue(d.waitFor(() -> g.nGameTask[2][0] == 1 && g.nother.elementAt(0) instanceof UI_Map, 2000));
		d.tap(605, 20); // Back
		assertTrue(d.waitFor(Field::idle, 2000));
		d.key(12);
		next("Bring me 3");
		assertTrue(d.waitFor(Field::idle, 2000));
		// The three Night Herbs she asks for; afterwards the player must hold none.
		g.player.addObj(1, 5, 3, false);
		d.key(12);
		next("Thank you");
		assertTrue(d.waitFor(() -> g.player.nMoney == 100 && g.nGameTask[2][0] == 3, 1000));
		assertFalse(g.player.CheckObj(3, 1, 1));
	}
}
