public final class Target extends GameComponent {

    public int x;
    public int y;
    public boolean placed = false;
    public Board board;
    public static int spawnInterval = 60;

    public Target(Board board) {
        this.board = board;
    }

    /**
     * Only a placed target can take an enemy. The counts belong to the board, so every target draws
     * from the same pool.
     */
    public final boolean takeEnemy(int type) {
        if (this.placed) {
            if (type >= 0 && type <= 2) {
                if (this.board.enemyCounts[type] > 0) {
                    this.board.enemyCounts[type]--;
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
