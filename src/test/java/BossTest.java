import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Stage 3: meeting the boss, defeating it, and on to the chapter select with chapter 2 unlocked. */
class BossTest {
    @Test
    void meetingDefeatAndTheNextChapter() throws Exception {
        final Emulator emu = new Emulator().toMenu().stage(3);
        Enemy boss = (Enemy) emu.game.enemies.elementAt(0);
        assertEquals(4, boss.kind);
        // a shot flying left from column 2 reaches the map's edge before the camera's and is gone there
        final Enemy shot = new Enemy(emu.game, emu.game.player, emu.game.player.row, 2, 5, 0, 1);
        emu.game.enemies.addElement(shot);
        emu.waitFor("the shot to go", new Emulator.Check() { public boolean ok() { return !emu.game.enemies.contains(shot); } });
        // the boss stands on the player's row, two columns ahead of him
        boss.posY = emu.game.player.row * 16 + 8;
        // Centre of a 16-pixel tile: column times 16 plus 8, so tileCol 5 gives posX 88.
        boss.posX = (emu.game.player.tileCol + 2) * 16 + 8;
        emu.waitFor("the meeting", new Emulator.Check() { public boolean ok() { return emu.game.playPhase == 4; } });
        assertEquals(1, emu.game.scriptStep);
        emu.readDialogue();
        // Health 1 makes the next landed hit the last one, so the loop below stops after it.
        boss.health = 1;
        while (boss.health > 0)
            emu.press(-5);
        emu.waitFor("the defeat", new Emulator.Check() { public boolean ok() { return emu.game.playPhase == 4; } });
        assertEquals(7, emu.game.scriptStep);
        emu.readDialogue();
        emu.waitFor("the chapter select", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -10; } });
        assertEquals(1, emu.game.maxNormalChapter);
        // Byte 1 of the save holds maxNormalChapter; 1 means chapter 2 is open.
        assertEquals(1, Emulator.saved()[1]);
    }
}
