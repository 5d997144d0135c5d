/*
 * Draws the system menu tab and maps keys and touches to its three rows. drawUI draws only a
 * bobbing pointer beside the selected row while layer 1 is active. In doKey, the first tap on a
 * row selects it and a second tap on the same row becomes KEY_NUM5. That key calls disp.doSelect
 * with the row plus 2 and closes the UI when it returns true. As on the status tab, down from the
 * tab strip enters the rows and KEY_SOFTKEY2 exits.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

//系统
public class UI_System extends GameUI
{
	public UI_System( Games g )
	{
		super( g );
		disp = g.disp;
	}

	@Override
	void drawUI( Graphics g, int ns )
	{
		drawRole( g, nDrawClass, 0 );
		// This local copy shadows the field and is only read here.
		byte nUILayer = this.nUILayer;

		// Anchors 4 to 6 are the rows; the pointer sits 30 pixels right of the selected one.
		short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 4 );
		int pointerX = np[0] + 30;
		int pointerY = np[1] + 0;

		if ( pointerX != -1 && pointerY != -1 && nUILayer == 1 )
		{
			// The offset cycles through 1, 2 and 3 as the counter advances: nGameStatus[0] = 10
			// gives 5 % 3 + 1 = 3.
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI( g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null );
		}

		game.bUpdate = 0;
	}

	void doKey( int nKey, int ns, int nPoint )
	{
		disp.clearPointer();
		disp.ClearPointerRect();
		// 对系统、基本界面的按键处理
		if ( nPoint != 0 )
		{
			int px = nPoint >> 16;
			int py = nPoint & 0xffff;
			short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0 );
			short sx = np[0];
			short sy = np[1];

			np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 );
			np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3 );
			// Anchor 3 holds this tab's exit button.
			disp.setPointerRect( 1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2 );
			nKey = disp.PointerArea( px, py );
			PointBar( px, py );
			if ( nUILayer != 0 )
			{
				int nc = -1;
				for ( int i = 0; i < 3; i++ )
				{
					short[] np1 = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4 );
					// Row boxes are 292x48 design pixels around each anchor, scaled to screen
					// pixels.
					if ( px <= ( np1[0] + 146 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && px >= ( np1[0] - 146 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && py <= ( np1[1] + 24 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) && py >= ( np1[1] - 24 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) )
						nc = i;
				}
				if ( nc != -1 )
				{
					// A tap on another row only moves the selection; a second tap on the same row
					// activates it.
					if ( nc == nGoodsSelY )
						nKey = MainDisp.KEY_NUM5;
					nGoodsSelY = ( short )nc;
				}
			}
			else
			{
				disp.setPointerRect( 2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1 );
				nKey = disp.PointerArea( px, py );
			}
		}

		switch ( nKey )
		{
			case MainDisp.KEY_SOFTKEY2:
				if ( nUILayer == 1 )
				{
					nUILayer = 0;
					nGoodsSelY = 0;
				}
				game.inUI = false;
				ExitGameUI();
				disp.clearKey();
				return;
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				if ( nUILayer == 0 )
					nUILayer = 1;
				else
				{
					disp.clearKey();
					// Rows are passed to doSelect offset by 2; a true result closes the UI.
					if ( disp.doSelect( nGoodsSelY + 2, 1 ) )
					{
						ExitGameUI();
						return;
					}
				}
				disp.clearKey();
				break;

			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
			case MainDisp.KEY_NUM8:
				if ( nUILayer == 0 )
				{
					if ( nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6 )
						InterfaceSwitch( nKey, nDrawClass );
					if ( nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8 )
						nUILayer = 1;
				}
				else
				{
					// Moves among the 3 menu rows, with wrap (6), unlike the status screen.
					nGoodsSelY = ( byte )MainDisp.runLRUD( nGoodsSelY, 3, nKey, 6 );
				}
				disp.clearKey();
				break;

		}
		// After each handled key the draw class is reset to 8, this tab's class, and a redraw is
		// requested.
		nDrawClass = 8;
		game.bUpdate |= 1;
	}
}
