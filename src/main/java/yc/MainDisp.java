/*
 * Runs the game's main loop and screen flow on its own thread: run() shows the logo, loads menu
 * art, and then, in frames spaced at least 50 ms apart, reads keys and touches (updateKeyStates),
 * applies their effects (updateWorld) and requests a repaint, while paint draws whatever screen
 * nStatus names. Art, text tables and maps come from packed binary assets whose offset tables the
 * constructor reads once. Images and frame layouts are reference counted through resetDib, which
 * loads counted-in entries and drops unused ones only on a sweep pass. Device callbacks
 * (keyPressed, keyReleased, the pointer methods, hideNotify, showNotify) mostly store state that
 * getKey and getPointer turn into one key or one packed touch per frame. Menu choices, saving and
 * loading go through doSelect, RMSMg and Games, and background music runs on Player objects driven
 * by playSound.
 */
package yc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.ycgame.vampire.GameActivity;
import com.ycgame.ycV11.mmruolian.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;
import sevn.android.api.media.VolumeControl;

public class MainDisp implements Runnable {
	public static int lastSaveID = -1;	// 最后一次存档ID
	public static final boolean MMVersion = false;		
	public static final boolean YidongVersion = false, tencentVersion = false;
		
	public static final boolean AutoSaveMode = true;	// 自动存档方式
	public static final boolean LogoShow = false;		// 加载时游戏logo显示
	/**
	 * IDS_ constants index strGameData, the string table read by the constructor; an entry may
	 * hold several lines separated by '\n' that getSubString picks out, as paint does with
	 * IDS_MAP, IDS_LEVEL and IDS_TIPS using the map or tip number.
	 */
	static final byte IDS_MENUS = 0;
	static final byte IDS_MENUR = 1;
	static final byte IDS_STUDIO = 2;
	static final byte IDS_HELP = 3;
	static final byte IDS_INFO = 4;
	static final byte IDS_CMD = 5;
	static final byte IDS_LOAD = 6;
	static final byte IDS_MAP = 7;
	static final byte IDS_STRING = 8;
	static final byte IDS_TIPS = 9;
	static final byte IDS_SAVEMAP = 10;
	static final byte IDS_SMS = 11;
	static final byte IDS_MENUS2 = 11;
	static final byte IDS_ABOUT = 12;
	static final byte IDS_JJC = 13;
	static final byte IDS_LEVEL = 16;
	static final byte IDS_POINTINFO = 17;
	static final byte IDS_TASK = 18;
	/**
	 * Distinct powers of two, so these flags can be OR-ed into one value and tested bit by bit.
	 */
	static final byte MOK = 1;
	static final byte MCANCEL = 2;
	static final byte MCLOSE = 4;
	static final byte MUPDATE = 8;
	static byte decID = 0;
	static boolean link_show = false;
	static boolean sound_show;
	public static float px;
	public static float py;
	// 所有按键值
	static final int KEY_CLEAR = -8;
	static final int KEY_MENU = -9;
	/**
	 * Codes 19 to 22 match Android's D-pad key codes, 4 its Back key and 23 its D-pad centre; the
	 * number keys are the character codes of '0' to '9'.
	 */
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = 4;
	public static final int KEY_SOFTKEY3 = 23;
	public static final int KEY_UP_ARROW = 19;
	public static final int KEY_DOWN_ARROW = 20;
	public static final int KEY_LEFT_ARROW = 21;
	public static final int KEY_RIGHT_ARROW = 22;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_POUND = 35; // #号键
	public static final int KEY_STAR = 42; // *号键
	/**
	 * Synthetic codes that PointerArea reports for main-menu entry hits; getMenu turns KEY_MenuN
	 * back into selection N by subtracting KEY_Menu0.
	 */
	public static final int KEY_Menu0 = 10;
	public static final int KEY_Menu1 = 11;
	public static final int KEY_Menu2 = 12;
	public static final int KEY_Menu3 = 13;
	public static final int KEY_Menu4 = 14;
	public static final int KEY_Menu5 = 15;
	public static final int KEY_Menu6 = 16;
	/**
	 * Never produced by hardware here: keyPressed and pointerPressed substitute it while paused,
	 * and Fin_turnStatus resumes the game on it.
	 */
	public static final int KEY_PAUSE = 100; // 特殊键，用来暂停游戏使用

	public static final int KEY_QQGAMECENTER = 200; // QQ游戏按钮
	
	public static final boolean umengSDK = false;

	/**
	 * Element types understood by loadData and writeData; each one fixes both the array type and
	 * the stream encoding per element (UTF string, 4-byte int, 2-byte short, 1 byte).
	 */
	static final byte DT_STRING = 0;
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;

	/**
	 * Packed asset files; the constructor reads strResource from the start, and each of the others
	 * is entered by skipping to an offset taken from a nResPos table (UI records table 4, data
	 * sets table 1, raw files table 2, frames table 6).
	 */
	private String strResource = "/assets/res.png";
	private String strUIResource = "/assets/resUI.bin";
	private String strDataSets = "/assets/resDataSets.bin";
	private String strFiles = "/assets/resFiles.bin";
	private String resFrame = "/assets/resFrame.bin";
	public static Games game;

	/**
	 * Offset tables read first from strResource. By their use here: table 1 holds data-set
	 * offsets, 2 raw-file offsets, 3 only sizes drawImg, 4 UI-record offsets, 5 has one entry per
	 * map, and 6 holds frame-record offsets.
	 */
	private int[][] nResPos;
	/**
	 * Each row lists interchangeable image ids: element 0 is the id stored in nDrawPos and the
	 * others are substitutes selected by huanImageIndex, where index 0 means no substitution.
	 */
	public short[][] huanImageId;// 可替换的图片ID
	public short[] huanImageIndex;// 可替换图片的当前索引值
	/**
	 * drawImg[i] holds image /i.png while nImgCount[i] is positive; resetDib raises and lowers the
	 * counts, and only its sweep pass (flag bit 2) actually loads or drops images.
	 */
	protected Image[] drawImg;
	public static short decWidth, decHeight;
	private byte[] nImgCount;
	/**
	 * Reference counts for the nFramePos entries, kept in the same way as nImgCount.
	 */
	private static byte[] nFramCount;
	protected String[] strGameData;
	protected int[] nGameData;
	protected int[] nArea;
	protected short[] nUIRplcmt;
	/**
	 * Two packed ints per drawable item: the first holds image id and source x and y, the second
	 * holds transform code, width and height; drawImg and getItemRect decode them.
	 */
	private int[] nDrawPos;
	/**
	 * One int array per frame, one packed int per piece: item id from bit 20 up, x offset in bits
	 * 10 to 19 and y offset in bits 0 to 9, each offset stored plus 512; a top byte of 255 marks
	 * an entry that is not drawn.
	 */
	protected int[][] nFramePos;
	protected int[] nObjSpeed;
	protected short[][][] nObjPos;
	/**
	 * Four extra UI slots that Fin_freeData releases together with the shared UI.
	 */
	private Vector[] vctUI = new Vector[4];
	/**
	 * Pairs of (device code, mapped code) bytes used by mapKey; stays null when the resource has
	 * no device block.
	 */
	public byte[] keyTable = null;
	/**
	 * nKey is the key currently held, nPressed counts frames during which it is held back,
	 * nReleased is a cooldown after a release, and nStop asks getKey to drop nKey after delivering
	 * it once more.
	 */
	private int nKey = 0;
	private byte nPressed = 0;
	private byte nReleased = 0;
	public int nStop = 0;
	public int nTimer = 0;
	protected Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Line height is the font height plus 2 px; it sizes help and about pages and sets the drag
	 * distance for one scroll step in runLoop.
	 */
	protected byte nLineH = (byte) (font.getHeight() + 2);
	public Vector uiMenu = new Vector();
	protected Vector uiImg = new Vector();
	/**
	 * Current screen. It holds either an ST value (0, 1, STMenu 100, or 101 to 108) or MOption,
	 * MHelp or MAbout (2 to 4) while that sub-screen is open, so every value used as a status must
	 * stay distinct.
	 */
	public static byte nStatus;
	/**
	 * Screen to return to when the option, help, about or save/load screen closes.
	 */
	public  byte nOldStatus;
	public byte nPreDialogStatus;
	public byte nSaveMainStatus;
	public byte nSaveStatus;
	private boolean bStopThread = false;
	public boolean bSleepThread = false;
	private Thread thread;
	/**
	 * Screen states, only ever compared against nStatus.
	 */
	private final byte STLogo = 0;
	private final byte STStart = 1;
	public final byte STRun = 101;
	public final byte STPause = 102;
	public final byte STRms = 103;
	public final byte STLoading = 104;
	public final byte STDialogue = 105;
	public final byte STLink = 106;
	public final byte STMusic = 107;
	public final byte STAnimation = 108;

	private byte nMenuLine;
	private int nMenuX, nMenuY;
	public short nStartPointX, nStartPointY, nEndPointX, nEndPointY;
	protected byte nInfoType;
	protected byte nInfoSelect;
	// 主菜单状态
	public static final byte STMenu = 100;
	/**
	 * Main-menu entry indices, as returned by getMenu and passed to doSelect; a seventh entry
	 * (index 6) exists only when MainMIDlet.MoreGame is set.
	 */
	public final byte MNewGame = 0;
	public final byte MLoadGame = 1;
	public final byte MOption = 2;
	public final byte MHelp = 3;
	public final byte MAbout = 4;
	public final byte MMoreGame = 6;
	public final byte MQuit = 5;

	public final boolean SMSMode = false;
	public boolean ShopOpen = true;
	protected boolean bSound = false;
	/**
	 * 0 means off; playSound maps levels 1 to 4 to volumes 20 to 80, the music screen offers 0 to
	 * 4, and the options screen toggles between 0 and 1.
	 */
	protected byte soundLevel = 1;
	// 选项菜单位置
	public int nOffsetX1;
	public int nOffsetY;
	public int nOffsetX2;
	public int nOffsetX3;
	/**
	 * Shared cursor: menu selection, music level on the music screen, or scroll line in help and
	 * about; updateWorld resets it when those screens close.
	 */
	public int nOffset;
	public boolean bDrawLoad = true;
	/**
	 * Loading progress in percent; paint shows the loading overlay only while it is positive, and
	 * -1 means no load in progress.
	 */
	public byte nLoadPecent;
	protected boolean RmsSave = false;
	protected String[] strOpt;
	/**
	 * Level restored when leaving the exit screen; 0 keeps the music off.
	 */
	protected int savedSoundLevel = 0;
	/**
	 * 1 makes paint show cover.png on the start and menu screens; 0 draws uiImg instead.
	 */
	private byte startCover = 0;
	private String[] strMenu = null;
	// 人物状态
	protected Vector uiSTStatus = new Vector();
	protected Vector uiSTRole = new Vector();
	protected Vector uiNumValue = new Vector();
	protected Vector uiBigNumValue = new Vector();
	protected Vector uiStartMenu = new Vector();
	protected Vector uiStartMenuA = new Vector();
	protected Vector uiLoading = new Vector();
	protected Vector uiTitle = new Vector();
	protected Vector uiAnimation = new Vector();
	protected Vector nSkillData = new Vector();
	protected Vector nCharacterData = new Vector();
	protected Vector nAttackData = new Vector();
	protected Vector nItemData = new Vector();
	protected Vector nPotionsData = new Vector();
	protected Vector nFurnishmentData = new Vector();
	protected Vector nCompountData = new Vector();
	protected Vector nTaskData = new Vector();
	protected Vector nPetData = new Vector();
	public int nLoadingTime = 0;
	/**
	 * nAnimationTime grows by one on each paint of STAnimation; each animation frame lasts three
	 * paints, so the animation ends at nAnimationLength*3-1.
	 */
	public int nAnimationTime = 0;
	public int nAnimationLength = 0;
	/**
	 * Slot 0 plays the background track; slots 1 to 6 hold the extra tracks that Fin_LoadMusic
	 * loads for ids above 20.
	 */
	Player[] nplayer = new Player[7];
	Player mplayer;
	/**
	 * Last track and loop count started by playSound, replayed on resume by Fin_turnStatus.
	 */
	byte nSoundIndex = -1;
	byte nSoundCount = -1;
	protected byte[] nSMSData = new byte[2];
	protected byte[] nSMSEver = new byte[8];
	protected byte[] nSMSSendNum = new byte[12];
	private String[] strHelp, strAbout;
	protected byte TipsNum = 0;// tips序号
	/**
	 * When false, Fin_turnStatus quits the app.
	 */
	boolean Bversion = true;
	Bitmap bitmap; // logo
	Bitmap qqlogo;
	public Image cover;
	public Image logo1;
	public Image logo2;
	public Image logo3;
	protected RMSMg Rms;
	private int arms;
	
	private boolean bLoadShow = true;
	boolean BIsLoading = false;
	int nLogoTime = 0;
	/**
	 * Target frame length in milliseconds for the loop in run().
	 */
	final short FRAME_TIME = 50;
	/**
	 * Set by the input half of a frame (updateKeyStates and helpers) and consumed by updateWorld
	 * in the same frame, which carries out the confirmed choice.
	 */
	boolean PressKey = false;
	boolean initGame = false;
	boolean initLoading = false;
	int nMap;
	boolean isInfoTalk = false;
	public int RectX, RectY, RectW, RectH;
	public int RectY2, nMaxH;
	
	int iReturn = 0;
	/**
	 * Spacing of tutorial steps in frames: step k of a guide fires when its counter equals k times
	 * this value, every 10 frames, about half a second at 50 ms per frame.
	 */
	private short nBasicOperateTime = 10;

	// 物品类型
	public final byte TypeWeapon = 1;
	public final byte TypeHead = 2;
	public final byte TypeArmor = 3;
	public final byte TypeBoots = 4;
	public final byte TypeShield = 5;
	public final byte TypeRing = 6;
	public final byte TypeNecklace = 7;
	public final byte TypeWinds = 8;
	public final byte TypeHp = 9;
	public final byte TypeMp = 10;
	public final byte TypeJewel = 11;
	public final byte TypeFm = 12;
	public final byte TypeJinglian = 13;
	public final byte TypeFudai = 14;
	public final byte TypePet = 15;
	public final byte TypeSucai = 16;
	public static final byte TYPE_WEAPON = 1, TYPE_POTION = 9, TYPE_OTHERITEM = 15;

	public boolean AttackButtonDown = false;
	public int moveX = -1;
	public int moveY = -1;
	public int revive = 0;

