/*
 * Draws and drives the pet screen: a status panel with the pet's stats and point buttons, a
 * one-row bag of pet items, an action popup for a chosen item and a scrollable item description.
 * drawUI renders from the shared selection state (nUILayer, nUIStatus, nSelDetailed, nGoodsSel,
 * nGoodsSelY) and stores the selected cell's position in pointerX/pointerY. doKey first turns a
 * packed touch point into a key code, using hit areas that mirror those drawn positions, and then
 * applies the key in one switch. nUILayer 0 is the outer page and 1 is inside the pet panel;
 * nSelDetailed 0, 1 and 2 mean no popup, the item action popup and the description panel. Stat
 * points spent here are counted in the player's nAddPetStatusPoint so that a paid reset can hand
 * them back.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI {

	/**
	 * Index of the first description line shown when nSelDetailed is 2; doSelect(8) sets it to 0
	 * and the scroll keys move it.
	 */
	int nOffset;
	/**
	 * Cleared together with MoveTime whenever the layer or panel selection changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	/**
	 * Wrapped description lines, rebuilt on each draw of the description panel; doKey reads their
	 * count to bound scrolling.
	 */
	String[] itemInfo = { "" };
	/**
	 * Screen position of the selected bag cell, held from the last draw. It stays -1 until a
	 * selected cell has been drawn, and drawUI shows the cursor only after both are set.
	 */
	int pointerX = -1;
	int pointerY = -1;
	
	public UI_Pet(Games g) {
		super(g);
		disp = g.disp;
		// Bag layout: nByteDataWH[2] is the cell size, [1] the visible rows, [0] the columns, so
		// one page holds 5 × 1 = 5 cells.
		nByteDataWH[2] = 65;
		nByteDataWH[1] = 1;
		nByteDataWH[0] = 5;
		this.nGoodsTotal = (short)( nByteDataWH[0]*nByteDataWH[1]);
	}
	
	/**
	 * Positions come from Fin_getFrame anchor indices for nDrawClass. Each pass clears
	 * game.bUpdate, which doKey sets again to ask for the next redraw.
	 */
	void drawUI(Graphics g, int ns) {
		drawRole(g,nDrawClass, 0);

		byte offy2 = 0;
		byte offY = 5;
		
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawFrame(g,game.pet.nDrawPos[0] , frame[0]+0,  frame[1]+55, game.nGameStatus[0]/2, -1, game.nUiWorkClip);
	
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 8);
		drawAttribute(g, frame[0], frame[1]+offy2, ""+game.player.nShortData[25],14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 11);
		drawAttribute(g, frame[0], frame[1]+offy2, ""+game.pet.nIntData[1],14, true);

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 9);
		// The parentheses make this a numeric sum before it becomes text, e.g. nShortData[10]=30
		// and nShortData[7]=4 show "38".
		drawAttribute(g, frame[0], frame[1]+offy2,""+(game.pet.nShortData[10]+game.pet.nShortData[7]*2), 14, true);

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 10);
		drawAttribute(g, frame[0], frame[1]+offy2, ""+(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9]), 14, true);

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 12);
		// Integer division drops fractions: Critical 5, nShortData[8]=56, nShortData[24]=28 and
		// nEspecial[0]=0 give 5+2+2+0 = "9%".
		drawAttribute(g, frame[0], frame[1]+offy2, (game.pet.Critical+game.pet.nShortData[8]/28+game.pet.nShortData[24]/14+game.pet.nEspecial[0]) + "%", 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 13);
		// Both terms are numbers, so they are added before "%" is appended: nEspecial[1]=3 with
		// nShortData[8]=56 shows "5%".
		drawAttribute(g, frame[0], frame[1]+offy2, game.pet.nEspecial[1]+game.pet.nShortData[8]/28+"%", 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		// Shifts the number left by 6 px per digit so wider values still fit.
		drawAttribute(g, frame[0]-countDigits(game.pet.nShortData[7])*6, frame[1], ""+game.pet.nShortData[7], 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		drawAttribute(g, frame[0]-countDigits(game.pet.nShortData[8])*6, frame[1], ""+game.pet.nShortData[8], 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		drawAttribute(g, frame[0]-countDigits(game.pet.nShortData[9])*6, frame[1], ""+game.pet.nShortData[9], 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 6);
		drawAttribute(g, frame[0]-countDigits(game.pet.nShortData[24])*6, frame[1], ""+game.pet.nShortData[24], 14, true);
		
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		
		g.setColor(0xffffff);
		
		// Icon state 0 or 1 of the toggle at anchor 2 reflects whether the pet is shown on the
		// map; doKey's nGoodsSelY 0 flips it.
		if (!game.player.petDraw) {
			disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 0, null);
		} 
		else {
			disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 1, null);
		}
		

		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 7);
		drawAttribute(g, frame[0], frame[1]+offy2, ""+game.player.nPetStatusPoint, 14, true);
		
		// The plus buttons at anchors 32 to 35 are drawn only while unspent points remain; doKey
		// hit-tests the same anchors.
		for (int i = 0; i < 4; i++) {
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 32);

			if (game.player.nPetStatusPoint> 0)
				disp.drawUI(g, disp.uiSTStatus, frame[0], frame[1], 13, i, null);
		}

		
		//绘制包裹
		//
		frame=disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight /2,nDrawClass,14);  

		short startX=frame[0],startY=frame[1];
		frame=disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight /2,nDrawClass,15);  
		int cellSize =nByteDataWH[2];//每格大小
		int colCount =nByteDataWH[0];//列数
		//统一居中
		int offx=(frame[0]-startX-(colCount-1)*cellSize-16)/2-2;
		int offy=(frame[1]-startY-(nByteDataWH[1]-1)*cellSize-16)/2;
		
		
		// Ceiling division: 7 items in 5 columns give 7/5 + (2+4)/5 = 1 + 1 = 2 rows, and 5 items
		// give 1 + 0 = 1.
		int rowTotal= nGoodsTotal/colCount+(nGoodsTotal%colCount+(colCount-1))/colCount;
		int nLine=rowTotal;   
		if(nLine>nByteDataWH[1])nLine=nByteDataWH[1];
		
		
		// Rounds the selection down to its page start; with 5 cells per page, selection 7 gives
		// base 5, so cells 5 to 9 are drawn.
		int iBase=nGoodsSel / (nLine*colCount)*(nLine*colCount);
		int rowY=startY+offy+0;
		int id=0;
		
		
		
		
		for(int i=0;i<nLine;i++){
			for(int j=0;j<colCount;j++){
				id= i*colCount+j+iBase; //装备id
				int cellX=startX+j*cellSize+offx;
				// Stops once the item count is reached, so a partial last page leaves its trailing
				// cells empty.
				if(id>=nGoodsTotal)break;
				disp.drawUI(g,disp.uiMenu,cellX+8,rowY+8, 4,4, null);

				if(nTempGoods!=null&&id<nTempGoods.length){
					disp.drawUI(g, disp.uiSTRole, cellX+8, rowY+8, 9, nTempGoods[id][10], null);
					// Two-digit counts start 10 px further left than single digits so both end at
					// about the same place.
					if(nTempGoods[id][2]>9){
						game.disp.drawString(g, cellX+16, rowY+22, ""+nTempGoods[id][2], false, null, 6,10);
					}else{
						game.disp.drawString(g, cellX+26, rowY+22, ""+nTempGoods[id][2], false, null, 6,10);
					}
				}
				// Only the selected cell records its position, which the cursor, the action popup
				// and the popup's hit tests in doKey all use.
				if(id==nGoodsSel){
					pointerX=cellX+8;
					pointerY=rowY+8;
				}
			}
			if(id>=nGoodsTotal)break;
			rowY+=cellSize;
			
		}
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
			disp.drawUI(g, disp.uiMenu,
						pointerX, pointerY, 4, 8, null);
		
		// Resets the clip to the whole design screen so the popups below are not cut off by the
		// work clip used for the pet frame.
		g.setClip(0,0, MainDisp.decWidth, MainDisp.decHeight);
				
		if (nSelDetailed == 1) {
			// The three action icons sit at anchors of layout 26 relative to the selected cell;
			// doKey maps icon 0 to use, icon 1 to details and icon 2 to close.
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 0, null);
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 1, null);
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 2, null);
		}  
		
