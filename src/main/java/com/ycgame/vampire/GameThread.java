package com.ycgame.vampire;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import sevn.android.api.lcdui.Image;
import yc.MainDisp;
import yc.MainMIDlet;

/**
 * Runs the game loop (MainDisp.run) and paints its frames: each repaint() draws one frame into an
 * off-screen image of the design size, which keeps the last frame, then stretches it onto the surface.
 */
public class GameThread extends Thread {
	public MainDisp mc;
	private SurfaceHolder surfaceHolder;
	Image screen; // 离屏缓冲
	private Rect rect = new Rect();

	public GameThread(SurfaceHolder holder) {
		surfaceHolder = holder;
		mc = MainMIDlet.disp;
		// A daemon, so the loop does not keep the JVM alive once a test ends.
		setDaemon(true);
	}

	public void run() {
		mc.run();
	}

	// 同步绘制一帧
	public synchronized void repaint() {
		// Made once at the design size; a later change of decWidth or decHeight does not resize
		// it.
		if (screen == null)
			screen = Image.createImage(MainDisp.decWidth, MainDisp.decHeight);
		mc.paint(screen.getGraphics());
		// No canvas while the surface is not there: the frame stays in the buffer.
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			// The whole view, with the aspect ratio not kept: a 640x360 frame on a 1280x720 view
			// doubles every pixel.
			rect.set(0, 0, MainDisp.screenWidth, MainDisp.screenHeight);
			canvas.drawBitmap(screen.getBitmap(), null, rect, null);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
