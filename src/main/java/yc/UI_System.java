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
		// Local copy: changes to nUILayer in this method do not affect the field.
		byte nUILayer = this.nUILayer;

		short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 4 );
		int pointerX = np[0] + 30;
		int pointerY = np[1] + 0;

		if ( pointerX != -1 && pointerY != -1 && nUILayer == 1 )
		{
			// Offset cycles 1, 2, 3 with the game timer so the pointer bobs.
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
			disp.setPointerRect( 1, np[0] - 29, np[1] - 29, 58, 58, 4 );
			nKey = disp.PointerArea( px, py );
			PointBar( px, py );
			if ( nUILayer != 0 )
			{
				int nc = -1;
				for ( int i = 0; i < 3; i++ )
				{
					short[] np1 = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4 );
					// Each row's hit box is 146 design pixels either side horizontally and 24
					// vertically, scaled to the screen.
					if ( px <= ( np1[0] + 146 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && px >= ( np1[0] - 146 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && py <= ( np1[1] + 24 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) && py >= ( np1[1] - 24 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) )
						nc = i;
				}
				if ( nc != -1 )
				{
					// The first tap only selects a row; tapping the already selected row confirms
					// it.
					if ( nc == nGoodsSelY )
						nKey = 53;
					nGoodsSelY = ( short )nc;
				}
			}
			else
			{
				disp.setPointerRect( 2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, -6 );
				nKey = disp.PointerArea( px, py );
			}
		}

		switch ( nKey )
		{
			case 4:
				if ( nUILayer == 1 )
				{
					nUILayer = 0;
					nGoodsSelY = 0;
				}
				game.inUI = false;
				ExitGameUI();
				disp.clearKey();
				return;
			case -6:
			case 23:
			case 53:
				if ( nUILayer == 0 )
					nUILayer = 1;
				else
				{
					disp.clearKey();
					// Entry index is offset by 2 for doSelect; on a true result the UI is closed
					// at once.
					if ( disp.doSelect( nGoodsSelY + 2, 1 ) )
					{
						ExitGameUI();
						return;
					}
				}
				disp.clearKey();
				break;

			case 19:
			case 20:
			case 21:
			case 22:
			case 50:
			case 52:
			case 54:
			case 56:
				if ( nUILayer == 0 )
				{
					if ( nKey == 22 || nKey == 21 || nKey == 52 || nKey == 54 )
						InterfaceSwitch( nKey, nDrawClass );
					if ( nKey == 20 || nKey == 56 )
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
		// Marks this screen as class 8 for drawing and the frame lookups.
		nDrawClass = 8;
		game.bUpdate |= 1;
	}
}
