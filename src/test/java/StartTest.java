import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void logoSoundPromptAndAnyKeyLeadToMenuThatAnswersKeys() throws Exception {
        final Emulator emu = new Emulator();
        // Pausing and resuming before the sound prompt must not stall the start-up sequence.
        emu.midlet.pauseApp();  // the host hides the game during the logo, before the music is loaded
        emu.midlet.startApp();
        emu.waitFor("sound prompt", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -3; } });
        emu.press(-7);  // 否: no sound
        assertEquals(0, emu.game.soundSetting);
        emu.waitFor("press any key", new Emulator.Check() { public boolean ok() { return emu.game.gameState == -2; } });
        emu.press(-5);
        emu.waitFor("main menu", new Emulator.Check() { public boolean ok() { return emu.game.gameState == 1; } });
        // Without a save the menu starts on 开始游戏.
        assertEquals(0, emu.game.menuState);
        emu.press(-2);
        assertEquals(2, emu.game.menuState);  // no save yet: continue is skipped
        emu.press(-1);
        assertEquals(0, emu.game.menuState);
        // Up from item 0 wraps to the last item, 5, which is exit.
        emu.press(-1);
        assertEquals(5, emu.game.menuState);
    }
}
