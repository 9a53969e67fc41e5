import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Ending stage 1: rune and portal, the results screen, the next stage and the saved progress. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FinishTest {
    /**
     * Shared and static: the tests run in order on one game, and the second test starts on the
     * results screen the first one reaches.
     */
    static Emulator emu;

    @BeforeAll
    static void start() throws Exception {
        emu = new Emulator().toMenu().stage(1);
    }

    @Test
    @Order(1)
    void theRuneThenThePortalEndTheStage() throws Exception {
        emu.bringToPlayer(11);
        // Gives the game time to react to the portal before checking that it did nothing.
        Thread.sleep(500);
        assertEquals(3, emu.game.gameState);  // the portal does nothing without the rune
        emu.bringToPlayer(10);
        emu.waitFor("the rune", new Emulator.Check() { public boolean ok() { return emu.game.player.hasRune; } });
        emu.bringToPlayer(11);
        emu.waitFor("the results", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -11; } });
    }

    @Test
    @Order(2)
    void resultsWaitForAllRowsThenTheNextStageLoadsAndProgressIsSaved() throws Exception {
        // Set while the results are on screen, since the ratings are computed from these counters.
        emu.game.hitCount = 6;     // the player was hit six times
        emu.game.enemiesDefeated = 2;    // two enemies defeated
        assertEquals(4, emu.game.getHitRating());
        assertEquals(5, emu.game.getDefeatRating());
        emu.press(-5);
        assertEquals(-11, emu.game.gameState);  // keys wait until every row is shown
        emu.waitFor("all rows", new Emulator.Check() { public boolean ok() { return emu.game.resultsTick > 35; } });
        emu.press(-5);
        emu.untilPlay();
        assertEquals(2, emu.game.stage);
        // Ending stage 1 leaves the save at zeros, so byte 1 still points at the first chapter.
        assertArrayEquals(new byte[] {0, 0, 0, 0}, Emulator.saved());
    }
}
