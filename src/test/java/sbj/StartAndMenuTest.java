/*
 * Checks the start sequence, splash images then a loaded menu, and the menu's key navigation,
 * reading the game's objects by reflection through Phone.
 */
package sbj;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sbj.Phone.*;

public class StartAndMenuTest
{
    @Test
    public void startShowsLogoThenIntroThenMenuWithFontAndSounds() throws Exception
    {
        start(false);
        // The images of the splashes seen, in order, until the menu opens
        StringBuffer seen = new StringBuffer();
        long end = System.currentTimeMillis() + 15000;
        Object s = screen();
        while ((s == null || !s.getClass().getName().equals("unnamed.MenuScreen")) && System.currentTimeMillis() < end)
        {
            // An image index is appended only when it differs from the last one recorded, so each
            // splash appears once, in order.
            String index = (s == null) ? "" : "," + getInt(s, "imageIndex");
            if (!seen.toString().endsWith(index)) seen.append(index);
            Thread.sleep(20);
            s = screen();
        }
        assertEquals(",32,0", seen.toString());

        Object game = canvas();
        // After the splashes the canvas has finished loading: the font's glyph data and all three
        // sounds are present.
        assertTrue(((Boolean) get(game, "loaded")).booleanValue());
        assertEquals(95 + 1, ((int[]) get(get(game, "font"), "advances")).length - 10);
        assertTrue(getInt(get(game, "font"), "glyphHeight") > 5);
        assertNotNull(get(game, "clickSound"));
        assertNotNull(get(game, "dealSound"));
        assertNotNull(get(game, "mixSound"));
    }

    @Test
    public void menuMovesWithWrapAndFireClicksAndOpensTheItem() throws Exception
    {
        startAtMenu();
        Object menu = screen();
        // UP and DOWN wrap over the three rows in the same column; LEFT and RIGHT switch column
        int[] keys = {UP, UP, DOWN, RIGHT, DOWN, DOWN, LEFT, RIGHT, UP};
        // UP reaches 4 and then 2, DOWN from 5 wraps to 1, and the trace ends on item 1, whose
        // FIRE opens the table.
        int[] expected = {4, 2, 4, 5, 1, 3, 2, 3, 1};
        for (int i = 0; i < keys.length; i++)
        {
            press(keys[i]);
            assertEquals("after key " + i, expected[i], getInt(menu, "selected"));
        }
        press(FIRE);
        waitForScreen("TableScreen");
        assertTrue(((Boolean) get(get(canvas(), "clickSound"), "playing")).booleanValue());
    }
}
