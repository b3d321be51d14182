/** 26x26 jang maydoni: o'ynash yoki xaritani tahrirlash. */
public final class GameScreen extends Screen {
}
