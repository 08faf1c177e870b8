/*
 * Runs the game as a MIDlet: the canvas is created and initialized on the first startApp only,
 * then shown and started on every start or resume, and pause and destroy are passed on to it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftBLOK extends MIDlet
{

    public GloftBLOK()
    {
        instance = this;
    }

    public final void startApp()
    {
        if(gameScreen == null)
        {
            gameScreen = new GameCanvas(this, Display.getDisplay(this));
            gameScreen.init();
        }
        Display.getDisplay(instance).setCurrent(gameScreen);
        gameScreen.start();
    }

    public final void pauseApp()
    {
        gameScreen.pauseGame();
    }

    public final void destroyApp(boolean unconditional)
    {
        if(gameScreen != null)
            gameScreen.stopGame();
    }

    private static GameCanvas gameScreen;
    public static GloftBLOK instance;
}
