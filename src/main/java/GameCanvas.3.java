import java.io.IOException;
import java.util.Random;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {
    static class CountdownTask extends TimerTask {
        private final GameCanvas game;

        CountdownTask(GameCanvas gameCanvas) {
            game = gameCanvas;
        }

        public void run() {
            switch (game.timerMode) {
                case 1:
                    game.countdown--;
                    if (game.countdown <= 0) {
                        game.countdown = 0;
                    }
                    break;
                case 2:
                    game.startTicking();
                    game.timer.cancel();
                    game.timer = null;
                    break;
            }
        }
    }

    public final int level;
    public Actor actor1;
    public int bg = 0;
    public static int w = 240;
    public static int h = 320;
    public int scr_hw;
    public int scr_hh;
    byte[] flags;
    private final int LINE_HEIGHT = 20;
    int dialogue;
    public boolean gameover = false;
    private static String[] strs;
    public int keyPressed;
    public int menuIndex;
    public Image[] images;
    public int lives;
    public int stage;
    public String[] about;
    public String[] help;

    private Player[] players;
    public Random ran;

    private final int ANIMATION_TILES_COUNT = 11;
    public int animationFrameIndex;
    public int animationTick;
    private static int _range;
    private static int bottom;
    private static int fadeLevel;
    private static int fadeDirection;
    private static boolean confirmed;
    private static final Font font = Font.getFont(0, 0, 8);
    int tickCount;
    private int cursorY;
    private int cursorX;
    public int animProgress;
    public int animLeft;
    private int actionFlag;

    private static void initStory() {
        confirmed = false;
        _range = 0;
        fadeLevel = 8;
        fadeDirection = (h - fadeLevel) / 20;
        bottom = h - 20;
        strs = wrapText("\u8bdd\u8bf4\u516b\u6212" + "\u8ffd\u6740\u5e74\u517d\u8fd9\u6bb5\u65f6" + "\u95f4,\u9ad8\u8001\u5e84\u7684\u9ad8\u592a" + "\u516c\u4e5f\u6ca1\u95f2\u7740,\u8d81\u8fd9\u4e2a" + "\u673a\u4f1a\u7ed9\u5973\u513f\u53e6\u627e\u4e86\u5a46" + "\u5bb6.\u4ed6\u60f3:\u7b49\u751f\u7c73\u716e\u6210\u719f\u996d" + ",\u516b\u6212\u4e5f\u5c31\u6ca1\u8f99\u4e86.\u5c31\u5728\u9ad8" + "\u592a\u516c\u7126\u6025\u7b49\u5f85\u5973\u513f\u6210\u5a5a\u65e5" + "\u5b50\u7684\u65f6\u5019,\u4f20\u6765\u516b\u6212\u51ef\u65cb\u5f52" + "\u6765\u7684\u6d88\u606f!\u539f\u6765\u516b\u6212" + "\u5f97\u5230\u5927\u5e08\u5144\u7684\u5e2e\u52a9,\u8f7b\u677e" + "\u51fb\u8d25\u4e86\u5e74\u517d,\u4f46\u8fd9\u65f6\u7fe0\u5170" + "\u8fd8\u6ca1\u51fa\u5ac1,\u9ad8\u592a\u516c\u5fc3\u60f3" + "\u82e5\u662f\u516b\u6212\u524d\u6765\u95f9\u4e8b,\u53ef\u5c31\u4e0d\u5999\u5566,\u4e8e" + "\u662f\u6025\u5fd9\u5e26\u7740\u5973\u513f\u8dd1\u8fdb\u5c71\u91cc" + "\u8eb2\u4e86\u8d77\u6765....", w, font);
    }

    public void drawStatusBar2(Graphics g) {
        g.setColor(0x000000);
        g.setClip(0, 0, w, 20);
        g.fillRect(0, 0, w, 20);
        int i = actor1.experience;
        g.setColor(0x1A3AEA);
        g.drawString("" + i, (w - 1), 3, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawString("" + i, (w - 2), 2, Graphics.TOP | Graphics.RIGHT);

        int min = countdown / 60;
        int sec = countdown % 60;
        String second = "" + sec;
        if (sec / 10 == 0) second = "0" + sec;

        g.setColor(0xF86F00);
        g.drawString(min + ":" + second, (scr_hw + 1), 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFFF00);
        g.drawString(min + ":" + second, (scr_hw), 2, Graphics.TOP | Graphics.HCENTER);

        int life = actor1.health;
        for (i = 0; i < life; i++) {
            g.setClip((0 + i * 12), (3 - dialogue), 12, 10);
            if (images[30] == null) {
                images[30] = loadImage("/v30.png");
            }
            g.drawImage(images[30], (0 + i * 12), (3 - dialogue), Graphics.TOP | Graphics.LEFT);
        }

        if (actor1.frozen) {
            g.setClip(10, 30, 19, 16);
            if (images[21] == null) {
                images[21] = loadImage("/v21.png");
            }
            g.drawImage(images[21], 10, (30 - dialogue), Graphics.TOP | Graphics.LEFT);
        }


        for (int j = 0; j < flags.length; j++) {
            if (flags[j] != 0) {
                if (images[41] == null) {
                    images[41] = loadImage("/v41.png");
                }
                int starw = (scr_hw - images[41].getWidth()) / 2;
                int posy = (h - 20);
                g.setClip(starw + j * 17, posy, 17, 18);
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
            g.drawImage(images[50], dx * titleImageWidth - titleImageWidth, off, 0);
        }
        g.setClip(0, off, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], 0, off, 0);
    }

    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, w, h);
        g.fillRect(0, 0, w, h);
    }

    public void drawGameScene(Graphics g) {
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

    public void drawCharacter(Graphics g, int lives) {
        if (images[30] == null) {
            images[30] = loadImage("/v30.png");
        }
        if (images[31] == null) {
            images[31] = loadImage("/v31.png");
        }
        g.setClip(0, 0, w, h);
        g.drawImage(images[31], scr_hw, scr_hh, Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(scr_hw - 6, scr_hh - 4, 12, 10);
        g.drawImage(images[30], (scr_hw - 6 - 12 - 12 * lives), scr_hh - 4, Graphics.TOP | Graphics.LEFT);
    }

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
        x = (w - animLeft) / 2;
        y = h - 24;
        g.setClip(x - 3, y, 3, 8);
        g.drawImage(images[42], x - 3, y, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < animLeft; i++) {
            g.setClip(x + i, y, 1, 8);
            g.drawImage(images[42], x + i - 3, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(x + animLeft, y, 3, 8);
        g.drawImage(images[42], x + animLeft - 3 - 3, y, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, w, h);
        g.setColor(baseColor);
        g.fillRect(x, y + 3, animProgress, 2);

        g.setClip(0, 0, (scr_hw + 8 + 2) + animationTick, h);
        animationTick += 4;
        if (animationTick > images[35].getWidth() / 2) {
            animationTick = 0;
        }
        g.drawImage(images[35], scr_hw, (y - 24), Graphics.HCENTER | Graphics.TOP);

        int x2 = x + animProgress;
        g.setClip(x2 - 2, (y - 10), 25 + 1, 23 + 1);
        g.drawImage(images[43], (x2 - 2) - ((animationFrameIndex / 2) % 2) * (25 + 1), (y - 10), Graphics.TOP | Graphics.LEFT);
        animationFrameIndex++;
        animationFrameIndex &= 0x7fffff;
    }

    public void drawTransition(Graphics g) {
        switch (animationFrameIndex) {
            case 0:
                fillScreen(g, 0x00FFFFFF);
                g.drawImage(images[0], scr_hw, scr_hh, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x00FFFFFF);
                for (int i = 0; i < ANIMATION_TILES_COUNT; i++) {
                    g.fillRect(0 + i * TILE_SIZE, 0, animationTick, h);
                }
                break;
            case 1:

                fillScreen(g, 0x00FFFFFF);
                g.drawImage(images[0], scr_hw, scr_hh, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x00FFFFFF);

                for (int i = 0; i < ANIMATION_TILES_COUNT; i++) {
                    g.fillRect(0 + i * TILE_SIZE + (TILE_SIZE - animationTick), 0, animationTick, h);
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
        switch (menuIndex) {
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
                y = 123 + 30 * menuIndex;
                int imageWidth = 49;
                int imageHeight = 13 * 3;
                int currentFrameIndex = menuIndex;
                int frameHeight = imageHeight / 3;

                g.setClip(x, y, imageWidth, frameHeight);
                if (images[3] == null) {
                    images[3] = loadImage("/v3.png");
                }
                g.drawImage(images[3], x, y - frameHeight * currentFrameIndex, Graphics.TOP | Graphics.LEFT);

                // 动画
                int fs = 33;
                int ss = 33;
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
                    g.drawRegion(images[40], fs, 0, fs, ss, 2, x - ss, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(images[40], 0, 0, fs, ss, 2, x - ss, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                }

                // 右边动画
                g.setClip(x + imageWidth, y - frameHeight - 2, fs, ss);
                if (animationTick % 4 == 0) {
                    g.drawImage(images[40], x + imageWidth - fs, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[40], x + imageWidth, y - frameHeight - 2, Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
            case 10:
                drawTextPage(g, "关于", about);
                break;
            case 11:
                drawHelpPage(g, "帮助", help);
                break;
            case 12:
                drawSettings(g);
                break;
        }
    }

    public void drawMainBackground(Graphics g, int x, int y) {
        g.setClip(0, 0, w, h);
        if (images[32] == null) {
            images[32] = loadImage("/v32.png");
        }
        g.drawImage(images[32], scr_hw, scr_hh, Graphics.VCENTER | Graphics.HCENTER);

        if (images[39] == null) {
            images[39] = loadImage("/v39.png");
        }
        g.drawImage(images[39], 0, h, Graphics.BOTTOM | Graphics.LEFT);

        if (images[37] == null) {
            images[37] = loadImage("/v37.png");
        }
        g.drawImage(images[37], w, h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public void drawAboutBackground(Graphics g, int x, int y) {
        g.setClip(0, 0, w, h);

        if (images[36] == null) {
            images[36] = loadImage("/v36.png");
        }
        g.drawImage(images[36], scr_hw, scr_hh, Graphics.VCENTER | Graphics.HCENTER);

        if (images[34] == null) {
            images[34] = loadImage("/v34.png");
        }
        g.drawImage(images[34], 0, h, Graphics.BOTTOM | Graphics.LEFT);

        if (images[33] == null) {
            images[33] = loadImage("/v33.png");
        }
        g.drawImage(images[33], w, h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public void drawSettings(Graphics g) {
        drawPatternBackground(g);

        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString("设 置", w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        if (bg == 1) {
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
        g.drawImage(images[51], w, off, Graphics.TOP | Graphics.RIGHT);

        g.setClip(0, h - titleImageHeight, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], 0, h - titleImageHeight, Graphics.TOP | Graphics.LEFT);  // 下
        g.setClip(w - titleImageWidth, h - titleImageHeight, titleImageWidth, titleImageHeight);
        g.drawImage(images[50], w, h - titleImageHeight, Graphics.TOP | Graphics.RIGHT);
    }

    public void drawTextPage(Graphics g, String string, String[] splitStr) {
        int y = 0;
        drawPatternBackground(g);
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString(string, w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 40, w, h - 80);
        g.setColor(0);
        y = h - lives;
        for (int i = 0; i < splitStr.length; i++) {
            g.drawString(splitStr[i], scr_hw, y + (i * 20), Graphics.TOP | Graphics.HCENTER);
        }
    }

    int bgX = 0, bgY = 0;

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
        if (bgX < -(newlines * pen - w)) {
            bgX = 0;
        }
        if (bgY < -(cols * pen - h)) {
            bgY = 0;
        }
    }

    public void drawHelpPage(Graphics g, String string, String[] arr) {
        int i = 0;
        drawPatternBackground(g);
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.drawString(string, w / 2, 20, Graphics.TOP | Graphics.HCENTER);
        int bottmIndex = cursorY;
        int upIndex = cursorY + cursorX;
        int y = 40;
        int x = (w >> 1);
        g.setColor(0);
        for (i = bottmIndex; i < upIndex; i++) {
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
        if (upIndex > cursorX) {
            g.drawImage(images[52], (w / 2) - rx, h - y, Graphics.LEFT | Graphics.TOP);
        }
        if (upIndex < arr.length) {
            g.drawImage(images[53], (w / 2), h - y, Graphics.LEFT | Graphics.TOP);
        }
    }

    // 重置分页状态信息
    public void setLines(String[] text) {
        cursorX = (h - 60) / LINE_HEIGHT; // 一页能显示多少行
        cursorY = 0;
        actionFlag = text.length;
        if (cursorX > actionFlag) {
            cursorX = actionFlag;
        }
    }

    public static Image loadImage(String s) {
        Image img = null;
        try {
            img = Image.createImage(s);
        } catch (IOException e) {
            debugLog("load " + s + " error!");
        }
        return img;
    }

    public void finishRound() {
        stopMusic();
        if (gameState == 3 && animFrame == 0) {
            keyPressed = 0;
            animFrame = 1;  // 变动标志
            timerMode = 0;
        }
    }

    public void showNotify() {
    }

    public void hideNotify() {
        finishRound();
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_STAR:
                keyPressed |= KEY_PRESSED_STAR;
                break;
            case KEY_POUND:
                keyPressed |= KEY_PRESSED_POUND;
                break;

            case KEY_NUM0:
                keyPressed |= KEY_PRESSED_NUM0;
                break;
            case KEY_NUM1:
                keyPressed |= KEY_PRESSED_NUM1;
                break;
            case KEY_NUM2:
                keyPressed |= KEY_PRESSED_NUM2;
                break;
            case KEY_NUM3:
                keyPressed |= KEY_PRESSED_NUM3;
                break;
            case KEY_NUM4:
                keyPressed |= KEY_PRESSED_NUM4;
                break;
            case KEY_NUM5:
                keyPressed |= KEY_PRESSED_NUM5;
                break;
            case KEY_NUM6:
                keyPressed |= KEY_PRESSED_NUM6;
                break;
            case KEY_NUM7:
                keyPressed |= KEY_PRESSED_NUM7;
                break;
            case KEY_NUM8:
                keyPressed |= KEY_PRESSED_NUM8;
                break;
            case KEY_NUM9:
                keyPressed |= KEY_PRESSED_NUM9;
                break;

            case -1:
                keyPressed |= KEY_PRESSED_UP;
                break;
            case -2:
                keyPressed |= KEY_PRESSED_DOWN;
                break;
            case -3:
                keyPressed |= KEY_PRESSED_LEFT;
                break;
            case -4:
                keyPressed |= KEY_PRESSED_RIGHT;
                break;
            case -5:
                keyPressed |= KEY_PRESSED_FIRE;
                break;
            case -6:
                keyPressed |= KEY_PRESSED_SOFT1;
                break;
            case -7:
                keyPressed |= KEY_PRESSED_SOFT2;
                break;
        }
    }

    public void keyReleased(int keyCode) {
        switch (keyCode) {
            case KEY_STAR:
                keyPressed &= ~KEY_PRESSED_STAR;
                break;
            case KEY_POUND:
                keyPressed &= ~KEY_PRESSED_POUND;
                break;

            case KEY_NUM0:
                keyPressed &= ~KEY_PRESSED_NUM0;
                break;
            case KEY_NUM1:
                keyPressed &= ~KEY_PRESSED_NUM1;
                break;
            case KEY_NUM2:
                keyPressed &= ~KEY_PRESSED_NUM2;
                break;
            case KEY_NUM3:
                keyPressed &= ~KEY_PRESSED_NUM3;
                break;
            case KEY_NUM4:
                keyPressed &= ~KEY_PRESSED_NUM4;
                break;
            case KEY_NUM5:
                keyPressed &= ~KEY_PRESSED_NUM5;
                break;
            case KEY_NUM6:
                keyPressed &= ~KEY_PRESSED_NUM6;
                break;
            case KEY_NUM7:
                keyPressed &= ~KEY_PRESSED_NUM7;
                break;
            case KEY_NUM8:
                keyPressed &= ~KEY_PRESSED_NUM8;
                break;
            case KEY_NUM9:
                keyPressed &= ~KEY_PRESSED_NUM9;
                break;
            case -1:
                keyPressed &= ~KEY_PRESSED_UP;
                break;
            case -2:
                keyPressed &= ~KEY_PRESSED_DOWN;
                break;
            case -3:
                keyPressed &= ~KEY_PRESSED_LEFT;
                break;
            case -4:
                keyPressed &= ~KEY_PRESSED_RIGHT;
                break;
            case -5:
                keyPressed &= ~KEY_PRESSED_FIRE;
                break;
            case -6:
                keyPressed &= ~KEY_PRESSED_SOFT1;
                break;
            case -7:
                keyPressed &= ~KEY_PRESSED_SOFT2;
                break;
        }
    }

    private void restartRound() {
        stopMusic();
        gameover = false;
    }

    public int randomInt(int areas) {
        return (ran.nextInt() >>> 1) % areas;
    }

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
    int timerMode;
    int countdown;
    private static final int TILE_SIZE = 16;
    public int gameState;
    public int animFrame;
}
