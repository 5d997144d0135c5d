/*
 * Renders and drives a character's equipment screen: nine equipment slots, a paged 8-by-2 bag
 * grid, a stat panel, the focused item's name and description, and pop-ups for an action menu,
 * item details, gem holes, scroll enchanting and refining. drawUI paints everything from shared
 * GameUI state. doKey turns keypad keys or packed touch points into key constants, and one switch
 * then updates that state. doSelect runs menu actions, while setBaoShi, setFM and JingLian write
 * their results into the worn or bagged item and remove one material. Menu touch targets sit
 * around the cursor drawUI last stored, so a frame must be drawn before menu input is read.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * nUIStatus picks the focus: 0 means an equipment slot (index nGoodsType, 0 to 8), 1 means a bag
 * cell (index nGoodsSel into nTempGoods). nUILayer 0 is the outer screen and 1 is the browsing
 * layer. nSelDetailed 0 is plain browsing; 1 is the action menu, 2 details, 3 gem holes, 4 the
 * enchant slot, and 5 to 7 the gem, scroll and refine material lists.
 */
public class UI_Goods extends GameUI {
    /**
     * First visible line of the details text (nSelDetailed 2) or first visible row of the material
     * lists (5 to 7). It is reset to 0 each time one of those windows is opened.
     */
    int nOffset;
    
    /**
     * Both are set back to 0 whenever the selection, layer or page changes.
     */
    short MoveStr = 0;
    short MoveTime = 0;
    /**
     * The last wrapped description lines drawUI produced. doKey uses its length to bound scrolling
     * in the details window, so both sides must wrap the same text to the same width.
     */
    String[] itemInfo = { "" };
    /**
     * Vertical padding for the name and details text. The details window's visible line count is
     * (300 - 2 * offY) / nLineH, which is the 290 that doKey hard-codes.
     */
    byte offY = 5;
    /**
     * Design-space anchor of the current cursor, -1 until the first draw. drawUI updates it, and
     * doKey places the action menu's touch targets around it.
     */
    int pointerX = -1, pointerY = -1;
    
    /**
     * Fixes the bag grid at 8 columns by 2 rows of 65-pixel cells, so one page holds 16 cells. The
     * back key restores nGoodsTotal to this same product when leaving the bag.
     */
    public UI_Goods(Games pGame) {
        super(pGame);

        disp = game.disp;
        // 格子尺寸
        nByteDataWH[2] = 65;

        // 表格行数
        nByteDataWH[1] = 2;
        
        // 表格列数
        nByteDataWH[0] = 8;
        
        nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
    }
    
    /**
     * Paints the screen in layers: role, stat panel, equipment slots, money, the current bag page,
     * the focused item's name and description, then the one pop-up that nSelDetailed selects. The
     * cursor position it stores is reused by doKey, and it finishes by clearing game.bUpdate.
     */
    @Override
    void drawUI(Graphics g, int ns) {
        short[] np;
        int gk;
        
        // 角色
        drawRole(g, nDrawClass, 0);
        
        // Only while a bag cell holding equipment (type below TYPE_POTION) has focus. compareItem
        // runs before any stat is drawn, so the stat lines below see whatever it leaves in the
        // Add* fields.
        if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
            if (nTempGoods[nGoodsSel][3] < disp.TYPE_POTION) {
                compareItem(nTempGoods[nGoodsSel]);
            }
        }

