package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stores pixels, glyphs, foreground colors of a bitmap font and draws text using the font
 */
public class BitmapFont
{
    /**
     * Font image data
     */
    private short[] pixels = null;
    /**
     * Width of the font image with the glyphs
     */
    private int imageWidth;
    /**
     * Height of a glyph
     */
    private int glyphHeight;
    /**
     * Glyph x-advances
     */
    private int[] advances;
    /**
     * Glyph offsets
     */
    private int[] offsets;
    /**
     * Order of the glyphs in the font image
     */
    private String charset = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~_";

    /**
     * Loads the font from font.png
     */
    public BitmapFont()
    {
        FontBuilder fb;
        Image workImage = null;
        Graphics workGraphics = null;

        //Load image
        try
        {
            Image originalImage = Image.createImage("/sbj/res/font.png");
            imageWidth = originalImage.getWidth();
            glyphHeight = originalImage.getHeight() - 1; //-1: first row is for parsing only
            // FontBuilder reads row 0 of this work image as the reference row and the rows below
            // it as glyph pixels.
            workImage = DirectUtils.createImage(imageWidth, glyphHeight, 0x00000000);

            //Draw everything without the reference row (first)
            workGraphics = workImage.getGraphics();
            workGraphics.drawImage(originalImage, 0,0,Graphics.LEFT |Graphics. TOP);
        }
        catch (Exception e)
        {
            System.out.println("Error during loading font.png");
        }

        //Parse file to create glyph info and extract glyphs
        fb = new FontBuilder(workImage, workGraphics);
        // One glyph slot per charset character, in charset order; the font image must hold its
        // glyphs in that same order.
        pixels = fb.extractGlyphs(charset.length());
        advances = fb.getWidths();
        offsets = fb.getOffsets();
        fb.dispose();

        //Cleanup
        fb = null;
        workImage = null;
        workGraphics = null;
        System.gc();
    }
    
    /**
     * Copies the metrics into fresh arrays but takes pixels from getPixels(), so this font draws
     * the same glyphs in opaque black.
     */
    public BitmapFont(BitmapFont source)
    {
        this.imageWidth = source.getImageWidth();
        this.glyphHeight = source.getGlyphHeight();

        // The source arrays must hold at least charset.length() entries.
        this.advances = new int[charset.length()];
        int[] sourceAdvances = source.getAdvances();
        this.offsets = new int[charset.length()];
        int[] sourceOffsets = source.getOffsets();
        for (int i = 0; i < charset.length(); i++)
        {
            offsets[i] = sourceOffsets[i];
            advances[i] = sourceAdvances[i];
        }

        this.pixels = source.getPixels();
    }

    /**
     * Draws a string with the font
     *
     * @param g DirectGraphics of the Graphics to draw on
     * @param str String to draw
     * @param x x
     * @param y y
     * @param a Alignment (Graphics.LEFT/HCENTER/RIGHT)
     */
    public void drawString(DirectGraphics g, String str, int x, int y, int a)
    {
        int ind = 0;
        char c;
        // HCENTER shifts left by half the measured width, and RIGHT by the whole width; anything
        // else draws left-aligned. Example: width 40 centred at x 88 starts at 68.
        switch (a)
        {
            case Graphics.HCENTER:
                x = x - (measureWidth(str) / 2);
            break;
            case Graphics.RIGHT:
                x = x - measureWidth(str);
            break;
            default: break;
        }
        for (int i = 0; i < str.length(); i++)
        {
            c = str.charAt(i);
            // Linear search; a character missing from the charset keeps the previous index, and a
            // leading unknown character draws as glyph 0 (space).
            for (int j = 0; j < charset.length(); j++)
            {
                if (c == charset.charAt(j))
                {
                    ind = j;
                    break;
                }
            }
            // Each glyph is a window into the shared strip: its start is offsets[ind], its row
            // stride is imageWidth and its width is the advance.
            g.drawPixels(pixels, true, offsets[ind], imageWidth, x, y, advances[ind], glyphHeight-1, 0x00000000, DirectGraphics.TYPE_USHORT_4444_ARGB);
            x = x + advances[ind];
        }
    }

