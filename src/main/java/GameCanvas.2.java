import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public final int baseValue;
    public final int limitValue;
    public boolean started;
    public int arrowTick;
    public static int SCREEN_W = 240;
    public static int SCREEN_H = 320;
    public int centerX;
    public int centerY;
    public int cameraX;
    public int cameraY;
    public int animFrame2;
    public int stageIndex;
    public int animFrame;
    public int lowerBarMode;
    public int heroX;
    public int rightX;
    public Actor map;
    public TileScroller hud;
    public GameMidlet midlet;
    public Vector sprites;
    public Vector sprites2;
    public Image[] images;
    static private int listBottom;
    static private int fadeLevel;
    static private int fadeDirection;
    static private String[] lines;
    private static final Font font = Font.getFont(0, 0, 8);
    static private boolean confirmed;
    static private int textStartY;
    int gunMode;
    int highlightIndex;
    int keyPrevious;
    boolean finished;
    int menuIndex;
    String[] labels;
    byte[] flags;
    Timer timer;
    int timerMode;
    int state2;
    int countdown;
    int state;
    int extraCount;
    int streakCount;
    private int auxState;
    int levelCount;
    long lastTime;
    long startTime;

    static class CountdownTask extends TimerTask {
        private final GameCanvas outer;

        CountdownTask(GameCanvas outer) {
            this.outer = outer;
        }

        public void run() {
            switch (outer.timerMode) {
                case 1:
                    if (--outer.countdown <= 0) {
                        outer.countdown = 0;
                    }
                    break;
                case 2:
                    outer.startTicking();
                    outer.timer.cancel();
                    outer.timer = null;
                    break;
            }
        }
    }

    public void drawStatusBar(Graphics g) {
        fillScreen(g, 0);
        g.setClip(0, 0, SCREEN_W, SCREEN_H);

        if (images[4] == null) images[4] = loadImage("/v4.png");
        if (images[64] == null) images[64] = loadImage("/v64.png");
        if (images[65] == null) images[65] = loadImage("/v65.png");
        if (images[66] == null) images[66] = loadImage("/v66.png");
        if (images[67] == null) images[67] = loadImage("/v67.png");
        if (images[11] == null) images[11] = loadImage("/v11.png");
        if (images[12] == null) images[12] = loadImage("/v12.png");
        if (images[13] == null) images[13] = loadImage("/v13.png");
        if (images[14] == null) images[14] = loadImage("/v14.png");

        int
                i,
                x = 50,
                y = centerY - 60;
        g.drawImage(images[4], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[64], 10, y, Graphics.TOP | Graphics.LEFT);
        y += 20;
        if (gunMode == 0) {
            for (i = 0; i < 4; i++) {
                if (i <= heroX) {
                    if (i == highlightIndex)
                        g.drawImage(images[11 + i], x + i * 20, y - (animFrame2 % 2) * 500, Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            for (i = 0; i < 4; i++) {
                if (i <= heroX) {
                    g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        int y2, count;
        y2 = centerY;
        count = SCREEN_W / images[66].getWidth();
        for (i = 0; i <= count; i++)
            g.drawImage(images[66], i * images[66].getWidth(), y2 - images[66].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        y = centerY + 40;
        g.drawImage(images[65], 10, y, Graphics.TOP | Graphics.LEFT);
        y += 20;
        if (lowerBarMode == 1) {
            if (gunMode == 1) {
                for (i = 0; i < 4; i++) {
                    if (i <= rightX) {
                        if (i == highlightIndex)
                            g.drawImage(images[11 + i], x + i * 20, y - (animFrame2 % 2) * 500, Graphics.TOP | Graphics.LEFT);
                        else
                            g.drawImage(images[11 + i], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(images[67], x + i * 20, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else {
                for (i = 0; i < 4; i++) {
                    if (i <= rightX) {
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

    public void drawStatsPanel(Graphics g) {
        keyPrevious++;
        keyPrevious &= (1 << 23) - 1;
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
        if (keyPrevious < 5) return;
        score = getHitRating();
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (keyPrevious < 10) return;
        score = getStreakRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (keyPrevious < 15) return;
        score = getCoinRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (keyPrevious < 20) return;
        score = getMissRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (keyPrevious < 25) return;
        score = getFlagRating();
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (keyPrevious < 30) return;
        score = (getHitRating() + getStreakRating() + getCoinRating() + getMissRating() + getFlagRating()) / 5;
        row++;
        g.setClip(x, y + row * rowH, w2, h2);
        g.drawImage(images[60], x, y + row * rowH - row * h2, Graphics.TOP | Graphics.LEFT);

        for (i = 0; i < score; i++) {
            g.setClip(x + x2 + i * 12, y + row * rowH + 2, 12, 12);
            g.drawImage(images[61], x + x2 + i * 12, y + row * rowH + 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (keyPrevious < 35) return;
        if (images[1] == null) images[1] = loadImage("/v1.png");
        if (animFrame2 % 2 == 0)
            g.drawImage(images[1], SCREEN_W / 2, SCREEN_H, Graphics.BOTTOM | Graphics.HCENTER);
        animFrame2++;
        animFrame2 &= (1 << 23) - 1;
    }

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

    public int getMissRating() {
        if (state < 3) return 5;
        else if (state < 6) return 4;
        else if (state < 9) return 3;
        else if (state < 12) return 2;
        else if (state < 15) return 1;
        else return 1;
    }

    public int getCoinRating() {
        int coins = map.experience;
        if (coins > 500) return 5;
        else if (coins > 400) return 4;
        else if (coins > 300) return 3;
        else if (coins > 200) return 2;
        else if (coins > 100) return 1;
        else return 1;
    }

    public int getHitRating() {
        if (state2 < 5) return 5;
        else if (state2 < 8) return 4;
        else if (state2 < 11) return 3;
        else if (state2 < 14) return 2;
        else if (state2 < 17) return 1;
        else return 1;
    }

    public int getStreakRating() {
        if (300 - countdown < 100) return 5;
        else if (300 - countdown < 130) return 4;
        else if (300 - countdown < 160) return 3;
        else if (300 - countdown < 190) return 2;
        else if (300 - countdown < 220) return 1;
        else return 1;
    }

    public void drawScreen(Graphics g) {
        drawLayers(g);
        switch (animFrame) {
            case 0:
                drawStatusBar2(g);
                break;
            case 1:
                drawStatusBar2(g);
                drawMainBackground(g, 0, 0);
                break;
            case 2:
                drawStatusBar2(g);
                drawAboutBackground(g, 0, 0);
                break;
            case 3:
                drawStatusBar2(g);
                drawFooter(g);
                break;
            case 4:
                drawStatusBar2(g);
                drawScrollList(g);
                break;
        }
    }

    public void drawScrollList(Graphics g) {
        if (images[50] == null) images[50] = loadImage("/v50.png");
        if (images[51] == null) images[51] = loadImage("/v51.png");
        if (images[52] == null) images[52] = loadImage("/v52.png");
        if (images[53] == null) images[53] = loadImage("/v53.png");
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(16054439);
        g.setClip(0, SCREEN_H - 60, SCREEN_W, 60);
        g.fillRect(0, SCREEN_H - 60, SCREEN_W, 60);
        int y = textStartY;
        int h;
        int color;
        for (int i = fadeLevel; i < fadeLevel + fadeDirection && i < lines.length && y < SCREEN_H - 10; i++) {
            h = 20;
            if (y < listBottom + 10) h = y - (listBottom - 10);
            else if (y + 20 > SCREEN_H - 10) h = SCREEN_H - 10 - y;
            if (h < 20) {
                color = 0 * h / 20 & 0xff0000 | 0 * h / 20 & 0xff00 | 0 * h / 20;
            }
            else color = 0;
            g.setColor(color);
            g.drawString(lines[i], 5, y, Graphics.TOP | Graphics.LEFT);
            y += 20;
        }
        int w = images[51].getWidth() / 3;
        h = images[51].getHeight();
        int cnt = SCREEN_W / w;
        for (int i = 0; i <= cnt; i++) {
            g.setClip(i * w, SCREEN_H - 60 - h / 2, w, h);
            g.drawImage(images[51], i * w - w, SCREEN_H - 60 - h / 2, Graphics.TOP | Graphics.LEFT);

            g.setClip(i * w, SCREEN_H - 13, w, h);
            g.drawImage(images[50], i * w - w, SCREEN_H - 13, Graphics.TOP | Graphics.LEFT);
        }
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

    public void setScreen(int levelCount) {
        this.levelCount = levelCount;
        initScreen(levelCount);
    }

    public void initScreen(int screen) {
        animFrame = 4;
        confirmed = false;
        finished = false;
        menuIndex = 1;
        fadeLevel = 0;
        listBottom = SCREEN_H - 60;
        fadeDirection = 4;
        textStartY = SCREEN_H - 40 - 10;
        lines = wrapText(labels[screen], SCREEN_W - 5, font);
    }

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

    public void drawFooter(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (images[38] == null) images[38] = loadImage("/v38.png");
        g.drawImage(images[38], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        if (images[34] == null) images[34] = loadImage("/v34.png");
        g.drawImage(images[34], 0, SCREEN_H, Graphics.BOTTOM | Graphics.LEFT);
        if (images[33] == null) images[33] = loadImage("/v33.png");
        g.drawImage(images[33], SCREEN_W, SCREEN_H, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void drawLayers(Graphics g) {
        int cameraX = this.cameraX;
        int cameraY = this.cameraY;
        hud.draw(g, 0, 0);
        for (int i = 0; i < sprites2.size(); i++) {
            ((Projectile) sprites2.elementAt(i)).draw(g, cameraX, cameraY);
        }
        for (int i = 0; i < sprites.size(); i++) {
            ((Enemy) sprites.elementAt(i)).draw(g, cameraX, cameraY);
        }
        map.draw(g, cameraX, cameraY);
    }

    // CJK and full-width characters, where a line may break before any of them
    private static boolean isCjk(int ch) {
        return ch >= 11904 && ch < 44032 || ch >= 63744 && ch < 64256 || ch >= 65280 && ch < 65504;
    }

    // index of the next place after start where a line may be broken
    private static int nextBreak(String s, int start) {
        if (isCjk(s.charAt(start))) {
            return start + 1;
        }
        int unused = 0;
        int space;
        for (; (space = s.indexOf(32, start)) == 0; start++) {}
        int end = space;
        if (space == -1) {
            end = s.length();
        } else {
            end++;
        }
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
                if (newline > -1 && newline < pos) {
                    pos = newline;
                }
                line = s.substring(lineStart, pos).trim();
                if (font.stringWidth(line) > maxWidth) {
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
                    pos = prevPos;
                    line = prevLine;
                    break;
                }
                if (pos == newline) {
                    pos++;
                    break;
                }
            } while (pos < length);
            vector.addElement(line);
            lineStart = pos;
        } while (pos < length);
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    private void drawIntroText(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        int y = textStartY;
        int h;
        int color;
        for (int i = fadeLevel; i < fadeLevel + fadeDirection && i < lines.length && y < SCREEN_H - 20; i++) {
            h = 20;
            if (y < listBottom + 20) h = y - listBottom;
            else if (y + 20 > SCREEN_H - 20) h = SCREEN_H - 20 - y;
            // lines fade out near the top and bottom edges
            if (h < 20) {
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
        boolean result = true;
        switch (map.state) {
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

    public void startLevelTimer() {
        keyPrevious = 0;
        countdown = 300;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerMode = 1;
        timer.schedule(new CountdownTask(this), 0L, 1000L);
        state2 = 0;
        state = 0;
        extraCount = 0;
        streakCount = 0;
    }
}
