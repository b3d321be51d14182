/*
 * Drives the shop with simulated key presses: openItem reaches one entry, buy completes its
 * purchase and checks what it grants, and the test then confirms that bought entries stay owned
 * and that loadProgress restores them after the fields are cleared.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;

public class ShopTest extends Phone {
    private PurchaseScreen openItem(int item) {
        start();
        press(DOWN, DOWN, FIRE, UP, UP, UP);
        // Each extra DOWN moves one entry further, so item 0 fires on the first entry and item 3
        // after three more DOWNs.
        for (int i = 0; i < item; i++) press(DOWN);
        press(FIRE);
        return (PurchaseScreen) game.canvas.current;
    }

    private void buy(int item, int state, BooleanSupplier granted) {
        messages.clear();
        PurchaseScreen screen = openItem(item);
        assertEquals(state, game.state);
        // OK is pressed only once the prompt's fade has ended, and the check before it proves the
        // grant comes from OK and not from opening the screen.
        waitFor("the prompt", () -> screen.fadeFrames == 0);
        assertFalse("nothing is granted before OK", granted.getAsBoolean());
        press(FIRE);
        waitFor("the purchase to end", granted);
        assertTrue(messages.toString().contains("sms:SmsShop?body=WSMS90TNMIC" + state + ":"));
        press(FIRE);
        assertTrue("OK goes back to the shop", game.canvas.current instanceof ShopMenu);
    }

    @Test
    public void eachItemIsBoughtOnceAndKept() {
        buy(0, 2, () -> game.gameOver);
        buy(1, 4, () -> game.paused);
        buy(2, 1, () -> game.highScore == 1);
        buy(3, 3, () -> game.lives == 3 && game.difficulty == 5);

        // Revisiting item 3 shows it as owned with purchaseId 3, and FIRE then leads to MainMenu
        // instead of starting another purchase.
        openItem(3);
        assertEquals("tanks bought already", 3, ((PurchaseScreen) game.canvas.current).purchaseId);
        press(FIRE);
        assertTrue(game.canvas.current instanceof MainMenu);
        openItem(0);
        press(FIRE);
        assertTrue("the bought editor opens", game.canvas.current instanceof GameScreen && game.menuActive);

        game.gameOver = game.paused = false;
        game.highScore = game.lives = 0;
        game.difficulty = 2;
        game.loadProgress();
        assertTrue(game.gameOver && game.paused);
        assertEquals(1, game.highScore);
        assertEquals(3, game.lives);
        assertEquals(5, game.difficulty);
    }
}
