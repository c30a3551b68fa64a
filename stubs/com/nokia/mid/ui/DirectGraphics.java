// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game
// calls, drawn on MicroEmulator's graphics.
package com.nokia.mid.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pixel and alpha drawing on a Graphics
 */
public class DirectGraphics
{
    /**
     * One short a pixel: 4 bits each of alpha, red, green and blue
     */
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private Graphics graphics;

    DirectGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    /**
     * Draws 4444 ARGB pixels; with transparency the alpha is honoured, else they are opaque
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
    {
        if (width <= 0 || height <= 0) return;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int row = 0; row < height; row++)
        {
            for (int col = 0; col < width; col++)
            {
                int p = pixels[offset + row * scanlength + col];
                int a = transparency ? (p >> 12) & 0xF : 0xF;
                // Each 4-bit channel n widens to the 8-bit n * 17 (0xF gives 0xFF).
                image.setRGB(col, row, (a * 17) << 24 | (((p >> 8) & 0xF) * 17) << 16 | (((p >> 4) & 0xF) * 17) << 8 | (p & 0xF) * 17);
            }
        }
        awt().drawImage(image, x, y, null);
    }

    /**
     * Reads pixels of the image this Graphics draws on as 4444 ARGB
     */
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format)
    {
        int[] argb = new int[width * height];
        ((Image) emulator("getImage")).getRGB(argb, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++)
        {
            for (int col = 0; col < width; col++)
            {
                int c = argb[row * width + col];
                // The top 4 bits of each 8-bit channel
                pixels[offset + row * scanlength + col] = (short)(((c >>> 28) << 12) | (((c >> 20) & 0xF) << 8) | (((c >> 12) & 0xF) << 4) | ((c >> 4) & 0xF));
            }
        }
    }

    /**
     * Fills a polygon with an ARGB colour
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
    {
        polygon(xPoints, xOffset, yPoints, yOffset, nPoints, argbColor, true);
    }

    /**
     * Outlines a polygon with an ARGB colour
     */
    public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
    {
        polygon(xPoints, xOffset, yPoints, yOffset, nPoints, argbColor, false);
    }

    private void polygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor, boolean fill)
    {
        int[] xs = new int[nPoints];
        int[] ys = new int[nPoints];
        System.arraycopy(xPoints, xOffset, xs, 0, nPoints);
        System.arraycopy(yPoints, yOffset, ys, 0, nPoints);
        Graphics2D g = awt();
        // The MIDP Graphics keeps its own colour, so the AWT one is put back afterwards.
        Color old = g.getColor();
        g.setColor(new Color(argbColor, true));
        if (fill) g.fillPolygon(xs, ys, nPoints);
        else g.drawPolygon(xs, ys, nPoints);
        g.setColor(old);
    }

    private Graphics2D awt()
    {
        return (Graphics2D) emulator("getGraphics");
    }

    /**
     * Calls a method of MicroEmulator's Graphics: getImage() gives the image it draws on and
     * getGraphics() its AWT Graphics2D. MicroEmulator loads the MIDlet's classes, these among them,
     * in a class loader that holds a second copy of its device classes, so a cast to them fails.
     */
    private Object emulator(String method)
    {
        try
        {
            return graphics.getClass().getMethod(method).invoke(graphics);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.toString());
        }
    }
}
