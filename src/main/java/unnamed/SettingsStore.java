package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the player's balance and the option flags in one RMS record
 */
public class SettingsStore
{
    private static final String STORE_NAME = "sbj";
    /**
     * The player's chip balance
     */
    private int balance;
    /**
     * Flags by slot: 2 sfx, 3 vibrate, 4 music, 5 animations
     */
    private boolean[] flags = {true, true, true, true, true, true};

    /**
     * Reads the stored record; without one every flag is on and the balance is a new game's
     */
    public SettingsStore()
    {
        balance = TableScreen.START_BALANCE;
        try
        {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                balance = in.readInt();
                for (int i = 0; i < flags.length; i++) flags[i] = in.readBoolean();
                in.close();
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("settings load error " + e.toString());
        }
    }

    public int getBalance()
    {
        return balance;
    }

    public void setBalance(int value)
    {
        balance = value;
    }

    public boolean getFlag(int slot)
    {
        return flags[slot];
    }

    public void setOption(int slot, boolean value)
    {
        flags[slot] = value;
    }

    /**
     * Writes the balance and the flags to the record store
     */
    public void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(balance);
            for (int i = 0; i < flags.length; i++) out.writeBoolean(flags[i]);
            byte[] b = bytes.toByteArray();
            out.close();

            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() > 0) rs.setRecord(1, b, 0, b.length);
            else rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("settings save error " + e.toString());
        }
    }
}
