/*
 * Runs the skill screen. drawUI paints 16 skill slots with their level, the free skill points, a
 * scrolling description of the selected skill and a cursor, plus one overlay picked by
 * nSelDetailed: 1 is the shortcut picker, 2 is the full description and 3 is the action buttons.
 * doKey first turns a packed touch point into a key code by registering pointer rectangles and
 * hit-testing them. A switch on that key code then moves the selection, steps into or out of the
 * overlays, or spends and refunds points. The shared state is nUILayer (0 browsing, 1 focused on a
 * slot), nSelDetailed, nGoodsSel (selected skill), nGoodsType (shortcut slot), nGoodsSelY (action
 * button) and the Button array. checkButtonType must fill Button before mode 3 is entered, because
 * drawing, key handling and doSelect all index it.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI
{

	/**
	 * First visible line of the description overlay (mode 2), kept between 0 and str.length -
	 * nLine by the scroll keys.
	 */
	int nOffset;
	/**
	 * Cursor position of the selected slot, also used as the anchor for the mode-3 action buttons
	 * that doKey hit-tests.
	 */
	int pointerX;
	int pointerY;
	/**
	 * Pixels the inline description has scrolled up, advanced by drawUI and reset to 0 on most key
	 * events.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces MoveStr: a pause of nLineH ticks, then a scroll of nLineH ticks.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the last drawn description, rebuilt on each frame while nUILayer is 1.
	 */
	String[] SkillInfo = {""};
	byte offX3 = 0;
	byte offY3 = 0;

	public UI_Skill(Games g)
	{
		super(g);
		disp = g.disp;
		nGoodsSel = 0;
	}

	/**
	 * Draws one frame. Anchor points come from Fin_getFrame on uiSTStatus: frames 5 to 20 are the
	 * 16 slots, 4 is the point counter, 2 and 3 are the corners of the text box, and 22 and 25 are
	 * the touch zones used by doKey.
	 */
	void drawUI(Graphics g, int ns)
	{
		drawRole(g, nDrawClass, 0);
		String[] strTxtZ = new String[1];
		strTxtZ[0] = "";

		int i;
		// Frame 5 + nGoodsSel is the anchor of the selected slot, so the cursor follows the
		// selection.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 + nGoodsSel);
		pointerX = np[0] - offX3;
		pointerY = np[1] - offY3;

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short offsetX = (short) (np[0] - MainDisp.decWidth / 2 + offX3);
		short offsetY = (short) (np[1] - MainDisp.decHeight / 2 + offY3);

		short tpx;
		short tpy;
		short dx = 0, dy = 0;
		// ***********************绘制技能*************************
		for (i = 0; i < 16; i++)
		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 5);
			tpx = np[0];
			tpy = np[1];
			short[] clip = null;

			// The empty slot frame 16 is drawn first and icon i on top of it, so the frame shows
			// even for an icon with no art.
			disp.drawUI(g, disp.uiSTRole, tpx - dx, tpy - dy, 8, 16, clip);
			disp.drawUI(g, disp.uiSTRole, tpx - dx, tpy - dy, 8, i, clip);// 技能图标
			// Label "level/max": nSkill[i][1] is the current level and data field 9 the cap, e.g.
			// "2/5".
			drawAttribute(g, tpx - dx - 15, tpy - dy - 22, game.player.nSkill[i][1] + "/" + disp.vecGetSetData(game.disp.nSkillData, i, 9, 0, null, false), clip);
			
		}
		// ***********************绘制技能结束*************************

		// ***********************绘制属性点*************************
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		drawAttribute(g, np[0], np[1], game.player.nSkillValue + "", 14, true);
		// ***********************绘制属性点结束*************************

		//**********************绘制技能名称****************************
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		// Clips to the box between frames 2 and 3, inset 2 px on the sides and 6 px top and
		// bottom, so scrolled lines are cut at the box edge.
		g.setClip(tpx + 2, tpy + 6, np[0] - tpx - 4, np[1] - tpy - 12);
		String nameText = "";
		String infoText = "";
		nameText += getSkillName(nGoodsSel) + "：";
		game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
		infoText += strTxtZ[0];
		infoText = nameText + infoText;

		short infoWidth = (short) disp.font.stringWidth(infoText);
		// The description shows only in layer 1, once a slot is focused.
		if (nUILayer == 1)// 有效显示
		{
			// 增加滚动效果
			SkillInfo = disp.splitString(infoText, np[0] - tpx - 70, false, 0, true); // 拆字
			// nLines is the box height in pixels and is used only as a loop bound; the loop really
			// stops at SkillInfo.length.
			int nLines = np[1] - tpy;
			int lineOffset = ((np[1] - tpy) - disp.nLineH * 2) / 2 + 2;
			int lineY = 10;
			for (i = 0; i < nLines; i++)
			{
				int lineIndex = (i );

				if (lineIndex >= SkillInfo.length)
				{
					break;
				}
				MainDisp.draw5DString(SkillInfo[lineIndex], MainDisp.decWidth / 2 - (np[0] - tpx) / 2 + 35, tpy
						+ lineY
						- MoveStr, g, 0xffffff, 0, 20);
				lineY += disp.nLineH;
			}
			// Scrolls only when more than three lines exist and no overlay is open. With nLineH =
			// 20, ticks 1–20 hold still, ticks 21–40 raise the text 1 px each (one line), and tick
			// 41 resets MoveTime. For 5 lines, once MoveStr passes (5-3)*20 = 40 the text jumps
			// back to the top.
			if (SkillInfo.length > 3 && nSelDetailed == 0)
			{
				MoveTime++;
				if (MoveTime > disp.nLineH)
				{
					if ((MoveTime <= disp.nLineH * 2))
						MoveStr++;
					else
					{
						MoveTime = 0;
					}
				}
				if (MoveStr > ((SkillInfo.length - 3) * disp.nLineH))
				{
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}

		// *****************************************************************
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1)// 显示光标
		{
			int ddx = 1;
			if (nSelDetailed == 0)
			{
				// nGameStatus[0] acts as a frame counter: /2 %3 +1 gives offsets 1,1,2,2,3,3,
				// which makes the cursor pulse. When an overlay is open the offset stays at 1.
				ddx = ((game.nGameStatus[0] / 2) % 3) + 1;// 光标大小是否闪动
			}
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		// Clears the clip so the overlays below are not cut to the text box.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		// *****************************************************************

		// 绘制快捷方式选择框
		if (nSelDetailed == 1)
		{
			final byte wx = 70;// 宽
			final short wy = 160;// 高

			final short nWidth = (short) (420);
			disp.drawFrame(g, (MainDisp.decWidth / 2) - (nWidth / 2) - 5, (MainDisp.decHeight / 2) - (wy / 2), nWidth + 10, wy, 0xe7dfb5, 24, 24, 1, 5, 3);
			for (i = 0; i < 5; i++)
			{ // 取X相对中心的位置
				// Five slots spaced wx = 70 apart, the first 70 px in from the left edge of the
				// 420-wide frame; doKey uses the same geometry for its touch cells.
				short px = (short) ((MainDisp.decWidth / 2) - (nWidth / 2) + wx + i * wx);
				short py = (short) (MainDisp.decHeight / 2 - (wy / 2) + 45);

				disp.drawUI(g, disp.uiSTRole, px, py, 8, 16, null);// 默认底框要放在这

				// -1 marks an empty shortcut; only the slot frame is drawn for it.
				if (game.player.nShortcut[i] != -1)
					game.disp.drawUI(g, game.disp.uiSTRole, px, py, 8, game.player.nShortcut[i], null); // 绘制快捷键

				if (i == nGoodsType)
				{
					int ddx = ((game.nGameStatus[0] / 2) % 3) + 1;// 光标大小是否闪动
					disp.drawUI(g, disp.uiSTRole, px + ddx, py + ddx, 5, 2, null); // 光标
				}
			}

			drawButton(g, (MainDisp.decWidth / 2) - (nWidth / 2), MainDisp.decHeight / 2 + wy / 2, 3);
		}

		if (nSelDetailed == 2)
		{
			final short wy = 300;// 高
			final byte offY = 5;
			final short nWidth = (short) (280);
			disp.drawFrame(g, (MainDisp.decWidth / 2) - (nWidth / 2) - 5, (MainDisp.decHeight / 2) - (wy / 2), nWidth + 10, wy, 0xe7dfb5, 24, 24, 1, 5, 3);
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
			final String[] str = disp.splitString(getSkillName(nGoodsSel) + "：\n" + strTxtZ[0], nWidth - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, (MainDisp.decWidth / 2) - (nWidth / 2) + 5, (MainDisp.decHeight / 2) - (wy / 2) + offY, nWidth + 10, 295, str, nOffset, null, 0xffffff, 0, false);
			// Number of lines that fit in 290 px, used to decide whether to show the scroll
			// arrows.
			final int nLine = 290 / disp.nLineH;

			// The up arrow shows when text is scrolled off the top, and the down arrow when lines
			// remain below.
			if (nOffset > 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
			}
			if (nOffset + nLine < str.length)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
			}
			drawButton(g, (MainDisp.decWidth / 2) - (nWidth / 2), MainDisp.decHeight / 2 + (wy / 2), 2);
		}
		
		// 绘制技能操作按钮
		if (nSelDetailed == 3)
		{
			for (i = 0; i < 3; i++)
			{
				// For type-1 skills the middle button is drawn with frame 4 instead of frame 1,
				// matching the shorter Button list that checkButtonType builds for them.
				if (i == 1 && (game.gamesData.SkillType((byte) nGoodsSel) == 1))
					disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, 4, null);
				else
					disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, i, null);
			}
			// Frame 3 is the close button, which doKey maps to SOFTKEY2.
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, 3, null);
		}
		game.bUpdate = 0;
	}

	/**
	 * Touch handling runs first and only rewrites nKey; the key switch below then handles touch
	 * and hardware keys the same way.
	 */
	void doKey(int nKey, int ns, int nPoint) // 按键事件
	{
		// While a guide is active, touches are ignored, but any key code still goes through the
		// switch.
		if (game.player.SkillGuide || game.player.PetGuide)// 新手向导期间不处理触控
		{
		}
		// **********************其他可用按键********************************************************
		else
		{
			// ***********操作按钮的触控处理*******************************************************************************
			if (nSelDetailed == 3)
			{
				disp.ClearPointerRect();
				if (nPoint != 0)
				{
					// nPoint packs x in the high 16 bits and y in the low 16 bits, e.g. 0x00640032
					// gives x=100, y=50. 0 means no touch.
					final int px = nPoint >> 16;
					final int py = nPoint & 0xffff;
					disp.clearPointer();

					boolean hKey = false;
					int nc = -1;
					for (int i = 0; i < 3; i++)
					{
						final short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 24, i);
						// Hit box of ±35 design pixels around each button, scaled to screen pixels
						// by screenWidth/decWidth and screenHeight/decHeight.
						if (px <= (np[0] + 35) * (MainDisp.screenWidth / (float) MainDisp.decWidth) && px >= (np[0] - 35) * (MainDisp.screenWidth / (float) MainDisp.decWidth) && py <= (np[1] + 35)
								* (MainDisp.screenHeight / (float) MainDisp.decHeight) && py >= (np[1] - 35) * (MainDisp.screenHeight / (float) MainDisp.decHeight))
						{
							// For type-1 skills, slot 1 is dead and slot 2 maps to index 1, so the
							// touch picks the same Button entry as the drawn layout.
							if (i == 1 && (game.gamesData.SkillType((byte) nGoodsSel) == 1))
							{
								nc = -1;
							}
							else if (i == 2 && (game.gamesData.SkillType((byte) nGoodsSel) == 1))
							{
								nc = 1;
							}
							else
							{
								nc = i;
							}
						}
					}
					// A hit becomes a confirm (KEY_NUM5) with nGoodsSelY set to that button, so
					// doSelect runs.
					if (nc != -1)
					{
						nKey = MainDisp.KEY_NUM5;
						nGoodsSelY = (short) nc;
						hKey = true;
					}
					if (!hKey)
					{
						// A miss is tested against a 60×60 box on the close button, which yields
						// SOFTKEY2.
						short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 24, 3);
						disp.setPointerRect(0, np[0] - 30, np[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);
						nKey = disp.PointerArea(px, py);
					}
				}
			}
			else
			// ***********通类型的按键处理*******************************************************************************
			{
				disp.ClearPointerRect();
				if (nPoint != 0)
				{
					final int px = nPoint >> 16;
					final int py = nPoint & 0xffff;
					disp.clearPointer();
					short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
					short frameX = np[0];
					short frameY = np[1];
					disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
					// The zone around frame 22 acts as the back key in every mode except 3.
					disp.setPointerRect(1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
					nKey = disp.PointerArea(px, py);
					PointBar(px, py);

					if (nUILayer == 0)// 查看技能树
					{
						// In layer 0, any tap in the central 640×280 area acts as SOFTKEY1, which
						// enters layer 1.
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
						nKey = disp.PointerArea(px, py);
					}
					else
					{
						if (nSelDetailed == 0)// 光标焦点
						{
							MoveStr = 0;
							MoveTime = 0;
							boolean hKey = false;
							// Slots are hit-tested only if no registered rectangle matched, so the
							// back zone takes priority.
							if (nKey == 0)
							{
								final int[] pt = new int[4];
								// 检测16个技能的点击区域
								for (int i = 0; i < 16; i++)
								{
									np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 5);
									pt[0] = np[0] - 30;
									pt[1] = np[1] - 30;
									pt[2] = np[0] + 30;
									pt[3] = np[1] + 30;
									if (MainDisp.isInRect(pt, px, py))
									{
										// Tapping the selected slot again confirms it; tapping
										// another slot only moves the selection.
										if (i == nGoodsSel)
											nKey = MainDisp.KEY_NUM5;
										else
											MoveStr = 0;
										nGoodsSel = (short) i;
										hKey = true;
									}
								}
							}
							if (!hKey)
							{
								// A tap on no slot is tested against the zone around frame 25,
								// which yields KEY_NUM0 (reset skill points).
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
								disp.setPointerRect(2, np[0] - 62, np[1] - 19, 124, 38, MainDisp.KEY_NUM0);
								nKey = disp.PointerArea(px, py);
							}
						}
						else if (nSelDetailed == 1)// 焦点位置
						{
							final byte wx = 70;
							final short nWidth = (short) (420);
							// Centre of the first shortcut slot, the same point drawUI uses (wy/2
							// = 80).
							short px1 = (short) ((MainDisp.decWidth / 2) - (nWidth / 2) + wx);
							short py1 = (short) (MainDisp.decHeight / 2 - 80 + 45);
							disp.clearPointer();
							disp.setPointerRect(0, (MainDisp.decWidth / 2) - (nWidth / 2), (MainDisp.decHeight / 2) + 80 - 40, 40, 40, MainDisp.KEY_SOFTKEY1);
							disp.setPointerRect(1, (MainDisp.decWidth / 2) + (nWidth / 2) - 40, (MainDisp.decHeight / 2) + 80 - 40, 40, 40, MainDisp.KEY_SOFTKEY2);
							nKey = disp.PointerArea(px, py);
							int nc = disp.getPointerNum(px, py, 1, 5, px1 - 35, py1 - 30, 70, 60, 0, 0);
							if (nc != -1)
							{
								// Tapping the highlighted shortcut slot a second time confirms it.
								if (nc == nGoodsType)
									nKey = MainDisp.KEY_NUM5;
								nGoodsType = (short) nc;
							}
						}
						else if (nSelDetailed == 2)
						{
							disp.clearPointer();
							final short wy = 300;
							final short nWidth = (short) (280);
							// Bottom-right corner is back; the left and right halves of the box
							// scroll up (NUM2) and down (NUM8).
							disp.setPointerRect(0, (MainDisp.decWidth / 2) + (nWidth / 2) - 75, (MainDisp.decHeight / 2) + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
							disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140, MainDisp.decHeight / 2 - 150, 140, wy, MainDisp.KEY_NUM2);
							disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - 150, 140, wy, MainDisp.KEY_NUM8);
							nKey = disp.PointerArea(px, py);
						}
					}
				}
			}
		}

		switch (nKey)
		{
			case MainDisp.KEY_UP_ARROW:
				case MainDisp.KEY_DOWN_ARROW:
				case MainDisp.KEY_LEFT_ARROW:
				case MainDisp.KEY_RIGHT_ARROW:
				case MainDisp.KEY_NUM2:
				case MainDisp.KEY_NUM4:
				case MainDisp.KEY_NUM6:
				case MainDisp.KEY_NUM8:
				if (nUILayer == 0)// 查看技能树
				{
					if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6)
						InterfaceSwitch(nKey, nDrawClass);

					if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
					{
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
					}
				}
				else
				{
					if (nSelDetailed == 0)// 光标焦点
					{
						MoveStr = 0;
						MoveTime = 0;
						String[] strTxtZ = new String[1];
						strTxtZ[0] = "";
						// Data field 6 holds the neighbour list "down/right/up/left" as slot
						// indices; an empty string means the slot has no keyboard navigation. With
						// "4/1/0/2", pressing right selects slot 1.
						game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0, strTxtZ, false);

						if (!strTxtZ[0].equals(""))
						{
							strTxtZ = game.disp.splitString(strTxtZ[0], '/');
							if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
							{
								nGoodsSel = (short) Integer.parseInt(strTxtZ[0]);
							}
							else if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_NUM6)
							{
								nGoodsSel = (short) Integer.parseInt(strTxtZ[1]);
							}
							else if (nKey == MainDisp.KEY_UP_ARROW || nKey == MainDisp.KEY_NUM2)
							{
								nGoodsSel = (short) Integer.parseInt(strTxtZ[2]);
							}
							else
							{
								nGoodsSel = (short) Integer.parseInt(strTxtZ[3]);
							}
						}
					}
					else if (nSelDetailed == 1)// 焦点位置
					{
						nGoodsType = (byte) (MainDisp.runLRUD(nGoodsType, 5, nKey, 1));
					}
					else if (nSelDetailed == 2)
					{
						String[] strTxtZ = new String[1];
						strTxtZ[0] = "";
						game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
						// The same wrap width (280 - 10) as drawing, so the line count matches
						// what is shown.
						final String[] str = disp.splitString(getSkillName(nGoodsSel) + "：\n" + strTxtZ[0], 270, false, 0, true);
						final int nLine = 290 / disp.nLineH;
						if (str.length > nLine)
						{
							// The range str.length - nLine + 1 lets nOffset run from 0 to the last
							// full page.
							nOffset = MainDisp.runLRUD(nOffset, str.length - nLine + 1, nKey, 2);
						}
					}
					else if (nSelDetailed == 3)
					{
						// Moves between the entries of Button, so it depends on checkButtonType
						// having run.
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY2:
				// From layer 1 with no overlay this resets the selection, then case 0 below still
				// exits the UI.
				if (nUILayer == 1 && nSelDetailed == 0)// 查看技能树切换
				{
					nUILayer = 0;
					MoveStr = 0;
					MoveTime = 0;
					nGoodsSel = 0;
				}
				// ***********************界面逐步退出***********************************
				switch (nSelDetailed)
				{
					case 0:
						// Returns at once, so clearKey, the nDrawClass change and the redraw flag
						// at the end are skipped.
						game.inUI = false;
						ExitGameUI();
						return;
					case 1:
						nGoodsType = 0;
						nSelDetailed = 0;
						break;
					case 2:
						nSelDetailed = 0;
						break;
					case 3:
						// Closing the action buttons also clears the flags behind Button.
						nGoodsSelY = 0;
						resetButton();
						nSelDetailed = 0;
						break;
					default:
						break;
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_NUM0://洗技能点
				// Reset works only in layer 1. It asks first, then charges 10000 gold before
				// refunding; with less gold only an alert is shown.
				if (nUILayer != 0)
				{
					if (Dialog.getInstance(game).ask("costs 10000 gold reset skill points?", 0))
					{
						if (game.player.nMoney >= 10000)
						{
							game.player.nMoney -= 10000;
							payForReset();
						}
						else
						{
							Dialog.getInstance(game).alert("Not enough gold", null, 2);
						}
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY1:
				case MainDisp.KEY_SOFTKEY3:
				case MainDisp.KEY_NUM5:
				if (nUILayer == 0)// 查看技能树
				{
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
				else
				{
					// Confirm on a slot builds its buttons and then opens mode 3, in that order,
					// because mode 3 indexes Button.
					if (nSelDetailed == 0)
					{
						checkButtonType(nGoodsSel);
						nSelDetailed = 3;
					}
					else if (nSelDetailed == 1)
					{
						// Puts the skill in the chosen shortcut, then clears it from the other
						// five entries, so a skill sits in one shortcut at most.
						game.player.nShortcut[nGoodsType] = (byte) nGoodsSel;
						for (int i = 0; i < 6; i++)
						{
							if (i != nGoodsType)
							{
								if (nGoodsSel == game.player.nShortcut[i])
									game.player.nShortcut[i] = -1;
							}
						}
						nGoodsType = 0;
						nSelDetailed = 0;
					}
					else if (nSelDetailed == 3)
					{
						doSelect(nGoodsSelY);
					}

				}
				disp.clearKey();
				break;
				
			default:
				break;
		}
		// Every handled key except the exit forces nDrawClass to 2 and sets bit 0 of bUpdate to
		// request a redraw.
		nDrawClass = 2; // 这个变量是切换界面
		game.bUpdate |= 0x1;
	}


	/**
	 * Refunds every learned level as free points: levels 3, 0, 2 return 5 points. All levels then
	 * drop to 0, all six shortcuts are cleared, and the heti and addDefence flags are turned off.
	 */
	public void payForReset()
	{
		int refund = 0;
		for (int i = 0; i < game.player.nSkill.length; i++)
		{
			refund += game.player.nSkill[i][1];
		}
		game.player.nSkillValue += refund;
		for (int i = 0; i < game.player.nSkill.length; i++)
		{
			game.player.nSkill[i][1] = 0;
		}
		for (int i = 0; i < 6; i++)
		{
			game.player.nShortcut[i] = -1;
		}
		game.player.heti = false;
		game.player.addDefence = false;
	}

	String getSkillName(int i) // 获取技能名字
	{
		String[] strTxtZ = new String[1];
		strTxtZ[0] = "";
		// Field 0 of the skill data holds the name, written into strTxtZ[0].
		game.disp.vecGetSetData(disp.nSkillData, i, 0, 0, strTxtZ, false);
		return strTxtZ[0];
	}

	void drawAttribute(Graphics g, int px, int py, String nValue, short clip[])// 绘制属性点
	{
		game.disp.drawString(g, px, py, nValue, false, clip, 6, 10);
	}

	/**
	 * Turns on button flags 1 (add point) and 8 (description), and 3 (set shortcut) unless the
	 * skill is type 1. The flags are then compacted into Button in ascending order, e.g. {1,3,8}
	 * or {1,8} for type 1. Flags already set stay set, which is why callers call resetButton
	 * afterwards.
	 */
	void checkButtonType(int id)
	{
		int i = 0;
		byte j = 0;
		byte buttonNum = 0;
		ButtonType[1] = 1;//加点
		byte ntype = game.gamesData.SkillType((byte) id);
		if (ntype != 1)
			ButtonType[3] = 1;//设置快捷键
		ButtonType[8] = 1;//查看技能说明
		for (i = 0; i < ButtonType.length; i++)
		{
			if (ButtonType[i] == 1)
				buttonNum++;
		}
		Button = new byte[buttonNum];
		for (i = 0; i < ButtonType.length; i++)
		{
			if (ButtonType[i] == 1)
			{
				Button[j] = (byte) i;
				j++;
			}
		}
	}

	void doSelect(int id) // 处理按下旁边button后的所有代码逻辑
	{
		// Button[id] is the flag index, so the case values match the flags set in checkButtonType.
		switch (Button[id])
		{
			case 1:
				boolean addSkill = true;
				String[] strTxtZ = new String[1];
				strTxtZ[0] = "";
				// Field 10 holds up to three requirements "skill/level" joined by '%'; skill -1
				// means none. "3/2%-1/0" needs skill 3 at level 2 or above.
				disp.vecGetSetData(disp.nSkillData, nGoodsSel, 10, 0, strTxtZ, false);
				byte MaxLevel = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 9, 0, null, false);
				strTxtZ = game.disp.splitString(strTxtZ[0], '%');
				String[] strTemp = game.disp.splitString(strTxtZ[0], '/');
				if (Integer.parseInt(strTemp[0]) != -1)
				{
					if (game.player.nSkill[Integer.parseInt(strTemp[0])][1] < Integer.parseInt(strTemp[1]))
					{
						addSkill = false;
					}
				}
				if (strTxtZ.length > 1)
				{
					String[] strTemp1 = game.disp.splitString(strTxtZ[1], '/');
					if (Integer.parseInt(strTemp1[0]) != -1)
					{
						if (game.player.nSkill[Integer.parseInt(strTemp1[0])][1] < Integer.parseInt(strTemp1[1]))
						{
							addSkill = false;
						}
					}
				}
				if (strTxtZ.length > 2)
				{
					String[] strTemp2 = game.disp.splitString(strTxtZ[2], '/');
					if (Integer.parseInt(strTemp2[0]) != -1)
					{
						if (game.player.nSkill[Integer.parseInt(strTemp2[0])][1] < Integer.parseInt(strTemp2[1]))
						{
							addSkill = false;
						}
					}
				}
				if (addSkill)
				{
					// After the requirements, the level must be below the field-9 cap and one free
					// point must remain. On success, slot entries 3 and 5 are loaded from data
					// fields 1 and 8, and entries 2 and 4 from field 4.
					if (game.player.nSkill[nGoodsSel][1] < MaxLevel)
					{
						if (game.player.nSkillValue >= 1)
						{
							game.player.nSkill[nGoodsSel][1]++;
							game.player.nSkillValue--;
							
							game.player.nSkill[nGoodsSel][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 1, 0, null, false);
							game.player.nSkill[nGoodsSel][5] = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 8, 0, null, false);
							byte kec = (byte) game.disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 4, 0, null, false);
							game.player.nSkill[nGoodsSel][2] = game.player.nSkill[nGoodsSel][4] = kec;
						}
						else
						{
							Dialog.getInstance(game).alert(game.StrWords[93] + "1", null, 2);
						}
					}
					else
					{
						Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
					}
				}
				else
				{
					Dialog.getInstance(game).alert("Need to fill last skill level", null, 2);
				}
				// Whatever the outcome, the screen returns to mode 0 with the button flags
				// cleared.
				nSelDetailed = 0;
				resetButton();
				
				break;
			case 3:
				// A shortcut can only be set for a skill with at least one level.
				if (game.player.nSkill[nGoodsSel][1] > 0)
				{
					nGoodsSelY = 0;
					nSelDetailed = 1;
				}
				else
				{
					Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
				}
				resetButton();
				break;
			case 8:
				// Opens the description overlay scrolled to the top.
				nOffset = 0;
				nGoodsSelY = 0;
				nSelDetailed = 2;
				resetButton();
				break;
			default:
				break;
		}
	}
}
