import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

	// Mode 1 counts the remaining time down; mode 2 fires once and stops the timer.
	static class GameTimerTask extends TimerTask {
		private final GameCanvas canvas;

		GameTimerTask(GameCanvas canvas) {
			this.canvas = canvas;
		}

		public void run() {
			switch (canvas.timerMode) {
			case 1:
				canvas.remainingTime--;
				if (canvas.remainingTime <= 0) {
					canvas.remainingTime = 0;
				}
				break;
			case 2:
				canvas.onTimeout();
				canvas.timer.cancel();
				canvas.timer = null;
				break;
			default:
				break;
			}
		}
	}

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

	public int lives;

	public int menuIndex;

	public int tileSize = 16;

	public static int SCREEN_WIDTH = 240;

	public static int SCREEN_HEIGHT = 320;

	public int centerX = SCREEN_WIDTH >> 1;

	public int centerY = SCREEN_HEIGHT >> 1;

	public int cameraX;

	public int cameraY;

	public int mapWidth;

	public int mapHeight;

	public int offsetX;

	public int offsetY;

	public int animFrame2 = 16;

	public Random random = new Random();

	public String[] menuItems = new String[] { "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u5173\u4e8e", "\u5e2e\u52a9",
			"\u9000\u51fa\u6e38\u620f" };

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

	public String[] aboutText = new String[] { "\u6e38\u620f\u540d\u79f0", "\u5927\u8bdd\u897f\u6e38\u4e4b\u516b\u6212\u5a36\u4eb2",
			"\u6e38\u620f\u7248\u672c", "V1.0.0", "(C) 2007 EXAMPLE STUDIO",
			"\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd",
			"000-00000000", "E-MAIL", "support@studio.example", "", "\u5236\u4f5c\u4eba", "\u5f20\u4e09", "",
			"\u9879\u76ee\u7ecf\u7406", "\u674e\u56db", "", "\u7b56\u5212", "\u8d75\u516d", "",
			"\u7a0b\u5e8f", "\u5b59\u4e03", "", "\u7f8e\u672f", "\u5468\u516b \u674e\u56db", "",
			"\u97f3\u4e50", "\u5f20\u4e09", "", "\u6d4b\u8bd5", "\u5434\u4e5d \u90d1\u5341 \u8d75\u516d" };

	public int gameState;

	public int nextState;

	public int previousState;

	public int dialogIndex;

	public int scrollOffset;

	public int loadProgress;

	public int selection;

	public GameScene scene;

	public GameTimerTask timerTask;

	public GameMidlet midlet;

	public Vector objects;

	public Vector effects;

	public Hashtable resources;

	public Image[] images = new Image[80];

	public int pageIndex;

	public int textAreaWidth = SCREEN_WIDTH - 50;

	public boolean keyLocked;

	private static int pressedKey;

	private static int keyState;

	private static int heldKeys;

	private static String[] wrappedLines;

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

	int timerMode;

	final int timeLimit = 300;

	int timeBonus;

	int remainingTime;

	int stageCount;

	int rating;

	int hitCount;

	public int playerState;

	int viewX = 0;

	int viewY = 0;

	private int musicIndex;

	private int volume;

	private int currentTrack;

	private Player[] players;

	int loadStep;

	boolean running;

	long frameStart;

	long frameEnd;

	long elapsed;

	long frameDelay = 70L;

	int[][] mapData;

	int[][][] layerData;

	int[][] enemyData;

	int[][] itemData;

	int[][] triggerData;

	Image backgroundImage;

	public short[] tileFlags;

	public GameCanvas(GameMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		images[0] = loadImage("/mw.png");
		new Thread(this).start();
	}

	protected void paint(Graphics g) {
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
			drawStatusBar(g);
			break;
		case -3:
			drawSoundPrompt(g);
			break;
		case -2:
			drawBlinkPrompt(g);
			break;
		case -1:
			drawListPanel(g);
			break;
		case 0:
			drawTransition(g);
			break;
		case 1:
			drawMenu(g);
			break;
		case 2:
			drawGameScene(g);
			break;
		case 3:
			drawScreen(g);
			break;
		case 4:
			drawGameScene(g);
			break;
		case 5:
			drawGameScene(g);
			break;
		case 6:
			drawGameScene(g);
			break;
		default:
			break;
		}
	}

	public void drawWipeTransition(Graphics g, int style) {
		this.drawScreen(g);

		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		g.setColor(0x000000);

		switch (style) {
		case -21:
			for (int i = 0; i < SCREEN_HEIGHT / 16 + 1; i++) {
				int loss = 16;

				for (int j = 0; j < 8; j++) {
					g.setColor(0x000000);
					g.fillRect((j + startPos) * 16 + loss, i * 16, 16 - loss,
							16);
					g.fillRect((j + startPos) * 16, i * 16 + loss, 16,
							16 - loss);
					g.fillRect((7 + startPos) * 16, i * 16, SCREEN_WIDTH
							- (7 + startPos) * 16, 16);

					loss -= 2;
					if (loss <= 0)
						loss = 0;
				}
			}
			break;
		case -20:
			for (int i = 0; i < SCREEN_HEIGHT / 16 + 1; i++) {
				int loss = 16;

				for (int j = 0; j < 8; j++) {
					g.setColor(0x000000);
					g.fillRect((j + startPos) * 16, i * 16, loss, loss);

					loss -= 2;
					if (loss <= 0)
						loss = 0;
				}
				g.setColor(0x000000);
				g.fillRect(0, i * 16, startPos * 16, 16);
			}
			break;
		default:
			break;
		}
	}

	public void drawBlinkPrompt(Graphics g) {
		fillScreen(g, 0);

		g.drawImage(images[0], SCREEN_WIDTH / 2, SCREEN_HEIGHT, Graphics.HCENTER
				| Graphics.BOTTOM);
		if (animFrame2 % 2 == 0) {
			g.drawImage(images[1], SCREEN_WIDTH / 2, SCREEN_HEIGHT, Graphics.HCENTER
					| Graphics.BOTTOM);
		}

		animFrame2++;
		animFrame2 &= 0x7fffff;
	}

}
