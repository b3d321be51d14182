/*
 * Plays levels on the running game with spawning effectively off, placing bullets and cells by
 * hand to check shooting, winning and losing. Board and bullet edits are made under the canvas
 * lock, so they land between ticks.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest extends Phone {
    private GameScreen screen;

    @BeforeClass
    public static void noEnemiesUnlessPlaced() {
        // With the interval at Integer.MAX_VALUE, the spawn check in GameScreen.tick passes only
        // when frameCount is a multiple of it.
        Target.spawnInterval = Integer.MAX_VALUE;
    }

    /** Starts a new game of the level on a cleared board with the player at 10, 20. */
    private void playCleared(int level) {
        start();
        game.level = level;
        // FIRE on the main menu's first item starts play on game.level.
        press(FIRE);
        screen = (GameScreen) game.canvas.current;
        synchronized (game.canvas) {
            for (int x = 0; x < 26; x++) {
                for (int y = 0; y < 26; y++) {
                    screen.board.cells[x][y] = 0;
                }
            }
            screen.player.setPosition(10, 20);
        }
    }

    private void fly(int shot, int x, int y, int stepY) {
        synchronized (game.canvas) {
            // Slot 1 is enemy slot 0's bullet. Only the vertical step is set, so the bullet flies
            // straight up or down.
            screen.shots[shot].setPosition(x, y);
            screen.shots[shot].stepY = stepY;
        }
        waitFor("the bullet to stop", () -> !screen.shots[shot].moving);
    }

    @Test
    public void newGameShowsTheLevelWithThePlayerAtItsStart() {
        start();
        game.level = 2;
        press(FIRE);
        assertTrue(game.canvas.current instanceof GameScreen);
        GameScreen screen = (GameScreen) game.canvas.current;
        Board level = new Board();
        level.resetLevel(2);
        // The playing board has its marks cleared, so the compared map is cleared the same way.
        level.clearMarks();
        assertArrayEquals(level.cells, screen.board.cells);
        assertEquals(level.playerStartX, screen.player.posX);
        assertEquals(level.playerStartY, screen.player.posY);
        BoardRenderer renderer = game.renderer;
        int x = renderer.originX + level.playerStartX * renderer.cellWidth;
        int y = renderer.originY + level.playerStartY * renderer.cellHeight;
        // Polls until the expected pixel shows at the start cell, which also waits out the first
        // frame.
        waitFor("the player's tank drawn there", () -> pixel(x + 1, y + 1) == 0x40c040);
    }

    @Test
    public void bulletClearsABrickStopsAtSteelAndPassesWaterAndForest() {
        playCleared(0);
        int[][] cells = screen.board.cells;
        // The player at 10, 20 faces up, so its bullet covers columns 10 and 11. It passes the 4s
        // on row 16 and the 3 on row 14, then stops at the bricks on row 10 and clears both.
        cells[10][16] = cells[11][16] = 4;
        cells[10][14] = 3;
        cells[10][10] = cells[11][10] = 1;
        cells[10][4] = cells[11][4] = 2;
        press(FIRE);
        waitFor("the shot", () -> !screen.shots[0].moving);
        assertEquals(10, screen.shots[0].posY);
        assertEquals(0, cells[10][10] + cells[11][10]);
        assertEquals(4, cells[10][16]);
        assertEquals(3, cells[10][14]);
        press(FIRE);
        waitFor("the second shot", () -> !screen.shots[0].moving);
        // The second shot goes on to row 4 and stops on the 2s there, which stay.
        assertEquals(4, screen.shots[0].posY);
        assertEquals(2, cells[10][4]);
    }

    @Test
    public void winAdvancesOnlyWithinTheUnlockedLevelsAndIsSaved() {
        for (int level : new int[]{3, 14}) {
            playCleared(level);
            synchronized (game.canvas) {
                // Zero counts leave no enemies to spawn and none alive, so the next tick wins.
                screen.board.enemyCounts = new int[3];
            }
            waitFor("the victory", () -> screen.ending > 0);
            waitFor("the main menu", () -> game.canvas.current instanceof MainMenu);
            waitFor("the save", () -> !game.saveRequested);
            game.level = 0;
            game.loadProgress();
            // Level 3 moves on to 4, but level 14 is the last of 15 unlocked levels and stays.
            assertEquals(level == 14 ? 14 : 4, game.level);
        }
    }

    @Test
    public void lastTankLostOrBaseHitLosesTheLevel() {
        game.lives = 1;
        playCleared(5);
        // An enemy bullet fired down from row 15 reaches the player on row 20; in this setup two
        // hits take one star.
        fly(1, 10, 15, 1);
        fly(1, 10, 15, 1);
        assertEquals("a star is taken", 0, game.lives);
        assertEquals(0, screen.ending);
        assertEquals("the tank starts again", screen.board.playerStartY, screen.player.posY);
        // lives is now 0, so the next two hits lose the level, which leaves game.level at 5.
        screen.player.setPosition(10, 20);
        fly(1, 10, 15, 1);
        fly(1, 10, 15, 1);
        assertTrue(screen.ending > 0);
        waitFor("the main menu", () -> game.canvas.current instanceof MainMenu);
        assertEquals(5, game.level);

        playCleared(5);
        // Places a base block over 12..13 and 24..25. The player's own bullet from row 21 passes
        // beside the tank at columns 10..11, hits the base and loses the level.
        screen.board.fillRect(12, 24, 2, 2, 51);
        fly(0, 12, 21, 1);
        assertTrue(screen.ending > 0);
        waitFor("the main menu", () -> game.canvas.current instanceof MainMenu);
        assertEquals(5, game.level);
    }
}
