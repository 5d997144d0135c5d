package com.ycgame.vampire;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameActivity under Robolectric and uses it as a player would: keys, taps and drags at
 * design coordinates (640x360), and time for the game loop to run.
 */
public class Device {
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;

	public Device() {
		// Sends android.util.Log output to the console.
		ShadowLog.stream = System.out;
		// setup() runs create, start, resume and visible, so the view has its size and the thread
		// is running.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	// Lets the game loop run for ms while the main looper runs what it posts.
	public void waitMs(int ms) throws InterruptedException {
		// Steps of 10 ms: the main looper's clock advances, and real time passes for the game
		// thread. ms is rounded up to a multiple of 10; 0 or less does nothing.
		for (int t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	// Waits up to ms for cond; true when it came.
	public boolean waitFor(BooleanSupplier cond, int ms) throws InterruptedException {
		// Checks every 50 ms, then once more after the time is up, so a condition that came during
		// the last wait still counts.
		for (int t = 0; t < ms; t += 50) {
			if (cond.getAsBoolean())
				return true;
			waitMs(50);
		}
		return cond.getAsBoolean();
	}

	public void down(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	public void up(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	public void key(int code) throws InterruptedException {
		down(code);
		// Down for 100 ms, so the loop runs while the key is held.
		waitMs(100);
		up(code);
	}

	public void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 8; i++) {
			waitMs(50);
			// Eight even steps with integer division: from x 0 to 80 the moves are at 10, 20, ...
			// 80.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		}
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, int x, int y) {
		View v = activity.gameSurfaceView;
		long now = SystemClock.uptimeMillis();
		// Design coordinates to view pixels: x 320 on a 1280-px-wide view becomes 640.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * v.getWidth() / 640f, y * v.getHeight() / 360f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	// The colour (0xRRGGBB) of the game's screen at design coordinates.
	public int pixel(int x, int y) {
		GameThread thread = activity.gameSurfaceView.gameThread;
		// screen is null until the first frame is drawn, so this throws if called before it.
		synchronized (thread) {
			// The mask drops alpha.
			return thread.screen.getBitmap().getPixel(x, y) & 0xFFFFFF;
		}
	}

	// Saves the game's off-screen screen as a PNG file.
	public void shot(File file) throws IOException {
		GameThread thread = activity.gameSurfaceView.gameThread;
		Bitmap b;
		synchronized (thread) {
			// Copied under the lock and compressed outside it, so the loop is held only for the
			// copy.
			b = thread.screen.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
