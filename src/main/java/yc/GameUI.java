/*
 * Shared base for the game's menu screens: it keeps selection, scroll and tab state, wraps
 * MainDisp calls that draw sprites, labels, soft-key text and side buttons, and turns shop tables
 * or the player's bags into one flat goods list. getSetTempGoods fills the static nTempGoods,
 * getTotalGoods pads its length to whole pages, and NextSel moves a cursor over the resulting
 * grid. changeItem equips or unequips a row and adjusts the player's stat arrays; when equipping
 * it also removes the bag entry with deleteItem and rebuilds the list. offloadItem adds or
 * subtracts base and set values, and compareItem only computes preview differences into the Add
 * fields. Static fields are shared by every instance, and the constructor resets some of them.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * doKey and drawUI have empty bodies here, so a GameUI used directly neither handles keys nor
 * draws a screen of its own.
 */
public class GameUI {
  //软键键值
  protected static final int UIKEY_SOFTKEY1 = -6;
  protected static final int UIKEY_SOFTKEY2 = 4;

  protected static short selectIndex;
  //当前是哪个界面
  protected static byte nDrawClass = -1;
  /**
   * PointBar sets this to 1 whenever a tap opens a menu page; being static, all GameUI instances
   * see that value.
   */
  public static byte nUILayer = 0;
  /**
   * Static and reset to 0 by every constructor call, so building any GameUI resets the status that
   * every other instance sees.
   */
  public static byte nUIStatus = 0;
  /**
   * Cleared both by the constructor and by ExitGameUI.
   */
  protected static byte nUIOldStatus = 0;

  //分类选项卡
  protected byte[] Button;
  //tab索引
  protected short nGoodsType = 0;
  //物品的选择索引
  protected short nGoodsSel = 0;
  //物品的选择索引X
  protected short nGoodsSelX = 0;
  //物品的选择索引Y
  protected short nGoodsSelY = 0;
  //物品的总个数
  protected short nGoodsTotal = 0;
  //选中物品是否查看详情 0查看 1使用 
  protected byte nSelDetailed = 0;
  /**
   * Eleven labels, the same count as the ButtonType array built in the constructor, so one index
   * can address both.
   */
  String[] ButtonName = {
    "装备","加点",
    "使用","快捷",
    "精炼","镶嵌",
    "附魔","合成",
    "说明","丢弃","出售"};
  //传递进来的游戏
  protected Games game;
  //传递进来的界面
  protected MainDisp disp;
  //用于储存界面各个数值
  protected byte[] nByteDataWH;
  //标题文字
  protected String[] ItemStr;
  //标题对应的数值
  protected String[] ItemStrVaule;
  //偏移
  protected byte nRoll;
  //当前界面的总行数
  protected short nRollTotal;
  //选择按钮左右变换
  protected byte nButtonLR;
  //行数索引
  protected short nRollSel;

  protected byte nButtonType;
  //按钮类型，制作合成类别的获取
  protected byte[] ButtonType;

  /**
   * compareItem fills the Add fields: each holds the value after wearing the compared item minus
   * the value now, so a negative number means the swap lowers that stat.
   */
  int AddHp;
  int AddMp;
  int AddAtk;
  int AddDef;
  int AddCri;
  int AddDot;
  int AddPojia;

  /**
   * compareItem fills these the same way; AddMiss also gets the agility share added at the end of
   * that method, while AddStun and AddFreeze are plain differences of their totals.
   */
  int AddMiss;
  int AddStun;
  int AddFreeze;


  /**
   * Takes disp from the passed Games, so game.disp must already exist; every later drawing call
   * and data lookup goes through that one MainDisp object. nByteDataWH gets three bytes, and
   * getTotalGoods multiplies the first two to get the page size. The constructor leaves them at 0,
   * so a screen has to fill them before getTotalGoods runs.
   */
  public GameUI(Games game) {
    this.game = game;
    this.disp = game.disp;
    //物品的选择索引
    nGoodsSel = 0;
    //物品的选择索引X
    nGoodsSelX = 0;
    //物品的选择索引Y
    nGoodsSelY = 0;
    //tab索引
    nGoodsType = 0;
    // nUIStatus and nUIOldStatus are static, so these two resets affect every screen, not only the
    // one being built.
    nUIStatus = 0;
    //物品的总个数
    nGoodsTotal = 0;
    nUIOldStatus = 0;
    //用于储存界面各个数值
    nByteDataWH = new byte[3];
    //标题文字
    ItemStr = null;
    //标题对应的数值
    ItemStrVaule = null;

    nRoll = 0;
    //当前界面的总行数
    nRollTotal = 0;
    //选择按钮左右变换
    nButtonLR = 0;
    //选中物品是否查看详情 0查看 1使用 
    nSelDetailed = 0;
    //行数索引
    nRollSel = 0;
    nButtonType = 0;
    //按钮类型，制作合成类别的获取
    ButtonType = new byte[11];

  }

  /**
   * Empty body: a plain GameUI ignores every key, and nKey and ns are not read.
   */
  void    doKey(int nKey, int ns) { }

  /**
   * Empty body: a plain GameUI draws nothing.
   */
  void    drawUI(Graphics g, int ns) { }

