/*
 * Boots the MIDlet once in MicroEmulator's headless host and gives the tests key presses, waits
 * and pixel reads on the shared Game. All state is static, so every test shares one running game,
 * and start() brings it back to the main menu.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** Runs TN in MicroEmulator's headless host and presses keys as the phone sends them. */
public class Phone {
    /**
     * These are the raw key codes the host sends. GameCanvas turns them into game actions, except
     * -7, which it treats as a return to the main menu.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final Game game = Game.getInstance();
    /** What the host was asked to show, platform requests among them. */
    public static final List<String> messages = new ArrayList<String>();

    static {
        // Collects every text the host shows, platform requests among them, so tests can look for
        // them.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    /** Starts TN unless it runs, then shows the main menu with its first item selected. */
    public static void start() {
        if (game.canvas == null || MIDletBridge.getCurrentMIDlet() != game.midlet) {
            Headless.main(new String[]{"--appclassloader", "system", "TN"});
        }
        // RIGHT_SOFT returns to the main menu from any screen, and four UPs move to its first
        // item.
        press(RIGHT_SOFT, UP, UP, UP, UP);
    }

    public static void press(int... keys) {
        for (int key : keys) {
            game.canvas.keyPressed(key);
            game.canvas.keyReleased(key);
            // 120 ms spans more than two 50-ms loop passes, so the game ticks between presses.
            pause(120);
        }
    }

    public static void hold(int key, int millis) {
        game.canvas.keyPressed(key);
        pause(millis);
        game.canvas.keyReleased(key);
        pause(120);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    public static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The colour of the last frame at x, y. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        // Takes the same lock as GameCanvas.paint, so a frame is never read half drawn; the mask
        // drops the alpha byte.
        synchronized (game.canvas) {
            game.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        }
        return rgb[0] & 0xffffff;
    }

    /** Waits until the current screen has drawn its last change. */
    public static void drawn() {
        waitFor("a repaint", () -> !game.canvas.current.active);
    }

    /** The first row at column x that has the colour, or -1, once drawn. */
    public static int firstRow(int x, int color) {
        drawn();
        for (int y = 0; y < game.screenHeight; y++) {
            if (pixel(x, y) == color) {
                return y;
            }
        }
        return -1;
    }
}
