/**
 * Gives each subclass the shared Game instance through its game field.
 */
public class GameComponent {
    public Game game = Game.getInstance();
}
