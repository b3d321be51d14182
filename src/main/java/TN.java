/*
 * Entry MIDlet: the first startApp builds and initialises the game canvas, and every start shows
 * it. pauseApp and destroyApp clear the current display and request garbage collection. Commands
 * are accepted and ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TN extends MIDlet implements CommandListener {

    private GameCanvas gameCanvas = null;

    public final void startApp() {
        // Resuming after pauseApp reuses the existing canvas.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
            gameCanvas.init(this);
        }
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void pauseApp() {
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void destroyApp(boolean unconditional) {
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void commandAction(Command c, Displayable s) {
    }
}
