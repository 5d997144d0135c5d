package yc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import com.ycgame.vampire.GameActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// J34: soft key 2 in the field opens the mall; a pack's row shows the purchase dialog; OK sends it,
// the billing stand-in does not pay: nothing is granted, isSend is cleared and the game goes on.
public class MallTest extends Field {
	@Test
	public void notPaid() throws Exception {
		int level = g.player.nShortData[25];
		d.key(4);
		// Key 4, Android's back, is soft key 2 here; status 15 with a screen on g.nother is the
		// mall.
		assertTrue(d.waitFor(() -> g.getSetStatus(0, 0, false) == 15 && g.nother.size() > 0, 2000));
		d.key(20); // the level pack
		d.key(23);
		assertTrue(d.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(d.waitFor(() -> "Not paid".equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertEquals("PAY_APP_ID_PLACEHOLDER04", GameActivity.LEASE_PAYCODE);
		assertFalse(GameActivity.isSend);
		d.tap(320, 100); // touch to go on
		// After the touch the game is back where it was: still status 15, with the display at 101.
		assertTrue(d.waitFor(() -> g.getSetStatus(0, 0, false) == 15 && MainDisp.nStatus == 101, 2000));
		// The unpaid pack must leave the level unchanged.
		assertEquals(level, g.player.nShortData[25]);
	}
}
