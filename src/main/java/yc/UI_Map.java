/*
 * Shows an area map inside a status panel. It has 70 areas on a grid nRectDistance pixels apart,
 * each drawn as a box and joined by the lines in nMapConnect, with markers for the player's area
 * and for active tasks. dx and dy shift the whole grid so that area nMapID sits at the screen
 * centre. The constructor starts it on game.TollGate, and moveMap steps it through nMapMoveID.
 * doKey turns keys and taps into actions: on layer 0 they go to InterfaceSwitch or enter layer 1,
 * and on layer 1 they move the cursor. Each doKey that does not return early sets the low bit of
 * game.bUpdate, and drawUI resets it to 0 after drawing.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * nUILayer picks the input mode: 0 sends left/right to InterfaceSwitch, and 1 moves the map cursor
 * and shows the four arrows.
 */
public class UI_Map extends GameUI {
	// each link: from area, to area, line style (0 vertical, 1 horizontal, 2/3 diagonal)
	protected byte nMapConnect[][] = { { 24, 28, 1 }, { 23, 22, 1 },
			{ 22, 21, 1 }, { 21, 25, 1 }, { 59, 1, 1 }, { 19, 1, 0 },
			{ 28, 26, 1 }, { 25, 26, 3 }, { 26, 27, 1 }, { 27, 32, 1 },
			{ 32, 31, 2 }, { 60, 0, 0 }, { 11, 9, 0 }, { 0, 9, 1 },
			{ 0, 2, 0 }, { 2, 3, 1 }, { 3, 4, 0 }, { 5, 4, 1 }, { 4, 63, 1 },
			{ 5, 6, 0 }, { 8, 6, 1 }, { 6, 68, 1 }, { 6, 7, 0 }, { 1, 0, 1 },
			{ 18, 14, 1 }, { 14, 13, 1 }, { 13, 12, 1 }, { 12, 8, 1 },
			{ 13, 69, 3 }, { 14, 15, 0 }, { 15, 16, 1 }, { 16, 17, 0 },
			{ 57, 56, 0 }, { 56, 58, 0 }, { 54, 55, 0 }, { 56, 55, 1 },
			{ 54, 53, 1 }, { 9, 10, 1 }, { 49, 48, 3 }, { 48, 44, 1 },
			{ 44, 43, 1 }, { 43, 45, 1 }, { 43, 42, 2 }, { 42, 40, 1 },
			{ 40, 39, 1 }, { 39, 41, 1 }, { 29, 41, 0 }, { 36, 10, 0 }, };
	/**
	 * Pixel spacing of one grid unit; nMapAddress positions are multiplied by it, so area 0 at
	 * (19,11) has its centre 380,220 pixels from the grid origin.
	 */
	protected byte nRectDistance = 20;
	/**
	 * Half the side of each area box, so boxes are 28 pixels square, leaving a 12 pixel gap
	 * between areas two units apart that the connection lines span.
	 */
	protected byte nRectDistance2 = 14;
	/**
	 * Area id of the guide marker for each task index in game.nGameTask; -1 means that task gets
	 * no marker.
	 */
	protected short nMapTaskGuide2[] = { -1, -1, 11, 21, 1, 25, 1, 60, 3, 6, 7,
			5, 8, 14, 17, 6, 60, 30, 60, 19, 36, 39, 29, 9, 36, 42, 58, 50, 51,
			50, 10, 33, 34, 21, 1, 24, 59, 24, 22, 63, 63, 11, -1, -1, -1 };
	/**
	 * Extra scroll added beside dx/dy to every drawn position; nothing in this class moves these
	 * from 0.
	 */
	private int nMapOffsetX = 0;
	private int nMapOffsetY = 0;
	// neighbouring area per direction: 0 down, 1 right, 2 up, 3 left
	protected byte nMapMoveID[][] = { { 2, 9, 60, 1 }, { 14, 0, 19, 59 },
			{ 5, 3, 0, 2 }, { 4, 3, 9, 2 }, { 68, 63, 3, 5 }, { 6, 4, 2, 69 },
			{ 7, 68, 5, 8 }, { 7, 58, 6, 16 }, { 8, 6, 20, 12 },
			{ 3, 10, 11, 0 }, { 10, 10, 36, 9 }, { 9, 37, 64, 60 },
			{ 12, 8, 69, 13 }, { 16, 12, 25, 14 }, { 15, 13, 1, 18 },
			{ 15, 16, 14, 15 }, { 17, 7, 13, 15 }, { 17, 17, 16, 17 },
			{ 18, 14, 59, 18 }, { 1, 20, 22, 19 }, { 8, 60, 31, 19 },
			{ 19, 25, 28, 22 }, { 19, 21, 24, 23 }, { 59, 22, 23, 23 },
			{ 22, 28, 30, 24 }, { 13, 31, 25, 21 }, { 69, 27, 26, 28 },
			{ 27, 32, 27, 26 }, { 21, 26, 30, 24 }, { 41, 29, 29, 46 },
			{ 28, 34, 30, 30 }, { 20, 65, 33, 25 }, { 32, 33, 32, 27 },
			{ 31, 66, 34, 32 }, { 33, 35, 38, 30 }, { 20, 52, 38, 34 },
			{ 10, 36, 40, 37 }, { 63, 36, 49, 11 }, { 35, 38, 38, 38 },
			{ 36, 41, 46, 40 }, { 36, 39, 45, 42 }, { 41, 41, 29, 39 },
			{ 53, 40, 42, 49 }, { 54, 45, 43, 44 }, { 57, 43, 44, 48 },
			{ 40, 46, 47, 43 }, { 39, 29, 47, 45 }, { 46, 47, 47, 51 },
			{ 48, 44, 48, 50 }, { 37, 42, 50, 64 }, { 49, 48, 51, 67 },
			{ 50, 47, 51, 52 }, { 37, 51, 52, 35 }, { 53, 53, 42, 54 },
			{ 55, 53, 43, 57 }, { 55, 55, 54, 56 }, { 58, 55, 57, 68 },
			{ 56, 54, 44, 63 }, { 58, 58, 56, 7 }, { 18, 1, 23, 59 },
			{ 0, 11, 65, 20 }, { -1, -1, -1, -1 }, { -1, -1, -1, -1 },
			{ 63, 57, 37, 4 }, { 11, 49, 67, 65 }, { 60, 64, 66, 31 },
			{ 65, 67, 66, 33 }, { 64, 50, 67, 66 }, { 68, 56, 4, 6 },
			{ 12, 5, 26, 69 }, };
	/**
	 * Grid position (column, row) of each area, indexed by area id 0 to 69; ids 61 and 62 share
	 * (4,3) with area 30.
	 */
	protected short nMapAddress[][] = { { 19, 11 }, { 4, 11 }, { 19, 13 },
			{ 21, 13 }, { 21, 15 }, { 19, 15 }, { 19, 17 }, { 19, 19 },
			{ 17, 17 }, { 21, 11 }, { 36, 11 }, { 21, 9 }, { 9, 17 },
			{ 7, 17 }, { 5, 17 }, { 5, 19 }, { 7, 19 }, { 7, 21 }, { 3, 17 },
			{ 4, 9 }, { 16, 9 }, { 5, 7 }, { 3, 7 }, { 1, 7 }, { 3, 5 },
			{ 7, 7 }, { 9, 5 }, { 11, 5 }, { 5, 5 }, { 39, 5 }, { 4, 3 },
			{ 15, 7 }, { 13, 5 }, { 15, 5 }, { 15, 3 }, { 17, 3 }, { 36, 9 },
			{ 24, 9 }, { 16, 1 }, { 37, 7 }, { 35, 7 }, { 39, 7 }, { 33, 7 },
			{ 31, 5 }, { 29, 5 }, { 35, 5 }, { 37, 5 }, { 36, 3 }, { 27, 5 },
			{ 25, 7 }, { 25, 5 }, { 25, 3 }, { 23, 3 }, { 33, 15 }, { 31, 15 },
			{ 31, 17 }, { 29, 17 }, { 29, 15 }, { 29, 19 }, { 2, 11 },
			{ 19, 9 }, { 4, 3 }, { 4, 3 }, { 23, 15 }, { 21, 7 }, { 19, 7 },
			{ 19, 5 }, { 21, 5 }, { 21, 17 }, { 9, 15 }, };
	/**
	 * Area under the cursor; the constructor and moveMap set it together with dx/dy, and its name
	 * is the one drawn.
	 */
	protected byte nMapID;

