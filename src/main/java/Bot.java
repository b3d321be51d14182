/**
 * Adds nothing to MovableSprite and inherits all its position and direction logic.
 */
public final class Bot extends MovableSprite {

}
