/*
 * Wraps java.util.Random so that both bounds are inclusive: nextInt(0, 19) yields one of 20
 * values.
 */
import java.util.Random;

/** Tasodifiy sonlar: min va max ikkalasi ham kiradi. */
public final class RandomSource {
    private Random random = new Random();

    public final int nextInt(int min, int max) {
        // When max is below min the bound is 0 or less, which Random.nextInt rejects with an
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /** MovableSprite.chooseDirection uchun o'sha oraliq. */
    public final int between(int min, int max) {
        return nextInt(min, max);
    }
}
