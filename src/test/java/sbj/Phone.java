package sbj;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game in MicroEmulator, headless, the way the phone starts it, presses its keys and
 * reads its objects. They live in the emulator's own MIDlet class loader, so they are reached by
 * reflection.
 */
public class Phone
{
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_RIGHT = -7;

    private static boolean emulatorUp;

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    /**
     * Starts the MIDlet anew, with an empty record store or with the one the last start left
     */
    public static void start(boolean keepStore) throws Exception
    {
        if (!emulatorUp)
        {
            Headless.main(new String[] {"--rms", "memory", "--quiet", "sbj.Blackjack"});
            emulatorUp = true;
            return;
        }
        // A game still running would go on painting through its loop, so its loop is ended first.
        if (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("sbj.Blackjack"))
        {
            set(canvas(), "running", Boolean.FALSE);
            Thread.sleep(200);
        }
        if (!keepStore) MIDletBridge.getRecordStoreManager().deleteStores();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }

    /**
     * Starts the MIDlet with an empty record store and waits for the main menu
     */
    public static void startAtMenu() throws Exception
    {
        start(false);
        waitForScreen("MenuScreen");
    }

    public static void press(int key) throws Exception
    {
        // The key is held over a paint, as a finger would; the game paints every 83 ms and the
        // screens act on the paint after a key.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        Thread.sleep(150);
    }

    public static Object canvas() throws Exception
    {
        Field f = type("unnamed.BlackjackCanvas").getDeclaredField("instance");
        f.setAccessible(true);
        return f.get(null);
    }

    public static Object screen() throws Exception
    {
        return get(canvas(), "currentScreen");
    }

    public static Class type(String name) throws Exception
    {
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
    }

    public static Object get(Object o, String name) throws Exception
    {
        return field(o, name).get(o);
    }

    public static int getInt(Object o, String name) throws Exception
    {
        return ((Number) get(o, name)).intValue();
    }

    public static void set(Object o, String name, Object value) throws Exception
    {
        field(o, name).set(o, value);
    }

    public static Object call(Object o, String name, Class[] types, Object[] args) throws Exception
    {
        Method m = o.getClass().getMethod(name, types);
        return m.invoke(o, args);
    }

    public static void waitFor(String what, Condition c) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end)
        {
            if (c.holds()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    public static void waitForScreen(final String simpleName) throws Exception
    {
        waitFor(simpleName, new Condition()
        {
            public boolean holds() throws Exception
            {
                Object s = screen();
                return s != null && s.getClass().getName().equals("unnamed." + simpleName);
            }
        });
    }

    private static Field field(Object o, String name) throws Exception
    {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
