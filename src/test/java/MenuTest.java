/*
 * One game, started at the main menu, is shared by all four tests, and the Order annotations fix
 * their sequence so each test begins on the menu where the previous one left it. choose walks the
 * menu with key -2 until menuState equals the item's number, then presses fire (-5). Entering an
 * item switches menuState to a sub-screen value (12, 10 or 11), and key -6 or -7 returns it to the
 * item's own number. The private fields players and helpTopLine are read through reflection, and
 * the exit test runs last because it ends the game loop.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The main menu's items, chosen with fire from one running game, each returning to the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    static Emulator emu;

    @BeforeAll
    static void start() throws Exception {
        emu = new Emulator().toMenu();
    }

    /**
     * The item must be one the menu can land on; key -2 only visits the items shown, and the loop
     * waits until menuState matches.
     */
    static void choose(int item) throws Exception {
        while (emu.game.menuState != item)
            emu.press(-2);
        emu.press(-5);
    }

    @Test
    @Order(1)
    void settingsToggleTheSound() throws Exception {
        choose(2);
        assertEquals(12, emu.game.menuState);
        emu.press(-1);
        // Key -1 turns the sound on (1), which must set the menu music playing straight away.
        assertEquals(1, emu.game.soundSetting);
        assertEquals(Player.STARTED, menuMusic().getState());
        emu.press(-2);
        // Key -2 turns it off (0), and the player drops back to PREFETCHED, stopped but still
        // loaded, rather than being closed.
        assertEquals(0, emu.game.soundSetting);
        assertEquals(Player.PREFETCHED, menuMusic().getState());
        emu.press(-6);
        assertEquals(2, emu.game.menuState);
    }

    @Test
    @Order(2)
    void aboutScrollsByItself() throws Exception {
        choose(3);
        assertEquals(10, emu.game.menuState);
        // No key is pressed here, so any rise in aboutScrollY over the half second comes from the
        // game's own frames.
        int start = emu.game.aboutScrollY;
        Thread.sleep(500);
        assertTrue(emu.game.aboutScrollY > start);
        emu.press(-7);
        assertEquals(3, emu.game.menuState);
        // Leaving resets the scroll, so the next visit starts from the top.
        assertEquals(0, emu.game.aboutScrollY);
    }

    @Test
    @Order(3)
    void helpPagesByLineAndKeepsTheMode() throws Exception {
        // Set directly so the test can check that opening help leaves the chosen difficulty alone.
        emu.game.difficulty = 1;  // hard mode chosen earlier
        choose(4);
        assertEquals(11, emu.game.menuState);
        emu.press(-1);
        assertEquals(0, helpTopLine());  // already at the top
        // Each press moves at most one line, so helpText.length presses is enough to reach the
        // bottom from the top.
        for (int i = 0; i < emu.game.helpText.length; i++)
            emu.press(-2);
        // A page shows (320 - 60) / 20 = 13 lines, so with 30 help lines the last top line is 30 -
        // 13 = 17 and further presses keep it there.
        assertEquals(emu.game.helpText.length - (320 - 60) / 20, helpTopLine());  // stops at the last page
        emu.press(-1);
        assertEquals(emu.game.helpText.length - (320 - 60) / 20 - 1, helpTopLine());
        assertEquals(1, emu.game.difficulty);
        emu.press(-6);
        assertEquals(4, emu.game.menuState);
    }

    @Test
    @Order(4)
    void exitEndsTheLoopAndSaves() throws Exception {
        choose(5);
        // hasSave becoming true is the sign that the loop has finished and written the save; only
        // after that are running and the record checked.
        emu.waitFor("the loop to end", new Emulator.Check() { public boolean ok() { return emu.game.hasSave; } });
        assertFalse(emu.game.running);
        assertEquals(4, Emulator.saved().length);
    }

    /** A private field of the running game. */
    static Object field(String name) throws Exception {
        // getDeclaredField only finds fields declared in GameCanvas itself, and setAccessible lets
        // a private one be read.
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(emu.game);
    }

    static Player menuMusic() throws Exception {
        // Element 0 of the game's players array is the music that plays on the menu.
        return ((Player[]) field("players"))[0];
    }

    static int helpTopLine() throws Exception {
        // Field.get boxes an int field as an Integer, hence the unboxing.
        return ((Integer) field("helpTopLine")).intValue();
    }
}
