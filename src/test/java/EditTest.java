/*
 * Drives the map editor with key presses through the shop and checks that edits are saved, played,
 * generated and undone.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EditTest extends Phone {
    private GameScreen screen;

    /** Opens the bought editor on the level from the shop's first item. */
    private void openEditor(int level) {
        start();
        game.gameOver = true;
        game.level = level;
        // DOWN DOWN FIRE opens the shop, three UPs reach its first item, and two FIREs reach the
        // editor.
        press(DOWN, DOWN, FIRE, UP, UP, UP, FIRE, FIRE);
        assertTrue(game.menuActive);
        screen = (GameScreen) game.canvas.current;
    }

    private static int[][] levelFromFile(int level) {
        // A separate Board gives the level's stored map to compare with the edited board.
        Board board = new Board();
        board.resetLevel(level);
        return board.cells;
    }

    private void place(int item) {
        // '0' opens the picker and LEFT moves from the reset index 1 to 0, so `item` RIGHT presses
        // pick PICKER_VALUES[item].
        press('0', LEFT);
        for (int i = 0; i < item; i++) press(RIGHT);
        press(FIRE);
    }

    @Test
    public void placedAndSavedBlockIsKeptInTheRecordStore() {
        openEditor(3);
        assertNotEquals(4, levelFromFile(3)[12][12]);
        place(4);
        press('*');
        assertFalse("the saved level is played", game.menuActive);
        // Reloading from storage shows the block came back from the saved level and not from
        // memory; the 2x2 block covers cells 12..13.
        game.board.reloadMaps();
        game.board.resetLevel(3);
        assertEquals(4, game.board.cells[12][12]);
        assertEquals(4, game.board.cells[13][13]);
    }

    @Test
    public void savedLevelIsPlayedFromItsNewPlayerStart() {
        openEditor(5);
        // Twelve RIGHT and DOWN pairs move the cursor from 12, 12 to 24, 24, and the value 52
        // placed there becomes the player start.
        for (int i = 0; i < 12; i++) press(RIGHT, DOWN);
        place(7);
        press('*');
        assertFalse(game.menuActive);
        assertEquals(24, screen.player.posX);
        assertEquals(24, screen.player.posY);
    }

    @Test
    public void poundWithTheGeneratorMakesANewLevel() {
        game.paused = true;
        openEditor(0);
        // With game.paused set, '#' builds a generated map for level 1 instead of loading it.
        press('#');
        assertEquals(1, game.level);
        assertFalse(java.util.Arrays.deepEquals(levelFromFile(1), game.board.cells));
        int marks = 0;
        for (int[] column : game.board.cells) {
            for (int cell : column) {
                if (cell == 50) marks |= 1;
                if (cell == 51) marks |= 2;
                if (cell == 52) marks |= 4;
            }
        }
        assertEquals("enemy starts, base and player start", 7, marks);
    }

    @Test
    public void leftSoftKeyBringsBackTheLevelsOwnMap() {
        openEditor(4);
        place(2);
        // RIGHT_SOFT returns to the main menu, so the editor can be reopened on the saved level.
        press('*', RIGHT_SOFT);
        openEditor(4);
        assertEquals(2, game.board.cells[12][12]);
        press(LEFT_SOFT);
        assertArrayEquals(levelFromFile(4), game.board.cells);
        game.loadProgress();
        for (int i = 0; i < game.board.savedLevelCount; i++) {
            assertNotEquals(4, game.board.savedLevels[i]);
        }
    }
}
