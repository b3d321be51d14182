/*
 * Saves and restores progress as one record in the RMS store, written and read as a flat run of
 * big-endian ints through Data streams. The record holds a version number, the game fields, the
 * saved-level list and the packed data of each listed level taken from Board.mapData. load reads
 * the first record into Game and Board and deletes a store it cannot open or read. save rebuilds
 * the whole record and either overwrites the existing record or adds one.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Storage extends GameComponent {

    private void readState(DataInputStream input) {
        try {
            int version = input.readInt();
            // A record with a different version is ignored entirely, leaving all fields as they
            // were.
            if (version != 26) {
                return;
            }
            // If a read fails partway, the fields already assigned keep their new values; the
            // exception is swallowed.
            game.score = input.readInt();
            game.difficulty = input.readInt();
            game.bonus = input.readInt();
            game.lives = input.readInt();
            game.level = input.readInt();
            game.vibrateEnabled = input.readInt() > 0;
            game.highScore = input.readInt();
            game.gameOver = input.readInt() > 0;
            game.paused = input.readInt() > 0;
            game.board.savedLevelCount = input.readInt();
            // Must come after savedLevelCount is read; board and its mapData must already exist.
            for (int i = 0; i < game.board.savedLevelCount; i++) {
                game.board.savedLevels[i] = input.readInt();
            }
            // Levels follow in the order of the saved level list, 85 ints each.
            for (int i = 0; i < game.board.savedLevelCount; i++) {
                // Offsets come from levelOffset, so each level lands in the same slot it was
                // written from.
                int levelOffs = game.board.levelOffset(game.board.savedLevels[i]);
                for (int j = 0; j < 85; j++) {
                    game.board.mapData[levelOffs + j] = input.readInt();
                }
            }
        } catch (IOException exception) {
        }
    }

    /**
     * Layout: version 26, nine ints, the saved level count and list, then 85 ints per saved level.
     * Change it only together with readState and the version.
     */
    private void writeState(DataOutputStream output) {
        try {
            output.writeInt(26);
            output.writeInt(game.score);
            output.writeInt(game.difficulty);
            output.writeInt(game.bonus);
            output.writeInt(game.lives);
            output.writeInt(game.level);
            output.writeInt(game.vibrateEnabled ? 1 : 0);
            output.writeInt(game.highScore);
            output.writeInt(game.gameOver ? 1 : 0);
            output.writeInt(game.paused ? 1 : 0);
            output.writeInt(game.board.savedLevelCount);
            // Two saved levels make 11 + 2 + 170 = 183 ints, a 732-byte record.
            for (int i = 0; i < game.board.savedLevelCount; i++) {
                output.writeInt(game.board.savedLevels[i]);
            }
            for (int i = 0; i < game.board.savedLevelCount; i++) {
                int levelOffs = game.board.levelOffset(game.board.savedLevels[i]);
                for (int j = 0; j < 85; j++) {
                    output.writeInt(game.board.mapData[levelOffs + j]);
                }
            }
        } catch (IOException exception) {
        }
    }

    private static void deleteStore() {
        try {
            RecordStore.deleteRecordStore("3DR.TAHK2010");
        } catch (RecordStoreException exception) {
        }
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) rs.closeRecordStore();
        } catch (RecordStoreException exception) {
        }
    }

    public final boolean load() {
        RecordStore rs = null;
        try {
            // true creates the store if it is missing, so a first run finds it empty, reads
            // nothing and still returns true.
            rs = RecordStore.openRecordStore("3DR.TAHK2010", true);
            RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
            // Only the first record is read; save updates that record instead of adding another.
            if (enumeration.hasNextElement()) {
                byte[] buffer = enumeration.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream input = new DataInputStream(bais);
                readState(input);
                try {
                    input.close();
                    bais.close();
                } catch (IOException exception) {
                    // Ignore stream close error
                }
            }
            rs.closeRecordStore();
            return true;
        } catch (RecordStoreException exception) {
            // A store that cannot be opened or read is closed and deleted, so the next save starts fresh.
            closeStore(rs);
            deleteStore();
            return false;
        }
    }

    public final boolean save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("3DR.TAHK2010", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(baos);
            // A stream error is ignored, and whatever bytes were written are still stored.
            try {
                writeState(output);
                output.close();
                baos.close();
            } catch (IOException exception) {
                // Ignore stream error
            }
            byte[] data = baos.toByteArray();
            // The one record is overwritten in place, so a write that fails keeps the previous save.
            RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
            if (enumeration.hasNextElement()) {
                rs.setRecord(enumeration.nextRecordId(), data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            return true;
        } catch (RecordStoreException exception) {
            // Unlike load, a failed save leaves the store in place.
            closeStore(rs);
            return false;
        }
    }
}
