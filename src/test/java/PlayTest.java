import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A new game played from the main menu through the story, the loading screen and stage 0's dialogue. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {
    static Emulator emu;

    @BeforeAll
    static void start() throws Exception {
        emu = new Emulator().toMenu();
    }

    @Test
    @Order(1)
    void newGameReachesPlayAtStageZero() throws Exception {
        emu.press(-5);
        assertEquals(-1, emu.game.gameState);  // the story
        emu.press(-5);
        emu.waitFor("the dialogue", new Emulator.Check() { public boolean ok() { return emu.game.gameState == 3; } });
        assertEquals(0, emu.game.stage);
        assertEquals(4, emu.game.animFrame);
        while (emu.game.animFrame == 4)
            emu.press(-2);
        assertEquals(0, emu.game.animFrame);
        int countdown = emu.game.countdown;
        Thread.sleep(1500);
        assertTrue(emu.game.countdown < countdown);
        System.out.println("player row " + emu.game.map.row + " col " + emu.game.map.tileCol + " state " + emu.game.map.state);
    }
}
