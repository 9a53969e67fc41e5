/*
 * Drives a J2ME platform game on a full-screen Canvas: a thread started by the constructor runs
 * run(), which advances a state machine in gameState each frame and repaints, while paint()
 * switches on the same value to draw a screen. Key callbacks only set and clear bits in keyMask;
 * state handlers on the game thread test and clear those bits, so most keys act once per press.
 * Levels load through states that release resources, save progress and let a one-shot TimerTask
 * load the map, then a wipe enters play, where a repeating TimerTask counts the time down.
 * Progress is four bytes in record 1 of the store Num1.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Update logic runs on the thread started in the constructor. paint, keyPressed, keyReleased and
 * hideNotify arrive on the platform event thread, and CountdownTask runs on a Timer thread. All of
 * them read and write these fields directly, with no locking.
 */
public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Raw key codes matched in keyPressed and keyReleased for the arrows, fire and the two soft
	 * keys. Each is final with a constant initializer, so it is a valid case label even though it
	 * is an instance field.
	 */
	public final int KEY_UP = -1;

	public final int KEY_DOWN = -2;

	public final int KEY_LEFT = -3;

	public final int KEY_RIGHT = -4;

	public final int KEY_FIRE = -5;

	public final int KEY_SOFT1 = -6;

	public final int KEY_SOFT2 = -7;

	// Single-bit flag masks
	public final int BIT_0 = 1;

	public final int BIT_1 = 2;

	public final int BIT_2 = 4;

	public final int BIT_3 = 8;

	public final int BIT_4 = 16;

	public final int BIT_5 = 32;

	public final int BIT_6 = 64;

	public final int BIT_7 = 128;

	public final int BIT_8 = 256;

	public final int BIT_9 = 512;

	public final int BIT_10 = 1024;

	public final int BIT_11 = 2048;

	public final int BIT_12 = 4096;

	public final int BIT_13 = 8192;

	public final int BIT_14 = 16384;

	public final int BIT_15 = 32768;

	public final int BIT_16 = 65536;

	public final int BIT_17 = 131072;

	public final int BIT_18 = 262144;

	public int level;

	public boolean paused;

	public int score;

	public boolean soundOn = true;

	public int aboutScrollY;

	public int menuIndex;

	/**
	 * Tile edge in pixels. loadStageMap passes it to the TileScroller, and initLevel uses it to
	 * turn tile rows and columns into pixel positions and to derive the camera bounds.
	 */
	public int tileSize = 16;

	/**
	 * The class keeps four separate pairs of screen-size fields: SCREEN_WIDTH/SCREEN_HEIGHT,
	 * SCREEN_W/SCREEN_H, w/h and screenWidth/screenHeight. All of them are 240 by 320, and
	 * different methods read different pairs, so a new resolution must be set in every pair.
	 */
	public static int SCREEN_WIDTH = 240;

	public static int SCREEN_HEIGHT = 320;

	/**
	 * Computed once when the instance is created, 240 >> 1 = 120. Assigning SCREEN_WIDTH later
	 * does not move centerX or centerY.
	 */
	public int centerX = SCREEN_WIDTH >> 1;

	public int centerY = SCREEN_HEIGHT >> 1;

	public int cameraX;

	public int cameraY;

	public int mapWidth;

	public int mapHeight;

	public int offsetX;

	public int offsetY;

	/**
	 * Shared frame counter with two uses. runIntro counts it down from 16 to 0 as the width of the
	 * logo wipe strips. The blink prompts, chapter select and results panel increment it and test
	 * its parity, so an image drawn only on even values blinks every other frame.
	 */
	public int animFrame2 = 16;

	public Random random = new Random();

	public String[] menuItems = new String[] { "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u5173\u4e8e", "\u5e2e\u52a9",
			"\u9000\u51fa\u6e38\u620f" };

	/**
	 * Pages of help text drawn by drawHelpPage. setLines must be given this array before it is
	 * shown, so that pageLines never exceeds its length. It is longer than one 13-line page, so
	 * the up and down keys in handleInput case 11 scroll it.
	 */
	public String[] helpText = new String[] { "\u6e38\u620f\u4ecb\u7ecd", "\u672c\u6e38\u620f\u662f\u4e00\u6b3e\u5192\u9669",
			"\u6e38\u620f,\u64cd\u4f5c\u7b80\u5355\u6d41", "\u7545\uff0c\u5173\u5361\u8bbe\u8ba1\u5de7\u5999",
			"\u5206\u666e\u901a\u548c\u56f0\u96be\u4e24\u79cd", "\u6a21\u5f0f\uff0c\u5e76\u4e14\u56f0\u96be\u6a21",
			"\u5f0f\u662f\u5728\u73a9\u5bb6\u8fc7\u5b8c\u6240", "\u6709\u666e\u901a\u6a21\u5f0f\u7684\u5173\u5361",
			"\u540e\u81ea\u52a8\u5f00\u542f\uff0c\u6e38\u620f", "\u4e2d\u73a9\u5bb6\u53ea\u9700\u8981\u5728\u6bcf",
			"\u5173\u4e2d\u5bfb\u627e\u5230\u4e00\u79cd\u795e", "\u79d8\u7684\u7b26\u77f3\uff0c\u5230\u8fbe\u76f8",
			"\u5e94\u7684\u4f20\u9001\u5730\u70b9\u5c31\u80fd", "\u8fc7\u5173\uff0c\u8fc7\u5173\u540e\u7cfb\u7edf",
			"\u4f1a\u7ed9\u51fa\u8fc7\u5173\u8bc4\u4ef7!", "", "\u64cd\u4f5c\u8bf4\u660e",
			"4/6\u952e:\u884c\u8d70/\u8f6c\u5411", "2\u952e:\u5411\u4e0a\u8df3",
			"1/3\u952e:\u659c\u4e0a\u65b9\u8df3", "8\u952e:\u8db4\u4e0b", "5\u952e:\u653b\u51fb",
			"\u8fde\u63095\u952e:\u8fde\u7eed\u653b\u51fb", "" };

	/**
	 * drawTextPage draws every entry of this array 20 pixels apart as an auto-scrolling credits
	 * page. handleInput case 10 uses its length to decide when the scroll wraps back to the start.
	 */
	public String[] aboutText = new String[] { "\u6e38\u620f\u540d\u79f0", "\u5927\u8bdd\u897f\u6e38\u4e4b\u516b\u6212\u5a36\u4eb2",
			"\u6e38\u620f\u7248\u672c", "V1.0.0", "(C) 2007 EXAMPLE STUDIO",
			"\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd",
			"000-00000000", "E-MAIL", "support@studio.example", "", "\u5236\u4f5c\u4eba", "\u5f20\u4e09", "",
			"\u9879\u76ee\u7ecf\u7406", "\u674e\u56db", "", "\u7b56\u5212", "\u8d75\u516d", "",
			"\u7a0b\u5e8f", "\u5b59\u4e03", "", "\u7f8e\u672f", "\u5468\u516b \u674e\u56db", "",
			"\u97f3\u4e50", "\u5f20\u4e09", "", "\u6d4b\u8bd5", "\u5434\u4e5d \u90d1\u5341 \u8d75\u516d" };

	/**
	 * Top-level screen. 0 is the logo intro, -3 the sound prompt, -2 press-any-key, -1 the story
	 * scroll, 1 the title menu, -10 chapter select and -11 results. -20 and -21 are the wipes out
	 * of and into a screen. 2, 4 and 5 enter loading, 6 animates the loading bar and 3 is play.
	 * -555 is set briefly while resources are released, so paint falls into its empty default
	 * branch.
	 */
	public int gameState;

	public int nextState;

	public int previousState;

	public int dialogIndex;

	public int scrollOffset;

	public int loadProgress;

	public int selection;

	public CountdownTask timerTask;

	public GameMidlet midlet;

	public Vector objects;

	public Vector effects;

	public Hashtable resources;

	/**
	 * Image slots that the draw methods fill lazily. Slot N mostly holds "/vN.png", except slots 0
	 * and 1, which runIntro reuses for each logo. releaseResources nulls every slot, so each draw
	 * method rechecks for null and reloads what it needs.
	 */
	public Image[] images = new Image[80];

	public int pageIndex;

	public int textAreaWidth = SCREEN_WIDTH - 50;

	public boolean keyLocked;

	private static int pressedKey;

	private static int keyState;

	private static int heldKeys;

	private static String[] wrappedLines;

	/**
	 * Used by paint for drawing and by wrapText for measuring. The wrapped line widths only fit
	 * the screen because both use this same font.
	 */
	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private static final int titleMargin = 20;

	private static boolean initialized;

	private static int storyIndex;

	int startPos = -7;

	int wipeStep;

	int dialogLine;

	int dialogPage;

	boolean dialogShowing;

	int talkIndex;

	/**
	 * Dialogue lines indexed by openDialogBox. runScript chains them by index, and the highest
	 * index it reaches is 29. Each line is wrapped to the dialog width before it is shown.
	 */
	String[] storyLines = new String[] { "\u516b\u6212:\u5feb\u5230\u5bb6\u4e86,\u5148\u6d3b\u52a8\u6d3b\u52a8\u8eab\u4f53.\u54c8\u54c8!,\u8001\u5a46,\u6211\u56de\u6765\u5566~~",
			"\u516b\u6212\uff1a\u4e08\u4eba\u3001\u4f60\u5973\u5a7f\u516b\u6212\u56de\u6765\u4e86\u3002",
			"\u9ad8\u624d\uff1a\u5996\u602a\uff0c\u592a\u516c\u6709\u4ee4\uff0c\u4e0d\u8bb8\u4f60\u518d\u56de\u9ad8\u8001\u5e84.",
			"\u516b\u6212\uff1a\u6211\u662f\u9ad8\u592a\u516c\u7684\u5973\u5a7f\uff0c\u54ea\u6709\u4e08\u4eba\u4e0d\u8ba9\u5973\u5a7f\u8fdb\u95e8\u7684\u9053\u7406\u3002",
			"\u9ad8\u624d\uff1a\u6211\u662f\u5949\u8001\u7237\u4e4b\u547d\u8bf7\u4f60\u522b\u518d\u9a9a\u6270\u5c0f\u59d0\u4e86\uff0c\u5e76\u4e14\u5979\u5df2\u7ecf\u5fc3\u6709\u6240\u5c5e\u4e86\u3002",
			"\u516b\u6212\uff1a\u597d\u554a\uff0c\u539f\u6765\u8fd9\u6b21\u53eb\u6211\u8ffd\u6740\u5e74\u517d\uff0c\u5c31\u662f\u4e3a\u4e86\u652f\u5f00\u6211\uff0c\u628a\u4e09\u5c0f\u59d0\u7ed9\u5ac1\u51fa\u53bb\u3002\u597d\u4f60\u4e2a\u9ad8\u592a\u516c\uff0c\u4f60\u4e0d\u4ec1\uff0c\u90a3\u6211\u4e5f\u5c31\u4e0d\u4e49\u4e86\uff0c\u770b\u6211\u4e0d\u628a\u4f60\u8fd9\u9ad8\u5bb6\u7ed9\u62c6\u4e86\u3002",
			"\u9ad8\u624d\uff1a\u6765\u4eba\u554a\uff0c\u516b\u6212\u8981\u62c6\u623f\u5b50\u4e86\u3002",
			"\u516b\u6212\uff1a\u5c0f\u5b50\uff0c\u5c0f\u59d0\u53bb\u54ea\u4e86\uff1f\u8bf4\uff0c\u4e0d\u7136\u8981\u4e86\u4f60\u7684\u72d7\u547d\u3002",
			"\u9ad8\u624d\uff1a\u59d1\u7237\u9976\u547d\uff0c\u5927\u4eba\u9976\u547d\uff0c\u592a\u516c\u5e26\u7740\u4e09\u5c0f\u59d0\u5f80\u5317\u9762\u7684\u68ee\u6797\u53bb\u4e86\u3002",
			"\u516b\u6212\uff1a\u8001\u5a46...\u7fe0\u5170...\u4f60\u5728\u54ea\u554a\uff0c\u4ffa\u516b\u6212\u6253\u8dd1\u5e74\u517d\u56de\u6765\u4e86\u3002",
			"\u516b\u6212\uff1a\u4e08\u4eba...\u9ad8\u592a\u516c...\u4f60\u5728\u54ea\uff1f\u4f60\u5973\u5a7f\u5e73\u5b89\u56de\u6765\u5566\u3002",
			"\u9ad8\u624d\uff1a\u4e11\u516b\u602a\uff0c\u4e09\u5c0f\u59d0\u5df2\u7ecf\u5ac1\u4eba\u4e86\uff0c\u4f60\u522b\u518d\u505a\u65e0\u8c13\u5730\u7ea0\u7f20\u4e86.",
			"\u516b\u6212\uff1a\u597d\u554a~\uff0c\u72d7\u5974\u624d\uff0c\u4f60\u5c45\u7136\u6562\u9a97\u6211\uff0c\u4f60\u8bf4\u6211\u8001\u5a46\u5728\u8fd9\u91cc\uff0c\u4ffa\u8001\u732a\u628a\u68ee\u6797\u627e\u4e86\u4e2a\u904d\uff0c\u8fd8\u662f\u6ca1\u6709\u3002\u770b\u732a\u7237\u7237\u600e\u4e48\u6536\u62fe\u4f60\uff01",
			"\u9ad8\u624d\uff1a\u5927\u7237\uff0c\u5927\u7237...\u9976\u547d\u554a\u3002",
			"\u516b\u6212\uff1a\u8bf4...\u6211\u8001\u5a46\u5230\u54ea\u53bb\u4e86\uff1f\u8bf4\uff0c\u5feb\u8bf4\uff0c\u6562\u8bf4\u534a\u53e5\u5047\u8bdd\uff0c\u628a\u4f60\u5c41\u80a1\u6253\u6241\u3002",
			"\u9ad8\u624d\uff1a\u6211\u8bf4\uff0c\u6211\u8bf4\uff0c\u5c0f\u7684\u4e5f\u662f\u6ca1\u6709\u529e\u6cd5\uff0c\u521a\u624d\u6211\u51fa\u6765\u548c\u59d1\u7237\u7b54\u8bdd\u7684\u65f6\u5019\uff0c\u592a\u516c\u5df2\u7ecf\u5e26\u7740\u4e09\u5c0f\u59d0\u5f80\u897f\u8fb9\u53bb\u4e86\u3002",
			"\u516b\u6212\uff1a\u8fd9\u4e2a\u5730\u65b9\u5f88\u53ef\u7591\uff0c\u4ed6\u4eec\u5f88\u53ef\u80fd\u5c31\u85cf\u5728\u8fd9\u91cc\uff0c\u4e0b\u53bb\u627e\u627e\u3002",
			"\u516b\u6212\uff1a\u9ad8\u624d,\u4f60\u662f\u6d3b\u7684\u4e0d\u8010\u70e6\u4e86\uff0c\u4f60\u732a\u7237\u7237\u628a\u8fd9\u91cc\u4ed4\u7ec6\u641c\u7d22\u4e86\u4e0d\u4e0b\u767e\u904d\uff0c\u8fd8\u662f\u6ca1\u6709\u627e\u5230\u8001\u5a46\u3002",
			"\u9ad8\u624d\uff1a\u6b7b\u732a\uff0c\u524d\u756a\u591a\u6b21\u53d7\u8fb1\uff0c\u6211\u5df2\u5fcd\u65e0\u53ef\u5fcd\u3002\u770b\u5200\uff01\uff01",
			"\u516b\u6212\uff1a\u8001\u864e\u4e0d\u53d1\u5a01\uff0c\u4f60\u5c31\u5f53\u75c5\u732b\uff0c",
			"\u9ad8\u624d\uff1a\u554a~\uff0c\u554a~\uff0c\u5996\u602a\uff0c\u6211\u6b7b\u4e5f\u4e0d\u4f1a\u544a\u8bc9\u4f60\u5c0f\u59d0\u7684\u4e0b\u843d\u3002",
			"\u516b\u6212\uff1a\u7b97\u4e86\uff0c\u4e0d\u95ee\u4f60\u4e86\uff0c\u76f4\u63a5\u53bb\u95ee\u571f\u5730\u3002",
			"\u516b\u6212\uff1a\u571f\u5730\u63d0\u5230\u7684\u5c71\u6d1e\uff0c\u6069\uff1f\u597d\u9634\u68ee\u554a\uff01\u8001\u5a46\uff0c\u522b\u5bb3\u6015\uff0c\u4ffa\u8001\u732a\u6765\u6551\u4f60\u4e86\u3002",
			"\u516b\u6212\uff1a\u8001\u5a46\uff0c\u7fe0\u5170\uff0c\u4ffa\u8001\u732a\u6765\u4e86\u3002",
			"\u9ad8\u592a\u516c\uff1a...\u662f\u6211...",
			"\u516b\u6212\uff1a\u554a~\uff0c\u7fe0\u5170\uff0c\u4f60\u5728\u54ea\uff1f",
			"\u516b\u6212\uff1a\u8001\u5a46\uff0c\u7fe0\u5170\uff0c\u4ffa\u8001\u732a\u6211\u6765\u4e86\u3002",
			"\u7fe0\u5170\uff1a\u76f8\u516c\uff0c\u4e00\u4e2a\u5996\u602a\u628a\u6211\u63b3\u5230\u8fd9\u4e2a\u5c71\u6d1e\uff0c\u4e0d\u8ba9\u6211\u51fa\u53bb\u3002\u545c...\uff0c\u8fd9\u91cc\u597d\u9634\u68ee\uff0c\u6211\u597d\u5bb3\u6015\uff01",
			"\u516b\u6212\uff1a\u8001\u5a46\uff0c\u8001\u5a46\uff0c\u522b\u6015\uff0c\u76f8\u516c\u4e0d\u662f\u6765\u4e86\u4e48\uff01\u6765\u4e00\u8d77\u56de\u5bb6\u53bb\u5427\u3002",
			"\u7fe0\u5170\uff1a\u6069~", "", "" };

	int storyPos;

	byte[] saveData = new byte[4];

	Timer timer;

	// Mode 1 counts the remaining time down; mode 2 fires once and stops the timer.
	int timerMode;

	/**
	 * Level length in countdown ticks. CountdownTask decrements countdown once per 1000 ms, so a
	 * level starts at 5:00 in drawHud. getTimeRating scores the elapsed time, timeLimit -
	 * countdown.
	 */
	final int timeLimit = 300;

	int timeBonus;

	int remainingTime;

	int stageCount;

	int rating;

	int hitCount;

	public int playerState;

	int viewX = 0;

	int viewY = 0;

	private int volume;

	private int currentTrack;

	private Player[] players;

	int loadStep;

	long frameStart;

	long frameEnd;

	long elapsed;

	/**
	 * Frame-pacing threshold used in run. A frame that took under 70 ms sleeps 100 - frameTime, so
	 * its total is about 100 ms; a slower frame does not sleep at all.
	 */
	long frameDelay = 70L;

	int[][] mapData;

	int[][][] layerData;

	int[][] enemyData;

	int[][] itemData;

	int[][] triggerData;

	Image backgroundImage;

	public short[] tileFlags;

	/**
	 * gameState defaults to 0, so the first pass of run() calls runIntro, which needs the first
	 * logo in images[0]. running must be true before the thread starts, because run() loops only
	 * while it is set.
	 */
	public GameCanvas(GameMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		images[0] = loadImage("/mw.png");
		running = true;
		new Thread(this).start();
	}

	/**
	 * States 2, 4, 5 and 6 all show the loading screen. State -555, and any value not listed,
	 * draws nothing, which keeps paint away from objects that releaseResources is nulling on the
	 * game thread.
	 */
	protected void paint(Graphics g) {
		// The font is set once here for every screen, so all text is drawn with the same font that
		// wrapText measures.
		g.setFont(font);
		switch (gameState) {
		case -21:
		case -20:
			drawWipeTransition(g, gameState);
			break;
		case -11:
			drawStatsPanel(g);
			break;
		case -10:
			drawChapterSelect(g);
			break;
		case -3:
			drawSoundPrompt(g);
			break;
		case -2:
			drawBlinkPrompt(g);
			break;
		case -1:
			drawIntroText(g);
			break;
		case 0:
			drawLogoScreen(g);
			break;
		case 1:
			drawMenu(g);
			break;
		case 2:
			drawLoadingScreen(g);
			break;
		case 3:
			drawPlayScreen(g);
			break;
		case 4:
			drawLoadingScreen(g);
			break;
		case 5:
			drawLoadingScreen(g);
			break;
		case 6:
			drawLoadingScreen(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the play screen and then covers it in black columns positioned by scrollOffset. run()
	 * steps scrollOffset from -7 up to 15 (15 * 16 = 240), one step per frame. Style -20 covers
	 * the screen from the left. Style -21 starts fully black and uncovers it from the left.
	 * drawPlayScreen draws underneath, so the player, map and object lists must exist while either
	 * wipe is shown.
	 */
	public void drawWipeTransition(Graphics g, int style) {
		this.drawPlayScreen(g);

		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		g.setColor(0x000000);

		switch (style) {
		case -21:
			// Reveal: there are 21 rows of 16 pixels (320 / 16 + 1). In each row, eight cells
			// starting at column scrollOffset get an L-shaped black corner whose open part grows
			// from 0 to 14 pixels. Everything from column 7 + scrollOffset to the right edge stays
			// solid.
			for (int i = 0; i < SCREEN_HEIGHT / 16 + 1; i++) {
				int loss = 16;

				for (int j = 0; j < 8; j++) {
					g.setColor(0x000000);
					g.fillRect((j + scrollOffset) * 16 + loss, i * 16, 16 - loss,
							16);
					g.fillRect((j + scrollOffset) * 16, i * 16 + loss, 16,
							16 - loss);
					// This is the solid black area to the right of the ramp. At scrollOffset -7 it
					// starts at x = 0 and covers the whole screen. Once its start passes 240 the
					// width is negative and nothing is filled.
					g.fillRect((7 + scrollOffset) * 16, i * 16, SCREEN_WIDTH
							- (7 + scrollOffset) * 16, 16);

					loss -= 2;
					if (loss <= 0)
						loss = 0;
				}
			}
			break;
		case -20:
			// Cover: in each row, eight squares with sides 16, 14, ..., 2 trail the solid area.
			// For example, at scrollOffset 5 the solid fill spans x 0 to 80 and the shrinking
			// squares start at x = 80.
			for (int i = 0; i < SCREEN_HEIGHT / 16 + 1; i++) {
				int loss = 16;

				for (int j = 0; j < 8; j++) {
					g.setColor(0x000000);
					g.fillRect((j + scrollOffset) * 16, i * 16, loss, loss);

					loss -= 2;
					if (loss <= 0)
						loss = 0;
				}
				g.setColor(0x000000);
				// Solid black from the left edge up to the leading edge of the wipe. At
				// scrollOffset 15 it spans all 240 pixels, which is the point where run() switches
				// to the target state.
				g.fillRect(0, i * 16, scrollOffset * 16, 16);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Press-any-key screen. images[0] and images[1] come from runIntro's last step. The first
	 * image is always drawn, and the second is drawn over it only on even counter values, so it
	 * blinks.
	 */
	public void drawBlinkPrompt(Graphics g) {
		fillScreen(g, 0);

		g.drawImage(images[0], SCREEN_WIDTH / 2, SCREEN_HEIGHT, Graphics.HCENTER
				| Graphics.BOTTOM);
		if (animFrame2 % 2 == 0) {
			g.drawImage(images[1], SCREEN_WIDTH / 2, SCREEN_HEIGHT, Graphics.HCENTER
					| Graphics.BOTTOM);
		}

		animFrame2++;
		// The mask keeps the counter within 23 bits. It wraps to 0, an even value, so the blink
		// phase stays regular.
		animFrame2 &= 0x7fffff;
	}

    public int baseValue;
    public int limitValue;
    public boolean started;
    public int arrowTick;
    public static int SCREEN_W = 240;
    public static int SCREEN_H = 320;
    public int stageIndex;
    /**
     * Sub-state of play, read by drawPlayScreen and updatePhase: 0 playing, 1 paused, 2 game over,
     * 3 time up, 4 dialogue box.
     */
    public int playPhase;
    public int lowerBarMode;
    /**
     * Highest unlocked normal chapter, 0 to 3. It is stored as byte 1 of the save record, and
     * chapter select treats icons at or below it as open.
     */
    public int maxNormalChapter;
    public int rightX;
    /**
     * Created or reset in initLevel and nulled by releaseResources. Spawned enemies and sprites
     * get this reference when they are constructed, so it must be set first.
     */
    public Actor player;
    public TileScroller tileMap;
    /**
     * Rebuilt by each spawnStage method and emptied and nulled by releaseResources. drawLayers and
     * updatePhase iterate both lists in order, so later elements are drawn on top.
     */
    public Vector enemies;
    public Vector sprites;
    /**
     * Static text window shared by the story scroll and the dialogue box. textTop is the upper
     * fade edge, visibleLines caps the lines drawn and lines holds the wrapped text. initStory and
     * openDialogBox each overwrite all of them.
     */
    static private int textTop;
    static private int fadeLevel;
    static private int visibleLines;
    static private String[] lines;
    static private boolean confirmed;
    static private int textStartY;
    int gunMode;
    int highlightIndex;
    /**
     * Counts results-panel paints. drawStatsPanel reveals one more row every 5 ticks, and run()
     * ignores keys on the results screen until it passes 35.
     */
    int resultsTick;
    boolean finished;
    String[] labels;
    /**
     * Four entries, created in initLevel. Every nonzero entry adds a HUD icon and raises
     * getFlagRating.
     */
    byte[] flags;
    int state2;
    /**
     * Seconds left in the level. It is written by CountdownTask on the Timer thread and read by
     * drawHud, updatePhase and getTimeRating.
     */
    int countdown;
    int state;
    int extraCount;
    int streakCount;
    private int auxState;
    /**
     * State that run() switches to when the current wipe finishes: 3 play, 4 reload, -10 chapter
     * select, -11 results.
     */
    int wipeTargetState;
    long lastTime;
    long startTime;

    /**
     * One task class serves both timers, choosing its behaviour from timerMode on every run. Mode
     * 1 counts down, mode 2 loads the map once, and any other value, such as the 0 set by pause,
     * does nothing. So a paused level keeps its timer thread running while the countdown stands
     * still.
     */
    static class CountdownTask extends TimerTask {
        private final GameCanvas outer;

        CountdownTask(GameCanvas outer) {
            this.outer = outer;
        }

        public void run() {
            switch (outer.timerMode) {
                case 1:
                    // The countdown is clamped at zero, so updatePhase's countdown == 0 test stays
                    // true until a new level resets it.
                    if (--outer.countdown <= 0) {
                        outer.countdown = 0;
                    }
                    break;
                case 2:
                    // The Timer is cancelled and the field cleared before the map load, so the
                    // one-shot timer thread ends. loadStageMap then runs on this Timer thread, not
                    // on the game thread.
                    outer.timer.cancel();
                    outer.timer = null;
                    outer.loadStageMap();
                    break;
            }
        }
    }

    /**
     * Two rows of four chapter icons: normal above the divider and hard below it. A chapter at or
     * below the row's max is shown with its own icon, and a higher one with the locked image 67.
     * Only the row matching difficulty gets the blinking cursor. The hard row is drawn only when
     * hardModeUnlocked is 1.
     */
    public void drawChapterSelect(Graphics g) {
        fillScreen(g, 0);
        g.setClip(0, 0, SCREEN_W, SCREEN_H);

        // Loaded lazily because releaseResources may have cleared every slot since the last visit.
        if (images[4] == null) images[4] = loadImage("/v4.png");
        if (images[64] == null) images[64] = loadImage("/v64.png");
        if (images[65] == null) images[65] = loadImage("/v65.png");
        if (images[66] == null) images[66] = loadImage("/v66.png");
        if (images[67] == null) images[67] = loadImage("/v67.png");
        if (images[11] == null) images[11] = loadImage("/v11.png");
        if (images[12] == null) images[12] = loadImage("/v12.png");
        if (images[13] == null) images[13] = loadImage("/v13.png");
        if (images[14] == null) images[14] = loadImage("/v14.png");

        // Icons sit at x = 50 + i * 20. Normal icons are at y = centerY - 40 = 120, and hard icons
        // at centerY + 60 = 220.
        int
                i,
                x = 50,
                y = centerY - 60;
        g.drawImage(images[4], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[64], 10, y, Graphics.TOP | Graphics.LEFT);
        y += 20;
        if (difficulty == 0) {
            for (i = 0; i < 4; i++) {
                if (i <= maxNormalChapter) {
                    // On odd frames the icon is drawn 500 pixels above its place, off the
                    // 320-pixel screen, so the selected chapter blinks.
                    if (i == cursor)
                        g.drawImage(images[11 + i], x + i * 20, y - (animFrame2 % 2) * 500, Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            for (i = 0; i < 4; i++) {
                if (i <= maxNormalChapter) {
                    g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        int count;
        // 240 / width tiles plus one, because the loop runs to count inclusive. The last, partial
        // tile covers the remainder at the right edge.
        count = SCREEN_W / images[66].getWidth();
        for (i = 0; i <= count; i++)
            g.drawImage(images[66], i * images[66].getWidth(), centerY - images[66].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        y = centerY + 40;
        g.drawImage(images[65], 10, y, Graphics.TOP | Graphics.LEFT);
        y += 20;
        if (hardModeUnlocked == 1) {
            if (difficulty == 1) {
                for (i = 0; i < 4; i++) {
                    if (i <= maxHardChapter) {
                        if (i == cursor)
                            g.drawImage(images[11 + i], x + i * 20, y - (animFrame2 % 2) * 500, Graphics.TOP | Graphics.LEFT);
                        else
                            g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                for (i = 0; i < 4; i++) {
                    if (i <= maxHardChapter) {
                        g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        animFrame2++;
        animFrame2 &= (1 << 23) - 1;
    }

    /**
     * Results panel with six rows: hits, time, coins, defeats, flags and their average. Each row
     * waits for resultsTick to reach 5, 10, ..., 30, so the rows appear one at a time. The prompt
     * waits for 35, which is also the point after which run() accepts a key.
     */
    public void drawStatsPanel(Graphics g) {
        resultsTick++;
        resultsTick &= (1 << 23) - 1;
        int x = 40, y = 30;
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (images[4] == null) images[4] = loadImage("/v4.png");
        g.drawImage(images[4], 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
        y += 10;
        if (images[60] == null) images[60] = loadImage("/v60.png");
        if (images[61] == null) images[61] = loadImage("/v61.png");
        if (images[63] == null) images[63] = loadImage("/v63.png");

        g.drawImage(images[63], centerX, 5, Graphics.TOP | Graphics.HCENTER);
        // each row: a label strip from v60 followed by up to five stars from v61
        int x2 = 40, row = 0, rowH = 25, w2 = 39, h2 = 15, i, score;
        // An early return skips every later row. Ratings are recomputed on each paint from the
        // live counters.
        if (resultsTick < 5) return;
        score = getHitRating();
        g.setClip(x, y + row * rowH, w2, h2);
        // images[60] is a vertical strip of 15-pixel labels. Shifting it up by row * 15 inside the
        // 39 × 15 clip shows label number row. For example, row 2 shows image rows 30 to 44 at y =
        // 40 + 50.
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            // Each star image[61] gets its own 12 × 12 clip, placed at x = 80 + i * 12, so the
            // count drawn equals the rating.
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (resultsTick < 10) return;
        score = getTimeRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (resultsTick < 15) return;
        score = getCoinRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (resultsTick < 20) return;
        score = getDefeatRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (resultsTick < 25) return;
        score = getFlagRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (resultsTick < 30) return;
        // Integer average of the five ratings. For example, 5 + 4 + 3 + 2 + 1 = 15 gives 3 stars,
        // and any total below 10 gives 1.
        score = (getHitRating() + getTimeRating() + getCoinRating() + getDefeatRating() + getFlagRating()) / 5;
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        // The clip was reset to the full screen just above, so the blinking prompt can reach the
        // bottom edge.
        if (resultsTick < 35) return;
        if (images[1] == null) images[1] = loadImage("/v1.png");
        if (animFrame2 % 2 == 0)
            g.drawImage(images[1], SCREEN_W / 2, SCREEN_H, Graphics.BOTTOM | Graphics.HCENTER);
        animFrame2++;
        animFrame2 &= (1 << 23) - 1;
    }

    /**
     * Counts nonzero flags. 0 gives 1 star, 1 gives 2, 2 gives 3, 3 gives 4, and 4 or more give 5.
     * With the 4-entry array from initLevel, 5 stars needs every flag.
     */
    public int getFlagRating() {
        int count = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != 0) count++;
        }
        if (count > 3) return 5;
        else if (count > 2) return 4;
        else if (count > 1) return 3;
        else if (count > 0) return 2;
        else return 1;

    }

    /**
     * Fewer enemiesDefeated gives more stars: 0 to 2 gives 5, 3 to 5 gives 4, 6 to 8 gives 3, 9 to
     * 11 gives 2, and 12 or more gives 1.
     */
    public int getDefeatRating() {
        if (enemiesDefeated < 3) return 5;
        else if (enemiesDefeated < 6) return 4;
        else if (enemiesDefeated < 9) return 3;
        else if (enemiesDefeated < 12) return 2;
        else if (enemiesDefeated < 15) return 1;
        else return 1;
    }

    /**
     * Rates player.experience: above 500 gives 5, above 400 gives 4, above 300 gives 3, above 200
     * gives 2, and anything else gives 1. For example, 350 gives 3.
     */
    public int getCoinRating() {
        int coins = player.experience;
        if (coins > 500) return 5;
        else if (coins > 400) return 4;
        else if (coins > 300) return 3;
        else if (coins > 200) return 2;
        else if (coins > 100) return 1;
        else return 1;
    }

    /**
     * Fewer hits taken gives more stars: under 5 gives 5, under 8 gives 4, under 11 gives 3, under
     * 14 gives 2, and 14 or more gives 1.
     */
    public int getHitRating() {
        if (hitCount < 5) return 5;
        else if (hitCount < 8) return 4;
        else if (hitCount < 11) return 3;
        else if (hitCount < 14) return 2;
        else if (hitCount < 17) return 1;
        else return 1;
    }

    /**
     * Rates elapsed seconds, 300 - countdown: under 100 gives 5, under 130 gives 4, under 160
     * gives 3, under 190 gives 2, otherwise 1. For example, countdown 180 means 120 seconds
     * elapsed, which gives 4. The results wipe sets timerMode to 0, so countdown holds the
     * finishing time.
     */
    public int getTimeRating() {
        if (timeLimit - countdown < 100) return 5;
        else if (timeLimit - countdown < 130) return 4;
        else if (timeLimit - countdown < 160) return 3;
        else if (timeLimit - countdown < 190) return 2;
        else if (timeLimit - countdown < 220) return 1;
        else return 1;
    }

    /**
     * The map and objects are always drawn first, and the HUD and phase overlay go on top. A
     * playPhase outside 0 to 4 shows the map without the HUD.
     */
    public void drawPlayScreen(Graphics g) {
        drawLayers(g);
        switch (playPhase) {
            case 0:
                drawHud(g);
                break;
            case 1:
                drawHud(g);
                drawPauseOverlay(g, 0, 0);
                break;
            case 2:
                drawHud(g);
                drawGameOverOverlay(g, 0, 0);
                break;
            case 3:
                drawHud(g);
                drawTimeUpOverlay(g);
                break;
            case 4:
                drawHud(g);
                drawDialogBox(g);
                break;
        }
    }

    /**
     * Dialogue box in the bottom 60 pixels. Up to visibleLines lines, 20 pixels apart, are drawn
     * from topLine at textY, clipped to the strip. The border and corner tiles follow, then a down
     * arrow that bobs one pixel with arrowTick.
     */
    public void drawDialogBox(Graphics g) {
        if (images[50] == null) images[50] = loadImage("/v50.png");
        if (images[51] == null) images[51] = loadImage("/v51.png");
        if (images[52] == null) images[52] = loadImage("/v52.png");
        if (images[53] == null) images[53] = loadImage("/v53.png");
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        // 16054439 is 0xF4F8A7, the same fill that drawPatternBackground uses.
        g.setColor(16054439);
        g.setClip(0, SCREEN_H - 60, SCREEN_W, 60);
        g.fillRect(0, SCREEN_H - 60, SCREEN_W, 60);
        int y = textY;
        int h;
        int color;
        // With textY at 270 from openDialogBox, the test y < 310 lets only two lines through, at
        // 270 and 290. While updateScroll slides textY upward, a third line can enter.
        for (int i = topLine; i < topLine + visibleLines && i < lines.length && y < SCREEN_H - 10; i++) {
            h = 20;
            if (y < textTop + 10) h = y - (textTop - 10);
            else if (y + 20 > SCREEN_H - 10) h = SCREEN_H - 10 - y;
            if (h < 20) {
                color = 0 * h / 20 & 0xff0000 | 0 * h / 20 & 0xff00 | 0 * h / 20;
            }
            else color = 0;
            g.setColor(color);
            g.drawString(lines[i], 5, y, Graphics.TOP | Graphics.LEFT);
            y += 20;
        }
        // images[51] and images[50] hold three equal frames side by side. w is one frame, and cnt
        // + 1 tiles cover the width.
        int w = images[51].getWidth() / 3;
        h = images[51].getHeight();
        int cnt = SCREEN_W / w;
        for (int i = 0; i <= cnt; i++) {
            g.setClip(i * w, SCREEN_H - 60 - h / 2, w, h);
            // Drawing each tile one frame to the left of its clip shows the middle frame, which is
            // the repeating edge piece.
            g.drawImage(images[51], i * w - w, SCREEN_H - 60 - h / 2, Graphics.TOP | Graphics.LEFT);

            g.setClip(i * w, SCREEN_H - 13, w, h);
            g.drawImage(images[50], i * w - w, SCREEN_H - 13, Graphics.TOP | Graphics.LEFT);
        }
        // Corners: the left clip shows the first frame. The right one is anchored RIGHT at the
        // screen edge, so its last frame falls in the clip.
        g.setClip(0, SCREEN_H - 60 - h / 2, w, h);
        g.drawImage(images[51], 0, SCREEN_H - 60 - h / 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(SCREEN_W - w, SCREEN_H - 60 - h / 2, w, h);
        g.drawImage(images[51], SCREEN_W, SCREEN_H - 60 - h / 2, Graphics.TOP | Graphics.RIGHT);
        g.setClip(0, SCREEN_H - 13, w, h);
        g.drawImage(images[50], 0, SCREEN_H - 13, Graphics.TOP | Graphics.LEFT);
        g.setClip(SCREEN_W - w, SCREEN_H - 13, w, h);
        g.drawImage(images[50], SCREEN_W, SCREEN_H - 13, Graphics.TOP | Graphics.RIGHT);
        g.setClip(SCREEN_W - 16, SCREEN_H - 10 + arrowTick % 2, 16, 16);
        g.drawImage(images[53], SCREEN_W - 16, SCREEN_H - 10 + arrowTick % 2, Graphics.TOP | Graphics.LEFT);

        arrowTick++;
        arrowTick &= (1 << 23) - 1;
    }

    /**
     * scriptStep and the storyLines index are the same number, so runScript can decide which line
     * follows from scriptStep alone.
     */
    public void startDialogue(int lineIndex) {
        this.scriptStep = lineIndex;
        openDialogBox(lineIndex);
    }

    public void openDialogBox(int lineIndex) {
        playPhase = 4;
        textDone = false;
        sliding = false;
        slideSpeed = 1;
        topLine = 0;
        textTop = SCREEN_H - 60;
        visibleLines = 4;
        textY = SCREEN_H - 40 - 10;
        lines = wrapText(storyLines[lineIndex], SCREEN_W - 5, font);
    }

    /**
     * Black screen with a centred question and two labels over the soft keys. run() case -3 treats
     * soft key 1 (left label) as sound on and soft key 2 (right label) as sound off.
     */
    public void drawSoundPrompt(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(16776960);
        g.drawString("开启声音?", SCREEN_W / 2, SCREEN_H / 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString("是", 0, SCREEN_H - 20, Graphics.TOP | Graphics.LEFT);
        g.drawString("否", SCREEN_W, SCREEN_H - 20, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Time-up overlay with the same corner images as game over. updatePhase phase 3 maps soft key
     * 2 to the title and soft key 1 to a reload wipe.
     */
    public void drawTimeUpOverlay(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (images[38] == null) images[38] = loadImage("/v38.png");
        g.drawImage(images[38], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        if (images[34] == null) images[34] = loadImage("/v34.png");
        g.drawImage(images[34], 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
        if (images[33] == null) images[33] = loadImage("/v33.png");
        g.drawImage(images[33], SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draw order sets the layering: tile map, sprites, enemies, then the player on top. Every
     * object receives the same camera offset.
     */
    public void drawLayers(Graphics g) {
        int cameraX = this.cameraX;
        int cameraY = this.cameraY;
        tileMap.paint(g, 0, 0);
        for (int i = 0; i < sprites.size(); i++) {
            ((Sprite) sprites.elementAt(i)).draw(g, cameraX, cameraY);
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).paint(g, cameraX, cameraY);
        }
        player.draw(g, cameraX, cameraY);
    }

    // CJK and full-width characters, where a line may break before any of them
    private static boolean isCjk(int ch) {
        // Treats 0x2E80 to 0xABFF, 0xF900 to 0xFAFF and 0xFF00 to 0xFFDF as breakable. For
        // example, U+4E2D falls in the first range, while 'A' (65) is in none.
        return ch >= 11904 && ch < 44032 || ch >= 63744 && ch < 64256 || ch >= 65280 && ch < 65504;
    }

    // index of the next place after start where a line may be broken
    private static int nextBreak(String s, int start) {
        // A breakable character is a unit on its own, so a line may end right after it.
        if (isCjk(s.charAt(start))) {
            return start + 1;
        }
        int space;
        // indexOf returns an absolute index, so this loop only moves past a leading space at index
        // 0 of the string.
        for (; (space = s.indexOf(32, start)) == 0; start++) {}
        int end = space;
        // With no space, the chunk runs to the end of the string. Otherwise it ends just after the
        // space, so the space stays on the current line, and trim() drops it.
        if (space == -1) {
            end = s.length();
        } else {
            end++;
        }
        // A breakable character inside the word ends the chunk before it. For example, "ab"
        // followed by a breakable character at index 2 returns 2 from start 0.
        for (int i = start + 1; i < end; i++) {
            if (isCjk(s.charAt(i))) {
                return i;
            }
        }
        return end;
    }

    // splits text into lines no wider than maxWidth, also breaking at '\n'
    public static String[] wrapText(String s, int maxWidth, Font font) {
        Vector vector = new Vector();
        int lineStart = 0;
        int length = s.length();
        String line = null;
        int pos;
        do {
            pos = lineStart;
            int newline = s.indexOf(10, pos);
            do {
                int prevPos = pos;
                String prevLine = line;
                pos = nextBreak(s, pos);
                // A newline earlier than the next break cuts the chunk there, so explicit line
                // breaks always win.
                if (newline > -1 && newline < pos) {
                    pos = newline;
                }
                line = s.substring(lineStart, pos).trim();
                if (font.stringWidth(line) > maxWidth) {
                    // The very first chunk is already too wide, so the line shrinks one character
                    // at a time until the prefix is strictly narrower than maxWidth. If no prefix
                    // fits, cut reaches 0 and the whole chunk is kept as an over-wide line.
                    if (prevPos == lineStart) {
                        int cut = line.length() - 1;
                        while (true) {
                            if (cut <= 0) {
                                break;
                            }
                            String part = line.substring(0, cut);
                            if (font.stringWidth(part) < maxWidth) {
                                pos = prevPos + cut;
                                line = part;
                                break;
                            }
                            cut--;
                        }
                        break;
                    }
                    // The chunk that overflowed is given back, so the line ends at the previous
                    // break and the next line starts there.
                    pos = prevPos;
                    line = prevLine;
                    break;
                }
                // The newline ends the line. Stepping past it keeps the next line from starting
                // with a newline.
                if (pos == newline) {
                    pos++;
                    break;
                }
            } while (pos < length);
            // A line is added even when trimming leaves it empty, so blank lines between newlines
            // are kept.
            vector.addElement(line);
            lineStart = pos;
        } while (pos < length);
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    /**
     * Full-screen story scroll. Lines are drawn centred, 20 pixels apart, from topLine at textY,
     * and a line fades as it nears either edge. The soft-key images in the bottom corners match
     * updateScrollScreen, where soft key 1 skips and soft key 2 returns to the title.
     */
    private void drawIntroText(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        int y = textY;
        int h;
        int color;
        // Drawing stops at y = 300, so no line enters the soft-key area.
        for (int i = topLine; i < topLine + visibleLines && i < lines.length && y < SCREEN_H - 20; i++) {
            h = 20;
            // h is how far the line is inside the fade band: the distance to textTop near the top,
            // or to 300 near the bottom.
            if (y < textTop + 20) h = y - textTop;
            else if (y + 20 > SCREEN_H - 20) h = SCREEN_H - 20 - y;
            // lines fade out near the top and bottom edges
            if (h < 20) {
                // Each channel of 0xDFE0CA is scaled by h / 20 and masked back into place. For
                // example, h = 10 gives 0x6F7065, about half brightness, and h = 0 gives black.
                color = 14614528 * h / 20 & 0xff0000 | 57344 * h / 20 & 0xff00 | 202 * h / 20;
            }
            else color = 14672074;
            g.setColor(color);
            g.drawString(lines[i], SCREEN_W >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += 20;
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (images[39] == null) images[39] = loadImage("/v39.png");
        g.drawImage(images[39], 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
        if (images[37] == null) images[37] = loadImage("/v37.png");
        g.drawImage(images[37], SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // false while the player is in one of the states listed below
    public boolean canAct() {
        // Only the state values listed return false. Every other value, negative ones included,
        // returns true.
        boolean result = true;
        switch (player.state) {
            case 4:
            case 5:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 31:
            case 33:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Starts a fresh level clock and resets the counters the results ratings read. Any running
     * timer is cancelled first, so two tasks never decrement countdown at once.
     */
    public void startLevelTimer() {
        resultsTick = 0;
        countdown = timeLimit;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerMode = 1;
        // The zero delay makes the first tick fire at once, so the HUD shows 4:59 almost as soon
        // as play starts.
        timer.schedule(new CountdownTask(this), 0L, 1000L);
        hitCount = 0;
        enemiesDefeated = 0;
        extraCount = 0;
        streakCount = 0;
    }


    public Actor actor1;
    public int bg = 0;
    public static int w = 240;
    public static int h = 320;
    public int scr_hw;
    public int scr_hh;
    /**
     * Row spacing for the help page, matching the 20 pixels the other text screens use.
     */
    private final int LINE_HEIGHT = 20;
    int hudOffsetY;
    public boolean gameover = false;
    private static String[] strs;
    public int keyPressed;
    public String[] about;
    public String[] help;

    public Random ran;

    /**
     * drawLogoScreen draws this many 16-pixel strips across the logo.
     */
    private final int ANIMATION_TILES_COUNT = 11;
    public int animationFrameIndex;
    public int animationTick;
    private static int _range;
    private static int bottom;
    int tickCount;
    private int helpTopLine;
    public int animLeft;
    private int actionFlag;

    /**
     * Prepares the shared text window for the story scroll. There are (320 - 8) / 20 = 15 visible
     * lines, and the text starts at y = 300, so it rises from the bottom. The story is wrapped to
     * the full 240-pixel width.
     */
    private static void initStory() {
        textDone = false;
        topLine = 0;
        textTop = 8;
        visibleLines = (h - textTop) / 20;
        textY = h - 20;
        lines = wrapText("\u8bdd\u8bf4\u516b\u6212" + "\u8ffd\u6740\u5e74\u517d\u8fd9\u6bb5\u65f6" + "\u95f4,\u9ad8\u8001\u5e84\u7684\u9ad8\u592a" + "\u516c\u4e5f\u6ca1\u95f2\u7740,\u8d81\u8fd9\u4e2a" + "\u673a\u4f1a\u7ed9\u5973\u513f\u53e6\u627e\u4e86\u5a46" + "\u5bb6.\u4ed6\u60f3:\u7b49\u751f\u7c73\u716e\u6210\u719f\u996d" + ",\u516b\u6212\u4e5f\u5c31\u6ca1\u8f99\u4e86.\u5c31\u5728\u9ad8" + "\u592a\u516c\u7126\u6025\u7b49\u5f85\u5973\u513f\u6210\u5a5a\u65e5" + "\u5b50\u7684\u65f6\u5019,\u4f20\u6765\u516b\u6212\u51ef\u65cb\u5f52" + "\u6765\u7684\u6d88\u606f!\u539f\u6765\u516b\u6212" + "\u5f97\u5230\u5927\u5e08\u5144\u7684\u5e2e\u52a9,\u8f7b\u677e" + "\u51fb\u8d25\u4e86\u5e74\u517d,\u4f46\u8fd9\u65f6\u7fe0\u5170" + "\u8fd8\u6ca1\u51fa\u5ac1,\u9ad8\u592a\u516c\u5fc3\u60f3" + "\u82e5\u662f\u516b\u6212\u524d\u6765\u95f9\u4e8b,\u53ef\u5c31\u4e0d\u5999\u5566,\u4e8e" + "\u662f\u6025\u5fd9\u5e26\u7740\u5973\u513f\u8dd1\u8fdb\u5c71\u91cc" + "\u8eb2\u4e86\u8d77\u6765....", w, font);
    }

    /**
     * Top bar: experience at the right, the countdown in the centre, one health icon per point at
     * the left, the rune icon when held, and a flag icon per set flag near the bottom. A border
     * strip is drawn last.
     */
    public void drawHud(Graphics g) {
        g.setColor(0x000000);
        g.setClip(0, 0, w, 20);
        g.fillRect(0, 0, w, 20);
        int i = player.experience;
        g.setColor(0x1A3AEA);
        // The same number is drawn twice, offset by one pixel in a darker colour, to give it a
        // shadow.
        g.drawString("" + i, (w - 1), 3, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawString("" + i, (w - 2), 2, Graphics.TOP | Graphics.RIGHT);

        int min = countdown / 60;
        int sec = countdown % 60;
        String second = "" + sec;
        // Pads seconds below 10 with a zero. For example, countdown 65 shows 1:05.
        if (sec / 10 == 0) second = "0" + sec;

        g.setColor(0xF86F00);
        g.drawString(min + ":" + second, (centerX + 1), 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFFF00);
        g.drawString(min + ":" + second, (centerX), 2, Graphics.TOP | Graphics.HCENTER);

        int life = player.health;
        for (i = 0; i < life; i++) {
            // Icons are 12 pixels apart inside 12 × 10 clips, so health 3 fills x from 0 to 35.
            g.setClip((0 + i * 12), (3 - hudOffsetY), 12, 10);
            if (images[30] == null) {
                images[30] = loadImage("/v30.png");
            }
            g.drawImage(images[30], (0 + i * 12), (3 - hudOffsetY), Graphics.TOP | Graphics.LEFT);
        }

        if (player.hasRune) {
            g.setClip(10, 30, 19, 16);
            if (images[21] == null) {
                images[21] = loadImage("/v21.png");
            }
            g.drawImage(images[21], 10, (30 - hudOffsetY), Graphics.TOP | Graphics.LEFT);
        }


        for (int j = 0; j < flags.length; j++) {
            if (flags[j] != 0) {
                if (images[41] == null) {
                    images[41] = loadImage("/v41.png");
                }
                int starw = (centerX - images[41].getWidth()) / 2;
                int posy = (h - 20);
                g.setClip(starw + j * 17, posy, 17, 18);
                // Each flag gets the j-th 18-pixel band of images[41], shifted up so it falls in
                // that flag's 17 × 18 clip at x = starw + j * 17.
                g.drawImage(images[41], (starw + j * 17), (posy - j * 18), Graphics.TOP | Graphics.LEFT);
            }
        }


        if (images[50] == null) {
            images[50] = loadImage("/v50.png");
        }
        int titleImageWidth = (images[50].getWidth() / 3);
        int titleImageHeight = images[50].getHeight();
        int titleImageCountWidth = (w / titleImageWidth);

        int off = 10;
        for (int dx = 0; dx <= titleImageCountWidth; dx++) {
            g.setClip(dx * titleImageWidth, off, titleImageWidth, titleImageHeight);
            // An anchor of 0 is treated as TOP | LEFT by MIDP. As in the dialog border, the
            // one-frame left shift shows the middle frame.
            g.drawImage(images[50], dx * titleImageWidth - titleImageWidth, off, 0);
        }
        g.setClip(0, off, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], 0, off, 0);
    }

    /**
     * Leaves the clip at the full screen, which later draws on the same screen rely on.
     */
    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, w, h);
        g.fillRect(0, 0, w, h);
    }

    /**
     * Stages 1, 4, 7 and 10, the ones chapter select starts from (cursor * 3 + 1), also show a
     * chapter marker. Other stages show only the background and the progress bar.
     */
    public void drawLoadingScreen(Graphics g) {
        if (images[4] == null) {
            images[4] = loadImage("/v4.png");
        }
        g.setClip(0, 0, w, h);
        g.drawImage(images[4], 0, h, Graphics.BOTTOM | Graphics.LEFT);

        switch (stage) {
            case 1:
                drawCharacter(g, 1);
                break;
            case 4:
                drawCharacter(g, 2);
                break;
            case 7:
                drawCharacter(g, 3);
                break;
            case 10:
                drawCharacter(g, 4);
                break;
        }

        drawProgressBar(g);
    }

    public void drawCharacter(Graphics g, int chapter) {
        if (images[30] == null) {
            images[30] = loadImage("/v30.png");
        }
        if (images[31] == null) {
            images[31] = loadImage("/v31.png");
        }
        g.setClip(0, 0, w, h);
        g.drawImage(images[31], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(centerX - 6, centerY - 4, 12, 10);
        // The clip is one 12-pixel cell at the centre, and the image is shifted left by 12 *
        // (chapter + 1). For example, chapter 1 shows image columns 24 to 35.
        g.drawImage(images[30], (centerX - 6 - 12 - 12 * chapter), centerY - 4, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Loading bar centred across animLength pixels, at x = 60 and y = 296 for length 120. It has a
     * 3-pixel cap on each side of a 1-pixel middle column, a pink fill of animProgress pixels, a
     * title image revealed by a widening clip, and a two-frame runner at the fill's end.
     */
    public void drawProgressBar(Graphics g) {
        if (images[42] == null) {
            images[42] = loadImage("/v42.png");
        }
        if (images[43] == null) {
            images[43] = loadImage("/v43.png");
        }
        if (images[35] == null) {
            images[35] = loadImage("/v35.png");
        }
        int x, y;
        int baseColor = 0xFF62A5;
        x = (w - animLength) / 2;
        y = h - 24;
        g.setClip(x - 3, y, 3, 8);
        g.drawImage(images[42], x - 3, y, Graphics.TOP | Graphics.LEFT);
        // Every middle pixel shows column 3 of images[42], which stretches that column to the full
        // length.
        for (int i = 0; i < animLength; i++) {
            g.setClip(x + i, y, 1, 8);
            g.drawImage(images[42], x + i - 3, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(x + animLength, y, 3, 8);
        // The right cap comes from image columns 6 to 8: the image is drawn 6 pixels left of the
        // 3-pixel clip.
        g.drawImage(images[42], x + animLength - 3 - 3, y, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, w, h);
        g.setColor(baseColor);
        g.fillRect(x, y + 3, animProgress, 2);

        // The clip grows 4 pixels per frame past centre + 10. It resets once animationTick exceeds
        // half the image width, so the centred image is wiped in repeatedly.
        g.setClip(0, 0, (centerX + 8 + 2) + animationTick, h);
        animationTick += 4;
        if (animationTick > images[35].getWidth() / 2) {
            animationTick = 0;
        }
        g.drawImage(images[35], centerX, (y - 24), Graphics.HCENTER | Graphics.TOP);

        int x2 = x + animProgress;
        g.setClip(x2 - 2, (y - 10), 25 + 1, 23 + 1);
        // (animationFrameIndex / 2) % 2 switches between the two 26-pixel runner frames every
        // second frame.
        g.drawImage(images[43], (x2 - 2) - ((animationFrameIndex / 2) % 2) * (25 + 1), (y - 10), Graphics.TOP | Graphics.LEFT);
        animationFrameIndex++;
        animationFrameIndex &= 0x7fffff;
    }

    /**
     * Steps 0 and 1 cover the logo with 16-pixel white strips whose width is animFrame2. runIntro
     * shrinks animFrame2 from 16 to 0, which uncovers the logo. Step 2 shows the title art on
     * black, anchored at the bottom.
     */
    public void drawLogoScreen(Graphics g) {
        switch (introStep) {
            case 0:
                fillScreen(g, 0x00FFFFFF);
                g.drawImage(images[0], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x00FFFFFF);
                for (int i = 0; i < ANIMATION_TILES_COUNT; i++) {
                    g.fillRect(0 + i * TILE_SIZE, 0, animFrame2, h);
                }
                break;
            case 1:

                fillScreen(g, 0x00FFFFFF);
                g.drawImage(images[0], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x00FFFFFF);

                for (int i = 0; i < ANIMATION_TILES_COUNT; i++) {
                    // Strips are anchored at the right edge of each cell, so they shrink toward
                    // the right instead of the left.
                    g.fillRect(0 + i * TILE_SIZE + (TILE_SIZE - animFrame2), 0, animFrame2, h);
                }
                break;
            case 2:
                fillScreen(g, 0x00000000);
                g.drawImage(images[0], w / 2, h, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }
    }

    private void drawMenu(Graphics g) {
        int x = 0, y = 0;
        switch (menuState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // 背景图片
                fillScreen(g, 0x000000);
                if (images[2] == null) {
                    images[2] = loadImage("/v2.png");
                }
                g.drawImage(images[2], 0, h, Graphics.BOTTOM | Graphics.LEFT);

                // 图标
                x = 92;
                // The highlighted item moves down 30 pixels per menuState, from y = 123. The strip
                // below is shifted so that its 13-pixel row number menuState falls in the clip.
                y = 123 + 30 * menuState;
                int imageWidth = 49;
                int imageHeight = 13 * 3;
                int currentFrameIndex = menuState;
                int frameHeight = imageHeight / 3;

                g.setClip(x, y, imageWidth, frameHeight);
                if (images[3] == null) {
                    images[3] = loadImage("/v3.png");
                }
                g.drawImage(images[3], x, y - frameHeight * currentFrameIndex, Graphics.TOP | Graphics.LEFT);

                // 动画
                int fs = 33;
                int ss = 33;
                // animationTick wraps past 100. It is shared with drawProgressBar and
                // drawSettings, and each of them moves it.
                if (animationTick > 100) {
                    animationTick = 0;
                }
                animationTick++;
                // 左边动画
                g.setClip(x - ss, y - frameHeight - 2, fs, ss);
                if (images[40] == null) {
                    images[40] = loadImage("/v40.png");
                }
                if (animationTick % 4 == 0) {
                    // The left figure is drawn with transform 2 (Sprite.TRANS_MIRROR). The second
                    // 33-pixel frame is used on every fourth tick, and the first frame the rest of
                    // the time.
                    g.drawRegion(images[40], fs, 0, fs, ss, 2, x - ss, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(images[40], 0, 0, fs, ss, 2, x - ss, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                }

                // 右边动画
                g.setClip(x + imageWidth, y - frameHeight - 2, fs, ss);
                // On the right, the frame is chosen by shifting the unmirrored image inside the
                // 33-pixel clip: shifted left shows the second frame.
                if (animationTick % 4 == 0) {
                    g.drawImage(images[40], x + imageWidth - fs, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[40], x + imageWidth, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
            // The same screen entries are reached through menuState 10, 11 and 12 from
            // handleInput. They keep gameState at 1.
            case 10:
                drawTextPage(g, "关于", aboutText);
                break;
            case 11:
                drawHelpPage(g, "帮助", helpText);
                break;
            case 12:
                drawSettings(g);
                break;
        }
    }

    /**
     * Pause overlay with the same soft-key corner images as the story scroll. In updatePhase phase
     * 1, soft key 2 resumes and soft key 1 quits to the title.
     */
    public void drawPauseOverlay(Graphics g, int x, int y) {
        g.setClip(0, 0, w, h);
        if (images[32] == null) {
            images[32] = loadImage("/v32.png");
        }
        g.drawImage(images[32], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);

        if (images[39] == null) {
            images[39] = loadImage("/v39.png");
        }
        g.drawImage(images[39], 0, h, Graphics.BOTTOM | Graphics.LEFT);

        if (images[37] == null) {
            images[37] = loadImage("/v37.png");
        }
        g.drawImage(images[37], w, h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Game-over overlay. In updatePhase phase 2, soft key 2 returns to the title and soft key 1
     * wipes into state 4, which reloads the current stage.
     */
    public void drawGameOverOverlay(Graphics g, int x, int y) {
        g.setClip(0, 0, w, h);

        if (images[36] == null) {
            images[36] = loadImage("/v36.png");
        }
        g.drawImage(images[36], centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);

        if (images[34] == null) {
            images[34] = loadImage("/v34.png");
        }
        g.drawImage(images[34], 0, h, Graphics.BOTTOM | Graphics.LEFT);

        if (images[33] == null) {
            images[33] = loadImage("/v33.png");
        }
        g.drawImage(images[33], w, h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Settings page with up and down arrows around the sound status. The arrows bob in opposite
     * directions on the parity of animationTick. Any arrow key in handleInput case 12 toggles
     * soundSetting.
     */
    public void drawSettings(Graphics g) {
        drawPatternBackground(g);

        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString("设 置", w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        if (soundSetting == 1) {
            g.drawString("声音 开", w / 2, h / 2 - 5, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString("声音 关", w / 2, h / 2 - 5, Graphics.TOP | Graphics.HCENTER);
        }
        if (images[53] == null) {
            images[53] = loadImage("/v53.png");
        }
        if (images[52] == null) {
            images[52] = loadImage("/v52.png");
        }

        g.drawImage(images[52], w / 2, (h / 2 - 20) - (animationTick % 2), Graphics.HCENTER | Graphics.TOP);
        g.drawImage(images[53], w / 2, (h / 2 + 20) + (animationTick % 2), Graphics.HCENTER | Graphics.TOP);
        animationTick++;
        animationTick &= 0x7fffff;
    }

    /**
     * Pale page with patterned top and bottom edges. As in the dialog box, the middle frame of
     * each three-frame strip is tiled across, and the first and last frames form the corners.
     */
    private void drawPatternBackground(Graphics g) {
        if (images[50] == null) {
            images[50] = loadImage("/v50.png");
        }
        if (images[51] == null) {
            images[51] = loadImage("/v51.png");
        }

        int off = 0;
        g.setColor(0xF4F8A7);
        g.setClip(0, 0, w, h);
        g.fillRect(0, 0, w, h);
        int dx = 0;
        int titleImageWidth = (images[51].getWidth() / 3);
        int titleImageHeight = images[51].getHeight();
        int titleImageCountWidth = (w / titleImageWidth);

        for (dx = 0; dx <= titleImageCountWidth; dx++) {
            g.setClip(dx * titleImageWidth, off, titleImageWidth, titleImageHeight);
            g.drawImage(images[51], dx * titleImageWidth - titleImageWidth, off, 0);

            g.setClip(dx * titleImageWidth, h - titleImageHeight, titleImageWidth, titleImageHeight);
            g.drawImage(images[50], dx * titleImageWidth - titleImageWidth, h - titleImageHeight, 0);
        }
        g.setClip(0, off, titleImageWidth, titleImageHeight);
        g.drawImage(images[51], 0, off, Graphics.TOP | Graphics.LEFT);  // 上
        g.setClip(w - titleImageWidth, off, titleImageWidth, titleImageHeight);
        // Anchoring RIGHT at x = w puts the image's last third inside the right corner clip.
        g.drawImage(images[51], w, off, Graphics.TOP | Graphics.RIGHT);

        g.setClip(0, h - titleImageHeight, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], 0, h - titleImageHeight, Graphics.TOP | Graphics.LEFT);  // 下
        g.setClip(w - titleImageWidth, h - titleImageHeight, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], w, h - titleImageHeight, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Auto-scrolling page. Lines are clipped to the band from y = 40 to h - 40, and the first line
     * sits at h - aboutScrollY. For example, aboutScrollY 40 puts it at 280, and each update of
     * handleInput case 10 raises it 2 pixels.
     */
    public void drawTextPage(Graphics g, String string, String[] splitStr) {
        int y = 0;
        drawPatternBackground(g);
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString(string, w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 40, w, h - 80);
        g.setColor(0);
        y = h - aboutScrollY;
        for (int i = 0; i < splitStr.length; i++) {
            g.drawString(splitStr[i], centerX, y + (i * 20), Graphics.TOP | Graphics.HCENTER);
        }
    }

    int bgX = 0, bgY = 0;

    /**
     * Draws a grid of 16-pixel squares with alternating colours, 25 columns (newlines) by 30 rows
     * (cols), offset by bgX and bgY. Squares entirely off screen are skipped.
     */
    public void drawCheckerboard(Graphics g, int color1, int color2) {
        int i, j;
        int pen = 16;
        int newlines = w / pen + 10;
        int cols = h / pen + 10;
        for (j = 0; j < cols; j++) {
            for (i = 0; i < newlines; i++) {
                int dx = bgX + i * pen;
                int dy = bgY + j * pen;
                if (dx < -pen || dy < -pen || dx > w || dy > h) {
                    continue;
                }
                if ((j + i) % 2 == 0) {
                    g.setColor(color1);
                } else {
                    g.setColor(color2);
                }
                g.fillRect(dx, dy, pen, pen);
            }
        }
        // 棋盘格每帧向左上方移动一像素
        bgX--;
        bgY--;
        // The offset resets after 25 * 16 - 240 = 160 pixels. 160 pixels is 10 squares, an even
        // count, so the colour pattern lines up again and the reset does not show. The vertical
        // reset is also at 160, since 30 * 16 - 320 = 160.
        if (bgX < -(newlines * pen - w)) {
            bgX = 0;
        }
        if (bgY < -(cols * pen - h)) {
            bgY = 0;
        }
    }

    /**
     * Draws pageLines entries starting at helpTopLine, 20 pixels apart from y = 40. The up arrow
     * appears once the page has scrolled, and the down arrow while entries remain below. pageLines
     * must come from setLines for this array, or arr[i] runs past its end.
     */
    public void drawHelpPage(Graphics g, String string, String[] arr) {
        int i = 0;
        drawPatternBackground(g);
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString(string, w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        int firstLine = helpTopLine;
        int endLine = helpTopLine + pageLines;
        int y = 40;
        int x = (w >> 1);
        g.setColor(0);
        for (i = firstLine; i < endLine; i++) {
            g.drawString(arr[i], x, y, Graphics.TOP | Graphics.HCENTER);
            y += LINE_HEIGHT;
        }

        if (images[53] == null) {
            images[53] = loadImage("/v53.png");
        }
        if (images[52] == null) {
            images[52] = loadImage("/v52.png");
        }
        y = LINE_HEIGHT;
        int rx = 12;
        if (endLine > pageLines) {
            g.drawImage(images[52], (w / 2) - rx, h - y, Graphics.LEFT | Graphics.TOP);
        }
        if (endLine < arr.length) {
            g.drawImage(images[53], (w / 2), h - y, Graphics.LEFT | Graphics.TOP);
        }
    }

    // 重置分页状态信息
    public void setLines(String[] text) {
        // (320 - 60) / 20 = 13 lines per page, reduced to the text length for shorter texts.
        pageLines = (h - 60) / LINE_HEIGHT; // 一页能显示多少行
        helpTopLine = 0;
        actionFlag = text.length;
        if (pageLines > actionFlag) {
            pageLines = actionFlag;
        }
    }

    /**
     * Returns null when the resource is missing or cannot be decoded. debugLog discards the
     * message, so the failure is silent. Callers that lazily test for null will retry the load on
     * every frame.
     */
    public static Image loadImage(String s) {
        Image img = null;
        try {
            img = Image.createImage(s);
        } catch (IOException e) {
            debugLog("load " + s + " error!");
        }
        return img;
    }

    /**
     * Music always stops. Only during active play does it clear held keys, show the pause phase
     * and set timerMode 0, which freezes the countdown. updatePhase's resume sets timerMode back
     * to 1.
     */
    public void pauseGame() {
        stopMusic();
        if (gameState == 3 && playPhase == 0) {
            keyMask = 0;
            playPhase = 1;  // 变动标志
            timerMode = 0;
        }
    }

    public void showNotify() {
    }

    /**
     * The platform calls this when the canvas leaves the display. showNotify does nothing, so the
     * game stays paused until the player resumes.
     */
    public void hideNotify() {
        pauseGame();
    }

    /**
     * Each recognised key ORs its own bit into keyMask, and unknown codes are ignored. KEY_STAR,
     * KEY_POUND and KEY_NUM0 to KEY_NUM9 are the Canvas constants.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_STAR:
                keyMask |= KEY_PRESSED_STAR;
                break;
            case KEY_POUND:
                keyMask |= KEY_PRESSED_POUND;
                break;

            case KEY_NUM0:
                keyMask |= KEY_PRESSED_NUM0;
                break;
            case KEY_NUM1:
                keyMask |= KEY_PRESSED_NUM1;
                break;
            case KEY_NUM2:
                keyMask |= KEY_PRESSED_NUM2;
                break;
            case KEY_NUM3:
                keyMask |= KEY_PRESSED_NUM3;
                break;
            case KEY_NUM4:
                keyMask |= KEY_PRESSED_NUM4;
                break;
            case KEY_NUM5:
                keyMask |= KEY_PRESSED_NUM5;
                break;
            case KEY_NUM6:
                keyMask |= KEY_PRESSED_NUM6;
                break;
            case KEY_NUM7:
                keyMask |= KEY_PRESSED_NUM7;
                break;
            case KEY_NUM8:
                keyMask |= KEY_PRESSED_NUM8;
                break;
            case KEY_NUM9:
                keyMask |= KEY_PRESSED_NUM9;
                break;

            case KEY_UP:
                keyMask |= KEY_PRESSED_UP;
                break;
            case KEY_DOWN:
                keyMask |= KEY_PRESSED_DOWN;
                break;
            case KEY_LEFT:
                keyMask |= KEY_PRESSED_LEFT;
                break;
            case KEY_RIGHT:
                keyMask |= KEY_PRESSED_RIGHT;
                break;
            case KEY_FIRE:
                keyMask |= KEY_PRESSED_FIRE;
                break;
            case KEY_SOFT1:
                keyMask |= KEY_PRESSED_SOFT1;
                break;
            case KEY_SOFT2:
                keyMask |= KEY_PRESSED_SOFT2;
                break;
        }
    }

    /**
     * Releasing a key clears its bit. Most handlers also clear bits when they consume them, so a
     * held key triggers its action once.
     */
    public void keyReleased(int keyCode) {
        switch (keyCode) {
            case KEY_STAR:
                keyMask &= ~KEY_PRESSED_STAR;
                break;
            case KEY_POUND:
                keyMask &= ~KEY_PRESSED_POUND;
                break;

            case KEY_NUM0:
                keyMask &= ~KEY_PRESSED_NUM0;
                break;
            case KEY_NUM1:
                keyMask &= ~KEY_PRESSED_NUM1;
                break;
            case KEY_NUM2:
                keyMask &= ~KEY_PRESSED_NUM2;
                break;
            case KEY_NUM3:
                keyMask &= ~KEY_PRESSED_NUM3;
                break;
            case KEY_NUM4:
                keyMask &= ~KEY_PRESSED_NUM4;
                break;
            case KEY_NUM5:
                keyMask &= ~KEY_PRESSED_NUM5;
                break;
            case KEY_NUM6:
                keyMask &= ~KEY_PRESSED_NUM6;
                break;
            case KEY_NUM7:
                keyMask &= ~KEY_PRESSED_NUM7;
                break;
            case KEY_NUM8:
                keyMask &= ~KEY_PRESSED_NUM8;
                break;
            case KEY_NUM9:
                keyMask &= ~KEY_PRESSED_NUM9;
                break;
            case KEY_UP:
                keyMask &= ~KEY_PRESSED_UP;
                break;
            case KEY_DOWN:
                keyMask &= ~KEY_PRESSED_DOWN;
                break;
            case KEY_LEFT:
                keyMask &= ~KEY_PRESSED_LEFT;
                break;
            case KEY_RIGHT:
                keyMask &= ~KEY_PRESSED_RIGHT;
                break;
            case KEY_FIRE:
                keyMask &= ~KEY_PRESSED_FIRE;
                break;
            case KEY_SOFT1:
                keyMask &= ~KEY_PRESSED_SOFT1;
                break;
            case KEY_SOFT2:
                keyMask &= ~KEY_PRESSED_SOFT2;
                break;
        }
    }

    /**
     * Clearing running ends the loop in run(), which then saves progress and calls
     * notifyDestroyed.
     */
    private void quitGame() {
        stopMusic();
        running = false;
    }

    /**
     * >>> 1 clears the sign bit, so the result lies in 0 to areas - 1. areas must be positive,
     * because 0 makes the modulo throw ArithmeticException.
     */
    public int randomInt(int areas) {
        return (random.nextInt() >>> 1) % areas;
    }

    /**
     * Key bit layout: up 0x1, down 0x2, left 0x4, right 0x8, digits 0 to 9 from 0x10 to 0x2000,
     * star 0x4000, pound 0x8000, soft1 0x10000, soft2 0x20000, fire 0x40000. The handlers test
     * combined masks of these bits, such as 0x40200 for fire or 5.
     */
    private static final int KEY_PRESSED_STAR = 0x4000;
    protected static final int KEY_PRESSED_POUND = 0x8000;
    private static final int KEY_PRESSED_NUM0 = 0x0010;
    private static final int KEY_PRESSED_NUM1 = 0x0020;
    private static final int KEY_PRESSED_NUM2 = 0x0040;
    private static final int KEY_PRESSED_NUM3 = 0x0080;
    private static final int KEY_PRESSED_NUM4 = 0x0100;
    private static final int KEY_PRESSED_NUM5 = 0x0200;
    private static final int KEY_PRESSED_NUM6 = 0x0400;
    private static final int KEY_PRESSED_NUM7 = 0x0800;
    private static final int KEY_PRESSED_NUM8 = 0x1000;
    private static final int KEY_PRESSED_NUM9 = 0x2000;
    private static final int KEY_PRESSED_UP = 0x0001;
    private static final int KEY_PRESSED_DOWN = 0x0002;
    private static final int KEY_PRESSED_LEFT = 0x0004;
    private static final int KEY_PRESSED_RIGHT = 0x0008;
    private static final int KEY_PRESSED_FIRE = 0x40000;
    private static final int KEY_PRESSED_SOFT1 = 0x10000;
    private static final int KEY_PRESSED_SOFT2 = 0x20000;
    private static final int TILE_SIZE = 16;


    /**
     * Title menu. menuState 0 to 5 form a ring: up or left (mask 5) moves back, down or right
     * (mask 0xa) moves forward, and fire or 5 (0x40200) activates. 0 starts a new game, 1
     * continues, 2 opens settings, 3 about, 4 help and 5 quits. States 10 to 12 handle the
     * sub-pages.
     */
    public void handleInput() {
	switch (menuState) {
	case 0:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setMenuState(5);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                // The continue entry is skipped when no save exists. Without a save, state 0's
                // down and state 2's up go straight between 0 and 2.
                if (hasSave)
                    setMenuState(1);
                else
                    setMenuState(2);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                // A new game starts from the prologue, stage 0: the story scroll sets gameState 2
                // when done, and loading then uses stage 0.
                initStory();
                gameState = -1;
                stage = 0;
            }
	    break;
	case 1:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setMenuState(0);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setMenuState(2);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

		gameState = -10;
                // Chapter select opens on the row that difficulty will pick below, with the cursor
                // on that row's highest unlocked chapter.
                if (hardModeUnlocked == 0)
                    cursor = maxNormalChapter;
                else
                    cursor = maxHardChapter;
               
                difficulty = hardModeUnlocked;
            }
	    break;
	case 2:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

		if (hasSave)
                    setMenuState(1);
                else
                    setMenuState(0);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setMenuState(3);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setMenuState(12);
            }
	    break;
	case 3:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setMenuState(2);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setMenuState(4);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setMenuState(10);
                setLines(aboutText);
                // The scroll starts at 40, so the first credit line sits at y = 280 in
                // drawTextPage.
                aboutScrollY = 40;
            }
	    break;
	case 4:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setMenuState(3);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setMenuState(5);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setMenuState(11);
                setLines(helpText);
            }
	    break;
	case 5:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setMenuState(4);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;
                
                setMenuState(0);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;
                
                quitGame();
	    }
	    break;
	case 10:
            // Scrolls 2 pixels every update. Past the length of the whole list plus 280 pixels, it
            // restarts at 40.
            aboutScrollY += 2;
            if ((keyMask & (KEY_PRESSED_SOFT2 | KEY_PRESSED_SOFT1)) != 0) {
                keyMask = 0;
                setMenuState(3);
                aboutScrollY = 0;
	    } else if (aboutScrollY > ((aboutText.length * 20) + (screenHeight - 40)))
	        aboutScrollY = 40;
            break;
	case 11:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                if (helpTopLine > 0)
                    helpTopLine--;    
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                // Stops when the last page is shown, so helpTopLine stays within 0 to length -
                // pageLines.
                if ((helpTopLine + pageLines) < helpText.length)
                    helpTopLine++;       
	    } 
            if ((keyMask & (KEY_PRESSED_SOFT2 | KEY_PRESSED_SOFT1)) != 0) {
                keyMask = 0;
                setMenuState(4);
            }
	    break;
	case 12:
	    // Any arrow key toggles the setting. Turning it on starts track 0 at once, and turning it
	    // off stops every player.
	    if ((keyMask & (5 | 0xa)) != 0) {
		keyMask = 0;
                if (soundSetting == 0) {
                    soundSetting = 1;
                    playMusic(0);
                }
                else {
                    soundSetting = 0;
                    stopMusic();
                }
	    } 
            if ((keyMask & (KEY_PRESSED_SOFT2 | KEY_PRESSED_SOFT1)) != 0) {
                keyMask = 0;
                setMenuState(2);
            }
            break;
	}
    }

    /**
     * Resets the frame and dirty counters so the new menu entry starts from its first frame.
     */
    public void setMenuState(int state) {
        menuState = state;
        frame = 0;
        dirty = 0;
    }

    /**
     * These are the images the title menu, chapter select, results and loading screens draw from.
     * They are reloaded after releaseResources nulls every slot.
     */
    public void loadGameImages() {
        images[2] = loadImage("/v2.png");
        images[3] = loadImage("/v3.png");
        images[4] = loadImage("/v4.png");
    }

    /**
     * Runs on the game thread while gameState is 0 and blocks until it finishes. Each of three
     * logo steps runs 16 frames of 62 ms, and the first two then hold for one second. After that
     * it loads images and music, reads or creates the save record, and moves to the sound prompt.
     */
    public void runIntro() {
        while (introStep <= 2) {
            // Each step restarts the strip width at 16. drawLogoScreen reads it while the loop
            // below counts it to 0.
            animFrame2 = 16;

            switch (introStep) {
            case 0:
                images[0] = loadImage("/mw.png");
                break;
            case 1:
                images[0] = loadImage("/company.png");
                break;
            case 2:
                images[0] = loadImage("/v0.png");
                images[1] = loadImage("/v1.png");
                break;
            }

            while (animFrame2 > 0) {
                animFrame2--;
                repaint();
                // serviceRepaints blocks until the paint has run, so every strip width is actually
                // shown before the sleep.
                serviceRepaints();
                sleep(62);
            }
            if (introStep < 2)
                sleep(1000);

            introStep++;
        }
        repaint();
        serviceRepaints();
        loadGameImages();

        loadMusic();

        try {
            RecordStore store = RecordStore.openRecordStore("Num1", true);
            // The first launch stores four zero bytes. In a new record store the first added
            // record gets ID 1, which is the ID getRecord(1) and saveProgress use later.
            if (store.getNumRecords() <= 0) {
                byte[] data = new byte[4];
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] = 0;
                store.addRecord(data, 0, data.length);
                hasSave = false;
            }
            else {
                // With a save present, the title cursor opens on the continue entry.
                setMenuState(1);
                byte[] data = store.getRecord(1);
                hardModeUnlocked = data[0];
                maxNormalChapter = data[1];
                maxHardChapter = data[2];
                soundSetting = data[3];
                // Bytes are signed, so any negative stored value is raised to 0.
                if (hardModeUnlocked <= 0)
                    hardModeUnlocked = 0;
                if (maxNormalChapter <= 0)
                    maxNormalChapter = 0;
                if (maxHardChapter <= 0)
                    maxHardChapter = 0;
                if (soundSetting <= 0)
                    soundSetting = 0;
                hasSave = true;
            }
            store.closeRecordStore();
            store = null;
            System.gc();

        } catch(Exception e) {
            e.printStackTrace();
        }

	// Builds the sine table now, so the first real lookup does no work.
	getSin(0);

	// Every launch passes through the sound prompt, which overwrites soundSetting with the
	// player's choice.
	gameState = -3;
        debugLog("logo ok!");
	System.gc();
    }

    /**
     * Creates players for music0.mid and music1.mid. The names have no leading slash, so
     * getResourceAsStream resolves them relative to this class's package. Track 0 loops without
     * end. Realizing and prefetching now avoids that delay when a track starts.
     */
    public void loadMusic() {
        players = new Player[2];
	for ( int i = 0; i < players.length; i++ ) {
            if (players[i] == null) {
                try {
                    players[i] = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("music").append(i).append(".mid").toString()), "audio/midi");
                    if (i == 0)
                        players[i].setLoopCount(-1);
                    players[i].realize();
                    players[i].prefetch();
                } catch(Exception e) {
                    e.printStackTrace();
                    // A track that fails to load stays null, and playMusic tries to create it
                    // again on its next call.
                    players[i] = null;
                }
            }
        }
    }

    /**
     * Returns without playing while sound is off, or before loadMusic has created the array. track
     * must be 0 or 1. A started track is stopped and rewound, then taken to STARTED from whatever
     * state it is in. Any exception drops the player, so the next call rebuilds it.
     */
    public void playMusic(int track) {
        try {
            if (soundSetting == 0 || players == null)
                return;        

            if (players[track] == null) {
                players[track] = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("music").append(track).append(".mid").toString()), "audio/midi");
                if (track == 0)
                    players[track].setLoopCount(-1);
                players[track].realize();
                players[track].prefetch();
            }

            if (players[track].getState() == Player.STARTED) {
                players[track].stop();
            }
            // The track is rewound every time, so replaying always starts from the beginning.
            players[track].setMediaTime(0);

            switch (players[track].getState()) {
            case Player.CLOSED:
                players[track].deallocate();
                players[track].close();
                players[track] = null;

                players[track] = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append("music").append(track).append(".mid").toString()), "audio/midi");
                if (track == 0)
                    players[track].setLoopCount(-1);
                players[track].realize();
                players[track].prefetch();
                players[track].start();
                break;
            case Player.UNREALIZED:
                players[track].realize();
                players[track].prefetch();
                players[track].start();
                break;
            case Player.REALIZED:
                players[track].prefetch();
                players[track].start();
                break;
            case Player.PREFETCHED:
                players[track].start();
                break;
            case Player.STARTED:
                break;
            default:
                players[track].start();        
                break;
            }                    
        } catch(Exception e) {
            e.printStackTrace();    
            players[track] = null;
        }
    }
   
    /**
     * Stops every live player without closing it, so playMusic can restart it cheaply. A player
     * whose stop fails is dropped and rebuilt on its next use.
     */
    private void stopMusic() {	
        if (players == null)
            return;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null){
    		try {
        	    players[i].stop();
    		} catch(MediaException m) {
		    players[i] = null;
		    m.printStackTrace();
    		}
	    }
        }
    }

    /**
     * Phase 0 updates the player, enemies and sprites, and handles pausing and time running out.
     * Phases 1 to 3 only wait for soft keys, and phase 4 runs the dialogue. Leaving for the title
     * sets gameState -555 during releaseResources, so paint draws nothing while objects are being
     * nulled.
     */
    public void updatePhase() {
        switch (playPhase) {
        case 0:
            player.update();

        	for (int i = 0; i < enemies.size(); i++) {
                    ((Enemy)enemies.elementAt(i)).update();
                }
                // player.state is checked on every iteration, so a sprite update that sets it
                // negative, as the end-of-level wipes do, stops the remaining sprite updates for
                // that frame.
                for (int i = 0; i < sprites.size() && player.state >= 0; i++) {
                    ((Sprite)sprites.elementAt(i)).update();
                }

            if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
	        keyMask &= ~KEY_PRESSED_SOFT2;

                playPhase = 1;
                timerMode = 0;
            }
            // This runs after the updates, so the last frame of play is processed before the
            // time-up overlay appears.
            if (countdown == 0)
                playPhase = 3;
            break;
        case 1:
            if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
	        keyMask &= ~KEY_PRESSED_SOFT2;

                playPhase = 0;
                timerMode = 1;            
            } else if ((keyMask & KEY_PRESSED_SOFT1) != 0) {
	        keyMask &= ~KEY_PRESSED_SOFT1;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            }
            break;
        case 2:
            if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
                keyMask &= ~KEY_PRESSED_SOFT2;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            } else if ((keyMask & KEY_PRESSED_SOFT1) != 0) {
	        keyMask &= ~KEY_PRESSED_SOFT1;
                // Loading state 4 keeps stage unchanged, so game over restarts the same level.
                scrollOffset = -7;
                gameState = -20;
                wipeTargetState = 4;
            }
            break;
        case 3:
            if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
                keyMask &= ~KEY_PRESSED_SOFT2;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            } else if ((keyMask & KEY_PRESSED_SOFT1) != 0) {
	        keyMask &= ~KEY_PRESSED_SOFT1;
                // After time runs out, soft key 1 restarts from stage 1 rather than from the
                // current stage.
                stage = 1;
                scrollOffset = -7;
                gameState = -20;
                wipeTargetState = 4;
            }
            break;
        case 4:
            runScript();
        }
    } 

    /**
     * Advances the dialogue box one line per press of down, 8 or soft key 2. The text slides up
     * with speed growing by 1 per frame, capped at 10. When it passes y = 250, it snaps back to
     * 270 and topLine moves on. From slideSpeed 1, textY goes 269, 267, 264, 260, 255, 249, so one
     * slide takes 6 frames.
     */
    public void updateScroll() {
        if (sliding) {
            textY -= slideSpeed;
            if (textY < textTop - 10) {
               textY = textTop + 10;
               topLine++;
               sliding = false;
            }

            // slideSpeed is not reset after a slide. Later slides start fast until openDialogBox
            // or a script end sets it back to 1.
            slideSpeed++;
            if (slideSpeed > 10)
                slideSpeed--;
        }
        else if ((keyMask & 0x1002) != 0) {
            keyMask &= ~0x1002;

            // With two lines visible, the box is done once the second-to-last line is on top. For
            // example, a 2-line text finishes on the first press, and a 3-line text after one
            // slide.
            if (topLine+1 >= lines.length-1)
                textDone = true;
            else
                sliding = true;
        }
        else if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
            keyMask &= ~KEY_PRESSED_SOFT2;

            if (topLine+1 >= lines.length-1)
                textDone = true;
            else
                sliding = true;
        }
    }

     /**
      * Each step waits for its line to finish, then startDialogue opens the next index, which also
      * becomes the new step. Runs 1 to 6, 7 to 8, 9 to 12, 13 to 15, 17 to 19, 20 to 21, 23 to 25
      * and 26 to 29 chain this way. Steps 0, 6, 12, 16, 19 and 22 return to play. Steps 8, 15 and
      * 21 wipe to chapter select, and steps 25 and 29 wipe to results.
      */
     public void runScript() {
       switch (scriptStep) {
       case 0:
            if (textDone) {
               // Step -1 matches no case, so runScript does nothing until the next startDialogue.
               scriptStep = -1;
               playPhase = 0;
               textDone = false;
               sliding = false;
               slideSpeed = 1;
            }
            else		
               updateScroll();
            break;
       case 1:
            if (textDone)
               startDialogue(2);
            else		
               updateScroll();
            break;
       case 2:
            if (textDone)
               startDialogue(3);
            else		
               updateScroll();
            break;
       case 3:
            if (textDone)
               startDialogue(4);
            else		
               updateScroll();
            break;
        case 4:
            if (textDone)
                startDialogue(5);
            else		
                updateScroll();
            break;
        case 5:
            if (textDone)
                startDialogue(6);
            else		
                updateScroll();
            break;
        case 6:
            if (textDone) {
               scriptStep = -1;
               playPhase = 0;
               textDone = false;
               sliding = false;
               slideSpeed = 1;
            }
            else		
                updateScroll();
            break;
        case 7:
            if (textDone)
                startDialogue(8);
            else		
                updateScroll();
            break;
        case 8:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
                // The player state is set negative before the wipe, which also stops sprite
                // updates in updatePhase.
                player.state = -1;
                startChapterSelectWipe();
            }
            else		
                updateScroll();
            break;
        case 9:
            if (textDone)
                startDialogue(10);
            else		
                updateScroll();
            break;
        case 10:
            if (textDone)
                startDialogue(11);
            else		
                updateScroll();
            break;
        case 11:
            if (textDone)
                startDialogue(12);
            else		
                updateScroll();
            break;
        case 12:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
            }
            else		
                updateScroll();
            break;
        case 13:
            if (textDone)
                startDialogue(14);
            else		
                updateScroll();
            break;
        case 14:
            if (textDone)
                startDialogue(15);
            else		
                updateScroll();
            break;
        case 15:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
                player.state = -1;
                startChapterSelectWipe();
            }
            else		
                updateScroll();
            break;
        case 16:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
            }
            else		
                updateScroll();
            break;
        case 17:
            if (textDone)
                startDialogue(18);
            else		
                updateScroll();
            break;
        case 18:
            if (textDone)
                startDialogue(19);
            else		
                updateScroll();
            break;
        case 19:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
            }
            else		
                updateScroll();
            break;
        case 20:
            if (textDone)
                startDialogue(21);
            else		
                updateScroll();
            break;
        case 21:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
                player.state = -1;
                startChapterSelectWipe();
            }
            else		
                updateScroll();
            break;
        case 22:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
            }
            else		
                updateScroll();
            break;
        case 23:
            if (textDone)
                startDialogue(24);
            else		
                updateScroll();
            break;
        case 24:
            if (textDone)
                startDialogue(25);
            else		
                updateScroll();
            break;
        case 25:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
                player.state = -1;
                startResultsWipe();
            }
            else		
                updateScroll();
            break;
        case 26:
            if (textDone)
                startDialogue(27);
            else		
                updateScroll();
            break;
        case 27:
            if (textDone)
                startDialogue(28);
            else		
                updateScroll();
            break;
        case 28:
            if (textDone)
                startDialogue(29);
            else		
                updateScroll();
            break;
        case 29:
            if (textDone) {
                scriptStep = -1;
                playPhase = 0;
                textDone = false;
                sliding = false;
                slideSpeed = 1;
                player.state = -1;
                startResultsWipe();
            }
            else		
                updateScroll();
            break;
        }
    }

    /**
     * Moves to the next stage, wrapping after 11 back to 1. The chapter is (stage - 1) / 3: stages
     * 1 to 3 give 0, 4 to 6 give 1, 7 to 9 give 2 and 10 to 11 give 3. It is written to the
     * current difficulty's max and cursor even when that lowers them, and saveProgress restores
     * the higher stored value.
     */
    public void advanceLevel() {
        stage++;
        if (stage > 11)
            stage = 1;
        if (difficulty == 1) {
            maxHardChapter = (stage - 1 < 0 ? 0 : stage - 1) / 3;
            cursor = maxHardChapter;
        }
        else {
            maxNormalChapter = (stage - 1 < 0 ? 0 : stage - 1) / 3;
            cursor = maxNormalChapter;
        }
    }

    /**
     * The wipe covers the screen from the left. When it finishes, run() sees target -10 and calls
     * advanceLevel, releaseResources and saveProgress.
     */
    public void startChapterSelectWipe() {
        player.state = -1;
        scrollOffset = -7;
        gameState = -20;
        wipeTargetState = -10;
    }

    public void startResultsWipe() {
        player.state = -1;
        // Freezing the countdown keeps the finishing time for getTimeRating while the wipe and
        // results run.
        timerMode = 0;
        scrollOffset = -7;
        gameState = -20;
        wipeTargetState = -11;
    }

    /**
     * Story scroll update. Text rises 1 pixel per frame, and each time it passes y = 8 it jumps
     * back to 28 and topLine advances one line. Soft key 1, fire or 5 skip to the end, and soft
     * key 2 returns to the title. When finished, the lines are freed and gameState 2 loads the
     * prologue stage.
     */
    private void updateScrollScreen() {
        if (textDone) {
            lines = null;
            topLine = 0;
            System.gc();
            gameState = 2;
        } else {
            textY--;
            if (textY < textTop) {
               textY = textTop + 20;
               topLine++;
            }
            // The scroll ends once every line has scrolled off the top.
            if (topLine >= lines.length)
                textDone = true;

            if ((keyMask & KEY_PRESSED_SOFT1) != 0) {
                keyMask &= ~KEY_PRESSED_SOFT1;
                textDone = true;
            }
            else if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
                keyMask &= ~KEY_PRESSED_SOFT2;
                gameState = 1;
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;
                textDone = true;
            }
        }    
    }

    /**
     * Right or 6 and left or 4 move the cursor with wraparound within the active row's max. Up or
     * 2 and down or 8 switch rows, only after hard mode is unlocked. Fire or 5 starts the
     * chapter's first stage, cursor * 3 + 1, that is 1, 4, 7 or 10. Soft key 2 returns to the
     * title.
     */
    public void handleChapterSelectInput() {
        if ((keyMask & 0x408) != 0) {
            keyMask &= ~0x408;
            if (difficulty == 0) {
                cursor++;
                if (cursor > maxNormalChapter)
                    cursor = 0;
            }
            else {
                cursor++;
                if (cursor > maxHardChapter)
                    cursor = 0;
            }
        } else if ((keyMask & 0x104) != 0) {
            keyMask &= ~0x104;
            if (difficulty == 0) {
                cursor--;
                if (cursor < 0)
                    cursor = maxNormalChapter;
            }
            else {
                cursor--;
                if (cursor < 0)
                    cursor = maxHardChapter;
            }
        } else if ((keyMask & 0x41) != 0) {
            keyMask &= ~0x41;

            if (hardModeUnlocked == 1) {
                difficulty = 0;
                cursor = maxNormalChapter;
            }
        } else if ((keyMask & 0x1002) != 0) {
            keyMask &= ~0x1002;

            if (hardModeUnlocked == 1) {
                difficulty = 1;
                cursor = 0;
            }
        } else if ((keyMask & 0x40200) != 0) {
	    keyMask &= ~0x40200;
            gameState = 2;
            stage = cursor * 3 + 1;
        } else if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
	    keyMask &= ~KEY_PRESSED_SOFT2;
            gameState = 1;
            playMusic(0);
        }
    }
   
    /**
     * Main loop: one update for the current gameState, then repaint and serviceRepaints, so the
     * frame is drawn before pacing. When running turns false, progress is saved and the MIDlet is
     * destroyed.
     */
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            switch (gameState) {
            case 0: // logo
                runIntro();
                break;
            case -1: // storyboard
                updateScrollScreen();
                break;
            case -2: 
                // Any key leaves the press-key screen. The two intro images are dropped, because
                // the title menu uses other slots.
                if (keyMask != 0) {
                    keyMask = 0;
                    gameState = 1;
                    images[0] = null;
                    images[1] = null;
                    System.gc();
                }
                break;
            case -3:
                // Soft key 2 turns sound off and soft key 1 turns it on and starts the looping
                // track. Either way the game moves to the press-key screen.
                if ((keyMask & KEY_PRESSED_SOFT2) != 0) {
	            keyMask &= ~KEY_PRESSED_SOFT2;
                    soundSetting = 0;
	            gameState = -2;
                }
                else if ((keyMask & KEY_PRESSED_SOFT1) != 0) {
		    keyMask &= ~KEY_PRESSED_SOFT1;
                    soundSetting = 1;
                    playMusic(0);
		    gameState = -2;
                }
                break;
            case 1: // title
                handleInput();
                break;
            case -20:
            case -21:
                // The wipe finishes when scrollOffset * 16 reaches 240, which takes 22 steps from
                // -7.
                if ((scrollOffset * 16) >= screenWidth) {
                   if (gameState == -21) {
                       switch (stage) {
                       case 0:
                           scriptStep = 0;
                           startDialogue(0);
                           keyMask = 0;
                           break;
                       case 7:
                           scriptStep = 0;
                           startDialogue(16);
                           keyMask = 0;
                           break;
                       case 10:
                           scriptStep = 0;
                           startDialogue(22);
                           keyMask = 0;
                           break;
                       }
                   }

                   gameState = wipeTargetState;
                   if (gameState == -10) {
                       // Reaching chapter select from a story ending advances the stage, releases
                       // the level and saves, so the select screen shows the newly unlocked
                       // chapter.
                       advanceLevel();

                       gameState = -555;
                       releaseResources();
                       gameState = -10;
                       saveProgress();
                   } 
                   if (gameState == -11)
                       playMusic(0);
                }
                else
                   scrollOffset++;
                break;
            case -10:
                handleChapterSelectInput();
                break;
            case -11:
                // Keys are ignored until every results row has appeared.
                if (resultsTick > 35) {
                    if (keyMask != 0) {
                        keyMask = 0;
                        switch (stage) {          
                        // After the prologue (stage 0), advanceLevel moves to stage 1 and the
                        // player goes to chapter select.
                        case 0:
                            advanceLevel();

                            gameState = -555;
                            releaseResources();
                            gameState = -10;
                            break;
                         // Finishing stage 11 unlocks hard mode and switches to it. advanceLevel
                         // then wraps the stage to 1 and sets the hard max to chapter 0.
                         case 11:
                            hardModeUnlocked = 1;
                            difficulty = 1;
                            cursor = 0;
                            advanceLevel();

                            gameState = -555;
                            releaseResources();
                            gameState = -10;
                            break;
                         // Any other stage advances and goes straight to loading state 5 for the
                         // next level, without chapter select.
                         default:
                            advanceLevel();               
                            gameState = 5;
                         }
                         saveProgress();
                     }
                }
                break;
            // Loading entry: music stops, everything is released and saved, and the progress bar
            // restarts. releaseResources has already cancelled the old timer, so a new Timer can
            // run the mode-2 task once after one second. That task loads the map on the Timer
            // thread.
            case 2:
            case 4:
            case 5:
                stopMusic();
                releaseResources();
                saveProgress();
                gameState = 6; 
	        animProgress = 0;
	        mapLoaded = false;
                timerMode = 2;

                timer = new Timer();
                timer.schedule(new CountdownTask(this), 1000);
                break;
            case 3:
                updatePhase();
                break;
            case 6:
        	advanceAnimation();
                break;
            }

            repaint();
            serviceRepaints();

            // wait
            frameTime = System.currentTimeMillis() - startTime;
            if (frameTime < frameDelay) {
       	        sleep(100 - frameTime);
        	lagCount = true;
	        if (frameTime > longestDetected)
        	    longestDetected = frameTime;
            } else {
                lagCount = false;
                longestFrame = frameTime;
            }
        }

        saveProgress();
	midlet.notifyDestroyed();
    }


    public int bufferSize;

    /**
     * Bit set of keys held or not yet consumed, written by keyPressed and keyReleased and read by
     * every update handler. The bit values are listed at the KEY_PRESSED constants.
     */
    public int keyMask; // current mask

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    // images

    public String[] helpTexts;

    public String[] aboutTexts;

    public int topLevel;


    
    // state machine stuff
    public int menuState;
    /**
     * 1 once stage 11 has been finished. It is stored as byte 0 of the save record, and the hard
     * row and the row switch in chapter select depend on it.
     */
    public int hardModeUnlocked;
    public int maxHardChapter;
    public int soundSetting;
    /**
     * Set by runIntro when a record exists and by every saveProgress. It decides whether the
     * continue menu entry can be reached.
     */
    public boolean hasSave;
    /**
     * Set by loadStageMap on the Timer thread and read by advanceAnimation on the game thread. The
     * loading bar waits at full until it turns true.
     */
    public boolean mapLoaded;
    /**
     * Static text-window fields shared by the story scroll and the dialogue box. textY is where
     * topLine's line is drawn, and textDone tells the owner to move on.
     */
    private static int textY;
    private static int topLine;
    private static boolean textDone;
    boolean sliding;
    int slideSpeed;

    // animation stuff
    int frame;
    int screenTicks;
    int travel;
    /**
     * Has two uses: the selected chapter in chapter select, and, once initLevel sets it to one
     * tile, the upper camera bound used by scrollUp, panUp and initLevel. Chapter select and play
     * overwrite each other's value.
     */
    int cursor;
    int difficulty;
    private int pageLines;
    /**
     * storyLines index of the current dialogue line, or -1 when no script is running.
     */
    int scriptStep;
    int dirty;


    public int introStep;
    
    public boolean running;
    public Hashtable cache;

    boolean lagCount;
    long frameTime;
    long longestDetected;
    long longestFrame;


    public int columnCount;
    public int keyNext;

    public int maxScrollX, maxScrollY, minScrollX;




    /**
     * The bar fills 2 pixels per frame, so a full 120-pixel bar takes at least 60 frames, about 6
     * seconds at 100 ms per frame.
     */
    public int animProgress, animLength = 120;
    int layoutMode;
    
    /**
     * Once the bar is full and the map has loaded, it starts the reveal wipe into play and the
     * level clock. Until the map loads, the bar waits at full.
     */
    public void advanceAnimation() {
        animProgress += 2;
        if (animProgress >= animLength) {
            animProgress = animLength;
        }
        if (mapLoaded && animProgress >= animLength) {
            playPhase = 0;
            gameState = -21;
            wipeTargetState = 3;
            scrollOffset = -7;
            startLevelTimer();
            animProgress = 0;
            mapLoaded = false;
        }
    }
    int enemiesDefeated;
    private int counter;

    /**
     * Runs on the Timer thread from CountdownTask mode 2. A new TileScroller is built only after
     * releaseResources has nulled the old one. mapLoaded is set only after loadMap returns, so
     * advanceAnimation never proceeds early.
     */
    public void loadStageMap() {
        if (tileMap == null) {
            tileMap = new TileScroller(this, screenWidth, screenHeight, tileSize);
        }
        tileMap.loadMap(stage);
        mapLoaded = true;
    }

    /**
     * Merges the current progress into record 1. In normal mode maxNormalChapter is recomputed
     * from stage first. Bytes 0 to 2 keep the higher of the stored and current values, and the
     * merged bytes are copied back into the fields. Record 1 must exist, and runIntro creates it.
     * A record-store failure is printed and the fields are left as they were.
     */
    public void saveProgress() {
        hasSave = true;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Num1", true);
            byte[] stored = recordStore.getRecord(1);
            if (difficulty == 0) {
                maxNormalChapter = ((stage - 1 < 0) ? 0 : (stage - 1)) / 3;
            }
            final byte[] progress = {(byte) hardModeUnlocked, (byte) maxNormalChapter, (byte) maxHardChapter, (byte) soundSetting};
            // keep the higher of the stored and current values
            for (int i = 0; i < stored.length - 1; ++i) {
                // The loop stops before the last index, so byte 3 (sound) always takes the current
                // setting and switching sound off is saved. For example, stored {1,3,2,1} with
                // current {0,1,0,0} saves {1,3,2,0}.
                if (progress[i] < stored[i]) {
                    progress[i] = stored[i];
                }
            }
            hardModeUnlocked = progress[0];
            maxNormalChapter = progress[1];
            maxHardChapter = progress[2];
            soundSetting = progress[3];
            recordStore.setRecord(1, progress, 0, progress.length);
            recordStore.closeRecordStore();
            System.gc();
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex2) {
            ex2.printStackTrace();
        } catch (RecordStoreException ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Ends a level: sprites and enemies are released and their lists nulled, the timer is
     * cancelled, the sprite-data cache and current tables are dropped, and the player and tile map
     * are released and nulled. Every image slot is cleared last, including the menu images, so
     * callers reload what they show.
     */
    public void releaseResources() {
        if (sprites != null) {
            for (int i = 0; i < sprites.size(); ++i) {
                final Sprite sprite = (Sprite) sprites.elementAt(i);
                if (sprite != null) {
                    sprite.release();
                }
            }
            sprites.removeAllElements();
            sprites = null;
        }
        if (enemies != null) {
            for (int i = 0; i < enemies.size(); ++i) {
                final Enemy enemy = (Enemy) enemies.elementAt(i);
                if (enemy != null) {
                    enemy.dispose();
                }
            }
            enemies.removeAllElements();
            enemies = null;
        }
        // Cancelling here stops a running countdown, so the loading code can create a new Timer
        // without two running at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (cache != null) {
            this.cache.clear();
            this.cache = null;
            this.actionData = null;
            this.frameData = null;
            this.moduleData = null;
            this.attackData = null;
            this.collideData = null;
            this.spriteImage = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (tileMap != null) {
            (this.tileMap).release();
            this.tileMap = null;
        }
        System.gc();
        for (int i = 0; i < this.images.length; ++i) {
            if (this.images[i] != null) {
                this.images[i] = null;
            }
        }
    }

    /**
     * An interruption ends the sleep early, and the frame simply runs sooner.
     */
    public void sleep(long n) {
        try {
            Thread.sleep(n);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls the camera right by n while it is below maxScrollX. Any overshoot past the bound is
     * given to the player through stepRight. At the bound, the player takes the whole step. For
     * example, with cameraX 100, max 110 and n 16, the camera moves 10 and the player 6.
     */
    public void scrollRight(int n) {
        if (cameraX < maxScrollX) {
            final int cameraX = GameCanvas.this.cameraX + n;
            if (cameraX >= maxScrollX) {
                n = maxScrollX - GameCanvas.this.cameraX;
                this.player.stepRight(cameraX - maxScrollX);
            }
            GameCanvas.this.cameraX += n;
            tileMap.scrollRight(n);
        } else {
            this.player.stepRight(n);
        }
    }

    /**
     * Mirror of scrollRight using minScrollX. The local cameraX is the target position, and
     * GameCanvas.this.cameraX is the field.
     */
    public void scrollLeft(int n) {
        if (cameraX > minScrollX) {
            final int cameraX = GameCanvas.this.cameraX - n;
            if (cameraX <= minScrollX) {
                n = GameCanvas.this.cameraX - minScrollX;
                this.player.stepLeft(minScrollX - cameraX);
            }
            GameCanvas.this.cameraX -= n;
            tileMap.scrollLeft(n);
        } else {
            this.player.stepLeft(n);
        }
    }

    /**
     * Vertical version using cursor as the top bound, which initLevel sets to one tile.
     */
    public void scrollUp(int n) {
        if (cameraY > cursor) {
            final int cameraY = GameCanvas.this.cameraY - n;
            if (cameraY <= cursor) {
                n = GameCanvas.this.cameraY - cursor;
                this.player.stepUp(cursor - cameraY);
            }
            GameCanvas.this.cameraY -= n;
            tileMap.scrollUp(n);
        } else {
            this.player.stepUp(n);
        }
    }

    /**
     * Vertical version using maxScrollY. The part of n beyond the bound goes to stepDown.
     */
    public void scrollDown(int n) {
        if (cameraY < maxScrollY) {
            final int cameraY = GameCanvas.this.cameraY + n;
            if (cameraY >= maxScrollY) {
                n = maxScrollY - GameCanvas.this.cameraY;
                this.player.stepDown(cameraY - maxScrollY);
            }
            GameCanvas.this.cameraY += n;
            this.tileMap.scrollDown(n);
        } else {
            this.player.stepDown(n);
        }
    }

    /**
     * Moves the camera right by up to n within the bound and calls stepLeft with the same amount,
     * moving the player on screen against the scroll. Nothing happens at the bound.
     */
    public void panRight(int n) {
        if (cameraX < maxScrollX) {
            if (cameraX + n > maxScrollX) {
                n = maxScrollX - cameraX;
            }
            cameraX += n;
            this.tileMap.scrollRight(n);
            this.player.stepLeft(n);
        }
    }

    public void panLeft(int n) {
        if (cameraX > minScrollX) {
            if (cameraX - n < minScrollX) {
                n = cameraX - minScrollX;
            }
            cameraX -= n;
            this.tileMap.scrollLeft(n);
            this.player.stepRight(n);
        }
    }

    public void panDown(int n) {
        if (cameraY < maxScrollY) {
            if (cameraY + n > maxScrollY) {
                n = maxScrollY - cameraY;
            }
            cameraY += n;
            this.tileMap.scrollDown(n);
            this.player.stepUp(n);
        }
    }

    public void panUp(int n) {
        if (cameraY > cursor) {
            if (cameraY - n < cursor) {
                n = cameraY - cursor;
            }
            cameraY -= n;
            this.tileMap.scrollUp(n);
            this.player.stepDown(n);
        }
    }

    /**
     * Prepares a level. It makes fresh flags and a 30-slot cache, creates or resets the player,
     * and places the camera so the player's screen position lies over the centre of tile (row,
     * col). The camera is clamped to one tile inside the map, and the player moves on screen
     * instead. tileMap must already exist, because its size sets the bounds.
     */
    private void initLevel(int stage, int row, int col) {
        flags = new byte[4];
        cache = new Hashtable(30);
        if (player == null) {
            player = new Actor(this, stage, row, col);
        } else {
            player.resetForStage(stage);
        }
        // The tile centre in map pixels minus the player's screen x gives the camera x. For
        // example, col 2 and posX 120 give 40 - 120 = -80.
        cameraX = tileSize * col + tileSize / 2 - player.posX;
        cameraY = tileSize * row + tileSize / 2 - player.posY;
        // The right bound keeps the last tile column and the screen width off the far edge:
        // (mapWidth - 1) * 16 - 240.
        maxScrollX = (tileMap.mapWidth - 1) * tileSize - GameCanvas.screenWidth;
        minScrollX = 1 * tileSize;
        maxScrollY = (tileMap.mapHeight - 1) * tileSize - GameCanvas.screenHeight;
        cursor = 1 * tileSize;
        // clamp the camera to the map and move the actor on screen instead
        if (cameraX < minScrollX) {
            // Continuing the example, -80 is clamped to 16, and posX becomes 40 - 16 = 24, so the
            // player still stands on the same tile.
            cameraX = minScrollX;
            this.player.posX = tileSize * col + tileSize / 2 - cameraX;
        }
        // For a map narrower than the screen the bounds cross, and this second clamp wins.
        if (cameraX > maxScrollX) {
            cameraX = maxScrollX;
            this.player.posX = tileSize * col + tileSize / 2 - cameraX;
        }
        if (cameraY < cursor) {
            cameraY = cursor;
            this.player.posY = tileSize * row + tileSize / 2 - cameraY;
        }
        if (cameraY > maxScrollY) {
            cameraY = maxScrollY;
            this.player.posY = tileSize * row + tileSize / 2 - cameraY;
        }
        // The tile buffer is redrawn at the final camera position, after all clamping.
        tileMap.redrawBuffer(cameraX, cameraY);
    }
    /**
     * Tables from the most recent sprite load. The loadX methods return these fields, so the next
     * load for another name replaces what an earlier call returned.
     */
    int[][] actionData;
    int[][][] frameData;
    int[][] moduleData;
    int[][] collideData;
    int[][] attackData;
    Image spriteImage;

    /**
     * A cached image under the bare name means the tables were cached too, so only the frame table
     * is fetched. Otherwise the whole resource is parsed.
     */
    public int[][][] loadFrames(final String s) {
        if (cache.get(s) != null) {
            this.frameData = (int[][][]) cache.get(new StringBuffer().append(s).append("frame").toString());
        } else {
            this.loadResources(s);
        }
        return this.frameData;
    }

    public int[][] loadActions(final String s) {
        if (cache.get(s) != null) {
            this.actionData = (int[][]) cache.get(new StringBuffer().append(s).append("action").toString());
        } else {
            this.loadResources(s);
        }
        return this.actionData;
    }

    public int[][] loadModules(final String s) {
        if (cache.get(s) != null) {
            this.moduleData = (int[][]) cache.get(new StringBuffer().append(s).append("module").toString());
        } else {
            this.loadResources(s);
        }
        return this.moduleData;
    }

    public int[][] loadCollide(final String s) {
        if (cache.get(s) != null) {
            this.collideData = (int[][]) cache.get(new StringBuffer().append(s).append("collide").toString());
        } else {
            this.loadResources(s);
        }
        return this.collideData;
    }

    public int[][] loadAttacks(final String s) {
        if (cache.get(s) != null) {
            this.attackData = (int[][]) cache.get(new StringBuffer().append(s).append("attack").toString());
        } else {
            this.loadResources(s);
        }
        return this.attackData;
    }

    /**
     * The image itself is the cache entry under the bare name, so the check and the fetch use the
     * same key.
     */
    public Image loadSpriteImage(final String s) {
        if (cache.get(s) != null) {
            this.spriteImage = (Image) cache.get(s);
        } else {
            this.loadResources(s);
        }
        return this.spriteImage;
    }

    // Loads the image and the frame, action, module, collide and attack tables of a sprite and caches them.
    public void loadResources(final String s) {
        // Cache hit: all six current fields are restored from their suffixed keys without reading
        // the stream.
        if (cache.get(s) != null) {
            this.actionData = (int[][]) cache.get(new StringBuffer().append(s).append("action").toString());
            this.frameData = (int[][][]) cache.get(new StringBuffer().append(s).append("frame").toString());
            this.moduleData = (int[][]) cache.get(new StringBuffer().append(s).append("module").toString());
            this.collideData = (int[][]) cache.get(new StringBuffer().append(s).append("collide").toString());
            this.attackData = (int[][]) cache.get(new StringBuffer().append(s).append("attack").toString());
            this.spriteImage = (Image) this.cache.get(s);
            return;
        }
        this.spriteImage = loadImage(new StringBuffer().append("/").append(s).append(".png").toString());
        // Hashtable rejects null values, so a missing PNG makes this put throw
        // NullPointerException before any table is read.
        this.cache.put(s, this.spriteImage);
        // The data resource is the bare name with no extension, resolved relative to this class's
        // package. If it is missing, the stream is null and the first read throws, which the catch
        // below prints.
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(s);
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        try {
            // The format is big-endian shorts in five sections: frame, action, module, collide,
            // attack. Frames are a count, then per frame a part count and 3 shorts per part; for
            // example, 0001 0002 plus six shorts is one frame with two parts. Each other section
            // is a count, then per entry a length and that many shorts.
            final short short1 = dataInputStream.readShort();
            this.frameData = new int[short1][][];
            for (int i = 0; i < short1; ++i) {
                final short short2 = dataInputStream.readShort();
                this.frameData[i] = new int[short2][];
                for (int j = 0; j < short2; ++j) {
                    this.frameData[i][j] = new int[3];
                    for (int k = 0; k < 3; ++k) {
                        this.frameData[i][j][k] = dataInputStream.readShort();
                    }
                }
            }
            // Each table is cached as soon as it is read. A truncated file leaves the earlier
            // tables cached under the image key, and later lookups of the missing suffixes return
            // null.
            this.cache.put(new StringBuffer().append(s).append("frame").toString(), this.frameData);
            final short short3 = dataInputStream.readShort();
            this.actionData = new int[short3][];
            for (int l = 0; l < short3; ++l) {
                final short short4 = dataInputStream.readShort();
                this.actionData[l] = new int[short4];
                for (int n = 0; n < short4; ++n) {
                    this.actionData[l][n] = dataInputStream.readShort();
                }
            }
            this.cache.put(new StringBuffer().append(s).append("action").toString(), this.actionData);
            final short short5 = dataInputStream.readShort();
            this.moduleData = new int[short5][];
            for (int n2 = 0; n2 < short5; ++n2) {
                final short short6 = dataInputStream.readShort();
                this.moduleData[n2] = new int[short6];
                for (int n3 = 0; n3 < short6; ++n3) {
                    this.moduleData[n2][n3] = dataInputStream.readShort();
                }
            }
            this.cache.put(new StringBuffer().append(s).append("module").toString(), this.moduleData);
            final short short7 = dataInputStream.readShort();
            this.collideData = new int[short7][];
            for (int n4 = 0; n4 < short7; ++n4) {
                final short short8 = dataInputStream.readShort();
                this.collideData[n4] = new int[short8];
                for (int n5 = 0; n5 < short8; ++n5) {
                    this.collideData[n4][n5] = dataInputStream.readShort();
                }
            }
            this.cache.put(new StringBuffer().append(s).append("collide").toString(), this.collideData);
            final short short9 = dataInputStream.readShort();
            this.attackData = new int[short9][];
            for (int n6 = 0; n6 < short9; ++n6) {
                final short short10 = dataInputStream.readShort();
                this.attackData[n6] = new int[short10];
                for (int n7 = 0; n7 < short10; ++n7) {
                    this.attackData[n6][n7] = dataInputStream.readShort();
                }
            }
            this.cache.put(new StringBuffer().append(s).append("attack").toString(), this.attackData);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing is attempted even after a failed read. Exceptions from close, including
                // on a null stream, are ignored.
                dataInputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * initLevel runs first, so the player exists before the spawn methods pass it to every Enemy
     * and Sprite. A stage outside 0 to 11 gets only initLevel.
     */
    public void loadStage(final int stage, final int row, final int col) {
        this.initLevel(stage, row, col);
        switch (stage) {
            case 0: {
                this.spawnStage0();
                break;
            }
            case 1:
                this.spawnStage1();
                break;
            case 2:
                this.spawnStage2();
                break;
            case 3:
                this.spawnStage3();
                break;
            case 4:
                this.spawnStage4();
                break;
            case 5:
                this.spawnStage5();
                break;
            case 6:
                this.spawnStage6();
                break;
            case 7:
                this.spawnStage7();
                break;
            case 8:
                this.spawnStage8();
                break;
            case 9:
                this.spawnStage9();
                break;
            case 10:
                this.spawnStage10();
                break;
            case 11:
                this.spawnStage11();
                break;
        }
    }

    /**
     * Prologue layout. Both lists are replaced with new Vectors. The numeric arguments are passed
     * unchanged to the Enemy and Sprite constructors, and list order becomes draw and update
     * order.
     */
    public void spawnStage0() {
        enemies = new Vector();
        enemies.addElement(new Enemy(this, player, 10, 30, 1, 50, 0));
        enemies.addElement(new Enemy(this, player, 28, 38, 1, 64, 1));
        enemies.addElement(new Enemy(this, player, 16, 15, 2, 48, 0));
        enemies.addElement(new Enemy(this, player, 40, 78, 2, 48, 0));
        enemies.addElement(new Enemy(this, player, 16, 49, 3, 80, 0));
        enemies.addElement(new Enemy(this, player, 19, 79, 3, 60, 0));
        enemies.addElement(new Enemy(this, player, 43, 30, 3, 80, 0));
        sprites = new Vector();
        sprites.addElement(new Sprite(this, player, 3, 44, 8, 0, 0));
        sprites.addElement(new Sprite(this, player, 9, 76, 8, 1, 0));
        sprites.addElement(new Sprite(this, player, 29, 87, 8, 2, 0));
        sprites.addElement(new Sprite(this, player, 29, 18, 8, 3, 0));
        sprites.addElement(new Sprite(this, player, 25, 99, 10, 0, 0));
        sprites.addElement(new Sprite(this, player, 26, 4, 11, 0, 0));
        sprites.addElement(new Sprite(this, player, 16, 87, 2, 0, 0));
        sprites.addElement(new Sprite(this, player, 41, 38, 2, 0, 0));
        sprites.addElement(new Sprite(this, player, 3, 54, 2, 0, 0));
        sprites.addElement(new Sprite(this, player, 14, 26, 2, 0, 0));
        sprites.addElement(new Sprite(this, player, 39, 90, 2, 0, 0));
        sprites.addElement(new Sprite(this, player, 16, 29, 6, 3, 0));
        sprites.addElement(new Sprite(this, player, 9, 113, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 15, 115, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 16, 4, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 12, 10, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 14, 17, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 8, 22, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 8, 33, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 9, 40, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 5, 45, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 13, 52, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 7, 54, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 5, 61, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 10, 68, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 7, 85, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 17, 78, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 15, 92, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 7, 99, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 6, 92, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 15, 99, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 16, 104, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 27, 97, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 28, 83, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 37, 76, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 29, 70, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 29, 64, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 28, 50, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 27, 42, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 34, 40, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 30, 21, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 39, 14, 9, 0, 1));
        sprites.addElement(new Sprite(this, player, 28, 11, 9, 0, 2));
        sprites.addElement(new Sprite(this, player, 37, 18, 9, 0, 0));
        sprites.addElement(new Sprite(this, player, 16, 7, 4, 3, 0));
        sprites.addElement(new Sprite(this, player, 13, 11, 4, 5, 0));
        sprites.addElement(new Sprite(this, player, 7, 25, 4, 5, 0));
        sprites.addElement(new Sprite(this, player, 9, 21, 4, 3, 0));
        sprites.addElement(new Sprite(this, player, 14, 32, 4, 2, 0));
        sprites.addElement(new Sprite(this, player, 12, 98, 4, 1, 0));
        sprites.addElement(new Sprite(this, player, 29, 57, 4, 1, 0));
        sprites.addElement(new Sprite(this, player, 9, 42, 4, 3, 0));
        sprites.addElement(new Sprite(this, player, 14, 94, 4, 3, 0));
        sprites.addElement(new Sprite(this, player, 12, 17, 5, 7, 0));
        sprites.addElement(new Sprite(this, player, 10, 24, 5, 0, 0));
        sprites.addElement(new Sprite(this, player, 15, 28, 5, 0, 0));
        sprites.addElement(new Sprite(this, player, 9, 41, 5, 7, 0));
        sprites.addElement(new Sprite(this, player, 5, 53, 5, 4, 0));
        sprites.addElement(new Sprite(this, player, 10, 69, 5, 0, 0));
        sprites.addElement(new Sprite(this, player, 10, 83, 5, 7, 0));
        sprites.addElement(new Sprite(this, player, 34, 20, 5, 6, 0));
        sprites.addElement(new Sprite(this, player, 40, 31, 5, 1, 0));
        sprites.addElement(new Sprite(this, player, 29, 91, 5, 1, 0));
        sprites.addElement(new Sprite(this, player, 19, 113, 7, 0, 0));
        sprites.addElement(new Sprite(this, player, 14, 96, 32, 0, 0));
        sprites.addElement(new Sprite(this, player, 12, 75, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 16, 93, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 11, 94, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 28, 45, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 29, 48, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 30, 51, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 31, 54, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 31, 14, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 31, 18, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 35, 54, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 38, 84, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 36, 86, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 34, 88, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 31, 86, 30, 0, 0));
        sprites.addElement(new Sprite(this, player, 23, 103, 31, 40, 0));
        sprites.addElement(new Sprite(this, player, 33, 14, 32, 0, 0));
        sprites.addElement(new Sprite(this, player, 35, 17, 32, 0, 0));
        sprites.addElement(new Sprite(this, player, 9, 110, 33, 112, 128));
        sprites.addElement(new Sprite(this, player, 17, 117, 34, 112, 128));
        sprites.addElement(new Sprite(this, player, 40, 86, 7, 0, 0));
    }


	/**
	 * Current level index, 0 to 11. 0 is the prologue reached from the new-game entry, 1, 4, 7 and
	 * 10 start the four chapters, and advanceLevel wraps after 11 back to 1. loadStage,
	 * loadStageMap, drawLoadingScreen, the wipe code and the results handler all branch on it.
	 */
	public int stage; // 0 stop
						// 1 initial setup
						// 2 run
						// 3 destroy and build score
						// 4 restart
						// 5 impact
						// 6 shop

	// Actor



	public void spawnStage1() {
		// Stage 1 layout, built the same way as stage 0. Both lists are new, so nothing from the
		// previous level remains.
		enemies = new Vector();
		
		  enemies.addElement(new Enemy(this, player, 14, 46, 1, 64, 1));
		  enemies.addElement(new Enemy(this, player, 27, 113, 1, 64, 2));
		  enemies.addElement(new Enemy(this, player, 31, 2, 1, 95, 2));
		 
		
		enemies.addElement(new Enemy(this, player, 29, 8, 3, 20, 0));
		enemies.addElement(new Enemy(this, player, 15, 27, 2, 30, 0));
		enemies.addElement(new Enemy(this, player, 33, 28, 2, 30, 0));
		enemies.addElement(new Enemy(this, player, 52, 21, 2, 50, 0));
		enemies.addElement(new Enemy(this, player, 51, 55, 3, 20, 0));
		enemies.addElement(new Enemy(this, player, 14, 79, 2, 20, 0));
		enemies.addElement(new Enemy(this, player, 19, 123, 2, 30, 0));
		enemies.addElement(new Enemy(this, player, 35, 82, 2, 30, 0));
		enemies.addElement(new Enemy(this, player, 43, 95, 2, 40, 0));
		enemies.addElement(new Enemy(this, player, 43, 118, 2, 40, 0));
		enemies.addElement(new Enemy(this, player, 35, 65, 2, 40, 0));

		sprites = new Vector();
		sprites.addElement(new Sprite(this, player, 9, 47, 8, 0, 0)); // enter1
		sprites.addElement(new Sprite(this, player, 39, 14, 8, 1, 0)); // enter2
		sprites.addElement(new Sprite(this, player, 25, 109, 8, 2, 0)); // enter3
		sprites.addElement(new Sprite(this, player, 20, 83, 8, 3, 0)); // enter4

		sprites.addElement(new Sprite(this, player, 43, 22, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 18, 57, 32, 0, 0));

		
		// bricks
		sprites.addElement(new Sprite(this, player, 11, 26, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 21, 46, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 26, 23, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 27, 28, 30, 0, 0));
		
		sprites.addElement(new Sprite(this, player, 43, 14, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 43, 18, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 43, 26, 30, 0, 0));
		
		sprites.addElement(new Sprite(this, player, 46, 52, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 45, 57, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 35, 104, 30, 0, 0));
		
		sprites.addElement(new Sprite(this, player, 27, 75, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 26, 80, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 25, 84, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 24, 89, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 83, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 21, 89, 30, 70, 0));
		sprites.addElement(new Sprite(this, player, 12, 92, 30, 40, 0));

		// portal and key
		sprites.addElement(new Sprite(this, player, 7, 74, 33, 112, 80));
		sprites.addElement(new Sprite(this, player, 16, 115, 34, 112, 80));
		
		// portal and key
		sprites.addElement(new Sprite(this, player, 12, 109, 33, 112, 80));
		sprites.addElement(new Sprite(this, player, 11, 80, 34, 112, 80));
		
		// coin10
		sprites.addElement(new Sprite(this, player, 41, 77, 10, 0, 0));
		
		// key11
		sprites.addElement(new Sprite(this, player, 5, 65, 11, 0, 0));
		
		// coin
		sprites.addElement(new Sprite(this, player, 23, 47, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 32, 23, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 51, 2, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 16, 58, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 10, 101, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 27, 90, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 26, 109, 2, 0, 0));
		sprites.addElement(new Sprite(this, player, 49, 61, 2, 0, 0));
		
		// ladder
		sprites.addElement(new Sprite(this, player, 5, 11, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 39, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 19, 46, 9, 0, 2));
		

		sprites.addElement(new Sprite(this, player, 21, 18, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 20, 2, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 40, 26, 9, 0, 2));

		sprites.addElement(new Sprite(this, player, 44, 44, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 40, 72, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 44, 89, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 40, 124, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 23, 120, 9, 0, 1));
		
		sprites.addElement(new Sprite(this, player, 32, 63, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 24, 67, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 11, 65, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 9, 77, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 8, 100, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 7, 121, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 14, 113, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 20, 100, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 41, 23, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 44, 101, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 21, 59, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 29, 124, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 41, 122, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 33, 59, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 58, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 8, 123, 9, 0, 2));
				
		// puzzle
		sprites.addElement(new Sprite(this, player, 32, 27, 6, 3, 0));

		// item
		sprites.addElement(new Sprite(this, player, 9, 28, 5, 0, 0)); // poison
		sprites.addElement(new Sprite(this, player, 10, 43, 5, 3, 0)); // brick
		sprites.addElement(new Sprite(this, player, 22, 44, 5, 1, 0)); // spike
		sprites.addElement(new Sprite(this, player, 28, 5, 5, 3, 0)); // brick
		sprites.addElement(new Sprite(this, player, 40, 5, 5, 0, 0)); // poison
		sprites.addElement(new Sprite(this, player, 42, 35, 5, 0, 0)); // poison
		sprites.addElement(new Sprite(this, player, 41, 60, 5, 0, 0)); // poison
		sprites.addElement(new Sprite(this, player, 40, 110, 5, 2, 0)); // metal
		sprites.addElement(new Sprite(this, player, 29, 120, 5, 1, 0)); // spike
		sprites.addElement(new Sprite(this, player, 33, 94, 5, 1, 0)); // spike
		sprites.addElement(new Sprite(this, player, 22, 60, 5, 0, 0)); // poison
		sprites.addElement(new Sprite(this, player, 16, 107, 5, 2, 0)); // metal
		sprites.addElement(new Sprite(this, player, 9, 98, 5, 1, 0)); // spike
		sprites.addElement(new Sprite(this, player, 13, 72, 5, 2, 0)); // metal

	}

	/**
	 * Stage 2 layout. Sprites added later are drawn over earlier ones, because drawLayers walks
	 * the list in order.
	 */
	public void spawnStage2() {
		enemies = new Vector();
		enemies.addElement(new Enemy(this, player, 4, 39, 1, 80, 0)); // bat
		enemies.addElement(new Enemy(this, player, 8, 96, 1, 40, 2)); // bat
		enemies.addElement(new Enemy(this, player, 29, 79, 1, 50, 2));
		enemies.addElement(new Enemy(this, player, 29, 83, 1, 50, 1));
		enemies.addElement(new Enemy(this, player, 29, 87, 1, 50, 2));

		enemies.addElement(new Enemy(this, player, 6, 22, 2, 40, 0));
		enemies.addElement(new Enemy(this, player, 19, 9, 2, 40, 0));
		enemies.addElement(new Enemy(this, player, 19, 32, 3, 60, 0)); // slime
		enemies.addElement(new Enemy(this, player, 56, 9, 2, 48, 0));
		enemies.addElement(new Enemy(this, player, 14, 56, 2, 20, 0));
		enemies.addElement(new Enemy(this, player, 22, 61, 2, 40, 0));
		enemies.addElement(new Enemy(this, player, 25, 103, 2, 80, 0));
		enemies.addElement(new Enemy(this, player, 32, 70, 3, 20, 0));
		enemies.addElement(new Enemy(this, player, 33, 98, 2, 80, 0));
		enemies.addElement(new Enemy(this, player, 55, 85, 2, 20, 0));
		enemies.addElement(new Enemy(this, player, 55, 103, 2, 40, 0));

		sprites = new Vector();
		sprites.addElement(new Sprite(this, player, 12, 12, 33, 80, 64));
		sprites.addElement(new Sprite(this, player, 16, 17, 34, 80, 64));
		sprites.addElement(new Sprite(this, player, 15, 66, 33, 80, 80)); // portal
		sprites.addElement(new Sprite(this, player, 19, 71, 34, 80, 80)); // key

		// bricks
		sprites.addElement(new Sprite(this, player, 42, 13, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 42, 18, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 42, 23, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 38, 22, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 35, 25, 30, 0, 0));		
		sprites.addElement(new Sprite(this, player, 34, 30, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 33, 35, 30, 0, 0));		
		sprites.addElement(new Sprite(this, player, 40, 26, 30, 0, 0));
		
		sprites.addElement(new Sprite(this, player, 51, 32, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 13, 95, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 14, 99, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 18, 99, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 99, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 42, 84, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 43, 88, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 44, 92, 30, 0, 0));
		
		sprites.addElement(new Sprite(this, player, 49, 29, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 53, 29, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 49, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 51, 30, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 53, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 55, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 8, 57, 32, 0, 0));

		sprites.addElement(new Sprite(this, player, 22, 89, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 91, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 93, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 22, 95, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 16, 102, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 20, 102, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 50, 54, 32, 0, 0));

		sprites.addElement(new Sprite(this, player, 44, 29, 31, 48, 0)); // boss
		sprites.addElement(new Sprite(this, player, 35, 85, 30, 48, 0));
		sprites.addElement(new Sprite(this, player, 38, 85, 30, 48, 1));
		
		// items
		sprites.addElement(new Sprite(this, player, 18, 102, 10, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 7, 107, 11, 0, 0)); // key
		sprites.addElement(new Sprite(this, player, 40, 24, 8, 0, 0)); // enter1
		sprites.addElement(new Sprite(this, player, 45, 107, 8, 1, 0)); // enter2
		sprites.addElement(new Sprite(this, player, 27, 60, 8, 2, 0)); // enter3
		sprites.addElement(new Sprite(this, player, 3, 89, 8, 3, 0)); // enter4
		
		sprites.addElement(new Sprite(this, player, 17, 3, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 53, 2, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 6, 59, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 55, 56, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 39, 61, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 40, 107, 2, 0, 0)); // coin
		sprites.addElement(new Sprite(this, player, 46, 107, 2, 0, 0)); // coin

		// ladder
		sprites.addElement(new Sprite(this, player, 3, 5, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 4, 5, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 3, 48, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 4, 48, 9, 0, 1));

		sprites.addElement(new Sprite(this, player, 14, 15, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 16, 2, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 16, 43, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 27, 41, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 27, 42, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 32, 19, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 36, 43, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 36, 44, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 36, 3, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 37, 3, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 38, 3, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 52, 39, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 53, 14, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 53, 15, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 6, 57, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 6, 56, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 19, 60, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 19, 61, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 19, 82, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 19, 81, 9, 0, 1));

		sprites.addElement(new Sprite(this, player, 3, 91, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 4, 91, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 5, 91, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 21, 109, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 22, 108, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 29, 91, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 29, 73, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 25, 63, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 26, 63, 9, 0, 1));
		
		sprites.addElement(new Sprite(this, player, 38, 60, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 38, 61, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 38, 62, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 52, 90, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 52, 92, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 52, 94, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 49, 73, 9, 0, 1));
		sprites.addElement(new Sprite(this, player, 40, 104, 9, 0, 0));
		sprites.addElement(new Sprite(this, player, 40, 84, 9, 0, 2));
		sprites.addElement(new Sprite(this, player, 33, 85, 9, 0, 0));
		
		// item
		sprites.addElement(new Sprite(this, player, 29, 13, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 24, 42, 5, 2, 0)); 
		sprites.addElement(new Sprite(this, player, 14, 37, 5, 6, 0)); 
		sprites.addElement(new Sprite(this, player, 10, 16, 5, 1, 0)); 
		sprites.addElement(new Sprite(this, player, 6, 8, 2, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 4, 22, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 5, 50, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 46, 26, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 49, 53, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 12, 68, 5, 4, 0)); 
		sprites.addElement(new Sprite(this, player, 20, 89, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 17, 97, 5, 2, 0)); 
		sprites.addElement(new Sprite(this, player, 47, 78, 5, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 43, 94, 5, 6, 0)); 
		sprites.addElement(new Sprite(this, player, 36, 82, 5, 2, 0)); 
		 
		
	}

	/**
	 * Stages 3, 6 and 9 each build a single Enemy with a third argument of 4 and only a short
	 * sprite list.
	 */
	public void spawnStage3() {
		enemies = new Vector();
		enemies.addElement(new Enemy(this, player, 22, 20, 4, 0, 0));
		
		sprites = new Vector();
		sprites.addElement(new Sprite(this, player, 18, 10, 31, 50, 1));
		sprites.addElement(new Sprite(this, player, 5, 12, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 5, 14, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 5, 16, 32, 0, 0));
		sprites.addElement(new Sprite(this, player, 5, 20, 32, 0, 0));
				
		sprites.addElement(new Sprite(this, player, 3, 4, 2, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 9, 15, 2, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 6, 25, 2, 0, 0)); 
		sprites.addElement(new Sprite(this, player, 12, 23, 2, 0, 0)); 		
	}

  int frameCount;
  int scrollY;
  int delay;

  /**
   * Stage 4, the first stage of chapter 1. drawLoadingScreen shows chapter marker 2 while it
   * loads.
   */
  public void spawnStage4() {
    enemies = new Vector();
    enemies.addElement(new Enemy(this, player, 23, 51, 1, 64, 2)); 
    enemies.addElement(new Enemy(this, player, 15, 9, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 31, 28, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 15, 36, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 32,72, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 44, 69, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 12, 130, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 30, 138, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 15, 49, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 43, 43, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 8, 86, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 32, 85, 2, 48, 0)); 
    enemies.addElement(new Enemy(this, player, 44, 87, 2, 48, 0)); 
    enemies.addElement(new Enemy(this, player, 44, 113, 2, 48, 0)); 
    enemies.addElement(new Enemy(this, player, 22, 145, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 43, 144, 2, 48, 0)); 
    sprites = new Vector();
    sprites.addElement(new Sprite(this, player, 37, 22, 30, 0, 0));  
    sprites.addElement(new Sprite(this, player, 37, 18, 30, 0, 0));  
    sprites.addElement(new Sprite(this, player, 35, 14, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 33, 11, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 19, 23, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 17, 26, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 10, 54, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 11, 58, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 13, 61, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 15, 65, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 18, 59, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 20, 62, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 21, 58, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 16, 62, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 34, 40, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 33, 44, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 33, 48, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 12, 102, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 10, 107, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 9, 111, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 8, 116, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 8, 121, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 25, 77, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 23, 80, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 39, 79, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 39, 83, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 27, 71, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 27, 73, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 27, 75, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 25, 25, 31, 64, 0)); 
    sprites.addElement(new Sprite(this, player, 40, 95, 31, 48, 0)); 
    sprites.addElement(new Sprite(this, player, 32, 127, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 25, 135, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 38, 137, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 37, 141, 31, 48, 1));
    sprites.addElement(new Sprite(this, player, 37, 145, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 36, 40, 33, 112, 80));
    sprites.addElement(new Sprite(this, player, 41, 47, 34, 112, 80));
    sprites.addElement(new Sprite(this, player, 21, 87, 30, 64, 0)); 
    sprites.addElement(new Sprite(this, player, 24, 90, 30, 64, 1)); 
    sprites.addElement(new Sprite(this, player, 27, 92, 30, 64, 0));
    sprites.addElement(new Sprite(this, player, 23, 97, 8, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 3, 41, 8, 1, 0)); 
    sprites.addElement(new Sprite(this, player, 20, 39, 8, 2, 0));
    sprites.addElement(new Sprite(this, player, 29, 112, 8, 3, 0));
    sprites.addElement(new Sprite(this, player, 44, 100, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 44, 106, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 44, 77, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 44, 81, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 44, 85, 7, 0, 0)); 

    sprites.addElement(new Sprite(this, player, 34, 38, 5, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 27, 55, 5, 2, 0)); 
    sprites.addElement(new Sprite(this, player, 12, 68, 5, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 24, 23, 5, 2, 0)); 
    sprites.addElement(new Sprite(this, player, 24, 132, 2, 3, 0));
    sprites.addElement(new Sprite(this, player, 40, 114, 5, 1, 0));
    sprites.addElement(new Sprite(this, player, 42, 49, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 13, 3, 2, 0, 0));  
    sprites.addElement(new Sprite(this, player, 11, 125, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 6, 144, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 36, 148, 2, 0, 0));
    sprites.addElement(new Sprite(this, player, 40, 16, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 41, 25, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 34, 35, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 19, 48, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 28, 6, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 17, 23, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 12, 8, 9, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 12, 43, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 3, 51, 9, 0, 2)); 
    sprites.addElement(new Sprite(this, player, 11, 78, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 11, 95, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 6, 112, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 20, 81, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 37, 71, 9, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 9, 138, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 2, 142, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 26, 142, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 40, 136, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 28, 122, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 10, 97, 10, 0, 0)); 

    sprites.addElement(new Sprite(this, player, 42, 63, 11, 0, 0));
  }
  /**
   * Stage 5 layout. It is reached from stage 4's results by advanceLevel and loading state 5,
   * without chapter select.
   */
  public void spawnStage5() {
    enemies = new Vector();
    enemies.addElement(new Enemy(this, player, 7, 21, 1, 64, 2)); 
    enemies.addElement(new Enemy(this, player, 18, 55, 1, 64, 2)); 
    enemies.addElement(new Enemy(this, player, 44, 43, 1, 48, 2)); 
    enemies.addElement(new Enemy(this, player, 17, 2, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 44, 37, 2, 50, 0)); 
    enemies.addElement(new Enemy(this, player, 33, 9, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 17, 69, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 14, 91, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 14, 101, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 18, 122, 3, 60, 0));
    enemies.addElement(new Enemy(this, player, 27, 70, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 28, 122, 2, 60, 0));
    enemies.addElement(new Enemy(this, player, 56, 68, 3, 40, 0)); 
    sprites = new Vector();
    sprites.addElement(new Sprite(this, player, 5, 17, 33, 144, 80));
    sprites.addElement(new Sprite(this, player, 10, 26, 34, 144, 80));
    
    sprites.addElement(new Sprite(this, player, 37, 2, 31, 64, 0));
    sprites.addElement(new Sprite(this, player, 30, 49, 31, 48, 0)); 
    sprites.addElement(new Sprite(this, player, 8, 89, 31, 64, 0));
    sprites.addElement(new Sprite(this, player, 8, 105, 31, 64, 0));
    sprites.addElement(new Sprite(this, player, 35, 89, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 35, 108, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 49, 74, 31, 64, 0));
    sprites.addElement(new Sprite(this, player, 14, 7, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 16, 11, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 43, 9, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 10, 71, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 12, 75, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 14, 79, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 15, 110, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 17, 114, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 24, 91, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 25, 96, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 28, 98, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 26, 101, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 24, 104, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 31, 91, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 29, 94, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 29, 103, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 30, 107, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 42, 74, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 52, 87, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 50, 91, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 52, 95, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 50, 100, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 38, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 40, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 42, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 44, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 46, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 48, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 50, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 4, 91, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 4, 93, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 4, 95, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 4, 97, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 4, 99, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 4, 101, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 4, 103, 32, 0, 0));
    sprites.addElement(new Sprite(this, player, 4, 44, 8, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 13, 59, 8, 1, 0)); 
    sprites.addElement(new Sprite(this, player, 24, 99, 8, 2, 0));
    sprites.addElement(new Sprite(this, player, 41, 61, 8, 3, 0));
    
    sprites.addElement(new Sprite(this, player, 6, 7, 2, 0, 0));  
    sprites.addElement(new Sprite(this, player, 29, 60, 2, 0, 0));
    sprites.addElement(new Sprite(this, player, 6, 94, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 18, 64, 2, 0, 0));
    sprites.addElement(new Sprite(this, player, 1, 9, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 14, 0, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 14, 34, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 4, 45, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 7, 53, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 31, 28, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 40, 20, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 55, 16, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 44, 48, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 11, 96, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 16, 127, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 25, 67, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 26, 126, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 41, 96, 9, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 38, 68, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 54, 66, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 50, 110, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 44, 127, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 41, 80, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 7, 92, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 96, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 100, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 56, 87, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 56, 93, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 56, 100, 7, 0, 0));
    sprites.addElement(new Sprite(this, player, 6, 98, 10, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 54, 96, 11, 0, 0));
    

  }
  /**
   * Stage 6 layout, with the same single-enemy pattern as stages 3 and 9.
   */
  public void spawnStage6() {
    enemies = new Vector();
    enemies.addElement(new Enemy(this, player, 22, 21, 4, 0, 0));
    sprites = new Vector();
    
    sprites.addElement(new Sprite(this, player, 9, 5, 2, 0, 0));  
    sprites.addElement(new Sprite(this, player, 5, 15, 2, 0, 0));
    sprites.addElement(new Sprite(this, player, 8, 22, 2, 0, 0)); 
  
    sprites.addElement(new Sprite(this, player, 15, 3, 31, 64, 1));
    sprites.addElement(new Sprite(this, player, 15, 25, 31, 64, 0));
    sprites.addElement(new Sprite(this, player, 16, 19, 32, 0, 0));
  }
  
  public void spawnStage7() {
    enemies = new Vector();
    enemies.addElement(new Enemy(this, player, 7, 69, 1, 64, 2));
    enemies.addElement(new Enemy(this, player, 7, 74, 1, 48, 2));
    enemies.addElement(new Enemy(this, player, 14, 101, 1, 48, 2));
    enemies.addElement(new Enemy(this, player, 47, 100, 3, 60, 0)); 
    enemies.addElement(new Enemy(this, player, 11, 58, 2, 64, 0)); 
    enemies.addElement(new Enemy(this, player, 22, 13, 2, 80, 0)); 
    enemies.addElement(new Enemy(this, player, 22, 43, 2, 50, 0)); 
    enemies.addElement(new Enemy(this, player, 32, 35, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 32, 49, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 47, 43, 3, 60, 0));
    enemies.addElement(new Enemy(this, player, 47, 63, 2, 80, 0));
    enemies.addElement(new Enemy(this, player, 14, 96, 2, 32, 0));
    enemies.addElement(new Enemy(this, player, 35, 103, 2, 40, 0)); 
    enemies.addElement(new Enemy(this, player, 47, 100, 3, 60, 0));
    enemies.addElement(new Enemy(this, player, 47, 80, 2, 40, 0)); 
    sprites = new Vector();
    sprites.addElement(new Sprite(this, player, 31, 17, 8, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 18, 86, 8, 1, 0)); 
    sprites.addElement(new Sprite(this, player, 28, 100, 8, 2, 0));
    sprites.addElement(new Sprite(this, player, 5, 101, 8, 3, 0));
    sprites.addElement(new Sprite(this, player, 9, 25, 1, 11, 0));
    sprites.addElement(new Sprite(this, player, 12, 5, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 12, 7, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 12, 9, 32, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 20, 5, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 31, 18, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 38, 33, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 38, 41, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 39, 58, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 10, 105, 2, 0, 0));
    sprites.addElement(new Sprite(this, player, 11, 77, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 46, 79, 2, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 34, 26, 31, 64, 1));
    sprites.addElement(new Sprite(this, player, 43, 26, 31, 48, 0));
    sprites.addElement(new Sprite(this, player, 41, 44, 31, 32, 1)); 
    sprites.addElement(new Sprite(this, player, 41, 48, 31, 32, 0)); 
    sprites.addElement(new Sprite(this, player, 9, 96, 31, 48, 0)); 
    sprites.addElement(new Sprite(this, player, 25, 24, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 27, 27, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 29, 31, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 44, 41, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 41, 59, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 43, 63, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 45, 66, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 21, 86, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 21, 91, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 41, 75, 30, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 38, 77, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 38, 82, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 41, 83, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 45, 95, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 43, 98, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 41, 102, 30, 0, 0));
    sprites.addElement(new Sprite(this, player, 44, 28, 5, 2, 0));
    sprites.addElement(new Sprite(this, player, 30, 53, 5, 0, 0));
    sprites.addElement(new Sprite(this, player, 36, 82, 5, 0, 0));
    sprites.addElement(new Sprite(this, player, 17, 105, 5, 2, 0));
    sprites.addElement(new Sprite(this, player, 8, 85, 5, 1, 0)); 
    sprites.addElement(new Sprite(this, player, 8, 53, 5, 1, 0)); 
    sprites.addElement(new Sprite(this, player, 20, 24, 5, 0, 0));
    sprites.addElement(new Sprite(this, player, 18, 77, 5, 0, 0));
    sprites.addElement(new Sprite(this, player, 13, 105, 10, 0, 0)); 
    sprites.addElement(new Sprite(this, player, 10, 2, 11, 0, 0));
    sprites.addElement(new Sprite(this, player, 45, 14, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 39, 41, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 37, 33, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 28, 42, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 36, 72, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 44, 82, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 31, 104, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 19, 89, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 23, 67, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 21, 49, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 19, 6, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 4, 103, 9, 0, 1)); 
    sprites.addElement(new Sprite(this, player, 8, 80, 9, 0, 2));
    sprites.addElement(new Sprite(this, player, 10, 51, 9, 0, 0));
    sprites.addElement(new Sprite(this, player, 7, 23, 9, 0, 1));
    sprites.addElement(new Sprite(this, player, 10, 15, 9, 0, 1));
    
  
 
  }
  

    public short[] sineTable;

    /**
     * Stage 8 layout. this.player is the same field the other spawn methods pass as player.
     */
    public void spawnStage8() {
        enemies = new Vector();
        enemies.addElement(new Enemy(this, this.player, 36, 27, 1, 48, 2));
        enemies.addElement(new Enemy(this, this.player, 36, 32, 1, 48, 2));
        enemies.addElement(new Enemy(this, this.player, 23, 80, 1, 64, 2));
        enemies.addElement(new Enemy(this, this.player, 18, 3, 3, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 18, 29, 2, 64, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 42, 2, 80, 0));
        enemies.addElement(new Enemy(this, this.player, 33, 9, 2, 80, 0));
        enemies.addElement(new Enemy(this, this.player, 47, 22, 2, 50, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 63, 2, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 39, 52, 2, 32, 0));
        enemies.addElement(new Enemy(this, this.player, 43, 85, 2, 32, 0));
        enemies.addElement(new Enemy(this, this.player, 8, 113, 2, 16, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 113, 2, 80, 0));
        enemies.addElement(new Enemy(this, this.player, 19, 107, 2, 64, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 112, 2, 80, 0));
        this.sprites = new Vector();
        this.sprites.addElement(new Sprite(this, this.player, 5, 40, 33, 96, 80));
        this.sprites.addElement(new Sprite(this, this.player, 11, 47, 34, 96, 80));
        this.sprites.addElement(new Sprite(this, this.player, 5, 60, 33, 96, 80));
        this.sprites.addElement(new Sprite(this, this.player, 11, 67, 34, 96, 80));
        this.sprites.addElement(new Sprite(this, this.player, 34, 17, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 13, 6, 31, 64, 1));
        this.sprites.addElement(new Sprite(this, this.player, 24, 60, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 22, 65, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 37, 64, 31, 64, 0));
        this.sprites.addElement(new Sprite(this, this.player, 12, 92, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 13, 96, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 33, 107, 31, 32, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 110, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 112, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 114, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 116, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 118, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 18, 12, 1, 13, 0));
        this.sprites.addElement(new Sprite(this, this.player, 41, 6, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 35, 42, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 17, 37, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 9, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 52, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 36, 82, 5, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 32, 67, 5, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 40, 83, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 28, 110, 5, 7, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 103, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 28, 36, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 16, 1, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 8, 54, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 28, 54, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 118, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 60, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 10, 108, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 16, 101, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 20, 116, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 23, 116, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 27, 103, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 26, 107, 30, -1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 28, 107, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 38, 101, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 5, 99, 30, 112, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 96, 30, 112, 1));
        this.sprites.addElement(new Sprite(this, this.player, 19, 44, 8, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 4, 51, 8, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 17, 67, 8, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 3, 104, 8, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 9, 16, 7, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 9, 23, 7, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 37, 112, 7, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 23, 90, 10, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 117, 11, 0, 0));
    }

    /**
     * Stage 9 layout, with the single-enemy pattern of stages 3 and 6.
     */
    public void spawnStage9() {
        enemies = new Vector();
        enemies.addElement(new Enemy(this, this.player, 22, 20, 4, 0, 0));
        this.sprites = new Vector();
        this.sprites.addElement(new Sprite(this, this.player, 8, 2, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 2, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 26, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 26, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 9, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 17, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 16, 14, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 19, 14, 30, 0, 0));
    }

    public void spawnStage10() {
        enemies = new Vector();
        enemies.addElement(new Enemy(this, this.player, 33, 35, 1, 48, 2));
        enemies.addElement(new Enemy(this, this.player, 19, 99, 1, 48, 2));
        enemies.addElement(new Enemy(this, this.player, 19, 104, 1, 48, 1));
        enemies.addElement(new Enemy(this, this.player, 27, 102, 1, 80, 2));
        enemies.addElement(new Enemy(this, this.player, 19, 18, 1, 80, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 102, 1, 48, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 10, 2, 50, 0));
        enemies.addElement(new Enemy(this, this.player, 13, 25, 3, 50, 0));
        enemies.addElement(new Enemy(this, this.player, 9, 42, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 11, 59, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 17, 59, 2, 48, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 85, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 68, 3, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 105, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 16, 112, 2, 40, 0));
        this.sprites = new Vector();
        this.sprites.addElement(new Sprite(this, this.player, 21, 15, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 21, 20, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 58, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 61, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 24, 75, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 11, 78, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 74, 10, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 101, 11, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 13, 7, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 19, 7, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 19, 2, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 48, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 22, 78, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 14, 118, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 79, 8, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 29, 55, 8, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 23, 102, 8, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 2, 117, 8, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 15, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 31, 49, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 22, 48, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 19, 10, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 10, 4, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 9, 33, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 9, 55, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 73, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 15, 73, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 23, 70, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 80, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 34, 76, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 35, 111, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 28, 113, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 20, 94, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 13, 94, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 9, 116, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 6, 104, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 30, 21, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 28, 44, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 18, 27, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 17, 8, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 5, 51, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 29, 64, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 93, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 20, 111, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 12, 117, 5, 2, 0));
    }

    /**
     * Stage 11, the last stage. Leaving its results screen unlocks hard mode and wraps back to
     * stage 1.
     */
    public void spawnStage11() {
        enemies = new Vector();
        enemies.addElement(new Enemy(this, this.player, 37, 26, 2, 50, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 13, 3, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 28, 31, 2, 30, 0));
        enemies.addElement(new Enemy(this, this.player, 9, 35, 2, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 9, 45, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 9, 77, 2, 40, 0));
        enemies.addElement(new Enemy(this, this.player, 18, 77, 3, 60, 0));
        enemies.addElement(new Enemy(this, this.player, 24, 59, 2, 80, 0));
        enemies.addElement(new Enemy(this, this.player, 37, 80, 2, 60, 0));
        this.sprites = new Vector();
        this.sprites.addElement(new Sprite(this, this.player, 9, 11, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 9, 15, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 9, 19, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 9, 23, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 18, 11, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 18, 15, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 18, 19, 31, 48, 0));
        this.sprites.addElement(new Sprite(this, this.player, 18, 23, 31, 48, 1));
        this.sprites.addElement(new Sprite(this, this.player, 29, 11, 31, 64, 1));
        this.sprites.addElement(new Sprite(this, this.player, 29, 16, 31, 64, 0));
        this.sprites.addElement(new Sprite(this, this.player, 29, 20, 31, 64, 1));
        this.sprites.addElement(new Sprite(this, this.player, 29, 24, 31, 64, 0));
        this.sprites.addElement(new Sprite(this, this.player, 11, 55, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 13, 59, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 11, 63, 30, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 35, 30, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 2, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 73, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 43, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 13, 91, 2, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 12, 26, 8, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 13, 72, 8, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 35, 43, 8, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 13, 126, 8, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 27, 126, 10, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 6, 91, 12, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 3, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 25, 33, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 15, 7, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 29, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 6, 52, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 6, 74, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 21, 54, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 42, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 33, 64, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 33, 123, 9, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 21, 117, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 15, 98, 9, 0, 1));
        this.sprites.addElement(new Sprite(this, this.player, 5, 121, 9, 0, 2));
        this.sprites.addElement(new Sprite(this, this.player, 33, 7, 5, 2, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 8, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 15, 27, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 7, 9, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 9, 57, 5, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 15, 67, 5, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 25, 71, 5, 3, 0));
        this.sprites.addElement(new Sprite(this, this.player, 34, 84, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 29, 100, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 22, 112, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 15, 101, 5, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 8, 113, 5, 1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 36, 61, 6, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 10, 103, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 10, 108, 30, -1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 17, 105, 30, -1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 17, 109, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 24, 103, 32, 0, 0));
        this.sprites.addElement(new Sprite(this, this.player, 24, 108, 30, -1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 104, 30, -1, 0));
        this.sprites.addElement(new Sprite(this, this.player, 31, 109, 32, 0, 0));
    }

    /**
     * Discards its message, so the load failures reported by loadImage and runIntro leave no
     * output.
     */
    public static void debugLog(String s) {
    }

    /**
     * Returns the sine of angle degrees scaled by 1024. The table is built on the first call only,
     * and angle must be 0 to 359 or the array access throws.
     */
    public int getSin(int angle) {
        // Lazily builds a 360-entry sine table scaled by 1024 using an iterative rotation
        if (this.sineTable == null) {
            this.sineTable = new short[360];
            // n2 and n3 are a coupled integer pair: each step subtracts the current output from n2
            // and adds n2 / 57 to n3. The outputs start at 0, then 0 (i = 0) and 1024 / 57 = 17 (i
            // = 1).
            int n = 57;
            int n2 = 1024 * n;
            int n3 = 0;
            for (int i = 0; i < 360; ++i) {
                // Integer division truncates each entry toward zero.
                final int n4 = n3 / n;
                this.sineTable[i] = (short) n4;
                n2 -= n4;
                n3 += n2 / n;
            }
            // These two entries are set to exact values after the loop, whatever the recurrence
            // produced for them.
            this.sineTable[180] = 0;
            this.sineTable[270] = (short) -1024;
        }
        return this.sineTable[angle];
    }

}
