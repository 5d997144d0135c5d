/*
 * Keeps two save slots and one settings record in record stores. saveSetting and loadSetting store
 * the sound options, the two slot labels, each slot's level and map summary, and a few counters in
 * the store "game". saveGame and loadGame write the full game state into "game1" or "game2".
 * runkey handles keys and touches on the slot screen, asks for confirmation through Dialog, calls
 * saveGame or loadGame for slot decSel + 1 and records the outcome in nResult for getResult. draw
 * renders the same screen from nStrSave, RmsLevel and RmsMap. Records carry no field tags, so each
 * writer and its reader must use the same field order and types.
 */
package yc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

public class RMSMg {

	/**
	 * Labels of the two slots, shared by all instances. A label equal to game.StrWords[81] marks a
	 * slot that runkey and draw treat as empty. Fin_init or loadSetting must fill both entries
	 * before draw or runkey run, because both call equals on them.
	 */
	protected static String[] nStrSave = new String[2];
	protected byte nDynamic;

	// RMS存储文件名
	protected String strRec = "game";

	protected int NowRec = 0;

	/**
	 * True while a save is being confirmed or written; draw then shows a saving message instead of
	 * the slot hint.
	 */
	protected boolean inSaveState = false;

	/**
	 * Outcome read through getResult: 0 after backing out, 1 after a successful load, 2 after a
	 * save attempt or a failed load.
	 */
	protected byte nResult = 0;

	protected Games game;

	protected MainDisp disp;

	/**
	 * draw shows the bottom hint only while this is 0; the constructor sets it to 0.
	 */
	protected byte fontDyna;

	/**
	 * Selected slot index. The slot number and store suffix are decSel + 1, so 0 selects "game1".
	 */
	protected int decSel;

	public RMSMg(Games g) {
		this.game = g;
		this.disp = g.disp;

		fontDyna = 0;

		// 当前选中的存档位置
		decSel = 0;
	}

	/**
	 * Marks both slots with the empty label; loadSetting overwrites them when it reads a settings
	 * record.
	 */
	protected void Fin_init() {
		nStrSave[0] = game.StrWords[81];
		nStrSave[1] = game.StrWords[81];
	}

