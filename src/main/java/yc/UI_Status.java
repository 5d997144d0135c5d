/*
 * Shows the player's status screen and lets the player spend or refund attribute points. drawUI
 * looks up each layout anchor with disp.Fin_getFrame on the uiSTStatus sheet and prints one value
 * there through drawAttribute. Those values combine player fields, pet fields when heti is set,
 * and columns of nPotionsData for the item in nFurnishment[0][4]. doKey first turns a touch into a
 * key code through pointer rectangles, then acts on it. Layer 0 is the tab strip; layer 1 holds
 * the four allocation buttons and a reset button. Each spent point is also counted in
 * nAddStatusPoint, and payForReset reverses exactly those counted gains.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI
{
	short MoveStr = 0;
	short MoveTime = 0;
	String[] StatusInfo = new String[] {""};// 属性
	protected String[] PointInfo;// 属性点分配
	public UI_Status( Games g )
	{
		super( g );
		disp = g.disp;
		// Splits the point-allocation text from the game strings into lines once, at construction.
		PointInfo = MainDisp.splitString( disp.strGameData[MainDisp.IDS_POINTINFO], '\n' );
	}
	
	@Override
	void drawUI( Graphics g, int ns )
	{
		// The role is drawn first, so every value drawn below lands on top of it.
		drawRole( g, nDrawClass, 0 );
		// offy is never changed in this method, so np[1] + offy always equals np[1].
		int offy = 0;
		short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 31 );
		// Anchor 31 places the player's animated figure, offset by (12, 28), with half of
		// nGameStatus[0] as the frame counter.
		disp.drawFrame( g, game.player.nDrawPos[0], np[0] + 12, np[1] + 28, game.nGameStatus[0] / 2, -1, game.nUiWorkClip );
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
		drawAttribute( g, np[0], np[1] + offy, ( int )game.player.nShortData[25] + "", 14, true );
		// 经验
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );
		// Integer percentage of the level's experience: 450 of 1200 gives 45000 / 1200 = 37, shown
		// as "37%".
		drawAttribute( g, np[0], np[1] + offy, game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1] + "%", 14, true );
		// 力量
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6 );
		// Shifts the value left by 6 pixels per digit that countDigits counts, so the numbers of
		// the four base stats stay aligned as they grow.
		drawAttribute( g, np[0] - countDigits( game.player.nShortData[7] ) * 6, np[1], game.player.nShortData[7] + "", 14, true );
		// 防御
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7 );
		drawAttribute( g, np[0] - countDigits( game.player.nShortData[8] ) * 6, np[1], game.player.nShortData[8] + "", 14, true );
		// 体质
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8 );
		drawAttribute( g, np[0] - countDigits( game.player.nShortData[9] ) * 6, np[1], game.player.nShortData[9] + "", 14, true );
		// 智力
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9 );
		drawAttribute( g, np[0] - countDigits( game.player.nShortData[24] ) * 6, np[1], game.player.nShortData[24] + "", 14, true );
		// 属性点
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10 );
		drawAttribute( g, np[0], np[1] + offy, game.player.nStatusPoint + "", 14, true );
		// 属性点分配
		for ( int i = 0; i < 4; i++ )
		{
			// Anchors 46 to 49 are the four plus buttons; doKey hit-tests the same anchors, and
			// the buttons are drawn only while unspent points remain.
			np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 46 );
			if ( game.player.nStatusPoint > 0 )
				disp.drawUI( g, disp.uiSTStatus, np[0], np[1], 13, i, null );
		}
		// 攻击力
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15 );
		short atkX = np[0];
		int atkY = np[1] + offy;
		short atkExtra = game.player.nShortData[23];
		// Attack is strength (nShortData[7]) doubled plus the extra in nShortData[23]: strength 12
		// with extra 30 gives 54.
		int atkTotal = game.player.nShortData[7] * 2 + atkExtra;
		
		// When heti is set, the pet's attack is scaled by nSkill[15][1] tenths and added,
		// multiplying before dividing: pet 20 + 2 * 15 = 50 at level 3 gives 150 / 10 = 15, so 54
		// becomes 69.
		drawAttribute(g, atkX, atkY, 
		    String.valueOf(
		        (game.player.heti 
		            ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) 
		                * game.player.nSkill[15][1] / 10 
		            : 0) 
		        + atkTotal
		    ), 
		    14, 
		    true
		);
		// 防御力
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16 );
		short defX = np[0];
		int defY = np[1] + offy;
		int defBase = game.player.nShortData[12] + game.player.nShortData[8];
		int defStat = game.player.nShortData[9] + defBase;
		int defSkillBonus = game.player.nSkill[10][1] * 5 + 100;
		// Defense is a percentage of the three summed stats: 100 plus 5 per nSkill[10][1] level,
		// plus 5 more when addDefence is set. A sum of 40 at skill 2 with addDefence gives 115 *
		// 40 / 100 = 46.
		int defTotal = (defSkillBonus + (game.player.addDefence ? 5 : 0)) * defStat / 100;
		
		drawAttribute(g, defX, defY, 
		    String.valueOf(
		        (game.player.heti 
		            ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) 
		                * game.player.nSkill[15][1] / 10 
		            : 0) 
		        + defTotal
		    ), 
		    14, 
		    true
		);
		// 命中率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17 );
		drawAttribute( g, np[0], np[1] + offy, game.player.nIntData[1] + "", 14, true );
		// 回避率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18 );
		drawAttribute( g, np[0], np[1] + offy, game.player.nShortData[6] + "", 14, true );
		// 暴击几率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19 );
		int ac = 0;
		// ac takes column 6 of the nPotionsData row for the item in slot nFurnishment[0][4], at
		// row slot + nFMOffset - 1. It stays 0 when the slot is 0 or the value is not positive.
		if ( game.player.nFurnishment[0][4] > 0 )
			if ( game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false ) > 0 )
				ac = game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false );
		short critX = np[0];
		int critY = np[1] + offy;
		// Defense adds one crit point per 28 and intelligence one per 14, truncated: 56 defense
		// and 28 intelligence add 2 + 2.
		int critBase = game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0] + ac;
		int critTotal = game.player.nSkill[9][1] + critBase;
		String critText = (game.player.heti 
		    ? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) 
		        * game.player.nSkill[15][1] / 10 
		    : 0
		) + critTotal + "";
		drawAttribute(g, critX, critY, 
		    critText + "%", 
		    14, 
		    true
		);
		// 抗暴率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20 );
		// This line is a fixed "85%" text, not computed from any field.
		drawAttribute( g, np[0], np[1] + offy, "85%", 14, true );
		// 攻击命中率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21 );
		ac = 0;
		// Same item lookup as the crit line, but reading column 9.
		if ( game.player.nFurnishment[0][4] > 0 )
			if ( game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false ) > 0 )
				ac = game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false );
		// Also counts one point per 28 defense, like the crit formula.
		drawAttribute( g, np[0], np[1] + offy, game.player.nEspecial[1] + ac + game.player.nShortData[8] / 28 + "%", 14, true );
		// 恢复药水使用率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24 );
		ac = 0;
		// Same item lookup, column 8.
		if ( game.player.nFurnishment[0][4] > 0 )
			if ( game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false ) > 0 )
				ac = game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false );
		drawAttribute( g, np[0], np[1] + offy, game.player.nEspecial[5] + ac + "%", 14, true );
		//暴击百分比加成
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25 );
		ac = 0;
		// Same item lookup, column 7.
		if ( game.player.nFurnishment[0][4] > 0 )
			if ( game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false ) > 0 )
				ac = game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false );
		drawAttribute( g, np[0], np[1] + offy, game.player.nEspecial[4] + ac + "%", 14, true );
		// 屠城时间加成
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22 );
		drawAttribute( g, np[0], np[1] + offy, (int)game.player.nEspecial[2] + "%", 14, true );
		// 屠城加成率
		np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23 );
		ac = 0;
		// Same item lookup, column 5; the result is added to nEspecial[3] and the nSkill[12]
		// level.
		if ( game.player.nFurnishment[0][4] > 0 )
			if ( game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false ) > 0 )
				ac = game.disp.vecGetSetData( game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false );
		drawAttribute( g, np[0], np[1] + offy, game.player.nEspecial[3] + game.player.nSkill[12][1] + ac + "%", 14, true );

		// Clears the redraw request after a full paint; doKey sets bit 1 again after each handled
		// key.
		game.bUpdate = 0;
	}
	
	void doKey( int nKey, int ns, int nPoint )
	{
		//教学中禁止重分配属性点
		if( !game.player.StatusGuide )
		{
			// Rectangles from the previous call are cleared before this touch registers its own.
			disp.ClearPointerRect();
			// 对系统、基本界面的按键处理
			if ( nPoint != 0 )
			{
				// nPoint packs x in the high 16 bits and y in the low 16.
				int px = nPoint >> 16;
				int py = nPoint & 0xffff;
				disp.clearPointer();
				short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0 );
				short sx = np[0];
				short sy = np[1];
				np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 );
				// 退出游戏
				np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29 );
				// Anchor 29 gets a 58-pixel square exit button mapped to KEY_SOFTKEY2; PointerArea
				// then returns the key of the rectangle that was hit.
				disp.setPointerRect( 1, np[0] - 29, np[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2 );
				nKey = disp.PointerArea( px, py );

				PointBar( px, py );
				if ( nUILayer != 0 )
				{
					boolean hKey = false;
					int nc = -1;
					short[] np1;
					// 属性点分配
					for ( int i = 0; i < 4; i++ )
					{
						np1 = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 46 );
						// Button boxes reach 31 design pixels around each anchor and are scaled to
						// screen pixels. An anchor x of 400 on a screen twice the design width
						// accepts px 738 to 862. Later matches overwrite earlier ones.
						if ( px <= ( np1[0] + 31 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && px >= ( np1[0] - 31 ) * ( ( float )MainDisp.screenWidth / MainDisp.decWidth ) && py <= ( np1[1] + 31 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) && py >= ( np1[1] - 31 ) * ( ( float )MainDisp.screenHeight / MainDisp.decHeight ) )
							nc = i;
					}

					if ( nc != -1 )
					{
						// A button tap is turned into KEY_NUM5 with that row selected, so it
						// spends a point through the same path as the keypad.
						nKey = MainDisp.KEY_NUM5;
						nGoodsSelY = ( short )nc;
						hKey = true;
					}
					if ( !hKey )
					{
						np1 = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 65 );
						// The reset button at anchor 65 (124x38, mapped to KEY_NUM0) is checked
						// only when no plus button was hit.
						disp.setPointerRect( 2, np1[0] - 62, np1[1] - 19, 124, 38, MainDisp.KEY_NUM0 );
						nKey = disp.PointerArea( px, py );
					}
				}
				else
				{
					// In layer 0, a 640x280 area around the design center maps to KEY_SOFTKEY1,
					// which enters layer 1.
					disp.setPointerRect( 2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1 );
					nKey = disp.PointerArea( px, py );
				}
			}
		}

		switch ( nKey )
		{
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				if ( nUILayer == 0 )
				{
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
				else
					switch ( game.player.nStatusPoint > 0 ? nGoodsSelY : -1 )
					{
						case 0:
							game.player.nShortData[7]++;// 力量+1
							// The added count is what payForReset later subtracts, so every
							// increase here must be paired with it.
							game.player.nAddStatusPoint[0]++;
							game.player.nStatusPoint--;
							break;
						case 1:
							game.player.nShortData[8]++;// 防御+1
							game.player.nAddStatusPoint[1]++;
							game.player.nStatusPoint--;
							break;
						case 2:
							game.player.nShortData[9]++;// 体质+1
							game.player.nAddStatusPoint[2]++;
							game.player.nStatusPoint--;
							game.player.nIntData[1] += 5;// 命中+5
							break;
						case 3:
							game.player.nShortData[24]++;// 智力+1
							game.player.nAddStatusPoint[3]++;
							game.player.nStatusPoint--;
							game.player.nShortData[6] += 5;// 回避+5
							break;
						default:
							break;
					}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY2:
				if( nUILayer == 1 )
				{
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelY = 0;
				}
				// Returning here skips the nDrawClass reset and the redraw request at the end.
				game.inUI = false;
				ExitGameUI();
				disp.clearKey();
				return;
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
					// In layer 0, left and right switch tabs, and down enters the allocation rows.
					if ( nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4 || nKey == MainDisp.KEY_NUM6 )
						InterfaceSwitch( nKey, nDrawClass );
					if ( nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8 )
					{
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
					}
				}
				else
				{
					MoveStr = 0;
					MoveTime = 0;
					// Moves the selection among the 4 allocation rows.
					nGoodsSelY = ( byte )MainDisp.runLRUD( nGoodsSelY, 4, nKey, 2 );
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_NUM0:
				// Reset is offered only in layer 1 and needs confirmation; gold is taken only when
				// at least 10000 is held.
				if ( nUILayer != 0 && Dialog.getInstance( game ).ask( "costs 10000 gold reset attribute points?", 0 ) )
				{
					if( game.player.nMoney >= 10000 )
					{
						game.player.nMoney -= 10000;
						payForReset();
					}
					else Dialog.getInstance( game ).alert( "Not enough gold", null, 2 );
				}
				disp.clearKey();
				break;
		}
		// Each handled key restores this screen's draw class 0 and requests a redraw.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

	//还原属性点
	public void payForReset()
	{
		// Example: nAddStatusPoint {3, 0, 2, 1} lowers strength by 3, constitution by 2 with hit
		// by 10, and intelligence by 1 with evasion by 5, then refunds 6 points.
		int refund = 0;
		int a;
		for ( a = 0; a < game.player.nAddStatusPoint.length; a++ )
		{
			switch ( a )
			{
				case 0: game.player.nShortData[7] -= game.player.nAddStatusPoint[a]; break;
				case 1: game.player.nShortData[8] -= game.player.nAddStatusPoint[a]; break;
				// These side effects undo the +5 hit or evasion given per point in doKey.
				case 2: game.player.nShortData[9] -= game.player.nAddStatusPoint[a]; game.player.nIntData[1] -= game.player.nAddStatusPoint[a] * 5; break;
				case 3: game.player.nShortData[24] -= game.player.nAddStatusPoint[a]; game.player.nShortData[6] -= game.player.nAddStatusPoint[a] * 5; break;
				default: break;
			}
			// Indexes past 3 change no stat but are still refunded.
			refund += game.player.nAddStatusPoint[a];
		}
		game.player.nStatusPoint += refund;
		// Zeroing afterwards means a second reset refunds nothing.
		for ( a = 0; a < game.player.nAddStatusPoint.length; a++ )
			game.player.nAddStatusPoint[a] = 0;
	}
}
