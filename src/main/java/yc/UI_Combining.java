/*
 * Runs the combining (crafting) screen: it draws a row of nine category buttons, a paged grid of
 * craftable goods, the selected good's name and required materials, an action menu and a
 * scrollable info panel. doKey turns key presses and packed touch points into changes of the
 * inherited state fields, where nUILayer 0 is the outer screen and 1 the inner one, nUIStatus 0 is
 * the category row and 1 the grid, and nSelDetailed 0 means no overlay, 1 the action menu and 2
 * the info panel. combine checks the materials listed by NeedItemAmount against owned counts, and
 * MadeArming then deducts them and grants or upgrades the item. drawUI stores the highlighted
 * position in pointerX and pointerY, and doKey's menu hit tests anchor on that stored position.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * The selection state used here (nGoodsType, nGoodsSel, nUIStatus, nUILayer, nSelDetailed,
 * nTempGoods, Button and the Add* preview fields) is not declared in this class, so it comes from
 * GameUI.
 */
public class UI_Combining extends GameUI {
	/**
	 * Vertical offset subtracted from every y of the material hint text; no method here sets it or
	 * MoveTime to anything but 0.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	/**
	 * Wrapped lines of the info panel, rebuilt on each draw while nSelDetailed is 2 and read by
	 * doKey to limit scrolling.
	 */
	String[] itemInfo = { "" };
	/**
	 * Both stay -1 until the first draw; drawUI then stores the centre of the highlighted category
	 * button or grid cell here.
	 */
	int pointerX = -1;
	int pointerY = -1;
	/**
	 * Index of the first visible info panel line; doSelect(8) resets it to 0 when the panel opens.
	 */
	int nOffset;

	/**
	 * Sets up an 8 column by 2 row grid with a 65 px pitch on both axes.
	 */
	public UI_Combining( Games g ) {
		super( g );
		this.disp = g.disp;
		nByteDataWH[2] = 65;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 8;
		// 8 * 2 = 16 slots, so a full empty page of slots is drawn before any list is loaded.
		nGoodsTotal = ( short )( nByteDataWH[0] * nByteDataWH[1] );
	}

	/**
	 * ui 绘制 Game UI 重写函数
	 * 
	 * @param g 画笔
	 */
	@Override
	void drawUI( Graphics g, int ns ) {
		drawRole( g, nDrawClass, 0 );
		int i;
		short dy = 0;
		byte offY = 5;
		short[] np;
		// 画功能按钮
		for ( i = 0; i < 9; i++ ) {
			// This first pass only finds where the selected category button sits; layout frames 2
			// to 10 are the nine buttons.
			np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2 );
			if( i == nGoodsType ) {
				pointerX = np[0];
				pointerY = np[1];
			}
		}
		
		// The highlight is drawn before the buttons so their icons end up on top of it, and only
		// inside layer 1.
		if ( ( pointerX != -1 ) && ( pointerY != -1 ) && nUILayer == 1 ) {
			disp.drawUI( g, disp.uiMenu, pointerX, pointerY, 4, 6, null );
		}
		
