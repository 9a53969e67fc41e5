/*
 * One game started at the main menu is shared by ordered tests: fire through the story (gameState
 * -1) into stage 0's opening dialogue, then walking, combat, items and a platform, each building
 * on the state the last one left. The two tests marked Order(2) have no fixed order between them;
 * the wrapping test only reads storyLines, so it does not depend on where the player stands.
 * Player positions are screen-relative, and adding cameraX or cameraY gives the map coordinates
 * that enemies use, so the checks hold whether the player or the camera moved.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Font;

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
        // With no save, the menu starts on 开始游戏, so the first fire starts a new game and shows the
        // story.
        emu.press(-5);
        assertEquals(-1, emu.game.gameState);  // the story
        emu.press(-5);
        emu.waitFor("the dialogue", new Emulator.Check() { public boolean ok() { return emu.game.gameState == 3; } });
        assertEquals(0, emu.game.stage);
        assertEquals(4, emu.game.playPhase);
        // Key -2 steps through the dialogue until it leaves playPhase 4.
        while (emu.game.playPhase == 4)
            emu.press(-2);
        assertEquals(0, emu.game.playPhase);
        int countdown = emu.game.countdown;
        Thread.sleep(1500);
        assertTrue(emu.game.countdown < countdown);
    }

    @Test
    @Order(2)
    void dialogueLinesWrapWithinTheBoxAndKeepTheirText() throws Exception {
        // Face 0, style 0 and size 8 are the MIDP constants for the system face, plain style and
        // small size.
        Font font = Font.getFont(0, 0, 8);
        for (int i = 0; i <= 29; i++) {  // the lines startDialogue shows
            // The width is the 240-pixel screen less 5, so 235.
            String[] lines = GameCanvas.wrapText(emu.game.storyLines[i], 240 - 5, font);
            StringBuffer text = new StringBuffer();
            for (int j = 0; j < lines.length; j++) {
                assertTrue(font.stringWidth(lines[j]) <= 240 - 5, lines[j]);
                text.append(lines[j]);
            }
            // Joining the wrapped lines must give back the original line exactly, so wrapping may
            // neither drop nor add characters.
            assertEquals(emu.game.storyLines[i], text.toString());
        }
    }

    @Test
    @Order(2)
    void walkingMovesThePlayerThroughTheMap() throws Exception {
        int x = emu.game.player.posX + emu.game.cameraX;
        // The key is held for a whole second rather than through press, which releases it after
        // 250 ms. The player must move more than one 16-pixel tile to the left and face 1.
        emu.game.keyPressed(-3);
        Thread.sleep(1000);
        emu.game.keyReleased(-3);
        assertTrue(emu.game.player.posX + emu.game.cameraX < x - 16);
        assertEquals(1, emu.game.player.facing);
    }

    /** Puts the enemy on the player's row, the given number of pixels ahead of him (within reach: 28). */
    static Enemy enemyAhead(int index, int pixels) {
        Enemy enemy = (Enemy) emu.game.enemies.elementAt(index);
        Actor a = emu.game.player;
        // Facing 0 means ahead is toward larger x. For example, facing 0 with a map x of 100 and
        // 28 pixels puts the enemy at 128.
        enemy.posX = a.posX + emu.game.cameraX + (a.facing == 0 ? pixels : -pixels);
        enemy.posY = a.posY + emu.game.cameraY;
        return enemy;
    }

    @Test
    @Order(3)
    void attacksDefeatAnEnemy() throws Exception {
        // The attack is only started once the player is back in state 0.
        emu.waitFor("the player to stand", new Emulator.Check() { public boolean ok() { return emu.game.player.state == 0; } });
        final int experience = emu.game.player.experience;
        final Enemy enemy = enemyAhead(0, 28);
        assertEquals(1, enemy.kind);
        emu.press(-5);
        // Enemy 0 is expected to start at 3 health, so one fire must lower it.
        assertTrue(enemy.health < 3);
        while (enemy.health > 0) {
            // The enemy is placed 28 pixels ahead again before each press, wherever it has moved
            // since.
            enemyAhead(0, 28);
            emu.press(-5);
        }
        emu.waitFor("the defeat", new Emulator.Check() { public boolean ok() { return emu.game.enemiesDefeated == 1; } });
        // Defeating this kind-1 enemy must add exactly 20 experience.
        assertEquals(experience + 20, emu.game.player.experience);
    }

    @Test
    @Order(4)
    void touchingAnEnemyCostsAHeart() throws Exception {
        // Zero pixels puts the enemy on the player, so contact alone must cost one heart (3 to 2)
        // and count one hit.
        enemyAhead(1, 0);
        emu.waitFor("the hit", new Emulator.Check() { public boolean ok() { return emu.game.player.health == 2; } });
        assertEquals(1, emu.game.hitCount);
    }

    @Test
    @Order(5)
    void itemsHealScoreAndAddTime() throws Exception {
        // The heart brings health back to 3 after the previous test's hit.
        emu.bringToPlayer(2);  // a heart
        emu.waitFor("the heart", new Emulator.Check() { public boolean ok() { return emu.game.player.health == 3; } });
        final int experience = emu.game.player.experience;
        Sprite coin = emu.bringToPlayer(9);
        // A coin's worth grows with its mode: mode 0 gives 10 and mode 2 gives 30.
        final int worth = 10 * (coin.mode + 1);
        emu.waitFor("the coin", new Emulator.Check() { public boolean ok() { return emu.game.player.experience == experience + worth; } });
        Sprite flag = emu.bringToPlayer(8);
        final int countdown = emu.game.countdown;
        emu.waitFor("the flag", new Emulator.Check() { public boolean ok() { return emu.game.countdown >= countdown + 5; } });
        // The flag also marks its slot, the one numbered by its subState, in the game's flags.
        assertEquals(1, emu.game.flags[flag.subState]);
    }

    @Test
    @Order(6)
    void anOrbitingPlatformCanBeBoardedAgainAfterTheCooldown() throws Exception {
        Actor a = emu.game.player;
        // The platform is built on the player's row at his column plus 8.
        final Sprite platform = new Sprite(emu.game, a, a.row, a.tileCol + 8, 35, 32, 0);
        // subState 2 marks the cooldown that must run down to 0 by itself, with no key pressed,
        // before the platform can be boarded again.
        platform.subState = 2;  // the player has just left it
        emu.game.sprites.addElement(platform);
        emu.waitFor("the cooldown to end", new Emulator.Check() { public boolean ok() { return platform.subState == 0; } });
    }
}
