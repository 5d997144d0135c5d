/*
 * Runs the shop and challenge screens, drawing them in drawUI and changing state in doKey.
 * nUIStatus picks the screen: menus 0 and 1, item grids 2 to 4, challenge list 5 and battle replay
 * 6. Buying and selling read rows of nTempGoods, change game.player.nMoney and refresh the list
 * through getSetTempGoods. A challenge parses one JJC line into Enemy* fields and copies pet stats
 * into Pet* fields. PetVsMonster then plays the whole fight at once, writing text/state pairs into
 * game.nWord. Status 6 only replays that log, and BattleOver and BattleWinReward settle the result
 * when it ends or is skipped.
 */
package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Screen state is kept in fields, some inherited from GameUI, and shared between drawUI and doKey.
 * Most key handlers finish by setting nDrawClass to 10 and raising bit 0 of game.bUpdate, which
 * drawUI clears after it paints.
 */
public class UI_Shopping extends GameUI {
	protected RMSMg Rms;

	/**
	 * Vertical pixel offset used to scroll the item description; reset to 0 whenever the selection
	 * or the list changes.
	 */
	short MoveStr = 0;
	/**
	 * Tick counter that paces the description scroll; drawUI advances and wraps it.
	 */
	short MoveTime = 0;
	/**
	 * Number of description lines that fit in the clip box, recomputed on each paint; the scroll
	 * only runs when itemInfo is longer than this.
	 */
	int showLine = 0;
	/**
	 * Wrapped lines of the current item's price, description and extra stats, rebuilt on every
	 * paint of a buy or sell grid.
	 */
	String[] itemInfo = { "" };
	String[] itemInfo2 = { "" };
	/**
	 * Upper bound for the quantity dialogs. When buying it is 99 minus the stack already held;
	 * when selling it is the count held. nGoodsSelX ranges below it.
	 */
	byte itemNum;
	int nOffset;

