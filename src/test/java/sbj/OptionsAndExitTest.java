/*
 * Drives the emulated phone through the options screen, the exit menu item and the settings store.
 * Each test starts from an empty record store, and a restart with start(true) keeps the store, so
 * the second start reads what the first one saved. The canvas is fetched again after a restart
 * because the restart makes a new one.
 */
package sbj;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sbj.Phone.*;

public class OptionsAndExitTest
{
    /**
     * Reads a private boolean field by reflection and unboxes it; the field may be declared on a
     * superclass.
     */
    private static boolean flag(Object o, String name) throws Exception
    {
        return ((Boolean) get(o, name)).booleanValue();
    }

    @Test
    public void optionsToggleWrapAndAreStoredForTheNextStart() throws Exception
    {
        startAtMenu();
        press(DOWN);
        press(FIRE);
        waitForScreen("OptionsScreen");
        Object options = screen();
        Object game = canvas();
        // Row 0 is selected first, so UP wraps to the last row, 3, and DOWN from there wraps back
        // to 0.
        press(UP);
        assertEquals(3, getInt(options, "selectedIndex"));
        press(DOWN);
        assertEquals(0, getInt(options, "selectedIndex"));

        // FIRE toggles the selected row; rows 0, 1 and 2 turn off vibrate, sfx and music in turn.
        press(FIRE);
        assertFalse(flag(game, "vibrateEnabled"));
        press(DOWN);
        press(FIRE);
        assertFalse(flag(game, "sfxEnabled"));

        // With sfx off, the click of the next FIRE is not played
        Object click = get(game, "clickSound");
        set(click, "playing", Boolean.FALSE);
        press(DOWN);
        press(FIRE);
        assertFalse(flag(game, "musicEnabled"));
        assertFalse(flag(click, "playing"));

        press(SOFT_RIGHT);
        waitForScreen("MenuScreen");

        // The store is kept, so these flags come from the saved record; animations was never
        // toggled and stays on.
        start(true);
        waitForScreen("MenuScreen");
        game = canvas();
        assertFalse(flag(game, "vibrateEnabled"));
        assertFalse(flag(game, "sfxEnabled"));
        assertFalse(flag(game, "musicEnabled"));
        assertTrue(flag(game, "animationsEnabled"));
    }

    @Test
    public void exitSavesReleasesAndEndsTheMidlet() throws Exception
    {
        startAtMenu();
        final Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        Object game = canvas();
        set(game, "balance", new Integer(1234));
        // As the menu's key trace shows, UP reaches item 4 and RIGHT moves on to item 5, which
        // exits.
        press(UP);
        press(RIGHT);
        press(FIRE);
        waitFor("the MIDlet to end", new Condition()
        {
            public boolean holds()
            {
                return org.microemu.MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        // The click sound is null once exit releases the sounds, and the balance set above must
        // come back from the store.
        assertNull(get(game, "clickSound"));
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());

        start(true);
        waitForScreen("MenuScreen");
        assertEquals(1234, getInt(canvas(), "balance"));
    }

    @Test
    public void storeKeepsDefaultsUntilSavedAndSurvivesANewStore() throws Exception
    {
        startAtMenu();
        Class type = type("unnamed.SettingsStore");
        Object store = type.newInstance();
        assertEquals(1000, ((Integer) call(store, "getBalance", new Class[0], new Object[0])).intValue());
        for (int slot = 2; slot <= 5; slot++)
            assertEquals(Boolean.TRUE, call(store, "getFlag", new Class[] {int.class}, new Object[] {new Integer(slot)}));

        call(store, "setBalance", new Class[] {int.class}, new Object[] {new Integer(730)});
        call(store, "setOption", new Class[] {int.class, boolean.class}, new Object[] {new Integer(4), Boolean.FALSE});
        // Changes stay in memory until save, so a second store still reads 1000 and only a store
        // made after save reads 730.
        Object unsaved = type.newInstance();
        assertEquals(1000, ((Integer) call(unsaved, "getBalance", new Class[0], new Object[0])).intValue());

        call(store, "save", new Class[0], new Object[0]);
        Object loaded = type.newInstance();
        assertEquals(730, ((Integer) call(loaded, "getBalance", new Class[0], new Object[0])).intValue());
        assertEquals(Boolean.FALSE, call(loaded, "getFlag", new Class[] {int.class}, new Object[] {new Integer(4)}));
        assertEquals(Boolean.TRUE, call(loaded, "getFlag", new Class[] {int.class}, new Object[] {new Integer(5)}));
    }
}
