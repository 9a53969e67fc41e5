import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The chapter select with hard mode unlocked: normal chapters up to 3, hard chapters up to 2. */
class ChapterSelectTest {
    @Test
    void rowsChaptersAndFireStartTheChosenChapter() throws Exception {
        // Read as the tests use them: byte 0 is hard mode unlocked, byte 1 is the last normal
        // chapter index (2 means up to 3), and byte 2 is the last hard chapter index.
        final Emulator emu = new Emulator(new byte[] {1, 2, 1, 0}).toMenu();
        emu.press(-5);  // 继续游戏
        assertEquals(-10, emu.game.gameState);
        assertEquals(1, emu.game.difficulty);  // on the hard row
        assertEquals(1, emu.game.cursor);
        emu.press(-4);
        assertEquals(0, emu.game.cursor);   // wraps past the last hard chapter reached
        emu.press(-1);
        assertEquals(0, emu.game.difficulty);
        assertEquals(2, emu.game.cursor);
        emu.press(-3);
        assertEquals(1, emu.game.cursor);
        emu.game.resultsTick = 36;          // as after a results screen
        emu.press(-6);                      // a key the screen does not use
        assertEquals(-10, emu.game.gameState);
        // Fire on the normal row at cursor 1 starts chapter 2.
        emu.press(-5);
        emu.untilPlay();
        assertEquals(4, emu.game.stage);
        assertEquals(0, emu.game.difficulty);
        // Choosing an earlier chapter never lowers the stored progress.
        assertArrayEquals(new byte[] {1, 2, 1, 0}, Emulator.saved());  // replaying chapter 2 keeps chapter 3 open
    }
}
