/*
 * Shows a long message as wrapped, scrollable lines and runs the purchase flow for the item chosen
 * through game.state. loadPurchaseInfo builds the prompt text, and setMessage resets scrolling and
 * forces the screen through its wait-then-wrap states. paint is a small state machine: it first
 * plays fade frames, then shows a wait text, then wraps the message once, then draws the lines
 * from scrollTop. Confirming a pending prompt with key 8 starts a countdown in pendingAction that
 * tick lowers once per call. At 2 it sets game.running, and at 1 it waits until game.running is
 * cleared before completePurchase applies and saves the result for game.state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Xarid ekrani: matnni qatorlarga bo'lib ko'rsatadi va so'rovni bajaradi. */
public final class PurchaseScreen extends Screen {
    /**
     * 0 means the wait text must be shown, 1 means the message must be wrapped, 2 means the lines
     * are ready to draw.
     */
    private int state = 0;
    private int scrollTop = 0;
    private String message = "-";
    private String[] lines;
    /**
     * True while a purchase prompt is waiting for confirmation. setMessage clears it.
     */
    private boolean pending = false;
    /**
     * Countdown started at 6 by the confirm key and lowered in tick.
     */
    private int pendingAction = 0;
    public int fadeFrames = 0;
    public int maxScroll = 0;
    public int purchaseId;
    /**
     * Placeholders, both overwritten in the constructor.
     */
    private long startTime = 1234567;
    private long period = 1234567;
    private boolean microReady = false;

    public PurchaseScreen() {
        startTime = System.currentTimeMillis();
        // Current time in units of 100,000,000 ms. loadPurchaseInfo compares it with a fixed
        // range.
        period = startTime / 100000000L;
        showDefaultMessage();
    }

    /**
     * Going back to state 0 makes the next paint show the wait text and wrap the new text again.
     * pending is cleared, so callers that need it set it after this call.
     */
    public final void setMessage(String text) {
        message = text;
        state = 0;
        scrollTop = 0;
        pending = false;
        active = true;
        fadeFrames = 0;
    }

    private void showDefaultMessage() {
        setMessage("Tanka 2010");
    }

    public final void loadPurchaseInfo() {
        // The state number is appended to each property name. State 2 reads Micro-Number2,
        // Micro-Code2 and Micro-Price2, each trimmed, or "" if the property is missing.
        String key = "" + game.state;
        game.titleText = readAppProperty("Micro-Number" + key);
        game.hintText = readAppProperty("Micro-Code" + key);
        game.infoText = readAppProperty("Micro-Price" + key);
        microReady = false;
        // Fallback texts are built only when no number property exists.
        if (game.titleText.length() == 0) {
            String platform = System.getProperty("microedition.platform");
            if (platform == null) {
                platform = "NULL";
            }
            String device = platform.trim() + ":" + width + "x" + height;
            // While period lies in [12680, 12701), microReady is set and the texts stay empty.
            // Otherwise a code text with the platform and screen size is used instead.
            if (period >= 12680L && period < 12701L) {
                microReady = true;
            } else {
                game.hintText = "WSMS90TNMIC" + key + ":" + device;
                game.titleText = "SmsShop";
                game.infoText = " ";
                if (game.state == 1 || game.state == 3) {
                    game.titleText = "SmsShop";
                    game.infoText = " ";
                }
            }
        }
        // '#' marks forced line breaks for wrapMessage. The default prompt belongs to state 1.
        String prompt = "Siz# 15 ta yo'l olmoqchimisiz?#";
        if (game.state == 2) {
            prompt = "Xarita yaratishni#sotib olasizmi?#";
        }
        if (game.state == 3) {
            prompt = "Siz zo'r #tankalar sotib olmoqchimisiz?#";
        }
        if (game.state == 4) {
            prompt = "Siz generator xaritasini#sotib olmoqchimisiz?#";
        }
        // infoText is inserted as the price.
        String body = prompt + "o'yin uchun " + game.infoText + ".#" + "OK ni bosing# 100% bepul."
        ;
        // pending and fadeFrames are set after setMessage, because setMessage resets both.
        setMessage(body);
        pending = true;
        fadeFrames = 20;
    }

    private String readAppProperty(String key) {
        String value = game.midlet.getAppProperty(key);
        if (value == null) return "";
        return value.trim();
    }

    /** Matnni ekran kengligi va '#' belgisi bo'yicha qatorlarga bo'lish. */
    private void wrapMessage(Graphics g) {
        Vector<String> out = new Vector<String>();
        Font f = g.getFont();
        String remaining = message;
        // Each loop cuts one line: the longest prefix that fits width - 8 pixels, or the text up
        // to the next '#'. On overflow at character i, it backs up to just after the last space.
        // For "aaa bbbb" overflowing at i = 6, j stops at 4, giving the line "aaa " and leaving
        // "bbbb". If no space is found, it breaks at i.
        while (remaining.length() > 0) {
            int breakAt = remaining.length();
            for (int i = 0; i < remaining.length(); i++) {
                if (f.stringWidth(remaining.substring(0, i + 1)) > (width - 8)) {
                    int j = i;
                    while ((j > 1) && (remaining.charAt(j - 1) != ' ')) {
                        j--;
                    }
                    if (j > 1) i = j;
                    breakAt = i;
                    break;
                }
                if (remaining.charAt(i) == '#') {
                    breakAt = i;
                    break;
                }
            }
            String line = remaining.substring(0, breakAt);
            remaining = remaining.substring(breakAt);
            // Drops the '#' that ended the line, so "##" yields an empty line between the two
            // parts.
            if ((remaining.length() > 0) && (remaining.charAt(0) == '#')) {
                remaining = remaining.substring(1);
            }
            out.addElement(line);
        }
        lines = new String[out.size()];
        out.copyInto(lines);
    }


