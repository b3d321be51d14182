public final class Target extends GameComponent {

    public int x;
    public int col;
    public boolean placed = false;
    public Board board;
    public static int timeLimit = 60;

    public Target(Board board) {
        this.board = board;
    }

    /**
     * Only a placed target can take a ship. The counts belong to the board, so every target draws
     * from the same pool.
     */
    public final boolean takeShip(int type) {
        if (this.placed) {
            if (type >= 0 && type <= 2) {
                if (this.board.shipCounts[type] > 0) {
                    this.board.shipCounts[type]--;
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
