package sbj;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sbj.Phone.*;

public class TextScreenTest
{
    private static final int TEXT_TOP = 20;

    /**
     * Opens a menu item's text, scrolls it to the end and back to the top, and leaves it
     */
    private void readText(int menuKey, String file, boolean longerThanTheBox) throws Exception
    {
        startAtMenu();
        press(DOWN);
        press(menuKey);
        press(FIRE);
        waitForScreen("TextScreen");
        final Object text = screen();

        String expected = (String) type("unnamed.GameUtils").getMethod("loadText", new Class[] {String.class}).invoke(null, new Object[] {file});
        assertEquals(expected, get(text, "text"));
        assertTrue(expected.endsWith("e") && expected.indexOf('d') > 0 && expected.indexOf(' ') < 0);
        // The box grows, then the text and the Back label are drawn
        waitFor("the text to be drawn", new Condition()
        {
            public boolean holds() throws Exception
            {
                return getInt(text, "boxBottom") == 200 && !((Boolean) get(text, "needsRedraw")).booleanValue();
            }
        });

        for (int i = 0; i < 200 && !((Boolean) get(text, "atEnd")).booleanValue(); i++) press(DOWN);
        assertTrue(((Boolean) get(text, "atEnd")).booleanValue());
        int end = getInt(text, "scrollY");
        assertEquals(longerThanTheBox, end < TEXT_TOP);
        press(DOWN);
        assertEquals(end, getInt(text, "scrollY"));

        for (int i = 0; i < 200 && getInt(text, "scrollY") != TEXT_TOP; i++) press(UP);
        press(UP);
        assertEquals(TEXT_TOP, getInt(text, "scrollY"));

        press(SOFT_RIGHT);
        waitForScreen("MenuScreen");
    }

    @Test
    public void helpShowsScrollsAndGoesBack() throws Exception
    {
        readText(RIGHT, "help", true);
    }

    @Test
    public void creditsShowsScrollsAndGoesBack() throws Exception
    {
        readText(DOWN, "credits", false);
    }

    /**
     * The font measures its last glyph too, and a word wider than a line takes more lines rather
     * than the same line again forever
     */
    @Test(timeout = 20000)
    public void fontMeasuresEveryGlyphAndBreaksAWordWiderThanALine() throws Exception
    {
        startAtMenu();
        Object font = get(canvas(), "font");
        int[] advances = (int[]) get(font, "advances");
        // The charset's last glyph is a second '_'
        assertEquals(advances[63], advances[95]);
        Object lines = call(font, "countLines", new Class[] {String.class, int.class}, new Object[] {"Blackjackblackjackblackjackblackjack", new Integer(8)});
        assertEquals(new Integer(2), lines);
    }
}
