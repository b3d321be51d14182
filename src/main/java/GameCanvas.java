/*
 * Sets up the shared Game, builds the four screens and runs a loop thread that ticks the current
 * screen and then repaints it about every 50 ms. Key events reach the current screen as game
 * actions, except the right soft key, which always returns to the main menu. Screens change
 * screens by sending codes that onKeyPressed maps to show(). tick, paint and the key handlers all
 * lock the canvas, so a screen never changes state while it is drawn.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** O'yin kanvasi: ekranlarni almashtiradi, tugmalarni uzatadi va o'yin oqimini yuritadi. */
public final class GameCanvas extends Canvas implements Runnable {
    private Game game = Game.getInstance();
    private MainMenu mainMenu;
    private ShopMenu shopMenu;
    private PurchaseScreen purchaseScreen;
    private GameScreen gameScreen;
    public Screen current;
    private boolean alive = true;

    public final void init(MIDlet midlet) {
        setFullScreenMode(true);
        game.midlet = midlet;
        game.display = Display.getDisplay(midlet);
        game.canvas = this;
        game.screenWidth = getWidth();
        game.screenHeight = getHeight();
        game.resources.game = game;
        game.resources.loadAll();
        for (int i = 0; i < game.resources.size(); i++) {
            game.resources.loadImage(i);
        }
        // The ground colour that BoardRenderer.paintGroundCell paints.
        game.backgroundImage = Image.createImage(8, 8);
        Graphics g = game.backgroundImage.getGraphics();
        g.setColor(0x2b2a13);
        g.fillRect(0, 0, 8, 8);
        game.init();
        // The screens are built only after resources are loaded and game.init has run, because
        // GameScreen copies game.board and game.renderer into its fields and fetches its tank
        // images when it is constructed.
        mainMenu = new MainMenu();
        shopMenu = new ShopMenu();
        purchaseScreen = new PurchaseScreen();
        gameScreen = new GameScreen();
        show(mainMenu);
        // The loop thread starts last, so run() never finds current unset.
        new Thread(this).start();
    }

    private void show(Screen screen) {
        current = screen;
        // Every show resets the screen, so it starts fresh each time it is entered; GameScreen,
        // for example, reloads its level.
        screen.reset();
    }

    /** Codes sent by the screens through Game.handleKey. */
    public final void onKeyPressed(int code) {
        switch (code) {
            case 0:
                // Clears the loop flag before the MIDlet is destroyed, so run() ends after its
                // current pass.
                alive = false;
                ((TN) game.midlet).destroyApp(true);
                game.midlet.notifyDestroyed();
                break;
            case 3:
                show(mainMenu);
                break;
            case 17:
                show(gameScreen);
                break;
            case 18:
                game.state = 2;
                // Calls itself with 'a' after setting the state, so the purchase screen opens with
                // id 19.
                onKeyPressed('a');
                break;
            case 19:
                show(shopMenu);
                break;
            case 28:
                purchaseScreen.setMessage(game.messageText);
                purchaseScreen.purchaseId = game.messageCode;
                show(purchaseScreen);
                break;
            case 'a':
                purchaseScreen.loadPurchaseInfo();
                purchaseScreen.purchaseId = 19;
                show(purchaseScreen);
                break;
        }
    }

    /** A game action where the key has one, else the raw key code. */
    private int translate(int keyCode) {
        int action = getGameAction(keyCode);
        return action != 0 ? action : keyCode;
    }

    protected final synchronized void keyPressed(int keyCode) {
        // -7 is the right soft key (Phone.RIGHT_SOFT); it goes to the main menu from any screen
        // and never reaches the current one.
        if (keyCode == -7) {
            onKeyPressed(3);
        } else {
            current.onKeyPressed(translate(keyCode));
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        current.onKeyReleased(translate(keyCode));
    }

    protected final synchronized void paint(Graphics g) {
        // The frame is drawn into game.buffer and then copied in one step; the tests read their
        // pixels from the same buffer.
        current.paint(game.buffer.getGraphics());
        g.drawImage(game.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void run() {
        while (alive) {
            synchronized (this) {
                current.tick();
            }
            // Sent outside the lock: the host may show the request before it answers.
            if (game.ready) {
                game.ready = false;
                try {
                    game.exiting = game.midlet.platformRequest("sms:" + game.titleText + "?body=" + game.hintText);
                } catch (ConnectionNotFoundException exception) {
                    game.exiting = false;
                }
                game.running = false;
            }
            repaint();
            try {
                // With 50 ms between passes there are at most 20 ticks per second, so GameScreen's
                // 40-tick ending pause lasts at least 2 seconds.
                Thread.sleep(50);
            } catch (InterruptedException exception) {
            }
        }
    }
}
