/*
 * Base for screens: copies the screen size from the game when constructed, counts frames in tick
 * and keeps an active flag that subclasses can use to skip repaints. The default paint fills the
 * screen green with a placeholder label. Shared helpers tile the background, centre the overlay
 * and frame images over it, and draw text with a one-pixel black outline.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {
    public int width;
    public int height;
    public int frameCount = 0;
    public Game game = Game.getInstance();
    public boolean active = true;

    public Screen() {
        // The size is read once, so later changes to the game's size do not affect an existing
        // screen.
        this.width = game.screenWidth;
        this.height = game.screenHeight;
    }

    public void reset() {
        this.active = true;
        this.frameCount = 0;
    }
    
    public void onKeyPressed(int key) {
    }
    
    public void onKeyReleased(int key) {
    }

    public void paint(Graphics g) {
        g.setColor(0xff00);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0);
        g.drawString("Gfx Mode", width / 2, height / 2, 17);
    }

    public void tick() {
        this.frameCount++;
    }

    /**
     * Draws in layers: the tiled background, then the overlay and the frame, each centred; missing
     * images are skipped.
     */
    public final void paintOverlays(Graphics g) {
        paintBackground(g);
        if (game.overlayImage != null) {
            int x = (this.width - game.overlayImage.getWidth()) / 2;
            int y = (this.height - game.overlayImage.getHeight()) / 2;
            g.drawImage(game.overlayImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (game.frameImage != null) {
            int x = (this.width - game.frameImage.getWidth()) / 2;
            int y = (this.height - game.frameImage.getHeight()) / 2;
            g.drawImage(game.frameImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintBackground(Graphics g) {
        if (game.backgroundImage != null) {
            game.tileImage(g, game.backgroundImage);
        }
    }

    /**
     * Draws eight black copies offset by one pixel in every direction, then the coloured text,
     * with anchor 17 (TOP | HCENTER).
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int color) {
        g.setColor(0);
        g.drawString(text, x - 1, y, 17);
        g.drawString(text, x + 1, y, 17);
        g.drawString(text, x, y - 1, 17);
        g.drawString(text, x, y + 1, 17);
        g.drawString(text, x - 1, y - 1, 17);
        g.drawString(text, x + 1, y - 1, 17);
        g.drawString(text, x - 1, y + 1, 17);
        g.drawString(text, x + 1, y + 1, 17);
        g.setColor(color);
        g.drawString(text, x, y, 17);
    }
    
    public static int fontHeight(Graphics g) {
        javax.microedition.lcdui.Font f = g.getFont();
        return f.getHeight();
    }
}
