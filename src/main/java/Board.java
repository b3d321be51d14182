/*
 * Holds a 26 by 26 grid of cell codes for one level, the packed level data it is loaded from and
 * saved to, six target slots and the enemy counts per type. loadMapData fills mapData from a
 * resource. resetLevel unpacks one level's 85 ints into cells, then placeStarts turns marked
 * blocks into targets and sets the player start. generateLevel builds a random mirrored grid, and
 * saveLevel packs cells back into mapData and records the level in savedLevels so Storage can
 * write it out. chooseActive and spawnEnemy then draw enemies from the shared counts through the
 * active target.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class Board extends GameComponent {
    /**
     * Indexed cells[x][y]. Codes 1 to 4 come from generateLevel's random areas, 50 marks target
     * blocks, 51 marks cells that setCell never overwrites, 52 marks the player start block, and 0
     * is empty.
     */
    public int[][] cells;
    /**
     * addTarget fills the first free slot, so after resetLevel the placed targets sit at the front
     * of the array.
     */
    public Target[] targets;
    public int playerStartX;
    public int playerStartY;
    /**
     * Remaining enemies for types 0, 1 and 2, set by placeStarts from the level number.
     */
    public int[] enemyCounts;
    public int activeIndex;
    public int spawnedType;
    
    /**
     * Packed levels of 85 ints each: 676 cells at eight per int need 84.5 ints, so the last int of
     * each level is half used.
     */
    public int[] mapData;
    /**
     * Wrapped level numbers whose mapData slots were written by saveLevel; only the first
     * savedLevelCount entries are in use.
     */
    public int[] savedLevels;
    public int savedLevelCount;

    public Board() {
        this.cells = new int[26][26];
        this.targets = new Target[6];
        this.playerStartX = 1;
        this.playerStartY = 1;
        this.enemyCounts = new int[3];
        this.activeIndex = 0;
        this.spawnedType = 0;
        this.savedLevels = new int[100];
        this.savedLevelCount = 0;
        initSaved();
        loadMapData();
        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Target(this);
        }
    }

    /**
     * Indices below the placed count are exactly the placed slots, because addTarget fills from
     * the front.
     */
    public final void chooseActive() {
        // Needs at least one placed target; placeStarts guarantees one.
        activeIndex = game.random.nextInt(0, countActiveTargets() - 1);
    }

    /**
     * Picks a random type among those with enemies left and takes one from the active target.
     * Returns -1 if the target refuses; otherwise returns activeIndex and sets spawnedType to the
     * type. With counts {0, 3, 1}, selected 0 means type 1 and selected 1 means type 2.
     */
    public final int spawnEnemy() {
        int selected = game.random.nextInt(0, countTypesLeft() - 1);
        // Counts types that still have enemies; on the selected one the counter becomes its type index
        int type = -1;
        for (int i = 0; i < enemyCounts.length; i++) {
            // Because && short-circuits, ++type runs only for types that have enemies left.
            if (enemyCounts[i] > 0 && selected == ++type) {
                type = i;
                break;
            }
        }
        // The type is picked from the pooled counts, but the active target must accept it;
        // takeEnemy refuses when that target is not placed.
        if (!targets[activeIndex].takeEnemy(type)) {
            return -1;
        }
        spawnedType = type;
        return activeIndex;
    }

    /**
     * Out-of-range types return 0 instead of throwing.
     */
    public final int enemiesLeft(int type) {
        if (type < 0) return 0;
        if (type >= enemyCounts.length) return 0;
        return enemyCounts[type];
    }

    public final int totalEnemiesLeft() {
        int total = 0;
        for (int i = 0; i < enemyCounts.length; i++) {
            total += enemyCounts[i];
        }
        return total;
    }

    private int countTypesLeft() {
        int count = 0;
        for (int i = 0; i < enemyCounts.length; i++) {
            if (enemyCounts[i] > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * chooseActive relies on the placed slots being the leading ones.
     */
    private int countActiveTargets() {
        int count = 0;
        for (int i = 0; i < targets.length; i++) {
            if (targets[i].placed) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills the first unplaced slot. A placed slot at the same position stops the search, so a
     * position is added only once, and a seventh distinct position is dropped.
     */
    private void addTarget(int x, int y) {
        for (int i = 0; i < targets.length; i++) {
            Target t = targets[i];
            if (!t.placed) {
                t.placed = true;
                t.x = x;
                t.y = y;
                return;
            }
            if (t.x == x && t.y == y) {
                return;
            }
        }
    }

    /**
     * Unplacing every target first lets addTarget start again at slot 0; loadLevel then rewrites
     * every cell.
     */
    public final void resetLevel(int levelIdx) {
        for (int x = 0; x < 26; x++) {
            for (int y = 0; y < 26; y++) {
                cells[x][y] = 0;
            }
        }
        for (int i = 0; i < targets.length; i++) {
            targets[i].placed = false;
        }
        loadLevel(levelIdx);
    }

    /**
     * Ignores positions off the grid and leaves any cell holding 51 untouched. Only direct writes
     * to cells, as in resetLevel, generateLevel and loadLevel, can clear a 51.
     */
    private void setCell(int x, int y, int val) {
        if (x < 0 || x >= 26) return;
        if (y < 0 || y >= 26) return;
        if (cells[x][y] != 51) {
            cells[x][y] = val;
        }
    }

    public final void fillRect(int startX, int startY, int w, int h, int val) {
        for (int y = startY; y < startY + h; y++) {
            for (int x = startX; x < startX + w; x++) {
                setCell(x, y, val);
            }
        }
    }

    /**
     * Returns -1 off the grid, so placeStarts treats edge cells as having no marked neighbour
     * there.
     */
    public final int getCell(int x, int y) {
        if (x < 0 || x > 25) return -1;
        if (y < 0 || y > 25) return -1;
        return cells[x][y];
    }

    /**
     * Writes the cell and its mirror images across both centre lines: (3, 5) also sets (22, 5),
     * (3, 20) and (22, 20).
     */
    private void markSymmetric(int x, int y, int val) {
        setCell(x, y, val);
        setCell(25 - x, y, val);
        setCell(x, 25 - y, val);
        setCell(25 - x, 25 - y, val);
    }

    /**
     * Each cell of the rectangle is mirrored, so one call marks up to four rectangles; parts
     * beyond the grid are dropped by setCell.
     */
    private void markArea(int startX, int startY, int w, int h, int val) {
        for (int y = startY; y < startY + h; y++) {
            for (int x = startX; x < startX + w; x++) {
                markSymmetric(x, y, val);
            }
        }
    }

    /**
     * Resets codes 50 and 52 to empty and keeps 51 and the tile codes.
     */
    public final void clearMarks() {
        for (int y = 0; y < 26; y++) {
            for (int x = 0; x < 26; x++) {
                if (cells[x][y] == 50 || cells[x][y] == 52) {
                    cells[x][y] = 0;
                }
            }
        }
    }

    /**
     * Reloads the packed levels from the resource, then loadProgress writes the saved levels back
     * over their slots; the reverse order would discard those edits.
     */
    public final void reloadMaps() {
        loadMapData();
        game.loadProgress();
    }

    /**
     * Negative levels become 0 and larger ones wrap by the level count. With 850 ints there are 10
     * levels, and level 23 maps to 3.
     */
    private int wrapLevel(int level) {
        int count = mapData.length / 85;
        int l = level;
        if (l < 0) l = 0;
        while (l >= count) {
            l -= count;
        }
        return l;
    }

    public final int levelOffset(int level) {
        return wrapLevel(level) * 85;
    }

    /**
     * Scans rows from top to bottom. A cell with code 50 whose left and upper neighbours are not
     * 50 is a block's top-left corner and becomes a target, so a 2 by 2 block yields one target.
     */
    private void placeStarts(int type0Count, int type1Count, int type2Count) {
        playerStartX = 8;
        playerStartY = 24;
        for (int y = 0; y < 26; y++) {
            for (int x = 0; x < 26; x++) {
                if (cells[x][y] == 50) {
                    if (getCell(x - 1, y) != 50 && getCell(x, y - 1) != 50) {
                        addTarget(x, y);
                    }
                }
                // The last 52 corner in scan order sets the player start; if there is none, the
                // start stays at (8, 24).
                if (cells[x][y] == 52
                        && getCell(x - 1, y) != 52
                        && getCell(x, y - 1) != 52) {
                    playerStartX = x;
                    playerStartY = y;
                }
            }
        }
        // Slot 0 is empty only when no corner was found, so a target is forced at the top-left
        // cell.
        if (!targets[0].placed) {
            cells[0][0] = 50;
            addTarget(0, 0);
        }
        enemyCounts[0] = type0Count;
        enemyCounts[1] = type1Count;
        enemyCounts[2] = type2Count;
    }

    /**
     * Clears the grid, then stamps random areas of codes 1, 2, 4 and 3, each mirrored into all
     * four quadrants by markArea.
     */
    public final void generateLevel() {
        for (int y = 0; y < 26; y++) {
            for (int x = 0; x < 26; x++) {
                cells[x][y] = 0;
            }
        }
        int count = game.random.nextInt(20, 40);
        for (int i = 0; i < count; i++) {
            markArea(game.random.nextInt(0, 25), game.random.nextInt(0, 25), game.random.nextInt(1, 3), game.random.nextInt(1, 3), 1);
        }
        count = game.random.nextInt(0, 15);
        for (int i = 0; i < count; i++) {
            markArea(game.random.nextInt(0, 25), game.random.nextInt(0, 25), game.random.nextInt(1, 2), game.random.nextInt(1, 2), 2);
        }
        count = game.random.nextInt(0, 5);
        for (int i = 0; i < count; i++) {
            markArea(game.random.nextInt(0, 25), game.random.nextInt(0, 25), game.random.nextInt(1, 2), game.random.nextInt(1, 2), 4);
        }
        count = game.random.nextInt(0, 5);
        for (int i = 0; i < count; i++) {
            markArea(game.random.nextInt(0, 25), game.random.nextInt(0, 25), game.random.nextInt(2, 3), game.random.nextInt(2, 3), 3);
        }
        
        int randX = game.random.nextInt(0, 11);
        int randY = game.random.nextInt(0, 2);
        // The pair is mirrored left to right: with randX 3 the blocks cover columns 3 to 4 and 21
        // to 22.
        fillRect(randX, randY, 2, 2, 50);
        fillRect(25 - randX - 1, randY, 2, 2, 50);
        
        // A second mirrored target pair sits at the side edges, drawn from a larger row range.
        randX = game.random.nextInt(0, 2);
        randY = game.random.nextInt(3, 9);
        fillRect(randX, randY, 2, 2, 50);
        fillRect(25 - randX - 1, randY, 2, 2, 50);
        
        randY = game.random.nextInt(1, 6);
        // The 51 block spans columns 12 to 13 and reaches the bottom edge when randY is 1,
        // covering rows 24 to 25.
        fillRect(12, 25 - randY, 2, 2, 51);
        
        // randX is a multiple of 6. With 0 the start block covers columns 15 to 16, and with 6 it
        // covers columns 9 to 10, one column clear of the 51 block on either side, in the same
        // rows.
        randX = 6 * game.random.nextInt(0, 1);
        fillRect(15 - randX, 25 - randY, 2, 2, 52);
    }

    /**
     * Packs cells row by row into the level's slot, four bits per cell with the code in the low
     * three. The codes are the inverse of loadLevel's, so a save followed by a load restores the
     * cells; any other value is stored as 0.
     */
    public final void saveLevel(int level) {
        int offset = levelOffset(level);
        markSaved(level);
        int shift = 0;
        for (int y = 0; y < 26; y++) {
            for (int x = 0; x < 26; x++) {
                int val = 0;
                switch (cells[x][y]) {
                    case 1:
                        val = 3;
                        break;
                    case 2:
                        val = 4;
                        break;
                    case 3:
                        val = 7;
                        break;
                    case 4:
                        val = 1;
                        break;
                    case 50:
                        val = 6;
                        break;
                    case 51:
                        val = 2;
                        break;
                    case 52:
                        val = 5;
                        break;
                }
                // Cell slot 0 uses the top nibble (shift 28) and slot 7 the lowest (shift 0); the
                // AND keeps the other cells' codes and zeroes this cell's before the add.
                int shiftedVal = val << ((7 - shift) << 2);
                int mask = 7 << ((7 - shift) << 2);
                mapData[offset] = (mapData[offset] & (mask ^ 0x7fffffff)) + shiftedVal;
                shift++;
                shift &= 7;
                // After eight cells the next int is used; 676 cells end four cells into the 85th
                // int.
                if (shift == 0) {
                    offset++;
                }
            }
        }
    }

    /**
     * level is the raw number here; only the offset is wrapped, which is why the enemy counts
     * below keep growing past the last map.
     */
    private void loadLevel(int level) {
        int offset = levelOffset(level);
        int shift = 0;
        // Each int holds eight cells, four bits per cell
        for (int y = 0; y < 26; y++) {
            for (int x = 0; x < 26; x++) {
                // Shifts this cell's nibble down and keeps its three code bits.
                int code = (mapData[offset] >> ((7 - shift) << 2)) & 7;
                cells[x][y] = 0;
                switch (code) {
                    case 1:
                        cells[x][y] = 4;
                        break;
                    case 2:
                        cells[x][y] = 51;
                        break;
                    case 3:
                        cells[x][y] = 1;
                        break;
                    case 4:
                        cells[x][y] = 2;
                        break;
                    case 5:
                        cells[x][y] = 52;
                        break;
                    case 6:
                        cells[x][y] = 50;
                        break;
                    case 7:
                        cells[x][y] = 3;
                        break;
                }
                shift++;
                shift &= 7;
                if (shift == 0) {
                    offset++;
                }
            }
        }
        // Counts grow with the raw level, not the wrapped one: level 4 gives 9, 4 and 0 enemies of
        // types 0, 1 and 2.
        int type2Count = level / 5;
        if (type2Count > 15) {
            type2Count = 15;
        }
        int type1Count = 2 + level / 2;
        if (type1Count > 10) {
            type1Count = 10;
        }
        int type0Count = 5 + level;
        if (type0Count > 10) {
            type0Count = 10;
        }
        placeStarts(type0Count, type1Count, type2Count);
    }

    /**
     * Adds the wrapped level only once; when all 100 slots are in use, the last entry is replaced.
     */
    private void markSaved(int level) {
        int wrapped = wrapLevel(level);
        for (int i = 0; i < savedLevelCount; i++) {
            if (savedLevels[i] == wrapped) {
                return;
            }
        }
        if (savedLevelCount < savedLevels.length) savedLevelCount++;
        savedLevels[savedLevelCount - 1] = wrapped;
    }

    /**
     * Removes an entry by moving the last one into the freed slot, so list order is not kept.
     */
    public final void unmarkSaved(int level) {
        int wrapped = wrapLevel(level);
        for (int i = 0; i < savedLevelCount; i++) {
            if (savedLevels[i] == wrapped) {
                savedLevelCount--;
                if (savedLevelCount > 0) {
                    savedLevels[i] = savedLevels[savedLevelCount];
                }
                return;
            }
        }
    }

    /**
     * Reads a count and then that many ints. Errors are swallowed. mapData is replaced before the
     * loop, so a failure partway through leaves the remaining ints zero.
     */
    private void loadMapData() {
        try {
            InputStream inputStream = getClass().getResourceAsStream("/l.bin");
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int count = dataInputStream.readInt();
            mapData = new int[count];
            for (int i = 0; i < count; i++) {
                mapData[i] = dataInputStream.readInt();
            }
            dataInputStream.close();
        } catch (Exception e) {
            // Ignore Exception
        }
    }

    private void initSaved() {
        savedLevelCount = 0;
    }
}
