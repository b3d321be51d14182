/** Kuchaytirgich: bonus va narxni hisoblaydi. */
public final class Upgrade extends MovableSprite {

    public int level = 0;
    public int purchased = 0;
    public int step = 1;
    public boolean bought = false;
    public boolean pending = false;
    public boolean ready = false;


    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        pending = false;
        ready = false;
    }

    public final int calculateBonus() {
        int bonus = 1;
        if (level == 1) bonus = 2;
        if (game.scrollOffset >= 50) bonus++;
        if (game.screenWidth < 160) bonus = 1;
        return bonus;
    }

    public final int cost() {
        if (level == 0) return 100;
        return 250 * level;
    }
}