if (nSelDetailed == 2) {
			
			// These panel sizes must match the touch areas set for nSelDetailed 2 in doKey.
			short wy = 300, nWidth = 280;

			
			
			
			disp.drawFrame(
					g,
					MainDisp.decWidth / 2 - nWidth/2 - 5,
					MainDisp.decHeight / 2 - 150,
					nWidth + 10, 
					wy, 15196085, 24, 24, 1, 5, 3);
			// Name and description come from the '/'-separated pet data record of the selected
			// item, wrapped to the panel width.
			itemInfo = disp.splitString(getItemName(nGoodsSel) + "：\n" + getItemInfo(nGoodsSel),
							nWidth - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(
					g,
					MainDisp.decWidth / 2 - nWidth/2 + 5,
					MainDisp.decHeight / 2 - 150 + offY, 
					nWidth + 10, 
					295,
					itemInfo,
					nOffset,
					null,
					0xFFFFFF, 0, false);
			
			// Same line count as the scroll limit in doKey; the up arrow shows when scrolled down
			// and the down arrow while lines remain below, e.g. 12 lines with 7 visible show it
			// for offsets 0 to 4.
			int visibleLines = 290 / disp.nLineH;
			if (nOffset > 0) {
				disp.drawUI(g,disp.uiMenu,MainDisp.decWidth/2-35,MainDisp.decHeight/2+150-35,4,2,null);
			}

			if (nOffset+visibleLines < itemInfo.length) {
				disp.drawUI(g,disp.uiMenu, MainDisp.decWidth/2+5,MainDisp.decHeight/2+150-35,4,3,null);
			}
			
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + 150, 2);
		}
		game.bUpdate = 0;

	}
	/**
	 * nPoint packs a touch point as x in the high 16 bits and y in the low 16, with 0 meaning no
	 * touch. A touch is turned into nKey before the key switch, so touch and keys share one code
	 * path.
	 */
	void doKey(int nKey, int ns, int nPoint) {

		if (!game.player.PetGuide) {
			if (nSelDetailed == 1) {
				disp.ClearPointerRect();
				if (nPoint != 0) {
					int px = nPoint >> 16;
					int py = nPoint & 0xFFFF;
					disp.clearPointer();

					short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							pointerX, pointerY, 26, 0);
					// Design coordinates are scaled to screen pixels. With decWidth 800 and
					// screenWidth 400 the factor is 0.5, so an icon at x 300 accepts px from 132.5
					// to 167.5.
					if (px <= (frame[0] + 35)
							* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
							&& px >= (frame[0] - 35)
									* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
							&& py <= (frame[1] + 35)
									* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)
							&& py >= (frame[1] - 35)
									* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)) {
						
						// Acts at once and does not wait for the key switch; the close icon below
						// is mapped to SOFTKEY2 instead.
						doSelect(2);
							}
					
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							pointerX, pointerY, 26, 1);
					if (px <= (frame[0] + 35)
							* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
							&& px >= (frame[0] - 35)
									* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
							&& py <= (frame[1] + 35)
									* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)
							&& py >= (frame[1] - 35)
									* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)) {
						doSelect(8);
					}
					
					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							pointerX, pointerY, 26, 2);
					disp.setPointerRect(0, frame[0] - 30, frame[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);
					
					nKey = disp.PointerArea(px, py);
				}

			} else//nSelDetailed
			{
				disp.ClearPointerRect();
				// Reloads the bag before hit-testing so nGoodsTotal matches what is on screen.
				getSetTempGoods(4, nGoodsType);
				nGoodsTotal = getTotalGoods(0);

				if (nPoint != 0) {

					int px = nPoint >> 16;
					int py = nPoint & 0xFFFF;
					disp.clearPointer();
					short frameX = 0, frameY = 0;
					short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
					frameX = frame[0];
					frameY = frame[1];

					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);

					frame = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 17);
					// The area around anchor 17 acts as the back key on every layer.
					disp.setPointerRect(1, frame[0] - 29, frame[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);

					nKey = disp.PointerArea(px, py);

					
					
					// The earlier key result is kept when no later test in this branch replaces
					// it.
					PointBar(px, py);

					if (nUILayer == 0) {
						// On the outer page, a tap anywhere in the centred 640×280 area acts as
						// SOFTKEY1 and enters the panel.
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
								MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
						
						nKey = disp.PointerArea(px, py);
					} else if (nSelDetailed == 0) {
						boolean hKey = false;
						int nc = -1;
						for (int i = 0; i < 4; i++) {
							frame = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, i + 32);
							if (px <= (frame[0] + 31)
									* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
									&& px >= (frame[0] - 31)
											* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
									&& py <= (frame[1] + 31)
											* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)
									&& py >= (frame[1] - 31)
											* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight))
								nc = i + 1;							
						}
						frame = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);
						// Unlike the plus buttons, the toggle's area starts at the anchor and
						// spans 38×20 to the right and down. Because it is checked last, it wins
						// on overlap.
						if (px <= (frame[0] + 38)
								* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
								&& px >= (frame[0] + 0)
										* ((float) MainDisp.screenWidth / (float) MainDisp.decWidth)
								&& py <= (frame[1] + 20)
										* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight)
								&& py >= (frame[1] + 0)
										* ((float) MainDisp.screenHeight / (float) MainDisp.decHeight))
							nc = 0;
						
						
						// A hit is replayed as KEY_NUM5 with nGoodsSelY pointing at the button, so
						// the confirm case does the toggle or the stat increase.
						if (nc != -1) {
							nKey = MainDisp.KEY_NUM5;
							nGoodsSelY = (short) (nc);
							hKey = true;
						}

						if (!hKey) {
							frame = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, 46);
							// The area at anchor 46 maps to KEY_NUM0, the paid reset.
							disp.setPointerRect(2, frame[0] - 62, frame[1] - 19,
									124, 38, MainDisp.KEY_NUM0);
							frame = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2,
									nDrawClass, 14);

							nKey = disp.PointerArea(px, py);
							if (nKey == 0) {
								
								int iCol=nByteDataWH[0] ;
								int rowTotal= nGoodsTotal/iCol+(nGoodsTotal%iCol+(iCol-1))/iCol;
								int nLine=rowTotal;                                                  
								if(nLine>nByteDataWH[1])nLine=nByteDataWH[1];
								
								int iBase=nGoodsSel / (nLine*iCol)*(nLine*iCol); 
								
								
								// getPointerNum returns a cell index within the visible page, or
								// -1; iBase turns it into an index in the whole bag.
								nc = disp.getPointerNum(px, py, nLine,
										iCol, frame[0]+35, frame[1]-15,
										nByteDataWH[2], nByteDataWH[2], 0, 0);
								
								if (nc != -1 ){
									if(nc+iBase<nGoodsTotal){
										// Compared before nGoodsSel is updated, so only a second
										// tap on an already selected cell opens the action popup.
										if (nc+iBase == nGoodsSel&&nTempGoods!=null && nGoodsSel<nTempGoods.length) {
											checkButtonType(nGoodsSel);
											nSelDetailed=1;
										}
										nGoodsSel = (short) (nc+iBase);
									}
									
									
								}
							}
						}
					} else if (nSelDetailed == 1) {
						disp.clearPointer();

						byte lineH = 50;
						short wy = (short) ((Button.length + 1) * lineH), nWidth = 160;

						disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2,
								MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 40,
								MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, MainDisp.KEY_SOFTKEY2);

						nKey = disp.PointerArea(px, py);

						int nc = disp.getPointerNum(px, py, Button.length, 1,
								MainDisp.decWidth / 2 - nWidth / 2 - 5,
								MainDisp.decHeight / 2 - wy / 2, nWidth, lineH, 0, 0);
						if (nc != -1) {
							if (nc == nGoodsSelY)
								nKey = MainDisp.KEY_NUM5;
							nGoodsSelY = (short) nc;
						}
					} else if (nSelDetailed == 2) {
						disp.clearPointer();

						short wy = 300, nWidth = 280;

						// In the description panel the bottom-right square closes it, while the
						// left and right halves act as NUM2 and NUM8 for scrolling.
						disp.setPointerRect(0,
								MainDisp.decWidth / 2 + nWidth / 2 - 75,
								MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);

						disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,
								MainDisp.decHeight / 2 - 150, 140, wy,
								MainDisp.KEY_NUM2);
						disp.setPointerRect(2, (MainDisp.decWidth >> 1),
								MainDisp.decHeight / 2 - 150, 140, wy,
								MainDisp.KEY_NUM8);
						nKey = disp.PointerArea(px, py);

					}
				}
			}
		}
		switch (nKey) {
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_SOFTKEY1:
			
			// Until this flag is set, every confirm press only shows the alert, inside the panel
			// as well as on the outer page.
			if(!game.player.petZhaohuan){
				Dialog.getInstance(game).alert("This function has not been opened yet",null, 2);
			}else
			if (nUILayer == 0) {
				// Entering the panel starts at the status row, first bag cell, with the bag list
				// reloaded.
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
				getSetTempGoods(4, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
			} else {
				if (nSelDetailed == 0) {

					if (nUIStatus == 0) {
						if (nGoodsSelY == 0)
						{
							game.player.petDraw=!game.player.petDraw;
							if(game.player.petDraw){
								// Placing the pet on the player's grid cell and converting that
								// cell to position values keeps a newly shown pet from appearing
								// at a stale spot.
								game.pet.nByteData[0]=game.player.nByteData[0];
								game.pet.nByteData[1]=game.player.nByteData[1];
								game.gridToPos(game.pet.nByteData[0],game.pet.nByteData[1],game.pet.nShortData);
							}
						}
						else if (game.player.nPetStatusPoint > 0) {

							// Each point raises one stat and is counted in nAddPetStatusPoint at
							// index nGoodsSelY-1 so a reset can undo it; stat 9 also adds 5 to
							// nIntData[1].
							switch (nGoodsSelY) {
							case 1:
								game.pet.nShortData[7]++;
								game.player.nAddPetStatusPoint[0]++;
								game.player.nPetStatusPoint--;
								
								break;
							case 2:
								game.pet.nShortData[8]++;
								game.player.nAddPetStatusPoint[1]++;
								game.player.nPetStatusPoint--;
								
								break;
							case 3:
								game.pet.nShortData[9]++;
								game.player.nAddPetStatusPoint[2]++;
								game.player.nPetStatusPoint--;
								game.pet.nIntData[1]+=5;
								
								break;
							case 4:
								game.pet.nShortData[24]++;
								game.player.nAddPetStatusPoint[3]++;
								game.player.nPetStatusPoint--;
								
								break;
							
							}
						}
					}
					// From the bag row, confirm opens the action popup for the selected item if
					// that cell holds an item.
					if (nUIStatus == 1 && nTempGoods != null&&nGoodsSel<nTempGoods.length) {
						checkButtonType(nGoodsSel);
						nSelDetailed=1;

					}

				} else if (nSelDetailed == 1)
					doSelect(Button[nGoodsSelY]);
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			// Leaving the panel restores the default page size. Because nSelDetailed is still 0,
			// case 0 below then also closes the UI.
			if (nUILayer == 1&&nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nUIStatus = 0;
				nTempGoods = null;
				nGoodsTotal=(short)( nByteDataWH[0]*nByteDataWH[1]);
			}
			switch (nSelDetailed) {
			case 0:
				game.inUI = false;
				ExitGameUI();
				// Returning here skips the trailing nDrawClass and bUpdate updates.
				return;
			case 1:
				resetButton();
				nSelDetailed=0;
				break;
			case 2:
				nSelDetailed=0;
				break;
			}
			disp.clearKey();
			break;

		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM8:
			{

				if (nUILayer==0) {
					if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW||nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6)
						InterfaceSwitch(nKey, nDrawClass);
					if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8){
						if(!game.player.petZhaohuan){
							Dialog.getInstance(game).alert("This function has not been opened yet",null, 2);
						}else{
							MoveStr = 0;
							MoveTime = 0;
							nUILayer = 1;
							nGoodsSel = 0;
							getSetTempGoods(4, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						}
					}
				} else {
					
					if (nSelDetailed == 0 ) {
						MoveStr = 0;
						MoveTime = 0;
						switch (nUIStatus) {
						case 0:
							// On the status row nGoodsSelY runs 0 to 4, the toggle then four
							// stats; moving down from the last stat goes to the bag.
							if (nGoodsSelY == 4&&(nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)) {
								nUIStatus = 1;
								nGoodsSelY = 0;
							} else {
								nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, 5,
										nKey, 2);
							}
							break;
						case 1:
							// Only the top row, indices below the column count, goes back up to
							// the status row, landing on the last stat button.
							if (nGoodsSel < nByteDataWH[0] && (nKey == MainDisp.KEY_UP_ARROW || nKey == MainDisp.KEY_NUM2)) {
								nUIStatus = 0;
								nGoodsSel = 0;
								nGoodsSelY =  4;
								
							} else {
								// Same ceiling division as in drawUI, giving NextSel the row count
								// and last valid index.
								int rowCount=nGoodsTotal/nByteDataWH[0]+(nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0];
								nGoodsSel = (short) NextSel(nGoodsSel, rowCount, nByteDataWH[0],
										nGoodsTotal - 1, nKey);
							}
							break;
						}

					} else if (nSelDetailed == 1)
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
						 else if (nSelDetailed == 2) {
							int visibleLines = 290 / disp.nLineH;
							// Scrolling happens only when the text is longer than the panel; the
							// range passed is the number of start offsets, e.g. 12 lines with 7
							// visible give 6.
							if (itemInfo.length > visibleLines) {
								nOffset = MainDisp.runLRUD(
										nOffset,
										itemInfo.length - visibleLines + 1, nKey, 2);
							}
						}
				}
			}
			disp.clearKey();				
			break;
		case MainDisp.KEY_NUM0:  
			if (nUILayer != 0 && nSelDetailed == 0
					&& Dialog.getInstance(game).ask("costs 10000 gold reset pet attribute points?", 0))
			{
				// Each recorded allocation is subtracted from its stat and refunded. Allocations
				// {2,0,3,1} return 6 points, lower nShortData[9] by 3 and nIntData[1] by 15, and
				// then the records are zeroed.
				if (game.player.nMoney >= 10000)
				{
					game.player.nMoney -= 10000;
					int refund=0;
					for (int i=0;i<game.player.nAddPetStatusPoint.length;i++)
					{
						switch (i)
						{
						case 0:
							game.pet.nShortData[7]-=game.player.nAddPetStatusPoint[i];
							break;
						case 1:
							game.pet.nShortData[8]-=game.player.nAddPetStatusPoint[i];
							break;
						case 2:
							game.pet.nShortData[9]-=game.player.nAddPetStatusPoint[i];
							game.pet.nIntData[1]-=game.player.nAddPetStatusPoint[i]*5;
							break;
						case 3:
							game.pet.nShortData[24]-=game.player.nAddPetStatusPoint[i];
							break;
						}
						
						refund += game.player.nAddPetStatusPoint[i];
					}
					game.player.nPetStatusPoint += refund;
					for (int i=0;i<game.player.nAddPetStatusPoint.length;i++) game.player.nAddPetStatusPoint[i]=0;
					
					Dialog.getInstance(game).alert("Attribute points have been returned", null, 2);
				}
				else
				{
					Dialog.getInstance(game).alert("Not enough gold", null, 2);
				}
			}
			disp.clearKey();
			break;
		default:
			break;
		}
		// Every key path ends by asking drawUI to repaint, except the exit above.
		nDrawClass = 6;
		game.bUpdate |= 1;
	}
	/**
	 * Returns the part before the first '/' of the item's pet data record, or an empty string when
	 * there is no item at id.
	 */
	String getItemName(int id) {
		String[] name = { "" };

		if (nTempGoods != null&& id<nTempGoods.length) {
			disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
			
		return name[0];
	}

	/**
	 * Returns the part after the first '/' of the same record that getItemName reads, or an empty
	 * string when there is no item at id.
	 */
	String getItemInfo(int id) {

		String[] info = { "" };

		if (nTempGoods != null&& id<nTempGoods.length){
			disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0, 0, info, false);
			info[0] = MainDisp.splitString(info[0], '/')[1];
		}
			
		return info[0];
	}
	
	/**
	 * Ids match the ButtonType indices enabled in checkButtonType: 2 uses the selected item, 8
	 * opens its description at the top.
	 */
	void doSelect(int id) {
		switch (id) {
		case 2:
			usePetItem(nTempGoods[nGoodsSel][0]);
			// Consumes the item after its stats are applied, then reloads the bag so nTempGoods no
			// longer lists the used entry.
			deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
			getSetTempGoods(4, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY=0;
			resetButton();
			break;
		case 8:
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}	
	}
	
	/**
	 * Reads pet data fields 5 to 9 of the selected item and adds each positive value to its stat.
	 * Field 5 has no case and changes nothing, and field 8 also adds 5 per point to nIntData[1],
	 * as spending a point does.
	 */
	void usePetItem(int id) {
		for (int i = 0; i < 5; i++) {
			int nValue = disp.vecGetSetData(game.disp.nPetData, nTempGoods[nGoodsSel][0], i + 5, 0,null, false);
			if (nValue > 0) {
				switch (i) {
				case 1:	game.pet.nShortData[7]+=nValue;break;
				case 2:	game.pet.nShortData[8]+=nValue;break;
				case 3:	game.pet.nShortData[9]+=nValue; game.pet.nIntData[1]+=nValue*5; break;
				case 4:	game.pet.nShortData[24]+=nValue;break;
				}
			}
		}
	}
	
	/**
	 * Enables the use and description actions for a valid bag item. It then compacts every enabled
	 * ButtonType index into Button, so with only 2 and 8 set, Button is {2,8} and nGoodsSelY 0
	 * means use.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;
		if (nUIStatus==1&&nTempGoods != null&&id<nTempGoods.length) {
			ButtonType[2] = 1;
			ButtonType[8] = 1;
			
				
		}
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				buttonNum++;
		Button = new byte[buttonNum];
		byte j = 0;
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
	}

}
