/*
 * Shows the shop's four items as a vertical menu with a highlighted selection, redrawn only after
 * a key sets active. Keys 1/2 and 5/6 move the selection and key 8 calls activate. activate either
 * shows a message, when the item is already covered according to game.gameOver, game.paused,
 * game.highScore or game.lives, or sets game.state and sends 'a' to game.handleKey. PurchaseScreen
 * later reads game.state to build its prompt and apply the purchase.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Do'kon menyusi: sotib olinadigan narsalar ro'yxati. */
public final class ShopMenu extends Screen {

    private int selected = 0;
    /**
     * Only three items are shown until reset() widens it to items.length, which is 4.
     */
    private int itemCount = 3;
    private Image shopImage = game.resources.getImage("shop");
    private String[] items = (new String[]{"Xarita yaratish", "Generator xaritasi", "Yangi xarita", "Zo'r tankalar"});


    public final void reset() {
        super.reset();
        itemCount = items.length;

    }


    public final void paint(Graphics g) {
        if (!active) return;
        active = false;
        Font f = g.getFont();
        int rowH = 4 + f.getHeight();
        // Centres the list when it fits within height - 12. Otherwise it places the selected row
        // at mid-screen so the list scrolls. For example, four 16-pixel rows on a 208-pixel screen
        // take 64 pixels and start at (208-64)/2 = 72.
        int top = ((itemCount * rowH) < (height - 12)) ? ((height - (itemCount * rowH)) / 2) : (height / 2 - (selected * rowH));
        paintBackground(g);
        g.drawImage(shopImage, game.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < itemCount; i++) {
            int y = top;
            // The selected row gets a yellow band with a red fill inset by one pixel, and its text
            // turns white.
            if (selected == i) {
                g.setColor(0xFF0000);
                if (selected == i) g.setColor(0xffff00);
                g.fillRect(0, y, width, rowH - 1);
                g.setColor(0);
                if (selected == i) g.setColor(0xFF0000);
                g.fillRect(0, y + 1, width, rowH - 3);
            }
            g.setColor(0xffff00);
            if (selected == i) g.setColor(0xffffff);
            g.drawString(items[i], width / 2, y + 1, Graphics.TOP
                    | Graphics.HCENTER);
            top = y + rowH;
        }
        game.drawCorner(g);
    }

    private void activate(int index) {
        // Item 0, map creation: when game.gameOver is set, it shows key help with code 17.
        // Otherwise it sends 18 to game.handleKey.
        if (index == 0) {
            if (game.gameOver) {
                game.menuActive = true;
                game
                        .showMessage("Kartaga qo'shimchalar qo'shish uchun 0 tugmasini bosing." +
                                "##0 tugmasi yordamida yana boshqa yo'llarni ko'rishingiz " +
                                "mumkin.# tugmasi bilan boshqa yo'llarni ko'rib olishingiz mumkin." +
                                "* tugmasi bilan tanlagan yoki tuzgan yo'lingizni o'ynashingiz mumkin.", 17);
            } else {
                game.handleKey(18);
            }
        } else if (index == 1) {
            // Item 1 shows a fixed message with code 19 while game.gameOver is false. If
            // game.paused is already set it shows help. Otherwise it requests state 4.
            if (!game.gameOver) {
                game.showMessage("Barcha generator kartalarini sotib olgansiz.", 19);
            } else if (!game.paused) {
                game.state = 4;
                game.handleKey('a');
            } else {
                game.menuActive = true;
                game
                        .showMessage("Yangi generatsiya yaratish uchun # tugmasini bosing.", 17);
            }
        } else if (index == 2) {
            // Item 2 requests state 1 only while game.highScore is below 3.
            if (game.highScore >= 3) {
                game.showMessage("Barcha xaritalar sotib olingan.", 3);
            } else {
                game.state = 1;
                game.handleKey('a');
            }
        } else {
            // Item 3 requests state 3 only while game.lives is below 3.
            if (game.lives >= 3) {
                game.showMessage("Barcha tankalarni sotib olingansiz.", 3);
            } else {
                game.state = 3;
                game.handleKey('a');
            }
        }
    }


    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 1:
            case 2:
                if (selected > 0) selected--;
                break;
            case 5:
            case 6:
                // Selection is kept within 0..itemCount-1. Keys 1 and 2 move up and keys 5 and 6
                // move down.
                if (selected < itemCount - 1) selected++;
                break;
            case 8:
                activate(selected);
                break;
        }
        active = true;
        System.gc();
    }


    public final void tick() {
        super.tick();
    }
}
