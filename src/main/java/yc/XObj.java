/*
 * Models one object on the map as packed state in the nByteData, nShortData and nIntData slot
 * arrays: the player, the pet, enemies, or an invisible event cell. setData places the object on
 * the grid and reads its first key frame. setLevel fills stats, skills, attacks and equipment
 * bonuses from the game's data tables. run is called once per tick: it advances the animation,
 * counts down timers and status effects, and carries out the behaviour of the action chosen
 * through setAction. Key frames that carry attack areas feed RunAttack, which tests every drawn
 * object and writes damage, status effects and hit displays onto each target. saveGame and
 * loadGame move the same fields in the same order.
 */
package yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XObj
{
	/**
	 * Action codes kept in nByteData[10]. setAction maps each one to an animation row in
	 * nByteData[7], and the switch in run gives each its per-tick behaviour, so a new code needs a
	 * case in both places.
	 */
	static final byte NPC_ANYINGBU = 36;
	static final byte NPC_ANYINGBU2 = 37;
	static final byte NPC_ATTACK = 3;
	static final byte NPC_BINGCI = 48;
	static final byte NPC_CHONGFENG = 33;
	static final byte NPC_CHUNGE = 31;
	static final byte NPC_COLLECTION = 2;
	static final byte NPC_DEATH = 5;
	static final byte NPC_EMO = 21;
	static final byte NPC_FEIYU = 18;
	static final byte NPC_FENSHEN = 39;
	static final byte NPC_FENSHEN2 = 40;
	static final byte NPC_FLY = 11;
	static final byte NPC_FLYIDLE = 12;
	static final byte NPC_FREEZ = 4;
	static final byte NPC_GUANGQIU = 49;
	static final byte NPC_HEIAN = 25;
	static final byte NPC_HETI = 28;
	static final byte NPC_HONGLIAN = 20;
	static final byte NPC_HUANGYING = 19;
	static final byte NPC_HUIXUE = 45;
	static final byte NPC_HUOQIANG = 50;
	static final byte NPC_HURT = 8;
	static final byte NPC_IDLE = 0;
	static final byte NPC_JIGUANG = 46;
	static final byte NPC_JIGUANG2 = 47;
	static final byte NPC_KUANGBAO = 35;
	static final byte NPC_LUANZHUA = 34;
	static final byte NPC_MAGIC = 6;
	static final byte NPC_MEIGUI = 16;
	static final byte NPC_MOLING = 14;
	static final byte NPC_MOVE = 1;
	static final byte NPC_PRAYER = 9;
	static final byte NPC_QUANPINGDIAN = 41;
	static final byte NPC_SANDAN = 43;
	static final byte NPC_SHIHUA = 51;
	static final byte NPC_SHIXUE = 15;
	static final byte NPC_SHUNYI = 44;
	static final byte NPC_TONGYONG = 29;
	static final byte NPC_WARILY = 7;
	static final byte NPC_XIANHONG = 24;
	static final byte NPC_XIENENG = 26;
	static final byte NPC_XIXUE = 38;
	static final byte NPC_XUENENG = 22;
	static final byte NPC_XUEQI = 13;
	static final byte NPC_XUEQIFANGHU = 23;
	static final byte NPC_YISHAN = 42;
	static final byte NPC_YUZHI = 27;
	static final byte NPC_ZHAOHUAN = 32;
	static final byte NPC_ZHENKONG = 17;
	static final byte NPC_ZIBAO = 30;

	// 人物属性
	protected short[] nShortData;
	/**
	 * Full objects get 76 slots and light objects 14 (see init). Every "nByteData.length > 14"
	 * test in this class separates the two layouts. Slots 0 and 1 hold the current grid cell, 6
	 * the frame, 7 the animation row (negative means hidden), 8 the trigger id, 9 the facing, 10
	 * the action code and 11 the last direction argument.
	 */
	protected byte[] nByteData;
	/**
	 * Slot 0 is current health, slot 1 is maximum health, and slot 2 is the damage of the latest
	 * hit taken, written by the attacker in RunAttack.
	 */
	protected int[] nIntData;
	/**
	 * 45 rows of six bytes indexed by skill id. setLevel fills type, level (column 1), two copies
	 * of one table value (columns 2 and 4) and further table values in columns 3 and 5.
	 */
	protected byte[][] nSkill;
	protected Vector nAttackMode;
	/**
	 * One 18-byte row per attack entry. setLevel fills slots 1 to 4 from the character's own lists
	 * and the rest from the attack table row.
	 */
	protected byte[][] nAttack;
	/**
	 * Defence box as signed offsets: left, top, right, bottom. It is read from a key frame by
	 * fillKeyFrameData mode 2 and tested by hitObj.
	 */
	protected byte[] nDefRect;
	protected int nDrawData;

	protected boolean nKeepAction;
	/**
	 * Multiplier on the frame delay, taken from the current key frame by fillKeyFrameData mode 0.
	 * setAction resets it to 1 whenever an action changes.
	 */
	protected byte nFreq;
	/**
	 * True for the full layout. It is written first by saveGame so that loadGame can size the
	 * arrays before reading them.
	 */
	protected boolean nObjData;
	protected short nObjW;
	protected short nObjH;
	/**
	 * Packed field: bits 0 to 3 are the frame delay used for class 50, bits 4 to 9 the class
	 * tested throughout, and bits 16 to 23 and 24 to 31 are passed to passAble as the collision
	 * size.
	 */
	protected int nObjSpeed;
	/**
	 * Last visibility result of isOnScreen; a change in it raises the 0x02 update bit.
	 */
	protected boolean bScreen;
	protected Games game;
	protected GameShare gameshare;
	protected GamesData gamedata;
	/**
	 * Animation rows of frame ids, indexed by nByteData[7] and then by frame. The last row is
	 * returned by getHeader. A null value marks an object with no graphics, which hitObj,
	 * isOnScreen and run treat as an event cell.
	 */
	protected short[][] nDrawPos;

	/**
	 * Optional overlay frames drawn by drawMagic. run also extends the animation length to cover
	 * this overlay.
	 */
	protected short[] nMagicPos;
	/**
	 * Flattened attack rectangles, four shorts each, relative to the object's pixel position.
	 * fillKeyFrameData clears or rebuilds it.
	 */
	protected short[] nAttRect;
	protected byte[] nAutoMove;

	/**
	 * When set, an AI mover asks the map to centre on it as it moves (see the NPC_MOVE case).
	 */
	protected boolean center;
	protected boolean stop;

	// 异兽使用
	protected short enemyID;
	protected short[] nEspecial;
	/**
	 * Ticks since the last frame advance, wrapped at 126. The frame-rate gates in run and its
	 * action cases test it with change % delay.
	 */
	protected byte change = 0;
	/**
	 * Queue of grid waypoints, each a short[2]. NPC_MOVE steers to the first entry and removes it
	 * once it is reached.
	 */
	protected Vector npcPath;
	protected String enemyName;
	protected byte Critical;
	protected byte luanWuNumber = 0; // 乱舞出招次数
	/**
	 * Passed through unchanged to each RunAttack call.
	 */
	protected byte attackType = 0;
	/**
	 * Knockback kind applied in NPC_HURT. A value of 1 pushes 20 pixels and a value of 2 pushes 40
	 * pixels, both at once. A value of 3 pushes 8 pixels per frame step and also selects a
	 * different hurt animation in setAction.
	 */
	protected byte hitBack = 0; // 击退类型
	/**
	 * Set when a hitBack 3 hurt starts. While it is set, RunAttack does not interrupt the target's
	 * hurt action.
	 */
	protected boolean hitwudi = false;
	/**
	 * Direction opposite to the attacker, used for knockback; computed in RunAttack.
	 */
	protected byte hitBackDir = 0;
	/**
	 * Set when a charge or NPC_QUANPINGDIAN hit lands. While it is set, RunAttack skips targets
	 * whose nByteData[41] already matches this attacker's nByteData[13], so each target is hit
	 * once per attack. setAction clears it.
	 */
	protected boolean LongYaHit = false;
	protected boolean LieHunHit = false;
	/**
	 * Floating damage numbers, each stored as int[3]: value, remaining display ticks, and
	 * multiplier (above 10 means critical).
	 */
	protected Vector nHurtNum;
	protected byte savebiaoQingId = 0; // 拷贝表情
	protected byte biaoQingId = 0; // 使用表情
	protected byte biaoQingTime = 0; // 表情帧
	protected boolean heti = false;
	/**
	 * Ticks until the next upkeep charge while heti is on; refilled to 50 each time the cost is
	 * paid in run.
	 */
	protected byte hetiTime = 0;
	protected boolean addDefence = false;
	protected short defenceTime = 0;
	/**
	 * RunAttack skips all hits from objects whose class is not 1 while the player's value is
	 * positive.
	 */
	protected short unHitTime = 0; // 出招无敌
	/**
	 * Extra percent added to the life drained by the NPC_SHIXUE and NPC_MEIGUI hits; consumed
	 * (zeroed) on the hit.
	 */
	protected byte xueqiBuff = 0;
	protected boolean reborn = false;
	/**
	 * Three independent cooldowns, each counted down by one every second game tick in run.
	 */
	protected short SkillCDTime = 0;
	protected short SkillCDTime2 = 0;
	protected short SkillCDTime3 = 0;
	protected short beHurtTime = 0; // 被攻击时间
	protected boolean drawBossLife = false; // 画boss血
	protected boolean isfly = false;
	byte FlyIndex = 36; // 飞行动作起始
	/**
	 * Variant 0 to 3 of the normal hit effect, picked at random per hit in RunAttack.
	 */
	byte hitNd = 0;
	/**
	 * Cells filled by getPos; NPC_ZHAOHUAN spawns at pos[0].
	 */
	byte[][] pos = new byte[5][2];
	short[][] pos2 = new short[3][2];

	/**
	 * Static, so one flag is shared by every object. It is set when a non-class-4/5 object enters
	 * death and cleared when any death or NPC_ZIBAO animation ends.
	 */
	public static boolean death = false;

	/**
	 * Allocates only what every layout needs. init must run before the object is used, because the
	 * slot arrays are created there.
	 */
	public XObj(Games g)
	{
		game = g;
		gameshare = game.gameshare;
		gamedata = game.gamesData;
		npcPath = new Vector();
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nFreq = 1;
	}

	/**
	 * Sizes the slot arrays. Only the full layout gets skills, status effects and hurt numbers, so
	 * code touching those must first check nByteData.length > 14. Animation slot 7 starts at -1,
	 * so a new object is hidden until setData and setAction give it a row.
	 */
	void init(boolean full)
	{
		if (full)
		{
			nIntData = new int[3];
			nSkill = new byte[45][6];
			nShortData = new short[28];
			nByteData = new byte[76];
			nAttackMode = new Vector();
			nHurtNum = new Vector();
			nEspecial = new short[14];
		}
		else
		{
			nShortData = new short[3];
			nByteData = new byte[14];
		}
		nByteData[7] = -1;
	}

	/**
	 * An object counts as dead if it is hidden, is in the death action, or, when bClass is set,
	 * has class 45 or higher. RunAttack uses the class form so those objects are never targets.
	 */
	boolean isDead(boolean bClass)
	{
		return nByteData[7] < 0
				|| nByteData[10] == NPC_DEATH
				|| (bClass && ((nObjSpeed >> 4) & 0x3f) >= 45);
	}

	/**
	 * Tests whether rect, in grid-space coordinates from posToGrid, overlaps this object's defence
	 * box. Event cells have no key frames, so they use a box from map info: with mapInfo[10] = 16,
	 * the x range becomes -10 to +10 around the centre.
	 */
	boolean hitObj(short[] rect)
	{
		boolean z = false;
		int dx = nDefRect[0];
		int dy = nDefRect[1];
		int dxx = nDefRect[2];
		int dyy = nDefRect[3];
		// Only drawn objects can be dead here. An event cell skips the isDead test and always
		// reaches the overlap check.
		if (nDrawPos == null)
		{
			dx = -((game.mapInfo[10] >> 1) + 2);
			dy = -((game.mapInfo[11] >> 1) + 2);
			dxx = ((game.mapInfo[10] >> 1) + 2);
			dyy = ((game.mapInfo[11] >> 1) + 2);
		}
		else if (isDead(false))
		{
			return z;
		}
		{
			// This block runs for both event cells and live drawn objects; the box offsets chosen
			// above are added to the converted centre.
			short[] np = game.posToGrid(nShortData[0], nShortData[1], null,
					false);
			short[] clip = new short[]
			{ (short) (np[0] + dx), (short) (np[1] + dy),
					(short) (np[0] + dxx), (short) (np[1] + dyy) };
			z = MainDisp.isUnionRect(rect, clip);
		}
		return z;
	}

	/**
	 * Stores facing, action and direction argument, then picks animation row nByteData[7] for the
	 * action. Frame slot 6 is reset to 0 in most cases. The two fly cases and NPC_FEIYU keep the
	 * current frame.
	 */
	void setAction(int dr, int st, int na)
	{
		nByteData[9] = (byte) dr;
		nByteData[10] = (byte) na;
		nByteData[11] = (byte) st;
		// Only full objects carry slot 41, which records the attacker of the last hit. Clearing it
		// and LongYaHit lets the new action hit the same targets again.
		if (nByteData.length > 14)
		{
			nByteData[41] = -1;
			LongYaHit = false;
		}
		nFreq = 1;
		// Objects without graphics stay hidden whatever action is requested.
		if (nDrawPos == null)
		{
			nByteData[7] = -1;
		}
		else
		{
			switch (nByteData[10])
			{
				case NPC_IDLE:
				case NPC_WARILY:
					nByteData[12] = 0;
					nByteData[6] = 0;
					nByteData[7] = (byte) st;
					break;

				case NPC_MOVE:
					nByteData[6] = 0;
					nByteData[7] = (byte) (nByteData[10] * 4 + st);
					break;

				case NPC_COLLECTION:
					nByteData[6] = 0;
					nByteData[7] = (byte) (62 + st);
					break;

				case NPC_ATTACK:
					nByteData[6] = 0;
					if (nByteData[13] == 1)
					{
						game.player.nActSwit = true;
						// Each combo step owns four directional rows starting at 20. For example,
						// step 2 with direction 1 gives row 20 + 8 + 1 = 29. The player branch
						// also raises nActSwit and plays a step sound.
						nByteData[7] = (byte) (st + 20 + nByteData[12] * 4);
						if (nByteData[12] == 0)
						{
							game.disp.playSound2(21, 1);
						}
						else if (nByteData[12] == 2)
						{
							game.disp.playSound2(22, 1);
						}
						else if (nByteData[12] == 3)
						{
							game.disp.playSound2(23, 1);
						}
					}
					else
					{
						nByteData[7] = (byte) (st + 20 + nByteData[12] * 4);
					}
					break;

				case NPC_DEATH:
					nByteData[6] = 0;
					if (nByteData[13] == 1)
					{
						nByteData[7] = (byte) (st + 16);
					}
					else
					{
						nByteData[7] = (byte) (st + 12);
					}
					break;

				case NPC_MAGIC:
					nByteData[6] = 0;
					if (nByteData[13] == 1)
					{
						nByteData[7] = (byte) (st + 59);
					}
					else
					{
						nByteData[7] = (byte) (st + 20);
					}
					break;

				case NPC_HURT:
					nByteData[6] = 0;
					// A hitBack 3 hurt uses the second hurt row set and marks the target so
					// RunAttack will not restart its hurt action mid-push.
					if (hitBack == 3)
					{
						nByteData[7] = (byte) (st + 12);
						hitwudi = true;
					}
					else
					{
						nByteData[7] = (byte) (st + 8);
					}
					break;

				case NPC_PRAYER:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 12);
					break;

				case NPC_FLY:
					// FlyIndex and 36 are the same base, but only NPC_FLY follows FlyIndex if it
					// is changed.
					nByteData[7] = (byte) (FlyIndex + st);
					break;

				case NPC_FLYIDLE:
					nByteData[7] = (byte) (36 + st);
					break;

				case NPC_XUEQI:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 48);
					game.disp.playSound2(25, 1);
					break;

				case NPC_MOLING:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 40);
					game.disp.playSound2(24, 1);
					break;

				case NPC_SHIXUE:
					nByteData[6] = 0;
					nByteData[7] = 53;
					game.disp.playSound2(26, 1);
					break;

				case NPC_MEIGUI:
					nByteData[6] = 0;
					nByteData[7] = 58;
					game.disp.playSound2(23, 1);
					break;

				case NPC_ZHENKONG:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 44);
					game.disp.playSound2(24, 1);
					break;

				case NPC_FEIYU:
					if (nByteData[13] == 1)
					{
						nByteData[7] = 52;
						game.disp.playSound2(23, 1);
					}
					else
					{
						nByteData[7] = nByteData[61];
					}
					break;

				case NPC_HUANGYING:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 54);
					game.disp.playSound2(21, 2);
					break;

				case NPC_HONGLIAN:
					nByteData[6] = 0;
					nByteData[7] = 59;
					game.disp.playSound2(26, 1);
					break;

				case NPC_EMO:
					nByteData[6] = 0;
					nByteData[7] = 60;
					game.disp.playSound2(25, 1);
					break;

				case NPC_XUENENG:
				case NPC_XUEQIFANGHU:
				case NPC_XIANHONG:
				case NPC_HEIAN:
				case NPC_XIENENG:
				case NPC_YUZHI:
					nByteData[6] = 0;
					nByteData[7] = 8;
					break;

				case NPC_HETI:
					nByteData[6] = 0;
					nByteData[7] = 61;
					break;

				case NPC_TONGYONG:
				case NPC_ZHAOHUAN:
				case NPC_CHONGFENG:
				case NPC_KUANGBAO:
				case NPC_ANYINGBU:
				case NPC_XIXUE:
				case NPC_FENSHEN:
				case NPC_QUANPINGDIAN:
				case NPC_SANDAN:
				case NPC_SHUNYI:
				case NPC_HUIXUE:
				case NPC_JIGUANG:
				case NPC_BINGCI:
				case NPC_GUANGQIU:
				case NPC_HUOQIANG:
				case NPC_SHIHUA:
					nByteData[6] = 0;

					// Shared skill actions take their row from nByteData[61]. Mode 1 uses it as a
					// fixed row and mode 4 adds the direction. Any other mode leaves row 7
					// unchanged.
					if (nByteData[62] == 1)
					{
						nByteData[7] = nByteData[61];
					}
					else if (nByteData[62] == 4)
					{
						nByteData[7] = (byte) (nByteData[61] + st);
					}
					break;

				case NPC_ZIBAO:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 12);
					break;

				case NPC_CHUNGE:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 29);
					break;

				case NPC_LUANZHUA:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 16);
					break;

				case NPC_ANYINGBU2:
					nByteData[6] = 0;
					nByteData[7] = (byte) (st + 29);
					break;

				case NPC_FENSHEN2:
					nByteData[6] = 0;
					nByteData[7] = (byte) 21;
					break;

				case NPC_YISHAN:
					nByteData[6] = 0;
					nByteData[7] = (byte) 23;
					break;

				case NPC_JIGUANG2:
					nByteData[6] = 0;
					nByteData[7] = (byte) 19;
					break;

				// Unknown codes fall back to idle rows and also clear the combo step.
				default:
					nByteData[12] = 0;
					nByteData[6] = 0;
					nByteData[7] = (byte) st;
					break;
			}
		}
	}

	/**
	 * With Upgrade false, loads the object's full profile from character table row na. With
	 * Upgrade true, applies one level-up. np is not read here. Objects without graphics and class
	 * 50 are skipped, and nShortData[25] is the level.
	 */
	void setLevel(int nv, int na, int np, boolean Upgrade)
	{
		int i;
		if (nDrawPos == null || ((nObjSpeed >> 4) & 0x3f) == 50)
		{
			return;
		}
		nShortData[25] = (short) nv;
		if (!Upgrade)
		{
			// A level of 0 or less means the level scales with the player: player level plus
			// getRand(5) minus 1, clamped to the range 1 to 255.
			if (nShortData[25] <= 0)
			{
				nShortData[25] = game.player.nShortData[25];
				nShortData[25] += (game.getRand(5) - 1);
				if (nShortData[25] < 1)
				{
					nShortData[25] = 1;
				}
				else if (nShortData[25] > 255) // 等级上限
				{
					nShortData[25] = 255;
				}
			}
			enemyID = (short) na;
			// Column 12 becomes the frame delay in slot 75 and column 13 the move speed in slot
			// 22. Slots 31 and 32 keep base copies so that status effects and reset can restore
			// them.
			nByteData[74] = (byte) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 11, 0, null, false);
			nByteData[75] = (byte) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 12, 0, null, false);
			nByteData[31] = nByteData[75];
			nByteData[22] = (byte) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 13, 0, null, false);
			nByteData[32] = nByteData[22];
			nByteData[30] = 0;
			// nByteData[13] == 1 marks the player-controlled object. Its eight equipment ids come
			// from columns 14 to 21. Adding 256 undoes the sign of values stored as bytes, so -3
			// becomes 253.
			if (nByteData[13] == 1)
			{
				for (i = 0; i < 8; i++)
				{
					nShortData[i + 15] = (short) game.disp.vecGetSetData(
							game.disp.nCharacterData, na, i + 14, 0, null, false);
					if (nShortData[i + 15] < 0)
					{
						nShortData[i + 15] += 256;
					}
				}
			}
			else
			{
				nByteData[49] = 0;
				nByteData[14] = 50;
				nShortData[15] = (short) game.disp.vecGetSetData(
						game.disp.nCharacterData, na, 3, 0, null, false);

				// Other objects read four groups of three columns starting at 14: a byte for slot
				// 50+i, an item id for nShortData[16+i], and a chance for slot 15+i.
				for (i = 0; i < 4; i++)
				{
					byte biaoID = (byte) game.disp.vecGetSetData(
							game.disp.nCharacterData, na, i * 3 + 14, 0, null,
							false);
					short itemID = (byte) game.disp.vecGetSetData(
							game.disp.nCharacterData, na, i * 3 + 15, 0, null,
							false);
					if (itemID < 0)
					{
						itemID += 256;
					}
					byte pro = (byte) game.disp.vecGetSetData(
							game.disp.nCharacterData, na, i * 3 + 16, 0, null,
							false);

					nByteData[i + 50] = biaoID;

					nByteData[i + 15] = pro;
					nShortData[i + 16] = itemID;
				}
			}
			// 属性
			short nValue = (short) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 1, 0, null, false);
			// Column 1 packs four decimal digits into slots 23 to 26. For example, 1203 gives 1,
			// 2, 0, 3: each pass divides by 1000, 100, 10, 1 and subtracts what it took. Slot 23
			// is tested by getAutoDir and checkType, and slot 25 picks the health-bar style.
			i = 1000;
			for (int b = 0; b < 4; b++)
			{
				nByteData[b + 23] = (byte) (nValue / i);
				nValue -= nByteData[b + 23] * i;
				i /= 10;
			}
			nByteData[39] = nByteData[24];

			// vecGetSetData writes a string result into element 0 of the array it is given. An
			// empty string means no attack list.
			String strTxtAttack[] =
			{ "" };
			game.disp.vecGetSetData(game.disp.nCharacterData, na, 28, 0,
					strTxtAttack, false);
			String strTemp1[];
			if (!strTxtAttack[0].equals(""))
			{
				// The attack string holds five '%' sections, each a '/' list. The first section
				// holds attack ids and the other four hold per-attack values. Every list must be
				// at least as long as the id list, and every entry must parse as an integer, or an
				// exception ends the load.
				strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');
				String strTemp0[] = MainDisp.splitString(strTxtAttack[0],
						'/');
				strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');
				String strTemp2[] = MainDisp.splitString(strTxtAttack[2],
						'/');
				String strTemp3[] = MainDisp.splitString(strTxtAttack[3],
						'/');
				String strTemp4[] = MainDisp.splitString(strTxtAttack[4],
						'/');
				String strTxt0[] =
				{ "" };

				nAttack = new byte[strTemp0.length][18];
				for (i = 0; i < strTemp0.length; i++)
				{
					// The attack table row is itself '%' separated. Its 14 fields fill slot 0 and
					// slots 5 to 17, around the four per-character values in slots 1 to 4.
					game.disp.vecGetSetData(game.disp.nAttackData,
							Integer.parseInt(strTemp0[i]), 0, 0, strTxt0, false);
					strTxt0 = MainDisp.splitString(strTxt0[0], '%');
					nAttack[i][0] = (byte) Integer.parseInt(strTxt0[0]);
					nAttack[i][1] = (byte) Integer.parseInt(strTemp1[i]);
					nAttack[i][2] = (byte) Integer.parseInt(strTemp2[i]);
					nAttack[i][3] = (byte) Integer.parseInt(strTemp3[i]);
					nAttack[i][4] = (byte) Integer.parseInt(strTemp4[i]);
					nAttack[i][5] = (byte) Integer.parseInt(strTxt0[1]);
					nAttack[i][6] = (byte) Integer.parseInt(strTxt0[2]);
					nAttack[i][7] = (byte) Integer.parseInt(strTxt0[3]);
					nAttack[i][8] = (byte) Integer.parseInt(strTxt0[4]);
					nAttack[i][9] = (byte) Integer.parseInt(strTxt0[5]);
					nAttack[i][10] = (byte) Integer.parseInt(strTxt0[6]);
					nAttack[i][11] = (byte) Integer.parseInt(strTxt0[7]);
					nAttack[i][12] = (byte) Integer.parseInt(strTxt0[8]);
					nAttack[i][13] = (byte) Integer.parseInt(strTxt0[9]);
					nAttack[i][14] = (byte) Integer.parseInt(strTxt0[10]);
					nAttack[i][15] = (byte) Integer.parseInt(strTxt0[11]);
					nAttack[i][16] = (byte) Integer.parseInt(strTxt0[12]);
					nAttack[i][17] = (byte) Integer.parseInt(strTxt0[13]);
				}
			}

			strTxtAttack[0] = "";
			game.disp.vecGetSetData(game.disp.nCharacterData, na, 29, 0,
					strTxtAttack, false);
			// Skill string: one '%' between a '/' list of skill ids and a matching list of levels.
			// Each id must be below 45, the row count set in init.
			if (!strTxtAttack[0].equals(""))
			{
				strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');
				String strTemp0[] = MainDisp.splitString(strTxtAttack[0],
						'/');
				strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');

				for (i = 0; i < strTemp0.length; i++)
				{
					byte id = (byte) Integer.parseInt(strTemp0[i]);
					nSkill[id][0] = gamedata.SkillType(id);
					nSkill[id][1] = (byte) Integer.parseInt(strTemp1[i]);
					nSkill[id][3] = (byte) game.disp.vecGetSetData(
							game.disp.nSkillData, id, 1, 0, null, false);
					nSkill[id][5] = (byte) game.disp.vecGetSetData(
							game.disp.nSkillData, id, 8, 0, null, false);

					byte kec = (byte) game.disp.vecGetSetData(
							game.disp.nSkillData, id, 4, 0, null, false);
					nSkill[id][2] = nSkill[id][4] = kec;
				}
			}

			// 基本属性
			for (int b = 0; b < 5; b++)
			{
				// Column 2 is maximum health, kept as an int; columns 3 to 6 go to
				// nShortData[6..9]. Equipment bonuses below add to the same slots, so these base
				// values must be read first.
				if (b == 0)
				{
					nIntData[1] = game.disp.vecGetSetData(
							game.disp.nCharacterData, na, b + 2, 0, null, false);
				}
				else
				{
					nShortData[b + 5] = (short) game.disp.vecGetSetData(
							game.disp.nCharacterData, na, b + 2, 0, null, false);
				}
			}
			nShortData[24] = (short) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 7, 0, null, false);
			nShortData[10] = (short) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 8, 0, null, false);
			nShortData[12] = (short) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 10, 0, null, false);
			// For the player, equipment and set bonuses are applied on top of the base values.
			// Other objects read one more base column instead.
			if (nByteData[13] == 1)
			{
				// 刷新玩家的装备数据
				for (int i1 = 0; i1 < game.player.nFurnishment.length; i1++)
				{
					// Rebuilds the player's equipment table from the ids loaded above. Table rows
					// are id minus 1, so id 5 reads row 4.
					game.player.nFurnishment[i1][0] = game.player.nShortData[i1 + 15];
					game.player.nFurnishment[i1][1] = 0;
					game.player.nFurnishment[i1][2] = 1;
					game.player.nFurnishment[i1][3] = (short) game.disp
							.vecGetSetData(game.disp.nFurnishmentData,
									game.player.nShortData[i1 + 15] - 1, 1, 0,
									null, false);
					game.player.nFurnishment[i1][4] = 0;
					game.player.nFurnishment[i1][5] = 0;
					game.player.nFurnishment[i1][6] = 0;
					game.player.nFurnishment[i1][7] = 0;
					game.player.nFurnishment[i1][8] = 0;
					game.player.nFurnishment[i1][9] = 0;
					game.player.nFurnishment[i1][10] = (short) game.disp
							.vecGetSetData(game.disp.nFurnishmentData,
									game.player.nShortData[i1 + 15] - 1, 14, 0,
									null, false);
				}
				int w;

				int nSpecialEffectID;
				for (w = 0; w < 8; w++)
				{
					// Id 0 marks an empty slot, which gets no item bonuses.
					if (nShortData[w + 15] != 0)
					{
						short nSave = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nShortData[w + 15] - 1, 2, 0, null, false);
						short ne = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nShortData[w + 15] - 1, 7, 0, null, false);
						// Column 7 adds to slot 12, the defence that RunAttack subtracts, and
						// column 6 adds to slot 23, the base attack.
						nShortData[12] += ne;

						short nb = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nShortData[w + 15] - 1, 6, 0, null, false);
						nShortData[23] += nb;
						// 基本属性
						nSpecialEffectID = 0;
						if (nSave > 0)
						{
							for (int z = 0; z < 5; z++)
							{
								// Column 2 is a bitmask over five stats. The values sit in
								// consecutive columns from 3, one per set bit. For example, mask
								// 0b00101 reads column 3 for stat 0 and column 4 for stat 2. Stat
								// 0 also raises maximum health.
								if ((nSave >> z & 1) == 1) // 是否有此属性
								{
									short nu = (short) game.disp.vecGetSetData(
											game.disp.nFurnishmentData,
											nShortData[w + 15] - 1,
											nSpecialEffectID + 3, 0, null, false);
									nShortData[z + 5] += nu;
									if (z == 0)
									{
										nIntData[1] += nu;
									}
									nSpecialEffectID++;
								}
							}
						}
						// 特效
						nSave = (short) game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nShortData[w + 15] - 1, 8, 0, null, false);
						if (nSave < 0)
						{
							nSave += 256;
						}
						if (nSave > 0)
						{
							nSpecialEffectID = 0;
							for (int b = 0; b < 8; b++)
							{
								// Column 8 is an eight-bit mask of special effects with values
								// from column 9 on, added into nEspecial[0..7] in the same packed
								// way.
								if ((nSave >> b & 1) == 1) // 是否有此属性
								{
									short nu = (short) game.disp.vecGetSetData(
											game.disp.nFurnishmentData,
											nShortData[w + 15] - 1,
											nSpecialEffectID + 9, 0, null, false);
									nEspecial[b] += nu;
									nSpecialEffectID++;
								}
							}
						}
					}
				}

				// 套装效果
				byte tz1 = 0, tz2 = 0, tz3 = 0, tz4 = 0;

				// Set bonuses: column 17 is the set id and column 16 the number of pieces needed.
				// tz1 to tz4 remember up to four set ids already handled, so each set is counted
				// once.
				for (w = 0; w < 8; w++)
				{
					byte tzID = (byte) game.disp.vecGetSetData(
							game.disp.nFurnishmentData, nShortData[w + 15] - 1,
							17, 0, null, false);
					byte value = (byte) game.disp.vecGetSetData(
							game.disp.nFurnishmentData, nShortData[w + 15] - 1,
							16, 0, null, false);

					if (tzID > 0
							&& (tz1 != tzID && tz2 != tzID && tz3 != tzID && tz4 != tzID))
					{

						if (tz1 == 0)
						{
							tz1 = tzID;
						}
						else if (tz2 == 0)
						{
							tz2 = tzID;
						}
						else if (tz3 == 0)
						{
							tz3 = tzID;
						}
						else if (tz4 == 0)
						{
							tz4 = tzID;
						}
						byte tzNum = 0;
						// Counts equipped slots of this set. When the count reaches the threshold,
						// every matching slot adds its own column 18 mask bonuses from column 19
						// on, so three matching pieces add three bonus groups.
						for (int x = 0; x < 8; x++)
						{
							if (game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nShortData[x + 15] - 1, 17, 0, null, false) == tzID)
							{
								tzNum++;
							}
						}
						if (tzNum >= value) // 触发特效
						{
							for (int y = 0; y < 8; y++) // 寻找特效
							{
								if (game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										nShortData[y + 15] - 1, 17, 0, null, false) == tzID)
								{
									short nSave = (short) game.disp
											.vecGetSetData(
													game.disp.nFurnishmentData,
													nShortData[y + 15] - 1, 18,
													0, null, false);
									if (nSave < 0)
									{
										nSave += 256;
									}
									if (nSave > 0)
									{
										nSpecialEffectID = 0;
										for (int b = 0; b < 8; b++)
										{
											if ((nSave >> b & 1) == 1) // 是否有此属性
											{
												short nu = (short) game.disp
														.vecGetSetData(
																game.disp.nFurnishmentData,
																nShortData[y + 15] - 1,
																nSpecialEffectID + 19,
																0, null, false);
												nEspecial[b] += nu;
												nSpecialEffectID++;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				nShortData[11] = (short) game.disp.vecGetSetData(
						game.disp.nCharacterData, na, 9, 0, null, false);
			}
			// Column 26 is the experience granted when this object is killed in the death or
			// NPC_ZIBAO handling in run; column 27 is the base critical chance.
			nShortData[14] = (short) game.disp.vecGetSetData(
					game.disp.nCharacterData, na, 26, 0, null, false);
			Critical = (byte) game.disp.vecGetSetData(game.disp.nCharacterData,
					na, 27, 0, null, false);
			// 当前值
			nIntData[0] = nIntData[1];
			// Current values start full: health from nIntData[1] and the second pool from
			// nShortData[6].
			nShortData[4] = nShortData[6];
		}
		else
		{
			// Level-up path. Above 255 the level is only clamped. Otherwise titles 7 to 12 are
			// rechecked, maximum health rises by 30 and the second pool by 10, both are refilled,
			// and the player and the pet each gain 5 status points.
			if (nShortData[25] > 255)
			{
				nShortData[25] = 255;
			}
			else
			{
				game.CheckTitleLevel(7, true);
				game.CheckTitleLevel(8, true);
				game.CheckTitleLevel(9, true);
				game.CheckTitleLevel(10, true);
				game.CheckTitleLevel(11, true);
				game.CheckTitleLevel(12, true);
				nIntData[1] += 30;
				nShortData[6] += 10;
				nIntData[0] = nIntData[1];
				nShortData[4] = nShortData[6];
				game.player.nStatusPoint += 5;
				game.player.nPetStatusPoint += 5;
			}
		}
	}

	/**
	 * Places the object at grid cell (px, py), which becomes both current and home cell. It also
	 * stores the trigger id and, when graphics are given, the animation data. The object stays
	 * hidden until a setAction call picks a row.
	 */
	void setData(int px, int py, short[][] nDraw, int nSpeed, int idData,
			int idObj)
	{
		nByteData[0] = nByteData[2] = (byte) px;
		nByteData[1] = nByteData[3] = (byte) py;
		if (nByteData.length > 14)
		{
			// Slots 27 and 28 are the AI move target; -1 means none, which NPC_MOVE turns into an
			// idle request.
			nByteData[27] = -1;
			nByteData[28] = -1;
			nObjData = true;
		}
		else
		{
			nObjData = false;
		}
		bScreen = false;
		// nShortData receives the pixel position of the starting cell; later code converts it back
		// with posToGrid.
		game.gridToPos(nByteData[2], nByteData[3], nShortData);
		nByteData[8] = (byte) idData;
		nByteData[7] = -1;
		nDrawData = -1;
		if (nDraw != null)
		{
			nObjSpeed = nSpeed;
			nDrawPos = nDraw;
			nDrawData = idObj;
			// Loads the defence box from frame 0 of row 0, then measures that frame to get the
			// width and height used by draw for health bars and overlays.
			fillKeyFrameData(0, 0, 2);
			short[] rect = new short[4];
			short[] nd = nDrawPos[0];
			game.disp.getFrameRect(px, py, nd[0], rect, -1);
			nObjW = (short) (rect[2] - rect[0]);
			nObjH = (short) (rect[3] - rect[1]);
		}
		// nShortData[2] is the countdown that ends in reset() at the bottom of run; 0 disables it.
		nShortData[2] = 0;
		nKeepAction = false;
		center = false;
		stop = false;
	}

	/**
	 * Sort key for draw order. Types below 2 use pixel y. Other types use the grid: row * 100 +
	 * 100 - column, so cell (5, 3) gives 395 and later columns in a row sort earlier.
	 */
	int getInsertY(int nType)
	{
		return (nType < 2) ? nShortData[1]
				: ((int) nByteData[1] * 100 + 100 - nByteData[0]);
	}

	/**
	 * Drawn objects test their current frame rectangle, at screen offset nWorkData[6] and [7],
	 * against clip. Event cells test their grid cell against the work area widened by one cell on
	 * each side.
	 */
	boolean isOnScreen(short[] clip)
	{
		boolean bOn = (nByteData[7] >= 0 || nDrawPos == null);

		if (bOn)
		{
			if (nDrawPos == null)
			{
				bOn = (nByteData[0] >= (game.nWorkData[2] - 1)
						&& nByteData[0] < (game.nWorkData[4] + 1)
						&& nByteData[1] >= (game.nWorkData[3] - 1) && nByteData[1] < (game.nWorkData[5] + 1));
			}
			else
			{
				short[] rect = new short[4];
				int px = (int) nShortData[0] + game.nWorkData[6];
				int py = (int) nShortData[1] + game.nWorkData[7];
				short[] nd = nDrawPos[nByteData[7]];
				// The frame index is clamped to the row length, because run can push it past a
				// shorter row while a longer overlay is playing.
				int id = Math.min(nByteData[6], nd.length - 1);
				game.disp.getFrameRect(px, py, nd[id], rect, -1);
				bOn = MainDisp.isUnionRect(clip, rect);
			}
		}
		if (bScreen != bOn)
		{
			game.bUpdate |= 0x02;
			bScreen = bOn;
		}
		return bOn;
	}

	short[] getHeader()
	{
		return (nDrawPos == null) ? null : nDrawPos[nDrawPos.length - 1];
	}

	/**
	 * Draws the current frame, then, for full objects, the health bar and countdown overlays.
	 */
	void draw(Graphics g, short[] clip)
	{
		// The pet is drawn only while the player has petDraw set and nDraw clear.
		if ((this == game.pet && !(game.player.petDraw && !game.player.nDraw))
				|| nByteData[7] < 0)
		{
			return;
		}

		int px = (int) nShortData[0] + game.nWorkData[6];
		int py = (int) nShortData[1] + game.nWorkData[7];

		game.disp.drawFrame(g, nDrawPos[nByteData[7]], px, py,
				Math.min(nByteData[6], nDrawPos[nByteData[7]].length - 1), -1,
				clip);

		if (nByteData.length > 14)
		{
			// Style 2 shows a bar only for beHurtTime ticks after a hit. The fill is (width - 1) *
			// current / maximum, so width 41 at 50 of 100 health gives 20 pixels.
			if (nByteData[25] == 2)
			{
				if (beHurtTime > 0)
				{
					g.setColor(0x000000);
					g.drawRect(px - nObjW / 2, py - nObjH, nObjW, 4);
					g.setColor(0xff0000);
					g.fillRect(px - nObjW / 2 + 1, py - nObjH + 1,
							(nObjW - 1) * nIntData[0] / nIntData[1], 3);
				}
			}

			// Slot 47 counts down from the effect length, so length minus the counter plays the
			// effect forward from its first frame.
			if (nByteData[47] > 0)
			{
				game.disp.drawFrame(g,
						game.disp.nObjPos[game.nObjItem[0][1]][1], px, py,
						game.disp.nObjPos[game.nObjItem[0][1]][1].length
								- nByteData[47], -1, clip);
			}
			// 眩晕
			if (nEspecial != null
					&& nEspecial[9] > 0)
			{ // 眩晕效果
				// Status overlays come from the object in nObjItem[1] whose class matches the
				// effect. If none matches, index 0 is used. The frame index comes from the global
				// tick halved.
				int i, nOrgBID = 0, nObjBID;
				for (i = 0; i < game.nObjItem[1].length; i++)
				{
					nObjBID = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[nObjBID];
					int classz = ((nSpeed >> 4) & 0x3f);
					if (classz == 54)
					{
						nOrgBID = i;
						break;
					}
				}

				game.disp.drawFrame(g,
						game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0], px,
						py - nObjH,
						game.nGameStatus[0] / 2, -1, clip);
			}

			// 冰冻
			if (nEspecial != null
					&& nEspecial[11] > 0)
			{ // 冰冻效果
				int i, nOrgBID = 0, nObjBID;
				for (i = 0; i < game.nObjItem[1].length; i++)
				{
					nObjBID = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[nObjBID];
					int classz = ((nSpeed >> 4) & 0x3f);
					if (classz == 60)
					{
						nOrgBID = i;
						break;
					}
				}
				game.disp.drawFrame(g,
						game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0], px,
						py, game.nGameStatus[0] / 2, -1, clip);
			}
			// 中毒
			if (nEspecial != null
					&& nEspecial[13] > 0)
			{ // 中毒效果
				int i, nOrgBID = 0, nObjBID;
				for (i = 0; i < game.nObjItem[1].length; i++)
				{
					nObjBID = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[nObjBID];
					int classz = ((nSpeed >> 4) & 0x3f);
					if (classz == 61)
					{
						nOrgBID = i;
						break;
					}
				}
				// Flying actions draw the overlay 50 pixels higher to follow the raised sprite.
				if (nByteData[10] == NPC_FLY
						|| nByteData[10] == NPC_FLYIDLE)
				{
					game.disp.drawFrame(g,
							game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0],
							px, py - 50,
							game.nGameStatus[0] / 2, -1, clip);
				}
				else
				{
					game.disp.drawFrame(g,
							game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0],
							px, py,
							game.nGameStatus[0] / 2, -1, clip);
				}
			}
			// 混乱
			if (nEspecial != null
					&& nEspecial[12] > 0)
			{ // 混乱效果
				int i, nOrgBID = 0, nObjBID;
				for (i = 0; i < game.nObjItem[1].length; i++)
				{
					nObjBID = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[nObjBID];
					int classz = ((nSpeed >> 4) & 0x3f);
					if (classz == 59)
					{
						nOrgBID = i;
						break;
					}
				}
				if (nByteData[10] == NPC_FLY
						|| nByteData[10] == NPC_FLYIDLE)
				{
					game.disp.drawFrame(g,
							game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0],
							px, py - 50 - nObjH,
							game.nGameStatus[0] / 2, -1, clip);
				}
				else
				{
					game.disp.drawFrame(g,
							game.disp.nObjPos[game.nObjItem[1][nOrgBID]][0],
							px, py - nObjH,
							game.nGameStatus[0] / 2, -1, clip);
				}
			}

			// Slot 48 is the miss effect started in RunAttack, played forward by the same
			// length-minus-counter rule.
			if (nByteData[48] > 0)
			{
				game.disp.drawFrame(
						g,
						game.disp.nObjPos[game.nObjItem[0][1]][2],
						px,
						py,
						game.disp.nObjPos[game.nObjItem[0][1]][2].length
								- nByteData[48], -1, clip);
			}
		}
	}

	/**
	 * Draws the hit flash and the floating damage numbers over a full object.
	 */
	void drawHit(Graphics g, short[] clip)
	{
		if (nByteData[7] < 0)
		{
			return;
		}
		int px = (int) nShortData[0] + game.nWorkData[6];
		int py = (int) nShortData[1] + game.nWorkData[7];

		if (nByteData.length > 14)
		{
			if (nByteData[43] > 0)
			{
				byte nSel = 0, nd = 0;
				// Slot 45 selects the effect: 0 is a normal hit in one of four random variants, 4
				// the critical effect and 5 a second effect from the same set.
				if (nByteData[45] == 0)
				{
					nd = hitNd;
				}
				else if (nByteData[45] == 4)
				{
					nSel = 1;
					nd = 0;
				}
				else if (nByteData[45] == 5)
				{
					nSel = 1;
					nd = 1;
				}
				game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][nSel]][nd],
						px,
						py - 5,
						game.disp.nObjPos[game.nObjItem[0][nSel]][nd].length - nByteData[43],
						-1, clip);

				// On the first frame of a critical flash on any object other than the player, the
				// player's drawJZXtime is set to 10.
				if (nSel == 1
						&& this != game.player
						&& nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length)
				{
					game.player.drawJZXtime = 10;
				}
			}
			if (nHurtNum != null)
			{
				for (int a = 0; a < nHurtNum.size(); a++)
				{
					int[] te = (int[]) nHurtNum.elementAt(a);
					// A multiplier above 10 marks a critical hit, drawn in the large number font.
					// The frame index is the font length minus the remaining ticks, so the number
					// animates as run counts te[1] down.
					if (te[2] > 10)
					{
						game.disp.Fin_GetXY(g, game.disp.uiBigNumValue, px, py
								- nObjH / 2, ((short[]) game.disp.uiBigNumValue
								.elementAt(1)).length
								- te[1], te[0] + "", clip);
					}
					else
					{
						game.disp.Fin_GetXY(g, game.disp.uiNumValue, px, py
								- nObjH / 2, ((short[]) game.disp.uiNumValue
								.elementAt(1)).length
								- te[1], te[0] + "", clip);
					}
				}
			}
		}
	}

	void drawMagic(Graphics g, short[] clip)
	{

		if (nMagicPos != null)
		{
			game.disp.drawFrame(g, nMagicPos, nShortData[0]
					+ game.nWorkData[6],
					nShortData[1] + game.nWorkData[7] - nObjH
							+ game.gridSize[1] / 2,// 控制的是特效起始的高度
					Math.min(nByteData[6], nMagicPos.length - 1), -1, clip);
		}
	}

	/**
	 * Plays expression biaoQingId (1-based) from the class 52 object's animations, advancing one
	 * frame per draw call. After the last frame the id, the copy and the frame are cleared, so
	 * each expression plays once.
	 */
	void drawBiaoQing(Graphics g, short[] clip)
	{
		if (biaoQingId > 0)
		{
			int i, nOrgBID = 0, nObjBID;
			for (i = 0; i < game.nObjItem[1].length; i++)
			{
				nObjBID = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[nObjBID];
				int classz = ((nSpeed >> 4) & 0x3f);
				if (classz == 52)
				{
					nOrgBID = i;
					break;
				}
			}
			game.disp.drawFrame(g,
					game.disp.nObjPos[game.nObjItem[1][nOrgBID]][biaoQingId - 1],
					nShortData[0] + game.nWorkData[6],
					nShortData[1] + game.nWorkData[7] - nObjH,
					biaoQingTime, -1, null);
			biaoQingTime++;
			if (biaoQingTime > game.disp.nObjPos[game.nObjItem[1][nOrgBID]][biaoQingId - 1].length - 1)
			{
				biaoQingTime = 0;
				biaoQingId = 0;
				savebiaoQingId = 0;
			}
		}
	}

	void drawFuMo(Graphics g, short[] clip)
	{
	}

	/**
	 * run calls this each tick for the player-controlled object when not in activity and neither
	 * stunned nor frozen; bSet is true when a frame advanced this tick.
	 */
	void doKey(int nKey, boolean bSet, int nPoint)
	{
	}

	/**
	 * Moves one step at twice the move speed in the facing direction, and for NPC_FEIYU attacks on
	 * key frames with attack areas. The result is false whatever happens, so the NPC_FLY case in
	 * run never returns early through it.
	 */
	boolean WhirlwindMove(int nClass, byte ns)
	{ // 旋风类技能时的移动
		int i;
		byte nspeed;
		nspeed = (byte) (nByteData[22] * 2);
		short[] rect;
		short[] np = game.getNewPos(nShortData[0], nShortData[1], nspeed,
				nByteData[9]);
		short nx = np[0];
		short ny = np[1];
		XObj obj = game.passAble(nx, ny, (nObjSpeed >> 16) & 0xff,
				(nObjSpeed >> 24) & 0xff, this, true, null, 3);
		// fillKeyFrameData mode 1 returns 2 when the frame has attack rectangles, which is the bit
		// tested here.
		if (ns == NPC_FEIYU
				&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
		{
			for (i = 0; i < nAttRect.length / 4; i++)
			{
				rect = new short[4];
				rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
				rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
				rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
				rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
				int nSpeed = nByteData[75] * nFreq;
				// Same gate as frame advance in run: a delay below 2 hits every tick, otherwise
				// only ticks where change is a multiple of the delay.
				if (nSpeed < 2 || (change % nSpeed) == 0)
				{
					RunAttack(rect, NPC_FEIYU, attackType);
				}
			}
		}
		// The step is taken only when passAble reports no blocker; the grid cell is then
		// recomputed and the 0x02 update bit raised.
		if (obj == null)
		{
			nShortData[0] = nx;
			nShortData[1] = ny;
			short[] ps = game.posToGrid(nShortData[0], nShortData[1], null,
					true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];
			game.bUpdate |= 0x02;
		}
		return false;
	}

	/**
	 * A positive trigger id queues the death trigger (type 2) and switches the game into trigger
	 * state before the object is hidden. Hiding comes after setAction, because setAction would
	 * otherwise pick a visible idle row.
	 */
	public void destory()
	{
		if (nByteData[8] > 0)
		{ // death trigger
			GameShare triggerData = new GameShare(nByteData[8], 2, game.getSetNPCStatus(
					-1, nByteData[8], 0, false), this, true);
			game.triggerVector.addElement(triggerData);
			game.disp.nSaveStatus = Games.GS_RUN;
			game.getSetStatus(0, Games.GS_TRIGGER, true);
		}
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		nByteData[7] = -1;
	}

	/**
	 * Reads fields in the exact order saveGame writes them. The first boolean picks the layout
	 * through init, and init's fresh arrays are then filled or replaced by stored ones.
	 */
	void loadGame(DataInputStream in) throws Exception
	{
		nObjData = in.readBoolean();
		init(nObjData);
		nIntData = (int[]) game.disp.loadData(in, 0, MainDisp.DT_INT);
		nShortData = (short[]) game.disp.loadData(in, 0, MainDisp.DT_SHORT);
		nMagicPos = (short[]) game.disp.loadData(in, 0, MainDisp.DT_SHORT);
		in.read(nByteData);
		nAttRect = (short[]) game.disp.loadData(in, 0, MainDisp.DT_SHORT);
		in.read(nDefRect);
		nObjH = in.readShort();
		nObjW = in.readShort();
		nDrawData = in.readInt();
		nObjSpeed = in.readInt();
		if (nByteData.length > 14)
		{
			enemyID = in.readShort();
			nEspecial = (short[]) game.disp.loadData(in, 0, MainDisp.DT_SHORT);
			int i, m, n;
			// The skill row count is stored, so the saved count is used instead of the 45 from
			// init.
			nSkill = new byte[n = in.readInt()][6];
			for (i = 0; i < n; i++)
			{
				in.read(nSkill[i]);
			}
			// A zero count means no attack table was saved, and the nAttack value from before the
			// load is kept.
			if ((n = (int) in.readByte()) != 0)
			{
				nAttack = new byte[n][];
				for (i = 0; i < n; i++)
				{
					m = (int) in.readByte();
					nAttack[i] = new byte[m];
					in.read(nAttack[i]);
				}
			}
			Critical = in.readByte();

			xueqiBuff = in.readByte();
			reborn = in.readBoolean();
			SkillCDTime = in.readShort();
			SkillCDTime2 = in.readShort();
			SkillCDTime3 = in.readShort();
			heti = in.readBoolean();
			addDefence = in.readBoolean();
			defenceTime = in.readShort();
		}
	}

	/**
	 * Any new field must be written here and read in loadGame at the same position, or every later
	 * read shifts.
	 */
	void saveGame(DataOutputStream out) throws Exception
	{
		int i;
		out.writeBoolean(nObjData);
		game.disp.writeData(out, nIntData, MainDisp.DT_INT);
		game.disp.writeData(out, nShortData, MainDisp.DT_SHORT);
		game.disp.writeData(out, nMagicPos, MainDisp.DT_SHORT);
		out.write(nByteData);
		game.disp.writeData(out, nAttRect, MainDisp.DT_SHORT);
		out.write(nDefRect);
		out.writeShort(nObjH);
		out.writeShort(nObjW);
		out.writeInt(nDrawData);
		out.writeInt(nObjSpeed);
		if (nByteData.length > 14)
		{
			out.writeShort(enemyID);
			game.disp.writeData(out, nEspecial, MainDisp.DT_SHORT);
			out.writeInt(nSkill.length);
			for (i = 0; i < nSkill.length; i++)
			{
				out.write(nSkill[i]);
			}
			if (nAttack == null)
			{
				out.writeByte(0);
			}
			else
			{
				// Counts are written as single bytes, so loadGame reads each back with readByte.
				out.writeByte(nAttack.length);
				for (i = 0; i < nAttack.length; i++)
				{
					out.writeByte(nAttack[i].length);
					out.write(nAttack[i]);
				}
			}
			out.writeByte(Critical);
			out.writeByte(xueqiBuff);
			out.writeBoolean(reborn);
			out.writeShort(SkillCDTime);

			out.writeShort(SkillCDTime2);
			out.writeShort(SkillCDTime3);
			out.writeBoolean(heti);
			out.writeBoolean(addDefence);
			out.writeShort(defenceTime);
		}
	}

	/**
	 * Fills nDir with directions, 0 down, 1 right, 2 up, 3 left: [0] the main axis, [1] the other
	 * axis, [2] its opposite, [3] the main opposite, [4] the facing for the animation. For
	 * example, a target 2 cells right and 5 cells down gives [0] = 0 and [1] = 1.
	 */
	void getAutoDir(byte[] nDir, int targetX, int targetY)
	{
		int i;

		i = (targetX - nShortData[0]);
		// The pixel offset is multiplied by 10 before conversion, so even a small offset crosses
		// cell boundaries and gives a clear grid direction.
		targetX = nShortData[0] + i * 10;
		i = (targetY - nShortData[1]);
		targetY = nShortData[1] + i * 10;

		short[] np = game.posToGrid(targetX, targetY, null, true);
		int gridDx = np[0] - nByteData[0];
		int gridDy = np[1] - nByteData[1];
		// Ties go to the horizontal branch, and a zero difference counts as left or up.
		if (Math.abs(gridDy) > Math.abs(gridDx))
		{
			if (gridDy > 0)
			{
				// 向下
				nDir[0] = 0;
				nDir[4] = 0;
				nDir[3] = 2;
			}
			else
			{
				// 向上
				nDir[0] = 2;
				nDir[4] = 2;
				nDir[3] = 0;
			}
			if (gridDx > 0)
			{
				// 向右
				nDir[1] = 1;
				nDir[2] = 3;
				// Objects of type 3 face sideways when moving diagonally: up-right faces right and
				// down-left faces left. Type 2 keeps the vertical facing.
				if (nByteData[23] == 2)
				{
				}
				else if (nByteData[23] == 3 && nDir[0] == 2)
				{
					nDir[4] = 1;
				}
			}
			else
			{
				// 向左
				nDir[1] = 3;
				nDir[2] = 1;
				if (nByteData[23] == 2)
				{
				}
				else if (nByteData[23] == 3 && nDir[0] == 0)
				{
					nDir[4] = 3;
				}
			}
		}
		else
		{
			if (gridDx > 0)
			{
				// 向右
				nDir[0] = 1;
				nDir[4] = 1;
				nDir[3] = 3;
			}
			else
			{
				// 向左
				nDir[0] = 3;
				nDir[4] = 3;
				nDir[3] = 1;
			}
			if (gridDy > 0)
			{
				nDir[1] = 0;
				nDir[2] = 2;
			}
			else
			{
				nDir[1] = 2;
				nDir[2] = 0;
			}
		}
	}

	/**
	 * Range test against obj. nr is counted in 24-pixel steps, with a 12-pixel half-width. dx and
	 * dy are signed (obj minus this), so a target up or left of this object has them below 0.
	 */
	boolean isOnRange(XObj obj, int dr, int nr)
	{
		boolean z = false;
		int dx = obj.nShortData[0] - nShortData[0];
		int dy = obj.nShortData[1] - nShortData[1];
		int nDir = nByteData[9];
		int hr = 12;
		nr *= 24;
		// With nr = 2 the reach is 48 + 12 = 60 pixels. Mode 1 is a 24-pixel-wide strip in the
		// facing direction. Mode 2 spans both sides vertically when facing up or down, but only
		// the left side when facing sideways. Mode 4 caps the summed distance at 24 pixels. Mode 5
		// is a diamond of radius reach. Unknown modes give false.
		switch (dr)
		{
		case 1:
			switch (nDir)
			{
			case 0:
				z = dx >= -hr && dx <= hr && dy >= 0 && dy <= nr + hr;
				break;
			case 1:
				z = dy >= -hr && dy <= hr && dx >= 0 && dx <= nr + hr;
				break;
			case 2:
				z = dx >= -hr && dx <= hr && dy <= 0 && dy >= -nr - hr;
				break;
			case 3:
				z = dy >= -hr && dy <= hr && dx <= 0 && dx >= -nr - hr;
				break;
			default:
				z = true;
				break;
			}
			break;
		case 2:
			switch (nDir)
			{
			case 0:
			case 2:
				z = dx >= -hr && dx <= hr && dy >= -nr - hr && dy <= nr + hr;
				break;

			case 1:
			case 3:
				z = dy >= -hr && dy <= hr && dx <= 0 && dx >= -nr - hr;
				break;
			default:
				z = true;
				break;
			}
			break;
		case 4:
			z = (Math.abs(dx) + Math.abs(dy)) <= 24 && Math.abs(dx) <= nr + hr
					&& Math.abs(dy) <= 24;
			break;
		case 5:
			z = (Math.abs(dx) + Math.abs(dy)) <= nr + hr;
			break;
		default:
			break;
		}
		return z;
	}

	/**
	 * Splits objects into two sides: classes 0, 1 and 45 or higher give 0, classes 2 to 44 give 1.
	 * RunAttack never lets an object hit its own side.
	 */
	int getObjClass()
	{
		int nClass = (nObjSpeed >> 4) & 0x3f;
		return (nClass <= 1 || nClass >= 45) ? 0 : 1;
	}

	/**
	 * Draws three random cell offsets, retrying until none is (0, 0) and no two are equal. Type 1
	 * and type 2 differ only in the ranges drawn.
	 */
	void getPos(int type)
	{ // 在当前位置附近取三个互不相同且非零的随机偏移点
		byte[][] pos2 = new byte[3][2];
		int i = 0;
		while (i < 3)
		{
			if (type == 1)
			{
				pos2[i][0] = (byte) (game.getRand(6) - 3);
				pos2[i][1] = (byte) (game.getRand(6) - 3);
			}
			else if (type == 2)
			{
				pos2[i][0] = (byte) (game.getRand(24) - 12);
				pos2[i][1] = (byte) (game.getRand(10) + 8);
			}

			if (i == 0)
			{
				if (pos2[i][0] == 0 && pos2[i][1] == 0)
				{
					continue;
				}
				i++;
				continue;
			}
			if (i == 1)
			{
				if ((pos2[i][0] == 0 && pos2[i][1] == 0) || (pos2[i][0] == pos2[0][0] && pos2[i][1] == pos2[0][1]))
				{
					continue;
				}
				i++;
				continue;
			}
			if (i == 2
					&& (pos2[i][0] != 0 || pos2[i][1] != 0)
					&& (pos2[i][0] != pos2[0][0] || pos2[i][1] != pos2[0][1])
					&& (pos2[i][0] != pos2[1][0] || pos2[i][1] != pos2[1][1]))
			{
				i++;
			}
		}

		if (type == 1)
		{
			for (i = 0; i < 3; i++)
			{
				// nShortData is in pixels and cells are 16 pixels wide. For example, x = 200 gives
				// cell 12, and an offset of -2 makes it 10.
				pos[i][0] = (byte) (nShortData[0] / 16 + pos2[i][0]);
				pos[i][1] = (byte) (nShortData[1] / 16 + pos2[i][1]);
			}
		}
		else if (type == 2)
		{
			for (i = 0; i < 3; i++)
			{
				pos[i][0] = (byte) (nShortData[0] / 16 + pos2[i][0]);
				pos[i][1] = (byte) (nShortData[1] / 16 + pos2[i][1]);
			}
		}
		else
		{
			for (i = 3; i < 5; i++)
			{
				pos[i][0] = (byte) (nShortData[0] / 16 + pos2[i - 3][0]);
				pos[i][1] = (byte) (nShortData[1] / 16 + pos2[i - 3][1]);
			}
		}
	}

	/**
	 * Asks gameshare whether trigger type nTri applies to this object's script. Only objects with
	 * a positive trigger id qualify, and drawn objects also need a class above 0. classId is not
	 * read.
	 */
	boolean runTrigger(int nTri, int classId)
	{
		int nClass = (nObjSpeed >> 4) & 0x3f;
		return ((nClass > 0 || nDrawPos == null) && nByteData[8] > 0) ? game.gameshare
				.isTrigger(
						game.nItemInfo[nByteData[8]],
						nTri,
						game.getSetNPCStatus(-1, nByteData[8], 0, false))
				: false;
	}

	static int[] nAllTriggers =
	{ 273678753, 689963808, -1991245422 };

	/**
	 * Runs trigger type nTri for this object. If the script has not finished (its start index is
	 * short of the script length), the data is queued and the game switches to trigger state so
	 * the rest runs there.
	 */
	boolean runTrigger(int nTri)
	{
		boolean z = false;
		boolean flag = false;
		int nClass = (nObjSpeed >> 4) & 0x3f;
		if (nTri >= 0)
		{
			if ((nClass <= 0 && nDrawPos != null) || nByteData[8] <= 0)
			{
				return z;
			}
			GameShare data = new GameShare(nByteData[8], nTri, game
					.getSetNPCStatus(-1, nByteData[8], 0, false), this);
			flag = game.gameshare.trigger(data);
			if (data != null && game.nItemInfo[nByteData[8]] != null
					&& data.startTriggerId != game.nItemInfo[nByteData[8]].length)
			{
				game.triggerVector.addElement(data);
				game.disp.nSaveStatus = Games.GS_RUN;
				game.getSetStatus(0, Games.GS_TRIGGER, true);
			}
		}
		z = flag;
		return z;
	}

	// 返回是否有脚本执行
	boolean run(int nKey, int nPoint)
	{
		// One game tick: advance the animation, run timers, then carry out the current action. A
		// true result means the player walked into an event or queued a touch trigger, so the
		// caller should run scripts.
		int i, nClass = (nObjSpeed >> 4) & 0x3f;
		boolean bSet = false, bOver = false;
		short rect[];
		// Hidden objects and event cells skip animation and timers but still reach the action
		// switch.
		if (nByteData[7] >= 0 && nDrawPos != null)
		{
			// change counts ticks since the last frame step; the gates below and in the action
			// cases test it with modulo.
			change++;
			change %= 126;
			int nSpeed = nObjSpeed & 0x0f;
			// Class 50 animates at the fixed rate packed in nObjSpeed. All other classes use the
			// frame delay in slot 75 times the key frame multiplier, set at 1779.
			if (nClass != 50)
			{
				if (nByteData[43] > 0)
				{
					// Slot 43 counts the hit flash down. On the first tick of a critical flash the
					// map shakes and the pending critical flag clears.
					nByteData[43]--;

					// 暴击震屏
					if (nByteData[45] == 4
							&& nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length - 1)
					{
						game.bufferMap.cntVibrate = 3;
						game.bufferMap.cntModel = 0;
						game.nCritical = false;
					}

				}
				if (nByteData[47] > 0)
				{
					nByteData[47]--;
				}
				if (nByteData[48] > 0)
				{
					nByteData[48]--;
				}

				// When a boss bar's timer runs out, the player stops drawing the boss bar.
				if (beHurtTime > 0)
				{
					beHurtTime--;
					if (beHurtTime == 0 && nByteData[25] == 3)
					{
						game.player.drawBossLife = false;
					}
				}
				// 中毒效果
				if (game.nGameStatus[0] % 60 == 0)
				{
					// Once every 60 ticks poison takes 2 percent of maximum health, 100 when the
					// maximum is 5000. At zero health, class 4 goes to NPC_ZIBAO, class 5 goes to
					// NPC_CHUNGE unless it has already revived, and the rest die.
					if (nEspecial[13] > 0)
					{
						nIntData[0] -= nIntData[1] * 2 / 100;
						if (nIntData[0] <= 0)
						{
							nIntData[0] = 0;
							if (((nObjSpeed >> 4) & 0x3f) == 4)// 如果怪
							{
								setAction(nByteData[9], nByteData[11], NPC_ZIBAO);
							}
							else if (((nObjSpeed >> 4) & 0x3f) == 5
									&& !reborn)// 如果BOSS
							{
								setAction(nByteData[9], nByteData[11], NPC_CHUNGE);
							}
							else
							{ // 人
								nByteData[46] = 7;
								death = true;
								setAction(nByteData[9], nByteData[11], NPC_DEATH);
							}
						}
						if (nByteData[25] == 3)
						{
							game.player.enemyUI[1] = nIntData[0];
						}
					}
				}
				// Status effects and cooldowns tick on even game ticks only, so each unit of their
				// timers lasts two ticks.
				if (game.nGameStatus[0] % 2 == 0)
				{
					// 状态效果倒计时
					for (i = 0; i < 6; i++)
					{
						if (nEspecial[i + 8] > 0)
						{
							// Effect 8 halves the frame delay from its base and adds 2 to move
							// speed, and effect 10 halves move speed. Both are rewritten from base
							// every tick and restored when they reach 0. Other effects only count
							// down here.
							if (i == 0)
							{
								nByteData[75] = (byte) (nByteData[31] / 2);
								nByteData[22] = (byte) (nByteData[32] + 2);
							}
							else if (i == 2)
							{
								nByteData[22] = (byte) (nByteData[32] / 2);
							}
							nEspecial[i + 8]--;
							if (nEspecial[i + 8] <= 0 && (i == 0 || i == 2))
							{
								nByteData[75] = nByteData[31];
								nByteData[22] = nByteData[32];
							}
						}
					}

					if (SkillCDTime > 0)
					{
						SkillCDTime--;
						if (SkillCDTime <= 0)
						{
							SkillCDTime = 0;
						}
					}

					if (SkillCDTime2 > 0)
					{
						SkillCDTime2--;
						if (SkillCDTime2 <= 0)
						{
							SkillCDTime2 = 0;
						}
					}

					if (SkillCDTime3 > 0)
					{
						SkillCDTime3--;
						if (SkillCDTime3 <= 0)
						{
							SkillCDTime3 = 0;
						}
					}

					// Each time hetiTime runs out, the upkeep (skill 15, column 3) is taken from
					// nShortData[4] and the timer refilled to 50. When the pool cannot pay, heti
					// ends.
					if (heti && hetiTime > 0)
					{
						hetiTime--;
						if (hetiTime <= 0)
						{
							if (nShortData[4] >= game.disp.vecGetSetData(
									game.disp.nSkillData, 15, 3, 0, null, false))
							{
								hetiTime = 50;
								nShortData[4] -= game.disp.vecGetSetData(
										game.disp.nSkillData, 15, 3, 0, null, false);
							}
							else
							{
								hetiTime = 0;
								heti = false;
							}
						}
					}

				}

				// Each damage number counts its display ticks down and is removed at zero.
				if (nHurtNum != null && nHurtNum.size() != 0)
				{
					for (int a = 0; a < nHurtNum.size(); a++)
					{
						int[] te = (int[]) nHurtNum.elementAt(a);
						if (te[1] > 0)
						{
							te[1]--;
							if (te[1] <= 0)
							{
								nHurtNum.removeElementAt(a);
							}
						}
					}
				}
				nSpeed = nByteData[75] * nFreq;
			}
			// With delay 3, the frame advances on every third tick. change is zeroed here so the
			// next count starts fresh.
			if (nSpeed < 2 || (change % nSpeed) == 0)
			{
				change = 0;
				// The length is the longer of the sprite row and the magic overlay, so an overlay
				// longer than the row keeps the action running until the overlay ends.
				int nMax = nDrawPos[nByteData[7]].length;
				if (nMagicPos != null && nMax < nMagicPos.length)
				{
					nMax = nMagicPos.length;
				}
				if (nByteData[6] + 1 < nMax)
				{
					nByteData[6]++;
					if (nMagicPos != null && nByteData[6] == nMagicPos.length * 2 / 3)
					{
					}
				}
				else
				{
					// At the end of the animation the frame wraps and bOver tells the action case
					// that one full cycle finished. During an activity the last frame is held
					// instead.
					if (!game.inActivity)
					{
						nByteData[6] = 0;
						bOver = true;
					}
					else
					{
						nKeepAction = true;
					}
				}
				// Frames past the sprite row (only possible with a longer overlay) have no key
				// frame data to read.
				if (nByteData[6] < nDrawPos[nByteData[7]].length)
				{
					fillKeyFrameData(nByteData[7], nByteData[6], 0);
				}
				game.bUpdate |= 0x01;
				bSet = true;
			}
		}
		// Most cases act when bOver is set, or on key frames with attack areas. Cases that clear
		// bSet stop doKey from seeing a fresh frame.
		switch (nByteData[10])
		{
		case NPC_IDLE:
			// Slot 4 is a countdown shared with NPC_WARILY, decremented every tick while idle.
			if (nByteData[4] > 0)
			{
				nByteData[4]--;
			}
			if (bOver)
			{
				if (nClass > 1)
				{
					gameshare.aiMove(this, 0, 0, nClass);
				}
				nKeepAction = true;
			}
			break;

		case NPC_MOVE:
			if (nDrawPos != null)
			{
				// nsts bits reported to aiMove: 1 means the target was reached or is missing, 2
				// means blocked. Exai stops a second aiMove call at the end of the tick.
				boolean Exai = false;
				byte nsts = 0;
				byte[] nDir =
				{ 0, 0, 0, 0, 0 };
				short[] tempPos = new short[2];
				if (npcPath != null && npcPath.size() > 0)
				{
					short[] nTempb = (short[]) npcPath.firstElement();
					game.gridToPos(nTempb[0], nTempb[1], tempPos);
					// A waypoint counts as reached when both axes are within the move speed in
					// pixels, so at speed 4 being 3 pixels away in both axes is enough.
					if (Math.abs(nShortData[0] - tempPos[0]) <= nByteData[22]
							&& Math.abs(nShortData[1] - tempPos[1]) <= nByteData[22])
					{
						npcPath.removeElement(nTempb);
					}
					else
					{
						getAutoDir(nDir, tempPos[0], tempPos[1]);
						nByteData[9] = nDir[0];
						if (isfly)
						{
							// Walking rows start at 4 and flying rows at FlyIndex, each offset by
							// the facing.
							nByteData[7] = (byte) (nDir[4] + FlyIndex);
						}
						else
						{
							nByteData[7] = (byte) (nDir[4] + 4);
						}

						nByteData[11] = (byte) (nByteData[7] % 4);

						// 走动时例外
						game.gameshare.MoveException(this);
					}
					// When the path runs out, a class 1 mover stops, landing first if it was
					// flying. Other classes only report arrival through nsts.
					if (npcPath.size() == 0)
					{
						if (nClass == 1)
						{
							if (isfly)
							{
								isfly = false;
								setAction(nByteData[9], nByteData[11],
										NPC_FLYIDLE);
							}
							else
							{
								setAction(nByteData[9] % 4, nByteData[11],
										NPC_IDLE);
							}
						}
						nsts = 1;
						nByteData[40] = 0;
					}
				}
				else if (nClass > 1)
				{
					// A mover without a target asks the AI for a new decision and ends the tick
					// here.
					if (nByteData[27] == -1 || nByteData[28] == -1)
					{
						nsts |= 1;
						setAction(nByteData[9] % 4, nByteData[11], NPC_IDLE);
						gameshare.aiMove(this, 1, nsts, nClass);
						game.bUpdate |= 0x02;
						return false;
					}
					game.gridToPos(nByteData[27], nByteData[28], tempPos);
					if (Math.abs(nShortData[0] - tempPos[0]) <= nByteData[22]
							&& Math.abs(nShortData[1] - tempPos[1]) <= nByteData[22])
					{
						if (nClass > 1)
						{
							nByteData[27] = -1;
							nByteData[28] = -1;
							nsts |= 1;
							nByteData[40] = 0;
						}
					}
					else
					{
						getAutoDir(nDir, tempPos[0], tempPos[1]);
						nByteData[9] = nDir[0];
						nByteData[7] = (byte) (nDir[4] + 4);
						nByteData[11] = (byte) (nByteData[7] % 4);
						// 走动时例外
						game.gameshare.MoveException(this);
					}
				}

				short[] np = game.getNewPos(nShortData[0], nShortData[1],
						nByteData[22], nByteData[9]);
				short nx = np[0];
				short ny = np[1];

				// passAble returns whatever blocks the new position; null means free.
				XObj obj = game.passAble(nx, ny, (nObjSpeed >> 16) & 0xff,
						(nObjSpeed >> 24) & 0xff, this, true, null, 3);
				// A non-null result here means the object only collides with itself, which is
				// handled as blocked: AI movers report it, and the player may get a half-speed
				// nudge in nAutoDir, which is then cleared.
				if (obj == null || obj == this)
				{
					if (obj != null)
					{
						if (nClass > 1)
						{
							nsts |= 2;
							Exai = true;
							gameshare.aiMove(this, 1, nsts, nClass);
						}
						else if (game.player.nAutoDir >= 0)
						{
							offsetMove(nByteData[22] / 2, game.player.nAutoDir);
							game.player.nAutoDir = -1;
						}
					}
				}
				else
				{
					if (nClass == 1)
					{ // 人物接触到EVENT
						// The player walking into an event cell returns true at once so the caller
						// runs the event.
						if (obj.nDrawPos == null)
						{ // 是否是事件
							return true;
						}
						// A drawn object with a touch trigger (type 4) queues it and stops the
						// player's move.
						if (obj.runTrigger(4, 0))
						{
							GameShare triggerData = new GameShare(obj.nByteData[8], 4, game.getSetNPCStatus(
									-1, obj.nByteData[8], 0, false), obj);
							game.triggerVector.addElement(triggerData);
							game.disp.nSaveStatus = Games.GS_RUN;
							game.getSetStatus(0, Games.GS_TRIGGER, true);
							return true;
						}
					}
					else if (obj.nDrawPos != null)
					{ // 怪接触到玩家
						nsts |= 2;
						Exai = true;
						gameshare.aiMove(this, 1, nsts, nClass);
					}
					// Event cells never block, so after their handling the move goes ahead.
					if (obj.nDrawPos == null)
					{ // 是否是事件
						obj = null;
					}
				}
				if (obj == null)
				{
					nShortData[0] = nx;
					nShortData[1] = ny;
					short[] ps = game.posToGrid(nShortData[0], nShortData[1],
							null, true);
					nByteData[0] = (byte) ps[0];
					nByteData[1] = (byte) ps[1];

					game.bUpdate |= 0x02;
				}
				if (nClass > 1)
				{
					if (center && game.ScreenCenter)
					{
						game.bufferMap.PlayerCenter(this);
					}
					// AI movers are re-evaluated on even frames only, unless aiMove was already
					// called this tick.
					if (nByteData[6] % 2 == 0 && !Exai)
					{
						gameshare.aiMove(this, 1, nsts, nClass);
					}
				}
			}
			break;

		case NPC_COLLECTION: // 采集
			bSet = false;
			if (bOver)
			{
				// After one full gather animation the player collects, the player's gather target
				// is hidden, and this object returns to idle.
				game.player.Collection();
				game.player.obj.nByteData[7] = -1;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_ATTACK: // 攻击
			bSet = false;
			// Attack rectangles from the key frame are moved to world position and passed to
			// RunAttack, gated to the frame-rate ticks.
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_ATTACK, attackType);
					}
				}
			}
			if (bOver)
			{
				// When the swing ends, AI objects ask for the next move. The player chains another
				// attack if a combo step is set and nActSwit is clear. Otherwise it goes idle.
				if (nClass > 1)
				{
					gameshare.aiMove(this, NPC_ATTACK, 0, nClass);
				}
				else if (nByteData[12] != 0 && !game.player.nActSwit)
				{
					setAction(nByteData[9], nByteData[11], NPC_ATTACK);
				}
				else
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
				nKeepAction = true;
			}
			break;

		case NPC_FREEZ:
			if (bOver && nClass > 1)
			{
				gameshare.aiMove(this, NPC_FREEZ, 0, nClass);
			}
			break;

		case NPC_DEATH:
			bSet = false;
			if (bOver)
			{
				if (nByteData[13] == 1)
				{
					nByteData[6] = 4;
				}
				death = false;
				xueqiBuff = 0;
				nEspecial[9] = 0;
				nEspecial[11] = 0;
				nEspecial[13] = 0;
				beHurtTime = 0;
				if (nByteData[25] == 3)
				{
					game.player.drawBossLife = false;

				}
				destory();
				// Only non-player deaths outside activities drop goods, give the stored
				// experience, count the kill and recheck titles 0 to 2.
				if (nByteData[13] != 1)
				{
					if (!game.bActivity)
					{
						gamedata.ObjDownGoods(this);
						int exp = nShortData[14];
						game.player.addExp(exp, false);
						game.killEnemy++;
						game.CheckTitleLevel(0, true);
						game.CheckTitleLevel(1, true);
						game.CheckTitleLevel(2, true);
					}
				}
				nKeepAction = true;
			}
			break;

		case NPC_MAGIC:
			bSet = false;
			// On frame 2 the magic of the skill in slot 44 is created. When the cast ends, the
			// object goes to NPC_PRAYER while slot 42 is positive, otherwise to idle.
			if (nByteData[6] == 2)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if ((nSpeed2 < 2 || (change % nSpeed2) == 0))
				{
					gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
							nByteData[9], nSkill[nByteData[44]][3], nByteData[44], this);
				}
			}
			if (bOver)
			{
				if (nByteData[42] > 0)
				{
					setAction(nByteData[9], nByteData[11], NPC_PRAYER);
				}
				else
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
			}
			break;

		case NPC_WARILY:
			if (nByteData[4] > 0)
			{
				nByteData[4]--;
			}
			if (bOver)
			{
				if (nClass > 1)
				{
					gameshare.aiMove(this, NPC_WARILY, 0, nClass);
				}
			}
			break;

		case NPC_HURT:
			bSet = false;
			if (nByteData[6] != 0)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if ((nSpeed2 < 2 || (change % nSpeed2) == 0))
				{
					// Knockback runs on the first frame-rate tick after frame 0. Kinds 1 and 2
					// push five steps at once and clear themselves. Kind 3 keeps pushing 8 pixels
					// each such tick until the hurt ends.
					if (hitBack > 0)
					{
						switch (hitBack)
						{
						case 1:
							for (int i1 = 0; i1 < 5; i1++)
							{
								offsetMove(4, hitBackDir);
							}
							hitBack = 0;
							break;
						case 2:
							for (int i1 = 0; i1 < 5; i1++)
							{
								offsetMove(8, hitBackDir);
							}
							hitBack = 0;
							break;
						case 3:
							offsetMove(8, hitBackDir);
							break;
						}
					}
				}
			}
			if (bOver)
			{
				hitBack = 0;
				hitwudi = false;
				// At the end of the hurt, zero health leads to the same NPC_ZIBAO, NPC_CHUNGE or
				// death choice used for poison. A stunned object stays idle. Otherwise it resumes
				// its path or idles, and AI objects are told they were hurt.
				if (nIntData[0] <= 0)
				{
					nIntData[0] = 0;
					if (((nObjSpeed >> 4) & 0x3f) == 4)// 如果怪
					{
						setAction(nByteData[9], nByteData[11], NPC_ZIBAO);
					}
					else if (((nObjSpeed >> 4) & 0x3f) == 5
							&& !reborn)// 如果BOSS
					{
						setAction(nByteData[9], nByteData[11], NPC_CHUNGE);
					}
					else
					{ // 人
						nByteData[46] = 7;
						nEspecial[13] = 0;
						death = true;
						setAction(nByteData[9], nByteData[11], NPC_DEATH);
					}
				}
				else if (nEspecial[9] <= 0)
				{
					if (npcPath != null && npcPath.size() > 0)
						setAction(nByteData[9], nByteData[11], NPC_MOVE);
					else
						setAction(nByteData[9], nByteData[11], NPC_IDLE);
					if (nClass > 1)
					{
						gameshare.aiMove(this, NPC_HURT, 0, nClass);
					}
				}
				else
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
				nKeepAction = true;
			}
			break;

		case NPC_PRAYER:
			bSet = false;
			if (bOver)
			{
				if (nByteData[42] <= 0)
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
			}
			break;

		case NPC_FLY:
			bSet = false;
			// WhirlwindMove returns false, so this case never returns early.
			if (WhirlwindMove(nClass, nByteData[10]))
			{
				return true;
			}
			break;

		case NPC_FLYIDLE:
			bSet = false;
			break;

		case NPC_XUEQI:
			bSet = false;
			if (nByteData[6] == 4)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if (nSpeed2 < 2 || (change % nSpeed2) == 0)
				{
					gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
							nByteData[9], 34, 34, this);
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_MOLING:
			bSet = false;
			// On attack frames NPC_MOLING lunges 10 pixels, spawns a projectile every other frame,
			// and tests its rectangles.
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				offsetMove(10, nByteData[9]);
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						if (nByteData[6] % 2 == 0)
						{// 每隔一帧创建一个投射特效
							gamedata.Fin_CreatMagic(nShortData[0],
									nShortData[1], nByteData[9], 33, 33, this);
						}
						RunAttack(rect, NPC_MOLING, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_SHIXUE:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_SHIXUE, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_MEIGUI:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_MEIGUI, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_ZHENKONG:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				offsetMove(20, nByteData[9]);
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_ZHENKONG, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_FEIYU:
			bSet = false;
			if (bOver)
			{
				// Slot 42 holds the remaining spins. Each ending spin uses one, and non-class-1
				// spinners turn toward the player before the next spin. When none remain, the
				// speeds are restored from base.
				if (nByteData[42] <= 0)
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
					nByteData[75] = nByteData[31];
					nByteData[22] = nByteData[32];
				}
				else
				{
					nByteData[42]--;
					if (nClass != 1)
					{
						byte[] nDir = new byte[5];
						getAutoDir(nDir, game.player.nShortData[0],
								game.player.nShortData[1]);
						setAction(nDir[4], nDir[4], NPC_FEIYU);
					}
				}
			}
			WhirlwindMove(nClass, nByteData[10]);
			break;

		case NPC_HUANGYING:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_HUANGYING, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_HONGLIAN:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_HONGLIAN, attackType);
					}
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_EMO:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(nShortData[0],
						nShortData[1], nByteData[9], 32, 32, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_XUENENG:
			bSet = false;
			if (bOver)
			{
				// Creates magic at game.target's position. The code requires game.target to be set
				// when this action ends.
				gamedata.Fin_CreatMagic(game.target.nShortData[0], game.target.nShortData[1], 1, 34, 31,
						this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_XUEQIFANGHU:
			bSet = false;
			if (bOver)
			{
				game.player.addDefence = true;
				game.player.defenceTime = 400;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_XIANHONG:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(nShortData[0],
						nShortData[1], 0,
						35, 35, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_HEIAN:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(
						game.target.nShortData[0], game.target.nShortData[1], 1, 14, 14, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_XIENENG:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(
						game.target.nShortData[0], game.target.nShortData[1], nByteData[9], 33, 33,
						this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_YUZHI:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(nShortData[0],
						nShortData[1], 0,
						36, 36, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_HETI:
			bSet = false;
			// Frame 1 toggles heti and refills its upkeep timer; run then charges the upkeep every
			// 50 ticks.
			if (nByteData[6] == 1)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if ((nSpeed2 < 2 || (change % nSpeed2) == 0))
				{
					heti = !heti;
					hetiTime = 50;
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_TONGYONG:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				// Slot 67 is a lunge distance applied on each attack frame. Slot 68 enables a
				// magic at the end, slot 69 picks its id, and slot 70 == 3 places it on the player
				// instead of on this object.
				if (nByteData[67] > 0)
				{
					offsetMove(nByteData[67], nByteData[9]); // 释放技能时前进
				}
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_TONGYONG, attackType);
					}
				}
			}
			if (bOver)
			{
				if (nByteData[68] > 0)
				{
					gamedata.Fin_CreatMagic(
							(nByteData[70] == 3) ? (int) game.player.nShortData[0] : (int) nShortData[0],
							(nByteData[70] == 3) ? (int) game.player.nShortData[1] : (int) nShortData[1],
							nByteData[9], nByteData[69], 39, this);
				}
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_ZIBAO: // 自爆
			bSet = false;

			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{

				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_ZIBAO, attackType);
					}
				}
			}

			if (bOver)
			{
				death = false;
				nEspecial[9] = 0;
				nEspecial[11] = 0;
				nEspecial[13] = 0;
				// Unlike NPC_DEATH, health and beHurtTime are left as they are; destory still
				// hides the object and fires its death trigger.
				destory();

				if (nByteData[13] != 1)
				{
					if (!game.bActivity)
					{
						gamedata.ObjDownGoods(this);
						int exp = nShortData[14];
						game.player.addExp(exp, false);
						game.killEnemy++;
						game.CheckTitleLevel(0, true);
						game.CheckTitleLevel(1, true);
						game.CheckTitleLevel(2, true);
					}
				}
			}
			break;

		case NPC_CHUNGE: // BOSS复活
			bSet = false;

			if (bOver)
			{
				// The revival sets reborn, so the next zero-health check sends a class 5 object to
				// death instead. It refills health and the player's boss bar, clears poison and
				// the hit flash, and grants effect 8 for 300 timer units.
				reborn = true;
				nEspecial[13] = 0;
				game.player.enemyUI[1] = game.player.enemyUI[0]; // 重置血条
				nByteData[43] = 0; // 移除受击动画
				nEspecial[8] = 300;
				nByteData[22] = nByteData[32]; // 重置移动速度
				nIntData[0] = nIntData[1]; // 重置血量
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_ZHAOHUAN: // 召唤
			bSet = false;
			// The spawn cells are drawn on frame 1, and the spawn at pos[0] happens at the end, so
			// the two steps always use the same draw.
			if (nByteData[6] == 1)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if (nSpeed2 < 2 || (change % nSpeed2) == 0)
				{
					getPos(1);
				}
			}
			if (bOver)
			{
				SkillCDTime = 300;
				game.gamesData.createEnemy(2, 5, 5, pos[0][0], pos[0][1], 80);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_CHONGFENG: // 冲锋
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				if (nByteData[67] > 0)
				{
					offsetMove(nByteData[67], nByteData[9]); // 释放技能时前进
				}
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_CHONGFENG, attackType);
					}
				}
				// A landed charge sets LongYaHit and switches at once to the three-part combo,
				// restarting its counter.
				if (LongYaHit)
				{
					luanWuNumber = 0;
					setAction(nByteData[9], nByteData[11], NPC_LUANZHUA);
				}
			}
			if (bOver)
			{
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_LUANZHUA: // 乱抓连击
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_LUANZHUA, attackType);
					}
				}
			}
			if (bOver)
			{ // 3段攻击
				// luanWuNumber counts repeats 0, 1, 2, so the animation plays three times in
				// total.
				if (luanWuNumber < 2)
				{
					luanWuNumber++;
					setAction(nByteData[9], nByteData[11], NPC_LUANZHUA);
				}
				else
				{
					setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
			}
			break;

		case NPC_KUANGBAO: // 狂暴
			bSet = false;
			if (bOver)
			{
				SkillCDTime = 300;
				nEspecial[8] = 200;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_ANYINGBU:// 暗影步
			bSet = false;
			if (bOver)
			{
				// Saves the current spot in nShortData[26] and [27] and jumps 40 pixels from the
				// player along the facing vector. NPC_ANYINGBU2 attacks there and then moves back
				// to the saved spot.
				nShortData[26] = nShortData[0];
				nShortData[27] = nShortData[1];
				nShortData[0] = (short) (game.player.nShortData[0] +  Games.nDirXY[(int) nByteData[9]][0]
	                    * (40));
				nShortData[1] = (short) (game.player.nShortData[1] +  Games.nDirXY[(int) nByteData[9]][1]
	                    * (40));
				setAction(nByteData[9], nByteData[11], NPC_ANYINGBU2);

			}
			break;

		case NPC_ANYINGBU2:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{

				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_ANYINGBU2, attackType);
					}
				}
			}
			if (bOver)
			{
				nShortData[0] = nShortData[26];
				nShortData[1] = nShortData[27];
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_XIXUE: // 吸血
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_XIXUE, attackType);
					}
				}
			}
			if (bOver)
			{
				SkillCDTime = 200;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_FENSHEN: // 分身
			bSet = false;
			if (bOver)
			{
				// The jump point and the two spawned copies are fixed per TollGate value; other
				// TollGate values move and spawn nothing.
				if (game.TollGate == 33)
				{
					nShortData[0] = 256;
					nShortData[1] = 336;
				}
				else if (game.TollGate == 71)
				{
					nShortData[0] = 512;
					nShortData[1] = 352;

				}
				setAction(nByteData[9], nByteData[11], NPC_FENSHEN2);
			}

			break;

		case NPC_FENSHEN2:
			bSet = false;
			if (bOver)
			{
				SkillCDTime2 = 450;
				if (game.TollGate == 33)
				{
					game.gamesData.createEnemy(3, 8, 8, 8, 21, 81);
					game.gamesData.createEnemy(3, 8, 8, 24, 21, 81);
				}
				else if (game.TollGate == 71)
				{
					game.gamesData.createEnemy(3, 11, 11, 24, 22, 93);
					game.gamesData.createEnemy(3, 11, 11, 40, 22, 93);

				}
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_QUANPINGDIAN:
			bSet = false;
			if (nByteData[6] != 0
			   && (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_QUANPINGDIAN, attackType);
					}
				}

			}
			if (bOver)
			{
				SkillCDTime3 = 300;
                // If the attack landed, a QTE starts with this object recorded in target2.
                if (LongYaHit)
                {
                	 game.initQTE(1, 0);
                	 game.getSetStatus(0, Games.GS_QTE, true);
                	 game.target2 = this;
                }
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_YISHAN:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(game.player.nShortData[0],
						game.player.nShortData[1], 0, 16, 16, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_SANDAN:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(nShortData[0], nShortData[1] - 118,
						0, 36, 36, this);
				gamedata.Fin_CreatMagic(nShortData[0] - 71,
						nShortData[1] - 114, 0, 36, 36, this);
				gamedata.Fin_CreatMagic(nShortData[0] + 70,
						nShortData[1] - 114, 0, 36, 36, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}

			break;

		case NPC_SHUNYI: // 瞬移
			bSet = false;
			if (bOver)
			{
				// Jumps to one of four fixed points, then chains straight into NPC_SANDAN.
				switch (game.getRand(4))
				{
				case 0:
					nShortData[0] = 720;
					nShortData[1] = 272;
					break;
				case 1:
					nShortData[0] = 720;
					nShortData[1] = 752;
					break;
				case 2:
					nShortData[0] = 544;
					nShortData[1] = 544;
					break;
				case 3:
					nShortData[0] = 896;
					nShortData[1] = 544;
					break;
				default:
					break;
				}
				SkillCDTime = 100;
				setAction(nByteData[9], nByteData[11], NPC_SANDAN);
			}
			break;

		case NPC_HUIXUE:
			bSet = false;
			// Frames 2, 3 and 4 each create one magic at a fixed point, once per frame-rate tick.
			if (nByteData[6] > 1)
			{
				int nSpeed2 = nByteData[75] * nFreq;
				if ((nSpeed2 < 2 || (change % nSpeed2) == 0))
				{
					if (nByteData[6] == 2)
					{
						gamedata.Fin_CreatMagic(368, 448, 0, 17, 17, this);
					}
					if (nByteData[6] == 3)
					{
						gamedata.Fin_CreatMagic(224, 448, 0, 17, 17, this);
					}
					if (nByteData[6] == 4)
					{
						gamedata.Fin_CreatMagic(512, 448, 0, 17, 17, this);
					}
				}
			}
			if (bOver)
			{
				SkillCDTime = 150;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_JIGUANG: // 激光
			bSet = false;
			// On every tick after frame 0, the player is stunned for 40 units and pulled 16 pixels
			// per axis toward cell (23, 28). At the end a QTE starts and the damage phase
			// NPC_JIGUANG2 follows, where RunAttack multiplies each hit by 10.
			if (nByteData[6] != 0)
			{
				// 定住玩家并拉向中心
				game.player.setAction(2, 2, NPC_IDLE);
				game.player.nEspecial[9] = 40;
				if((game.player.nByteData[0]-23)< 0){
					game.player.offsetMove(16, 1);
				}else if((game.player.nByteData[0]-23) > 0){
					game.player.offsetMove(16, 3);
				}
				if((game.player.nByteData[1]-28)< 0){
					game.player.offsetMove(16, 0);
				}else if((game.player.nByteData[1]-28) > 0){
					game.player.offsetMove(16, 2);
				}
			}
			if (bOver)
			{
				game.initQTE(3, 1);
				game.getSetStatus(0, Games.GS_QTE, true);
				setAction(nByteData[9], nByteData[11], NPC_JIGUANG2);
			}
			break;

		case NPC_JIGUANG2:
			bSet = false;
			if (nByteData[6] != 0
					&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
			{
				for (i = 0; i < nAttRect.length / 4; i++)
				{
					rect = new short[4];
					rect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					rect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					int nSpeed2 = nByteData[75] * nFreq;
					if (nSpeed2 < 2 || (change % nSpeed2) == 0)
					{
						RunAttack(rect, NPC_JIGUANG2, attackType);
					}
				}
			}

			if (bOver)
			{
				SkillCDTime2 = 500;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_BINGCI: // 冰刺
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(game.player.nShortData[0],
						game.player.nShortData[1], 0, 14, 14, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_GUANGQIU:
			bSet = false;
			if (bOver)
			{
				gamedata.Fin_CreatMagic(nShortData[0] - 9,
						nShortData[1] - 176, 0, 19, 19, this);
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_HUOQIANG:
			bSet = false;
			if (bOver)
			{

				// Two columns of seven magics at 16-pixel cells, rows 8 to 20 in steps of 2. With
				// a = 1 the first column is at (4 + 18) * 16 = 352.
				int a = game.getRand(2);
				int b = game.getRand(2);
				for (i = 0; i < 7; i++)
				{
					gamedata.Fin_CreatMagic(((a * 4) + 18) * 16, (i * 2 + 8) * 16,
							0, 33, 33, this);
				}
				for (i = 0; i < 7; i++)
				{
					gamedata.Fin_CreatMagic(((b * 4) + 26) * 16, (i * 2 + 8) * 16,
							0, 33, 33, this);
				}
				SkillCDTime = 100;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		case NPC_SHIHUA:
			bSet = false;
			if (bOver)
			{
				// Creates magic on two of the rows 9, 14 and 19, chosen by a: with a = 0 they are
				// 14 and 19.
				int a = game.getRand(3);
				gamedata.Fin_CreatMagic(256, ((a + 1) % 3 * 5 + 9) * 16, 0, 18, 18,
						this);
				gamedata.Fin_CreatMagic(256, ((a + 2) % 3 * 5 + 9) * 16, 0, 18, 18,
						this);
				SkillCDTime2 = 300;
				setAction(nByteData[9], nByteData[11], NPC_IDLE);
			}
			break;

		default:
			break;
		}

		// Input reaches the player-controlled object only outside activities and while it is
		// neither stunned (effect 9) nor frozen (effect 11).
		if (nByteData[13] == 1)
		{
			if (!game.bActivity)
			{
				if (nEspecial[9] <= 0
						&& nEspecial[11] <= 0)
				{
					doKey(nKey, bSet, nPoint);
				}
			}
		}
		// When the reset countdown reaches zero the object returns to its full, effect-free state.
		if (nShortData[2] > 0)
		{
			if (--nShortData[2] <= 0)
			{
				reset();
			}
		}
		return false;
	}

	/**
	 * Tests rect against every drawn object and applies damage, side effects and hit displays to
	 * each object hit. The attacker's class decides which damage formula is used.
	 */
	void RunAttack(short[] rect, int ns, byte type)
	{// 攻击判断
		byte[] nDir = new byte[5];

		for (int i = 0; i < game.drawObjs.size(); i++)
		{
			int nClass = (nObjSpeed >> 4) & 0x3f;
			XObj obj = (XObj) game.drawObjs.elementAt(i);
			// Skips dead objects, the attacker's own side, and every hit from classes other than 1
			// while the player has unHitTime left.
			if (obj.isDead(true)
					|| getObjClass() == obj.getObjClass()
					|| (nClass != 1 && game.player.unHitTime > 0))
			{
				continue;
			}
			if (LongYaHit && obj.nByteData[41] == nByteData[13]) // 同一段攻击只命中一次
			{
				continue;
			}
			// Targets in these actions cannot be hit at all.
			if (obj.nByteData[10] == NPC_FLY
					|| obj.nByteData[10] == NPC_FLYIDLE
					|| obj.nByteData[10] == NPC_MEIGUI
					|| obj.nByteData[10] == NPC_HONGLIAN
					|| obj.nByteData[10] == NPC_EMO
					|| obj.nByteData[10] == NPC_HETI
					|| obj.nByteData[10] == NPC_ZIBAO
					|| obj.nByteData[10] == NPC_CHUNGE
					|| obj.nByteData[10] == NPC_ZHAOHUAN
					|| obj.nByteData[10] == NPC_KUANGBAO
					|| obj.nByteData[10] == NPC_ANYINGBU
					|| obj.nByteData[10] == NPC_XIXUE
					|| obj.nByteData[10] == NPC_FENSHEN
					|| obj.nByteData[10] == NPC_FENSHEN2
					|| obj.nByteData[10] == NPC_QUANPINGDIAN
					|| obj.nByteData[10] == NPC_YISHAN
					|| obj.nByteData[10] == NPC_SHUNYI
					|| obj.nByteData[10] == NPC_JIGUANG
					|| obj.nByteData[10] == NPC_JIGUANG2)
			{
				continue;
			}
			if (!obj.hitObj(rect))
			{
				continue;
			}
			// Slot 64 == 0 means the attack can miss. A miss starts the miss effect on the target
			// and skips all damage.
			if (nByteData[64] == 0 && !AttackHitObj(obj))
			{
				obj.nByteData[48] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][2].length;
				continue;
			}

			// 判断是否暴击
			short prob = AttackProbability(obj);
			// The multiplier is 10 for a normal hit and 20 or more for a critical, and damage is
			// scaled by it / 10. AttackProbability also clears the target's freeze.
			if (nClass == 1)
			{// 攻击力(人 怪)
				// Class 1 attack range: minimum = 0.9 * base attack + 2 * stat 7, maximum = base +
				// base * stat 8 / 14 / level + 2 * stat 7. With base 100, stat 7 = 10, stat 8 = 28
				// and level 10, that gives 110 to 140.
				nShortData[10] = (short) ((nShortData[23] * 9) / 10 + nShortData[7] * 2);
				nShortData[11] = (short) (nShortData[23] + (nShortData[23] * nShortData[8])
						/ 14 / nShortData[25] + nShortData[7] * 2);
				// A maximum that overflowed the short range to a negative value is replaced by
				// 32000.
				if (nShortData[11] < 0)
				{
					nShortData[11] = 32000;
				}
				short ab = (short) ((game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0)
						+ game.getRand(nShortData[11] - nShortData[10] + 1) + nShortData[10]);
				// Defence is reduced by the attacker's effect 4 percent. For example, a roll of
				// 120 against defence 40 with 25 percent ignored leaves 90, at least 1, which a
				// critical of 20 doubles to 180.
				obj.nIntData[2] = ab - (obj.nShortData[12]) * (100 - nEspecial[4]) / 100;// 减去防御
				if (obj.nIntData[2] < 1)
					obj.nIntData[2] = 1;

				// A consumable in the player's first equipment row can add a percentage of the
				// damage (potion column 4).
				if (game.player.nFurnishment[0][4] > 0
						&& game.disp.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) > 0)
				{
					int ac = game.disp.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false);
					obj.nIntData[2] += (obj.nIntData[2] * ac) / 100;
				}
				obj.nIntData[2] = obj.nIntData[2] * prob / 10;
			}
			else
			{
				short ab = (short) (nShortData[10] + game.getRand(nShortData[11]
						- nShortData[10] + 1));
				// Class 1 attackers skip this branch, so every target here is scored as the
				// player. Its defence is slots 12 + 8 + 9, scaled to 100 percent plus 5 with
				// addDefence and plus 5 per level of skill 10, and the attacker's stat 7 percent
				// is ignored.
				int def = ((game.player.addDefence ? 5 : 0) + 100 + game.player.nSkill[10][1] * 5)
						* (obj.nShortData[12] + obj.nShortData[8] + obj.nShortData[9])
						/ 100;
				obj.nIntData[2] = ab
						- ((game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[15][1] / 10 : 0)
								+ def) * (100 - nShortData[7]) / 100;
				if (obj.nIntData[2] < 1)
					obj.nIntData[2] = 1;
				obj.nIntData[2] = obj.nIntData[2] * prob / 10;
			}

			if (ns == NPC_ATTACK)
			{
				// Normal attacks from animation rows 28 to 35 knock back any target whose type is
				// not 4.
				if (nClass == 1 && nByteData[7] >= 28 && nByteData[7] <= 35
						&& checkType(obj))
				{
					obj.hitBack = 1;
				}
			}
			else if (ns == NPC_TONGYONG)
			{ // 倍伤害
				// Slot 63 is a damage multiplier in tenths, and slot 66 picks an extra effect.
				// Kind 1 always knocks back. Kinds 2 to 6 each have a 30 percent chance to stun,
				// freeze, poison, apply effect 10 or apply effect 12.
				obj.nIntData[2] = obj.nIntData[2] * nByteData[63] / 10;
				// 附加效果
				switch (nByteData[66])
				{
				case 1:
					obj.hitBack = 3;
					break;
				case 2:
					if (game.getRand(100) < 30)
					{
						obj.nEspecial[9] = 20;
					}
					break;
				case 3:
					if (game.getRand(100) < 30)
					{
						obj.nEspecial[11] = 40;
					}
					break;
				case 4:
					if (game.getRand(100) < 30)
					{
						obj.nEspecial[13] = 150;
					}
					break;
				case 5:
					if (game.getRand(100) < 30)
					{
						obj.nEspecial[10] = 50;
					}
					break;
				case 6:
					if (game.getRand(100) < 30)
					{
						obj.nEspecial[12] = 120;
					}
					break;
				}

			}
			else if (ns == NPC_MOLING)
			{
				obj.nIntData[2] = obj.nIntData[2] * (100 + game.player.nSkill[1][1] * 10)
						/ 100;
			}
			else if (ns == NPC_XUEQI)
			{
			}
			else if (ns == NPC_SHIXUE)
			{// 吸血
				// The drain skills scale damage by skill level plus stat 24. They heal the player
				// by a percentage of the damage set by the target's xueqiBuff and skill 11, capped
				// at maximum health.
				obj.nIntData[2] = obj.nIntData[2]
						* (200 + game.player.nSkill[2][1] * 40) / 100
						+ game.player.nShortData[24] * 42 / 10;
				game.player.nIntData[0] += obj.nIntData[2]
						* (obj.xueqiBuff + 1 + game.player.nSkill[11][1]) / 100;
				if (game.player.nIntData[0] > game.player.nIntData[1])
				{
					game.player.nIntData[0] = game.player.nIntData[1];
				}
				obj.xueqiBuff = 0;
			}
			else if (ns == NPC_MEIGUI)
			{
				obj.nIntData[2] = obj.nIntData[2]
						* (300 + game.player.nSkill[3][1] * 60) / 100
						+ game.player.nShortData[24] * 63 / 10;
				game.player.nIntData[0] += obj.nIntData[2]
						* (obj.xueqiBuff + game.player.nSkill[11][1]) / 100;
				if (game.player.nIntData[0] > game.player.nIntData[1])
				{
					game.player.nIntData[0] = game.player.nIntData[1];
				}
				obj.xueqiBuff = 0;
			}
			else if (ns == NPC_ZHENKONG)
			{
				obj.nIntData[2] = obj.nIntData[2]
						* (90 + game.player.nSkill[4][1] * 10) / 100;
				// The poison chance is 5 percent minus the target's stat 9.
				if (game.getRand(100) < (5 - obj.nShortData[9]))
				{
					obj.nEspecial[13] = 150;
				}
			}
			else if (ns == NPC_FEIYU)
			{
				if (nClass == 1)
				{
					obj.nIntData[2] = obj.nIntData[2]
							* (80 + game.player.nSkill[5][1] * 20) / 100;
				}
			}
			else if (ns == NPC_HUANGYING)
			{
				obj.nIntData[2] = obj.nIntData[2]
						* (150 + game.player.nSkill[6][1] * 20) / 100;
				// The stun chance is scaled down by the target's resistance in slot 24; resistance
				// 0 gives 5 percent.
				if (game.getRand(100) < ((100 - obj.nShortData[24]) * 5 / 100))
				{
					obj.nEspecial[9] = 20;
				}
			}
			else if (ns == NPC_HONGLIAN)
			{
				obj.nIntData[2] = obj.nIntData[2]
						* (340 + game.player.nSkill[7][1] * 40) / 100;
				if (game.getRand(100) < ((100 - obj.nShortData[24]) * 10 / 100))
				{
					obj.nEspecial[9] = 20;
				}
			}
			else if (ns == NPC_ZIBAO)
			{
				obj.hitBack = 3;
			}
			else if (ns == NPC_CHONGFENG)
			{
				// A landed charge sets LongYaHit, which run uses to switch into the combo.
				LongYaHit = true;
			}
			else if (ns == NPC_LUANZHUA || ns == NPC_ANYINGBU2)
			{
			}
			else if (ns == NPC_XIXUE)
			{ // 吸血回复自身
				// The attacker heals 2 percent of its own maximum per target hit and updates the
				// enemy bar.
				nIntData[0] += nIntData[1] * 2 / 100;
				if (nIntData[0] > nIntData[1])
				{
					nIntData[0] = nIntData[1];
				}
				game.player.enemyUI[1] = nIntData[0];
			}
			else if (ns == NPC_QUANPINGDIAN)
			{
				LongYaHit = true;
			}
			else if (ns == NPC_JIGUANG2)
			{
				obj.nIntData[2] = obj.nIntData[2] * 10;
			}

			// 角色被动
			if (nClass == 1)
			{
				// Every hit by class 1 adds to the player's combo and refreshes its 30-tick
				// window; title 20 is checked from 200 hits on.
				game.player.Combo++;
				game.player.ComboTime = 30;
				if (game.player.Combo >= 200)
				{
					game.CheckTitleLevel(20, true);
				}
			}
			if (nClass == 1 && game.player.nEspecial[6] > 0
					&& ns == NPC_ATTACK)
			{ // 吸血
				// Life steal on normal attacks: damage * effect 6 percent, reduced by the target's
				// resistance in slot 24, and at least 1.
				int addhp = (obj.nIntData[2] * game.player.nEspecial[6] / 100) * (100 - obj.nShortData[24]) / 100;
				if (addhp < 1)
				{
					addhp = 1;
				}
				game.player.nIntData[0] += addhp;
				if (game.player.nIntData[0] > game.player.nIntData[1])
				{
					game.player.nIntData[0] = game.player.nIntData[1];
				}
			}

			// The damage is clamped to the range 1 to 99,999,999 after all multipliers.
			if (obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
			if (obj.nIntData[2] > 99999999)
				obj.nIntData[2] = 99999999;
			// A target with slot 39 == 1 has it raised to 2 once it is hit.
			if (obj.nByteData[39] == 1)
			{
				obj.nByteData[39] = 2;
			}
			// 释放技能中的目标不进入受击动作
			boolean noFlinch = false;
			// Targets using these skills keep their action and only lose stun and freeze. In this
			// chain && binds tighter than ||, so each paired test is one alternative.
			if (obj.nByteData[10] == NPC_MOLING
					|| obj.nByteData[10] == NPC_XUEQI
					|| obj.nByteData[10] == NPC_SHIXUE
					|| obj.nByteData[10] == NPC_ZHENKONG
					|| obj.nByteData[10] == NPC_FEIYU
					|| obj.nByteData[10] == NPC_HUANGYING
					|| obj.nByteData[10] == NPC_CHONGFENG
					|| obj.nByteData[10] == NPC_LUANZHUA
					|| obj.nByteData[10] == NPC_ANYINGBU2
					|| obj.nByteData[10] == NPC_SANDAN
					|| obj.nByteData[10] == NPC_BINGCI
					|| obj.nByteData[10] == NPC_GUANGQIU
					|| obj.nByteData[10] == NPC_HUOQIANG
					|| obj.nByteData[10] == NPC_SHIHUA
					|| obj.nByteData[10] == NPC_HUIXUE
					|| obj.nByteData[10] == NPC_TONGYONG && obj.nByteData[65] == 1
					|| obj.hitBack == 3 && obj.hitwudi)
			{
				noFlinch = true;
				obj.nEspecial[9] = 0; // 眩晕
				obj.nEspecial[11] = 0; // 冰冻
			}

			if (!noFlinch)
			{

				obj.getAutoDir(nDir, nShortData[0], nShortData[1]);
				// hitBackDir is the direction opposite the attacker: 0 and 2 swap, 1 and 3 swap.
				obj.hitBackDir = (byte) (nDir[4] % 4 + 2 > 3 ? nDir[4] % 4 - 2
						: nDir[4] % 4 + 2);
				obj.setAction(nDir[4], nDir[4], NPC_HURT);
				// On-hit effects apply only to normal attacks, and each chance is reduced by the
				// target's resistance percent in slot 24.
				if (nEspecial[2] > 0 && ns == NPC_ATTACK && game.getRand(100) < nEspecial[2]*(100-obj.nShortData[24])/100)
				{ // 眩晕
					obj.nEspecial[9] = game.addEspe[2];
				}
				// 冰冻
				if ((nEspecial[3] > 0 || nSkill[12][1] > 0 || (game.player.nFurnishment[0][4] > 0 && game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0,
								null, false) > 0 && nClass == 1))
						&& ns == NPC_ATTACK)
				{
					// The freeze chance adds the attacker's effect 3, skill 12 level, and, for
					// class 1, potion column 5.
					int rand = game.getRand(100);
					int i1 = (nEspecial[3] + nSkill[12][1]);
					if (rand < ((game.player.nFurnishment[0][4] > 0
							&& game.disp.vecGetSetData(game.disp.nPotionsData,
									game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1,
									5, 0, null, false) > 0 && nClass == 1 ? game.disp
							.vecGetSetData(game.disp.nPotionsData,
									game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 5,
									0, null, false)
							: 0) + i1)*(100-obj.nShortData[24])/100)
					{
						obj.nEspecial[11] = game.addEspe[0];
					}
				}
				// 中毒
				if ((nEspecial[5] > 0 || (game.player.nFurnishment[0][4] > 0 && game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 8, 0,
								null, false) > 0 && nClass == 1))
						&& ns == NPC_ATTACK)
				{
					int rand = game.getRand(100);
					// The poison chance is effect 5 minus the target's stat 9, plus potion column
					// 8 for class 1. It is not scaled by resistance.
					int i1 = nEspecial[5] - obj.nShortData[9];
					if (rand < ((game.player.nFurnishment[0][4] > 0
							&& game.disp.vecGetSetData(game.disp.nPotionsData,
									game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 8,
									0, null, false) > 0 && nClass == 1 ? game.disp
							.vecGetSetData(game.disp.nPotionsData,
									game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 8,
									0, null, false)
							: 0) + i1))
					{
						obj.nEspecial[13] = 150;
					}
				}
				// Any interrupting hit cancels the target's remaining repeats in slot 42.
				obj.nByteData[42] = 0;
			}
			obj.nIntData[0] = obj.nIntData[0] - obj.nIntData[2];
			if (obj.nIntData[0] <= 0)
			{
				obj.nIntData[0] = 0;
				obj.nByteData[42] = 0;
				// A lethal hit forces the hurt action even on targets that would not flinch, so
				// run's hurt-end handling carries out the death.
				obj.setAction(nDir[4], nDir[4], NPC_HURT);
			}
			// 显示敌人血条
			if (obj.nByteData[13] > 1)
			{
				// For targets with slot 13 above 1: style 2 shows the named bar for a short time,
				// and style 3 fills the player's boss bar. enemyUI also receives level, slot 13
				// and slot 24.
				String name[] =
				{ "" };
				game.disp.vecGetSetData(game.disp.nCharacterData,
						obj.enemyID, 0, 0, name, false);
				if (obj.nByteData[25] == 2)
				{
					game.player.nHurtUi = game.player.hurtEnemyTime;
					obj.beHurtTime = game.player.hurtEnemyTime;
					game.player.drawName = name[0];

				}
				if (obj.nByteData[25] == 3)
				{

					obj.beHurtTime = game.player.hurtBossTime;
					game.player.drawBossLife = true;
					game.player.enemyUI[0] = obj.nIntData[1];
					game.player.enemyUI[1] = obj.nIntData[0];
					game.player.drawBossName = name[0];
				}
				game.player.enemyUI[2] = obj.nShortData[25];
				game.player.enemyUI[3] = obj.nByteData[13];
				game.player.enemyUI[4] = obj.nByteData[24];
			}
			// Records this attacker's slot 13 on the target, the value LongYaHit compares against.
			obj.nByteData[41] = nByteData[13];
			int[] te = new int[3];
			te[0] = obj.nIntData[2];
			// Each damage number shows for as many ticks as its font animation has frames, so
			// drawHit can play that animation once.
			te[1] = (prob > 10 ? ((short[]) game.disp.uiBigNumValue
					.elementAt(1)).length : ((short[]) game.disp.uiNumValue
					.elementAt(1)).length);
			te[2] = prob;
			obj.nHurtNum.addElement(te);
			// A critical raises the global flag that run uses for the screen shake and starts the
			// critical flash. A normal hit starts the normal flash in a random variant.
			if (prob > 10)
			{
				game.nCritical = true;
				obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
				obj.nByteData[45] = 4;
			}
			else
			{
				obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
				obj.nByteData[45] = 0;
				obj.hitNd = (byte) game.getRand(4);
			}
		}
	}

	/**
	 * Misses when the roll falls under the target's evasion. For the player that is effect 1 plus
	 * stat 8 / 28; for others it is stat 8 directly.
	 */
	boolean AttackHitObj(XObj o)
	{ // 是否命中
		boolean z = true;
		int random = game.getRand(100);
		random = random < ((o == game.player) ? game.player.nEspecial[1]
				+ game.player.nShortData[8] / 28
				: o.nShortData[8]) ? 0 : 1;
		if (random == 0)
			z = false;

		return z;
	}

	/**
	 * The critical chance sums Critical, stat 8 / 28, stat 24 / 14, effect 0, skill 9 level, and,
	 * when the target is not the player, potion column 6 and the heti pet share. For example, 5 +
	 * 2 + 2 + 3 = 12, so a roll under 12 is critical and returns 20 plus the skill 13 level.
	 */
	short AttackProbability(XObj o)
	{ // 暴击几率

		short at = 10;
		int random = game.getRand(100);
		// Any hit that reaches this check thaws the target.
		o.nEspecial[11] = 0;
		int ac = 0;
		if (o != game.player && game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 6, 0, null, false) > 0)
		{
			ac = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset  - 1, 6, 0, null, false);
		}
		if (o != game.player && game.player.heti)
		{
			ac += (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10;
		}
		if (random < (Critical + (nShortData[8] / 28)
				+ (nShortData[24] / 14
						+ nEspecial[0] + ac + nSkill[9][1])))
		{
			at = (short) (nSkill[13][1] + 20);
		}
		return at;
	}

	/**
	 * Reads one field from the key frame word of row nStatus, frame nFrame. Mode 0 gives the frame
	 * delay multiplier and returns 1. Mode 1 gives attack rectangles and returns 2. Mode 2 gives
	 * the defence box and returns 4. A result of 0 means nothing was found.
	 */
	int fillKeyFrameData(int nStatus, int nFrame, int ns)
	{ // 关键帧数据
		int i, nv = 0, result = 0;
		// The old attack rectangles are zeroed first, so a frame without an attack area cannot hit
		// with stale boxes.
		for (i = 0; i < nAttRect.length; i++)
		{
			nAttRect[i] = 0;
		}
		nv = game.disp.getKeyFrameData(nDrawPos[nStatus][nFrame]);
		if (nv != -1)
		{
			switch (ns)
			{
				case 0:
					nFreq = (byte) ((nv >> 19) & 0x0f);
					result = 1;
					break;
				case 1:
				{
					// Bits 8 to 18 index the attack area, and all ones means none. The first area
					// word also carries the rectangle count in bits 27 to 31 and the first corner.
					int nAttIdx = (nv >> 8) & 0x7ff;
					if (nAttIdx == 0x7ff)
					{
						nAttIdx = -1;
					}
					nv = result = game.disp.getArea(nAttIdx);
					if (result != 0)
					{
						int lenght = (result >> 27) & 0x1f;
						nAttRect = new short[lenght * 4];

						int k = 1;
						for (i = 0; i < lenght; i++)
						{
							// 左上
							nAttRect[i * 4 + 0] = (short) (((result >> 16) & 0x3ff) - 512);
							// Coordinates are 10-bit fields biased by 512, so a field of 500 is
							// -12. Each rectangle takes two words; the second holds the
							// bottom-right corner.
							nAttRect[i * 4 + 1] = (short) ((result & 0x3ff) - 512);
							result = game.disp.getArea(nAttIdx + k++);
							// 右下
							nAttRect[i * 4 + 2] = (short) (((result >> 16) & 0x3ff) - 512);
							nAttRect[i * 4 + 3] = (short) ((result & 0x3ff) - 512);

							result = game.disp.getArea(nAttIdx + k++);
						}
						result = 2;
					}
				}
					break;
				case 2:
				{
					// The low byte indexes the defence area, and 0xff means none.
					int nDefIdx = nv & 0xff;
					if (nDefIdx == 0xff)
					{
						nDefIdx = -1;
					}
					nv = result = game.disp.getArea(nDefIdx);
					if (result != 0)
					{
						// Each byte is stored with a bias of 128. The byte casts wrap, so 0x90
						// (144) gives 16 and 0x70 (112) gives -16.
						nDefRect[0] = (byte) ((((byte) ((result >> 24) & 0xff)) - 128));
						nDefRect[1] = (byte) ((((byte) ((result >> 16) & 0xff)) - 128));
						nDefRect[2] = (byte) ((((byte) ((result >> 8) & 0xff)) - 128));
						nDefRect[3] = (byte) ((((byte) ((result >> 0) & 0xff)) - 128));
						result = 4;
					}
				}
					break;
			}
		}
		return result;
	}

	/**
	 * Shifts the object step pixels in direction ndir only when nothing blocks the new spot, and
	 * keeps the grid cell in step. No update bit is raised.
	 */
	void offsetMove(int step, int ndir)
    {// 偏移移动
        XObj k;
        short[] np = game.getNewPos(nShortData[0], nShortData[1], step, ndir);
        short nx = np[0];
        short ny = np[1];
        k = game.passAble(nx, ny, (nObjSpeed >> 16) & 0xff,
                (nObjSpeed >> 24) & 0xff, this, true, null, 3);
        if (k == null)
        {
            nShortData[0] = nx;
            nShortData[1] = ny;
            short[] ps = game.posToGrid(nShortData[0], nShortData[1], null, true);
            nByteData[0] = (byte) ps[0];
            nByteData[1] = (byte) ps[1];
        }
    }
	/**
	 * Restores full health and the second pool, clears the path, attack modes, damage numbers,
	 * status effects 8 to 13 and the hit flash, and restores the speeds. Idle follows last, so its
	 * row is picked with the restored state.
	 */
	void reset()
	{
		// 回归原位

		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
		center = false;
		npcPath.removeAllElements();
		nAttackMode.removeAllElements();
		nHurtNum.removeAllElements();
		// 去除负面效果
		for (int i = 0; i < 6; i++)
		{
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		game.bUpdate |= 0x02;

	}

	/**
	 * Steps from (x3, y3) by step along the main axis of the line through (x1, y1) and (x2, y2),
	 * moving toward lower values when the second point is lower. The other coordinate is computed
	 * in hundredths. For example, line (0, 0)-(10, 5), start x 4, step 2 gives (6, 3).
	 */
	public static short[] CalculateXYBySh(int x1, int y1, int x2, int y2,
			int x3, int y3, int step)
	{// 计算坐标
		int[] value = new int[2];
		if (Math.abs(y2 - y1) < Math.abs(x2 - x1))
		{
			value[0] = (x2 < x1 ? x3 + (-step) : x3 + step);
			if (y1 != y2)
			{

				value[1] = (value[0] - x2) * 100 * (y1 - y2) / (x1 - x2) + y2
				* 100;
				value[1] /= 100;
			}
			else
			{

				value[1] = y1;
			}
		}

		else
		{

			value[1] = (y2 < y1 ? y3 + (-step) : y3 + step);
			if (x1 != x2)
			{
				value[0] = ((value[1] - y2) * 100 * (x1 - x2) / (y1 - y2));
				value[0] /= 100;
				value[0] += x2;
			}
			else
			{
				value[0] = x1;
			}
		}
		return new short[]
		{ (short) value[0], (short) value[1] };
	}
	/**
	 * Targets of type 4 (slot 23) cannot be knocked back by normal attacks; all others can.
	 */
	public boolean checkType(XObj obj){
		if(obj.nByteData[23] == 4){//神
			return false;
			
		}else{
			return true;
		}
	}
}
