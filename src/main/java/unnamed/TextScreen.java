/*
 * Scrollable text page. A box grows downward over several paints, and then
 * game.blackFont.drawWrappedText draws the text wrapped inside it, starting at scrollY, with a
 * Back label below. Keys only record a request; paint does the scrolling, limited in time. Raw key
 * code -7 makes onExit go back to the previous screen.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Used to display a scrollable text
 */
public class TextScreen extends Screen
{
    private static final int TEXT_LEFT = 20;
    private static final int TEXT_TOP = 20;
    private static final int TEXT_RIGHT = 156;
    private static final int TEXT_BOTTOM_MAX = 195;

    private String text;
    private int backgroundIndex;
    private int pendingKey;
    private boolean scrollRequested;
    private long lastScrollTime;
    private boolean keyPending;
    /**
     * y of the first text line. It starts at TEXT_TOP and moves in glyph-height steps, down for
     * DOWN and back up for UP only while it differs from TEXT_TOP, so it never exceeds TEXT_TOP.
     */
    private int scrollY;
    private int pageIndex;
    /**
     * Set from drawWrappedText: true once the last text line fits in the area, which blocks
     * further DOWN scrolling.
     */
    private boolean atEnd;
    private boolean backRequested;
    private int boxBottom;

    //top-left and right x/y corners of the reference box
    private static final int LEFT = 15;
    private static final int TOP = 15;
    private static final int RIGHT = 161;

    public TextScreen(int backgroundIndex, String text)
    {
        super();
        this.backgroundIndex = backgroundIndex;
        backRequested = false;
        boxBottom = 15;
        this.text = text;
        scrollY = TEXT_TOP;
        pageIndex = 0;
        atEnd = false;
        needsRedraw = true;
        game.startThread();
    }

    public void paint(Graphics g)
    {
        if (backRequested)
        {
            game.playSfx(0);
            backRequested = false;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // A scroll step runs at once after a key press. On later paints it runs again at most once
        // per 10 ms while scrollRequested stays set, and only onExit clears that flag.
        if (scrollRequested)if (keyPending || (!keyPending && System.currentTimeMillis() - lastScrollTime > 10))
        {
            keyPending = false;
            lastScrollTime = System.currentTimeMillis();
            switch (pendingKey)
            {
                case Canvas.UP:
                    if (scrollY != TEXT_TOP)
                    {
                        scrollY = scrollY + game.font.getGlyphHeight();
                        needsRedraw = true;
                    }
                break;

                case Canvas.DOWN:
                    if (!atEnd)
                    {
                        scrollY = scrollY - game.font.getGlyphHeight();
                        needsRedraw = true;
                    }
                break;
            }
        }
        if (!needsRedraw) return;
        //background
        g.drawImage(game.images[backgroundIndex], 0, 0, 0);
        g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);

        //draw the text box, growing until it is full size
        GameUtils.fillBox(dg, LEFT, TOP, RIGHT, boxBottom, 0xCCB1C91F, true);

        // The text is drawn only once the box is full size. boxBottom grows by 16 per paint from
        // 15, giving 15, 31, ..., 191 and then 200 on the thirteenth paint.
        if (boxBottom == 200)
        {
            // The text area ends 20 pixels above TEXT_BOTTOM_MAX, which leaves room for the
            // divider line and the Back label.
            atEnd = game.blackFont.drawWrappedText(g, dg, text, scrollY, TEXT_LEFT, TEXT_TOP, TEXT_RIGHT, TEXT_BOTTOM_MAX - 20);

            g.setColor(0, 0, 0);
            g.drawLine(LEFT, TEXT_BOTTOM_MAX - 20, RIGHT, TEXT_BOTTOM_MAX - 20);
            game.blackFont.drawString(dg, "Back", RIGHT - 6, TEXT_BOTTOM_MAX - 15, Graphics.RIGHT);
            needsRedraw = false;
        }
        
        if (boxBottom + 16 >= 200)
            boxBottom = 200;
        else
            boxBottom = boxBottom + 16;
    }

    public void keyPressed(int action, int key)
    {
        // Any key, including -7, counts as a fresh press, so the next paint can scroll without
        // waiting.
        keyPending = true;
        lastScrollTime = System.currentTimeMillis();
        switch (action)
        {
            case 0:
                switch (key)
                {
                    case -7:
                        pendingKey = key;
                        backRequested = true;
                    break;
                }
            break;

            case Canvas.UP:
                pendingKey = Canvas.UP;
                scrollRequested = true;
            break;

            case Canvas.DOWN:
                pendingKey = Canvas.DOWN;
                scrollRequested = true;
            break;
        }
    }

    public void onExit()
    {
        switch (pendingKey)
        {
            case -7:
                game.restorePreviousScreen();
                break;
        }
        scrollRequested = false;
    }
}
