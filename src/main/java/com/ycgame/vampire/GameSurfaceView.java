package com.ycgame.vampire;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import yc.MainDisp;
import yc.MainMIDlet;

/**
 * The game's view: its size is the game's screen size, its first size starts the game thread,
 * and its touches go to the game.
 */
public class GameSurfaceView extends SurfaceView {
	public GameThread gameThread;

	public GameSurfaceView(Context context) {
		super(context);
		// Created here but started only on the first size, once the screen size is known.
		gameThread = new GameThread(getHolder());
		setFocusable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The view's pixel size; GameThread stretches each frame to it.
		MainDisp.screenWidth = w;
		MainDisp.screenHeight = h;
		// Later resizes come here too, and starting a Thread twice throws
		// IllegalThreadStateException.
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.start();
			// MainMIDlet() put the loop to sleep; wake it now that the screen is there.
			MainMIDlet.disp.showNotify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The masked action ignores pointer index bits. Second-finger down and up events fall to
		// no case and are dropped.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			gameThread.mc.pointerPressed(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			gameThread.mc.pointerDragged(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			gameThread.mc.pointerReleased(event.getX(), event.getY());
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
