/*
 * A new game at stage 0, shared by four tests, is driven through the screens that cover play. The
 * Order annotations matter: the host-pause test leaves the game at the main menu, so the death
 * test starts a new game, and the time-up test then runs on the stage that was reloaded after
 * death. As the assertions show, playPhase 0 is play, 1 is paused, 2 is game over and 3 is time
 * up.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The screens over a running stage: pause, host pause, death and time running out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PauseTest {
    static Emulator emu;

    @BeforeAll
    static void start() throws Exception {
        emu = new Emulator().toMenu().newGame();
    }

    @Test
    @Order(1)
    void pauseStopsTheCountdownAndResumes() throws Exception {
        // Key -7 toggles pause. The countdown is compared across 1.5 seconds, once while paused
        // (unchanged) and once after resuming (lower).
        emu.press(-7);
        assertEquals(1, emu.game.playPhase);
        int countdown = emu.game.countdown;
        Thread.sleep(1500);
        assertEquals(countdown, emu.game.countdown);
        emu.press(-7);
        assertEquals(0, emu.game.playPhase);
        Thread.sleep(1500);
        assertTrue(emu.game.countdown < countdown);
    }

    @Test
    @Order(2)
    void hostPauseKeepsTheStagePausedOnResume() throws Exception {
        // A host pause must put the stage into playPhase 1, and the later startApp must neither
        // unpause it nor replace the canvas on the display.
        emu.midlet.pauseApp();
        assertEquals(1, emu.game.playPhase);
        emu.midlet.startApp();
        Thread.sleep(300);
        assertSame(emu.game, Display.getDisplay(emu.midlet).getCurrent());
        assertEquals(1, emu.game.playPhase);
        emu.press(-6);  // F1: back to the menu, resources released
        assertEquals(1, emu.game.gameState);
        // Returning to the menu clears player, so later tests must load a stage before they touch
        // it.
        assertNull(emu.game.player);
    }

    @Test
    @Order(3)
    void deathShowsGameOverAndRetriesTheStage() throws Exception {
        emu.newGame();
        // Three is the full health that a reload restores; the hit puts the player into state 13,
        // and the game-over phase follows it.
        emu.game.player.takeHit(3, 0);
        assertEquals(13, emu.game.player.state);
        emu.waitFor("game over", new Emulator.Check() { public boolean ok() { return emu.game.playPhase == 2; } });
        emu.press(-6);
        // Key -6 on game over retries, passing through gameState 6 before the stage loads again.
        emu.waitFor("the reload", new Emulator.Check() { public boolean ok() { return emu.game.gameState == 6; } });
        emu.untilPlay();
        assertEquals(0, emu.game.stage);
        // The retry reloads the same stage with full health.
        assertEquals(3, emu.game.player.health);
    }

    @Test
    @Order(4)
    void timeRunningOutShowsTimeUpAndLeadsToTheMenu() throws Exception {
        // With one unit left, the countdown's next tick runs out the time.
        emu.game.countdown = 1;
        emu.waitFor("time up", new Emulator.Check() { public boolean ok() { return emu.game.playPhase == 3; } });
        emu.press(-7);
        assertEquals(1, emu.game.gameState);
    }
}
