import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Stage 11: reaching Cuilan, the ending dialogue, the results, and hard mode unlocked. */
class EndingTest {
    @Test
    void cuilanEndsTheGameAndUnlocksHardMode() throws Exception {
        final Emulator emu = new Emulator().toMenu().stage(11);
        Sprite cuilan = null;
        // This loop has no bound: if no sprite has kind 12, elementAt throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; cuilan == null; i++)
            if (((Sprite) emu.game.sprites.elementAt(i)).kind == 12)
                cuilan = (Sprite) emu.game.sprites.elementAt(i);
        // she stands a row above the player, just ahead of him
        cuilan.tileCol = emu.game.player.tileCol + 1;
        cuilan.tileRow = emu.game.player.row - 1;
        emu.waitFor("the ending", new Emulator.Check() { public boolean ok() { return emu.game.playPhase == 4; } });
        assertEquals(23, emu.game.scriptStep);
        emu.readDialogue();
        emu.waitFor("the results", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -11; } });
        // Fire is ignored until resultsTick passes 35, when every row is shown.
        emu.waitFor("all rows", new Emulator.Check() { public boolean ok() { return emu.game.resultsTick > 35; } });
        emu.press(-5);
        // After the last stage, fire leads to the chapter select, not to a next stage.
        assertEquals(-10, emu.game.gameState);
        assertEquals(1, emu.game.hardModeUnlocked);   // hard mode unlocked
        assertEquals(1, emu.game.difficulty);  // and chosen
        assertEquals(1, Emulator.saved()[0]);
    }
}
