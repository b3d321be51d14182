/*
 * Checks that PurchaseScreen wraps and scrolls message text, keeps it inside the right margin and
 * sends its code on when confirmed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MessageTest extends Phone {
    private PurchaseScreen show(String text, int code) {
        // Locks the canvas so the message is set between ticks and paints.
        synchronized (game.canvas) {
            game.showMessage(text, code);
        }
        return (PurchaseScreen) game.canvas.current;
    }

    /** The first row with white text in it, or -1. */
    private int textRow() {
        drawn();
        for (int y = 0; y < game.screenHeight; y++) {
            for (int x = 0; x < game.screenWidth; x++) {
                if (pixel(x, y) == 0xffffff) return y;
            }
        }
        return -1;
    }

    @Test
    public void wrapsScrollsAndSendsItsCode() {
        start();
        int rowHeight = Font.getDefaultFont().getHeight() + 2;
        // This is the number of lines that fit; for example, a 220-pixel screen with 14-pixel rows
        // shows (220 - 4) / 14 = 15.
        int visible = (game.screenHeight - 4) / rowHeight;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) text.append('#');
        PurchaseScreen screen = show(text + "W", 19);
        // The text is expected to make 31 lines, so maxScroll is 31 minus the visible count.
        waitFor("31 lines", () -> screen.maxScroll == 31 - visible);
        assertEquals("the last line is below the screen", -1, textRow());
        for (int i = 0; i < screen.maxScroll; i++) press(DOWN);
        int bottom = textRow();
        assertTrue(bottom > game.screenHeight - 2 * rowHeight);
        press(DOWN);
        assertEquals("scrolling stops at the last line", bottom, textRow());
        press(UP);
        // Scrolling back up one line shifts the text down by one row height.
        assertEquals(bottom + rowHeight, textRow());

        text.setLength(0);
        for (int i = 0; i < 12; i++) text.append("tanka ");
        PurchaseScreen wrapped = show(text.toString(), 19);
        // Waiting for a smaller maxScroll ensures the new text has been laid out.
        waitFor("the lines", () -> wrapped.maxScroll < 31 - visible);
        assertTrue("one line is wrapped into several", wrapped.maxScroll + visible > 1);
        for (int y = 0; y < game.screenHeight; y++) {
            for (int x = game.screenWidth - 4; x < game.screenWidth; x++) {
                assertNotEquals("no text past the margin", 0xffffff, pixel(x, y));
            }
        }
        // Code 19 is the one GameCanvas answers by showing the shop.
        press(FIRE);
        assertTrue("OK sends the code on", game.canvas.current instanceof ShopMenu);
    }
}
