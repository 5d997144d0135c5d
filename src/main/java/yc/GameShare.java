/*
 * Runs the packed 32-bit trigger scripts of the loaded map and drives NPC behaviour. A GameShare
 * built from a Games object does the executing. The id/code/status constructors make cursors that
 * only carry one trigger's state (row, code, group status, resume index), and finished cursors are
 * removed from game.triggerVector. trigger() walks a row of game.nItemInfo and decodes each word's
 * trigger code, group and command. It changes shared Games, player and display state, then either
 * goes on to the next word or returns after setting runTriggerStatus as a wait state. The AI
 * methods (aiMove, AttackMode, moving, RoundObj, aiAutoMove and helpers) keep each NPC's state
 * machine in slots of its nByteData array, and runDynamic, runMoveScreen, startMove and doAction
 * advance frames while a trigger waits.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import java.util.Vector;

public class GameShare {
    /**
     * Static flag shared by every instance; while it is true, guide sub-commands 1 and 3 of
     * CMD_SET_SHOPSMS type 2 leave the trigger code as it is instead of switching to TRI_ASKYES.
     */
    public static boolean isShowDialog = false;
    /**
     * Object the trigger belongs to, or null for row-level triggers; CMD_TIMER, CMD_SET_LEVEL and
     * CMD_SET_DATA act on it, and CMD_SET_DATA requires it to be non-null.
     */
    XObj obj;
    /**
     * Set by changeRun; once true, changeTriggerStatus no longer re-reads the status.
     */
    boolean isRun;//触发器是否已经启动
    /**
     * Index of the word where the next trigger() call starts; the loop keeps it equal to the word
     * being executed, so after an early return it still points at that word.
     */
    int startTriggerId;
    /**
     * Wait state chosen just before trigger() returns early: dialogue, yes or no answer, movement,
     * action, fade, delay, screen pan, task accept or multiple choice.
     */
    int runTriggerStatus;
    /**
     * Trigger kind compared with bits 28-31 of each word; commands can switch it mid-run (to
     * TRI_ASKYES or TRI_ASKNO), so that only the words of the chosen branch match from then on.
     */
    int triggerCode;
    /**
     * Row of game.nItemInfo and game.strItemInfo holding this trigger's words; triggerSystem
     * always uses row 0.
     */
    int triggerId;
    /**
     * Group compared with bits 24-27 of each word; a word with group 0 matches any status, and a
     * value of 16 makes trigger() drop the cursor at once. CMD_SELECT sets it to the chosen option
     * plus one.
     */
    int triggerStatus;
    /**
     * Destination map stored by a CMD_GOMAP word of type 0 and used by the type-1 word after it;
     * it is a field of the executing GameShare, not of the cursor, so both words must be run by
     * the same instance.
     */
    int iMap;
    /**
     * When true, the first changeRun replaces triggerStatus with the owning object's NPC status.
     */
    boolean changeTriggerStatus;

    protected MainDisp disp;
    protected RMSMg Rms;//存档
    protected Games game;

    /**
     * Trigger codes occupy bits 28-31 of a script word and are compared after masking to 0..15, so
     * TRI_NONE (-1) can never match a word.
     */
    static final byte TRI_CREATE = 1; //创建时触发
    static final byte TRI_DEATH = 2; //死亡时触发
    static final byte TRI_ON = 4; //移动到含有触发的
    static final byte TRI_NEAR = 5; //四方相邻有目标触发
    static final byte TRI_CMD = 7; //主动点弹指令触发
    static final byte TRI_TIMER = 8; //计时器触发
    static final byte TRI_ASKYES = 9;//普通对话框触发同意
    static final byte TRI_ASKNO = 10;//普通对话框触发拒绝
    static final byte TRI_SELECT = 11;//选项对话框触发
    static final byte TRI_LOAD = 0; //读取非地图数据触发
    static final byte TRI_LEAVE = 3;//离开地图时触发
    static final byte TRI_NONE = -1; //不触发
    /**
     * Command codes are read from bits 20-23 of a word, so they lie in 0..15; each one selects a
     * case of the command switch in trigger().
     */
    static final byte CMD_GOMAP = 1; //跳转到地图
    static final byte CMD_TIMER = 2; //开启计时器
    static final byte CMD_SET_GROUP = 3; //设置组队
    static final byte CMD_SET_SHOPSMS = 4;
    static final byte CMD_ASK = 11; //用小弹窗消息显示提示信息
    static final byte CMD_SET_LEVEL = 5;
    static final byte CMD_SET_ATTR = 7; //设置属性
    static final byte CMD_DESTORY = 8; //设置摧毁
    static final byte CMD_SAVE = 9;
    static final byte CMD_SET_TASK = 10;//设置任务
    static final byte CMD_SET_POS = 13; //设置坐标
    static final byte TRI_ATTACK = 6; //攻击时触发
    static final byte CMD_SET_OBJS = 6; //赋物品
    static final byte CMD_SET_DATA = 14;
    static final byte CMD_SELECT = 12;//选项菜单
    static final byte CMD_INFO = 0; //对话
    static final byte TRI_DINGZHI0 = 12;
    static final byte TRI_DINGZHI1 = 13;
    static final byte TRI_DINGZHI2 = 14;

    /**
     * Reports whether a row holds a word that fires for kind iTri at group iStatus, counting only
     * TRI_ON, TRI_CMD and TRI_CREATE as firing. The loop stops at the first word whose code and
     * group (0 or iStatus) match, even when the kind is not one of those three. A null row or a
     * status of 16 or more gives false. Example: word 0x45000000 has code 4 (TRI_ON) and group 5,
     * so it fires for iStatus 5 but not for 3.
     */
    boolean isTrigger(int[] Data, int iTri, int iStatus) {
        boolean b = false;

        if (Data != null) {
            if (iStatus < 16) {
                for (int i = 0; i < Data.length; i++) {
                    if (((Data[i] >> 28) & 0xf) == iTri) {
                        int il = (Data[i] >> 24) & 0xf;
                        if (il == 0 || il == iStatus) {
                            if (iTri == GameShare.TRI_ON || iTri == GameShare.TRI_CMD || iTri == GameShare.TRI_CREATE)
                                b = true;
                            break;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Executing instance: keeps the game and its display, which trigger() and the AI methods use
     * throughout.
     */
    public GameShare(Games g) {
        this.game = g;
        this.disp = g.disp;
    }

    /**
     * Cursor with status refresh turned off; an instance built this way has no game or display and
     * only carries trigger state for an executing instance.
     */
    public GameShare(int Id, int nTri, int nStatus, XObj o) {
        this(Id, nTri, nStatus, o, false);
    }

    /**
     * Full cursor constructor; startTriggerId starts at 0, so execution begins at the first word
     * of row triggerId.
     */
    public GameShare(int triggerId, int triggerCode, int triggerStatus, XObj obj, boolean changeTriggerStatus) {
        this.obj = obj;
        this.triggerId = triggerId;
        this.triggerCode = triggerCode;
        this.triggerStatus = triggerStatus;
        this.changeTriggerStatus = changeTriggerStatus;
    }

    /**
     * Marks the cursor as started after giving changeTriggerStatus its single chance to refresh
     * the status; later calls leave triggerStatus unchanged.
     */
    public void changeRun() {
        this.changeTriggerStatus();
        isRun = true;
    }

    /**
     * Reads the NPC status for the object id in nByteData[8] through MainDisp.game.getSetNPCStatus
     * with map -1; skipped when refresh is off, the cursor already ran, or there is no object.
     */
    private void changeTriggerStatus() {
        if (changeTriggerStatus && !isRun && obj != null) {
            triggerStatus = MainDisp.game.getSetNPCStatus(-1, (int) obj.nByteData[8], 0, false);
        }
    }

    /**
     * Runs the words of the cursor's row from startTriggerId and returns whether a TRI_ON match
     * halted the player (true also after a map transport). A word runs only when bits 28-31 equal
     * triggerCode and bits 24-27 are 0 or triggerStatus, and bits 20-23 give its command. Commands
     * that must wait set runTriggerStatus and return immediately, while the rest go on to the next
     * word. A finished row removes the cursor from game.triggerVector.
     */
    boolean trigger(GameShare triggerData) {
        // A missing row, or a status of 16, removes the cursor without running anything.
        if (game.nItemInfo[triggerData.triggerId] == null) {
            game.triggerVector.removeElement(triggerData);
            return false;
        }
        if (triggerData.triggerStatus == 16) {
            game.triggerVector.removeElement(triggerData);
            return false;
        }
        boolean bRefresh = false;
        int i;
        // The update clause writes i back into startTriggerId, so the cursor always records the
        // word being executed; returning inside the body leaves it on that word, and a normal
        // finish leaves it equal to the row length.
        for (i = triggerData.startTriggerId; i < game.nItemInfo[triggerData.triggerId].length; i++, triggerData.startTriggerId = i) {
            // 等待消息发送完成
            do {
                // Spins before each word until GameActivity.isSend is false, so no command runs
                // while that flag is set; the getInstance result is discarded.
                GameActivity.getInstance();
            } while (GameActivity.isSend);

            // Applies the code change queued by payForWeapon: from this word on, words are matched
            // against temptriggerCode (TRI_ASKYES) instead of the original code.
            if (Games.temptriggerCodeChange) {
                triggerData.triggerCode = Games.temptriggerCode;
                Games.temptriggerCodeChange = false;
            }
            if (((game.nItemInfo[triggerData.triggerId][i] >> 28) & 0xf) == triggerData.triggerCode) {
                int nGroup = (game.nItemInfo[triggerData.triggerId][i] >> 24) & 0xf;
                if (nGroup == 0 || nGroup == triggerData.triggerStatus) {
                    // A TRI_ON match stops a player who has no path left, unless collecting. The
                    // player goes to fly-idle when FlyCrossMap is set, and otherwise has
                    // nByteData[75] and [22] restored from [31] and [32] before idling. Pending
                    // keys are then cleared.
                    if (triggerData.triggerCode == GameShare.TRI_ON) {
                        if (game.player.npcPath.size() == 0) {

                            if (game.player.nByteData[10] != XObj.NPC_COLLECTION) {
                                if (GamesData.FlyCrossMap) {
                                    game.player.setAction(game.player.nByteData[9], game.player.nByteData[11], XObj.NPC_FLYIDLE);
                                } else {
                                    game.player.nByteData[75] = game.player.nByteData[31];
                                    game.player.nByteData[22] = game.player.nByteData[32];
                                    game.player.setAction(game.player.nByteData[9], game.player.nByteData[11], XObj.NPC_IDLE);
                                }
                            }
                        }
                        bRefresh = true;
                        disp.clearKey();
                    }
                    // Command dispatch on bits 20-23; each case decodes its own fields from the
                    // lower bits.
                    switch ((game.nItemInfo[triggerData.triggerId][i] >> 20) & 0xf) {
                        case CMD_INFO: {
                            // Layout: bits 14-19 word id, 10-13 type, 4-9 change time, 0-3 index;
                            // the dialogue counter is reset to 0 and the trigger waits in the
                            // dialogue state.
                            int wordId = (game.nItemInfo[triggerData.triggerId][i] >> 14) & 0x3f;
                            int wordType = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0xf;
                            int changeTime = (game.nItemInfo[triggerData.triggerId][i] >> 4) & 0x3f;
                            int wordIndex = (game.nItemInfo[triggerData.triggerId][i]) & 0xf;
                            game.wordId = wordId;
                            game.wordType = wordType;
                            game.wordCount = 0;
                            game.wordChangeTime = changeTime;
                            game.wordIndex = wordIndex;
                            triggerData.runTriggerStatus = Games.TRIGGER_对话;
                            // Posts a call on GameActivity through runOnUiThread so it executes on
                            // the Android main thread rather than on the thread running triggers.
                            GameActivity activity = GameActivity.getInstance();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameActivity.getInstance().openTitleGoogleAds();
                                }
                            });
                            return bRefresh;
                        }
                        case CMD_GOMAP: {
                            // Type in bits 18-19: 0 stores the map from bits 10-17 and ends this
                            // word, and 1 reads x (bits 10-17), y (bits 2-9) and facing (bits
                            // 0-1). Type 1 then teleports to the map stored earlier, clears every
                            // queued trigger and returns true. Types 2 and 3 fall through into
                            // CMD_TIMER and are read as a timer.
                            int iType = (game.nItemInfo[triggerData.triggerId][i] >> 18) & 0x3;

                            if (iType == 0) {
                                iMap = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0xff;
                                break;
                            } else if (iType == 1) {
                                int iPosX = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0xff;
                                int iPosY = (game.nItemInfo[triggerData.triggerId][i] >> 2) & 0xff;
                                int iDir = (game.nItemInfo[triggerData.triggerId][i]) & 0x3;

                                Transport(iMap, iPosX, iPosY, iDir);
                                game.triggerVector.removeAllElements();
                                return true;
                            }
                        }
                        // 其他类型按计时器处理
                        case CMD_TIMER: {
                            // The low 20 bits are the duration; on an object it is stored as a
                            // short, so values above 32767 wrap.
                            int iTime = (game.nItemInfo[triggerData.triggerId][i]) & 0xfffff; // 0.1秒

                            if (triggerData.obj != null) {
                                triggerData.obj.nShortData[2] = (short) iTime;
                            } else {
                                // Row 0 uses status slot 5 and other rows slot 4; the test
                                // compares array references, so a row that is the same array as
                                // row 0 also takes slot 5.
                                if (game.nItemInfo[triggerData.triggerId] == game.nItemInfo[0]) {
                                    game.getSetStatus(5, iTime, true);
                                } else {
                                    game.getSetStatus(4, iTime, true);
                                }
                            }
                        }
                        break;
                        // Sets the status of object bits 5-11 on map bits 12-19 to bits 0-4; this
                        // local iMap hides the field that CMD_GOMAP uses.
                        case CMD_SET_GROUP: {
                            int iMap = (game.nItemInfo[triggerData.triggerId][i] >> 12) & 0xff;
                            int iObj = (game.nItemInfo[triggerData.triggerId][i] >> 5) & 0x7f;
                            int iStu = game.nItemInfo[triggerData.triggerId][i] & 0x1f;

                            game.getSetNPCStatus(iMap, iObj, iStu, true);
                        }
                        break;
                        case CMD_SET_SHOPSMS: {
                            // Sub-command in bits 17-19; parameter1 is 7 bits (0..127), parameter2
                            // 5 bits (0..31), and parameter3 is the low 5 bits minus 15, giving
                            // -15..16 (low bits 18 give +3).
                            int Type = (game.nItemInfo[triggerData.triggerId][i] >> 17) & 0x7;
                            int parameter1 = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0x7f;
                            int parameter2 = (game.nItemInfo[triggerData.triggerId][i] >> 5) & 0x1f;
                            int parameter3 = (game.nItemInfo[triggerData.triggerId][i] & 0x1f) - 15;
                            switch (Type) {
                                case 0://计时器
                                    // Clock sub-commands by parameter2: 1 sets ClockTime to
                                    // parameter1*600 (5 gives 3000), 2 shows (0) or hides (1) the
                                    // clock, 3 waits in the yes state while time remains and the
                                    // no state otherwise, and 4 zeroes the clock.
                                    if (parameter2 == 1) {
                                        game.ClockTime = parameter1 * 600;
                                    } else if (parameter2 == 2) {
                                        if (parameter1 == 0) {
                                            game.drawClock = true;
                                        } else if (parameter1 == 1) {
                                            game.drawClock = false;
                                        }
                                    } else if (parameter2 == 3) {
                                        if (game.ClockTime > 0) {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问确定;
                                            return bRefresh;
                                        } else {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问否定;
                                            return bRefresh;
                                        }
                                    } else if (parameter2 == 4) {
                                        game.ClockTime = 0;
                                    }
                                    break;
                                case 1://打开商店
                                    game.getSetStatus(0, Games.GS_NPCSHOPPING, true);
                                    // parameter2 0 maps to shop type 2 and any other value to
                                    // parameter2-1, so 1 gives 0 and 3 gives 2; parameter1 becomes
                                    // the sale area and the UI list nother is emptied before the
                                    // shop state takes over, with GS_RUN set as the saved status.
                                    game.shoppingType = (byte) (parameter2 == 0 ? 2 : parameter2 - 1);
                                    game.nSaleArea = (byte) parameter1;
                                    game.nother.removeAllElements();
                                    game.nother.trimToSize();
                                    disp.nSaveStatus = Games.GS_RUN;
                                    break;
                                case 2://引导与提示
                                    // Guide sub-commands by parameter1: 0 does nothing, 1 and 3
                                    // switch the cursor to TRI_ASKYES unless isShowDialog is set,
                                    // and 2 switches it unconditionally. The switch only affects
                                    // later words, which must carry TRI_ASKYES to run.
                                    if (parameter1 == 0) {
                                    } else if (parameter1 == 1) {
                                        if (!isShowDialog) {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        }
                                    } else if (parameter1 == 2) {
                                        triggerData.triggerCode = TRI_ASKYES;
                                    } else if (parameter1 == 3) {
                                        if (!isShowDialog) {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        }
                                    } else if (parameter1 == 4) {//合击技能
                                        // Values 4 to 9 and 14 each raise one guide flag on the
                                        // player and open a UI state. Each of them also clears
                                        // nother, saves GS_RUN as the status, calls
                                        // GetsetGameTimer(true) and sets UI layer 1.
                                        game.player.CombineGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCCOMBINING, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 5) {//精灵技能
                                        game.player.JingLianGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCGOODS, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 6) {//技能点
                                        game.player.SkillGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCSKILL, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 7) {//装备引导
                                        game.player.EquipGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCGOODS, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 8) {//副本
                                        game.player.FMGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCGOODS, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 9) {//宠物战力
                                        game.player.StatusGuide = true;
                                        game.getSetStatus(0, Games.GS_NPCSTATUS, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 10) {//飞行引导 结束
                                        game.player.TryFlyTime = 0;
                                    } else if (parameter1 == 11) {//宠物召唤
                                        game.player.petZhaohuan = true;
                                    } else if (parameter1 == 12) {//开启精灵引导
                                        game.player.PetJJCGuide = true;
                                    } else if (parameter1 == 13) {//小地图
                                        // The mini map size is set to 1 only when it was 0, then
                                        // the mini map is rebuilt.
                                        if (game.miniMapSize == 0) {
                                            game.miniMapSize = 1;
                                        }
                                        game.initMiniMap();
                                    } else if (parameter1 == 14) {//宠物菜单
                                        game.getSetStatus(0, Games.GS_NPCPET, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = Games.GS_RUN;
                                        game.player.GetsetGameTimer(true);
                                        game.player.PetGuide = true;
                                        GameUI.nUILayer = 1;
                                    } else if (parameter1 == 15) {// 商店推荐新手满级
                                        disp.ShopOpen = true;
                                    }
                                    break;
                                case 3://重置
                                    // parameter1 0 flags the player for reset and 1 clears
                                    // FlyCrossMap; other values do nothing.
                                    if (parameter1 == 0) {
                                        game.player.resetPlayer = true;
                                    } else if (parameter1 == 1) {
                                        GamesData.FlyCrossMap = false;
                                    }
                                    break;
                                case 4://玩家计数表操作
                                    // Adds parameter3 to counter
                                    // nNPCStatus[parameter1][parameter2] modulo 256: the byte is
                                    // read as signed, so 250 (stored as -6) plus 10 gives 4 after
                                    // the 0xff mask.
                                    int nTem = game.nNPCStatus[parameter1][parameter2];
                                    nTem += parameter3;
                                    nTem &= 0xff;
                                    game.nNPCStatus[parameter1][parameter2] = (byte) nTem;
                                    break;
                                case 5://威望修改
                                    // parameter2 is 1-based (1 addresses WeiDu[0]) and must be at
                                    // least 1; parameter1 0 assigns parameter3 and 1 adds it, with
                                    // the byte wrapping on overflow.
                                    if (parameter1 == 0) {
                                        game.WeiDu[parameter2 - 1] = (byte) parameter3;
                                    } else if (parameter1 == 1) {
                                        game.WeiDu[parameter2 - 1] += parameter3;
                                    }
                                    break;
                                case 6://威望值判断
                                    // parameter1 0 consumes WeiDuJudge: if any earlier check set
                                    // it, the trigger waits in the no state, otherwise in the yes
                                    // state; the flag is then cleared for the next series of
                                    // checks.
                                    if (parameter1 == 0) {
                                        if (game.WeiDuJudge) {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问否定;
                                        } else {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问确定;
                                        }
                                        game.WeiDuJudge = false;
                                        return bRefresh;
                                    } else if (parameter1 >= 1 && parameter1 <= 31) {
                                        if (parameter2 == 0) {
                                            if (game.WeiDu[parameter1 - 1] < parameter3) {
                                                game.WeiDuJudge = true;
                                            }
                                        } else if (parameter2 == 1) {
                                            if (game.WeiDu[parameter1 - 1] >= parameter3) {
                                                game.WeiDuJudge = true;
                                            }
                                        }
                                    }
                                    break;
                                case 7://存档与称号判定
                                    // parameter2 0 copies nIntData[1] into [0] and nShortData[6]
                                    // into [4], then asks whether to save. On yes it writes slot
                                    // 1; a failed save shows the failure alert, and a good one
                                    // stores StrWords[82] in RMSMg.nStrSave[0], saves settings and
                                    // shows the success alert.
                                    if (parameter2 == 0) {
                                        game.player.nIntData[0] = game.player.nIntData[1];
                                        game.player.nShortData[4] = game.player.nShortData[6];
                                        if (Dialog.getInstance(game).ask(disp.getString(MainDisp.IDS_INFO, 9)
                                                , 0)) {
                                            Rms = new RMSMg(game);
                                            if (!Rms.saveGame(1)) {
                                                Dialog.getInstance(game).alert(disp.getString(MainDisp.IDS_INFO, 5), null, 2);
                                            } else {
                                                RMSMg.nStrSave[0] = game.StrWords[82];
                                                Rms.saveSetting();
                                                Rms = null;
                                                Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[MainDisp.IDS_INFO]
                                                        , 4), null, 2);
                                            }
                                        }
                                    } else if (parameter2 == 1) {
                                        game.CheckTitleLevel(parameter1, true);
                                    } else if (parameter2 == 2) {
                                        // parameter2 2 waits in the no state when TitlePoint is
                                        // below parameter1 and in the yes state otherwise.
                                        if (game.TitlePoint < parameter1) {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问否定;
                                            return bRefresh;
                                        } else {
                                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                                            triggerData.runTriggerStatus = Games.TRIGGER_询问确定;
                                            return bRefresh;
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                        case CMD_SET_LEVEL: {
                            // Acts only when the trigger has an object: class bits 14-19 go to
                            // nByteData[13], level bit 13 and amount bits 2-12 (0..2047) go to
                            // setLevel, and bits 0-1 give the facing for idling.
                            if (triggerData.obj != null) {
                                int nClass = (game.nItemInfo[triggerData.triggerId][i] >> 14) & 0x3f;
                                int nLevel = (game.nItemInfo[triggerData.triggerId][i] >> 13) & 0x1;
                                int nAdd = (game.nItemInfo[triggerData.triggerId][i] >> 2) & 0x7ff;
                                int dir = (game.nItemInfo[triggerData.triggerId][i]) & 0x3;
                                triggerData.obj.nByteData[13] = (byte) nClass;
                                triggerData.obj.setLevel(nLevel, nAdd, 0, false);
                                triggerData.obj.setAction(dir, dir, XObj.NPC_IDLE);
                            }
                        }
                        break;
                        case CMD_SET_OBJS: {
                            // Type bits 18-19 map 0 to 4, 1 to 0, 2 to 6 and 3 to 5; the id is
                            // bits 10-17 and the count is the low 10 bits minus 500 (range
                            // -500..523, so 510 gives 10). For type 0 the id becomes count*10, so
                            // 10 gives 100.
                            int iType = (game.nItemInfo[triggerData.triggerId][i] >> 18) & 0x3;
                            int iObj = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0xff;
                            int iNum = (game.nItemInfo[triggerData.triggerId][i] & 0x3ff) - 500;
                            int Type = 0;
                            switch (iType) {
                                case 0:
                                    Type = 4;
                                    break;
                                case 1:
                                    Type = 0;
                                    break;
                                case 2:
                                    Type = 6;
                                    break;
                                case 3:
                                    Type = 5;
                                    break;
                                case 4:
                                    Type = 7;
                                    break;
                                default:
                                    break;
                            }
                            if (iType == 0) {
                                iObj = iNum * 10;
                            }
                            if (!game.player.addObj(iObj, Type, iNum, true)) {
                                // 未能放入背包时掉落在玩家身边
                                short[] C_Goods = new short[5];
                                short[] C_nTempShort = new short[2];
                                byte total = 0;
                                // The record is laid out {id, pixel x, pixel y, type, count}; its
                                // position is the player's tile plus the first nGoodsXY offset,
                                // converted to pixels by gridToPos before it is appended to
                                // downGoods.
                                int px = game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
                                int py = game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
                                C_Goods[0] = (short) iObj;
                                C_Goods[3] = (short) Type;
                                C_Goods[4] = (short) iNum;
                                game.gridToPos(px, py, C_nTempShort);
                                C_Goods[1] = C_nTempShort[0];
                                C_Goods[2] = C_nTempShort[1];
                                game.gamesData.downGoods.addElement(C_Goods);
                            }
                        }
                        break;
                        case CMD_SET_ATTR: {
                            // id bits 17-19 pick experience (0), skill points (1) or status points
                            // (2), and the amount is the low 17 bits (0..131071); other ids do
                            // nothing.
                            int id = (game.nItemInfo[triggerData.triggerId][i] >> 17) & 0x7;
                            int iNum = (game.nItemInfo[triggerData.triggerId][i]) & 0x1ffff;

                            if (id == 0) {
                                game.player.addExp(iNum, true);
                            } else if (id == 1) {
                                game.player.nSkillValue += iNum;
                            } else if (id == 2) {
                                game.player.nStatusPoint += iNum;
                            }
                        }
                        break;
                        case CMD_DESTORY: {
                            // The current map comes from getSetStatus(2) so the change can reach
                            // live NPCs. A group above 0 is saved for object bits 5-11 on map bits
                            // 12-19. When that map is loaded, each NPC with that id gets
                            // nByteData[7] = -1, which aiMove then skips. A map with no status row
                            // is left alone.
                            int iCurrent = game.getSetStatus(2, 0, false);
                            int iMap = (game.nItemInfo[triggerData.triggerId][i] >> 12) & 0xff;
                            int iObj = (game.nItemInfo[triggerData.triggerId][i] >> 5) & 0x7f;
                            int iGroup = (game.nItemInfo[triggerData.triggerId][i]) & 0x1f;

                            if (game.nNPCStatus[iMap] != null) {
                                if (iGroup > 0)
                                    game.nNPCStatus[iMap][iObj] = (byte) iGroup;
                                if (iMap == iCurrent) {
                                    for (int j = 0; j < game.npcs.size(); j++) {
                                        XObj o = (XObj) game.npcs.elementAt(j);
                                        if (o.nByteData[8] == iObj) {
                                            o.nByteData[7] = -1;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case CMD_SAVE: {
                            // Layout: sub-command bits 17-19, target id bits 12-16, x bits 6-11, y
                            // bits 0-5. Id 1 is the player, an id above 1 picks the first drawn
                            // NPC whose nByteData[13] equals it, and 0 gives no target.
                            // Sub-commands 3 and 5 use the id field for other meanings.
                            int Type = (game.nItemInfo[triggerData.triggerId][i] >> 17) & 0x7;
                            int ID = (game.nItemInfo[triggerData.triggerId][i] >> 12) & 0x1f;
                            int PosX = (game.nItemInfo[triggerData.triggerId][i] >> 6) & 0x3f;
                            int PosY = (game.nItemInfo[triggerData.triggerId][i]) & 0x3f;
                            XObj ob = null;
                            if (ID > 1) {
                                for (int a = 0; a < game.npcs.size(); a++) {
                                    if (((XObj) game.npcs.elementAt(a)).nDrawPos != null) {
                                        if (((XObj) game.npcs.elementAt(a)).nByteData[13] == ID) {
                                            ob = (XObj) game.npcs.elementAt(a);
                                            break;
                                        }
                                    }
                                }
                            } else if (ID == 1) {
                                ob = game.player;
                            }
                            switch (Type) {
                                // Paths the target to tile (x, y) through the game's gameshare; a
                                // class-1 target in fly-idle also marks the player as flying.
                                case 0://事件移动操作
                                    if (ob == null)
                                        break;
                                    if (ob.nByteData[13] == 1 && ob.nByteData[10] == XObj.NPC_FLYIDLE)
                                        game.player.isfly = true;
                                    game.bActivity = true;
                                    game.gameshare.aiAutoMove(ob, (byte) PosX, (byte) PosY);
                                    break;
                                case 1://object推送
                                    // Setting bActivity makes aiMove leave NPCs idle while it
                                    // stays true.
                                    game.bActivity = true;
                                    if (ID > 1 && ob != null) {
                                        game.ScreenCenter = true;
                                        ob.center = true;
                                    }
                                    // Waits with status 10. For a drawn NPC target the camera
                                    // centres on the object.
                                    triggerData.runTriggerStatus = Games.TRIGGER_开始移动;
                                    return bRefresh;
                                case 2://object动作
                                    if (ob == null)
                                        break;
                                    // Plays action PosY facing PosX, turns magic off and records
                                    // the object and action in game.obj and game.action, which
                                    // doAction polls until the action ends.
                                    game.bActivity = true;
                                    game.inActivity = true;
                                    ob.nKeepAction = false;
                                    ob.setAction(PosX, PosX, PosY);
                                    game.bEnableMagic = false;
                                    game.obj = ob;
                                    game.action = PosY;
                                    triggerData.runTriggerStatus = Games.TRIGGER_播放动作;
                                    return bRefresh;
                                case 3://魔法图动画ID
                                    short[] C_nTempShort = new short[2];
                                    // Spawns magic animation ID at tile (PosX, PosY), converted to
                                    // pixels first.
                                    game.gridToPos(PosX, PosY, C_nTempShort);
                                    game.gamesData.Fin_CreatMagic(C_nTempShort[0], C_nTempShort[1], 0, ID, 80, null);
                                    break;
                                case 4://object动作死亡控制
                                    if (ob == null)
                                        break;
                                    // Sets action PosY facing PosX; action 11 also turns on
                                    // FlyCrossMap, and an object that is now in NPC_DEATH gets
                                    // nByteData[46] = 7 and raises the static XObj.death flag.
                                    ob.setAction(PosX, PosX, PosY);
                                    if (PosY == 11)
                                        GamesData.FlyCrossMap = true;
                                    ob.nKeepAction = false;
                                    if (ob.nByteData[10] == XObj.NPC_DEATH) {
                                        ob.nByteData[46] = 7;
                                        XObj.death = true;
                                    }
                                    break;
                                case 5://屏幕控制
                                    // Screen sub-commands by id: 0 sets a vibration count and
                                    // mode, 1 toggles the black screen, and 2 starts or ends a
                                    // fade and waits. 3 sets delayTime to PosX*10 (4 gives 40)
                                    // with isDynamic from PosY and waits, and 4 toggles grey. 5
                                    // pans to tile (PosX, PosY) and waits, 6 starts (count 30000)
                                    // or stops vibration, and 7 fills a furnishing slot.
                                    if (ID == 0) {
                                        game.bufferMap.cntVibrate = (byte) PosX;
                                        game.bufferMap.cntModel = (byte) PosY;// 震动方向
                                    } else if (ID == 1) {
                                        if (PosX == 1) {
                                            game.bufferMap.cntBlackScreen = true;
                                        } else {
                                            game.bufferMap.cntBlackScreen = false;
                                        }
                                    } else if (ID == 2) {
                                        if (PosX == 1) {
                                            // Fade on: nByteData[75] is restored from [31], UI
                                            // drawing is turned on, and the fade value starts at 0
                                            // with cntShow off.
                                            game.player.nByteData[75] = game.player.nByteData[31];
                                            game.player.nDrawUI = true;
                                            game.bufferMap.cntBswitch = true;
                                            game.bufferMap.cntBlackVaule = 0x0;
                                            game.bufferMap.cntShow = false;
                                            triggerData.runTriggerStatus = Games.TRIGGER_拉黑;
                                            return bRefresh;
                                        } else {
                                            game.player.nDrawUI = false;
                                            game.bufferMap.cntBswitch = false;
                                            triggerData.runTriggerStatus = Games.TRIGGER_拉黑;
                                            return bRefresh;
                                        }
                                    } else if (ID == 3) {

                                        game.countTime = 0;
                                        game.delayTime = PosX * 10;
                                        if (PosY == 1) {
                                            game.isDynamic = true;
                                        } else {
                                            game.isDynamic = false;
                                        }

                                        triggerData.runTriggerStatus = Games.TRIGGER_延迟;
                                        return bRefresh;
                                    } else if (ID == 4) {
                                        if (PosX == 1) {
                                            disp.GrayScreen = true;
                                        } else {
                                            disp.GrayScreen = false;
                                        }
                                    } else if (ID == 5) {
                                        C_nTempShort = new short[2];
                                        game.gridToPos(PosX, PosY, C_nTempShort);
                                        game.nMoveX = C_nTempShort[0];
                                        game.nMoveY = C_nTempShort[1];
                                        game.bActivity = true;
                                        triggerData.runTriggerStatus = Games.TRIGGER_移屏;
                                        return bRefresh;
                                    } else if (ID == 6) { // 无限震动
                                        if (PosX == 1) {
                                            game.bufferMap.cntVibrate = 30000;
                                            game.bufferMap.cntModel = (byte) PosY;// 震动方向
                                        } else {
                                            game.bufferMap.cntVibrate = 0;
                                            game.bufferMap.cntModel = (byte) PosY;// 震动方向
                                        }

                                    } else if (ID == 7) {
                                        // Slot PosX takes item PosY; column 14 of row PosY-1 in
                                        // nFurnishmentData goes into the slot's field 10, and the
                                        // id is copied into nShortData[PosX+15].
                                        game.player.nFurnishment[PosX][0] = (short) PosY;
                                        game.player.nFurnishment[PosX][10] = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                                PosY - 1, 14, 0, null, false);
                                        game.player.nShortData[PosX + 15] = (short) PosY;
                                    }
                                    break;
                                case 6://Player或Map控制
                                    // Id 0 sets player drawing from PosX and UI drawing from PosY
                                    // (1 means on); id 1 ends the game, drops every queued trigger
                                    // and returns false.
                                    if (ID == 0) {
                                        if (PosX == 1) {
                                            game.player.nDraw = true;
                                        } else {
                                            game.player.nDraw = false;
                                        }
                                        if (PosY == 1) {
                                            game.player.nDrawUI = true;
                                        } else {
                                            game.player.nDrawUI = false;
                                        }
                                    } else if (ID == 1) {
                                        game.bOver = true;
                                        game.triggerVector.removeAllElements();
                                        return false;
                                    }
                                    break;
                                case 7://音频控制
                                    // Sound indexes are 1-based in the word, hence the -1 on both.
                                    disp.playSound(PosX - 1, PosY - 1);
                                    break;
                            }
                        }
                        break;
                        case CMD_SET_TASK: {
                            // Layout: sub-command bits 16-19, task bits 10-15, value bits 2-9,
                            // check bits 0-1. In nGameTask[task], field 0 is the state, [1]
                            // selects how case 4 checks, [4] is the counter case 3 raises, and [3]
                            // is what [4] is compared with.
                            int iType = (game.nItemInfo[triggerData.triggerId][i] >> 16) & 0xf;
                            int iTask = (game.nItemInfo[triggerData.triggerId][i] >> 10) & 0x3f;

                            int iValue = (game.nItemInfo[triggerData.triggerId][i] >> 2) & 0xff;
                            int icheck = (game.nItemInfo[triggerData.triggerId][i]) & 0x3;

                            switch (iType) {
                                case 0x1://打开任务界面
                                    // Value 1 opens the task screen for this task, pushing a
                                    // UI_Task only when nother is empty, and waits in the accept
                                    // state; any other value is written straight into the task
                                    // state.
                                    if (iValue == 1) {
                                        game.nTaskType = (byte) iTask;
                                        game.nTaskMap = -1;
                                        disp.nSaveStatus = Games.GS_TRIGGER;
                                        if (game.nother.size() == 0) {
                                            GameUI.nDrawClass = 5;
                                            GameUI.nUILayer = 1;
                                            game.nother.addElement(new UI_Task(game));
                                        }
                                        game.saveTaskId = iTask;
                                        triggerData.runTriggerStatus = Games.TRIGGER_接任务;
                                        return bRefresh;
                                    } else {
                                        game.nGameTask[iTask][0] = (byte) iValue;
                                    }
                                    break;
                                case 0x2://获得任务 非强制
                                    // Branches by switching triggerCode and returning: value 1
                                    // picks yes when the state is 1 or 2, and any other value
                                    // picks yes when the state equals it. The next call resumes at
                                    // this word and matches words against the new code.
                                    if (iValue == 1) {
                                        if (game.nGameTask[iTask][0] != 0x1 && game.nGameTask[iTask][0] != 0x2) {
                                            triggerData.triggerCode = TRI_ASKNO;
                                        } else {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        }
                                    } else {
                                        if (game.nGameTask[iTask][0] == iValue) {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        } else {
                                            triggerData.triggerCode = TRI_ASKNO;
                                        }
                                    }
                                    return bRefresh;
                                case 0x3://增加任务进度
                                    // Progress is added only for tasks in state 1 or 2, and
                                    // Fin_GameTask is then called for the task.
                                    if (game.nGameTask[iTask][0] == 0x1 || game.nGameTask[iTask][0] == 0x2) {
                                        game.nGameTask[iTask][4] += iValue;
                                        game.Fin_GameTask(iTask);
                                    }
                                    break;

                                case 0x4://获取任务对象
                                    // Kinds 1 and 3 check the player's items through
                                    // CheckObj(check, value, field 3); other kinds compare field 4
                                    // with field 3. Either result picks TRI_ASKYES or TRI_ASKNO
                                    // and returns.
                                    if (game.nGameTask[iTask][1] == 1 || game.nGameTask[iTask][1] == 3) {
                                        if (game.player.CheckObj(icheck, iValue, game.nGameTask[iTask][3])) {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        } else {
                                            triggerData.triggerCode = TRI_ASKNO;
                                        }
                                    } else {
                                        if (game.nGameTask[iTask][4] >= game.nGameTask[iTask][3]) {
                                            triggerData.triggerCode = TRI_ASKYES;
                                        } else {
                                            triggerData.triggerCode = TRI_ASKNO;
                                        }
                                    }
                                    return bRefresh;

                                case 0x5://设置表情ID
                                {
                                    // Task 1 addresses the player, and any other task value the
                                    // first drawn NPC whose nByteData[8] equals it; a value of 0
                                    // leaves biaoQingId unchanged.
                                    if (iTask == 1) {// 玩家换表情栏
                                        if (iValue > 0) {
                                            game.player.biaoQingId = (byte) iValue;
                                        }
                                    } else {
                                        for (int a = 0; a < game.npcs.size(); a++) {
                                            XObj k = (XObj) game.npcs.elementAt(a);
                                            if (k.nDrawPos != null && k.nByteData[8] == iTask) {
                                                if (iValue > 0) {
                                                    k.biaoQingId = (byte) iValue;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                                default: {
                                    // Sub-commands 0 and 6 to 15 go to gamesData.EventTask
                                    // together with the trigger's object.
                                    game.gamesData.EventTask(triggerData.obj, iType, iTask, iValue, icheck);
                                }
                            }

                        }
                        break;
                        case CMD_ASK: {
                            // Layout: string index bits 17-19, item type bits 15-16, item id bits
                            // 7-14, count bits 0-6. A nonzero count first checks the player's
                            // items, and failing that check waits in custom state 1 without
                            // asking. Otherwise the question from strItemInfo decides between the
                            // yes and no wait states.
                            int iStr = (game.nItemInfo[triggerData.triggerId][i] >> 17) & 0x7;
                            int iObjType = (game.nItemInfo[triggerData.triggerId][i] >> 15) & 0x3;
                            int iObj = (game.nItemInfo[triggerData.triggerId][i] >> 7) & 0xff;
                            int iNum = (game.nItemInfo[triggerData.triggerId][i]) & 0x7f;

                            if (iNum > 0) {
                                if (!game.player.CheckObj(iObjType, iObj, iNum)) {
                                    game.getSetStatus(0, Games.GS_TRIGGER, true);
                                    triggerData.runTriggerStatus = Games.TRIGGER_定制触发1;
                                    return bRefresh;
                                }
                            }
                            if (Dialog.getInstance(game).ask(game.strItemInfo[triggerData.triggerId]
                                    [iStr], 0)) {
                                game.getSetStatus(0, Games.GS_TRIGGER, true);
                                triggerData.runTriggerStatus = Games.TRIGGER_询问确定;
                                return bRefresh;
                            } else {
                                game.getSetStatus(0, Games.GS_TRIGGER, true);
                                triggerData.runTriggerStatus = Games.TRIGGER_询问否定;
                                return bRefresh;
                            }
                        }
                        case CMD_SELECT: {
                            // Layout: string index bits 14-19, flag bits 8-13. The first line of
                            // the string is the title and each later line an option, so a title
                            // line followed by lines A and B offers A and B. Choosing B (index 1)
                            // sets triggerStatus to 2, so only group-0 and group-2 words run
                            // afterwards. A one-line string shows no dialog and keeps the status,
                            // and a nonzero flag passes true to select.
                            int iStr = (game.nItemInfo[triggerData.triggerId][i] >> 14) & 0x3f;
                            int parameter1 = (game.nItemInfo[triggerData.triggerId][i] >> 8) & 0x3f;
                            int i1 = (game.nItemInfo[triggerData.triggerId][i]) & 0xff;
                            String strTitle;
                            String[] strOpt;
                            String[] strTemp = MainDisp.splitString(game.strItemInfo[triggerData.triggerId][iStr], '\n');
                            if (strTemp.length > 1) {
                                strTitle = strTemp[0];
                                strOpt = new String[strTemp.length - 1];
                                for (int j = 0; j < strOpt.length; j++) {
                                    strOpt[j] = strTemp[j + 1];
                                }
                                int iOpt;
                                if (parameter1 == 0) {
                                    iOpt = Dialog.getInstance(game).select(strTitle, strOpt, false);
                                } else {
                                    iOpt = Dialog.getInstance(game).select(strTitle, strOpt, true);
                                }
                                triggerData.triggerStatus = iOpt + 1;
                            }
                            game.getSetStatus(0, Games.GS_TRIGGER, true);
                            triggerData.runTriggerStatus = Games.TRIGGER_多项选择;
                            return bRefresh;

                        }
                        case CMD_SET_POS: {
                            // Layout: id bits 16-19, sub-command bits 14-15, x bits 7-13, y bits
                            // 0-6; the target is looked up as in CMD_SAVE.
                            int ID = (game.nItemInfo[triggerData.triggerId][i] >> 16) & 0xf;
                            int Type = (game.nItemInfo[triggerData.triggerId][i] >> 14) & 0x3;
                            int PosX = (game.nItemInfo[triggerData.triggerId][i] >> 7) & 0x7f;
                            int PosY = (game.nItemInfo[triggerData.triggerId][i]) & 0x7f;
                            XObj ob = null;
                            if (ID > 1) {
                                for (int a = 0; a < game.npcs.size(); a++) {
                                    if (((XObj) game.npcs.elementAt(a)).nDrawPos != null) {
                                        if (((XObj) game.npcs.elementAt(a)).nByteData[13] == ID) {
                                            ob = (XObj) game.npcs.elementAt(a);
                                            break;
                                        }
                                    }
                                }
                            } else if (ID == 1) {
                                ob = game.player;
                            }
                            switch (Type) {
                                case 0://玩家
                                    // Type 0 puts the player on tile (x, y) and writes the
                                    // matching pixel position into nShortData.
                                    game.player.nByteData[0] = (byte) PosX;
                                    game.player.nByteData[1] = (byte) PosY;
                                    game.gridToPos(PosX, PosY, game.player.nShortData);
                                    break;
                                case 1://Npc
                                    // Type 1 creates a new NPC from template nObjItem[1][id]
                                    // instead of moving one. It is initialised with false when the
                                    // template has no draw positions or bits 4-9 of its speed
                                    // equal 50 (speed 0x320 gives 50). x and y are stored as ids
                                    // in nByteData[13] and [8].
                                    XObj objT = new XObj(game);
                                    int idObj = game.nObjItem[1][ID];
                                    int nSpeed = disp.nObjSpeed[idObj];
                                    short[][] nDraw = disp.nObjPos[idObj];
                                    if (nDraw == null || ((nSpeed >> 4) & 0x3f) == 50) {
                                        objT.init(false);
                                    } else {
                                        objT.init(true);
                                    }
                                    objT.setData(0, 0, nDraw, nSpeed, 0, idObj);
                                    game.npcs.addElement(objT);

                                    objT.nByteData[8] = (byte) PosY;
                                    objT.nByteData[13] = (byte) PosX;
                                    break;
                                case 2://地图玩家
                                    if (ob == null)
                                        break;
                                    // Type 2 sets both the current tile (bytes 0-1) and bytes 2-3,
                                    // the centre that aiMove's wandering picks targets around.
                                    ob.nByteData[0] = ob.nByteData[2] = (byte) PosX;
                                    ob.nByteData[1] = ob.nByteData[3] = (byte) PosY;
                                    game.gridToPos(PosX, PosY, ob.nShortData);
                                    break;
                                case 3://地图上角色动显示
                                    if (ob == null)
                                        break;
                                    // Type 3 calls setLevel(1, y, 0, false) and idles the object
                                    // facing x.
                                    ob.setLevel(1, PosY, 0, false);
                                    ob.setAction(PosX, PosX, XObj.NPC_IDLE);
                                    break;
                            }
                        }
                        break;
                        case CMD_SET_DATA: {
                            // Layout: count bits 17-19, range bits 5-16, random bits 0-4. The
                            // player turns toward the trigger's object and starts NPC_COLLECTION
                            // with these values, and a count of 0 becomes getRand(3)+1.
                            int icount = (game.nItemInfo[triggerData.triggerId][i] >> 17) & 0x7;
                            int iRange = (game.nItemInfo[triggerData.triggerId][i] >> 5) & 0xfff;
                            int iRandom = (game.nItemInfo[triggerData.triggerId][i]) & 0x1f;
                            byte[] nDir = new byte[5];
                            // 玩家面向目标开始采集
                            game.player.getAutoDir(nDir, triggerData.obj.nShortData[0], triggerData.obj.nShortData[1]);
                            if (icount == 0) {
                                game.player.CollCount = (byte) (game.getRand(3) + 1);
                            } else {
                                game.player.CollCount = (byte) icount;
                            }
                            game.player.CollRange = (short) iRange;
                            game.player.CollRandom = (byte) iRandom;
                            game.player.obj = triggerData.obj;
                            game.player.setAction(nDir[0], nDir[0], XObj.NPC_COLLECTION);
                        }
                        break;
                    }
                }
            }
        }
        // Only a normal finish leaves startTriggerId equal to the row length and discards the
        // cursor; an early return leaves it smaller, so the cursor stays queued.
        if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length) {
            game.triggerVector.removeElement(triggerData);
            game.triggerVector.size();
        }
        return bRefresh;
    }

    /**
     * 记录已购买游戏并保存
     */
    public void payForGame() {
        // Sets the static purchase flag, then saves and reloads the stored purchase state.
        GameActivity.isPayForGame = true;
        GameActivity.savePay();
        GameActivity.loadPay();
    }

    /**
     * 记录已购买武器，并让当前触发器走同意分支
     */
    public void payForWeapon() {
        // Also queues a switch to TRI_ASKYES that trigger() applies before its next word, so the
        // running trigger continues with its TRI_ASKYES words.
        GameActivity.isPayForWeapon = true;
        Games.temptriggerCodeChange = true;
        Games.temptriggerCode = GameShare.TRI_ASKYES;
        GameActivity.savePay();
        GameActivity.loadPay();
    }

    /**
     * 记录已购买百宝箱并保存
     */
    public void payForBox() {
        GameActivity.isPayForBox = true;
        GameActivity.savePay();
        GameActivity.loadPay();
    }

    /**
     * Runs trigger kind tri at once, at the status from getSetStatus(1). With bMap it uses loaded
     * row 0 and does nothing when no rows are loaded. Without it, nItemInfo is replaced by a
     * single row from disp.nGameData, dropping any map rows. The cursor is built here and not
     * queued, so it only runs until its first wait.
     */
    public void triggerSystem(int tri, boolean bMap) {
        int ns = game.getSetStatus(1, 0, false);

        if (bMap) {
            if (game.nItemInfo != null) {
                GameShare triggerData = new GameShare(0, tri, ns, null);
                game.getSetStatus(0, Games.GS_TRIGGER, true);
                trigger(triggerData);
            }
        } else {
            game.nItemInfo = new int[1][];
            game.nItemInfo[0] = disp.nGameData;

            GameShare triggerData = new GameShare(0, tri, ns, null);
            game.getSetStatus(0, Games.GS_TRIGGER, true);
            trigger(triggerData);
        }
    }

    /**
     * Loads map iMap with the player at (iPosX, iPosY) facing iDir, after setting bHide. The
     * camera then centres on the tile one nDirXY step ahead of the player's facing (nByteData[9]),
     * and the draw list is rebuilt with only the player, with bUpdate set to 127.
     */
    void Transport(int iMap, int iPosX, int iPosY, int iDir) {
        game.bHide = true;
        game.loadMap(iMap, iPosX, iPosY, iDir, false);

        short[] C_nTempShort = new short[2];
        game.gridToPos(Games.nDirXY[game.player.nByteData[9]][0] + iPosX,
                Games.nDirXY[game.player.nByteData[9]][1] + iPosY, C_nTempShort);
        game.nTurn = C_nTempShort[0];
        game.nTurnY = C_nTempShort[1];
        game.setCenter(game.nTurn, game.nTurnY, false, false);
        game.drawObjs.removeAllElements();

        game.insert(game.player);
        game.bUpdate = 127;
    }

    /**
     * Advances one frame while a trigger controls the scene. Combo and hurt displays are reset and
     * the player always runs; unless stand is true the pet (only when drawn while the player is
     * hidden), NPCs and magic run too. bMove centres on nTurn/nTurnY, otherwise the camera follows
     * the player unless ScreenCenter is set. The draw list is rebuilt from the player and every
     * NPC, and nGameStatus[0] increases by one.
     */
    void runDynamic(boolean bMove, boolean stand) {
        game.player.Combo = 0;
        game.player.nHurtUi = 0;
        game.nDrawHurtUI = false;
        game.player.drawBossLife = false;
        game.player.run(0, 0);
        if (stand == false) {
            if (game.player.petDraw && game.player.nDraw == false) {
                game.pet.run(0, 0);
            }
            game.runNPC(0, 0);
            game.runMagic();
        }

        if (bMove) {
            game.setCenter(game.nTurn, game.nTurnY, false, false);
        } else {
            if (game.ScreenCenter == false)
                game.bufferMap.PlayerCenter(game.player);
        }
        game.drawObjs.removeAllElements();
        game.insert(game.player);

        for (int b = 0; b < game.npcs.size(); b++) {
            game.insert((XObj) game.npcs.elementAt(b));
        }
        game.nGameStatus[0]++;
    }

    /**
     * Moves the camera one step from (xStart, yStart) toward the end and returns false, or returns
     * true once no axis has a full step left. Each axis moves by the sign of its difference times
     * nStep. An axis less than a step away snaps to its end only while the other axis still moves,
     * and the caller must pass the new nTurn/nTurnY as the next start. From x 100 to 130 with step
     * 8 the calls reach 108, 116 and 124, and the next returns true 6 pixels short.
     */
    boolean runMoveScreen(short xStart, short yStart, short xEnd, short yEnd, int nStep) {
        int stepx = 0;
        if (Math.abs(xEnd - xStart) > 0)
            stepx = (xEnd - xStart) / Math.abs(xEnd - xStart) * nStep;
        int stepy = 0;
        if (Math.abs(yEnd - yStart) > 0)
            stepy = (yEnd - yStart) / Math.abs(yEnd - yStart) * nStep;
        int bx = xStart;
        int by = yStart;

        if ((Math.abs(bx - xEnd) >= Math.abs(stepx) && stepx != 0) ||
                (Math.abs(by - yEnd) >= Math.abs(stepy) && stepy != 0)) {
            if (Math.abs(bx - xEnd) >= Math.abs(stepx))
                bx += stepx;
            else
                bx = xEnd;

            if (Math.abs(by - yEnd) >= Math.abs(stepy))
                by += stepy;
            else
                by = yEnd;

            game.nTurn = (short) bx;
            game.nTurnY = (short) by;
            runDynamic(true, true);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when neither any drawn NPC nor the player has a path left or is in
     * NPC_MOVE; otherwise it runs one full frame with the camera following and returns false, so
     * it can be polled until all movement stops.
     */
    boolean startMove() {
        XObj oTem;
        boolean nPass = false;
        for (int ab = 0; ab < game.npcs.size(); ab++) {
            oTem = (XObj) game.npcs.elementAt(ab);
            if (oTem.nDrawPos != null) {
                if (oTem.npcPath.size() != 0 || oTem.nByteData[10] == XObj.NPC_MOVE) {
                    nPass = true;
                    break;
                }
            }
        }
        if (game.player.npcPath.size() == 0) {
            if (game.player.nByteData[10] == XObj.NPC_MOVE) {
                nPass = true;
            }
        } else {
            nPass = true;
        }
        if (nPass) {
            runDynamic(false, false);
            return false;
        }
        return true;
    }

    /**
     * Manhattan distance in tiles between o and the player, compared with distance: (3,4) against
     * (6,2) is 3+2 = 5, within 6.
     */
    boolean checkPosition(XObj o, int distance) {
        int dis = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
                + Math.abs(o.nByteData[1] - game.player.nByteData[1]));
        if (dis <= distance)
            return true;
        return false;
    }

    /**
     * Polls the action started by CMD_SAVE sub-command 2, which turned magic off. The first call
     * therefore always runs a frame, turns magic back on and returns false. Later calls keep
     * running frames while game.obj still shows game.action without nKeepAction, and return true
     * once its action has changed or nKeepAction is set.
     */
    boolean doAction() {
        if ((game.obj.nByteData[10] == game.action && game.obj.nKeepAction == false) || game.bEnableMagic == false) {
            game.bEnableMagic = true;
            game.gameshare.runDynamic(true, false);
            return false;
        }
        return true;
    }

    /**
     * Picks one NPC's behaviour for this tick. nClass 0 idles, 47 has its own routine, and 48-50,
     * drawless and dead objects are skipped; other classes run the mode machine in nByteData[29].
     * ns is tested as labelled inline (0 standing, 1 alert, 7 and 8 elsewhere), and ntag bits 0-1
     * signal blocked movement.
     */
    public void aiMove(XObj o, int ns, int ntag, int nClass) {
        if (o.nDrawPos == null)
            return;
        if (nClass == 50 || nClass == 49 || nClass == 48)
            return; // 特效、故事NPC、地图炮弹不使用AI
        if (o.nByteData[7] < 0)
            return; // 死亡NPC不使用AI

        int distance = 0;
        byte[] nDir = new byte[5];
        switch (nClass) {
            case 0: // 不使用AI
                o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                break;
            case 47: // 黄猴
            {
                // While a scene is active (bActivity) the NPC does nothing; with ntag bit 0 set it
                // also drops its goal and path and idles.
                if (game.bActivity) {
                    if ((ntag & 0x1) != 0) {
                        o.nByteData[27] = -1;
                        o.nByteData[28] = -1;
                        o.npcPath.removeAllElements();
                        o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                    }
                    return;
                }
                distance = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
                        + Math.abs(o.nByteData[1] - game.player.nByteData[1]));
                // Within 6 tiles: a positive cooldown in nByteData[38] is counted down and the NPC
                // idles when getRand(10) >= 4, otherwise steps; with no cooldown it looks for
                // other NPCs to attack.
                if (checkPosition(o, 6)) {
                    if (o.nByteData[38] > 0) {
                        o.nByteData[38]--;
                        if (game.getRand(10) >= 4) {
                            o.setAction(o.nByteData[11], o.nByteData[11], XObj.NPC_IDLE);
                            break;
                        } else
                            moving(o, distance, 0);
                    } else {
                        boolean Attack = false;
                        XObj oTem;
                        // Candidates are live NPCs other than itself within Manhattan distance 12,
                        // and only while the player is not flying. For each one, getRand(6) picks
                        // one of player skills 9-14. If that skill's field [1] is positive, the
                        // NPC faces the candidate, plays action rand+22, sets it as game.target
                        // and takes a cooldown of 20. The scan does not stop early, so the last
                        // accepted candidate wins, and Attack is set even when the drawn skill
                        // fails that test.
                        for (int ab = 0; ab < game.npcs.size(); ab++) {
                            oTem = (XObj) game.npcs.elementAt(ab);
                            int dis = Math.abs(Math.abs(o.nByteData[0] - oTem.nByteData[0])
                                    + Math.abs(o.nByteData[1] - oTem.nByteData[1]));
                            if (game.player.nByteData[10] != XObj.NPC_FLY
                                    && game.player.nByteData[10] != XObj.NPC_FLYIDLE) {
                                if (dis < 12) {
                                    if (oTem != o) { // 不是自己
                                        if (oTem.isDead(true) == false) { // 对象没死
                                            Attack = true;
                                            int rand = game.getRand(6);
                                            if (game.player.nSkill[rand + 9][1] > 0) {
                                                o.getAutoDir(nDir, oTem.nShortData[0], oTem.nShortData[1]);
                                                o.setAction(nDir[4], nDir[4], rand + 22);
                                                game.target = oTem;
                                                o.nByteData[38] = 20;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // With no candidate the NPC moves only when getRand(10) < 3.
                        if (Attack == false) {
                            if (game.getRand(10) < 3)
                                moving(o, distance, 0);
                        }
                    }
                } else {
                    moving(o, distance, 0);
                }
            }
            break;
            default: // 其他AI
                if (game.bActivity) { // AI失效
                    if ((ntag & 0x1) != 0) {
                        o.nByteData[27] = -1;
                        o.nByteData[28] = -1;
                        o.npcPath.removeAllElements();
                        o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                    }
                    return;
                }

                // Off-screen objects, and those with nEspecial[9] or [11] positive, get no AI this
                // tick.
                if (!o.bScreen || o.nEspecial[9] > 0 || o.nEspecial[11] > 0) {
                    return;
                }
                distance = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
                        + Math.abs(o.nByteData[1] - game.player.nByteData[1]));

                // A flying or invulnerable player is treated as 500 tiles away, beyond any
                // byte-sized sight range in nByteData[74], so every sight test below fails.
                if (game.player.nByteData[10] == XObj.NPC_FLY ||
                        game.player.nByteData[10] == XObj.NPC_FLYIDLE ||
                        game.player.unHitTime > 0) {
                    distance = 500;
                }
                // A positive cooldown counts down: getRand(10) >= 6 idles, otherwise the NPC steps
                // only when the player is within sight range [74].
                if (o.nByteData[38] > 0) { // AI阻塞判定
                    o.nByteData[38]--;
                    if (game.getRand(10) >= 6) {
                        o.setAction(o.nByteData[11], o.nByteData[11], XObj.NPC_IDLE);
                        break;
                    } else if (distance < o.nByteData[74] + 1) {
                        moving(o, distance, 0);
                    }
                    break;
                }

                switch (o.nByteData[29]) { // AI模式判定
                    case 0: { // 一般行走
                        // Sight test, which needs nByteData[39] of at least 2: a distance below
                        // range [74] engages (mode 3), and a distance equal to it holds (mode 2).
                        // Holding faces the player in NPC_FREEZ and loads the countdown [4] from
                        // [30]. With range 5, distance 4 engages, 5 holds and 6 does neither.
                        if (distance < o.nByteData[74] && o.nByteData[39] >= 2) {
                            o.nByteData[29] = 3;
                            changeMode(o);
                        } else if (distance < o.nByteData[74] + 1 && o.nByteData[39] >= 2) {
                            o.nByteData[29] = 2;
                            o.nByteData[4] = o.nByteData[30];
                            o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                            o.setAction(nDir[4], nDir[4], XObj.NPC_FREEZ);
                            changeMode(o);
                        } else if (o.nByteData[4] < 1 && (ns == 0 || ns == 7)) {
                            // 不处于警戒状态
                            if (o.nByteData[23] != 3) { // 判断是否为驻点类型NPC(有巡视动画)
                                o.nByteData[75] = (byte) (o.nByteData[31] + 1);
                                o.nByteData[22] = (byte) (o.nByteData[32] - 1);
                            }
                            // Picks a random tile within ±[74] of the centre in bytes 2-3, as
                            // getRand(2r) + centre - r. The pick is kept only inside the map,
                            // excluding the last row and column, and then only the longer axis is
                            // used. An out-of-map pick waits 5+getRand(5) in [4] instead.
                            o.nByteData[27] = (byte) (game.getRand(o.nByteData[74] * 2)
                                    + o.nByteData[2] - o.nByteData[74]);
                            o.nByteData[28] = (byte) (game.getRand(o.nByteData[74] * 2)
                                    + o.nByteData[3] - o.nByteData[74]);
                            if (o.nByteData[27] >= 0 && o.nByteData[27] < game.nMapData[0].length - 1
                                    && o.nByteData[28] >= 0 && o.nByteData[28] < game.nMapData.length - 1) {
                                // 只沿距离较远的一轴移动
                                if (Math.abs(o.nByteData[27] - o.nByteData[0]) >
                                        Math.abs(o.nByteData[28] - o.nByteData[1])) {
                                    o.nByteData[28] = o.nByteData[1];
                                } else {
                                    o.nByteData[27] = o.nByteData[0];
                                }
                                // 合格的移动目标
                                DirMove(o, o.nByteData[27], o.nByteData[28]);
                            } else {
                                o.nByteData[4] = (byte) (game.getRand(5) + 5);
                                o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                            }
                        } else if (ns == 0) { // 站立状态
                            // Occasional turn: [11] gains 1, or half the time loses 2 instead for
                            // a net -1, with -1 wrapping to 3; the %4 keeps values above 3 in
                            // 0..3, so 3 becomes 4 and faces 0.
                            if (game.getRand(10) <= 2 && o.nByteData[23] != 3) {
                                o.nByteData[11]++;
                                if ((game.getRand(10)) >= 5) {
                                    o.nByteData[11] -= 2;
                                    if (o.nByteData[11] == -1)
                                        o.nByteData[11] = 3;
                                }
                                o.setAction(o.nByteData[11] % 4, o.nByteData[11] % 4, XObj.NPC_WARILY);
                            }
                        } else if (ns == 1) { // 警戒状态
                            // In the alert state a blocked move drops the goal and waits
                            // 5+getRand(10) in [4].
                            if ((ntag & 0x3) != 0) {
                                o.nByteData[27] = -1;
                                o.nByteData[28] = -1;
                                o.nByteData[4] = (byte) (game.getRand(10) + 5);
                                o.setAction(o.nByteData[11], o.nByteData[11], XObj.NPC_IDLE);
                            }
                        }
                    }
                    break;
                    case 1: { // 一般行走,路径限制模式
                        if (distance < o.nByteData[74] && o.nByteData[39] >= 2) {
                            o.nByteData[29] = 3; // 交战模式:接战
                            changeMode(o);
                        } else if (distance < o.nByteData[74] + 1 && o.nByteData[39] >= 2) {
                            o.nByteData[29] = 2; // 固守模式
                            o.nByteData[4] = o.nByteData[30]; // 假如看到玩家，失去视力的时间
                            // 面向玩家
                            o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                            o.setAction(nDir[4], nDir[4], XObj.NPC_FREEZ); // 设置对象动作
                            changeMode(o);
                        } else if (o.nByteData[4] < 1 && (ns == 0 || ns == 7)) {
                            if (o.nAutoMove != null) { // 自动寻路表
                                // Picks a random waypoint pair from nAutoMove (length/2 pairs) and
                                // copies its index to every NPC sharing this nonzero chain id in
                                // [36]; only this NPC starts pathing now.
                                o.nByteData[37] = (byte) game.getRand(o.nAutoMove.length / 2);
                                if (o.nByteData[36] != 0) { // 连锁关系NPC
                                    XObj x;
                                    for (int i = 0; i < game.npcs.size(); i++) {
                                        x = (XObj) game.npcs.elementAt(i);
                                        if (x.nByteData[36] == o.nByteData[36])
                                            x.nByteData[37] = o.nByteData[37];
                                    }
                                }
                                aiAutoMove(o, o.nAutoMove[o.nByteData[37] * 2],
                                        o.nAutoMove[o.nByteData[37] * 2 + 1]);
                            }
                        } else if (ns == 0) { // 站立状态
                            if (game.getRand(10) <= 2 && o.nByteData[23] != 3) {
                                o.nByteData[11]++;
                                if ((game.getRand(10)) >= 5) {
                                    o.nByteData[11] -= 2;
                                    if (o.nByteData[11] == -1)
                                        o.nByteData[11] = 3;
                                }
                                o.setAction(o.nByteData[11] % 4, o.nByteData[11] % 4, XObj.NPC_WARILY);
                            }
                        } else if (ns == 1) { // 警戒状态
                            if ((ntag & 0x3) != 0) {
                                // 警戒阻挡,探测不到攻击目标,等待计时器结束
                                o.npcPath.removeAllElements();
                                o.nByteData[4] = (byte) (game.getRand(10) + 5);
                                o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                            }
                        }
                    }
                    break;
                    case 2: { // 固守状态
                        // Hold mode restores [75] and [22] from [31] and [32]. It engages once the
                        // player is strictly inside range, counts [4] down while the player stays
                        // on the edge and engages when it goes negative. The AI resets when the
                        // player moves out of range.
                        o.nByteData[75] = o.nByteData[31];
                        o.nByteData[22] = o.nByteData[32];
                        if (distance < o.nByteData[74]) {
                            o.nByteData[29] = 3; // 交战模式:接战
                            changeMode(o);
                        } else if (distance < o.nByteData[74] + 1) {
                            // 假如看到玩家，失去视力的时间
                            o.nByteData[4]--;
                            if (o.nByteData[4] < 0) { // 失去视力
                                o.nByteData[29] = 3; // 立刻转入交战模式
                                changeMode(o);
                            }
                        } else {
                            RestartAI(o);
                        }
                    }
                    break;
                    case 3:// 接战模式:随机攻击
                    {
                        // Engage mode first fires any queued attack. While the player is in range,
                        // a blocked move clears the retreat flag [40], and an empty queue leads to
                        // choosing a new attack. Out of range the AI resets; a null nAttackMode
                        // means no new attack is ever chosen.
                        ExeAttackMode(o); // 执行攻击模式
                        if (distance < o.nByteData[74] + 1) {
                            if ((ntag & 0x3) != 0) {
                                // 攻击阻碍
                                o.nByteData[40] = 0;
                            }
                            if (o.nAttackMode != null && o.nAttackMode.size() == 0) {
                                AttackMode(o, ns, distance);
                            }
                        } else {
                            RestartAI(o);
                        }
                    }
                    break;
                    default:
                        break;
                }
        }
    }

    /**
     * Drops the current path and goal; called whenever the AI mode changes.
     */
    void changeMode(XObj o) {
        o.npcPath.removeAllElements();
        o.nByteData[27] = -1;
        o.nByteData[28] = -1;
    }

    /**
     * Scores each row of o.nAttack once the cooldown [38] is spent. A row qualifies when the
     * distance is within its range [1], getRand(100) passes its chance [3] and any per-kind gate
     * holds. The highest weight [4] wins, with ties going to the earlier row, and a weight of 0 or
     * less is never chosen. Kind 1 uses a strict chance test, the other kinds allow equality.
     */
    void AttackMode(XObj o, int ns, int distance) {
        int score, bestScore = 0;
        int bestAttack = -1;
        int nRand = 0;
        // A retreat or circle already under way ([40] == 1) continues instead of attacking.
        if (o.nByteData[40] == 1) {
            moving(o, distance, 0);
            return;
        }
        if (o.nByteData[38] <= 0) {
            for (int i = 0; i < o.nAttack.length; i++) {
                score = 0;
                switch (o.nAttack[i][0]) {
                    case 1://普攻
                        nRand = game.getRand(100);
                        // Kind 1 with a nonzero [2] also needs the NPC within 20 pixels of the
                        // player on at least one axis, like kind 3.
                        if (o.nAttack[i][2] == 0) {
                            if (distance <= o.nAttack[i][1]) {
                                if (nRand < o.nAttack[i][3]) {
                                    score += o.nAttack[i][4];
                                    if (score > bestScore) {
                                        bestAttack = i;
                                        bestScore = score;
                                    }
                                }
                            }
                        } else if (o.nAttack[i][2] > 0) {
                            if (Math.abs(o.nShortData[0] - game.player.nShortData[0]) <= 20
                                    || Math.abs(o.nShortData[1] - game.player.nShortData[1]) <= 20) {
                                if (distance <= o.nAttack[i][1]) {
                                    if (nRand < o.nAttack[i][3]) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2://魔法1
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    score += o.nAttack[i][4];
                                    if (score > bestScore) {
                                        bestAttack = i;
                                        bestScore = score;
                                    }
                                }
                            }
                        }
                        break;
                    case 3://星域
                        nRand = game.getRand(100);
                        if (Math.abs(o.nShortData[0] - game.player.nShortData[0]) <= 20
                                || Math.abs(o.nShortData[1] - game.player.nShortData[1]) <= 20) {
                            if (distance <= o.nAttack[i][1]) {
                                if (nRand <= o.nAttack[i][3]) {
                                    score += o.nAttack[i][4];
                                    if (score > bestScore) {
                                        bestAttack = i;
                                        bestScore = score;
                                    }
                                }
                            }
                        }
                        break;
                    case 4://魔法2
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    score += o.nAttack[i][4];
                                    if (score > bestScore) {
                                        bestAttack = i;
                                        bestScore = score;
                                    }
                                }
                            }
                        }
                        break;
                    case 5://Boss1
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                score += o.nAttack[i][4];
                                if (score > bestScore) {
                                    bestAttack = i;
                                    bestScore = score;
                                }
                            }
                        }
                        break;
                    case 6://Boss2
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                score += o.nAttack[i][4];
                                if (score > bestScore) {
                                    bestAttack = i;
                                    bestScore = score;
                                }
                            }
                        }
                        break;
                    case 7://Boss3
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    // HP percentage nIntData[0]*100/nIntData[1] gates several
                                    // kinds: below 90 here, so 850 of 1000 (85) qualifies, while
                                    // kind 9 needs below 70; each also needs its own cooldown
                                    // (SkillCDTime, 2 or 3) at 0.
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 8://Boss4
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime2 == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 9://Boss5
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime3 == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 70) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 10://技能1
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                score += o.nAttack[i][4];
                                if (score > bestScore) {
                                    bestAttack = i;
                                    bestScore = score;
                                }
                            }
                        }
                        break;
                    case 11://技能2
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 12://技能3
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 13://技能4
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime2 == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 14://技能5
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                score += o.nAttack[i][4];
                                if (score > bestScore) {
                                    bestAttack = i;
                                    bestScore = score;
                                }
                            }
                        }
                        break;
                    case 15://技能6
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                score += o.nAttack[i][4];
                                if (score > bestScore) {
                                    bestAttack = i;
                                    bestScore = score;
                                }
                            }
                        }
                        break;
                    case 16://技能7
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime == 0) {
                                    score += o.nAttack[i][4];
                                    if (score > bestScore) {
                                        bestAttack = i;
                                        bestScore = score;
                                    }
                                }
                            }
                        }
                        break;
                    case 17://技能8
                        nRand = game.getRand(100);
                        if (distance <= o.nAttack[i][1]) {
                            if (nRand <= o.nAttack[i][3]) {
                                if (o.SkillCDTime2 == 0) {
                                    if ((o.nIntData[0] * 100 / o.nIntData[1]) < 90) {
                                        score += o.nAttack[i][4];
                                        if (score > bestScore) {
                                            bestAttack = i;
                                            bestScore = score;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // bAttack is the threshold compared with getRand(10): melee always uses 9. In state 8,
        // ranged NPCs use 5 when [26] is 1, the distance itself up to 2, and 7 otherwise, and [40]
        // is cleared. In other states ranged NPCs use 9 when [26] is 1, 3 within distance 1, and 8
        // otherwise. A ranged NPC in state 8 at distance 1 attacks only when getRand(10) gives 0
        // or 1.
        byte bAttack = 0;
        switch (ns) {
            case 8:
                bAttack = 9;
                o.nByteData[40] = 0;
                switch (o.nByteData[25]) {
                    case 2: { // 远程
                        if (o.nByteData[26] == 1)
                            bAttack = 5;
                        else {
                            if (distance <= 2)
                                bAttack = (byte) distance;
                            else
                                bAttack = 7;
                        }
                    }
                    break;
                    default: // 近身
                    {
                        bAttack = 9;
                    }
                    break;
                }
                break;
            default:
                bAttack = 9;
                switch (o.nByteData[25]) {
                    case 2: { // 远程
                        if (o.nByteData[26] == 1)
                            bAttack = 9;
                        else {
                            if (distance <= 1)
                                bAttack = (byte) 3;
                            else
                                bAttack = (byte) 8;
                        }
                    }
                    break;
                    default: // 近身
                    {
                        bAttack = 9;
                    }
                    break;
                }
                break;
        }
        // No qualifying row, which includes every call during a cooldown, means plain movement; a
        // failed threshold roll moves with nType 1, which rules out the circling options in
        // moving.
        if (bestAttack < 0) {
            moving(o, distance, 0);
            return;
        }
        if (game.getRand(10) <= bAttack) {
            attacking(o, bestAttack);
        } else {
            moving(o, distance, 1);
        }
    }

    /**
     * Rectangle {left, top, right, bottom} built from a point and four offsets, narrowed to short.
     */
    short[] getRect(int px, int py, int nL, int nU, int nR, int nD) {
        short rect2[] = {(short) (px + nL), (short) (py + nU), (short) (px + nR), (short) (py + nD)};
        return rect2;
    }

    /**
     * Packs attack row which into a 15-byte queue entry: kind, duration from [5], then fields [6]
     * to [17], except that index 8 takes row field [2]. The entry is appended and ExeAttackMode
     * takes the head at once, so an older queued entry would run before this one.
     */
    void attacking(XObj o, int which) {
        byte ntem[] = {
                o.nAttack[which][0], // 类型 0-普通攻击 1-魔法攻击
                o.nAttack[which][5], // 持续
                o.nAttack[which][6], // 力量需求
                o.nAttack[which][7], // 智力需求
                o.nAttack[which][8], // 命中率
                o.nAttack[which][9], // 伤害
                o.nAttack[which][10],// 技能加成
                o.nAttack[which][11],// 消耗法术
                o.nAttack[which][2], // 速度
                o.nAttack[which][12],// 麻痹
                o.nAttack[which][13],// 冰冻
                o.nAttack[which][14],// 眩晕
                o.nAttack[which][15],// 中毒
                o.nAttack[which][16],// 硬直
                o.nAttack[which][17] // 击退
        };
        o.nAttackMode.addElement(ntem);
        ExeAttackMode(o);
    }

    /**
     * Sets a movement goal for o in nByteData[27]/[28] without pathfinding; immobile NPCs ([23] ==
     * 4) are left alone. nType 0 allows circling and 1 does not.
     */
    void moving(XObj o, int distance, int nType) {
        byte[] nDir = new byte[5];
        if (o.nByteData[23] != 4) { // 判断是否为不可移动类型 NPC
            if (o.nByteData[25] == 2) { // 弓手
                // Archers that fire in place act only when not already retreating. Within 2 tiles
                // they back off when getRand(10) <= 8; otherwise they may circle two tiles out
                // (nType 0, getRand(10) < 3) or approach (getRand(10) < 7). Each retreat or circle
                // sets [40] to 1.
                if (o.nByteData[26] == 2) {// 原地射击类弓手
                    if (o.nByteData[40] == 0) {
                        if (distance <= 2 && game.getRand(10) <= 8) { // 距离很近，拉开距离
                            o.nByteData[40] = 1;
                            StandBackAI(o);
                        } else if (nType == 0 && game.getRand(10) < 3) { // 不攻击状态下，绕圈
                            o.nByteData[40] = 1;
                            RoundObj(o, 2, true);
                        } else if (distance >= 2 && game.getRand(10) < 7) { // 靠近目标
                            o.nByteData[27] = game.player.nByteData[0];
                            o.nByteData[28] = game.player.nByteData[1];
                            if (o.nByteData[10] != XObj.NPC_MOVE) {
                                o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);// 面向主角
                                o.setAction(nDir[0], nDir[4], XObj.NPC_MOVE); // 设置对象动作
                                o.nByteData[7] = (byte) (nDir[4] + 4);
                            }
                        }
                    }
                } else {
                    // Mobile archers choose a new goal only with an empty path and no retreat
                    // under way: circle one tile out when getRand(10) < 2 (nType 0 only), or
                    // approach when getRand(10) < 7.
                    if (o.npcPath.size() == 0 && o.nByteData[40] == 0) {// 移动类的弓手
                        if (nType == 0 && game.getRand(10) < 2) { // 不攻击状态下，绕圈
                            o.nByteData[40] = 1;
                            RoundObj(o, 1, true);
                        } else if (game.getRand(10) < 7) { // 靠近目标
                            o.nByteData[27] = game.player.nByteData[0];
                            o.nByteData[28] = game.player.nByteData[1];
                            if (o.nByteData[10] != XObj.NPC_MOVE) {
                                o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);// 面向主角
                                o.setAction(nDir[0], nDir[4], XObj.NPC_MOVE); // 设置对象动作
                                o.nByteData[7] = (byte) (nDir[4] + 4);
                            }
                        }
                    }
                }
            } else {// 近战
                // Melee NPCs always aim at the player's tile; an NPC that starts moving records
                // its facing plus 4 in [7].
                o.nByteData[27] = game.player.nByteData[0];
                o.nByteData[28] = game.player.nByteData[1];
                if (o.nByteData[10] != XObj.NPC_MOVE) {
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);// 面向主角
                    o.setAction(nDir[0], nDir[4], XObj.NPC_MOVE); // 设置对象动作
                    o.nByteData[7] = (byte) (nDir[4] + 4);
                }
            }
            // 移动检测
            if (Math.abs(o.nByteData[27] - o.nByteData[0]) > Math.abs(o.nByteData[28] - o.nByteData[1]))
                o.nByteData[28] = o.nByteData[1];
            else
                o.nByteData[27] = o.nByteData[0];
            // The goal has just been reduced to one axis, keeping the coordinate with the longer
            // offset; an NPC not yet moving then gets [10] = 1 written directly, without
            // setAction.
            if (o.nByteData[10] != XObj.NPC_MOVE) {
                o.nByteData[10] = 1;
            }
        }
    }

    /**
     * Picks a tile near the player for o to circle to. A base offset of -1..1 per axis
     * (getRand(3)-1) is pushed outward by 1 or 2 with a random sign. The axis of o's facing toward
     * the player is then forced to a fixed sign with size getRand(2)+nd. The result is added to
     * the player's tile and clamped to the map. mode true only sets the goal for moving, false
     * computes a path.
     */
    void RoundObj(XObj o, int nd, boolean mode) {
        // 计算随机绕圈目标
        byte x = 0, y = 0;
        x = (byte) (game.getRand(3) - 1);
        y = (byte) (game.getRand(3) - 1);
        if (game.getRand(2) == 1) {
            x = (byte) (game.getRand(2) + 1 + x);
            y = (byte) (game.getRand(2) + 1 + y);
        } else {
            x -= (game.getRand(2) + 1);
            y -= (game.getRand(2) + 1);
        }

        // 远离上/下/左/右
        byte[] nDir = new byte[5];
        o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
        if (nDir[0] == 0) { // 远离上
            if (y >= 0)
                y = (byte) -(game.getRand(2) + nd);
        } else if (nDir[0] == 1) {
            if (x >= 0)
                x = (byte) -(game.getRand(2) + nd);
        } else if (nDir[0] == 2) {
            if (y <= 0)
                y = (byte) (game.getRand(2) + nd);
        } else {
            if (x <= 0)
                x = (byte) (game.getRand(2) + nd);
        }

        // 目标地点
        x = (byte) (game.player.nByteData[0] + x);
        y = (byte) (game.player.nByteData[1] + y);

        if (x < 0)
            x = 0;
        else if (x > game.nMapData[0].length - 1)
            x = (byte) (game.nMapData[0].length - 1);
        if (y < 0)
            y = 0;
        else if (y > game.nMapData.length - 1)
            y = (byte) (game.nMapData.length - 1);
        if (mode) {
            o.nByteData[27] = x;
            o.nByteData[28] = y;
            if (o.nByteData[10] != XObj.NPC_MOVE) {
                o.nByteData[10] = 1;
            }
        } else {
            aiAutoMove(o, x, y);
        }
    }

    void StandBackAI(XObj o) {
        byte backDir;
        byte[] nDir = new byte[5];
        o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
        // backDir is the facing turned by two, i.e. the reverse: 3 gives 1 and 1 gives 3.
        if ((nDir[0] % 4 + 2) > 3)
            backDir = (byte) (nDir[0] % 4 - 2);
        else
            backDir = (byte) (nDir[0] % 4 + 2);

        // The goal is 1 or 2 tiles from o's own tile along nDirXY[backDir], clamped to the map.
        o.nByteData[27] = (byte) (o.nByteData[0] + Games.nDirXY[backDir][0] * (game.getRand(2) + 1));
        o.nByteData[28] = (byte) (o.nByteData[1] + Games.nDirXY[backDir][1] * (game.getRand(2) + 1));

        if (o.nByteData[27] < 0)
            o.nByteData[27] = 0;
        else if (o.nByteData[27] > game.nMapData[0].length - 1)
            o.nByteData[27] = (byte) (game.nMapData[0].length - 1);
        if (o.nByteData[28] < 0)
            o.nByteData[28] = 0;
        else if (o.nByteData[28] > game.nMapData.length - 1)
            o.nByteData[28] = (byte) (game.nMapData.length - 1);

        // 设置对象动作
        if (o.nByteData[10] != XObj.NPC_MOVE)
            o.setAction(backDir, backDir, XObj.NPC_MOVE); // 背向玩家后退
    }

    /**
     * Runs the head of o's attack queue. Stats ntem[2..14] are copied into nByteData[61..73], and
     * the NPC faces the player and plays the action for its kind. [38] takes the duration ntem[1]
     * as cooldown. Kind 0 idles instead, and kinds outside 0-17 only copy stats.
     */
    void ExeAttackMode(XObj o) {
        if (o.nAttackMode == null)
            return;
        if (o.nAttackMode.size() > 0) {
            byte[] ntem = (byte[]) o.nAttackMode.firstElement();
            byte[] nDir = new byte[5];
            o.nByteData[61] = ntem[2]; // 力量需求
            o.nByteData[62] = ntem[3]; // 智力需求
            o.nByteData[63] = ntem[4]; // 命中率
            o.nByteData[64] = ntem[5]; // 伤害
            o.nByteData[65] = ntem[6]; // 技能加成
            o.nByteData[66] = ntem[7]; // 消耗法术
            o.nByteData[67] = ntem[8]; // 速度
            o.nByteData[68] = ntem[9]; // 麻痹
            o.nByteData[69] = ntem[10];// 冰冻
            o.nByteData[70] = ntem[11];// 眩晕
            o.nByteData[71] = ntem[12];// 中毒
            o.nByteData[72] = ntem[13];// 硬直
            o.nByteData[73] = ntem[14];// 击退
            switch (ntem[0]) {
                case 0: // 空白
                    o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE);
                    o.nByteData[38] = ntem[1];
                    break;
                case 1: // 攻击1
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_TONGYONG); // 29 NPC_ATTACK1
                    o.nByteData[38] = ntem[1];
                    break;
                case 2: // 攻击2
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_ZHAOHUAN); // 32 NpcAttack1
                    o.nByteData[38] = ntem[1];
                    break;
                case 3: // 攻击3
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_CHONGFENG); // 33 NpcAttack2
                    o.nByteData[38] = ntem[1];
                    break;
                case 4: // 远程1
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_KUANGBAO); // 35 NpcShoot
                    o.nByteData[38] = ntem[1];
                    break;
                case 5: // 移动1
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    // Kind 5 also sets [22] to 3, [42] to 5 and [6] to 0 before its move action.
                    o.nByteData[22] = 0x3;
                    o.nByteData[42] = 0x5;
                    o.nByteData[6] = 0;
                    o.setAction(nDir[4], nDir[4], XObj.NPC_FEIYU); // 18 移动1
                    o.nByteData[38] = ntem[1];
                    break;
                case 6: // E1
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_ANYINGBU);
                    o.nByteData[38] = ntem[1];
                    break;
                case 7: // E2
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_XIXUE);
                    o.nByteData[38] = ntem[1];
                    break;
                case 8: // E3
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_FENSHEN);
                    o.nByteData[38] = ntem[1];
                    break;
                case 9: // E4
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_QUANPINGDIAN);
                    o.nByteData[38] = ntem[1];
                    break;
                case 10: // E5
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_SANDAN);
                    o.nByteData[38] = ntem[1];
                    break;
                case 11: // E6
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_SHUNYI);
                    o.nByteData[38] = ntem[1];
                    break;
                case 12: // E7
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_HUIXUE);
                    o.nByteData[38] = ntem[1];
                    break;
                case 13: // E8
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_JIGUANG);
                    o.nByteData[38] = ntem[1];
                    break;
                case 14: // 攻击4
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_BINGCI);
                    o.nByteData[38] = ntem[1];
                    break;
                case 15: // 攻击5
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_GUANGQIU);
                    o.nByteData[38] = ntem[1];
                    break;
                case 16: // 攻击6
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_HUOQIANG);
                    o.nByteData[38] = ntem[1];
                    break;
                case 17: // 攻击7
                    // 面向玩家
                    o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
                    o.setAction(nDir[4], nDir[4], XObj.NPC_SHIHUA);
                    o.nByteData[38] = ntem[1];
                    break;

            }
            // The head is removed after its action is applied, so each entry runs once.
            o.nAttackMode.removeElementAt(0); // 删除攻击模式
        }
    }

    /**
     * Returns o to patrol: cooldown, attack queue, path, goal and retreat flag are cleared, and
     * [39] is reloaded from [24]. Mode becomes 1 with waypoints and 0 without. [75]/[22] are
     * restored from [31]/[32], or set to [31]+1 and [32]-1 for wandering NPCs whose [23] is not 3,
     * and the NPC idles facing [11].
     */
    void RestartAI(XObj o) {
        o.nByteData[38] = 0;
        o.nAttackMode.removeAllElements();
        o.npcPath.removeAllElements();
        o.nByteData[27] = -1;
        o.nByteData[28] = -1;
        o.nByteData[39] = o.nByteData[24];
        o.nByteData[40] = 0;
        if (o.nAutoMove != null) { // 自动寻路表
            o.nByteData[29] = 1; // AI模式:固定寻路
            o.nByteData[75] = o.nByteData[31];
            o.nByteData[22] = o.nByteData[32];
        } else {
            o.nByteData[29] = 0; // AI模式:一般行走
            if (o.nByteData[23] != 3) { // 判断是否为驻点类型NPC(有巡视动画)
                o.nByteData[75] = (byte) (o.nByteData[31] + 1);
                o.nByteData[22] = (byte) (o.nByteData[32] - 1);
            }
        }
        o.setAction(o.nByteData[11], o.nByteData[11], XObj.NPC_IDLE);
    }

    /**
     * Counts consecutive calls in which o stays on the tile recorded in [34]/[35]; at 10 the AI
     * restarts and the count resets. The current tile is recorded on every call.
     */
    void MoveException(XObj o) {
        if (o.nByteData[34] == o.nByteData[0] && o.nByteData[35] == o.nByteData[1]) {
            o.nByteData[33]++;
        } else {
            o.nByteData[33] = 0;
        }
        if (o.nByteData[33] >= 10) {
            RestartAI(o); // 重新确定AI
            o.nByteData[40] = 0;
            o.nByteData[33] = 0;
        }
        o.nByteData[34] = o.nByteData[0];
        o.nByteData[35] = o.nByteData[1];
    }

    /**
     * Faces o toward tile (x, y), converted to pixels for getAutoDir, and starts moving; [7] takes
     * the facing plus 4. Immobile NPCs are ignored.
     */
    void DirMove(XObj o, short x, short y) {
        if (o.nByteData[23] == 4) { // 判断是否为不可移动类型 NPC
            return;
        }

        // 设置移动目标
        byte[] nDir = new byte[5];
        short[] C_nTempShort = new short[2];
        game.gridToPos(x, y, C_nTempShort);
        o.getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);
        o.setAction(nDir[0], nDir[4], XObj.NPC_MOVE);
        o.nByteData[7] = (byte) (nDir[4] + 4);
    }

    /**
     * Replaces o's path with a search from its tile to (x, y), then heads for the first step, or
     * idles when no path was found. Without a path finder nothing happens.
     */
    void aiAutoMove(XObj o, byte x, byte y) {
        if (game.NpcFindRound == null)
            return;
        XObj d;
        int i;
        // 寻路前把其他对象的位置标为障碍
        if (o != game.player) {
            game.NpcFindRound.setMap(game.player.nByteData[0], game.player.nByteData[1]);
        } else {
            for (i = 0; i < game.npcs.size(); i++) {
                d = (XObj) game.npcs.elementAt(i);
                if (d.nDrawPos != null)
                    game.NpcFindRound.setMap(d.nByteData[0], d.nByteData[1]);
            }
        }
        game.NpcFindRound.startInit(o.nByteData[0], o.nByteData[1], x, y, Games.nDirXY);
        // A new Vector receives the steps one by one, so the stored path does not depend on the
        // finder's Result after release(false).
        o.npcPath = new Vector<short[]>();
        for (i = 0; i < game.NpcFindRound.Result.size(); i++) {
            o.npcPath.addElement((short[]) game.NpcFindRound.Result.elementAt(i));
        }
        game.NpcFindRound.release(false);
        if (o != game.player) {
            game.NpcFindRound.setClearMap(game.player.nByteData[0], game.player.nByteData[1]);
        } else {
            for (i = 0; i < game.npcs.size(); i++) {
                d = (XObj) game.npcs.elementAt(i);
                if (d.nDrawPos != null)
                    game.NpcFindRound.setClearMap(d.nByteData[0], d.nByteData[1]);
            }
        }
        if (o.npcPath.size() != 0) {
            DirMove(o, ((short[]) o.npcPath.firstElement())[0],
                    ((short[]) o.npcPath.firstElement())[1]);
        } else {
            o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE); // 设置对象动作
        }
    }
}
