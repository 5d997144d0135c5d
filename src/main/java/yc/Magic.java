/*
 * Models one projectile or spell effect: setBullet arms it from a skill id, run advances it each
 * tick, draw renders its current frame, and release drops its references. Each tick run either
 * animates it in place and tests the current frame's attack rectangles against game.drawObjs, or
 * moves it one step and asks game.passAble what it struck. Both paths end in hurt, which skips
 * immune targets and hands off to OperationHurt for damage, status timers, combo count and enemy
 * HUD data. Almost all state sits in the arrays nPos and nPelsPos, and nPos[3] set to -1 marks the
 * bullet finished.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class Magic {
	private XObj	owner;
	private Games	game;
	
	/**
	 * Animation frames indexed [row][frame]; nPos[3] picks the row and nPos[5] the frame.
	 */
	protected short		nMagic[][];
	/**
	 * Slots: 0,1 grid cell; 2 move step; 3 animation row, -1 when finished; 4 type; 5 frame; 8
	 * direction; 12 side flag; 13 hit stamp; 14 can-hit flag; 15 skill id.
	 */
	protected byte[]	nPos;
	/**
	 * Slots: 0,1 pixel position; 2 range limit, 0 for an in-place effect; 3 distance travelled; 4
	 * rolled damage; 5 loops left for an in-place effect.
	 */
	protected short[]	nPelsPos;
	/**
	 * Attack rectangles, four values each, relative to nPelsPos[0..1]; fillKeyFrameData rebuilds
	 * it.
	 */
	protected short[]	nAttRect;
	protected byte[]	nDefRect;
	/**
	 * Packed: low 4 bits frame delay, bits 10-15 move step, bits 16-23 and 24-31 collision half
	 * width and height.
	 */
	protected int		nSpeed;
	/**
	 * Frame-delay multiplier read from key frame data; fillKeyFrameData resets it to 1 on every
	 * call.
	 */
	protected byte		nFreq;
	
	/**
	 * Launch point; targetx and targety hold the aim point for the homing skill ids.
	 */
	protected int		origx;
	protected int		origy;
	protected int		targetx;
	protected int		targety;
	/**
	 * Tick counter for frame timing, kept below 126.
	 */
	protected byte		change;
	/**
	 * Guards the pet's 35/36 burst so Fin_CreatMagic is spawned once.
	 */
	protected boolean	bomb	= false;
	
	public Magic(Games g) {
		game = g;
		nPos = new byte[16];
		// Row -1 keeps a fresh bullet inactive until setBullet gives it a row.
		nPos[3] = -1;
		nFreq = 1;
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nPelsPos = new short[6];
	}
	
	/**
	 * Resets all per-shot state, so a Magic object can be reused. nSpeedE packs the timing and
	 * size fields described at nSpeed, dir is both the starting row and the move direction, and
	 * nID picks the skill branch below that sets damage, range and launch geometry.
	 */
	void setBullet(int x, int y, short[][] nDraw, int nSpeedE, int type, int dir, int nID, XObj owner, int id) {
		nSpeed = nSpeedE;
		nMagic = nDraw;
		this.owner = owner;
		nPelsPos[3] = 0;
		nPelsPos[0] = (short) x;
		nPelsPos[1] = (short) y;
		if (owner != null)
			nPos[10] = owner.nSkill[nID][1];
		// Move step is bits 10-15 of the packed speed, so at most 63 pixels per tick.
		nPos[2] = (byte) (nSpeed >> 10 & 0x3f);
		nPos[8] = nPos[3] = (byte) dir;
		if (nID == 80) {
			nPos[4] = 80;
		} else {
			nPos[4] = (byte) type;
		}
		nPos[15] = (byte) nID;
		nPos[5] = 0;
		nPos[6] = 0;
		nPos[9] = 1;
		nPos[7] = 0;
		nPos[11] = 0;
		nPos[12] = 0;
		change = 0;
		nFreq = 1;
		nDefRect[0] = 0;
		nDefRect[1] = 0;
		nDefRect[2] = 0;
		nDefRect[3] = 0;
		nPos[13] = (byte) id;
		nPos[14] = 1;
		nPelsPos[4] = 0;
		// Loads the defence rectangle of row 0, frame 0.
		fillKeyFrameData(0, 0, 2);
		// Side flag: 1 for bullets from the player's side (owner side value 1 or the pet id); run
		// compares it with getState of each target to hit only the other side.
		if (owner != null && (owner.nByteData[13] == 1 || owner.nByteData[13] == game.player.petId)) {
			nPos[12] = 1;
		}
		byte skillValue  = (byte) game.disp.vecGetSetData(game.disp.nSkillData, nID, 2, 0, null, false);
		switch (nPos[15]) {
			case 14:
			case 16:
			case 17:
			case 18:
			case 31:
			case 32:
			case 33:
				if (owner == game.player) {
					// Recomputes the player's attack range before rolling damage. Example:
					// [23]=100, [7]=5 gives min 90+10=100; with [8]=28, [25]=2 max is
					// 100+100*28/14/2+10=210. nShortData[25] is a divisor and must be nonzero.
					int minAtkBase  = owner.nShortData[23] * 9 / 10;
					int minAtkTotal  = minAtkBase + owner.nShortData[7] * 2;
					owner.nShortData[10] = (short) (minAtkTotal  + (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0));
					
					int maxAtkBase  = owner.nShortData[23] + owner.nShortData[23] * owner.nShortData[8] / 14 / owner.nShortData[25];
					int maxAtkTotal  = maxAtkBase + owner.nShortData[7] * 2;
					owner.nShortData[11] = (short) (maxAtkTotal  + (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0));
					// A max that overflowed the short cast to a negative value is replaced by
					// 32000.
					if (owner.nShortData[11] < 0) {
						owner.nShortData[11] = 32000;
					}
				}
				if (owner == game.pet) {
					// Pet damage is base [10]+2*[7] plus getRand of a tenth of that base; for base
					// 99 the bonus is getRand(10).
					nPelsPos[4] = (short) (owner.nShortData[10] + owner.nShortData[7] * 2 + (game.getRand((owner.nShortData[10] + owner.nShortData[7] * 2 + 1) / 10)));
				}
				else {
					// Others roll min plus getRand of the span; min 100 and max 150 gives 100 plus
					// getRand(51).
					nPelsPos[4] = (short) (owner.nShortData[10] + (game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1)));
				}
				// Range 0 makes run treat this as an in-place effect.
				nPelsPos[2] = 0;
				nPos[7] = 0;
				if (nPos[15] == 32 || nPos[15] == 33) {
					nPos[3] = 0;
				}
				nPos[11] = 0;
				if (nPos[15] == 32) {
					// Ids 32 and 33 play their animation 3 or 6 times before ending; run counts
					// nPelsPos[5] down on each wrap.
					nPelsPos[5] = 3;
				}
				if (nPos[15] == 33) {
					nPelsPos[5] = 6;
				}
				break;
			case 19:
				nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				// Range 72 aimed at the player's position at launch; run steers it with
				// CalculateXYBySh.
				nPelsPos[2] = 72;
				nPos[7] = 0;
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				targetx = game.player.nShortData[0];
				targety = game.player.nShortData[1];
				nPos[3] = 0;
				nPos[11] = 1;
				break;
			case 34:
			case 35:
			case 36:
				if (owner == game.player) {
					owner.nShortData[10] = (short) ((owner.nShortData[23] * 9 / 10) + owner.nShortData[7] * 2);
					owner.nShortData[11] = (short) (owner.nShortData[23] + owner.nShortData[23] * owner.nShortData[8] / 14 / owner.nShortData[25] + owner.nShortData[7] * 2);
					if (owner.nShortData[11] < 0) {
						owner.nShortData[11] = 32000;
					}
				}
				if (owner == game.pet) {
					nPelsPos[4] = (short) (owner.nShortData[10] + owner.nShortData[7] * 2 + (game.getRand((owner.nShortData[10] + owner.nShortData[7] * 2 + 1) / 10)));
				}
				else {
					nPelsPos[4] = (short) (owner.nShortData[10] + (game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1)));
				}
				// 35 and 36 fired with a nonzero direction stay in place; the pet's other shots
				// reach 1720 and everyone else's 250.
				if (nPos[15] != 34 && nPos[3] != 0) {
					nPelsPos[2] = 0;
					bomb = false;
				}
				else if (owner == game.pet) {
					nPelsPos[2] = 1720;
					bomb = false;
				}
				else {
					nPelsPos[2] = 250;
				}
				nPos[7] = 0;
				if (nPos[15] != 34) {
					if (owner == game.pet) {
						origx = nPelsPos[0];
						origy = nPelsPos[1];
						// The pet aims at game.target; for other owners run aims at the player's
						// live position instead.
						targetx = game.target.nShortData[0];
						targety = game.target.nShortData[1];
					}
					else {
						origx = nPelsPos[0];
						origy = nPelsPos[1];
					}
				}
				if (nPos[15] == 34) {
					nPos[3] = 0;
				}
				nPos[11] = 1;
				break;
			case 39:
				nPelsPos[4] = (short) (owner.nShortData[10] + (game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1)));
				// owner.nByteData[70] selects the launch mode: 3 stays in place, 2 flies 150, any
				// other value flies 1720.
				if (owner.nByteData[70] == 3) {
					nPelsPos[2] = 0;
				}
				else if (owner.nByteData[70] == 2) {
					nPelsPos[2] = 150;
				}
				else {
					nPelsPos[2] = 1720;
				}
				nPos[7] = 0;
				if (owner.nByteData[70] != 3) {
					// Except mode 3, the shot starts half the owner's size out along its
					// direction; the vertical offset is skipped for direction 0.
					nPelsPos[0] += Games.nDirXY[nPos[8]][0] * owner.nObjW / 2;
					if (nPos[8] != 0) {
						nPelsPos[1] += Games.nDirXY[nPos[8]][1] * owner.nObjH / 2;
					}
				}
				// Modes 4 and 6 keep the direction as animation row; every other mode uses row 0.
				if (owner.nByteData[70] == 4 || owner.nByteData[70] == 6) {
				}
				else {
					nPos[3] = 0;
				}
				nPos[2] = owner.nByteData[73];
				// Modes 2, 5 and 6 store launch and player positions for the steered movement in
				// run.
				if (owner.nByteData[70] == 2 || owner.nByteData[70] == 5 || owner.nByteData[70] == 6) {
					origx = nPelsPos[0];
					origy = nPelsPos[1];
					targetx = game.player.nShortData[0];
					targety = game.player.nShortData[1];
				}
				nPos[11] = 1;
				break;
			case 80:
				nPelsPos[2] = 0;
				nPos[7] = 0;
				// Type 80 is an in-place effect with hit testing switched off.
				nPos[14] = 0;
				break;
			default:
				break;
		}
		// Grid cell is refreshed from the final pixel position, which case 39 may have shifted.
		short[] ps  = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
		nPos[0] = (byte) ps[0];
		nPos[1] = (byte) ps[1];
	}
	
	/**
	 * Collapses a side value to the same 0/1 scale as nPos[12]: 1 stays 1, anything else becomes
	 * 0.
	 */
	byte getState(int state) {
		if (state != 1)
			return 0;
		else
			return 1;
	}
	
	/**
	 * Overlap test between rect and a box centred on the bullet, using the half sizes packed in
	 * nSpeed; with no frames it falls back to half the map tile size plus 2.
	 */
	boolean hitObj(short[] rect, int gx, int gy)
	{
		int dx  = (nSpeed >> 16) & 0xff;
		int dy  = (nSpeed >> 24) & 0xff;
		if (nMagic == null)
		{
			dx = (game.mapInfo[10] >> 1) + 2;
			dy = (game.mapInfo[11] >> 1) + 2;
		}
		short[] np = game.posToGrid(nPelsPos[0], nPelsPos[1], null, false);
		short[] clip = new short[4];
		clip[0] = (short) (np[0] - dx);
		clip[1] = (short) (np[1] - dy);
		clip[2] = (short) (np[0] + dx);
		clip[3] = (short) (np[1] + dy);
		return MainDisp.isUnionRect(rect, clip);
	}
	
	/**
	 * Only for a bullet that will not be run or drawn again, since both read nPos.
	 */
	void release()
	{
		owner = null;
		nPos = null;
		nPelsPos = null;
		nMagic = null;
	}
	
	void run()
	{
		int i;
		// A finished bullet drops its owner and asks for a redraw through bit 2 of bUpdate.
		if (nPos[3] == -1) {
			owner = null;
			game.bUpdate |= 2;
			return;
		}
		
		boolean bOver = false;
		if (nPos[3] >= 0 && nMagic != null) {
			change++;
			change %= 126;
			int nTempSpeed  = nSpeed & 0x0f;
			// Frame timing: with delay 3 and nFreq 2 the frame advances when change is a multiple
			// of 6, so every sixth tick; a delay of 0 or 1 advances every tick.
			if ((nTempSpeed < 2 || (change % (nFreq * nTempSpeed) == 0))) {
				change = 0;
				int nMax  = (nMagic[ nPos[3]]).length;
				if ((nPos[5] + 1) < nMax)
					nPos[5]++;
				else // past the last frame: wrap around
				{
					nPos[5] = 0;
					bOver = true;
				}
				
				// Reads the new frame's speed data, which sets nFreq for the next wait.
				fillKeyFrameData(nPos[3], nPos[5], 0);
				game.bUpdate |= 1;
			}
		}
		
		
		// Last row with nPos[7] set ends the bullet once its animation wraps.
		if (nPos[3] == nMagic.length - 1 && nPos[7] == 1) {
			if (bOver) {
				game.bUpdate |= 2;
				nPos[3] = -1;
			}
		}
		else if (nPelsPos[2] == 0) {
			if (bOver) {
				// On each loop end of an in-place effect, the LieHunHit flag is cleared on every
				// drawn object.
				for (i = 0; i < game.drawObjs.size(); i++) {
					XObj o = (XObj) game.drawObjs.elementAt(i);
					o.LieHunHit =false;
				}
				game.bUpdate |= 2;
				// Loop counter: with 3 the effect ends on its third wrap; with 0 it ends on the
				// first.
				if (nPelsPos[5] > 0) {
					nPelsPos[5]--;
					if (nPelsPos[5] <= 0) {
						nPelsPos[5] = 0;
					}
				}
				if (nPelsPos[5] == 0) {
					nPos[3] = -1;
				}
				return;
			}
			// Hit testing runs only on frames whose key data yields attack rectangles
			// (fillKeyFrameData returns 2, so bit 1 is set).
			if (nPos[4] != 80 && nPos[14] == 1 && ((fillKeyFrameData(nPos[3], nPos[5], 1) >> 1) & 1) == 1) {
				int j;
				for (j = 0; j < nAttRect.length / 4; j++) {
					short[] rect  = new short[4];
					rect[0] = (short) (nAttRect[j * 4 + 0] + nPelsPos[0]);
					rect[1] = (short) (nAttRect[j * 4 + 1] + nPelsPos[1]);
					rect[2] = (short) (nAttRect[j * 4 + 2] + nPelsPos[0]);
					rect[3] = (short) (nAttRect[j * 4 + 3] + nPelsPos[1]);
					for (i = 0; i < game.drawObjs.size(); i++) {
						XObj o = (XObj) game.drawObjs.elementAt(i);
						// A target is hit only if on screen, alive, on the other side, not already
						// stamped with this bullet's nPos[13], and overlapping; the stamp stops
						// repeat hits on later frames.
						if (o.bScreen && (o.isDead(true) == false)
								&& getState(o.nByteData[13]) != nPos[12]
								&& o.nByteData[41] != nPos[13]
								&& o.hitObj(rect) && o.nDrawPos != null) {
							hurt(o, owner);
							o.nByteData[41] = nPos[13];
						}
					}
					
				}
			}
		}
		else if (nPelsPos[3] >= nPelsPos[2]) {
			nPos[3] = -1;
		}
		else {
			short[] np;
			// Collision mode passed to passAble; some ids narrow it to 1.
			int t_collision = 3;
			if (nPos[15] == 39) {
				if (owner.nByteData[71] == 1) {
					t_collision = 1;
				}
				if (owner.nByteData[70] == 2 || owner.nByteData[70] == 5) {
					if (owner.nByteData[70] == 2) {
						np = game.player.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1], nPelsPos[0], nPelsPos[1],
								(nPos[2]));
					}
					else {
						np = game.player.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1],
								(nPos[2]));
					}
					nPelsPos[3] += nPos[2];
				}
				else if (owner.nByteData[70] == 6) {
					// Mode 6 flies diagonally, toward the quadrant of the target, only when it is
					// over 40 pixels away on both axes; otherwise it moves along its direction.
					if (Math.abs(origx - targetx) > 40 && Math.abs(origy - targety) > 40) {
						if (targetx > origx) {
							if (targety > origy)
								np = game.player.CalculateXYBySh(origx, origy, origx + 5, origy + 5,
										nPelsPos[0], nPelsPos[1], nPos[2]);
							else
								np = game.player.CalculateXYBySh(origx, origy, origx + 5, origy - 5,
										nPelsPos[0], nPelsPos[1], nPos[2]);
						}
						else {
							if (targety > origy)
								np = game.player.CalculateXYBySh(origx, origy, origx - 5, origy + 5,
										nPelsPos[0], nPelsPos[1], nPos[2]);
							else
								np = game.player.CalculateXYBySh(origx, origy, origx - 5, origy - 5,
										nPelsPos[0], nPelsPos[1], nPos[2]);
						}
					}
					else {
						np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					}
				}
				else {
					np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
				}
			}
			else if (nPos[15] == 19) {
				np = game.player.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1],
						(12));
				t_collision = 1;
			}
			else if (nPos[15] == 34) {
				np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
				nPelsPos[3] += nPos[2];
				t_collision = 1;
			}
			else if (nPos[15] == 35 || nPos[15] == 36) {
				if (owner == game.pet) {
					np = game.player.CalculateXYBySh(origx, origy, game.target.nShortData[0],
							game.target.nShortData[1], nPelsPos[0], nPelsPos[1], (8));
				}
				else {
					np = game.player.CalculateXYBySh(origx, origy, game.player.nShortData[0],
							game.player.nShortData[1], nPelsPos[0], nPelsPos[1], (8));
					nPelsPos[3] += nPos[2];
				}
				
				t_collision = 1;
			}
			else {
				np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
			}
			short nx  = np[0];
			short ny  = np[1];
			XObj obj = game.passAble(nx, ny, (nSpeed >> 16) & 0xff, (nSpeed >> 24) & 0xff, owner, true, this,
					t_collision);
			
			// While the player is in either fly state, nothing a moving bullet touches counts as a
			// hit.
			if (game.player.nByteData[10] == XObj.NPC_FLY || game.player.nByteData[10] == XObj.NPC_FLYIDLE)
				obj = null;
			if (game.player.unHitTime > 0 && (obj == game.player))
				obj = null;
			
			if (obj != null && obj.isDead(true))
				obj = null;
			if ((obj != null) && (obj != owner)) {
				// Any other hit goes to hurt; the pet's 35 or 36 instead ends and spawns a
				// follow-up magic at the contact point.
				if (!((nPos[15] == 35) || (nPos[15] == 36)) || (owner != game.pet))
					hurt(obj, owner);
				else if (!bomb) {
					bomb = true;
					nPos[3] = -1;
					owner.gamedata.Fin_CreatMagic(nx, ny, 1, nPos[15], nPos[15], owner);
				}
				
			}
			else if (obj != null)
				nPos[3] = -1;
			
			
			// The bullet moves only when nothing blocked it; after a hit it stays put and hurt
			// decides whether it ends.
			if (obj == null) {
				nPelsPos[0] = nx;
				nPelsPos[1] = ny;
				short[] ps  = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
				nPos[0] = (byte) ps[0];
				nPos[1] = (byte) ps[1];
				game.bUpdate |= 2;
			}
		}
	}
	
	/**
	 * Returns the damage multiplier in tenths: 10 normally, or 20 plus ob's skill 13 level on a
	 * critical. Chance is a percent roll against ob's crit stats plus skill 9 level, plus, when o
	 * is not the player, a potion column-6 bonus and a pet share while heti; a total of 25 crits
	 * when getRand(100) is below 25. Also clears o.nEspecial[11] on every call.
	 */
	short AttackProbability(XObj o, XObj ob) {
		
		short at = (short) 10;
		int random  = game.getRand(100);
		int ac  = 0;
		if (o != game.player)
		{
			if (game.player.nFurnishment[0][4] > 0)
			{
				if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]
						+ game.player.nFMOffset - 1, 6, 0, null, false) > 0)
					ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]
							+ game.player.nFMOffset - 1, 6, 0, null, false);
			}
			if (game.player.heti)
				ac  += (game.pet.Critical + (game.pet.nShortData[8] / 28) + (game.pet.nShortData[24] / 14) + game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10;
		}
		if (random < ob.Critical + (ob.nShortData[8] / 28) + (ob.nShortData[24] / 14)
				+ ob.nEspecial[0] + ac + ob.nSkill[9][1])
			at  = (short) (ob.nSkill[13][1] + 20);
		o.nEspecial[11] = 0;
		return at;
	}
	
	
	/**
	 * Skips the player while unHitTime is positive, the listed NPC states and targets with
	 * LieHunHit; the skill id then decides whether the bullet ends after the hit. Id 80 ends
	 * without damage.
	 */
	void hurt(XObj obj, XObj attacker) {
		byte[] nDir = new byte[5];
		if (obj != null && (game.player.unHitTime <= 0 || obj != game.player))	{
			if (obj.nByteData[10] != XObj.NPC_FLY
					&& obj.nByteData[10] != XObj.NPC_FLYIDLE
					&& obj.nByteData[10] != XObj.NPC_MEIGUI
					&& obj.nByteData[10] != XObj.NPC_HONGLIAN
					&& obj.nByteData[10] != XObj.NPC_EMO
					&& obj.nByteData[10] != XObj.NPC_HETI
					&& obj.nByteData[10] != XObj.NPC_ZIBAO
					&& obj.nByteData[10] != XObj.NPC_CHUNGE
					&& obj.nByteData[10] != XObj.NPC_ZHAOHUAN
					&& obj.nByteData[10] != XObj.NPC_KUANGBAO
					&& obj.nByteData[10] != XObj.NPC_ANYINGBU
					&& obj.nByteData[10] != XObj.NPC_XIXUE
					&& obj.nByteData[10] != XObj.NPC_FENSHEN
					&& obj.nByteData[10] != XObj.NPC_FENSHEN2
					&& obj.nByteData[10] != XObj.NPC_QUANPINGDIAN
					&& obj.nByteData[10] != XObj.NPC_YISHAN
					&& obj.nByteData[10] != XObj.NPC_SHUNYI
					&& obj.nByteData[10] != XObj.NPC_JIGUANG
					&& obj.nByteData[10] != XObj.NPC_JIGUANG2
					&& obj.LieHunHit != true)
			{
				// This uses the bullet owner owner, not attacker, for direction. owner must be non-null
				// here.
				obj.getAutoDir(nDir, owner.nShortData[0],
						owner.nShortData[1]);
				
				switch (nPos[15]) {
					case 14:
					case 16:
					case 17:
					case 18:
					case 31:
					case 32:
					case 33:
					case 35:
						OperationHurt(obj, nDir[4], (short) (0), attacker);
						break;
					case 19:
					case 34:
						OperationHurt(obj, nDir[4], (short) (0), attacker);
						nPos[3] = -1;
						break;
					case 36:
						OperationHurt(obj, nDir[4], (short) (0), attacker);
						// The pet's 36 keeps going through targets; others end on the first hit.
						if (attacker != game.pet)
							nPos[3] = -1;
						break;
					case 39:
						OperationHurt(obj, nDir[4], (short) (0), attacker);
						// Id 39 ends on hit only when its owner's nByteData[72] is 1.
						if (attacker.nByteData[72] == 1)
							nPos[3] = -1;
						break;
					case 80:
						nPos[3] = -1;
						break;
					default:
						break;
				}
			}
		}
	}
	
	
	/**
	 * Draws at the pixel position plus the offset in nWorkData[6] and [7]; the frame index is
	 * clamped to the row's last frame.
	 */
	void draw(Graphics g, short[] clip) {
		if (nPos[3] >= 0) {
			int px = nPelsPos[0] + game.nWorkData[6];
			int py = nPelsPos[1] + game.nWorkData[7];
			game.disp.drawFrame(g, nMagic[nPos[3]], px, py,
					Math.min(nPos[5], (nMagic[nPos[3]]).length - 1), -1, clip);
			
		}
	}
	
	// ns selects what to read: 0 frame speed, 1 attack rects, 2 defence rect
	int fillKeyFrameData(int nStatus, int nFrame, int ns) {
		int ret;
		int nAttIdx;
		int nDefIdx;
		int i;
		
		for (i = 0; i < nAttRect.length; i++)
			nAttRect[i] = 0;
		nFreq = 1;
		int nv  = game.disp.getKeyFrameData((nMagic[nStatus])[nFrame]);
		if (nv != -1) {
			ret = 0;
			switch (ns) {
				case 0:
					nFreq = (byte) ((nv >> 19) & 0x0f);
					ret = 1;
					break;
				case 1:
					// Attack area index is 11 bits; all ones means none and becomes -1.
					nAttIdx = (nv >> 8) & 0x7ff;
					if (nAttIdx == 0x7ff)
						nAttIdx = -1;
					nv = game.disp.getArea((nAttIdx));
					if (nv != 0) {
						// The first area word carries the rectangle count in its top 5 bits; each
						// rectangle uses two words holding 10-bit x (bits 16-25) and y (bits 0-9)
						// biased by 512, so a field of 500 gives -12.
						int lenght  = (nv >> 27) & 0x1f;
						nAttRect = new short[lenght * 4];
						int k  = 1;
						for (i = 0; i < lenght; i++) {
							nAttRect[i * 4 + 0] = (short) (((nv >> 16) & 0x3ff) - 512);
							nAttRect[i * 4 + 1] = (short) ((nv & 0x3ff) - 512);
							nv = game.disp.getArea((nAttIdx + k));
							k++;
							nAttRect[i * 4 + 2] = (short) (((nv >> 16) & 0x3ff) - 512);
							nAttRect[i * 4 + 3] = (short) ((nv & 0x3ff) - 512);
							nv = game.disp.getArea((nAttIdx + k));
							k++;
						}
						ret = 2;
					}
					break;
				case 2:
					// Defence area index is the low byte; 0xff means none.
					nDefIdx = (nv) & 0xff;
					if (nDefIdx == 0xff)
						nDefIdx = -1;
					
					nv = game.disp.getArea((nDefIdx));
					if (nv != 0) {
						// Each of the four bytes of the area word, minus 128, becomes one edge.
						nDefRect[0] = (byte) (((byte) ((nv >> 24) & 0xff)) - 128);
						nDefRect[1] = (byte) (((byte) (nv >> 16) & 0xff) - 128);
						nDefRect[2] = (byte) (((byte) (nv >> 8) & 0xff) - 128);
						nDefRect[3] = (byte) (((byte) ((nv) & 0xff)) - 128);
						ret = 4;
					}
			}
		}
		else
			ret = 0;
		return ret;
	}
	
	
	/**
	 * Computes damage into obj.nIntData[2] by who attacked, applies the critical multiplier,
	 * queues a hurt number, then updates combo, flinch, HP and HUD data. Every call in hurt passes
	 * Reco as 0.
	 */
	void OperationHurt(XObj obj, byte ns, short Reco, XObj attacker)
	{
		byte[] nDir = new byte[5];
		obj.nByteData[41] = owner.nByteData[13];
		short prob = AttackProbability(obj, attacker);
		int te[] = new int[3];
		if (attacker != game.player && attacker != game.pet)
		{
			// Enemy damage minus defence: (100 + 5*skill10 + 5 with addDefence)% of obj's three
			// defence stats, plus the pet share while heti, scaled by (100 - attacker [7])%.
			// Damage 200, defence 80, skill 2: 110*80/100=88, times 90/100 = 79, leaving 121.
			obj.nIntData[2] = nPelsPos[4]
					- ((game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9])
							* game.player.nSkill[15][1] / 10 : 0)
						+ (game.player.nSkill[10][1] * 5 + 100 + ((game.player.addDefence) ? 5 : 0))
							* (obj.nShortData[12] + obj.nShortData[8] + obj.nShortData[9]) / 100)
					* (100 - attacker.nShortData[7]) / 100;
			if (nPos[15] == 39) {
				obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
				// Id 39 side effect by attacker.nByteData[66]: 1 knocks back, 2-6 each have a 30%
				// chance to start one status timer.
				switch (attacker.nByteData[66]) {
					case 0:
						break;
					case 1:
						obj.hitBack = 3;
						break;
					case 2:
						if (game.getRand(100) < 30)
							obj.nEspecial[9] = 20;
						break;
					case 3:
						if (game.getRand(100) < 30)
							obj.nEspecial[11] = 40;
						break;
					case 4:
						if (game.getRand(100) < 30)
							obj.nEspecial[13] = 150;
						break;
					case 5:
						if (game.getRand(100) < 30)
							obj.nEspecial[10] = 50;
						break;
					case 6:
						if (game.getRand(100) < 30)
							obj.nEspecial[12] = 120;
						break;
					default:
						break;
				}
			}
			if (nPos[15] == 14 && game.getRand(100) < 30) {
				obj.nEspecial[11] = 40;
			}
			if (nPos[15] == 16) {
				obj.nIntData[2] = obj.nIntData[2] * 10;
			}
			if (nPos[15] == 17) {
				// Id 17 heals its attacker 5% of max HP, capped at max, and shows it in the enemy
				// bar.
				attacker.nIntData[0] = attacker.nIntData[0] + attacker.nIntData[1] * 5 / 100;
				if (attacker.nIntData[0] > attacker.nIntData[1]) {
					attacker.nIntData[0] = attacker.nIntData[1];
				}
				game.player.enemyUI[1] = attacker.nIntData[0];
			}
			if (nPos[15] == 18) {
				obj.nEspecial[9] = 80;
				game.initQTE(1, 2);
				game.getSetStatus(0, Games.GS_QTE, true);
			}
			if (nPos[15] == 19) {
				obj.nEspecial[12] = 120;
			}
			// Damage never drops below 1 before the multiplier.
			if (obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
		}
		else if (attacker == game.pet)
		{
			
			if (Reco != 1)
			{
				obj.nIntData[2] = nPelsPos[4];
				
			}
			else
			{
				obj.nIntData[2] = nPelsPos[4];
			}
			if (nPos[15] == 31) {
				if (game.getRand(100) < 10)
					obj.xueqiBuff++;
				if (obj.xueqiBuff > game.player.nSkill[0][1])
					obj.xueqiBuff = game.player.nSkill[0][1];
			}
			if (nPos[15] == 35) {
				game.player.nIntData[0] += (obj.nIntData[2] / 10);
				
				if (game.player.nIntData[0] > game.player.nIntData[1]) {
					game.player.nIntData[0] = game.player.nIntData[1];
				}
			}
			// Chance is (100 - obj[24])*10/100 percent, so obj[24]=40 gives 6%.
			if (nPos[15] == 14 && game.getRand(100) < ((100 - obj.nShortData[24]) * 10 / 100)) {
				obj.nEspecial[11] = 40;
			}
			if (nPos[15] == 36 && game.getRand(100) < ((100 - obj.nShortData[24]) * 10 / 100)) {
				obj.nEspecial[9] = 20;
			}
			if (obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
		}
		else
		{
			
			if (Reco != 1)
			{
				// Player damage minus obj's defence reduced by the player's nEspecial[4] percent,
				// with a floor of 1.
				obj.nIntData[2] = nPelsPos[4]
						- obj.nShortData[12] * (100 - game.player.nEspecial[4]) / 100;
				if (obj.nIntData[2] < 1)
					obj.nIntData[2] = 1;
			}
			else
			{
				obj.nIntData[2] = nPelsPos[4];
			}
			
			if (nPos[15] == 34) {
				// Id 34 scales by (150 + 20*skill0)% and adds 2.5 times player [24], then stacks
				// xueqiBuff up to skill 0 level.
				obj.nIntData[2] = obj.nIntData[2]
						* (game.player.nSkill[0][1] * 20 + 150) / 100
						+ game.player.nShortData[24] * 25 / 10;
				
				obj.xueqiBuff++;
				if (obj.xueqiBuff > game.player.nSkill[0][1])
					obj.xueqiBuff = game.player.nSkill[0][1];
			}
			if (nPos[15] == 32) {
				obj.nIntData[2] = obj.nIntData[2] * (game.player.nSkill[8][1] * 40 + 400)
						/ 100;
				
				// Id 32 heals the player (buff+1+skill11)% of the damage, 5% for buff 3 and skill
				// 1, then clears the stacks.
				game.player.nIntData[0] += obj.nIntData[2]
						* (obj.xueqiBuff + 1 + game.player.nSkill[11][1]) / 100;
				
				if (game.player.nIntData[0] > game.player.nIntData[1]) {
					game.player.nIntData[0] = game.player.nIntData[1];
				}
				obj.xueqiBuff = 0;
			}
			
			if (nPos[15] == 33) {
				obj.nIntData[2] = obj.nIntData[2] + game.player.nShortData[24] * 25 / 10;
			}
			if (game.player.nFurnishment[0][4] > 0) {
				if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]
						+ game.player.nFMOffset - 1, 4, 0, null, false) > 0) {
					int ac  = game.disp.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0,
							null, false);
					// Potion column 4 adds that percent of the damage.
					obj.nIntData[2] += (obj.nIntData[2] * ac / 100);
				}
			}
		}
		obj.nIntData[2] = obj.nIntData[2] * prob / 10; // apply the critical multiplier
		te[0] = obj.nIntData[2];
		// te holds damage, the length of element 1 of the big number table on a critical or the
		// normal one otherwise, and the multiplier.
		te[1] = (prob > 10 ? ((short[]) (game.disp.uiBigNumValue.elementAt(1))).length
				: ((short[]) (game.disp.uiNumValue.elementAt(1))).length);
		te[2] = prob;
		obj.nHurtNum.addElement(te);
		if (obj.nByteData[10] == XObj.NPC_FLY) {
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}
		boolean noFlinch = false;
		if (obj != game.player) {
			game.player.Combo++;
			game.player.ComboTime = 30;
			// Each hit once the combo reaches 200 calls CheckTitleLevel.
			if (game.player.Combo >= 200) {
				game.CheckTitleLevel(20, true);
			}
		}
		
		
		if (obj.nByteData[10] == XObj.NPC_MOLING
				|| obj.nByteData[10] == XObj.NPC_XUEQI
				|| obj.nByteData[10] == XObj.NPC_SHIXUE
				|| obj.nByteData[10] == XObj.NPC_ZHENKONG
				|| obj.nByteData[10] == XObj.NPC_FEIYU
				|| obj.nByteData[10] == XObj.NPC_HUANGYING
				|| obj.nByteData[10] == XObj.NPC_CHONGFENG
				|| obj.nByteData[10] == XObj.NPC_LUANZHUA
				|| obj.nByteData[10] == XObj.NPC_ANYINGBU2
				|| obj.nByteData[10] == XObj.NPC_SANDAN
				|| obj.nByteData[10] == XObj.NPC_BINGCI
				|| obj.nByteData[10] == XObj.NPC_GUANGQIU
				|| obj.nByteData[10] == XObj.NPC_HUOQIANG
				|| obj.nByteData[10] == XObj.NPC_SHIHUA
				|| obj.nByteData[10] == XObj.NPC_HUIXUE
				|| (obj.nByteData[10] == XObj.NPC_TONGYONG && obj.nByteData[65] == 1))
		{
			// These NPC states take damage without flinching and have status timers 9 and 11
			// cleared.
			noFlinch = true;
			obj.nEspecial[9] = 0;
			obj.nEspecial[11] = 0;
		}
		if (!noFlinch)
		{
			
			obj.getAutoDir(nDir, attacker.nShortData[0], attacker.nShortData[1]);
			
			// Knockback faces away from the attacker: direction 1 gives 3, direction 3 gives 5,
			// wrapped to 1.
			obj.hitBackDir = (byte) (((nDir[4] % 4) + 2 > 3) ? (nDir[4] % 4 - 2) : (nDir[4] % 4 + 2));
			
			obj.setAction(ns, ns, XObj.NPC_HURT);
			
			obj.nByteData[42] = 0;
		}
		if (obj.nIntData[2] > 99999999) {
			obj.nIntData[2] = 99999999;
		}
		
		if (obj.nByteData[39] == 1) {
			obj.nByteData[39] = 2;
		}
		obj.nIntData[0] -= obj.nIntData[2];
		// HP is floored at 0 and the hurt action is set even for types that do not flinch.
		if (obj.nIntData[0] <= 0) {
			obj.nIntData[0] = 0;
			obj.nByteData[42] = 0;
			obj.setAction(ns, ns, XObj.NPC_HURT);
		}
		
		if (prob > 10) {
			game.nCritical = true;
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			obj.nByteData[45] = 4;
		}
		else {
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			obj.nByteData[45] = 0;
			obj.hitNd = (byte) game.getRand(4);
		}
		
		
		// Only objects with side value above 1 update the HUD: nByteData[25] 2 shows the enemy
		// name, 3 the boss bar and name.
		if (obj.nByteData[13] > 1) {
			String[] name = {""};
			game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID,
					0, 0, name, false);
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
		
	}
}