    public final void paint(Graphics g) {
        // While game.running is set, the screen is redrawn on every frame.
        if ((game.running)) active = true;
        if (fadeFrames > 0) {
            g.setColor(0);
            // Black bars grow from the top and bottom: h = height*(20-fadeFrames)/20. That is 0 at
            // 20 frames and half the height at 10, and no text is drawn until the frames run out.
            int h = height * (20 - fadeFrames) / 20;
            g.fillRect(0, 0, width, h);
            g.fillRect(0, height - h, width, h);
            fadeFrames--;
            return;
        }
        // The wait text is drawn one frame before the wrapping, which happens on the next paint.
        if (state == 0) {
            paintBackground(g);
            g.setColor(0xffffff);
            Font f = g.getFont();
            g.drawString("Iltimos!", width / 2, 20, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("Kutib turing...", width / 2, 20 + f.getHeight() + 2, Graphics.TOP
                    | Graphics.HCENTER);
            state = 1;
            return;
        }
        if (state == 1) {
            Font f = g.getFont();
            wrapMessage(g);
            // Rows that fit at font height + 2 pixels each. maxScroll is negative when all lines
            // fit, and then key 6 never scrolls.
            int visible = (height - 4) / (f.getHeight() + 2);
            maxScroll = lines.length - visible;
            state = 2;
        }
        // Redraws only after something set active, then clears it.
        if (!active) return;
        active = false;
        Font f = g.getFont();
        paintBackground(g);
        g.setColor(0xffffff);
        int y = 2;
        int i = scrollTop;
        // Draws rows from scrollTop until y passes the screen height, drawing empty strings after
        // the last line.
        for (;;) {
            String line = "";
            if (i < lines.length) line = lines[i];
            g.drawString(line, 4, y, Graphics.TOP | Graphics.LEFT);
            y += f.getHeight() + 2;
            i++;
            if (y >= height) break;
        }
        game.drawCorner(g);
    }

    private void showOrderInfo() {
        setMessage("O'yin zakaz qilmoqchimisiz.#unda sms yuboring.");
    }

    private void completePurchase() {
        // State 1 raises game.highScore and state 3 adds 3 to game.difficulty and sets three
        // lives. State 4 sets game.paused, and any other state, including 2 from the map-creation
        // prompt, sets game.gameOver. ShopMenu reads these same fields to decide what each item
        // does next.
        if (game.state == 0) {
            showOrderInfo();
        } else if (game.state == 1) {
            game.highScore++;
            game.saveProgress();
            setMessage("So'rov qabul qilindi.#15 ta yo'l sizga taqdim etildi.");
        } else if (game.state == 3) {
            game.difficulty += 3;
            game.lives = 3;
            game.saveProgress();
            setMessage("So'rov qabul qilindi.Zo'r tankalar sizga taqdim etildi. (3 ta frofessional tankalar joni bilan).");
        } else if (game.state == 4) {
            game.paused = true;
            game.saveProgress();
            setMessage("So'rov qabul qilindi.#Generator xaritasi sizga taqdim etildi."
            );
        } else {
            game.gameOver = true;
            game.saveProgress();
            setMessage("Siz so'ragan.#Xarita yaratish foallashtirildi.#Iltimos menyuga qaytib " +
                    "keyin yana xarita yaratishga kiring.");
        }
    }


    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            // Keys 1 and 6 scroll by one line, kept within 0..maxScroll.
            case 1:
                if (scrollTop > 0) scrollTop--;
                break;

            case 6:
                if (scrollTop < maxScroll) scrollTop++;
                break;

            case 8:
                // Key 8 acts only while game.running is false. A pending prompt starts the
                // countdown, but only once the fade is over. Otherwise purchaseId is passed to
                // game.handleKey.
                if (!game.running) {
                    if (pending) {
                        if (fadeFrames == 0) pendingAction = 6;
                    } else {
                        game.handleKey(purchaseId);
                    }
                }
                break;
        }

        // Any key forces a redraw on the next paint.
        active = true;
        System.gc();
    }


    public final void tick() {
        super.tick();
        // At 6 the acceptance text is set, and since that clears pending, a later key 8 goes to
        // game.handleKey. Values 5 to 3 only count down.
        if (pendingAction > 0) {
            if (pendingAction == 6) {
                setMessage("So'rovingiz qabul qilindi.#iltimos kutib turing...");
            }
            // At 2 it normally sets game.running and decrements to 1. With microReady it jumps
            // straight to 1 with running cleared, so the purchase completes in this same tick.
            if (pendingAction == 2) {
                game.running = true;
                game.ready = true;
                if (microReady) {
                    pendingAction = 1;
                    game.ready = false;
                    game.running = false;
                    game.exiting = true;
                }
            }
            if (pendingAction == 1) {
                // While game.running stays set, the return skips the decrement, so the countdown
                // holds at 1 until something else clears running.
                if (game.running) {
                    return;
                }
                if (game.exiting) {
                    completePurchase();
                } else {
                    completePurchase();
                }
            }
            pendingAction--;
        }
    }
}
