/*
 * Runs one play session over a tiled map: loadMap decodes the packed cell layers into building and
 * NPC objects and builds the minimap and the path grid, run is called once per tick and branches
 * on the state byte held by getSetStatus, and draw paints the map, objects, text banners and
 * whichever UI screen is open. The trigger stack triggerVector, the view and scratch array
 * nWorkData and the status words in nGameStatus are shared by all of these and by the nested
 * BufferMap and FindRound. newGame must run before loadMap, because it creates player, pet,
 * gameshare and gamesData, which loadMap uses at once. Most UI states keep their screen object in
 * nother and forward input to it. fin_send_sms starts a payment request and smsBuyOK grants the
 * reward for a payment point.
 */
package yc;

import com.ycgame.vampire.GameActivity;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class Games 
{
	//这里开始 初始化 数据=========================
	protected MainDisp disp;
	/**
	 * Holds the dropped-goods list and the magic pool that run, passAble and draw walk.
	 */
	protected GamesData gamesData;
	
	protected XPet pet;
	protected boolean bActivity;//是否有触发在进行(自动移动或者动作播放)
	/**
	 * Cleared together with bActivity when an action step of a trigger finishes.
	 */
	protected boolean inActivity;
	public XPlayer player;
	public GameShare gameshare;
	
	/**
	 * Delay step counters: the delay trigger step raises countTime by one per tick until it
	 * reaches delayTime.
	 */
	public int countTime;
	public int delayTime;
	/**
	 * wordId picks the column of strItemInfo[triggerId] holding the dialog text; wordCount is the
	 * line being shown.
	 */
	public int wordId;
	public int wordCount;
	/**
	 * Dialog mode for the dialog trigger step: 1 and 2 parse speaker headers, 3 to 5 show plain
	 * lines, 6 shows one fixed alert.
	 */
	public int wordType;
	public int wordChangeTime;
	public short nTurn,nTurnY;//自动转向的最终方向
	public short nMoveX,nMoveY;//自动移动时的XY坐标
	public int wordIndex;
	/**
	 * When set, magics also advance during a delay step.
	 */
	public boolean isDynamic;
	/**
	 * Rebuilt on each map load with the map's size; its wall grid comes from the tile layer.
	 */
	protected FindRound NpcFindRound;
	
	/**
	 * Trigger step codes kept in GameShare.runTriggerStatus; run handles codes 1 to 5 by pushing a
	 * child trigger with codes 9, 10, 13, 14 and 11 respectively.
	 */
	static final byte TRIGGER_普通=0;//一般触发器-----------------
	static final byte TRIGGER_询问确定=1;//询问确定的才执行----
	static final byte TRIGGER_询问否定=2;//询问取消的才执行----
	static final byte TRIGGER_定制触发1=3;//定制触发----
	static final byte TRIGGER_定制触发2=4;//定制触发----
	static final byte TRIGGER_多项选择=5;//多项选择的才执行----
	static final byte TRIGGER_拉黑=6;//黑屏专用
	static final byte TRIGGER_移屏=7;//移动屏幕专用
	static final byte TRIGGER_对话=8;
	static final byte TRIGGER_延迟=9;
	static final byte TRIGGER_开始移动=10;
	static final byte TRIGGER_播放动作=11;
	static final byte TRIGGER_接任务=12;
	static final byte TRIGGER_接任务2=13;
	static final byte TRIGGER_按键检测=14;
	static final byte TRIGGER_执行按键=15;
	/**
	 * While set, draw returns at once; the next run tick clears it and drops pending keys.
	 */
	public boolean bHide;
	protected BufferMap bufferMap;
	/**
	 * Current map index, taken from iMap in loadMap; the fly, weather and setup rules are keyed on
	 * it.
	 */
	protected byte TollGate;
	/**
	 * Map header: [0] layout type, [1] to [5] start bits of the cell layers, [6] to [9] projection
	 * factors, [10] and [11] cell size.
	 */
	protected byte[] mapInfo;
	/**
	 * Cells as [y][x]; each int packs several layers, layer l sitting at bit mapInfo[l+1] under
	 * mask nMask[l].
	 */
	protected int[][] nMapData;
	/**
	 * Two shorts per tile t: [(t-1)*2] is its draw entry, [t*2-1] its flags; the low 4 bits block
	 * quarter cells (15 is fully solid), bits 4 to 9 and 10 to 15 are x and y nudges biased by 31.
	 */
	protected short[] mapItem;
	protected short[] frameInfo;
	protected short[] dibInfo;
	/**
	 * Collision cell size in pixels; loadMap recomputes it from the layout type.
	 */
	protected byte[] gridSize={16,16};
	/**
	 * Game states stored in status slot 0 through getSetStatus.
	 */
	final static byte GS_LOAD=0;
	final static byte GS_GOMAP=1;
	final static byte GS_LOADMAP=2;
	final static byte GS_LOADGAME=3;
	final static public byte GS_RUN=4;
	final static byte GS_INFO=5;
	final static byte GS_NPCSTATUS=6;
	final static byte GS_NPCGOODS=7;
	final static byte GS_NPCSKILL=8;
	final static byte GS_NPCCOMBINING=9;
	final static byte GS_NPCMAP=10;
	final static byte GS_NPCTASK=11;
	final static byte GS_NPCPET=12;
	final static byte GS_NPCTITLE=13;
	final static byte GS_NPCSYSTEM=14;
	final static byte GS_NPCSMS=15;
	final static byte GS_FIGHTGUT=16;
	final static byte GS_NPCSHOPPING=17;
	final static byte GS_TRIGGER=18;
	final static byte GS_QTE=19;
	protected byte[] addEspe={40,15,20};
	/**
	 * -1 means no task screen, or no map screen, is pending in the task trigger steps.
	 */
	protected byte nTaskType=-1;
	protected byte nTaskMap=-1;
	/**
	 * Cutscene counters, reset to 0 by Fin_AllRest.
	 */
	protected byte nCGcurrent=0;
	protected byte nCGFrame=0;
	protected byte nCGFont=0;
	protected boolean onlyOne=false;
	/**
	 * Skip flag for dialogs; cleared when a dialog step has shown its last line.
	 */
	protected boolean jumpDialog=false;
	protected boolean isDialog=false;
	/**
	 * While true, draw skips the whole map layer.
	 */
	protected boolean inUI=false;
	protected int[][] nItemInfo;
	protected String[][] strItemInfo;
	/**
	 * One row per map with one byte per item; a null row marks a map not yet visited, which is how
	 * loadMap chooses GS_LOADMAP over GS_GOMAP.
	 */
	protected byte[][] nNPCStatus;
	/**
	 * Bit mask per layer; a mask of 0 means the map has no such layer.
	 */
	protected int[] nMask;
	/**
	 * Bit 1 marks a changed view or text, bit 2 asks run to rebuild drawObjs; the start value sets
	 * every bit, so the first tick rebuilds.
	 */
	protected byte bUpdate=127;
	/**
	 * While true, run only shows a pending game-over alert and returns true.
	 */
	public boolean bOver=true;
	public boolean bNew=false;
	protected byte[][] nGameTask=new byte[50][5];//保存任务数据的地方(5=0状态,1类型,2目标,3地图,4已完成数量)
	/**
	 * [0] counts ticks, [1] holds four byte slots (slot 0 state, slot 2 map), [2] holds wider
	 * slots; all go through getSetStatus.
	 */
	protected int[] nGameStatus=new int[3];
	/**
	 * Stack of GameShare triggers; only the last element is run on each tick.
	 */
	protected Vector triggerVector;
	public XObj obj;
	protected XObj target;
	protected XObj target2;
	/**
	 * buildings holds blocking objects of kinds 50 and 40, npcs the other placed objects, drawObjs
	 * the on-screen ones in draw order.
	 */
	protected Vector buildings;
	protected Vector npcs;
	protected Vector drawObjs;
	public String[] StrWords;
	public int action;
	/**
	 * [0],[1] results of getNewPos, gridToPos and posToGrid; [2] to [5] visible cells x0, y0, x1,
	 * y1 with ends exclusive; [6],[7] view offset; [8],[9] map extent in pixels; [10],[11] map
	 * size in cells.
	 */
	protected short[] nWorkData;
	/**
	 * [0] building ids and [1] object ids; a cell's 1-based layer value indexes these to reach
	 * disp's tables.
	 */
	protected short[][] nObjItem;
	/**
	 * Clip rectangle as x0, y0, x1, y1, set to the whole design screen.
	 */
	protected short[] nWorkClip;
	int MapX,MapY,MapW,MapH,MapWidth,MapHeight;
	public Image miniMapBuffer1;
	public Image miniMapBuffer2;
	Graphics miniMapgraphicsBuffer1;
	Graphics miniMapgraphicsBuffer2;
	/**
	 * When false, a flying player passes NPCs and ignores the map.
	 */
	protected boolean isKey=false;
	public boolean bEnableMagic;
	protected String strName;
	/**
	 * Payment point numbers for fin_send_sms and smsBuyOK; each also indexes the SMS text arrays.
	 */
	static final public int ACTIVATION=0;
	static final public int RESURRECTION=1;
	static final public int FLIGHT=2;
	static final public int LEVELUP=3;
	static final public int MONEY=4;
	static final public int TREASUREBOX=5;
	static final public int RMBSET=6;
	static final public int COMBINATION=7;//合成礼包
	static final public int MAPWEAPON=8;//开启地图武器
	static final public int TIYANLIBAO=9;//体验礼包
	static final public int CHAOZHILIBAO=10;//超值礼包
	static final public int SUCAILIBAO=11;//素材礼包
	/**
	 * Title names, their conditions and their scores are parallel by index 0 to 21, as
	 * CheckTitleLevel reads them.
	 */
	protected String[] nTitleName={"test their skills","Devil hunter","Terminator","Add up","Miser","Makai Tycoon",
			"Adventure Masters","Entering the inferno","inferno swordsman","Demonstrated strength",
			"Fencing Teachers","Crazy leveling","Really did not cheat","Legend\uff01","God maker",
			"I am a nurse","Thirsty to drink Red Bull","Wonderful workmanship","Absolute myth",
			"Domineering exposed","Mechanical keyboards","Forging Master"};
	protected String[] nTitleInfo={"Kill 50 monsters","Kill 500 monsters","Kill 5000 monsters",
			"Collection of 10,000 golds","Collection of 50,000 golds","Collection of 250,000 golds",
			"Explore all areas","Reaches LV10","Reaches LV30","Reaches LV50","Reaches LV100","Reaches LV175",
			"Reaches LV255","Synthetic saint sword - Imrancasa","synthesis King flame",
			"Use 99 bottle of healing","Use 99 bottle of mana","enhance of the King flame+9",
			"Synthetic Dark Synthetic Dark twin Star","Get all the championship Kit","Batter to hit 200",
			"Combine 50 equipments"};
	protected short[] nTitlePoint={100,100,100,100,100,500,200,100,100,100,200,500,2000,1000,1000,100,100,500,300,1000,200,500};//称号分数
	/**
	 * One flag per title, set to 1 once earned.
	 */
	protected byte [] nTitle; //称号
	protected short TitlePoint; //称号分数
	protected short[] RmsLevel={-1,-1};
	protected byte[] RmsMap={-1,-1};
	/**
	 * While true, run stops centring the view on the player.
	 */
	protected boolean ScreenCenter;//移屏跟随NPC用
	
	public int saveTaskId;//任务ID
	protected boolean nDrawHurtUI;
	protected boolean nCritical;
	protected short[] nUiWorkClip;
	/**
	 * Holds the open UI screen at element 0, cast by the state's type; empty means no screen yet.
	 */
	Vector nother=new Vector();
	private Random rand;
	
	protected int showTitleIndex;
	protected int showTitleName;
	protected short killEnemy;//击杀怪物数量
	protected short combinTime;//合成次数
	protected short JJCWinTime;
	protected short useRedItemTime;//使用血药次数
	protected short useBlueItemTime;//使用蓝药次数
	/**
	 * 70 map-visited flags; title 6 needs every one of them set.
	 */
	protected byte OpenMap[];//保存已开启地图
	/**
	 * Eight flags; title 19 needs all of them set.
	 */
	protected byte GuanJun[];
	protected byte nTaskCount;
	protected long startTime;
	protected boolean showTitle;
	
	private final boolean support_weather=true;//天气

	/**
	 * Unit steps by direction 0 to 3: +y, +x, -y, -x; used by getNewPos and as the four moves of
	 * FindRound.
	 */
	static short[][] nDirXY={
		{0,1},
		{1,0},
		{0,-1},
		{-1,0},
	};
	
	protected boolean dynamicMove=false;
	protected boolean dynamicStand=false;
	/**
	 * Auto-drink thresholds in percent of the maximum, [0] for life and [1] for mana.
	 */
	protected byte[] AutoDrink={50,50};//自动补充
	/**
	 * Quick-time state: ticks left for the current key, key count, outcome type, the key sequence
	 * and the current position.
	 */
	protected short QTEtime;
	protected byte QTEnum;
	protected byte QTEtype;
	protected byte[] QTEkey;
	protected byte QTEindex;
	
	protected byte[] WeiDu=new byte[31];
	protected boolean WeiDuJudge=false;
	/**
	 * Counted down once per GS_RUN tick and held at 0.
	 */
	protected int ClockTime=0;//闹钟时间
	protected boolean drawClock=false;
	//UI的数据===========================================
	protected short sendSmsNumber;
	protected byte shoppingType;
	protected byte nSaleArea;
	/**
	 * Text queues hold pairs: a string followed by an int[] of y position and a second value.
	 */
	protected Vector nWord=new Vector();
	protected Vector nMapWord=new Vector();
	private Weather[] weathers;
	protected boolean nDrawMapName=false;
	protected boolean nDrawGetGoods=false;
	protected boolean gameOver=false;
	protected boolean nDrawPromptWord=false;
	protected Vector nPromptWord=new Vector();
	
	/**
	 * 0 hides the minimap, 1 shows the small one, other values the large one.
	 */
	public int miniMapSize=0;
	/**
	 * MapBili/2 is minimap pixels per cell (4 gives 2, 2 gives 1, 1 gives a half); MapBili2
	 * doubles it for the large map.
	 */
	int MapBili=2;
	int MapBili2=1;

	public static boolean temptriggerCodeChange;
	public static int temptriggerCode;
	public static String[] smsPoint_title=new String[11];
	public static String smsPoint_detail="";
	public static String[] aSmsIntro=new String[11];
	public static int currentSmsPoint=-1;
	//构造函数============================================
	public Games(MainDisp display,int nMapNumber)
	{
	    // Map index -1 means no map loaded yet.
	    bHide=false;
	    TollGate=-1;
		disp=display;
		// Both clips start as the whole design screen.
		nWorkData=new short[12];
		nObjItem=new short[2][];
		nWorkClip=new short[4];
		nWorkClip[0]=0;
		nWorkClip[1]=0;
		nWorkClip[2]=MainDisp.decWidth;
		nWorkClip[3]=MainDisp.decHeight;
		nUiWorkClip=new short[4];
		nUiWorkClip[0]=0;
		nUiWorkClip[1]=0;
		nUiWorkClip[2]=MainDisp.decWidth;
		nUiWorkClip[3]=MainDisp.decHeight;
		// Rows are created lazily per map in loadMap.
		nNPCStatus=new byte[nMapNumber][];
		buildings=new Vector();
		npcs=new Vector();
		drawObjs=new Vector();		
		// The slot is nulled after splitting, so StrWords is the only copy left.
		StrWords=MainDisp.splitString(disp.strGameData[MainDisp.IDS_STRING],'\n');
		disp.strGameData[MainDisp.IDS_STRING]=null;
		rand=new Random();
		// Seeded from the clock, so getRand differs between runs.
		rand.setSeed(System.currentTimeMillis());
		triggerVector=new Vector();//触发逻辑处理剧情的时候用
		OpenMap=new byte[70];
		GuanJun=new byte[8];
		nTitle=new byte[50];
	}
	public boolean loadMap(int iMap,int iPosX,int iPosY,int iDir,boolean nLoading)
	{
		// A pending reset is done once and its flag cleared.
		if(player.resetPlayer)
		{
			player.resetPlayer=false;
			player.reset();// 需要重置,初始化
		}
		disp.nLoadingTime=0;
		player.nByteData[75]=player.nByteData[31];
		player.nByteData[22]=player.nByteData[32];
		player.drawJZXtime=0;
		
		// All text queues are emptied so no banner carries over from the last map.
		player.nGoodsWord.removeAllElements();
		nMapWord.removeAllElements();
		nPromptWord.removeAllElements();
		
		nWord.removeAllElements();
		TollGate=(byte)iMap;
		// Entering any of these maps turns flying off.
		if(TollGate==7||TollGate==17||TollGate==19||TollGate==20||TollGate==21||
			TollGate==30||TollGate==33||TollGate==34||TollGate==36||TollGate==37||TollGate==38||
			TollGate==47||TollGate==50||TollGate==51||TollGate==58||TollGate==59||TollGate==60||
			TollGate==63||TollGate==64||TollGate==65||TollGate==66||
			TollGate==67)
		{
			GamesData.FlyCrossMap=false;
		}
		int weatherType=0;
		weathers=null;
		// Maps 5 to 8 always snow (type 2), 9 to 11 half the time; rain (type 1) is tested second
		// and wins, always on 19, 20, 36, 37 and half the time on 27 and 44.
		if((TollGate>=5&&TollGate<=8)||(TollGate>=9&&TollGate<=11&&getRand(100)<50))//雪地
		{
			weatherType=2;
		}
		if(TollGate==19||TollGate==20||TollGate==36||TollGate==37||((TollGate==27||TollGate==44)&&getRand(100)<50))//雨地
		{
			weatherType=1;
		}
		//=================================地图天气效果============================
		if(weatherType>0)
		{
			// Only types 1 and 2 are chosen above, each giving 100 particles.
			switch(weatherType)
			{
			case 1:weathers=new Weather[100];
					break;
			case 2:weathers=new Weather[100];
					break;
			case 3:weathers=new Weather[100];
					break;
			case 4:weathers=new Weather[5];
					break;
			case 5:weathers=new Weather[1];
					break;
			}
			for(int i=0;i<weathers.length;i++)
				weathers[i]=new Weather(16,2,this,weatherType);
		}
		//=================================地图天气效果============================
		if(!disp.resLoadMap(iMap,this,true))
		{
			String[] strArg={iMap+""};
			Dialog.getInstance(this).alert(disp.format(disp.strGameData[MainDisp.IDS_SAVEMAP],strArg),null, 0);
			bOver=true;
			return false;
		}
		System.gc();
		// Cell size follows the layout; e.g. type 2 with mapInfo[10]=44 gives 44*24/44=24 pixels,
		// and the default uses the two header sizes.
		switch(mapInfo[0])
		{
		case 2: 
			gridSize[0]=gridSize[1]=(byte)((int)mapInfo[10]*24/44);
			break;
		case 3:
			gridSize[0]=gridSize[1]=(byte)((int)mapInfo[10]*24/42);
			break;
		case 4:
			gridSize[0]=gridSize[1]=(byte)((int)mapInfo[10]*24/33);
			break;
		case 5:
			gridSize[0]=gridSize[1]=mapInfo[10];
			break;
		default:gridSize[0]=mapInfo[10];
			gridSize[1]=mapInfo[11];
			break;
		}
		// The map number goes into status slot 2, where getSetNPCStatus(-1,...) finds it.
		getSetStatus(2,iMap,true);
		nGameStatus[2]=0;
		//把玩家NPC找回来===========================
		if(nObjItem[1].length>0)
		{
			int id=nObjItem[1][0];
			if(iPosX>=0)
			{
				player.setData(iPosX,iPosY,disp.nObjPos[id],disp.nObjSpeed[id],0,id);
				if(!GamesData.FlyCrossMap)
					player.setAction(iDir,iDir,XObj.NPC_IDLE);
				else player.setAction(iDir,iDir,XObj.NPC_FLYIDLE);
			}
			else
			{
				player.nDrawPos=disp.nObjPos[id];
				player.nObjSpeed=disp.nObjSpeed[id];
			}
		}
		// The pet look is the object whose kind bits, (speed>>4)&63, equal petId; with no match
		// index 0 is used.
		if(player.petId>0)//有宠物
		{
			pet.nByteData[40]=0;
			int nTempID=0;
			int idObj;
			for(int i=0;i<nObjItem[1].length;i++)
			{
				idObj=nObjItem[1][i];
				if(((disp.nObjSpeed[idObj]>>4)&63)==player.petId)
				{
					nTempID=i;
					break;
				}
			}
			idObj=nObjItem[1][nTempID];
			int nSpeed=disp.nObjSpeed[idObj];
			short[][] nDraw=disp.nObjPos[idObj];
			if(iPosX>=0)
			{
				pet.setData(iPosX,iPosY,nDraw,nSpeed,0,idObj);
				pet.setAction(iDir,iDir,XObj.NPC_IDLE);
			}
			else
			{
				pet.nDrawPos=disp.nObjPos[idObj];
				pet.nObjSpeed=disp.nObjSpeed[idObj];
			}
		}
		// With nLoading true the objects are taken as already restored, so the scan is skipped.
		if(!nLoading)
		{
			buildings.removeAllElements();
			npcs.removeAllElements();
			// First visit: every NPC status starts at 1 and the state becomes GS_LOADMAP; later
			// visits use GS_GOMAP.
			if(nNPCStatus[iMap]==null)
			{
				nNPCStatus[iMap]=new byte[nItemInfo.length+1];
				for(int i=0;i<nNPCStatus[iMap].length;i++)
					nNPCStatus[iMap][i]=1;
				getSetStatus(0,GS_LOADMAP,true);
			}
			else getSetStatus(0,GS_GOMAP,true);
			for(int y=0;y<nMapData.length;y++)
			{
				for(int x=0;x<nMapData[y].length;x++)
				{
					// Each cell yields a building, an object and a data value; each of the first
					// two is a 1-based index into nObjItem.
					int idBuilding=(nMapData[y][x]>>mapInfo[2])&nMask[1];
					int idObj=(nMapData[y][x]>>mapInfo[3])&nMask[2];
					int idData=(nMapData[y][x]>>mapInfo[4])&nMask[3];
					if(idObj>0||idData>0||idBuilding>0)
					{
						int nSpeed=0;
						short[][] nDraw=null;
						boolean nDw=true;
						if(idObj>0)
						{
							idObj=nObjItem[1][idObj-1];
							nSpeed=disp.nObjSpeed[idObj];
							nDraw=disp.nObjPos[idObj];
						}
						// When a cell has both, the building's look and speed replace the
						// object's.
						if(idBuilding>0)
						{
							idBuilding=nObjItem[0][idBuilding-1];
							nSpeed=disp.nObjSpeed[idBuilding];
							nDraw=disp.nObjPos[idBuilding];
						}
						// Kinds 50 and 40 and cells without a look are not drawn.
						if(nDraw==null||((nSpeed>>4)&63)==50||((nSpeed>>4)&63)==40)
						{//无NPC形象，不画NPC形象
							nDw=false;
						}						
						XObj obj=new XObj(this);
						obj.init(nDw);
						obj.setData(x,y,nDraw,nSpeed,idData,idObj);
						// A building cell adds an object only for kinds 50 and 40; any other cell
						// with content goes to npcs.
						if(idBuilding>0)
						{
							if(((nSpeed>>4)&63)==50||((nSpeed>>4)&63)==40)
							{
								obj.nByteData[7]=0;
								buildings.addElement(obj);
							}
						}
						else
						{
							npcs.addElement(obj);
						}
					}//if((idObj...
				}//for(x..
			}//for(y..
		}//if loading...
		// The minimap is rebuilt even when nLoading is set.
		createMiniMap();//生成对应的地图缩略图
		// Map 136 skips view, magic pool, banner and path grid setup.
		if(TollGate!=136)
		{
			if(bufferMap==null)
				bufferMap=new BufferMap(this);
			bufferMap.init();
			ChangeTheMap();
			player.setVillage(iMap);
			gamesData.downGoods.removeAllElements();
			// A fresh pool of 10 magic slots; runMagic skips slots whose nPos[3] is -1.
			gamesData.magics=new Vector(20);
			for(int slot=0;slot<10;slot++)
			{
				Magic magobj=new Magic(this);
				gamesData.magics.addElement(magobj);
			}
			nDrawMapName=false;
			// Shows the map's name from the IDS_MAP list as a banner.
			addWord(disp.getSubString(disp.strGameData[MainDisp.IDS_MAP],TollGate));
			// Marks the map visited, then checks the all-maps title.
			if(TollGate<OpenMap.length)
				OpenMap[TollGate]=1;//保存此地图为已开启
			CheckTitleLevel(6,true);//开启所有地图
			// Path grid sized by the cell counts: the row length is the width.
			NpcFindRound = new FindRound(this, (short) 0, (short) 0
					, (short) 0, (short) 0, nDirXY, nMapData[0].length, nMapData.length);
			NpcFindRound.setMapInit(nMapData);
		}
		return true;
	}
	/**
	 * Returns null when obj or magic mag can stand at pixel (x,y), else a blocker: obj itself for
	 * the map edge or walls, the player for hits in a non-player move, or the object touched.
	 * nType bit 1 tests objects and bit 2 the map; the edge test runs in any case.
	 */
	XObj passAble(int x,int y,int dx,int dy,XObj obj,boolean bMove,Magic mag,int nType)
	{
		short Fx,Fy,Lx,Ly;
		if(mag!=null)
		{
			Fx=mag.nDefRect[0];
			Fy=mag.nDefRect[1];
			Lx=mag.nDefRect[2];
			Ly=mag.nDefRect[3];
		}
		else
		{
			// The pet collides as a single point.
			if(obj==pet)
				Fx=Fy=Lx=Ly=0;
			else
			{
				Fx=obj.nDefRect[0];
				Fy=obj.nDefRect[1];
				Lx=obj.nDefRect[2];
				Ly=obj.nDefRect[3];
			}
		}
		short[] rect={(short)(x+Fx),(short)(y+Fy),(short)(x+Lx),(short)(y+Ly)};//判断物体
		// Cell under the point, used by the map test below.
		int gx=x/gridSize[0];
		int gy=y/gridSize[1];
		XObj other;
		if(mag!=null)
		{
			if(rect[0]<0||rect[1]<0||rect[2]>=nWorkData[10]*gridSize[0] || rect[3]>=nWorkData[11]*gridSize[1])
				return obj;//越界了
			// A magic whose nPos[12] is not 1 hits only the player; one with 1 hits any drawn
			// on-screen object except the player.
			if(mag.nPos[12]!=1&&player.hitObj(rect))
				return player;//碰到玩家了
			if(mag.nPos[12]==1)//可以打对象的魔法才搜所有形象
				for(int i=0;i<drawObjs.size();i++)
				{
					other=(XObj)drawObjs.elementAt(i);
					if(other.bScreen&&other!=player&&other.hitObj(rect)&&
							other.nDrawPos!=null)
					{
						return other;//找到对象了
					}
				}
		}
		else
		{
			if(rect[0]<0||rect[1]<0||rect[2]>=nWorkData[10]*gridSize[0] || rect[3]>=nWorkData[11]*gridSize[1])
				return obj;//越界了
			if((nType&1)!=0)
			{
				// A non-player mover is blocked, reported as the player, by the player, by any NPC
				// of kind 49 or by any building.
				if(obj!=player)
				{
	//part 1.检查和玩家的碰撞
					if(player.hitObj(rect))
						return player;//碰到玩家了
			
	//part 2.其它敌人的碰撞
					for(int i=0;i<npcs.size();i++)
					{
						XObj o=(XObj)npcs.elementAt(i);
						if(((o.nObjSpeed>>4)&63)==49&&o.hitObj(rect))
							return player;//碰到物体了
					}
					
	//part 3.建筑物
					for(int i=0;i<buildings.size();i++)
					{
						XObj o=(XObj)buildings.elementAt(i);
						if(o.hitObj(rect))
							return player;//碰到建筑物了
					}
				}
				if(obj==player)
				{
	//part 4.玩家NPC碰撞
					for(int i=0;i<npcs.size();i++)
					{
						other=(XObj)npcs.elementAt(i);
						if(other.bScreen&&other!=player&&other.hitObj(rect))
						{
							// An imageless NPC touched while moving is a trigger zone: in a busy
							// action other than the listed flying ones it only blocks; otherwise a
							// type 4 trigger is pushed and the state moves to GS_TRIGGER, coming
							// back to GS_RUN.
							if(bMove&&other.nDrawPos==null)//检查看到接触任务没有，如果有则运行剧情
							{
								if(obj.nByteData[10]>=2&&obj.nByteData[10]!=XObj.NPC_FLY&&obj.nByteData[10]!=XObj.NPC_FLYIDLE&&
										obj.nByteData[10]!=XObj.NPC_FEIYU&&obj.nByteData[10]!=XObj.NPC_ZHENKONG&&obj.nByteData[10]!=XObj.NPC_MOLING)
									return other;
								obj.nByteData[42]=0;//先把玩家的动画Id改0
								if(other.runTrigger(TRIGGER_定制触发2,0))
								{
									GameShare triggerData=new GameShare(other.nByteData[8],TRIGGER_定制触发2,getSetNPCStatus(-1,other.nByteData[8],0,false),other);
									triggerVector.addElement(triggerData);
									disp.nSaveStatus=GS_RUN;
									getSetStatus(0,GS_TRIGGER,true);//触发系统事件
									return other;
								}//if other.runTrigger...
							}//if(bMove...
							else
							{
								// Flying without isKey passes through NPCs.
								if((obj.nByteData[10]==XObj.NPC_FLY||obj.nByteData[10]==XObj.NPC_FLYIDLE)&&!isKey)
								{
									return null;
								}
								return other;//碰到NPC了
							}
						}
					}
					for(int i=0;i<buildings.size();i++)
					{
						other=(XObj)buildings.elementAt(i);
						if(other.hitObj(rect))
						{
							if(bMove&&other.nDrawPos==null)//检查看到接触任务没有，如果有则运行剧情
							{
								if(obj.nByteData[10]>=2&&obj.nByteData[10]!=XObj.NPC_FLY&&obj.nByteData[10]!=XObj.NPC_FLYIDLE)
									return other;
								obj.nByteData[42]=0;//先把玩家的动画Id改0
								if(other.runTrigger(TRIGGER_定制触发2,0))
								{
									GameShare triggerData=new GameShare(other.nByteData[8],TRIGGER_定制触发2,getSetNPCStatus(-1,other.nByteData[8],0,false),other);
									triggerVector.addElement(triggerData);
									disp.nSaveStatus=GS_RUN;
									getSetStatus(0,GS_TRIGGER,true);//触发系统事件
									return other;
								}
							}
							else
							{
								// Buildings of kind 50 still block a flier; others let it pass
								// unless isKey is set.
								if((obj.nByteData[10]==XObj.NPC_FLY||obj.nByteData[10]==XObj.NPC_FLYIDLE)&&!isKey&&((other.nObjSpeed>>4)&63)!=50)
									return null;
								return other;//碰到对象了
							}
						}
					}
	//part 5.检查玩家碰撞掉落物品
					for(int i=0;i<gamesData.downGoods.size();i++)
					{
						short[] C_Goods=(short[])gamesData.downGoods.elementAt(i);
						short[] rectA=new short[4];
						rectA[0]=(short) (C_Goods[1]-7);
						rectA[1]=(short)(C_Goods[2]-7);
						rectA[2]=(short)(C_Goods[1]+7);
						rectA[3]=(short)(C_Goods[2]+7);
						if(player.hitObj(rectA))
						{
							if(obj.nByteData[10]!=XObj.NPC_FLY&&obj.nByteData[10]!=XObj.NPC_FLYIDLE)
							{
								if(player.addObj(C_Goods[0],C_Goods[3],C_Goods[4],true))
									gamesData.downGoods.removeElementAt(i);
							}
							else
								continue;
						}
					}
				}
			}
		}
		if((nType&2)!=0)
		{
			// Fliers without isKey and objects of kind 47 are never stopped by the map.
			if((obj.nByteData[10]==XObj.NPC_FLY||obj.nByteData[10]==XObj.NPC_FLYIDLE)&&!isKey)
				return null;
			if(((obj.nObjSpeed>>4)&63)==47)
			{
				//浮空对象不需要碰撞地图
				return null;
			}
			// Chooses the 2 by 2 cells nearest the point: with 16-pixel cells, x=40 gives gx=2 and
			// offX=0, so columns 1 and 2; x=41 gives offX=1, so columns 2 and 3.
			byte hx=(byte)(gridSize[0]>>1),hy=(byte)(gridSize[1]>>1);	//取半格
			int offX=x-(gridSize[0]*gx+hx),offY=y-(gridSize[1]*gy+hy);	//当前偏差量
			
			int iBaseX=-1,iBaseY=-1;									//扫描位置偏差量
			int nBx=(gx-1)*gridSize[0],nBy=(gy-1)*gridSize[1]; 			//扫描绘制位置
			if(offX>0)
			{
				iBaseX++;
				nBx+=gridSize[0];
			}
			if(offY>0)
			{
				iBaseY++;
				nBy+=gridSize[1];
			}
			// Quarter origins: top-left, top-right, bottom-right, bottom-left.
			byte[][] xy={{0,0},{hx,0},{hx,hy},{0,hy}};
			for(int row=0;row<2;row++)
			{	
				for(int col=0;col<2;col++)
				{
					int mx=gx+iBaseX+col,my=gy+iBaseY+row;
					if(mx<0||mx>=nWorkData[10])//越界的格子不检查
						continue;
					if(my<0||my>=nWorkData[11])
						continue;
					short[] dr={(short)(gridSize[0]*col+nBx),(short)nBy,0,0};					//扫描绘制实际面积
					dr[2]=(short)(dr[0]+gridSize[0]);
					dr[3]=(short)(dr[1]+gridSize[1]);
					if(MainDisp.isUnionRect(rect,dr))//含有交集
					{
						// Doubles the tile number into the flag index; tile 0 gives nm=0 and
						// blocks like a wall.
						int nm=(nMapData[my][mx]>>mapInfo[1])&nMask[0];
						if((nm=nm*2)<2)
							return obj;
						if((mapItem[nm-1]&15)==15)
						{
							return obj;
						}
						if((mapItem[nm-1]&15)!=0)
						{
							// Each set bit j blocks quarter j, shrunk by 2 pixels on every side so
							// touching edges pass.
							for(int j=0;j<4;j++)
							{
								if(((mapItem[nm-1]>>j)&1)!=0)
								{//4方向判断
									short[] dr1={(short)(gridSize[0]*col+nBx+xy[j][0]+2),(short)(xy[j][1]+nBy+2),0,0};
									dr1[2]=(short)(dr1[0]+hx-4);
									dr1[3]=(short)(dr1[1]+hy-4);
									if(MainDisp.isUnionRect(rect,dr1))
									{
										// A player move that hits a blocked quarter may set an
										// auto-turn: a field of 32 gives tx=1, so facing 0 becomes
										// direction 1; a negative result becomes 3.
										if(obj.nByteData[13]==1&&mag==null)
										{
											int tx=(mapItem[nm-1]>>4)&63;
											int ty=(mapItem[nm-1]>>10)&63;
											tx-=31;
											ty-=31;
											if(tx!=0||ty!=0)
											{
												if((obj.nByteData[9]%2)==0)
													player.nAutoDir=(byte)((obj.nByteData[9]+tx)%4);
												else
													player.nAutoDir=(byte)((obj.nByteData[9]+ty)%4);
												if(player.nAutoDir<0)player.nAutoDir=3;
											}
											
										}
										return obj;
									}//if(MainDisp.isUnionRect...
								}
							}//for Dir int j=0...
						}
					}//if(MainDisp.isUnionRect...
				}//for x...
				nBy+=gridSize[1];
			}//for y...
		}
		return null;
	}
	/**
	 * Writes nd into layer l of a cell, keeping the other layers; e.g. mask 0xFF at bit 8 with
	 * nd=0x123 stores 0x23 in bits 8 to 15. Returns false for a bad layer, an absent layer or an
	 * outside cell.
	 */
	boolean setLayerData(int x,int y,int l,int nd)//个图层设置新数据
	{
		boolean z=false;
		if(l<0||l>4)return z;//仅几个层
		int mask=nMask[l];							//指定层的有效位裁减
		if(mask==0)return z;						//没有指定该图层
		int nb=mapInfo[l+1];						//指定层的起始位
		if(x<0||y<0||	y>=nMapData.length||		//坐标越界
				x>=nMapData[y].length)			//坐标越界
			return z;
		nMapData[y][x]&=~(mask<<nb);//首先删除该层的信息
		nMapData[y][x]|=(nd&mask)<<nb;
		z=true;
		return z;
	}
	/**
	 * Reads layer l of a cell; an invalid layer or cell also gives 0, the same as an empty cell.
	 */
	int getLayerData(int x,int y,int l)	//得到个图层数据
	{
		if(l<0||l>4)return 0;						//仅几个层
		int mask=nMask[l];							//指定层的有效位裁减
		if(mask==0)return 0;						//没有指定该图层
		int nb=mapInfo[l+1];						//指定层的起始位
		if(x<0||y<0||	y>=nMapData.length||		//坐标越界
				x>=nMapData[y].length)			//坐标越界
			return 0;
		return (nMapData[y][x]>>nb)&mask;
	}
	/**
	 * Projects a step of nMoveable units in grid direction nDir through the header factors,
	 * divided by mapInfo[11]; e.g. direction 1 moves x by mapInfo[6]*n/mapInfo[11] and y by
	 * -n*mapInfo[7]/mapInfo[11]. The result lives in nWorkData, so the next call overwrites it.
	 */
	short[] getNewPos(int px,int py,int nMoveable,int nDir)
	{
		int mx=nMoveable*nDirXY[nDir][0];
		int my=nMoveable*nDirXY[nDir][1];
		int dx=mapInfo[6]*mx/mapInfo[11]+mapInfo[9]*my/mapInfo[11];
		int dy=mapInfo[8]*my/mapInfo[11]+(-mx)*mapInfo[7]/mapInfo[11];
		nWorkData[0]=(short)(px+dx);
		nWorkData[1]=(short)(py+dy);
		return nWorkData;
	}
	/**
	 * Pixel centre of cell (gx,gy); the y term uses nWorkData[10]-gx-1, so with mapInfo[7] set
	 * each column to the right sits higher. Type 5 adds another half cell to x.
	 */
	short[] gridToPos(int gx,int gy,short[] pos)
	{
		if(pos==null)pos=nWorkData;		//如果没有指定，则提交给这里使用
		pos[0]=(short)(mapInfo[6]*gx+mapInfo[9]*gy);
		pos[1]=(short)(mapInfo[8]*gy+mapInfo[7]*(nWorkData[10]-gx-1));
		if(mapInfo[0]==5)
		{
			if(gy%2==0){}
			pos[0]+=(mapInfo[10]>>1);
		}
		pos[0]+=(mapInfo[10]>>1);
		pos[1]+=(mapInfo[11]>>1);
		return pos;
	}
	/**
	 * Inverse of gridToPos: bGrid true gives cell indices, with -1 for a point before the first
	 * cell; bGrid false first multiplies by gridSize, giving a result scaled by the grid size.
	 */
	short[] posToGrid(int px,int py,short[] pos,boolean bGrid)
	{
		if(pos==null)pos=nWorkData;		//如果没有指定，则提交给这里使用
		int nTemp;
		nTemp=(mapInfo[7]*px+mapInfo[6]*py-
				nWorkData[10]*mapInfo[7]*mapInfo[6]);
		if(!bGrid)
		{
			nTemp*=gridSize[1];
		}
		if(nTemp<0&&bGrid)pos[1]=-1;
		else pos[1]=(short)(nTemp/(mapInfo[7]*mapInfo[9]+mapInfo[6]*mapInfo[8]));
		
		if(mapInfo[0]==5)
		{
			if(pos[1]%2==0){}
			px-=(mapInfo[10]>>1);
		}
		nTemp=mapInfo[8]*px-mapInfo[9]*py+mapInfo[9]*mapInfo[7]*nWorkData[10];
		if(!bGrid)
		{
			nTemp*=gridSize[0];
		}
		if(nTemp<0&&bGrid)pos[0]=-1;
		else pos[0]=(short)(nTemp/(mapInfo[6]*mapInfo[8]+mapInfo[9]*mapInfo[7]));
		return pos;
	}
	/**
	 * Sets the view offset so (ix,iy) is at the clip centre, held inside the map, and returns true
	 * when the view changed or bForce is set.
	 */
	boolean setCenter(int ix,int iy,boolean bGrid,boolean bForce)
	{
		boolean z=false;
		if(bGrid)
		{
			gridToPos(ix,iy,nWorkData);
			ix=nWorkData[0];					//利用nWorkData 装载数据的特性
			iy=nWorkData[1];
		}
		// Old offset, kept to tell whether anything moved.
		int ox=nWorkData[6];
		int oy=nWorkData[7];
		nWorkData[6]=(short)(((nWorkClip[2]+nWorkClip[0])>>1)-ix);
		// No gap left or top: e.g. clip width 800 and ix=100 give 300, clamped to 0.
		if(nWorkData[6]>nWorkClip[0])
			nWorkData[6]=nWorkClip[0];
		//检查负方向
		if((nWorkClip[2]-nWorkData[6])>nWorkData[8])
			nWorkData[6]=(short)(nWorkClip[2]-nWorkData[8]);
		nWorkData[7]=(short)(((nWorkClip[3]+nWorkClip[1])>>1)-iy);
		if(nWorkData[7]>nWorkClip[1])
			nWorkData[7]=nWorkClip[1];
		//检查负方向
		if((nWorkClip[3]-nWorkData[7])>nWorkData[9])
			nWorkData[7]=(short)(nWorkClip[3]-nWorkData[9]);
		if(bForce||ox!=nWorkData[6]||oy!=nWorkData[7])
		{
			// Layouts 0 and 1 draw only visible cells: offset -200 with 40-pixel cells gives
			// columns 5 up to (200+800+39)/40=25; other layouts draw every cell.
			if(mapInfo[0]<2)
			{
				nWorkData[2]=(short)((nWorkClip[0]-nWorkData[6])/mapInfo[10]);//扫描格
				nWorkData[4]=(short)((-nWorkData[6]+nWorkClip[2]+mapInfo[10]-1)/mapInfo[10]);
				nWorkData[3]=(short)((nWorkClip[1]-nWorkData[7])/mapInfo[11]);
				nWorkData[5]=(short)((-nWorkData[7]+nWorkClip[3]+mapInfo[11]-1)/mapInfo[11]);
				if(nWorkData[2]<0)nWorkData[2]=0;
				if(nWorkData[3]<0)nWorkData[3]=0;
				if(nWorkData[5]>nWorkData[11])nWorkData[5]=nWorkData[11];
				if(nWorkData[4]>nWorkData[10])nWorkData[4]=nWorkData[10];
			}
			else
			{
				nWorkData[3]=nWorkData[2]=0;
				nWorkData[4]=nWorkData[10];
				nWorkData[5]=nWorkData[11];
				
			}
			bUpdate|=1;//地图变化
			z=true;
		}
		return z;
	}
	/**
	 * Inserts obj into drawObjs ordered by insert Y; an object with the same Y goes after the one
	 * found. Returns false for off-screen or imageless objects.
	 */
	public boolean insert(XObj obj)//按插入点Y坐标排序插入
	{
		boolean z=false;
		if(obj.isOnScreen(this.nWorkClip)&&obj.nDrawPos!=null)//屏蔽掉画不出素材的物体
		{
			if(drawObjs.size()==0)
			{
				drawObjs.addElement(obj);
				z=true;
			}
			else
			{
				int bi=0,ei=drawObjs.size()-1;
				int mi=(bi+ei)/2;
				int py=obj.getInsertY(mapInfo[0]);
				if(py<=((XObj)drawObjs.elementAt(bi)).getInsertY(mapInfo[0]))
				{
					drawObjs.insertElementAt(obj,bi);
					z=true;
				}
				else if(py<((XObj)drawObjs.elementAt(ei)).getInsertY(mapInfo[0]))
				{
					// Search keeps drawObjs[bi] below py and drawObjs[ei] above it until they are
					// adjacent.
					for(;ei-bi>1;)
					{
						int py0=((XObj)drawObjs.elementAt(mi)).getInsertY(mapInfo[0]);
						if(py==py0)
						{
							bi=mi;
							break;
						}
						if(py>py0)
							bi=mi;
						else ei=mi;
						mi=(bi+ei)/2;
					}
					drawObjs.insertElementAt(obj,bi+1);
					z=true;
				}
				else
				{
					drawObjs.insertElementAt(obj,ei+1);
					z=true;
				}
			}
		}
		return z;
	}
	/**
	 * Runs NPCs that have a look; the first whose run returns true ends the pass, so later NPCs
	 * skip that tick.
	 */
	public void runNPC(int nKey,int nPoint)
	{
		for(int i=0;i<npcs.size();i++){
			if(((XObj)npcs.elementAt(i)).nDrawPos != null){
				if(((XObj)npcs.elementAt(i)).run(nKey,nPoint))
					break;
			}
		}
	}
	public void runMagic()
	{
		for(int i=0;i<gamesData.magics.size();i++)
		{
			if(((Magic)gamesData.magics.elementAt(i)).nPos[3]!=-1)
				((Magic)gamesData.magics.elementAt(i)).run();
		}
	}
	/**
	 * Each tick a drop moves 8 pixels on each axis toward the player until within 7; e.g. x=100
	 * with the player at 130 becomes 108.
	 */
	public void runDownGoods()
	{
		//掉落物品向玩家靠拢并检查拾取---------------
		for(int i=0;i<gamesData.downGoods.size();i++)
		{
			short[] C_Goods=(short[])gamesData.downGoods.elementAt(i);//{id,x,y,type}
			int tempx=player.nShortData[0];
			int tempy=player.nShortData[1];
			if(C_Goods[1]+7<tempx)
				C_Goods[1]+=8;
			else if(C_Goods[1]-7>tempx)
				C_Goods[1]-=8;
			if(C_Goods[2]+7<tempy)
				C_Goods[2]+=8;
			else if(C_Goods[2]-7>tempy)
				C_Goods[2]-=8;
			short[] rectA={(short) (C_Goods[1]-7),(short)(C_Goods[2]-7),
					(short)(C_Goods[1]+7),(short)(C_Goods[2]+7)};
			if(player.hitObj(rectA))
			{
				if(player.addObj(C_Goods[0],C_Goods[3],C_Goods[4],true))//C_Goods[3]=type,C_Goods[4]数量
					gamesData.downGoods.removeElementAt(i);
			}
		}
	}
	/**
	 * One tick of game logic; it returns true only while bOver is set.
	 */
	boolean run(int nKey,int nPoint)
	{
		if(bOver)
		{
			if(gameOver)
			{
				Dialog.getInstance(this).alert("game over",null, 2);
				gameOver=false;
			}
			return true;
		}
		// Tick counter, read by the shake and the quick-time icon animation.
		nGameStatus[0]++;
		boolean z=false;
		int ns=getSetStatus(0,0,false);//得到当前游戏状态
		if(bHide)
		{
			bHide=false;
			disp.clearKey();
		}
		switch(ns)
		{
			case GS_TRIGGER://触发器最头上
			{
				GameShare data=null;
				// Only the newest trigger runs; when none is left the state saved in nSaveStatus
				// is restored.
				if(triggerVector.size()>0)
				{
					data=(GameShare)triggerVector.elementAt(triggerVector.size()-1);
					data.changeRun();
				}
				if(data==null)
				{
					getSetStatus(0,disp.nSaveStatus,true);//触发器结束后,返回剧情前状态
					break;
				}
				switch(data.runTriggerStatus)
				{
					// Code 0 runs the script itself; codes 1 to 5 push a child trigger, which,
					// being last, runs from the next tick on while this one has moved past its
					// step.
					case 0:gameshare.trigger(data);
						break;
					case TRIGGER_询问确定:
					{
						GameShare next=new GameShare(data.triggerId,TRIGGER_延迟,data.triggerStatus,data.obj);//切换线程
						triggerVector.addElement(next);
						data.runTriggerStatus=TRIGGER_普通;
						data.startTriggerId++;
						break;
					}
					case TRIGGER_询问否定:
					{
						GameShare next=new GameShare(data.triggerId,TRIGGER_开始移动,data.triggerStatus,data.obj);//切换线程
						triggerVector.addElement(next);
						data.runTriggerStatus=TRIGGER_普通;
						data.startTriggerId++;
						break;
					}
					case TRIGGER_定制触发1:
					{
						GameShare next=new GameShare(data.triggerId,TRIGGER_接任务2,data.triggerStatus,data.obj);//切换线程
						triggerVector.addElement(next);
						data.runTriggerStatus=TRIGGER_普通;
						data.startTriggerId++;
						break;
					}
					case TRIGGER_定制触发2:
					{
						GameShare next=new GameShare(data.triggerId,TRIGGER_按键检测,data.triggerStatus,data.obj);//切换线程
						triggerVector.addElement(next);
						data.runTriggerStatus=TRIGGER_普通;
						data.startTriggerId++;
						break;
					}
					case TRIGGER_多项选择:
					{
						GameShare next=new GameShare(data.triggerId,TRIGGER_播放动作,data.triggerStatus,data.obj);//切换线程
						triggerVector.addElement(next);
						data.runTriggerStatus=TRIGGER_普通;
						data.startTriggerId++;
						break;
					}
					// Fade step: waits until a fade to black reaches 40 with no repaint pending,
					// or a fade back reaches 0.
					case TRIGGER_拉黑:
						bUpdate|=1;
						if (bufferMap.cntBswitch)
						{
							if(bufferMap.cntBlackVaule>=40&&!bufferMap.cntShow)
							{
								data.runTriggerStatus=TRIGGER_普通;
								data.startTriggerId++;
							}
						}
						else
						{
							if(bufferMap.cntBlackVaule==0)
							{
								data.runTriggerStatus=TRIGGER_普通;
								data.startTriggerId++;
							}
						}
						break;
					// Scrolls toward (nMoveX,nMoveY) at 8 per tick until gameshare reports
					// arrival.
					case TRIGGER_移屏:
						if(gameshare.runMoveScreen(nTurn,nTurnY,nMoveX,nMoveY,8))
						{
							bActivity=false;
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
						}
						break;
					case TRIGGER_对话:
					{
						boolean moveScreen=false;
						String[] strMsg=null;
						int length;
						// Mode 6 shows one fixed alert; other modes split the text into lines
						// again each tick, so the header stripping below never changes the source.
						if(wordType==6)
							length=1;
						else
						{
							strMsg=MainDisp.splitString(strItemInfo[data.triggerId][wordId],'\n');
							length=strMsg.length;
						}
						switch(wordType)
						{
							case 1:
							case 2:
							{
								// In skip mode, mode 1 shows nothing and the line is counted, and
								// the ad banner is hidden on the UI thread.
								if(jumpDialog&&wordType==1)
								{
									GameActivity.getInstance().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											GameActivity.getInstance().setGoogleAdsVisible(false);
										}
									});
									break;
								}
								short[] idMsg=null;
								char c=strMsg[wordCount].charAt(0);
								int BiaoQingID=0;
								// In modes 1 and 2 a line must start with '@' (header with emote,
								// head and face) or '^' (no header); any other line is not shown.
								if(c!='@'&&c!='^')
									break;
								strMsg[wordCount]=strMsg[wordCount].substring(1);
								// '@1203$01Name:Hello' gives emote 1, head 2, face 3 (frame index
								// 2 of the first object of kind 51), speaker 1, name 'Name' and
								// text 'Hello'.
								if(c=='@')
								{
									BiaoQingID=Integer.parseInt(strMsg[wordCount].substring(0,1));
									strMsg[wordCount]=strMsg[wordCount].substring(1);
									int NpcID=Integer.parseInt(strMsg[wordCount].substring(0,1));
									strMsg[wordCount]=strMsg[wordCount].substring(1);
									int nTempFace=Integer.parseInt(strMsg[wordCount].substring(0,2));
									Dialog.getInstance(this).imgHeadType=(byte)NpcID;
									strMsg[wordCount]=strMsg[wordCount].substring(2);
									if(nTempFace>0)
									{
										int nFaceID=0;
										for(int ik=0;ik<nObjItem[1].length;ik++)
										{
											int idObj=nObjItem[1][ik];
											if(((disp.nObjSpeed[idObj]>>4)&63)==51)
											{
												nFaceID=ik;
												break;
											}
										}
										idMsg=disp.nObjPos[nObjItem[1][nFaceID]][nTempFace-1];
									}
								}
								// Speaker id after '$': two digits, or one when the two characters
								// do not parse; 1 is the player, others match NPCs by
								// nByteData[13].
								if(strMsg[wordCount].charAt(0)=='$')
								{
									strMsg[wordCount]=strMsg[wordCount].substring(1);
									String s=strMsg[wordCount].substring(0,2);
									byte nwho;
									try
									{
										nwho=(byte)Integer.parseInt(s);
										strMsg[wordCount]=strMsg[wordCount].substring(2);
									}
									catch(Exception e)
									{
										nwho=(byte)Integer.parseInt(strMsg[wordCount].substring(0,1));
										strMsg[wordCount]=strMsg[wordCount].substring(1);
									}
									if(nwho==1)
									{
										if(gameshare.runMoveScreen(nTurn,nTurnY,player.nShortData[0],player.nShortData[1],8))
											moveScreen=true;
										if(BiaoQingID>0)
											player.biaoQingId=(byte)BiaoQingID;
									}
									else
									{
										for(int ab=0;ab<npcs.size();ab++)
										{
											XObj oSel=(XObj)npcs.elementAt(ab);
											if(nwho!=0&&oSel.nByteData[13]==nwho)
											{
												if(gameshare.runMoveScreen(nTurn,nTurnY,oSel.nShortData[0],oSel.nShortData[1],8))
													moveScreen=true;
												if(BiaoQingID>0)
													oSel.biaoQingId=(byte)BiaoQingID;
											}
										}
									}
								}
								// Text before the first colon becomes the speaker name.
								for(int ab=0;ab<strMsg[wordCount].length();ab++)
								{
									if(strMsg[wordCount].charAt(ab)==':')//冒号前为说话人名字
									{
										Dialog.getInstance(this);
										Dialog.nName=strMsg[wordCount].substring(0,ab);
										strMsg[wordCount]=strMsg[wordCount].substring(ab+1);
										break;
									}
								}
								isDialog=true;
								// Mode 1 shows the line only once the view has reached the
								// speaker.
								if(!moveScreen&&wordType==1)
									break;
								Dialog.getInstance(this).alert(strMsg[wordCount],idMsg,wordType);
								break;
							}
							case 3:
								Dialog.getInstance(this).alert(strMsg[wordCount],null,4);
								break;
							case 4:
								Dialog.getInstance(this).alert(strMsg[wordCount],null,5);
								break;
							case 5:
								Dialog.getInstance(this).alert(strMsg[wordCount],null,6);
								break;
							case 6:
								Dialog.getInstance(this).alert("1$2",null,7);
								break;
						}
						// The line advances when the view arrived, in modes other than 1, or in
						// skip mode.
						if(moveScreen||wordType!=1||jumpDialog)
							wordCount++;
						if(wordCount>=length)
						{
							jumpDialog=false;
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
							GameActivity.getInstance().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GameActivity.getInstance().setGoogleAdsVisible(false);
								}
							});
						}
						break;
					}
					// While counting, the field keeps moving and drops are still collected.
					case TRIGGER_延迟:
						if(countTime<delayTime)
						{
							countTime++;
							gameshare.runDynamic(true,true);
							if(isDynamic)
								runMagic();
							runDownGoods();
						}
						else
						{
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
						}
						break;
					// When the move ends, all camera-follow flags are cleared and bit 2 asks for a
					// new draw list.
					case TRIGGER_开始移动:
						if(gameshare.startMove())
						{
							for(int ab=0;ab<npcs.size();ab++)
							{
								XObj oTem=(XObj)npcs.elementAt(ab);
								if(oTem.nDrawPos!=null)
									oTem.center=false;
							}
							player.center=false;
							player.isfly=false;
							bUpdate|=2;
							ScreenCenter=false;
							bActivity=false;
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
						}
						break;
					case TRIGGER_播放动作:
						if(gameshare.doAction())
						{
							inActivity=false;
							bActivity=false;
							obj.nKeepAction=false;
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
						}
						break;
					// While a task screen is pending, input goes to the screen in nother; then the
					// step switches to the map check.
					case TRIGGER_接任务:
						if(nTaskType!=-1)
						{
							nGameStatus[0]++;
							((UI_Task)nother.elementAt(0)).doKey(nKey,GS_NPCTASK,nPoint,1);
						}
						else data.runTriggerStatus=TRIGGER_接任务2;
						break;
					case TRIGGER_接任务2:
						if(nTaskMap!=-1)
						{
							nGameStatus[0]++;
							GameUI.nDrawClass=4;
							((UI_Map)nother.elementAt(0)).doKey(nKey,GS_NPCMAP,nPoint,1);
						}
						else
						{
							// An active task of type 1 counts stack goods at the potion offset;
							// type 3 counts backpack and equipped items; other types reset the
							// count to 0.
							if(nGameTask[saveTaskId][0]==1)//状态1:正在进行的任务
							{
								if(nGameTask[saveTaskId][1]==1)//类型1
								{
									nGameTask[saveTaskId][4]=ItemAmount(nGameTask[saveTaskId][2]+player.nGoodsOffset,false,false);
									Fin_GameTask(saveTaskId);
								}
								else if(nGameTask[saveTaskId][1]==3)//类型3:收集任务
								{
									nGameTask[saveTaskId][4]=ItemAmount(nGameTask[saveTaskId][2],true,true);
									Fin_GameTask(saveTaskId);
								}
								else
								{
									nGameTask[saveTaskId][4]=0;
								}
							}
							disp.nSaveStatus=GS_RUN;
							data.runTriggerStatus=TRIGGER_普通;
							data.startTriggerId++;
						}
						break;
				}
				break;
			}
			case GS_INFO:
				return false;
			// No breaks: GS_LOADMAP runs system trigger 0 and then the GS_GOMAP steps, and both
			// end with the GS_LOADGAME step, which sets GS_FIGHTGUT.
			case GS_LOADMAP:
				gameshare.triggerSystem(0,true);
				gameshare.triggerSystem(0,false);
			case GS_GOMAP:
				gameshare.triggerSystem(1,true);
				for(int j=0;j<npcs.size();j++)
				{
					if(((XObj)npcs.elementAt(j)).nDrawPos!=null)
						((XObj)npcs.elementAt(j)).runTrigger(1);
				}
				bUpdate|=3;
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});
		    case GS_LOADGAME:
		    	getSetStatus(0,GS_FIGHTGUT,true);
		    	GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});
		    	break;
			case GS_RUN:
				// Autosaves every 200 ticks; a negative counter means autosave is off.
				if(player.AutoSaveTime>=0)
				{
					player.AutoSaveTime--;
					if(player.AutoSaveTime<0)
					{
						player.AutoSaveTime=200;
						disp.AutoSave();
					}
				}
				// Six skill cooldowns and the timers below count down to 0; combo and defence
				// reset their effects at 0.
				for(int i=0;i<6;i++)
				{
					if(player.SkillTimer[i]>0)
					{
						player.SkillTimer[i]--;
						if(player.SkillTimer[i]<=0)
						{
							player.SkillTimer[i]=0;
						}
					}
				}
				if(player.drawJZXtime>0)
				{
					player.drawJZXtime--;
					if(player.drawJZXtime<=0)
					{
						player.drawJZXtime=0;
					}
				}
				if(player.ComboTime>0)
				{
					player.ComboTime--;
					if(player.ComboTime<=0)
					{
						player.ComboTime=0;
						player.Combo=0;
					}
				}
				if(player.unHitTime>0)
				{
					player.unHitTime--;
					if(player.unHitTime<=0)
						player.unHitTime=0;
				}
				if(player.defenceTime>0)
				{
					player.defenceTime--;
					if(player.defenceTime<=0)
					{
						player.defenceTime=0;
						player.addDefence=false;
					}
				}
				if(ClockTime>0)
				{
					ClockTime--;
					if(ClockTime<=0)
					{
						ClockTime=0;
					}
				}
				runDownGoods();
				// With a maximum of 1000 and threshold 50, life under 500 uses the first stocked
				// potion of slots 3, 2, 1, 0; life at 0 starts death instead.
				if(player.nIntData[0]<(player.nIntData[1]*AutoDrink[0]/100))
				{
					if(player.nIntData[0]<=0&&!XPlayer.death)
					{
						player.nByteData[46]=7;
						XPlayer.death=true;
						player.setAction(player.nByteData[9],player.nByteData[11],XObj.NPC_DEATH);
					}
					else if(!XPlayer.death)
					{
						if (player.nArrayGoods[3][2]>0)
						{
							player.usedItem(3);
							gamesData.GoodsCounter(3,8,-1,false);
							player.nArrayGoods[3][2]-=1;
						}
						else if (player.nArrayGoods[2][2]>0)
						{
							player.usedItem(2);
							gamesData.GoodsCounter(2,8,-1,false);
							player.nArrayGoods[2][2]-=1;
						}
						else if (player.nArrayGoods[1][2]>0)
						{
							player.usedItem(1);
							gamesData.GoodsCounter(1,8,-1,false);
							player.nArrayGoods[1][2]-=1;
						}
						else if (player.nArrayGoods[0][2]>0)
						{
							player.usedItem(0);
							gamesData.GoodsCounter(0,8,-1,false);
							player.nArrayGoods[0][2]-=1;
						}
					}
				}
				// Mana below its threshold uses the first stocked potion of slots 7, 6, 5, 4.
				if(player.nShortData[4]<(player.nShortData[6]*AutoDrink[1]/100))
				{
					if (player.nArrayGoods[7][2]>0)
					{
						player.usedItem(7);
						gamesData.GoodsCounter(7,8,-1,false);
						player.nArrayGoods[7][2]-=1;
					}
					else if (player.nArrayGoods[6][2]>0)
					{
						player.usedItem(6);
						gamesData.GoodsCounter(6,8,-1,false);
						player.nArrayGoods[6][2]-=1;
					}
					else if (player.nArrayGoods[5][2]>0)
					{
						player.usedItem(5);
						gamesData.GoodsCounter(5,8,-1,false);
						player.nArrayGoods[5][2]-=1;
					}
					else if (player.nArrayGoods[4][2]>0)
					{
						player.usedItem(4);
						gamesData.GoodsCounter(4,8,-1,false);
						player.nArrayGoods[4][2]-=1;
					}
				}
				// A true player.run ends the tick before NPCs, magic, weather and camera move.
				if(player.run(nKey,nPoint))
					return false;
				if(player.petDraw&&!player.nDraw)//需要绘制而且没有被自己动画绘制时，自己绘制
					pet.run(nKey, nPoint);
				runNPC(nKey, 0);
				runMagic();
				//天气效果
				if(weathers!=null)
				{
					// Same weather type as loadMap, without the random part.
					int weatherType=0;
					if((TollGate>=5&&TollGate<=8)||(TollGate>=9&&TollGate<=11))
					{
						weatherType=2;
					}
					if(TollGate==19||TollGate==20||TollGate==27||TollGate==36||TollGate==37||TollGate==44)
					{
						weatherType=1;
					}
					for(int i=0;i<weathers.length;i++)
						weathers[i].run(weatherType);
				}
				if(!ScreenCenter)//移动屏幕跟随某NPC用
				{
					bufferMap.PlayerCenter(player);
				}
		    	break;
			// Starts the opening trigger for item 1 and returns to GS_RUN when it ends.
			case GS_FIGHTGUT:
			{
				GameShare data=new GameShare(1,TRIGGER_接任务,getSetNPCStatus(-1,1,0,false),null);
				triggerVector.addElement(data);
				disp.nSaveStatus=GS_RUN;
				getSetStatus(0,GS_TRIGGER,true);
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});
				break;
			}
			case GS_NPCSTATUS:
				// First tick of a UI state: creates its screen in nother and sets nDrawClass,
				// which tells draw what to paint; later ticks forward input.
				if(nother.size()==0)
				{
					GameUI.nDrawClass=0;
					nother.addElement(new UI_Status(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Status)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCGOODS:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=1;
					nother.addElement(new UI_Goods(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Goods)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCSKILL:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=2;
					nother.addElement(new UI_Skill(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Skill)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCCOMBINING:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=3;
					nother.addElement(new UI_Combining(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Combining)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCMAP:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=4;
					nother.addElement(new UI_Map(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Map)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCTASK:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=5;
					nother.addElement(new UI_Task(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Task)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCPET:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=6;
					nother.addElement(new UI_Pet(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Pet)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCTITLE:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=7;
					nother.addElement(new UI_Title(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Title)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCSYSTEM:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=8;
					nother.addElement(new UI_System(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_System)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCSMS:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=9;
					nother.addElement(new UI_SMS(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_SMS)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
			case GS_NPCSHOPPING:
				if(nother.size()==0)
				{
					GameUI.nDrawClass=10;
					nother.addElement(new UI_Shopping(this));
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
				((UI_Shopping)nother.elementAt(0)).doKey(nKey,ns,nPoint);
				break;
				//=======================================
			case GS_QTE://在这里处理QTE
			{
				runMagic();
				int result;
				// 0 while running, 1 for success, 2 for timeout; type 0 failure makes target2
				// dodge, types 1 and 2 set or clear the player's special value 9.
				result=runQTE(nKey,nPoint);
				if(result>0)
				{
					switch(QTEtype)
					{
					case 0:
						if(result==2)//失败
						{
							target2.setAction(target2.nByteData[9],target2.nByteData[11],XObj.NPC_YISHAN);
						}
						break;
					case 1:
						if(result==1)/*成功*/
						{
							player.nEspecial[9]=0;
						}
						else if(result==2)
						{
							player.nEspecial[9]=40;
						}
						break;
					case 2:
						if(result==1)/*成功*/
						{
							player.nEspecial[9]=0;
						}
						break;
					}
					getSetStatus(0,GS_RUN,true);
					disp.clearKey();
					disp.clearPointer();
					disp.ClearPointerRect();
				}
				break;
			}
		}
		if(bUpdate!=0)//输出可见对象数据
		{
			// The draw list is rebuilt from player, pet and npcs; buildings are not in it.
			if((bUpdate&2)!=0)
			{
				drawObjs.removeAllElements();
				insert(player);
				insert(pet);
				for(int i=0;i<npcs.size();i++)
					insert((XObj)npcs.elementAt(i));
			}
			// Text rises 2 pixels a tick and leaves once at C_height; below decHeight-60 its
			// second value is recomputed, e.g. 10 pixels above C_height gives 10*255/30+140=225.
			int C_height=MainDisp.decHeight-30-50;
			for(int i=0;i<player.nGoodsWord.size()/2;i++)
			{
				bUpdate|=1;
				int[] C_Temp=(int[])player.nGoodsWord.elementAt(i*2+1);
				if(C_Temp[0]>C_height)
				{
					C_Temp[0]-=2;
					if(C_Temp[0]<(MainDisp.decHeight-60)){
						C_Temp[1]=(C_Temp[0]-C_height)*0xFF/30+140;
					}
				}
				else
				{
					// The pair is removed by removing the same index twice.
					player.nGoodsWord.removeElementAt(i*2);
					player.nGoodsWord.removeElementAt(i*2);
				}
			}
			C_height=MainDisp.decHeight-30-50;
			for(int i=0;i<nMapWord.size()/2;i++)
			{
				bUpdate|=1;
				int[] C_Temp=(int[])nMapWord.elementAt(i*2+1);
				if(C_Temp[0]>C_height)
				{
					C_Temp[0]-=2;
					if(C_Temp[0]<(MainDisp.decHeight-60)){
						C_Temp[1]=(C_Temp[0]-C_height)*0xFF/30+140;
					}
				}
				else
				{
					nMapWord.removeElementAt(i*2);
					nMapWord.removeElementAt(i*2);
				}
			}
			C_height=MainDisp.decHeight-30-100;
			for(int i=0;i<nPromptWord.size()/2;i++)
			{
				bUpdate|=1;
				int[] C_Temp=(int[])nPromptWord.elementAt(i*2+1);
				if(C_Temp[0]>C_height)
				{
					C_Temp[0]-=2;
					if(C_Temp[0]<(MainDisp.decHeight-60)){
						C_Temp[1]=(C_Temp[0]-C_height)*0xFF/30+140;
					}
				}
				else
				{
					nPromptWord.removeElementAt(i*2);
					nPromptWord.removeElementAt(i*2);
				}
			}
			// Entries in nWord only move down by one pixel a tick; nothing here removes them.
			for(int i=0;i<nWord.size()/2;i++)
			{
				bUpdate|=1;
				int[] C_Temp=(int[])nWord.elementAt(i*2+1);
				C_Temp[0]+=1;
			}
		}
		return z;
	}
	///
	///<pre>function: 用点在玩家移动范围内的点得到按键
	///@param nPoint 客户提交数值
	///@return KEY 整数
	///</pre>
	///
	int getKey(int nPoint)
	{
		// nPoint packs x in the high 16 bits and y in the low 16.
		int px=nPoint>>16;
		int py=nPoint&0xFFFF;
		// Registers 64 by 64 touch boxes centred on HUD frames 3 to 8 and 11, a 100 by 100 attack
		// box, and a fixed box at the top right returning 123.
		short[] np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,3);
		disp.setPointerRect(0,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM1);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,4);
		disp.setPointerRect(1,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM3);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,5);
		disp.setPointerRect(2,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM7);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,6);
		disp.setPointerRect(3,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM9);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,11);
		disp.setPointerRect(4,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM0);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,7);
		disp.setPointerRect(5,np[0]-32,np[1]-32,64,64,MainDisp.KEY_STAR);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,8);
		disp.setPointerRect(6,np[0]-32,np[1]-32,64,64,MainDisp.KEY_POUND);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,12);
		disp.setPointerRect(7,np[0]-50,np[1]-50,100,100,MainDisp.KEY_NUM5);
		disp.setPointerRect(12,MainDisp.decWidth-190,0,50,50,123);//Dialog.KeyUI
		int result=disp.PointerArea(px,py);
		if(result==MainDisp.KEY_NUM5)//按下攻击键
        {
			disp.AttackButtonDown=true;
        }
		
		// A touch outside every box is read as the movement pad.
		if(result==0)//需要做移动计算
		{
			result=move(px,py,false);
		}
		return result;
	}
	/**
	 * Maps a touch relative to the pad centre to a direction key when it lies between radii r2 and
	 * r1. Example: dx=100, dy=10 gives KEY_NUM6.
	 */
	private int move(int x, int y,boolean noDeadZone)
	{
		int key=0;
		short r1=300,r2=30;
		if(noDeadZone)
			r2=0;
		double angle;
		int dx,dy;
		// Pad centre from HUD frame 14, scaled from design to screen size.
		short[] np=disp.Fin_getFrame(null,disp.uiSTRole,0,MainDisp.decHeight,0,14);
		dx=(int)(x-np[0]*((float)MainDisp.screenWidth/(float)MainDisp.decWidth));
		dy=(int)(y-np[1]*((float)MainDisp.screenHeight/(float)MainDisp.decHeight));
		// dx is never 0, so the division below cannot fail.
		if(dx==0)dx=1;//不允许垂直
		if(Math.pow(dx, 2)+Math.pow(dy, 2)<Math.pow(r1, 2)&&Math.pow(dx, 2)+Math.pow(dy, 2)>Math.pow(r2, 2))
		{
			disp.moveX=dx;
			disp.moveY=dy;
			GameShare.isShowDialog=false;
			// dy/dx is an integer division: dx=10, dy=15 gives 1, atan(1) is not below PI/4, so
			// the key is KEY_NUM8.
			angle=Math.atan(dy/dx);
			if(dx>=0){
				if ((angle<Math.PI/4)&&(angle>-Math.PI/4))
				{
					key=MainDisp.KEY_NUM6;
				}
				else if(dy>0)
				{
					key=MainDisp.KEY_NUM8;
				}
				else 
				{
					key=MainDisp.KEY_NUM2;
				}
			}
			else{
				if ((angle<Math.PI/4)&&(angle>-Math.PI/4))
				{
					key=MainDisp.KEY_NUM4;
				}
				else if(dy>0)
				{
					key=MainDisp.KEY_NUM8;
				}
				else 
				{
					key=MainDisp.KEY_NUM2;
				}
			}
		}
		return key;
	}
	/**
	 * Same touch boxes as getKey(int) but with a 64 by 64 attack box, no top-right box, and a pad
	 * without a dead zone.
	 */
	public int getKey(int px,int py)
	{
		short[] np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,3);
		disp.setPointerRect(0,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM1);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,4);
		disp.setPointerRect(1,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM3);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,5);
		disp.setPointerRect(2,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM7);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,6);
		disp.setPointerRect(3,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM9);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,11);
		disp.setPointerRect(4,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM0);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,7);
		disp.setPointerRect(5,np[0]-32,np[1]-32,64,64,MainDisp.KEY_STAR);
		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,8);
		disp.setPointerRect(6,np[0]-32,np[1]-32,64,64,MainDisp.KEY_POUND);

		np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,12);
		disp.setPointerRect(7,np[0]-32,np[1]-32,64,64,MainDisp.KEY_NUM5);
		int result=disp.PointerArea(px,py);
		if(result==0)//需要做移动计算
		{
			result=move(px,py,true);
		}
		return result;
	}
	/**
	 * Draws num random keys 0 to 4 and gives 50 ticks for the first.
	 */
	void initQTE(int num,int type)
	{
		QTEkey=new byte[num];
		QTEnum=(byte)num;
		QTEtype=(byte)type;
		QTEtime=50;
		QTEindex=0;
		for(int i=0;i<num;i++)
		{
			QTEkey[i]=(byte)getRand(5);
		}
		disp.clearKey();
	}
	/**
	 * Checks the next expected key: codes 0 to 4 are keys 1, 3, 7, 9 and star, which are HUD
	 * frames 3 to 7, the same ones draw shows. A wrong key only clears input; a right key resets
	 * the timer to 50.
	 */
	int runQTE(int nKey,int nPoint)
	{
		if(nPoint!=0)
		{
			nKey=getKey(nPoint);
		}
		if(nKey!=0)
		{
			byte PressKey=-1;
			switch(nKey)
			{
			case MainDisp.KEY_NUM1:
				PressKey=0;
				break;
			case MainDisp.KEY_NUM3:
				PressKey=1;
				break;
			case MainDisp.KEY_NUM7:
				PressKey=2;
				break;
			case MainDisp.KEY_NUM9:
				PressKey=3;
				break;
			case MainDisp.KEY_STAR:
				PressKey=4;
				break; 
			}
			if(PressKey==QTEkey[QTEindex])
			{
				// With num=3, the press at index 2 completes the sequence and returns 1.
				if(QTEindex>=QTEnum-1)
					return 1;//全部按对了
				QTEindex++;
				QTEtime=50;
			}
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
		}
		// The timer drops every tick, and reaching 0 returns 2.
		QTEtime--;
		if(QTEtime<=0)
		{
			QTEtime=0;
			return 2;
		}
		else
		{
			bUpdate|=1;
		}
		return 0;
	}
	/**
	 * 
	 * @return 菜单是否隐藏
	 */
	protected boolean isMenuHide()
	{
		// The menu counts as hidden in every state but GS_RUN.
		if(getSetStatus(0,0,false)!=GS_RUN)
			return true;
		return false;
	}
	boolean newGame()
	{
		// Clears every visited-map row, so each map counts as first visit again.
		for(int i=0;i<nNPCStatus.length;i++){
			nNPCStatus[i]=null;
		}
		
		int i;
		for(i=0;i<nGameStatus.length;i++){
			nGameStatus[i]=0;
		}
		bOver=false;
		// The session opens in GS_FIGHTGUT, which starts the opening trigger.
		getSetStatus(0,GS_FIGHTGUT,true);
		Fin_AllRest();
		player=new XPlayer(this);
		pet=new XPet(this);
		gameshare.triggerSystem(0,false);
		// Each data vector gives size/2-1 records; the stack goods hold potions and then items,
		// nGoodsOffset marking where items start.
		player.nPetGoods=new short[disp.nPetData.size()/2-1][5];
		player.nArrayGoods=new short[disp.nPotionsData.size()/2-1
				+disp.nItemData.size()/2-1][5];
		player.nGoodsOffset=(short)(disp.nPotionsData.size()/2-1);
		player.nGoodsOffset2=(short)(disp.nFurnishmentData.size()/2-1);
		player.nGoodsOff=new short[disp.nCompountData.size()/2-1][5];
		player.reset();
		pet.reset();
		GameUI.nUILayer=1;
		// For each of the 50 task slots, copies type, target and map from task rows with the same
		// id; the state and count start at 0.
		for(i=0;i<nGameTask.length;i++){
			nGameTask[i][0]=0;
			for(int j=0;j<=disp.nTaskData.size()/2-2;j++)
			{
				int nID=disp.vecGetSetData(disp.nTaskData,j,0,0,null,false);
				if(nID==i)
				{
					nGameTask[i][0]=0;
					nGameTask[i][1]=(byte)disp.vecGetSetData(disp.nTaskData,j,1,0,null,false);
					nGameTask[i][2]=(byte)disp.vecGetSetData(disp.nTaskData,j,2,0,null,false);
					nGameTask[i][3]=(byte)disp.vecGetSetData(disp.nTaskData,j,3,0,null,false);
					nGameTask[i][4]=0;
				}
			}
		}
		disp.Fin_LoadMusic(21);
		disp.Fin_LoadMusic(22);
		disp.Fin_LoadMusic(23);
		disp.Fin_LoadMusic(24);
		disp.Fin_LoadMusic(25);
		disp.Fin_LoadMusic(26);
		for(int j=0;j<disp.nSMSData.length;j++){
			disp.nSMSData[j]=0;
		}
		killEnemy=0;
		combinTime=0;
		JJCWinTime=0;
		useRedItemTime=0;
		useBlueItemTime=0;
		for(i=0;i<OpenMap.length;i++)
			OpenMap[i]=0;
		// Maps 61 and 62 start open.
		OpenMap[61]=1;
		OpenMap[62]=1;
		for(i=0;i<GuanJun.length;i++)
			GuanJun[i]=0;
		for(i=0;i<nTitle.length;i++)
			nTitle[i]=0;
		TitlePoint=0;
		for(i=0;i<player.nGoodsOff.length;i++)
		{
			
			byte biaoID=(byte)disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);
			// The item id is read as a byte and raised by 256 when negative, giving 0 to 255; e.g.
			// -3 becomes 253.
			short itemID=(byte)disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
			if(itemID<0)itemID+=256;
			byte view=(byte)disp.vecGetSetData(disp.nCompountData, i, 2,0,null,false);
			player.nGoodsOff[i][0]=biaoID;
			{
				if(player.nGoodsOff[i][0]!=0)
				{
					player.nGoodsOff[i][1]=itemID;
					player.nGoodsOff[i][2]=view;
					// Source 1 reads the furnishment table, 2 the item table and 3 the potion
					// table for the value and the icon.
					if(player.nGoodsOff[i][0]==1)
					{
						player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 1, 0, null, false);
						player.nGoodsOff[i][4]=(short) disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1] ,14,0,null,false);
					}
					else if(player.nGoodsOff[i][0]==2)
					{
						player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 2, 0, null, false);
						player.nGoodsOff[i][4]=(short) disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1] ,6,0,null,false);
					}
					else if(player.nGoodsOff[i][0]==3)
					{
						player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 1, 0, null, false);
						player.nGoodsOff[i][4]=(short) disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1] ,14,0,null,false);
					}
				}
			}
		}
		disp.ShopOpen=true;
		player.TryFlyTime=10;
		player.petZhaohuan=false;
		for(i=0;i<WeiDu.length;i++)
			WeiDu[i]=0;
		player.nDrawUI=true;
		showTitle=false;
		disp.resLoadTri(true);//加载触发信息
		return true;
	}
	/**
	 * Replaces the shared helpers and resets the cutscene counters; newGame calls it before making
	 * player and pet.
	 */
	void Fin_AllRest()
	{
		gameshare=new GameShare(this);
		gamesData=new GamesData(this);
		nCGcurrent=0;
		nCGFont=0;
		nCGFrame=0;
	}
	/**
	 * Closes any UI screen and resets hurt, boss and camera state on a map change.
	 */
	void ChangeTheMap()
	{
		nother.removeAllElements();
		GameUI.nDrawClass=-1;
		player.nHurtUi=0;
		nDrawHurtUI=false;
		player.drawBossLife=false;
		nCritical=false;
		ScreenCenter=false;
		bActivity=false;
		nTaskCount=0;
	}
	boolean quitGame()
	{
		{
			boolean z=false;
		
			// Only when the player confirms: autosaves, frees the map, buffers and dialog, and
			// drops the player.
			if(Dialog.getInstance(this).ask(disp.getString(MainDisp.IDS_LOAD,-1),0))
			{
				disp.AutoSave();
				disp.freeMap(this);
				if(bufferMap!=null)
					bufferMap=null;
				if(miniMapBuffer1!=null)
					miniMapBuffer1=null;
				if(miniMapBuffer2!=null)
					miniMapBuffer2=null;
				Dialog.getInstance(this).freeDialog();
				player=null;
				disp.Fin_freeData();
				System.gc();
				z=true;
			}
			return z;
		}
	}
	/**
	 * Reduces abs(nextInt()) modulo nv; nv of 0 or less gives 0.
	 */
	protected int getRand(int nv)
	{
		//nv 取0 - (nv-1)
		int result=Math.abs(rand.nextInt());
		if(nv>0)
			result%=nv;
		else result=0;
		return result;
	}
	/**
	 * Paints, in order: black, shake, white or black screen or tiles, drops, objects, undo shake,
	 * weather, minimap, HUD, banners, boss bar and fade; then the open UI or the quick-time icon.
	 */
	void draw(Graphics g)
	{
		if(bHide)
			return;
		if(!inUI&&bufferMap!=null)
		{
			g.setColor(0);
			g.fillRect(0,0,MainDisp.decWidth, MainDisp.decHeight);
			bufferMap.runVibrate(g);
			if(!bufferMap.runWhiteScreen(g)&&!bufferMap.runBlackScreen(g))  //黑屏在此
			{
				bufferMap.drawBuffer(g);
			}
			for(int i=0;i<gamesData.downGoods.size();i++)
			{
				short iconID;
				short[] C_Goods=(short[])gamesData.downGoods.elementAt(i);
				// Drop icon by type: 4 is icon 21, 5 item table column 6, 6 potion column 14, 7
				// pet column 10, any other furnishment column 14.
				if(C_Goods[3]==4){
					iconID=21;
				}
				else {
					if(C_Goods[3]==5){
						iconID=(byte)disp.vecGetSetData(disp.nItemData, C_Goods[0], 6, 0, null, false);
					}
					else if(C_Goods[3]==6){
						iconID=(byte)disp.vecGetSetData(disp.nPotionsData, C_Goods[0], 14, 0, null, false);
					}
					else if(C_Goods[3]==7){
						iconID=(byte)disp.vecGetSetData(disp.nPetData, C_Goods[0], 10, 0, null, false);
					}
					else iconID=(byte)disp.vecGetSetData(disp.nFurnishmentData, C_Goods[0], 14, 0, null, false);
				}
				disp.drawUI(g,disp.uiSTRole,C_Goods[1]+nWorkData[6]-8,C_Goods[2]+nWorkData[7]-8,9,iconID,nWorkClip); //画掉落物
			}
			bufferMap.drawItem(g);
	        if (bufferMap.cntWScreen>0)
	        {
	        	bufferMap.cntWScreen--;
	        }
			if(bufferMap.cntVibrate>0)
			{
				// Undoes runVibrate's translation so the overlays stay still.
				g.translate(-bufferMap.cntX,-bufferMap.cntY);
			}
			drawWeather(g);
			drawMiniMap(g);
			player.drawUI(g);
			drawMapName(g);
			drawPromptWord(g);
			//BOSS血条================
			if(player.drawBossLife){
				short tx=240;
				short ty=60;
				short HPLength=358;
				// Bar width scales with life: 500 of 1000 gives 358*500/1000=179 pixels.
				int wwxy=(player.enemyUI[1]*HPLength)/player.enemyUI[0];
				short[] clipHp={tx,ty,(short)(wwxy+tx),68};
				disp.drawUI(g, disp.uiSTRole, tx, ty, 1, 14, null);
				disp.drawUI(g, disp.uiSTRole, tx, ty, 1, 15, clipHp);
				g.setFont(disp.font);
				MainDisp.drawDString(player.drawBossName, 270-disp.font.stringWidth(player.drawBossName)/2, 58, g, 0xFFFFFF, 0, 36);
			}
			//BOSS血条==================
			bufferMap.runPullBlackScreen(g);
		}
		if(GameUI.nDrawClass!=-1)
		{
			// Clears inUI and paints the screen chosen by nDrawClass, which run set when the
			// screen was created.
			if( nother!=null&&
				nother.size()!=0)
			{
				inUI=false;
				switch(GameUI.nDrawClass)
				{
				case 0:((UI_Status)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 1:((UI_Goods)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 2:((UI_Skill)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 3:((UI_Combining)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 4:((UI_Map)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 5:((UI_Task)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 6:((UI_Pet)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 7:((UI_Title)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 8:((UI_System)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 9:((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
					break;
				case 10:((UI_Shopping)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);
						break;
				}
				if(GameActivity.getInstance().googleAdsBannerPos != -1)
				{
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().setGoogleAdsVisible(false);
						}
					});
				}
			}
			drawPromptWord(g);
		}
		else
		{
			int ns=getSetStatus(0,0,false);//得到当前游戏状态
			if(ns==GS_QTE)
			{
				short[] np=disp.Fin_getFrame(null,disp.uiSTRole,MainDisp.decWidth,MainDisp.decHeight,0,3+QTEkey[QTEindex]);
				// Six icon frames, each kept for 2 ticks.
				int ddx=(nGameStatus[0]/2)%6;
				disp.drawUI(g, disp.uiSTRole, np[0]-1, np[1]+1, 1, ddx+8, null);
			}
			// Repaint flags are cleared only when no UI screen is shown.
			bUpdate=0;
		}
	}
	void addWord(String text)
	{
		// A message equal to StrWords[39] is not queued again while it is the last one queued.
		if(nMapWord.size()<=1||!StrWords[39].equals(nMapWord.elementAt(nMapWord.size()-2).toString()))
		{
			// Each new entry starts one line height lower per entry already queued.
			int[] y={MainDisp.decHeight-30+nMapWord.size()/2*disp.nLineH,0xFFFFFF};//保存高度和颜色
			nMapWord.addElement(text);
			nMapWord.addElement(y);
		}
	}
	void addWord2(String text)
	{
		// Clearing the flag lets the prompt banner show.
		nDrawPromptWord=false;
		int[] y={MainDisp.decHeight-30+nPromptWord.size()/2*disp.nLineH,0xFFFFFF};//保存高度和颜色
		nPromptWord.addElement(text);
		nPromptWord.addElement(y);
	}
	void drawPromptWord(Graphics g)
	{
		// Only the first entry is drawn, once it has reached decHeight-30; the first entry starts
		// there, so it shows at once.
		if(player.nDrawUI||nDrawPromptWord)return ;
		for(int i=0;i<nPromptWord.size()/2;i++)
		{
			if(i==0)
			{
				disp.drawFrame(g, -20, 75, MainDisp.decWidth+40, 30, 0x130D0D, 24, 24, 1,8,0);
			}
			if(i>0)break;
			int[] C_Temp=(int[])nPromptWord.elementAt(i*2+1);
			if(C_Temp[0]<=(MainDisp.decHeight-30))
				MainDisp.draw5DString(nPromptWord.elementAt(i*2).toString(),MainDisp.decWidth/2,75+(30-disp.font.getHeight())/2,g,0xFFFFFF,0,17);
		}
	}
	void drawMapName(Graphics g)
	{
		if(player.nDrawUI||nDrawMapName)return ;
		for(int i=0;i<nMapWord.size()/2;i++)
		{
			if(i==0)
			{
				disp.drawFrame(g, -20, 75, MainDisp.decWidth+40, 30, 0x130D0D, 24, 24, 1,8,0);
			}
			if(i>0)break;
			int[] C_Temp=(int[])nMapWord.elementAt(i*2+1);
			if(C_Temp[0]<=(MainDisp.decHeight-30))
				MainDisp.draw5DString(nMapWord.elementAt(i*2).toString(),MainDisp.decWidth/2,75+(30-disp.font.getHeight())/2,g,0xFFFFFF,0,17);
		}
	}
	void drawWeather(Graphics g)
	{
		// Weather is skipped under a black screen; the type is recomputed as in run.
		if(weathers!=null&&!bufferMap.cntBlackScreen )
		{
			int weatherType=0;
			if((TollGate>=5&&TollGate<=8)||(TollGate>=9&&TollGate<=11))
			{
				weatherType=2;
			}
			if(TollGate==19||TollGate==20||TollGate==27||TollGate==36||TollGate==37||TollGate==44)
			{
				weatherType=1;
			}
			for(int i=0;i<weathers.length;i++)
				weathers[i].draw(g,weatherType);
		}
	}
	/**
	 * Reads or, with bSet, writes the status of item id on map iMap, or the current map when iMap
	 * is negative. Returns 7 when the map has no row or id is out of range, and 0 after a write.
	 */
	byte getSetNPCStatus(int iMap,int id,int nValue,boolean bSet)//=================================
	{
		byte result=7;
		int i;
		if(iMap<0)
			i=getSetStatus(2,0,false);
		else i=iMap;
		byte[] ps=nNPCStatus[i];
		if(ps!=null)
		{
			if(id>=0&&id<ps.length){
			if(ps==null)result=0;
			else
			{
				if(bSet)
				{
					ps[id]=(byte)nValue;
					result=0;
				}
				else result=ps[id];
			}}
		}
		return result;
	}
	/**
	 * Reads or writes slot id: ids below 4 are bytes of nGameStatus[1], e.g. setting id 2 to 5
	 * clears bits 16 to 23 and ORs 5<<16. nValue must fit the slot or it spills into the next one.
	 */
	public int getSetStatus(int id,int nValue,boolean bSet)
	{
		int nv=0;
		if(bSet)
		{
			if(id<4)
			{
				int i=id*8;
				nGameStatus[1]&=~(255<<i);
				nGameStatus[1]|=nValue<<i;
			}
			else
			{
				int i=id*16;
				nGameStatus[2]&=~(65535<<i);
				nGameStatus[2]|=nValue<<i;
			}
		}
		else
		{
			if(id<4)
				nv=(nGameStatus[1]>>(id*8))&255;
			else
				nv=(nGameStatus[2]>>(id*16))&65535;
		}
		return nv;
	}
	/**
	 * With bp false, returns the count kept in stack goods row ns; with bp true, counts backpack
	 * entries with id ns, plus one if any of the six equipped slots holds ns+1.
	 */
	byte ItemAmount(int ns,boolean bp,boolean body)
	{
		byte Amount=0;
		if(bp)
		{
			int i;
			for(i=0;i<player.nGoods.size();i++)
				if(ns==((short[])player.nGoods.elementAt(i))[0])
				{
					Amount++;
				}
			if(body)
			{
				for(i=0;i<6;i++)
				{
					if(ns==player.nShortData[i+15]-1){
						Amount++;
						return Amount;
					}
				}
				return Amount;
			}
			else
			{
				return Amount;
			}
		}
		else
		{
			Amount=(byte)player.nArrayGoods[ns][2];
			return Amount;
		}
	}
	void Fin_GameTask(int id)
	{
	}
	/**
	 * Sum 1+2+...+value, e.g. 4 gives 10; 0 or less gives 0.
	 */
	int CountAdd(int value)
	{
		int sum=0;
		if(value>0)
		{
			int temp=0;
			for(int i=0;i<value;i++)
				temp+=i+1;
			sum=temp;
			return sum;
		}
		else return sum;
	}
	/**
	 * Replaces every occurrence of oldString, left to right, e.g. ("a-b-c","-","+") gives "a+b+c";
	 * the same object for both strings returns line as it is.
	 */
	public static String replace(String line, String oldString,
			String newString) {

			if (oldString == newString) {
			return line;

			}

			StringBuffer retLine = new StringBuffer("");

			int i = 0;
			while ((i = line.indexOf(oldString)) >= 0) {

			String part = line.substring(0, i);
			retLine.append(part).append(newString);

			i += oldString.length();
			if (i >= line.length()) {
			line = "";
			break;
			}

			line = line.substring(i);	
			}

			retLine.append(line);

			return retLine.toString();
	}
	/**
	 * Scale for the large map: 1 for the small choice, 2 otherwise.
	 */
	protected void initMiniMap()
	{
		if(miniMapSize!=0){
			if(miniMapSize==1){
				MapBili2=1;
			}
			else{
				MapBili2=2;
			}
		}
	}
	protected void drawMiniMap(Graphics g)
	{
		// Drawn at (0,90): red dots for kind-50 buildings and a blue dot for the player, 4 pixels
		// when both scales are large.
		if(!player.nDrawUI&&miniMapSize!=0)
		{
			if(miniMapSize==1)g.drawImage(miniMapBuffer1, 0, 90, 0);
			else g.drawImage(miniMapBuffer2, 0, 90, 0);
			g.setColor(0xFF0000);
			XObj o;
			for(int i=0;i<buildings.size();i++)
			{
				o=(XObj)buildings.elementAt(i);
				if(((o.nObjSpeed>>4)&63)==50)
				{
					g.fillRect(MapX+o.nByteData[0]*MapBili2*MapBili/2,
							MapY+90+o.nByteData[1]*MapBili2*MapBili/2,MapBili>2&&MapBili2==2?4:2,MapBili>2&&MapBili2==2?4:2);
				}
			}
			g.setColor(0x0000FF);
			g.fillRect(MapX+player.nByteData[0]*MapBili2*MapBili/2,
					MapY+90+player.nByteData[1]*MapBili2*MapBili/2,MapBili>2&&MapBili2==2?4:2,MapBili>2&&MapBili2==2?4:2);
		}
	}
	
	protected void createMiniMap()
	{
		// Scale by map size: e.g. 60 by 50 cells gives MapBili 2, so 60 by 50 pixels small and 120
		// by 100 large.
		if(nMapData[0].length<=80&&nMapData.length<=80){
			if(nMapData[0].length<=40&&nMapData.length<=40){
				MapBili=4;
			}
			else MapBili=2;
		}
		else{
			MapBili=1;
		}
		MapWidth=nMapData[0].length*MapBili/2;
		MapHeight=nMapData.length*MapBili/2;
		MapX=1;
		MapY=1;
		MapW=MapWidth;
		MapH=MapHeight;
		miniMapBuffer1=Image.createImage(MapW+2, MapH+2);
		miniMapgraphicsBuffer1=miniMapBuffer1.getGraphics();
		MapW=MapWidth*2;
		MapH=MapHeight*2;
		miniMapBuffer2=Image.createImage(MapW+2, MapH+2);
		miniMapgraphicsBuffer2=miniMapBuffer2.getGraphics();
		miniMapgraphicsBuffer1.setColor(0x000000);
		miniMapgraphicsBuffer2.setColor(0x000000);
		// Walks MapWidth*2/MapBili columns and MapHeight*2/MapBili rows, plotting each blocked
		// quarter as one pixel, shifted right for quarters 1 and 2 and down for quarters 2 and 3.
		for(int j=0;j<MapHeight*2/MapBili;j++)
			for(int i=0;i<MapWidth*2/MapBili;i++)
			{
				int nm=((nMapData[j][i]>>mapInfo[1])&nMask[0])*2;
				if(nm>=2&&(mapItem[nm-1]&15)!=0)//判断不透点范围: 每格有4个点
				{
					for(int k=0;k<4;k++)
					{
						if(((mapItem[nm-1]>>k)&1)==1)
						{
							switch(k)
							{
								case 0:miniMapgraphicsBuffer1.drawRect(MapX+MapBili*i/2,
											MapY+MapBili*j/2,0, 0);
									miniMapgraphicsBuffer2.drawRect(MapX+i*2*MapBili/2,
											MapY+j*2*MapBili/2,MapBili>2?2:0,MapBili>2?2:0);
									break;
								case 1:miniMapgraphicsBuffer1.drawRect(MapX+MapBili*i/2+1,
											MapY+MapBili*j/2,0,0);
									miniMapgraphicsBuffer2.drawRect(MapX+i*2*MapBili/2+1,
											MapY+j*2*MapBili/2,MapBili>2?2:0,MapBili>2?2:0);
									break;
								case 2:miniMapgraphicsBuffer1.drawRect(MapX+MapBili*i/2+1,
											MapY+MapBili*j/2+1,0,0);
									miniMapgraphicsBuffer2.drawRect(MapX+i*2*MapBili/2+1,
											MapY+j*2*MapBili/2+1,MapBili>2?2:0,MapBili>2?2:0);
									break;
								case 3:miniMapgraphicsBuffer1.drawRect(MapX+MapBili*i/2,
											MapY+MapBili*j/2+1,0,0);
									miniMapgraphicsBuffer2.drawRect(MapX+i*2*MapBili/2,
											MapY+j*2*MapBili/2+1,MapBili>2?2:0,MapBili>2?2:0);
									break;
								default:
									break;
							}
						}
					}
				}
			}
		XObj o;
		for(int i=0;i<buildings.size();i++)
		{
			o=(XObj)buildings.elementAt(i);
			// Kind-40 buildings plot the corners their defence rectangle reaches past the cell
			// centre.
			if(((o.nObjSpeed>>4)&63)==40)
			{
				if(o.nDefRect[0]<0&&o.nDefRect[1]<0)
				{
					miniMapgraphicsBuffer1.drawRect(MapX+o.nByteData[0]*MapBili/2,
							MapY+o.nByteData[1]*MapBili/2,0, 0);
					miniMapgraphicsBuffer2.drawRect(MapX+o.nByteData[0]*2*MapBili/2,
							MapY+o.nByteData[1]*2*MapBili/2,MapBili>2?2:0,MapBili>2?2:0);
				}
				if(o.nDefRect[2]>0&&o.nDefRect[1]<0)
				{
					miniMapgraphicsBuffer1.drawRect(MapX+o.nByteData[0]*MapBili/2+1,
							MapY+o.nByteData[1]*MapBili/2,0, 0);
					miniMapgraphicsBuffer2.drawRect(MapX+o.nByteData[0]*2*MapBili/2+1,
							MapY+o.nByteData[1]*2*MapBili/2,MapBili>2?2:0,MapBili>2?2:0);
				}
				if(o.nDefRect[2]>0&&o.nDefRect[3]>0)
				{
					miniMapgraphicsBuffer1.drawRect(MapX+o.nByteData[0]*MapBili/2+1,
							MapY+o.nByteData[1]*MapBili/2+1,0, 0);
					miniMapgraphicsBuffer2.drawRect(MapX+o.nByteData[0]*2*MapBili/2+1,
							MapY+o.nByteData[1]*2*MapBili/2+1,MapBili>2?2:0,MapBili>2?2:0);
				}
				if(o.nDefRect[0]<0&&o.nDefRect[3]>0)
				{
					miniMapgraphicsBuffer1.drawRect(MapX+o.nByteData[0]*MapBili/2,
							MapY+o.nByteData[1]*MapBili/2+1,0, 0);
					miniMapgraphicsBuffer2.drawRect(MapX+o.nByteData[0]*2*MapBili/2,
							MapY+o.nByteData[1]*2*MapBili/2+1,MapBili>2?2:0,MapBili>2?2:0);
				}
			}
		}
		miniMapgraphicsBuffer1.drawRect(0, 0, MapWidth+1, MapHeight+1);
		miniMapgraphicsBuffer2.drawRect(0, 0, MapW+1, MapH+1);
		/** start 添加透明度*/
		miniMapBuffer1=changeImage(miniMapBuffer1, 100, disp.nKeyColor);
		miniMapBuffer2=changeImage(miniMapBuffer2, 100, disp.nKeyColor);
		/** end 添加透明度*/
		initMiniMap();
	}
	
	/**
	 * Sets every pixel's alpha to percent (which is an alpha 0 to 255, -1 meaning 255) and makes
	 * pixels equal to color fully transparent; e.g. 100 gives alpha 0x64.
	 */
	public Image changeImage(Image image,int percent,int color){//改变透明度
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width*height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		if(percent==-1)
			percent=255;
		for(int i=0;i<pixels.length;i++){
			if(pixels[i] != color){
				pixels[i] &=0x00ffffff;
				pixels[i] |= (percent<<24);
			}else pixels[i] =0x00000000;
		}
		image = Image.createRGBImage(pixels, width, height, true);
		return image;
	}
	/**
	 * Awards title index once: a met condition sets its flag, adds its score and, with show,
	 * queues its banner. Titles 13, 14, 17, 18 and 20 have no test here, so a call awards them.
	 */
	void CheckTitleLevel(int index,boolean show)
	{
		switch(index)
		{
		case 0:
			if(killEnemy>=50&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 1:
			if(killEnemy>=500&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 2:
			if(killEnemy>=5000&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 3:
			if(player.nMoney>=10000&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 4:
			if(player.nMoney>=50000&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 5:
			if(player.nMoney>=250000&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 6://开启所有地图
		{
			boolean AllOpen=true;
			for(int i=0;i<OpenMap.length;i++)
			{
				if(OpenMap[i]==0)
					AllOpen=false;
			}
			if(AllOpen&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		}
		case 7:
			if(player.nShortData[25]>=10&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 8:
			if(player.nShortData[25]>=30&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 9:
			if(player.nShortData[25]>=50&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 10:
			if(player.nShortData[25]>=100&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 11:
			if(player.nShortData[25]>=175&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 12:
			if(player.nShortData[25]>=255&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 13:
		case 14:
		case 17:
		case 18:
		case 20:
			if(nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 15:
			if(useRedItemTime>=99&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 16:
			if(useBlueItemTime>=99&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		case 19:
		{
			boolean AllGuanJun=true;
			for(int i=0;i<GuanJun.length;i++)
			{
				if(GuanJun[i]==0)
					AllGuanJun=false;
			}
			if(AllGuanJun&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		}
		case 21:
			if(combinTime>=50&&nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		default:
			if(nTitle[index]==0)
			{
				nTitle[index]=1;
				if(show)
				{
					showTitleName=index;
					showTitle=true;
				}
				TitlePoint+=nTitlePoint[index];
			}
			break;
		}
	}
	/**
	 * Keeps the point, sets the pay code to a fixed prefix and the two-digit number smspoint+1 (an
	 * unknown point leaves the last code), and sends the request on the UI thread.
	 */
	public void fin_send_sms(int smspoint)//这里根据计费点来确定发送短信
	{
		currentSmsPoint = smspoint;
		switch (smspoint) {
		case ACTIVATION:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"01";//正版
			break;
		case RESURRECTION:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"02";//复活
			break;
		case FLIGHT:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"03";//飞行
			break;
		case LEVELUP:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"04";//升级
			break;
		case MONEY:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"05";//金钱
			break;
		case TREASUREBOX:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"06";//宝箱
			break;
		case RMBSET:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"07";//装备
			break;
		case COMBINATION:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"08";//合成礼包
			break;
		case MAPWEAPON:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"09";//开启地图武器
			break;
		case TIYANLIBAO:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"10";//体验礼包
			break;
		case CHAOZHILIBAO:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"11";//超值礼包
			break;
		case SUCAILIBAO:
			GameActivity.LEASE_PAYCODE="PAY_APP_ID_PLACEHOLDER"+"12";//素材礼包
			break;
		default:
			break;
		}
		
		disp.hideNotify();
		GameActivity.isSend=true;//开始发短信了
		GameActivity.getInstance().runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				GameActivity.getInstance().sendMessage(smspoint);
			}
		});
		
	}
	/**
	 * Grants the reward for a paid point; several rewards are made by a new UI_SMS or UI_Combining
	 * on MainDisp.game.
	 */
	public void smsBuyOK(int smspoint)//计费成功后发放道具
	{
		switch (smspoint) {
		case ACTIVATION:
			gameshare.payForGame();
			break;
		case RESURRECTION:
			player.restart();
			break;
		case FLIGHT:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForFly();
			break;
		}
		case LEVELUP:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForLevel();
			break;
		}
		case MONEY:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForGold();
			break;
		}
		case TREASUREBOX:
			gameshare.payForBox();
			break;
		case RMBSET:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForLonghun();
			break;
		}
		case COMBINATION:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_Combining(game).payForCombine();
			break;
		}
		case MAPWEAPON:
			gameshare.payForWeapon();
			break;
		case TIYANLIBAO:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForTiyanlibao();
			break;
		}
		case CHAOZHILIBAO:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForChaozhilibao();
			break;
		}
		case SUCAILIBAO:
		{
			MainDisp mc=GameActivity.getInstance().gameSurfaceView.gameThread.mc;
			Games game=MainDisp.game;
			new UI_SMS(game).payForSucailibao();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Fills text slots 0 to 8 of both arrays; slots 9 and 10 stay null.
	 */
	public void smsDetailInit()//计费点说明文字
	{
		aSmsIntro[0]="\u7acb\u5373\u5f00\u542f\u5168\u90e8\u5267\u60c5\uff0c\u4eab\u53d7\u672c\u5e74\u5ea6\u6b63\u7248\u6e38\u620f\u76db\u5bb4\uff0c";
		aSmsIntro[1]="\u7acb\u5373\u6ee1\u8840\u6ee1\u9b54\u539f\u5730\u590d\u6d3b\uff0c\u5f00\u542f\u77ed\u65f6\u95f4\u65e0\u654c\uff0c\u5171\u4e09\u6b21\u590d\u6d3b\u673a\u4f1a\uff0c\u5e76\u4e14\u8d60\u9001\u4e00\u4e07\u91d1\u94b1\uff0c";
		aSmsIntro[2]="\u7acb\u5373\u5f00\u542f\u7fc5\u8180\u98de\u884c\u529f\u80fd\uff0c\u65e0\u89c6\u5730\u5f62\u9650\u5236\uff0c\u8eb2\u907f\u602a\u7269\uff0c\u62fe\u53d6\u5b9d\u7bb1\uff0c";
		aSmsIntro[3]="\u7acb\u5373\u8fde\u53475\u7ea7\uff0c\u9996\u6b21\u70b9\u64ad\u8d60\u9001\u53cc\u500d\u7ecf\u9a8c\u529f\u80fd\uff0c\u4eba\u7269\u5927\u4e8e250\u7ea7\u70b9\u64ad\u65f6\u7acb\u5373\u5347\u7ea7\u5230\u4e0a\u9650255\u7ea7\uff0c";
		aSmsIntro[4]="\u7acb\u5373\u83b7\u5f973\u4e07\u91d1\u94b1\uff0c\u9996\u6b21\u70b9\u64ad\u8d60\u9001\u53cc\u500d\u91d1\u94b1\u529f\u80fd(\u602a\u7269\u6389\u843d)\uff0c\u8ba9\u4f60\u83b7\u53d6\u91d1\u94b1\u66f4\u8f7b\u677e\uff0c";
		aSmsIntro[8]="\u7acb\u5373\u4e0e\u5951\u7ea6\u6b66\u5668\u5b9a\u4e0b\u8a93\u8a00\uff0c\u89e3\u9664\u6240\u6709\u5951\u7ea6\u6b66\u5668\u7684\u5c01\u5370\uff0c\u5404\u79cd\u5730\u56fe\u6b66\u5668\u4f60\u6765\u62ff\uff0c";
		aSmsIntro[5]="\u7acb\u5373\u83b7\u5f97\u89e3\u5c01\u6280\u80fd\uff0c\u89e3\u9664\u6240\u6709\u9ad8\u7ea7\u5b9d\u7bb1\u7684\u5c01\u5370\uff0c\u5404\u79cd\u9ad8\u7ea7\u5b9d\u7269\u968f\u4f60\u62ff\uff0c";
		aSmsIntro[6]="\u8d85\u503c\u5927\u7529\u5356\uff0c\u7acb\u5373\u83b7\u5f97\u9650\u91cf\u7248\u9f99\u9b42\u56db\u4ef6\u5957\u88c5\uff0c\u89e3\u51b3\u4e00\u5207\u62b5\u6321\u5728\u4f60\u9762\u524d\u7684\u6076\u9b54\uff0c";
		aSmsIntro[7]="\u7acb\u5373\u5408\u6210\u88c5\u5907\uff0c\u6b66\u5668\u5fc5\u51fa\u5353\u8d8a\uff0c\u6253\u9020\u60a8\u7684\u795e\u88c5\u4eba\u7269\uff0c";
		smsPoint_title[0]="\u6b63\u7248\u6fc0\u6d3b";
		smsPoint_title[1]="\u539f\u5730\u590d\u6d3b";
		smsPoint_title[2]="\u98de\u884c";
		smsPoint_title[3]="\u5347\u7ea7\u793c\u5305";
		smsPoint_title[4]="\u91d1\u94b1\u793c\u5305";
		smsPoint_title[8]="\u5730\u56fe\u6b66\u5668";
		smsPoint_title[5]="\u5b9d\u7bb1\u89e3\u5c01";
		smsPoint_title[6]="\u9f99\u9b42\u5957\u88c5";
		smsPoint_title[7]="\u5408\u6210";
	}
	/**
	 * Draws the map's tile layer, the objects and magics on it, and the screen effects the scripts
	 * set: shake, white and black screens and the fade curtain.
	 */
	static class BufferMap
	{
		/**
		 * Owning session; every view change goes through its setCenter.
		 */
		Games game;
		boolean cntShow;//a full repaint is pending; cleared once a frame is drawn
		boolean cntBswitch;//fade direction: true to black, false back
		int cntBlackVaule;//fade level 0..40
		boolean cntBlackScreen;//black screen instead of the map
		int cntVibrate;//shake frames left; 30000 shakes until stopped
		byte cntModel;//shake direction: 1 across, 2 up and down, else both
		int cntX,cntY;//current shake offset
		int cntWScreen;//white screen frames left

		BufferMap(Games g)
		{
			game=g;
		}
		/**
		 * Recomputes the view at its current offset, clamped to the loaded map, so the visible
		 * cell range nWorkData[2..5] is right even when a later setCenter leaves the offset as it
		 * is. The fade and shake state stays (a fade may span a map change or a pause).
		 */
		void init()
		{
			game.setCenter(((game.nWorkClip[2]+game.nWorkClip[0])>>1)-game.nWorkData[6],
					((game.nWorkClip[3]+game.nWorkClip[1])>>1)-game.nWorkData[7],false,true);
		}
		void PlayerCenter(XObj o)
		{
			game.setCenter(o.nShortData[0],o.nShortData[1],false,false);
		}
		/**
		 * Counts the shake down first (30000 never runs out), so the screen is translated exactly
		 * when cntVibrate is still above 0, which is when Games.draw translates it back.
		 */
		void runVibrate(Graphics g)
		{
			if(cntVibrate<=0)
				return;
			if(cntVibrate!=30000)
				cntVibrate--;
			if(cntVibrate<=0)
				return;
			// Alternates +3 and -3 by tick parity.
			int d=(game.nGameStatus[0]%2==0)?3:-3;
			cntX=(cntModel==2)?0:d;
			cntY=(cntModel==1)?0:d;
			g.translate(cntX,cntY);
		}
		boolean runWhiteScreen(Graphics g)
		{
			if(cntWScreen<=0)
				return false;
			fillScreen(g,0xFFFFFF);
			return true;
		}
		boolean runBlackScreen(Graphics g)
		{
			if(!cntBlackScreen)
				return false;
			fillScreen(g,0);
			return true;
		}
		void fillScreen(Graphics g,int color)
		{
			int dx=0,dy=0;
			if(cntVibrate>0)//the shake has translated the screen
			{
				dx=cntX;
				dy=cntY;
			}
			g.setColor(color);
			g.fillRect(-dx,-dy,MainDisp.decWidth,MainDisp.decHeight);
		}
		/**
		 * Draws tile t=(cell>>mapInfo[1])&nMask[0] of every visible cell (nWorkData[2..5]) as the
		 * draw entry in the first short of its mapItem pair, centred on the cell and shifted by
		 * the view offset nWorkData[6],[7]. Tile 0 draws nothing.
		 */
		void drawBuffer(Graphics g)
		{
			short[] wd=game.nWorkData;
			short[] pos=new short[2];
			for(int y=wd[3];y<wd[5];y++)
			{
				for(int x=wd[2];x<wd[4];x++)
				{
					// Same tile number as the collision test; its draw entry is the first short of
					// the pair.
					int t=(game.nMapData[y][x]>>game.mapInfo[1])&game.nMask[0];
					if(t>0)
					{
						game.gridToPos(x,y,pos);
						game.disp.drawImg(g,game.mapItem[(t-1)*2],pos[0]+wd[6],pos[1]+wd[7],
								game.nWorkClip,0,MainDisp.decWidth,MainDisp.decHeight);
					}
				}
			}
			cntShow=false;
		}
		/**
		 * Draws the objects in drawObjs (already in draw order) with their task markers, emotes
		 * and enchant effects, then the magics, then every object's hit sparks and damage
		 * numbers on top.
		 */
		void drawItem(Graphics g)
		{
			short[] clip=game.nWorkClip;
			int i;
			// Each object draws its effects before the next object, so a later object covers them;
			// sparks go on top in a second pass.
			for(i=0;i<game.drawObjs.size();i++)
			{
				XObj o=(XObj)game.drawObjs.elementAt(i);
				o.draw(g,clip);
				o.drawMagic(g,clip);
				o.drawBiaoQing(g,clip);
				o.drawFuMo(g,clip);
			}
			for(i=0;i<game.gamesData.magics.size();i++)
				((Magic)game.gamesData.magics.elementAt(i)).draw(g,clip);
			for(i=0;i<game.drawObjs.size();i++)
				((XObj)game.drawObjs.elementAt(i)).drawHit(g,clip);
		}
		/**
		 * Moves the fade 4 steps a frame toward 40 (to black) or back to exactly 0, and draws it
		 * as black bars closing from the top and the bottom; at 40 they cover the screen.
		 */
		void runPullBlackScreen(Graphics g)
		{
			if(cntBswitch)
			{
				// From 0 it takes 10 frames to reach 40, which the fade trigger step waits for.
				cntBlackVaule+=4;
				if(cntBlackVaule>40)
					cntBlackVaule=40;
			}
			else
			{
				cntBlackVaule-=4;
				if(cntBlackVaule<0)
					cntBlackVaule=0;
			}
			if(cntBlackVaule>0)
			{
				// With a 480-pixel screen and 20, each bar is 120 pixels, so half the screen is
				// black; at 40 both are 240.
				int h=cntBlackVaule*MainDisp.decHeight/80;
				int h2=cntBlackVaule*MainDisp.decHeight/40-h;
				g.setColor(0);
				g.fillRect(0,0,MainDisp.decWidth,h);
				g.fillRect(0,MainDisp.decHeight-h2,MainDisp.decWidth,h2);
			}
			cntShow=false;
		}
	}
	/**
	 * Four-direction path finder over the map's cells (breadth first, so the path is shortest).
	 * A cell is blocked where its tile is 0 or fully solid, as passAble judges it, or while an
	 * actor stands there (setMap / setClearMap).
	 */
	static class FindRound
	{
		Games game;
		int width,height;
		boolean[][] nWall;//blocked by the map itself
		boolean[][] nBlock;//blocked for now by an actor
		Vector Result=new Vector();//short[]{x,y} from the first step after the start to the goal

		FindRound(Games g,short sx,short sy,short ex,short ey,short[][] dirs,int width,int height)
		{
			game=g;
			this.width=width;
			this.height=height;
			nWall=new boolean[height][width];
			nBlock=new boolean[height][width];
		}
		/**
		 * Walls are tiles 0 and fully solid tiles; tiles with only some quarters blocked count as
		 * free.
		 */
		void setMapInit(int[][] nMapData)
		{
			for(int y=0;y<height;y++)
			{
				for(int x=0;x<width;x++)
				{
					int t=(nMapData[y][x]>>game.mapInfo[1])&game.nMask[0];
					nWall[y][x]=(t==0||(game.mapItem[t*2-1]&15)==15);
				}
			}
		}
		/**
		 * Marks or clears a cell held by an actor; cells off the grid are ignored.
		 */
		void setMap(int x,int y)
		{
			if(x>=0&&y>=0&&x<width&&y<height)
				nBlock[y][x]=true;
		}
		void setClearMap(int x,int y)
		{
			if(x>=0&&y>=0&&x<width&&y<height)
				nBlock[y][x]=false;
		}
		boolean isFree(int x,int y)
		{
			return x>=0&&y>=0&&x<width&&y<height&&!nWall[y][x]&&!nBlock[y][x];
		}
		/**
		 * Fills Result with the cells from the first step after (sx,sy) to (ex,ey). Result stays
		 * empty when the goal is off the map, blocked, unreachable or the start itself.
		 */
		void startInit(int sx,int sy,int ex,int ey,short[][] dirs)
		{
			Result.removeAllElements();
			if(sx<0||sy<0||sx>=width||sy>=height||!isFree(ex,ey)||(sx==ex&&sy==ey))
				return;
			// from[c] stores the previous cell plus 1, so 0 means not reached; the start points to
			// itself.
			int[] from=new int[width*height];//previous cell+1, 0 = not reached
			int[] queue=new int[width*height];
			int head=0,tail=0;
			int start=sy*width+sx,end=ey*width+ex;
			from[start]=start+1;
			queue[tail++]=start;
			// The search stops as soon as the goal is reached.
			while(head<tail&&from[end]==0)
			{
				int c=queue[head++];
				for(int d=0;d<dirs.length;d++)
				{
					int x=c%width+dirs[d][0],y=c/width+dirs[d][1];
					if(isFree(x,y)&&from[y*width+x]==0)
					{
						from[y*width+x]=c+1;
						queue[tail++]=y*width+x;
					}
				}
			}
			if(from[end]==0)
				return;
			// Walks back from the goal, inserting at the front so Result runs start to goal; the
			// start cell is left out.
			for(int c=end;c!=start;c=from[c]-1)
				Result.insertElementAt(new short[]{(short)(c%width),(short)(c/width)},0);
		}
		/**
		 * Clears the result (the caller has copied it). The argument is unused: nothing asks for
		 * more to be freed.
		 */
		void release(boolean bAll)
		{
			Result.removeAllElements();
		}
	}
}
