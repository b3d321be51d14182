/** bot va Upgrade uchun umumi harakatli spraite asosi. */
public class MovableSprite extends GameComponent {
    /**
     * Cell position of the sprite.
     */
    public int posX;
    public int posY;
    public int progressX;
    public int progressY;
    /**
     * Direction of the current step. Both methods below leave at most one of stepX and stepY
     * nonzero.
     */
    public int stepX;
    public int stepY;
    public boolean moving = false;
    public int speed;

    /**
     * Places the sprite, clears any progress and direction, and marks it as moving.
     */
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
        progressX = 0;
        progressY = 0;
        stepX = 0;
        stepY = 0;
        moving = true;
    }

    /**
     * Picks a random horizontal step within minX..maxX, and a vertical one from minY..maxY only
     * when that comes out 0. The result is never diagonal.
     */
    public final void chooseDirection(int minX, int maxX, int minY, int maxY) {
        stepX = 0;
        stepY = 0;
        stepX = game.random.between(minX, maxX);
        if (stepX == 0) stepY = game.random.between(minY, maxY);
    }

    /** targetX/Y maqsadiga yaqinlashish uchun hozirgi qadamni tanlash. */
    public final void planMove(int targetX, int targetY, int minX, int maxX, int minY, int maxY) {
        // Uses distances per axis. When both are under 2, the target counts as reached and a
        // random direction is chosen.
        int dx = targetX - posX;
        if (dx < 0) dx = -dx;
        int dy = targetY - posY;
        if (dy < 0) dy = -dy;
        if (dx < 2 && dy < 2) {
            chooseDirection(minX, maxX, minY, maxY);
            return;
        }
        // Moves first along the axis with the larger distance, but only if the bounds allow that
        // sign: min < 0 allows -1 and max > 0 allows +1. From (5,5) towards (10,7), dx = 5 beats
        // dy = 2, giving step (1,0) when maxX > 0.
        if (dx > dy) {
            if (targetX < posX) {
                if (minX < 0) {
                    stepX = -1;
                    stepY = 0;
                    return;
                }
            } else {
                if (maxX > 0) {
                    stepX = 1;
                    stepY = 0;
                    return;
                }
            }
        }
        // Otherwise it tries the vertical axis. When targetY equals posY the else branch asks for
        // +1.
        if (targetY < posY) {
            if (minY < 0) {
                stepX = 0;
                stepY = -1;
                return;
            }
        } else {
            if (maxY > 0) {
                stepX = 0;
                stepY = 1;
                return;
            }
        }
        // Then the horizontal axis again, which also covers dx <= dy when vertical is blocked. If
        // nothing is allowed, it falls back to a random choice.
        if (targetX < posX) {
            if (minX < 0) {
                stepX = -1;
                stepY = 0;
                return;
            }
        } else {
            if (maxX > 0) {
                stepX = 1;
                stepY = 0;
                return;
            }
        }
        chooseDirection(minX, maxX, minY, maxY);
    }
}
