/*
 * Checks the main menu's drawing by reading pixels from the frame buffer, along with its selection
 * limits, the saved vibration choice and the shop's item count.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MainMenuTest extends Phone {
    @Before
    public void setUp() {
        start();
    }

    @Test
    public void startShowsLogoFooterPanelsAndFiveItems() {
        assertTrue(game.canvas.current instanceof MainMenu);
        drawn();
        assertEquals("logo", 0x604020, pixel(88, 10));
        assertEquals("left panel", 0x405020, pixel(5, 215));
        assertEquals("centre panel", 0x506030, pixel(82, 215));
        assertEquals("right panel", 0x304010, pixel(170, 215));
        int whiteRows = 0;
        // Each item's frame gives one white top row and one white bottom row in column 20.
        for (int y = 0; y < game.screenHeight; y++) {
            if (pixel(20, y) == 0xffffff) whiteRows++;
        }
        assertEquals("a white top and bottom row for each of five items", 10, whiteRows);
    }

    @Test
    public void upAndDownStopAtTheEnds() {
        // The first row coloured 0xffcc00 in column 20 marks the selected item.
        int first = firstRow(20, 0xffcc00);
        press(UP);
        assertEquals(first, firstRow(20, 0xffcc00));
        press(DOWN, DOWN, DOWN, DOWN);
        int last = firstRow(20, 0xffcc00);
        assertTrue(last > first);
        press(DOWN);
        assertEquals(last, firstRow(20, 0xffcc00));
    }

    @Test
    public void vibrationChoiceIsSaved() {
        boolean before = game.vibrateEnabled;
        press(DOWN, FIRE);
        assertEquals(!before, game.vibrateEnabled);
        // The field is restored first, so only the stored record can bring the toggled value back.
        game.vibrateEnabled = before;
        game.loadProgress();
        assertEquals("read back from the record store", !before, game.vibrateEnabled);
    }

    @Test
    public void shopHasFourItemsAndRightSoftKeyGoesBack() {
        press(DOWN, DOWN, FIRE);
        assertTrue(game.canvas.current instanceof ShopMenu);
        // In the shop the selection shows as the first red row in column 2.
        int previous = firstRow(2, 0xff0000);
        for (int i = 0; i < 3; i++) {
            press(DOWN);
            int row = firstRow(2, 0xff0000);
            assertTrue(row > previous);
            previous = row;
        }
        press(DOWN);
        assertEquals("four items: the fourth is the last", previous, firstRow(2, 0xff0000));
        press(RIGHT_SOFT);
        assertTrue(game.canvas.current instanceof MainMenu);
    }
}
