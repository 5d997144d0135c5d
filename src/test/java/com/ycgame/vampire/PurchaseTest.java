package com.ycgame.vampire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import yc.Games;
import yc.MainDisp;

// J34: OK in the purchase dialog sends through fin_send_sms; the stand-in does not pay, so
// nothing is granted, isSend is cleared and the game goes on.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class PurchaseTest {
	@Test
	public void notPaid() throws Exception {
		Device d = new Device();
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000));
		d.activity.smsDialog(Games.MONEY, Games.smsPoint_detail);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.waitMs(300);
		assertEquals("PAY_APP_ID_PLACEHOLDER05", GameActivity.LEASE_PAYCODE);
		assertFalse(GameActivity.isSend);
		assertFalse(GameActivity.isPayForGod);
		assertEquals("Not paid", ShadowToast.getTextOfLatestToast());
		d.tap(320, 100);
		assertTrue(d.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
	}
}
