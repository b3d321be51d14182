/*
 * Runs a level on a 26x26 board in two modes. In play, the player's tank and up to six enemy tanks
 * move and shoot each tick. In editing (game.menuActive), a cursor and a picker write 2x2 blocks
 * of cell values. Tanks are 2x2 cells addressed by their top-left cell and glide between cells
 * pixel by pixel, while bullets jump a cell per tick. GameCanvas calls reset on entry and then
 * tick and paint in turn under its lock.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 26x26 jang maydoni: o'ynash yoki xaritani tahrirlash. */
public final class GameScreen extends Screen {
    /**
     * The steps are indexed by direction: 0 up (0,-1), 1 right (1,0), 2 down (0,1) and 3 left
     * (-1,0).
     */
    private static final int[] STEP_X = {0, 1, 0, -1};
    private static final int[] STEP_Y = {-1, 0, 1, 0};
    /** Cell values of the picker's items, in the order paintPicker draws them. */
    private static final int[] PICKER_VALUES = {0, 1, 2, 3, 4, 50, 51, 52};

    public Board board = game.board;
    private BoardRenderer renderer = game.renderer;
    /**
     * There is one image per direction, indexed like STEP_X; enemyImages is indexed
     * [type][direction].
     */
    private Image[] playerImages = new Image[4];
    private Image[][] enemyImages = new Image[3][4];

    public Bot player = new Bot();
    private int playerDirection;
    /**
     * The arrow held down, or -1; tick reads it only while the player stands on a cell.
     */
    private int heldDirection = -1;
    /**
     * Counts enemy bullet hits since the player was last placed; reaching game.difficulty costs a
     * life.
     */
    private int hits;
    /** Enemy slots, null where empty; enemy i shoots shots[i + 1]. */
    public Upgrade[] enemies = new Upgrade[6];
    private int[] enemyDirections = new int[6];
    /** shots[0] is the player's bullet. */
    public MovableSprite[] shots = new MovableSprite[7];
    /**
     * Top-left cell of the base, passed to planMove as the point enemies plan toward.
     */
    private int baseX;
    private int baseY;
    /** Ticks left of the pause after a won or lost level, 0 while playing. */
    public int ending;
    private boolean won;
    /**
     * Top-left of the 2x2 block that FIRE writes, kept within 0..25.
     */
    public int cursorX;
    public int cursorY;
    public int pickerIndex;
    private boolean pickerOpen;

    public GameScreen() {
        for (int d = 0; d < 4; d++) {
            playerImages[d] = game.resources.getImage("h" + d);
            for (int t = 0; t < 3; t++) {
                enemyImages[t][d] = game.resources.getImage("tank" + t + d);
            }
        }
        for (int i = 0; i < shots.length; i++) {
            shots[i] = new MovableSprite();
        }
    }

