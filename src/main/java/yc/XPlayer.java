/*
 * Player character for the game: it turns key and touch input into movement, attacks and skill
 * casts, and keeps the player's experience, money, inventory and shortcut slots. Input comes in
 * through doKey, which sets the action state through setAction. WhirlwindMove then moves the
 * player each step, blocked by objects or stopped by map triggers. Cooldowns run through the
 * shared SkillTimer array and the nSkill charge columns. The same values are drawn as bars, icons
 * and cooldown arcs in drawUI. Item changes all pass through addObj, which updates the goods
 * tables and queues short messages through addWord for the HUD.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj {
	protected boolean nActSwit;
	protected byte CollCount;
	protected byte CollRandom;
	protected short CollRange;
	protected RMSMg Rms;
	/**
	 * Remaining cooldown for each of the six shortcut slots, counted in frames; the slot index
	 * matches nShortcut, not the skill id.
	 */
	protected int[] SkillTimer = new int[6];
	protected String drawName;
	XObj obj;
	protected String drawBossName;
	/**
	 * Owned furnishing entries, one 11-short record each, appended by addObj and removed one at a
	 * time.
	 */
	protected Vector nGoods = new Vector(); // 物品
	protected short[][] nArrayGoods;
	protected short[][] nGoodsOff;
	protected short[][] nPetGoods;
	protected short nGoodsOffset;
	protected short nGoodsOffset2;
	protected short[][] nFurnishment = new short[8][11];
	protected short[][] BaoShi;
	protected short HadBaoShiNum;// 保护宝石道具个数
	protected short[][] JuanZhou;
	protected short HadJuanZhouNum;// 转移卷轴道具个数
	protected short[][] JingLian;
	protected short HadJingLianNum;// 精炼道具个数
	protected short nBaoshiOffset = 8;
	protected short nFMOffset = 44;
	protected short nCurrentTotal = 0; // 总共物品数量
	/**
	 * Index 0 is the experience gained toward the next level; index 1 is the amount needed to
	 * reach it.
	 */
	protected int[] nLevelExp = new int[] { 0, 100 };
	/**
	 * Holds messages as pairs: the string first, then an int array of y position and colour, as
	 * appended by addWord.
	 */
	protected Vector nGoodsWord = new Vector();// 获得物品信息
	protected int nMoney = 0;
	protected short AutoSaveTime = 0;// 自动保存
	protected short nSkillValue = 0;// 技能点
	protected short SkillValue[] = new short[5];// 记录技能（心法）
	protected int enemyUI[] = new int[5];// 遇到怪物的信息
	protected byte nHurtUi = 0;// 受击ui
	protected short hurtBossTime = 600;
	protected byte hurtEnemyTime = 50;
	protected byte nAutoDir = -1;
	protected byte nRoleType = 0;
	protected byte nLatestVillage = 0;
	protected short nStatusPoint = 0;// 保存属性点--主角
	protected short[] nAddStatusPoint = new short[4];// 记录属性点--主角
	protected short nPetStatusPoint = 0;// 保存属性点--宠物
	protected short[] nAddPetStatusPoint = new short[4];// 记录属性点--宠物
	protected boolean nDraw = false;
	protected boolean nDrawUI = false;
	protected short Combo = 0;
	protected byte ComboTime = 0;
	protected short TryFlyTime = 10;
	protected boolean SkillGuide = false;
	protected short SkillGuideTime = 0;
	protected boolean EquipGuide = false;
	protected short EquipGuideTime = 0;
	protected boolean FMGuide = false;
	protected short FMGuideTime = 0;
	protected boolean StatusGuide = false;
	protected short StatusGuideTime = 0;
	protected boolean CombineGuide = false;
	protected short CombineGuideTime = 0;
	protected boolean JingLianGuide = false;
	protected short JingLianGuideTime = 0;
	protected boolean PetJJCGuide = false;
	protected short PetJJCGuideTime = 0;
	protected boolean PetGuide = false;
	protected short PetGuideTime = 0;
	protected byte drawJZXtime = 0;
	protected boolean resetPlayer = false;
	protected final short MaxLevel = 255;// 最高等级
	/**
	 * Each row starts with a map id and ends with a flag that setVillage sets to 1 once that map
	 * is visited.
	 */
	protected byte[][] Village = { { 1, 5, 28, 2 }, { 12, 18, 13, 0 } };
	protected byte petId = 47;// 宠物id
	protected boolean petDraw = false;
	protected boolean petZhaohuan = false;
	private MainDisp disp;
	/**
	 * Skill id shown in each of six slots, or -1 when the slot is empty; doKey and drawUI index
	 * nSkill with these values.
	 */
	protected byte[] nShortcut;
	protected short nGoodsTotal;

	/**
	 * Must call the superclass first because init and disp both rely on game, which the superclass
	 * sets up.
	 */
	public XPlayer(Games game) {
		super(game);
		disp = game.disp;
		nGoodsTotal = 32000;
		init(true);
	}

	/**
	 * When sms is false and GameActivity.isPayForLevel is set, the gain is doubled. The loop then
	 * spends experience one level at a time. Example: at level 1 with 90/100, gaining 30 gives
	 * 120, which drops to 20. The threshold grows by 1*1+100 to 201 before the level rises to 2.
	 */
	void addExp(int nv, boolean sms) {// 增加经验
		if (!sms) {
			if (GameActivity.isPayForLevel) {
				nv *= 2;
				nLevelExp[0] += nv;
			} else {
				nLevelExp[0] += nv;
			}
		} else {
			nLevelExp[0] += nv;
		}
		while (nLevelExp[0] >= nLevelExp[1]) {
			// At MaxLevel the overflow is thrown away, so the loop cannot spin forever at the cap.
			if (nShortData[25] >= MaxLevel) {// 达到最高级
				nLevelExp[0] = 0;
				break;
			}

			nLevelExp[0] -= nLevelExp[1];
			nLevelExp[1] += nShortData[25]
					* nShortData[25] + 100;
			setLevel(nShortData[25] + 1, 1, 1, true);
			// Refreshed after each level-up from the display's object-position table.
			nByteData[47] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][1].length;
			game.player.nSkillValue++;
			addWord(game.StrWords[99] + nShortData[25]
					+ game.StrWords[100]);
		}
	}

	@Override
	void reset() {
		for (int i = 0; i < game.player.nSkill.length; i++) {
			game.player.nSkill[i][1] = 0;
		}
		for (int i = 0; i < nEspecial.length; i++) {
			nEspecial[i] = 0;
		}
		nShortData[12] = 0;
		nShortData[23] = 0;
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(1, 0, 0, false);
		nCurrentTotal = 0;
		nShortcut[0] = 0;
		nShortcut[1] = 4;
		nShortcut[2] = 1;
		nShortcut[3] = 5;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 100;
		heti = false;
		addDefence = false;
		disp.replaceUI(0, 0);
		// Gives 10 each of potions 0 and 4 through the silent potion path of addObj.
		addObj(0, 6, 10, false);// 加药
		addObj(4, 6, 10, false);// 加药
	}

	/**
	 * Alternate start at level 40. The threshold of 10000000 effectively stops further level-ups,
	 * and only potion 0 is given.
	 */
	void superReset() {
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = 4;
		nShortcut[1] = 5;
		nShortcut[2] = 6;
		nShortcut[3] = 7;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000;
		addObj(0, 6, 10, false);
	}

	void setVillage(int nMap) {
		// Maps not listed in Village leave both the flags and nLatestVillage unchanged.
		for (int i = 0; i < Village.length; i++) {
			if (nMap == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}
	}

	@Override
	public void destory() {
		isDialogShow = true;
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		disp.clearKey();
		dead();
	}

	public static boolean isDialogShow = false;

	/**
	 * Revives in place as an idle player with 200 frames of hit immunity. It adds 2 to the revive
	 * counter and 10000 money, capped at 99999999, then saves settings. It clears damage numbers
	 * and special effects 8 to 13 and refills HP and MP from their maximums.
	 */
	public void restart() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		disp.revive += 2;
		game.player.nMoney += 10000;
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}
		// A fresh RMSMg is created only for this save and released right after.
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements(); // 清除当前伤害
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		// Index 31 and 32 hold the attack and move values saved earlier, so effects that changed
		// them are undone.
		nByteData[75] = nByteData[31];// 攻击状态复原
		nByteData[22] = nByteData[32];// 移动状态复原
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Same revive as restart, but without the revive-counter increase and the money reward.
	 */
	public void restartWithoutMoney() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements(); // 清除当前伤害
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];// 攻击状态复原
		nByteData[22] = nByteData[32];// 移动状态复原
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	public void dead() {
		game.gameOver = true;
		game.bOver = true;
	}

	/**
	 * nType picks the store: 4 money, 5 table items, 6 potions, 7 pet eggs, anything else
	 * furnishings. For money, iObj is the amount and iValue is ignored. Returns false only when
	 * GoodsCounter refuses the change. Hitting the 99 cap still returns true.
	 */
	boolean addObj(int iObj, int nType, int iValue, boolean view) {
		String[] strTxt1 = { "" };
		if (nType == 4) {// 金钱
			nMoney += iObj;
			if (nMoney > 99999999) {
				nMoney = 99999999;
			}
			if (iObj < 0) {
				if (view) {
					addWord("Lost " + game.StrWords[41] + (-iObj));
				}
			} else {
				if (view) {
					addWord("Gain " + game.StrWords[41] + (iObj));
				}
			}
			game.CheckTitleLevel(3, true);
			game.CheckTitleLevel(4, true);
			game.CheckTitleLevel(5, true);
		} else if (nType == 5) {
			// Table items live at nGoodsOffset+iObj in nArrayGoods. If the new count would pass 99
			// it is pinned to 99, for example 95+10 gives 99, and the message in StrWords[40] is
			// shown instead of a gain.
			if (nArrayGoods[game.player.nGoodsOffset + iObj][2] + iValue > 99) {
				nArrayGoods[game.player.nGoodsOffset + iObj][2] = 99;
				if (view) {
					addWord(game.StrWords[40]);
				}
			} else {
				// GoodsCounter is asked before the table is written, so a refusal leaves the
				// counts untouched.
				if (!game.gamesData.GoodsCounter(game.player.nGoodsOffset + iObj,
						disp.vecGetSetData(disp.nItemData, iObj, 2, 0,
								null, false), iValue, false)) {
					if (view) {
						addWord(game.StrWords[39]);
					}
					return false;
				}
				nArrayGoods[game.player.nGoodsOffset + iObj][0] = (short) (game.player.nGoodsOffset + iObj); // 序号
				// Tag 2 marks a table item, 1 a potion and 3 a pet egg, matching the other
				// branches.
				nArrayGoods[game.player.nGoodsOffset + iObj][1] = 2; // 标识
				nArrayGoods[game.player.nGoodsOffset + iObj][2] += iValue; // 数量
				nArrayGoods[game.player.nGoodsOffset + iObj][3] = (short) disp
						.vecGetSetData(disp.nItemData, iObj, 2, 0, null, false);
				nArrayGoods[game.player.nGoodsOffset + iObj][4] = (short) disp
						.vecGetSetData(disp.nItemData, iObj, 6, 0, null, false);// ID
				game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0, strTxt1,
						false);
				// Item names keep only the text before the first '/', so messages show just the
				// first part.
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view) {
						addWord("Lost " + strTxt1[0] + " X" + (-iValue));
					}
				} else {
					taskGood(iObj, iValue);
					if (view) {
						addWord("Gain " + strTxt1[0] + " X" + iValue);
					}
				}
			}
		} else if (nType == 6) {// 药水
			// Potions are indexed by iObj directly with no offset, so their rows sit at the start
			// of nArrayGoods; drawUI sums rows 0 to 7 from here.
			if (nArrayGoods[iObj][2] + iValue > 99) {
				nArrayGoods[iObj][2] = 99;
				if (view) {
					addWord(game.StrWords[40]);
				}
			} else {
				if (!game.gamesData.GoodsCounter(iObj, disp.vecGetSetData(
						disp.nPotionsData, iObj, 1, 0, null, false), iValue, false)) {
					if (view) {
						addWord(game.StrWords[39]);
					}
					return false;
				}
				nArrayGoods[iObj][0] = (short) iObj; // 序号
				nArrayGoods[iObj][1] = 1; // 标识
				nArrayGoods[iObj][2] += iValue; // 数量
				nArrayGoods[iObj][3] = (short) disp.vecGetSetData(
						disp.nPotionsData, iObj, 1, 0, null, false);
				nArrayGoods[iObj][4] = (short) disp.vecGetSetData(disp.nPotionsData,
						iObj, 14, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPotionsData, iObj, 0, 0,
						strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view) {
						addWord("Lost " + strTxt1[0] + " X" + (-iValue));
					}
				} else {
					if (view) {
						addWord("Gain " + strTxt1[0] + " X" + iValue);
					}
				}
			}
		} else if (nType == 7) {// 宠物蛋（数量，每个都有）
			// Pet eggs skip the GoodsCounter check, so only the 99 cap limits them.
			if (nPetGoods[iObj][2] + iValue > 99) {
				nPetGoods[iObj][2] = 99;
				if (view) {
					addWord(game.StrWords[40]);
				}
			} else {
				nPetGoods[iObj][0] = (short) iObj; // 序号
				nPetGoods[iObj][1] = 3; // 标识
				nPetGoods[iObj][2] += iValue; // 数量
				nPetGoods[iObj][3] = (short) disp.vecGetSetData(disp.nPetData, iObj,
						1, 0, null, false);
				nPetGoods[iObj][4] = (short) disp.vecGetSetData(disp.nPetData, iObj,
						10, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPetData, iObj, 0, 0, strTxt1,
						false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view) {
						addWord("Lost " + strTxt1[0] + " X" + (-iValue));
					}
				} else {
					if (view) {
						addWord("Gain " + strTxt1[0] + " X" + iValue);
					}
				}
			}
		} else {// 杂物，减少时只删除第一条
			// Furnishings are not stacked: each gain adds one record with count 1 whatever iValue
			// is, and a loss removes only the first record whose id and tag both match.
			if (!game.gamesData.GoodsCounter(iObj, 1, iValue, false)) {
				if (view) {
					addWord(game.StrWords[39]);
				}
				return false;
			}
			game.disp.vecGetSetData(game.disp.nFurnishmentData, iObj, 0, 0,
					strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			if (iValue < 0) {
				for (int i = 0; i < nGoods.size(); i++) {
					short[] C_Temp = (short[]) nGoods.elementAt(i);
					// Stored records carry tag 0 in index 1, so a removal matches only when called
					// with nType 0.
					if (iObj == C_Temp[0] && nType == C_Temp[1]) {
						nGoods.removeElementAt(i);
						break;
					}
				}
				if (view) {
					addWord("Lost " + strTxt1[0] + " X" + (-iValue));
				}
				return true;
			}
			short[] C_Goods = new short[11];
			C_Goods[0] = (short) iObj;// 序号
			C_Goods[1] = 0;// 标识
			C_Goods[2] = 1;// 数量
			C_Goods[3] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj,
					1, 0, null, false);// 背包中的类型
			C_Goods[4] = 0;
			C_Goods[5] = 0;
			C_Goods[6] = 0;
			C_Goods[7] = 0;
			C_Goods[8] = 0;
			C_Goods[9] = 0;
			C_Goods[10] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj,
					14, 0, null, false);// 背包中的子类型
			nGoods.addElement(C_Goods);
			if (view) {
				addWord("Gain " + strTxt1[0] + " X" + iValue);
			}
			// Gaining one of these particular item ids sets fixed entries in game.GuanJun; the
			// item with id 153 sets two of them.
			if (iObj == 153) {
				game.GuanJun[0] = 1;
				game.GuanJun[1] = 1;
			}
			if (iObj == 154) {
				game.GuanJun[2] = 1;
			}
			if (iObj == 155) {
				game.GuanJun[3] = 1;
			}
			if (iObj == 156) {
				game.GuanJun[4] = 1;
			}
			if (iObj == 180) {
				game.GuanJun[5] = 1;
			}
			if (iObj == 205) {
				game.GuanJun[6] = 1;
			}
			if (iObj == 211) {
				game.GuanJun[7] = 1;
			}
			game.CheckTitleLevel(19, true);
		}
		return true;
	}

	/**
	 * Clears the nDrawGetGoods flag so drawUI shows the list again. A new message is dropped when
	 * the last one queued is StrWords[39]. Each accepted message sits one line lower than the one
	 * before: with two messages queued, y is decHeight-30+2*nLineH.
	 */
	void addWord(String word) {
		game.nDrawGetGoods = false;
		if (nGoodsWord.size() <= 1
				|| !game.StrWords[39].equals(nGoodsWord.elementAt(
						nGoodsWord.size() - 2).toString())) {
			int x[] = new int[] {
					MainDisp.decHeight - 30 + nGoodsWord.size() / 2 * disp.nLineH,
					0xFFFFFF };
			nGoodsWord.addElement(word);
			nGoodsWord.addElement(x);
		}
	}

	/**
	 * The potion type comes from field 1 of the potion data. Types 9 and 10 restore HP or MP by
	 * ten times field 3, up to the maximum, and refuse with an alert when already full. Type 14
	 * rolls three prize slots. Returns false only for the full-HP and full-MP refusals.
	 */
	boolean usedItem(int id) {
		int nValue;
		String[] strTxt1;
		int type = disp.vecGetSetData(game.disp.nPotionsData, id, 1, 0, null, false);
		if (type == 9) {
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("Full Hp", null, 2);// 加满红药
				return false;
			}
			nValue = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0,
					null, false);
			nValue *= 10;
			nIntData[0] += nValue;
			if (nIntData[0] > nIntData[1]) {
				nIntData[0] = nIntData[1];
			}
			game.useRedItemTime++;
		} else if (type == 10) {
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("Full Mp", null, 2);// 加满蓝药
				return false;
			}
			nValue = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0,
					null, false);
			nValue *= 10;
			nShortData[4] += nValue;
			if (nShortData[4] > nShortData[6]) {
				nShortData[4] = nShortData[6];
			}
			game.useBlueItemTime++;
		} else if (type == 14) {
			Vector found = new Vector();
			strTxt1 = new String[] { "" };
			// Prize slot i reads its kind from field 3i+2, its id or base amount from 3i+3, and
			// its percent chance from 3i+4. A kind of 0 disables the slot.
			for (int i = 0; i < 3; i++) {
				int nType = disp.vecGetSetData(game.disp.nPotionsData, id,
						i * 3 + 2, 0, null, false);
				int nRand = disp.vecGetSetData(game.disp.nPotionsData, id, i
						* 3 + 4, 0, null, false);
				int rand = game.getRand(100);
				if (nType != 0 && rand < nRand) {
					int nID = disp.vecGetSetData(game.disp.nPotionsData, id, i
							* 3 + 3, 0, null, false);
					int rand2 = game.getRand(3) + 1;
					switch (nType) {
					case 1:
						addObj(nID, 0, 1, false);
						game.disp.vecGetSetData(game.disp.nFurnishmentData,
								nID, 0, 0, strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						found.addElement(strTxt1[0] + " X" + 1);
						break;
					case 2:
						Vector nTempVec = new Vector();
						// Matches by field 4 of the item data. The tens must equal nID/10, and
						// when nID%10 is not 0 the units must match too. Example: nID 30 accepts
						// any value 30 to 39, while 32 accepts only 32.
						for (int q = 0; q <= disp.nItemData.size() / 2 - 2; q++) {
							int nType2 = disp.vecGetSetData(disp.nItemData, q,
									4, 0, null, false)
									/ 10;
							if (nType2 == nID / 10) {
								if (nID % 10 == 0) {
									nTempVec.addElement(String.valueOf(q));
								} else if (disp.vecGetSetData(disp.nItemData,
										q, 4, 0, null, false) % 10 == nID % 10) {
									nTempVec.addElement(String.valueOf(q));
								}
							}
						}
						if (nTempVec.size() > 0) {
							byte index = (byte) game.getRand(nTempVec.size());
							// Indices are kept as strings in the vector and parsed back here
							// before the random pick is used.
							byte iObj = (byte) Integer
									.parseInt(nTempVec.elementAt(index)
											.toString());
							addObj(iObj, 5, rand2, false);
							game.disp.vecGetSetData(game.disp.nItemData, iObj,
									0, 0, strTxt1, false);
							strTxt1[0] = MainDisp
									.splitString(strTxt1[0], '/')[0];
							found.addElement(strTxt1[0] + " X" + rand2);
						}
						break;
					case 3:
						addObj(nID, 6, rand2, false);
						game.disp.vecGetSetData(game.disp.nPotionsData, nID, 0,
								0, strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						found.addElement(strTxt1[0] + " X" + rand2);
						break;
					case 4:
						// Money is the base varied by rand3 percent, with rand3 ranging over
						// getRand(41)-20. Example: base 1000 with rand3 -15 gives 1000-150 = 850.
						int rand3 = game.getRand(41) - 20;
						addObj(nID + (nID * rand3 / 100), 4, 0, false);
						found.addElement("Gold" + (nID + (nID * rand3 / 100)));
						break;
					case 5:
						addObj(nID, 7, rand2, false);
						game.disp.vecGetSetData(game.disp.nPetData, nID, 0, 0,
								strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						found.addElement(strTxt1[0] + " X" + rand2);
						break;
					}
				}
			}
			// Up to three prize lines are joined with commas into one alert.
			if (found.size() > 0) {
				String s2 = "";
				String s3 = "";
				String s1 = found.elementAt(0).toString();
				if (found.size() > 1) {
					s2 = "," + found.elementAt(1).toString();
				}
				if (found.size() > 2) {
					s3 = "," + found.elementAt(2).toString();
				}
				Dialog.getInstance(game).alert(
						"Congratulations on winning" + s1 + s2 + s3, null,
						2); // 显示
			} else {
				Dialog.getInstance(game)
						.alert("There is nothing，thank you", null,
								2);// 显示
			}
		}
		game.CheckTitleLevel(15, true);
		game.CheckTitleLevel(16, true);
		return true;
	}

	/**
	 * Type 0 compares money with iValue*100. The other types ask game.ItemAmount with different
	 * flags; types 3 and above add nGoodsOffset to reach the table items.
	 */
	boolean CheckObj(int iObjType, int iObj, int iValue) {
		if (iObjType == 0) {// 钱
			return game.player.nMoney >= iValue * 100;
		} else if (iObjType == 1) {
			return (game.ItemAmount(iObj, true, true) >= iValue);
		} else if (iObjType == 2) {
			return (game.ItemAmount(iObj, false, false) >= iValue);
		} else {
			return (game.ItemAmount((game.player.nGoodsOffset) + iObj, false,
					false) >= iValue);
		}
	}

	/**
	 * Skills 2, 3, 6, 7 and 8 have their cooldown shortened by nSkill[14][1] wherever SkillTimer
	 * or the arc is computed.
	 */
	boolean checkSkill(int id) {
		return id >= 2 && id <= 3 || id >= 6 && id <= 8;
	}

	@Override
	void doKey(int nKey, boolean bSet, int nPoint) {
		disp.AttackButtonDown = false;
		disp.moveX = disp.moveY = -1;
		if (nHurtUi > 0) {
			nHurtUi--;
			if (nHurtUi <= 0) {
				game.nDrawHurtUI = false;
			}
		}
		for (int i = 0; i < 6; i++) {
			if (nShortcut[i] >= 0) {
				// Column 4 is the current charge and column 2 the full cooldown; a skill can be
				// cast only when column 4 has reached column 2 again.
				if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
					if (SkillTimer[i] == 0) {// 冷却计时已结束，恢复技能
						nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
					}
				}
			}
		}
		// No key and no touch point means release: a moving player returns to idle, or to fly-idle
		// while crossing the map by air. A flying player gets the stop flag, which WhirlwindMove
		// reads.
		if ((nKey == 0 && nPoint == 0)) {
			game.bUpdate |= 1;
			if (bSet) {
				if (nByteData[10] != NPC_IDLE
						&& nByteData[10] != NPC_FLYIDLE) {
					if (GamesData.FlyCrossMap) {
						setAction(nByteData[9],
								nByteData[11], NPC_FLYIDLE);
					} else {
						setAction(nByteData[9],
								nByteData[11], NPC_IDLE);
					}// 停止移动
				}
			}
			if (nByteData[10] == NPC_FLY) {
				stop = true;
			}

		} else if (nByteData[10] != NPC_HURT
				&& nByteData[10] != NPC_DEATH) {
			int newDir = -1;
			int newAtk = 0;
			if (nPoint != 0) {
				nKey = game.getKey(nPoint);
			}
			switch (nKey) {
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_NUM2:
				if (Response(nByteData[10])) {
					// A positive nEspecial[12] swaps each direction with its opposite. Normally up
					// is 2, down 0, left 3 and right 1.
					if (nEspecial[12] <= 0) {
						newDir = 2;
					} else {
						newDir = 0;
					}
				}
				break;
			case MainDisp.KEY_DOWN_ARROW:
			case MainDisp.KEY_NUM8:
				if (Response(nByteData[10])) {
					if (nEspecial[12] <= 0) {
						newDir = 0;
					} else {
						newDir = 2;
					}
				}
				break;
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_NUM4:
				if (Response(nByteData[10])) {
					if (nEspecial[12] <= 0) {
						newDir = 3;
					} else {
						newDir = 1;
					}
				}
				break;
			case MainDisp.KEY_RIGHT_ARROW:
			case MainDisp.KEY_NUM6:
				if (Response(nByteData[10])) {
					if (nEspecial[12] <= 0) {
						newDir = 1;
					} else {
						newDir = 3;
					}
				}
				break;
			case MainDisp.KEY_NUM0:// 0 飞行
				// While TryFlyTime holds its starting value of 10, this key only shows an alert.
				if (TryFlyTime == 10) {
					Dialog.getInstance(game).alert("Not open flying plot",
							null, 2);
				} else {
					game.gamesData.FlyCrossMap(nByteData[9]);
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			case MainDisp.KEY_POUND: {
				// Cycles the minimap size through 0, 1, 2 and back to 0.
				game.miniMapSize++;
				if (game.miniMapSize > 2) {
					game.miniMapSize = 0;
				}
				game.initMiniMap();
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5: {
				// Probes the cell ahead. If the object there has graphics and accepts trigger 7, a
				// trigger is queued and the game switches to trigger status. The break then skips
				// the attack.
				short[] np = game.getNewPos(nShortData[0], nShortData[1],
						nByteData[22], nByteData[9]);
				short nx = np[0];
				short ny = np[1];
				XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 0xff,
						nObjSpeed >> 24 & 0xff, this, true, null, 3);
				if (obj != null && obj != this) {
					if (obj.nDrawPos != null && obj.runTrigger((byte) 7, 0)) {
						setAction(nByteData[9],
								nByteData[11], NPC_IDLE); // 停止移动
						GameShare triggerData = new GameShare(
								obj.nByteData[8],
								(byte) 7,
								game.getSetNPCStatus(-1,
										obj.nByteData[8], 0,
										false), obj);
						game.triggerVector.addElement(triggerData);
						game.disp.nSaveStatus = Games.GS_RUN;
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						break;
					} else if (obj.nDrawPos == null) {
						;
					}
				}
				if (AnswerAttack()) {
					newAtk = 1;
				}
				disp.ClearPointerRect();
			}
				break;
			case MainDisp.KEY_NUM7:
				// A cast needs a filled slot, full charge, enough MP from TakeMP and approval from
				// Fin_UsedSkill. The timer is then the shortened cooldown times 1000/50. Example:
				// cooldown 5 with reduction 1 gives 4*1000/50 = 80 frames.
				if (nShortcut[2] >= 0
						&& nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
						&& nShortData[4] >= TakeMP(nShortcut[2])
						&& game.gamesData.Fin_UsedSkill(this,
								nSkill[nShortcut[2]], nByteData[9])) {
					nByteData[44] = nShortcut[2];
					nShortData[4] -= TakeMP(nShortcut[2]);
					SkillTimer[2] = (nSkill[nShortcut[2]][2] - (checkSkill(nShortcut[2]) ? nSkill[14][1]
							: 0)) * 1000 / 50;
					nSkill[nShortcut[2]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			case MainDisp.KEY_STAR:
				if (nShortcut[4] >= 0
						&& nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
						&& nShortData[4] >= TakeMP(nShortcut[4])
						&& game.gamesData.Fin_UsedSkill(this,
								nSkill[nShortcut[4]], nByteData[9])) {
					nByteData[44] = nShortcut[4];
					nShortData[4] -= TakeMP(nShortcut[4]);
					SkillTimer[4] = (nSkill[nShortcut[4]][2] - (checkSkill(nShortcut[4]) ? nSkill[14][1] : 0)) * 1000 / 50;
					nSkill[nShortcut[4]][4] = 0;
				}
				game.bUpdate |= 1;
				break;
			case MainDisp.KEY_NUM3:
				if (nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
						&& nShortData[4] >= TakeMP(nShortcut[1])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9])) {
					nByteData[44] = nShortcut[1];
					nShortData[4] -= TakeMP(nShortcut[1]);
					SkillTimer[1] = (nSkill[nShortcut[1]][2] - (checkSkill(nShortcut[1]) ? nSkill[14][1] : 0)) * 1000 / 50;
					nSkill[nShortcut[1]][4] = 0;
				}
				game.bUpdate |= 1;
				break;
			case MainDisp.KEY_NUM1:// 1
				if (nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
						&& nShortData[4] >= TakeMP(nShortcut[0])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9])) {
					nByteData[44] = nShortcut[0];
					nShortData[4] -= TakeMP(nShortcut[0]);
					SkillTimer[0] = (nSkill[nShortcut[0]][2] - (checkSkill(nShortcut[0]) ? nSkill[14][1] : 0)) * 1000 / 50;
					nSkill[nShortcut[0]][4] = 0;
				}
				game.bUpdate |= 1;
				break;
			case MainDisp.KEY_NUM9:
				if (nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2] 
						&& nShortData[4] >= TakeMP(nShortcut[3])
						&& game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9])) {
					nByteData[44] = nShortcut[3];
					nShortData[4] -= TakeMP(nShortcut[3]);
					SkillTimer[3] = (nSkill[nShortcut[3]][2] - (checkSkill(nShortcut[3]) ? nSkill[14][1] : 0)) * 1000 / 50;
					nSkill[nShortcut[3]][4] = 0;
				}
				game.bUpdate |= 1;
				break;
			}
			if (newAtk > 0) {
				switch (nByteData[10]) {
				case NPC_ATTACK:
					// A new attack press during an attack moves to the next combo step only near
					// the end of the current animation, within its last 4 frames. It advances once
					// per nActSwit, and the step wraps from 4 back to 0.
					if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
						if (nActSwit) {
							nByteData[12]++;
							nActSwit = false;
						}
						if (nByteData[12] > 3) {
							nByteData[12] = 0;
						}
					}
					break;
				case NPC_IDLE:
				case NPC_MOVE:
					nByteData[12] = 0;
					nByteData[42] = 0;
					setAction(nByteData[9], nByteData[11], NPC_ATTACK);
					break;
				}
				game.bUpdate |= 1;
			}
			if (newDir >= 0) {
				stop = false;// 取消停止位移的状态
				// In the NPC_FEIYU state the move value in nByteData[22] is set to 5, and every
				// direction press turns the player without leaving that state.
				if (nByteData[10] == NPC_FEIYU) {
					if (nByteData[10] == NPC_FEIYU) {
						nByteData[22] = 5;
					}
					setAction(newDir, newDir, nByteData[10]);
					game.bUpdate |= 1;
				} else {
					// The first press in a new direction only turns the player. Pressing the same
					// direction again starts walking, or flying when crossing the map by air, from
					// frame 1.
					if (nByteData[9] != newDir) {
						setAction(newDir, newDir, nByteData[10]);
					} else if (nByteData[10] != NPC_MOVE && nByteData[10] != NPC_FLY) {
						if (GamesData.FlyCrossMap) {
							setAction(newDir, newDir, NPC_FLY);
						} else {
							setAction(newDir, newDir, NPC_MOVE);
						}
						nByteData[6] = 1;
						game.bUpdate |= 1;
					}
				}
			}
		}
	}

	/**
	 * Lists the states that accept direction keys; hurt, death and attack states are not among
	 * them.
	 */
	boolean Response(byte ns) {
		return (ns == NPC_IDLE || ns == NPC_MOVE || ns == NPC_FLY || ns == NPC_FLYIDLE || ns == NPC_FEIYU);
	}

	@Override
	boolean WhirlwindMove(int nClass, byte ns) {
		byte nspeed = (byte) (nByteData[22] * 2);
		if (stop) {
			nspeed = 0;
			setAction(nByteData[9],
					nByteData[11], NPC_FLYIDLE);
			stop = false;
		}
		short[] np = game.getNewPos(nShortData[0], nShortData[1], nspeed,
				nByteData[9]);
		short nx = np[0];
		short ny = np[1];
		XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 0xff,
				nObjSpeed >> 24 & 0xff, this, true, null, 3);
		if (obj != null && obj != this) {
			if (nClass == 1) {
				if (obj.nDrawPos == null) {
					return true;
				}
				if (obj.runTrigger((byte) 4, 0)) {
					GameShare triggerData = new GameShare(
							obj.nByteData[8],
							(byte) 4,
							game.getSetNPCStatus(-1,
									obj.nByteData[8], 0, false),
							obj);
					game.triggerVector.addElement(triggerData);
					game.disp.nSaveStatus = Games.GS_RUN;
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					return true;
				}
			}
			// Objects without graphics count as empty ground in all other cases, so the player
			// passes through them.
			if (obj.nDrawPos == null) {
				obj = null;
			}
		}
		if (ns == 18) {
			// Bit 1 of the key-frame data marks frames that deal damage. Each four-value block in
			// nAttRect is offset by the player position to form a world rectangle.
			if ((fillKeyFrameData(nByteData[7], (int) nByteData[6], 1) >> 1 & 1) == 1) {
				for (int j = 0; j < nAttRect.length / 4; j++) {
					short[] rect = new short[4];
					rect[0] = (short) (nAttRect[j * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[j * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[j * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[j * 4 + 3] + nShortData[1]);
					int nSpeed = nByteData[75] * nFreq;
					// Hits land once every nByteData[75]*nFreq steps, or every step when that
					// product is below 2. Example: a product of 3 attacks when change is 0, 3, 6
					// and so on.
					if (nSpeed < 2 || change % nSpeed == 0) {
						RunAttack(rect, 18, attackType);
					}
				}
			}
		}
		if (obj == null) {
			nShortData[0] = nx;
			nShortData[1] = ny;
			// The grid cell is recomputed from the new position so tile-based checks stay in step
			// with the pixel position.
			short[] ps = game.posToGrid(nShortData[0], nShortData[1], null,
					true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];
			game.bUpdate |= 2;
		}
		return false;
	}

	void drawAttribute(Graphics g, int px, int py, String nValue) {
		game.disp.drawString(g, px, py, nValue, false, null, 6, 11);
	}

	/**
	 * Draws nothing when the player has no graphics or nDrawUI is set. Bar lengths are clipped in
	 * proportion to the value: HP 50 of 200 gives 50*129/200 = 32 pixels of the 129-pixel bar.
	 * Experience uses a 161-pixel bar.
	 */
	void drawUI(Graphics g) {
		if (nDrawPos == null || nDrawUI) {
			return;
		}
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight,
				0, -1, null);
		disp.drawUI(g, disp.uiSTRole, (short) 0, (short) 0, 0, -1, null);
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, (short) 0, 0, 16, null);
		disp.drawUI(g, disp.uiSTRole, (short) 0, MainDisp.decHeight, 0, -1, null);
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, (short) 0, (short) 0, 0, 0);
		// 血条
		int wxy = (nIntData[0] * 129) / nIntData[1];
		short[] clipHp = { np[0], np[1], (short) (np[0] + wxy),
				(short) (np[1] + 13) };
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 0, clipHp);
		// 蓝条
		np = disp.Fin_getFrame(null, disp.uiSTRole, (short) 0, (short) 0, 0, 1);
		wxy = (nShortData[4] * 129) / nShortData[6];
		short[] clipSp = { np[0], np[1], (short) (np[0] + wxy),
				(short) (np[1] + 13) };
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 1, clipSp);
		// 经验条
		np = disp.Fin_getFrame(null, disp.uiSTRole, (short) 0, (short) 0, 0, 2);
		wxy = (nLevelExp[0] * 161) / nLevelExp[1];
		short[] clipExp = { np[0], np[1], (short) (np[0] + wxy),
				(short) (np[1] + 13) };
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 2, clipExp);
		np = disp.Fin_getFrame(null, disp.uiSTRole, (short) 0, (short) 0, 0, 13);
		// Shifts the level number left by 5 pixels per extra digit so it stays centred: offset 17,
		// 12 or 7.
		if (game.player.nShortData[25] < 10) {
			drawAttribute(g, np[0] + 17, np[1], ""
					+ game.player.nShortData[25]);
		} else if (game.player.nShortData[25] < 100) {
			drawAttribute(g, np[0] + 12, np[1], ""
					+ game.player.nShortData[25]);
		} else {
			drawAttribute(g, np[0] + 7, np[1], ""
					+ game.player.nShortData[25]);
		}
		// 攻击键
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
		if (disp.AttackButtonDown) {
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 19, null);
		} else {
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 18, null);
			// Asks the activity to show its ads on the UI thread only when the button is up, no
			// game UI class is open, no dialog text is set and the banner position is not 3.
			if (GameUI.nDrawClass == -1 && Dialog.strInfo == null
					&& GameActivity.getInstance().googleAdsBannerPos != 3) {
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().openSkillGoogleAds();
					}
				});
			}
		}
		// ------------------------技能，防御/战斗状态-------
		short iX = 258 + 37;
		short iY = 420;
		if (heti) {
			disp.drawUI(g, disp.uiSTRole, iX, iY, 8, 15, null);// 合体
		}
		iX = 288 + 37;
		if (addDefence) {
			disp.drawUI(g, disp.uiSTRole, iX, iY, 8, 10, null);// 防御
		}
		if (game.drawClock) {
			// ClockTime counts frames at 20 per second. Example: 2500 gives 2500/1200 = 2 minutes
			// and 100/20 = 5 seconds, drawn as 02:05.
			int min = game.ClockTime / 1200;
			if (min < 10) {
				game.disp.drawString(g, MainDisp.decWidth - 75, 80, "0" + min,
						false, null, 7, 15);
			} else {
				game.disp.drawString(g, MainDisp.decWidth - 75, 80, "" + min,
						false, null, 7, 15);
			}
			game.disp.drawString(g, MainDisp.decWidth - 42, 80, ":", false,
					null, 7, 15);
			int sec = game.ClockTime % 1200 / 20;
			if (sec < 10) {
				game.disp.drawString(g, MainDisp.decWidth - 75 + 40, 80,
						"0" + sec, false, null, 7, 15);
			} else {
				game.disp.drawString(g, MainDisp.decWidth - 75 + 40, 80, ""
						+ sec, false, null, 7, 15);
			}
			// 每20帧一秒钟
			// 1200帧1分钟
		}
		int fontH = disp.font.getHeight();
		int uy = 15;
		if (nHurtUi > 0) {
			g.setFont(disp.font);
			disp.drawFrame(g, MainDisp.decWidth / 2 - 100, 10, 200, disp.nLineH + 10, 0x130D0D, 24,24,1, 8, 0);
			MainDisp.drawDString(drawName, MainDisp.decWidth / 2 - disp.font.stringWidth(drawName) / 2, uy, g, 0xffffff, 0, 20);
		}
		if (Combo > 0) {
			short x1 = (short) (MainDisp.decWidth - 155);
			game.disp.drawString(g, x1, fontH + 65, "%", false, null,
					7, 13);
			// The combo number moves 25 pixels left per digit so it stays aligned to the right.
			if (Combo < 10) {
				game.disp.drawString(g, x1 - 25, fontH + 65, Combo + "",
						false, null, 12, 25);
			} else if (Combo < 100) {
				game.disp.drawString(g, x1 - 50, fontH + 65, Combo + "",
						false, null, 12, 25);
			} else if (Combo < 1000) {
				game.disp.drawString(g, x1 - 75, fontH + 65, Combo + "",
						false, null, 12, 25);
			} else {
				game.disp.drawString(g, x1 - 100, fontH + 65, Combo + "",
						false, null, 12, 25);
			}
		}
		for (int i = 0; i < 2; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTRole, (short) 0,
					MainDisp.decHeight, 0, i + 9);
			disp.drawUI(g, disp.uiSTRole, (short) (np[0] - 1), (short) (np[1] + 4), 9,
					i + 8, null);
			short tempNum = 0;
			// The two potion buttons show the summed counts of potion rows 0 to 3 and 4 to 7.
			for (int j = 0; j < 4; j++) {
				tempNum += nArrayGoods[i * 4 + j][2];
			}
			if (tempNum > 99) {
				game.disp.drawString(g, np[0] + 8, np[1] + 2, tempNum + "",
						false, null, 6, 11);
			} else if (tempNum > 9) {
				game.disp.drawString(g, np[0] + 8, np[1] + 2, tempNum + "",
						false, null, 6, 11);
			} else {
				game.disp.drawString(g, np[0] + 8, np[1] + 2, tempNum + "",
						false, null, 6, 11);
			}
		}
		int offx = -4;
		int offy = 4;
		for (int i = 0; i < 5; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,
					MainDisp.decHeight, 0, i + 3);
			if (nShortcut[i] >= 0) {
				game.disp.drawUI(g, game.disp.uiSTRole, (short) (np[0] - 1),
						(short) (np[1] + 1), 10, nShortcut[i] == 15 ? 9
								: nShortcut[i], null);
				if (nShortData[4] < TakeMP(nShortcut[i])) {
					game.disp.drawUI(g, game.disp.uiSTRole, np[0], np[1], 10,
							10, null);
				}
				if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
					int timer = SkillTimer[i];
					// The grey arc shows the part of the shortened cooldown still left, in
					// degrees. Example: 40 of 80 frames for a 4-unit cooldown gives 40*50*360/4000
					// = 180.
					int angle = timer * 50 * 360 / ((nSkill[nShortcut[i]][2] - (checkSkill(nShortcut[i]) ? nSkill[14][1] : 0)) * 1000);
					g.setColor(0x1E1E1E);
					g.fillArc(np[0] - 22 - 6 + offx, np[1] - 24 - 3 - offy, 64, 64, -90, -angle);
				}
			}
		}
		if (!game.nDrawGetGoods) {
			// Only the first queued message is drawn, and only once its y is at or above
			// decHeight-30.
			for (int i = 0; i < nGoodsWord.size() / 2; i++) {
				if (i <= 0) {
					if (((int[]) nGoodsWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30) {
						MainDisp.draw5DString(nGoodsWord.elementAt(i * 2)
								.toString(), nGoodsWord.elementAt(i * 2)
								.toString().length()
								* disp.font.getHeight() / 2, MainDisp.decHeight / 2, g, 0xFFFFFF, 0, 17);
					}
				} else {
					break;
				}
			}

		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * Always asks the game for status 2 and reports success, so the attack key always starts the
	 * attack path in doKey.
	 */
	boolean AnswerAttack() {
		game.getSetStatus((byte) 2, 0, false);
		return true;
	}

	/**
	 * Uses the same tens-and-units match as the prize box, keyed by CollRange. It then grants
	 * CollCount of one randomly chosen matching item, with a message.
	 */
	void Collection() {
		Vector nTempVec = new Vector();
		for (int q = 0; q <= disp.nItemData.size() / 2 - 2; q++) {
			int nType2 = disp.vecGetSetData(disp.nItemData, q, 4, 0, null,
					false)
					/ 10;
			if (nType2 == CollRange / 10) {
				if (CollRange % 10 == 0) {
					nTempVec.addElement(String.valueOf(q));
				} else if (disp.vecGetSetData(disp.nItemData, q, 4, 0, null,
						false) % 10 == CollRange % 10) {
					nTempVec.addElement(String.valueOf(q));
				}
			}
		}
		if (nTempVec.size() > 0) {
			byte id = (byte) game.getRand(nTempVec.size());
			byte iObj = (byte) Integer.parseInt(nTempVec.elementAt(id)
					.toString());
			addObj(iObj, 5, game.player.CollCount, true);
		}
	}

	void taskGood(int id, int nVaule) {
		return;
	}

	/**
	 * MP cost of a skill, read from field 3 of the skill data.
	 */
	short TakeMP(int nID) {
		return (short) game.disp.vecGetSetData(game.disp.nSkillData, nID,
				3, 0, null, false);
	}// 获得消耗蓝

	void GetsetGameTimer(boolean bset) {
	}
}