	/**
	 * Raw challenge lines, one per entry, with '|' separated fields. Field 0 is the name, 1 the
	 * cost, 2 to 8 the enemy stats, 9 the reward type and 10 the reward id.
	 */
	String JJC[];
	/**
	 * Names and costs parsed from JJC in the constructor, indexed like JJC and nGoodsSel in status
	 * 5.
	 */
	String[] StateName;
	short[] StateCost;
	/**
	 * Enemy stats for the current challenge, set when it is paid for and then changed by the
	 * simulated fight.
	 */
	int EnemyHp;
	int EnemyTotleHp;
	int EnemyAtk;
	int EnemyDef;
	int EnemySpd;
	int EnemyMiss;
	int EnemyCri;
	int EnemySkill;
	/**
	 * These flags make the speed-up and dodge skills usable once per fight; they are cleared when
	 * a challenge starts.
	 */
	boolean EnemySpeedUp;
	boolean EnemyMissUp;
	/**
	 * Pet stats copied from game.pet at the start of a challenge, so the fight never changes the
	 * real pet.
	 */
	int PetHp;
	int PetTotleHp;
	int PetAtk;
	int PetDef;
	int PetSpd;
	int PetMiss;
	int PetCri;
	int PetSkill;
	/**
	 * Set by drawUI when the replay has shown its last line. The next doKey call reads it to
	 * settle the fight.
	 */
	boolean JJCend=false;
	/**
	 * Sets the grid to 8 columns, 2 visible rows and a 65 pixel pitch, then loads the first list.
	 * For status 5 it splits the challenge text into lines, and each line into a name and a cost.
	 * Integer.parseInt throws if a line lacks a numeric second field.
	 */
	public UI_Shopping(Games g) {
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 65;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 8;
		// The screen type is chosen outside this class through game.shoppingType before
		// construction.
		nUIStatus = game.shoppingType;
		nGoodsSel = 0;
		getSetTempGoods((byte) 1, (short) 0);
		nGoodsTotal = getTotalGoods((short) 0);
		if (nUIStatus == 5) {
			JJC = MainDisp.splitString(disp.strGameData[MainDisp.IDS_JJC], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];

			for (int i = 0; i < JJC.length; i++) {
				StateName[i] = MainDisp.splitString(JJC[i], '|')[0];
				StateCost[i] = (short) Integer.parseInt(MainDisp.splitString(
						JJC[i], '|')[1]);
			}
		}
	}
	/**
	 * Paints the current status, then any open quantity dialog, then the bobbing pointer for the
	 * menus. Pointer positions are gathered while items are laid out, and the pointer is drawn
	 * after them so it lies on top.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		int nmax, i, j, pex, nLine, tpy, iCol, id, iBase;
		short[] np;
		short tpx;
		// A pointer coordinate of -1 means nothing is selected and no pointer is drawn.
		int pointerX = -1, pointerY = -1, dh = nByteDataWH[2];
		iCol = nByteDataWH[0];
		switch (nUIStatus) {
		case 0:
		case 1:
			// Menu 0 has three rows and menu 1 has two; rows are 40 pixels apart and the frame is
			// centered on a 170 pixel width.
			nmax = 3;
			if (nUIStatus == 1)
				nmax = 2;
			int by;
			by = 40;
			tpx = (short) ((MainDisp.decWidth - 170) / 2);
			tpy = (short) ((MainDisp.decHeight - by * nmax + 1) / 2);
			disp.drawFrame(g, tpx, tpy, 170, MainDisp.decHeight - tpy * 2 + 30,
					0xffe9bd, 24, 24, 1, 5, 3);
			for (i = 0; i < nmax; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, tpy + 8
						+ i * by + 5 + 5, 22, i + 10, null); // 进去
				if (i == nGoodsSel) {
					pointerX = MainDisp.decWidth / 2 + 8;
					pointerY = tpy + 8 + i * by + 10 + 5;
				}
			}
			drawButton(g, tpx + 5, MainDisp.decHeight - tpy + 30, 3);
			break;
		case 2:
		case 3:
		case 4:

			// Anchor points 2 and 3 from Fin_getFrame bound the grid area. They are taken from the
			// role layout for the current nDrawClass.
			drawRole(g, nDrawClass, 0);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
			tpx = np[0];
			tpy = np[1];

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
			// Rounds up to a count of rows. For 19 goods in 8 columns it gives 19/8 = 2 plus
			// (3+7)/8 = 1, so 3 rows.
			j = nGoodsTotal / iCol
					+ (nGoodsTotal % iCol + (iCol - 1)) / iCol;
			int offx;
			// Centers the row of columns and the two rows inside the grid area. The 16 pixels
			// allow for the width of one cell icon.
			offx = (np[0] - tpx - (iCol - 1) * dh - 16) / 2;
			int offy;
			offy = (np[1] - tpy - (nByteDataWH[1] - 1) * dh - 16) / 2 - 10;
			nLine = j;
			// At most nByteDataWH[1] rows are visible, so one page holds nLine*iCol items, which
			// is 16 here.
			if (nLine > nByteDataWH[1])
				nLine = nByteDataWH[1];
			// First index of the page that holds the selection. With 16 per page, a selection of
			// 17 gives base 16.
			iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
			by = tpy + offy;
			id = 0;
			for (i = 0; i < nLine; i++) {
				for (j = 0; j < iCol; j++) {

					id = (i * iCol + j) + iBase;
					pex = j * dh + tpx + offx;
					// Stops at the last real item, so a partly filled page draws empty space. The
					// row loop below breaks for the same reason.
					if (id >= nGoodsTotal)
						break;
					disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
					if (nTempGoods != null && id < nTempGoods.length) {
						disp.drawUI(g, disp.uiSTRole, pex + 8, by + 8, 9,
								nTempGoods[id][10], null);// 图片
						// Only the sell list shows stack counts. Two-digit counts are drawn
						// further left so the numbers line up on their right edge.
						if (nUIStatus == 3) {
							if (nTempGoods[id][2] > 9) {
								game.disp.drawString(g, pex + 16, by + 22, ""
										+ nTempGoods[id][2], false, null,
										6, 10);
							} else {
								game.disp.drawString(g, pex + 26, by + 22, ""
										+ nTempGoods[id][2], false, null,
										6, 10);
							}
						}
					}

					if (id == nGoodsSel) {
						pointerX = pex + 8;
						pointerY = by + 8;
					}
				}
				if (id >= nGoodsTotal)
					break;
				by += dh;
			}
			// Page arrows. The up arrow shows on any page after the first. The down arrow shows
			// while the selection is before the start of the last page; for 19 goods that start is
			// (18/16)*16 = 16.
			if (nGoodsSel >= nLine * iCol) {
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
						MainDisp.decHeight >> 1, 27, 1, null);

			}
			if (nGoodsSel < ((nGoodsTotal - 1) / (nLine * iCol))
					* (nLine * iCol)) {
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
						MainDisp.decHeight >> 1, 27, 0, null);

			}

			if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
				disp.drawUI(g, disp.uiSTRole, tpx + 10, np[1] - 22, 21, 0, null); // 金钱
				game.disp.drawString(g, tpx + 60, np[1] + 0, ""
						+ game.player.nMoney, false, null,
						14, 10);// 自己金
			}
			// Anchors 6, 7, 4 and 5 give the name line, the top of the text box, the text box left
			// edge and the text box lower corner.
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);// 名字
			short nameX = np[0], nameY = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
			short costX = np[0], costY = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
			tpx = np[0];
			tpy = np[1];

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
			if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
				String t = getItemName(nGoodsSel, (byte) 0);
				int color = 0;
				int selColor = 0;
				// A grade value sets the name colour. It comes from column 13 of the furnishing or
				// potion table (kind 0 or 1), or from column 4 of the pet table (kind 3). Values 0
				// to 6 choose a colour; other values leave selColor at 0.
				if (nTempGoods[nGoodsSel][1] < 2)
					color = disp.vecGetSetData(
							nTempGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData
									: disp.nPotionsData,
							nTempGoods[nGoodsSel][0], 13, 0, null, false);
				if (nTempGoods[nGoodsSel][1] == 3)
					color = disp.vecGetSetData(disp.nPetData,
							nTempGoods[nGoodsSel][0], 4, 0, null, false);
				switch (color) {
				case 0:
				case 1:
					g.setColor(0xffffff);
					selColor = 0xffffff;
					break;
				case 2:
					g.setColor(0x06C919);
					selColor = 0x06C919;
					break;
				case 3:
					g.setColor(0x56AAFF);
					selColor = 0x56AAFF;
					break;
				case 4:
					g.setColor(0xC100D8);
					selColor = 0xC100D8;
					break;
				case 5:
					g.setColor(0xF95217);
					selColor = 0xF95217;
					break;
				case 6:
					g.setColor(0xff0000);
					selColor = 0xff0000;
					break;
				}
				// 炫彩
				MainDisp.draw5DString(t, MainDisp.decWidth / 2, nameY + 2, g,
						selColor, 0x000000, Graphics.TOP | Graphics.HCENTER);
			}
			if (nUIStatus == 2 || nUIStatus == 3) {
				if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
					g.setColor(0);
					// Price shown for a buy is loadMoney divided by nSMSEver[0]+1, which matches
					// what doKey charges. For a sell it is a tenth of loadMoney; for example 455
					// shows as 45.
					i = loadMoney(nTempGoods[nGoodsSel], 0);// 价格
					if (nUIStatus == 2)
						i = i / (disp.nSMSEver[0] + 1);
					if (nUIStatus == 3)
						i /= 10;
					String value;
					if (i != 1)
						value = "Price：" + i + "\n";
					else
						value = "Price：" + i + "\n";
					String temp = "";
					String[] tempname;
					// Weapons list their enchant. A positive field 4 is an offset into the potion
					// table, shifted by nFMOffset-1, and the text after the first '/' is its name.
					if (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON) {
						tempname = new String[1];
						tempname[0] = "";
						if (nTempGoods[nGoodsSel][4] > 0) {
							disp.vecGetSetData(disp.nPotionsData,
									(int) nTempGoods[nGoodsSel][4]
											+ game.player.nFMOffset - 1, 0, 0,
									tempname, false);
							tempname[0] = MainDisp.splitString(tempname[0], '/')[1];
						} else {
							tempname[0] = "Null";
						}
						temp += "\nEnchant：" + tempname[0];
					}
					// Goods of a type below TYPE_POTION list one line per socket. Hole i reads
					// field i+5 and looks it up in the potion table with nBaoshiOffset.
					if (nTempGoods[nGoodsSel][3] < disp.TYPE_POTION) {
						byte HoleNum = checkHole(nTempGoods[nGoodsSel][0]);
						if (HoleNum > 0) {
							for (i = 0; i < HoleNum; i++) {
								tempname = new String[1];
								tempname[0] = "";
								if (nTempGoods[nGoodsSel][i + 5] > 0) {
									disp.vecGetSetData(disp.nPotionsData,
											(int) nTempGoods[nGoodsSel][i + 5]
													+ game.player.nBaoshiOffset
													- 1, 0, 0, tempname, false);
									tempname[0] = MainDisp.splitString(
											tempname[0], '/')[1];
								} else {
									tempname[0] = "Null";
								}
								temp += "\nHole" + (i + 1) + "："
										+ tempname[0];
							}
						}
					}
					// Field 8 is the enhance level. It is multiplied by column 13 of the
					// furnishing table, using CountAdd of the level for weapons. Weapons triple
					// the result and show it as atk. For example, column value 2 on armour at
					// level 3 gives +6def.
					if ((int) nTempGoods[nGoodsSel][8] > 0) {
						temp += "\nEnhance:+";
						int addAbility = disp.vecGetSetData(
								disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 13, 0, null,false)
								* ((nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON) ? game
										.CountAdd(nTempGoods[nGoodsSel][8])
										: nTempGoods[nGoodsSel][8]);
						temp += (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON) ? 3 * addAbility
								: addAbility;
						temp += (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON) ? "atk"
								: "def";
					}
					// The whole text is wrapped to the box width minus 70 pixels. It is drawn
					// inside a clip so the scrolled lines are cut off at the box edges.
					itemInfo = disp.splitString(
							value + getItemInfo(nGoodsSel) + temp, np[0] - tpx
									- 70, false, 0, true);
					g.setClip(MainDisp.decWidth / 2 - (np[0] - tpx) / 2 + 5,
							costY + 2, np[0] - tpx - 10, np[1] - costY - 10);
					// showLine is how many lines fit. by2 centers that many lines vertically, and
					// MoveStr shifts them all up.
					showLine = (np[1] - costY) / disp.nLineH;
					nLine = np[1] - tpy;
					int by2 = (np[1] - costY - disp.nLineH * showLine) / 2;
					for (i = 0; i < nLine; i++) {

						if (i >= itemInfo.length) {
							break;
						}
						MainDisp.draw5DString(itemInfo[i], tpx + 35, costY
								+ by2 - MoveStr, g, 0xffffff, 0x000000,
								Graphics.TOP | Graphics.LEFT);
						by2 += disp.nLineH;
					}
				np = disp
						.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 8);
				disp
						.drawUI(g, disp.uiSTStatus, np[0], np[1], 11, 1, null);// 底座
			}
			// The scroll runs only when text overflows and no dialog is open. For each line, ticks
			// 1 to nLineH hold still and the next nLineH ticks move 1 pixel each. The counter then
			// wraps, so one line glides up per cycle.
			if (itemInfo.length > showLine&& nSelDetailed == 0) {
				MoveTime++;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 2)
						MoveStr++;
					else
						MoveTime = 0;
				}
				// Once the last line has scrolled into view, both counters reset and the text
				// jumps back to the top. For example, with 8 lines, 5 visible and nLineH 20, this
				// happens when MoveStr passes 60.
				if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

			if (pointerX != -1 && pointerY != -1) {
				disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 8, null);
			}
		}

		// Buy quantity dialog. The number shown is nGoodsSelX+1, and the total is that count times
		// the unit price. The arrows at either side of the count move by ddx to bob.
		if (nSelDetailed == 1) {
			short wy = 250, nWidth = 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - 125, nWidth + 10, wy, 0xffe9bd, 24,
					24, 1, 5, 3);

			int px = MainDisp.decWidth / 2 - nWidth / 2 + 35;
			int py = MainDisp.decHeight / 2 - 125 + 38;

			disp.drawUI(g, disp.uiMenu, px, py, 4, 4, null);
			disp.drawUI(g, disp.uiSTRole, px, py, 9,
					nTempGoods[nGoodsSel][10], null);

			disp.drawUI(g, disp.uiSTRole, px + 48 + 20, py - 5, 6, 13, null); // 金币

			// Gives 1, 2 or 3 as the game clock advances, changing every two ticks. For example, a
			// clock of 7 gives 3%3+1 = 1.
			int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiMenu, px + 100 + 25 + 1 - ddx, py, 4, 0, null);
			disp.drawUI(g, disp.uiMenu, px + 130 + 25 + 1 + ddx, py, 4, 1, null);

			if (nGoodsSelX + 1 > 9) {
				game.disp.drawString(g, px + 100 + 25 + 5 + 2, py - 7, ""
						+ (nGoodsSelX + 1), false, null,
						14, 10);// 数
			} else {
				game.disp.drawString(g, px + 100 + 25 + 5 + 2 + 5, py - 7, ""
						+ (nGoodsSelX + 1), false, null,
						14, 10);// 数
			}

			g.setColor(0xffffff);
			g.drawString("Gold", px + 5, py + 36 + 10, Graphics.TOP | Graphics.LEFT);
			int nValue = loadMoney(nTempGoods[nGoodsSel], 0)
					/ (disp.nSMSEver[0] + 1);

			game.disp.drawString(g, disp.font.stringWidth("Gold") + px + 22
					+ 5, py + 41 + 10, ""
					+ ((nGoodsSelX + 1) * nValue), false, null,
					14, 10);

			g.drawString("Price", px + 5, py + 61 + 20, Graphics.TOP | Graphics.LEFT);
			game.disp.drawString(g, disp.font.stringWidth("Price") + px + 22
					+ 5, py + 66 + 20, "" + nValue, false, null,
					14, 10);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight
					/ 2 + 125, 3);
		}
		// Sell quantity dialog, laid out like the buy dialog in a smaller 160 pixel frame.
		if (nSelDetailed == 2) {
			short wy = 160, nWidth = 160;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - 80, nWidth + 10, wy, 0xffe9bd,
					24, 24, 1, 5, 3);
			int px = MainDisp.decWidth / 2 - nWidth / 2 + 25;
			int py = MainDisp.decHeight / 2 - 80 + 28;

			disp.drawUI(g, disp.uiMenu, px, py + 7, 4, 4, null);
			disp.drawUI(g, disp.uiSTRole, px, py, 9,
					nTempGoods[nGoodsSel][10], null);

			disp.drawUI(g, disp.uiSTRole, px + 25, py - 5, 6, 13, null); // 金币

			int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiMenu, px + 70 + 1 - ddx, py, 4, 0, null);
			disp.drawUI(g, disp.uiMenu, px + 90 + 1 + ddx, py, 4, 1, null);

			if (nGoodsSelX + 1 > 9) {
				game.disp.drawString(g, px + 70 + 2, py - 8, ""
						+ (nGoodsSelX + 1), false, null,
						14, 10);// 数
			} else {
				game.disp.drawString(g, px + 70 + 8, py - 8, ""
						+ (nGoodsSelX + 1), false, null,
						14, 10);// 数
			}
			g.setColor(0xffffff);
			g.drawString("Gold", px + 5, py + 36 + 10, Graphics.TOP | Graphics.LEFT);
			int nValue = loadMoney(nTempGoods[nGoodsSel], 0)
					/ (disp.nSMSEver[0] + 1);

			game.disp.drawString(g, disp.font.stringWidth("Gold") + px + 22
					+ 5, py + 41 + 10, ""
					+ ((nGoodsSelX + 1) * nValue), false, null,
					14, 10);

			g.drawString("Price", px + 5, py + 61 + 20, Graphics.TOP | Graphics.LEFT);
			game.disp.drawString(g, disp.font.stringWidth("Price") + px + 22
					+ 5, py + 66 + 20, "" + nValue, false, null,
					14, 10);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight
					/ 2 + 80, 3);
		}
		break;
		// Challenge list. It shows six rows of names and costs, the player's money, and a
		// highlight box on the selected row.
		case 5:
			drawRole(g, nDrawClass, 1);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 边框
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					5);// 选择
			// The list assumes JJC holds at least six entries, because the loop always indexes six
			// rows from startNum.
			nLine = 6;
			int startNum=0;
			// Scrolls so the selection stays on the last visible row. For example, selection 8
			// gives startNum 3, shows entries 3 to 8 and highlights row 5.
			if(nGoodsSel>=nLine)
				startNum=nGoodsSel-nLine+1;		
			MainDisp.drawDString("Gold", tpx + 105, tpy + 2, g,0x5A362C, 0xD09568, Graphics.LEFT|Graphics.TOP);
			for (i = 0; i < nLine; i++) {
				MainDisp.drawDString(StateName[i+startNum], tpx + 30, tpy + 22 + i * 25, g,0x5A362C, 0xD09568, Graphics.LEFT|Graphics.TOP);
				game.disp.drawString(g, tpx + 105, tpy + 27 + i * 25,
						StateCost[i+startNum]+ "", false, null,
						14, 6);
			}
			disp.drawUI(g, disp.uiSTRole, tpx + 98, tpy + 21 + 150, 21, 0, null); // 金钱				
			game.disp.drawString(g, tpx + 115, tpy + 21+5 + 150, game.player.nMoney
				+ "", false, null, 14, 6);// 自己金
							
			disp.drawUI(g, disp.uiMenu, tpx + 10, tpy + 31+(nGoodsSel>=nLine?5:nGoodsSel)* 25, 4, 1, null);// 箭头
			g.setColor(0xAF7B4A);
			g.drawRoundRect(tpx + 25, tpy + 21 + (nGoodsSel>=nLine?5:nGoodsSel)* 25, 125,disp.nLineH, 10, 10);	
			if (nGoodsSel>=nLine) {
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, tpy
						+ 8, 4, 2, null);
		
			}
			// The down arrow is hidden only when the last entry is selected.
			if (nGoodsSel != JJC.length - 1) {
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, np[1]
					+ 4 - 22, 4, 3, null);
			}
			break;
		// Battle replay. The time field of the first log entry acts as the replay clock, and each
		// log line is 10 clock units apart.
		case 6:
			drawRole(g, nDrawClass, 1);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);// 边框
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					5);// 选择
			byte shownLines = 5;
			byte showtime=10;
			// battle log entries come in pairs: text, then {time, pet hp, enemy hp}
			int[] A_Temp = (int[]) (game.nWord.elementAt(1));
			// Once the clock reaches 50 the window of five lines scrolls one line per 10 units.
			// For example, a clock of 50 gives 50/10-5+1 = 1.
			if (A_Temp[0]>= 50)
				nLine=A_Temp[0]/showtime-shownLines+1;
			else
				nLine=0;
			// When the window reaches the last full page it is clamped there and the replay is
			// marked finished. For 12 lines that page starts at 12-5 = 7.
			if(nLine>=game.nWord.size()/2-shownLines&&game.nWord.size()/2-shownLines>=0)
			{
				nLine=game.nWord.size()/2-shownLines;
				JJCend=true;
			}			
			// A log shorter than the window never scrolls. It ends when the clock covers every
			// line; for 3 lines that is a clock of 20.
			if(game.nWord.size()/2-shownLines<0&&(A_Temp[0]/showtime)+1>=game.nWord.size()/2)
			{
				nLine=0;
				JJCend=true;
			}
			int C_Temp[];	
			int k2,k3;		
			for (i = 0; i < shownLines; i++) {	
				// Stops early when the log has fewer lines than the window.
				if(shownLines>game.nWord.size()/2)
					if(i==game.nWord.size()/2)
						break;
				C_Temp = (int[]) (game.nWord.elementAt((i+nLine)*2+1));
				// A line stays hidden until its own time field reaches its index times 10.
				// Skipping the replay lifts every time by 100000, which makes every line visible.
				if(C_Temp[0]<(i+nLine)*showtime)
					continue;
				MainDisp.drawDString(game.nWord.elementAt((i+nLine)*2).toString(),
						MainDisp.decWidth/2- (np[0] - tpx)/2+6, tpy + 30+10 + i * 25, g,0x5A362C, 0xD09568, Graphics.LEFT|Graphics.TOP);
			}
			// The line the clock has reached, capped at the last one, supplies the HP values shown
			// on the two bars.
			nLine=(A_Temp[0]/showtime);
			if(nLine>=(game.nWord.size()/2-1))		
				nLine=game.nWord.size()/2-1;	
			C_Temp =  (int[]) (game.nWord.elementAt((nLine)*2+1));
			k2=C_Temp[1];
			k3=C_Temp[2];
			MainDisp.drawDString(StateName[nGoodsSel], tpx + 105, tpy + 10, g,0x5A362C, 0xD09568, Graphics.LEFT|Graphics.TOP);
		
			disp.drawUI(g, disp.uiSTRole, tpx + 25, tpy + 15, 16, 2, null);
			// Bar widths scale HP to 55 pixels. For example, 300 of 1200 HP gives 300*55/1200 =
			// 13.
			int wxy=k3*(55)/EnemyTotleHp;
			g.setColor(0x000000);			
			g.drawRect(tpx + 25+12, tpy + 15+2, 55+1, 4);
			g.setColor(0xff0000);	
			g.fillRect(tpx + 25+12+1, tpy + 15+3, wxy, 3);			
			
			MainDisp.drawDString("秋秋", tpx + 30, np[1]-30, g,0x5A362C, 0xD09568, Graphics.LEFT|Graphics.TOP);
			disp.drawUI(g, disp.uiSTRole, tpx + 70, np[1]-25, 16, 2, null);
			wxy=k2*(55)/PetTotleHp;
			g.setColor(0x000000);			
			g.drawRect(tpx + 70+12, np[1]-23, 55+1, 4);
			g.setColor(0xff0000);	
			g.fillRect(tpx + 70+12+1, np[1]-22, wxy, 3);		
			
			break;
		}
		// The bobbing hand pointer is drawn only for menus 0 and 1; the grids draw their own
		// pointer inside their case.
		if (pointerX != -1 && pointerY != -1 && nUIStatus < 2) {
			int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2,null);
		}
		// Clears the redraw request that doKey raises.
		game.bUpdate = 0;
	}

	/**
	 * Turns a key or a touch into an action for the current status. A touch is first mapped to a
	 * key code through pointer rectangles registered here, so both kinds of input share the switch
	 * below.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		int px, py;
		// The first tick after the replay finishes settles the result and returns to the
		// challenge list; a key pressed then is used up, as when the replay is skipped.
		if (nUIStatus==6&&JJCend){
			this.JJCend=false;
			if(BattleOver()==1){
				Dialog.getInstance(game).alert("挑战失败，请继续努力",null,2);
			}else{
				BattleWinReward();
			}
			nUIStatus = 5;
			disp.clearKey();
			return;
		}
		// Drops the rectangles from the last call; each touch registers a fresh set for the
		// current screen.
		disp.ClearPointerRect();
		if (nPoint != 0) {
			int dx = (MainDisp.decWidth - 640) / 2;
			int dy = (MainDisp.decHeight - 360) / 2;
			short[] np;
			// The touch point is packed as x in the high 16 bits and y in the low 16. For example,
			// (100<<16)|200 gives x 100 and y 200.
			px = nPoint >> 16;
			py = nPoint & 0xffff;
			disp.clearPointer();
			np = disp
					.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
			short frameX = np[0], frameY = np[1];

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					10);

			disp.setPointerRect(1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);// OK

			np = disp
					.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 8);

			disp.setPointerRect(0, np[0] - 75 / 2, np[1] - 75 / 2, 75, 75, MainDisp.KEY_SOFTKEY1);// 确认
			
			int nc;
			nKey = disp.PointerArea(px, py);
			// Menus and the challenge screens use rectangles at fixed places in a centered 640 by
			// 360 area. These replace the soft-key rectangles set above.
			if (nUIStatus < 2 || nUIStatus > 4) {
				int nmax = 3;
				short tpx = (short) ((MainDisp.decWidth - 170) / 2);
				short tpy = (short) ((MainDisp.decHeight - 81 - 12) / 2);

				disp.setPointerRect(0, dx + 241, dy + 227 + 8, 40, 40, MainDisp.KEY_SOFTKEY1);// 返回
				disp.setPointerRect(1, dx + 359, dy + 227 + 8, 40, 40, MainDisp.KEY_SOFTKEY2);// OK
				nKey = disp.PointerArea(px, py);
				nc = disp.getPointerNum(px, py, nmax, 1, MainDisp.decWidth / 2
						- 50, tpy + 8, 100, 27, 0, 0);

				// Tapping the row that is already selected becomes KEY_NUM5, so a second tap
				// confirms it.
				if (nc != -1) {
					if (nc == nGoodsSel)
						nKey = MainDisp.KEY_NUM5;
					nGoodsSel = (byte) nc;
				}
			} else {
				// With no dialog open, a tap on a page arrow maps to KEY_NUM3 or KEY_NUM1.
				// Otherwise a tap on a grid cell picks that item on the current page.
				if (nSelDetailed == 0) {
					if (nKey == 0) {
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								27, 0);

						disp.setPointerRect(0, np[0] - 60 / 2, np[1] - 80 / 2,60, 80, MainDisp.KEY_NUM3);

						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								27, 1);
						disp.setPointerRect(1, np[0] - 60 / 2,np[1] - 80 / 2, 60, 80, MainDisp.KEY_NUM1);

						nKey = disp.PointerArea(px, py);
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);
						int iCol = nByteDataWH[0];
						int j =nGoodsTotal/iCol+(nGoodsTotal%iCol+(iCol-1))/iCol;
						int nLine = j;
						if (nLine > nByteDataWH[1])
							nLine = nByteDataWH[1];
						int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
						nc = disp.getPointerNum(px, py, nLine, iCol, np[0] + 70,
								np[1], nByteDataWH[2], nByteDataWH[2], 0, 0);
						// Cells past the last item are ignored. Picking a different item restarts
						// the description scroll.
						if (nc != -1 && (nc + iBase < nGoodsTotal)) {
							if (nc + iBase != nGoodsSel)
								MoveStr = 0;
							nGoodsSel = (short) (nc + iBase);
						}
					}
				} else if (nSelDetailed == 1 || nSelDetailed == 2) {
					// The rectangles use the buy dialog layout for both dialogs. Minus and plus
					// map to KEY_NUM4 and KEY_NUM6, which the arrow handler turns into quantity
					// changes.
					short nWidth = 240;
					int px1 = MainDisp.decWidth / 2 - nWidth / 2 + 35;
					int py1 = MainDisp.decHeight / 2 - 125 + 38;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2,
							MainDisp.decHeight / 2 + 125 - 50, 50, 50, MainDisp.KEY_SOFTKEY1);// 返回
					disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2
							- 50, MainDisp.decHeight / 2 + 125 - 50, 50, 50, MainDisp.KEY_SOFTKEY2);// OK
					disp.setPointerRect(2, px1 + 100 + 25 + 1 - 45, py1 - 18, 35, 35,
							MainDisp.KEY_NUM4);// 下
					disp.setPointerRect(3, px1 + 100 + 25 + 30 - 1, py1 - 18, 35,
							35, MainDisp.KEY_NUM6);// 上
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		// 上左下右
		switch (nKey) {
		// Confirm keys. Their effect depends on the status and on whether a quantity dialog is
		// open.
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			int nValue;
			switch (nUIStatus) {
			case 0:
				// Menu 0 row 0 opens the buy list and row 1 the sell list; row 2 leaves the
				// screen. The return skips the redraw bookkeeping at the end.
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 2;
					nGoodsSel = 0;
					getSetTempGoods(1, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					nUIStatus = 3; // sell
					nGoodsSel = 0;
					getSetTempGoods(2, 10);
					nGoodsTotal = getTotalGoods(0);
					break;
				case 2:
					ExitGameUI();
					return;
				}
				break;
			case 1:
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 4;
					nGoodsSel = 0;
					getSetTempGoods(3, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					ExitGameUI();
					return;
				}
				break;
			case 2: // buy
				if (nSelDetailed == 0) {
					// Goods of a type below TYPE_POTION are bought one at a time with no dialog.
					// The money is taken only if addGoods accepts the item.
					if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
						nValue = loadMoney(nTempGoods[nGoodsSel], 0) / (disp.nSMSEver[0] + 1);
						if (nTempGoods[nGoodsSel][3] < disp.TYPE_POTION) {
							if (game.player.nMoney >= nValue) {
								if (addGoods(nTempGoods[nGoodsSel], (byte) 1)) {
									game.player.nMoney -= nValue;
									Dialog.getInstance(game).alert("Successful buy"+ getItemName(nGoodsSel, (byte) 0),null, 2);
								}
							} else {
								Dialog.getInstance(game).alert(game.StrWords[85], null,2);
							}
							break;
						}
						// Stackable goods open the quantity dialog. The limit is the free room
						// below a stack of 99; a full stack is refused.
						itemNum = (byte) (99 - checkItemNumInPack(
								nTempGoods[nGoodsSel][0],
								nTempGoods[nGoodsSel][1]));
						if (itemNum== 0) {
							Dialog.getInstance(game).alert(game.StrWords[40]+",Can't buy", null, 2);
						} else {
							nSelDetailed = 1;
						}
						break;
					}

				} else if (nSelDetailed == 1) {
					nValue = loadMoney(nTempGoods[nGoodsSel], 0)	/ (disp.nSMSEver[0] + 1);
					// The whole quantity is charged at once. Failing for lack of money closes the
					// dialog; a refused addGoods leaves it open.
					if (game.player.nMoney >= ((nGoodsSelX + 1) * nValue)) {
						if (addGoods(nTempGoods[nGoodsSel], (byte) (nGoodsSelX + 1))) {
							game.player.nMoney -= (nGoodsSelX + 1)
									* nValue;
							Dialog.getInstance(game).alert("Successful buy"+ getItemName(nGoodsSel, (byte) 0),null, 2);
							nSelDetailed = 0;
							nGoodsSelX = 0;
						}
					} else {
						Dialog.getInstance(game).alert(game.StrWords[85], null,2);
						nSelDetailed = 0;
						nGoodsSelX = 0;
					}
					break;
				}
				
				break;
				
				// sell
			case 3:
				if (nSelDetailed == 0){
					if (nTempGoods != null && nGoodsSel < nTempGoods.length){
						// One non-stackable item sells for a tenth of loadMoney. Money is capped
						// at 99999999 before the title checks run, and a count of -1 removes
						// exactly this item, matched on all its fields.
						if (nTempGoods[nGoodsSel][3] < disp.TYPE_POTION) {
							nValue = loadMoney(nTempGoods[nGoodsSel], 0);
							game.player.nMoney += nValue / 10;
							if (game.player.nMoney > 99999999)
								game.player.nMoney = 99999999;
							game.CheckTitleLevel(3, true);
							game.CheckTitleLevel(4, true);
							game.CheckTitleLevel(5, true);
					
							deleteItem( nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][3], (byte) -1,
									nTempGoods[nGoodsSel][1],
									nTempGoods[nGoodsSel][4],
									nTempGoods[nGoodsSel][5],
									nTempGoods[nGoodsSel][6],
									nTempGoods[nGoodsSel][7],
									nTempGoods[nGoodsSel][8],
									nTempGoods[nGoodsSel][9]);
							Dialog.getInstance(game).alert(game.StrWords[86]+ nValue / 10, null,2);
							// Rebuilds the sell list so the sold item disappears from it.
							getSetTempGoods(2, 10); // sell
							MoveStr=0;
							MoveTime=0;
						} else {
							// A stackable item opens the sell dialog, limited to the count held.
							itemNum = checkItemNumInPack(
									nTempGoods[nGoodsSel][0],
									nTempGoods[nGoodsSel][1]);
							nSelDetailed = 2;
						}
						break;
					}
				}
				else if (nSelDetailed == 2) {
					nValue = loadMoney(nTempGoods[nGoodsSel], 0);
					// The tenth is taken before multiplying. For example, 3 items at 45 pay
					// 45/10*3 = 12, not 13.
					game.player.nMoney += nValue / 10 * (nGoodsSelX + 1);
					if (game.player.nMoney > 99999999)
						game.player.nMoney = 99999999;
					game.CheckTitleLevel(3, true);
					game.CheckTitleLevel(4, true);
					game.CheckTitleLevel(5, true);

					deleteItem(nTempGoods[nGoodsSel][0],
							nTempGoods[nGoodsSel][3], (byte) -(nGoodsSelX + 1),
							nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4],
							nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6],
							nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8],
							nTempGoods[nGoodsSel][9]);
					Dialog.getInstance(game).alert(game.StrWords[86]+ nValue / 10 * (nGoodsSelX + 1), null,2);
					getSetTempGoods(2, 10);	
					MoveStr=0;
					MoveTime=0;
					nSelDetailed=0;
					nGoodsSelX=0;
				}
				break;	
			// Starting a challenge. The cost is paid first, then fields 2 to 8 of the chosen line
			// fill the enemy stats and the pet's stats are copied.
			case 5:
				nValue = StateCost[nGoodsSel];
				if (game.player.nMoney >= nValue) {
					game.player.nMoney-=nValue;
					int temp[] = new int[7];
					for (int i = 0; i < 7; i++) 
						temp[i] = Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel],'|')[i+2]);
					//怪数值
					EnemyHp = temp[0];
					EnemyTotleHp = temp[0];
					EnemyAtk = temp[1];
					EnemyDef = temp[2];
					EnemySpd = temp[3];
					EnemyMiss = temp[4];
					EnemyCri = temp[5];
					EnemySkill = temp[6];
					
					EnemySpeedUp=false;
					EnemyMissUp=false;
					//对宠物
					PetHp=game.pet.nIntData[1];
					// Attack counts field 7 of the pet twice. Dodge and critical each add field 8
					// divided by 28; for example, 56 adds 2.
					PetTotleHp=game.pet.nIntData[1];
					PetAtk=game.pet.nShortData[10]+2*game.pet.nShortData[7];
					PetDef=game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9];
					PetSpd=game.pet.nShortData[8];
					PetMiss=game.pet.nEspecial[1]+game.pet.nShortData[8]/28;
					PetCri=game.pet.Critical+game.pet.nShortData[8]/28+game.pet.nShortData[24]/14+game.pet.nEspecial[0];
					PetSkill=0;
					// Builds a six-bit mask from skill slots 12 to 17: bit q is set when slot 12+q
					// has a positive level. PetHitMonster reads this mask.
					for(int q=0;q<6;q++)
					{	
						if (game.player.nSkill[q + 12][1]>0)
						{	
							switch(q)
							{
							case 0:
								PetSkill+=1;
								break;
							case 1:
								PetSkill+=2;
								break;
							case 2:
								PetSkill+=4;
								break;
							case 3:
								PetSkill+=8;
								break;
							case 4:
								PetSkill+=16;
								break;
							case 5:
								PetSkill+=32;
								break;
							}
						}
					}
	
					// The old log is cleared first because the replay indexes it in text/state
					// pairs from the start.
					game.nWord.removeAllElements(); //清除Vector
					JJCend=false;
					nUIStatus = 6;
					// The whole fight is simulated here. The two closing lines make sure the
					// replay ends with the result.
					PetVsMonster();
					if (BattleOver() == 1){ 					
						addWord("宠物死亡", PetHp,EnemyHp);
						addWord("宠物挑战失败", PetHp,EnemyHp);
					}
					else {
						// 挑战
						addWord("怪物死亡",PetHp,EnemyHp);							
						addWord("宠物挑战成功。", PetHp,EnemyHp);

					}
				}
				else				
					Dialog.getInstance(game).alert(game.StrWords[85], null,2);	
				break;				
			}
			disp.clearKey();
			break;
		// Back key. It closes an open quantity dialog and resets its count; otherwise it leaves
		// the screen, except during a replay.
		case MainDisp.KEY_SOFTKEY2:
			if (nSelDetailed == 1) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			}else if (nSelDetailed == 2) {
				nSelDetailed = 0;
				nGoodsSelX = 0;
			} 
			else {
				switch (nUIStatus) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:				
				case 5:
					ExitGameUI();
					return;
				case 6:
					// Skipping the replay makes every log line visible at once, then settles the
					// fight as the end of the replay does and returns to the list.
					for(int i=0;i<game.nWord.size()/2;i++){
						int[] C_Temp=(int[]) (game.nWord.elementAt((i)*2+1)) ;
						C_Temp[0]=C_Temp[0]+100000;
					}
					if(BattleOver()==1){
						Dialog.getInstance(game).alert("挑战失败，请继续努力",null,2);
					}else{
						BattleWinReward();
					}
					nUIStatus = 5;
					disp.clearKey();
					return;
				}
			}
			disp.clearKey();
			break;
		

		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
			switch (nUIStatus) {
			case 0:
				// Arrow and number keys move the selection. Menus and the challenge list move
				// within their row counts; the grids move through NextSel.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 3, nKey, 2);
				break;
			case 1:
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 2, nKey, 2);
				break;
			case 5:
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, JJC.length, nKey, 2);
				break;
			case 2:
			case 3:
			case 4:// buy
				if (nSelDetailed == 0) {
					MoveStr=0;
					MoveTime=0;
					// Gives the grid row count, rounded up as in drawUI, for NextSel.
					int ta=nGoodsTotal/ nByteDataWH[0]+ (nGoodsTotal % nByteDataWH[0]+ (nByteDataWH[0]- 1))/ nByteDataWH[0];
					nGoodsSel = (short) NextSel(nGoodsSel, ta,nByteDataWH[0],nGoodsTotal - 1, nKey);	
										
				} else if (nSelDetailed == 1) {
					// In a dialog the arrows change the quantity index within itemNum. The count
					// shown is this index plus one.
					nGoodsSelX = (byte) MainDisp.runLRUD((int) nGoodsSelX,(int) itemNum, nKey,5);
					
					
				} else if (nSelDetailed == 2) {
					nGoodsSelX = (byte) MainDisp.runLRUD((int) nGoodsSelX,	(int) itemNum, nKey, 5);
				}
				break;
			}

			disp.clearKey();
			break;

		case MainDisp.KEY_NUM0:
			disp.clearKey();
			break;
		// Goes back one page of 16 when the selection lies beyond the first page.
		case MainDisp.KEY_NUM1:
			if (nSelDetailed == 0) {
				int iCol, j, nLine;
				iCol = nByteDataWH[0];
				j = nGoodsTotal / iCol+ (nGoodsTotal % iCol+ (iCol - 1))/ iCol;
				nLine = j;
				if (nLine > nByteDataWH[1])
					nLine = nByteDataWH[1];
				if (nGoodsSel >= nLine * iCol) {// 上

					MoveStr=0;
					MoveTime=0;
					nGoodsSel -= nByteDataWH[0] * nByteDataWH[1];
					disp.clearKey();
				}
			}	
			// Both paging keys also zero the inherited Add counters, whether or not the page
			// changed.
			AddDot=AddFreeze=AddStun=AddPojia=AddMiss=AddCri=AddDef=AddAtk=AddMp=AddHp=0;
			break;
		// Goes forward one page and clamps to the last item. For example, with 19 goods, selection
		// 5 becomes 21 and is cut to 18.
		case MainDisp.KEY_NUM3:
			if (nSelDetailed == 0) {
				int iCol, j, nLine;
				iCol = nByteDataWH[0];
				j = nGoodsTotal / iCol+ (nGoodsTotal % iCol+ (iCol - 1))/ iCol;
				nLine = j;
				if (nLine > nByteDataWH[1])
					nLine = nByteDataWH[1];
				if (nGoodsSel < ((nGoodsTotal - 1) / (nLine * iCol))* (nLine * iCol)) {// 下
					MoveStr=0;
					MoveTime=0;
					nGoodsSel += nByteDataWH[0] * nByteDataWH[1];
					if (nGoodsSel > nGoodsTotal - 1)
						nGoodsSel = (short) (nGoodsTotal - 1);
					disp.clearKey();
				}
			}
			AddDot=AddFreeze=AddStun=AddPojia=AddMiss=AddCri=AddDef=AddAtk=AddMp=AddHp=0;
			break;
		}
		nDrawClass = 10;
		game.bUpdate |= 1;
	}

	/**
	 * Returns the count in field 2 of the pack row whose index equals id. Kind 3 uses the pet
	 * goods pack and any other kind uses the main pack. It returns 0 when id is out of range, and
	 * the result is truncated to a byte.
	 */
	byte checkItemNumInPack(int id, int biaoId) {
		byte num = 0;
		if (biaoId == 3) {
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				if (i == id) {
					num = (byte) game.player.nPetGoods[i][2];
				}
			}
		} else {
			for (int i = 0; i < game.player.nArrayGoods.length; i++) {
				if (i == id) {
					num = (byte) game.player.nArrayGoods[i][2];
				}
			}
		}
		return num;
	}

	/**
	 * Index 1 or 2 looks id up directly in the furnishing or item table. Any other index treats id
	 * as a row of nTempGoods and picks the table from field 1 of that row. The name is the part of
	 * the table text before the first '/'. It returns an empty string when no case applies.
	 */
	String getItemName(int id, int index) {
		String[] name = { "" };

		if (index == 1) {// 家具
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		} else if (index == 2) {// 杂物
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		} else {
			if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
				if (nTempGoods != null && id < nTempGoods.length) {
					if (nTempGoods[id][1] == 3) {// 寵物
						disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0,0, name, false);
						name[0] = MainDisp.splitString(name[0], '/')[0];

					} else if (nTempGoods[id][1] == 2) {// 杂品
						// Item ids in the goods list are shifted by nGoodsOffset before the item
						// table lookup.
						disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]- game.player.nGoodsOffset, 0, 0, name, false);
						name[0] = MainDisp.splitString(name[0], '/')[0];
					} else if (nTempGoods[id][1] == 1) {// 药
						disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0],0, 0, name, false);					
						name[0] = MainDisp.splitString(name[0], '/')[0];
					} else if (nTempGoods[id][1] == 0) {// 家具
						disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[id][0], 0, 0, name, false);				
						name[0] = MainDisp.splitString(name[0], '/')[0];
						// Prefixes are added in this order, so a level 3 enhanced piece with field
						// 9 set reads "+3Excellent" followed by its name.
						if (nTempGoods[id][9] > 0)									
							name[0] = "Excellent" + name[0];
						if (nTempGoods[id][8] > 0)
							name[0] =  "+"+(int)nTempGoods[id][8]+name[0];
					}
				}
			}
		}
		return name[0];
	}

	/**
	 * Returns the second '/' part of the table text for the row. For furnishing with a positive
	 * field 9 it returns the third part. It is empty outside the list screens or for a row past
	 * the list.
	 */
	String getItemInfo(int id) {
		String[] Info = { "" };
		if (nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4) {
			if (nTempGoods != null && id < nTempGoods.length) {							
				if (nTempGoods[id][1] == 3) {// 寵物
					disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0, 0,Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[1];
				} else if (nTempGoods[id][1] == 2) {// 杂品
					disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]- game.player.nGoodsOffset, 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[1];
				} else if (nTempGoods[id][1] == 1) {// 药
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0,0, Info,false);					
					Info[0] = MainDisp.splitString(Info[0], '/')[1];
				} else if (nTempGoods[id][1] == 0) {// 家具
					if (nTempGoods[id][9] > 0) {
						disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[id][0], 0, 0, Info, false);					
						Info[0] = MainDisp.splitString(Info[0], '/')[2];
					} else {
						disp.vecGetSetData(disp.nFurnishmentData,	nTempGoods[id][0], 0, 0, Info, false);					
						Info[0] = MainDisp.splitString(Info[0], '/')[1];
					}
				}
			}
		}
		return Info[0];
	}
	
	/**
	 * Simulates rounds until one side reaches 0 HP. The faster side acts first, and equal speed
	 * favours the pet. A side more than twice as fast acts twice; for example, speed 50 against 20
	 * gives pet, pet, monster. Speeds are compared again each round, so the monster's speed-up
	 * takes effect at once.
	 */
	public void PetVsMonster(){
		while(BattleOver()==0){	
			if(PetSpd>=EnemySpd){
				PetHitMonster();
				if (BattleOver()>0){
					break;}
				if(PetSpd>EnemySpd*2){
					PetHitMonster();
					if (BattleOver()>0){
						break;}
				}
				MonsterHitPet();
				if (BattleOver()>0){
					break;}
				continue;
			}else{
				MonsterHitPet();
				if (BattleOver()>0){
					break;}
				if(EnemySpd>PetSpd*2){
					MonsterHitPet();
					if (BattleOver()>0){
						break;}
				}
				PetHitMonster();
				if (BattleOver()>0){
					break;}
				continue;
			}
		}				
	}
	/**
	 * Each set skill bit gets a 20% roll in bit order, and the first success picks that skill. If
	 * none succeeds, it makes a normal attack. Every action writes one or two log lines carrying
	 * the current HP of both sides.
	 */
	public void PetHitMonster(){		
		int rand;
		int action=0;				
		for(int q=0;q<6;q++){
			if(((PetSkill>>q)&1)==1){
				rand=game.getRand(100);
				if(rand<20){
					action=(q+1);
					break;
				}
			}
		}
		String StateMes="";								
		switch(action){
		case 0://普攻
			rand=game.getRand(100);
			// A normal attack hits when a roll of 0 to 99 is below 100 minus EnemyMiss. Damage is
			// attack minus defence, doubled on a critical roll below PetCri and floored at 0.
			if(rand<100-EnemyMiss){
				int dmg=PetAtk-EnemyDef;
				int cri=game.getRand(100);
				if(cri<PetCri){
					dmg=dmg*2;
					StateMes="暴击";
					System.out.println("宠物暴击");
				}								
				if(dmg<0)
					dmg=0;				
				EnemyHp-=dmg;
				if(EnemyHp<0)EnemyHp=0;
				addWord("宠物攻击",PetHp,EnemyHp);			
				StateMes="造成"+dmg+"点"+StateMes+"伤害";
				addWord(StateMes,PetHp,EnemyHp);	
				System.out.println("怪血="+EnemyHp);
			}
			else//没中
			{	
				StateMes="宠物攻击未命中";
				addWord(StateMes,PetHp,EnemyHp);
				System.out.println("宠物没打中怪物");
			}
			break;
		case 1://雷鸣
			// Skills never miss. Skills 1 and 4 deal 1.2 times, 2 and 5 deal 1.5 times, and 3 and
			// 6 deal 2 times attack minus defence, using integer arithmetic. For example, 120
			// against 50 gives 70*12/10 = 84, or 168 on a critical.
			int dmg=(PetAtk-EnemyDef)*12/10;
			System.out.println("宠物释放雷鸣");
			
			int cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";
				System.out.println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)
				EnemyHp=0;
			addWord("宠物使用雷鸣",PetHp,EnemyHp);
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);	
			System.out.println("怪血="+EnemyHp);
			break;
		case 2://天罚
			dmg=(PetAtk-EnemyDef)*15/10;
			System.out.println("宠物释放天罚");
			cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";									
				System.out.println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)EnemyHp=0;
			
			addWord("宠物使用天罚",PetHp,EnemyHp);
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 3://光爆
			dmg=(PetAtk-EnemyDef)*20/10;
			System. out.println("宠物释放光爆");
			cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";				
				System.out. println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)EnemyHp=0;
			
			addWord("宠物使用光爆",PetHp,EnemyHp);
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 4://冰刺
			dmg=(PetAtk-EnemyDef)*12/10;
			System.out.println("宠物释放冰刺");
			cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";
				System.out.println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)EnemyHp=0;
			addWord("宠物使用冰刺",PetHp,EnemyHp);
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 5://噬魂
			dmg=(PetAtk-EnemyDef)*15/10;
			System.out.println("宠物释放噬魂");
			cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";					
				System.out.println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)EnemyHp=0;
			
			addWord("宠物使用噬魂",PetHp,EnemyHp);				
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 6://雷爆
			dmg=(PetAtk-EnemyDef)*20/10;
			System.out.println("宠物释放雷爆");
			
			cri=game.getRand(100);
			if(cri<PetCri){
				dmg=dmg*2;
				StateMes="暴击";				
				System.out.println("宠物暴击");
			}
			if(dmg<0)
				dmg=0;
			EnemyHp-=dmg;
			if(EnemyHp<0)EnemyHp=0;
			addWord("宠物使用雷爆",PetHp,EnemyHp);			
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		}
	}
	/**
	 * Uses the same 20% rolls over four skill bits. Speed-up and dodge are skipped once they have
	 * been used, so each fires at most once per fight.
	 */
	public void MonsterHitPet(){
		int action=0;
		for(int q=0;q<4;q++){
			if(((EnemySkill>>q)&1)==1){
				if((EnemySpeedUp&&q==1))
					continue;
				if((EnemyMissUp&&q==3))
					continue;										
				int rand=game.getRand(100);
				if(rand<20){
					action=(q+1);
					break;
				}
			}
		}
		String StateMes="";										
		switch(action){
		case 0://普攻
			int rand=game.getRand(100);
			if(rand<100-PetMiss){
				// Normal and heavy hits deal at least 20 damage, so every monster hit that lands
				// lowers pet HP.
				int dmg=EnemyAtk-PetDef;
				if(dmg<20)dmg=20;
				int cri=game.getRand(100);
				if(cri<EnemyCri){
					dmg=dmg*2;
					StateMes="暴击";						
				}							
							
				PetHp-=dmg;
				if(PetHp<0)	PetHp=0;
				addWord("怪物攻击",PetHp,EnemyHp);	
				StateMes="造成"+dmg+"点"+StateMes+"伤害";
				addWord(StateMes,PetHp,EnemyHp);
				System.out.println("宠血="+PetHp);
			}
			else//没中
			{	
				StateMes="怪物攻击未命中";
				addWord(StateMes,PetHp,EnemyHp);	
				System.out.println("怪物没打中宠物");
			}

			break;
			
		case 1://重击

			// A heavy hit doubles attack before subtracting defence, and it never misses.
			int dmg=EnemyAtk*2-PetDef;
			if(dmg<20)dmg=20;
			System.out.println("怪物双倍攻击");
			int cri=game.getRand(100);
			if(cri<EnemyCri){
				dmg=dmg*2;
				StateMes="暴击";
				System.out.println("怪物暴击");
			}
		
			PetHp-=dmg;
			if(PetHp<0)	PetHp=0;
			
			addWord("怪物使用重击",PetHp,EnemyHp);
			StateMes="造成"+dmg+"点"+StateMes+"伤害";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("宠血="+PetHp);
			break;
		// Speed-up doubles EnemySpd for the rest of the fight, which may give the monster two
		// actions per round.
		case 2://加速
			EnemySpd*=2;
			EnemySpeedUp=true;
			
			addWord("怪物使用加速",PetHp,EnemyHp);	
			StateMes="速度大幅提升";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("加速");
			break;
		case 3://恢复
			// Heals a tenth of total HP, capped at the total. For example, 950 of 1000 plus 100
			// becomes 1000.
			EnemyHp+=EnemyTotleHp/10;
			if(EnemyHp>EnemyTotleHp)
				EnemyHp=EnemyTotleHp;
			
			addWord("怪物使用治疗",PetHp,EnemyHp);
			StateMes="恢复10%体力";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("加血，怪血="+EnemyHp);
			break;
		case 4://灵巧
			// Dodge adds 10 to EnemyMiss, which lowers the pet's normal hit chance by 10 points.
			EnemyMiss+=10;
			EnemyMissUp=true;
			
			addWord("怪物使用灵巧",PetHp,EnemyHp);
			StateMes="闪避值提升";
			addWord(StateMes,PetHp,EnemyHp);
			System.out.println("加闪避");
			break;
		}
	}
	/**
	 * Returns 1 when the pet has fallen, 2 when the enemy has, and 0 while both stand. The pet is
	 * checked first, so a double knockout counts as a loss.
	 */
	public int BattleOver(){
		if(PetHp<=0)return 1;
		if(EnemyHp<=0)return 2;
		return 0;		
	}	
	/**
	 * Counts the win, then grants the reward named by fields 9 and 10 of the selected challenge
	 * line. Quantities are 1 to 3 from rand2, except furnishing (always 1) and money. It then
	 * alerts with the reward text, or a plain success text when nothing was granted.
	 */
	public void BattleWinReward(){
		game.JJCWinTime++;
		int length=JJC.length;
		Vector fd = new Vector();
		String[] strTxt1 = { "" };
		int nType = Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[9]);
		int nID = Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[10]);
		int rand2 = game.getRand(3)+1;
		switch (nType) {
		case 1:
			game.player.addObj(nID, (byte) 0, (byte) 1,false);			
			game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 0, 0,strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			fd.addElement(strTxt1[0] + " X1");
			break;
		case 2:
			Vector te = new Vector();						
			// Item rewards pick at random among item table entries whose column 4 value shares the
			// tens digit of nID. If nID ends in 0 any ones digit matches; for example, 30 accepts
			// 30 to 39, while 32 accepts only 32.
			for (int j = 0; j <= disp.nItemData.size() / 2 - 2; j++) {
				int dc = disp.vecGetSetData(disp.nItemData, j, 4, 0,
						null, false);
				if (dc / 10 ==nID/ 10) 
					if(nID%10==0)
						te.addElement(j+"");		
					else if (dc % 10 == nID % 10)
						te.addElement(j+"");							
			}
			// When nothing matches, no item is given and the plain success text is shown.
			if(te.size()>0){
				byte idx = (byte) game.getRand(te.size());
				byte iObj = (byte) Integer.parseInt(te.elementAt(idx).toString());
				game.player.addObj(iObj, (byte) 5, (byte)rand2,false);
				game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0,strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				fd.addElement(strTxt1[0] + " X" + rand2);
			}
				break;
		case 3:
			game.player.addObj(nID, (byte) 6, (byte)rand2,false);
			game.disp.vecGetSetData(game.disp.nPotionsData, nID, 0, 0,strTxt1, false);			
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			fd.addElement(strTxt1[0] + " X" + rand2);
			break;
		case 4:
			// Money reward is nID varied by -20% to +20% in whole percents. For example, nID 1000
			// with rand3 -5 gives 1000*-5/100+1000 = 950.
			int rand3 = game.getRand(41) - 20;
			game.player.addObj( nID* rand3/ 100 +nID, (byte) 4, (byte) 0,false);
			fd.addElement("金钱" + (nID * rand3/ 100 +nID));
			break;
		case 5:
			game.player.addObj(nID, (byte) 7, (byte)rand2,false);	
			game.disp.vecGetSetData(game.disp.nPetData, nID, 0, 0,strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			fd.addElement(strTxt1[0] + " X" + rand2);
			break;
		}
		
		// Joins up to three reward texts with commas after the first.
		if (fd.size() > 0) {
			String extra1 = "", extra2 = "", first;
			first = (String) fd.elementAt(0);
			if (fd.size() > 1)
				extra1 = ("," + fd.elementAt(1).toString());
			if (fd.size() > 2)
				extra2 = ("," + fd.elementAt(2).toString()); 
			Dialog.getInstance(game).alert("挑战成功，获得" + first + (extra1+extra2),null, 2);
		}else {						
		Dialog.getInstance(game).alert("挑战成功",null,2);	
		}
	}
}