        // 生命值
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 18);
        // Clamps current HP to the maximum nIntData[1] as a side effect of painting. The panel
        // itself shows only the maximum.
        if (game.player.nIntData[0] > game.player.nIntData[1]) {
            game.player.nIntData[0] = game.player.nIntData[1];
        }
        // 宝石增加状态
        if (AddHp > 0) {
            // Every stat below follows this three-way pattern. A positive delta draws base plus
            // delta with an '@' suffix in style 17, a negative delta draws the same sum in style
            // 18, and no delta draws the plain base in style 14.
            drawAttribute(g, np[0], np[1], "" + (game.player.nIntData[1] + AddHp) + "@", 17, true);
        } else if (AddHp < 0) {
            drawAttribute(g, np[0], np[1], "" + (game.player.nIntData[1] + AddHp) + "@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], "" + game.player.nIntData[1], 14, true);
        }
        
        // 魔法值
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 19);
        // Same clamp for MP: current nShortData[4] may not exceed the maximum nShortData[6].
        // setBaoShi moves that maximum by five times a gem's column-7 bonus.
        if (game.player.nShortData[4] > game.player.nShortData[6]) {
            game.player.nShortData[4] = game.player.nShortData[6];
        }
        
        // 宝石增加状态
        if (AddMp > 0) {
            drawAttribute(g, np[0], np[1], "" + (game.player.nShortData[6] + AddMp) + "@", 17, true);
        } else if (AddMp < 0) {
            drawAttribute(g, np[0], np[1], "" + (game.player.nShortData[6] + AddMp) + "@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], "" + game.player.nShortData[6], 14, true);
        }

        // 攻击
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 16);
        // 宝石增加状态
        if (AddAtk > 0) {
            // Attack is nShortData[23] + 2 × nShortData[7] + delta. While heti is set, it also
            // adds the pet's nShortData[10] + 2 × its nShortData[7], scaled by nSkill[15][1] / 10.
            // Example: 50 + 2×10 = 70; a pet with 20 + 2×5 = 30 at skill level 3 adds 30×3/10 = 9,
            // so 79 is shown.
            drawAttribute(g, np[0], np[1], "" + ((game.player.nShortData[23] + game.player.nShortData[7] * 2 + AddAtk) + (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10
                    : 0))
                    + "@", 17, true);
        } else if (AddAtk < 0) {
            drawAttribute(g, np[0], np[1], "" + ((game.player.nShortData[23] + game.player.nShortData[7] * 2 + AddAtk) + (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10
                    : 0))
                    + "@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], ""
                    + (game.player.nShortData[23] + game.player.nShortData[7] * 2
                            + (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10
                                    : 0)), 14, true);
        }

        // 防御
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 17);
        // 宝石增加状态
        if (AddDef > 0) {
            // Defence is nShortData[12] + [8] + [9] (+ delta) times a percentage of 100 + 5 ×
            // nSkill[10][1], plus 5 more when addDefence is set. The pet share is then added as
            // for attack. Example: skill level 2 with addDefence gives 115%, and a sum of 40 shows
            // 115×40/100 = 46.
            drawAttribute(g, np[0], np[1], ""
                    + ((100 + game.player.nSkill[10][1] * 5  + (game.player.addDefence ? 5
                            : 0))
                            * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef)
                            / 100 + (game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9])
                            * game.player.nSkill[15][1] / 10 : 0)) + "@", 17, true);
        } else if (AddDef < 0) {
            drawAttribute(g, np[0], np[1], ""
                    + ((100 + game.player.nSkill[10][1] * 5  + (game.player.addDefence ? 5
                            : 0))
                            * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef)
                            / 100 + (game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9])
                            * game.player.nSkill[15][1] / 10 : 0)) + "@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], ""
                    + ((100 + game.player.nSkill[10][1] * 5 + (game.player.addDefence ? 5
                            : 0)) * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9]) / 100 + (game.player.heti ? (game.pet.nShortData[12]
                    + game.pet.nShortData[8] + game.pet.nShortData[9])
                    * game.player.nSkill[15][1] / 10 : 0)), 14, true);
        }

        // 闪避
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 22);
        // 宝石增加状态
        if (AddMiss > 0) {
            // Dodge is nEspecial[1] + nShortData[8] / 28 + delta + column 9 of the weapon's
            // enchant record. The enchant id in nFurnishment[0][4] is 1-based and selects
            // nPotionsData row id + nFMOffset - 1. Its value is added only when both the id and
            // the looked-up value are positive.
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0,
                            null, false) : 0))) + "%@", 17, true);
        } else if (AddMiss < 0) {
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0,
                            null, false) : 0))) + "%@", 18, true);
        } else {
            // Without a delta, the two int groups are summed before '%' is appended, so the number
            // equals the delta branches' total at a delta of 0.
            drawAttribute(g, np[0], np[1], (game.player.nEspecial[1] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false)
                    : 0))
                    + (game.player.nShortData[8] / 28) + "%", 14, true);
        }

        // 命中
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 21);
        // Hit rate is a fixed 85% and has no delta branch.
        drawAttribute(g, np[0], np[1], 85 + "%", 14, true);

        // 暴击
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 20);
        // 宝石增加状态
        if (AddCri > 0) {
            // Crit is Critical + nShortData[8]/28 + nShortData[24]/14 + nEspecial[0] + enchant
            // column 6 + nSkill[9][1] (+ delta). While heti is set, the pet's Critical + [8]/28 +
            // [24]/14 + nEspecial[0] is added, scaled by nSkill[15][1] / 10. Example: [8] = 56
            // contributes 2 and [24] = 28 contributes 2.
            drawAttribute(g, np[0], np[1], (short)((game.player.Critical + game.player.nShortData[8] / 28
                    + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false)
                    : 0) + AddCri + game.player.nSkill[9][1]) + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28
                    + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0])
                    * game.player.nSkill[15][1] / 10 : 0))
                    + "%@", 17, true);
        } else if (AddCri < 0) {
            drawAttribute(g, np[0], np[1], (short)((game.player.Critical + game.player.nShortData[8] / 28
                    + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false)
                    : 0) + AddCri + game.player.nSkill[9][1]) + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28
                    + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0])
                    * game.player.nSkill[15][1] / 10 : 0))
                    + "%@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], "" + ((game.player.Critical + game.player.nShortData[8] / 28
                    + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false)
                    : 0) + game.player.nSkill[9][1]) + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28
                            + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0])
                            * game.player.nSkill[15][1] / 10 : 0))
                    + "%", 14, true);
        }

        // 破甲
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 26);

        // 宝石增加状态
        if (AddPojia > 0) {
            // Armour-break is nEspecial[4] + delta + enchant column 7. setBaoShi changes
            // nEspecial[4] by a gem's column-8 bonus.
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[4] + AddPojia + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0,
                            null, false) : 0))) + "%@", 17, true);
        } else if (AddPojia < 0) {
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[4] + AddPojia + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0,
                            null, false) : 0))) + "%@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], (game.player.nEspecial[4] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false)
                    : 0))
                    + "%", 14, true);
        }

        // 眩晕
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 23);

        // 宝石增加状态
        if (AddStun > 0) {
            // Stun has no enchant or skill term: only nEspecial[2] plus the delta.
            drawAttribute(g, np[0], np[1], "" + ((short) (game.player.nEspecial[2] + AddStun)) + "%@", 17, true);
        } else if (AddStun < 0) {
            drawAttribute(g, np[0], np[1], "" + ((short) (game.player.nEspecial[2] + AddStun)) + "%@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], game.player.nEspecial[2] + "%", 14, true);
        }

        // 冰冻
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 24);

        // 宝石增加状态
        if (AddFreeze > 0) {
            // Freeze adds nSkill[12][1] and enchant column 5 to nEspecial[3].
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[3] + AddFreeze + game.player.nSkill[12][1] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0,
                            null, false) : 0))) + "%@", 17, true);

        } else if (AddFreeze < 0) {
            drawAttribute(g, np[0], np[1], ""
                    + ((short) (game.player.nEspecial[3] + AddFreeze + game.player.nSkill[12][1] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0,
                            null, false) > 0) ? disp.vecGetSetData(
                            disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0,
                            null, false) : 0))) + "%@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], (game.player.nEspecial[3] + game.player.nSkill[12][1] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false)
                    : 0))
                    + "%", 14, true);
        }

        // 中毒
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                MainDisp.decHeight / 2, nDrawClass, 25);

        // 宝石增加状态
        if (AddDot > 0) {
            // Poison uses nEspecial[5] plus enchant column 8, with the same positive-id and
            // positive-value guard as the other enchant terms.
            drawAttribute(g, np[0], np[1], "" + ((short) (game.player.nEspecial[5] + AddDot + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false)
                    : 0))) + "%@", 17, true);
        } else if (AddDot < 0) {
            drawAttribute(g, np[0], np[1], "" + ((short) (game.player.nEspecial[5] + AddDot + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false)
                    : 0))) + "%@", 18, true);
        } else {
            drawAttribute(g, np[0], np[1], game.player.nEspecial[5] + ((game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(
                    disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0) ? disp.vecGetSetData(disp.nPotionsData,
                    game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false)
                    : 0)
                    + "%", 14, true);
        }

        // Frames 2 to 10 hold slots 0 to 8. This first pass only finds the focused slot's centre
        // and stores it as the cursor. The slot highlight is drawn before the slot art so the
        // icons land on top of it, and in layer 1 it shows even while the bag has focus.
        for (int i = 0; i < 9; i++) {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
                    MainDisp.decHeight / 2, nDrawClass, i + 2);//装备格子
            if (i == nGoodsType) {
                pointerX = np[0];
                pointerY = np[1];
            }
        }
        
        if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
            disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 6, null);//框框
        }

        for (int i = 0; i < 9; i++) {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
            // Unfocused slots get the dark backing; the focused one keeps the highlight drawn
            // above.
            if (i != nGoodsType) {
                disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 7, null);//暗底
            }

            // Slots 0 to 7 show the icon number stored at index 10 of their nFurnishment row, but
            // only when nShortData[15 + slot] holds an item id. Slot 8 always shows icon 8.
            if (game.player.nShortData[i + 15] > 0 && i != 8) {
                disp.drawUI(g, disp.uiSTRole, np[0] + 0, np[1] + 0, 9, 
                        game.player.nFurnishment[i][10], null);//ICON
            }
            
            if (i == 8) {
                disp.drawUI(g, disp.uiSTRole, np[0] + 0, np[1] + 0, 9, 8, null);//ICON
            }
        }

        //银币
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
        // The money icon sits 20 pixels above frame 11 and the amount 50 pixels to its right.
        disp.drawUI(g, disp.uiSTRole, np[0], np[1] - 20, 21, 0, null);
        drawAttribute(g, np[0] + 50, np[1] + 4, game.player.nMoney + "", 14, true);
        
        // 背包
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
        // Frames 14 and 15 give the bag area's two corners, and the grid is centred between them.
        short tpx = np[0], tpy = np[1];

        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
        
        int dh = nByteDataWH[2];
        int iCol = nByteDataWH[0];
        
        //中间位置xy
        int offx = (np[0] - tpx - iCol * dh + dh - 16) / 2 - 2;
        // offx and offy take half the space left after the cells, with one cell width and 16
        // pixels added back. Example: a 600-pixel span with 8 cells of 65 gives offx = (600 - 520
        // + 65 - 16) / 2 - 2 = 62.
        int offy = (np[1] - tpy - nByteDataWH[1] * dh + dh - 16) / 2;
        
        // Row count rounded up, then capped at the 2 visible rows. 19 items give 19/8 + (3 + 7)/8
        // = 3, which is capped to 2; 16 items give 2 + 7/8 = 2.
        int nLine = nGoodsTotal / iCol
                + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
        if (nLine > nByteDataWH[1]) {
            nLine = nByteDataWH[1];
        }
        // First index of the page that holds nGoodsSel. With 16 cells per page, selection 21 gives
        // a page base of 16.
        int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);

        int pex, px = tpx + offx, by = tpy + offy;
        int id = 0;

        // Cells are laid out row by row from iBase. The inner break stops at the last item, and
        // the check after the inner loop then ends the row loop too.
        for (int i = 0, j; i < nLine; i++) {
            for (j = 0; j < iCol; j++) {
                id = i * iCol + j + iBase;
                pex = px + j * dh;

                if (id >= nGoodsTotal) {
                    break;
                }
                
                disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);

                // Only indices backed by an nTempGoods entry get an icon and a count; other cells
                // keep just their frame.
                if (nTempGoods != null && id < nTempGoods.length){
                    disp.drawUI(g, disp.uiSTRole, pex + 8, by + 8, 9, nTempGoods[id][10], null);
                    //数量
                    if (nTempGoods[id][2] > 9) {
                        // Counts above 9 start 10 pixels further left, so two-digit numbers end
                        // near where single digits sit.
                        game.disp.drawString(g, pex + 16, by + 22, ""
                                + nTempGoods[id][2], false, null,
                                6, 10);
                    } else {
                        game.disp.drawString(g, pex + 26, by + 22, ""
                                + nTempGoods[id][2], false, null,
                                6, 10);
                    }
                }

                // The cursor moves onto the bag cell only while the bag has focus in layer 1,
                // overriding the slot position stored earlier.
                if (id == nGoodsSel && nUIStatus == 1 && nUILayer == 1) {
                    pointerX = pex + 8;
                    pointerY = by + 8;
                }
            }
            
            if (id >= nGoodsTotal) {
                break;
            }
            
            by += dh;
        }

        // The bag-cell frame is drawn after the whole page so it sits above the icons.
        if (pointerX != -1 && pointerY != -1 && nUIStatus == 1 && nUILayer == 1) {
            disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 8, null);
        }

        // 箭头(背包)
        // 上
        if (nGoodsSel >= nLine * iCol) {
            // Frame 1 appears when an earlier page exists, i.e. the selection is past the first
            // page.
            disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
                    MainDisp.decHeight >> 1, 27, 1, null);
        }
        // 下
        if (nGoodsSel < (nGoodsTotal - 1)/ (nLine * iCol) * (nLine * iCol)) {
            // Frame 0 appears when a later page exists. With 40 items, the last page starts at
            // 39/16×16 = 32, so selection 20 shows this arrow.
            disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
                    MainDisp.decHeight >> 1, 27, 0, null);
        }

        // 当前道具名称
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);//名字底条
        tpx = np[0];
        tpy = np[1];

        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);//描述底条

        // Name and quality come from the focused slot or bag cell. gk stays 0 for slot 8, for an
        // empty slot, and for bag items of type TYPE_OTHERITEM and above.
        String itemName = getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType);
        gk = 0;
        
        if (nUIStatus == 0) {
            if (game.player.nShortData[nGoodsType + 15] > 0) {
                if (nGoodsType != 8) {
                    // Worn ids are 1-based, hence the - 1, while nTempGoods[..][0] already holds
                    // the 0-based row. Column 13 is the quality, which is also the enhancement
                    // multiplier used below.
                    gk = disp.vecGetSetData(disp.nFurnishmentData,
                            game.player.nShortData[nGoodsType + 15] - 1, 13, 0, null, false);
                }
            }
        } else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
            if (nTempGoods[nGoodsSel][3] < disp.TYPE_OTHERITEM) {
                // Equipment reads nFurnishmentData; types from TYPE_POTION up to TYPE_OTHERITEM
                // read nPotionsData.
                gk = disp.vecGetSetData(
                        (nTempGoods[nGoodsSel][3] < disp.TYPE_POTION ? disp.nFurnishmentData
                                : disp.nPotionsData), nTempGoods[nGoodsSel][0], 13, 0, null, false);
            }
        }
        
        // 品质颜色
        switch (gk) {
        // Quality picks the name colour. 0 and 1 share one colour, 2 to 6 each have their own, and
        // any other value keeps the current colour.
        case 0:
        case 1:
            g.setColor(0xFFFFFF);
            break;
        case 2:
            g.setColor(0x06C919);
            break;
        case 3:
            g.setColor(0x56AAFF);
            break;
        case 4:
            g.setColor(0xC100D8);
            break;
        case 5:
            g.setColor(0xF95217);
            break;
        case 6:
            g.setColor(0xFF0000);
            break;
        default:
            break;
        }   
        
        // 道具描述
        if (nUILayer == 1 && ((nUIStatus == 0 && game.player.nShortData[nGoodsType + 15] > 0 && nGoodsType != 8) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length))) {
            // Reached only in layer 1, for an occupied slot other than 8 or for a bag cell with an
            // item. extraInfo collects the lines appended after the record's own description.
            String extraInfo = "";
            // The enchant line appears for the weapon slot (0) or a bag weapon. Its text is the
            // second '/' part of the enchant's potion record, or 'Null' when the id is 0.
            if ((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON)) {
                String potionText[] = {""};
                if ((nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) > 0) {
                    disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, potionText, false);
                    potionText[0] = MainDisp.splitString(potionText[0], '/')[1];
                } else {
                    potionText[0] = "Null";
                }
                extraInfo += "\nEnchant：" + potionText[0];
            }

            // checkHole returns the hole count for the item's 0-based record. Each hole lists its
            // gem, whose id maps to row id + nBaoshiOffset - 1, or 'Null' when empty.
            byte nTemp = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[nGoodsType + 15] - 1);
            if ((nUIStatus == 0 && nTemp > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTemp > 0 && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION)) {
                for (int i = 0; i < nTemp; i++) {
                    String potionText[] = {""};
                    if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) > 0) {
                        disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 0, 0, potionText, false);
                        potionText[0] = MainDisp.splitString(potionText[0], '/')[1];
                    } else {
                        potionText[0] = "Null";
                    }
                    extraInfo += "\nHole" + (i + 1) + "：" + potionText[0];
                }
            }

            // The enhancement bonus is quality × level for armour, or quality × CountAdd(level) ×
            // 3 for weapons, suffixed 'def' or 'atk'. Example: quality 3 armour at level 2 shows
            // '+6def'.
            if ((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][8] > 0)) {
                extraInfo += "\nEnhance:+";
                if (nUIStatus == 0) {
                    extraInfo += "" + (disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[nGoodsType + 15] - 1, 13, 0, null, false) * (nGoodsType == 0 ? game.CountAdd(game.player.nFurnishment[nGoodsType][8]) : game.player.nFurnishment[nGoodsType][8]) * (nGoodsType == 0 ? 3 : 1));
                    extraInfo += nGoodsType == 0 ? "atk" : "def";
                } else {
                    extraInfo += "" + (disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false) * (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? game.CountAdd(nTempGoods[nGoodsSel][8]) : nTempGoods[nGoodsSel][8]) * (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? 3 : 1));
                    extraInfo += nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? "atk" : "def";
                }
            }

            // Wraps the record description plus the extras to the description bar's width minus
            // 70.
            itemInfo = disp.splitString(getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + extraInfo, np[0] - tpx - 70, false, 0, true);
            // The name in its quality colour on the name bar, then as many description lines as
            // fit in the box below it (drawMessage clips them and resets the clip).
            g.drawString(itemName, tpx + 35, tpy + offY, 20);
            Dialog.getInstance(game).drawMessage(g, tpx + 34, disp.nLineH + tpy + offY, np[0] - tpx - 68, np[1] - tpy - disp.nLineH - 15, itemInfo, 0, null, 0xFFFFFF, 0, false);
        }
        // Resets the clip to the full design screen so the pop-ups below are not cut to the text
        // box.
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

        // 操作菜单
        if (nSelDetailed == 1) {
            // The action menu draws seven buttons from frame 23, each in an active frame (0 to 7)
            // or an alternate frame (8 to 12). The conditions match the ones doKey checks before
            // acting on a tap. The first position shows equip (frame 0) for equipment, use (frame
            // 1) for types 9, 10 and 14, or frame 8.
            if ((nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION)) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 0, null);
            } else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && (nTempGoods[nGoodsSel][3] == 9 || nTempGoods[nGoodsSel][3] == 10 || nTempGoods[nGoodsSel][3] == 14)) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 1, null);
            } else {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 8, null);
            }

            // Refine is active for worn slots 0 to 4 with an item, or bag types below 6.
            if ((nUIStatus == 0 && nUILayer == 1 && nGoodsType < 5 && game.player.nShortData[nGoodsType + 15] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6)) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 2, null);
            } else {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 10, null);
            }

            // Gems are active only when the item's record has at least one hole.
            if ((nUIStatus == 0 && nUILayer == 1 && nGoodsType < 8 && game.player.nShortData[nGoodsType + 15] > 0 && checkHole(game.player.nShortData[nGoodsType + 15] - 1) > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION && checkHole(nTempGoods[nGoodsSel][0]) > 0)) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 3, null);
            } else {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 11, null);
            }

            // Enchant is active only for the weapon slot or a bag weapon.
            if ((nUIStatus == 0 && nUILayer == 1 && nGoodsType == 0 && game.player.nShortData[nGoodsType + 15] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON)) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 4, null);
            } else {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 9, null);
            }

            disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 5, null);
            
            // Sell is active only for a bag item; details (5) and back (7) are always active.
            if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 6, null);
            } else {
                disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 12, null);
            }

            disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 7, null);
        }

        // The details window is 280 wide and 300 tall. It shows the name, the record text and the
        // same enchant, hole and enhance lines as the description bar, scrolled from nOffset.
        if (nSelDetailed == 2) { // 道具详细
            short W = (short) 280;
            short H = (short) 300;
            disp.drawFrame(g, MainDisp.decWidth / 2 - W
                    / 2 - 5, MainDisp.decHeight / 2 - 150, W + 10, H, 15196085, 24, 24, 1, 5, 3);
            String temp = "";
            if ((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON)) {
                String potionText[] = { "" };
                if ((nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) > 0) {
                    disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, potionText, false);
                    potionText[0] = MainDisp.splitString(potionText[0], '/')[1];
                } else {
                    potionText[0] = "Null";
                }
                temp += "\nEnchant：" + potionText[0];
            }

            byte nTemp = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[nGoodsType + 15] - 1);//宝石
            if ((nUIStatus == 0 && nTemp > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTemp > 0 && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION)) {
                for (int i = 0; i < nTemp; i++) {
                    String potionText[] = {""};
                    if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) > 0) {
                        disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 0, 0, potionText, false);
                        potionText[0] = MainDisp.splitString(potionText[0], '/')[1];
                    } else {
                        potionText[0] = "Null";
                    }
                    temp += "\nHole" + (i + 1) + "：" + potionText[0];
                }
            }

            if ((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][8] > 0)) {
                temp += "\nEnhance:+";
                if (nUIStatus == 0) {
                    temp += "" + (disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[nGoodsType + 15] - 1, 13, 0, null, false) * (nGoodsType == 0 ? game.CountAdd(game.player.nFurnishment[nGoodsType][8]) : game.player.nFurnishment[nGoodsType][8]) * (nGoodsType == 0 ? 3 : 1));
                    temp += nGoodsType == 0 ? "atk" : "def";
                } else {
                    temp += "" + (disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false) * (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? game.CountAdd(nTempGoods[nGoodsSel][8]) : nTempGoods[nGoodsSel][8]) * (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? 3 : 1));
                    temp += nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ? "atk" : "def";
                }
            }
            
            itemInfo = disp.splitString(getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType) + "：\n" + getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + temp, W - 10, false, 0, true);

            Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - W / 2 + 5, MainDisp.decHeight / 2 - 150 + offY, W - 10, (H - offY), itemInfo, nOffset, null, 0xFFFFFF, 0, false);
            
            // Visible lines are (300 - 2 × offY) / nLineH. With nLineH 29 that is 10, so the down
            // arrow shows while nOffset + 10 is below the line count.
            int Line = (H - 2 * offY) / disp.nLineH;

            if (nOffset > 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
                        MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);

            }

            if (nOffset + Line < itemInfo.length) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
                        MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
            }
            drawButton(g, MainDisp.decWidth / 2 - W / 2, MainDisp.decHeight / 2 + 150, 2);
        }
        
        // 宝石镶嵌
        if (nSelDetailed == 3) {
            // One 70-pixel row per hole, starting 40 pixels below the window top. Each row shows
            // the gem's icon (column 14 of its record) and name, or 'Null'.
            byte frameH = 70;
            short H1 = (short) 280;
            byte posY = 40;

            byte Num = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[nGoodsType + 15] - 1);
            
            short W1 = (short) 280;
            disp.drawFrame(g, MainDisp.decWidth / 2 - W1 / 2 - 5, MainDisp.decHeight / 2 - H1 / 2, W1 + 10, H1, 15196085, 24, 24, 1, 5, 3);
            short x = (short) (MainDisp.decWidth / 2 - W1 / 2 + 35);
            short y;
            
            for (byte i = 0; i < Num; i++) {
                y = (short) (MainDisp.decHeight / 2 - H1 / 2 + posY + i * frameH);
                
                //方框
                disp.drawUI(g, disp.uiMenu, x, y, 4, 4, null);
                if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) > 0) {
                    disp.drawUI(g, disp.uiSTRole, x, y, 9, (byte)disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 14, 0, null, false), null);//ICON
                    String potionText[] = {""};
                    disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 0, 0, potionText, false);
                    potionText[0] = MainDisp.splitString(potionText[0], '/')[0];
                    MainDisp.drawDString(potionText[0], x + 35, y-9 , g, 0xFFFFFF, 0, 10 + 10 * 2);
                } else {
                    MainDisp.drawDString("Null", x + 35, y - 9, g, 0xFFFFFF, 0, 10 + 10 * 2);
                }

                // The description of the gem in hole nGoodsSelX goes to a fixed spot near the
                // window bottom.
                if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] : nTempGoods[nGoodsSel][nGoodsSelX + 5]) > 0) {
                    String potionText[] = {""};
                    disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] : nTempGoods[nGoodsSel][nGoodsSelX + 5]) + game.player.nBaoshiOffset - 1, 0, 0, potionText, false);
                    potionText[0] = MainDisp.splitString(potionText[0], '/')[1];
                    MainDisp.drawDString(potionText[0], x - 35 + W1 / 2, MainDisp.decHeight / 2 - H1 / 2 + 25 + 210 - 9, g, 0xFFFFFF, 0, 5 + 6 * 2);
                }

                if (i == nGoodsSelX) {
                    // Cursor jitter: nGameStatus[0] / 2 % 3 + 1 cycles through 1, 2 and 3, holding
                    // each for two values of the counter (0 and 1 give 1, 2 and 3 give 2, 4 and 5
                    // give 3).
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI(g, disp.uiSTRole, x + 15 + ddx, y + ddx, 5, 2, null);
                }
            }
            drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 3);
        }
        
        // 卷轴附魔
        if (nSelDetailed == 4) {
            // Enchant window with a single box for the weapon's enchant, showing its icon, name
            // and description, or 'Null' when the id is 0.
            short H1 = (short) 140;
            byte posY = 40;
            
            short W1 = (short) 280;
            disp.drawFrame(g, MainDisp.decWidth / 2 - W1 / 2 - 5, MainDisp.decHeight / 2 - H1 / 2, W1 + 10, H1, 15196085, 24, 24, 1, 5, 3);
            short x = (short) (MainDisp.decWidth / 2 - W1 / 2 + 35);
            short y = (short) (MainDisp.decHeight / 2 - H1 / 2 + posY);
            //方框
            disp.drawUI(g, disp.uiMenu, x, y, 4, 4, null);
            if ((nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) > 0) {
                disp.drawUI(g, disp.uiSTRole, x, y, 9, (byte)disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 14, 0, null, false), null);//ICON
                
                String[] Temp = {""};
                disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, Temp, false);
                Temp[0] = MainDisp.splitString(Temp[0], '/')[0];
                MainDisp.drawDString(Temp[0], x + 35, y - 9, g, 0xFFFFFF, 0, 10 + 10 * 2);

                disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, Temp, false);
                Temp[0] = MainDisp.splitString(Temp[0], '/')[1];
                MainDisp.drawDString(Temp[0], x - 35 + W1 / 2, MainDisp.decHeight / 2 - H1 / 2 + 25 + 70 - 9, g, 0xFFFFFF, 0, 5 + 6 * 2);
            } else {
                MainDisp.drawDString("Null", x + 35, y - 9, g, 0xFFFFFF, 0, 10 + 10 * 2);
            }
           
            //提示下方光标闪烁
            int ddx = game.nGameStatus[0] / 2 % 3 + 1;
            disp.drawUI(g, disp.uiSTRole, x + 15 + ddx, y + ddx, 5, 2, null);
            
            drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 3);
        }

        // At most four rows show: BaoShi entries nOffset to nOffset + 3, each with name and count.
        // The row equal to nGoodsSelY also shows its description at the bottom and takes the
        // cursor.
        if (nSelDetailed == 5) { // 宝石选择
            byte frameH = 50;
            
            short H1 = (short) 300;
            short W1 = (short) 280;
            disp.drawFrame(g, MainDisp.decWidth / 2 - W1 / 2 - 5, MainDisp.decHeight / 2 - H1 / 2, W1 + 10, H1, 15196085, 24, 24, 1, 5, 3);
            if (game.player.HadBaoShiNum != 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - H1 / 2 + 8 + frameH * 4, 16, -1, null);

                byte Line = 4;

                for (int j = 0; j < game.player.HadBaoShiNum; j++) {
                    if (j <= 3) {
                        short x = (short) (MainDisp.decWidth / 2);
                        short y = (short) (MainDisp.decHeight / 2 - H1 / 2 + 8 + j * frameH);
                          
                        String potionText[] = {""};
                        disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset + j][0], 0, 0, potionText, false);
                        potionText[0] = MainDisp.splitString(potionText[0], '/')[0];
                        MainDisp.drawDString(potionText[0] + "   " + game.player.BaoShi[nOffset + j][1], x, y, g, 0xFFFFFF, 0, 10 + 10 * 2);

                        if (nOffset + j == nGoodsSelY) {
                            String potionInfo[] = {""};
                            disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset + j][0], 0, 0, potionInfo, false);
                            potionInfo[0] = MainDisp.splitString(potionInfo[0], '/')[1];
                            MainDisp.drawDString(potionInfo[0], MainDisp.decWidth / 2,
                                    MainDisp.decHeight / 2 - H1 / 2 + 18 + frameH * Line, g, 0xFFFFFF,
                                    0xFFFFFF, 5 + 6 * 2);
                            //提示下方光标闪烁
                            pointerX = MainDisp.decWidth / 2 - 5;
                            pointerY = y + 5;
                        }
                    }
                }

                //方框
                if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
                }
                // Arrows appear only for more than one entry: left while the selection is above
                // the first, right while another follows.
                if (game.player.HadBaoShiNum > 1) {
                    if (nGoodsSelY > 0) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 2, null);
                    }

                    if (nGoodsSelY + 1 < game.player.HadBaoShiNum) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 3, null);
                    }
                }           
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 3);
            } else {
                // With no gems, only a message and the other drawButton variant are drawn.
                MainDisp.drawDString("No material", MainDisp.decWidth / 2, MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xFFFFFF, 0, 10 + 10 * 2);
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 2);
            }
        }

        if (nSelDetailed == 6) { // 卷轴选择
            byte frameH = 50;

            short H1 = (short) 300;
            short W1 = (short) 280;

            disp.drawFrame(g, MainDisp.decWidth / 2 - W1 / 2 - 5, MainDisp.decHeight / 2 - H1 / 2, W1 + 10, H1, 15196085, 24, 24, 1, 5, 3);

            // The scroll and refine lists store the rectangle of their first row on disp as RectX
            // to RectH.
            disp.RectX = MainDisp.decWidth / 2 - W1 / 2;
            disp.RectY = MainDisp.decHeight / 2 - H1 / 2 + 4;
            disp.RectW = W1;
            disp.RectH = disp.nLineH + 4;
            
            if (game.player.HadJuanZhouNum != 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - H1 / 2 + 8 + frameH * 4, 16, -1, null);

                byte Line = 4;
                for (int j = 0; j < game.player.HadJuanZhouNum; j++) {
                    if (j <= 3) {
                        short x = (short) (MainDisp.decWidth / 2);
                        short y = (short) (MainDisp.decHeight / 2 - H1 / 2 + 8 + j * frameH);
                          
                        String potionText[] = {""};
                        disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + j][0], 0, 0, potionText, false);
                        potionText[0] = MainDisp.splitString(potionText[0], '/')[0];
                        MainDisp.drawDString(potionText[0] + "   " + game.player.JuanZhou[nOffset + j][1], x, y, g, 0xFFFFFF, 0, 10 + 10 * 2);

                        if (nOffset + j == nGoodsSelY) {
                            String potionInfo[] = {""};
                            disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + j][0], 0, 0, potionInfo, false);
                            potionInfo[0] = MainDisp.splitString(potionInfo[0], '/')[1];
                            MainDisp.drawDString(potionInfo[0], MainDisp.decWidth / 2,
                                    MainDisp.decHeight / 2 - H1 / 2 + 18 + frameH * Line, g, 0xFFFFFF, 0, 5 + 6 * 2);
                            //提示下方光标闪烁
                            pointerX = MainDisp.decWidth / 2 - 5;
                            pointerY = y + 5;
                        }
                    }
                }

                //方框
                if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
                }

                if (game.player.HadJuanZhouNum > 1) {
                    if (nGoodsSelY > 0) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 2, null);
                    }

                    if (nGoodsSelY + 1 < game.player.HadJuanZhouNum) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 3, null);
                    }
                }           
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 3);
            } else {
                MainDisp.drawDString("No material", MainDisp.decWidth / 2,
                        MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xFFFFFF, 0, 10 + 10 * 2);
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2,
                        2);
            }                   
        }

        // The refine list uses the same layout as the gem and scroll lists, but a different frame
        // colour and the JingLian rows.
        if (nSelDetailed == 7) { // 精炼
            byte frameH = 50;
           
            short H1 = (short) 300;
            short W1 = (short) 280;
            disp.drawFrame(g, MainDisp.decWidth / 2 - W1 / 2 - 5, MainDisp.decHeight / 2 - H1 / 2, W1 + 10, H1, 16771517, 24, 24, 1, 5, 3);

            disp.RectX = MainDisp.decWidth / 2 - W1 / 2;
            disp.RectY = MainDisp.decHeight / 2 - H1 / 2 + 4;
            disp.RectW = W1;
            disp.RectH = disp.nLineH + 4;

            if (game.player.HadJingLianNum != 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - H1 / 2 + 8 + frameH * 4, 16, -1, null);

                byte Line = 4;

                for (int j = 0; j < game.player.HadJingLianNum; j++) {
                    if (j <= 3) {
                        short x = (short) (MainDisp.decWidth / 2);
                        short y = (short) (MainDisp.decHeight / 2 - H1 / 2 + 8 + j * frameH);
                          
                        String potionText[] = {""};
                        disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + j][0], 0, 0, potionText, false);
                        potionText[0] = MainDisp.splitString(potionText[0], '/')[0];
                        MainDisp.drawDString(potionText[0] + "   " + game.player.JingLian[nOffset + j][1], x, y, g, 0xFFFFFF, 0, 10 + 10 * 2);

                        if (nOffset + j == nGoodsSelY) {
                            String potionInfo[] = {""};
                            disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + j][0], 0, 0, potionInfo, false);
                            potionInfo[0] = MainDisp.splitString(potionInfo[0], '/')[1];
                            MainDisp.drawDString(potionInfo[0], MainDisp.decWidth / 2,
                                    MainDisp.decHeight / 2 - H1 / 2 + 18 + frameH * Line, g, 0xFFFFFF, 0, 5 + 6 * 2);
                            //提示下方光标闪烁
                            pointerX = MainDisp.decWidth / 2 - 5;
                            pointerY = y + 5;
                        }
                    }
                }
                //方框
                if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
                }

                if (game.player.HadJingLianNum > 1) {
                    if (nGoodsSelY > 0) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 2, null);
                    }

                    if (nGoodsSelY + 1 < game.player.HadJingLianNum) {
                        disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
                                MainDisp.decHeight / 2 + H1 / 2 - 35, 4, 3, null);
                    }
                }
                
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 3);
            } else {
                MainDisp.drawDString("No material", MainDisp.decWidth / 2, MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xFFFFFF, 0, 10 + 10 * 2);
                drawButton(g, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2, 2);
            }
        }
        
        // Clears the redraw request that doKey raises with game.bUpdate |= 1.
        game.bUpdate = 0;
    }

    /**
     * A touch arrives in code as x << 16 | y, with 0 meaning no touch. It is hit-tested against
     * the rectangles for the current window and turned into the same key constants the keypad
     * sends. A single switch then acts on key, and every path except exit ends with nDrawClass = 1
     * and a redraw request.
     */
    void doKey(int key, int repeatCount, int code) {//键盘处理
        
        // While any guide flag is set, touch handling is skipped and only the temp lists are
        // refreshed; the key still reaches the switch below.
        if (game.player.FMGuide || game.player.EquipGuide || game.player.JingLianGuide) {
            //若提示正在进行 不允许操作
            getSetTempGoods(2, nGoodsType);
            nGoodsTotal = getTotalGoods(0);
        } else {
            if (nSelDetailed == 1) {// 操作菜单
                disp.ClearPointerRect();
                if (code != 0) {
                    // Each menu button counts as hit within 35 design units of its frame point,
                    // scaled to screen pixels by screenWidth / decWidth and screenHeight /
                    // decHeight. Example: with decWidth 800 on a 1600-pixel screen, a button at x
                    // 400 accepts px from 730 to 870.
                    int px = code >> 16, py = code & 0xFFFF;

                    disp.clearPointer();
                    // Positions come from frame 23 around pointerX and pointerY, the cursor drawUI
                    // last stored, so they match the menu as it was drawn.
                    short np[] = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 0);
                    
                    // Equip and use share the first button position (frame 0); which one fires
                    // depends on the item type.
                    if (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION) {//背包装备
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(0);// 装备
                        }
                    }
                    if (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length && (nTempGoods[nGoodsSel][3] == 9 || nTempGoods[nGoodsSel][3] == 10 
                            || nTempGoods[nGoodsSel][3] == 14)) {
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(2);
                        }
                    }
                    
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 4); //卷轴镶嵌
                    if ((nUIStatus == 0 && nUILayer == 1
                            && nGoodsType == 0 && game.player.nShortData[nGoodsType + 15] > 0) || (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON)) {
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(6);
                        }
                    } 
                    
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 3); //宝石镶嵌
                    if ((nUIStatus == 0 && nUILayer == 1
                            && nGoodsType < 8 && game.player.nShortData[nGoodsType + 15] > 0 && checkHole(game.player.nShortData[nGoodsType + 15] - 1) > 0) || (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION && checkHole(nTempGoods[nGoodsSel][0]) > 0)) {
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(5);
                        }
                    }

                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 6); //出售
                    if (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length) {
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(10);
                        }
                    }
             
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 2);//精炼
                    if ((nUIStatus == 0 && nUILayer == 1
                            && nGoodsType < 5 && game.player.nShortData[nGoodsType + 15] > 0) || (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6)) {
                        if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                                && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                            doSelect(4);
                        }
                    }
                    
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 5);//详细
                    if (px <= (np[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && px >= (np[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && py <= (np[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
                            && py >= (np[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
                        doSelect(8);
                    } 
                      
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 7);
                    // Back is registered as a rectangle instead, so it becomes a key through
                    // PointerArea; a button hit above has already run doSelect directly.
                    disp.setPointerRect(0, np[0] - 30, np[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);//返回

                    key = disp.PointerArea(px, py);
                }
            } else {
                disp.ClearPointerRect();
                // Outside the menu, each input first refreshes the temp list for the current slot
                // and recounts nGoodsTotal.
                getSetTempGoods(2, nGoodsType);
                nGoodsTotal = getTotalGoods(0);

                if (code != 0) {
                        int px = code >> 16, py = code & 0xFFFF;
                        // 重新调整点击坐标
                        disp.clearPointer();
                        short np[];
                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                                nDrawClass, 0);

                        disp.Fin_getFrame(null, disp.uiSTStatus,
                                MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                                nDrawClass, 1);
                       
                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                                nDrawClass, 28);//返回
                        // The back button is taken from frame 28 and registered as rectangle 1.
                        disp.setPointerRect(1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);

                        key = disp.PointerArea(px, py);//判断点中矩形的值 返回对应的KEY值
                        PointBar(px, py);//拖动进度条

                        // On the outer layer, a tap anywhere in the central 640×280 area becomes
                        // SOFTKEY1, which the switch treats as confirm and uses to enter layer 1.
                        if (nUILayer == 0) {
                            //包裹大框
                            disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
                                    MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);

                            key = disp.PointerArea(px, py);

                        } else {//启用背包功能
                            // 选中选项窗口
                            if (nSelDetailed == 0) {//默认
                                //消除增加属性
                                AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
                                
                                //滑动停止
                                MoveStr = 0;
                                MoveTime = 0;
                                //选择装备
                                boolean hKey = false;
                                // The slot and grid tests run only when no registered rectangle
                                // was hit, i.e. key is still 0. A tap on the slot that already has
                                // focus becomes KEY_NUM5 and opens its menu; any other slot takes
                                // focus, and nGoodsSel is reset.
                                if (key == 0) {
                                    int[] pt = new int[4];
                                    for (int i = 0; i < 9; i++) {
                                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                                MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                                                nDrawClass, i + 2);
                                        pt[0] = np[0] - 30;
                                        pt[1] = np[1] - 30;
                                        pt[2] = np[0] + 30;
                                        pt[3] = np[1] + 30;
                                        if (MainDisp.isInRect(pt, px, py)) {
                                            if (i == nGoodsType
                                                    && nUIStatus == 0) {
                                                key = MainDisp.KEY_NUM5;
                                            }
                                            nUIStatus = 0;
                                            nGoodsType = (short) i;
                                            nGoodsSel = 0;
                                            getSetTempGoods(2, nGoodsType);
                                            nGoodsTotal = getTotalGoods(0);
                                            hKey = true;
                                        }
                                    }
                                    // No slot was hit, so the page arrows and the bag grid are
                                    // tested next.
                                    if (!hKey) {
                                        // 方向键
                                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                                MainDisp.decWidth / 2,
                                                MainDisp.decHeight / 2,
                                                27, 0);//上箭头
                                        // drawUI shows frame 0 of animation 27 when a later page
                                        // exists, and it maps to KEY_NUM3 (next page). Frame 1,
                                        // shown when an earlier page exists, maps to KEY_NUM1.
                                        disp.setPointerRect(0, np[0] - 30, np[1]
                                                - 40, 60, 80, MainDisp.KEY_NUM3);

                                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                                MainDisp.decWidth / 2,
                                                MainDisp.decHeight / 2,
                                                27, 1);//下箭头
                                        disp.setPointerRect(1, np[0] - 30, np[1]
                                                - 40, 60, 80, MainDisp.KEY_NUM1);
                                        
                                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                                MainDisp.decWidth / 2,
                                                MainDisp.decHeight / 2,
                                                nDrawClass, 15);
                                        
                                        // 上
                                        disp.setPointerRect(2, np[0] - 36, np[1] - 102, 25, 25, MainDisp.KEY_NUM2);
                                        // 下
                                        disp.setPointerRect(3, np[0] - 36, np[1] - 12, 25, 25, MainDisp.KEY_NUM8);
                                          
                                        // 背包格子区域
                                        np = disp.Fin_getFrame(null, disp.uiSTStatus,
                                                MainDisp.decWidth / 2,
                                                MainDisp.decHeight / 2,
                                                nDrawClass, 14);
                                        
                                        key = disp.PointerArea(px, py);
                                        
                                        if (key == 0) {
                                            // 选中道具窗口
                                            
                                            int dh = nByteDataWH[2];
                                            int iCol = nByteDataWH[0];
                                            
                                            int nLine = nGoodsTotal / iCol
                                                    + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
                                            if (nLine > nByteDataWH[1]) {
                                                nLine = nByteDataWH[1];
                                            }
                                            int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol); 
                                            
                                            // Uses the same nLine and iBase as drawUI, with
                                            // dh-square cells from frame 14's x + 35, y - 15. A
                                            // cell counts only if its absolute index is below
                                            // nGoodsTotal, and a second tap on the focused cell
                                            // becomes KEY_NUM5.
                                            int nc = disp.getPointerNum(px, py, nLine, iCol, np[0] + 35, np[1] - 15,
                                                    dh, dh, 0, 0);
                                            
                                            if (nc != -1 && (nc + iBase) < nGoodsTotal) {
                                                if ((nc + iBase) == nGoodsSel
                                                        && nUIStatus == 1) {
                                                    key = MainDisp.KEY_NUM5;
                                                }
                                                nGoodsSel = (short) (nc + iBase);
                                                nUIStatus = 1;
                                            }
                                        }
                                        
                                    }
                                }
                            } else if (nSelDetailed == 2) {
                                // Back sits in the bottom-right corner, and the left and right
                                // halves of the window scroll up (KEY_NUM2) and down (KEY_NUM8).
                                disp.clearPointer();
                                
                                short H1 = (short) 300;
                                short W1 = (short) 280;
                                // 点击
                                disp.setPointerRect(0, MainDisp.decWidth / 2 + W1 / 2 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);//返回
                                disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,   MainDisp.decHeight / 2 - (H1 / 2), 140, H1, MainDisp.KEY_NUM2);//上一页
                                disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - (H1 / 2), 140, H1, MainDisp.KEY_NUM8);//下一页
                                key = disp.PointerArea(px, py);
                            } else if (nSelDetailed == 3) {
                                disp.clearPointer();
                                // x1 and y1 reduce to the window's left edge and 5 pixels below
                                // its top (40 - 35). Each 70-pixel row therefore spans 35 above
                                // and below the icon centre, which drawUI places at top + 40 + 70
                                // × i.
                                byte frameH = 70;
                                byte Num = 0;
                                short x1 = 35;
                                short y1 = 40;

                                Num += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[nGoodsType + 15] - 1);//宝石
                                
                                short H1 = (short) 280;
                                short W1 = (short) 280;
                                //点击
                                x1 += MainDisp.decWidth / 2 - W1 / 2 - 35;
                                y1 += MainDisp.decHeight / 2 - H1 / 2 - 35;
                                disp.setPointerRect(0, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2 - 75, 75, 75, MainDisp.KEY_SOFTKEY1);//确定
                                disp.setPointerRect(1, MainDisp.decWidth / 2 + W1 / 2 - 75, MainDisp.decHeight / 2 + H1 / 2- 75, 75, 75, MainDisp.KEY_SOFTKEY2);//返回
                                key = disp.PointerArea(px, py);
                                
                                // Tapping the hole that is already selected confirms (KEY_NUM5)
                                // and opens the gem list for it.
                                int nc = disp.getPointerNum(px, py, Num, 1, x1, y1, W1, frameH, 0, 0);
                                if (nc != -1) {
                                    if (nc == nGoodsSelX) {
                                        key = MainDisp.KEY_NUM5;
                                    }
                                    nGoodsSelX = (short) nc;
                                }
                            } else if (nSelDetailed == 4) {
                                disp.clearPointer();
                                byte frameH = 70;
                                short x1 = 35;
                                short y1 = 40;
                                short H1 = (short) 140;
                                short W1 = (short) 280;
                                x1 += MainDisp.decWidth / 2 - W1 / 2 - 35;
                                y1 += MainDisp.decHeight / 2 - H1 / 2 - 35;
                                disp.setPointerRect(0, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2- 75, 75, 75, MainDisp.KEY_SOFTKEY1); //确定
                                disp.setPointerRect(1, MainDisp.decWidth / 2 + W1 / 2 - 75, MainDisp.decHeight / 2 + H1 / 2- 75, 75, 75, MainDisp.KEY_SOFTKEY2);//返回
                                // A tap on the enchant box sends SOFTKEY3, which the switch
                                // handles like confirm.
                                disp.setPointerRect(2, x1, y1, W1, frameH, MainDisp.KEY_SOFTKEY3);//上卷轴框
                                key = disp.PointerArea(px, py);
                            } else if (nSelDetailed == 5 || nSelDetailed == 6
                                    || nSelDetailed == 7) {
                                // 选择窗口
                                disp.clearPointer();
                                short H1 = (short) 300;
                                short W1 = (short) 280;
                                // 点击
                                disp.setPointerRect(0, MainDisp.decWidth / 2 - W1 / 2, MainDisp.decHeight / 2 + H1 / 2 - 75, 75, 75, MainDisp.KEY_SOFTKEY1);//确定
                                disp.setPointerRect(1, MainDisp.decWidth / 2 + W1 / 2 - 75, MainDisp.decHeight / 2 + H1 / 2- 75, 75, 75, MainDisp.KEY_SOFTKEY2);//返回
                                disp.setPointerRect(2, (MainDisp.decWidth >> 1) - 140, MainDisp.decHeight / 2 - H1 / 2, 140, H1, MainDisp.KEY_NUM2);//上一页
                                disp.setPointerRect(3, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - H1 / 2, 140, H1, MainDisp.KEY_NUM8);//下一页
                                
                                key = disp.PointerArea(px, py);
                            }
                        }
                  
                }
            }
        }

        // key now holds either the keypad key or the result of the touch handling above.
        switch (key) {
        case MainDisp.KEY_SOFTKEY3:
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_NUM5:// 确定
            // Confirm, back, move and page keys all clear the Add* deltas first.
            AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
            // 选中道具
            if (nUILayer == 0) {
                //滑动停止
                MoveStr = 0;
                MoveTime = 0;
                
                // From the outer layer, confirm enters browsing and loads the list for the current
                // slot.
                nUILayer = 1;

                getSetTempGoods(2, nGoodsType);
                nGoodsTotal = getTotalGoods(0);
            } else {
                if (nSelDetailed == 0) {
                    // Slot 8 and empty slots never open the menu. checkButtonType must build
                    // Button before nSelDetailed becomes 1, since both the menu and its confirm
                    // read it.
                    if (nUIStatus == 0
                            && nGoodsType <= 7 && game.player.nShortData[nGoodsType + 15] > 0) {
                        checkButtonType(nGoodsType);
                        nSelDetailed = 1;// 操作菜单
                       
                    } else if (nUIStatus == 1 && nTempGoods != null
                            && nGoodsSel < nTempGoods.length) {
                        checkButtonType(nGoodsSel);
                        nSelDetailed = 1;// 操作菜单
                       
                    }
                } else if (nSelDetailed == 1) {
                    // The selected menu row's button number is the doSelect case number.
                    doSelect(Button[nGoodsSelY]);
                    AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
                } else if (nSelDetailed == 3) { // 宝石选择栏
                    
                    // Each BaoShi row holds the gem's id, its count and its index in
                    // nTempNoEquipGoods; setBaoShi later uses that index to remove one gem.
                    nOffset = 0;
                    game.player.HadBaoShiNum = getHadBaoShi();
                    if (game.player.HadBaoShiNum > 0) {
                        game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
                        for (short i = 0, j = 0; i < nTempNoEquipGoods.length; i++) {
                            if (nTempNoEquipGoods[i][3] == disp.TypeJewel) {
                                game.player.BaoShi[j][0] = nTempNoEquipGoods[i][0];
                                game.player.BaoShi[j][1] = nTempNoEquipGoods[i][2];
                                game.player.BaoShi[j][2] = i;//已有的位置
                                j++;
                            }
                        }
                    }

                    nSelDetailed = 5;//宝石

                } else if (nSelDetailed == 4) { // 符魔
                   
                    nOffset = 0;// 重置滚动条
                   
                    game.player.HadJuanZhouNum = getHadJuanZhou();
                    if (game.player.HadJuanZhouNum > 0) {
                        // JuanZhou rows have the same layout as BaoShi: id, count and index into
                        // nTempNoEquipGoods.
                        game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
                        for (short i = 0, j = 0; i < nTempNoEquipGoods.length; i++) {
                            if (nTempNoEquipGoods[i][3] == disp.TypeFm) {
                                game.player.JuanZhou[j][0] = nTempNoEquipGoods[i][0];
                                game.player.JuanZhou[j][1] = nTempNoEquipGoods[i][2];
                                game.player.JuanZhou[j][2] = i;//已有的位置
                                j++;
                            }
                        }
                    }
 
                    nSelDetailed = 6;
                } else if (nSelDetailed == 5) {
                    // 宝石镶嵌
                    if (game.player.HadBaoShiNum > 0) {
                        // The value stored into the hole is column 2 of the chosen gem's record,
                        // the number drawUI later adds to nBaoshiOffset - 1 to find that record
                        // again. The selections reset and the screen returns to browsing.
                        setBaoShi(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0, null, false));
                        nGoodsSelX = 0;
                        nGoodsSelY = 0;
                        nSelDetailed = 0;
                    }
                    
                } else if (nSelDetailed == 6) {
                    // 卷轴镶嵌
                    if (game.player.HadJuanZhouNum > 0) {
                        // Stores column 2 of the chosen scroll's record; drawUI adds it to
                        // nFMOffset - 1 to find the enchant again.
                        setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0, null, false));
                        nGoodsSelY = 0;// 重置滚动条
                        nSelDetailed = 0;
                    }
                  
                } else if (nSelDetailed == 7) {
                    // 精炼卷轴
                    if (game.player.HadJingLianNum > 0) {
                        // Column 2 of the refine scroll's record is passed as Value, and JingLian
                        // treats 2 as a guaranteed success.
                        JingLian(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nGoodsSelY][0], 2, 0, null, false));
                        nGoodsSelY = 0;// 重置滚动条
                        nSelDetailed = 0;
                    }
                }
            }
            disp.clearKey();
            break;
        case MainDisp.KEY_SOFTKEY2:// 左软键(返回)
            // Back from browsing (layer 1, no pop-up) resets focus and the list. Because
            // nSelDetailed is still 0, the switch below then also exits the screen on the same
            // press.
            AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
            // 退出背包
            if (nUILayer == 1 && nSelDetailed == 0) {
                //滑动停止
                MoveStr = 0;
                MoveTime = 0;

                nUILayer = 0;
                nGoodsSelX = 0;
                nGoodsSelY = 0;
                nGoodsSel = 0;
                nGoodsType = 0;
                nUIStatus = 0;
                nTempGoods = null;
                nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
            }
            switch (nSelDetailed) {
            case 0: // 退出菜单
                game.inUI = false;
                nGoodsSel = 0;
                nGoodsType = 0;
                ExitGameUI();
                // return skips the nDrawClass and bUpdate updates at the end of the method.
                return;
            case 1: // 返回上一级菜单
                nGoodsSelY = 0;
                resetButton();
                nSelDetailed = 0;
                break;
            case 2: // 退出详细
                nSelDetailed = 0;
                break;
            case 3: // 宝石镶嵌返回
                nGoodsSelX = 0;
                nSelDetailed = 0;
                break;
            case 4: // 退出卷轴
                nSelDetailed = 0;
                break;
            // The gem list steps back to the hole view (3) and the scroll list to the enchant view
            // (4); the refine list goes straight back to browsing.
            case 5: // 退出镶嵌
                nGoodsSelY = 0;
                nSelDetailed = 3;
                break;
            case 6: // 退出镶嵌
                nGoodsSelY = 0;
                nSelDetailed = 4;
                break;
            case 7: // 退出精炼
                nGoodsSelY = 0;
                nSelDetailed = 0;
                break;
            }
            disp.clearKey();
            break;
        case MainDisp.KEY_UP_ARROW:// 上
        case MainDisp.KEY_NUM2: // 2
        case MainDisp.KEY_NUM6: // 6
        case MainDisp.KEY_RIGHT_ARROW:// 右
        case MainDisp.KEY_NUM4: // 4
        case MainDisp.KEY_LEFT_ARROW: // 左
        case MainDisp.KEY_NUM8: // 8
        case MainDisp.KEY_DOWN_ARROW: {// 下
            
            AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
            // On the outer layer, left and right switch the character and down enters browsing.
            if (nUILayer == 0) {
                // 人物切换
                if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6) {
                    InterfaceSwitch(key, nDrawClass);
                }

                // 选择
                if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
                    //滑动停止
                    MoveStr = 0;
                    MoveTime = 0;
                    
                    nUILayer = 1;
                    getSetTempGoods(2, nGoodsType);
                    nGoodsTotal = getTotalGoods(0);
                }
            } else {
                if (nSelDetailed == 0) {
                    //滑动停止
                    MoveStr = 0;
                    MoveTime = 0;
                    switch (nUIStatus) {
                    case 0:// 装备
                        // runLRUD moves through the 9 slots; down or 8 instead moves focus to the
                        // first bag cell.
                        if (key != MainDisp.KEY_DOWN_ARROW && key != MainDisp.KEY_NUM8) {
                            nGoodsType = (short) MainDisp.runLRUD(nGoodsType, 9, key, 5);
                            getSetTempGoods(2, nGoodsType);
                            nGoodsTotal = getTotalGoods(0);
                        } else {
                            nUIStatus = 1;// 背包
                            nGoodsSel = 0;
                        }
                        break;
                    case 1:// 道具
                        // Up from the first bag row returns focus to the equipment slots. Any
                        // other move goes through NextSel, capped at the last index nGoodsTotal -
                        // 1.
                        if (nGoodsSel < nByteDataWH[0]
                                && (key == MainDisp.KEY_UP_ARROW || key == MainDisp.KEY_NUM2)) {
                            nUIStatus = 0;// 装备
                            nGoodsSel = 0;

                            getSetTempGoods(2, nGoodsType);
                            nGoodsTotal = getTotalGoods(0);
                        } else {
                            // Row count rounded up without the two-row cap, so NextSel can step
                            // across pages.
                            int ta = nGoodsTotal / nByteDataWH[0]
                            + ((nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0]);
                            nGoodsSel = (short) NextSel(nGoodsSel, ta,
                                    nByteDataWH[0], nGoodsTotal - 1, key);
                        }
                        break;
                    }
                } else if (nSelDetailed == 1) {// 菜单
                    nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
                } else if (nSelDetailed == 2) { // 道具详细
                    int Line = 290 / disp.nLineH;
                    if (itemInfo.length > Line) {
                        nOffset = MainDisp.runLRUD(nOffset,
                                itemInfo.length - Line + 1, key, 2);
                    }
                } else if (nSelDetailed == 3) {
                    byte Num = 0;
                    Num += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
                            : game.player.nShortData[nGoodsType + 15] - 1);//宝石

                    nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, Num, key, 2);
                } else if (nSelDetailed == 5) {
                    if (game.player.HadBaoShiNum > 0) {
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
                                game.player.HadBaoShiNum, key, 2);
                        // Past the third row, nOffset keeps the selection in the fourth visible
                        // row: selection 5 gives nOffset 2, showing entries 2 to 5.
                        if (nGoodsSelY > 2) {
                            nOffset = (short) (nGoodsSelY - 3);
                        }
                    }
                } else if (nSelDetailed == 6) {
                    if (game.player.HadJuanZhouNum > 0) {
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
                                game.player.HadJuanZhouNum, key, 2);
                        if (nGoodsSelY > 2) {
                            nOffset = (short) (nGoodsSelY - 3);
                        }
                    }
                } else if (nSelDetailed == 7) {
                    if (game.player.HadJingLianNum > 0) {
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
                                game.player.HadJingLianNum, key, 2);
                        if (nGoodsSelY > 2) {
                            nOffset = (short) (nGoodsSelY - 3);
                        }
                    }
                }
            }
            disp.clearKey();
            break;

        }
        // Next page works only while browsing and before the last page. The test can hold only
        // with more than 8 items, so nLine is 2 there and the step of nByteDataWH[0] ×
        // nByteDataWH[1] is one page.
        case MainDisp.KEY_NUM3:// 下一页
            AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
            int iCol = nByteDataWH[0];
            
            int nLine = nGoodsTotal / iCol
                    + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
            if (nLine > nByteDataWH[1]) {
                nLine = nByteDataWH[1];
            }
            
            // 下箭头
            if (nUILayer == 1 && nSelDetailed == 0 && nGoodsSel < ((nGoodsTotal - 1) / (nLine * iCol)) * (nLine * iCol)) {
                //滑动停止
                MoveStr = 0;
                MoveTime = 0;
                nGoodsSel = (short) (nGoodsSel + nByteDataWH[0] * nByteDataWH[1]);
                disp.clearKey();
            }
            break;
        case MainDisp.KEY_NUM1:// 上一页
            AddHp = AddMp = AddAtk = AddDef = AddMiss = AddCri = AddPojia = AddStun = AddFreeze = AddDot = 0;
            // iCol and nLine are the locals declared in the KEY_NUM3 case. They share the switch
            // block's scope, so this case assigns them before use.
            iCol = nByteDataWH[0];
            
            nLine = nGoodsTotal / iCol
                    + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
            if (nLine > nByteDataWH[1]) {
                nLine = nByteDataWH[1];
            }
            
            // 上箭头
            if (nUILayer == 1 && nSelDetailed == 0 && nGoodsSel >= nLine * iCol) {
                //滑动停止
                MoveStr = 0;
                MoveTime = 0;
                
                nGoodsSel = (short) (nGoodsSel - nByteDataWH[0] * nByteDataWH[1]);
                disp.clearKey();
            }
            break;
        }

        // Every handled input except exit leaves nDrawClass at 1 and asks for a redraw.
        nDrawClass = 1;

        game.bUpdate |= 1;
    }

    /**
     * Runs the action whose number checkButtonType stored in Button: 0 equip, 2 use, 4 refine, 5
     * gems, 6 enchant, 8 details, 9 discard, 10 sell; other numbers do nothing. The touch handlers
     * in doKey call it with the same numbers. Cases that index nTempGoods[nGoodsSel] expect the
     * bag to have focus.
     */
    void doSelect(int button) {
        switch (button) {
        case 0:// 装备
        {
            String[] strTxtZA = { "" };
            
            // The alert name is the record's first '/' part, with 'Excellent' in front when field
            // 9 is positive.
            disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 0, 0, strTxtZA, false);
            strTxtZA[0] = MainDisp.splitString(strTxtZA[0], '/')[0];
            
            if(nTempGoods[nGoodsSel][9] > 0) {
                strTxtZA[0] =  "Excellent" + strTxtZA[0];
            }
            
            // Weapons always go to slot 0. The order is fixed: offloadItem with -1 for the worn
            // weapon, replaceUI with column 15 of the new record, changeItem mode 1 on the worn
            // row, changeItem mode 0 on the bag row, then offloadItem with +1 using whatever slot
            // 0 holds afterwards.
            if (nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON) {
                offloadItem(game.player.nFurnishment[0][0] - 1,
                        nTempGoods[nGoodsSel][3], -1,
                        game.player.nFurnishment[0][1]);
                disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
                // 穿上后替换加值
                changeItem(game.player.nFurnishment[0], 1, 0,
                        false);
                changeItem(nTempGoods[nGoodsSel], 0, 0, false);

                offloadItem(game.player.nFurnishment[0][0] - 1,
                        game.player.nFurnishment[0][3], 1,
                        game.player.nFurnishment[0][1]);
            } else {
                // Other equipment goes to slot type - 1.
                offloadItem(
                        game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][0] - 1,
                        nTempGoods[nGoodsSel][3], -1,
                        game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][1]);

                changeItem(
                        game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1],
                        1, nTempGoods[nGoodsSel][3] - 1, false);

                // The bag entry's first four fields are copied before changeItem receives that
                // same array, so the final offloadItem uses the values as they were.
                short[] temp = new short[4];
                temp[0] = nTempGoods[nGoodsSel][0];
                temp[1] = nTempGoods[nGoodsSel][1];
                temp[2] = nTempGoods[nGoodsSel][2];
                temp[3] = nTempGoods[nGoodsSel][3];
                changeItem(
                        nTempGoods[nGoodsSel],
                        0,
                        nTempGoods[nGoodsSel][3] - 1, false);

                offloadItem(temp[0], temp[3], 1, temp[1]);

            }
            
            Dialog.getInstance(game).alert(game.StrWords[102] + strTxtZA[0], null, 2);
            MoveStr = 0;
            MoveTime = 0;
            // 回到初始菜单
            nSelDetailed = 0;
            nGoodsSelY = 0;
            resetButton();
        }
        break;
        case 2:// 使用道具
        {
            // The item count drops by one only when usedItem reports that it was used.
            if (game.player.usedItem(nTempGoods[nGoodsSel][0])) {
                deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
            }
            short nID = nTempGoods[nGoodsSel][2];
            getSetTempGoods(2, nGoodsType);
            // 回到初始菜单
            nSelDetailed = 0;
            nGoodsSelY = 0;
            resetButton();
        }
        
        break;
        
        case 4: // 精炼
        {
            int temp;
            if (nUIStatus == 0) {
                temp = game.player.nFurnishment[nGoodsType][8];
            } else {
                temp = nTempGoods[nGoodsSel][8];
            }
            // Level 9 is the cap, so the refine list never opens there. On this path that also
            // keeps reads of JingLianProbability (indices 0 to 8) in range.
            if (temp == 9) {
                Dialog.getInstance(game).alert("Enhance has reached the most advanced", null, 2);
                return;
            }
            nOffset = 0;// 重置滚动条
            // 已入仓物品数组计算
            game.player.HadJingLianNum = getHadJingLian();
            nSelDetailed = 7;
            nGoodsSelY = 0;// 重置滚动条
            resetButton();
        }
        break;
        case 5://宝石
        {
            nSelDetailed = 3;
            nGoodsSelY = 0;
            resetButton();
        }
            
        break;
        case 6:
        {
            nSelDetailed = 4;
            nGoodsSelY = 0;
            resetButton();
        }
        
        break;
        case 8://道具详细
            nOffset = 0;// 重置滚动条
            nSelDetailed = 2;
            nGoodsSelY = 0;
            resetButton();
            break;
        case 9:
            // 丢弃
            if (Dialog.getInstance(game).ask(game.StrWords[91], 0)) {
                deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]);
                getSetTempGoods(2, nGoodsType);
                // 回到初始菜单
                nSelDetailed = 0;
                nGoodsSelY = 0;
                resetButton();
            }
            
            break;
        case 10://出售
            // The sale value is a tenth of loadMoney's price per item, truncated, times the count:
            // a price of 250 for a stack of 3 gives 25 × 3 = 75. Money is capped at 99999999, and
            // the whole stack is removed without confirmation.
            int nValue = (loadMoney(nTempGoods[nGoodsSel], 0) / 10) * nTempGoods[nGoodsSel][2];
            
            game.addWord2("Sell Success，Gain Gold" + nValue);
            
            game.player.nMoney += nValue;
            if (game.player.nMoney > 99999999) {
                game.player.nMoney = 99999999;
            }
            
            // Title levels 3, 4 and 5 are checked after the money changes and before the stack is
            // removed.
            game.CheckTitleLevel(3, true);
            game.CheckTitleLevel(4, true);
            game.CheckTitleLevel(5, true);
            deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], 
                    nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]);
            getSetTempGoods(2, nGoodsType);
            // 回到初始菜单
            nSelDetailed = 0;
            nGoodsSelY = 0;
            resetButton();
            
            break;
        }

    }

    // 获取物品名称
    String getItemName(int nID) {
        // nID is a slot index when nUIStatus is 0 and a bag index when it is 1. The result is
        // empty for slot 8, an empty slot or an out-of-range index. Equipment gets 'Excellent'
        // when field 9 is positive and then a '+level' prefix, e.g. '+3Excellent' before the name.
        String[] itemName = { "" };
        if (nUIStatus == 0) {
            if (game.player.nShortData[nID + 15] > 0 && nID != 8) {
                disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[nID + 15] - 1, 0, 0, itemName, false);
                itemName[0] = MainDisp.splitString(itemName[0], '/')[0];
                if (game.player.nFurnishment[nID][9] > 0) {
                    itemName[0] = "Excellent" + itemName[0];
                }
                
                if (game.player.nFurnishment[nID][8] > 0) {
                    itemName[0] = "+" + game.player.nFurnishment[nID][8] + itemName[0];
                }
            }
        } else if (nUIStatus == 1 && nTempGoods != null
                && nID < nTempGoods.length) {
            // Field 1 picks the table: 2 means items (id minus nGoodsOffset), 1 means potions, and
            // anything else means equipment.
            if (nTempGoods[nID][1] == 2) {
                disp.vecGetSetData(disp.nItemData, nTempGoods[nID][0]
                        - game.player.nGoodsOffset, 0, 0, itemName, false);
                itemName[0] = MainDisp.splitString(itemName[0], '/')[0];
            } else {
                if (nTempGoods[nID][1] == 1) {
                    disp.vecGetSetData(disp.nPotionsData, nTempGoods[nID][0], 0, 0, itemName, false);
                    itemName[0] = MainDisp.splitString(itemName[0], '/')[0];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData,
                            nTempGoods[nID][0], 0, 0, itemName, false);
                    itemName[0] = MainDisp.splitString(itemName[0], '/')[0];
                    if (nTempGoods[nID][9] > 0) {
                        itemName[0] = "Excellent" + itemName[0];
                    }
                    
                    if (nTempGoods[nID][8] > 0) {
                        itemName[0] = "+" + nTempGoods[nID][8] + itemName[0];
                    }
                }
            }
        }
        return itemName[0];
    }

    // 获取物品描述
    String getItemInfo(int nID) {
        // Records are '/'-separated: part 0 is the name, part 1 the description, and equipment
        // with field 9 positive uses part 2 instead. Unlike getItemName, a field-1 value other
        // than 0, 1 or 2 gives an empty string.
        String[] itemInfo = { "" };
        if (nUIStatus == 0) {
            if (game.player.nShortData[nID + 15] > 0 && nID != 8) {
                if (game.player.nFurnishment[nID][9] > 0 ) {//卓越装备
                    disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[nID + 15] - 1, 0, 0, itemInfo, false);
                    itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[2];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[nID + 15] - 1, 0, 0, itemInfo, false);
                    itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[1];
                }
            }
        } else if (nUIStatus == 1 && nTempGoods != null
                && nID < nTempGoods.length) {
            if (nTempGoods[nID][1] == 2) {
                disp.vecGetSetData(disp.nItemData, nTempGoods[nID][0]
                        - game.player.nGoodsOffset, 0, 0, itemInfo, false);
                itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[1];
            } else if (nTempGoods[nID][1] == 1) {
                disp.vecGetSetData(disp.nPotionsData, nTempGoods[nID][0], 0, 0, itemInfo, false);
                itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[1];
            } else if (nTempGoods[nID][1] == 0) {
                if (nTempGoods[nID][9] > 0) {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nID][0], 
                            0, 0, itemInfo, false);
                    itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[2];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nID][0], 
                            0, 0, itemInfo, false);
                    itemInfo[0] = MainDisp.splitString(itemInfo[0], '/')[1];
                }
            }
        }
        
        return itemInfo[0];
    }

    // 查看道具出现的按钮
    void checkButtonType(int nSelID) {
        // Sets one flag per available action in ButtonType, then packs the set indices in
        // ascending order into Button. nGoodsSelY indexes Button, and each entry is a doSelect
        // case number: flags 0, 5, 8 and 10 give Button {0, 5, 8, 10}. The method only sets flags,
        // so ButtonType must be cleared beforehand.
        byte buttonNum = 0;
        if (nUIStatus == 0) {
            if (game.player.nShortData[nSelID + 15] > 0) {
               
                // A worn item always offers view. It offers refine unless it is in slots 5 to 7,
                // gems when its record has holes, and enchant only in slot 0.
                ButtonType[8] = 1;//查看
                
                if (nSelID != 5) {
                    if (nSelID != 6) {
                        if (nSelID != 7) {
                          ButtonType[4] = 1;//精炼
                        }
                    }
                }
                //宝石槽
                if (checkHole(game.player.nShortData[nSelID + 15] - 1) > 0) {
                    ButtonType[5] = 1;
                }
              
                //神魂符咒
                if (nSelID == 0) {
                    ButtonType[6] = 1;
                }
            }
        } else if (nUIStatus == 1 && nTempGoods != null
                && nSelID < nTempGoods.length) {
            // A bag item always offers view and sell. Type 14 and the potion-range types below
            // TypeJewel offer use. Equipment offers equip, refine below type 6, gems when it has
            // holes, and enchant for weapons. Other types from TypeJewel up get only view and
            // sell.
            ButtonType[8] = 1;
            
            if (nTempGoods[nSelID][3] == 14) {
                ButtonType[2] = 1;
            } else if (nTempGoods[nSelID][3] < disp.TypeJewel) {//除宝石和卷轴
                
                if (nTempGoods[nSelID][3] >= disp.TYPE_POTION) {
                    ButtonType[2] = 1;
                } else {
                    ButtonType[0] = 1;//装备
                    
                    if (nTempGoods[nSelID][3] < 6) {
                        ButtonType[4] = 1;//精炼
                    }
                  
                    if (checkHole(nTempGoods[nSelID][0]) > 0) {
                        ButtonType[5] = 1;
                    }
                    //神魂符咒
                    if (nTempGoods[nSelID][3] == disp.TYPE_WEAPON) {
                        ButtonType[6] = 1;
                    }
                }
            }
            ButtonType[10] = 1;
        }
        
        // Button's length equals the number of set flags, so the menu has exactly as many rows as
        // actions.
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                buttonNum++;
            }
        }
        
        Button = new byte[buttonNum];
        
        for (short i = 0, j = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                Button[j] = (byte) i;
                j++;
            }
        }
    }
    
    //已入仓卷轴的计算
    protected short getHadJuanZhou() {
        // Counts the TypeFm entries in nTempNoEquipGoods, or 0 when the list is null; doKey builds
        // the JuanZhou rows itself.
        short HadJuanZhouNum = 0;
        if (nTempNoEquipGoods == null) {
            HadJuanZhouNum = 0;
        } else {
            for (int i = 0; i < nTempNoEquipGoods.length; i++) {
                if (nTempNoEquipGoods[i][3] == disp.TypeFm) {
                    HadJuanZhouNum++;
                }
            }
        }
        return HadJuanZhouNum;
    }
    
    //已入仓宝石的计算
    protected short getHadBaoShi() {
        // Counts the TypeJewel entries the same way; doKey builds the BaoShi rows.
        short HadBaoShiNum = 0;
        if (nTempNoEquipGoods == null) {
            HadBaoShiNum = 0;
        } else {
            for (int i = 0; i < nTempNoEquipGoods.length; i++) {
                if (nTempNoEquipGoods[i][3] == disp.TypeJewel) {
                    HadBaoShiNum++;
                }
            }
        }
        
        return HadBaoShiNum;
    }
    
    //已入仓精炼卷轴的计算
    protected short getHadJingLian() {
        // Unlike the two counters above, this also rebuilds game.player.JingLian as rows of id,
        // count and index into nTempNoEquipGoods. When none are found, the previous array is left
        // unchanged.
        short HadJingLianNum = 0;
        if (nTempNoEquipGoods == null) {
            return 0;
        } else {
            for (int i = 0; i < nTempNoEquipGoods.length; i++) {
                if (nTempNoEquipGoods[i][3] == disp.TypeJinglian) {
                    HadJingLianNum++;
                }
            }
        }
        
        //变换后重新排序
        if (HadJingLianNum > 0) {
            game.player.JingLian = new short[HadJingLianNum][3];
            for (short i = 0, j = 0; i < nTempNoEquipGoods.length; i++) {
                if (nTempNoEquipGoods[i][3] == disp.TypeJinglian) {
                    
                    game.player.JingLian[j][0] = nTempNoEquipGoods[i][0];//道具ID
                    game.player.JingLian[j][1] = nTempNoEquipGoods[i][2];//数量
                    game.player.JingLian[j][2] = i;//原来位置
                    
                    j++;
                }
            }
        }
        
        return HadJingLianNum;
    }
    
    /**
     * Refine success threshold for each current level, out of the 10000 passed to getRand. The
     * roll must fall below the entry, so level 0 needs a roll under 10000 and level 3 a roll under
     * 5000.
     */
    protected short[] JingLianProbability = { 10000, 8500, 7500, 5000, 3000, 1500, 300, 100, 1 };

    public void setFM(int ItemNum, int Value) {
        // A worn item writes the enchant id into slot 0. A bag item writes it into the entry and
        // into its source in game.player.nGoods at index nTempEquipGoodsID[ItemNum]. One scroll is
        // then removed through JuanZhou[nGoodsSelY][2], an index into nTempNoEquipGoods as it was
        // when the list opened. No stats change here, because drawUI reads the enchant columns
        // each frame.
        if (nUIStatus == 0) {
            game.player.nFurnishment[0][4] = (short)Value;
          
        } else if (nUIStatus == 1) {//非装上的则同步
            nTempGoods[ItemNum][4] = (short)Value;
            // The loop scans all goods only to reach the single matching index.
            for (int i = 0; i < game.player.nGoods.size(); i++) {
                if (nTempEquipGoodsID[ItemNum] == i) {
                    short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);
                    C_Temp[4] = (short)Value;
                }
            }
        }
        // 卷轴镶嵌成功删除已有卷轴
        deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3],-1, nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
        getSetTempGoods(2, nGoodsType);
    }
    
    public void setBaoShi(int ItemNum, int Value) {
        // For a worn item, the old gem's bonuses are subtracted before the new gem's are added.
        // Columns 3 to 5 go to nShortData[7..9], and column 5 also adds 5× to max HP nIntData[1].
        // Column 6 goes to nEspecial[0], column 7 to nShortData[24] with 5× to the MP maximum
        // nShortData[6], and column 8 to nEspecial[4]. Example: a column-5 value of 4 adds 4 and
        // 20.
        if (nUIStatus == 0) {
            //已存在宝石取消属性加成
             short nSave2 = 0;
            if (game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] > 0) {
                for (int j = 0; j < 6; j++) {
                    nSave2 = (short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1, j + 3, 0, null, false);
                    if (nSave2 == 0) {
                        
                    } else {
                        if (j < 3) {
                            game.player.nShortData[j + 7] -= nSave2;
                            if (j == 2) {
                                game.player.nIntData[1] -= nSave2 * 5;
                            }
                        } else {
                            if (j == 3) {
                                game.player.nEspecial[0] -= nSave2;
                            } else if (j == 5) {
                                game.player.nEspecial[4] -= nSave2;
                            } else {
                                game.player.nShortData[24] -= nSave2;
                                game.player.nShortData[6] -= nSave2 * 5;
                            }
                        }
                    }
                }
            }
            
            game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] = (short)Value;//加新宝石属性
            for (int j = 0; j < 6; j++) {
                nSave2 = (short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1, j + 3, 0, null, false);
                if (nSave2 == 0) {
                    
                } else {
                    if (j < 3) {
                        game.player.nShortData[j + 7] += nSave2;
                        if (j == 2) {
                            game.player.nIntData[1] += nSave2 * 5;
                        }
                    } else {
                        if (j == 3) {
                            game.player.nEspecial[0] += nSave2;
                        } else if (j == 5) {
                            game.player.nEspecial[4] += nSave2;
                        } else {
                            game.player.nShortData[24] += nSave2;
                            game.player.nShortData[6] += nSave2 * 5;
                        }
                    }
                }
            }
            
        } else if (nUIStatus == 1) {
           
            // A bag item only stores the gem in the entry and in its source in nGoods; no player
            // stats change here.
            nTempGoods[ItemNum][nGoodsSelX + 5] = (short)Value;
            for (int i = 0; i < game.player.nGoods.size(); i++) {//游戏存在的物品列表
                if (nTempEquipGoodsID[ItemNum] == i) {//当前位置宝石放进去
                    short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);
                    C_Temp[nGoodsSelX + 5] = (short)Value;
                }
            }
        }
        // 宝石镶嵌成功删除已有宝石
        deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
        getSetTempGoods(2, nGoodsType);
    }
    
    public void JingLian(int ItemNum, int Value) {
        // 机率 is 1 for success and 0 for failure and is added straight onto the level. A failed
        // attempt therefore leaves the level unchanged but still removes the scroll. Value 2
        // succeeds without a roll.
        byte 机率 = 0;     
        if (Value == 2) {
            机率 = 1;
        } else {
            int Gailv = game.getRand(10000);
            int temp;
            if (nUIStatus == 0) {
                temp = game.player.nFurnishment[nGoodsType][8];
            } else {
                temp = nTempGoods[ItemNum][8];
            }
            if (Gailv < JingLianProbability[temp]) {// 判断当前强化等级获取对应制定机率
                机率 = 1;
            } else {
                机率 = 0;
            }
        }
        
        if (nUIStatus == 0) {
            game.player.nFurnishment[nGoodsType][8] += 机率;
            if (nGoodsType == 0 && 机率 == 1) {
                // A successful weapon refine adds quality × 3 × the new level to nShortData[23],
                // the base of the attack shown: quality 4 reaching level 3 adds 36. Other slots
                // add the quality once to nShortData[12], a defence term.
                game.player.nShortData[23] += (disp.vecGetSetData(
                        disp.nFurnishmentData,
                        game.player.nFurnishment[nGoodsType][0] - 1, 13, 0,
                        null, false)
                        * 3 * game.player.nFurnishment[nGoodsType][8]);

                // The title check uses id 37 here and 36 for bag items because worn ids are
                // 1-based and bag ids 0-based, so both name the same record.
                if (game.player.nFurnishment[nGoodsType][0] == 37
                        && game.player.nFurnishment[nGoodsType][8] == 9) {
                    game.CheckTitleLevel(17, true);
                }
            } else if (机率 == 1) {
                game.player.nShortData[12] += (disp.vecGetSetData(
                        disp.nFurnishmentData,
                        game.player.nFurnishment[nGoodsType][0] - 1, 13, 0,
                        null, false));
            }

        } else if (nUIStatus == 1) {
            // A bag item's level rises in both the entry and its source in nGoods; no stats
            // change.
            nTempGoods[ItemNum][8] += 机率;
            for (int i = 0; i < game.player.nGoods.size(); i++) {
                if (nTempEquipGoodsID[ItemNum] == i) {
                    short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);
                    C_Temp[8] += 机率;
                }
            }

            if (nTempGoods[ItemNum][0] == 36 && nTempGoods[ItemNum][8] == 9) {
                game.CheckTitleLevel(17, true);
            }
        }

        // The result alert is shown before the scroll is removed and the list refreshed.
        if (机率 == 0) {
            Dialog.getInstance(game).alert("Enhance Fail", null, 2);
        } else {
            Dialog.getInstance(game).alert("Enhance Sucess", null, 2);
        }
        // 精练卷轴镶嵌成功删除已有卷轴
        deleteItem(nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][0],
                nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][3], -1,
                nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][1], 0, 0,
                0, 0, 0, 0);
        getSetTempGoods(2, nGoodsType);
    }
}
