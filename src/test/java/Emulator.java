import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Runs GameMidlet in-process in MicroEmulator (memory RMS, 240x320) and drives it with keys. */
final class Emulator {
    /**
     * Static, so every Emulator in the JVM shares one display component.
     */
    static final NoUiDisplayComponent DISPLAY = new NoUiDisplayComponent();

    final GameMidlet midlet;
    GameCanvas game;

    Emulator() throws Exception {
        this(null);
    }

    /** Starts the game; a non-null save is first written to the record store Num1 as record 1. */
    Emulator(byte[] save) throws Exception {
        EmulatorContext context = new EmulatorContext() {
            final InputMethod inputMethod = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return DISPLAY; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        // Memory RMS keeps record stores out of files. The 240x320 screen is the size the tests
        // compute with, as in 240 - 5 and 320 - 60.
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice", "240", "320"})),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        midlet = new GameMidlet();
        // Registered before the save is written and before startApp, so both run under this
        // MIDlet.
        MIDletBridge.setCurrentMIDlet(midlet);
        if (save != null) {
            RecordStore store = RecordStore.openRecordStore("Num1", true);
            // The first record added to a new store gets id 1, which is the record saved() reads.
            store.addRecord(save, 0, save.length);
            store.closeRecordStore();
        }
        midlet.startApp();
        // Polls up to 500 times at 10 ms, about five seconds, for the canvas to be shown. If it
        // never is, game stays null.
        for (int i = 0; i < 500 && game == null; i++) {
            Thread.sleep(10);
            game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
    }

    /** Waits until the game reaches the state, failing after twenty seconds. */
    void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (gameState " + game.gameState + ")");
            Thread.sleep(20);
        }
    }

    /** Answers the sound prompt with 否 and the press-any-key screen, as a player does, up to the main menu. */
    Emulator toMenu() throws Exception {
        waitFor("sound prompt", new Check() { public boolean ok() { return game.gameState == -3; } });
        // -7 answers 否, so soundSetting stays 0 and no music plays.
        press(-7);
        waitFor("press any key", new Check() { public boolean ok() { return game.gameState == -2; } });
        press(-5);
        waitFor("main menu", new Check() { public boolean ok() { return game.gameState == 1; } });
        return this;
    }

    /** From the main menu: 开始游戏, skips the story and stage 0's opening dialogue, up to play. */
    Emulator newGame() throws Exception {
        // -1 steps up the menu. Looping until item 0 works whether or not a save put the menu on
        // 继续游戏.
        while (game.menuState != 0)
            press(-1);
        // The first fire opens the story and the second leaves it. untilPlay then reads stage 0's
        // opening dialogue.
        press(-5);
        press(-5);
        return untilPlay();
    }

    /** From the main menu, loads the stage as the chapter select does, up to play. */
    Emulator stage(int stage) throws Exception {
        // State 2 loads the stage set here and ends in state 3, the same path the chapter select
        // takes.
        game.stage = stage;
        game.gameState = 2;
        return untilPlay();
    }

    /** Puts the first sprite of that kind where the player stands, as if he had walked there. */
    Sprite bringToPlayer(int kind) {
        for (int i = 0; i < game.sprites.size(); i++) {
            Sprite s = (Sprite) game.sprites.elementAt(i);
            if (s.kind == kind) {
                Actor a = game.player;
                // Converts the player's screen position to map position by removing his scroll and
                // adding the camera.
                s.pixelX = a.posX - a.scrollX + game.cameraX;
                s.pixelY = a.posY - a.scrollY - 6 + game.cameraY;
                return s;
            }
        }
        throw new AssertionError("no sprite of kind " + kind);
    }

    /** Steps through the dialogue box up to its end. */
    void readDialogue() throws Exception {
        // This also stops when the dialogue hands over to another gameState, as the ending does to
        // the results.
        while (game.playPhase == 4 && game.gameState == 3)
            press(-2);
    }

    /** The saved record 1 of the record store Num1. */
    static byte[] saved() throws Exception {
        // Opening with false throws RecordStoreNotFoundException when no store was ever written.
        RecordStore store = RecordStore.openRecordStore("Num1", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    /** Waits for a stage to load and steps through its opening dialogue, if any, up to play. */
    Emulator untilPlay() throws Exception {
        waitFor("the stage", new Check() { public boolean ok() { return game.gameState == 3; } });
        readDialogue();
        return this;
    }

    /** Presses and releases a key, holding it for two frames. */
    void press(int keyCode) throws Exception {
        game.keyPressed(keyCode);
        Thread.sleep(250);
        game.keyReleased(keyCode);
        // The pause after release lets the game act on the key before the next press arrives.
        Thread.sleep(120);
    }

    /**
     * Polled on the test thread while the game runs on its own thread.
     */
    interface Check {
        boolean ok();
    }
}