  //绘制人物形象和行走动画
  void    drawRole(Graphics g, int ns, int nHeight) {
    //绘制主人物
    short np[] = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, ns, 0);
    // np holds the point Fin_getFrame returns for frame ns of uiSTStatus placed at the screen
    // centre. Both calls and both draws use disp.decWidth / 2 and disp.decHeight / 2, so the role
    // stays centred in design coordinates.
    short npX = np[0];
    short npY = np[1];
    disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, ns, 1);
    // Draws frame ns of the uiSTStatus sheet at the screen centre; the overlay call below passes
    // the same -1 and null arguments.
    disp.drawUI(g, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, ns, -1, null);
    // Frames below 9 also get an overlay, frame ns + 14 of the same sheet at the same centre. For
    // example, ns 3 draws frames 3 and 17; for ns 9 and above only the first frame is drawn.
    if (ns < 9) {
      disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, ns + 14, 0);
      //走路动画帧
      int i = game.nGameStatus[0] / 2 % 4;
      disp.drawUI(g, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, ns + 14, -1, null);
    }
  }

  /**
   * Draws nValue at size 12 in colour nFontColor. With ML true the text starts at px. Otherwise it
   * shifts left by 10 per character, counting up to six, so values line up on their right side
   * near px. For example, "850" has three characters and is drawn at px - 30, while "1234567" has
   * seven but is still drawn at px - 60, the widest step. nValue must not be null when ML is
   * false, since its length is read.
   */
  void    drawAttribute(Graphics g, int px, int py, String nValue,
                        int nFontColor, boolean ML) {
    //基本属性显示函数
    if (ML) {
      //左对齐
      game.disp.drawString(g, px, py, nValue, false, null, nFontColor, 12);
    } else {
      //按位数向左偏移，右对齐
      if (nValue.length() > 5) {
        // Six or more characters all take the largest shift of 60.
        game.disp.drawString(g, px - 60, py, nValue, false, null, nFontColor,
                             12);
      } else if (nValue.length() > 4) {
        game.disp.drawString(g, px - 50, py, nValue, false, null, nFontColor,
                             12);
      } else if (nValue.length() > 3) {
        game.disp.drawString(g, px - 40, py, nValue, false, null, nFontColor,
                             12);
      } else if (nValue.length() > 2) {
        game.disp.drawString(g, px - 30, py, nValue, false, null, nFontColor,
                             12);
      } else if (nValue.length() > 1) {
        game.disp.drawString(g, px - 20, py, nValue, false, null, nFontColor,
                             12);
      } else {
        // One character, or an empty string, takes the smallest shift of 10.
        game.disp.drawString(g, px - 10, py, nValue, false, null, nFontColor,
                             12);
      }
    }
  }

  /**
   * nType is a bit set. Bit 1 draws picture 0 of frame 5 at px, and bit 2 draws picture 1 mirrored
   * to decWidth - px - 33; both sit 33 above py. nType 3 draws both and 0 draws neither. For
   * example, with decWidth 240 and px 10 the second button sits at x 197.
   */
  void    drawButton(Graphics g, int px, int py, int nType) {
    //画两边按钮
    if ((nType & 1) != 0) {
      disp.drawUI(g, disp.uiSTRole, px, py - 33, 5, 0, null);
    }
    if ((nType & 2) != 0) {
      disp.drawUI(g, disp.uiSTRole, disp.decWidth - px - 33, py - 33, 5, 1,
                  null);
    }
  }

  /**
   * Static, so it reads the screen size from MainDisp directly rather than from disp. It first
   * opens the clip to the whole design area, so a clip left by earlier drawing cannot hide the
   * labels. Left goes at x and Right is mirrored to decWidth - x, both 2 above y, and each uses
   * its own anchor value. A null string is skipped.
   */
  static void    drawCommand(Graphics g, String Left, String Right, int x, int y,
                             int color) {
    g.setColor(color);
    g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
    if (Left != null) {
      g.drawString(Left, x, y - 2, 36);
    }
    if (Right != null) {
      g.drawString(Right, MainDisp.decWidth - x, y - 2, 40);
    }
  }

  /**
   * Returns the distance between the points Fin_getFrame gives for two frame and picture pairs of
   * uiSTStatus, second minus first. BType true gives the y difference and false the x difference.
   * For example, points (60, 40) and (60, 130) give 90 with BType true and 0 with it false. The
   * result is cast to short and is negative when the second point lies above or left of the first.
   */
  short getHeightOrWidth(int nFrameOne, int nPicOne, int nFrameTwo, int nPicTwo,
                         boolean BType) {
    short np[] = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
                                   disp.decHeight / 2, nFrameOne, nPicOne);
    short tpx = np[0];
    short tpy = np[1];
    np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
                           disp.decHeight / 2, nFrameTwo, nPicTwo);
    short nValue;
    if (BType) {
      nValue = (short) (np[1] - tpy);
    } else {
      nValue = (short) (np[0] - tpx);
    }
    return nValue;
  }

  /**
   * Maps a menu key press to a menu page: runLRUD turns nSel and nKey into a choice among 9
   * entries, and that choice plus Games.GS_NPCSTATUS becomes the new game status. Clearing nother
   * and trimming it drops its elements and spare capacity, and inUI is set to true; PointBar
   * repeats the same three steps for taps.
   */
  void    InterfaceSwitch(int nKey, int nSel) {
    //键盘功能选中界面中主菜单按钮 nKey键码 nSel当前选择
    byte nStatus = (byte) game.disp.runLRUD(nSel, 9, nKey, 5);
    game.getSetStatus(0, nStatus + Games.GS_NPCSTATUS, true);
    game.nother.removeAllElements();
    game.nother.trimToSize();
    game.inUI = true;
  }

  // 计算网格中按键移动后的选择索引
  // nCurSel: 当前选择的索引
  // nRow: 显示的总行数
  // nCol: 每行显示的列数
  // nMax: 最大索引边界值 (总数-1)
  int     NextSel(int nCurSel, int nRow, int nCol, int nMax, int nkey) {
    //19/20 方向键上下，21/22 方向键左右
    //50/56 数字键2/8，52/54 数字键4/6
    //49/51 数字键1/3，按左右处理

    // 1. 把一维索引转换为 二维坐标
    //    x 代表列(0 到 nCol-1)
    //    y 代表行(0 到 nRow-1)
    int x = nCurSel % nCol;
    // For example, nCol 4 and nCurSel 6 give x 2 and y 1. A key not listed in the switch leaves x
    // and y unchanged, so the result is nCurSel, still capped at nMax.
    int y = nCurSel / nCol;

    switch (nkey) {
      // ----------------- 情况 A: 上下移动 -----------------
      case MainDisp.KEY_UP_ARROW:
      case MainDisp.KEY_DOWN_ARROW:
      case MainDisp.KEY_NUM2:
      case MainDisp.KEY_NUM8:
        if (x < (nMax % nCol + 1)) {
          // The row moves and wraps within nRow through runLRUD while the column stays. If that
          // lands on a missing cell of a short last row, the Math.min at the end pulls the index
          // back to nMax. For example, with nMax 9 and nCol 4, moving from x 2 to row 2 gives 10,
          // which is returned as 9.
          y = game.disp.runLRUD(y, nRow, nkey, 2);
        } else {
          y = game.disp.runLRUD(y, nRow, nkey, 2);
        }
        break;

        // ----------------- 情况 B: 左右移动 -----------------
      case MainDisp.KEY_LEFT_ARROW:
      case MainDisp.KEY_RIGHT_ARROW:
      case MainDisp.KEY_NUM4:
      case MainDisp.KEY_NUM6:
        // 如果当前不是最后一行，说明这一行是满的，按正常列数循环
        if (y + 1 < nRow) {
          // Rows before the last are full, so x wraps over all nCol columns. On the last row the
          // width is nMax % nCol + 1: with nMax 10 and nCol 4 that is 3, so x stays within 0 to 2,
          // the indices 8 to 10. This relies on nRow being the number of rows that actually hold
          // entries.
          x = game.disp.runLRUD(x, nCol, nkey, 5);
        } else {
          // 如果是最后一行，列的边界就是 (nMax % nCol)
          x = game.disp.runLRUD(x, nMax % nCol + 1, nkey, 5);
        }
        break;

        // ----------------- 情况 C: 数字键1/3 -----------------
        // 1 当作左，3 当作右
      case MainDisp.KEY_NUM1:
      case MainDisp.KEY_NUM3:
        // Keys 1 and 3 go to runLRUD as the left and right arrow codes, so step mode 5 moves the
        // column exactly as for 4, 6 or the arrows.
        int sx = (nkey == MainDisp.KEY_NUM1) ? MainDisp.KEY_LEFT_ARROW : MainDisp.KEY_RIGHT_ARROW;

        if (y + 1 < nRow) {
          x = game.disp.runLRUD(x, nCol, sx, 5);
        } else {
          // 最后一行按实际列数循环
          x = game.disp.runLRUD(x, nMax % nCol + 1, sx, 5);
        }

        break;
    }
    // 1. 把坐标转回一维索引
    // 2. Math.min 确保绝对不会超过 nMax (列表长度)
    //    比如 nMax=10，结果算出来是 11，就会被修正为 10
    return Math.min(y * nCol + x, nMax);

  }

  /**
   * Leaves a menu: the game status returns to disp.nSaveStatus and the shared draw class and old
   * status are reset. Pending keys, pointer input and pointer rectangles are then cleared before
   * the restored screen reads input again.
   */
  void    ExitGameUI() {
    //关闭界面
    game.getSetStatus(0, disp.nSaveStatus, true);
    nDrawClass = -1;
    nUIOldStatus = 0;
    game.nother.removeAllElements();
    disp.clearKey();
    disp.clearPointer();
    disp.ClearPointerRect();
    // player may be null here, so the timer call is guarded.
    if (game.player != null) {
      game.player.GetsetGameTimer(false);
    }
  }

  //返回列表显示总数量
  short   getTotalGoods(int type) {
    // Gives the number of cells a list view should show by padding the goods count to whole pages;
    // a null nTempGoods counts as 0 items.
    int tempt = 0;
    if (nTempGoods != null) {
      tempt = nTempGoods.length;
    }
    short tmeptg = (short) 0;
    // Type 0 pads to full pages of nByteDataWH[0] * nByteDataWH[1] cells, with at least one page.
    // In a grid of 12 cells, 0 or 12 items give 12, 13 items give 24 and 25 items give 36.
    if (type == 0) {
      if (tempt <= nByteDataWH[0] * nByteDataWH[1]) {
        tmeptg = (short) (nByteDataWH[0] * nByteDataWH[1]);
      } else {
        if (tempt % (nByteDataWH[0] * nByteDataWH[1]) == 0) {
          tmeptg = (short) tempt;
        } else {
          tmeptg = (short) ((tempt / (nByteDataWH[0] * nByteDataWH[1]) + 1) *
                            (nByteDataWH[0] * nByteDataWH[1]));
        }
      }
    } else if (type == 1) {
      // Type 1 pads to whole rows of nByteDataWH[0]: with width 4, 5 items give 8 and 8 give 8,
      // while an empty list gives 7. Any other type returns 0. This modulo needs nByteDataWH[0] to
      // be non-zero, and type 0 needs the product to be non-zero once the list has items.
      if (tempt % nByteDataWH[0] == 0) {
        tmeptg = (short) tempt;
        if (tmeptg == 0) {
          tmeptg = (short) 7;
        }
      } else {
        tmeptg = (short) ((tempt / nByteDataWH[0] + 1) * nByteDataWH[0]);
      }
    }
    return tmeptg;
  }

  //取得物品列表 1商店 2出售 3制作合成 4宠物
  static public short[][] nTempGoods;
  /**
   * Row n of a combine list maps to index nTempCombineGoodsID[n] of player.nGoodsOff; it is
   * assigned only when such a list has rows.
   */
  public short[] nTempCombineGoodsID;
  /**
   * For a sell list, entry n is the player.nGoods index of equipment row n. Equipment rows come
   * first, so the consumable and pet rows after them write no entry, even though the array has one
   * slot per row.
   */
  public short[] nTempEquipGoodsID;
  /**
   * Holds consumables with a count above 0, in nArrayGoods order with the array index as ID; the
   * sell branch builds it whatever nType is.
   */
  public short[][] nTempNoEquipGoods;
  /*
   * nTempGoods内容 每项11个值
   * 0 ID  1 类型  2 数量  3 品质  ...  10 等级
   */
  void    getSetTempGoods(int nShop, int nType) {
    // Every branch makes two passes with the same filter: the first counts matches, the array is
    // sized to that count, and the second fills it. The two filters must stay identical, or the
    // fill pass writes past the array or leaves rows empty. nShop picks the source: 1 for shop
    // stock, 2 for the player's bags when selling, 3 for combine entries, 4 for pets. Any other
    // value leaves nTempGoods null.
    int nNum = 0;
    int nNum2 = 0;
    int dc;
    int dec;
    // Cleared first, so when nothing matches the list is null rather than the previous one;
    // getTotalGoods counts null as no goods.
    nTempGoods = null;
    //取得数据
    if (nShop == 1) {//商店
      // The loop covers size()/2 - 1 records: a table of size 10 visits records 0 to 3. The fill
      // loop below uses the same bound.
      for (int i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
        //装备分类
        dc = disp.vecGetSetData(disp.nFurnishmentData, i, 12, 0, null, false);
        //按地区显示商店货物
        if ((dc >> game.nSaleArea & 1) == 1) {
          // Field 12 is a bitmask of sale areas. Shift binds before &, so this reads bit
          // game.nSaleArea of dc. For example, dc 5 (binary 101) lists the entry when nSaleArea is
          // 0 or 2.
          nNum++;
        }
      }
      for (int i = 0; i <= game.disp.nPotionsData.size() / 2 - 2; i++) {
        //消耗品分类
        dc = disp.vecGetSetData(disp.nPotionsData, i, 12, 0, null, false);
        //按地区显示商店货物
        if ((dc >> game.nSaleArea & 1) == 1) {
          nNum++;
        }

      }
      // Item records keep their area mask in field 5 and pet records in field 3, while equipment
      // and consumables use field 12.
      for (int i = 0; i <= game.disp.nItemData.size() / 2 - 2; i++) {
        //道具分类
        dc = disp.vecGetSetData(disp.nItemData, i, 5, 0, null, false);
        //按地区显示商店货物
        if ((dc >> game.nSaleArea & 1) == 1) {
          nNum++;
        }
      }
      for (int i = 0; i <= game.disp.nPetData.size() / 2 - 2; i++) {
        //宠物分类
        dc = disp.vecGetSetData(disp.nPetData, i, 3, 0, null, false);
        //按地区显示商店货物
        if ((dc >> game.nSaleArea & 1) == 1) {
          nNum++;
        }
      }
      if (nNum > 0) {
        // Rows are filled in the same order as the counting loops (equipment, consumables, items,
        // pets), so nNum ends equal to the array length.
        nTempGoods = new short[nNum][11];
        nNum = 0;
        for (int i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
          //装备分类
          dc = disp.vecGetSetData(disp.nFurnishmentData, i, 12, 0, null, false);
          //按地区显示商店货物
          if ((dc >> game.nSaleArea & 1) == 1) {
            //品质
            dec = disp.vecGetSetData(disp.nFurnishmentData, i, 1, 0, null,
                                     false);
            //序号
            nTempGoods[nNum][0] = (short) i;
            //类型，0装备，1消耗品 2道具
            nTempGoods[nNum][1] = 0;
            //商店装备数量全部为1
            nTempGoods[nNum][2] = (short) 1;
            //品质
            nTempGoods[nNum][3] = (short) dec;
            nTempGoods[nNum][4] = 0;
            nTempGoods[nNum][5] = 0;
            nTempGoods[nNum][6] = 0;
            nTempGoods[nNum][7] = 0;
            nTempGoods[nNum][8] = 0;
            nTempGoods[nNum][9] = 0;
            //等级
            nTempGoods[nNum][10] = (short) disp.vecGetSetData(disp.
                nFurnishmentData, i, 14, 0, null, false);
            nNum++;
          }
        }
        for (int i = 0; i <= game.disp.nPotionsData.size() / 2 - 2; i++) {
          //消耗品分类
          dc = disp.vecGetSetData(disp.nPotionsData, i, 12, 0, null, false);
          //按地区显示商店货物
          if ((dc >> game.nSaleArea & 1) == 1) {
            //品质
            dec = disp.vecGetSetData(disp.nPotionsData, i, 1, 0, null, false);
            //序号
            nTempGoods[nNum][0] = (short) i;
            //类型，0装备，1消耗品 2道具
            nTempGoods[nNum][1] = 1;
            //数量
            nTempGoods[nNum][2] = (short) 1;
            //品质
            nTempGoods[nNum][3] = (short) dec;
            nTempGoods[nNum][4] = 0;
            nTempGoods[nNum][5] = 0;
            nTempGoods[nNum][6] = 0;
            nTempGoods[nNum][7] = 0;
            nTempGoods[nNum][8] = 0;
            nTempGoods[nNum][9] = 0;
            //等级
            nTempGoods[nNum][10] = (short) disp.vecGetSetData(disp.
                nPotionsData, i, 14, 0, null, false);
            nNum++;
          }
        }
        // Item rows store game.player.nGoodsOffset + i as their ID, and loadMoney subtracts the
        // same offset for type 2 rows to reach record i again. Item quality comes from field 2 and
        // level from field 6, unlike the other tables.
        for (int i = 0; i <= game.disp.nItemData.size() / 2 - 2; i++) {
          //道具分类
          dc = disp.vecGetSetData(disp.nItemData, i, 5, 0, null, false);
          //按地区显示商店货物
          if ((dc >> game.nSaleArea & 1) == 1) {
            //品质
            dec = disp.vecGetSetData(disp.nItemData, i, 2, 0, null, false);
            //序号
            nTempGoods[nNum][0] = (short) (game.player.nGoodsOffset + i);
            //类型，0装备，1消耗品 2道具
            nTempGoods[nNum][1] = 2;
            //数量
            nTempGoods[nNum][2] = (short) 1;
            //品质
            nTempGoods[nNum][3] = (short) dec;
            nTempGoods[nNum][4] = 0;
            nTempGoods[nNum][5] = 0;
            nTempGoods[nNum][6] = 0;
            nTempGoods[nNum][7] = 0;
            nTempGoods[nNum][8] = 0;
            nTempGoods[nNum][9] = 0;
            //等级
            nTempGoods[nNum][10] = (short) disp.vecGetSetData(disp.nItemData, i,
                6, 0, null, false);
            nNum++;
          }
        }
        // Pet rows get type 3 and take their level from field 10 of nPetData.
        for (int i = 0; i <= game.disp.nPetData.size() / 2 - 2; i++) {
          //宠物分类
          dc = disp.vecGetSetData(disp.nPetData, i, 3, 0, null, false);
          //按地区显示商店货物
          if ((dc >> game.nSaleArea & 1) == 1) {
            //品质
            dec = disp.vecGetSetData(disp.nPetData, i, 1, 0, null, false);
            //序号
            nTempGoods[nNum][0] = (short) i;
            //类型，0装备，1消耗品 2道具 3宠物
            nTempGoods[nNum][1] = 3;
            //数量
            nTempGoods[nNum][2] = (short) 1;
            //品质
            nTempGoods[nNum][3] = (short) dec;
            nTempGoods[nNum][4] = 0;
            nTempGoods[nNum][5] = 0;
            nTempGoods[nNum][6] = 0;
            nTempGoods[nNum][7] = 0;
            nTempGoods[nNum][8] = 0;
            nTempGoods[nNum][9] = 0;
            //等级
            nTempGoods[nNum][10] = (short) disp.vecGetSetData(disp.nPetData, i,
                10, 0, null, false);
            nNum++;
          }
        }
      }
    } else if (nShop == 2) { //出售仓库
      // Consumables with a count above 0 are counted twice. nNum2 sizes the separate
      // nTempNoEquipGoods list, and nNum includes them too when nType is above 7, because the main
      // list then appends them after the equipment.
      for (int i = 0; i < game.player.nArrayGoods.length; i++) {
        //消耗品出售
        if (game.player.nArrayGoods[i][2] > 0) { //仓库里面的过滤
          nNum2++;
          // When nType is over 7, consumables are counted in nNum as well, to match the fill loop
          // below.
          if (nType > 7) {
            nNum++;
          }
        }
      }
      for (int i = 0; i < game.player.nGoods.size(); i++) {
        short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);

        int temp = C_Temp[3] - 1;
        //装备出售
        if (temp == nType && C_Temp[2] > 0 || nType == 10) {
          // && binds before ||, so nType 10 takes every equipment entry, even one with count 0.
          // Other values need the category C_Temp[3] - 1 to equal nType and a positive count; for
          // example, nType 2 lists only entries whose field 3 is 3.
          nNum++;
        }
      }
      for (int i = 0; i < game.player.nPetGoods.length; i++) {
        // Pets join the count only for nType 10.
        if (game.player.nPetGoods[i][2] > 0 &&
            nType == 10) {
          nNum++;
        }
      }
      if (nNum > 0) {
        nTempGoods = new short[nNum][11];
        // Allocated with one slot per row, though only the equipment fill loop writes it.
        nTempEquipGoodsID = new short[nNum];
        nNum = 0;
        for (int i = 0; i < game.player.nGoods.size(); i++) {
          short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);
          int temp = C_Temp[3] - 1;
          //装备出售
          if (temp == nType && C_Temp[2] > 0 ||
              nType == 10) {
            nTempEquipGoodsID[nNum] = (short) i;
            nTempGoods[nNum][0] = C_Temp[0];
            nTempGoods[nNum][1] = C_Temp[1];
            nTempGoods[nNum][2] = C_Temp[2];
            nTempGoods[nNum][3] = C_Temp[3];
            nTempGoods[nNum][4] = C_Temp[4];
            nTempGoods[nNum][5] = C_Temp[5];
            nTempGoods[nNum][6] = C_Temp[6];
            nTempGoods[nNum][7] = C_Temp[7];
            nTempGoods[nNum][8] = C_Temp[8];
            nTempGoods[nNum][9] = C_Temp[9];
            nTempGoods[nNum][10] = C_Temp[10];
            nNum++;
          }
        }
        // nType above 7 covers 8, 9 and 10, matching the counting loop. Consumable rows use the
        // nArrayGoods index as ID and field 4 as level.
        if (nType > 7) {
          //消耗品出售
          for (int i = 0; i < game.player.nArrayGoods.length; i++) {
            if (game.player.nArrayGoods[i][2] > 0) {
              nTempGoods[nNum][0] = (short) i;
              nTempGoods[nNum][1] = game.player.nArrayGoods[i][1];
              nTempGoods[nNum][2] = game.player.nArrayGoods[i][2];
              nTempGoods[nNum][3] = game.player.nArrayGoods[i][3];
              nTempGoods[nNum][4] = 0;
              nTempGoods[nNum][5] = 0;
              nTempGoods[nNum][6] = 0;
              nTempGoods[nNum][7] = 0;
              nTempGoods[nNum][8] = 0;
              nTempGoods[nNum][9] = 0;
              nTempGoods[nNum][10] = game.player.nArrayGoods[i][4];
              nNum++;
            }
          }
        }
        // Pets come last and only for nType 10, again matching the count. With the fill order
        // equipment, consumables, pets, each part fills exactly the rows it was counted for.
        if (nType == 10) {
          //让宠物可以出售 
          for (int i = 0; i < game.player.nPetGoods.length; i++) {
            if (game.player.nPetGoods[i][2] > 0) {
              nTempGoods[nNum][0] = (short) i;
              nTempGoods[nNum][1] = game.player.nPetGoods[i][1];
              nTempGoods[nNum][2] = game.player.nPetGoods[i][2];
              nTempGoods[nNum][3] = game.player.nPetGoods[i][3];
              nTempGoods[nNum][4] = 0;
              nTempGoods[nNum][5] = 0;
              nTempGoods[nNum][6] = 0;
              nTempGoods[nNum][7] = 0;
              nTempGoods[nNum][8] = 0;
              nTempGoods[nNum][9] = 0;
              nTempGoods[nNum][10] = game.player.nPetGoods[i][4];
              nNum++;
            }
          }
        }
      }
      // Built from nNum2 regardless of nType. It is reassigned only when some consumable has a
      // count, so with none it keeps its previous contents.
      if (nNum2 > 0) {
        nTempNoEquipGoods = new short[nNum2][11];
        nNum2 = 0;
        for (int i = 0; i < game.player.nArrayGoods.length; i++) {
          if (game.player.nArrayGoods[i][2] > 0) {
            nTempNoEquipGoods[nNum2][0] = (short) i;
            nTempNoEquipGoods[nNum2][1] = game.player.nArrayGoods[i][1];
            nTempNoEquipGoods[nNum2][2] = game.player.nArrayGoods[i][2];
            nTempNoEquipGoods[nNum2][3] = game.player.nArrayGoods[i][3];
            nTempNoEquipGoods[nNum2][4] = 0;
            nTempNoEquipGoods[nNum2][5] = 0;
            nTempNoEquipGoods[nNum2][6] = 0;
            nTempNoEquipGoods[nNum2][7] = 0;
            nTempNoEquipGoods[nNum2][8] = 0;
            nTempNoEquipGoods[nNum2][9] = 0;
            nTempNoEquipGoods[nNum2][10] = game.player.nArrayGoods[i][4];
            nNum2++;
          }
        }
      }
    } else if (nShop == 3) { //制作和合成
      for (int i = 0; i < game.player.nGoodsOff.length; i++) {
        if (game.player.nGoodsOff[i][0] != 0) {
          // Maps field 3 to a tab: 0 or 1 give 0, 2 to 8 give the value minus 1, and anything
          // above 8 gives 8. So field 3 values of 2 and 5 land on tabs 1 and 4, and 9 or more all
          // land on tab 8. Entries whose field 0 is 0 are skipped as empty.
          int temp = game.player.nGoodsOff[i][3] > 1 ?
              (game.player.nGoodsOff[i][3] > 8 ?
               8 : game.player.nGoodsOff[i][3] - 1) : 0;
          if (temp == nType) {
            nNum++;
          }
        }
      }
      if (nNum > 0) {
        nTempGoods = new short[nNum][11];
        nTempCombineGoodsID = new short[nNum];
        nNum = 0;
        for (int i = 0; i < game.player.nGoodsOff.length; i++) {
          if (game.player.nGoodsOff[i][0] != 0) {
            int temp = game.player.nGoodsOff[i][3] > 1 ?
                (game.player.nGoodsOff[i][3] > 8 ?
                 8 : game.player.nGoodsOff[i][3] - 1) : 0;
            if (temp == nType) {
              nTempCombineGoodsID[nNum] = (short) i;
              // Field 3 is compared against disp.TYPE_POTION and then disp.TYPE_OTHERITEM. Below
              // the first gives an equipment row (type 0), below the second a consumable (type 1),
              // and the rest an item (type 2).
              if (game.player.nGoodsOff[i][3] < disp.TYPE_POTION) {
                //装备
                nTempGoods[nNum][0] = game.player.nGoodsOff[i][1];
                nTempGoods[nNum][1] = 0;
              } else if (game.player.nGoodsOff[i][3] < disp.TYPE_OTHERITEM) {
                //消耗品
                nTempGoods[nNum][0] = game.player.nGoodsOff[i][1];
                nTempGoods[nNum][1] = 1;
              } else {
                //道具
                nTempGoods[nNum][0] = (short) (disp.vecGetSetData(disp.nItemData,
                    game.player.nGoodsOff[i][1], 1, 0, null, false) +
                                               game.player.nGoodsOffset);
                // For items, the row ID is field 1 of the nItemData record named by
                // nGoodsOff[i][1] plus nGoodsOffset, the same offset form that shop item rows use.
                nTempGoods[nNum][1] = 2;
              }
              // Combine rows always show a count of 1 and keep field 3 as given.
              nTempGoods[nNum][2] = 1;
              nTempGoods[nNum][3] = game.player.nGoodsOff[i][3];
              nTempGoods[nNum][4] = 0;
              nTempGoods[nNum][5] = 0;
              nTempGoods[nNum][6] = 0;
              nTempGoods[nNum][7] = 0;
              nTempGoods[nNum][8] = 0;
              nTempGoods[nNum][9] = 0;
              nTempGoods[nNum][10] = game.player.nGoodsOff[i][4];
              nNum++;
            }
          }
        }
      }
    } else if (nShop == 4) { //宠物
      // Only pets with a count above 0 are listed. Unlike the sell list, the row ID is copied from
      // nPetGoods[i][0] rather than taken from the index.
      for (int i = 0; i < game.player.nPetGoods.length; i++) {
        if (game.player.nPetGoods[i][2] > 0) {
          nNum++;
        }
      }
      if (nNum > 0) {
        nTempGoods = new short[nNum][11];
        nNum = 0;
        for (int i = 0; i < game.player.nPetGoods.length; i++) {
          if (game.player.nPetGoods[i][2] > 0) {
            //序号
            nTempGoods[nNum][0] = game.player.nPetGoods[i][0];
            //类型
            nTempGoods[nNum][1] = game.player.nPetGoods[i][1];
            //数量
            nTempGoods[nNum][2] = game.player.nPetGoods[i][2];
            //品质
            nTempGoods[nNum][3] = game.player.nPetGoods[i][3];
            //等级
            nTempGoods[nNum][10] = game.player.nPetGoods[i][4];
            nNum++;
          }
        }
      }
    }
  }

  /**
   * Reads one field from the table chosen by the row's type id[1]: field 2 for pets, field 3 for
   * items after removing nGoodsOffset from the ID, and field 11 for consumables and equipment. Any
   * other type returns 0. ofx applies only to equipment: a row with id[0] 4 and ofx 1 reads
   * equipment record 5.
   */
  int     loadMoney(short[] id, int ofx) {
    int nValue = 0;
    if (id[1] == 3) {
      nValue = disp.vecGetSetData(game.disp.nPetData, id[0], 2, 0, null, false);
    } else if (id[1] == 2) {
      nValue = disp.vecGetSetData(game.disp.nItemData,
                                  id[0] - game.player.nGoodsOffset, 3, 0, null,
                                  false);
    } else if (id[1] == 1) {
      nValue = disp.vecGetSetData(game.disp.nPotionsData, id[0], 11, 0, null,
                                  false);
    } else if (id[1] == 0) {
      nValue = disp.vecGetSetData(game.disp.nFurnishmentData, id[0] + ofx, 11, 0,
                                  null, false);
    }
    return nValue;
  }

  /***去掉装备或者其他数量*/
  void    deleteItem(int id, int ntype, int num, int biaoId, int Baoshi1,
                     int Baoshi2, int Baoshi3, int FM, int JingLian, int ZhuoYue) {
    //biaoId 3 为宠物，其他为消耗品和道具

    if (ntype <= 8) {
      // An ntype of 8 or below takes this equipment branch. The first bag entry whose ID, three
      // gems, enchant, refine and excellence all match is removed, after GoodsCounter is called
      // with -1. Only one entry is removed whatever num is, nothing happens if none matches, and
      // field 10 is not compared.
      for (int i = 0; i < game.player.nGoods.size(); i++) {
        short C_Temp[] = (short[]) game.player.nGoods.elementAt(i);
        //ID，宝石，附魔，精炼，卓越都相同才删除
        if (C_Temp[0] == id && C_Temp[4] == Baoshi1 && C_Temp[5] == Baoshi2 &&
            C_Temp[6] == Baoshi3 && C_Temp[7] == FM && C_Temp[8] == JingLian &&
            C_Temp[9] == ZhuoYue) {
          game.gamesData.GoodsCounter(id, ntype, -1, false);
          game.player.nGoods.removeElementAt(i);
          return;
        }
      }
    } else {
      if (biaoId == 3) { //宠物
        // Pets use biaoId 3. A decrease is refused when the stack is already empty, and an
        // oversize decrease floors at 0: count 2 with num -5 ends at 0. No GoodsCounter call is
        // made for pets.
        if (num < 0 && game.player.nPetGoods[id][2] <= 0) {
          return;
        }
        game.player.nPetGoods[id][2] += num;
        if (game.player.nPetGoods[id][2] <= 0) {
          game.player.nPetGoods[id][2] = 0;
        }
      } else {
        //消耗品
        if (num < 0 && game.player.nArrayGoods[id][2] <= 0) {
          return;
        }
        // GoodsCounter receives num before the count changes, and only after the empty-stack check
        // above; the floor to 0 works as for pets. id indexes nArrayGoods directly, so it must be
        // a valid row.
        game.gamesData.GoodsCounter(id, ntype, num, false);
        game.player.nArrayGoods[id][2] += num;
        if (game.player.nArrayGoods[id][2] <= 0) {
          game.player.nArrayGoods[id][2] = 0;
        }
      }
    }
  }

  /***卸载身上的装备或者其他东西*/
  void    offloadItem(int id, int ntype, int off, int quality) {
    // off multiplies every value added, so +1 applies an item and -1 takes back exactly what +1
    // added; quality is not read. The first part walks the eight worn slots nShortData[15..22],
    // whose values are record index + 1 with 0 for empty, and adds set bonuses. The second part
    // adds the base and special values of record id when id is 0 or more.
    byte tz1 = 0;
    byte tz2 = 0;
    byte tz3 = 0;
    byte tz4 = 0;
    short nSave;
    byte nWhichOne;
    byte b;
    byte z;
    short np;
    byte ns;
    short nu;
    for (int w = 0; w < 8; w++) {
      if (game.player.nShortData[w + 15] == 0) {
        continue;
      }
      byte tzID = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                 game.player.nShortData[w + 15] -
                                                 1, 17, 0, null, false);
      byte value = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                  game.player.nShortData[w + 15] -
                                                  1, 16, 0, null, false);
      // tz1 to tz4 remember set IDs already handled. When the first piece of a set is reached,
      // every worn piece of that set adds its bonus, and later pieces of the same set are skipped.
      // A set ID of 0 or below means the record is not in a set.
      if (tzID <= 0 || tz1 == tzID || tz2 == tzID || tz3 == tzID ||
          tz4 == tzID) {
        continue;
      }
      //记录已统计过的套装
      if (tz1 == 0) {
        tz1 = tzID;
      } else if (tz2 == 0) {
        tz2 = tzID;
      } else if (tz3 == 0) {
        tz3 = tzID;
      } else if (tz4 == 0) {
        tz4 = tzID;
      }
      byte tzNum = 0;
      for (int x = 0; x < 8; x++) {
        if (game.player.nShortData[x + 15] == 0) {
          continue;
        }
        //同一套装计数
        if (game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                    game.player.nShortData[x + 15] - 1, 17, 0,
                                    null, false) == tzID) {
          tzNum++;
        }
      }
      //套装件数达到要求时计算套装属性
      if (tzNum >= value) {
        // Field 16 is the piece count the set needs: with 3 required and 2 worn, nothing is added
        // for that set.
        for (int y = 0; y < 8; y++) {
          if (game.player.nShortData[y +
              15] == 0 ||
              game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                      game.player.nShortData[y + 15] - 1, 17, 0,
                                      null, false) != tzID) {
            continue;
          }
          nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                  game.player.nShortData[y +
                                                  15] -
                                                  1, 18, 0, null, false);
          // Fields come back as signed bytes; adding 256 restores 0 to 255 so bit 7 of the mask
          // still counts. For example, -128 becomes 128, which has only bit 7 set.
          if (nSave < 0) {
            nSave += 256;
          }
          if (nSave > 0) {
            nWhichOne = 0;
            for (b = 0; b < 8; b++) {
              if ((nSave >> b & 1) == 1) {
                // Values are packed: the k-th set bit reads field 19 + k, not 19 + b. For example,
                // mask 0b101 reads field 19 for bit 0 and field 20 for bit 2, adding them to
                // nEspecial[0] and nEspecial[2].
                nu = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                    game.player.nShortData[y + 15] - 1, nWhichOne + 19, 0, null,
                    false);
                game.player.nEspecial[b] += nu * off;
                nWhichOne++;
              }
            }
          }
        }
      }
    }

    // Skipped for a negative id, so passing -1 applies or removes only the set bonuses above.
    if (id >= 0) {
      np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 6, 0,
                                           null, false);
      //攻击
      game.player.nShortData[23] += np * off;
      // Field 6 goes to nShortData[23] and field 7 to nShortData[12], each times off.
      np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 7, 0,
                                           null, false);
      //防御
      game.player.nShortData[12] += np * off;
      ns = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 2, 0,
                                          null, false);
      //基础属性
      nWhichOne = 0;
      // Field 2 is a mask of six base attributes, with values packed from field 3, one per set
      // bit. Bit 5 adds to nShortData[24] and five times as much to nShortData[6]; bits 0 to 4 add
      // to nShortData[5..9]. Bit 0 also adds to nIntData[1], and bit 4 adds five times to it. For
      // example, mask 17 with field 3 = 20 and field 4 = 2 adds 20 to [5], 2 to [9] and 30 to
      // nIntData[1].
      if (ns > 0) {
        for (z = 0; z < 6; z++) {
          if ((ns >> z & 1) == 1) {
            np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, id,
                                                 nWhichOne + 3, 0, null, false);
            if (z == 5) { //智
              game.player.nShortData[24] += np * off;
              game.player.nShortData[6] += np * off * 5;
            } else {
              game.player.nShortData[z + 5] += np * off;
              if (z == 0) { //生命值
                game.player.nIntData[1] += np * off;
              }
              if (z == 4) { //体
                game.player.nIntData[1] += np * off * 5;
              }
            }
            nWhichOne++;
          }
        }
      }
      //特殊属性
      nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 8, 0,
                                          null, false);
      // Uses the same signed-byte correction as the set mask; special values are packed from field
      // 9 and go to nEspecial[b].
      if (nSave < 0) {
        nSave += 256;
      }
      if (nSave > 0) {
        nWhichOne = 0;
        for (b = 0; b < 8; b++) {
          if ((nSave >> b & 1) == 1) {
            np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, id,
                                                 nWhichOne + 9, 0, null, false);
            game.player.nEspecial[b] += np * off;
            nWhichOne++;
          }
        }
      }
    }
  }

  /**返回装备的孔数*/
  byte    checkHole(int id) {
    // Reads field 21 of the equipment record as a byte; changeItem and compareItem read that many
    // sockets starting at row field 5.
    return (byte) disp.vecGetSetData(disp.nFurnishmentData, id, 21, 0, null,
                                     false);
  }

  //所需的物品的数量
  short[][] NeedItemAmount(int ns) {
    // Builds a 3 by 5 table for combine recipe ns. Slot j reads fields 3j + 3, 3j + 4 and 3j + 5
    // of nCompountData as type, ID and count; slot 1, for example, reads fields 6, 7 and 8. Each
    // row then gets field 1 and the level from the table for its type: 1 for equipment, 2 for
    // items, 3 for consumables. A type of 0 leaves the rest of the row 0.
    short Amount[][] = new short[3][5];
    short itemID;
    byte num;
    byte biaoID;
    for (int j = 0; j < Amount.length; j++) {
      //三项，1装备，2道具，3消耗品
      biaoID = (byte) disp.vecGetSetData(disp.nCompountData, ns, (j + 1) * 3, 0,
                                         null, false);
      //M:ID
      itemID = (byte) disp.vecGetSetData(disp.nCompountData, ns,
                                         (j + 1) * 3 + 1, 0, null, false);
      // The ID is read as a signed byte, so adding 256 maps -1 to 255 and keeps IDs up to 255; the
      // count gets no such correction and stays within -128 to 127.
      if (itemID < 0) {
        itemID += 256;
      }
      //M:数
      num = (byte) disp.vecGetSetData(disp.nCompountData, ns, (j + 1) * 3 + 2,
                                      0, null, false);
      Amount[j][0] = biaoID;
      if (Amount[j][0] == 0) {
        continue;
      }
      Amount[j][1] = itemID;
      Amount[j][2] = num;
      if (Amount[j][0] == 1) {
        Amount[j][3] = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                                  Amount[j][1], 1, 0, null,
                                                  false);
        Amount[j][4] = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                                  Amount[j][1], 14, 0, null,
                                                  false);
      } else if (Amount[j][0] == 2) {
        Amount[j][3] = (short) disp.vecGetSetData(disp.nItemData, Amount[j][1],
                                                  2, 0, null, false);
        Amount[j][4] = (short) disp.vecGetSetData(disp.nItemData, Amount[j][1],
                                                  6, 0, null, false);
      } else if (Amount[j][0] == 3) {
        Amount[j][3] = (short) disp.vecGetSetData(disp.nPotionsData,
                                                  Amount[j][1], 1, 0, null,
                                                  false);
        Amount[j][4] = (short) disp.vecGetSetData(disp.nPotionsData,
                                                  Amount[j][1], 14, 0, null,
                                                  false);
      }
    }
    return Amount;
  }

  /**
   * Zeroes every ButtonType entry; the array keeps its length of 11.
   */
  void    resetButton() {
    //重置按钮类型
    for (int i = 0; i < ButtonType.length; i++) {
      ButtonType[i] = 0;
    }
  }

  //删除或添加装备list
  void    changeItem(short[] temp, int type, int id, boolean delete) {
    // Type 0 equips the bag row temp into worn slot id; type 1 reverses the refine, excellence and
    // gem bonuses of the worn row temp in slot id. delete matters only for type 1, where true
    // skips putting the item back into the bag. Base, special and set values are not changed here;
    // offloadItem adds and subtracts those.
    short nSave;
    byte nWhichOne;
    byte b;

    switch (type) { //0装 1卸
      case 0: {
        // Worn IDs are stored as record index + 1, in both nFurnishment and nShortData[15 + id],
        // so 0 marks an empty slot; case 1 and offloadItem subtract 1 again.
        game.player.nFurnishment[id][0] = (short) (temp[0] + 1);
        //类型
        game.player.nFurnishment[id][1] = temp[1];
        //数量
        game.player.nFurnishment[id][2] = temp[2];
        //品质
        game.player.nFurnishment[id][3] = temp[3];
        game.player.nFurnishment[id][4] = temp[4];
        game.player.nFurnishment[id][5] = temp[5];
        game.player.nFurnishment[id][6] = temp[6];
        game.player.nFurnishment[id][7] = temp[7];
        game.player.nFurnishment[id][8] = temp[8]; //精炼
        game.player.nFurnishment[id][9] = temp[9]; //卓越
        game.player.nFurnishment[id][10] = temp[10]; //等级
        game.player.nShortData[id + 15] = (short) (temp[0] + 1);
        // For refine level temp[8], a weapon (field 3 equal to TYPE_WEAPON) gains field 13 times
        // CountAdd(level) times 3 in attack. Anything else gains field 13 times the level in
        // defense: field 13 of 4 at level 3 adds 12 defense.
        if (temp[8] > 0) {
          if (temp[3] == disp.TYPE_WEAPON) { //攻
            game.player.nShortData[23] += disp.vecGetSetData(disp.
                nFurnishmentData, temp[0], 13, 0, null, false) *
                game.CountAdd(temp[8]) * 3;
          } else { //防
            game.player.nShortData[12] += disp.vecGetSetData(disp.
                nFurnishmentData, temp[0], 13, 0, null, false) * temp[8];
          }
        }
        // Excellence adds a tenth of field 6 to attack, using integer division so 47 gives 4. It
        // also adds 5 to each nEspecial entry whose bit is set in the field 8 mask.
        if (temp[9] > 0) {
          game.player.nShortData[23] += disp.vecGetSetData(disp.
              nFurnishmentData, temp[0], 6, 0, null, false) / 10;
          nSave = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                             temp[0], 8, 0, null, false);
          if (nSave < 0) {
            nSave += 256;
          }
          if (nSave > 0) {
            nWhichOne = 0;
            for (b = 0; b < 8; b++) {
              if ((nSave >> b & 1) == 1) {
                game.player.nEspecial[b] += 5;
                nWhichOne++;
              }
            }
          }
        }
        // Sockets are read from the slot just written, nFurnishment[id][5 + i], for as many holes
        // as the record has. A socket value v above 0 selects consumable record nBaoshiOffset + v
        // - 1, whose fields 3 to 8 add as follows. The first three go to nShortData[7..9], and the
        // third also adds five times to nIntData[1]. Field 6 goes to nEspecial[0], field 7 to
        // nShortData[24] and five times to nShortData[6], and field 8 to nEspecial[4].
        byte HoleNum = checkHole(temp[0]); //根据实际开洞数
        if (HoleNum > 0) {
          for (int i = 0; i < HoleNum; i++) {
            nSave = game.player.nFurnishment[id][i + 5];
            if (nSave > 0) {
              for (int j = 0; j < 6; j++) {
                short nSave2 = (short) game.disp.vecGetSetData(game.disp.
                    nPotionsData, game.player.nBaoshiOffset + nSave - 1, j + 3,
                    0, null, false);
                if (nSave2 != 0) {
                  if (j < 3) {
                    game.player.nShortData[j + 7] += nSave2; //7/8/9 力 中 体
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
            }
          }
        }
        // Removes the bag copy: temp[3] is passed as ntype, and deleteItem takes its exact-match
        // branch for 8 or below. The list is then rebuilt as a sell list (nShop 2) for tab temp[3]
        // - 1, the tab the item came from.
        deleteItem(temp[0], temp[3], -temp[2], temp[1], temp[4],
                   temp[5], temp[6], temp[7], temp[8], temp[9]);
        getSetTempGoods(2, temp[3] - 1); //刷新列表
        break;
      }
      case 1: { //卸载
        // Converts the worn row back to a bag row with ID minus 1, count 1 and the other fields
        // copied. A stored ID of 0 (empty slot) gives -1, and then nothing below runs.
        short C_Goods[] = new short[] { //转变原ID值
            (short) (temp[0] - 1),
            //M:Type
            temp[1],
            //M:Num
            1,
            //M:Color
            temp[3],
            temp[4],
            temp[5],
            temp[6],
            temp[7],
            temp[8], temp[9], temp[10]};
        if (C_Goods[0] >= 0) {
          //ID有效才添加或者删除成功
          if (!delete) {
            // Re-added only when delete is false; GoodsCounter is called with C_Goods[2], which is
            // 1.
            game.player.nGoods.addElement(C_Goods);
            game.gamesData.GoodsCounter(C_Goods[0], C_Goods[3], C_Goods[2],
                                        true);
          }
          // Each subtraction mirrors an addition in case 0 with the same formula, using temp[0] -
          // 1 as the record because worn IDs are 1-based.
          if (temp[8] > 0) {
            if (temp[3] == disp.TYPE_WEAPON) {
              game.player.nShortData[23] -= disp.vecGetSetData(disp.
                  nFurnishmentData, temp[0] - 1, 13, 0, null, false) *
                  game.CountAdd(temp[8]) * 3;
            } else {
              game.player.nShortData[12] -= disp.vecGetSetData(disp.
                  nFurnishmentData, temp[0] - 1, 13, 0, null, false) * temp[8];
            }
          }
          if (temp[9] > 0) {
            game.player.nShortData[23] -= disp.vecGetSetData(disp.
                nFurnishmentData, temp[0] - 1, 6, 0, null, false) / 10;
            nSave = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                               temp[0] - 1, 8, 0, null, false);
            if (nSave < 0) {
              nSave += 256;
            }
            if (nSave > 0) {
              nWhichOne = 0;
              for (b = 0; b < 8; b++) {
                if ((nSave >> b & 1) == 1) {
                  game.player.nEspecial[b] -= 5;
                  nWhichOne++;
                }
              }
            }
          }
          // Sockets come from nFurnishment[id], not from temp, so temp must be the row stored in
          // slot id for the gem values to cancel what case 0 added.
          byte HoleNum = checkHole(temp[0] - 1); //根据实际开洞数
          if (HoleNum > 0) {
            for (int i = 0; i < HoleNum; i++) {
              nSave = game.player.nFurnishment[id][i + 5];
              if (nSave > 0) {
                for (int j = 0; j < 6; j++) {
                  short nSave2 = (short) game.disp.vecGetSetData(game.disp.
                      nPotionsData, game.player.nBaoshiOffset + nSave - 1,
                      j + 3, 0, null, false);
                  if (nSave2 != 0) {
                    if (j < 3) {
                      game.player.nShortData[j +
                                              7] -= nSave2;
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
                        game.player.nShortData[6] -= nSave2 *
                            5;
                      }
                    }
                  }
                }
              }
            }
          }
        }
        break;
      }
    }
  }

  /**添加物品*/
  boolean addGoods(short[] Goods, int num) { //false表示有提示
    // Returns true when the goods were stored without any alert. Field 3 above 8 marks
    // non-equipment, which stacks in nPetGoods (row type 3) or nArrayGoods at index Goods[0],
    // growing by num times Goods[2] and capped at 99. For example, 95 held plus num 2 of a 5-stack
    // gives 105; it is cut to 99 with an alert and a false return, though the stack keeps 99.
    boolean z = false;
    if (Goods[3] > 8) { //非装备类物品
      if (Goods[1] == 3) { //宠物
        game.player.nPetGoods[Goods[0]][0] = Goods[0];
        game.player.nPetGoods[Goods[0]][1] = Goods[1];
        game.player.nPetGoods[Goods[0]][2] += num * Goods[2];
        game.player.nPetGoods[Goods[0]][3] = Goods[3];
        game.player.nPetGoods[Goods[0]][4] = Goods[10];
        if (game.player.nPetGoods[Goods[0]][2] > 99) { //最大数量
          game.player.nPetGoods[Goods[0]][2] = 99; //最大数量
          Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
          return z;
        }
        z = true;
      } else {
        // Consumables and items first call GoodsCounter with a count of 1. When it returns false,
        // nothing is stored, an alert shows, and the detail choice and X selection go back to 0.
        if (game.gamesData.GoodsCounter(Goods[0], Goods[3], 1, false)) {
          game.player.nArrayGoods[Goods[0]][0] = Goods[0];
          game.player.nArrayGoods[Goods[0]][1] = Goods[1];
          game.player.nArrayGoods[Goods[0]][2] += num * Goods[2];
          game.player.nArrayGoods[Goods[0]][3] = Goods[3];
          game.player.nArrayGoods[Goods[0]][4] = Goods[10];
          if (game.player.nArrayGoods[Goods[0]][2] > 99) {
            game.player.nArrayGoods[Goods[0]][2] = 99; //最大数量
            Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
            return z;
          }
          z = true;
        } else {
          Dialog.getInstance(game).alert(game.StrWords[39], null, 2);
          nSelDetailed = 0;
          nGoodsSelX = 0;
        }
      }
    } else {
      // Equipment is added as one entry with count 1 whatever num and Goods[2] are, and only after
      // GoodsCounter returns true.
      if (game.gamesData.GoodsCounter(Goods[0], 1, 1, false)) {
        short C_Goods[] = new short[] {
            Goods[0],
            //M:Type
            Goods[1]
            //M:Num
            , 1,
            //M:Color
            Goods[3],
            Goods[4],
            Goods[5],
            Goods[6],
            Goods[7], Goods[8], Goods[9], Goods[10]};
        game.player.nGoods.addElement(C_Goods);
        // Some IDs also trigger title checks or set GuanJun flags; after those,
        // CheckTitleLevel(19, true) runs for every equipment entry added.
        if (Goods[0] == 13) {
          game.CheckTitleLevel(18, true);
        }
        if (Goods[0] == 14) {
          game.CheckTitleLevel(13, true);
        }
        if (Goods[0] == 36) {
          game.CheckTitleLevel(14, true);
        }
        if (Goods[0] == 153) {
          game.GuanJun[0] = 1;
          game.GuanJun[1] = 1;
        }
        if (Goods[0] == 154) {
          game.GuanJun[2] = 1;
        }
        if (Goods[0] == 155) {
          game.GuanJun[3] = 1;
        }
        if (Goods[0] == 156) {
          game.GuanJun[4] = 1;
        }
        if (Goods[0] == 180) {
          game.GuanJun[5] = 1;
        }
        if (Goods[0] == 205) {
          game.GuanJun[6] = 1;
        }
        if (Goods[0] == 211) {
          game.GuanJun[7] = 1;
        }
        game.CheckTitleLevel(19, true);
        z = true;
      } else {
        Dialog.getInstance(game).alert(game.StrWords[39], null, 2);
      }
    }
    return z;
  }

  /**
   * Computes what equipping temp would change; the only fields it assigns are the Add fields.
   * Every stat is summed twice: as new, with temp in slot temp[3] - 1, and as old, with what that
   * slot holds now. Each Add field gets new minus old. Set bonuses are counted over all eight
   * slots both ways; base, special, gem, refine and excellence values only for the two items;
   * enchant values only when the slot is 0. temp[3] must be 1 to 8 for the slot lookups.
   */
  void    compareItem(short[] temp) {
    int ac;
    AddDot = 0;
    AddFreeze = 0;
    AddStun = 0;
    AddPojia = 0;
    AddMiss = 0;
    AddCri = 0;
    AddDef = 0;
    AddAtk = 0;
    AddMp = 0;
    AddHp = 0;
    short oldHp = 0;
    short oldMp = 0;
    short oldAtk = 0;
    short oldDef = 0;
    short oldStr = 0;
    short oldAgi = 0;
    short oldVit = 0;
    short oldInt = 0;
    short oldMiss = 0;
    short oldCri = 0;
    short oldPojia = 0;
    short oldStun = 0;
    short oldFreeze = 0;
    short oldDot = 0;
    short newHp = 0;
    short newMp = 0;
    short newAtk = 0;
    short newDef = 0;
    short newStr = 0;
    short newAgi = 0;
    short newVit = 0;
    short newInt = 0;
    short newMiss = 0;
    short newCri = 0;
    short newPojia = 0;
    short newStun = 0;
    short newFreeze = 0;
    short newDot = 0;

    byte tz1 = 0;
    byte tz2 = 0;
    byte tz3 = 0;
    byte tz4 = 0;
    short nSave;
    byte nWhichOne;
    byte b;
    byte z;
    short np;
    //换上新装备后的套装属性
    for (int w = 0; w < 8; w++) {
      byte tzID;
      byte value;
      // Slot w takes temp's set data when it is the target slot (temp[3] 3 replaces slot 2) and
      // otherwise the worn record nShortData[15 + w] - 1; empty slots are skipped.
      if (temp[3] - 1 == w) {
        tzID = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                              temp[0], 17, 0, null, false);
        value = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                               temp[0], 16, 0, null,
                                               false);
      } else {
        if (game.player.nShortData[w + 15] == 0) {
          continue;
        }
        tzID = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                              game.player.nShortData[w + 15] -
                                              1, 17, 0, null, false);
        value = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                               game.player.nShortData[w + 15] -
                                               1, 16, 0, null, false);
      }
      if (tzID <= 0 || tz1 == tzID || tz2 == tzID || tz3 == tzID ||
          tz4 == tzID) {
        continue;
      }
      //记录已统计过的套装
      if (tz1 == 0) {
        tz1 = tzID;
      } else if (tz2 == 0) {
        tz2 = tzID;
      } else if (tz3 == 0) {
        tz3 = tzID;
      } else if (tz4 == 0) {
        tz4 = tzID;
      }
      byte tzNum = 0;
      for (int x = 0; x < 8; x++) {
        if (temp[3] - 1 == x) {
          if (game.disp.vecGetSetData(game.disp.nFurnishmentData, temp[0], 17,
                                      0, null,
                                      false) == tzID) {
            tzNum++;
          }
        } else {
          if (game.player.nShortData[x + 15] == 0) {
            continue;
          }
          //同一套装计数
          if (game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                      game.player.nShortData[x + 15] - 1, 17, 0,
                                      null, false) == tzID) {
            tzNum++;
          }
        }
      }
      // A set counts when its pieces, with temp in place, reach field 16. Only bits 0 to 5 of
      // field 18 are summed, into cri, miss, stun, freeze, pojia and dot in that order; any set
      // bit still advances nWhichOne.
      if (tzNum >= value) {
        for (int y = 0; y < 8; y++) {
          byte tztemp;
          if (temp[3] - 1 == y) {
            tztemp = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                temp[0], 17, 0, null, false);
          } else {
            if (game.player.nShortData[y + 15] == 0) {
              continue;
            }
            tztemp = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                game.player.nShortData[y +
                15] - 1, 17, 0, null, false);
          }
          if (tztemp != tzID) {
            continue;
          }
          if (temp[3] - 1 == y) {
            nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                    temp[0], 18, 0, null, false);
          } else {
            if (game.player.nShortData[y + 15] == 0) {
              continue;
            }
            nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                game.player.nShortData[y + 15] - 1, 18, 0, null, false);
          }
          if (nSave > 0) {
            nWhichOne = 0;
            for (b = 0; b < 8; b++) {
              if ((nSave >> b & 1) == 1) {
                short nu;
                if (temp[3] - 1 == y) {
                  nu = (short) game.disp.vecGetSetData(game.disp.
                      nFurnishmentData,
                      temp[0], nWhichOne + 19, 0, null, false);
                } else {
                  if (game.player.nShortData[y + 15] == 0) {
                    continue;
                  }
                  nu = (short) game.disp.vecGetSetData(game.disp.
                      nFurnishmentData,
                      game.player.nShortData[y + 15] - 1, nWhichOne + 19, 0,
                      null,
                      false);
                }
                if (b == 0) {
                  newCri += nu;
                } else if (b == 1) {
                  newMiss += nu;
                } else if (b == 2) {
                  newStun += nu;
                } else if (b == 3) {
                  newFreeze += nu;
                } else if (b == 4) {
                  newPojia += nu;
                } else if (b == 5) {
                  newDot += nu;
                }
                nWhichOne++;
              }
            }
          }
        }
      }
    }

    // The set trackers are cleared so the second pass, over the slots as worn now, finds each set
    // again.
    tz1 = 0;
    tz2 = 0;
    tz3 = 0;
    tz4 = 0;
    //当前已穿戴装备的套装属性
    for (int w = 0; w < 8; w++) {
      if (game.player.nShortData[w + 15] == 0) {
        continue;
      }
      byte tzID = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                 game.player.nShortData[w + 15] -
                                                 1, 17, 0, null, false);
      byte value = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                  game.player.nShortData[w + 15] -
                                                  1, 16, 0, null, false);
      if (tzID <= 0 || tz1 == tzID || tz2 == tzID || tz3 == tzID ||
          tz4 == tzID) {
        continue;
      }
      //记录已统计过的套装
      if (tz1 == 0) {
        tz1 = tzID;
      } else if (tz2 == 0) {
        tz2 = tzID;
      } else if (tz3 == 0) {
        tz3 = tzID;
      } else if (tz4 == 0) {
        tz4 = tzID;
      }
      byte tzNum = 0;
      for (int x = 0; x < 8; x++) {
        if (game.player.nShortData[x + 15] == 0) {

        } else {
          //同一套装计数
          if (game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                      game.player.nShortData[x + 15] - 1, 17, 0,
                                      null, false) == tzID) {
            tzNum++;
          }
        }
      }
      if (tzNum >= value) {
        for (int y = 0; y < 8; y++) {
          if (game.player.nShortData[y + 15] == 0) {
            continue;
          }
          if (game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                      game.player.nShortData[y + 15] - 1, 17, 0,
                                      null, false) != tzID) {
            continue;
          }
          nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                  game.player.nShortData[y +
                                                  15] -
                                                  1, 18, 0, null, false);
          if (nSave > 0) {
            nWhichOne = 0;
            for (b = 0; b < 8; b++) {
              if ((nSave >> b & 1) == 1) {
                short nu = (short) game.disp.vecGetSetData(game.disp.
                    nFurnishmentData,
                    game.player.nShortData[y + 15] - 1, nWhichOne + 19, 0, null,
                    false);
                if (b == 0) {
                  oldCri += nu;
                } else if (b == 1) {
                  oldMiss += nu;
                } else if (b == 2) {
                  oldStun += nu;
                } else if (b == 3) {
                  oldFreeze += nu;
                } else if (b == 4) {
                  oldPojia += nu;
                } else if (b == 5) {
                  oldDot += nu;
                }
                nWhichOne++;
              }
            }
          }
        }
      }
    }
    //新物品的基本属性
    //攻击力计算
    np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, temp[0],
                                         6, 0, null, false);
    // temp's attack and defense come from fields 6 and 7, as in offloadItem.
    newAtk += np;
    //防御计算
    np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, temp[0], 7,
                                         0, null, false);
    newDef += np;
    //基础属性
    nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, temp[0],
                                            2, 0, null, false);
    nWhichOne = 0;
    // Uses the same packed layout as offloadItem: bit z of field 2 reads field 3 + k for the k-th
    // set bit. Vitality adds five times its value to HP and intelligence five times to MP, so
    // field 3 = 4 under bit 4 alone gives newVit 4 and newHp 20.
    if (nSave > 0) {
      for (z = 0; z < 6; z++) { //6项属性
        if ((nSave >> z & 1) == 1) {
          np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                               temp[0],
                                               nWhichOne + 3, 0, null, false);
          switch (z) {
            case 0: //1生命值
              newHp += np;
              break;
            case 1: //2魔法值
              newMp += np;
              break;
            case 2: //3力
              newStr += np;
              break;
            case 3: //4中
              newAgi += np;
              break;
            case 4: //5体加---加生命值
              newVit += np;
              newHp += np * 5;
              break;
            case 5: //智加--加魔法值
              newInt += np;
              newMp += np * 5;
              break;
          }
          nWhichOne++;
        }
      }
    }
    //新物品的特殊属性
    nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, temp[0],
                                            8, 0, null, false);
    // The field 8 mask, with values packed from field 9, is summed into the six special totals.
    if (nSave > 0) {
      nWhichOne = 0;
      for (b = 0; b < 8; b++) {
        if ((nSave >> b & 1) == 1) {
          np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                               temp[0],
                                               nWhichOne + 9, 0, null, false);
          if (b == 0) { //1暴击
            newCri += np;
          } else if (b == 1) { //2回避
            newMiss += np;
          } else if (b == 2) { //3昏厥
            newStun += np;
          } else if (b == 3) { //4冰冻
            newFreeze += np;
          } else if (b == 4) { //5破甲
            newPojia += np;
          } else if (b == 5) { //6毒
            newDot += np;
          }
          nWhichOne++;
        }
      }
    }
    // Enchant data applies only when the target slot is 0. A temp[4] value v above 0 selects
    // consumable record v + nFMOffset - 1, whose fields 7, 5, 6, 9 and 8 add to pojia, freeze,
    // cri, miss and dot in that order. Only positive field values count, and ac is reset before
    // each.
    ac = 0;
    //新物品附魔属性
    if (temp[4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  temp[4] + game.player.nFMOffset - 1, 7, 0,
                                  null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     temp[4] + game.player.nFMOffset - 1, 7, 0,
                                     null, false);
      }
    }
    newPojia += ac;
    ac = 0;
    if (temp[4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  temp[4] + game.player.nFMOffset - 1, 5, 0,
                                  null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     temp[4] + game.player.nFMOffset - 1, 5, 0,
                                     null, false);
      }
    }
    newFreeze += ac;
    ac = 0;
    if (temp[4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  temp[4] + game.player.nFMOffset - 1, 6, 0,
                                  null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     temp[4] + game.player.nFMOffset - 1, 6, 0,
                                     null, false);
      }
    }
    newCri += ac;
    ac = 0;
    if (temp[4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  temp[4] + game.player.nFMOffset - 1, 9, 0,
                                  null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     temp[4] + game.player.nFMOffset - 1, 9, 0,
                                     null, false);
      }
    }
    newMiss += ac;
    ac = 0;
    if (temp[4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  temp[4] + game.player.nFMOffset - 1, 8, 0,
                                  null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     temp[4] + game.player.nFMOffset - 1, 8, 0,
                                     null, false);
      }
    }
    newDot += ac;

    //=================================================卸载装备
    if (game.player.nShortData[temp[3] + 14] - 1 >= 0) {
      //攻击力计算
      np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                           game.player.nShortData[temp[3] + 14] -
                                           1, 6, 0, null, false);
      // nShortData[temp[3] + 14] is the same slot as temp[3] - 1 offset by 15; temp[3] 3, for
      // example, reads nShortData[17]. Stored IDs are 1-based, so subtracting 1 gives the data
      // row, and an empty slot (0) skips this old-item block.
      oldAtk += np;
      //防御计算
      np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                           game.player.nShortData[temp[3] + 14] -
                                           1, 7, 0, null, false);
      oldDef += np;
      //基础属性
      nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                              game.player.nShortData[temp[3] +
                                              14] - 1, 2, 0, null, false);
      nWhichOne = 0;
      if (nSave > 0) {
        for (z = 0; z < 6; z++) { //6项属性
          if ((nSave >> z & 1) == 1) {
            np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                 game.player.nShortData[temp[3] +
                                                 14] - 1, nWhichOne + 3, 0,
                                                 null, false);
            switch (z) {
              case 0: //1生命值
                oldHp += np;
                break;
              case 1: //2魔法值
                oldMp += np;
                break;
              case 2: //3力
                oldStr += np;
                break;
              case 3: //4中
                oldAgi += np;
                break;
              case 4: //5体
                oldVit += np;
                oldHp += np * 5;
                break;
              case 5: //智
                oldInt += np;
                oldMp += np * 5;
                break;
            }
            nWhichOne++;
          }
        }
      }
      //特殊属性
      nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                              game.player.nShortData[temp[3] +
                                              14] - 1, 8, 0, null, false);
      if (nSave > 0) {
        nWhichOne = 0;
        for (b = 0; b < 8; b++) {
          if ((nSave >> b & 1) == 1) {
            np = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                 game.player.nShortData[temp[3] +
                                                 14] - 1, nWhichOne + 9, 0, null,
                                                 false);
            if (b == 0) { //1暴击
              oldCri += np;
            } else if (b == 1) { //2回避
              oldMiss += np;
            } else if (b == 2) { //3昏厥
              oldStun += np;
            } else if (b == 3) { //4冰冻
              oldFreeze += np;
            } else if (b == 4) { //5破甲
              oldPojia += np;
            } else if (b == 5) { //6毒
              oldDot += np;
            }
            nWhichOne++;
          }
        }
      }
    }
    //当前装备附魔属性
    ac = 0;
    // The current enchant is read from nFurnishment[0][4], the slot 0 row, under the same slot-0
    // condition and field order as for temp.
    if (game.player.nFurnishment[0][4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  game.player.nFurnishment[0][4] +
                                  game.player.nFMOffset - 1, 7, 0, null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     game.player.nFurnishment[0][4] +
                                     game.player.nFMOffset - 1, 7, 0, null,
                                     false);
      }
    }
    oldPojia += ac;
    ac = 0;
    if (game.player.nFurnishment[0][4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  game.player.nFurnishment[0][4] +
                                  game.player.nFMOffset - 1, 5, 0, null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     game.player.nFurnishment[0][4] +
                                     game.player.nFMOffset - 1, 5, 0, null,
                                     false);
      }
    }
    oldFreeze += ac;
    ac = 0;
    if (game.player.nFurnishment[0][4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  game.player.nFurnishment[0][4] +
                                  game.player.nFMOffset - 1, 6, 0, null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     game.player.nFurnishment[0][4] +
                                     game.player.nFMOffset - 1, 6, 0, null,
                                     false);
      }
    }
    oldCri += ac;
    ac = 0;
    if (game.player.nFurnishment[0][4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  game.player.nFurnishment[0][4] +
                                  game.player.nFMOffset - 1, 9, 0, null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     game.player.nFurnishment[0][4] +
                                     game.player.nFMOffset - 1, 9, 0, null,
                                     false);
      }
    }
    oldMiss += ac;
    ac = 0;
    if (game.player.nFurnishment[0][4] > 0 && temp[3] - 1 == 0) {
      if (game.disp.vecGetSetData(game.disp.nPotionsData,
                                  game.player.nFurnishment[0][4] +
                                  game.player.nFMOffset - 1, 8, 0, null,
                                  false) > 0) {
        ac = game.disp.vecGetSetData(game.disp.nPotionsData,
                                     game.player.nFurnishment[0][4] +
                                     game.player.nFMOffset - 1, 8, 0, null,
                                     false);
      }
    }
    oldDot += ac;
    //宝石计算
    if (game.player.nShortData[temp[3] + 14] - 1 >= 0) {
      //卸载
      byte HoleNum = checkHole(game.player.nShortData[temp[3] + 14] - 1); //根据实际开洞数
      // The current item's sockets come from the worn row nFurnishment[temp[3] - 1]. Each gem adds
      // its six fields to the places changeItem uses, with vitality and intelligence also adding
      // five times to HP and MP.
      if (HoleNum > 0) {
        for (int i = 0; i < HoleNum; i++) {
          nSave = game.player.nFurnishment[temp[3] - 1][i +
              5];
          if (nSave > 0) {
            // Gem fields 3..8, the six that changeItem applies.
            for (int j = 0; j < 6; j++) {
              short nSave2 = (short) game.disp.vecGetSetData(game.disp.
                  nPotionsData, game.player.nBaoshiOffset + nSave - 1, j + 3, 0,
                  null, false);
              if (nSave2 != 0) {
                switch (j) {
                  case 0: //力
                    oldStr += nSave2;
                    break;
                  case 1: //中
                    oldAgi += nSave2;
                    break;
                  case 2: //体
                    oldVit += nSave2;
                    oldHp += nSave2 * 5;
                    break;
                  case 3:
                    oldCri += nSave2;
                    break;
                  case 4:
                    oldInt += nSave2;
                    oldMp += nSave2 * 5;
                    break;
                  case 5:
                    oldPojia += nSave2;
                    break;
                }
              }
            }
          }
        }
      }
    }
    //新物品宝石
    byte HoleNum = checkHole(temp[0]); //根据实际开洞数
    // temp's hole count comes from its own record temp[0], and its socket values from row fields 5
    // onward.
    if (HoleNum > 0) {
      for (int i = 0; i < HoleNum; i++) {
        nSave = temp[i + 5];
        if (nSave > 0) {
          for (int j = 0; j < 6; j++) {
            short nSave2 = (short) game.disp.vecGetSetData(game.disp.nPotionsData,
                game.player.nBaoshiOffset + nSave - 1, j + 3, 0, null, false);
            if (nSave2 != 0) {
              switch (j) {
                case 0: //力
                  newStr += nSave2;
                  break;
                case 1: //中
                  newAgi += nSave2;
                  break;
                case 2: //体
                  newVit += nSave2;
                  newHp += nSave2 * 5;
                  break;
                case 3:
                  newCri += nSave2;
                  break;
                case 4:
                  newInt += nSave2;
                  newMp += nSave2 * 5;
                  break;
                case 5:
                  newPojia += nSave2;
                  break;
              }
            }
          }
        }
      }
    }

    //新物品精炼加成
    if (temp[8] > 0) {
      // Uses the same refine formulas as changeItem: a weapon gains field 13 times CountAdd(level)
      // times 3 in attack, and other types field 13 times the level in defense.
      if (temp[3] == disp.TYPE_WEAPON) { //攻
        newAtk += disp.vecGetSetData(disp.nFurnishmentData, temp[0], 13, 0,
                                     null, false) * game.CountAdd(temp[8]) * 3;
      } else { //防
        newDef += disp.vecGetSetData(disp.nFurnishmentData, temp[0], 13, 0,
                                     null, false) * temp[8];
      }
    }
    //当前装备精炼加成
    if (game.player.nFurnishment[temp[3] - 1][8] > 0) {
      // For a weapon the current values are read from slot 0 (nShortData[15] and
      // nFurnishment[0][8]); other types use slot temp[3] - 1.
      if (temp[3] == disp.TYPE_WEAPON) { //攻
        oldAtk += disp.vecGetSetData(disp.nFurnishmentData,
                                     game.player.nShortData[15] - 1, 13, 0,
                                     null, false) *
            game.CountAdd(game.player.nFurnishment[0][8]) * 3;
      } else { //防
        oldDef += disp.vecGetSetData(disp.nFurnishmentData,
                                     game.player.nShortData[temp[3] + 14] - 1,
                                     13, 0, null, false) *
            game.player.nFurnishment[temp[3] - 1][8];
      }
    }
    //新物品卓越加成
    if (temp[9] > 0) {
      // Excellence counts here only when temp is a weapon: a tenth of field 6 goes to attack with
      // integer division, plus 5 for each of bits 0 to 5 set in field 8.
      if (temp[3] == disp.TYPE_WEAPON) {
        newAtk += disp.vecGetSetData(disp.nFurnishmentData, temp[0], 6, 0,
                                     null, false) / 10;
        nSave = (short) disp.vecGetSetData(disp.nFurnishmentData, temp[0],
                                           8, 0, null, false);
        if (nSave > 0) {
          nWhichOne = 0;
          for (b = 0; b < 8; b++) {
            if ((nSave >> b & 1) == 1) {
              if (b == 0) { //1暴击
                newCri += 5;
              } else if (b == 1) { //2回避
                newMiss += 5;
              } else if (b == 2) { //3昏厥
                newStun += 5;
              } else if (b == 3) { //4冰冻
                newFreeze += 5;
              } else if (b == 4) { //5破甲
                newPojia += 5;
              } else if (b == 5) { //6毒
                newDot += 5;
              }
              nWhichOne++;
            }
          }
        }
      }
    }
    //当前装备卓越加成
    if (game.player.nFurnishment[temp[3] - 1][9] > 0) {
      if (temp[3] == disp.TYPE_WEAPON) {
        oldAtk +=
            disp.
            vecGetSetData(disp.nFurnishmentData,
                          game.player.nShortData[15] - 1, 6,
                          0, null, false) / 10;
        nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                game.player.nShortData[15] - 1,
                                                8, 0, null, false);
        if (nSave > 0) {
          nWhichOne = 0;
          for (b = 0; b < 8; b++) {
            if ((nSave >> b & 1) == 1) {
              if (b == 0) { //1暴击
                oldCri += 5;
              } else if (b == 1) { //2回避
                oldMiss += 5;
              } else if (b == 2) { //3昏厥
                oldStun += 5;
              } else if (b == 3) { //4冰冻
                oldFreeze += 5;
              } else if (b == 4) { //5破甲
                oldPojia += 5;
              } else if (b == 5) { //6毒
                oldDot += 5;
              }
              nWhichOne++;
            }
          }
        }
      }
    }
    //对所有属性基本计算.未包括人物基本操作计算！
    AddHp = newHp - oldHp; //hp加成
    // Attack gains two per strength, and defense one per agility and vitality; a new item with 3
    // more strength and 5 less attack gives AddAtk 1. Crit and miss gain agility / 28, and crit
    // also intelligence / 14, with integer division on the totals before and after. A small change
    // can therefore give 0 or 1: agility 27 raised by 2 gives 29 / 28 - 27 / 28 = 1.
    AddMp = newMp - oldMp; //MP加成
    //攻加：力+攻击
    AddAtk = newAtk - oldAtk + (game.player.nShortData[7] + newStr - oldStr) *
        2 -
        game.player.nShortData[7] * 2;
    //防加: 中＋体+防御
    AddDef = newDef - oldDef +
        (game.player.nShortData[8] + newAgi - oldAgi) -
        game.player.nShortData[8] +
        (game.player.nShortData[9] + newVit - oldVit) -
        game.player.nShortData[9];
    //暴击：暴击+中/28+智/14
    AddCri = newCri - oldCri +
        (game.player.nShortData[8] + newAgi - oldAgi) / 28 -
        game.player.nShortData[8] / 28 +
        (game.player.nShortData[24] + newInt - oldInt) / 14
        - game.player.nShortData[24] / 14;
    //回避：回避+中/28
    AddMiss = newMiss - oldMiss +
        (game.player.nShortData[8] + newAgi - oldAgi) / 28
        - game.player.nShortData[8] / 28;
    //碎甲
    AddPojia = newPojia - oldPojia;
    //晕厥
    AddStun = newStun - oldStun;
    //冰冻
    AddFreeze = newFreeze - oldFreeze;
    //毒
    AddDot = newDot - oldDot;
  }

  //战斗中的文字提示的集合
  void    addWord(String word, int petHp, int enemyHp) {
    // Each message takes two consecutive nWord elements, the text and an int array {0, petHp,
    // enemyHp}, so readers must consume them in pairs.
    game.nWord.addElement(word);
    game.nWord.addElement(new int[] {0, petHp, enemyHp});
  }

  /**
   * Hit-tests a tap at screen point (px, py) against nine buttons whose centres come from picture
   * i of frame 14 in uiSTStatus. Each box spans 38 design units left and right and 40 up and down,
   * scaled by screen size over design size. With design width 240, screen width 480 and a centre x
   * of 100, px from 124 to 276 hits.
   */
  public void PointBar(int px, int py) {
    int nc = -1;
    short np[];
    for(int i=0;i<9;i++){
      np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2, disp.decHeight / 2, 14, i);
      if (px <= (np[0] + 38) * ( (float) disp.screenWidth / disp.decWidth) && px >= (np[0] - 38) * ( (float) disp.screenWidth / disp.decWidth) &&
            py <= (np[1] + 40) * ( (float) disp.screenHeight / disp.decHeight) && py >= (np[1] - 40) * ( (float) disp.screenHeight / disp.decHeight)) {
        // Later buttons overwrite earlier ones, so where boxes overlap the highest index wins;
        // with no hit nc stays -1 and nothing happens.
        nc = i;
      }
    }

    if (nc != -1) {
      // Button 4 is refused while TollGate is 62 or 70 and above, and button 6 until
      // player.petZhaohuan is true; in both cases an alert shows and nothing opens.
      if (nc == 4 && (game.TollGate == 62 || game.TollGate >= 70)) {
        Dialog.getInstance(game).alert("unable to use the map function now",null,2);
      } else if (nc == 6 && !game.player.petZhaohuan) {
        Dialog.getInstance(game).alert("This function has not been opened yet",null,2);
      } else {
        // Otherwise the button index plus GS_NPCSTATUS becomes the status, the same mapping
        // InterfaceSwitch uses for keys, and nUILayer is set to 1.
        game.getSetStatus(0, nc + Games.GS_NPCSTATUS, true);
        game.nother.removeAllElements();
        game.nother.trimToSize();
        game.inUI = true;
        nUILayer = 1;
      }
     }
  }

  /**
   * Returns 1 for any value under 10, including 0 and negatives, and 4 for 1000 and above however
   * large; 57 gives 2 and 25000 gives 4.
   */
  int countDigits(int value) {
    int digits = 1;
    if (value < 10) {
      digits = 1;
    } else if (value < 100) {
      digits = 2;
    } else if (value < 1000) {
      digits = 3;
    } else {
      digits = 4;
    }
    return digits;
  }
}
