/*
 * Tests game progress kept in the emulator's record store: a round trip of every saved field plus
 * one saved map, a record with another layout that loadProgress must ignore, and a save on nearly
 * full storage that must leave the earlier record readable.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.util.RecordStoreImpl;
import org.junit.Test;

public class StorageTest extends Phone {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void everyFieldAndSavedMapSurvive() {
        Board board = game.board;
        board.generateLevel();
        board.saveLevel(4);
        int[][] cells = new int[26][];
        // Each of the 26 columns is cloned so the final comparison uses values taken before
        // saving, not the same arrays that resetLevel(4) later rewrites.
        for (int x = 0; x < 26; x++) cells[x] = board.cells[x].clone();
        game.score = 123;
        game.difficulty = 7;
        game.bonus = 4;
        game.lives = 2;
        game.level = 9;
        game.vibrateEnabled = false;
        game.highScore = 2;
        game.gameOver = true;
        game.paused = true;
        game.saveProgress();

        // Every field, savedLevelCount and slot 4's 85 map entries are set away from their saved
        // values, so each assertion below passes only if loadProgress read it back.
        game.score = game.difficulty = game.bonus = game.lives = game.level = game.highScore = 0;
        game.vibrateEnabled = true;
        game.gameOver = game.paused = false;
        board.savedLevelCount = 0;
        for (int i = 0; i < 85; i++) board.mapData[board.levelOffset(4) + i] = 0;
        game.loadProgress();

        assertArrayEquals(new int[]{123, 7, 4, 2, 9, 2}, new int[]{game.score, game.difficulty, game.bonus, game.lives, game.level, game.highScore});
        assertFalse(game.vibrateEnabled);
        assertTrue(game.gameOver && game.paused);
        assertEquals(1, board.savedLevelCount);
        // Rebuilding slot 4 from the reloaded map data must reproduce the generated cells exactly.
        board.resetLevel(4);
        assertArrayEquals(cells, board.cells);
    }

    @Test
    public void recordOfAnotherVersionChangesNothing() throws Exception {
        RecordStore.deleteRecordStore("3DR.TAHK2010");
        RecordStore store = RecordStore.openRecordStore("3DR.TAHK2010", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Eleven ints written straight into the store form a record loadProgress rejects, so the
        // values set next must survive the load.
        for (int value : new int[]{25, 900, 9, 9, 9, 9, 0, 9, 1, 1, 0}) out.writeInt(value);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        game.score = 5;
        game.level = 1;
        game.vibrateEnabled = true;
        game.gameOver = false;
        game.loadProgress();
        assertEquals(5, game.score);
        assertEquals(1, game.level);
        assertTrue(game.vibrateEnabled);
        assertFalse(game.gameOver);
    }

    @Test
    public void saveOnFullStorageKeepsThePreviousSave() {
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager files = host.getRecordStoreManager();
        // An array lets the anonymous manager read the current limit; dropping it to 10 bytes
        // makes the second save fail.
        int[] available = {1048576};
        FileRecordStoreManager small = new FileRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return available[0];
            }
        };
        small.init(host);
        host.setRecordStoreManager(small);
        try {
            game.score = 123;
            game.saveProgress();
            available[0] = 10;
            game.score = 456;
            game.saveProgress();
            game.score = 0;
            game.loadProgress();
            assertEquals(123, game.score);
        } finally {
            // Puts the original manager back even when the assertion fails, so other tests do not
            // run under the 10-byte limit.
            host.setRecordStoreManager(files);
        }
    }
}
