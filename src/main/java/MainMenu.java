/*
 * Draws a five-entry menu of bevelled bands over either overlay art or footer art, and turns key
 * presses into settings changes and key codes for the canvas. paint redraws only while active is
 * set and then clears it; onKeyPressed sets it again, so the screen is repainted after each key.
 * Entry 1 toggles vibration and saves it, and entry 3 opens an external link through the MIDlet.
 * tick also writes progress whenever saveRequested has been set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen {
    private int selected = 0;
    /**
     * Index 1 is the vibration toggle; paint swaps in a different label when vibration is off.
     */
    private String[] menuItems = new String[]{"Yangi o'yin", "Qaltirash: bor", "Magazin", "Boshqa o'yinlar", "Chiqish"};
    private Image logoImage = game.resources.getImage("biglogo");
    private Image panelLeft = game.resources.getImage("pnl");
    private Image panelCenter = game.resources.getImage("pnc");
    private Image panelRight = game.resources.getImage("pnr");

    /**
     * Draws one band row by row. steps is width / 26, so at width 128 with 20 rows the first four
     * rows lose 4, 3, 2 and 1 pixels on the right and the last three lose 1, 2 and 3 on the left,
     * cutting the top-right and bottom-left corners.
     */
    private void drawPanel(Graphics g, int x, int y, int panelWidth, int rows, boolean selectedBand) {
        int steps = this.width / 26;
        for (int row = 0; row < rows; row++) {
            int rowX = x;
            int rowWidth = panelWidth;
            if (row < steps) {
                rowWidth -= steps - row;
            }
            if (row > rows - steps) {
                rowWidth -= steps - (rows - row);
                rowX += steps - (rows - row);
            }
            g.setColor(0xcc9933);
            if (selectedBand) {
                g.setColor(0xffcc00);
            }
            // The first and last rows are white. Even rows and the last row are filled; odd rows
            // are filled only on the selected band, which gives the stripes.
            if (row == 0 || row == rows - 1) {
                g.setColor(0xffffff);
            }
            if (row % 2 == 0 || row == rows - 1) {
                g.fillRect(rowX, y + row, rowWidth, 1);
            } else if (selectedBand) {
                g.setColor(0xcc9933);
                g.fillRect(rowX, y + row, rowWidth, 1);
            }
            // Single white pixels close each row at both ends.
            g.setColor(0xffffff);
            g.fillRect(rowX, y + row, 1, 1);
            g.fillRect((rowX + rowWidth) - 1, y + row, 1, 1);
        }
    }

    /**
     * Used when no frame image is loaded: the logo goes at top centre and a 34-pixel stack of
     * coloured strips across the bottom, with panel images at the corners; the centre panel
     * appears only above width 170.
     */
    private void drawFooter(Graphics g) {
        g.drawImage(this.logoImage, this.width / 2, 5, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        g.fillRect(0, this.height - 34, this.width, 34);
        g.setColor(0x4e532e);
        g.fillRect(0, this.height - 33, this.width, 33);
        g.setColor(0xc1cd8c);
        g.fillRect(0, this.height - 32, this.width, 32);
        g.setColor(0x637a12);
        g.fillRect(0, this.height - 31, this.width, 31);
        g.setColor(0x586620);
        g.fillRect(0, this.height - 1, this.width, 1);
        g.drawImage(this.panelLeft, 0, this.height - this.panelLeft.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.panelRight, this.width - this.panelRight.getWidth(), this.height - this.panelRight.getHeight(), Graphics.TOP | Graphics.LEFT);
        if (this.width > 170) {
            g.drawImage(this.panelCenter, (this.width / 2) - 6, this.height - this.panelCenter.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void paint(Graphics g) {
        if (!this.active) {
            return;
        }
        this.active = false;
        javax.microedition.lcdui.Font f = g.getFont();
        // Each entry takes the font height plus 8; bands are 2 pixels shorter, which leaves a gap.
        int itemHeight = f.getHeight() + 8;
        int totalHeight = this.menuItems.length * itemHeight;
        int startY;
        // Entries that fit are centred; otherwise the list scrolls so the selected entry's top
        // sits at mid-height. Height 128 with a 14-pixel font gives entries of 22, a total of 110
        // and startY 9.
        if (totalHeight < this.height) {
            startY = (this.height - totalHeight) / 2;
        } else {
            startY = (this.height / 2) - (this.selected * itemHeight);
        }
        paintBackground(g);
        if (game.frameImage != null) {
            paintOverlays(g);
        } else {
            drawFooter(g);
        }
        for (int i = 0; i < this.menuItems.length; i++) {
            drawPanel(g, this.width / 24, startY, this.width - (this.width / 12), itemHeight - 2, this.selected == i);
            String label = this.menuItems[i];
            if (i == 1 && !game.vibrateEnabled) {
                label = "Qaltirash: yo'q";
            }
            // The label is drawn four times, offset by one pixel, in 0x666633, then in white on
            // top; anchor 17 is TOP | HCENTER.
            g.setColor(0x666633);
            g.drawString(label, (this.width / 2) + 1, startY + 3, 17);
            g.drawString(label, (this.width / 2) + 0, startY + 4, 17);
            g.drawString(label, (this.width / 2) - 1, startY + 3, 17);
            g.drawString(label, (this.width / 2) + 0, startY + 2, 17);
            g.setColor(0xffffff);
            g.drawString(label, this.width / 2, startY + 3, 17);
            startY += itemHeight;
        }
    }

    /**
     * Key values 1, 6 and 8 equal the MIDP Canvas game actions UP, DOWN and FIRE. Selection stops
     * at the first and last entries.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            case 1:
                if (this.selected > 0) {
                    this.selected--;
                }
                break;
            case 6:
                if (this.selected < this.menuItems.length - 1) {
                    this.selected++;
                }
                break;
            case 8:
                switch (this.selected) {
                    // Leaves the menu and forwards key code 17; codes 19 and 0 below are likewise
                    // passed to the canvas's handler.
                    case 0:
                        game.menuActive = false;
                        game.handleKey(17);
                        break;
                    case 1:
                        game.vibrateEnabled = !game.vibrateEnabled;
                        // The toggle is stored at once, so it persists across restarts.
                        game.saveProgress();
                        break;
                    case 2:
                        game.handleKey(19);
                        break;
                    case 3:
                        try {
                            String moreGames = "http://games.example";
                            // The MenuLink application property, when present, replaces the
                            // default link; one known link ending is swapped for a fixed link.
                            String midletLink = game.midlet.getAppProperty("MenuLink");
                            if (midletLink != null) {
                                moreGames = midletLink.trim();
                            }
                            if (moreGames.endsWith("portal.example/event.php?v=1")) {
                                moreGames = "http://portal.example/event.php?v=272&d=PARTNER_ID";
                            }
                            // A failed request is ignored; code 0 is forwarded either way.
                            game.midlet.platformRequest(moreGames);
                        } catch (IOException exception) {
                            // Ignore
                        }
                        game.handleKey(0);
                        break;
                    case 4:
                        game.handleKey(0);
                        break;
                }
                break;
        }
        // Set after every key so the next paint redraws the menu.
        this.active = true;
        System.gc();
    }

    /**
     * Saves at most once per request, because the flag is cleared after the write.
     */
    public final void tick() {
        super.tick();
        if (game.saveRequested) {
            game.saveProgress();
            game.saveRequested = false;
        }
    }
}
