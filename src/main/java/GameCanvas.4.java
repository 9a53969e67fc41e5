import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

    public void handleInput() {
	switch (menuState) {
	case 0:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setScreen2(5);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                if (hasSave)
                    setScreen2(1);
                else
                    setScreen2(2);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                initStory();
                gameState = -1;
                stage = 0;
            }
	    break;
	case 1:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setScreen2(0);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setScreen2(2);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

		gameState = -10;
                if (health == 0)
                    cursor = heroX;
                else
                    cursor = ammo;
               
                cursorX = health;
            }
	    break;
	case 2:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

		if (hasSave)
                    setScreen2(1);
                else
                    setScreen2(0);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setScreen2(3);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setScreen2(12);
            }
	    break;
	case 3:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setScreen2(2);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setScreen2(4);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setScreen2(10);
                setLines(aboutTexts);
                lives = 40;
            }
	    break;
	case 4:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setScreen2(3);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                setScreen2(5);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;

                setScreen2(11);
                setLines(helpTexts);
            }
	    break;
	case 5:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                setScreen2(4);
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;
                
                setScreen2(0);
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;
                
                restartRound();
	    }
	    break;
	case 10:
            lives += 2;
            if ((keyMask & (0x20000 | 0x10000)) != 0) {
                keyMask = 0;
                setScreen2(3);
                lives = 0;
	    } else if (lives > ((aboutTexts.length * 20) + (screenHeight - 40)))
	        lives = 40;
            break;
	case 11:
	    if ((keyMask & 5) != 0) {
		keyMask &= ~5;

                if (cursorY > 0)
                    cursorY--;    
	    } else if ((keyMask & 0xa) != 0) {
		keyMask &= ~0xa;

                if ((cursorY + pageLines) < helpTexts.length)
                    cursorY++;       
	    } 
            if ((keyMask & (0x20000 | 0x10000)) != 0) {
                keyMask = 0;
                setScreen2(4);
            }
	    break;
	case 12:
	    if ((keyMask & (5 | 0xa)) != 0) {
		keyMask = 0;
                if (coins == 0) {
                    coins = 1;
                    playMusic(0);
                }
                else {
                    coins = 0;
                    stopMusic();
                }
	    } 
            if ((keyMask & (0x20000 | 0x10000)) != 0) {
                keyMask = 0;
                setScreen2(2);
            }
            break;
	}
    }

    public void setScreen2(int state) {
        menuState = state;
        frame = 0;
        dirty = 0;
    }

    public void loadGameImages() {
        images[2] = loadImage("/v2.png");
        images[3] = loadImage("/v3.png");
        images[4] = loadImage("/v4.png");
    }

    public void runIntro() {
        while (footerTick <= 2) {
            animFrame2 = 16;

            switch (footerTick) {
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
                serviceRepaints();
                sleep(62);
            }
            if (footerTick < 2)
                sleep(1000);

            footerTick++;
        }
        repaint();
        serviceRepaints();
        loadGameImages();

        loadMusic();

        try {
            RecordStore store = RecordStore.openRecordStore("Num1", true);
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
                setScreen2(1);
                byte[] data = store.getRecord(1);
                health = data[0];
                heroX = data[1];
                ammo = data[2];
                coins = data[3];
                if (health <= 0)
                    health = 0;
                if (heroX <= 0)
                    heroX = 0;
                if (ammo <= 0)
                    ammo = 0;
                if (coins <= 0)
                    coins = 0;
                hasSave = true;
            }
            store.closeRecordStore();
            store = null;
            System.gc();

        } catch(Exception e) {
            e.printStackTrace();
        }

	getSin(0);

	gameState = -3;
        debugLog("logo ok!");
	System.gc();
    }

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
                    players[i] = null;
                }
            }
        }
    }

    public void playMusic(int track) {
        try {
            if (coins == 0 || players == null)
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
   
    private void stopMusic() {	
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

    public void updatePhase() {
        switch (animFrame) {
        case 0:
            map.update();

        	for (int i = 0; i < sprites.size(); i++) {
                    ((Enemy)sprites.elementAt(i)).update();
                }
                for (int i = 0; i < sprites2.size(); i++) {
                    ((Sprite)sprites2.elementAt(i)).update();
                }

            if ((keyMask & 0x20000) != 0) {
	        keyMask &= ~0x20000;

                animFrame = 1;
                timerMode = 0;
            }
            break;
        case 1:
            if ((keyMask & 0x20000) != 0) {
	        keyMask &= ~0x20000;

                animFrame = 0;
                timerMode = 1;            
            } else if ((keyMask & 0x10000) != 0) {
	        keyMask &= ~0x10000;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            }
            break;
        case 2:
            if ((keyMask & 0x20000) != 0) {
                keyMask &= ~0x20000;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            } else if ((keyMask & 0x10000) != 0) {
	        keyMask &= ~0x10000;
                scrollOffset = -7;
                gameState = -20;
                levelCount = 4;
            }
            break;
        case 3:
            if ((keyMask & 0x20000) != 0) {
                keyMask &= ~0x20000;

                gameState = -555;
                releaseResources();
                loadGameImages();
                gameState = 1;
                playMusic(0);
            } else if ((keyMask & 0x10000) != 0) {
	        keyMask &= ~0x10000;
                stage = 1;
                scrollOffset = -7;
                gameState = -20;
                levelCount = 4;
            }
            break;
        case 4:
            runScript();
        }
    } 

    public void updateScroll() {
        if (doSlide) {
            bottomY -= percent;
            if (bottomY < listBottom - 10) {
               bottomY = listBottom + 10;
               mu++;
               doSlide = false;
            }

            percent++;
            if (percent > 10)
                percent--;
        }
        else if ((keyMask & 0x1002) != 0) {
            keyMask &= ~0x1002;

            if (mu+1 >= lines.length-1)
                bDone = true;
            else
                doSlide = true;
        }
        else if ((keyMask & 0x20000) != 0) {
            keyMask &= ~0x20000;

            if (mu+1 >= lines.length-1)
                bDone = true;
            else
                doSlide = true;
        }
    }

     public void runScript() {
       switch (musicIndex) {
       case 0:
            if (bDone) {
               musicIndex = -1;
               animFrame = 0;
               bDone = false;
               doSlide = false;
               percent = 1;
            }
            else		
               updateScroll();
            break;
       case 1:
            if (bDone)
               setScreen(2);
            else		
               updateScroll();
            break;
       case 2:
            if (bDone)
               setScreen(3);
            else		
               updateScroll();
            break;
       case 3:
            if (bDone)
               setScreen(4);
            else		
               updateScroll();
            break;
        case 4:
            if (bDone)
                setScreen(5);
            else		
                updateScroll();
            break;
        case 5:
            if (bDone)
                setScreen(6);
            else		
                updateScroll();
            break;
        case 6:
            if (bDone) {
               musicIndex = -1;
               animFrame = 0;
               bDone = false;
               doSlide = false;
               percent = 1;
            }
            else		
                updateScroll();
            break;
        case 7:
            if (bDone)
                setScreen(8);
            else		
                updateScroll();
            break;
        case 8:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
                map.state = -1;
                startMenuFade();
            }
            else		
                updateScroll();
            break;
        case 9:
            if (bDone)
                setScreen(10);
            else		
                updateScroll();
            break;
        case 10:
            if (bDone)
                setScreen(11);
            else		
                updateScroll();
            break;
        case 11:
            if (bDone)
                setScreen(12);
            else		
                updateScroll();
            break;
        case 12:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
            }
            else		
                updateScroll();
            break;
        case 13:
            if (bDone)
                setScreen(14);
            else		
                updateScroll();
            break;
        case 14:
            if (bDone)
                setScreen(15);
            else		
                updateScroll();
            break;
        case 15:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
                map.state = -1;
                startMenuFade();
            }
            else		
                updateScroll();
            break;
        case 16:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
            }
            else		
                updateScroll();
            break;
        case 17:
            if (bDone)
                setScreen(18);
            else		
                updateScroll();
            break;
        case 18:
            if (bDone)
                setScreen(19);
            else		
                updateScroll();
            break;
        case 19:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
            }
            else		
                updateScroll();
            break;
        case 20:
            if (bDone)
                setScreen(21);
            else		
                updateScroll();
            break;
        case 21:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
                map.state = -1;
                startMenuFade();
            }
            else		
                updateScroll();
            break;
        case 22:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
            }
            else		
                updateScroll();
            break;
        case 23:
            if (bDone)
                setScreen(24);
            else		
                updateScroll();
            break;
        case 24:
            if (bDone)
                setScreen(25);
            else		
                updateScroll();
            break;
        case 25:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
                map.state = -1;
                startExitFade();
            }
            else		
                updateScroll();
            break;
        case 26:
            if (bDone)
                setScreen(27);
            else		
                updateScroll();
            break;
        case 27:
            if (bDone)
                setScreen(28);
            else		
                updateScroll();
            break;
        case 28:
            if (bDone)
                setScreen(29);
            else		
                updateScroll();
            break;
        case 29:
            if (bDone) {
                musicIndex = -1;
                animFrame = 0;
                bDone = false;
                doSlide = false;
                percent = 1;
                map.state = -1;
                startExitFade();
            }
            else		
                updateScroll();
            break;
        }
    }

    public void advanceLevel() {
        stage++;
        if (stage > 11)
            stage = 1;
        if (cursorX == 1) {
            ammo = (stage - 1 < 0 ? 0 : stage - 1) / 3;
            cursor = ammo;
        }
        else {
            heroX = (stage - 1 < 0 ? 0 : stage - 1) / 3;
            cursor = heroX;
        }
    }

    public void startMenuFade() {
        map.state = -1;
        scrollOffset = -7;
        gameState = -20;
        levelCount = -10;
    }

    public void startExitFade() {
        map.state = -1;
        timerMode = 0;
        scrollOffset = -7;
        gameState = -20;
        levelCount = -11;
    }

    private void updateScrollScreen() {
        if (bDone) {
            lines = null;
            mu = 0;
            System.gc();
            gameState = 2;
        } else {
            bottomY--;
            if (bottomY < listBottom) {
               bottomY = listBottom + 20;
               mu++;
            }
            if (mu >= lines.length)
                bDone = true;

            if ((keyMask & 0x10000) != 0) {
                keyMask &= ~0x10000;
                bDone = true;
            }
            else if ((keyMask & 0x20000) != 0) {
                keyMask &= ~0x20000;
                gameState = 1;
	    } else if ((keyMask & 0x40200) != 0) {
		keyMask &= ~0x40200;
                bDone = true;
            }
        }    
    }

    public void handleMenuInput() {
        if ((keyMask & 0x408) != 0) {
            keyMask &= ~0x408;
            if (cursorX == 0) {
                cursor++;
                if (cursor > heroX)
                    cursor = 0;
            }
            else {
                cursor++;
                if (cursor > ammo)
                    cursor = 0;
            }
        } else if ((keyMask & 0x104) != 0) {
            keyMask &= ~0x104;
            if (cursorX == 0) {
                cursor--;
                if (cursor < 0)
                    cursor = heroX;
            }
            else {
                cursor--;
                if (cursor < 0)
                    cursor = ammo;
            }
        } else if ((keyMask & 0x41) != 0) {
            keyMask &= ~0x41;

            if (health == 1) {
                cursorX = 0;
                cursor = heroX;
            }
        } else if ((keyMask & 0x1002) != 0) {
            keyMask &= ~0x1002;

            if (health == 1) {
                cursorX = 1;
                cursor = 0;
            }
        } else if ((keyMask & 0x40200) != 0) {
	    keyMask &= ~0x40200;
            gameState = 2;
            stage = cursor * 3 + 1;
        } else if ((keyMask & 0x20000) != 0) {
	    keyMask &= ~0x20000;
            gameState = 1;
            playMusic(0);
        }
    }
   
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
                if (keyMask != 0) {
                    keyMask = 0;
                    gameState = 1;
                    images[0] = null;
                    images[1] = null;
                    System.gc();
                }
                break;
            case -3:
                if ((keyMask & 0x20000) != 0) {
	            keyMask &= ~0x20000;
                    coins = 0;
	            gameState = -2;
                }
                else if ((keyMask & 0x10000) != 0) {
		    keyMask &= ~0x10000;
                    coins = 1;
                    playMusic(0);
		    gameState = -2;
                }
                break;
            case 1: // title
                handleInput();
                break;
            case -20:
            case -21:
                if ((scrollOffset * 16) >= screenWidth) {
                   if (gameState == -21) {
                       switch (stage) {
                       case 0:
                           musicIndex = 0;
                           setScreen(0);
                           keyMask = 0;
                           break;
                       case 7:
                           musicIndex = 0;
                           setScreen(16);
                           keyMask = 0;
                           break;
                       case 10:
                           musicIndex = 0;
                           setScreen(22);
                           keyMask = 0;
                           break;
                       }
                   }

                   gameState = levelCount;
                   if (gameState == -10) {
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
                handleMenuInput();
            case -11:
                if (screenTicks > 35) {
                    if (keyMask != 0) {
                        keyMask = 0;
                        switch (stage) {          
                        case 0:
                            advanceLevel();

                            gameState = -555;
                            releaseResources();
                            gameState = -10;
                            break;
                         case 11:
                            health = 1;
                            cursorX = 1;
                            cursor = 0;
                            advanceLevel();

                            gameState = -555;
                            releaseResources();
                            gameState = -10;
                            break;
                         default:
                            advanceLevel();               
                            gameState = 5;
                         }
                         saveProgress();
                     }
                }
                break;
            case 2:
            case 4:
            case 5:
                stopMusic();
                releaseResources();
                saveProgress();
                gameState = 6; 
	        animProgress = 0;
	        finished2 = false;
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
            if (frameTime < lastTime) {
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

    static class CountdownTask extends TimerTask {
        
        private final GameCanvas outer;

        CountdownTask( GameCanvas canvas ) {
    	     outer = canvas;
	}

        public void run() {
            switch (outer.timerMode) {
            case 1:
                outer.countdown--;
                if (outer.countdown <= 0) {
                    outer.countdown = 0;
                }
                break;
            case 2:
                outer.startTicking();
                outer.timer.cancel();
                outer.timer = null;
                break;
            default:
                break;
            }
        }

    }

    public final int bufferSize;

    public int keyMask; // current mask

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    // images
    public Image images[];

    private static String[] lines;
    public String[] helpTexts;

    public String[] aboutTexts;

    public int topLevel;

    public Vector sprites;
    public Vector sprites2;

    public GameMidlet midlet;
    public Actor map;
    public TileScroller hud;
    
    // state machine stuff
    public int gameState;
    int timerMode;
    Timer timer;
    public int stage;
    public int menuState;
    public int levelCount;
    int scrollOffset;
    public int health;
    public int heroX;
    public int ammo;
    public int coins;
    public boolean hasSave;
    public int animProgress;
    public boolean finished2;
    private static int bottomY;
    private static int listBottom;
    private static int mu;
    private static boolean bDone;
    boolean doSlide;
    int percent;
    public int lives;

    // animation stuff
    public int animFrame;
    public int animFrame2;
    int frame;
    int screenTicks;
    int travel;
    int cursor;
    int cursorX;
    private int cursorY;
    private int pageLines;
    int musicIndex;
    int dirty;

    private Player[] players;

    public int footerTick;
    
    public boolean running;
    public Hashtable cache;

    boolean lagCount;
    long frameTime;
    long longestDetected;
    long longestFrame;
    long lastTime;
}
