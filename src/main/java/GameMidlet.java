/*
 * Runs the MIDlet lifecycle: the first startApp shows a new GameCanvas, pauseApp remembers the
 * current screen and pauses the game when that screen is a GameCanvas, and a later startApp shows
 * that saved canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    private boolean started = false;
    private Displayable savedDisplayable;

    /** Creates a new instance of GameMidlet */
    public GameMidlet() {
    }

    protected void startApp() {
		// On a resume, any saved screen that is not a GameCanvas is left as it is.
		if (started) {
			// if already started, do a resume.
			if (savedDisplayable != null && savedDisplayable instanceof GameCanvas) {
				Display display = Display.getDisplay(this);
				display.setCurrent(savedDisplayable);
         		}
		} else {
			started = true;
			Display display = Display.getDisplay(this);
			display.setCurrent(new GameCanvas(this));
		}
    }

    public void pauseApp() {
		Display display = Display.getDisplay(this);
		savedDisplayable = display.getCurrent();
		if (savedDisplayable != null && savedDisplayable instanceof GameCanvas) {
			((GameCanvas)savedDisplayable).pauseGame();
		}
    }

    public void destroyApp(boolean unconditional) {
	notifyDestroyed();
    }
}
