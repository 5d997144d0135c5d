/*
 * Runs the game's modal message boxes, yes/no questions, option menus, paged speech bubbles,
 * scrolling credits and timed fade captions, all through one shared instance. alert, ask and
 * select all call setInfo. setInfo lays out the text into static fields, plays any blocking
 * animation, then loops polling keys and the pointer, calling disp.update and sleeping 50 ms per
 * tick until a result flag is set. draw, byStepDrawMessage and drawMessage read that same static
 * state to paint the box, and setInfo clears most of it before returning.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class Dialog
{
	protected MainDisp disp;
	protected Games game;
	// Dialog interface
	public static short nFrameHeight;
	/**
	 * The single shared instance; getInstance builds it from the first Games passed and ignores
	 * the argument on later calls.
	 */
	private static Dialog DiaInstance;
	/**
	 * Wrapped lines of the current message, filled by setInfo, read by draw and nulled when
	 * setInfo returns.
	 */
	public static String[] strInfo = null;
	/**
	 * The nClass of the current call, which picks the layout branch in setInfo, draw and
	 * byStepDrawMessage.
	 */
	public static byte nCharType = 0;
	public  static String[] strOption = null;
	public static short[] idInfo = null;
	public byte imgHeadType;
	public byte nDynamic;
	public short nwidthb;
	private short nInfoWidth,nInfoHeight, nInfoY, nwidthc;
	public short nGe, nGel;
	private byte nInfoType, nInfoSelect;
	
	/**
	 * nSetColor is the class 6 fade value: it rises from 0 to 255, holds, then goes negative while
	 * fading out.
	 */
	public static int nSetColor = 0, nStepFirstLine = 0;
	/**
	 * Speaker name; a non-empty value adds a name line and label. setInfo resets it to empty on
	 * return, so callers must set it before each call.
	 */
	public static String nName="";
	
	/**
	 * Pixel scroll offset for credit classes 4 and 5. draw adds one per paint, setInfo adds more
	 * per key press, and setInfo resets it to 0 afterwards.
	 */
	public static short MoveStr = 0;
	
	/**
	 * Bit flags. setInfo's nt argument combines them to choose which commands the box offers, and
	 * the low byte of its result holds the flag that ended it. MUPDATE only requests a redraw
	 * after closing.
	 */
	static final byte MOK = 0x01;
	static final byte MCANCEL = 0x02;
	static final byte MCLOSE = 0x04;
	static final byte MUPDATE = 0x08;
	
	private Dialog(Games g)
	{
		nwidthb = 0;
		game = g;
		disp = g.disp;
	}	
	
	public static Dialog getInstance(Games g)
	{
		if (DiaInstance == null)
		{
			DiaInstance = new Dialog(g);
		}
		return DiaInstance;
	}
	
	/**
	 * Drops the shared text arrays so draw has nothing left to show.
	 */
	public void freeDialog()
	{
		idInfo = null;
		strOption = null;
		strInfo = null;
		B_strInfo = null;
	}


	/**
	 * Shows a message with no command buttons and returns once it is dismissed. isDialog is
	 * cleared except for class 1, so only class 1 can let SOFTKEY2 set jumpDialog. If the text
	 * equals StrWords[85], fin_send_sms(4) runs after the box closes.
	 */
	void alert(String str, short[] idImg, int nClass)
	{
		if (nClass != 1)
		{
			game.isDialog = false;
		}
		setInfo(str, MUPDATE, 0, null, idImg, nClass);
		if (str.equals(game.StrWords[85]))
		{
			game.fin_send_sms(4);
		}
	}
	
	/**
	 * True only when the box ends with OK; cancel, the clear key or the lower-right hotspot give
	 * false.
	 */
	boolean ask(String str, int nclass)
	{
		game.isDialog = false;
		return (setInfo(str, MUPDATE|MCANCEL|MOK, 0, null, null, nclass) == MOK);
	}
	
	/**
	 * Returns the chosen option index, or -1 when the box ended with anything but OK. Example: OK
	 * on option 2 makes setInfo return 0x201; the low byte 1 is MOK, and 0x201 >> 8 gives 2.
	 */
	int select(String strInfo, String[] strOpt, boolean cancel)
	{
		game.isDialog = false;
		int id;
		if (cancel)
			id = setInfo(strInfo, MUPDATE|MCANCEL|MOK, 0, strOpt, null, 0);
		else
			id = setInfo(strInfo, MUPDATE|MOK, 0, strOpt, null, 0);
		if ((id & 0xFF) != MOK)
		{
			return -1;
		}
		else
		{
			return (id >> 8);
		}
	}
	
	/**
	 * Blocks until the box ends and returns the ending flag, with the selected option index
	 * shifted into bits 8 and up when options exist. A positive nWait auto-ends with MOK after
	 * that many 50 ms ticks, but only when the box has MCLOSE or no command at all.
	 */
	int setInfo(final String strCnt, int nt, int nWait, String[] strOpt, short[] idImg, int nClass)
	{
		nCharType = (byte)nClass;
		nInfoWidth = (short)(MainDisp.decWidth - 16);
		idInfo = idImg;
		nInfoType = (byte)nt;
		// Calculate height and width of message box
		switch (nClass)
		{
			case 0: // Simple
				nInfoWidth = (short)(MainDisp.decWidth - 28);
				strInfo = disp.splitString(strCnt, nInfoWidth, true, 0, true);
				// The class 0 frame is the text height plus 3 pixels, so the max below always
				// yields the frame height.
				nFrameHeight = (short)(strInfo.length * disp.nLineH + 3);
				nInfoHeight = (short)Math.max(strInfo.length * disp.nLineH, nFrameHeight);
				break;
			case 1:
				// The class 1 frame is fixed at four lines; longer text is paged by nBystep.
				nFrameHeight = (short)(disp.nLineH * 4);
				nInfoWidth = (short)(MainDisp.decWidth - 36);
				strInfo = disp.splitString(strCnt, nInfoWidth, true, 0, true);
				nInfoHeight = (short)Math.max(strInfo.length * disp.nLineH, nFrameHeight);
				break;
			case 2:
				nFrameHeight = (short)(disp.nLineH * 3);
				nInfoWidth = (short)(MainDisp.decWidth - 32);
				strInfo = disp.splitString(strCnt, nInfoWidth, true, 0, true);
				// In class 2 a speaker name takes one extra line above the text.
				if (nName.equals(""))
					nInfoHeight = (short)(strInfo.length * disp.nLineH);
				else
					nInfoHeight = (short)(strInfo.length * disp.nLineH + disp.nLineH);
				nFrameHeight = nInfoHeight;
				// Class 2 ignores idImg and uses the second uiMenu entry as its head image.
				idInfo = (short[])disp.uiMenu.elementAt(1);
				break;
			case 3:
				nInfoWidth = (short)(MainDisp.decWidth - 16);
				strInfo = disp.splitString(strCnt, nInfoWidth, true, 0, true);
				nInfoHeight = (short)(strInfo.length * disp.nLineH);
				break;
			case 4:
			case 5:
				nInfoWidth = (short)(MainDisp.decWidth - 24);
				strInfo = disp.splitString(strCnt, nInfoWidth, true, 0, true);
				nInfoHeight = (short)(strInfo.length * disp.nLineH);
				break;
			case 6:
				// Classes 6 and 7 split on '$' instead of by width and set no heights.
				strInfo = MainDisp.splitString(strCnt,'$');
				break;
			case 7:
				strInfo = MainDisp.splitString(strCnt,'$');
				break;
		}
		game.nDrawMapName = true;
		game.nDrawGetGoods = true;
		// Half a line is reserved for the command hint whenever any button flag is set.
		if ((nInfoType & (MCLOSE | MOK | MCANCEL)) != 0)	// Command
			nInfoHeight += disp.nLineH / 2;
		// Extra height if there are options
		if (strOpt != null)
		{
			strOption = strOpt;
			nInfoHeight += strOpt.length * disp.nLineH + 5;
			nFrameHeight += strOpt.length * disp.nLineH + 5;
		}
	
		// Text taller than the screen minus 24 is clamped and made scrollable, with nMaxH holding
		// the overflow line count. Example: decHeight 320, nLineH 20 and nInfoHeight 400 give
		// (400-320+24)/20 = 5. The height then clamps to 296, and command buttons add 2 more
		// scroll steps.
		if (nInfoHeight > MainDisp.decHeight - 24)
		{
			// All lines in a few pages to display
			disp.nMaxH = (nInfoHeight - MainDisp.decHeight + 24) / disp.nLineH;
			nInfoHeight = (short)(MainDisp.decHeight - 24);
			if ((nInfoType & (MCLOSE | MOK | MCANCEL)) != 0)
			{
				disp.nMaxH += 2;
			}
		}
		else
			disp.nMaxH = 0;
		int iReturn = 0;
		disp.nOffset = 0;
		nInfoSelect = 0;
		// By default the box is bottom-aligned with a 4 pixel margin; option menus are centred
		// vertically instead.
		nInfoY = (short)(MainDisp.decHeight - nInfoHeight - 4);
		if (strOpt != null)
			nInfoY = (short)(MainDisp.decHeight / 2 - nInfoHeight / 2);

		// Per-type positioning and blocking animations
		switch (nClass)
		{
			case 1: // Moving
				nInfoY = (short)(MainDisp.decHeight - nFrameHeight - 5);
				// nDynamic is the percentage scale draw uses for the frame; this loop brings it to
				// 100 at once, so the frame is drawn at full size.
				nDynamic = 20;
				while (nDynamic < 100)
				{
					nDynamic += 20;
				}
				// For class 1 this call pages the text and waits for keys. It returns early on
				// SOFTKEY2 without clearing it, and the check before the input loop keeps that
				// key, so the loop then handles it as a skip.
				nBystep(strInfo, nFrameHeight, false, nInfoWidth, nInfoY, nClass);
				break;
		
			case 2:
				nInfoY = (short)(MainDisp.decHeight / 2 - nInfoHeight / 2);
				nDynamic = 20;
				while (nDynamic < 100)
					nDynamic += 20;
				nBystep(strInfo, nInfoHeight, false, nInfoWidth, nInfoY, nClass);
				break;
			case 3:
				nInfoY = (short)(MainDisp.decHeight - MainDisp.decHeight/4);
				disp.Rms.fontDyna = 0;
				break;
			case 4:
				// Credits loop until the text has scrolled past: the distance is the text height
				// plus the screen height, and each key or touch adds 8 pixels. No result is set,
				// and the input loop below is skipped for class 4, so setInfo returns 0 here.
				while(MoveStr < strInfo.length*disp.nLineH + MainDisp.decHeight){
					int npt = disp.getPointer();
					int nKey = disp.getKey();
					if (nKey != 0 || npt != 0)
						MoveStr += 8;
					disp.update();	
				}
				MoveStr = 0;
				disp.sleep(800);
				break;
			case 5:
				// Class 5 scrolls only half a screen beyond the text, adds 4 pixels per key, and
				// returns MOK.
				while(MoveStr < strInfo.length*disp.nLineH + MainDisp.decHeight/2 ){
					int npt = disp.getPointer();
					int nKey = disp.getKey();
					if (nKey != 0 || npt != 0)
						MoveStr += 4;
					disp.update();	
				}
				MoveStr = 0;
				iReturn = MOK;
				disp.sleep(800);
				break;
			case 6:
				nSetColor =0;
				game.startTime = System.currentTimeMillis();
				// Runs for three fade phases of (wordChangeTime+1) seconds each, and Fin_setColor
				// recomputes the fade value every 20 ms.
				while((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime+1)*3000)
				{
					Fin_setColor();
					disp.update();
					disp.sleep(20);
				}
				iReturn = MOK;
				nSetColor = 0;
				break;
			case 7:
				game.startTime = System.currentTimeMillis(); 
				// Class 7 lasts the same three phases but only redraws the animated image.
				while((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime+1)*3000)
				{
					disp.update();
					disp.sleep(20);
				}
				iReturn = MOK;
				break;
		}

		int nTicks = 0;
		// A pending SOFTKEY2 is kept so a skip from nBystep still reaches the loop; any other key
		// is dropped so an earlier press does not answer the box.
		if (disp.getKey() != MainDisp.KEY_SOFTKEY2)
			disp.clearKey();
		while (iReturn == 0 && nClass != 4)
		{
			//--------------------- Keyboard and touch screen---------------------------
			int nKey = disp.getKey();
			
			int npt = disp.getPointer();
			disp.clearPointer();
			if (npt != 0)
			{
				// The pointer is packed with x in the high 16 bits and y in the low 16.
				int nPosX = npt >> 16;
				int nPosY = npt & 0x0000FFFF;
				int bx = (MainDisp.decWidth - nInfoWidth) / 2, by = nInfoY;
				int ey = by + nInfoHeight;
				if (strOpt != null)
				{
					int i = bx + nInfoWidth / 2;
					by += strInfo.length * disp.nLineH - 5;
					// Touching an option row selects it. The soft key area registered just below
					// the list maps a touch there to SOFTKEY1 through PointerArea.
					int nc = disp.getPointerNum(nPosX, nPosY, strOption.length, 1, 0, by, 
												MainDisp.decWidth, disp.nLineH, 0, 0);
					if (nc != -1)
						nInfoSelect = (byte)nc;
					by += strOption.length * disp.nLineH;
					disp.setPointerRect(0, 0, by, 60, disp.nLineH, MainDisp.KEY_SOFTKEY1);
					nKey = disp.PointerArea(nPosX,nPosY);
				} 
				else
				{
					ey -= 8;
					disp.pointerMessage(nPosX, nPosY);
					// With no command buttons, any touch ends the box. Class 1 is the exception:
					// there the left half acts as SOFTKEY1 and the right half as SOFTKEY2, and the
					// key switch below decides the result.
					if ((nInfoType & (MCLOSE | MOK | MCANCEL)) == 0)
					{
						if (nClass != 1)
						{
							int rect[] = { 0, 0, MainDisp.decWidth, MainDisp.decHeight};
							if (MainDisp.isInRect(rect,nPosX,nPosY))
								{
									iReturn = MCLOSE;
									// Ad visibility is changed through runOnUiThread because
									// Android views may only be modified on the UI thread; each
									// touch hotspot that ends the box does the same.
									GameActivity.getInstance().runOnUiThread(new Runnable() {
										public void run() {											
											GameActivity.getInstance().setGoogleAdsVisible(false); 
										}
									});	
								}
						}
						else
						{
							disp.setPointerRect(0, MainDisp.decWidth / 2, 0, 
								   			MainDisp.decWidth / 2, MainDisp.decHeight, MainDisp.KEY_SOFTKEY2);
							disp.setPointerRect(1, 0, 0, MainDisp.decWidth / 2,
							   				MainDisp.decHeight, MainDisp.KEY_SOFTKEY1);
							nKey = disp.PointerArea(nPosX, nPosY);
						}
					}
					int by1 = ey - disp.nLineH - 6;
					ey -= 2;
					if ((nInfoType & MCLOSE) == MCLOSE)
					{
						int rect[] = { MainDisp.decWidth - 12, by1, MainDisp.decWidth, ey };
						if (MainDisp.isInRect(rect,nPosX,nPosY))
							{
								iReturn = MCLOSE;
								GameActivity.getInstance().runOnUiThread(new Runnable() {
									public void run() {											
										GameActivity.getInstance().setGoogleAdsVisible(false); 
									}
								});	
							}
					}
					if ((nInfoType & MCANCEL) == MCANCEL)
					{
						// The cancel hotspot is a 200-pixel square at the lower right and the OK
						// hotspot one at the lower left, fixed in size whatever the screen.
						int rect[] = { MainDisp.decWidth - 200, MainDisp.decHeight - 200, MainDisp.decWidth + 0, MainDisp.decHeight };
						if (MainDisp.isInRect(rect,nPosX,nPosY))
							{
								iReturn = MCANCEL;
								GameActivity.getInstance().runOnUiThread(new Runnable() {
									public void run() {											
										GameActivity.getInstance().setGoogleAdsVisible(false); 
									}
								});	
							}
					}
					if ((nInfoType & MOK) == MOK)
					{
						int rect[] = { 0, MainDisp.decHeight - 200, 200, MainDisp.decHeight };
						if (MainDisp.isInRect(rect,nPosX,nPosY))
							{
								iReturn = MOK;
								GameActivity.getInstance().runOnUiThread(new Runnable() {
									public void run() {											
										GameActivity.getInstance().setGoogleAdsVisible(false); 
									}
								});	
							}
					}

				}
			}
			if (nKey != 0)
			{
				if (strOpt != null)
				{
					// With options, keys move the selection. If more rows remain below the
					// selection than the scroll room left, the view scrolls down one step.
					// Example: 5 options with index 1 selected leave 4 rows; with nMaxH 3 and
					// offset 0, 4 > 3, so the offset becomes 1.
					nInfoSelect = (byte)MainDisp.runLRUD(nInfoSelect, strOption.length, nKey, 6);
					disp.clearKey();
					if (disp.nMaxH > 0)
					{
						int lh = strOption.length - nInfoSelect;
						if (lh > disp.nMaxH - disp.nOffset)
							disp.nOffset++;
					}
				} 
				else if (disp.nMaxH > 0)
					disp.nOffset = MainDisp.runLRUD(disp.nOffset, disp.nMaxH, nKey, 2);
				// Key precedence: CLEAR and SOFTKEY2 prefer cancel over close, while SOFTKEY1,
				// SOFTKEY3 and 5 let close override OK because the MCLOSE test runs last.
				switch (nKey)
				{
					case MainDisp.KEY_CLEAR:
						if ((nInfoType & (MCLOSE | MOK | MCANCEL)) == 0) iReturn = MCLOSE;
						
						if ((nInfoType & MCANCEL) == MCANCEL)
							iReturn = MCANCEL;
						else if ((nInfoType & MCLOSE) == MCLOSE)
							iReturn = MCLOSE;
						break;
		
					case MainDisp.KEY_SOFTKEY1:
					case MainDisp.KEY_SOFTKEY3:
					case MainDisp.KEY_NUM5:
						if ((nInfoType & (MCLOSE | MOK | MCANCEL)) == 0)
							iReturn = MCLOSE;
						if ((nInfoType & MOK) == MOK )
							iReturn = MOK;
						
						if ((nInfoType & MCLOSE) == MCLOSE)
							iReturn = MCLOSE;
						
						break;
					case MainDisp.KEY_SOFTKEY2:
						// When the game has isDialog set, SOFTKEY2 skips the whole conversation:
						// it flags jumpDialog and ends with MOK.
						if (game.isDialog)
						{
							game.jumpDialog = true;
							iReturn = MOK;
							break;
						}
						if ((nInfoType & (MCLOSE | MOK | MCANCEL)) == 0) iReturn = MCLOSE;
						
						if ((nInfoType & MCANCEL) == MCANCEL)
							iReturn = MCANCEL;
						else if ((nInfoType & MCLOSE) == MCLOSE)
							iReturn = MCLOSE;
						
						break;
				}
			}
			// Each tick advances the game's frame counter and timers so animations keep moving
			// while the dialog blocks.
			game.bUpdate |= 1;
			game.nGameStatus[0]++;
			disp.update();
			disp.sleep(50);
			nTicks++;
			disp.nTimer++;
			if (nWait > 0 && nTicks > nWait)
				if ((nInfoType & MCLOSE) == MCLOSE || (nInfoType & (MCLOSE | MOK | MCANCEL)) == 0)
					iReturn = MOK;
		}
		
		disp.clearKey();
		
		// The option index is packed before strOption is nulled; clearing the shared text leaves
		// draw nothing to show.
		idInfo = null;
		if (strOption != null)
			iReturn |= (nInfoSelect << 8);
		strInfo = null;
		B_strInfo = null;
		nName="";
		strOption = null;
		nSetColor = 0;
		// With MUPDATE, bUpdate is set to 0x7F and one more update runs after the box is cleared.
		if ((nt & MUPDATE) != 0)
		{
			game.bUpdate = 0x7F;
			disp.update();
		}
		return iReturn;
	}
	
	/**
	 * Working copy of the lines for step display, with colour tags carried across lines.
	 * byStepDrawMessage reads it, and draw skips step text while it is null.
	 */
	public static String[] B_strInfo = null;
	
	/**
	 * Copies the lines into B_strInfo and, for class 1, shows them page by page. Each page waits
	 * until a soft key, 5 or a touch arrives.
	 */
	void nBystep(String[] n_strInfo, int nheight, boolean bSound, int width, int InfoY, int nClass)
	{
		clearStepMessage();
		disp.clearKey();
		disp.clearPointer();
		nInfoHeight = (short)nheight;
		nInfoWidth = (short)width;
		nInfoY = (short)InfoY;
		B_strInfo = new String[n_strInfo.length];
		B_strInfo[0]="";
		int d;
		for (d = 0; d < n_strInfo.length; d++)
		{
			B_strInfo[d] = n_strInfo[d];
		}
		// Carry an unclosed color tag over to the next line
		for (d=0; d<n_strInfo.length; d++)
		{
			boolean have = false;
			int tem =0;
			for (int j=0; j<B_strInfo[d].length(); j++)
			{				
				if (B_strInfo[d].charAt(j) == '&')
				{
					have = true;
					tem = j+1;
				}
				if (have && B_strInfo[d].charAt(j) == '|')
				{
					have = false;
				}
			}
			// Example: in "ab&1cd" the '&' at index 2 has no '|' after it, so the next line gets
			// "&1" prefixed; a later '|' on the same line cancels the carry.
			if (have && d+1<n_strInfo.length)
			{
				B_strInfo[d+1] = "&"+B_strInfo[d].charAt(tem)+B_strInfo[d+1];
			}
		}
		if(nClass == 1)
		{
			d = 0;
			// Each page advances by the frame's line count minus one. With a four-line frame and 7
			// text lines, d=0 waits (3<7), d=3 waits (6<7) and d=6 stops, so two presses are
			// needed and the last page stays shown.
			while(nFrameHeight/disp.nLineH+ d - 1 < n_strInfo.length)
			{
				while(disp.getKey() != MainDisp.KEY_SOFTKEY1 && disp.getKey() != MainDisp.KEY_SOFTKEY2 
					&& disp.getKey() != MainDisp.KEY_SOFTKEY3 && disp.getKey() != MainDisp.KEY_NUM5
					&& disp.getPointer() == 0)
				{
					disp.nTimer++;
					game.nGameStatus[0]++;
					game.bUpdate |= 1;
					disp.update();
					disp.sleep(50);
				}
				if(disp.getKey() == MainDisp.KEY_SOFTKEY2)
					return;
				disp.clearKey();
				disp.clearPointer();
				d += nFrameHeight/disp.nLineH - 1;
				// nStepFirstLine is the first line that byStepDrawMessage draws on the next frame.
				nStepFirstLine = d;
			}
		}
		disp.clearKey();
		disp.clearPointer();
		return;
	}
	public void clearStepMessage()
	{
		nStepFirstLine = 0;
		nwidthc = 0;
		nwidthb = 0;
		B_strInfo = null;
		
	}
		/**
		 * Draws up to nMaxLine lines of B_strInfo from nStepFirstLine, one character at a time so
		 * tags can switch the pen mid-line. '&' plus one digit selects a colour (1 red, 2
		 * 0x70F3FF, others nColor) and '|' returns to nColor. The character after '&' goes to
		 * parseInt, which throws if it is not a digit.
		 */
		void byStepDrawMessage(Graphics g, final int px, final int py, 
							   				  short[] idMsg, int nMaxLine, int nColor)
		{
			int by = py;
			switch (nCharType)
			{
				case 1: // Moving
					// Head picture
					if (idMsg != null)
					{
						// The head image is anchored at the left edge when imgHeadType is 1,
						// otherwise at the right edge, and the name label goes on the opposite
						// side.
						if (imgHeadType == 1)
							disp.drawFrame(g, idMsg, 0, MainDisp.decHeight - nFrameHeight - 5, 
							game.nGameStatus[0] / 2, -1, null);
						else 
							disp.drawFrame(g, idMsg, MainDisp.decWidth, MainDisp.decHeight - nFrameHeight - 5, 
							game.nGameStatus[0] / 2, -1, null);
					}
					// The name of roles
					if (!nName.equals(""))
					{
						if (imgHeadType == 1)
						{
							disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, by - 4, 2, -1, null);
							g.setColor(0xffffff);
							MainDisp.drawDString(nName,MainDisp.decWidth - 76, by - 40, 
												g, 0xffffff, 0x00, 17);
						}
						else
						{
							disp.drawUI(g, disp.uiSTRole, 0, by - 4, 3, -1, null);
							g.setColor(0xffffff);
							MainDisp.drawDString(nName,76, by - 40, 
									g, 0xffffff, 0x00, 17);
						}
					}
					break;
			
				case 2: // Sth in the center of screen
					if (idMsg != null)
					{
						if (!nName.equals(""))
						{
							// Class 2 draws the name centred with the head frame beside it, and
							// the text starts one line lower.
							disp.drawFrame(g, idMsg, MainDisp.decWidth / 2 - disp.font.stringWidth(nName) / 2 - 10, by + 3, 9, -1, null);
							g.setColor(0xffffff);
							g.drawString(nName, MainDisp.decWidth / 2 - disp.font.stringWidth(nName) / 2, by, 0);
							by += disp.nLineH;
						}
					}
					break;
			}
			g.setClip(px, py, MainDisp.decWidth, nInfoHeight);
			int nLine = B_strInfo.length;
			if (nLine > nMaxLine)
				nLine = nMaxLine;
			int iBase = nStepFirstLine;
			if (iBase < 0 )
				iBase = 0;
			int id,nPx;
			byte nFontColor=0;
			for(int i = 0;i<nLine;i++)
			{
				// A line index past the end of the buffer stops the loop, so the last page may
				// show fewer lines.
				id = ((i + iBase)%B_strInfo.length);
				if ((i + iBase >= B_strInfo.length) || (B_strInfo[id] == null))
					break;
					
					nPx = 0;
					for (int j = 0; j < B_strInfo[id].length();j++)
					{
						if (B_strInfo[id].charAt(j) == '&')
						{
							nFontColor = (byte)Integer.parseInt(B_strInfo[id].substring(j+1,j+2));
							continue;
						}
						if (B_strInfo[id].charAt(j) == '|')
						{
							nFontColor=0;
							continue;
						}
						
						if ((j>0) && (B_strInfo[id].charAt(j-1) == '&'))
						{
							continue;
						}
						
						if (j == 0 && id != B_strInfo.length - 1 && nFontColor != 0)
							B_strInfo[id] = "&" + (int)nFontColor + B_strInfo[id];
						else
						{
							switch (nFontColor)
							{
								case 1:
									g.setColor(0xff0000);
								break;
								case 2:
									g.setColor(0x70F3FF);
								break;
								default:
									g.setColor(nColor);
							}
							// Class 2 centres each line using half of its getMaxWidth width.
							if(nCharType == 2)
								g.drawString(String.valueOf(B_strInfo[id].charAt(j)),px + 1 + nPx + nInfoWidth/2
									- disp.getMaxWidth(B_strInfo[id])/2, by, 0);
							else
								g.drawString(String.valueOf(B_strInfo[id].charAt(j)),px + 1 + nPx, by + 2, 0);
								
							nPx += disp.font.stringWidth(""+B_strInfo[id].charAt(j));
						}
					}
					by += disp.nLineH;
			}
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		}
		

	
		/**
		 * Draws wy/nLineH lines of strMsg starting at index nOff inside a clip, shifted right by
		 * the head frame's width when idMsg is given. With jiantou, arrows appear when
		 * disp.nOffset can move up or down.
		 */
		void drawMessage(Graphics g, int px, int py, int wx, int wy, String[] strMsg, int nOff, short[] idMsg, int colorA,
				int colorB, boolean jiantou)
		{
			int iBaseX = 0;
			if (idMsg != null)
			{
				short[] clip = new short[4];
				disp.getFrameRect(0, 0, idMsg[0], clip, -1);
				disp.drawFrame(g, idMsg, px - clip[0], py - clip[1], disp.nTimer, -1, null);
				iBaseX += clip[2] - clip[0];
			}
			g.setClip(px, py, wx, wy);
			int by = py + 1;
			int nLines = wy / disp.nLineH;
			int id;
			for (int i = 0; i < nLines; i++)
			{
				id = i + nOff;
				if (id >= strMsg.length)
					break;
				MainDisp.drawDString(strMsg[id], iBaseX + px + 1, by, g, colorA, colorB, 20);
				by += disp.nLineH;
			}
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
				// Up and down arrows when more lines can be scrolled
			if (disp.nOffset > 0 && jiantou)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 25, MainDisp.decHeight - 25, 4, 2, null);
			if (disp.nOffset + 1 < disp.nMaxH && jiantou)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 24, MainDisp.decHeight - 25, 4, 3, null);
		}
		
		/**
		 * Paints the current box from the state setInfo stored, choosing the layout by nCharType,
		 * then draws the option list and command hints.
		 */
		void draw(Graphics g)
		{
			
			final byte b = 4;
			int bx = (MainDisp.decWidth - nInfoWidth) / 2, by = nInfoY;
			int ey = by + nInfoHeight;
			int ex = MainDisp.decWidth - 2;
			int ddx;
			int i;
			switch (nCharType)
			{
				case 0: // Simple box
					disp.drawFrame(g, 0, by - 13, MainDisp.decWidth, nFrameHeight + 26 + 5, 0x130D0D, 
							24, 24, 1, b+1, 0);
					drawMessage(g, bx, by - b - 1, nInfoWidth, nInfoHeight, strInfo, disp.nOffset, idInfo, 0xffffff,
							0x00, true);
					by += strInfo.length * disp.nLineH - 5;
					break;
				case 1: // Moving
				case 2: // Normal page , not moving
					int wx = (MainDisp.decWidth - 10) / 2;
					// The frame scales around the centre by nDynamic percent; at 100 it starts at
					// x 0 and spans the full screen width.
					disp.drawFrame(g, (wx - nDynamic * wx / 100) + 0,
						by + nFrameHeight / 2 - nFrameHeight / 2 * nDynamic / 100,
						(MainDisp.decWidth + 0) * nDynamic / 100,(nFrameHeight + 5) * nDynamic / 100, 0x130D0D, 
						24, 24, 1, b+1, 0);
					// Class 1 draws three lines at a time, matching nBystep's page step of frame
					// lines minus one.
					if (nDynamic >= 100 && B_strInfo != null) 
					{
						if(nCharType == 2){
							int Row = strInfo.length;
							byStepDrawMessage(g, bx,by+5,idInfo,Row,0xffffff);
						}
						else
							byStepDrawMessage(g, bx,by+4,idInfo,3,0xffffff);
					}
					ex -= 5;
					ey += 2;
					break;
				case 3:
					disp.Rms.fontLine(g,MainDisp.decWidth/2 - disp.font.stringWidth(strInfo[0])/2-8, MainDisp.decHeight - MainDisp.decHeight/4,
													 MainDisp.decWidth/2 + disp.font.stringWidth(strInfo[0])/2+8);
					if (disp.Rms.fontDyna == 0){
						g.setColor(0xffffff);
						g.drawString(strInfo[0], MainDisp.decWidth/2 - disp.font.stringWidth(strInfo[0])/2,MainDisp.decHeight - MainDisp.decHeight/4 , 0);
					}
					break;
				case 4:
					int id;
					g.setColor(0x0);
					g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
					int by2 = MainDisp.decHeight;
					for (i = 0;i<30;i++)
					{
						id = i;
						if (id >= strInfo.length)
							break;
						// Credit lines start at the screen bottom and move up by MoveStr.
						MainDisp.drawDString(strInfo[id], 12,by2-MoveStr,g,0xffffff,0x00, 20);
						by2 += disp.nLineH;
					}
					MoveStr++;
					break;
				case 5:
					g.setColor(0x0);
					g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
					disp.drawFrame(g, disp.nObjPos[game.nObjItem[1][1]][0], MainDisp.decWidth/2, MainDisp.decHeight/2,
								   game.nGameStatus[0] / 2, -1, null);
					by2 = MainDisp.decHeight ;
					// Class 5 shows the object image at the centre and clips the scrolling text to
					// the lower half.
					g.setClip(0,MainDisp.decHeight/2,MainDisp.decWidth,MainDisp.decHeight/2);
					for (i = 0;i<30;i++){
						id = i;
						if (id >= strInfo.length)
							break;
						MainDisp.drawDString(strInfo[id], 12,by2-MoveStr,g,0xffffff,0x00, 20);
						by2 += disp.nLineH;
					}
					MoveStr++;
					break;
				case 6:
					g.setColor(0x000000);
					g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
					// The sign of nSetColor picks the base colour passed to disp.setColor for the
					// fade.
					if (nSetColor < 0)
						disp.setColor(g, 0xffffff, nSetColor);
					else
						disp.setColor(g, 0x000000, nSetColor);
					for (int s = 0; s< strInfo.length;s++)
					{
						g.drawString(strInfo[s], MainDisp.decWidth/2 - disp.font.stringWidth(strInfo[s])/2,
							MainDisp.decHeight/2 - strInfo.length*10  + s*20,0);
					}
					ey = -20;
					break;
				case 7:
					g.setColor(0x000000);
					g.fillRect(0,0,MainDisp.decWidth,MainDisp.decHeight);
					int nIMAGEID = 0;
					int idObj;
					for(i = 0;i< game.nObjItem[1].length;i++){
						idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						// Picks the first object in nObjItem[1] whose speed bits 4 to 9 are all
						// set, falling back to index 0, and animates it at one frame per 200 ms.
						if (((nSpeed >> 4) & 0x003F) == 0x003F){
							nIMAGEID = i;
							break;
						}
					}
					disp.drawFrame(g,disp.nObjPos[game.nObjItem[1][nIMAGEID]][game.wordIndex],
								   MainDisp.decWidth/2, MainDisp.decHeight/2,(int)(System.currentTimeMillis()-game.startTime)/200,
								   -1,null);
					break;
			}
			g.setClip(bx, by, nInfoWidth, nInfoHeight);
			if (strOption != null)
			{
				bx += nInfoWidth / 2;
				i = 0;
				while (i < strOption.length && by < ey)
				{
					int dw = disp.font.stringWidth(strOption[i]) / 2;
					g.setColor(0xffffff);
					// The selected option gets a full-width white bar with blue text.
					if (i == nInfoSelect)
					{
						g.setColor(0xffffff);
						// Highlight the selected option
						g.fillRect(0, by, MainDisp.decWidth, disp.nLineH - 1);
						g.setColor(0x0000ff);
					}
					g.drawString(strOption[i], bx - dw, by, 20);
					by += disp.nLineH;
					i++;					
				}
				by += 5;
			}
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

			// Draw continue indicator
			if ((nInfoType & (MCLOSE | MOK | MCANCEL)) == 0 && nCharType < 3)
			{
				// The continue indicator bobs 1 to 3 pixels, cycling every six frames of
				// nGameStatus[0].
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
				if (nCharType == 1)
				{
					disp.drawUI(g, disp.uiMenu, 15, ey - 1 - 14 + ddx, 
					   		10, 0, null);
					GameUI.drawCommand(g, "", "Skip", (MainDisp.decWidth - nInfoWidth) / 2, MainDisp.decHeight - 2, 0xffffff);
				}
				else
					disp.drawUI(g, disp.uiMenu, ex - 22, ey - 1 - 10 + ddx, 
							10, 0, null);
			}
			if ((nInfoType & MCANCEL) == MCANCEL && nCharType!=3)
			{
				if (strOption != null)
					GameUI.drawCommand(g, "", "Cancel", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH + by - 2, 0xFFFFFF);
				else
					GameUI.drawCommand(g, "", "No", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH + by - 2, 0xFFFFFF);
			}
			if ((nInfoType & MOK) == MOK && nCharType!=3)
			{
				if (strOption != null)
					GameUI.drawCommand(g, "Confirm", "", 
							(MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH + by - 2, 0xFFFFFF);
				else
					GameUI.drawCommand(g, "Yes", "", (MainDisp.decWidth - nInfoWidth) / 2, disp.nLineH + by - 2, 0xFFFFFF);
			}
		}
		
		// Fade value for the font color: rises, holds, then goes negative
		void Fin_setColor()
		{
			// Example with wordChangeTime 0, so each phase is 1000 ms: at 500 ms the value is 127.
			// Between 1000 and 2000 ms neither branch runs, so the last value holds. At 2500 ms it
			// is -127.
			if((System.currentTimeMillis() - game.startTime) < (game.wordChangeTime+1)*1000){
				nSetColor = (int)( (System.currentTimeMillis() - game.startTime) * 255L / ((game.wordChangeTime+1)*1000));
				
				}
			else if((System.currentTimeMillis() - game.startTime) > (game.wordChangeTime+1)*2000)
			{
				nSetColor = -(int)( (System.currentTimeMillis() - game.startTime - ((game.wordChangeTime+1)*2000))* 255L / ((game.wordChangeTime+1)*1000));
				}
		}
}
