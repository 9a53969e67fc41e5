import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class GameCanvas extends Canvas implements Runnable {
    public final int columnCount;
    public final int bufferSize;
    public int health;
    public int ammo;
    public Actor map;
    public Vector sprites;
    public Vector sprites2;
    int dirty;
    Timer timer;
    int timerMode;
    int countdown;
    int frame;
    private int cursorY;
    public short[] paletteData;

    public void loadStage() {
        sprites = new Vector();
        sprites.addElement(new Enemy(this, this.map, 36, 27, 1, 48, 2));
        sprites.addElement(new Enemy(this, this.map, 36, 32, 1, 48, 2));
        sprites.addElement(new Enemy(this, this.map, 23, 80, 1, 64, 2));
        sprites.addElement(new Enemy(this, this.map, 18, 3, 3, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 18, 29, 2, 64, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 42, 2, 80, 0));
        sprites.addElement(new Enemy(this, this.map, 33, 9, 2, 80, 0));
        sprites.addElement(new Enemy(this, this.map, 47, 22, 2, 50, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 63, 2, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 39, 52, 2, 32, 0));
        sprites.addElement(new Enemy(this, this.map, 43, 85, 2, 32, 0));
        sprites.addElement(new Enemy(this, this.map, 8, 113, 2, 16, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 113, 2, 80, 0));
        sprites.addElement(new Enemy(this, this.map, 19, 107, 2, 64, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 112, 2, 80, 0));
        this.sprites2 = new Vector();
        this.sprites2.addElement(new Sprite(this, this.map, 5, 40, 33, 96, 80));
        this.sprites2.addElement(new Sprite(this, this.map, 11, 47, 34, 96, 80));
        this.sprites2.addElement(new Sprite(this, this.map, 5, 60, 33, 96, 80));
        this.sprites2.addElement(new Sprite(this, this.map, 11, 67, 34, 96, 80));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 17, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 6, 31, 64, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 24, 60, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 22, 65, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 37, 64, 31, 64, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 12, 92, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 96, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 33, 107, 31, 32, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 110, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 112, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 114, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 116, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 118, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 12, 1, 13, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 41, 6, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 35, 42, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 17, 37, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 9, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 52, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 36, 82, 5, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 32, 67, 5, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 40, 83, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 110, 5, 7, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 103, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 36, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 16, 1, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 8, 54, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 54, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 118, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 60, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 10, 108, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 16, 101, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 20, 116, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 23, 116, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 27, 103, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 26, 107, 30, -1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 107, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 38, 101, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 5, 99, 30, 112, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 96, 30, 112, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 19, 44, 8, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 4, 51, 8, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 17, 67, 8, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 3, 104, 8, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 16, 7, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 23, 7, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 37, 112, 7, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 23, 90, 10, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 117, 11, 0, 0));
    }

    public void loadBonusStage() {
        sprites = new Vector();
        sprites.addElement(new Enemy(this, this.map, 22, 20, 4, 0, 0));
        this.sprites2 = new Vector();
        this.sprites2.addElement(new Sprite(this, this.map, 8, 2, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 2, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 26, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 26, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 9, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 17, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 16, 14, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 19, 14, 30, 0, 0));
    }

    public void loadStageTwo() {
        sprites = new Vector();
        sprites.addElement(new Enemy(this, this.map, 33, 35, 1, 48, 2));
        sprites.addElement(new Enemy(this, this.map, 19, 99, 1, 48, 2));
        sprites.addElement(new Enemy(this, this.map, 19, 104, 1, 48, 1));
        sprites.addElement(new Enemy(this, this.map, 27, 102, 1, 80, 2));
        sprites.addElement(new Enemy(this, this.map, 19, 18, 1, 80, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 102, 1, 48, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 10, 2, 50, 0));
        sprites.addElement(new Enemy(this, this.map, 13, 25, 3, 50, 0));
        sprites.addElement(new Enemy(this, this.map, 9, 42, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 11, 59, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 17, 59, 2, 48, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 85, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 68, 3, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 105, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 16, 112, 2, 40, 0));
        this.sprites2 = new Vector();
        this.sprites2.addElement(new Sprite(this, this.map, 21, 15, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 21, 20, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 58, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 61, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 24, 75, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 11, 78, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 74, 10, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 101, 11, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 13, 7, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 19, 7, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 19, 2, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 48, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 22, 78, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 14, 118, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 79, 8, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 55, 8, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 23, 102, 8, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 2, 117, 8, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 15, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 49, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 22, 48, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 19, 10, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 10, 4, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 33, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 55, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 73, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 73, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 23, 70, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 80, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 76, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 35, 111, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 113, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 20, 94, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 94, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 116, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 104, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 30, 21, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 28, 44, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 27, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 17, 8, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 5, 51, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 64, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 93, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 20, 111, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 12, 117, 5, 2, 0));
    }

    public void loadStageThree() {
        sprites = new Vector();
        sprites.addElement(new Enemy(this, this.map, 37, 26, 2, 50, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 13, 3, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 28, 31, 2, 30, 0));
        sprites.addElement(new Enemy(this, this.map, 9, 35, 2, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 9, 45, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 9, 77, 2, 40, 0));
        sprites.addElement(new Enemy(this, this.map, 18, 77, 3, 60, 0));
        sprites.addElement(new Enemy(this, this.map, 24, 59, 2, 80, 0));
        sprites.addElement(new Enemy(this, this.map, 37, 80, 2, 60, 0));
        this.sprites2 = new Vector();
        this.sprites2.addElement(new Sprite(this, this.map, 9, 11, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 15, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 19, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 23, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 11, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 15, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 19, 31, 48, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 18, 23, 31, 48, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 11, 31, 64, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 16, 31, 64, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 20, 31, 64, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 24, 31, 64, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 11, 55, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 59, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 11, 63, 30, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 35, 30, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 2, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 73, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 43, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 91, 2, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 12, 26, 8, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 72, 8, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 35, 43, 8, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 13, 126, 8, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 27, 126, 10, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 91, 12, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 3, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 33, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 7, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 29, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 52, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 6, 74, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 21, 54, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 42, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 33, 64, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 33, 123, 9, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 21, 117, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 98, 9, 0, 1));
        this.sprites2.addElement(new Sprite(this, this.map, 5, 121, 9, 0, 2));
        this.sprites2.addElement(new Sprite(this, this.map, 33, 7, 5, 2, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 8, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 27, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 7, 9, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 9, 57, 5, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 67, 5, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 25, 71, 5, 3, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 34, 84, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 29, 100, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 22, 112, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 15, 101, 5, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 8, 113, 5, 1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 36, 61, 6, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 10, 103, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 10, 108, 30, -1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 17, 105, 30, -1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 17, 109, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 24, 103, 32, 0, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 24, 108, 30, -1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 104, 30, -1, 0));
        this.sprites2.addElement(new Sprite(this, this.map, 31, 109, 32, 0, 0));
    }

    public static void debugLog(String s) {
    }

    public int getSin(int angle) {
        // Lazily builds a 360-entry sine table scaled by 1024 using an iterative rotation
        if (this.paletteData == null) {
            this.paletteData = new short[360];
            int n = 57;
            int n2 = 1024 * n;
            int n3 = 0;
            for (int i = 0; i < 360; ++i) {
                final int n4 = n3 / n;
                this.paletteData[i] = (short) n4;
                n2 -= n4;
                n3 += n2 / n;
            }
            this.paletteData[180] = 0;
            this.paletteData[270] = (short) -1024;
        }
        return this.paletteData[angle];
    }

    class TimerImpl extends TimerTask {
        public void run() {
            switch (GameCanvas.this.timerMode) {
                case 1: {
                    if (--GameCanvas.this.countdown <= 0) {
                        GameCanvas.this.countdown = 0;
                        break;
                    }
                    break;
                }
                case 2: {
                    GameCanvas.this.startTicking();
                    GameCanvas.this.timer.cancel();
                    GameCanvas.this.timer = null;
                    break;
                }
            }
        }
    }
}
