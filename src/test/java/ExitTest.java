/*
 * Chooses the last two of the main menu's five items and waits until the host no longer runs the
 * MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {
    @Before
    public void setUp() {
        start();
    }

    private void waitForEnd() {
        waitFor("the game to end", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
    }

    @Test
    public void chiqishEndsTheGame() {
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitForEnd();
    }

    @Test
    public void otherGamesOpensTheLinkThenEnds() {
        messages.clear();
        // The fourth item also hands a platform request to the host, which shows up in
        // Phone.messages.
        press(DOWN, DOWN, DOWN, FIRE);
        waitForEnd();
        waitFor("the platform request", () -> messages.toString().contains("http://games.example"));
    }
}
