/*
 * Shows the player's task log in one of two modes. When game.nTaskType is -1, it lists every task
 * whose state is 1 or 2 as selectable titles with a scrollable body; otherwise it shows only the
 * task that nTaskType names. The constructor measures the body box and init picks the mode and
 * fills HadTask/HadTaskId. getTasks turns one task's text into wrapped lines in ItemStr, which
 * drawUI pages through starting at nGoodsSel. Both doKey overloads turn touches into key codes and
 * then share one switch that moves from layer 0 to layer 1, changes the selection or scroll, or
 * leaves the screen.
 */
package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI{
	/**
	 * Titles of the listed tasks, kept parallel by position with HadTaskId, which holds each
	 * title's index into game.nGameTask; both are null when no task has state 1 or 2.
	 */
	protected String HadTask[];
	protected byte HadTaskId[];
	/**
	 * Set to the selected title index minus one whenever a move leaves that index above zero.
	 */
	int nOffset;
	public UI_Task(Games g) {
		super(g);

		disp = g.disp;
		// Visible body rows are the span getHeightOrWidth reports between frames 4 and 5, less 8
		// pixels of padding, divided by the line height; a span of 248 with nLineH 30 gives
		// (248-8)/30 = 8 rows.
		nRollTotal = (short)((getHeightOrWidth(
				nDrawClass,4, 
				nDrawClass,5,true)-(2*4))/disp.nLineH );

		short np[] = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,4);
		int tpx = np[0];
		short tpy = np[1];
		
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
		// Wrap width for body text is the horizontal distance from frame 4 to frame 5 less 30, so
		// frame x values of 100 and 500 give 370.
		nRollSel = (short)(np[0]-tpx-30);
		// nRoll gains one per task in state 1 or 2, and key handling uses it as the range for
		// moving between titles.
		for(int i=0;i<game.nGameTask.length;i++){
			if(game.nGameTask[i][0]==1||game.nGameTask[i][0]==2){
				nRoll++;
			}
		}
		
		// init runs last because getTasks needs nRollSel already set.
		init();
	}
	void init(){
		// -1 selects the list of active tasks; any other value is the index of the single task to
		// show.
		nUIStatus=game.nTaskType;
		if(nUIStatus==-1){
			int tasknum=0;	
			for (int a=0;a<game.nGameTask.length;a++)
				if (game.nGameTask[a][0]==1||game.nGameTask[a][0]==2) {
					// nGoodsTotal ends up holding the highest index of an active task, not the
					// count of them.
					nGoodsTotal =(short) a;
					tasknum++;
				}
			if(tasknum!=0){
				HadTask = new String[tasknum];
				HadTaskId = new byte[tasknum];
				int num=0;
					
				for (int a=0;a<game.nGameTask.length;a++)
					if (game.nGameTask[a][0]==1||game.nGameTask[a][0]==2) {
						// Task text lives at strGameData[IDS_TASK + index], and its first line is the
						// title.
						HadTask[num]=MainDisp.splitString(disp.strGameData[a+MainDisp.IDS_TASK], '\n')[0];
						HadTaskId[num]=(byte)a;
						num++;
					}
				// Loads the body for whichever title nGoodsType currently selects.
				getTasks(HadTaskId[nGoodsType],nRollSel);
			}else{
				HadTask=null;
				HadTaskId=null;
			}
		}else{
			// Repeats the constructor's measurement so the row count and wrap width are current
			// before the single task's body is built.
			nRollTotal = (short)((getHeightOrWidth(
					nDrawClass,4, 
					nDrawClass,5,true)-(2*4))/disp.nLineH );
			short np[] = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,4);
			int tpx = np[0];
			short tpy = np[1];
			
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
			nRollSel = (short)(np[0]-tpx-30);
			getTasks(nUIStatus,nRollSel);
		}
	}
	@Override
	void drawUI(Graphics g,int ns){
		drawRole(g,nDrawClass,0);
		short np[] ;
		int pointerX=-1;
		int pointerY=-1;//短按钮图标坐标
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,2);
		short tpxe = np[0];
		short tpye = np[1];
		
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,3);
		short tpx2 = np[0];
		short tpy2 = np[1];
		
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,4);
			short tpx3 = np[0];
			short tpy3 = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
			short tpx4 = np[0];
			short tpy4 = np[1];
			if(nUIStatus==-1){
				if(HadTask!=null){
					for(int i=0;i<HadTask.length;i++){
						// Only six title slots exist, at frames 12 to 17, so titles past the sixth
						// are not drawn.
						if(i<=5){
						np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,12+i);
						
						MainDisp.drawDString(HadTask[i],
								np[0]-40-100,  //任务种类列表
								np[1]-12, g,0xffffff, 0, 20);
						if(i==nGoodsType){
							// The selection pointer sits 50 pixels right of the selected title's
							// frame point.
							pointerX=np[0]+50;
							pointerY=np[1];
						}
						}
					}
				}
				else
					MainDisp.draw5DString("No task",MainDisp.decWidth/2-disp.font.stringWidth("No task")/2,
							tpy3+4+(tpy4-tpy3)/2-disp.font.getHeight()/2, g,0xffffff, 0, 20);
   
				int dh = disp.nLineH;
				int nLine = nRollTotal;
				int by = tpy3 + 10;
				
				if(ItemStr!=null)
				for( int i=0;i<nLine;i++){//显示任务列表内容
					// nGoodsSel is the first body line shown, so the page covers lines nGoodsSel
					// up to nGoodsSel+nRollTotal-1.
					int id = i+nGoodsSel;
					if(id>=ItemStr.length)break;
					MainDisp.draw5DString(ItemStr[id], tpx3+15,by, g, 0xffffff,0, 20);
					by += dh;
				}
				if(nUILayer==1){
					if(pointerX!=-1&&pointerY!=-1){//显示短按钮
						// ddx alternates between 0 and 1 every four ticks of nGameStatus[0],
						// making the pointer jitter.
						int ddx = game.nGameStatus[0] / 4 % 2;
						disp.drawUI(g,disp.uiSTRole,pointerX+ddx,pointerY+ddx,5,2,null);
					}
					// dd cycles 1, 2, 3 every two ticks, and the up and down arrows shift by it in
					// opposite directions.
					int dd = ((game.nGameStatus[0] / 2) % 3) + 1;
					// The up arrow appears only when lines are scrolled off the top, and the down
					// arrow only when lines remain below the page.
					if (nGoodsSel > 0) {
						disp.drawUI(g,disp.uiMenu,tpx4-55-dd,tpy4-17,4,0,null);
					}
					if (ItemStr!=null && (nGoodsSel+nLine) < ItemStr.length) {
						disp.drawUI(g,disp.uiMenu,tpx4-50+dd,tpy4-17,4,1,null);
					}
				}
				
			}
			else {
				// In single-task mode, the one title sits in the first title slot and the scroll
				// arrows show without waiting for layer 1.
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,12);
				MainDisp.drawDString(MainDisp.splitString(disp.strGameData[nUIStatus+MainDisp.IDS_TASK], '\n')[0],np[0]-40-100,  //任务种类列表
						np[1]-12, g,0xffffff, 0, 20);
				int dh = disp.nLineH;
				int nLine = nRollTotal;
				int by = tpy3 + 10;
				
				if(ItemStr!=null)
				for( int i=0;i<nLine;i++){//显示任务列表内容
					int id = i+nGoodsSel;
					if(id>=ItemStr.length)break;
					MainDisp.draw5DString(ItemStr[id], tpx3+15,by, g, 0xffffff,0, 20);
					by += dh;
				}
				int dd = ((game.nGameStatus[0] / 2) % 3) + 1;
				if (nGoodsSel > 0) {
					disp.drawUI(g,disp.uiMenu,tpx4-55-dd,tpy4-17,4,0,null);
				}
				if (ItemStr!=null && (nGoodsSel+nLine) < ItemStr.length) {
					disp.drawUI(g,disp.uiMenu,tpx4-50+dd,tpy4-17,4,1,null);
				}
			}
			// Clears the redraw request that doKey sets with bUpdate |= 1.
			game.bUpdate = 0;
	}
	void doKey(int nKey,int ns,int nPoint){
		if(!game.player.PetGuide){
			disp.ClearPointerRect();
			if (nPoint != 0) {
				// The touch point is packed with x in the high 16 bits and y in the low 16 bits,
				// so (100<<16)|200 yields x 100 and y 200.
				int nX = nPoint >> 16;
				int nY = nPoint & 0xffff;
				disp.clearPointer();
				short np2[] = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,0);
				
				short tpxe = np2[0];
				short tpye = np2[1];
				
				disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,1);
				np2 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,7);
				// A 58-pixel square around frame 7 maps a touch to KEY_SOFTKEY2, the back action.
				disp.setPointerRect(1,np2[0]-29,np2[1]-29,58, 58,MainDisp.KEY_SOFTKEY2);//返回
				disp.PointerArea(nX, nY);
				PointBar(nX, nY);
				if (nUILayer == 0) {
					// In layer 0, a 640 by 280 box centred on the screen turns any touch inside it
					// into a confirm.
					disp.setPointerRect(2,MainDisp.decWidth/2-320,MainDisp.decHeight/2-140,  640, 280,MainDisp.KEY_SOFTKEY1);
					nKey = disp.PointerArea(nX, nY);
				}else{
					short[] np3;//任务各条目
				if(HadTask!=null){
					for(int i=0;i<6;i++){
					 	if((i<HadTask.length)){
					 		np3 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,12+i);

							// Title hit boxes span ±146 by ±24 design pixels around each title
							// frame, scaled to screen pixels; with decWidth 1280, screenWidth 640
							// and frame x 400, x must fall in 127 to 273.
							if (nX <= (np3[0]+146)*((float)MainDisp.screenWidth/MainDisp.decWidth)
									&& nX >= (np3[0]-146)*((float)MainDisp.screenWidth/MainDisp.decWidth)
									&& nY <= (np3[1]+24)*((float)MainDisp.screenHeight/MainDisp.decHeight)
									&& nY >= (np3[1]-24)*((float)MainDisp.screenHeight/MainDisp.decHeight)) {
								nGoodsType = (short) (i);
								// After the hit test for each visible title, the body is rebuilt
								// for the current selection.
								nGoodsSel = 0;// the new body shows from its top
							}
					 		getTasks(HadTaskId[nGoodsType],nRollSel);
						}
					}
				}
					 np3 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
				int dd = ((game.nGameStatus[0] / 2) % 3) + 1;
						// The scroll hit boxes move with the same dd phase that drawUI uses for
						// the arrows.
						disp.setPointerRect(4,np3[0]-75+dd,np3[1]-29,21,21,MainDisp.KEY_NUM4);
						disp.setPointerRect(5,np3[0]-50-dd,np3[1]-29,21,21,MainDisp.KEY_NUM6);
					
					nKey = disp.PointerArea(nX,nY);
				
				}
			}
		}
			
			switch (nKey) {
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				// A confirm in layer 0 enters layer 1 on the first title. In layer 1 it either
				// accepts the single task or, in list mode, switches to GS_NPCMAP and empties the
				// game.nother stack.
				if (nUILayer == 0) {
					nGoodsType = 0;
					if (HadTask!=null){
						getTasks(HadTaskId[nGoodsType],nRollSel);
					}
					nUILayer = 1;
				} else {
					if(nUIStatus!=-1){
						
						// Accepting sets the task's state to 1 and records its index in nTaskMap
						// before UI_Map opens; the return skips the redraw flags at the end.
						game.nGameTask[nUIStatus][0] = 1;
						
						game.nTaskType=-1;
						ExitGameUI();
						game.nTaskMap=nUIStatus;//任务的对于的城镇id
						game.nother.addElement(new UI_Map(game));
						return;
					}else{
						game.getSetStatus(0,Games.GS_NPCMAP,true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						game.inUI = true;  
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY2:
				// Back in list mode just closes the screen; in single-task mode it accepts the
				// task exactly as confirm does.
				if(nUIStatus==-1){
				game.inUI = false;
				nGoodsSel = 0;
				game.nTaskType=-1;
				ExitGameUI();
				return;
				}else{	
					if(nUIStatus!=-1){
						game.nGameTask[nUIStatus][0] = 1;
						game.nTaskType=-1;
						ExitGameUI();
						game.nTaskMap=nUIStatus;//任务的对于的城镇id
						game.nother.addElement(new UI_Map(game));
						return;
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM8:
				if (nUILayer == 0) {
					// In layer 0 only down enters layer 1; up is ignored.
					if (nKey == MainDisp.KEY_DOWN_ARROW||nKey == MainDisp.KEY_NUM8) {
						nGoodsType = 0;
						if (HadTask!=null){
							getTasks(HadTaskId[nGoodsType],nRollSel);
						}
						nUILayer = 1;
					}  
				}else{
					if(nUIStatus==-1){
						nGoodsSel = 0;
						if(HadTask!=null){
							// Moving between titles resets the body scroll to the top, then
							// reloads the body of the newly selected task.
							nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll, nKey, 2);
							if(nGoodsType>0)
								nOffset = (short) (nGoodsType-1);
						getTasks(HadTaskId[nGoodsType],nRollSel);
						}
					}
				}  
				disp.clearKey();
				break;
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
				if (nUILayer == 0) {
					InterfaceSwitch(nKey,nDrawClass);
				}else if(ItemStr!=null){
					// The count passed is ItemStr.length-nRollTotal+1; 20 lines with 8 rows give
					// 13, the number of first lines (0 to 12) whose page still ends at or before
					// the last line.
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length-nRollTotal+1, nKey, 1);
				}
				disp.clearKey();
				break;
			default:
				break;
			}  
			// Every handled key that does not return leaves nDrawClass at 5 and requests a redraw.
			nDrawClass = 5;
			game.bUpdate |= 1;
		
	}
	/**
	 * Takes the same keys as the other overload but lays out touch areas differently: in layer 1
	 * it uses two 100 by 80 boxes for up and down instead of per-title hit boxes.
	 */
	void doKey(int nKey,int ns,int nPoint,int i){
		if(!game.player.PetGuide){
		disp.ClearPointerRect();
		if (nPoint != 0) {
			int nX = nPoint >> 16;
			int nY = nPoint & 0xffff;
			disp.clearPointer();
			short np2[] = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,0);
			short tpxe = np2[0];
			short tpye = np2[1];
			np2 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,7);
			disp.setPointerRect(1,np2[0]-29,np2[1]-29,58, 58,MainDisp.KEY_SOFTKEY2);//返回
			disp.PointerArea(nX, nY);
			if (nUILayer == 0) {
				disp.setPointerRect(2,MainDisp.decWidth/2-320,MainDisp.decHeight/2-140,  640, 280,MainDisp.KEY_SOFTKEY1);
				nKey = disp.PointerArea(nX, nY);
				PointBar(nX, nY);
			}else{
							short[] np3 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,3);
							
							// The up and down boxes are centred at one quarter and three quarters
							// of the design width, at frame 3's height.
							disp.setPointerRect(2,(MainDisp.decWidth>>2)-50,np3[1]-40,100,80,MainDisp.KEY_NUM2);
							disp.setPointerRect(3,(MainDisp.decWidth>>2)*3-50,np3[1]-40,100,80,MainDisp.KEY_NUM8);
							np3 = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
							int dd = ((game.nGameStatus[0] / 2) % 3) + 1;
									disp.setPointerRect(4,np3[0]-75+dd,np3[1]-29,21,21,MainDisp.KEY_NUM4);
									disp.setPointerRect(5,np3[0]-50-dd,np3[1]-29,21,21,MainDisp.KEY_NUM6);
								
					
							nKey = disp.PointerArea(nX,nY);
			}
		}
		}
		
		switch (nKey) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0) {
				nGoodsType = 0;
				if (HadTask!=null){
					getTasks(HadTaskId[nGoodsType],nRollSel);
				}
				nUILayer = 1;
			} else {
				if(nUIStatus!=-1){
					
					game.nGameTask[nUIStatus][0] = 1;
					
					
					game.nTaskType=-1;
					ExitGameUI();
					game.nTaskMap=nUIStatus;//任务的对于的城镇id
					game.nother.addElement(new UI_Map(game));
					return;
				}else{
					game.getSetStatus(0,Games.GS_NPCMAP,true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;  
				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			if(nUIStatus==-1){
			game.inUI = false;
			nGoodsSel = 0;
			game.nTaskType=-1;
			ExitGameUI();
			return;
			}else{	
				if(nUIStatus!=-1){
					game.nGameTask[nUIStatus][0] = 1;
					game.nTaskType=-1;
					ExitGameUI();
					game.nTaskMap=nUIStatus;//任务的对于的城镇id
					game.nother.addElement(new UI_Map(game));
					return;
				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM8:
			if (nUILayer == 0) {
				if (nKey == MainDisp.KEY_DOWN_ARROW||nKey == MainDisp.KEY_NUM8) {
					nGoodsType = 0;
					if (HadTask!=null){
						getTasks(HadTaskId[nGoodsType],nRollSel);
					}
					nUILayer = 1;
				}  
			}else{
				if(nUIStatus==-1){
					nGoodsSel = 0;
					if(HadTask!=null){
						nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll, nKey, 2);
						if(nGoodsType>0)
							nOffset = (short) (nGoodsType-1);
					getTasks(HadTaskId[nGoodsType],nRollSel);
					}
				}
			}  
			disp.clearKey();
			break;
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
			if (nUILayer == 0) {
				InterfaceSwitch(nKey,nDrawClass);
			}else if(ItemStr!=null){
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length-nRollTotal+1, nKey, 1);
			}
			disp.clearKey();
			break;
		default:
			break;
		}  
		nDrawClass = 5;
		game.bUpdate |= 1;
	}
	/**
	 * Builds ItemStr for task id from every line of its text after the title, wrapping each to
	 * strWidth, and keeps the split lines in ItemStrVaule.
	 */
	void getTasks(int id, int strWidth) {
		Vector v = new Vector();
			ItemStrVaule = MainDisp.splitString(disp.strGameData[id+MainDisp.IDS_TASK], '\n');
			for (int i = 1; i < ItemStrVaule.length; i++) {
				// The second body line gets a progress suffix whose form depends on
				// nGameTask[id][1]. Type 1 counts held items, capped at the goal in [3]; type 3
				// counts through ItemAmount's other mode; any other non-zero type reads the count
				// stored in [4]. For type 1, holding 5 items against a goal of 3 shows 3/3.
				if (i==2 && game.nGameTask[id][1] != 0) {
					if (game.nGameTask[id][1] == 1)
						ItemStrVaule[i] += "   "
								+ Math.min(
										game.ItemAmount(game.nGameTask[id][2]
												+ game.player.nGoodsOffset,false,false),
										game.nGameTask[id][3]) + "/"
								+ game.nGameTask[id][3];
					else if (game.nGameTask[id][1] == 3)
						ItemStrVaule[i] += "   "
								+ game.ItemAmount(game.nGameTask[id][2],true,true) + "/"
								+ game.nGameTask[id][3];
					else
						ItemStrVaule[i] += "   " +game.nGameTask[id][4] + "/"
								+ (game.nGameTask[id][3]);
				}

				// Each source line may become several display lines, so ItemStr can be longer than
				// the task text.
				String strInfo[] = game.disp.splitString(ItemStrVaule[i], strWidth, false,0,true);
				for (int j = 0; j < strInfo.length; j++)
					v.addElement(strInfo[j]);
			}
			ItemStr = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				ItemStr[i] = (String) v.elementAt(i);
			v.removeAllElements();
	}
	
}
