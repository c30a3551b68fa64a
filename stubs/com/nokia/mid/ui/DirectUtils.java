// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Makes images and DirectGraphics
 */
public class DirectUtils
{
    /**
     * Gives a mutable image filled with a colour
     *
     * @param width Width
     * @param height Height
     * @param argb Fill colour; the emulator's mutable images are opaque, so alpha is dropped
     * @return The image
     */
    public static Image createImage(int width, int height, int argb)
    {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * Gives the DirectGraphics of a Graphics, the canvas's or an image's
     */
    public static DirectGraphics getDirectGraphics(Graphics g)
    {
        return new DirectGraphics(g);
    }
}
