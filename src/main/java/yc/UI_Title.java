/*
 * Draws and drives a two-layer list screen of named entries, each marked V when its nTitle flag is
 * 1 and X otherwise, plus a point total and the wrapped info text of the selected entry. drawUI
 * places everything from disp.Fin_getFrame element indices and from the paging fields nLine and
 * nIndex, which doKey updates from key codes or a packed pointer position. Layer 0 only switches
 * tabs or enters layer 1, while layer 1 moves nGoodsSel through the list and shows the cursor,
 * page arrows and detail text. drawUI clears game.bUpdate and doKey sets its bit 0.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {

	public UI_Title(Games g) {
		super(g);
		disp = g.disp;
	}

	/**
	 * Zeroed whenever the selection or the layer changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;

	/**
	 * nLine is the list index of the first visible row and only changes through key navigation,
	 * which keeps it a multiple of showLine; the selected entry is nLine + nIndex.
	 */
	short nLine = 0;
	short nIndex = 0;

	/**
	 * Rows per page; row i of a page is placed by frame element 12 + i.
	 */
	byte showLine = 6;

	void drawUI(Graphics g, int ns) {

		drawRole(g, nDrawClass, 0);

		short nUILeft, nUITop;
		// 获取UI框的起始坐标
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		nUILeft = frame[0];
		nUITop = frame[1];
		// 获取UI框的尺寸信息
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);

		int i;
		// Stops at the page end or the list end, e.g. with 14 entries and nLine 12 only rows 12
		// and 13 are drawn.
		for (i = 0; i < showLine && nLine + i < game.nTitleName.length; i++) {
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 12 + i);
			MainDisp.drawDString(game.nTitleName[nLine + i], frame[0] - 140,
					frame[1] - 12, g, 0xFFFFFF, 0, 20);
			MainDisp.drawDString((game.nTitle[nLine + i] == 1 ? "V" : "X"),
					frame[0] + 140 - 15, frame[1] - 12, g, 0xFFFFFF, 0, 24);

		}

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, nIndex + 12);
		int tx = frame[0] + 50;
		int ty = frame[1];
		if (tx != -1 && ty != -1 && nUILayer == 1) {
			int ddx = 1;
			if (nSelDetailed == 0) {
				// As nGameStatus[0] steps from 0 to 5, ddx runs 1, 1, 2, 2, 3, 3, so the cursor
				// shifts by a pixel every two steps.
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			}
			disp.drawUI(g, disp.uiSTRole, tx + ddx, ty + ddx, 5, 2, null);

		}
		// Part 1 of element 27 is the control doKey maps to KEY_NUM2, shown only when earlier
		// pages exist.
		if (nUILayer == 1 && nLine > 0) {
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27,
					1, null);
		}
		// Part 0 of element 27 maps to KEY_NUM8 and is shown only while entries remain past this
		// page.
		if (nUILayer == 1 && nLine + showLine < game.nTitleName.length) {
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27,
					0, null);
		}
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		short tpx = frame[0], tpy = frame[1];
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		MainDisp.draw5DString("Achievement points\uff1a" + (int) game.TitlePoint,
				tpx + 15, frame[1]-10-disp.nLineH, g, 0xFFFFFF, 0, 20);

		if (nUILayer == 1) {

			// The detail text gets as many lines as fit in the height between frames 4 and 5, each
			// line taking nLineH pixels.
			int nLines = (frame[1] - tpy) / disp.nLineH;

			int by2 = tpy + 10;
			// nTitleInfo must have an entry for every index of nTitleName, since nGoodsSel ranges
			// over that list.
			String str = game.nTitleInfo[nGoodsSel];

			String[] string = disp.splitString(str, MainDisp.decWidth - (tpx + 5) * 2, false, 0, true);
			// Wrapped lines beyond the space available are dropped.
			for (i = 0; i < nLines && !(i >= string.length); i++) {
				MainDisp.draw5DString(string[i], tpx + 15, by2, g, 0xFFFFFF, 0, 20);

				by2 += disp.nLineH;
			}
		}

		// Cleared after drawing; doKey sets bit 0 again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * nPoint packs the pointer x in its high 16 bits and y in its low 16 bits; 0 means no pointer
	 * event, so nKey is used as given.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		disp.ClearPointerRect();
		if (nPoint != 0) {
			int px = nPoint >> 16;
			int py = nPoint & 0x0000FFFF;
			disp.clearPointer();
			short nUILeft, nUITop;

			// 获取UI框的起始坐标
			short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			nUILeft = frame[0];
			nUITop = frame[1];
			// 获取UI框的尺寸信息
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 1);
			// 获取总UI返回按钮坐标
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 7);
			// A 58 by 58 box centred on element 7 acts as KEY_SOFTKEY2, which exits the screen.
			disp.setPointerRect(1, frame[0] - 29, frame[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);

			nKey = disp.PointerArea(px, py);
			PointBar(px, py);
			if (nUILayer == 0) {

				// On layer 0 a 640 by 280 area centred on the design screen acts as KEY_SOFTKEY1
				// and opens the list.
				disp.setPointerRect(2, (MainDisp.decWidth / 2) - 320,
						(MainDisp.decHeight / 2) - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
				nKey = disp.PointerArea(px, py);

			} else {

				boolean hKey = false;
				int nc = -1;
				int templine = showLine;
				// Limits the hit test to rows actually drawn, e.g. 14 entries at nLine 12 gives 2
				// rows.
				if (nLine + showLine > game.nTitleName.length) {
					templine = game.nTitleName.length - nLine;
				}
				for (int i = 0; i < templine; i++) {
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 12);
					// Row frames are in design units, pointer positions in screen pixels, so each
					// 292 by 48 row box is scaled by the screen to design ratio; if boxes overlap,
					// the last match wins.
					if (px <= (frame[0] + 146)
							* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& px >= (frame[0] - 146)
									* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& py <= (frame[1] + 24)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& py >= (frame[1] - 24)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						nc = i;
					}
				}
				// A tapped row only moves the cursor within the current page.
				if (nc != -1) {
					MoveStr = 0;
					MoveTime = 0;
					nIndex = (short) nc;
					nGoodsSel = (short) (nIndex + nLine);
					hKey = true;
					disp.clearPointer();
				}

				// The page arrows are tested only when no row was hit.
				if (!hKey) {
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 0);
					disp.setPointerRect(3, frame[0] - 30, frame[1] - 40, 60,
							80, MainDisp.KEY_NUM8);
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 1);
					disp.setPointerRect(4, frame[0] - 30, frame[1] - 40, 60,
							80, MainDisp.KEY_NUM2);
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		switch (nKey) {
		// Enters layer 1 at the first entry; on layer 1 these keys only clear the key state.
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
			}
			// 结束当前UI, 返回游戏主界面
			game.inUI = false;
			// Returns early, so nDrawClass and bUpdate below are left unchanged on exit.
			nGoodsSel = 0;
			ExitGameUI();
			disp.clearKey();
			return;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
			if (nUILayer == 0) {// 上层UI操作 : 顶部标签切换
				if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4
						|| nKey == MainDisp.KEY_NUM6) {
					InterfaceSwitch(nKey, nDrawClass);
				}
				if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
				}
			} else {
				// 下层UI操作 : 列表项选择
				nGoodsSel = (short) MainDisp.runLRUD(nGoodsSel, game.nTitleName.length, nKey, 2);
				// Page follows the selection, e.g. nGoodsSel 8 with showLine 6 gives nLine 6 and
				// nIndex 2.
				nLine = (short) (nGoodsSel / showLine * showLine);
				nIndex = (short) (nGoodsSel - nLine);
			}
			disp.clearKey();
			break;
		default:
			break;
		}
		// Every non-exit path sets nDrawClass back to 7.
		nDrawClass = 7;

		game.bUpdate |= 1;
	}
}