    /**
     * Draws a wrapped text<br>
     * The characters of the text are glyph indices, 'd' to 'g' are control codes
     *
     * @param g Graphics to draw on (for cliping)
     * @param dg DirectGraphics to draw on (for text)
     * @param text String to draw
     * @param startY y of the first line
     * @param x x
     * @param y y
     * @param width right edge of the text area
     * @param height bottom edge of the text area
     * @return True if the end of the text was reached
     */
    public boolean drawWrappedText(Graphics g, DirectGraphics dg, String text, int startY, int x, int y, int width, int height)
    {
        int nextWord = 0;
        int ind = 0;
        int lineStart = 0;
        int drawCount = 0;
        int sy = startY;
        char c1;
        int[] word = new int[255];
        int colorTag = -1;
        int frameLine = 0;
        boolean textEnded = false;

        // The width and height parameters are right and bottom edges, so they are turned into
        // sizes for the clip.
        g.setClip(x, y, width - x, height - y);

        while (sy < height)
        {
            ind = lineStart;

            int sx = x;
            int wordWidth = 0;
            nextWord = 0;
            drawCount = 0;
            // Scans until the line is full. Only characters before the last separator (drawCount)
            // are drawn; the word that overflowed is scanned again from lineStart on the next
            // line.
            while (wordWidth < width - x)
            {
                // End of text is tested only after a whole line, so the text has to end with an
                // 'e' code.
                c1 =  text.charAt(ind);
                ind++;

                if (c1 == 'e')//ends the line
                {
                    drawCount = nextWord;
                    nextWord++;
                    lineStart = ind;
                    // 999 forces the scan loop to stop at a forced line end.
                    wordWidth = 999;
                }
                else if (c1 == 'f')//underlines the line
                {
                    // 'f' and 'g' act on the line they appear in, after it is drawn.
                    colorTag = 0xFFFF0000;
                }
                else if (c1 == 'g')//frames the line
                {
                    colorTag = 0xFFFF0000;
                    frameLine = 1;
                }
                else if (c1 == 'd')//word separator
                {
                    wordWidth = wordWidth + advances[0];
                    word[nextWord] = 0;
                    drawCount = nextWord;
                    nextWord++;
                    lineStart = ind;
                }
                else
                {
                    wordWidth = wordWidth + advances[c1];
                    word[nextWord] = c1;
                    nextWord++;
                }
            }

            sx = x;

            // Lines above the area are still measured and still advance sy, so scrolling works
            // only by changing startY.
            if (sy > y - glyphHeight)//skip lines that are completely above the text area
            {
                for (int i = 0; i < drawCount; i++)
                {
                    dg.drawPixels(pixels, true, offsets[word[i]], imageWidth, sx, sy, advances[word[i]], glyphHeight-1, 0x00000000, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    sx = sx + advances[word[i]];
                }
            }
            // Line pitch is glyphHeight - 2. Example: glyphHeight 12 gives 10 px per line.
            sy = sy + glyphHeight - 2;

            if (colorTag != -1)
            {
                g.setColor(colorTag);
                if (frameLine != 0)
                {
                    frameLine = 0;
                    // A framed line takes a whole extra glyphHeight of space, and an underlined
                    // line takes half of one.
                    g.drawRect(x, sy - glyphHeight + 2, sx - x, glyphHeight);
                    sy = sy + glyphHeight;
                }
                else
                {
                    g.drawLine(x, sy + 2, sx, sy + 2);
                    sy = sy + (glyphHeight / 2);
                }
                colorTag = -1;
            }

            // The result is true only when the text ends before sy reaches height.
            if (ind == text.length())
            {
                sy = height;
                textEnded = true;
            }
        }
        // Restores the full 176x208 screen clip.
        g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
        
        return textEnded;
    }

    /**
     * Returns how many lines are needed to display a string in the space from the x pixel to the edge of the screen
     *
     * @param text String (no control codes)
     * @param x x
     * @return Number of lines
     */
    public int countLines(String text, int x)
    {
        int wordWidth = 0;
        int ind = 0;
        int lineStart = 0;
        int lines = 0;
        char c1;
        int[] word = new int[255];
        int nextWord = 0;
        int start;
        
        while (true)
        {
            // Counted before the end check, so an empty string still gives 1 line.
            lines++;
            wordWidth = 0;
            nextWord = 0;
            ind = lineStart;
            start = lineStart;
            // The right edge is the screen width, 176.
            while (wordWidth < BlackjackCanvas.SCREEN_WIDTH - x)
            {
                if (ind == text.length())
                    return lines;
                c1 =  text.charAt(ind);
                ind++;

                if (c1 == ' ')
                {
                    // Space is glyph 0 because the charset starts with a space.
                    wordWidth = wordWidth + advances[0];
                    word[nextWord] = 0;
                    nextWord++;
                    lineStart = ind;
                }
                else
                {
                    for (int i = 0; i < charset.length(); i++)
                    {
                        if (c1 == charset.charAt(i))
                        {
                            wordWidth = wordWidth + advances[i];
                            word[nextWord] = i;
                            nextWord++;
                            break;
                        }
                    }
                }
            }
            // A word wider than the line is broken before the character that overflowed it.
            if (lineStart == start) lineStart = ind - 1;
        }
    }

    /**
     * Draws a text wrapped at spaces so that its last line is at endY
     * @param g DirectGraphics to draw on
     * @param text String (no control codes)
     * @param leftShift x of the lines
     * @param endY y of the last line
     */
    public void drawWrappedLines(DirectGraphics g, String text, int leftShift, int endY)
    {
        char c;
        int wordWidth = 0;
        int ind = 0;
        int lineStart = 0;
        int nextWord = 0;
        int drawCount = 0;
        int[] word = new int[255];
        int x;
        int start;
        int lines = countLines(text, leftShift);
        // Starts high enough that the last line lands at endY. Example: 3 lines with glyphHeight
        // 12 at endY 150 start at y 130.
        int sy = endY - (lines-1)*(glyphHeight-2);
        for (int i = 0; i < lines; i++)
        {
            wordWidth = 0;
            nextWord = 0;
            drawCount = 0;
            ind = lineStart;
            start = lineStart;
            while (ind != text.length() && wordWidth < BlackjackCanvas.SCREEN_WIDTH - leftShift)
            {
                c =  text.charAt(ind);
                ind++;

                if (c == ' ')
                {
                    wordWidth = wordWidth + advances[0];
                    word[nextWord] = 0;
                    // drawCount stops before this space, so the word that overflows the width
                    // moves to the next line.
                    drawCount = nextWord;
                    nextWord++;
                    lineStart = ind;
                }
                else
                {
                    for (int u = 0; u < charset.length(); u++)
                    {
                        if (c == charset.charAt(u))
                        {
                            wordWidth = wordWidth + advances[u];
                            word[nextWord] = u;
                            nextWord++;
                            break;
                        }
                    }
                }
            }
            //the last line is drawn whole
            if (ind == text.length() && wordWidth < BlackjackCanvas.SCREEN_WIDTH - leftShift) drawCount = nextWord;
            // A word wider than the line is broken before the character that overflowed it.
            if (lineStart == start && wordWidth >= BlackjackCanvas.SCREEN_WIDTH - leftShift)
            {
                drawCount = nextWord - 1;
                lineStart = ind - 1;
            }

            x = leftShift;
            for (int j = 0; j < drawCount; j++)
            {
                g.drawPixels(pixels, true, offsets[word[j]], imageWidth, x, sy, advances[word[j]], glyphHeight-1, 0x00000000, DirectGraphics.TYPE_USHORT_4444_ARGB);
                x = x + advances[word[j]];
            }
            sy = sy + (glyphHeight - 2);
        }
        g = null;
    }

    /**
     * Measures the rendered width of a String
     * @param text String (no control codes)
     * @return The width
     */
    public int measureWidth(String text)
    {
        int ind = 0;
        char c;
        int width = 0;

        for (int i = 0; i < text.length(); i++)
        {
            c = text.charAt(i);
            // An unknown character adds the advance of the previous index.
            for (int j = 0; j < charset.length(); j++)
            {
                if (c == charset.charAt(j))
                {
                    ind = j;
                    break;
                }
            }
            width = width + advances[ind];
        }
        return width;
    }
    
    public int getGlyphHeight()
    {
        return glyphHeight;
    }
    
    public int getImageWidth()
    {
        return imageWidth;
    }
    
    public int[] getAdvances()
    {
        return advances;
    }
    
    public int[] getOffsets()
    {
        return offsets;
    }
    
    /**
     * Returns a copy of the pixels with every colored pixel made opaque black
     * @return The recolored pixels
     */
    public short[] getPixels()
    {
        short[] p = new short[pixels.length];
        for (int i = 0; i < pixels.length; i++)
        {
            if ((pixels[i] & 0x0FFF) != 0)
                p[i] = (short)0xF000;
            else
                p[i] = pixels[i];
        }
        return p;
    }
}