	/**
	 * Reads the packed index in strResource in a fixed order, so every read below must stay in
	 * step with the file layout; any exception is printed and leaves the remaining tables null.
	 */
	public MainDisp() {
		try {
			InputStream inData = this.getClass().getResourceAsStream(strResource);
			DataInputStream in = new DataInputStream(inData);
			int nSize = in.readInt();
			// 第23位标记是否带有设备信息
			boolean bDevice = ((nSize >> 23) & 1) != 0;
			// The top byte gives the table count; for example a header of 0x07800000 gives 7
			// tables and sets the device flag in bit 23.
			nResPos = new int[nSize >> 24][];
			int i;
			for (i = 0; i < nResPos.length; i++)
				nResPos[i] = (int[]) loadData(in, 0, DT_INT);
			// Only the length of table 3 is used: it fixes how many image slots and reference
			// counts exist.
			drawImg = new Image[nResPos[3].length];
			nImgCount = new byte[drawImg.length];
			for (i = 0; i < nImgCount.length; i++)
				nImgCount[i] = 0;
			// A UTF string stored at this point is read and discarded.
			in.readUTF();
			strGameData = (String[]) loadData(in, 0, DT_STRING);
			nGameData = (int[]) loadData(in, 0, DT_INT);
			nArea = (int[]) loadData(in, 0, DT_INT);
			nUIRplcmt = (short[]) loadData(in, 0, DT_SHORT);
			for (i = 0; i < vctUI.length; i++)
				vctUI[i] = new Vector();
			// The first allocation only supplies the count, two ints per drawable item; loadData
			// then returns a filled array of that length, reading no count prefix because the
			// count is given.
			nDrawPos = new int[in.readShort() << 1];
			nDrawPos = (int[]) loadData(in, nDrawPos.length, DT_INT);
			nSize = nResPos[6].length;
			nFramePos = new int[nSize][];
			nFramCount = new byte[nSize];
			nSize = in.readShort();
			// A stored count of 0 stands for 256; negative values are also shifted up by 256.
			if (nSize <= 0)
				nSize += 256;
			nObjSpeed = new int[nSize];
			nObjPos = new short[nSize][][];
			for (i = 0; i < nSize; i++) {
				nObjSpeed[i] = in.readInt();
				// The part count is read as a signed byte.
				short ns = in.readByte();
				nObjPos[i] = new short[ns][];
				for (int j = 0; j < ns; j++)
					nObjPos[i][j] = (short[]) loadData(in, 0, DT_SHORT);
			}
			// Device block: an id, then the design width and height in which all layout here is
			// expressed, then nc key pairs read as 2*nc bytes.
			if (bDevice) {
				decID = in.readByte();
				decWidth = in.readShort();
				decHeight = in.readShort();
				Log.e("decWidth/decHeight", decWidth + "," + decHeight);
				byte nc = in.readByte();
				if (nc > 0)
					keyTable = (byte[]) loadData(in, nc << 1, DT_BYTE);
			}
			// Replaceable-image sets; with a count of 0 both arrays stay null and replaceUI does
			// nothing.
			short lenght = in.readShort();
			if (lenght > 0) {
				huanImageId = new short[lenght][];
				huanImageIndex = new short[lenght];
				for (i = 0; i < lenght; i++) {
					short l = in.readShort();
					huanImageId[i] = new short[l];
					for (int j = 0; j < l; j++)
						huanImageId[i][j] = in.readShort();
				}
			}
			in.close();
			// UI record 1 (uiImg) is loaded with flag 3 so its images are read at once rather than
			// on a later sweep; data set 0 is read into a local vector that is then dropped.
			resLoadUI(1, uiImg, true);
			Vector data = new Vector();
			resLoadData(0, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only lowers the reference counts of the map's images and frames (flag 0, no sweep), so they
	 * stay in memory until the next resetDib call with bit 2. It must run before dibInfo and
	 * frameInfo are nulled, or their counts would never drop.
	 */
	void freeMap(Games v) {
		v.drawObjs.removeAllElements();
		v.buildings.removeAllElements();
		v.npcs.removeAllElements();
		resetDib(v.dibInfo, v.frameInfo, 0);
		v.dibInfo = null;
		v.frameInfo = null;
		v.strName = null;
		v.mapInfo = null;
		v.nMask = null;
		v.mapItem = null;
		v.strItemInfo = null;
		v.nItemInfo = null;
		v.nMapData = null;
	}

	void freeImg() {
	}

	/**
	 * Replaces the map in v with map id from /assets/resmap<id>.bin. The old map's counts are
	 * lowered first and the new map's raised afterwards, so when bSet triggers the sweep, images
	 * shared by both maps stay loaded. The result only reports whether id was in range.
	 */
	boolean resLoadMap(int id, Games v, boolean bSet) {
		nMap = id;
		freeMap(v);
		freeImg(); // 释放精灵数据
		int i;
		nLoadPecent = -1;
		
		boolean result = false;
		if (nResPos[5] != null && id >= 0 && id < nResPos[5].length) {
			
			String strMap = "/assets/resmap" + id + ".bin";
			// While a screen is active, a random tip number is picked and the loading overlay is
			// started at 10%.
			if (nStatus >= 1) {
				TipsNum = (byte) game.getRand(8);
				nLoadPecent = 10;
			}

			InputStream inData = this.getClass().getResourceAsStream(strMap);
			DataInputStream in = new DataInputStream(inData);

			try {
				v.strName = in.readUTF();
				v.dibInfo = (short[]) loadData(in, 0, DT_SHORT);
				v.frameInfo = (short[]) loadData(in, 0, DT_SHORT);
				String[] strInfo = (String[]) loadData(in, 0, DT_STRING);
				int[] nInfo = (int[]) loadData(in, 0, DT_INT);
				// Twelve header bytes; indices 6 to 9 feed the extent computation below.
				v.mapInfo = new byte[12];
				in.read(v.mapInfo);
				// Exactly five mask ints, with no count prefix.
				v.nMask = (int[]) loadData(in, 5, DT_INT);
				short nc = in.readShort();
				// mapItem holds nc pairs of shorts, hence nc*2 values.
				if (nc > 0)
					v.mapItem = (short[]) loadData(in, nc * 2, DT_SHORT);

				for (int m = 0; m < 2; m++) {
					short nc1 = in.readShort();
					v.nObjItem[m] = new short[nc1];
					for (i = 0; i < nc1; i++) {
						v.nObjItem[m][i] = in.readShort();
					}
				}

				nc = in.readShort();
				// Slot 0 of the item tables is the map's own info read above; slots 1 to nc are
				// the nc item records that follow.
				v.strItemInfo = new String[nc + 1][];
				v.nItemInfo = new int[nc + 1][];
				v.strItemInfo[0] = strInfo;
				v.nItemInfo[0] = nInfo;
				for (i = 0; i < nc; i++) {
					v.strItemInfo[i + 1] = (String[]) loadData(in, 0,
							DT_STRING);
					v.nItemInfo[i + 1] = (int[]) loadData(in, 0, DT_INT);
				}

				// Width and height are unsigned bytes, so 0 to 255 tiles; adding 256 undoes Java's
				// signed byte.
				short mw = in.readByte();
				short mh = in.readByte();
				if (mw < 0)
					mw += 256;
				if (mh < 0)
					mh += 256;
				v.nMapData = new int[mh][];
				for (i = 0; i < mh; i++) {
					v.nMapData[i] = (int[]) loadData(in, mw, DT_INT);
				}
			
				// Extents derived from header bytes and tile counts: with mapInfo[6]=32,
				// mapInfo[9]=16, mw=20 and mh=10, slot 8 gets 32*20+16*10 = 800; slot 9 combines
				// the other two bytes the same way.
				v.nWorkData[8] = (short) (v.mapInfo[6] * mw + v.mapInfo[9] * mh);
				v.nWorkData[9] = (short) (v.mapInfo[8] * mh + v.mapInfo[7] * mw);
				v.nWorkData[10] = mw;
				v.nWorkData[11] = mh;
				
				in.close();
				// The shared UI and data tables are counted in before the sweep below, so that one
				// sweep loads their images together with the map's.
				Fin_LoadData();
				resetDib(v.dibInfo, v.frameInfo, bSet ? 3 : 1);
				
				if (nLoadPecent != -1) {
					nLoadPecent = 100;
					nLoadPecent = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = true;
		}
		
		return result;
	}

	/**
	 * Reads a typed array. A positive nc gives the element count directly; otherwise a short count
	 * prefix is read. A count of 0 or less, or an unknown type, returns null, which is why
	 * writeData writes 0 for a null array.
	 */
	protected Object loadData(DataInputStream in, int nc, int nClass)
			throws Exception {
		Object o = null;
		if (nc <= 0)
			nc = in.readShort();
		if (nc <= 0)
			return o;
		switch (nClass) {
		case DT_STRING:
			String[] str = new String[nc];
			for (int i = 0; i < nc; i++)
				str[i] = in.readUTF();
			o = str;
			break;
		case DT_INT:
			int[] is = new int[nc];
			o = is;
			for (int i = 0; i < nc; i++)
				is[i] = in.readInt();
			break;
		case DT_SHORT:
			short[] ss = new short[nc];
			o = ss;
			for (int i = 0; i < nc; i++)
				ss[i] = in.readShort();
			break;
		case DT_BYTE:
			byte[] bs = new byte[nc];
			o = bs;
			// The byte case fills the array with a single read call rather than an element loop.
			in.read(bs);
			break;
		default:
			break;
		}
		return o;
	}

	/**
	 * Writes the count-prefixed form that loadData reads back with nc 0; a null array becomes a
	 * zero count and reads back as null. Counts are written as shorts, so lengths must fit a
	 * signed short to read back.
	 */
	protected void writeData(DataOutputStream out, Object obj, int nClass)
			throws Exception {
		if (obj == null) {
			out.writeShort(0);
		} else {
			switch (nClass) {
			case DT_STRING:
				String[] str = (String[]) obj;
				out.writeShort(str.length);
				for (int i = 0; i < str.length; i++) {
					out.writeUTF(str[i]);
				}
				break;
			case DT_INT:
				int[] data = (int[]) obj;
				out.writeShort(data.length);
				for (int i = 0; i < data.length; i++) {
					out.writeInt(data[i]);
				}
				break;

			case DT_SHORT:
				short[] data1 = (short[]) obj;
				out.writeShort(data1.length);
				for (int i = 0; i < data1.length; i++) {
					out.writeShort(data1[i]);
				}
				break;

			case DT_BYTE:
				byte[] data2 = (byte[]) obj;
				out.writeShort(data2.length);
				out.write(data2);
				break;

			default:
				break;
			}
		}
	}

	// 设置/获取二维数据值
	int vecGetSetData(Vector v, int iRow, int iCol, int nValue,
			String[] strValue, boolean bSet) {
		// Works on a table built by resLoadData: element 0 labels, element 1 column formats, then
		// for each row a String[] at 2*row+2 and an int[] at 2*row+3. A row or column out of range
		// returns 0 and changes nothing; setters and string access also return 0.
		int i = iRow * 2 + 2;
		if (i + 1 >= v.size())
			return 0;
		int[] nFmt = (int[]) v.elementAt(1);
		if (iCol >= nFmt.length)
			return 0;

		// Column format word: a low byte of 0 means a string column, anything else an int field;
		// bits 8 to 15 give the array slot, 16 to 23 the bit offset and 24 to 31 the bit width,
		// where 32 or more means the whole int.
		int id = nFmt[iCol];
		int iPos = (id >> 8) & 255;
		int iOff = (id >> 16) & 255;
		int iBit = (id >> 24) & 255;

		if ((id & 255) == 0) {
			if (strValue != null) {
				if (bSet)
					((String[]) v.elementAt(i))[iPos] = strValue[0];
				else
					strValue[0] = ((String[]) v.elementAt(i))[iPos];
			}
		} else {
			int nv, nMask;
			int[] dt = (int[]) v.elementAt(i + 1);
			if (!bSet) {
				// Example: format 0x04080301 reads slot 3, shifts right by 8 and keeps 4 bits, so
				// a stored 0x00000A00 yields 10.
				nv = dt[iPos];
				nv >>= iOff;
				if (iBit < 32) {
					nMask = (1 << iBit) - 1;
					nv &= nMask;
				}
				return nv;
			}

			if (iBit >= 32) {
				dt[iPos] = nValue;
			} else {
				nMask = (1 << iBit) - 1;
				// A set clears the field's bits and ORs in the new value masked to the width, so
				// an oversized value is cut rather than spilling into neighbouring fields: width 4
				// with value 18 stores 2.
				dt[iPos] &= ~(nMask << iOff);
				dt[iPos] |= (nValue & nMask) << iOff;
			}
		}
		return 0;
	}

	/**
	 * Reference counting for images and frames. With bit 1 of iFlag every listed id's count rises,
	 * otherwise it falls; out-of-range ids are skipped. Bit 2 then sweeps every slot: entries with
	 * count 0 or less are dropped and counted-in entries not yet loaded are read. Null lists with
	 * flag 2, as in replaceUI, only sweep.
	 */
	void resetDib(short[] ids, short[] frame, int iFlag) {
		int i;
		if (ids != null) {
			for (i = 0; i < ids.length; i++) {
				int id = ids[i];
				if (id < 0 || id >= drawImg.length)
					continue;
				if ((iFlag & 1) != 0)
					nImgCount[id]++;
				else
					nImgCount[id]--;
			}
		}

		if (frame != null) {
			for (i = 0; i < frame.length; i++) {
				int id = frame[i];
				if (id < 0 || id >= nFramePos.length)
					continue;
				if ((iFlag & 1) != 0)
					nFramCount[id]++;
				else
					nFramCount[id]--;
			}
		}

		if ((iFlag & 2) != 0) {
			int nCount = 0;
			for (i = 0; i < nFramCount.length; i++) {
				if (nFramCount[i] <= 0)
					nFramePos[i] = null;
				else if (nFramePos[i] == null)
					nCount++;
			}
			if (nCount > 0) {
				try {
					int nc = 0;
					InputStream inData = this.getClass().getResourceAsStream(
							resFrame);
					DataInputStream in = new DataInputStream(inData);
					// Frames are read in one pass: the stream is placed at the first record, and
					// each frame is either parsed or skipped by the distance to the next offset,
					// which assumes parsing consumes exactly one record.
					in.skipBytes(nResPos[6][0]);
					for (i = 0; i < nFramCount.length; i++) {
						if (nFramCount[i] > 0 && nFramePos[i] == null) {
							nFramePos[i] = (int[]) loadData(in, 0, DT_INT);
							nc++;
						} else if (i + 1 < nFramCount.length) {
							in.skipBytes(nResPos[6][i + 1] - nResPos[6][i]);
						}
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			nCount = 0;
			for (i = 0; i < nImgCount.length; i++) {
				if (nImgCount[i] <= 0)
					drawImg[i] = null;
				else if (drawImg[i] == null)
					nCount++;
			}
			if (nCount > 0) {
				// The overlay starts at 10% if it was not already showing.
				if (nStatus >= 1 && nLoadPecent <= 0 && bDrawLoad)
					nLoadPecent = 10;

				int nc = 0;
				// Progress runs from the current value to 100 in proportion to images loaded:
				// starting at 10 with 4 images it reads 32, 55, 77 and then 100.
				int nSavePecent = 100 - nLoadPecent;
				
				try {
					for (i = 0; i < nImgCount.length; i++) {
						if (nImgCount[i] > 0 && drawImg[i] == null) {
							// Image slot i is loaded from the resource /i.png.
							Image img = Image.createImage("/" + i + ".png");
							drawImg[i] = img;
							nc++;
							if (nStatus >= 1 && bDrawLoad) {
								nLoadPecent = (byte) (100 - nSavePecent + nSavePecent
										* nc / nCount);
								// Repainting after each image keeps the percentage moving during a
								// long sweep.
								update();
								// 载入第一张图片后显示标题广告
								if (nc==1) {
									// The title ad is opened on the UI thread after the first
									// image and hidden again once progress reaches 100.
									GameActivity.getInstance().runOnUiThread(new Runnable() {
										public void run() {
											 GameActivity.getInstance() .openTitleGoogleAds();
										}
									});
								}
								
								if ( nLoadPecent == 100) {
									GameActivity.getInstance().runOnUiThread(new Runnable() {
										public void run() {
											GameActivity.getInstance().setGoogleAdsVisible(false);
										}
									});
								}
									
							}
						}
					}
					if (nLoadPecent >= 0 && bDrawLoad && !BIsLoading)
						nLoadPecent = -1;
					// The overlay is switched off at the end of every image-load pass.
					nLoadPecent = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * UI vectors hold [item ids, frame list, frame ids], as resLoadUI builds them; releasing
	 * passes elements 0 and 2 to resetDib. flags 0 only lowers counts, while 2 lowers them and
	 * sweeps at once.
	 */
	void freeUI(Vector vec, int flags) {
		if (vec.size() > 0) {
			resetDib((short[]) vec.elementAt(0), (short[]) vec.elementAt(2),
					flags);
		}
		vec.removeAllElements();
	}

	/**
	 * Fills vec with UI record id, releasing whatever vec held first. bSet true raises counts and
	 * sweeps so images are loaded now; false only raises counts and leaves loading to the next
	 * sweep. Always returns true, even after a read error.
	 */
	boolean resLoadUI(int id, Vector vec, boolean bSet) {
		freeUI(vec, 0);
		InputStream inData = this.getClass()
				.getResourceAsStream(strUIResource);
		DataInputStream in = new DataInputStream(inData);
		short[] data, ids = null, frame = null;
		
		try {
			in.skip(nResPos[4][id]);
			ids = (short[]) loadData(in, 0, DT_SHORT);
			frame = (short[]) loadData(in, 0, DT_SHORT);
			data = (short[]) loadData(in, 0, DT_SHORT);
			// Stored as ids, frame list, frame ids, which differs from the file order; drawUI and
			// freeUI depend on this order.
			vec.addElement(ids);
			vec.addElement(data);
			vec.addElement(frame);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Each UI load moves a visible loading bar on by 5%, never reaching 100.
			if (nStatus >= 1 && bDrawLoad && nLoadPecent + 5 < 100)
				nLoadPecent += 5;
			in.close();
			resetDib(ids, frame, bSet ? 3 : 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	 /**
	  * Returns the bytes of record id in the files resource: a short length followed by that many
	  * bytes, or null if the header cannot be read.
	  */
	 byte[] resLoadRes(int id) {
		InputStream inData = this.getClass().getResourceAsStream(strFiles);
		DataInputStream in = new DataInputStream(inData);
		byte[] data = null;
		try {
			in.skip(nResPos[2][id]);
			short nSize = in.readShort();
			data = new byte[nSize];
			in.read(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Loads data set id as a table in the layout vecGetSetData expects: nCols labels and formats
	 * with no count prefix, then nRows rows of nRowStr strings and nRowInt ints. Always returns
	 * true; after a read error the vector keeps whatever was added before it.
	 */
	boolean resLoadData(int id, Vector data) {
		data.removeAllElements();
		InputStream inData = this.getClass()
				.getResourceAsStream(strDataSets);
		DataInputStream in = new DataInputStream(inData);

		try {
			in.skip(nResPos[1][id]);
			short nCols = in.readShort();
			short nRows = in.readShort();
			String[] strLabel = (String[]) loadData(in, nCols, DT_STRING);
			int[] nFormat = (int[]) loadData(in, nCols, DT_INT);
			data.addElement(strLabel);
			data.addElement(nFormat);
			short nRowStr = in.readShort();
			short nRowInt = in.readShort();
			for (int i = 0; i < nRows; i++) {
				String[] str = new String[nRowStr];
				int j;
				for (j = 0; j < nRowStr; j++) {
					str[j] = in.readUTF();
				}
				data.addElement(str);
				int[] nData = new int[nRowInt];
				for (j = 0; j < nRowInt; j++)
					nData[j] = in.readInt();
				data.addElement(nData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Draws frame nFrame, taken modulo the frame list length so a growing timer can be passed, by
	 * drawing each piece at (px, py) plus its offset; nPic of 0 or more draws only that piece.
	 * Pieces whose top byte is 255 are skipped.
	 */
	void drawFrame(Graphics g, short[] data, int px, int py, int nFrame,
			int nPic, short[] nClip) {
		int[] nImg = nFramePos[data[nFrame % data.length]];
		int i, id;
		int ox, oy, width, height;
		for (i = 0; i < nImg.length; i++) {
			if (nPic >= 0 && i != nPic)
				continue;
			if (((nImg[i] >> 24) & 255) == 255)
				continue;
			id = (nImg[i] >> 20) & 4095;
			// Offsets are stored plus 512 in 10 bits, giving -512 to 511; an x field of 500 means
			// 12 px to the left.
			ox = ((nImg[i] >> 10) & 1023) - 512;
			oy = (nImg[i] & 1023) - 512;
			// The bounds passed to drawImg for culling are nClip's third and fourth values when a
			// clip is given, otherwise the design screen size.
			if (nClip != null) {
				width = nClip[2];
				height = nClip[3];
			} else {
				width = decWidth;
				height = decHeight;
			}
			drawImg(g, id, px + ox, py + oy, nClip, 0,width, height);

		}
	}

	/**
	 * Draws from a UI vector built by resLoadUI, whose element 1 is the frame list; vectors with
	 * fewer than two elements, such as freed ones, draw nothing.
	 */
	void drawUI(Graphics g, Vector v, int px, int py, int nFrame, int nPic,
			short[] nClip) {
		if (v.size() >= 2) {
			short[] data = (short[]) v.elementAt(1);
			drawFrame(g, data, px, py, nFrame, nPic, nClip);
		}
	}

	/**
	 * 绘制Image
	 **/
	void drawImg(Graphics g, int id, int px, int py, short[] clip, int nOffx,
			 int width, int height) {
		// Draws drawable item id centred on (px, py). Its packed words give image, source
		// rectangle and transform; the destination is narrowed to clip ([left, top, right,
		// bottom]) when given and culled against width and height. The graphics clip is reset to
		// the full design screen afterwards.
		Image img;
		int ipx, ipy, iwx, iwy;
		int ix, iy;
		int cx, cy, wx, wy;
		int nr;
		// Item id occupies nDrawPos[2*id] and nDrawPos[2*id+1].
		int pos = id << 1;

		int imageId = (nDrawPos[pos] >> 22) & 1023;
		// Drawing is skipped altogether only when a player exists with furnishment data, its
		// [0][0] is 0, and the image is the base id of the first replaceable set.
		if (game.player == null
				|| game.player.nFurnishment == null
				|| !(game.player.nFurnishment[0][0] == 0 && huanImageId[0][0] == imageId)) {
			if (huanImageId != null) {

				// A set applies only if its current index is above 0 and its base id matches; when
				// several sets match, the last one wins.
				for (int h = 0; h < huanImageId.length; h++) {
					if (huanImageIndex[h] > 0
							&& huanImageId[h][0] == imageId) {
						imageId = huanImageId[h][huanImageIndex[h]];
					}
				}
			}

			img = drawImg[imageId];

			// Source x and y are stored plus 1024 in 11 bits each; nOffx shifts the source x.
			ipx = ((nDrawPos[pos] >> 11) & 2047) - 1024 + nOffx;
			ipy = (nDrawPos[pos] & 2047) - 1024;
			nr = (nDrawPos[pos + 1] >> 24) & 255;
			iwx = (nDrawPos[pos + 1] >> 12) & 4095;
			iwy = nDrawPos[pos + 1] & 4095;
			if (img != null) {
				//x
				ix = px - (iwx >> 1);
				//y
				iy = py - (iwy >> 1);

				// cx, cy, wx, wy form the destination rectangle, narrowed to the clip; ix and iy
				// stay the unclipped top-left corner.
				cx = ix;
				cy = iy;
				wx = iwx + cx;
				wy = iwy + cy;
				if (clip != null) {
					int left = (short) Math.max(cx, clip[0]);
					int right = (short) Math.min(wx, clip[2]);
					if (right <= left)
						return;
					int top = (short) Math.max(cy, clip[1]);
					int bottom = (short) Math.min(wy, clip[3]);
					if (bottom <= top)
						return;

					if (cx < clip[0])
						cx = clip[0];
					if (cy < clip[1])
						cy = clip[1];
					if (wx > clip[2])
						wx = clip[2];
					if (wy > clip[3])
						wy = clip[3];
				}
				if (wx <= cx || wy <= cy)
					return;
				if (cx >= width)
					return;
				if (cy >= height)
					return;
				if (wx <= 0 || wy <= 0)
					return;
				// A negative source origin is trimmed: the width shrinks and the destination moves
				// by the same amount, so the visible pixels stay in place.
				if (ipx < 0) {
					iwx += ipx;
					ix -= ipx;
					ipx = 0;
				}
				if (ipy < 0) {
					iwy += ipy;
					iy -= ipy;
					ipy = 0;
				}
				// The source rectangle is also cut at the image's right and bottom edges.
				if (ipx + iwx > img.getWidth())
					iwx = img.getWidth() - ipx;
				if (ipy + iwy > img.getHeight())
					iwy = img.getHeight() - ipy;
				
				// For transforms 1, 3, 6 and 7 on a non-square item, the clip is the rectangle
				// rotated about the same centre, with width and height swapped.
				if (nr == 3 && iwx != iwy)
					g.setClip((iwx - iwy) / 2 + cx, (iwy - iwx) / 2 + cy, iwy,
							iwx);
				else if (nr == 1 && iwx != iwy)
					g.setClip((iwx - iwy) / 2 + cx, (iwy - iwx) / 2 + cy, iwy,
							iwx);
				else if (nr == 6 && iwx != iwy)
					g.setClip((iwx - iwy) / 2 + cx, (iwy - iwx) / 2 + cy, iwy,
							iwx);
				else if (nr == 7 && iwx != iwy)
					g.setClip((iwx - iwy) / 2 + cx, (iwy - iwx) / 2 + cy, iwy,
							iwx);
				else
					g.setClip(cx, cy, wx - cx, wy - cy);
				// nr selects the drawRegion transform: 0 to 0, 1 to 6, 2 to 3, 3 to 5, 4 to 2, 5
				// to 1, 6 to 7, 7 to 4, with anchor 20 (top-left). The swapping cases shift the
				// destination by (iwx-iwy)/2 and (iwy-iwx)/2 to keep the centre: a 40x20 item
				// lands 10 px right and 10 px up.
				switch (nr) {
				case 0:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 0, ix, iy, 20);
					break;
				case 1:
					// Cases 1 and 3 reset the clip to the screen before drawing, so the swapped
					// clip set above limits only cases 6 and 7.
					g.setClip(0, 0, width, height);
					g.drawRegion(img, ipx, ipy, iwx, iwy, 6,
							ix + (iwx - iwy) / 2, iy + (iwy - iwx) / 2, 20);
					break;
				case 2:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 3, ix, iy, 20);
					break;
				case 3:
					g.setClip(0, 0, width, height);
					g.drawRegion(img, ipx, ipy, iwx, iwy, 5,
							ix + (iwx - iwy) / 2, iy + (iwy - iwx) / 2, 20);
					break;
				case 4:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 2, ix, iy, 20);
					break;
				case 5:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 1, ix, iy, 20);
					break;
				case 6:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 7,
							ix + (iwx - iwy) / 2, iy + (iwy - iwx) / 2, 20);
					break;
				case 7:
					g.drawRegion(img, ipx, ipy, iwx, iwy, 4,
							ix + (iwx - iwy) / 2, iy + (iwy - iwx) / 2, 20);
					break;

				default:
				}
				g.setClip(0, 0, decWidth, decHeight);
			}
		}

	}

	/**
	 * Bounds of frame nt of a UI vector, written into clip as [left, top, right, bottom].
	 */
	void getItemRect(int ox, int oy, Vector v, int nt, short[] clip) {
		if (v.size() >= 2) {
			short[] data = (short[]) v.elementAt(1);
			getFrameRect(ox, oy, data[nt % data.length], clip, -1);
		}
	}

	/**
	 * Rectangle of item id centred on (ox, oy), cast to shorts; a 40x20 item at (100, 50) gives
	 * [80, 40, 120, 60].
	 */
	void getItemRect(int ox, int oy, int id, short[] clip) {
		int pos = id << 1;
		int iwx = (nDrawPos[pos + 1] >> 12) & 4095;
		int iwy = nDrawPos[pos + 1] & 4095;
		clip[0] = (short) (ox - (iwx >> 1));
		clip[1] = (short) (oy - (iwy >> 1));
		clip[2] = (short) (clip[0] + iwx);
		clip[3] = (short) (clip[1] + iwy);
	}

	/**
	 * Union of the rectangles of the frame's pieces, or only piece iPic when it is 0 or more;
	 * pieces with top byte 255 are skipped, and clip is left as it was if no piece qualifies.
	 */
	void getFrameRect(int ox, int oy, int id, short[] clip, int iPic) {
		int[] nImg = nFramePos[id];
		int i, px, py, i1;
		boolean bSet = false;
		short[] temp = new short[4];
		if (nImg.length <= 0)
			return;
		for (i = 0; i < nImg.length; i++) {
			if (iPic >= 0 && i != iPic)
				continue;
			if (((nImg[i] >> 24) & 255) == 255)
				continue;
			i1 = (nImg[i] >> 20) & 4095;
			px = ((nImg[i] >> 10) & 1023) - 512;
			py = (nImg[i] & 1023) - 512;
			if (!bSet) {
				getItemRect(ox + px, oy + py, i1, clip);
				bSet = true;
			} else {
				getItemRect(ox + px, oy + py, i1, temp);
				if (clip[0] > temp[0])
					clip[0] = temp[0];
				if (clip[1] > temp[1])
					clip[1] = temp[1];
				if (clip[2] < temp[2])
					clip[2] = temp[2];
				if (clip[3] < temp[3])
					clip[3] = temp[3];
			}
		}
	}

	/**
	 * Computes the intersection of two [left, top, right, bottom] rectangles into rectB and
	 * returns whether it is non-empty. rectB's left and right are overwritten in every case, its
	 * top and bottom only when the horizontal overlap is non-empty. A=[0,0,10,10] and
	 * B=[5,5,20,20] leave B=[5,5,10,10] and return true.
	 */
	static boolean isUnionRect(short[] rectA, short[] rectB) {
		boolean united = false;
		rectB[0] = (short) Math.max(rectA[0], rectB[0]);
		rectB[2] = (short) Math.min(rectA[2], rectB[2]);
		if (rectB[2] > rectB[0]) {
			rectB[1] = (short) Math.max(rectA[1], rectB[1]);
			rectB[3] = (short) Math.min(rectA[3], rectB[3]);
			if (rectB[3] > rectB[1])
				united = true;
		}
		return united;
	}

	/**
	 * "%d" with a single digit d inserts arg[d]. A missing or null argument inserts nothing. A '%'
	 * before any other character keeps only that character; a '%' at the end stays.
	 */
	String format(String strTxt, String[] arg) {
		int i, id;
		char c;
		String strTemp = "";
		for (i = 0; i < strTxt.length(); i++) {
			c = strTxt.charAt(i);
			if (c != '%')
				strTemp += c;
			else {
				// Examples: "%0 got %1%%" with {"x", "5"} gives "x got 5%"; "%12" inserts arg[1]
				// followed by "2"; "%9" with a two-element array inserts nothing.
				c = ++i < strTxt.length() ? strTxt.charAt(i) : '%';
				if (c < '0' || c > '9') {
					strTemp += c;
				} else {
					id = c - '0';
					if (id < arg.length && arg[id] != null)
						strTemp += arg[id];
				}
			}
		}
		return strTemp;
	}

	// 线程刷新函数
	void update() {
		// Asks the surface view's game thread to repaint; run() and resetDib call it after
		// changing state.
		GameActivity.getInstance().gameSurfaceView.gameThread.repaint();
	}
	
	// thread sleep 函数
	void sleep(int nt) {
		try {
			Thread.sleep(nt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A negative is returns the whole entry, otherwise line is of it; an id outside the table
	 * gives null.
	 */
	String getString(int id, int is) {
		if (id < 0 || id >= strGameData.length)
			return null;
		if (is < 0)
			return strGameData[id];

		return getSubString(strGameData[id], is);
	}

	/**
	 * Returns line id of a '\n'-separated string, or "" when there are fewer lines: "a\nb\nc" with
	 * id 1 gives "b", with id 5 gives "". A negative id acts like 0.
	 */
	String getSubString(String str, int id) {
		String s;
		while (str.length() > 0) {
			int idd = str.indexOf('\n');
			if (idd < 0) {
				s = str;
				str = "";
			} else {
				s = str.substring(0, idd);
				str = str.substring(idd + 1);
			}
			if (id <= 0) {
				return s;
			}
			id--;
		}
		return "";
	}

	/**
	 * Width of the widest entry in pixels; when fw is given it also receives each entry's width
	 * and must be at least as long as str.
	 */
	int getMaxWidth(String[] str, int[] fw) {
		int nMax;
		if (str == null)
			return 0;
		nMax = font.stringWidth(str[0]);
		if (fw != null)
			fw[0] = nMax;
		for (int i = 1; i < str.length; i++) {
			int n = font.stringWidth(str[i]);
			if (fw != null)
				fw[i] = n;
			if (nMax < n)
				nMax = n;
		}

		return nMax;
	}

	/**
	 * Width of the text without markup: '&', the character right after it and '|' are not
	 * measured, so "a&xb" measures as "ab".
	 */
	int getMaxWidth(String str) {
		if (str == null)
			return 0;
		int nMax = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '&' || str.charAt(i) == '|'
					|| (i > 0 && str.charAt(i - 1) == '&'))
				continue;
			nMax += font.stringWidth("" + str.charAt(i));
		}
		return nMax;
	}

	/**
	 * 根据文本信息的宽度、格式，拆分文本信息的字符串数组。
	 */
	String[] splitString(String strTemp, int w, boolean nDel, int offsetW,
			boolean Mode) {
		// Breaks text into lines narrower than w. '\n' and '$' end a line, even an empty one;
		// offsetW narrows only the first line. With nDel the widths of markup characters, as in
		// getMaxWidth, are subtracted. Mode true measures each candidate line with the font; false
		// sums per-character estimates.
		Vector v = new Vector();
		int nChars = strTemp.length();
		String strLine = "";
		char c;
		String str;
		int nDelLenght = 0, noffx = offsetW, charCode;
		int nLenght = 0;
		int i;
		for (i = 0; i < nChars; i++) {
			c = strTemp.charAt(i);
			if (c == '\n' || c == '$') {
				nLenght = 0;
				v.addElement(strLine);
				strLine = "";
				continue;
			}

			if (nDel) {
				if (c == '&' || c == '|' || (i > 0 && strTemp.charAt(i - 1) == '&')) {
					nDelLenght += font.stringWidth(String.valueOf(c));
				}
			}

			str = strLine + c;
			if (Mode) {
				if (font.stringWidth(str) - nDelLenght + noffx >= w) {
					noffx = 0;
					nDelLenght = 0;

					v.addElement(strLine);
					// The character that overflows starts the next line, so no character is lost
					// at a break.
					strLine = c + "";
				} else
					strLine = str;
			} else {
				charCode = (int) c;
				int c0;
				// Estimate: ASCII codes 1 to 0x7D count their width plus 2 px; anything else, such
				// as CJK text, counts as a square of font height.
				if (charCode > 0 && charCode < 0x7E) {
					c0 = font.charWidth(c) + 2;
				} else {
					c0 = font.getHeight();
				}
				nLenght += c0;
				if (nLenght - nDelLenght + noffx >= w) {
					noffx = 0;
					nLenght = c0;
					nDelLenght = 0;
					v.addElement(strLine);
					strLine = c + "";
				} else
					strLine = str;
			}
		}

		// No trailing empty line is emitted, so text ending in '\n' yields no blank last line.
		if (strLine.length() > 0)
			v.addElement(strLine);

		String[] strTxt = new String[v.size()];
		for (i = 0; i < v.size(); i++)
			strTxt[i] = (String) v.elementAt(i);
		v.removeAllElements();
		return strTxt;
	}

	/**
	 * Splits on sn, but stops at the first separator found at index 0: "a\nb" gives {"a", "b"},
	 * "a\n\nb" gives {"a", "\nb"}, and a leading separator leaves the string whole.
	 */
	static String[] splitString(String str, char sn) {
		int id;
		Vector v = new Vector();
		while (true) {
			id = str.indexOf(sn);
			if (id <= 0)
				break;
			v.addElement(str.substring(0, id));
			str = str.substring(id + 1);
		}
		
		v.addElement(str);
		String[] strTxt = new String[v.size()];

		for (int i = 0; i < v.size(); i++)
			strTxt[i] = (String) v.elementAt(i);
		
		v.removeAllElements();
		return strTxt;
	}

	// 绘制描边字符串
	static void drawDString(String str, int bx, int by, Graphics g, int nc0,
			int nc1) {

		// Shadow in nc1 one pixel down and right, then the text in nc0, anchor 20.
		g.setColor(nc1);
		g.drawString(str, bx + 1, by + 1, 20);
		g.setColor(nc0);
		g.drawString(str, bx, by, 20);
	}

	// 绘制描边字符串
	static void draw5DString(String str, int bx, int by, Graphics g, int nc0,
			int nc1, int arg) {

		// Outline: four copies in nc1 shifted one pixel left, right, up and down, then the text in
		// nc0 on top.
		g.setColor(nc1);
		g.drawString(str, bx + 1, by, arg);
		g.drawString(str, bx - 1, by, arg);
		g.drawString(str, bx, by + 1, arg);
		g.drawString(str, bx, by - 1, arg);
		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}

	// 绘制描边字符串
	static void drawDString(String str, int bx, int by, Graphics g, int nc0,
			int nc1, int arg) {

		// Shadow in nc1 one pixel above, then the text in nc0.
		g.setColor(nc1);
		g.drawString(str, bx, by - 1, arg);
		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}

	/**
	 * Draws a string with glyph pieces from frame npic of uiSTRole, one piece per character,
	 * moving fontW right per character whether a glyph is drawn or not; centring subtracts half of
	 * length*fontW.
	 */
	protected void drawString(Graphics g, int px, int py, String strV,
			boolean bCenter, short[] clip,int npic,int fontW) {
		int id;
		if (bCenter) {
			px -= strV.length() * fontW / 2;// 平均宽度
		}
		for (int i = 0; i < strV.length(); i++) {
			char c = strV.charAt(i);
			// Digits map to pieces 0 to 9, '%' to 10, '@' '-' '/' ':' to 11, '*' '+' to 12; '$'
			// maps to 18 and, like any code outside 0 to 17, only takes space.
			id = ((int) c - 48); //数字编码
			switch (c) {
			case '%':
				id = 10;
				break;
			case '@':
				id = 11;
				break;
			case '-':
				id = 11;
				break;
			case '/':
				id = 11;
				break;
			case ':':
				id = 11;
				break;
			case '*':
				id = 12;
				break;
			case '+':
				id = 12;
				break;
			
			case '$':
				id = 18;
				break;
			}
			if (id >= 0 && id <= 17) {
				drawUI(g, uiSTRole, px, py, npic, id, clip);
				px += fontW;
			} else {
				px += fontW;
			}
		}
	}

	/**
	 * Draws a panel wx by wy at (px, py): Bpic 0 fills a solid rectangle inset 2 px, Bpic 1 tiles
	 * frame nFrame of uiMenu. A non-negative nCaseID then adds a border taken from that frame of
	 * uiMenu.
	 */
	protected void drawFrame(Graphics g, int px, int py, int wx, int wy,
			int nColor, int nPicW, int nPicH, int Bpic, int nFrame, int nCaseID) {
		int i, x, y;
		switch (Bpic) {
		case 0:// Bpic=0 实心矩形边框 COLOR
			g.setColor(nColor);
			g.fillRect(px + 2, py + 2, wx - 4, wy - 4); // 绘制实心矩形
			break;
		
		case 1:// Bpic=1 图片边框
			// Tile size comes from the frame's first piece; frames above 8 tile 2 px narrower so
			// neighbours overlap, and use piece 1 for every column after the first.
			short[] data = (short[]) uiMenu.elementAt(1);
			i = nFrame % data.length;
			int[] nImg1 = nFramePos[data[i]];
			if (nImg1.length <= 0) {
				return;
			}
			int id = (nImg1[0] >> 20) & 4095;
			id = id << 1;
			int wd = (nDrawPos[id + 1] >> 12) & 4095;
			if (i > 8) {
				wd -= 2;
			}
			int wh = nDrawPos[id + 1] & 4095;
		    
			// Ceiling division: wx=100 and wd=24 give 4 + (4+23)/24 = 5 columns.
			int nEndX = wx / wd + (wx % wd + (wd - 1)) / wd;// X方向块数
			int nEndY = wy / wh + (wy % wh + (wh - 1)) / wh;// Y方向块数
			
			
			for (int i1 = 0; i1 < nEndY; i1++) {
				for (int j = 0; j < nEndX; j++) {
					// Whole tiles are drawn plainly; a tile crossing the right or bottom edge is
					// clipped to the panel, and for frames above 8 that tile is drawn at px+wx-24
					// so its right edge meets the panel's.
					if ((i1 + 1) * wh <= wy && (j + 1) * wd <= wx) {
						if (i > 8 && j != 0) {
							drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 1,
									null);
						} else {
							drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 0,
									null);
							// For panels 24 px wide or less with frames above 8, one tile per row
							// suffices and the row stops there.
							if (wx <= 24 && i > 8) {
								break;
							}
						}
					} else {
						if(i > 8){
							drawUI(g, uiMenu, px +wx -24, py + i1 * wh, i, 0,
									new short[] { (short)(j * wd + px), (short)(i1 * wh + py), (short)(px + wx), (short)(py + wy) });
						}else{
						drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 0,
								new short[] { (short)(j * wd + px), (short)(i1 * wh + py), (short)(px + wx), (short)(py + wy) });
						}
						
					}
				}
			}
			break;
		default:
			break;
		}

		// Edges use pieces 4 (top), 6 (bottom), 5 (left) and 7 (right) every nPicW or nPicH
		// pixels; corners 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left are drawn last
		// so they cover the edge ends.
		if (nCaseID >= 0) {
			for (x = nPicW; x < wx - nPicW; x += nPicW) {
				
				drawUI(g, uiMenu, x + px, py, nCaseID, 4, null);
				drawUI(g, uiMenu, x + px, py + wy, nCaseID, 6, null);
			}
			for (y = nPicH; y < wy - nPicH; y += nPicH) {
				
				drawUI(g, uiMenu, px, py + y, nCaseID, 5, null);
				drawUI(g, uiMenu,  wx + px, py + y, nCaseID, 7, null);
			}
			
			drawUI(g, uiMenu, px, py, nCaseID, 0, null);
			drawUI(g, uiMenu, px  + wx, py, nCaseID, 1, null);
			drawUI(g, uiMenu, px + wx, py + wy, nCaseID, 2, null);
			drawUI(g, uiMenu, px, py + wy, nCaseID, 3, null);
		}
	}

	/**
	 * Moves index ns within 0 to nMax-1. nType bit 1 enables left and right (also keys 4 and 6),
	 * bit 2 up and down (also 2 and 8), bit 4 wrapping. With ns 4 and nMax 5, down under type 6
	 * wraps to 0, while under type 2 it stays at 4.
	 */
	static int runLRUD(int ns, int nMax, int nKey, int nType) {
		if ((((nKey == KEY_DOWN_ARROW) || (nKey == KEY_NUM8)) && (nType & 2) != 0)
				|| (((nKey == KEY_RIGHT_ARROW) || (nKey == KEY_NUM6)) && (nType & 1) != 0)) {
			if (ns + 1 < nMax)
				ns++;
			else if ((nType & 4) != 0)
				ns = 0;
		}

		if (((nKey == KEY_UP_ARROW) || (nKey == KEY_NUM2)) && (nType & 2) != 0
				|| ((nKey == KEY_LEFT_ARROW) || (nKey == KEY_NUM4)) && (nType & 1) != 0) {
			if (ns > 0)
				ns--;
			else if ((nType & 4) != 0)
				ns = nMax - 1;
		}

		return ns;
	}

	/**
	 * Same, moving step at a time; wrapping forward goes to 0 and backward to nMax-1. With step 3
	 * and nMax 9: from 7, down gives 0 with wrap; from 2, up gives 8 with wrap or stays at 2
	 * without.
	 */
	static int runLRUD(int ns, int nMax, int nKey, int nType, int step) {
		if ((((nKey == KEY_DOWN_ARROW) || (nKey == KEY_NUM8)) && (nType & 2) != 0)
				|| (((nKey == KEY_RIGHT_ARROW) || (nKey == KEY_NUM6)) && (nType & 1) != 0)) {
			if (ns + step < nMax)
				ns += step;
			else if ((nType & 4) != 0)
				ns = 0;
		}

		if (((nKey == KEY_UP_ARROW) || (nKey == KEY_NUM2)) && (nType & 2) != 0
				|| ((nKey == KEY_LEFT_ARROW) || (nKey == KEY_NUM4)) && (nType & 1) != 0) {
			if (ns > step - 1)
				ns -= step;
			else if ((nType & 4) != 0)
				ns = nMax - 1;
		}

		return ns;
	}

	/**
	 * Handles one frame of main-menu input and returns the selection held in nOffset. It records
	 * strings and position for drawStatus, and for a touch rebuilds one hit rectangle per drawn
	 * entry from the piece anchors of uiStartMenuA, so hits match what drawMenu draws.
	 */
	int getMenu(String[] str, int nLine, int px, int py, boolean updown,
			int nKey, int np) {
		int i, nPosX, nPosY;

		// The visible line count is capped at the number of entries.
		i = (nLine > str.length) ? str.length : nLine;

		strMenu = str;
		nMenuLine = (byte) i;

		nMenuX = px;
		nMenuY = py;
		if (nStatus == STMenu) {
			ClearPointerRect();
		}

		int nEntries = 6;
		if (MainMIDlet.MoreGame) {
			nEntries = 7;
		}
		if (np != 0) {
			// np packs x in the high 16 bits and y in the low 16.
			nPosX = (np >> 16);
			nPosY = (np & 0xFFFF);
			short na[];
			// An RMSMg is constructed before RMSMg.nStrSave is read; the load entry gets no hit
			// area while slot 0 still shows word 81 of StrWords, whereas AutoSave writes word 82
			// after a successful save.
			Rms = new RMSMg(game);
			for (int idx = 0; idx < nEntries; idx++) {
				if (idx == MLoadGame && (RMSMg.nStrSave[0].equals(game.StrWords[81]))) { // 跳过读取存档项
					continue;
				}
				na = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
						decHeight / 2, 0, idx);
				if (idx == 0) {
					// Entry 0 is a 112x112 square. The others are 168x50 bars. Hits report key
					// KEY_Menu0 + idx.
					setPointerRect(idx, na[0] - 56, na[1] - 56, 112, 112, idx + KEY_Menu0);
				} else {
					setPointerRect(idx, na[0] - 84, na[1] - 25, 168, 50, idx + KEY_Menu0);
				}
			}
			nKey = PointerArea(nPosX, nPosY);
		}

		if (nKey != 0) {
			// Keys move the cursor with wrapping, vertically or horizontally; a confirm key or a
			// touched entry sets PressKey, which updateWorld acts on in the same frame.
			if (updown)
				nOffset = runLRUD(nOffset, strMenu.length, nKey, 6);
			else
				nOffset = runLRUD(nOffset, strMenu.length, nKey, 5);

			switch (nKey) {
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
			case KEY_NUM5:
				PressKey = true;
				break;

			case KEY_Menu0:
			case KEY_Menu1:
			case KEY_Menu2:
			case KEY_Menu3:
			case KEY_Menu4:
			case KEY_Menu5:
			case KEY_Menu6:
				nOffset = nKey - KEY_Menu0;
				PressKey = true;
				break;
			}
			// All input and hit rectangles are cleared once anything was handled, so one touch
			// counts once.
			clearKey();
			clearPointer();
		
			ClearPointerRect();
		}

		return nOffset;
	}

	/**
	 * Outside STRun, draws each main-menu entry at the screen centre as two pieces of frame 0 of
	 * uiStartMenuA, idx for the button and idx+7 for its label, leaving out the load entry under
	 * the same rule as getMenu.
	 */
	protected void drawMenu(Graphics g, String[] strMenu, int px, int py,
			int nLine, int nt) {
		int i, nMax, mx, my, x, y;
		int[] nWidth = new int[strMenu.length];

		nMax = getMaxWidth(strMenu, nWidth);
		mx = nMax + 16;
		i = (nLine <= 0) ? strMenu.length : nLine;
		int dh=27;
		my = dh * i;

		x = (px < 0) ? ((decWidth - mx) >> 1) : px;
		y = (py < 0) ? ((decHeight - my) >> 1) : py;
		if (nStatus != STRun) {
			int nEntries = 6;
			if (MainMIDlet.MoreGame) {
				nEntries = 7;
			}
			Rms = new RMSMg(game);
			for (int idx = 0; idx < nEntries; idx++) {
				if (idx == MLoadGame && (RMSMg.nStrSave[0].equals(game.StrWords[81]))) { // 跳过读取存档项
					continue;
				}

				drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, idx,
						null);

				drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0,
						idx + 7, null);
			}
		}
	}

	/**
	 * Thread body: a short logo phase, resource setup, then the frame loop until bStopThread is
	 * set.
	 */
	public void run() {
		bLoadShow = false;
		// 播放LOGO动画:
		nTimer = 5;
		// The logo loop does not sleep: nTimer counts down from 5, giving four repaints before the
		// logo bitmap is dropped.
		bitmap = BitmapFactory.decodeResource(GameActivity.getInstance()
				.getResources(), R.drawable.logo);
		while (nTimer > 0) {
			nTimer--;
			nLogoTime++;
			if(nTimer<=0){
				bitmap = null;
				break;
			}
			update();
		}
		
		// Menu art is loaded, then the screen moves to STStart so paint shows the cover while the
		// remaining UI records load.
		resLoadUI(2, uiMenu, false);
		nStatus = STStart;
		startCover = 1;
		System.gc();
	
		
		bLoadShow = true;
		resLoadUI(0, uiAnimation, false);
		resLoadUI(9, uiLoading, false);
		resLoadUI(4, uiStartMenuA, true);
		clearKey();
		clearPointer();
		nStatus = STMusic;
		// 主线程开始加载
		game = new Games(this, nResPos[5] != null ? nResPos[5].length : 0);
		// Games gets one slot per map; settings are read before nOffset is seeded with soundLevel,
		// so the music step applies the saved level.
		Rms = new RMSMg(game);
		Rms.Fin_init();
		Rms.loadSetting();
		nOffset = soundLevel;
		initGame = true;
		
		try {
			long t1 = System.currentTimeMillis();
			while (true) {
				if (bStopThread)
					break;
				updateKeyStates(); // 获取按键信息(同时处理细节)
				// bSleepThread, set by hideNotify, skips logic and drawing, but the loop keeps
				// running and pacing.
				if (bSleepThread)
					sleep(FRAME_TIME);
				else {
					updateWorld(); // 根据按键信息处理当前游戏状态变化逻辑
					update(); // 绘制游戏(包括载入的动态变化状态区)
				}
				long t2 = System.currentTimeMillis();
				// Frame pacing: if a frame's work took 20 ms the thread sleeps 30, so frames start
				// at least 50 ms apart; slow frames are not caught up.
				if (t2 - t1 < FRAME_TIME) {
					Thread.sleep(FRAME_TIME - (t2 - t1));
				}
				t1 = System.currentTimeMillis();
				// nTimer counts frames and drives blinking and animation in paint.
				nTimer++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 按键处理函数
	 */
	public void updateKeyStates() {
		// Collects one key and one touch for this frame and routes them by screen; handlers set
		// PressKey or change nStatus, and updateWorld finishes the work.
		int nk = getKey();
		int np = getPointer();
		switch (nStatus) {
		case MOption:
			runOption(nk, np);
			break;
		case MHelp: // 帮助
			// Help scroll limit is the line count plus 5 minus the lines that fit: 40 lines on a
			// 360 px screen with 14 px lines give 40+5-25 = 20.
			int nl = strHelp.length + 5 - decHeight / nLineH;
			if (nl < 0)
				nl = 0;
			runLoop(nl, nk, np);
			break;

		case MAbout: // 关于
			nl = strAbout.length + 5 - decHeight / nLineH;
			if (nl < 0)
				nl = 0;
			runLoop(nl, nk, np);
			break;
		case STMenu:
			// The menu text comes from one of two string entries depending on MainMIDlet.MoreGame,
			// split into lines.
			nOffset = getMenu(
					splitString(strGameData[MainMIDlet.MoreGame ? IDS_MENUS : IDS_MENUS2], '\n'),
					3, -1, decHeight - nLineH * 3 - 10, false, nk, np);
			if (np != 0) {
				int px = (np >> 16);
				int py = (np & 0xFFFF);
				nk = PointerArea(px, py);
			}
			if (nk != 0) {
				clearKey();
				clearPointer();
			}
			clearKey();
			clearPointer();
			break;

		case STRun:
			// Scripted tutorials: each guide counts frames, and at multiples of nBasicOperateTime
			// it may show a tip and inject a key; on every other frame it forces nk to 0, so the
			// player's own input is ignored while a guide runs. The last step clears the flag.
			// When two guides are active, the later one decides nk.
			if (game.player.SkillGuide){
				if (game.player.SkillGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("Into the skills menu", null, 2);
				}else if (game.player.SkillGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("Select skills", null, 2);
					nk = KEY_SOFTKEY1;						
				}else if (game.player.SkillGuideTime == nBasicOperateTime*3){
					Dialog.getInstance(game).alert("Open the detailed menu, you can add shortcuts and settings", null, 2);
					nk = KEY_SOFTKEY2;						
				}else if (game.player.SkillGuideTime == nBasicOperateTime*4){
					nk = KEY_SOFTKEY2;	
				}else if (game.player.SkillGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY2;	
					game.player.SkillGuide = false;
				}else{
					nk = 0;
				}
				game.player.SkillGuideTime++;
			}	

			if (game.player.CombineGuide){
				if (game.player.CombineGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("Into the combine menu", null, 2);
				}else if (game.player.CombineGuideTime == nBasicOperateTime*2){
					nk = KEY_NUM8;					
				}else if (game.player.CombineGuideTime == nBasicOperateTime*3){				
					Dialog.getInstance(game).alert("Select want combine equipment", null, 2);
					nk = KEY_SOFTKEY1;												
				}else if (game.player.CombineGuideTime == nBasicOperateTime*4){
					Dialog.getInstance(game).alert("Open the detailed menu, select combine", null, 2);
					nk = KEY_SOFTKEY2;						
				}else if (game.player.CombineGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY2;	
					game.player.CombineGuide = false;
				}else{
					nk = 0;
				}
				game.player.CombineGuideTime++;
			}				
		
			if (game.player.EquipGuide){
				if (game.player.EquipGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("Into the items menu", null, 2);
				}else if (game.player.EquipGuideTime == nBasicOperateTime*2){
					nk = KEY_NUM8;					
				}else if (game.player.EquipGuideTime == nBasicOperateTime*3){				
					Dialog.getInstance(game).alert("Select equipment", null, 2);
					nk = KEY_SOFTKEY1;												
				}else if (game.player.EquipGuideTime == nBasicOperateTime*4){
					Dialog.getInstance(game).alert("Open the detailed menu, select equipment", null, 2);
					nk = KEY_SOFTKEY1;						
				}else if (game.player.EquipGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY2;	
					game.player.EquipGuide = false;
				}else{
					nk = 0;
				}
				game.player.EquipGuideTime++;
			}					
			
			if (game.player.FMGuide){
				
				if (game.player.FMGuideTime == nBasicOperateTime){
				}else if (game.player.FMGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("Into the items menu, select weapons", null, 2);
					nk = KEY_SOFTKEY1;						
				}else if (game.player.FMGuideTime == nBasicOperateTime*3){					
					Dialog.getInstance(game).alert("Open the detailed menu, select enchant", null, 2);
					nk = KEY_NUM8;							
				}else if (game.player.FMGuideTime == nBasicOperateTime*4){
					nk = KEY_NUM8;						
				}else if (game.player.FMGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY1;	
				}else if (game.player.FMGuideTime == nBasicOperateTime*6){	
					nk = KEY_SOFTKEY1;	
				}else if (game.player.FMGuideTime == nBasicOperateTime*7){
					Dialog.getInstance(game).alert("select reel, confirm", null, 2);
					nk = KEY_SOFTKEY1;	
				}else if (game.player.FMGuideTime == nBasicOperateTime*8){
					nk = KEY_SOFTKEY2;	
				}else if (game.player.FMGuideTime == nBasicOperateTime*9){
					nk = KEY_SOFTKEY2;	
					game.player.FMGuide = false;
				}else{
					nk = 0;
				}
				game.player.FMGuideTime++;
			}				
			
			if (game.player.JingLianGuide){
				
				if (game.player.JingLianGuideTime == nBasicOperateTime){
				}else if (game.player.JingLianGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("Into the items menu, select a piece of equipment", null, 2);
					nk = KEY_SOFTKEY1;						
				}else if (game.player.JingLianGuideTime == nBasicOperateTime*3){					
					Dialog.getInstance(game).alert("Open the detailed menu, select enhance", null, 2);
					nk = KEY_SOFTKEY1;							
				}else if (game.player.JingLianGuideTime == nBasicOperateTime*4){
					Dialog.getInstance(game).alert("select enhanced stone, confirm", null, 2);
					nk = KEY_SOFTKEY1;							
				}else if (game.player.JingLianGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY2;	
				}else if (game.player.JingLianGuideTime == nBasicOperateTime*6){	
					nk = KEY_SOFTKEY2;	
					game.player.JingLianGuide = false;
				}else{
					nk = 0;
				}
				game.player.JingLianGuideTime++;
			}	
			
			if (game.player.StatusGuide){
				
				if (game.player.StatusGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("Into the properties menu", null, 2);
				}else if (game.player.StatusGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("Optional add 4 properties", null, 2);
					nk = KEY_NUM8;						
				}else if (game.player.StatusGuideTime == nBasicOperateTime*3){					
					nk = KEY_NUM8;						
				}else if (game.player.StatusGuideTime == nBasicOperateTime*4){
					nk = KEY_NUM2;							
				}else if (game.player.StatusGuideTime == nBasicOperateTime*5){
					nk = KEY_NUM2;							
				}else if (game.player.StatusGuideTime == nBasicOperateTime*6){
					nk = KEY_SOFTKEY2;	
				}else if (game.player.StatusGuideTime == nBasicOperateTime*7){	
					nk = KEY_SOFTKEY2;	
					game.player.StatusGuide = false;
				}else{
					nk = 0;
				}
				game.player.StatusGuideTime++;
			}		
			
			if (game.player.PetJJCGuide){
				
				if (game.player.PetJJCGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("这里是可以挑战的怪物名字", null, 2);
				}else if (game.player.PetJJCGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("这里是挑战需要的金币", null, 2);						
				}else if (game.player.PetJJCGuideTime == nBasicOperateTime*3){					
					Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励", null, 2);						
				}else if (game.player.PetJJCGuideTime == nBasicOperateTime*4){
					Dialog.getInstance(game).alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果", null, 2);							
					nk = KEY_SOFTKEY1;	
					game.player.PetJJCGuide = false;
				}else{
					nk = 0;
				}
				game.player.PetJJCGuideTime++;
			}	
			
			if (game.player.PetGuide){
				
				if (game.player.PetGuideTime == nBasicOperateTime){
					Dialog.getInstance(game).alert("Into the pet menu", null, 2);
				}else if (game.player.PetGuideTime == nBasicOperateTime*2){
					Dialog.getInstance(game).alert("Here you can fight or sleep pets", null, 2);
					nk = KEY_SOFTKEY1;						
				}else if (game.player.PetGuideTime == nBasicOperateTime*3){					
					nk = KEY_NUM8;						
				}else if (game.player.PetGuideTime == nBasicOperateTime*4){
					Dialog.getInstance(game).alert("4 Optional attributes pet here, be plus point", null, 2);
					nk = KEY_NUM8;					
				}else if (game.player.PetGuideTime == nBasicOperateTime*5){
					nk = KEY_SOFTKEY2;	
					game.player.PetGuide = false;
				}else{
					nk = 0;
				}
				game.player.PetGuideTime++;
			}
			// game.run returns true when play ends and the title screen should return: map data,
			// buffers, dialog and player are released, magic positions reset, shared data freed,
			// and menu music and menu art reloaded.
			if (game.run(nk, np)) {
				nStatus = STMenu;
				
				
				GrayScreen = false;
				freeMap(game);
				if (game.bufferMap != null)
					game.bufferMap = null;
				if (game.miniMapBuffer1 != null)
					game.miniMapBuffer1 = null;
				if (game.miniMapBuffer2 != null)
					game.miniMapBuffer2 = null;
			
				Dialog.getInstance(game).freeDialog();
				game.player = null;		
				
				for (int i = 0; i < game.gamesData.magics.size(); i++){
					(((Magic) (game.gamesData.magics)
							.elementAt(i))).nPos[3] = -1;
				}
				Fin_freeData();
				GameUI.nDrawClass = -1;
				game.TollGate = -1;
				// Track 0 is the menu music.
				playSound(0, -1);
				resLoadUI(4, uiStartMenuA, false);
				resLoadUI(1, uiImg, true);
				break;
			}else{
				if(nk!=0 && !game.isMenuHide()){
					switch (nk) {
					case  KEY_SOFTKEY2:
						// These branches test the field nKey, not nk, so they act only while a key
						// or soft-key zone is actually held; a guide-injected key with nKey at 0
						// just clears input.
						if(!ShopOpen && nKey!=0){
							Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
						} else if (nKey != 0) {
							// Opening the shop or status screen stores GS_RUN in nSaveStatus as
							// the state to return to and stops game time.
							game.getSetStatus(0, Games.GS_NPCSMS, true);
							nSaveStatus = Games.GS_RUN;
							game.player.GetsetGameTimer(true);
						}
						clearKey();
						clearPointer();
						break;
					case KEY_SOFTKEY1:	
					 case KEY_MENU:
						if (nKey!=0) {
							game.getSetStatus(0, Games.GS_NPCSTATUS, true);
							game.nother.removeAllElements();
							game.nother.trimToSize();
							nSaveStatus = Games.GS_RUN;
							game.player.GetsetGameTimer(true);	
						}
						
						clearKey();
						clearPointer();
						
						
						break;
					default:
						break;
					}
				}
			}
			break;
		case STRms:
			Rms.runkey(RmsSave, nk, np);
			break;
		case STLink:
			// nExitPage selects the exit page: 0 asks, 1 shows the last image, and either soft key on
			// page 1 quits.
			switch (nExitPage) {
			case 0:
				// bSound is forced on only so that playSound(-1, ...) stops the background track
				// even when sound is off, and is then left off.
				bSound = true;
				playSound(-1, -1);
				bSound = false;
				if (nk == KEY_SOFTKEY1) {
					try {
						lastImg = Image.createImage("/logo/last.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					exitImg = null;
					System.gc();
					nExitPage = 1;
					clearKey();
					clearPointer();
				}
				if (nk == KEY_SOFTKEY2) {
					link_show = false;
					exitImg = null;
					System.gc();
					clearKey();
					clearPointer();
					// Leaving the exit screen restarts the music at the last chosen level, if one
					// was set.
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(0, -1);
					} else {
						bSound = false;
					}
					nStatus = STMenu;
					
					// 显示标题广告
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							 GameActivity.getInstance().openTitleGoogleAds();
						}
					});
				}

				break;
			case 1:
				if (nk == KEY_SOFTKEY1) {
					MainMIDlet.quitApp();
					clearKey();
					clearPointer();
				}
				if (nk == KEY_SOFTKEY2) {
					MainMIDlet.quitApp();
					clearKey();
					clearPointer();
				}
				break;
			}
			break;
		case STMusic:
			// Touch zones of the music screen, in design units: left and right arrows around the
			// centre and a confirm zone at the bottom left.
			setPointerRect(0, decWidth / 2 - 100, decHeight / 2 - 22, 75, 50,
					KEY_LEFT_ARROW);
			setPointerRect(1, decWidth / 2 + 50, decHeight / 2 - 22, 75, 50,
					KEY_RIGHT_ARROW);
			setPointerRect(2, 0, decHeight - 50, 100, 50, KEY_SOFTKEY1);
			if (np != 0) {
				int px = (np >> 16);
				int py = (np & 0xFFFF);
				nk = PointerArea(px, py);
			}

			if (nk != 0) {
				// Levels 0 to 4, wrapping.
				nOffset = runLRUD(nOffset, 5, nk, 5);
				clearKey();
				clearPointer();

				switch (nk) {
				case KEY_SOFTKEY1:
				case KEY_NUM5:
				case KEY_SOFTKEY3:
					PressKey = true;
					clearKey();
					clearPointer();
					break;
				}
			}
			break;
		case STAnimation:
			// The animation ends on its own once the last paint of its final frame has happened.
			if (nAnimationTime == nAnimationLength * 3 - 1) {
				PressKey = true;
				clearKey();
				clearPointer();
			}

			setPointerRect(0, decWidth - 100, decHeight - 50, 75, 50,
					KEY_SOFTKEY2);
			if (np != 0) {
				int px = (np >> 16);
				int py = (np & 0xFFFF);
				nk = PointerArea(px, py);
			}
			switch (nk) {
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 当前状态设置处理函数
	 */
	public void updateWorld() {
		// Applies this frame's results: confirmed choices (PressKey) and screen transitions. The
		// cover image is dropped as soon as the screen leaves start and menu.
		if (nStatus != STMenu && nStatus != STStart) {
			cover = null;
		}
		switch (nStatus) {
		case MOption: // 声音选项卡
			// Closing options, help or about returns to nOldStatus with the cursor on the entry
			// that opened it; the title ad is shown again only when not returning to the game.
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = MOption;
				PressKey = false;
				// 显示标题广告
				if (nOldStatus != STRun) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							 GameActivity.getInstance().openTitleGoogleAds();
						}
					});
				}
			}
			break;
		case MHelp: // 帮助
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = MHelp;
				PressKey = false;
				// 显示标题广告
				if (nOldStatus != STRun) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							 GameActivity.getInstance().openTitleGoogleAds();
						}
					});
				}
			}
			break;
		case MAbout: // 关于
			if (PressKey) {
				nStatus = nOldStatus;
				
				nOffset = MAbout;
				PressKey = false;
				// 显示标题广告
				if (nOldStatus != STRun) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							 GameActivity.getInstance().openTitleGoogleAds();
						}
					});
				}
			}
			break;
		case STMenu:
			if (PressKey) {
				// doSelect runs with menu type 0, the main menu.
				doSelect(nOffset, 0);
				PressKey = false;
			}
			break;
		case STRms:
			if (PressKey) {
				PressKey = false;
				nStatus = nOldStatus;
				if (nOldStatus == STMenu) {
					nOffset = MLoadGame;
				}
				// Only a load needs work here: result 2 starts a new game, and 1 enters the loaded
				// game and restores the in-game screen saved in nSaveStatus.
				if (!RmsSave) {
					byte nt = Rms.getResult();
					if (nt == 2) {
						freeUI(uiImg, 0); // 去当前界面图形数据
						freeUI(uiStartMenuA, 2); // 去当前界面图形数据
						strMenu = null;
						System.gc();
						// If a new game cannot start, the title art is reloaded and the screen
						// stays on nOldStatus.
						if (!game.newGame()) {
							resLoadUI(1, uiImg, true);
							break;
						}
						nStatus = STRun;
					} else if (nt == 1) {

						
						freeUI(uiImg, 0); // 去当前界面图形数据
						freeUI(uiStartMenuA, 2); // 去当前界面图形数据
						strMenu = null;
						System.gc();
						nStatus = STRun;
						
						if (nSaveStatus != 0) {
							game.getSetStatus(0, nSaveStatus, true);
							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 1;
							game.nother.removeAllElements();
							clearKey();
							clearPointer();
							if (game.player != null) {
								game.player.GetsetGameTimer(false);
							}

						}
					}
				}
				Rms = null;
			}
			break;
		// STMusic does not wait for input: its first pass applies nOffset as the sound level and
		// moves on to STAnimation or STMenu, so the screen is left in the same frame it is first
		// processed.
		case STMusic:
			// One-time setup: help and about texts are wrapped to the screen width and the raw
			// strings are freed.
			if (initGame) {
				Rms = null;
				startCover = 1;
				strHelp = splitString(strGameData[IDS_HELP], decWidth - 20, false, 0,
						true);
				strAbout = splitString(strGameData[IDS_ABOUT], decWidth - 20, false,
						0, true);
				strGameData[IDS_HELP] = null;
				strGameData[IDS_ABOUT] = null;
				game.smsDetailInit();
			}
			// 音乐选项
			if (nOffset == 0) {
				bSound = false;
				soundLevel = 0;
				savedSoundLevel = 0;
			} else {
				bSound = true;
				soundLevel = (byte) nOffset;
				savedSoundLevel = nOffset;
				playSound(0, -1);
			}
			short[] data = (short[]) uiAnimation.elementAt(1);
			nAnimationLength = data.length;
			// An animation with one frame or none is skipped.
			if (nAnimationLength <= 1) {
				nStatus = STMenu;
				freeUI(uiAnimation, 2);
				
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().openTitleGoogleAds();
					}
				});
			} else {
				nStatus = STAnimation;
			}
			if (!initGame){
				nOffset = 107;
			}else { 
				nOffset = 0;
			}
			
			PressKey = false;
			initGame = false;
			break;
		case STAnimation:
			if (PressKey) {
				PressKey = false;
				nStatus = STMenu;
				freeUI(uiAnimation, 2);
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().openTitleGoogleAds();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选项界面更新
	 */
	public void runOption(int nKey, int np) {

		// Three option rows: music on or off, auto-HP threshold and auto-MP threshold. A touch
		// picks the row from a three-row grid of 60 px rows starting at y 60, then places arrow
		// zones on that row; the back zone sits at the bottom right.
		setPointerRect(1, decWidth - 100, decHeight - 50, 100, 50, KEY_SOFTKEY2);
		if (np != 0) {
			int px = (np >> 16);
			int py = (np & 0xFFFF);
			PointerArea(px, py);
			// 设置点击方向
			int nc = getPointerNum(px, py, 3, 1, decWidth / 2 - 100, 60, 200,
					60, 0, 0);
			if (nc != -1) {
				nOffsetY = (short) nc;
			}
			setPointerRect(2, decWidth / 2 - 80, nOffsetY * 60 + 50, 100, 50,
					KEY_LEFT_ARROW);
			setPointerRect(3, decWidth / 2 + 60, nOffsetY * 60 + 50, 100, 50,
					KEY_RIGHT_ARROW);
			nKey = PointerArea(px, py);
		}
		if (nKey != 0) {
			// Up and down move between rows with wrapping; left and right change the selected
			// row's value.
			nOffsetY = runLRUD(nOffsetY, 3, nKey, 6);
			switch (nOffsetY) {
			case 0:
				// Music toggles between 0 and 1 with wrapping; switching it on plays the menu
				// track from the menu, or in game the current map's entry of sound.
				nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
				soundLevel = (byte) nOffsetX1;
				if (soundLevel > 0) {
					savedSoundLevel = soundLevel;
					bSound = true;
					if (nOldStatus == STMenu) {
						playSound(0, -1);
					} else {
						playSound(sound[game.TollGate], -1);
					}
				} else {
					savedSoundLevel = soundLevel;
					bSound = true;
					playSound(-1, -1);
					bSound = false;
				}
				break;
			case 1:
				// Values 0 to 9 are scaled by 10, so the auto-drink threshold is 0 to 90%; a value
				// of 3 stores 30.
				nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
				game.AutoDrink[0] = (byte) (nOffsetX2 * 10);
				break;

			case 2:
				nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
				game.AutoDrink[1] = (byte) (nOffsetX3 * 10);
				break;
			}
			
			// Settings are saved after every handled key.
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			clearKey();
			clearPointer();
			switch (nKey) {
			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}
		}
	}

	/**
	 * Scroll handler for help and about: nMax is the last scroll line, kept in nMaxH for
	 * pointerMessage. A drag of more than one line height becomes one up or down key, and the
	 * start point then moves to the current one, so each further step needs another line of
	 * travel.
	 */
	public void runLoop(int nMax, int nKey, int np) {
		nMaxH = (short) nMax;
		
		setPointerRect(3, decWidth - 100, decHeight - 50, 100, 50, KEY_SOFTKEY2);
		if (np != 0) {
			int px = (np >> 16);
			int py = (np & 0xFFFF);
			nKey = PointerArea(px, py);
		}
		// Dragging down scrolls up, like moving the page with the finger.
		if (nEndPointY > nStartPointY + nLineH) {
			nKey = KEY_UP_ARROW;
			nStartPointY = nEndPointY;

		} else if (nEndPointY < nStartPointY - nLineH) {
			nKey = KEY_DOWN_ARROW;
			nStartPointY = nEndPointY;

		}
		if (nKey != 0) {

			nOffset = runLRUD(nOffset, nMax, nKey, 2);
			switch (nKey) {
			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}
		}
	}

	/**
	 * 主菜单进入子菜单
	 */
	public boolean doSelect(int menuOffset, int menuType) {
		// Carries out entry menuOffset; menuType 0 comes from the main menu and 1 from the in-game
		// menu, where the same indices mean save, load screen, options, help and back to title.
		// Returns true only when the game was left for the title screen.
		switch (menuOffset) {
		case MNewGame:
			if (menuType == 0) {
				// An existing save must be confirmed before a new game replaces it; the menu art
				// is released before Games.newGame starts the game.
				if (!RMSMg.nStrSave[0].equals(game.StrWords[81])) {
					// 已有存档时先确认
					if (Dialog
							.getInstance(game)
							.ask( "Start a new game will erase the original record, whether to continue?", 0) == true) {
						freeUI(uiImg, 0); // 去当前界面图形数据
						freeUI(uiStartMenuA, 0); // 去当前界面图形数据
						strMenu = null;
						System.gc();
						if (game.newGame()) {
							nStatus = STRun;
						}
					}
				} else {
					freeUI(uiImg, 0); // 去当前界面图形数据
					freeUI(uiStartMenuA, 0); // 去当前界面图形数据
					strMenu = null;
					System.gc();
					if (game.newGame()) {
						nStatus = STRun;
					}
				}

				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});

			} else if (menuType == 1) {
				// 判断是否在不能存档的地图
				if (game.TollGate == 7 || game.TollGate == 17
						|| game.TollGate == 33 || game.TollGate == 34
						|| game.TollGate == 38 || game.TollGate == 50
						|| game.TollGate == 51 || game.TollGate == 58 || game.TollGate == 67) {
					Dialog.getInstance(game).alert("该地图不能保存", null, 2);
					break;

				} else {
					// Saving opens the RMS screen in save mode; nOldStatus brings the player back
					// here when it closes.
					Rms = new RMSMg(game);
					nOldStatus = nStatus;
					nStatus = STRms;
					RmsSave = true;
				}
			}
			break;
		case MLoadGame:// 读取档案
			if (menuType == 0) {
				// Loading from the main menu reads slot 1 directly, with BIsLoading set while it
				// runs.
				Rms = new RMSMg(game);
				byte nt;
				BIsLoading = true;
				if (!Rms.loadGame(1)) {
					nt = 2;
					Dialog.getInstance(game).alert("读取存档失败", null, 2);
				} else {
					nt = 1;
					Rms.loadSetting();
				}
				BIsLoading = false;
				nStatus = STMenu;
				if (nt == 1) {
					freeUI(uiImg, 0); // 去当前界面图形数据
					freeUI(uiStartMenuA, 2); // 去当前界面图形数据
					strMenu = null;
					System.gc();
					nStatus = STRun;

					if (nSaveStatus != 0) {
						game.getSetStatus(0, nSaveStatus, true);
						GameUI.nDrawClass = -1;
						GameUI.nUIOldStatus = 0;
						GameUI.nUILayer = 1;
						game.nother.removeAllElements();
						clearKey();
						clearPointer();
						if (game.player != null) {
							game.player.GetsetGameTimer(false);
						}

					}

				}
				Rms = null;
			} else if (menuType == 1) {
				// From the game, loading goes through the RMS screen in load mode.
				Rms = new RMSMg(game);
				nOldStatus = nStatus;
				nStatus = STRms;
				RmsSave = false;
			}
			break;
		case MOption:
			nOldStatus = nStatus;
			nStatus = MOption;
			nOffsetY = 0;
			// The option screen starts on its first row with values from soundLevel and the
			// auto-drink thresholds, divided back to 0 to 9.
			nOffsetX1 = soundLevel;
			nOffsetX2 = game.AutoDrink[0] / 10;// 自动补血
			nOffsetX3 = game.AutoDrink[1] / 10;// 自动补魔
			// 隐广告
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					 GameActivity.getInstance().setGoogleAdsVisible(false);
				}
			});
			break;
		case MHelp:
			if (menuType == 0 || menuType == 1) {
				nOldStatus = nStatus;
				nStatus = MHelp;
				nOffset = 0;
				// 隐广告
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});
			}
			break;
		case MAbout:
			if (menuType == 0) {
				nOldStatus = nStatus;
				nStatus = MAbout;
				nOffset = 0;
				// 隐广告
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().setGoogleAdsVisible(false);
					}
				});
			} else if (menuType == 1 && game.quitGame()) {
				// 返回主菜单
				GameUI.nDrawClass = -1;
				// In the game, the about slot means back to title when game.quitGame agrees: the
				// menu art and music return and flying across maps is switched off.
				game.TollGate = -1;
				resLoadUI(4, uiStartMenuA, false);
				resLoadUI(1, uiImg, true);
				nStatus = STMenu;
				nOffset = 0;
				playSound(0, -1);
				GamesData.FlyCrossMap = false;
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						 GameActivity.getInstance().openTitleGoogleAds();
					}
				});
				return true;
			}
			
			break;
		case MMoreGame:
			// With MoreGame the entry opens a web page in the browser; otherwise it saves settings
			// and quits.
			if (MainMIDlet.MoreGame) {
				String url = "http://wapgame.189.cn";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				GameActivity.getInstance().startActivity(intent);
			} else {
				Rms = new RMSMg(game);
				Rms.saveSetting();
				Rms = null;
				MainMIDlet.quitApp();
			}
			break;

		case MQuit:
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			MainMIDlet.quitApp();
			break;
		}
		
		return false;
	}

	/**
	 * Draws the menu only while strMenu is set, which getMenu sets and new games and loads clear.
	 */
	private void drawStatus(Graphics g) {
		if (strMenu != null)
			drawMenu(g, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
	}

	/**
	 * 游戏绘制函数
	 */
	public void paint(Graphics g) {
		// Draws the screen named by nStatus, or the exit images while link_show is set, then the
		// loading overlay when nLoadPecent is positive, otherwise any open dialog. Exceptions are
		// printed so one bad frame does not stop later drawing.
		try {
			g.setFont(font);
			if (link_show) {
				switch (nExitPage) {
				case 0:
					if (exitImg != null) {
						g.drawImage(exitImg, 0, 0, 0);
					}
					break;
				case 1:
					if (lastImg != null) {
						g.drawImage(lastImg, 0, 0, 0);
					}
					break;
				}
			} else {
				switch (nStatus) {
				case MHelp: // 帮助
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130E0D, 24, 24, 1, 5,
							0);
					Dialog.getInstance(game).drawMessage(g, 10, 4, decWidth - 10,
							decHeight - 25, strHelp, nOffset, null, 0xffffff, 0,
							true);

					drawUI(g, uiMenu, decWidth - 35, decHeight - 35, 4, 5, null);
					break;
				case MAbout: // 关于
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130E0D, 24, 24, 1, 5,
							0); // 帧
					Dialog.getInstance(game).drawMessage(g, 10, 4, decWidth - 10,
							decHeight - 25, strAbout, nOffset, null, 0xffffff,
							0, true);

					drawUI(g, uiMenu, decWidth - 35, decHeight - 35, 4, 5, null);
					break;
				case MOption: { // 声音选项卡

					int px = 40, py = 40;
					
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130E0D, 24, 24, 1, 5,
							0);
					// dd cycles 1, 1, 2, 2, 3, 3 over frames and pushes the selected row's arrows
					// outward so they pulse.
					int dd = (nTimer / 2) % 3 + 1;
					drawDString("Music", decWidth / 2 - px
							- font.stringWidth("Music") / 2 - 30, 0 + 66, g,
							0xffffff, 0, 20);
					String strMusic = "";
					if (nOffsetX1 == 0) {
						strMusic = "close";
					} else {
						strMusic = "open";
					}
					drawDString(strMusic, decWidth / 2 + px+ - font.stringWidth(strMusic)/2, 0 + 66, g,
							0xffffff, 0xffffff, 20);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px - 22 - (nOffsetY == 0 ? dd : 0),
							0 + 75, 4, 0, null);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px + 22 + (nOffsetY == 0 ? dd : 0),
							0 + 75, 4, 1, null);

					py += 60;
					
					drawDString("Auto Hp", decWidth / 2 - px
							- font.stringWidth("Auto Hp") / 2 - 30, 0 + 126, g,
							0xffffff, 0, 20);
					String strAutoHp = game.AutoDrink[0] + "%";
					if (game.AutoDrink[0] == 0) {
						strAutoHp = "close";
					}
					drawDString(strAutoHp, decWidth / 2 + px - font.stringWidth(strAutoHp)/2, 0 + 126, g,
							0xffffff, 0, 20);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px - 22 - (nOffsetY == 1 ? dd : 0),
							0 + 135, 4, 0, null);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px + 22 + (nOffsetY == 1 ? dd : 0),
							0 + 135, 4, 1, null);
					py += 60;
					drawDString("Auto Mp", decWidth / 2 - px
							- font.stringWidth("Auto Mp") / 2 - 30, 0 + 186, g,
							0xffffff, 0, 20);
					String strAutoMp = game.AutoDrink[1] + "%";
					if (game.AutoDrink[1] == 0) {
						strAutoMp = "close";
					}
					drawDString(strAutoMp, decWidth / 2 + px+ - font.stringWidth(strAutoMp)/2, 0 + 186, g,
							0xffffff, 0, 20);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px - 22 - (nOffsetY == 2 ? dd : 0),
							0 + 195, 4, 0, null);
					drawUI(
							g,
							uiMenu,
							decWidth / 2 + px + 22 + (nOffsetY == 2 ? dd : 0),
							0 + 195, 4, 1, null);
					

					
					drawUI(g, uiMenu, decWidth - 35, decHeight - 35, 4, 5, null);
					break;
				}
				// STStart falls through to STMenu; only STMenu also draws the menu itself.
				case STStart:
					

				case STMenu:
					if (uiImg.size() > 0) {
						switch (startCover) {
						case 1:
							g.setColor(0x000000);
							g.fillRect(0, 0, decWidth, decHeight);
							try {
								// The cover is loaded once and kept until updateWorld drops it
								// after the menu.
								if (cover == null) {
									cover = Image.createImage("/cover.png");
									
								}
								g.drawImage(cover, decWidth / 2, decHeight / 2,
										Graphics.HCENTER | Graphics.VCENTER);
							} catch (Exception e) {
							}
							break;
						case 0:
							drawUI(g, uiImg, decWidth / 2, decHeight / 2,
									nTimer, -1, null);
							break;

						default:
							break;
						}
					}
					if (nStatus == STMenu) {
						drawStatus(g);
					}
					break;
				case STRun:
					// With GrayScreen set, the frame is drawn through Fin_GrayArray instead.
					if (!GrayScreen) {
						int offX = (decWidth - 640) / 2;
						int offY = (decHeight - 360) / 2;
						game.draw(g);
						
						// During the pet guide, the status pieces being explained get a pulsing
						// marker at the matching step.
						if (game.player.PetGuide) {
							if (game.player.PetGuideTime == nBasicOperateTime * 2 ) {
								short[] na = Fin_getFrame(null, uiSTStatus,
										decWidth / 2, decHeight / 2, 6, 2);
								int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
								drawUI(g, uiSTRole, na[0] + 10 + ddx, na[1] + ddx,
										5, 2, null);
							}else if (game.player.PetGuideTime == nBasicOperateTime * 4  ){
								for (int k = 0; k < 4; k++) {
									short[] na = Fin_getFrame(null, uiSTStatus,
											decWidth / 2, decHeight / 2, 6, k+32);
									int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
									drawUI(g, uiSTRole, na[0] + ddx, na[1] + ddx,
											5, 2, null);
								}
							}	
						}						
										

						// The title banner lasts 36 paints and its animation frame is
						// showTitleIndex/3, giving 12 frames.
						if (game.showTitle) {
							drawUI(g, uiTitle, decWidth / 2, decHeight / 2,
									game.showTitleIndex / 3, -1, null);
							drawFrame(g, -20, 200, decWidth + 40, 30, 0x130E0D, 24,
									24, 1, 8, 0);
							draw5DString(game.nTitleName[game.showTitleName],
									decWidth / 2,
									(30 - font.getHeight()) / 2 + 200, g,
									0xffffff, 0, 17);
							game.showTitleIndex++;
							if (game.showTitleIndex == 36) {
								game.showTitleIndex = 0;
								game.showTitle = false;
							}
						}
					}else{
						Fin_GrayArray(g);
					}
					if (!game.isMenuHide() || strMenu != null) {
						drawStatus(g);
					}
					break;
				case STPause:
					drawMusic(g, (decHeight - nLineH * 2) / 2);
					g.setColor(0xffffff);
					g.drawString("touch the screen to continue the game", decWidth
							/ 2
							- font.stringWidth("touch the screen to continue the game")
							/ 2, decHeight / 2 - font.getHeight() / 2, 0);
					// Returning here skips the loading overlay and dialog while paused.
					return;
				case STRms:
					if (Rms != null)
						Rms.draw(g);
					break;
				case STMusic: {
					int by = 60;
					int py = (decHeight - by) / 2;
					drawMusic(g, py);
					drawUI(g, uiStartMenuA, decWidth / 2, py - 20, 7, 0, null);
					int dd = (nTimer / 2) % 3 + 1;
					if (nOffset == 0) {
						drawUI(g, uiMenu, decWidth / 2, py + 28, 15, 2, null);
					} else {
						// Volume bar: the filled part is clipped to 4+(level-1)*7 px, from 4 px at
						// level 1 to 25 px at level 4.
						short[] clipA = new short[4];
						clipA[0] = (short) (decWidth / 2 - 12);
						clipA[1] = (short) (py + 25);
						clipA[2] = (short) (decWidth / 2 - 12 + 4 + (nOffset - 1) * 7);
						clipA[3] = (short) (py + 45);
						drawUI(g, uiMenu, decWidth / 2, py + 28, 15, 0, null);
						drawUI(g, uiMenu, decWidth / 2, py + 28, 15, 1, clipA);
					}
					drawUI(g, uiMenu, decWidth / 2 - 30 - dd, py + 35, 4, 0,
							null);
					drawUI(g, uiMenu, decWidth / 2 + 30 + dd, py + 35, 4, 1,
							null);
					// The hint is split only to find out whether it fits one line; if not, it is
					// drawn as two fixed halves.
					String[] str = splitString("关闭游戏音乐可以提高游戏运行速度",
							decWidth - 20, false, 0, true);
					g.setColor(0xffffff);
					if (str.length > 1) {
						drawDString("关闭游戏音乐可以", decWidth/2 - font.stringWidth("关闭游戏音乐可以") / 2, 225, g,
								0xffffff, 0);
						drawDString("提高游戏运行速度", decWidth/2 - font.stringWidth("提高游戏运行速度") / 2, 245, g,
								0xffffff, 0);
					} else {
						drawDString("关闭游戏音乐可以提高游戏运行速度", decWidth/2 - font.stringWidth("关闭游戏音乐可以提高游戏运行速度") / 2, 300, g,
								0xffffff, 0);
					}
					GameUI.drawCommand(g, "确定", "", 10, decHeight - 4, 0xffffff);

					break;
				}
				case STAnimation: {
					drawMusic(g, 0);
					// 加载动画
					
						nAnimationTime++;
						// Each animation frame is shown for three paints.
						int frame = nAnimationTime / 3;
						drawUI(g, uiAnimation, decWidth / 2, decHeight / 2,
								frame, -1, null);
						
						GameUI.drawCommand(g, "", "Skip", 10, decHeight - 4,
								0xffffff);
					break;
				}
				default:
					break;
				}
				// Loading overlay; while a map loads (TollGate 0 or more) it also shows a
				// four-frame spinner, the map name, a recommended level unless that entry is "0",
				// and a tip, each picked by line number from the string table.
				if (nLoadPecent > 0 && bLoadShow) {
					drawMusic(g, 0);
					

					// 绘制标题
					int py = decHeight / 4;
					g.setColor(0xffffff);
					g.drawString(nLoadPecent + "%", decWidth - 80, decHeight - 30,
							0);
					if (game != null && game.TollGate >= 0) {
						
						nLoadingTime++;
						// Wrapping nLoadingTime keeps it small; the spinner only needs (n/2)%4.
						if (nLoadingTime > 1000) {
							nLoadingTime = 0;
						}
						int loadFrame = (nLoadingTime / 2) % 4;
						drawUI(g, uiLoading, decWidth / 2, decHeight - 30,
								loadFrame, -1, null);						
						
						String strLoad = getSubString(strGameData[IDS_MAP],
								game.TollGate);
						int wx = font.stringWidth(strLoad);
						int px = (decWidth - wx) >> 1;
						g.setColor(0xffffff);
						g.drawString(strLoad, px + 2, py - font.getHeight() / 2, 20);

						String strLevel = getSubString(strGameData[IDS_LEVEL],
								game.TollGate);
						if (!strLevel.equals("0")) {
							strLevel = "Recommended levels" + strLevel;
							wx = font.stringWidth(strLevel);
							px = (decWidth - wx) >> 1;
							g.setColor(0xffffff);
							g.drawString(strLevel, px + 2, py - font.getHeight()
									/ 2 + 30, 20);
						}

						String[] str = splitString(getSubString(strGameData[IDS_TIPS],TipsNum), decWidth - 40, false, 0, true);
						g.setColor(0xffffff);
						if (str.length > 1) {
							drawDString("Tips:", decWidth/2 - font.stringWidth("Tips:") / 2, decHeight/2 - 15, g,
									0xffffff, 0);
							Dialog.getInstance(game)
							.drawMessage(g, 20, decHeight/2 + 10, decWidth - 40,
									150, str, 0, null, 0xffffff, 0, false);
						} else {
							
							drawDString("Tips:", decWidth/2 - font.stringWidth("Tips:") / 2, decHeight/2 - 15, g,
									0xffffff, 0);

							drawDString(getSubString(strGameData[IDS_TIPS],
									TipsNum), decWidth/2 - font.stringWidth(getSubString(strGameData[IDS_TIPS],
											TipsNum)) / 2, decHeight/2 + 10, g,
									0xffffff, 0);
						}
					}

				} else {
					if (Dialog.strInfo != null)
						Dialog.getInstance(game).draw(g);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the whole screen with the dark background shared by several screens.
	 */
	void drawMusic(Graphics g, int py) {
		g.setColor(0x230A04);
		g.fillRect(0, 0, decWidth, decHeight);
		
	}

	/**
	 * Adds nDelta to each channel of 0xRRGGBB and clamps to 0..255: 0xF01020 with 32 gives red
	 * 255, green 48, blue 64.
	 */
	void setColor(Graphics g, int nColor, int nDelta) {
		int[] rgb = new int[3];
		for (int i = 0; i < 3; i++) {
			rgb[i] = (nColor >> (i * 8)) & 255;
			rgb[i] += nDelta;
			rgb[i] = Math.min(255, Math.max(0, rgb[i]));
		}
		g.setColor(rgb[2], rgb[1], rgb[0]);
	}

	/**
	 * Drops the held key, any hold-back and release cooldown, and the pending touch.
	 */
	protected void clearKey() {
		clearPointer();
		nStop = 0;
		nKey = 0;
		nPressed = 0;
		nReleased = 0;
	}

	/**
	 * Returns the key to act on this frame. A held key is returned every frame unless nPressed is
	 * positive; after a release (nStop) it is returned once more and then cleared, and nReleased
	 * starts a 16-frame cooldown that falls by one per call.
	 */
	protected int getKey() {
		int nv = 0;

		// 释放按键
		if (nReleased > 0) {
			nReleased--;
		}
		// 有效按键
		if (nPressed > 0) {
			nPressed--;
			nv = 0; // 无效键
		} else if (nKey != 0) {
			nv = nKey;
			if (nPressed < 0)
				nPressed = 0;
		}
		// 清除状态
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		return nv;
	}

	/*
	 * 按键弹起事件
	 */
	public void keyReleased(int nCode) {
		// Only the key currently held can end; releasing any other key is ignored.
		nCode = mapKey(nCode);
		if (nKey != 0 && nKey == nCode) { // 当前被按住的键
			nStop = -1; // 标志键值待新的键按下（原按键已释放）
			if (nReleased <= 0)
				nReleased = 8; // 键值消除暂停时间
		}
	}

	/**
	 * Translates a device code through the keyTable pairs, first match wins; codes without an
	 * entry pass through. The table holds bytes, so only codes from -128 to 127 can be remapped.
	 */
	int mapKey(int nCode) {
		if (keyTable != null) {
			for (int i = 0; i < keyTable.length; i += 2) {
				if (nCode == keyTable[i]) {
					return keyTable[i + 1];
				}
			}
		}
		return nCode;
	}

	/*
	 * 按键事件
	 */
	public void keyPressed(int nCode) {
		// A new key replaces the held one: nPressed -1 marks a fresh press after idle, 0 a press
		// during cooldown or over another key. Neither holds it back, since getKey only skips
		// while nPressed is positive.
		nCode = mapKey(nCode);

		if (nKey != nCode) {
			if (nKey == 0 && nReleased <= 0)
				nPressed = -1;
			else
				nPressed = 0;
			nKey = nCode;
			nStop = 0;
		}

		// While paused, any key resumes at once through KEY_PAUSE.
		if (nStatus == STPause) {
			nKey = KEY_PAUSE;
			Fin_turnStatus(nKey);
		}
	}

	/**
	 * On losing the screen: game time stops, music stops, the screen is remembered unless already
	 * paused, STPause is shown and the loop stops updating. Nothing happens while sms_canvas is
	 * set.
	 */
	public void hideNotify() {
		if (!sms_canvas) {
			if (game != null && game.player != null) {
				game.player.GetsetGameTimer(true);
			}

			playSound(-1, 0);
			if (nStatus != STPause)
				nSaveMainStatus = nStatus;
			nStatus = STPause;
			bSleepThread = true;

			if (bSound && nplayer[0] != null) // 音频播放器的暂停
				nplayer[0].stop();
		}
	}

	/**
	 * Only wakes the loop and restarts a loaded track; the screen stays on STPause until a key or
	 * touch calls Fin_turnStatus.
	 */
	public void showNotify() {
		bSleepThread = false;
		sms_canvas = false;

		if (game != null)
			game.bUpdate = 127;
		if (bSound && nplayer[0] != null)
			nplayer[0].start();
	}

	/**
	 * Returns the screen point of piece nPic of frame nFrame anchored at (px, py): the anchor plus
	 * the piece's offset, not the item's corner. Null when the vector has no frame list, the frame
	 * is empty or nPic is past its last piece.
	 */
	short[] Fin_getFrame(short[] data, Vector v, int px, int py, int nFrame,
			int nPic) {
		if (data == null) {
			if (v.size() < 2)
				return null;
			data = (short[]) v.elementAt(1);
		}

		int[] nImg = nFramePos[data[nFrame % data.length]];
		int ox, oy;
		if (nImg.length <= 0 || nPic > nImg.length - 1)
			return null;
		ox = ((nImg[nPic] >> 10) & 1023) - 512;
		oy = (nImg[nPic] & 1023) - 512;
		return new short[] { (short) (ox + px), (short) (oy + py) };
	}

	/**
	 * Width and height of a piece's item rectangle. With npic 0 or more only that piece is
	 * measured; with a negative npic every drawable piece is measured into the same temp, and the
	 * last one gives the size.
	 */
	short[] Fin_getFrameWH(short[] data, Vector v, int ox, int oy, int nFrame,
			int npic) {
		short[] temp = new short[4];
		if (data == null) {
			if (v.size() < 2)
				return null;
			data = (short[]) v.elementAt(1);
		}

		int[] nImg = nFramePos[data[nFrame % data.length]];
		if (nImg.length <= 0 || npic > nImg.length - 1)
			return null;

		for (int i = 0; i < nImg.length; i++) {
			if (npic >= 0 && i != npic)
				continue;
			if (((nImg[i] >> 24) & 255) == 255)
				continue;
			int id = (nImg[i] >> 20) & 4095;
			int px = ((nImg[i] >> 10) & 1023) - 512;
			int py = (nImg[i] & 1023) - 512;
			getItemRect(ox + px, oy + py, id, temp);
		}

		return new short[] { (short) (temp[2] - temp[0]),
				(short) (temp[3] - temp[1]) };
	}

	/**
	 * Sets alpha argb on every pixel except the two key colours, which become nClearColor. With argb
	 * -1 the key colours are taken from the first two pixels if still 0, and alpha 255 is used.
	 */
	public Image Fin_LightArray(Image image, int argb) {
		// argb is an alpha from 0 to 255 shifted into the top byte: with 128, a pixel 0xFF336699
		// becomes 0x80336699.
		int w = image.getWidth();
		int h = image.getHeight();

		int[] pixels = new int[w * h];
		try {
			image.getRGB(pixels, 0, w, 0, 0, w, h);
			if (argb == -1) {
				if (nClearColor == 0) {
					nClearColor = pixels[0]; // RGB数组
				}
				if (nKeyColor == 0) {
					nKeyColor = pixels[1]; // RGB数组
				}
				argb = 255;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < pixels.length; i++) {

			if (pixels[i] != nKeyColor && pixels[i] != nClearColor) {
				pixels[i] &= 0x00FFFFFF;
				pixels[i] |= (argb << 24);
			} else {
				pixels[i] = nClearColor;
			}
		}
		return Image.createRGBImage(pixels, w, h, true);

	}

	/**
	 * The first len pixels serve as a palette: each later pixel equal to entry j gets alpha
	 * alphas[j], pixels matching no entry keep their alpha, and the palette pixels become
	 * nClearColor. alphas needs at least len entries.
	 */
	private Image Fin_BatLightArray(Image image, int len, int[] alphas) {
		int[] nColor = null;
		int w = image.getWidth();
		int h = image.getHeight();

		int[] pixels = new int[w * h];
		try {
			image.getRGB(pixels, 0, w, 0, 0, w, h);
			nColor = new int[len];
			for (int i = 0; i < nColor.length; i++) {
				nColor[i] = pixels[i];
				pixels[i] = nClearColor;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < pixels.length; i++) {

			if (pixels[i] != nKeyColor && pixels[i] != nClearColor) {
				for (int j = 0; j < nColor.length; j++) {
					if (pixels[i] == nColor[j]) {
						pixels[i] &= 0x00FFFFFF;
						pixels[i] |= (alphas[j] << 24);
						break;
					}
				}
			} else {
				pixels[i] = nClearColor;
			}
		}
		return Image.createRGBImage(pixels, w, h, true);

	}

	/**
	 * When true, STRun is painted through Fin_GrayArray.
	 */
	boolean GrayScreen = false;
	Image EffectBuffer;
	Graphics gg;

	/**
	 * Renders the game into a new off-screen image on every call, turns each pixel grey with
	 * weights 3:6:1 over 10 and draws the result; pure white becomes fully transparent. 0xFF804020
	 * gives (384+384+32)/10 = 80, so 0xFF505050.
	 */
	public void Fin_GrayArray(Graphics g) {

		EffectBuffer = Image.createImage(decWidth, decHeight);
		gg = EffectBuffer.getGraphics();

		game.bUpdate |= 1;
		game.draw(gg);
		int w = EffectBuffer.getWidth();
		int h = EffectBuffer.getHeight();
		int[] pixels = new int[w * h];
		EffectBuffer.getRGB(pixels, 0, w, 0, 0, w, h);
		EffectBuffer = null;
		for (int i = 0; i < pixels.length; i++) {
			// The shift sign-extends alpha, but alpha<<24 below puts the same top byte back.
			int alpha = (pixels[i] & 0xFF000000) >> 24;
			int red = (pixels[i] & 0xFF0000) >> 16;
			int green = (pixels[i] & 0x00FF00) >> 8;
			int blue = (pixels[i] & 0x0000FF);
			int gray = (red * 3 + green * 6 + blue) / 10;
			if ((pixels[i] & 0x00FFFFFF) == 0x00FFFFFF) {
				pixels[i] = 0x00FFFFFF;
			} else {
				pixels[i] = alpha << 24 | gray << 16 | gray << 8 | gray;
			}
		}
		g.drawRGB(pixels, 0, decWidth, 0, 0, decWidth, decHeight, true);

	}

	/**
	 * Writes one character of str at each piece position of frame nFrame, stopping when str runs
	 * out; the digit style follows the piece's image id (1, 2 and 3 select frames 11, 12 and 13 of
	 * uiSTRole, anything else 7), and the text is shifted left by half its width plus 7 px.
	 */
	void Fin_GetXY(Graphics g, Vector v, int ox, int oy, int nFrame,
			String str, short[] nclip) {
		if (v.size() >= 2) {
			short[] data = (short[]) v.elementAt(1);
			int[] nImg = nFramePos[data[nFrame % data.length]];
			if (nImg.length > 0) {
				int id, px, py, iwx, npic;
				for (int i = 0; i < nImg.length; i++) {
					if (i >= str.length())
						break;

					id = (nImg[i] >> 20) & 4095;
					px = ((nImg[i] >> 10) & 1023) - 512;
					py = (nImg[i] & 1023) - 512;
					id = id << 1;
					iwx = (nDrawPos[id + 1] >> 12) & 4095;
					npic = 7;

					if (((nDrawPos[id] >> 22) & 1023) == 1) {
						npic = 11;
					}
					if (((nDrawPos[id] >> 22) & 1023) == 2) {
						npic = 12;
					}
					if (((nDrawPos[id] >> 22) & 1023) == 3) {
						npic = 13;
					}
					drawString(g, ox + px - str.length() * iwx / 2 - 7, oy + py,
							"" + str.charAt(i), false, nclip, npic, iwx);
				}
			}
		}
	}

	/**
	 * 载入基本的游戏数据 ：状态条等 角色 UI
	 */
	protected void Fin_LoadData() {
		// Loads the shared UI records and data tables once each, skipping any already filled. UI
		// records are counted in without a sweep; the sweep that resLoadMap runs next loads their
		// images.
		if (uiSTStatus.size() == 0)
			resLoadUI(5, uiSTStatus, false);
		if (uiSTRole.size() == 0)
			resLoadUI(3, uiSTRole, false);
		if (uiNumValue.size() == 0)
			resLoadUI(7, uiNumValue, false);
		if (uiBigNumValue.size() == 0)
			resLoadUI(8, uiBigNumValue, false);
		
		if (uiTitle.size() == 0)
			resLoadUI(10, uiTitle, false);
		if (nSkillData.size() == 0)
			resLoadData(0, nSkillData);
		if (nCharacterData.size() == 0)
			resLoadData(1, nCharacterData);
		if (nAttackData.size() == 0)
			resLoadData(2, nAttackData);
		if (nFurnishmentData.size() == 0)
			resLoadData(3, nFurnishmentData);
		if (nCompountData.size() == 0)
			resLoadData(4, nCompountData);
		if (nItemData.size() == 0)
			resLoadData(5, nItemData);
		if (nPotionsData.size() == 0)
			resLoadData(6, nPotionsData);
		if (nTaskData.size() == 0)
			resLoadData(7, nTaskData);
		if (nPetData.size() == 0)
			resLoadData(8, nPetData);
	}

	/**
	 * Releases the shared UI with flag 0, lowering counts without a sweep, and empties the data
	 * tables so Fin_LoadData reloads them for the next game.
	 */
	protected void Fin_freeData() {
		freeUI(uiSTStatus, 0);
		freeUI(uiSTRole, 0);
		freeUI(uiNumValue, 0);
		freeUI(uiBigNumValue, 0);

		freeUI(uiTitle, 0);
		for (int i = 0; i < vctUI.length; i++)
			freeUI(vctUI[i], 0);
		nSkillData.removeAllElements();
		nCharacterData.removeAllElements();
		nAttackData.removeAllElements();
		nFurnishmentData.removeAllElements();
		nCompountData.removeAllElements();
		nPotionsData.removeAllElements();
		nItemData.removeAllElements();
		nTaskData.removeAllElements();
		nPetData.removeAllElements();
	}

	/**
	 * The last packed int of frame nIdx is returned only when its bits 24 to 31 are all set (510
	 * masks them after the shift, ignoring bit 23), otherwise -1: 0xFF000005 is returned,
	 * 0x7F000005 gives -1.
	 */
	public int getKeyFrameData(int nIdx) {
		int nData = nFramePos[nIdx][nFramePos[nIdx].length - 1];
		if (((nData >> 23) & 510) != 510)
			nData = -1;
		return nData;
	}

	/**
	 * Entry nIdx of nArea, or 0 when out of range.
	 */
	public int getArea(int nIdx) {
		return nIdx >= 0 && nIdx < nArea.length ? nArea[nIdx] : 0;
	}

	/**
	 * Switches replaceable set type to substitute index: the old image's count falls, the new
	 * one's rises, and a sweep loads and frees accordingly; bDrawLoad is cleared around it so no
	 * loading overlay appears. Index 0 brings back the base id, since drawImg substitutes only
	 * above 0.
	 */
	public void replaceUI(int type, int index) {
		if (huanImageId != null) {
			int oldImageId = huanImageId[type][huanImageIndex[type]];
			int newImageId = huanImageId[type][index];
			nImgCount[oldImageId]--;
			nImgCount[newImageId]++;
			huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null, null, 2);
			bDrawLoad = true;
		}
	}

	// 载入单个音乐
	void Fin_LoadMusic(int nID) {
		// Ids above 20 go to extra slot id-20 starting from R.raw.music10, others to slot 0
		// starting from R.raw.music0, so the raw resource ids must be consecutive; id 22 loads
		// music10+2 into slot 2.
		try {
			// raw音乐资源ID
			if (nID > 20) {
				nplayer[nID - 20] = Manager.createPlayer(R.raw.music10 + nID - 20);
			} else {
				nplayer[0] = Manager.createPlayer(R.raw.music0 + nID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background music on slot 0, acting only while bSound is set. -1 stops and releases the
	 * player. Any other index loads that track if none or another one is loaded, then starts it
	 * with nLoopCount (-1 loops) at the volume for soundLevel; levels outside 1 to 4 leave the
	 * volume unchanged.
	 */
	void playSound(int nIndex, int nLoopCount) {
		if (bSound) {
			if (nIndex == -1) {
				if (nplayer[0] != null) {
					nplayer[0].stop(); // 停止播放
					nplayer[0].close();// 关闭音频播放器
					nplayer[0] = null;
				}
			} else {
				if (nplayer[0] == null) {
					Fin_LoadMusic(nIndex);
				} else if (nSoundIndex != nIndex) {
					nplayer[0].deallocate(); // 释放播放器的资源，这样会减少系统资源的占用
					nplayer[0].close();
					nplayer[0] = null;
					Fin_LoadMusic(nIndex);
				}
				// A track that is already playing only has its volume reapplied.
				if (nplayer[0].getState() != Player.STARTED) { // 播放中
					// Index and loop count are remembered so Fin_turnStatus can restart the same
					// track on resume.
					nSoundIndex = (byte) nIndex;
					nSoundCount = (byte) nLoopCount;
					nplayer[0].setLoopCount(nLoopCount);// 设置播放次数.-1为循环播放,0不播放
					nplayer[0].realize();// 使播放器进入 realized 状态
					// 调整音量
					VolumeControl vc = (VolumeControl) nplayer[0]
							.getControl("VolumeControl");// 获取音乐的音量控制器参数
					if (vc != null) {
						switch (soundLevel) {
						case 1:
							vc.setLevel(20);
							break;
						case 2:
							vc.setLevel(40);
							break;
						case 3:
							vc.setLevel(60);
							break;
						case 4:
							vc.setLevel(80);
							break;
						}
					}
					nplayer[0].start(); // 开始播放
				} else {
					// 调整音量
					VolumeControl vc = (VolumeControl) nplayer[0]
							.getControl("VolumeControl");// 获取音乐的音量控制器参数
					if (vc != null) {
						switch (soundLevel) {
						case 1:
							vc.setLevel(20);
							break;
						case 2:
							vc.setLevel(40);
							break;
						case 3:
							vc.setLevel(60);
							break;
						case 4:
							vc.setLevel(80);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the extra track in slot nIndex-20, which Fin_LoadMusic must have filled; a track
	 * already playing is left alone and the background slot is not touched.
	 */
	void playSound2(int nIndex, int nLoopCount) { // 播放增强音乐
		boolean bSound = this.bSound;
		try {
			if (bSound) {
				if (nplayer[nIndex - 20].getState() == Player.STARTED) {

				} else {
					nplayer[nIndex - 20].setLoopCount(nLoopCount);// 设置播放次数.-1为循环播放,0不播放
					nplayer[nIndex - 20].realize();// 使播放器进入 realized 状态
					// 调整音量
					VolumeControl vc = (VolumeControl) nplayer[nIndex - 20]
							.getControl("VolumeControl");// 获取音乐的音量控制器参数
					if (vc != null) {
						switch (soundLevel) {
						case 1:
							vc.setLevel(20);
							break;
						case 2:
							vc.setLevel(40);
							break;
						case 3:
							vc.setLevel(60);
							break;
						case 4:
							vc.setLevel(80);
							break;
						}
					}
					nplayer[nIndex - 20].start();// 开始播放
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 更换状态：
	void Fin_turnStatus(int nkey) {
		// On KEY_PAUSE, resumes from STPause: restores the saved screen, wakes the loop, restarts
		// the last track, rebuilds the map buffer and resumes game time. Input is cleared in every
		// case so the resuming key or touch does not act again.
		if (!Bversion) {
			MainMIDlet.quitApp();
		}
		if (nkey == KEY_PAUSE) {
			System.gc();
			nStatus = nSaveMainStatus;

			bSleepThread = false;
			playSound(nSoundIndex, nSoundCount);
			if (game != null) {
				if (game.bufferMap != null) {
					game.bufferMap.init();
					game.bufferMap.cntShow = true;
				}
				if (game.player != null) {
					game.player.GetsetGameTimer(false);
				}
				game.bUpdate |= 2;
			}
		}
		clearKey();
		clearPointer();
	}

	/**
	 * For each map, reads its file only as far as the item count and fills game.nNPCStatus for it
	 * with count+1 ones, matching resLoadMap's item tables; the header reads must mirror
	 * resLoadMap's layout. Nothing happens when bset is false.
	 */
	void resLoadTri(boolean bset) {
		int m, j;
		if (nResPos[5] != null && bset) {
			for (int i = 0; i < nResPos[5].length; i++) {

				String strMap = "/assets/resmap" + i + ".bin";
				InputStream inData = this.getClass().getResourceAsStream(strMap);
				DataInputStream in = new DataInputStream(inData);

				try {
					in.readUTF();
					short[] dibInfo = (short[]) loadData(in, 0, DT_SHORT);
					short[] frameInfo = (short[]) loadData(in, 0, DT_SHORT);
					String[] item_strInfo = (String[]) loadData(in, 0,
							DT_STRING);
					int[] nInfo = (int[]) loadData(in, 0, DT_INT);
					byte[] mapInfo = new byte[12];
					in.read(mapInfo);
					int[] nMask = (int[]) loadData(in, 5, DT_INT);
					short nc = in.readShort();
					short[] mapItem = null;
					if (nc > 0)
						mapItem = (short[]) loadData(in, nc * 2, DT_SHORT);

					for (m = 0; m < 2; m++) {
						short nc1 = in.readShort();
						for (j = 0; j < nc1; j++) {
							short id = in.readShort();
						}
					}

					nc = in.readShort();
					game.nNPCStatus[i] = new byte[nc + 1];
					for (j = 0; j < game.nNPCStatus[i].length; j++) {
						game.nNPCStatus[i][j] = 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Saves to slot 1 unless the current map forbids it; on success the slot label becomes word
	 * 82, which getMenu checks to show the load entry, and settings are saved too.
	 */
	public void AutoSave() {
		if (!cannotSave()) {
			Rms = new RMSMg(game);
			if (!Rms.saveGame(1)) {
				Rms = null;
			} else {
				RMSMg.nStrSave[0] = game.StrWords[82];
				Rms.saveSetting();
				Rms = null;
			}
		}
	}

	/**
	 * Maps where saving is refused; doSelect's save branch lists the same ids, so both lists must
	 * change together.
	 */
	public boolean cannotSave() {
		return (game.TollGate == 7 || game.TollGate == 17
				|| game.TollGate == 33 || game.TollGate == 34
				|| game.TollGate == 38 || game.TollGate == 50
				|| game.TollGate == 51 || game.TollGate == 58 || game.TollGate == 67);
	}

	private short nPoint = 0;
	public static int screenWidth, screenHeight;

	/**
	 * rect is [left, top, right, bottom] in design units, scaled to screen pixels before comparing
	 * with the touch point, with edges counted as inside. With a 640-wide design on a 1280-pixel
	 * screen, x 100 to 200 covers pixels 200 to 400.
	 */
	static boolean isInRect(int[] rect, int px, int py) {
		if (px < (rect[0] * ((float) screenWidth / decWidth))
				|| px > (rect[2] * ((float) screenWidth / decWidth))) {
			return false;
		}
		if (py < (rect[1] * ((float) screenHeight / decHeight))
				|| py > (rect[3] * ((float) screenHeight / decHeight))) {
			return false;
		}
		return true;
	}

	public static boolean isDragged = false; // 添加滑动控制
	public static boolean isDraggedOld = false;
	public static boolean isDragged_Up_Stop = false; // 添加滑动控制

	public int currentPoint = 0;
	// 为true时不更新拖动起止坐标
	public boolean resetPoint = false;

	/**
	 * nPointX of -1 means no pending touch, which getPointer checks first.
	 */
	protected void clearPointer() {
		nPointX = -1;
		nPointY = -1;
		nPoint = 0;
	}

	/**
	 * Tiny scroll arrows at the bottom centre: the left one steps up while not at the top, the
	 * right one steps down while below nMaxH-1; each fires a full press and release.
	 */
	void pointerMessage(int px, int py) {
		int cx = decWidth / 2;
		if (nOffset > 0) {
			int[] rect = { cx - 8, decHeight - 8, cx - 1, decHeight };
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_UP_ARROW);
				keyReleased(KEY_UP_ARROW);
			}
		}
		if (nOffset + 1 < nMaxH) {
			int[] rect = { cx + 1, decHeight - 16, cx + 8, decHeight };
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_DOWN_ARROW);
				keyReleased(KEY_DOWN_ARROW);
			}
		}
	}

	/**
	 * 触笔，屏显按键
	 */
	public void pointerPressed(float x, float y) {
		// Stores the touch in screen pixels. While paused, any touch on the screen resumes;
		// otherwise the drag start is reset unless resetPoint holds it, and nPoint marks the
		// finger as down.
		nPointX = (short) x;
		nPointY = (short) y;
		if (nStatus == STPause) {
			int[] rect = { 0, 0, decWidth, decHeight };
			if (isInRect(rect, nPointX, nPointY)) {
				nKey = KEY_PAUSE;
			}
			Fin_turnStatus(nKey);
		} else {
			if (!resetPoint) {
				nStartPointX = nEndPointX = (short) x;
				nStartPointY = nEndPointY = (short) y;
			}
			nPoint = 1;
		}
	}

	/**
	 * Ends the drag but keeps nPointX and nPointY, so a short tap is still handled by getPointer
	 * on the next frame and cleared there because nPoint is now 0.
	 */
	public void pointerReleased(float x, float y) {
		//重置按键值
		Log.d("released", "nPoint=0");
		nPoint = 0;
		resetPoint = false;
		isDragged = false;

		nEndPointX = 0;

		nStartPointX = 0;
		nEndPointY = 0;

		nStartPointY = 0;
	}

	/**
	 * The drag end follows the finger for runLoop's scrolling; the touch point itself moves only
	 * while pressed.
	 */
	public void pointerDragged(float x, float y) {
		// 方向判断
		if ( !resetPoint) {
			nEndPointX = (short) x;
			nEndPointY = (short) y;
		}
		
		if (nPoint > 0) {
			nPointX = (short) x;
			nPointY = (short) y;
		}else{
			Log.d("dragged", "nPoint=0");
		}
	}

	private short nPointX, nPointY;

	// 根据点击坐标返回响应按键值
	protected int getPointer() {
		// Turns the pending touch into a soft key or a packed position. The SOFTKEY1 and SOFTKEY2
		// zones depend on the screen: in running play the top-right 70x70 and the 70 px left of
		// it; on the exit screen the bottom corners; elsewhere except the menu the bottom-left
		// 200x200 and bottom-right 25x25. An all-zero rectangle still matches the point (0, 0).
		int nPointerPos = 0;
		if (nPointX >= 0) {
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
			if (nStatus == STRun) {
				if (game.getSetStatus(0, 0, false) == Games.GS_RUN) {
					x1 = decWidth - 70;
					y1 = 0;
					x2 = decWidth;
					y2 = 70;
				}else{
					x1 = 0;
					y1 = 0;
					x2 = 0;
					y2 = 0;
				}
			} else if (nStatus == STLink) {
				x1 = 0;
				y1 = decHeight - 35;
				x2 = 60;
				y2 = decHeight;
			} else {
				if (nStatus != STMenu) {
					x1 = 0;
					y1 = decHeight - 200;
					x2 = 200;
					y2 = decHeight;
				}
			}

			int[] rect = { x1, y1, x2, y2 };
			if (isInRect(rect, nPointX, nPointY)) {
				keyPressed(KEY_SOFTKEY1);
				GameUI.nUILayer = 1;
				clearPointer();

			} else {
				
				x1 = 0; y1 = 0;
				x2 = 0; y2 = 0;
				if (nStatus == STRun) {
					if (game.getSetStatus(0, 0, false) == Games.GS_RUN) {
						x1 = decWidth - 150;
						y1 = 0;
						x2 = decWidth - 80;
						y2 = 70;
					}else{
						x1 = 0;
						y1 = 0;
						x2 = 0;
						y2 = 0;
					}
				} else if (nStatus == STLink) {
					x1 = decWidth - 60;
					y1 = decHeight - 35;
					x2 = decWidth;
					y2 = decHeight;
				} else {
					if (nStatus != STMenu) {
						x1 = decWidth - 25;
						y1 = decHeight - 25;
						x2 = decWidth;
						y2 = decHeight;
					}
				}

				int[] rect1 = { x1, y1, x2, y2 };
				if (isInRect(rect1, nPointX, nPointY)) {
					keyPressed(KEY_SOFTKEY2);
					clearPointer();
				} else {
					// 地图、物品栏点击
					nPointerPos = (nPointX << 16) | nPointY;
					
					// Other touches are returned as x<<16 | y, so (300, 200) gives 0x012C00C8; the
					// touch is cleared once the finger is up, so it repeats each frame only while
					// held.
					if (nPoint <= 0) {
						clearPointer();
					}
				}
			}
		}
		return nPointerPos;
	}

	/**
	 * Returns the key of the first active slot, in index order, whose rectangle contains the
	 * point, or 0; where rectangles overlap the earlier slot wins.
	 */
	int PointerArea(int nPosX, int nPosY) {
		int[] pt = new int[4];
		int ret = 0;
		for (int idx = 0; idx < pointerRect.length; idx++) {
			if (pointerRect[idx][4] != 0) {
				pt[0] = pointerRect[idx][0];
				pt[1] = pointerRect[idx][1];
				pt[2] = pointerRect[idx][2];
				pt[3] = pointerRect[idx][3];
				if (isInRect(pt, nPosX, nPosY)) {
					return pointerRect[idx][4];
				}
			}
		}
		return ret;
	}

	/**
	 * Deactivates every slot by zeroing its key; the coordinates stay as they were.
	 */
	void ClearPointerRect() {
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i][4] = 0;
		}
	}

	/**
	 * Stores slot i as [left, top, right, bottom, key] from a width and height; a key of 0 leaves
	 * the slot inactive.
	 */
	void setPointerRect(int i, int rectX, int rectY, int rectW, int rectH,
			int key) {
		pointerRect[i][0] = (rectX);
		pointerRect[i][1] = (rectY);
		pointerRect[i][2] = (rectX + rectW);
		pointerRect[i][3] = (rectY + rectH);
		pointerRect[i][4] = key;
	}

	/**
	 * 19 hit slots; getMenu uses slots 0 to 6 and the other screens the first few.
	 */
	public int[][] pointerRect = new int[17 + 2][5];

	/**
	 * Finds the cell of an n-row, m-column grid under the point and returns row*m+col, or -1. Each
	 * cell starts 5 px left of and above its nominal corner and ends at the nominal right and
	 * bottom, so neighbours overlap by 5 px and the earlier cell wins; in runOption row 1 spans y
	 * 115 to 180.
	 */
	int getPointerNum(int nPosX, int nPosY, int n, int m, int dpx, int dpy,
			int nW, int nH, int offx, int offy) {
		int[] pt = new int[4];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				pt[0] = dpx + offx + j * nW - 5;
				pt[1] = dpy + offy + i * nH - 5;
				pt[2] = pt[0] + nW + 5;
				pt[3] = pt[1] + nH + 5;
				if (isInRect(pt, nPosX, nPosY)) {
					return (i * m + j);
				}
			}
		}
		return -1;
	}

	// 各地图的背景音乐
	public byte[] sound = new byte []{2,2,2,2,2, 3,3,1,3,3,
								  	  3,3,4,4,4, 4,4,1,4,5,
								      5,7,7,7,7, 7,9,5,7,7,
								      8,7,9,1,1, 7,5,5,10,7,
								      7,7,7,9,5, 7,7,8,9,7,
								      8,1,7,4,4, 4,4,4,1,4,
								      2,1,6,4,9, 9,9,9,3,4,
								      10,10,6,10,
								      -1,-1,-1,-1,
	};
	
	/**
	 * Exit flow page: 0 shows the question image and 1 the last image, as handled under STLink.
	 */
	int nExitPage = 0;
	Image exitImg = null;
	Image lastImg = null;

	/**
	 * While true, hideNotify leaves the game running; showNotify clears it.
	 */
	public boolean sms_canvas = false;

	/**
	 * Key colours used by Fin_LightArray and Fin_BatLightArray; the argb -1 path replaces them
	 * from the image only while they are 0.
	 */
	public int nKeyColor = 0xffff00ff;
	public int nClearColor = 1677215;
}
