package com.ycgame.vampire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import standin.AdBanner;
import standin.Billing;
import yc.Games;
import yc.MainDisp;
import yc.MainMIDlet;

/**
 * The game's activity: it holds the game view, passes keys and the lifecycle to the game, and
 * carries the purchase flags, the purchase dialog and the ad banner (plain stand-ins in stubs/standin).
 */
public class GameActivity extends Activity {
	/**
	 * Set in onCreate and never cleared, so savePay and loadPay work only after the first
	 * onCreate.
	 */
	private static GameActivity instance;
	public GameSurfaceView gameSurfaceView;

	// 计费
	public static String LEASE_PAYCODE;
	/**
	 * Cleared at the end of sendMessage whether or not the charge went through.
	 */
	public static volatile boolean isSend = false; // 短信发送中
	public static boolean isPayForGame, isPayForWeapon, isPayForBox, isPayForLevel, isPayForFly,
			isPayForHalfPrice, isPayForGod;

	// 广告: the banner's place, -1 while hidden
	public int googleAdsBannerPos = -1;
	/**
	 * The last position shown. Unlike googleAdsBannerPos it survives a hide, so
	 * setGoogleAdsVisible(true) can bring the banner back to the same spot.
	 */
	private int adsPos = -1;
	AdBanner adBanner;

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before MainMIDlet is touched: its MainDisp loads the data through this context.
		instance = this;
		// The stored flags must be in place before the game is built below. Needs instance, set
		// just above.
		loadPay();
		FrameLayout layout = new FrameLayout(this);
		gameSurfaceView = new GameSurfaceView(this);
		layout.addView(gameSurfaceView);
		float dp = getResources().getDisplayMetrics().density;
		adBanner = new AdBanner(this);
		// The banner is 320x50 dp, cast down to pixels. At density 1.5 that is 480x75 px. showAds
		// changes only its gravity.
		layout.addView(adBanner, new FrameLayout.LayoutParams((int) (320 * dp), (int) (50 * dp)));
		setContentView(layout);
		// Built last, so the view, the thread and the banner already exist when the game starts.
		new MainMIDlet();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainMIDlet.instance.pauseApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainMIDlet.instance.startApp();
		// A pause during loading leaves the loop asleep outside the paused state.
		if (MainMIDlet.disp.bSleepThread && MainDisp.nStatus != MainMIDlet.disp.STPause)
			MainMIDlet.disp.showNotify();
	}

	// BACK (4) is the game's soft key 2, so no key finishes the activity.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Android key code goes to the game unchanged. Returning true consumes every key, BACK
		// and volume included.
		gameSurfaceView.gameThread.mc.keyPressed(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		gameSurfaceView.gameThread.mc.keyReleased(keyCode);
		return true;
	}

	/**
	 * Killing the process also drops the game's static state, so the next launch starts from
	 * scratch.
	 */
	public void exit() {
		gameSurfaceView.gameThread.interrupt();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The keys must match loadPay. commit writes synchronously, so the flags are stored when this
	 * returns.
	 */
	public static void savePay() {
		SharedPreferences.Editor e = instance.getSharedPreferences("pay", MODE_PRIVATE).edit();
		e.putBoolean("game", isPayForGame);
		e.putBoolean("weapon", isPayForWeapon);
		e.putBoolean("box", isPayForBox);
		e.putBoolean("level", isPayForLevel);
		e.putBoolean("fly", isPayForFly);
		e.putBoolean("halfPrice", isPayForHalfPrice);
		e.putBoolean("god", isPayForGod);
		e.commit();
	}

	/**
	 * A key that was never saved reads as false, so a first launch has nothing bought.
	 */
	public static void loadPay() {
		SharedPreferences p = instance.getSharedPreferences("pay", MODE_PRIVATE);
		isPayForGame = p.getBoolean("game", false);
		isPayForWeapon = p.getBoolean("weapon", false);
		isPayForBox = p.getBoolean("box", false);
		isPayForLevel = p.getBoolean("level", false);
		isPayForFly = p.getBoolean("fly", false);
		isPayForHalfPrice = p.getBoolean("halfPrice", false);
		isPayForGod = p.getBoolean("god", false);
	}

	// 计费确认框: OK sends, Cancel does nothing.
	public void smsDialog(final int point, String detail) {
		// A point past the end of either table gives no title and no intro. A negative point still
		// throws.
		String title = point < Games.smsPoint_title.length ? Games.smsPoint_title[point] : null;
		String intro = point < Games.aSmsIntro.length ? Games.aSmsIntro[point] : null;
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage((intro != null ? intro : "") + detail)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK only hands the point to the game. Cancel leaves isSend and the loop
						// as they are.
						MainDisp.game.fin_send_sms(point);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	// 发送计费: asks the billing stand-in; the game goes on either way.
	public void sendMessage(int point) {
		if (Billing.charge(LEASE_PAYCODE)) {
			MainDisp.game.smsBuyOK(point);
		} else {
			Toast.makeText(this, "Not paid", Toast.LENGTH_SHORT).show();
		}
		// Cleared and woken in both outcomes, so a refused charge does not leave the game waiting.
		isSend = false;
		MainMIDlet.disp.showNotify();
	}

	public void openTitleGoogleAds() {
		showAds(1);
	}

	public void openSkillGoogleAds() {
		showAds(3);
	}

	/**
	 * Asking for visible before any showAds call hides the banner instead.
	 */
	public void setGoogleAdsVisible(boolean visible) {
		if (visible && adsPos != -1) {
			showAds(adsPos);
		} else {
			adBanner.setVisibility(View.GONE);
			googleAdsBannerPos = -1;
		}
	}

	// 1: bottom centre (title), 3: top centre (skill bar).
	private void showAds(int pos) {
		// Reuses the params from onCreate, so the 320x50 dp size stays and only the edge changes.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adBanner.getLayoutParams();
		lp.gravity = Gravity.CENTER_HORIZONTAL | (pos == 3 ? Gravity.TOP : Gravity.BOTTOM);
		adBanner.setLayoutParams(lp);
		adBanner.setVisibility(View.VISIBLE);
		adsPos = googleAdsBannerPos = pos;
	}
}
