/*
 * Checks Board's level storage, level index wrapping, removal from the saved list and choice of
 * spawn type, each test on a fresh Board.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {
    private final Board board = new Board();

    @Test
    public void savedLevelKeepsEveryCellCode() {
        int[] codes = {0, 1, 2, 3, 4, 50, 51, 52};
        int[][] cells = new int[26][26];
        for (int x = 0; x < 26; x++) {
            for (int y = 0; y < 26; y++) {
                // (x + 3y) mod 8 spreads all eight codes over the board. Loading level 0 in
                // between proves that level 7 comes back from its saved copy.
                cells[x][y] = codes[(x + 3 * y) % 8];
                board.cells[x][y] = cells[x][y];
            }
        }
        board.saveLevel(7);
        board.resetLevel(0);
        board.resetLevel(7);
        assertArrayEquals(cells, board.cells);
    }

    @Test
    public void levelOffsetWraps() {
        // The map data holds 15 levels of 85 entries each. Indices wrap modulo 15, so 16 gives 85
        // and 44 gives 14 * 85, while -1 gives 0.
        assertEquals(15 * 85, board.mapData.length);
        assertEquals(0, board.levelOffset(15));
        assertEquals(85, board.levelOffset(16));
        assertEquals(14 * 85, board.levelOffset(44));
        assertEquals(0, board.levelOffset(-1));
    }

    @Test
    public void unmarkSavedDropsOnlyThatLevel() {
        board.saveLevel(1);
        board.saveLevel(2);
        board.saveLevel(3);
        // 17 wraps to level 2, so levels 1 and 3 remain, in either order.
        board.unmarkSaved(17);
        assertEquals(2, board.savedLevelCount);
        assertEquals(1 + 3, board.savedLevels[0] + board.savedLevels[1]);
        assertTrue(board.savedLevels[0] == 1 || board.savedLevels[0] == 3);
    }

    @Test
    public void spawnEnemyTakesOnlyTypesWithEnemiesLeft() {
        board.resetLevel(0);
        for (int[] counts : new int[][]{{0, 10, 0}, {6, 0, 4}}) {
            // A clone is used because spawning draws from board.enemyCounts, while counts keeps
            // the starting numbers for the check.
            board.enemyCounts = counts.clone();
            while (board.totalEnemiesLeft() > 0) {
                assertEquals("no refusal while enemies remain", 0, board.spawnEnemy());
                assertTrue(board.spawnedType >= 0 && counts[board.spawnedType] > 0);
            }
        }
    }
}
