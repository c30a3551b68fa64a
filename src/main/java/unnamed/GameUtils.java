package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stores various game specific methods which don't belong anywhere
 */
public class GameUtils
{
    /**
     * Loads a wav form the jar as Nokia Sound object
     *
     * @param name Name without extension
     * @param bufferSize Initial buffer size
     * @return The sound object
     */
    public static Sound loadSound(String name, int bufferSize)
    {
        Sound s = null;
        try
        {
            // Reads until the end of the file, bufferSize bytes at most at a time, so that Sound
            // gets the whole file and nothing more.
            byte b[] = new byte[bufferSize];
            InputStream stream = b.getClass().getResourceAsStream("/sbj/res/"+name+".wav");
            ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
            for (int n = stream.read(b); n != -1; n = stream.read(b)) out.write(b, 0, n);
            b = out.toByteArray();
            s = new Sound(b, Sound.FORMAT_WAV);
            s.init(b, Sound.FORMAT_WAV);
            stream.close();
            b = null;
            stream = null;
            System.gc();
        }
        catch (Exception e)
        {
            // Callers get null if the resource can't be opened or read.
            System.out.println("get wav error "+e.toString());
        }
        return s;
    }

    /**
     * Loads a text file from the jar in the form BitmapFont.drawWrappedText draws: each character
     * becomes its glyph index, a space the word separator 'd' and a line end 'e', and the text
     * ends with 'e'
     *
     * @param name Name without extension
     * @return The glyph text
     */
    public static String loadText(String name)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            InputStream stream = GameUtils.class.getResourceAsStream("/sbj/res/"+name+".txt");
            int c;
            while ((c = stream.read()) != -1)
            {
                if (c == ' ') text.append('d');
                else if (c == '\n') text.append('e');
                // The charset runs from the space through ASCII in order, so a glyph index is the
                // distance from the space. Other control characters are dropped.
                else if (c > ' ') text.append((char)(c - ' '));
            }
            stream.close();
        }
        catch (Exception e)
        {
            System.out.println("get text error "+e.toString());
        }
        if (text.length() == 0 || text.charAt(text.length() - 1) != 'e') text.append('e');
        return text.toString();
    }

    /**
     * Draws a filled rectangle, optionally with a black outline
     *
     * @param g DirectGraphics object
     * @param left Left X
     * @param top Top Y
     * @param right Right X
     * @param bottom Bottom Y
     * @param color Box color in format 0xFF00AA20
     * @param bevel If it should have a border
     */
    public static void fillBox(DirectGraphics g, int left, int top, int right, int bottom, int color, boolean bevel)
    {
        // Corners go clockwise from top-left. The outline, when requested, is always opaque black.
        int[] ax = {left, right, right, left};
        int[] ay = {top, top, bottom, bottom};
        g.fillPolygon(ax, 0, ay, 0, 4, color);
        if (bevel) g.drawPolygon(ax, 0, ay, 0, 4, 0xFF000000);
    }
}
