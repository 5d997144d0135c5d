/*
 * Holds one element of a screen effect whose behaviour is chosen by a type code passed to the
 * constructor, run and draw alike. Types 1 to 3 are falling particles drawn as a grey streak, a
 * white dot or a green streak, type 4 drifts a map object left and respawns it, and type 5 draws a
 * fixed object at the top right. The constructor seeds random start values, run advances them once
 * per call, and draw renders at the current position. All instances share one static Random.
 */
package yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather {
	public static Random	random			= new Random();
	private boolean			direc			= true;
	private int				nbFrameMax		= 0;
	private int				currentFrame	= 0;
	int GAME_WIDTH = MainDisp.decWidth;
	int GAME_HEIGHT = MainDisp.decHeight;
	int XOFFSET = 0;
	int YOFFSET = 0;
	int XINIT = 0;
	int YINIT = 0;
	protected Games			game;

	/**
	 * nbFrameForRun is the number of run calls per fall step; speed 10 gives fall steps of 5 to 10
	 * and balance and moveX of 20 to 30.
	 */
	public Weather(int speed, int nbFrameForRun, Games g, int type) {
		this.game = g;
		switch (type) {
		case 1:
		case 2:
		case 3:
			nbFrameMax = nbFrameForRun;
			speed_param = speed;

			x = getRandom(GAME_WIDTH * 2);
			this.speed = getRandom(speed_param / 2) + speed_param / 2;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;
			// Start height ranges from half a screen above the top down to the bottom edge.
			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;

			direc = false;
			break;
		case 4:
			x = getRandom(480);
			y = getRandom(480);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns 0 to bound inclusive; abs folds negative remainders, and bound -1 divides by zero.
	 */
	public static int getRandom(int bound) {
		return Math.abs(random.nextInt() % (bound + 1));
	}

	public int	speed_param;
	private int				x;
	private int				speed;
	private int				balance;
	private int				moveX;
	private int				y;

	public void run(int type) {
		switch (type) {
		case 1:
		case 2:
		case 3:
			currentFrame++;
			if (currentFrame == nbFrameMax) {

				currentFrame = 0;
				y = y + speed;
				// Off the bottom, the particle respawns up to half a screen above the top with
				// fresh random values.
				if (y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					y = -getRandom(GAME_HEIGHT / 2);
					speed = getRandom(speed_param / 2) + speed_param / 2;
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
					if (getRandom(1) == 0)
						direc = false;
					else
						direc = true;
					direc = false;
				}
				// With direc false the streak shifts 8 pixels left per fall step.
				if (direc)
					moveX = moveX + 1;
				else
					moveX = moveX - 8;
			}
			break;
		case 4:
			x = x - 1;
			// Moves 1 pixel left per call; past -195 it respawns up to 100 pixels beyond
			// nWorkData[10] * gridSize[0] at a random height within nWorkData[11] * gridSize[1].
			if(x<-195){
				x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
				y=getRandom(game.nWorkData[11] * game.gridSize[1]);
			}
			break;
		default:
			break;
		}

	}

	public void draw(Graphics g, int type) {
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		switch (type) {
		case 2:
			g.setColor(0xFFFFFF);
			// Particles in the faster half of the speed range are drawn 2 by 2.
			if (speed > speed_param / 2)
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 2, 2);
			else
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 1, 1);
			break;
		case 1:
			g.setColor(0xB9B9B5);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x
					+ moveX - 4, YOFFSET + y + 8);
			break;
		case 3:
			g.setColor(0x7B896C);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x
					+ moveX - 4, YOFFSET + y + 8);
			break;
		case 4:
			int nWuID = 0;
			// Finds the first object in nObjItem[1] whose speed bits 4 to 9 equal 62, falling back
			// to index 0 if none match.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				int nWUSpeedID = 62;
				if (((nSpeed >> 4) & 0x3F) == (nWUSpeedID)) {
					nWuID = i;
					break;
				}
			}
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nWuID]][0], x + game.nWorkData[6],
					y + game.nWorkData[7],game.nGameStatus[0],-1, game.nWorkClip);
			break;
		case 5:
			int nYangGuangID = 0;
			// Same search with the value 58.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				int nYangGuangSpeedID = 58;
				if (((nSpeed >> 4) & 0x3F) == (nYangGuangSpeedID)) {
					nYangGuangID = i;
					break;
				}
			}
			// Drawn at a fixed spot 132 pixels left of the right edge, ignoring x and y.
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nYangGuangID]][0], MainDisp.decWidth-132,
					0,game.nGameStatus[0],-1, game.nWorkClip);
			break;
		default:
			break;
		}
		
	}
}
