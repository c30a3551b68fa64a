package unnamed;

import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Screen
{
    private long startTime;
	private long duration;
        private int imageIndex;
        private byte nextScreen;
        private boolean initialWait;
        private boolean skipOnKey;
        public boolean waitingForLoad;

	/**
	 * Constructor
         * @param imageIndex The index of the image in BlackjackCanvas.images array the screen will display
	 * @param duration How long to display the image in milliseconds
         * @param nextScreen The next screen as in BlackjackCanvas
        * @param skipOnKey Set to true if you want to skip it by pressing a key
         * @param initialWait If it should wait for the loading thread before leaving the screen
	 */
	public SplashScreen(int imageIndex, long duration, byte nextScreen, boolean skipOnKey, boolean initialWait)
	{
            super();
            this.imageIndex = imageIndex;
            this.duration = duration;
            this.initialWait = initialWait;
            this.nextScreen = nextScreen;
            this.waitingForLoad = initialWait;
            this.skipOnKey = skipOnKey;
            // The duration counts from construction, not from the first paint.
            this.startTime = System.currentTimeMillis();
            game.startThread();
        }

	public void paint(Graphics g)
	{
            if (needsRedraw)
            {
                g.setColor(0xFF,0xFF,0xFF);
                g.fillRect(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
                g.drawImage(game.images[imageIndex], BlackjackCanvas.SCREEN_WIDTH/2, BlackjackCanvas.SCREEN_HEIGHT/2, Graphics.HCENTER | Graphics.VCENTER);
                needsRedraw = false;
            }

            // The screen leaves only after duration has passed, and also after game.loaded when it
            // waits for loading.
            if (System.currentTimeMillis() - startTime > duration && (!waitingForLoad || (waitingForLoad && game.loaded)))
            {
                // The loop flag is cleared before the screen switches.
                game.loopActive = false;
                this.dispose();
                game.goToScreen(nextScreen);
            }
	}

        public void keyPressed(int action, int key)
        {
            // A key skips before the duration has passed, but a screen that waits for loading
            // still waits for game.loaded.
            if (skipOnKey && (!waitingForLoad || game.loaded))
            {
                this.dispose();
                game.goToScreen(nextScreen);
            }
        }
}
