/*
 * Shows the purchase screen and applies purchases. doKey turns a tap into a selected row plus a
 * confirm key, then either shows an alert for that row or opens GameActivity.smsDialog on the
 * Android UI thread with a code for the row. The payFor methods apply each purchase by adding
 * money, experience or items to game.player. Some also set and save GameActivity pay flags, or
 * mark disp.nSMSEver and save settings through a temporary RMSMg.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {

    protected RMSMg Rms;

    public UI_SMS(Games g) {
        super(g);
        disp = g.disp;
    }
    public static int returnStatus = 0;

    @Override
    void drawUI(Graphics g, int ns) {
        // Draws frame class nDrawClass and clears bUpdate, so nothing is redrawn until a key sets
        // it again.
        drawRole(g, nDrawClass, 0);
        game.bUpdate = 0;
    }

    void doKey(int nKey, int ns, int nPoint) {
        disp.clearPointer();
        disp.ClearPointerRect();
        if (nPoint != 0) {
            // nPoint packs the tap with x in the high 16 bits and y in the low 16 bits; 0x00C80064
            // is (200, 100).
            int px = nPoint >> 16;
            int py = nPoint & 0x0000ffff;
            disp.clearPointer();
            short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
            disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
            // The close button is a 58-pixel square centred on frame 3 and maps to KEY_SOFTKEY2.
            disp.setPointerRect(1, np[0] - 29, np[1] - 29, 29 * 2, 29 * 2, MainDisp.KEY_SOFTKEY2);
            nKey = disp.PointerArea(px, py);
            int nc = -1;
            // hit-test each item row, scaled from design size to screen size
            for (int i = 0; i < 7; i++) {
                np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 9, i + 9);
                short nal_imgSMS_ItemFont2X = np[0];
                short nal_imgSMS_ItemFont2Y = np[1];
                // Each row's hit box is 300 by 78 design pixels. A row at design x 240, with a
                // 480-wide design shown 720 pixels wide, spans x 135 to 585. When boxes overlap,
                // the later row wins.
                if (px <= ((nal_imgSMS_ItemFont2X + 150) * ((float) MainDisp.screenWidth / MainDisp.decWidth)) && px >= ((nal_imgSMS_ItemFont2X - 150) * ((float) MainDisp.screenWidth / MainDisp.decWidth)) && py <= ((nal_imgSMS_ItemFont2Y + 39) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) && py >= ((nal_imgSMS_ItemFont2Y - 39) * ((float) MainDisp.screenHeight / MainDisp.decHeight))) {
                    nc = i;
                }
            }
            // A tap on a row acts like pressing KEY_NUM5 with that row selected.
            if (nc != -1) {
                nKey = MainDisp.KEY_NUM5;
                nGoodsSelY = (short) nc;
            }

        }
        switch (nKey) {
            case MainDisp.KEY_SOFTKEY1:
            case MainDisp.KEY_SOFTKEY3:
            case MainDisp.KEY_NUM5:
                switch (nGoodsSelY) {
                    case 0:
                        if (GameActivity.isPayForFly) {
                            Dialog.getInstance(game).alert("已经购买飞行", null, 2);
                        } else {
                            // When TryFlyTime equals 10, an alert is shown instead of the purchase
                            // dialog.
                            if (game.player.TryFlyTime == 10) {
                                Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
                            } else {
                                GameActivity.getInstance().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        GameActivity.getInstance().smsDialog(2, Games.smsPoint_detail);
                                    }
                                });
                            }
                        }
                        break;
                    case 1:
                        // Offered until nShortData[25] reaches 255.
                        if (game.player.nShortData[25] < 255) {

                            GameActivity.getInstance().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    GameActivity.getInstance().smsDialog(3, Games.smsPoint_detail);
                                }
                            });
                        } else if (game.player.nShortData[25] == 255) {
                            Dialog.getInstance(game).alert("等级已经最高", null, 2);
                        }
                        break;
                    case 2:
                        // Offered while money is below 99999999, the cap the payFor methods clamp
                        // to.
                        if (game.player.nMoney < 99999999) {
                            GameActivity.getInstance().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    GameActivity.getInstance().smsDialog(4, Games.smsPoint_detail);
                                }
                            });
                        } else if (game.player.nMoney == 99999999) {
                            Dialog.getInstance(game).alert("金钱已达上限", null, 2);
                        }
                        break;
                    case 3:
                        GameActivity.getInstance().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                GameActivity.getInstance().smsDialog(6, Games.smsPoint_detail);
                            }
                        });
                        break;
                    case 4:
                        GameActivity.getInstance().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                GameActivity.getInstance().smsDialog(9, Games.smsPoint_detail);
                            }
                        });
                        break;
                    case 5:
                    GameActivity.getInstance().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GameActivity.getInstance().smsDialog(10, Games.smsPoint_detail);
                        }
                    });
                        break;
                    case 6:
                                            GameActivity.getInstance().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                GameActivity.getInstance().smsDialog(11, Games.smsPoint_detail);
                            }
                        });
                        break;
                }

                disp.clearKey();
                break;
            case MainDisp.KEY_SOFTKEY2:
                // Returns before the redraw request at the end.
                ExitGameUI();
                return;
            case MainDisp.KEY_UP_ARROW:
            case MainDisp.KEY_DOWN_ARROW:
            case MainDisp.KEY_LEFT_ARROW:
            case MainDisp.KEY_RIGHT_ARROW:
            case MainDisp.KEY_NUM2:
            case MainDisp.KEY_NUM4:
            case MainDisp.KEY_NUM6:
            case MainDisp.KEY_NUM8:
                nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, nKey, 6);
                disp.clearKey();
                break;


        }
        // Every key except KEY_SOFTKEY2 ends by restoring frame class 9 and requesting a redraw.
        nDrawClass = 9;
        game.bUpdate |= 1;

    }

    public void payForLonghun() {

        // Adds one each of items 149 to 152. An item that addObj refuses becomes a downGoods entry
        // in the player's own cell (nGoodsXY row 0), using the same layout as ObjDownGoods, so it
        // can be picked up later.
        for (int i = 0; i < 4; i++) {
            if (!game.player.addObj(149 + i, 0, 1, true)) {
                // inventory full: drop the item next to the player instead
                short[] C_Goods = new short[5];
                short nTempShort[] = new short[2];
                int total = 0;
                int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
                int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
                C_Goods[0] = (short) (149 + i);
                C_Goods[3] = 0;
                C_Goods[4] = 1;
                game.gridToPos(px, py, nTempShort);
                C_Goods[1] = nTempShort[0];
                C_Goods[2] = nTempShort[1];
                game.gamesData.downGoods.addElement(C_Goods);
            }

        }

    }

    public void payForLevel() {
        GameActivity.isPayForLevel = true;
        GameActivity.savePay();
        GameActivity.loadPay();
        for (int j = 0; j < 5; j++) {
            // Adds experience five times; each pass adds the gap between nLevelExp[1] and
            // nLevelExp[0], read after the previous addExp.
            game.player.addExp(game.player.nLevelExp[1] - game.player.nLevelExp[0], true);
        }
    }

    public void payForFly() {
        GameActivity.isPayForFly = true;
        GameActivity.savePay();
        GameActivity.loadPay();

        // Marks index 7 of nSMSEver, then saves the settings through a temporary RMSMg.
        disp.nSMSEver[7] = 1;
        Rms = new RMSMg(game);
        Rms.saveSetting();
        Rms = null;
    }

    public void payForHalfPrice() {
            GameActivity.isPayForHalfPrice =true;
            GameActivity.savePay();
            GameActivity.loadPay();
            // Marks index 0 of nSMSEver, then saves the settings through a temporary RMSMg.
            disp.nSMSEver[0] = 1;
            Rms = new RMSMg(game);
            Rms.saveSetting();
            Rms = null;
    }

    public void payForGold() {
        // ObjDownGoods also reads this flag to double type-0 drop values.
        GameActivity.isPayForGod=true;
        GameActivity.savePay();
        GameActivity.loadPay();
        game.player.nMoney += 30000;
        // The three title checks run before the money is clamped to 99999999.
        game.CheckTitleLevel(3, true);
        game.CheckTitleLevel(4, true);
        game.CheckTitleLevel(5, true);
        if (game.player.nMoney > 99999999) {
            game.player.nMoney = 99999999;
        }
    }

    public void payForTiyanlibao() {
        game.player.nMoney += 3000;
        game.CheckTitleLevel(3, true);
        game.CheckTitleLevel(4, true);
        game.CheckTitleLevel(5, true);
        if (game.player.nMoney > 99999999) {
            game.player.nMoney = 99999999;
        }
        // Unlike payForLonghun, this method drops nothing on the map when addObj returns false.
        game.player.addObj(59, 6, 5, true);
        game.player.addObj(43, 6, 1, true);
    }

    public void payForChaozhilibao() {
        game.player.nMoney += 250000;
        game.CheckTitleLevel(3, true);
        game.CheckTitleLevel(4, true);
        game.CheckTitleLevel(5, true);
        if (game.player.nMoney > 99999999) {
            game.player.nMoney = 99999999;
        }
        game.player.addObj(43, 6, 5, true);
        game.player.addObj(54, 6, 1, true);
        game.player.addObj(55, 6, 1, true);
        game.player.addObj(56, 6, 1, true);
        game.player.addObj(57, 6, 1, true);
        game.player.addObj(58, 6, 1, true);
    }

    public void payForSucailibao() {
        game.player.addObj(60, 6, 3, true);
        game.player.addObj(27, 5, 2, true);
        game.player.addObj(32, 5, 5, true);
        game.player.addObj(14, 5, 3, true);
        game.player.addObj(7, 5, 3, true);
    }

    /**
     * Ignores a and returns twice idx+1; idx 3 gives 8.
     */
    public static int NCiFang(int a, int idx) {
        return (idx + 1) * 2;
    }

}
