/*
 * Holds the single shared game object: display handles, screen size, images, score and settings
 * fields, and the storage, board and renderer it creates. init builds these in order. Menus and
 * messages route key codes back through handleKey to the canvas's handler. It also provides
 * screen-wide drawing helpers for a corner image and tiled backgrounds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Game {
    /**
     * Created eagerly during class loading, so GameComponent and Screen fields can fetch it as
     * soon as any of them is built.
     */
    private static Game instance = new Game();
    public MIDlet midlet;
    public javax.microedition.lcdui.Display display;
    public GameCanvas canvas;
    public boolean ready = false;
    public boolean running = false;
    public boolean exiting = false;
    public String titleText;
    public String hintText;
    public String infoText;
    public int state = 0;
    public int screenWidth = 128;
    public int screenHeight = 128;
    public RandomSource random = new RandomSource();
    public ImageCache resources = new ImageCache();
    public Image overlayImage = null;
    public Image frameImage = null;
    public Image backgroundImage = null;
    public Image buffer = null;
    public int scrollOffset = 0;
    public int score = 0;
    public int difficulty = 2;
    public int lives = 0;
    public int bonus = 0;
    public int level = 0;
    public boolean vibrateEnabled = true;
    public int highScore = 0;
    public boolean gameOver = false;
    public boolean paused = false;
    public String messageText;
    public int messageCode;
    public boolean saveRequested = false;
    public boolean menuActive = false;
    public Storage storage = null;
    public Board board = null;
    public BoardRenderer renderer = null;
    public String errorText = "ERROR";
    private Image cornerImage = null;

    private Game() {
    }

    public static Game getInstance() {
        return instance;
    }

    /**
     * Order matters: storage and board must exist before loadProgress, which writes into
     * board.savedLevels and board.mapData.
     */
    public final void init() {
        storage = new Storage();
        // The off-screen buffer takes the screen size at this point; changing screenWidth later
        // does not resize it.
        buffer = Image.createImage(screenWidth, screenHeight);
        board = new Board();
        loadProgress();
        renderer = new BoardRenderer();
        cornerImage = resources.getImage("mn");
    }

    public final void loadProgress() {
        storage.load();
    }

    public final void saveProgress() {
        storage.save();
    }

    /**
     * The fields are set before the key is forwarded, so the handler sees the new message.
     */
    public final void showMessage(String text, int code) {
        this.messageText = text;
        this.messageCode = code;
        handleKey(28);
    }

    /**
     * Anchors the image's bottom-right corner to the screen's bottom-right corner.
     */
    public final void drawCorner(Graphics g) {
        if (cornerImage != null) {
            g.drawImage(cornerImage, screenWidth - cornerImage.getWidth(), screenHeight - cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Requires canvas to be set; the key goes straight to its handler.
     */
    public final void handleKey(int keyCode) {
        canvas.onKeyPressed(keyCode);
    }

    public final void vibrateIfEnabled() {
        if (vibrateEnabled) {
            // Display.vibrate takes milliseconds.
            display.vibrate(300);
        }
    }

    /**
     * Steps by the image size from the origin, so the right and bottom tiles may extend past the
     * screen edge.
     */
    public final void tileImage(Graphics g, Image image) {
        int imgW = image.getWidth();
        int imgH = image.getHeight();
        for (int x = 0; x < screenWidth; x += imgW) {
            for (int y = 0; y < screenHeight; y += imgH) {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
