/*
 * MIDlet entry point that hands all game work to the BlackjackCanvas singleton. The constructor
 * initialises that singleton with this MIDlet, and startApp shows it on the intro screen before
 * starting its resource loading; pause and destroy do nothing.
 */
package sbj;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BlackjackCanvas;

/**
 * This class only handles system calls
 *      -start
 *      -pause
 *      -stop
 */
public class Blackjack extends MIDlet
{
    private Display display = null;

    /**
     * Default constructor
     */
    public Blackjack()
    {
        BlackjackCanvas.init(this);
    }

    public void startApp() throws MIDletStateChangeException
    {
        // The Display is looked up once and reused if startApp runs again.
        if ( display == null )
            display = Display.getDisplay(this);
        BlackjackCanvas.getInstance().goToScreen(BlackjackCanvas.SCREEN_INTRO);
        showScreen(BlackjackCanvas.getInstance());
        BlackjackCanvas.getInstance().loadResources();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    }

    /**
     * Sets the current Displayable
     *
     * @param d Displayable to show
     */
    public void showScreen(Displayable d)
    {
        display.setCurrent(d);
    }
}
