import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ContinueTest {
    @Test
    void aSaveBringsContinueIntoTheMenuAndOpensTheChapterSelect() throws Exception {
        // Byte 1 = 2 means the third normal chapter was reached, so the cursor opens on index 2.
        Emulator emu = new Emulator(new byte[] {0, 2, 0, 0}).toMenu();
        assertEquals(1, emu.game.menuState);  // the menu starts on 继续游戏
        // Down then up lands back on 继续游戏, so with a save it is a real stop in the menu.
        emu.press(-2);
        emu.press(-1);
        assertEquals(1, emu.game.menuState);
        emu.press(-5);
        assertEquals(-10, emu.game.gameState);
        assertEquals(2, emu.game.cursor);  // on the last chapter reached
        assertEquals(0, emu.game.difficulty);  // normal mode
    }
}
