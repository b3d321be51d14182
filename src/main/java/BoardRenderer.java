/*
 * Draws a 26x26 cell map and the screens built on it, using cell values from game.board.cells: 1
 * brick, 2 steel, 3 forest, 4 water, 51 base, and 50 and 52 as start marks. layout() must run
 * before any paint method, because it sets the square cell size and the originX/originY offsets
 * that every method uses to turn a cell index into pixels. paintObjects fills the margins and
 * draws the ground-level cells. paintForest is a separate pass, so the caller decides what it
 * covers. paintStartMarks, paintSelection and paintPicker serve map editing, while paintStars and
 * paintCounter draw into the status strip placed by layout().
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 26x26 xaritani, panelni va blok tanlovini chizadi. */
public final class BoardRenderer extends GameComponent {

    /**
     * All images are taken from game.resources while the fields initialize, so the cache must
     * already be loaded when this renderer is built. A name the cache lacks is loaded directly by
     * path, and that load can yield null.
     */
    private Image brickImage = game.resources.getImage("b");
    private Image steelImage = game.resources.getImage("s");

    private Image forestImage = game.resources.getImage("f");
    private Image waterImage = game.resources.getImage("w");

    private Image baseImage = game.resources.getImage("x");
    /**
     * Scratch image the size of the steel picture. paintObjects redraws it for every 2x2 block
     * that holds steel, so its contents only last for the block being drawn.
     */
    public Image steelBuffer;
    /**
     * Equals originY after layout() and is used only to derive topMargin.
     */
    public int offsetY;
    /**
     * Gap that centres a 19-pixel status strip in the bottom margin. bottomY is the top edge of
     * that strip.
     */
    public int topMargin;
    public int bottomY;
    private Image playerStartImage = game.resources.getImage("h1");
    private Image enemyStartImage = game.resources.getImage("tank10");
    /**
     * Digit images md0 to md9, indexed by the digit value.
     */
    private Image[] numberImages = new Image[10];
    public Image victoryImage = game.resources.getImage("vic");
    /**
     * Index 0 is the dim star and index 1 is the lit star.
     */
    private Image[] starImages = new Image[2];

    /**
     * Pixel position of cell (0,0). It can be negative when rounding the cell size up makes the
     * map larger than the screen, and paintBackground then skips that margin.
     */
    public int originX;
    public int originY;
    public int cellWidth;
    public int cellHeight;

    public BoardRenderer() {
        steelBuffer = Image.createImage(steelImage.getWidth(),
                steelImage.getHeight());
        // Loads the digit images that paintCounter indexes by value.
        for (int i = 0; i < 10; i++) numberImages[i] = game.resources.getImage("md" + i);
        starImages[0] = game.resources.getImage("star0");
        starImages[1] = game.resources.getImage("star1");
    }

