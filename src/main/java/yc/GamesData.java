/*
 * Holds the shared battle-map data: a pool of Magic bullets ordered by vertical pixel position,
 * the goods dropped on the map, and the fly-across-map toggle. Fin_CreatMagic reuses an idle Magic
 * from the pool or builds a new one, and always passes it to Fin_MagicInsert, which keeps the
 * Vector ordered. ObjDownGoods turns an object's drop table into downGoods entries, and
 * FlyCrossMap picks up the entries the player lands on when a flight ends. Several methods find an
 * object template by matching bits 4–9 of disp.nObjSpeed against a type code, and use the first
 * template when none matches.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import java.util.Vector;

public class GamesData
{
	protected MainDisp disp;
	protected Games game;
	/**
	 * Fin_MagicInsert keeps these ordered by nPelsPos[1]; Fin_CreatMagic treats any entry whose
	 * nPos[3] is negative as free for reuse.
	 */
	protected Vector  magics;
	/**
	 * Each entry is a short[5]: [0] item id or amount, [1] and [2] pixel x and y, [3] item type,
	 * [4] count. These are the values FlyCrossMap passes to addObj on pickup.
	 */
	protected Vector  downGoods = new Vector();
	/**
	 * ObjDownGoods indexes this by its count of placed drops, so one object drops into at most
	 * five cells: its own cell and then the four neighbours.
	 */
	protected byte[][]nGoodsXY;
	/**
	 * Each call of FlyCrossMap(byte) that finishes flips this flag, so calls alternate between
	 * starting a flight and ending it.
	 */
	static boolean FlyCrossMap = false;


	
	public GamesData(Games g)
	{
		// grid offsets used when placing dropped goods around a position
		nGoodsXY = new byte[][]{new byte[]{ 0, 0 },
								new byte[]{ 0, 1 },
							    new byte[]{ 1, 0 },
							    new byte[]{ 0, -1 },
							    new byte[]{-1, 0 }};
		game = g;
		disp = g.disp;
	}
	
    /**
     * Takes the first pooled Magic with a negative nPos[3] and reconfigures it with setBullet for
     * the requested magic template.
     */
    protected void Fin_CreatMagic(int x , int y ,int dir, int magic, int nID, XObj owner) 
    {
		int nMagicID = 0;
		for(int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			int nSpeed = disp.nObjSpeed[idObj];
			if(((nSpeed >> 4) & 0x3f) == magic) {
				nMagicID = i;
				break;
			}
		}

		boolean nEnough = false;
		for (int idx = 0; idx<magics.size(); ++idx) {
			Magic mag = (Magic)magics.elementAt(idx);
            if (mag.nPos[3] >= 0) {
                continue;
            }
			// The Magic is removed before setBullet and reinserted afterwards, because its new
			// position may belong elsewhere in the y order; the loop breaks at once, so the
			// shifted indexes are never read.
			magics.removeElementAt(idx);
			nEnough = true;

			int id = game.nObjItem[1][nMagicID];
			short nDraw[][] = disp.nObjPos[id];
			int nSpeed = disp.nObjSpeed[id];
			mag.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, owner, idx);
			
			Fin_MagicInsert(mag, true);
			break;
		}

		// No free entry was found, so a new Magic is built and given size()+1 as its last
		// setBullet argument.
		if (!nEnough) {
			Magic magobj = new Magic(game);
			
			int id = game.nObjItem[1][nMagicID];
			short nDraw[][] = disp.nObjPos[id];
			int nSpeed = disp.nObjSpeed[id];
			magobj.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, owner, magics.size()+1);
			
			Fin_MagicInsert(magobj, true);
		}
    }

	/**
	 * A flight cannot start in the listed scene statuses, but a flight already under way can still
	 * end there. The player must be idle, moving or in a fly state.
	 */
	public void FlyCrossMap(byte dir) {
	    int ns = game.getSetStatus(2,0,false);
		if((ns == 7 || ns == 17 || ns == 19 || ns == 20 || ns == 21 || ns == 30||ns == 33|| ns == 34 || ns == 36||
				ns == 37 || ns == 38 || ns == 47 || ns == 50 || ns == 51
				|| ns == 58 || ns == 59 || ns == 60 || ns == 63 || ns == 64|| ns == 65 || ns == 66|| ns == 67)&&!FlyCrossMap) {
		   return;
		}
		if(game.player.nByteData[10]!=XObj.NPC_IDLE && game.player.nByteData[10]!=XObj.NPC_MOVE
			&&game.player.nByteData[10]!=XObj.NPC_FLY && game.player.nByteData[10]!=XObj.NPC_FLYIDLE) return;
		if(game.player.nByteData[10]==XObj.NPC_MAGIC||game.player.nByteData[10]==XObj.NPC_PRAYER) return;

		game.player.nByteData[6] = 0;
		
		// Starting a flight only changes the player's action; the landing checks below run only
		// when the flight ends.
		if(!FlyCrossMap){
			
	   game.player.setAction(dir, dir, XObj.NPC_FLYIDLE);	
	   
		}else{
	
			short [] np = game.getNewPos(game.player.nShortData[0],
							 game.player.nShortData[1],
							 game.player.nByteData[22],
							 game.player.nByteData[9]);
			short nx = np[0];
			short ny =  np[1];
	   
			// isKey stays set only for the passAble call and is cleared on both exits.
			game.isKey=true;
			XObj obj = game.passAble(nx,ny,
							   (game.player.nObjSpeed>>16)&0xff,
							   (game.player.nObjSpeed>>24)&0xff,
							   game.player,true,null,3);
			// If the landing spot is blocked, the method returns before the flag toggles, so the
			// player stays in flight and can try again.
			if(obj!=null){
				 game.isKey=false;
				return;
			}
			game.isKey=false;
		
			 game.player.nByteData[22] = game.player.nByteData[32];
			
			game.player.setAction(dir, dir, XObj.NPC_IDLE);
	   
			// pick up dropped goods the player lands on
			for(int i=0; i<downGoods.size(); i++) {
			   short[] C_Goods = (short[])downGoods.elementAt(i);
			   // The pickup area is a 14 by 14 pixel box centred on the goods; goods at (100, 60)
			   // give the box (93, 53)-(107, 67).
			   short[] rectA = new short[4];
			   rectA[0] = (short)(C_Goods[1] - 7);
			   rectA[1] = (short)(C_Goods[2] - 7);
			   rectA[2] = (short)(C_Goods[1] + 7);
			   rectA[3] = (short)(C_Goods[2] + 7);
			   if(game.player.hitObj(rectA)) {
				   // After a successful add, the entry is removed and i steps back, so the entry
				   // that shifts into slot i is still checked. Goods that addObj refuses stay on
				   // the map.
				   if(game.player.addObj((int)C_Goods[0], (int)C_Goods[3], (int)C_Goods[4], true)) 
				   downGoods.removeElementAt(i--);
			   }
			}
		}
		FlyCrossMap = !FlyCrossMap;
	}
	
    /**
     * Returns true when player.AnswerAttack() passes and o is idle, moving, frozen or wary. ns[3]
     * then selects the skill action for values 9 to 18; any other value still returns true but
     * leaves the action unchanged.
     */
    public boolean Fin_UsedSkill(XObj o, byte[] ns, byte dir) {
		boolean used = false;
        if (game.player.AnswerAttack()) {
            if (o.nByteData[10] == XObj.NPC_IDLE || o.nByteData[10] == XObj.NPC_MOVE ||
                    o.nByteData[10] == XObj.NPC_FREEZ || o.nByteData[10] == XObj.NPC_WARILY) {
                switch (ns[3]) {
                case 9:
                    o.setAction(dir, dir, XObj.NPC_XUEQI);
                    break;
                case 10:
                    o.setAction(dir, dir, XObj.NPC_MOLING);
                    break;
                case 11:
                    o.setAction(dir, dir, XObj.NPC_SHIXUE);
                    break;
                case 12:
                    o.setAction(dir, dir, XObj.NPC_MEIGUI);
                    break;
                case 13:
                    o.setAction(dir, dir, XObj.NPC_ZHENKONG);
                    break;
                case 14:
                    o.nByteData[22] = 0;
                    o.nByteData[42] = 5;
                    o.nByteData[6] = 0;
                    o.setAction(dir, dir, XObj.NPC_FEIYU);
                    break;
                case 15:
                    o.setAction(dir, dir, XObj.NPC_HUANGYING);
                    break;
                case 16:
                    o.setAction(dir, dir, XObj.NPC_HONGLIAN);
                    break;
                case 17:
                    o.setAction(dir, dir, XObj.NPC_EMO);
                    break;
                case 18:
                    o.setAction(dir, dir, XObj.NPC_HETI);
                    break;
                }
                used = true;
            }
        }
		
		return used;
    }

    // keeps magics sorted by their vertical pixel position
    public boolean Fin_MagicInsert(Magic mag, boolean Initialize) {
        // A magic with nPos[11] equal to zero is accepted only during initialisation, and one with
        // a negative nPos[3] is never inserted. Both cases return false and leave the Vector
        // unchanged.
        if (mag.nPos[11] == 0 && !Initialize) {
            return false;
        }
        if (mag.nPos[3] < 0) {
            return false;
        }

        if (magics.size() == 0) {
            magics.addElement(mag);
        } else {
            int py = mag.nPelsPos[1];
            int bi = 0;
            int ei = magics.size() - 1;
            int mi = (bi + ei) / 2;

            // A tie with the first element is inserted in front of it and a tie with the last is
            // inserted after it, so the search below runs only when py lies strictly inside the
            // range.
            if (py <= ((Magic) magics.elementAt(bi)).nPelsPos[1])
                magics.insertElementAt(mag, bi);
            else if (py >= ((Magic) magics.elementAt(ei)).nPelsPos[1])
                magics.insertElementAt(mag, ei + 1);
            else {
                // Narrows bi and ei until they are adjacent, then inserts after bi. For ys
                // 10,20,30,40 and py 25: mi=1 (20) sets bi=1, mi=2 (30) sets ei=2, the loop stops,
                // and the magic is inserted at 2.
                while ((ei - bi) > 1) {
                    int py0 = ((Magic) magics.elementAt(mi)).nPelsPos[1];

                    if (py == py0) {
                        bi = mi;
                        break;
                    } else if (py > py0)
                        bi = mi;
                    else
                        ei = mi;
                    mi = (bi + ei) / 2;
                }
                magics.insertElementAt(mag, bi + 1);
            }
        }
        return true;
    }
	
	
	/**
	 * Returns 1 for skill ids 9 to 14, and 0 for 15 to 18 and for any other id.
	 */
	byte SkillType(byte id){
		byte type = 0;
		switch(id) {
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			type = 1;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
			type = 0;
			break;
		}
		return type;
	}

	
	/**
	 * Rolls o's five drop slots. Slot i uses type nByteData[i+49], chance nByteData[i+14] plus
	 * player.nEspecial[7], and value nShortData[i+15]. A slot that fails its roll or has type 9
	 * uses up no placement cell.
	 */
	void ObjDownGoods(XObj o) {
		int DownTime = 5;
		byte GoodsNum;
		
		int total = 0;
		int px,py;
		short nTempShort[] = new short[2];
	
		for(int i = 0; i < DownTime; i++) {
			int rand = game.getRand(100);
			if((total >= 5)) break;
			px = (short)o.nByteData[0]+ nGoodsXY[total][0];
			py = (short)o.nByteData[1]+ nGoodsXY[total][1];
			short[] C_Goods = new short[5];
			GoodsNum = 1;

			switch(o.nByteData[i + 49]){
				case 0:
                        if (rand < o.nByteData[i + 14] + game.player.nEspecial[7] && o.nShortData[i + 15] > 0) {
                            C_Goods[3] = 4;
                            // Shifts the value by rand2 percent: a base of 200 with rand2 = -10
                            // gives 180, or 360 when isPayForGod doubles it. Type 0 needs a value
                            // above zero, while the other types accept zero.
                            int rand2 = game.getRand(31) - 15;
                            if (GameActivity.isPayForGod) {
                                C_Goods[0] = (short) ((o.nShortData[i + 15] + o.nShortData[i + 15] * rand2 / 100) * 2);
                            } else {
                                C_Goods[0] = (short) (o.nShortData[i + 15] + o.nShortData[i + 15] * rand2 / 100);
                            }
                        } else {
                            continue;
                        }
					break;
				case 1:
                    if (rand < o.nByteData[i + 14] + game.player.nEspecial[7] && o.nShortData[i + 15] >= 0) {
                            C_Goods[3] = 0;
                            C_Goods[0] = o.nShortData[i + 15];
					}else{
						continue;
					}
					break;
				case 2:
                    if (rand < o.nByteData[i + 14] + game.player.nEspecial[7] && o.nShortData[i + 15] >= 0) {
                            C_Goods[3] = 5;
                            // Types 2 to 4 take a count of getRand(3)+1; every other type keeps a
                            // count of 1.
                            GoodsNum = (byte) (game.getRand(3) + 1);
                            C_Goods[0] = o.nShortData[i + 15];
					}else{
						continue;
					}
					break;
				case 3:
					if(rand<o.nByteData[i+14]+game.player.nEspecial[7] && o.nShortData[i+15]>=0) {
                            C_Goods[3] = 6;
                            GoodsNum = (byte) (game.getRand(3) + 1);
                            C_Goods[0] = o.nShortData[i + 15];
					}else{
						continue;
					}
					break;
				case 4:
					if(rand<o.nByteData[i+14]+game.player.nEspecial[7] && o.nShortData[i+15]>=0) {
                            C_Goods[3] = 7;
                            GoodsNum = (byte) (game.getRand(3) + 1);
                            C_Goods[0] = o.nShortData[i + 15];
					}else{
						continue;
					}
					break;
				case 9:
					continue;
			}
			total++;
			
			// The grid cell becomes pixel coordinates, and FlyCrossMap centres its pickup box on
			// them.
			game.gridToPos(px, py, nTempShort);
			C_Goods[1] = nTempShort[0];
			C_Goods[2] = nTempShort[1];
			C_Goods[4] = GoodsNum;
			downGoods.addElement(C_Goods);
		}
	}

    /**
     * Tracks the player's used inventory slots. For types above 8, only the first piece of a stack
     * takes a slot and only emptying the stack frees one; any other type moves the count by one,
     * and nAdd of 0 counts as a removal. Unless ByVoster is set, going past nGoodsTotal clamps the
     * count and returns false: with a total of 20 and a count of 20, adding a type 3 item gives
     * 21, which is clamped back to 20.
     */
    boolean GoodsCounter(int oldObj, int oldType, int nAdd, boolean ByVoster) {
		if(oldType > 8) {
			if(nAdd > 0) {
                    if (game.player.nArrayGoods[oldObj][2] <= 0) {
					game.player.nCurrentTotal++;
				}
                } else if (nAdd < 0) {
                    if (game.player.nArrayGoods[oldObj][2] + nAdd <= 0) {
					game.player.nCurrentTotal--;
                    }
			}
		}else {
			if(nAdd > 0) {
					game.player.nCurrentTotal++;
				} else {
					game.player.nCurrentTotal--;
				}
		}
		
		if ( game.player.nCurrentTotal > game.player.nGoodsTotal
				&& !ByVoster)
		{
			game.player.nCurrentTotal = game.player.nGoodsTotal;
			return false;
		}
		return true;
	}
	
	/**
	 * Builds an NPC from the template whose speed code equals id and adds it to game.npcs. Whether
	 * init gets true depends on whether the template has drawing frames.
	 */
	void createEnemy(int id, int triId, int nclass, int posx, int posy, int charRow) {
		int nSpeed;
		XObj objT = new XObj(game);

		int nTempID = 0;
		for(int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			if(((game.disp.nObjSpeed[idObj]>>4)&0x3f) == id) {
				nTempID = i;
				break;
			}
		}
		
		int idObj=game.nObjItem[1][nTempID];
		nSpeed = disp.nObjSpeed[idObj];
		short nDraw[][] = disp.nObjPos[idObj];
		if(nDraw==null) objT.init(false);
		else objT.init(true);
		objT.setData(posx, posy, nDraw, nSpeed, 0,idObj);
		
		game.npcs.addElement(objT);
		
		// EventTask compares iTask against this trigger id.
		objT.nByteData[8]=(byte)triId;
		objT.nByteData[13]=(byte)nclass;
		objT.setLevel(1, charRow, 0, false);
		objT.setAction(objT.nByteData[11],objT.nByteData[11],XObj.NPC_IDLE);
		game.bUpdate |= 1+2;
	}
    /**
     * Handles only iType 0. It sets or clears the marker frame shown over the player (iTask 1) or
     * over every drawn NPC whose nByteData[8] equals iTask. iValue 5 clears the marker; any other
     * value selects frame iValue of the template with speed code 53.
     */
    void EventTask(XObj obj, int iType, int iTask, int iValue, int icheck) {
        switch (iType) {
            case 0:
                switch (iTask) {
                    case 1:
                        if (iValue == 5) {
                            game.player.nMagicPos = null;
                        } else {
                            int nBiaoJiID = 0;
                            for (int i = 0; i < game.nObjItem[1].length; i++) {
                                int idObj = game.nObjItem[1][i];
                                int nSpeed = game.disp.nObjSpeed[idObj];
                                if (((nSpeed >> 4) & 0x3f) == 53) {
                                    nBiaoJiID = i;
                                    break;
                                }
                            }
                            game.player.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
                        }
                        break;
                    default:
                        for (int npcIndex = 0; npcIndex < game.npcs.size(); npcIndex++) {
                            XObj k = (XObj) game.npcs.elementAt(npcIndex);
                            if (k.nDrawPos == null) {
                                continue;
                            } else {
                                if (k.nByteData[8] != iTask) {
                                    continue;
                                } else {
                                    if (iValue != 5) {
                                        int nBiaoJiID = 0;
                                        for (int i = 0; i < game.nObjItem[1].length; i++) {
                                            int idObj = game.nObjItem[1][i];
                                            int nSpeed = game.disp.nObjSpeed[idObj];
                                            if (((nSpeed >> 4) & 0x3f) == 53) {
                                                nBiaoJiID = i;
                                                break;
                                            }
                                        }
                                        k.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
                                    } else {
                                        k.nMagicPos = null;
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }
}
