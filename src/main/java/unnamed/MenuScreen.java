/*
 * Main menu of six image buttons in two columns of three rows, indexed 0 to 5 with even indices on
 * the left. Key presses only change the selection and set flags. Paint does the work: it plays the
 * click sound, redraws the buttons, and on fire switches to the screen that matches the selection
 * through game.goToScreen.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's menu
 */
public class MenuScreen extends Screen
{
    /**
     * Selected button, 0 to 5; it starts at 0 because a byte field defaults to zero.
     */
    private byte selected;
    private boolean actionPending;
    private boolean fireRequested = false;

    public MenuScreen()
    {
        super();
        actionPending = false;
        game.startThread();
    }

    public void paint(Graphics g)
    {
        // The confirm sound is played on the paint that follows a fire press, not in the key
        // handler.
        if (actionPending)
        {
            game.playSfx(0);
            actionPending = false;
        }
        game.replayPendingSfx();
        if (!needsRedraw) return;
        g.drawImage(game.images[1], 0, 0, 0);
        DirectUtils.getDirectGraphics(g);
        
        int[] ax = {26, 92, 26, 92, 26, 92};//default menu items left and topmost x values
        int[] ay = {119, 119, 137, 137, 155, 155};//default menu items left and topmost y values

        for (int i = 0; i < 6; i++)
        {
            // Each button image holds two 15-pixel-high states stacked; the 57 by 15 clip shows
            // one of them, and drawing the selected button 15 pixels higher brings its lower state
            // into view.
            g.setClip(ax[i], ay[i], 57, 15);
            if (selected == i)
                g.drawImage(game.images[15 + i], ax[i], ay[i]-15, 0);
            else
                g.drawImage(game.images[15 + i], ax[i], ay[i], 0);
        }

        // Navigation happens after the buttons are drawn, so the pressed state is painted before
        // leaving; for example selected 3 goes to SCREEN_HELP.
        if (fireRequested)//if an action was issued by the fire button
        {
            switch (selected)
            {
                case 0:
                    game.goToScreen(BlackjackCanvas.SCREEN_TABLE);
                break;

                case 1:
                    game.goToScreen(BlackjackCanvas.SCREEN_RESUME);
                break;

                case 2:
                    game.goToScreen(BlackjackCanvas.SCREEN_OPTIONS);
                break;

                case 3:
                    game.goToScreen(BlackjackCanvas.SCREEN_HELP);
                break;

                case 4:
                    game.goToScreen(BlackjackCanvas.SCREEN_CREDITS);
                break;

                case 5:
                    game.goToScreen(BlackjackCanvas.SCREEN_EXIT);
                break;

            }
        }
        needsRedraw = false;
    }

    public void keyPressed(int event, int key)
    {
        switch (event)
        {
            case Canvas.UP:
                needsRedraw = true;
                // Moves up one row and wraps from the top row to the bottom row of the same
                // column: 0 becomes 4, 1 becomes 5, 3 becomes 1.
                switch (selected)
                {
                    case 0:
                        selected = 4;
                    break;

                    case 1:
                        selected = 5;
                    break;

                    default:
                        selected = (byte)(selected - 2);
                }
            break;

            case Canvas.DOWN:
                needsRedraw = true;
                switch (selected)
                {
                    case 4:
                        selected = 0;
                    break;

                    case 5:
                        selected = 1;
                    break;

                    default:
                        selected = (byte)(selected + 2);
                }
            break;

            case Canvas.LEFT:
                needsRedraw = true;
                // LEFT and RIGHT both switch column, since there are only two; an even index goes
                // to the odd one beside it, 2 to 3, and an odd index goes back, 3 to 2.
                if (selected%2 == 0)
                {
                    selected++;
                }
                else
                {
                    selected--;
                }
            break;

            case Canvas.RIGHT:
                needsRedraw = true;
                if (selected%2 == 0)
                {
                    selected++;
                }
                else
                {
                    selected--;
                }
            break;

            case Canvas.FIRE:
                fireRequested = true;
                actionPending = true;
                needsRedraw = true;
            break;
        }
    }
}
