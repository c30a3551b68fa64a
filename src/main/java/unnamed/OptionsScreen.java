/*
 * Options screen for four on/off settings: vibration, sound effects, music and animations. It
 * copies the game's flags into optionValues on construction. UP and DOWN move a wrapping
 * selection, FIRE toggles the selected value, and the toggle reaches the game flags on the next
 * paint. Raw key code -7 marks the screen for leaving; onExit then saves the four values through
 * SettingsStore and returns to the previous screen.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the options menu
 */
public class OptionsScreen extends Screen
{
    private byte selectedIndex;
    private boolean actionPending;//plays a sound on the next paint
    private boolean fireRequested;
    /**
     * Current values indexed like the rows: 0 vibrate, 1 sfx, 2 music, 3 animations.
     */
    private boolean[] optionValues = new boolean[4];

    //top-left and bottom-right x/y corners of the reference box
    private static final int LEFT = 15;
    private static final int TOP = 30;
    private static final int RIGHT = 159;
    private static final int BOTTOM = 200;
    /**
     * Raw key code of the last key press, reset to 0 on every press, so onExit saves only if -7
     * was the last key pressed.
     */
    private int pendingCommand;

    public OptionsScreen()
    {
        super();
        optionValues[0] = game.vibrateEnabled;
        optionValues[1] = game.sfxEnabled;
        optionValues[2] = game.musicEnabled;
        optionValues[3] = game.animationsEnabled;
        fireRequested = false;
        actionPending = false;
        game.startThread();
    }

    public void paint(Graphics g)
    {
        game.replayPendingSfx();
        if (actionPending)
        {
            game.playSfx(0);
            actionPending = false;
        }

        if (!needsRedraw) return;
        else
        {
            if (fireRequested)
            {
                // The toggle is applied here rather than in keyPressed, and all four values are
                // written back so the game's flags always follow optionValues.
                optionValues[selectedIndex] = !optionValues[selectedIndex];
                game.vibrateEnabled = optionValues[0];
                game.sfxEnabled = optionValues[1];
                game.musicEnabled = optionValues[2];
                game.animationsEnabled = optionValues[3];
                fireRequested = false;
            }
        }

        // Drawing starts from a full-screen clip, because the slider step below narrows the clip
        // for each row.
        g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
        needsRedraw = false;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.drawImage(game.images[0], 0, 0, 0);//background

        //draw menu box
        g.drawImage(game.images[21], LEFT, TOP-16, 0);
        GameUtils.fillBox(dg, LEFT, TOP, RIGHT, BOTTOM, 0xCCB1C91F, true);

        //draw back label
        g.setColor(0, 0, 0);
        g.drawLine(LEFT, BOTTOM-20, RIGHT, BOTTOM-20);
        game.blackFont.drawString(dg, "Back", RIGHT-4, BOTTOM-18, Graphics.RIGHT);
        
        //draw options' names and values
        int y[] = {TOP+13, TOP+45, TOP+81, TOP+115};
        int dx = LEFT+8;
        for (int i = 0; i < 4; i++)
        {
            //name
            if (selectedIndex == i)
                g.drawImage(game.images[28], dx, y[i], 0);
            else
                g.drawImage(game.images[29], dx, y[i], 0);
            // The name image for row i is images[22 + i], so the four name images sit in order
            // from index 22.
            g.drawImage(game.images[22+i], dx + 3, y[i] + 10, 0);

            //value label
            if (i == 0)//vibra has its own label image
                g.drawImage(game.images[26], dx + 60 + 15, y[i] + 4, 0);
            else//essentially the others
                g.drawImage(game.images[27], dx + 60 + 22, y[i] + 4, 0);

            //value slider
            g.setClip(dx + 60 + 15, y[i] + 4 + 6, 49, 7);
            // The slider image holds both states stacked, each 7 pixels high, inside a 49 by 7
            // clip; drawing it 7 pixels higher when the option is on shows its lower half.
            if (optionValues[i])//if activated, move up and cut off the bottom half
                g.drawImage(game.images[30], dx + 60 + 15, y[i] + 4 + 6 - 7, 0);
            else
                g.drawImage(game.images[30], dx + 60 + 15, y[i] + 4 + 6, 0);
            g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
        }
    }

    public void keyPressed(int action, int key)
    {
        pendingCommand = 0;
        switch (action)
        {
            case Canvas.UP:
                needsRedraw = true;
                // Selection wraps: UP from row 0 goes to row 3, and DOWN from row 3 goes to row 0.
                if (selectedIndex == 0) selectedIndex = 3;
                else selectedIndex--;
            break;

            case Canvas.DOWN:
                needsRedraw = true;
                if (selectedIndex == 3) selectedIndex = 0;
                else selectedIndex++;
            break;

            case Canvas.FIRE:
                fireRequested = true;
                actionPending = true;
                needsRedraw = true;
            break;

            case 0:
                switch (key)
                {
                    case -7:
                        pendingCommand = key;
                        actionPending = true;
                        needsRedraw = true;
                    break;
                }
            break;

            default: break;
        }

    }

    public void onExit()
    {
        switch (pendingCommand)
        {
            case -7:
                SettingsStore s = new SettingsStore();
                // Store slots differ from optionValues indices: vibrate goes to slot 3, sfx to 2,
                // music to 4 and animations to 5. Save is called once, after all four are set.
                s.setOption(3, optionValues[0]);
                s.setOption(2, optionValues[1]);
                s.setOption(4, optionValues[2]);
                s.setOption(5, optionValues[3]);
                s.save();
                s = null;
                game.restorePreviousScreen();
                break;
        }
    }
}
