/*
 * Runs the game's single full-screen canvas, which loads images, sounds, fonts and saved settings,
 * switches between screen objects and drives a repaint loop on its own thread. One instance is
 * created through init and fetched with getInstance. showScreen stops the loop, drops the old
 * screen and builds the next one from a screen id, while paint and key events are forwarded to
 * whichever screen is current. The constructor loads only the two images the splash needs, and
 * loadResources loads the rest before the menu is used. Exiting saves the balance, frees resources
 * and destroys the MIDlet.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sbj.Blackjack;

public class BlackjackCanvas
        extends FullCanvas
        implements Runnable {

    /**
     * Owning MIDlet; showScreen calls notifyDestroyed on it when the exit screen is chosen.
     */
    public Blackjack midlet = null;
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    public static final String EMPTY_TEXT = "";
    /**
     * Singleton set once by init; getInstance returns null until init has run.
     */
    private static BlackjackCanvas instance = null;
    private Thread gameThread;
    private boolean running;
    /**
     * Receives every paint and key event; it is null between screens and after exit, and then
     * events are ignored.
     */
    private Screen currentScreen;
    private byte screenId;
    /**
     * Written by showScreen just before screenId changes, so restorePreviousScreen can go back one
     * step.
     */
    private byte previousScreenId;
    public boolean loopActive;
    public Sound clickSound;
    public Sound dealSound;
    public Sound mixSound;
    public Image backBuffer;
    public Image scratchImage;
    public boolean sfxEnabled;
    public boolean vibrateEnabled;
    public boolean musicEnabled;
    public boolean animationsEnabled;
    public Graphics backBufferGraphics;
    public Graphics scratchGraphics;
    public DirectGraphics directBackBuffer;
    public DirectGraphics directScratch;
    /**
     * Read from SettingsStore in loadResources and written back to it only on the exit screen.
     */
    public int balance;
    public Image[] images;
    public Graphics[] imageGraphics;
    public static final byte SCREEN_INTRO = 0;
    public static final byte SCREEN_LOADING = 1;
    public static final byte SCREEN_MAIN_MENU = 2;
    public static final byte SCREEN_CREDITS = 4;
    public static final byte SCREEN_HELP = 7;
    public static final byte SCREEN_OPTIONS = 12;
    public static final byte SCREEN_TABLE = 13;
    public static final byte SCREEN_EXIT = 14;
    public static final byte SCREEN_RESUME = 15;
    public static final byte IMAGE_LOGO = 32;
    public static final byte IMAGE_COUNT = 33;

    /**
     * Resource names indexed the same way as images; the screen id SCREEN_INTRO and IMAGE_LOGO
     * double as indices into this table and images.
     */
    private static final String[] IMAGE_FILES = {
        "intro.jpg",           // [0]
        "select.jpg",          // [1]
        "b_10.png",            // [2]
        "b_25.png",            // [3]
        "b_50.png",            // [4]
        "b_100.png",           // [5]
        "hit.png",             // [6]
        "stand.png",           // [7]
        "split.png",           // [8]
        "double.png",          // [9]
        "",                    // [10]
        "line.png",            // [11]
        "menu.png",            // [12]
        "cards.png",           // [13]
        "main.jpg",            // [14]
        "play.png",            // [15]
        "resume.png",          // [16]
        "options.png",         // [17]
        "help.png",            // [18]
        "credits.png",         // [19]
        "exit.png",            // [20]
        "otitle.png",          // [21]
        "ovibra.png",          // [22]
        "osfx.png",            // [23]
        "odos.png",            // [24]
        "ohos17.png",          // [25]
        "ovibval.png",         // [26]
        "oval.png",            // [27]
        "opsgr.png",           // [28]
        "opsgr2.png",          // [29]
        "onoff.png",           // [30]
        "back.png",            // [31]
        "logo.png"             // [32]
    };
    public Font smallFont;
    public Font boldFont;
    public BitmapFont font;
    public BitmapFont blackFont;
    /**
     * Index of a sound whose play threw, kept for replayPendingSfx; -1 means none is waiting.
     */
    private int pendingSfx;
    public boolean loaded;
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_HIT = 1;
    public static final byte ACTION_STAND = 2;
    public static final byte ACTION_DOUBLE = 4;
    public static final byte ACTION_SPLIT = 5;
    public static final byte ACTION_BET = 6;
    public static final byte ACTION_CONFIRM = 7;
    public static final byte ACTION_INSURANCE = 10;
    public static final byte ACTION_SURRENDER = 11;
    public static final byte ACTION_CONTINUE = 12;
    public static final byte ACTION_QUIT = 13;
    public static final byte ACTION_RESTART = 14;
    public static final byte ACTION_BACK = 15;
    public static final byte DIRECTION_UP = 0;
    public static final byte DIRECTION_DOWN = 1;
    public static final byte DIRECTION_LEFT = 2;
    public static final byte DIRECTION_RIGHT = 3;

    /**
     * Private so instances come only from init; it loads just the intro and logo images so a
     * splash can be drawn before loadResources runs.
     */
    private BlackjackCanvas(Blackjack blackjack) {
        midlet = blackjack;
        loaded = false;
        loopActive = false;
        currentScreen = null;
        images = new Image[IMAGE_COUNT];
        for (int i = 0; i < IMAGE_COUNT; i++) {
            images[i] = null;
        }
        imageGraphics = new Graphics[IMAGE_COUNT];
        // If the first createImage throws, the logo is not attempted, stays null and showScreen
        // then takes its no-logo path.
        try {
            images[SCREEN_INTRO] = Image.createImage(IMAGE_FILES[SCREEN_INTRO]);
            images[IMAGE_LOGO] = Image.createImage(IMAGE_FILES[IMAGE_LOGO]);
        } catch (Exception exception) {
            System.out.println("Error during loading mutable img: " + IMAGE_FILES[SCREEN_INTRO]);
        }
        pendingSfx = -1;
        font = new BitmapFont();
    }

    /**
     * Loads sounds, settings, fonts and images 1 through 31 and creates the back buffer, then sets
     * loaded; until it finishes, most of images and the sounds are null.
     */
    public void loadResources() {
        clickSound = GameUtils.loadSound("click", 4000);
        dealSound = GameUtils.loadSound("deal", 6000);
        mixSound = GameUtils.loadSound("mix", 16000);
        blackFont = new BitmapFont(font);
        SettingsStore settings = new SettingsStore();
        balance = settings.getBalance();
        sfxEnabled = settings.getFlag(2);
        vibrateEnabled = settings.getFlag(3);
        animationsEnabled = settings.getFlag(5);
        musicEnabled = settings.getFlag(4);
        settings = null;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,  Font.SIZE_SMALL);
        // the first and the last image are already loaded by the constructor
        for (int i = SCREEN_LOADING; i < IMAGE_COUNT - 1; i++) {
            try {
                // A failed image leaves its slot null and loading continues with the next index.
                images[i] = Image.createImage(IMAGE_FILES[i]);
            } catch (Exception exception1) {
                System.out.println("Error during loading mutable img: " + IMAGE_FILES[i]);
            }
            // Collecting after each image keeps heap use low while many images are decoded in a
            // row.
            System.gc();
        }
        // The back buffer matches the fixed 176 by 208 screen and starts filled with ARGB 0.
        backBuffer = DirectUtils.createImage(SCREEN_WIDTH, SCREEN_HEIGHT, 0);
        backBufferGraphics = backBuffer.getGraphics();
        directBackBuffer = DirectUtils.getDirectGraphics(backBufferGraphics);
        loaded = true;
    }

    public static void init(Blackjack blackjack) {
        if (instance == null) {
            instance = new BlackjackCanvas(blackjack);
        }
    }

    public static BlackjackCanvas getInstance() {
        return instance;
    }

    /**
     * Codes 0, 1 and 2 play click, deal and mix once; any other code only stops the current
     * sounds; with sfx off nothing happens and no pending replay is recorded.
     */
    public void playSfx(int sfx) {
        if (!sfxEnabled) {
            return;
        }
        try {
            // Stopping all three first means at most one effect plays at a time.
            stopSounds();
            switch (sfx) {
                case 0:
                    clickSound.play(1);
                    break;

                case 1:
                    dealSound.play(1);
                    break;

                case 2:
                    mixSound.play(1);
                    break;
            }
        } catch (Exception exception) {
            System.out.println("Must replay sfx = " + sfx + exception.toString());
            // Only the latest failed code is kept; an earlier pending one is overwritten.
            pendingSfx = sfx;
        }
    }

    public void replayPendingSfx() {
        if (pendingSfx != -1) {
            int sfx = pendingSfx;
            // Cleared before replaying, so success leaves nothing pending while another failure
            // records itself again.
            pendingSfx = -1;
            playSfx(sfx);
        }
    }

    /**
     * Drops all images, graphics, sounds and the font; the sounds are released before their
     * references are nulled, so this must run after loadResources has created them.
     */
    public void releaseResources() {
        for (int i = 0; i < IMAGE_COUNT; i++) {
            images[i] = null;
            imageGraphics[i] = null;
        }

        clickSound.release();
        mixSound.release();
        dealSound.release();
        dealSound = null;
        mixSound = null;
        clickSound = null;
        backBuffer = null;
        backBufferGraphics = null;
        directBackBuffer = null;
        scratchImage = null;
        scratchGraphics = null;
        directScratch = null;
        font = null;
        System.gc();
    }

    /**
     * Exceptions from the screen are swallowed so a failing frame does not escape into the
     * platform's paint call.
     */
    public void paint(Graphics g) {
        try {
            if (currentScreen != null) {
                currentScreen.paint(g);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The screen gets both the mapped game action and the raw key code.
     */
    public void keyPressed(int key) {
        try {
            if (currentScreen != null) {
                currentScreen.keyPressed(getGameAction(key), key);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every release is reported to the current screen through onExit, without the key code.
     */
    public void keyReleased(int key) {
        try {
            if (currentScreen != null) {
                currentScreen.onExit();
            }
        } catch (Exception e) {
        }
    }

    public void showNotify() {
    }

    /**
     * Clearing running makes run leave its loop at the next check; the thread reference is dropped
     * so startThread must create a new one.
     */
    public void stopThread() {
        running = false;
        loopActive = false;
        gameThread = null;
        System.gc();
        while (loopActive);
    }

    public void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Each frame repaints and waits for the paint to finish, then sleeps for the rest of the frame
     * budget until running is cleared.
     */
    public void run() {
        running = true;
        loopActive = true;
        // 83 ms per frame gives about 12 frames per second.
        int frameTime = 83;
        long start;
        int elapsed;
        while (running) {
            start = System.currentTimeMillis();
            try {
                repaint();
                // Waiting for the paint to finish makes the measured time include drawing.
                serviceRepaints();
            } catch (Exception exception) {
            }
            elapsed = (int) (System.currentTimeMillis() - start);
            // If a frame took 30 ms the thread sleeps 53 ms; if it took 83 ms or more, the next
            // frame starts at once; no sleep starts once running is cleared.
            if (elapsed < frameTime && running) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception exception1) {
                    System.out.println("");
                }
            }
        }

        loopActive = false;
    }

    /**
     * Stops the loop thread and drops the old screen before building the new one; nothing here
     * restarts the thread, and the last two parameters are not read.
     */
    public void showScreen(byte id, byte b1, int i) {
        loopActive = false;
        try {
            stopThread();
            currentScreen = null;
            System.gc();
        } catch (Exception exception) {
            System.out.println("screen manager next screen: " + exception.toString());
        }
        // Example: going from main menu 2 to options 12 stores 2; restoring then stores 12 and
        // shows 2, so repeated restores bounce between the two.
        previousScreenId = screenId;
        screenId = id;
        try {
            switch (screenId) {

                case SCREEN_INTRO:
                    // Slot 32 is the logo; without it the loading splash is shown directly and
                    // screenId is rewritten to match it.
                    if (images[IMAGE_COUNT - 1] == null) {
                        currentScreen = new SplashScreen(0, 3000L, SCREEN_MAIN_MENU, false, true);
                        screenId = SCREEN_LOADING;
                    } else {
                        // With the logo present it is shown first, and its splash leads on to the
                        // loading screen.
                        currentScreen = new SplashScreen(IMAGE_LOGO, 1000L, SCREEN_LOADING, false, false);
                    }
                    break;

                case SCREEN_LOADING:
                    currentScreen = new SplashScreen(0, 3000L, SCREEN_MAIN_MENU, false, true);
                    break;

                case SCREEN_MAIN_MENU:
                    currentScreen = new MenuScreen();
                    break;

                case SCREEN_CREDITS:
                    currentScreen = new TextScreen(0, GameUtils.loadText("credits"));
                    repaint();
                    break;

                case SCREEN_HELP:
                    currentScreen = new TextScreen(0, GameUtils.loadText("help"));
                    repaint();
                    break;

                case SCREEN_OPTIONS:
                    currentScreen = new OptionsScreen();
                    break;

                case SCREEN_TABLE:
                    currentScreen = new TableScreen(false);
                    break;

                case SCREEN_EXIT:
                    // The balance is saved before releaseResources runs, and currentScreen stays
                    // null, so later paints draw nothing.
                    SettingsStore settings = new SettingsStore();
                    settings.setBalance(balance);
                    settings.save();
                    releaseResources();
                    midlet.notifyDestroyed();
                    break;

                case SCREEN_RESUME:
                    currentScreen = new TableScreen(true);
                    break;
            }
        } catch (Exception exception1) {
            System.out.println("screen manager next screen 2: " + screenId + " " + exception1.toString());
        }
    }

    /**
     * Shorthand for showScreen with the default extra arguments.
     */
    public void goToScreen(byte id) {
        showScreen(id, (byte) 0, -1);
    }

    /**
     * Goes back to the screen recorded by the last showScreen call, which may itself be a restore.
     */
    public void restorePreviousScreen() {
        showScreen(previousScreenId, (byte) 0, -1);
    }

    /**
     * Stops all three sounds; it needs them loaded and not yet released.
     */
    public void stopSounds() {
        clickSound.stop();
        dealSound.stop();
        mixSound.stop();
    }
}