	/**
	 * Centres the grid on the player's area: with TollGate 0 at (19,11), dx = decWidth/2 - 380 and
	 * dy = decHeight/2 - 220. nUIStatus keeps game.nTaskMap so the close key can test it for -1.
	 */
	public UI_Map(Games g) {
		super(g);
		disp = g.disp;
		dx = (short) (MainDisp.decWidth / 2 - nMapAddress[game.TollGate][0]
				* nRectDistance);
		dy = (short) (MainDisp.decHeight / 2 - nMapAddress[game.TollGate][1]
				* nRectDistance);
		nMapID = game.TollGate;
		nUIStatus = game.nTaskMap;
	}

	/**
	 * Draws the role panel for the current nDrawClass, then the map; clearing game.bUpdate
	 * afterwards marks the redraw requested by doKey as done.
	 */
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		short t[];

		short tpx;
		short tpy;
		t = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		tpx = t[0];
		tpy = t[1];
		t = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		drawMap(g);
		game.bUpdate = 0;
	};

	/**
	 * Screen offset that puts nMapID's grid point at the screen centre; added to every map
	 * coordinate.
	 */
	short dx, dy;

	/**
	 * A grid point (c, r) lands at (c*20 + dx, r*20 + dy) on screen, so the area at nMapID is
	 * drawn at the centre.
	 */
	void drawMap(Graphics g) {
		short t[];

		short tpx;
		short tpy;
		// Frame points 0 and 1 of the status panel are used as its top-left and bottom-right
		// corners.
		t = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 0);
		tpx = t[0];
		tpy = t[1];
		t = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);
		// Map drawing is clipped 4 pixels inside the sides and 40 inside top and bottom; clipA
		// holds the same box as edges (left, top, right, bottom) instead of width and height.
		g.setClip(tpx + 4, tpy + 40, t[0] - tpx - 8, t[1] - tpy - 80);
		short clipA[] = { (short) (tpx + 4), (short) (tpy + 40),
				(short) (t[0] - 4), (short) (t[1] - 40) };

		int i;

		// Each area gets a 28 pixel box centred on its grid point; area 1 at (4,11) spans x 66 to
		// 94 before offsets.
		for (i = 0; i <= 69; i++) {
			g.setColor(0xffffff);
			g.drawRect(nMapAddress[i][0] * nRectDistance - nRectDistance2
					+ nMapOffsetX + dx, nMapAddress[i][1] * nRectDistance
					- nRectDistance2 + nMapOffsetY + dy, nRectDistance2 * 2,
					nRectDistance2 * 2);
		}
		// Four larger outlines, given in grid units, group areas into regions; the first starts at
		// (0,2) and is 8 units wide and 6 tall.
		g.drawRect(nMapOffsetX + 0 + dx, nRectDistance * 2 + nMapOffsetY + dy,
				nRectDistance * 8, nRectDistance * 6);
		g.drawRect(nRectDistance * 14 + nMapOffsetX + dx, nMapOffsetY + 0 + dy,
				nRectDistance * 4, nRectDistance * 8);
		g.drawRect(nRectDistance * 22 + nMapOffsetX + dx, nRectDistance * 2
				+ nMapOffsetY + dy, nRectDistance * 4, nRectDistance * 6);
		g.drawRect(nRectDistance * 32 + nMapOffsetX + dx, nRectDistance * 2
				+ nMapOffsetY + dy, nRectDistance * 8, nRectDistance * 6);
		// Short vertical stubs rise from the top edge of areas 19, 20, 37 and 36 to one grid unit
		// above their centre, 6 pixels above the box.
		g.drawLine(nMapAddress[19][0] * nRectDistance + nMapOffsetX + dx,
				nMapAddress[19][1] * nRectDistance - nRectDistance2
						+ nMapOffsetY + dy, nMapAddress[19][0] * nRectDistance
						+ nMapOffsetX + dx, nMapAddress[19][1] * nRectDistance
						- nRectDistance2 + nMapOffsetY + dy - nRectDistance
						+ nRectDistance2);
		g.drawLine(nMapAddress[20][0] * nRectDistance + nMapOffsetX + dx,
				nMapAddress[20][1] * nRectDistance - nRectDistance2
						+ nMapOffsetY + dy, nMapAddress[20][0] * nRectDistance
						+ nMapOffsetX + dx, nMapAddress[20][1] * nRectDistance
						- nRectDistance2 + nMapOffsetY + dy - nRectDistance
						+ nRectDistance2);
		g.drawLine(nMapAddress[37][0] * nRectDistance + nMapOffsetX + dx,
				nMapAddress[37][1] * nRectDistance - nRectDistance2
						+ nMapOffsetY + dy, nMapAddress[37][0] * nRectDistance
						+ nMapOffsetX + dx, nMapAddress[37][1] * nRectDistance
						- nRectDistance2 + nMapOffsetY + dy - nRectDistance
						+ nRectDistance2);
		g.drawLine(nMapAddress[36][0] * nRectDistance + nMapOffsetX + dx,
				nMapAddress[36][1] * nRectDistance - nRectDistance2
						+ nMapOffsetY + dy, nMapAddress[36][0] * nRectDistance
						+ nMapOffsetX + dx, nMapAddress[36][1] * nRectDistance
						- nRectDistance2 + nMapOffsetY + dy - nRectDistance
						+ nRectDistance2);
		// Style offsets move each end to a box edge. Style 1 runs from the first area's right edge
		// to the second's left edge at centre height, style 0 from bottom edge to top edge, style
		// 2 from bottom-right to top-left corner, and style 3 from top-right to bottom-left
		// corner. So {24,28,1} links (3,5) to (5,5), x 74 to 86 at y 100 before offsets, and the
		// first area must lie left of or above the second.
		for (i = 0; i < nMapConnect.length; i++) {
			g.setColor(0xffffff);
			g.drawLine(
					nMapAddress[nMapConnect[i][0]][0]
							* nRectDistance
							+ nMapOffsetX
							+ (nMapConnect[i][2] == 0 ? 0 : nRectDistance2)
							+ dx,
					nMapAddress[nMapConnect[i][0]][1]
							* nRectDistance
							+ nMapOffsetY
							+ (nMapConnect[i][2] == 1 ? 0 : nMapConnect[i][2] == 3 ? -nRectDistance2
									: nRectDistance2) + dy,
					nMapAddress[nMapConnect[i][1]][0]
							* nRectDistance
							+ nMapOffsetX
							- (nMapConnect[i][2] == 0 ? 0 : nRectDistance2)
							+ dx,
					nMapAddress[nMapConnect[i][1]][1]
							* nRectDistance
							+ nMapOffsetY
							- (nMapConnect[i][2] == 1 ? 0 : nMapConnect[i][2] == 3 ? -nRectDistance2
									: nRectDistance2) + dy);
		}
		// Player and task markers get clipA so they are cut at the map window.
		drawPlayer(g, nMapOffsetX + dx, nMapOffsetY + dy, clipA);
		// Tasks whose first field is 1 or 2 are marked at the centre of their guide area.
		for (i = 0; i < game.nGameTask.length; i++) {
			if ((game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2)
					&& nMapTaskGuide2[i] != -1)
				drawMisson(g, nMapAddress[nMapTaskGuide2[i]][0] * nRectDistance
						+ nMapOffsetX + dx, nMapAddress[nMapTaskGuide2[i]][1]
						* nRectDistance + nMapOffsetY + dy, clipA);
		}
		// On layer 1 four arrows sit at the panel's bottom, top, right and left. dd cycles 1, 2, 3
		// every two ticks of nGameStatus[0], pushing each arrow outward; for example,
		// nGameStatus[0] = 10 gives 5 % 3 + 1 = 3.
		if (nUILayer == 1) {
			int dd = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, t[1] - 70
					+ dd, 4, 3, null);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, tpy + 40
					- dd, 4, 2, null);
			disp.drawUI(g, disp.uiMenu, t[0] - 40 + dd, (t[1] + tpy) / 2, 4, 1,
					null);
			disp.drawUI(g, disp.uiMenu, tpx + 40 - dd, (t[1] + tpy) / 2, 4, 0,
					null);
		}

	}

	/**
	 * The player marker uses game.TollGate rather than nMapID, so it stays on the player's real
	 * area while the cursor roams; x and y are the grid origin's screen position.
	 */
	void drawPlayer(Graphics g, int x, int y, short clip[]) {
		disp.drawUI(g, disp.uiSTRole, nMapAddress[game.TollGate][0]
				* nRectDistance + x, nMapAddress[game.TollGate][1]
				* nRectDistance + y, 15, 0, clip);
		// dd alternates 0 and 1 every four ticks, flipping the layer 1 cursor between sprite
		// frames 11 and 12 at the screen centre, where nMapID sits.
		int dd = (game.nGameStatus[0] / 4) % 2;
		if (nUILayer == 1)
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, dd + 11, -1, clip);
		g.setColor(0xffffff);
		// The name shown is the cursor area's, picked by nMapID from the map names string and
		// centred horizontally 35 pixels above the panel's bottom.
		String MapName = disp.getSubString(disp.strGameData[MainDisp.IDS_MAP], nMapID);
		short t[] = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		g.drawString(MapName + "", MainDisp.decWidth / 2
				- disp.font.stringWidth(MapName) / 2, t[1] - 35, 20);
	}

	/**
	 * Task marker: variant 1 of sprite 15, whose variant 0 marks the player.
	 */
	void drawMisson(Graphics g, int x, int y, short clip[]) {
		disp.drawUI(g, disp.uiSTRole, x, y, 15, 1, clip);
	}

	/**
	 * Moves the cursor to the neighbour listed for Dir and recentres. Where the table repeats an
	 * area's own id, as for area 17 going down, the cursor stays. No entry leads to 61 or 62,
	 * whose rows hold -1. Example: from 0 moving right gives 9 at (21,11), so dx = decWidth/2 -
	 * 420.
	 */
	void moveMap(int Dir) {
		nMapID = nMapMoveID[nMapID][Dir];

		dx = (short) (MainDisp.decWidth / 2 - nMapAddress[nMapID][0]
				* nRectDistance);
		dy = (short) (MainDisp.decHeight / 2 - nMapAddress[nMapID][1]
				* nRectDistance);
	}

	/**
	 * Arrow keys and their keypad twins 8, 2, 6, 4 map to directions 0, 2, 1, 3.
	 */
	void moveXY(int nKey) {

		if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8) {
			moveMap(0);
		}
		if (nKey == MainDisp.KEY_UP_ARROW || nKey == MainDisp.KEY_NUM2) {
			moveMap(2);
		}
		if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_NUM6) {
			moveMap(1);
		}
		if (nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4) {
			moveMap(3);
		}
	}

	/**
	 * Turns keys and taps into map actions, then sets nDrawClass to 4 and requests a redraw unless
	 * the close key returned early.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		if (!game.player.PetGuide) {

			disp.ClearPointerRect();
			if (nPoint != 0) {
				// nPoint packs the tap with x in the high 16 bits and y in the low 16; 0 means no
				// tap.
				int px = nPoint >> 16, py = nPoint & 0xffff;
				disp.clearPointer();
				short t[];

				short tpx, tpy;
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				tpx = t[0];
				tpy = t[1];
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 5);
				// A 58 pixel square centred on panel frame point 5 acts as the close key.
				disp.setPointerRect(1, t[0] - 24 - 5, t[1] - 24 - 5, 48 + 10,
						48 + 10, MainDisp.KEY_SOFTKEY2);
				disp.PointerArea(px, py);
				PointBar(px, py);
				// On layer 0 a 640 by 280 area around the screen centre acts as SOFTKEY1. On layer
				// 1 four 80 pixel squares over the arrows act as keypad 4, 6, 2 and 8, using the
				// same dd as drawMap so they follow the moving arrows.
				if (nUILayer == 0) {
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
							MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
					nKey = disp.PointerArea(px, py);
				} else {
					t = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
					tpx = t[0];
					tpy = t[1];
					t = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);
					int dd = (game.nGameStatus[0] / 2) % 3 + 1;
					disp.setPointerRect(2, tpx + 5 - dd - 30, (t[1] + tpy) / 2
							- 12 - 30, 80, 80, MainDisp.KEY_NUM4);
					disp.setPointerRect(3, t[0] - 25 + dd - 30,
							(t[1] + tpy) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM6);
					disp.setPointerRect(4, MainDisp.decWidth / 2 - 7 - 30, tpy
							+ 40 - dd - 30, 80, 80, MainDisp.KEY_NUM2);
					disp.setPointerRect(5, MainDisp.decWidth / 2 - 7 - 30, t[1]
							- 20 + dd - 70, 80, 80, MainDisp.KEY_NUM8);
					nKey = disp.PointerArea(px, py);
				}

			}
		}
		switch (nKey) {
		// Select keys only raise layer 0 to 1; on layer 1 they just clear the key.
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0)
				nUILayer = 1;

			disp.clearKey();
			break;
		// Closing always leaves the screen: when nUIStatus is -1 game.inUI is dropped, otherwise
		// game.nTaskMap is reset to -1.
		case MainDisp.KEY_SOFTKEY2:
			if (nUIStatus == -1)
			{
				nUILayer = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			if (nUIStatus != -1) {
				game.nTaskMap = -1;
				nUILayer = 0;
				ExitGameUI();
				return;
			}

			disp.clearKey();
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
			// On layer 0 left and right go to InterfaceSwitch, down enters cursor mode and up is
			// ignored.
			if (nUILayer == 0) {
				if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
					nUILayer = 1;
				disp.clearKey();
			} else {
				moveXY(nKey);
				disp.clearKey();
			}
			break;
		}
		// Set even when no key matched, so each call that does not return triggers a redraw.
		nDrawClass = 4;
		game.bUpdate |= 1;
	}

	/**
	 * Same as the three-argument doKey, except that PointBar runs only on layer 0 after the
	 * SOFTKEY1 area is tested, and closing with nUIStatus -1 leaves nUILayer as it was.
	 */
	void doKey(int nKey, int ns, int nPoint, int s) {
		if (!game.player.PetGuide) {

			disp.ClearPointerRect();
			if (nPoint != 0) {
				int px = nPoint >> 16, py = nPoint & 0xffff;
				disp.clearPointer();
				short t[];

				short tpx, tpy;
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				tpx = t[0];
				tpy = t[1];
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				t = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 5);
				disp.setPointerRect(1, t[0] - 24 - 5, t[1] - 24 - 5, 48 + 10,
						48 + 10, MainDisp.KEY_SOFTKEY2);
				disp.PointerArea(px, py);
				if (nUILayer == 0) {
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
							MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
					nKey = disp.PointerArea(px, py);
					PointBar(px, py);
				} else {
					t = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
					tpx = t[0];
					tpy = t[1];
					t = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);
					int dd = (game.nGameStatus[0] / 2) % 3 + 1;
					disp.setPointerRect(2, tpx + 5 - dd - 30, (t[1] + tpy) / 2
							- 12 - 30, 80, 80, MainDisp.KEY_NUM4);
					disp.setPointerRect(3, t[0] - 25 + dd - 30,
							(t[1] + tpy) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM6);
					disp.setPointerRect(4, MainDisp.decWidth / 2 - 7 - 30, tpy
							+ 40 - dd - 30, 80, 80, MainDisp.KEY_NUM2);
					disp.setPointerRect(5, MainDisp.decWidth / 2 - 7 - 30, t[1]
							- 20 + dd - 70, 80, 80, MainDisp.KEY_NUM8);
					nKey = disp.PointerArea(px, py);
				}

			}
		}
		switch (nKey) {

		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0)
				nUILayer = 1;

			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			if (nUIStatus == -1)
			{
				game.inUI = false;
				ExitGameUI();
				return;
			}
			if (nUIStatus != -1) {
				game.nTaskMap = -1;
				nUILayer = 0;
				ExitGameUI();
				return;
			}

			disp.clearKey();
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
			if (nUILayer == 0) {
				if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
					nUILayer = 1;
				disp.clearKey();
			} else {
				moveXY(nKey);
				disp.clearKey();
			}
			break;
		}
		// As in the other overload, the redraw is requested whenever the method does not return
		// early.
		nDrawClass = 4;
		game.bUpdate |= 1;
	}

}
