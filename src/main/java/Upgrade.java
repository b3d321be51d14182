/** Kuchaytirgich: bonus va narxni hisoblaydi. */
public final class Upgrade extends MovableSprite {

    public int type = 0;
    public int purchased = 0;
    public int step = 1;
    public boolean bought = false;
    public boolean pending = false;
    public boolean ready = false;


    /**
     * Repositioning also clears pending and ready.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        pending = false;
        ready = false;
    }

    /**
     * Base speed is 1, or 2 for type 1, plus 1 once game.scrollOffset reaches 50. Screens narrower
     * than 160 pixels always get 1.
     */
    public final int calculateSpeed() {
        int speed = 1;
        if (type == 1) speed = 2;
        if (game.scrollOffset >= 50) speed++;
        if (game.screenWidth < 160) speed = 1;
        return speed;
    }

    /**
     * Type 0 is worth 100, and other types are worth 250 times the type, so type 2 gives 500.
     */
    public final int scoreValue() {
        if (type == 0) return 100;
        return 250 * type;
    }
}
