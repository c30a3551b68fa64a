package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds the glyph pixel data and metrics of a bitmap font from an image
 */
public class FontBuilder
{
    /**
     * Used image
     */
    private Image image;
    /**
     * Image's Graphics
     */
    private Graphics graphics;
    /**
     * image's DirectGraphics
     */
    private DirectGraphics directGraphics;
    /**
     * Width of the image
     */
    private int imageWidth;
    /**
     * Height of the image
     */
    private int imageHeight;
    /**
     * Glyph x-advances
     */
    private int[] widths;
    /**
     * Glyph offsets
     */
    private int[] offsets;

    /**
     * Initiates object for extraction
     * @param image Image with glyphs
     * @param graphics Image's graphics object
     */
    public FontBuilder(Image image, Graphics graphics)
    {
        this.image = image;
        this.graphics = graphics;
        this.directGraphics = DirectUtils.getDirectGraphics(this.graphics);
        imageHeight = 0;
        imageWidth = 0;
    }

    /**
     * Builds the glyph pixel array and stores offset and width of every glyph
     *
     * @param glyphs Number of total glyphs in the image
     * @return The glyph pixels for DirectGraphics.drawPixels()
     */
    public short[] extractGlyphs(int glyphs)
    {
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        // Row 0 is the reference row, so the glyph pixels are one row shorter than the image.
        int totalPixels = imageWidth * (imageHeight-1);//first is reference for parsing, not itself part of the font
        short[] pixels = new short[totalPixels];
        // In the reference row, runs of 0xFFFF mark glyph columns and any other value separates
        // glyphs. Example: "xWWWxxWWx" gives glyph 0 offset 1, width 3, and glyph 1 offset 6,
        // width 2.
        short[] reference = new short[imageWidth];//pixel reference row
        //Store the reference row (note y = 0)
        directGraphics.getPixels(reference, 0, imageWidth, 0, 0, imageWidth, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        //Store the glyph rows below it
        directGraphics.getPixels(pixels, 0, imageWidth, 0, 1, imageWidth, imageHeight-1, DirectGraphics.TYPE_USHORT_4444_ARGB);

        offsets = new int[glyphs];
        // Ten spare slots past the glyph count stay at width 0.
        widths = new int[glyphs+10];
        int offsetPointer = 0;
        int glyphStart = 0;

        //Find offset values
        for (int i = 0; i < glyphs; i++)
        {
            while (reference[offsetPointer] != (short)0xFFFF) offsetPointer++;//skips over masked pixels
            // Offsets are x positions, usable as drawPixels offsets with a row stride of
            // imageWidth.
            offsets[i] = offsetPointer;//marks the start of the glyph

            glyphStart = offsetPointer;//start of the non-masked pixels (glyphX)
            while (reference[offsetPointer] == (short)0xFFFF) offsetPointer++;//skips over non-masked pixels
            widths[i] = offsetPointer - glyphStart;//stores the difference which is the width
        }
        //Make opaque black pixels transparent
        for (int i = 0; i < totalPixels; i++)
        {
            // Opaque black becomes fully transparent, so drawing with alpha leaves the background
            // visible.
            if (pixels[i] == (short)0xF000) pixels[i] = 0x0000;
        }

        return pixels;
    }

    /**
     * Gives the extracted glyph widths
     * @return Glyph widths
     */
    public int[] getWidths()
    {
        return widths;
    }

    /**
     * Gives the extracted glyph offsets (X values only)
     * @return Glyph offsets
     */
    public int[] getOffsets()
    {
        return offsets;
    }

    /**
     * Invalidates the object
     */
    public void dispose()
    {
        image = null;
        graphics = null;
        System.gc();
    }
}
