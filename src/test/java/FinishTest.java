import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Ending stages: rune and portal, the results screen, the saved progress and the chapter select. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FinishTest {
    static Emulator emu;

    @BeforeAll
    static void start() throws Exception {
        emu = new Emulator().toMenu().newGame();
    }

    /** Puts the sprite of that kind where the player stands, as if he had walked there. */
    static void bringToPlayer(int kind) {
        for (int i = 0; i < emu.game.sprites2.size(); i++) {
            Sprite s = (Sprite) emu.game.sprites2.elementAt(i);
            if (s.kind == kind) {
                Actor a = emu.game.map;
                s.pixelX = a.posX - a.scrollX + emu.game.cameraX;
                s.pixelY = a.posY - a.scrollY - 6 + emu.game.cameraY;
                return;
            }
        }
        throw new AssertionError("no sprite of kind " + kind);
    }

    @Test
    @Order(1)
    void theRuneThenThePortalEndTheStage() throws Exception {
        bringToPlayer(11);
        Thread.sleep(500);
        assertEquals(3, emu.game.gameState);  // the portal does nothing without the rune
        bringToPlayer(10);
        emu.waitFor("the rune", new Emulator.Check() { public boolean ok() { return emu.game.map.frozen; } });
        bringToPlayer(11);
        emu.waitFor("the results", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -11; } });
    }
}