		// Second pass: unselected buttons get a background (frame 7) and every category gets its
		// icon.
		for ( i = 0; i < 9; i++ ) {
			np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2 );
			if ( i != nGoodsType ) {
				disp.drawUI( g, disp.uiMenu, np[0], np[1], 4, 7, null );
			}
			disp.drawUI( g, disp.uiSTRole, np[0] + 0, np[1] + 0, 9, i, null );
		}
		// 画装备界面
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13 );
		// Frames 13 and 14 are the corners of the grid area; offx and offy centre the grid in it,
		// e.g. a 600 px wide area gives (600 - 7*65 - 16) / 2 - 2 = 62.
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14 );
		int dh = nByteDataWH[2], iCol = nByteDataWH[0];
		int offx = ( np[0] - tpx - ( ( iCol - 1 ) * dh ) - 16 ) / 2 - 2, offy = ( np[1] - tpy - ( ( nByteDataWH[1] - 1 ) * dh ) - 16 ) / 2;
		// Ceiling of nGoodsTotal / iCol: 13 goods give 13/8 = 1 plus (5 + 7)/8 = 1, so 2 rows; 16
		// goods give 2 plus 0.
		int nLine = ( nGoodsTotal / iCol ) + ( ( nGoodsTotal % iCol + ( iCol - 1 ) ) / iCol );
		if ( nLine > nByteDataWH[1] )
			nLine = nByteDataWH[1];// 空格高度
		// First index of the page that holds nGoodsSel; with 16 slots per page a selection of 19
		// gives base 16.
		int iBase = ( nGoodsSel / ( nLine * iCol ) ) * ( nLine * iCol );
		tpx += offx;
		tpy += offy;
		int id = 0;
		for ( i = 0, dy = 0; i < nLine; i++, dy += dh ) {// y
			for ( int j = 0; j < iCol; j++ ) {// x
				id = i * iCol + j + iBase;
				int pex = tpx + j * dh;
				// Stops at the last good; the matching check after the inner loop ends the
				// remaining rows as well.
				if ( id >= nGoodsTotal )
					break;
				disp.drawUI( g, disp.uiMenu, pex + 8, tpy + 8 + dy, 4, 4, null );
				// A slot background is drawn for every index below nGoodsTotal, but an icon
				// (column 10) only where nTempGoods has a row.
				if ( ( nTempGoods != null ) && ( id < nTempGoods.length ) ) {
					disp.drawUI( g, disp.uiSTRole, pex + 8, tpy + 8 + dy, 9, nTempGoods[id][10], null );
				}
				// When the grid is active this overwrites the category position found above, so
				// the cursor and the action menu follow the cell.
				if ( ( id == nGoodsSel ) && ( nUIStatus == 1 ) && nUILayer == 1 ) {
					pointerX = pex + 8;
					pointerY = tpy + 8 + dy;
				}
			}
			if ( id >= nGoodsTotal )
				break;
		}
		// The cursor (frame 8) is drawn after all cells so it sits on top of them.
		if ( ( pointerX != -1 ) && ( pointerY != -1 ) && nUIStatus == 1 && nUILayer == 1 ) {
			disp.drawUI( g, disp.uiMenu, pointerX, pointerY, 4, 8, null );
		}
		// 翻页箭头
		if ( nGoodsSel >= ( nLine * iCol ) ) {
			// The previous-page arrow shows whenever the selection is past the first page.
			disp.drawUI( g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 1, null );
		}
		// The next-page arrow shows while the selection lies below the last page's base, e.g. 20
		// goods and 16 per page give a last base of (19/16)*16 = 16.
		if ( nGoodsSel < ( ( ( ( nGoodsTotal - 1 ) / ( nLine * iCol ) ) * ( nLine * iCol ) ) ) ) {
			disp.drawUI( g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 0, null );
		}
		// 装备名字
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11 );
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12 );
		// The category label is shown in row mode, the selected good's name in grid mode.
		String itemName = this.getItemName( ( nUIStatus == 1 ) ? nGoodsSel : nGoodsType, false );
		int color = 0;
		int nameColor = 0;
		if ( nUIStatus == 0 ) {
			color = 0;
		} else if ( nUIStatus == 1 ) {
			// Types below TYPE_POTION read nFurnishmentData, types from TYPE_POTION up to
			// TYPE_OTHERITEM read nPotionsData, and other items keep colour 0.
			if ( ( nTempGoods != null ) && ( nGoodsSel < nTempGoods.length ) && ( nTempGoods[nGoodsSel][3] < disp.TYPE_OTHERITEM ) ) {
				color = disp.vecGetSetData( ( ( nTempGoods[nGoodsSel][3] < disp.TYPE_POTION ) ? disp.nFurnishmentData : disp.nPotionsData ), nTempGoods[nGoodsSel][0], 13, 0, null, false );
			} else {
				color = 0;
			}
		}
		// Column 13 of the data table is the rarity grade. Grades 0 and 1 are both white, and a
		// value outside 0 to 6 keeps nameColor at 0, which is black.
		switch ( color ) {
			case 0:
				g.setColor( 0xffffff );
				nameColor = 0xffffff;
				break;
			case 1:
				g.setColor( 0xffffff );
				nameColor = 0xffffff;
				break;
			case 2:
				g.setColor( 0x06c919 );
				nameColor = 0x06c919;
				break;
			case 3:
				g.setColor( 0x56aaff );
				nameColor = 0x56aaff;
				break;
			case 4:
				g.setColor( 0xc100d8 );
				nameColor = 0xc100d8;
				break;
			case 5:
				g.setColor( 0xf95217 );
				nameColor = 0xf95217;
				break;
			case 6:
				g.setColor( 0xff0000 );
				nameColor = 0xff0000;
				break;
		}
		// 装备详细信息
		if ( ( nUILayer == 1 ) ) {
			// In row mode only the category name is shown, centred between frames 11 and 12.
			if ( ( nUIStatus == 0 ) ) {
				this.disp.draw5DString( itemName,
						( np[0] + tpx ) / 2,
						tpy + 5,
						g, nameColor, 0, Graphics.HCENTER | Graphics.TOP );
			}
			if ( ( nUIStatus == 1 ) && ( nTempGoods != null ) && ( nGoodsSel < nTempGoods.length ) ) {
				// 合成提示文本---------------------------
				short[][] needItem = NeedItemAmount( nTempCombineGoodsID[nGoodsSel] );				
				int by = tpy + 5;
				int bx = 0;
				// Two frames are stacked behind the name; they move with MoveStr like the text.
				disp.drawUI( g, disp.uiSTRole, np[0] - 45, by + 2 - MoveStr, 16, 22, null );
				disp.drawUI( g, disp.uiSTRole, np[0] - 45, by + 2 - MoveStr, 16, 25, null );
				this.disp.draw5DString( itemName,
				( np[0] + tpx ) / 2,
				by - MoveStr,
				g, nameColor, 0, Graphics.HCENTER | Graphics.TOP );
				
				int offW = 25;
				by += disp.nLineH + 20;
				// The first material row is always drawn; the second and third only when their
				// kind is not 0.
				int icon = needItem[0][4];
				disp.drawUI( g, disp.uiSTRole, tpx + offW, by + 1 - MoveStr, 9, icon, null );
				byte b;
				// Owned count: equipment is counted with both flags true, potions by raw id, and
				// other items with nGoodsOffset added, the same addressing that combine and
				// MadeArming use.
				if ( needItem[0][3] < disp.TYPE_POTION ) {// 合成材料是装备
					b = game.ItemAmount( needItem[0][1], true, true );
				} else {
					if ( needItem[0][3] < disp.TYPE_OTHERITEM ) {
						b = game.ItemAmount( needItem[0][1], false, false );
					} else {
						b = game.ItemAmount( needItem[0][1] + game.player.nGoodsOffset, false, false );
					}
				}
				// Shown as owned/needed, e.g. "1/3".
				String sbc = b + "/" + needItem[0][2];
				game.disp.drawString( g, tpx + offW + 25, by + 24  - MoveStr, sbc, false, null, 14, 10 );
				String itemName1 = this.getNeedItemName( needItem[0][3], needItem[0][1] );
				this.disp.draw5DString( itemName1,
				tpx + 25 + 25,
				by - 8  - MoveStr,
				g, 0xffffff, 0, Graphics.TOP | Graphics.LEFT );
				// Each further material shifts right by the previous name's width plus 50 px,
				// leaving room for its icon and count.
				if ( needItem[1][0] != 0 ) {
					bx += disp.font.stringWidth( itemName1 ) + 50;
					icon = needItem[1][4];
					disp.drawUI( g, disp.uiSTRole, bx + tpx + offW, by + 1 - MoveStr, 9, icon, null );
					if ( needItem[1][3] < disp.TYPE_POTION ) {
						b = game.ItemAmount( needItem[1][1], true, true );
					} else {
						if ( needItem[1][3] < disp.TYPE_OTHERITEM ) {
							b = game.ItemAmount( needItem[1][1], false, false );
						} else {
							b = game.ItemAmount( needItem[1][1] + game.player.nGoodsOffset, false, false );
						}
					}
					sbc = b + "/" + needItem[1][2];
					game.disp.drawString( g, bx + tpx + offW + 25, by + 24  - MoveStr, sbc, false, null, 14, 10 );
					itemName1 = this.getNeedItemName( needItem[1][3], needItem[1][1] );
					this.disp.draw5DString( itemName1,
					bx + tpx + 25 + 25,
					by - 8  - MoveStr,
					g, 0xffffff, 0, Graphics.TOP | Graphics.LEFT );
				}
				if ( needItem[2][0] != 0 ) {
					// itemName1 now holds the second name, so bx keeps growing from where the
					// second entry ended.
					bx += disp.font.stringWidth( itemName1 ) + 50;
					icon = needItem[2][4];
					disp.drawUI( g, disp.uiSTRole, bx + tpx + offW, by + 1 - MoveStr, 9, icon, null );
					if ( needItem[2][3] < disp.TYPE_POTION ) {
						b = game.ItemAmount( needItem[2][1], true, true );
					} else {
						if ( needItem[2][3] < disp.TYPE_OTHERITEM ) {
							b = game.ItemAmount( needItem[2][1], false, false );
						} else {
							b = game.ItemAmount( needItem[2][1] + game.player.nGoodsOffset, false, false );
						}
					}
					sbc = b + "/" + needItem[2][2];
					game.disp.drawString( g, bx + tpx + offW + 25, by + 24  - MoveStr, sbc, false, null, 14, 10 );
					itemName1 = this.getNeedItemName( needItem[2][3], needItem[2][1] );
					this.disp.draw5DString( itemName1,
					bx + tpx + 25 + 25,
					by - 8  - MoveStr,
					g, 0xffffff, 0, Graphics.TOP | Graphics.LEFT );
				}
			}
		}
		// Resets the clip to the whole design screen so the menu and panel below are not cut off.
		g.setClip( 0, 0, MainDisp.decWidth, MainDisp.decHeight );
		// 选择按钮栏
		if ( nSelDetailed == 1 ) {
			// The three menu frames of layout 25 are placed relative to the pointer; doKey hit
			// tests the same frames.
			disp.drawUI( g, disp.uiSTStatus, pointerX, pointerY, 25, 0, null );
			disp.drawUI( g, disp.uiSTStatus, pointerX, pointerY, 25, 1, null );
			disp.drawUI( g, disp.uiSTStatus, pointerX, pointerY, 25, 2, null );
		}
		// 信息面板
		if ( nSelDetailed == 2 ) {
			short wy = 300;
			short nWidth = 280;
			// The panel is 290 px wide and 300 px tall, centred on the screen.
			disp.drawFrame( g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5, 24, 24, 1, 5, 3 );
			String temp = "";
			// The enchant line appears only for weapons: category 0 in row mode, or a weapon in
			// the grid.
			if ( ( nUIStatus == 0 && nGoodsType == 0 ) || ( nUIStatus == 1 && (disp.TYPE_WEAPON == nTempGoods[nGoodsSel][3] ) ) ) {
				String[] temp1 = { "" };
				// Column 4 holds a 1-based enchant index, so 0 or less shows "Null"; a positive
				// value is mapped through nFMOffset - 1 into the potion table, and the text after
				// '/' is shown.
				if ( ( nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4] ) > 0 ) {
					disp.vecGetSetData( disp.nPotionsData, ( nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4] ) + game.player.nFMOffset - 1, 0, 0, temp1, false );
					temp1[0] = game.disp.splitString( temp1[0], '/' )[1];
				} else {
					temp1[0] = "Null";
				}
				temp += ( "\nEnchant：" + temp1[0] );
			}
			// In grid mode the item's own id is used; in row mode the equipped id comes from
			// nShortData[nGoodsType + 15], which stores ids plus 1.
			byte HoleNum = checkHole( nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : ( game.player.nShortData[nGoodsType + 15] - 1 ) );
			// Hole lines appear in row mode, or in grid mode for equipment types; each hole's gem
			// is a 1-based index in columns 5 and up, offset by nBaoshiOffset.
			if ( HoleNum > 0 && nUIStatus == 0 || ( HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < disp.TYPE_POTION ) ) {
				for ( i = 0; i < HoleNum; i++ ) {
					String[] temp1 = { "" };
					if ( ( nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5] ) > 0 ) {
						disp.vecGetSetData( disp.nPotionsData, ( nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5] ) + game.player.nBaoshiOffset - 1, 0, 0, temp1, false );
						temp1[0] = game.disp.splitString( temp1[0], '/' )[1];
					} else {
						temp1[0] = "Null";
					}
					temp += ( "\nHole" + ( i + 1 ) + "：" + temp1[0] );
				}
			}
			// The name, a colon, the description and the extra lines are joined and then wrapped
			// to nWidth - 10 px.
			itemInfo = disp.splitString( getItemName( ( nUIStatus == 1 ) ? nGoodsSel : nGoodsType, false ) + "：\n" + getItemInfo( ( nUIStatus == 1 ) ? nGoodsSel : nGoodsType ) + temp, nWidth - 10, false, 0, true );
			Dialog.getInstance(game).drawMessage( g, MainDisp.decWidth / 2 - nWidth / 2 + 5, MainDisp.decHeight / 2 - wy / 2 + offY, nWidth + 10, wy - 5, itemInfo, nOffset, null, 0xffffff, 0, false );
			
			// Count of visible lines, e.g. an nLineH of 29 gives 290 / 29 = 10; the arrows show
			// when lines are hidden above or below.
			int Line = ( wy - 10 ) / disp.nLineH;
			if ( nOffset > 0 ) {
				disp.drawUI( g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + wy / 2 - 35, 4, 2, null );
			}
			if ( ( nOffset + Line ) < itemInfo.length ) {
				disp.drawUI( g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + wy / 2 - 35, 4, 3, null );
			}
			drawButton( g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2, 2 );
		}

		// Clears the redraw request; doKey sets bit 1 again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * ui 键盘监听
	 * 
	 * @param nKey 逻辑值键
	 * @param nPoint 触摸的屏幕坐标（组合成int）
	 */
	void doKey( int nKey, int ns, int nPoint ) {
		// While the combine guide runs, the list is still refreshed but touch points are not
		// decoded; the key switch below still runs.
		if ( game.player.CombineGuide )
			getSetTempGoods( 3, nGoodsType );
		if ( !game.player.CombineGuide && !game.player.PetGuide ) {
			int px, py;
			if ( nSelDetailed == 1 ) {
				disp.ClearPointerRect();
				if ( nPoint != 0 ) {
					// The touch point packs x into the high 16 bits and y into the low 16, e.g.
					// (120 << 16) | 300.
					px = nPoint >> 16;
					py = ( nPoint & 0x0000ffff );
					disp.clearPointer();
					short[] np;
					np = disp.Fin_getFrame( null, disp.uiSTStatus, pointerX, pointerY, 25, 0 );
					// Button frames are in design coordinates, so the ±35 px box is scaled by
					// screen/design size; with a factor of 2 a frame at x 400 accepts x from 730
					// to 870.
					if ( ( ( px <= ( ( np[0] + 35 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) ) ) && ( px >= ( ( np[0] - 35 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) ) ) ) && ( ( py <= ( ( np[1] + 35 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) ) ) && ( py >= ( ( np[1] - 35 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) ) ) ) ) {
						// 1 + 6 = 7 is the combine button and 2 + 6 = 8 the details button, the
						// ids doSelect handles.
						doSelect( 1 + 6 );
					}
					np = disp.Fin_getFrame( null, disp.uiSTStatus, pointerX, pointerY, 25, 1 );
					if ( ( px <= ( ( np[0] + 35 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) ) ) && ( px >= ( ( np[0] - 35 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) ) ) && ( py <= ( ( np[1] + 35 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) ) ) && ( py >= ( ( np[1] - 35 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) ) ) ) {
						doSelect( 2 + 6 );
					}
					np = disp.Fin_getFrame( null, disp.uiSTStatus, pointerX, pointerY, 25, 2 );
					// The third button maps to KEY_SOFTKEY2, so tapping it closes the menu through
					// the key switch.
					disp.setPointerRect( 0, np[0] - 30, np[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2 );
					nKey = disp.PointerArea( px, py );
				}
			} else {
				disp.ClearPointerRect();
				// The list is refreshed before hit testing so nGoodsTotal matches the current
				// category.
				getSetTempGoods( 3, nGoodsType );
				nGoodsTotal = getTotalGoods( 0 );// 所有的装备类型对应的装备个数
				if ( nPoint != 0 ) {
					px = nPoint >> 16;
					py = ( nPoint & 0x0000ffff );
					disp.clearPointer();
					short[] np;
					np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0 );
					short s = np[0], s1 = np[1];
					np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 );
					np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16 );
					// Frame 16 is the back button and acts as KEY_SOFTKEY2.
					disp.setPointerRect( 1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2 );
					nKey = disp.PointerArea( px, py );
					PointBar( px, py );
					if ( nUILayer == 0 ) {
						// On the outer layer, a tap anywhere in the central 640 by 280 area
						// becomes KEY_SOFTKEY1, which enters layer 1.
						disp.setPointerRect( 2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1 );
						nKey = disp.PointerArea( px, py );
					} else {
						if ( nSelDetailed == 0 ) {
							// With no overlay open, every tap clears the preview bonuses and the
							// text offset.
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
							MoveStr = 0;
							MoveTime = 0;
							boolean hKey = false;
							// Grid and category hit tests run only when no registered rectangle
							// matched.
							if ( nKey == 0 ) {
								int[] pt = new int[4];// 装备按钮列表
								// A tap within 30 px of a category button switches to that
								// category, returns to row mode and selects the first good.
								for ( int i = 0; i < 9; i++ ) {// 遍历筛选控制按钮
									np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2 );
									pt[0] = np[0] - 30;
									pt[1] = np[1] - 30;
									pt[2] = np[0] + 30;
									pt[3] = np[1] + 30;
									if ( MainDisp.isInRect( pt, px, py ) ) {
										if ( i == nGoodsType ) {
											if ( ( nUIStatus == 1 ) ) {
												nUIStatus = 0;
											}
										}
										nUIStatus = 0;
										nGoodsType = ( short ) i;
										nGoodsSel = 0;
										getSetTempGoods( 3, nGoodsType );
										nGoodsTotal = getTotalGoods( 0 );// 所有的装备类型对应的装备个数
										hKey = true;
									}
								}
								if ( !hKey ) {
									// 翻页按钮
									np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 0 );
									// The page arrows become KEY_NUM3 (next) and KEY_NUM1
									// (previous), which the switch below handles.
									disp.setPointerRect( 2, np[0] - 30, np[1] - 40, 60, 80, MainDisp.KEY_NUM3 );
									np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 1 );
									disp.setPointerRect( 3, np[0] - 30, np[1] - 40, 60, 80, MainDisp.KEY_NUM1 );
									np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13 );
									nKey = disp.PointerArea( px, py );
									if ( nKey == 0 ) {
										int iCol = nByteDataWH[0];
										int nLine = ( nGoodsTotal / iCol ) + ( ( nGoodsTotal % iCol + ( iCol - 1 ) ) / iCol );
										if ( nLine > nByteDataWH[1] )
											nLine = nByteDataWH[1];// 空格高度
										int iBase = ( nGoodsSel / ( nLine * iCol ) ) * ( nLine * iCol );
										// The cell index within the current page is looked up from
										// the grid shape, a start point taken from frame 13 and
										// the 65 px pitch; -1 is treated as a miss.
										int nc = disp.getPointerNum( px, py, nLine, iCol, np[0] + 35, np[1] - 15, nByteDataWH[2], nByteDataWH[2], 0, 0 );
										// A tap on an empty slot past nGoodsTotal is ignored.
										if ( ( nc != -1 ) && ( ( nc + iBase ) < nGoodsTotal ) ) {
											// The first tap only selects a cell; a second tap on
											// the same cell acts as KEY_NUM5 and opens the action
											// menu.
											if ( ( nc + iBase == nGoodsSel ) && ( nUIStatus == 1 ) ) {
												nKey = MainDisp.KEY_NUM5;
											}
											nGoodsSel = ( short ) ( nc + iBase );
											nUIStatus = 1;
										}
									}
								}
							}
						} else if ( nSelDetailed == 2 ) {
							disp.clearPointer();
							short wy = 300;
							short nWidth = 280;
							// Panel rectangles: a 75 px square in the bottom-right corner closes
							// the panel, the left half scrolls up (KEY_NUM2) and the right half
							// scrolls down (KEY_NUM8).
							disp.setPointerRect( 0, MainDisp.decWidth / 2 + nWidth / 2 - 75, MainDisp.decHeight / 2 + wy / 2 - 75, 75, 75, MainDisp.KEY_SOFTKEY2 );
							disp.setPointerRect( 1, ( MainDisp.decWidth >> 1 ) - nWidth / 2, MainDisp.decHeight / 2 - wy / 2, nWidth / 2, wy, MainDisp.KEY_NUM2 );
							disp.setPointerRect( 2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - wy / 2, nWidth / 2, wy, MainDisp.KEY_NUM8 );
							nKey = disp.PointerArea( px, py );
						}
					}
				}
			}
		}

		// nKey is either the real key or the one produced from the touch point above.
		switch ( nKey ) {
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				// Confirm keys enter layer 1 from the outer layer, move from the category row into
				// the grid, open the action menu on a grid item, or run the chosen menu entry.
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
				if ( nUILayer == 0 ) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods( 3, nGoodsType );
					nGoodsTotal = getTotalGoods( 0 );// 所有的装备类型对应的装备个数
				} else if ( nSelDetailed == 0 ) {// 选择
					if ( nUIStatus == 0 ) {
						nUIStatus = 1;
						nGoodsSel = 0;
						// This break leaves the switch early, but nDrawClass and the redraw flag
						// below are still set.
						disp.clearKey();
						break;
					} else if ( ( nUIStatus == 1 ) && ( nTempGoods != null ) && ( nGoodsSel < nTempGoods.length ) ) {// 物品栏
						// Button must be built before nSelDetailed becomes 1, because menu
						// navigation and doSelect index into it.
						checkButtonType( nGoodsSel );
						nSelDetailed = 1;
					}
				} else if ( nSelDetailed == 1 ) {
					// Button maps the menu row to a button id, 7 or 8.
					doSelect( Button[nGoodsSelY] );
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
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY2:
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
				// Leaving layer 1 resets the selection, drops the list and restores the 16-slot
				// default.
				if ( nUILayer == 1 && nSelDetailed == 0 ) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nGoodsSel = 0;
					nGoodsType = 0;
					nUIStatus = 0;
					nTempGoods = null;
					nGoodsTotal = ( short )( nByteDataWH[0] * nByteDataWH[1] );
				}
				// With no overlay, back always exits the whole UI and returns before the redraw
				// flag is set; otherwise it only closes the menu or panel.
				switch ( nSelDetailed ) {
					case 0:
						game.inUI = false;
						ExitGameUI();
						return;
					case 1:
						resetButton();
						nSelDetailed = 0;
						break;
					case 2:
						nSelDetailed = 0;
						break;
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
			case MainDisp.KEY_NUM8:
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
				// On the outer layer, left and right switch to another interface and down enters
				// layer 1.
				if ( nUILayer == 0 ) {
					if ( nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6 ) {
						InterfaceSwitch( nKey, nDrawClass );
					}
					if ( nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8 ) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						getSetTempGoods( 3, nGoodsType );
						nGoodsTotal = getTotalGoods( 0 );// 所有的装备类型对应的装备个数
					}
				} else if ( nSelDetailed == 0 ) {
					MoveStr = 0;
					MoveTime = 0;
					switch ( nUIStatus ) {
						case 0:// 第1行
							if ( !( nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8 ) ) {
								// Moves among the nine categories and reloads the list for the new
								// one.
								nGoodsType = ( short ) MainDisp.runLRUD( nGoodsType, 9, nKey, 5 );
								getSetTempGoods( 3, nGoodsType );// 切换面板类型时根据面板类型设置将默认选择
								nGoodsTotal = getTotalGoods( 0 );
							} else {
								nUIStatus = 1;
								nGoodsSel = 0;
							}
							break;
						case 1:// 装备
							// Up from the first grid row (index below 8) returns to the category
							// row; any other move goes through NextSel over ta = ceil(total / 8)
							// rows, e.g. 13 goods give 2.
							if ( !( ( nGoodsSel < nByteDataWH[0] ) && ( nKey == MainDisp.KEY_UP_ARROW || nKey == MainDisp.KEY_NUM2 ) ) ) {
								int ta = ( nGoodsTotal / nByteDataWH[0] + ( ( nGoodsTotal % nByteDataWH[0] + ( nByteDataWH[0] - 1 ) ) / nByteDataWH[0] ) );
								nGoodsSel = ( short ) NextSel( nGoodsSel, ta, nByteDataWH[0], nGoodsTotal - 1, nKey );
							} else {
								nUIStatus = 0;
								nGoodsSel = 0;
								getSetTempGoods( 3, nGoodsType );// 切换面板类型时根据面板类型设置将默认选择
								nGoodsTotal = getTotalGoods( 0 );
							}
							break;
					}
				} else if ( nSelDetailed == 1 ) {
					// Moves the highlight among the menu entries in Button.
					nGoodsSelY = ( byte ) MainDisp.runLRUD( nGoodsSelY, Button.length, nKey, 2 );
				} else if ( nSelDetailed == 2 ) {
					// Scroll offsets run from 0 to length - Line; with 14 lines and 10 visible
					// that is 5 values, 0 to 4.
					int Line = ( 300 - 10 ) / disp.nLineH;
					if ( itemInfo.length > Line ) {
						nOffset = MainDisp.runLRUD( nOffset, ( itemInfo.length - Line + 1 ), nKey, 2 );
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_NUM0: // composite
				// KEY_NUM0 crafts straight from the grid without opening the menu.
				if ( nUILayer == 1 && nUIStatus == 1 && nSelDetailed == 0 && nTempGoods != null && nGoodsSel < nTempGoods.length ) {
					combine();
				}
				break;
			case MainDisp.KEY_NUM1: // 上一页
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
				int iCol = nByteDataWH[0];
				int nLine = ( nGoodsTotal / iCol ) + ( ( nGoodsTotal % iCol + ( iCol - 1 ) ) / iCol );
				if ( nLine > nByteDataWH[1] )
					nLine = nByteDataWH[1];
				if ( ( nUILayer == 1 ) && ( nSelDetailed == 0 ) ) {
					if ( nGoodsSel >= ( nLine * iCol ) ) {
						MoveStr = 0;
						MoveTime = 0;
						// Steps back one full page of 16, e.g. a selection of 19 becomes 3.
						nGoodsSel = ( short ) ( nGoodsSel - nByteDataWH[0] * nByteDataWH[1] );
						disp.clearKey();
					}
				}
				break;
			case MainDisp.KEY_NUM3: // 下一页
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
				iCol = nByteDataWH[0];
				nLine = ( nGoodsTotal / iCol ) + ( ( nGoodsTotal % iCol + ( iCol - 1 ) ) / iCol );
				if ( nLine > nByteDataWH[1] )
					nLine = nByteDataWH[1];
				if ( ( nUILayer == 1 ) && ( nSelDetailed == 0 ) ) {
					if ( nGoodsSel < ( ( ( ( nGoodsTotal - 1 ) / ( nLine * iCol ) ) * ( nLine * iCol ) ) ) ) {
						MoveStr = 0;
						MoveTime = 0;
						// Steps forward one full page of 16, e.g. a selection of 3 becomes 19.
						nGoodsSel = ( short ) ( nGoodsSel + nByteDataWH[0] * nByteDataWH[1] );
						disp.clearKey();
					}
				}
				break;
		}
		// drawUI uses nDrawClass as the layout id for every frame lookup, so it is set to 3 after
		// each input.
		nDrawClass = 3;
		game.bUpdate |= 1;
	}

	/**
	 * 处理 选择子页面的选项
	 * 
	 * @param id 选择项
	 */
	void doSelect( int id ) {
		// The ids are ButtonType indexes from checkButtonType, or 7 and 8 passed directly by a
		// touch; both close the menu and reset the buttons, and 8 opens the info panel at its
		// first line.
		switch ( id ) {
			case 7:// 合成
				combine();
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 8:// 详情
				nOffset = 0;
				nSelDetailed = 2;
				nGoodsSelY = 0;
				resetButton();
				break;
		}
	}

	/**
	 * 根据 ID获取 名称
	 * 
	 * @param id 非宝石数据ID
	 * 
	 * @return 资源名
	 */
	String getNeedItemName( int type, int id ) {
		// Material ids come from NeedItemAmount without nGoodsOffset, so other items are looked up
		// by raw id; the text before '/' is the name.
		String[] name = { "" };
		if ( type >= disp.TYPE_OTHERITEM ) {
			disp.vecGetSetData( disp.nItemData, id, 0, 0, name, false );
			name[0] = game.disp.splitString( name[0], '/' )[0];
		} else {
			if ( type >= disp.TYPE_POTION ) {
				disp.vecGetSetData( disp.nPotionsData, id, 0, 0, name, false );
				name[0] = game.disp.splitString( name[0], '/' )[0];
			} else {
				disp.vecGetSetData( disp.nFurnishmentData, id, 0, 0, name, false );
				name[0] = game.disp.splitString( name[0], '/' )[0];
			}
		}
		return name[0];
	}

	/**
	 * 根据 ID获取 名称
	 * 
	 * @param id 非宝石数据ID
	 * 
	 * @return 资源名
	 */
	String getItemName( int id, boolean zhuoyue ) {
		// Row mode returns a fixed label for the category; grid mode reads the name from the table
		// that matches the good's type, and any other case returns "".
		String[] name = { "" };
		if ( nUIStatus == 0 ) {
			switch ( nGoodsType ) {
				case 0:
					name[0] = "Weapon";
					break;
				case 1:
					name[0] = "Helmet";
					break;
				case 2:
					name[0] = "Armor";
					break;
				case 3:
					name[0] = "Boots";
					break;
				case 4:
					name[0] = "Cloak";
					break;
				case 5:
					name[0] = "Ring";
					break;
				case 6:
					name[0] = "Necklace";
					break;
				case 7:
					name[0] = "Wing";
					break;
				case 8:
					name[0] = "Item";
					break;
			}
		} else if ( ( nUIStatus == 1 ) && ( nTempGoods != null ) && ( id < nTempGoods.length ) ) {
			if ( nTempGoods[id][3] >= disp.TYPE_OTHERITEM ) {
				// Other items are stored in nTempGoods with nGoodsOffset added, so it is
				// subtracted before the table lookup.
				disp.vecGetSetData( disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, name, false );
				name[0] = game.disp.splitString( name[0], '/' )[0];
			} else {
				if ( nTempGoods[id][3] >= disp.TYPE_POTION ) {
					disp.vecGetSetData( disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false );
					name[0] = game.disp.splitString( name[0], '/' )[0];
				} else {
					disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false );
					name[0] = game.disp.splitString( name[0], '/' )[0];
					// The prefix applies only to equipment, the branch where the excellent roll
					// can happen.
					if ( zhuoyue ) {
						name[0] = "Excellent" + name[0];
					}
				}
			}
		}
		return name[0];
	}

	/**
	 * 根据 ID获取 信息
	 * 
	 * @param id 物品下标
	 * 
	 * @return 物品说明
	 */
	String getItemInfo( int id ) {
		// Returns "" in row mode, so a category's info panel shows only its name and the enchant
		// and hole lines; the text after '/' is the description.
		String[] Info = { "" };
		if ( ( nUIStatus == 1 ) && ( nTempGoods != null ) && ( id < nTempGoods.length ) ) {
			if ( nTempGoods[id][3] >= disp.TYPE_OTHERITEM ) {
				disp.vecGetSetData( disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, Info, false );
				Info[0] = game.disp.splitString( Info[0], '/' )[1];
			} else {
				if ( nTempGoods[id][3] >= disp.TYPE_POTION ) {
					disp.vecGetSetData( disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false );
					Info[0] = game.disp.splitString( Info[0], '/' )[1];
				} else {
					disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false );
					Info[0] = game.disp.splitString( Info[0], '/' )[1];
				}
			}
		}
		return Info[0];
	}

	/**
	 * 根据 选中的物品 检查显示的按钮ID
	 * 
	 * @param id 物品下标
	 */
	void checkButtonType( int id ) {
		// Sets flags 7 and 8 and then packs the index of every set flag into Button in ascending
		// order; with only those two set, Button is {7, 8}, so row 0 is combine.
		byte buttonNum = 0;
		if ( ( nUIStatus == 1 ) && ( nTempGoods != null ) && ( id < nTempGoods.length ) ) {
			// 查看按钮
			ButtonType[7] = 1; // 合成
			ButtonType[8] = 1; // 详情
		}
		int i;
		for ( i = 0; i < ButtonType.length; i++ ) {
			if ( ButtonType[i] == 1 )
				buttonNum++;
		}
		Button = new byte[buttonNum];
		byte j = 0;
		for ( i = 0; i < ButtonType.length; i++ ) {
			if ( ButtonType[i] == 1 ) {
				Button[j] = ( byte )i;
				j++;
			}
		}
	}

	/**
	 * Grants nTempGoods[selectIndex] directly, with no material check or deduction, marks a weapon
	 * with the same column 9 flag the excellent roll sets, then refreshes the list and counts the
	 * combine.
	 */
	public void payForCombine() {
		if ( nTempGoods[selectIndex][3] == disp.TYPE_WEAPON ) {
			nTempGoods[selectIndex][9] = 1;
		}
		addGoods( nTempGoods[selectIndex], 1 );
		getSetTempGoods( 3, nGoodsType );
		game.combinTime++;
		game.CheckTitleLevel( 21, true );// 合成将
	}
	
	void combine() {
		// Types above 8 are checked against their bag count in nArrayGoods; at 99 or more the
		// alert StrWords[40] is shown and nothing is made.
		if ( ( nTempGoods[nGoodsSel][3] > 8 ) && game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] >= 99 ) {
			Dialog.getInstance(game).alert( game.StrWords[40], null, 2 );
			return;
		}
		short[][] needItem = NeedItemAmount( nTempCombineGoodsID[nGoodsSel] );
		boolean combine = true;
		// Each material row is checked by kind: 1 counts equipment, 2 counts a bag item at id +
		// nGoodsOffset, 3 counts by raw id, and 0 is skipped; any shortfall shows StrWords[87].
		for ( int i = 0; i < 3; i++ ) {
			if ( needItem[i][0] == 1 ) {
				if ( game.ItemAmount( needItem[i][1], true, true ) < needItem[i][2] ) {
					combine = false;
				}
			} else if ( needItem[i][0] == 2 ) {
				if ( game.ItemAmount( needItem[i][1] + game.player.nGoodsOffset, false, false ) < needItem[i][2] ) {
					combine = false;
				}
			} else if ( needItem[i][0] == 3 ) {
				if ( game.ItemAmount( needItem[i][1], false, false ) < needItem[i][2] ) {
					combine = false;
				}
			}
		}
		if ( combine ) {
			int goodsLevel = 0;// 道具等级
			// Only equipment reads its grade from column 13; other types keep 0, which gives no
			// excellent chance.
			if ( nTempGoods[nGoodsSel][3] < disp.TYPE_POTION ) {
				goodsLevel = disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false );
			}
			MadeArming( needItem, nGoodsType, goodsLevel );
		} else {
			Dialog.getInstance(game).alert( game.StrWords[87], null, 2 );
		}
	} 
	
	
	void MadeArming(short[][] needItem, int nValue, int GoodsLevel) {
		boolean nInBody = false;
		boolean nInPack = false;
		boolean zhuoyue = false;
		byte zhuoyuePro = 0;
		// Excellent chance in percent by grade: 60 for grades 1 to 3, 10 for 4, 5 for 5 and 1 for
		// 6; any other grade leaves it at 0. Rolls compare it against game.getRand(100).
		switch ( GoodsLevel ){
			case 1:
				zhuoyuePro = 60;
				break;
			case 2:
				zhuoyuePro = 60;
				break;
			case 3:
				zhuoyuePro = 60;
				break;
			case 4:
				zhuoyuePro = 10;
				break;
			case 5:
				zhuoyuePro = 5;
				break;
			case 6:
				zhuoyuePro = 1;
				break; 
		}
		int i;
		// Checks whether the first material is an equipment piece in the bag; if it is, the bag
		// copy is used before a worn one.
		for ( i = 0; i < game.player.nGoods.size(); i++ ) {
			short[] C_Temp = ( short[] )game.player.nGoods.elementAt( i );
			if ( needItem[0][0] == 1 && ( needItem[0][1] == C_Temp[0] ) ) {
				nInPack = true;
				break;
			}
		}
		for ( i = 0; i < 8; i++ ) {
			// Slots store id + 1, so an empty slot (0) gives -1 and never matches.
			if ( needItem[0][0] == 1 && ( needItem[0][1] == game.player.nFurnishment[i][0] - 1 ) ) {
				nInBody = true;
				break;
			}
		}
		for ( int j = 0; j < 3; j++ ) { // 扣材料
			if ( needItem[j][0] == 1 ) {
				if ( j == 0 ) {
					if ( needItem[j][3] < disp.TYPE_POTION ) {
						if ( nInPack ) {
							for ( i = 0; i < game.player.nGoods.size(); i++ ) {
								short[] C_Temp = ( short[] )game.player.nGoods.elementAt( i );
								if ( needItem[0][0] == 1 && ( needItem[0][1] == C_Temp[0] ) ) {
									// The bag entry's own columns are passed so that this exact
									// piece is the one removed.
									deleteItem( needItem[j][1], needItem[j][3], -needItem[j][2], C_Temp[1], C_Temp[4], C_Temp[5], C_Temp[6], C_Temp[7], C_Temp[8], C_Temp[9] );
									break;
								}
							}
							continue;
						} else if ( nInBody ) {
							for ( i = 0; i < 8; i++ ) {
								if ( needItem[0][1] == game.player.nFurnishment[i][0] - 1 ) {
									// An upgrade in place: offloadItem with -1 removes the old
									// item's stats, the slot is rewritten with the new item, and
									// offloadItem with 1 adds its stats.
									offloadItem( game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], -1, game.player.nFurnishment[i][1] );
									if ( game.player.nFurnishment[i][3] == disp.TYPE_WEAPON ) {
										// When the weapon slot changes, the shown weapon graphic
										// switches to column 15 of the new item.
										disp.replaceUI( 0, game.disp.vecGetSetData( game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false ) );
									}
									if ( nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON ) {
										changeItem( game.player.nFurnishment[0], 1, 0, true );
									} else {
										changeItem( game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1], 1, nTempGoods[nGoodsSel][3] - 1, true );
									}

									// The new item's id is stored plus 1 and its enhancement and
									// hole columns are cleared.
									game.player.nFurnishment[i][0] = ( short ) ( nTempGoods[nGoodsSel][0] + 1 );
									game.player.nFurnishment[i][1] = 0;
									game.player.nFurnishment[i][2] = 1;
									game.player.nFurnishment[i][3] = nTempGoods[nGoodsSel][3];
									game.player.nFurnishment[i][4] = 0;
									game.player.nFurnishment[i][5] = 0;
									game.player.nFurnishment[i][6] = 0;
									game.player.nFurnishment[i][7] = 0;
									game.player.nFurnishment[i][8] = 0;
									game.player.nFurnishment[i][10] = nTempGoods[nGoodsSel][10];
									// nShortData[i + 15] mirrors the slot's stored id; drawUI
									// reads it for the hole lookup.
									game.player.nShortData[i + 15] = game.player.nFurnishment[i][0];
									// 额外属性
									if ( i == 0 && game.getRand( 100 ) < zhuoyuePro ) {
										zhuoyue = true;
										game.player.nFurnishment[i][9] = 1;
										game.player.nShortData[23] += disp.vecGetSetData( disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 6, 0, null, false ) / 10;

										short nSave = ( short )disp.vecGetSetData( disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 8, 0, null, false );
										if ( nSave < 0 ) {
											nSave = ( short )( nSave + 256 );
										}
										if ( nSave > 0 ) {
											short nWhichOne = 0;
											for ( int b = 0; b < 8; b++ ) {
												if ( ( ( nSave >> b ) & 1 ) == 1 ) {
													game.player.nEspecial[b] += 5;
													nWhichOne++;
												}
											}
										}
									} else {
										game.player.nFurnishment[i][9] = 0;
									}
									offloadItem( game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], 1, game.player.nFurnishment[i][1] );

									// Fixed item ids raise title progress or set GuanJun flags
									// after an upgrade in place.
									if ( nTempGoods[nGoodsSel][0] == 13 ) {
										game.CheckTitleLevel( 18, true );
									}
									if ( nTempGoods[nGoodsSel][0] == 14 ) {
										game.CheckTitleLevel( 13, true );
									}
									if ( nTempGoods[nGoodsSel][0] == 36 ) {
										game.CheckTitleLevel( 14, true );
									}
									if ( nTempGoods[nGoodsSel][0] == 153 ) {
										game.GuanJun[0] = 1;
										game.GuanJun[1] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 154 ) {
										game.GuanJun[2] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 155 ) {
										game.GuanJun[3] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 156 ) {
										game.GuanJun[4] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 180 ) {
										game.GuanJun[5] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 205 ) {
										game.GuanJun[6] = 1;
									}
									if ( nTempGoods[nGoodsSel][0] == 211 ) {
										game.GuanJun[7] = 1;
									}
									game.CheckTitleLevel( 19, true );
									break;
								}
							}
						}
					}
				} else {
					// A second or third equipment material is taken from the bag.
					for ( i = 0; i < game.player.nGoods.size(); i++ ) {
						short[] C_Temp = ( short[] )game.player.nGoods.elementAt( i );
						// Matches by id only, so the first bag entry with that id is removed.
						if ( needItem[j][1] == C_Temp[0] ) {
							deleteItem( needItem[j][1], needItem[j][3], -needItem[j][2], C_Temp[1], C_Temp[4], C_Temp[5], C_Temp[6], C_Temp[7], C_Temp[8], C_Temp[9] );
							break;
						}
					}
				}

			} else if ( needItem[j][0] == 2 ) { // 背包物品
				short id = needItem[j][1];
				// Kind 2 items are addressed with nGoodsOffset, as in combine's count check.
				deleteItem( id + game.player.nGoodsOffset, needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0 );
			} else if ( needItem[j][0] == 3 ) {
				short id = needItem[j][1];
				deleteItem( id, needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0 );
			}
		}

		// The new item goes to the bag unless the first material was worn and upgraded in place;
		// it is also added when that material was found neither in the bag nor worn.
		if ( ( nInPack ) || ( nInBody == false ) ) { // 给物品
			// The excellent roll here covers weapons only and sets column 9 on the list row, which
			// addGoods then receives.
			if ( nTempGoods[nGoodsSel][3] == disp.TYPE_WEAPON && game.getRand( 100 ) < zhuoyuePro ) { // 几率产生卓越
				zhuoyue = true;
				nTempGoods[nGoodsSel][9] = 1;
			}
			addGoods( nTempGoods[nGoodsSel], 1 );
		}
		
		// The list is reloaded for the category passed in, so the counts shown reflect the used
		// materials.
		getSetTempGoods( 3, nValue );
		game.combinTime++;
		game.CheckTitleLevel( 21, true );// 合成将
		// The zhuoyue flag makes getItemName prefix "Excellent" when the crafted equipment turned
		// excellent.
		Dialog.getInstance(game).alert( game.StrWords[88] + "Gain" + getItemName(nGoodsSel, zhuoyue) + "X1", null, 2 );
	}
}
