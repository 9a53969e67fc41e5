import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameCanvas extends Canvas implements Runnable {

    public final int columnCount;
    public final int keyNext;

    public final int frameCount;
    public final int bufferSize;
    public boolean hasSave;
    public int coins, footerTick;
    public int tileSize;
    public static int screenWidth = 240, screenHeight = 320;
    public int maxScrollX, maxScrollY, minScrollX;
    public int cursor;
    public int cameraX, cameraY;
    public int gameState, levelCount, animFrame, stage;
    public int health, heroX, ammo;

    public Actor map;
    public TileScroller hud;
    public Vector sprites, sprites2;
    public Hashtable cache;

    public Image[] images;

    static class CountdownTask extends TimerTask {

        private final GameCanvas owner;

        CountdownTask(GameCanvas owner) {
            this.owner = owner;
        }

        public void run() {
            switch (owner.timerMode) {
                case 1:
                    owner.countdown--;

                    if (owner.countdown <= 0) {
                        owner.countdown = 0;
                    }
                    break;
                case 2:
                    owner.startTicking();
                    owner.timer.cancel();
                    owner.timer = null;
                    break;
                default:
                    break;
            }
        }
    }

    public int animProgress, animLength;
    public boolean finished2;
    int scrollOffset;
    int layoutMode;
    int highlightIndex;
    int dirty;
    String[] labels;
    
    public void advanceAnimation() {
        animProgress += 2;
        if (animProgress >= animLength) {
            animProgress = animLength;
        }
        if (finished2 && animProgress >= animLength) {
            animFrame = 0;
            gameState = -21;
            levelCount = 3;
            scrollOffset = -7;
            startTimers();
            animProgress = 0;
            finished2 = false;
        }
    }
    byte[] flags;
    Timer timer;
    int hitCount2;
    int frame;
    private int counter;

    public void startTicking() {
        if (hud == null) {
            hud = new TileScroller(this, screenWidth, screenHeight, tileSize);
        }
        hud.loadMap(stage);
        finished2 = true;
    }

    public void saveProgress() {
        hasSave = true;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Num1", true);
            byte[] array2 = recordStore.getRecord(1);
            if (layoutMode == 0) {
                heroX = ((stage - 1 < 0) ? 0 : (stage - 1)) / 3;
            }
            byte b = (byte) health;
            byte b2 = (byte) heroX;
            byte b3 = (byte) ammo;
            byte b4 = (byte) coins;
            final byte[] array3 = {b, b2, b3, b4};
            // keep the higher of the stored and current values
            for (int i = 0; i < array2.length - 1; ++i) {
                if (array3[i] < array2[i]) {
                    array3[i] = array2[i];
                }
            }
            health = array3[0];
            heroX = array3[1];
            ammo = array3[2];
            coins = array3[3];
            recordStore.setRecord(1, array3, 0, array3.length);
            recordStore.closeRecordStore();
            Object array4 = null;
            System.gc();
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex2) {
            ex2.printStackTrace();
        } catch (RecordStoreException ex3) {
            ex3.printStackTrace();
        }
    }

    public void releaseResources() {
        if (sprites2 != null) {
            for (int i = 0; i < sprites2.size(); ++i) {
                final Sprite sprite = (Sprite) sprites2.elementAt(i);
                if (sprite != null) {
                    sprite.release();
                }
            }
            sprites2.removeAllElements();
            sprites2 = null;
        }
        if (sprites != null) {
            for (int i = 0; i < sprites.size(); ++i) {
                final Enemy enemy = (Enemy) sprites.elementAt(i);
                if (enemy != null) {
                    enemy.dispose();
                }
            }
            sprites.removeAllElements();
            sprites = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (cache != null) {
            this.cache.clear();
            this.cache = null;
            this.actionData = null;
            this.frameData = null;
            this.collisionMap = null;
            this.attackData = null;
            this.collideData = null;
            this.backBuffer = null;
        }
        if (map != null) {
            map.release();
            map = null;
        }
        if (hud != null) {
            (this.hud).release();
            this.hud = null;
        }
        System.gc();
        for (int i = 0; i < this.images.length; ++i) {
            if (this.images[i] != null) {
                this.images[i] = null;
            }
        }
    }

    public void sleep(long n) {
        try {
            Thread.sleep(n);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void scrollRight(int n) {
        if (cameraX < maxScrollX) {
            final int cameraX = GameCanvas.this.cameraX + n;
            if (cameraX >= maxScrollX) {
                n = maxScrollX - GameCanvas.this.cameraX;
                this.map.stepRight(cameraX - maxScrollX);
            }
            GameCanvas.this.cameraX += n;
            hud.scrollRight(n);
        } else {
            this.map.stepRight(n);
        }
    }

    public void scrollLeft(int n) {
        if (cameraX > minScrollX) {
            final int cameraX = GameCanvas.this.cameraX - n;
            if (cameraX <= minScrollX) {
                n = GameCanvas.this.cameraX - minScrollX;
                this.map.stepLeft(minScrollX - cameraX);
            }
            GameCanvas.this.cameraX -= n;
            hud.scrollLeft(n);
        } else {
            this.map.stepLeft(n);
        }
    }

    public void scrollUp(int n) {
        if (cameraY > cursor) {
            final int cameraY = GameCanvas.this.cameraY - n;
            if (cameraY <= cursor) {
                n = GameCanvas.this.cameraY - cursor;
                this.map.stepUp(cursor - cameraY);
            }
            GameCanvas.this.cameraY -= n;
            hud.scrollUp(n);
        } else {
            this.map.stepUp(n);
        }
    }

    public void scrollDown(int n) {
        if (cameraY < maxScrollY) {
            final int cameraY = GameCanvas.this.cameraY + n;
            if (cameraY >= maxScrollY) {
                n = maxScrollY - GameCanvas.this.cameraY;
                this.map.stepDown(cameraY - maxScrollY);
            }
            GameCanvas.this.cameraY += n;
            this.hud.scrollDown(n);
        } else {
            this.map.stepDown(n);
        }
    }

    public void panRight(int n) {
        if (cameraX < maxScrollX) {
            if (cameraX + n > maxScrollX) {
                n = maxScrollX - cameraX;
            }
            cameraX += n;
            this.hud.scrollRight(n);
            this.map.stepLeft(n);
        }
    }

    public void panLeft(int n) {
        if (cameraX > minScrollX) {
            if (cameraX - n < minScrollX) {
                n = cameraX - minScrollX;
            }
            GameCanvas.this.cameraX -= n;
            this.hud.scrollLeft(n);
            this.map.stepRight(n);
        }
    }

    public void panDown(int n) {
        if (cameraY < maxScrollY) {
            if (cameraY + n > maxScrollY) {
                n = maxScrollY - cameraY;
            }
            cameraY += n;
            this.hud.scrollDown(n);
            this.map.stepUp(n);
        }
    }

    public void panUp(int n) {
        if (cameraY > cursor) {
            if (cameraY - n < cursor) {
                n = cameraY - cursor;
            }
            GameCanvas.this.cameraY -= n;
            this.hud.scrollUp(n);
            this.map.stepDown(n);
        }
    }

    private void initLevel(int i, int i2, int i3) {
        flags = new byte[4];
        cache = new Hashtable(30);
        if (map == null) {
            map = new Actor(this, i, i2, i3);
        } else {
            map.setRole(i);
        }
        cameraX = tileSize * i3 + tileSize / 2 - map.posX;
        cameraY = tileSize * i2 + tileSize / 2 - map.posY;
        maxScrollX = (hud.mapRows - 1) * tileSize - GameCanvas.screenWidth;
        minScrollX = 1 * tileSize;
        maxScrollY = (hud.mapCols - 1) * tileSize - GameCanvas.screenHeight;
        cursor = 1 * tileSize;
        // clamp the camera to the map and move the actor on screen instead
        if (cameraX < minScrollX) {
            cameraX = minScrollX;
            this.map.posX = GameCanvas.this.tileSize * i3 + GameCanvas.this.tileSize / 2 - GameCanvas.this.cameraX;
        }
        if (cameraX > maxScrollX) {
            cameraX = maxScrollX;
            this.map.posX = GameCanvas.this.tileSize * i3 + GameCanvas.this.tileSize / 2 - GameCanvas.this.cameraX;
        }
        if (cameraY < cursor) {
            cameraY = cursor;
            this.map.posY = GameCanvas.this.tileSize * i2 + GameCanvas.this.tileSize / 2 - GameCanvas.this.cameraY;
        }
        if (cameraY > maxScrollY) {
            cameraY = maxScrollY;
            this.map.posY = GameCanvas.this.tileSize * i2 + GameCanvas.this.tileSize / 2 - GameCanvas.this.cameraY;
        }
        hud.redrawBuffer(cameraX, cameraY);
    }
    int[][] actionData;
    int[][][] frameData;
    int[][] collisionMap;
    int[][] collideData;
    int[][] attackData;
    Image backBuffer;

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
            this.collisionMap = (int[][]) cache.get(new StringBuffer().append(s).append("module").toString());
        } else {
            this.loadResources(s);
        }
        return this.collisionMap;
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

    public Image loadImage2(final String s) {
        if (cache.get(s) != null) {
            this.backBuffer = (Image) cache.get(s);
        } else {
            this.loadResources(s);
        }
        return this.backBuffer;
    }

    // Loads the image and the frame, action, module, collide and attack tables of a sprite and caches them.
    public void loadResources(final String s) {
        if (cache.get(s) != null) {
            this.actionData = (int[][]) cache.get(new StringBuffer().append(s).append("action").toString());
            this.frameData = (int[][][]) cache.get(new StringBuffer().append(s).append("frame").toString());
            this.collisionMap = (int[][]) cache.get(new StringBuffer().append(s).append("module").toString());
            this.collideData = (int[][]) cache.get(new StringBuffer().append(s).append("collide").toString());
            this.attackData = (int[][]) cache.get(new StringBuffer().append(s).append("attack").toString());
            this.backBuffer = (Image) this.cache.get(s);
            return;
        }
        this.backBuffer = loadImage(new StringBuffer().append("/").append(s).append(".png").toString());
        this.cache.put(s, this.backBuffer);
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(s);
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        try {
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
            this.collisionMap = new int[short5][];
            for (int n2 = 0; n2 < short5; ++n2) {
                final short short6 = dataInputStream.readShort();
                this.collisionMap[n2] = new int[short6];
                for (int n3 = 0; n3 < short6; ++n3) {
                    this.collisionMap[n2][n3] = dataInputStream.readShort();
                }
            }
            this.cache.put(new StringBuffer().append(s).append("module").toString(), this.collisionMap);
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
        }
    }

    public void loadStage(final int n, final int n2, final int n3) {
        this.initLevel(n, n2, n3);
        switch (n) {
            case 0: {
                this.spawnObjects();
                break;
            }
            case 1:
                this.buildLevel1();
                break;
            case 2:
                this.buildLevel2();
                break;
            case 3:
                this.buildLevel3();
                break;
            case 4:
                this.loadLevel1();
                break;
            case 5:
                this.loadLevel2();
                break;
            case 6:
                this.loadLevel3();
                break;
            case 7:
                this.loadLevel4();
                break;
            case 8:
                this.loadLevel5();
                break;
            case 9:
                this.loadBonusStage();
                break;
            case 10:
                this.loadStageTwo();
                break;
            case 11:
                this.loadStageThree();
                break;
        }
    }

    public void spawnObjects() {
        GameCanvas.this.sprites = new Vector();
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 10, 30, 1, 50, 0));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 28, 38, 1, 64, 1));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 16, 15, 2, 48, 0));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 40, 78, 2, 48, 0));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 16, 49, 3, 80, 0));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 19, 79, 3, 60, 0));
        sprites.addElement(new Enemy(GameCanvas.this, GameCanvas.this.map, 43, 30, 3, 80, 0));
        GameCanvas.this.sprites2 = new Vector();
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 3, 44, 8, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 76, 8, 1, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 87, 8, 2, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 18, 8, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 25, 99, 10, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 26, 4, 11, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 87, 2, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 41, 38, 2, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 3, 54, 2, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 14, 26, 2, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 39, 90, 2, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 29, 6, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 113, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 15, 115, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 4, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 12, 10, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 14, 17, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 8, 22, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 8, 33, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 40, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 5, 45, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 13, 52, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 7, 54, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 5, 61, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 10, 68, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 7, 85, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 17, 78, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 15, 92, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 7, 99, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 6, 92, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 15, 99, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 104, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 27, 97, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 28, 83, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 37, 76, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 70, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 64, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 28, 50, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 27, 42, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 34, 40, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 30, 21, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 39, 14, 9, 0, 1));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 28, 11, 9, 0, 2));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 37, 18, 9, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 7, 4, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 13, 11, 4, 5, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 7, 25, 4, 5, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 21, 4, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 14, 32, 4, 2, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 12, 98, 4, 1, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 57, 4, 1, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 42, 4, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 14, 94, 4, 3, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 12, 17, 5, 7, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 10, 24, 5, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 15, 28, 5, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 41, 5, 7, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 5, 53, 5, 4, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 10, 69, 5, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 10, 83, 5, 7, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 34, 20, 5, 6, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 40, 31, 5, 1, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 91, 5, 1, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 19, 113, 7, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 14, 96, 32, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 12, 75, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 16, 93, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 11, 94, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 28, 45, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 29, 48, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 30, 51, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 31, 54, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 31, 14, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 31, 18, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 35, 54, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 38, 84, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 36, 86, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 34, 88, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 31, 86, 30, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 23, 103, 31, 40, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 33, 14, 32, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 35, 17, 32, 0, 0));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 9, 110, 33, 112, 128));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 17, 117, 34, 112, 128));
        sprites2.addElement(new Sprite(GameCanvas.this, GameCanvas.this.map, 40, 86, 7, 0, 0));
    }
}