    /** Hayot markerini pastki status panellari bo'ylab teng taqsimlash. */
    public final void paintStars(Graphics g) {
        // The dim star's width centres three stars with 1-pixel gaps. For example, a 12-pixel star
        // on a 176-pixel screen gives 39 pixels in total and a left edge of (176-39)/2 = 68.
        Image starDim = starImages[0];
        int starLeft = (game.screenWidth - (starDim.getWidth() + 1) * 3) / 2;
        // Centres the stars vertically inside the 19-pixel strip that starts at
        // game.renderer.bottomY.
        int starTop = game.renderer.bottomY + (19 - starDim.getHeight()) / 2;
        for (int s = 0; s < 3; s++) {
            Image si = starImages[1];
            // Star s is lit only while game.lives > s. Two lives light stars 0 and 1, and zero or
            // negative lives leave all three dim.
            if (game.lives <= s) si = starImages[0];
            g.drawImage(si, starLeft + (si.getWidth() + 1) * s, starTop, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** Qiymatni ikki xonali rasmli raqam sifatida chizish. */
    public final void paintCounter(Graphics g, int value, int x, int y) {
        // Negative values are drawn as 00, and only the last two digits are shown, so 123 draws 2
        // and 3. The second digit sits 13 pixels to the right.
        if (value < 0) value = 0;
        g.drawImage(numberImages[value / 10 % 10], x, y, Graphics.LEFT | Graphics.TOP);
        g.drawImage(numberImages[value % 10], x + 13, y, Graphics.LEFT | Graphics.TOP);
    }

    /** 26x26 kartaga mos keladigan kvadrat bloklar katakchasi o'lchamini kiritish. */
    public final void layout() {
        // Halves screen size / 13, rounding up, so that 26 cells roughly span the screen. For a
        // 176x208 screen this gives 176/13 = 13, odd, so 7 wide, and 208/13 = 16, even, so 8 high.
        cellWidth = game.screenWidth / 13;
        if (cellWidth % 2 != 0) cellWidth = (cellWidth + 1) / 2;
        else cellWidth /= 2;
        cellHeight = game.screenHeight / 13;
        if (cellHeight % 2 != 0) cellHeight = (cellHeight + 1) / 2;
        else cellHeight /= 2;
        // A 176-pixel-wide screen at least 156 high is forced to 6x6 cells, so 26 cells take
        // exactly 156 pixels.
        if (game.screenWidth == 176) {
            if (game.screenHeight >= 156) {
                cellWidth = 6;
                cellHeight = 6;
            }
        }
        // Keeps the smaller side, so cells stay square and the whole map fits the tighter
        // dimension.
        if (cellWidth < cellHeight) cellHeight = cellWidth;
        else cellWidth = cellHeight;
        // Centres the map. For 176x208 with 6-pixel cells, originX = (176-156)/2 = 10 and originY
        // = 26. Then topMargin = (26-19)/2 = 3 and bottomY = 208-19-3 = 186.
        originX = (game.screenWidth - (cellWidth * 26)) / 2;
        originY = (game.screenHeight - (cellHeight * 26)) / 2;
        offsetY = (game.screenHeight - (cellHeight * 26)) / 2;
        topMargin = (offsetY - 19) / 2;
        bottomY = game.screenHeight - 19 - topMargin;
    }

    /** 50 va 52 qiymatli kataklarni bo'yab, ularning rasmlarini chizish. */
    public final void paintStartMarks(Graphics g) {
        // First pass colours every start-mark cell: cyan for 50 and yellow for 52.
        for (int cellY = 0; cellY < 26; cellY++) {
            for (int cellX = 0; cellX < 26; cellX++) {
                int fill = 0;
                switch (game.board.cells[cellX][cellY]) {
                    case 50:
                        fill = 0x00ffff;
                        break;
                    case 52:
                        fill = 0xffff00;
                        break;
                }
                if (fill != 0) {
                    g.setColor(fill);
                    g.fillRect(originX + cellX * cellWidth, originY + cellY
                            * cellHeight, cellWidth, cellHeight);
                }
            }
        }
        // Second pass draws each mark's image once, at its top-left cell. A cell is skipped when
        // its left or upper neighbour holds 50 or 52, so a mark just right of or below any mark,
        // even of the other type, gets no image. Neighbours go through getCell because cellX - 1
        // and cellY - 1 reach -1 on the first column and row.
        for (int cellY = 0; cellY < 26; cellY++) {
            for (int cellX = 0; cellX < 26; cellX++) {
                if (game.board.getCell(cellX - 1, cellY) == 50) continue;
                if (game.board.getCell(cellX, cellY - 1) == 50) continue;
                if (game.board.getCell(cellX - 1, cellY) == 52) continue;
                if (game.board.getCell(cellX, cellY - 1) == 52) continue;
                switch (game.board.cells[cellX][cellY]) {
                    case 50:
                        g.drawImage(enemyStartImage, originX + cellX * cellWidth,
                                originY + cellY * cellHeight, Graphics.LEFT
                                        | Graphics.TOP);
                        break;
                    case 52:
                        g.drawImage(playerStartImage, originX + cellX * cellWidth,
                                originY + cellY * cellHeight, Graphics.LEFT
                                        | Graphics.TOP);
                        break;
                }
            }
        }
    }

    /**
     * Tiles the background first, then greys every margin outside the 26x26 area. Each margin is
     * drawn only if it has a positive size.
     */
    private void paintBackground(Graphics g) {
        game.tileImage(g, game.backgroundImage);
        g.setColor(0x666666);
        if (originX > 0) g.fillRect(0, 0, originX, game.screenHeight);
        if (originY > 0) g.fillRect(0, 0, game.screenWidth, originY);
        int right = originX + cellWidth * 26;
        if (right < game.screenWidth) g.fillRect(right, 0, game.screenWidth
                - right, game.screenHeight);
        int bottom = originY + cellHeight * 26;
        if (bottom < game.screenHeight) g.fillRect(0, bottom, game.screenWidth,
                game.screenHeight - bottom);
    }

    /**
     * Fills quadrant (sx, sy), where each is 0 or 1, of the steel buffer with the ground colour,
     * in coordinates relative to the buffer.
     */
    private void paintGroundCell(Graphics g, int sx, int sy) {
        g.setColor(0x2b2a13);
        g.fillRect(sx * cellWidth, sy * cellHeight, cellWidth, cellHeight);
    }

    /** Fonni, 2 qiymatli kataklar uchun yig'ma rasmni va qolgan bloklarni chizish. */
    public final void paintObjects(Graphics g) {
        paintBackground(g);
        // Steel is drawn per 2x2 block anchored at even coordinates, so cellX + 1 and cellY + 1
        // reach at most 25 and stay in range.
        for (int cellY = 0; cellY < 26; cellY++) {
            for (int cellX = 0; cellX < 26; cellX++) {
                if (cellY % 2 == 0 && cellX % 2 == 0) {
                    if (game.board.cells[cellX][cellY] == 2
                            || game.board.cells[cellX + 1][cellY] == 2
                            || game.board.cells[cellX][cellY + 1] == 2
                            || game.board.cells[cellX + 1][cellY + 1] == 2) {
                        // Starts from the full steel picture, then covers each quadrant that is
                        // not steel with ground. A block whose only steel cell is the top-left one
                        // therefore shows just that quarter.
                        Graphics bg = steelBuffer.getGraphics();
                        bg.drawImage(steelImage, 0, 0, Graphics.LEFT
                                | Graphics.TOP);
                        if (game.board.cells[cellX][cellY] != 2) paintGroundCell(bg, 0, 0);
                        if (game.board.cells[cellX + 1][cellY] != 2) paintGroundCell(bg, 1, 0);
                        if (game.board.cells[cellX][cellY + 1] != 2) paintGroundCell(bg, 0, 1);
                        if (game.board.cells[cellX + 1][cellY + 1] != 2) paintGroundCell(bg, 1, 1);

                        g.drawImage(steelBuffer, originX + cellX * cellWidth, originY
                                + cellY * cellHeight, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }
        // Runs after the steel pass, so a brick, water or base cell inside a partly steel block is
        // drawn over the ground patch covering its quadrant.
        for (int cellY = 0; cellY < 26; cellY++) {
            for (int cellX = 0; cellX < 26; cellX++) {
                if (game.board.cells[cellX][cellY] == 1) {
                    g.drawImage(brickImage, originX + cellX * cellWidth,
                            originY + cellY * cellHeight, Graphics.LEFT
                                    | Graphics.TOP);
                }
                if (game.board.cells[cellX][cellY] == 4) {
                    g.drawImage(waterImage, originX + cellX * cellWidth,
                            originY + cellY * cellHeight, Graphics.LEFT
                                    | Graphics.TOP);
                }
                // Like the start marks, the base image is drawn only at the top-left cell of a
                // group of 51 cells. The cellX > 0 and cellY > 0 guards avoid index -1.
                if (game.board.cells[cellX][cellY] == 51) {
                    boolean paint = true;
                    if (cellX > 0) {
                        if (((game.board.cells[cellX - 1][cellY] == 51))) paint = false;
                    }
                    if (cellY > 0) {
                        if (((game.board.cells[cellX][cellY - 1] == 51))) paint = false;
                    }
                    if (paint) {
                        g.drawImage(baseImage, originX + cellX * cellWidth,
                                originY + cellY * cellHeight, Graphics.LEFT
                                        | Graphics.TOP);
                    }
                }
            }
        }
    }

    /** 3 qiymatli kataklar rasmini chizish. */
    public final void paintForest(Graphics g) {
        // Separate pass over forest cells only, so the caller can paint it on top of other layers.
        for (int cellY = 0; cellY < 26; cellY++) {
            for (int cellX = 0; cellX < 26; cellX++) {
                if (game.board.cells[cellX][cellY] == 3) {
                    g.drawImage(forestImage, originX + cellX * cellWidth,
                            originY + cellY * cellHeight, Graphics.LEFT
                                    | Graphics.TOP);
                }
            }
        }
    }

    /** Ustiga cursor hozirda turgan blokni yorqin to'rtburchak bilan ajratib ko'rsatish. */
    public final void paintSelection(Graphics g, int cellX, int cellY, int blink) {
        // Frames the cell one pixel outside its edges. An even blink counter gives red and an odd
        // one gives white, so a counter that rises each frame makes it flash.
        int x = originX + cellX * cellWidth;
        int y = originY + cellY * cellHeight;
        g.setColor(0xffffff);
        if (blink % 2 == 0) g.setColor(0xff0000);
        g.drawRect(x - 1, y - 1, cellWidth + 2, cellHeight + 2);
    }

    /**
     * Fills a 2x2-cell box by repeating a one-cell image. The picker uses it for brick, forest and
     * water.
     */
    private void paintTiled(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
        g.drawImage(img, x + cellWidth, y, Graphics.LEFT | Graphics.TOP);
        g.drawImage(img, x, y + cellHeight, Graphics.LEFT | Graphics.TOP);
        g.drawImage(img, x + cellWidth, y + cellHeight, Graphics.LEFT
                | Graphics.TOP);
    }

    /** Gorizontal panelda blok tanlovini chizish. */
    public final void paintPicker(Graphics g, int index, int blink) {
        // The panel is two cells tall with 7 pixels of padding above and below, centred
        // vertically. A white fill with a grey fill one pixel inside leaves white lines at its top
        // and bottom.
        int pickerHeight = cellHeight * 2 + 7 + 7;
        int top = (game.screenHeight - pickerHeight) / 2;
        g.setColor(0xffffff);
        g.fillRect(0, top, game.screenWidth, pickerHeight);
        g.setColor(0xcccccc);
        g.fillRect(0, top + 1, game.screenWidth, pickerHeight - 2);
        int itemY = top + 7;
        // Item i is centred in the i-th of eight equal slots, at screenWidth*(2i+1)/16, minus one
        // cell for half of the 2-cell box. With width 176 and 6-pixel cells, item 0 starts at 5
        // and item 7 at 159.
        for (int i = 0; i < 8; i++) {
            int itemX = (game.screenWidth * (1 + i * 2)) / 16 - cellWidth;
            g.setColor(0);
            // Item index order matches the cell values: 0 empty, 1 brick, 2 steel, 3 forest, 4
            // water. Items 5, 6 and 7 match marks 50, 51 and 52, and 5 and 7 reuse the cyan and
            // yellow of paintStartMarks.
            if (i == 5) g.setColor(0x00ffff);
            if (i == 7) g.setColor(0xffff00);
            g.fillRect(itemX, itemY, cellWidth * 2, cellHeight * 2);
            if (i == 1) paintTiled(g, brickImage, itemX, itemY);
            if (i == 2) g.drawImage(steelImage, itemX, itemY, Graphics.LEFT
                    | Graphics.TOP);
            if (i == 3) paintTiled(g, forestImage, itemX, itemY);
            if (i == 4) paintTiled(g, waterImage, itemX, itemY);
            if (i == 6) g.drawImage(baseImage, itemX, itemY,
                    Graphics.LEFT | Graphics.TOP);
            if (i == 5) g.drawImage(enemyStartImage, itemX, itemY,
                    Graphics.LEFT | Graphics.TOP);
            if (i == 7) g.drawImage(playerStartImage, itemX, itemY, Graphics.LEFT
                    | Graphics.TOP);
            // Outlines the item at index in the same red/white blink as paintSelection.
            if (i == index) {
                g.setColor(0xffffff);
                if (blink % 2 == 0) g.setColor(0xff0000);
                g.drawRect(itemX - 1, itemY - 1, cellWidth * 2, cellHeight * 2);
            }
        }
    }
}