    public final void reset() {
        super.reset();
        renderer.layout();
        board.resetLevel(game.level);
        // In editing only the cursor and picker are reset; the enemy, bullet and ending state
        // below is left untouched.
        if (game.menuActive) {
            cursorX = 12;
            cursorY = 12;
            pickerIndex = 1;
            pickerOpen = false;
            return;
        }
        board.clearMarks();
        baseX = 12;
        baseY = 24;
        // Scanning up from the bottom-right leaves the base at the first 51 in row order, which is
        // the top-left of its block. The base stays at 12, 24 when the board has no 51.
        for (int y = 25; y >= 0; y--) {
            for (int x = 25; x >= 0; x--) {
                if (board.cells[x][y] == 51) {
                    baseX = x;
                    baseY = y;
                }
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = null;
        }
        for (int i = 0; i < shots.length; i++) {
            shots[i].moving = false;
        }
        ending = 0;
        placePlayer();
    }

    private void placePlayer() {
        // A respawn also clears hits, so each life takes game.difficulty hits.
        player.setPosition(board.playerStartX, board.playerStartY);
        player.speed = 2;
        playerDirection = 0;
        hits = 0;
    }

    /** Directions are 0 up, 1 right, 2 down, 3 left; -1 for a key that is no arrow. */
    private static int direction(int key) {
        // The keys are MIDP game actions: UP 1, LEFT 2, RIGHT 5 and DOWN 6.
        switch (key) {
            case 1:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            case 2:
                return 3;
        }
        return -1;
    }

    public final void onKeyPressed(int key) {
        if (game.menuActive) {
            edit(key);
        } else if (direction(key) >= 0) {
            heldDirection = direction(key);
        } else if (key == 8 && !shots[0].moving) {
            shoot(player, playerDirection, shots[0]);
        }
    }

    public final void onKeyReleased(int key) {
        // Only releasing the held arrow stops the tank. If a second arrow is pressed and the first
        // is then released, the tank keeps the second direction.
        if (direction(key) == heldDirection) {
            heldDirection = -1;
        }
    }

    private void edit(int key) {
        int d = direction(key);
        // With the picker open, left and right move through PICKER_VALUES, clamped to 0..7; up and
        // down have a STEP_X of 0 and change nothing.
        if (d >= 0 && pickerOpen) {
            pickerIndex = Math.max(0, Math.min(7, pickerIndex + STEP_X[d]));
        } else if (d >= 0) {
            cursorX = Math.max(0, Math.min(25, cursorX + STEP_X[d]));
            cursorY = Math.max(0, Math.min(25, cursorY + STEP_Y[d]));
        } else if (key == '0') {
            pickerOpen = true;
        } else if (key == 8) {
            // Writes the chosen value into the 2x2 block under the cursor and closes the picker.
            board.fillRect(cursorX, cursorY, 2, 2, PICKER_VALUES[pickerIndex]);
            pickerOpen = false;
        } else if (key == '#') {
            game.level++;
            if (game.level >= levelCount()) {
                game.level = 0;
            }
            if (game.paused) {
                board.generateLevel();
            } else {
                board.resetLevel(game.level);
            }
        } else if (key == '*') {
            // '*' saves the map and the progress, leaves editing and starts play through code 17.
            // That shows this screen again, so it is reset in play mode.
            board.saveLevel(game.level);
            game.saveProgress();
            game.menuActive = false;
            game.handleKey(17);
        } else if (key == -6) {
            board.unmarkSaved(game.level);
            game.saveProgress();
            board.reloadMaps();
            board.resetLevel(game.level);
        }
    }

    /** Levels open to play: 15, and 15 more for each map set bought. */
    private int levelCount() {
        // For example, highScore 0 gives 15 levels (0..14) and highScore 1 gives 30.
        return 15 * (game.highScore + 1);
    }

    private void shoot(MovableSprite tank, int direction, MovableSprite shot) {
        // For right and down the bullet starts on the tank's leading column or row; for up and
        // left it starts on the tank's top-left. fly moves it one cell before its first check, so
        // checking always starts just outside the tank.
        shot.setPosition(tank.posX + (direction == 1 ? 1 : 0), tank.posY + (direction == 2 ? 1 : 0));
        shot.stepX = STEP_X[direction];
        shot.stepY = STEP_Y[direction];
    }

    /** True when the tank covers the cell, counting the cells it is moving into. */
    private static boolean covers(MovableSprite tank, int x, int y) {
        int x0 = tank.posX;
        int y0 = tank.posY;
        int x1 = x0 + 1;
        int y1 = y0 + 1;
        // While a tank is between cells it also covers the row or column it is entering. For
        // example, a tank at 10, 20 partway to the right covers x 10..12 and y 20..21.
        if (tank.progressX + tank.progressY > 0) {
            if (tank.stepX < 0) x0--;
            if (tank.stepX > 0) x1++;
            if (tank.stepY < 0) y0--;
            if (tank.stepY > 0) y1++;
        }
        return x >= x0 && x <= x1 && y >= y0 && y <= y1;
    }

    private MovableSprite tankAt(int x, int y, MovableSprite except) {
        if (player != except && covers(player, x, y)) return player;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && enemies[i] != except && covers(enemies[i], x, y)) return enemies[i];
        }
        return null;
    }

    /** A tank enters only cells that are 0 or 3 and free of other tanks; enemies plan through bricks they can shoot. */
    private boolean canEnter(MovableSprite tank, int dx, int dy, boolean throughBricks) {
        // Only the two cells beside the leading edge are checked: for dx 1 that is column posX +
        // 2, for dx -1 column posX - 1. For example, at 10, 20 moving up they are 10, 19 and 11,
        // 19.
        int x = dx > 0 ? tank.posX + 2 : tank.posX + dx;
        int y = dy > 0 ? tank.posY + 2 : tank.posY + dy;
        for (int i = 0; i < 2; i++) {
            int cx = x + (dx == 0 ? i : 0);
            int cy = y + (dy == 0 ? i : 0);
            int cell = board.getCell(cx, cy);
            // Any other tank blocks the cell, including one mid-step into it. With throughBricks,
            // cell 1 also counts as open.
            if ((cell != 0 && cell != 3 && !(throughBricks && cell == 1)) || tankAt(cx, cy, tank) != null) return false;
        }
        return true;
    }

    /** True when the tank stands on a cell and has no step or cannot take it. */
    private boolean stuck(MovableSprite tank) {
        // This is checked only on a cell boundary, so a tank that has begun a step always finishes
        // it, and covers() keeps other tanks out of the cells it is entering.
        return tank.progressX + tank.progressY == 0 && ((tank.stepX == 0 && tank.stepY == 0) || !canEnter(tank, tank.stepX, tank.stepY, false));
    }

    /** Moves a tank one tick along its step; true when it has just reached the next cell. */
    private boolean drive(MovableSprite tank) {
        if (stuck(tank)) {
            return false;
        }
        // Progress counts pixels: only the moving axis grows, by speed per tick. For example, at
        // speed 2 with an 8-pixel cell, the tank reaches the next cell on the fourth tick.
        tank.progressX += tank.stepX != 0 ? tank.speed : 0;
        tank.progressY += tank.stepY != 0 ? tank.speed : 0;
        if (tank.progressX < renderer.cellWidth && tank.progressY < renderer.cellHeight) {
            return false;
        }
        // The cell position advances and progress resets together, so the drawn offset in
        // paintTank drops back to zero at the same moment.
        tank.posX += tank.stepX;
        tank.posY += tank.stepY;
        tank.progressX = 0;
        tank.progressY = 0;
        return true;
    }

    private void plan(int i) {
        Upgrade enemy = enemies[i];
        // Each direction is offered as its step when that way is enterable, with bricks counted as
        // open, and as 0 otherwise; planMove sets the enemy's step from these.
        enemy.planMove(baseX, baseY, canEnter(enemy, -1, 0, true) ? -1 : 0, canEnter(enemy, 1, 0, true) ? 1 : 0,
                canEnter(enemy, 0, -1, true) ? -1 : 0, canEnter(enemy, 0, 1, true) ? 1 : 0);
        // The facing follows the new step. A zero step matches no entry and keeps the old facing,
        // which shoot also uses.
        for (int d = 0; d < 4; d++) {
            if (STEP_X[d] == enemy.stepX && STEP_Y[d] == enemy.stepY) enemyDirections[i] = d;
        }
    }

    private int enemyCount() {
        int count = 0;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) count++;
        }
        return count;
    }

    private void spawn() {
        // No spawn happens once the level's enemies are used up, or while as many enemies are
        // alive as there are spawn targets.
        if (board.totalEnemiesLeft() == 0 || enemyCount() >= board.targets.length) return;
        board.chooseActive();
        Target target = board.targets[board.activeIndex];
        // c from 0 to 3 visits offsets (0,0), (1,0), (0,1) and (1,1), the 2x2 spawn block. Any
        // tank there puts the spawn off to a later interval.
        for (int c = 0; c < 4; c++) {
            if (tankAt(target.x + c % 2, target.y + c / 2, null) != null) return;
        }
        // A negative result refuses the spawn; otherwise spawnedType holds the type to build.
        if (board.spawnEnemy() < 0) return;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                Upgrade enemy = new Upgrade();
                enemy.type = board.spawnedType;
                enemy.setPosition(target.x, target.y);
                enemy.speed = enemy.calculateSpeed();
                enemies[i] = enemy;
                // A new enemy faces down until plan gives it a step.
                enemyDirections[i] = 2;
                plan(i);
                return;
            }
        }
    }

    /** Moves a bullet one cell; it covers two cells across its way, as wide as a tank. */
    private void fly(MovableSprite shot, boolean fromPlayer) {
        // Bullets jump a whole cell per tick, while tanks need several ticks per cell.
        shot.posX += shot.stepX;
        shot.posY += shot.stepY;
        for (int i = 0; i < 2; i++) {
            int x = shot.posX + (shot.stepX == 0 ? i : 0);
            int y = shot.posY + (shot.stepY == 0 ? i : 0);
            int cell = board.getCell(x, y);
            // -1 and 2 stop the bullet, and 1 is cleared and also stops it. Both cells are checked
            // even after a stop, so one shot can clear two bricks side by side.
            if (cell == -1 || cell == 2) {
                shot.moving = false;
            } else if (cell == 1) {
                board.cells[x][y] = 0;
                shot.moving = false;
            } else if (cell == 51) {
                shot.moving = false;
                finish(false);
            }
            MovableSprite tank = tankAt(x, y, null);
            // A bullet stopped by a wall hurts no tank. A player bullet passes the player, and
            // enemy bullets pass enemies.
            if (tank == null || !shot.moving) continue;
            if (fromPlayer && tank != player) {
                for (int e = 0; e < enemies.length; e++) {
                    if (enemies[e] == tank) enemies[e] = null;
                }
                // tankAt returns either the player or an entry of enemies, so any tank other than
                // the player is an Upgrade and the cast holds.
                game.score += ((Upgrade) tank).scoreValue();
                shot.moving = false;
            } else if (!fromPlayer && tank == player) {
                shot.moving = false;
                game.vibrateIfEnabled();
                // For example, with game.difficulty 2 the second hit costs a life and respawns the
                // tank; with no lives left, it loses the level instead.
                if (++hits >= game.difficulty) {
                    if (game.lives > 0) {
                        game.lives--;
                        placePlayer();
                    } else {
                        finish(false);
                    }
                }
            }
        }
    }

    private void finish(boolean victory) {
        // Only the first outcome counts: a later win or loss during the pause is ignored.
        if (ending == 0) {
            ending = 40;
            won = victory;
        }
    }

    public final void tick() {
        super.tick();
        if (game.menuActive) return;
        if (ending > 0) {
            // When the pause ends, a win moves on only if the next level is unlocked, so level 14
            // of 15 stays. Progress is then saved through saveRequested, and the main menu is
            // shown.
            if (--ending == 0) {
                if (won && game.level + 1 < levelCount()) {
                    game.level++;
                }
                game.saveRequested = true;
                game.handleKey(3);
            }
            return;
        }
        // Steps are chosen only on a cell boundary: the step is cleared and then set from the held
        // arrow. Releasing the arrow therefore stops the tank at the next cell, and pressing one
        // against a wall still turns it.
        if (player.progressX + player.progressY == 0) {
            player.stepX = 0;
            player.stepY = 0;
            if (heldDirection >= 0) {
                playerDirection = heldDirection;
                player.stepX = STEP_X[heldDirection];
                player.stepY = STEP_Y[heldDirection];
            }
        }
        drive(player);
        if (frameCount % Target.spawnInterval == 0) {
            spawn();
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) continue;
            // An enemy replans when it reaches a cell or when it stands blocked on one.
            if (drive(enemies[i]) || stuck(enemies[i])) {
                plan(i);
            }
            // nextInt(0, 19) has 20 values, so an enemy whose bullet is idle fires on about one
            // tick in 20.
            if (!shots[i + 1].moving && game.random.nextInt(0, 19) == 0) {
                shoot(enemies[i], enemyDirections[i], shots[i + 1]);
            }
        }
        for (int i = 0; i < shots.length; i++) {
            // Slot 0 is the player's bullet; the flag decides whom a bullet can hurt.
            if (shots[i].moving) fly(shots[i], i == 0);
        }
        // A win needs both an empty enemy supply and no live enemies.
        if (board.totalEnemiesLeft() == 0 && enemyCount() == 0) {
            finish(true);
        }
    }

    private void paintTank(Graphics g, MovableSprite tank, Image image) {
        // The pixel offset is step times progress, so a tank is drawn gliding between cells.
        g.drawImage(image, renderer.originX + tank.posX * renderer.cellWidth + tank.stepX * tank.progressX,
                renderer.originY + tank.posY * renderer.cellHeight + tank.stepY * tank.progressY, Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics g) {
        renderer.paintObjects(g);
        if (game.menuActive) {
            renderer.paintStartMarks(g);
            renderer.paintForest(g);
            // frameCount / 5 is passed as a phase that changes every fifth tick.
            renderer.paintSelection(g, cursorX, cursorY, frameCount / 5);
            if (pickerOpen) {
                renderer.paintPicker(g, pickerIndex, frameCount / 5);
            }
            game.drawCorner(g);
            return;
        }
        paintTank(g, player, playerImages[playerDirection]);
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) paintTank(g, enemies[i], enemyImages[enemies[i].type][enemyDirections[i]]);
        }
        g.setColor(0xffffff);
        for (int i = 0; i < shots.length; i++) {
            MovableSprite shot = shots[i];
            if (!shot.moving) continue;
            // A 3x3 dot is centred on the bullet's two cells: on their shared edge across the
            // path, and mid-cell along it.
            int x = renderer.originX + shot.posX * renderer.cellWidth + (shot.stepX == 0 ? renderer.cellWidth : renderer.cellWidth / 2);
            int y = renderer.originY + shot.posY * renderer.cellHeight + (shot.stepY == 0 ? renderer.cellHeight : renderer.cellHeight / 2);
            g.fillRect(x - 1, y - 1, 3, 3);
        }
        // The forest is drawn after the tanks and bullets, so they are hidden under it.
        renderer.paintForest(g);
        for (int t = 0; t < 3; t++) {
            // Each enemy type's image and remaining count takes a third of the width along the top
            // margin.
            int x = 4 + t * width / 3;
            Image tank = enemyImages[t][0];
            g.drawImage(tank, x, renderer.topMargin + (19 - tank.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            renderer.paintCounter(g, board.enemiesLeft(t), x + tank.getWidth() + 2, renderer.topMargin + 1);
        }
        renderer.paintStars(g);
        // The level number is shown 1-based.
        renderer.paintCounter(g, game.level + 1, 4, renderer.bottomY + 1);
        if (ending > 0) {
            if (won) {
                g.drawImage(renderer.victoryImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // The score is shown throughout the pause, whether the level was won or lost, just
            // below the victory image's height.
            drawOutlinedText(g, "" + game.score, width / 2, height / 2 + renderer.victoryImage.getHeight() / 2 + 2, 0xffff00);
        }
        game.drawCorner(g);
    }
}
