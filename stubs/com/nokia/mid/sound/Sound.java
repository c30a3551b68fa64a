// Stand-in for the phone's speaker (com.nokia.mid.sound), which no registry serves: it keeps its data
// and state, makes no sound and never throws.
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_WAV = 5;

    private byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type)
    {
        init(data, type);
    }

    public void init(byte[] data, int type)
    {
        this.data = data;
        playing = false;
    }

    public void play(int loop)
    {
        playing = data != null;
    }

    public void stop()
    {
        playing = false;
    }

    public void release()
    {
        data = null;
        playing = false;
    }
}