	// 保存声音/文件名
	boolean saveSetting() {
		boolean bOK = false;
		// Fields are written in the exact order loadSetting reads them. Each byte array gets a
		// one-byte length prefix, so its length must stay below 128 to read back as a positive
		// size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {

			dos.writeBoolean(disp.bSound);
			dos.writeByte(disp.soundLevel);

			dos.writeUTF(nStrSave[0]);
			dos.writeUTF(nStrSave[1]);

			dos.writeByte(disp.nSMSEver.length);
			dos.write(disp.nSMSEver);
			dos.writeByte(disp.nSMSSendNum.length);
			dos.write(disp.nSMSSendNum);
			dos.writeShort(game.sendSmsNumber);

			// RmsLevel goes through MainDisp.writeData with DT_SHORT and is read back by loadData
			// with the same type tag.
			game.disp.writeData(dos, game.RmsLevel, MainDisp.DT_SHORT);
			dos.writeByte(game.RmsMap.length);
			dos.write(game.RmsMap);
			
			dos.writeByte(game.AutoDrink.length);
			dos.write(game.AutoDrink);
			
			dos.writeByte(disp.revive);

			// The store is deleted before the add, so the new store holds only this record, and
			// loadSetting, which applies every record it finds, sees just this one.
			RecordStore.deleteRecordStore(strRec);
		} catch (Exception e) {

			e.printStackTrace();
			// Only the delete may fail here (no store yet); a failed write keeps the old record.
			if (!(e instanceof RecordStore.RecordStoreException))
				return bOK;
		}
		// Closing flushes the DataOutputStream so toByteArray returns every written byte.
		try {
			// 写入结束
			dos.close();

			// 读取数据流
			byte[] data = baos.toByteArray();

			// Opening with create set to true makes a new store after the delete. The finally
			// closes it even when addRecord fails, and any failure returns false.
			RecordStore rs = RecordStore.openRecordStore(strRec, true);

			try {
				rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}

			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return bOK;
		}

	}

	// 载入声音/文件名
	void loadSetting() {
		RecordStore rs;
		try {
			// Create is true, so on a first run an empty store is made and the loop runs zero
			// times, leaving the labels and settings as they were.
			rs = RecordStore.openRecordStore(strRec, true);

			// Record IDs start at 1. Each record found is applied in turn, so the last one wins.
			for (int i = 1; i < rs.getNextRecordID(); i++) {
				if (rs.getRecord(i) != null) {
					byte[] data = rs.getRecord(i);
					if (data != null) {
						ByteArrayInputStream bais;
						DataInputStream dis;
						bais = new ByteArrayInputStream(data, 0, data.length);
						dis = new DataInputStream(bais);
						try {

							// A read failure midway is only logged: fields read before it keep
							// their new values and the rest keep their old ones.
							disp.bSound = dis.readBoolean();
							disp.soundLevel = dis.readByte();
							nStrSave[0] = dis.readUTF();
							nStrSave[1] = dis.readUTF();
							// Lengths come back as signed bytes, matching the one-byte prefixes
							// saveSetting wrote.
							byte m = dis.readByte();
							disp.nSMSEver = new byte[m];
							dis.read(disp.nSMSEver);
							byte n = dis.readByte();
							disp.nSMSSendNum = new byte[n];
							dis.read(disp.nSMSSendNum);
							game.sendSmsNumber = dis.readShort();
							
							game.RmsLevel=(short[])game.disp.loadData(dis, 0, MainDisp.DT_SHORT);
							m=dis.readByte();
							game.RmsMap=new byte[m];
							dis.read(game.RmsMap);
							
							m = dis.readByte();
							game.AutoDrink = new byte[m];
							dis.read(game.AutoDrink);

							disp.revive = dis.readByte();
						} catch (Exception e) {
							e.printStackTrace();
						}
						dis.close();
					}
				}

			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取存档和存档确定
	void runkey(boolean bsave, int nKey, int npt) {
		// A touch packs its point as x in the high 16 bits and y in the low 16; for npt = (120 <<
		// 16) | 300 this gives x 120 and y 300.
		if (npt != 0) {
			int nPosX = npt >> 16, nPosY = npt & 0xFFFF;

			// Registers four hit areas: the bottom corners map to the two soft keys, and the two
			// 140×50 boxes at the slot positions map to NUM2 and NUM8. A touch therefore becomes a
			// key code the switch already handles.
			disp.setPointerRect(0, 0, MainDisp.decHeight - 200, 200, 200,
					MainDisp.KEY_SOFTKEY1);
			disp.setPointerRect(1, MainDisp.decWidth - 200, MainDisp.decHeight
					- 200, 200, 200, MainDisp.KEY_SOFTKEY2);
			disp.setPointerRect(2, MainDisp.decWidth / 2 - 70,
					MainDisp.decHeight / 2 - 50, 140, 50, MainDisp.KEY_NUM2);
			disp.setPointerRect(3, MainDisp.decWidth / 2 - 70,
					MainDisp.decHeight / 2, 140, 50, MainDisp.KEY_NUM8);

			nKey = disp.PointerArea(nPosX, nPosY);
		}
		// The hit areas are cleared right after the lookup, so they exist only during this call.
		disp.ClearPointerRect();
		disp.clearPointer();
		switch (nKey) {
		// Back: resets the selection to slot 0 and reports 0 without saving or loading.
		case MainDisp.KEY_SOFTKEY2:
			decSel = 0;
			disp.clearKey();
			disp.clearPointer();
			disp.PressKey = true;
			game.bUpdate = 127;
			nResult = 0;
			break;
		// Confirm keys. When saving, a slot whose label is not the empty label needs a
		// confirmation before it is overwritten; an empty slot is written at once.
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			boolean saveG = false;
			if (bsave) {
				if (!nStrSave[decSel].equals(game.StrWords[81])) {
					inSaveState = true;
					if (Dialog.getInstance(game).ask(disp.getString(MainDisp.IDS_INFO, 6), 3)) {
						saveG = true;
					} else {
						inSaveState = false;
					}
				} else {
					inSaveState = true;
					saveG = true;
				}

				if (saveG) {
					// On success the slot's label becomes StrWords[82 + decSel]. saveSetting then
					// stores it together with the RmsLevel and RmsMap entries saveGame just
					// updated, so the slot summary survives a restart.
					if (!saveGame(decSel + 1)) {
						inSaveState = false;
						Dialog.getInstance(game).alert(
								disp.getString(MainDisp.IDS_INFO, 5), null, 3);
					} else {
						MainDisp.lastSaveID=decSel+1;

						inSaveState = false;
						nStrSave[decSel] = game.StrWords[82 + decSel];
						saveSetting();
						Dialog.getInstance(game).alert(
								disp.getSubString(disp.strGameData[MainDisp.IDS_INFO], 4), null,
								3);
					}
					disp.clearKey();
					disp.clearPointer();
					disp.PressKey = true;
					game.bUpdate = 127;
					decSel = 0;
					// nResult is 2 whether or not saveGame succeeded; a declined overwrite leaves
					// nResult and the screen unchanged.
					nResult = 2;

				}
			} else {
				// Loading needs a non-empty label and a confirmation; an empty slot only shows an
				// alert.
				if (!nStrSave[decSel].equals(game.StrWords[81])) {
					if (Dialog.getInstance(game).ask(
							disp.getString(MainDisp.IDS_INFO, 8),
							3)) {
						// BIsLoading stays true for the whole of loadGame and is reset whether or
						// not the load succeeded.
						disp.BIsLoading = true;
						if (!loadGame(decSel + 1)) {
							// After a failed load, the alert is shown only when the previous
							// status was the menu; otherwise game.bOver is set.
							if (disp.nOldStatus == MainDisp.STMenu) {
								Dialog.getInstance(game).alert(
										disp.getSubString(
												disp.strGameData[MainDisp.IDS_INFO], 2), null,
										3);
							} else {

								game.bOver = true;
								nResult = 1;
							}
							// This overwrites the nResult = 1 set just above, so every failed load
							// reports 2.
							nResult = 2;
						} else {
							nResult = 1;
						}
						disp.BIsLoading = false;
						disp.clearKey();
						disp.clearPointer();
						disp.PressKey = true;
						game.bUpdate = 127;
						decSel = 0;
					}
				} else {
					Dialog.getInstance(game).alert(
							disp.getSubString(disp.strGameData[MainDisp.IDS_INFO], 10), null, 3);
				}
			}

			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM8:
			// The up and down keys, and the NUM2 and NUM8 codes produced by touching a slot box,
			// all move decSel through runLRUD.
			decSel = MainDisp.runLRUD(decSel, 2, nKey, 2);
			disp.clearKey();
			disp.clearPointer();
			break;
		default:
			break;
		}

	}

	/**
	 * Read by the caller after runkey.
	 */
	byte getResult() {
		return nResult;
	}

	

	// 绘存档
	protected void draw(Graphics g) {		
		short width = MainDisp.decWidth;
		short height = MainDisp.decHeight;

		g.setColor(0x230A04);
		g.fillRect(0, 0, width, height);



		//整合菜单 
		short np[] = new short[2];

		// px/py and np are the top-left corners of the upper and lower 140×50 slot boxes, centred
		// horizontally and meeting at mid-height. On a 480×800 screen they are (170, 350) and
		// (170, 400).
		short px = (short) ((MainDisp.decWidth - 140) / 2);
		short py = (short) (MainDisp.decHeight / 2 - 50);
		np[0] = (short) ((MainDisp.decWidth - 140) / 2);
		np[1] = (short) (MainDisp.decHeight / 2 + 0);


		// Alternates between 0 and 1 every four timer ticks (0 for ticks 0–3, 1 for ticks 4–7),
		// switching the cursor between UI frames 13 and 14.
		int ddx = disp.nTimer / 4 % 2;

		// The cursor is drawn at the centre of the selected box, 25 pixels above or below
		// mid-height.
		if (decSel == 0) {
			disp.drawFrame(g, px, py, 140, 50, 0x130D0D, 24, 24, 1,
					5, 0);
			disp.drawFrame(g, np[0], np[1], 140, 50, 0x130D0D, 24, 24, 1,
					5, 0);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2 - 25, 13 + ddx, -1, null);
		} else {
			disp.drawFrame(g, px, py, 140, 50, 0x130D0D, 24, 24, 1,
					5, 0);
			disp.drawFrame(g, np[0], np[1], 140, 50, 0x130D0D, 24, 24, 1,
					5, 0);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2 + 25, 13 + ddx, -1, null);
		}
					// A used slot shows its level and map from RmsLevel and RmsMap at that slot's
					// index; the RmsMap value is an index into the IDS_MAP strings.
					if (!nStrSave[0].equals(game.StrWords[81])){
						String level = "" + game.RmsLevel[0];
						String map = disp.getSubString(disp.strGameData[MainDisp.IDS_MAP], (int) game.RmsMap[0]);

						// Splits the 50-pixel box into three equal gaps around two text lines.
						// With a font height of 16, wy is 6 and the lines start at py + 6 and py +
						// 28.
						int wy = (50 - 2 * disp.font.getHeight()) / 3;
						if (decSel == 0) {
							g.setColor(0xFFFFFF);
							
							
							g.drawString("等级"+level, px+ 70- disp.font.stringWidth("等级"+level)
									/ 2, py+wy, 0);
							g.drawString(map, px+ 70
									- disp.font.stringWidth(map) / 2, py
									+ wy *2 + disp.font.getHeight(), 0);
						} else {
							g.setColor(0xFFFFFF);
							g.drawString("等级"+level, px+ 70- disp.font.stringWidth("等级"+level)
									/ 2, py+wy, 0);
							g.drawString(map, px+ 70
									- disp.font.stringWidth(map) / 2, py
									+ wy *2 + disp.font.getHeight(), 0);
						}
						
					}else{
						// An empty slot shows the empty label centred vertically, 25 pixels into
						// the box.
						if (decSel == 0) {
							g.setColor(0xFFFFFF);
							g.drawString(game.StrWords[81], px+70
									- disp.font.stringWidth(game.StrWords[81]) / 2,
									py+25
											- disp.font.getHeight() / 2, 0);
						} else {
							g.setColor(0xFFFFFF);
							g.drawString(game.StrWords[81], px+70
									- disp.font.stringWidth(game.StrWords[81]) / 2,
									py+25
											- disp.font.getHeight() / 2, 0);
						}
					}
					
					
					// Same layout for the lower box at np.
					if (!nStrSave[1].equals(game.StrWords[81])){
						String level = "" + game.RmsLevel[1];
						String map = disp.getSubString(disp.strGameData[MainDisp.IDS_MAP], (int) game.RmsMap[1]);

						int wy = (50 - 2 * disp.font.getHeight()) / 3;
						if (decSel == 0) {
							g.setColor(0xFFFFFF);
							g.drawString("等级"+level, np[0]+ 70
									- disp.font.stringWidth("等级"+level) / 2, np[1]+wy, 0);
							g.drawString(map, np[0]+ 70
									- disp.font.stringWidth(map) / 2, np[1]
									+ wy *2 + disp.font.getHeight(), 0);
						} else {
							g.setColor(0xFFFFFF);
							g.drawString("等级"+level, np[0]+ 70
									- disp.font.stringWidth("等级"+level) / 2, np[1]+wy, 0);
							g.drawString(map, np[0]+ 70
									- disp.font.stringWidth(map) / 2, np[1]
									+ wy *2 + disp.font.getHeight(), 0);
						}
						
					}else{
						if (decSel == 0) {
							g.setColor(0xFFFFFF);
							g.drawString(game.StrWords[81], np[0]+70
									- disp.font.stringWidth(game.StrWords[81]) / 2,
									np[1]+25
											- disp.font.getHeight() / 2, 0);
						} else {
							g.setColor(0xFFFFFF);
							g.drawString(game.StrWords[81], np[0]+70
									- disp.font.stringWidth(game.StrWords[81]) / 2,
									np[1]+25
											- disp.font.getHeight() / 2, 0);
						}
					}
		
	

		// The hint is skipped while a dialog shows text. It sits at three quarters of the screen
		// height, e.g. y 600 on an 800-pixel screen.
		if (Dialog.strInfo == null && fontDyna == 0) {
			g.setColor(0xFFFFFF);
			if (!inSaveState) {
				g.drawString(game.StrWords[82 + decSel], width / 2
						- disp.font
								.stringWidth(game.StrWords[82 + decSel]) / 2,
						MainDisp.decHeight
								- MainDisp.decHeight / 4, 0);
			} else {
				g.drawString("保存中...", width / 2
						- disp.font.stringWidth("保存中...") / 2,
						MainDisp.decHeight
								- MainDisp.decHeight / 4, 0);
			}
		}
		GameUI.drawCommand(g, "确定", "返回", 5, MainDisp.decHeight,
				0xFFFFFF);
	}

	void fontLine(Graphics g, int x, int y, int wx) {

	}

	// 保存进度	
	boolean saveGame(int iRec) {
		System.gc();

		// Writes the full game state in a fixed order that loadGame reads back field by field. Any
		// field that is added, removed or retyped must change in both methods.
		boolean bOK = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// 存储关键剧情参数
			disp.writeData(dos, game.nGameStatus, MainDisp.DT_INT);
			// NPC状态
			for (int i = 0; i < game.nNPCStatus.length; i++) {
				if (game.nNPCStatus[i] == null) {
					dos.writeByte(0);
				} else {
					dos.writeByte(game.nNPCStatus[i].length);
					dos.write(game.nNPCStatus[i]);
				}
			}
			// 任务状态
			dos.writeByte(game.nGameTask.length);
			// Task rows are written without their own length and read back into 5-byte rows, so
			// every row must be 5 bytes long.
			for (int n = 0; n < game.nGameTask.length; n++) {
				dos.write(game.nGameTask[n]);
			}
			// 主角和宠物 Y
			game.player.saveGame(dos);
			game.pet.saveGame(dos);
			dos.writeBoolean(game.player.petDraw);
			dos.writeBoolean(game.player.petZhaohuan);
			// 可移动的NPC Y
			dos.writeShort(game.npcs.size());
			for (int j = 0; j < game.npcs.size(); j++) {
				((XObj) game.npcs.elementAt(j)).saveGame(dos);
			}
			// 不可移动的建筑标记 Y
			dos.writeShort(game.buildings.size());
			for (int j = 0; j < game.buildings.size(); j++) {
				((XObj) game.buildings.elementAt(j)).saveGame(dos);
			}
			// Written without a length and read back into a 6-byte array.
			dos.write(game.player.nShortcut);

			// 主角的玩家装饰 Y
			dos.writeByte(game.player.nFurnishment.length);
			for (int n = 0; n < game.player.nFurnishment.length; n++) {
				game.disp.writeData(dos, game.player.nFurnishment[n], MainDisp.DT_SHORT);
			}
			// 物品信息
			dos.writeShort(game.player.nGoods.size());
			for (int n = 0; n < game.player.nGoods.size(); n++) {
				game.disp
						.writeData(dos, game.player.nGoods.elementAt(n), MainDisp.DT_SHORT);
			}
			dos.writeShort(game.player.nArrayGoods.length);
			for (int n = 0; n < game.player.nArrayGoods.length; n++) {
				game.disp.writeData(dos, game.player.nArrayGoods[n], MainDisp.DT_SHORT);
			}
			dos.writeShort(game.player.nPetGoods.length);
			for (int n = 0; n < game.player.nPetGoods.length; n++) {
				game.disp.writeData(dos, game.player.nPetGoods[n], MainDisp.DT_SHORT);
			}
			dos.writeShort(game.player.nGoodsOff.length);
			for (int n = 0; n < game.player.nGoodsOff.length; n++) {
				game.disp.writeData(dos, game.player.nGoodsOff[n], MainDisp.DT_SHORT);
			}
			dos.writeShort(game.player.nGoodsOffset);
			dos.writeShort(game.player.nGoodsOffset2);
			// 经验值 Y
			game.disp.writeData(dos, game.player.nLevelExp, MainDisp.DT_INT);
			// 技点 Y
			dos.writeShort(game.player.nSkillValue);
			dos.writeShort(game.player.nStatusPoint);
			game.disp.writeData(dos, game.player.nAddStatusPoint, MainDisp.DT_SHORT);
			dos.writeShort(game.player.nPetStatusPoint);
			game.disp.writeData(dos, game.player.nAddPetStatusPoint, MainDisp.DT_SHORT);
			// 地图标记
			dos.writeByte(game.OpenMap.length);
			dos.write(game.OpenMap);
			// 官阶信息
			dos.writeByte(game.GuanJun.length);
			dos.write(game.GuanJun);
			// 称号信息
			dos.writeByte(game.nTitle.length);
			dos.write(game.nTitle);
			dos.writeShort(game.TitlePoint);

			dos.writeShort(game.killEnemy);
			dos.writeShort(game.combinTime);
			dos.writeShort(game.JJCWinTime);
			dos.writeShort(game.useRedItemTime);
			dos.writeShort(game.useBlueItemTime);

			// 负重信息 Y
			dos.writeShort(game.player.nGoodsTotal);
			dos.writeByte(game.player.nCurrentTotal);

			// 金币 Y
			dos.writeInt(game.player.nMoney);
			// 职业信息
			dos.writeByte(game.player.nRoleType);
			// 星级信息
			dos.writeByte(game.TollGate);
			// 已到达村信息
			dos.writeByte(game.player.Village.length);
			// Village rows are written without a length and read back as 4 bytes each.
			for (int n = 0; n < game.player.Village.length; n++) {
				dos.write(game.player.Village[n]);
			}
			// 其他信息
			dos.writeByte(game.player.nLatestVillage);

			// 音乐 Y
			dos.writeByte((int) disp.nSoundIndex + 1);
			dos.writeByte((int) disp.nSoundCount);
			// 打开商店信息
			dos.writeBoolean(disp.ShopOpen);

			// 启动短信
			dos.writeByte(disp.nSMSData.length);
			dos.write(disp.nSMSData);

			// 游戏状态
			int stu = game.getSetStatus(0, 0, false);
			// A status value from getSetStatus; loadGame restores it with getSetStatus(0, stu,
			// true) after the player and NPCs are reinserted.
			dos.writeInt(stu);

			dos.writeByte(disp.nSaveStatus);

			// 输送书使用信息
			dos.writeBoolean(GamesData.FlyCrossMap);
			dos.writeShort(game.player.TryFlyTime);
			dos.writeByte(game.WeiDu.length);
			dos.write(game.WeiDu);

			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);

			dos.writeInt(game.miniMapSize);

			// Updates the slot summary drawn by draw before the write; runkey stores it through
			// saveSetting only after saveGame returns true.
			game.RmsLevel[iRec - 1] = game.player.nShortData[25];
			game.RmsMap[iRec - 1] = game.TollGate;
			
			// One store per slot: iRec 1 uses "game1" and iRec 2 uses "game2".
			RecordStore.deleteRecordStore(strRec+iRec);
		} catch (Exception e) {

			e.printStackTrace();
			// Only the delete may fail here (no save in this slot yet); a failed write keeps the
			// old save.
			if (!(e instanceof RecordStore.RecordStoreException))
				return bOK;
		}
		try {
			// 写入结束
			dos.close();

			// 读取数据流
			byte[] data = baos.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(strRec+iRec, true);

			try {
				rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}

			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return bOK;
		}

	}

	// 载游戏存档读档
	boolean loadGame(int iRec) {
		System.gc();

		game.Fin_AllRest();

		// Reads the slot in the order saveGame wrote it. Only the first non-null record is used,
		// and bOK becomes true only when every field has been read after loadMap succeeded.
		boolean bOK = false;
		try {
			game.bHide = true;

			// Create is true, so an unused slot opens an empty store, the loop does nothing and
			// false is returned.
			RecordStore rs = RecordStore.openRecordStore(strRec+iRec, true);

			for (int t = 1; t < rs.getNextRecordID(); t++) {
				if (rs.getRecord(t) != null) {
					byte[] data = rs.getRecord(t);
					if (data != null) {
						ByteArrayInputStream bais;
						DataInputStream dis;
						bais = new ByteArrayInputStream(data, 0, data.length);
						dis = new DataInputStream(bais);
						try {
							// 存档关键剧情参数 Y
							game.nGameStatus = (int[]) disp.loadData(dis, 0, MainDisp.DT_INT);
							// NPC状态 Y
							for (int j = 0; j < game.nNPCStatus.length; j++) {
								int nc = dis.readByte();
								// A zero length restores a null row.
								if (nc == 0) {
									game.nNPCStatus[j] = null;
								} else {
									game.nNPCStatus[j] = new byte[nc];
									dis.read(game.nNPCStatus[j]);
								}
							}
							// 任务状态
							byte m = dis.readByte();
							game.nGameTask = new byte[m][5];

							for (int n = 0; n < m; n++) {
								dis.read(game.nGameTask[n]);
							}

							game.bOver = false;							

							// 载入主角信息 Y
							game.player = new XPlayer(game);

							game.player.loadGame(dis);

							// 载入宠物信息
							game.pet = new XPet(game);

							game.pet.loadGame(dis);

							game.player.petDraw = dis.readBoolean();
							game.player.petZhaohuan = dis.readBoolean();

							// If loadMap returns false, the remaining fields are left unread and
							// bOK stays false.
							if (game.loadMap(
									game.getSetStatus(2, 0, false), -1, -1, 0, true)) {
								// 读取可移动的NPC
								short nsize = dis.readShort();
								// Each new XObj is appended and then fetched by j, which gives the
								// same object only if npcs is empty when loading starts; the same
								// holds for buildings below.
								for (int j = 0; j < nsize; j++) {
									XObj ob = new XObj(game);
									game.npcs.addElement(ob);
									((XObj) game.npcs.elementAt(j))
											.loadGame(dis);
									// nDrawPos is looked up in disp.nObjPos only for a
									// non-negative nDrawData.
									if (((XObj) game.npcs.elementAt(j)).nDrawData >= 0) {
										((XObj) (game.npcs.elementAt(j))).nDrawPos = disp.nObjPos[((XObj) (game.npcs
												.elementAt(j))).nDrawData];
									}
								}
								// 读取不可移动的建筑标记 Y
								nsize = dis.readShort();
								for (int j = 0; j < nsize; j++) {
									XObj off = new XObj(game);
									game.buildings.addElement(off);
									((XObj) game.buildings.elementAt(j)).loadGame(dis);
									
									if (((XObj) (game.buildings.elementAt(j))).nDrawData >= 0) {
										((XObj) (game.buildings.elementAt(j))).nDrawPos = disp.nObjPos[((XObj) (game.buildings.elementAt(j))).nDrawData];
									}
								}

								// 快捷信息

								game.player.nShortcut = new byte[6];

								dis.read(game.player.nShortcut);

								// 主角的玩家装饰 Y
								m = dis.readByte();
								game.player.nFurnishment = new short[m][11];

								for (int n = 0; n < game.player.nFurnishment.length; n++) {
									game.player.nFurnishment[n] = (short[]) game.disp
											.loadData(dis, 0, MainDisp.DT_SHORT);
								}
								// A non-zero first furnishment id replaces UI slot 0 with data
								// found at that id minus one; id 3 uses entry 2.
								if (game.player.nFurnishment[0][0] != 0) {
									disp.replaceUI(0,
											game.disp.vecGetSetData(
													game.disp.nFurnishmentData,
													game.player.nFurnishment[0][0] - 1,
													15, 0, null, false));
								}

								// 物品数据
								short o = dis.readShort();
								game.player.nGoods = new Vector(o);
								for (int n = 0; n < o; n++) {
									short[] nTempAB = (short[]) game.disp
											.loadData(dis, 0, MainDisp.DT_SHORT);
									game.player.nGoods.addElement(nTempAB);
								}
								o = dis.readShort();
								game.player.nArrayGoods = new short[o][5];

								for (int n = 0; n < game.player.nArrayGoods.length; n++) {
									game.player.nArrayGoods[n] = (short[]) game.disp
											.loadData(dis, 0, MainDisp.DT_SHORT);
								}
								o = dis.readShort();
								game.player.nPetGoods = new short[o][5];

								for (int n = 0; n < game.player.nPetGoods.length; n++) {
									game.player.nPetGoods[n] = (short[]) game.disp
											.loadData(dis, 0, MainDisp.DT_SHORT);
								}
								o = dis.readShort();
								game.player.nGoodsOff = new short[o][5];

								for (int n = 0; n < game.player.nGoodsOff.length; n++) {
									game.player.nGoodsOff[n] = (short[]) game.disp
											.loadData(dis, 0, MainDisp.DT_SHORT);
								}
								game.player.nGoodsOffset = dis.readShort();
								game.player.nGoodsOffset2 = dis.readShort();

								// 人物经验值
								game.player.nLevelExp = (int[]) game.disp
										.loadData(dis, 0, MainDisp.DT_INT);
								// 技点
								game.player.nSkillValue = dis.readShort();

								game.player.nStatusPoint = dis.readShort();
								game.player.nAddStatusPoint = (short[]) game.disp
										.loadData(dis, 0, MainDisp.DT_SHORT);

								game.player.nPetStatusPoint = dis.readShort();
								game.player.nAddPetStatusPoint = (short[]) game.disp.loadData(dis, 0, MainDisp.DT_SHORT);

								// 读取地图标记
								m = dis.readByte();
								game.OpenMap = new byte[m];
								dis.read(game.OpenMap);
								// 读取官阶信息
								m = dis.readByte();
								game.GuanJun = new byte[m];
								dis.read(game.GuanJun);

								// 读取称号信息
								m = dis.readByte();
								game.nTitle = new byte[m];
								dis.read(game.nTitle);
								game.TitlePoint = dis.readShort();
								game.killEnemy = dis.readShort();
								game.combinTime = dis.readShort();
								game.JJCWinTime = dis.readShort();			
								game.useRedItemTime = dis.readShort();
								game.useBlueItemTime = dis.readShort();

								// 重量 负重信息 Y
								game.player.nGoodsTotal = dis.readShort();
								game.player.nCurrentTotal = dis.readByte();

								// 游戏币 Y
								game.player.nMoney = dis.readInt();
								// 职业信息
								game.player.nRoleType = dis.readByte();
								// 星级
								game.TollGate = dis.readByte();
								// 已到达村

								m = dis.readByte();

								game.player.Village = new byte[m][4];
								for (int n = 0; n < game.player.Village.length; n++) {
									dis.read(game.player.Village[n]);
								}
								game.player.nLatestVillage = dis.readByte();
								
								// 音乐状态 Y
								disp.nSoundIndex = dis.readByte();
								disp.nSoundCount = dis.readByte();
								// Loads music entries 21 to 26 before resuming the saved track.
								disp.Fin_LoadMusic(21);
								disp.Fin_LoadMusic(22);
								disp.Fin_LoadMusic(23);
								disp.Fin_LoadMusic(24);
								disp.Fin_LoadMusic(25);
								disp.Fin_LoadMusic(26);
								disp.playSound(disp.nSoundIndex - 1, disp.nSoundCount);

								disp.ShopOpen = dis.readBoolean();

								m = dis.readByte();
								disp.nSMSData = new byte[m];
								dis.read(disp.nSMSData);

								int stu = dis.readInt();

								// 玩家坐标
								short[] C_nTempShort = new short[2];
								// The view target is the grid cell one step from the player in the
								// direction stored at nByteData[9]. It is converted to pixel
								// coordinates and used to centre the view.
								game.gridToPos(game.player.nByteData[0] + Games.nDirXY[game.player.nByteData[9]][0], game.player.nByteData[1] + Games.nDirXY[game.player.nByteData[9]][1],
										C_nTempShort);

								game.nTurn = C_nTempShort[0];
								game.nTurnY = C_nTempShort[1];
								game.setCenter(game.nTurn, game.nTurnY, false, true);

								// The draw list is rebuilt with the player and the moving NPCs
								// only; buildings are not inserted here.
								game.drawObjs.removeAllElements();
								game.insert(game.player);
								for (int i = 0; i < game.npcs.size(); i++) {
									game.insert((XObj) game.npcs.elementAt(i));
								}
								game.getSetStatus(0, stu, true);

								disp.nSaveStatus = dis.readByte();

								// 输送书信息
								GamesData.FlyCrossMap = dis.readBoolean();
								game.player.TryFlyTime = dis.readShort();
								m = dis.readByte();
								game.WeiDu = new byte[m];
								dis.read(game.WeiDu);

								game.ClockTime = dis.readInt();
								game.drawClock = dis.readBoolean();

								game.miniMapSize = dis.readInt();

								// Success is reported only after the last field is read.
								bOK = true;
							}
						} catch (Exception e) {

							// Fields read before the failure keep their values and bOK stays
							// false.
							e.printStackTrace();

						}

						// 获取存档ID
						MainDisp.lastSaveID = iRec;
						dis.close();
						// Stops after the first non-null record.
						break;
					}
				}

			}
			rs.closeRecordStore();

			// 读取结束			

			return bOK;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return bOK;
	}
}
