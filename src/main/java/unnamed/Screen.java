package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screens are the base classes each different state of the game uses
 */
public class Screen
{
    /**
     * Taken at construction, so BlackjackCanvas.init must have run before any screen is created.
     */
    public BlackjackCanvas game = BlackjackCanvas.getInstance();
    
    /**
     * True if on the next paint() the screen should be redrawn
     */
    public boolean needsRedraw = true;

    /**
     * This method should draw the screen.
     * @param g Graphics object to draw on
     */
    public void paint(Graphics g){}

    /**
     * This method is called after every key event the canvas recieves
     *
     * @param action Game action (Canvas constants)
     * @param keycode Raw key code
     */
    public void keyPressed(int action, int keycode){}

    /**
     * This method is called on exit from the screen<br>
     * Add code here if you want to reset fields
     */
    public void onExit(){}

    /**
     * CLeans up
     */
    public void dispose(){}
}
